/*
 * Tree-table model for SubjectRef entries: column 0 shows the code and name, and column 1 shows
 * the direction as parsed by SubjectUtil. createNodes loads the children of a parent id, narrowed
 * by the model's condition when it is set, ordered by code, and recurses into every subject not
 * marked final. Nodes that do not hold a SubjectRef show null in every column.
 */
package org.britenor.client.fm.init;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.SubjectRef;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class SubjectRefTreeTableModel extends
		AbstractFTreeTableModel<SubjectRef> {

	public SubjectRefTreeTableModel(DefaultMutableTreeTableNode root,
			String[] columnNames, String condition) {
		super(root, columnNames, condition);
	}

	@Override
	public Object getValueAt(Object nodeObj, int column) {
		// The root holds a different object, so it and any other non-SubjectRef node give null
		// here.
		Object userObject = ((DefaultMutableTreeTableNode) nodeObj)
				.getUserObject();
		if (userObject instanceof SubjectRef) {
			SubjectRef subject = (SubjectRef) userObject;
			switch (column) {
			case 0:
				// Code and name are joined by two spaces: code "1001" with name "Cash" gives "1001
				// Cash".
				return subject.getCode() + "  " + subject.getName();
			case 1:
				return SubjectUtil.parseDirection(subject.getDirection());
			default:
				// Any column past 1 returns the SubjectRef itself.
				return subject;
			}
		}
		return null;
	}

	@Override
	public void createNodes(DefaultMutableTreeTableNode parentNode,
			long parentId) {

		String hql = new StringBuilder(
				"from org.britenor.fm.domain.SubjectRef as subject where subject.parentId=")
				.append(parentId).toString();

		// When set, the condition is appended in parentheses after "and", straight after the
		// parentId value.
		if (!ValidateUtil.isNull(condition)) {
			hql += new StringBuilder("and (").append(condition).append(")")
					.toString();
		}

		String orderby = " order by subject.code";
		List<SubjectRef> list = FMContext.fmService
				.querySubjectRefByHQL(hql + orderby);

		for (SubjectRef subject : list) {
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(
					subject);
			parentNode.add(node);
			// Final subjects are leaves and trigger no query; the others recurse depth-first, with
			// one query each.
			if (!subject.getIsFinal()) {
				createNodes(node, subject.getId());
			}
		}
	}
}
