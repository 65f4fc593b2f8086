/*
 * Supplies the rows and columns of one category's subject tree table. createNodes fetches the
 * category's subject tree from FMContext.fmService and copies it into DefaultMutableTreeTableNode
 * children, recursing through each SubjectTreeNode's sub-list. getValueAt and getColumnClass then
 * map each Subject node to nine display columns.
 */
package org.britenor.client.fm.subject;

import javax.swing.ImageIcon;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.bean.SubjectTreeNode;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class SubjectTreeTableModel extends
		AbstractFTreeTableModel<Subject> {
	private SubjectCategory category;
	
	public SubjectTreeTableModel(DefaultMutableTreeTableNode root, String[] columnNames,
			SubjectCategory category) {
		super(root, columnNames, null);
		// Kept so that createNodes can query the service by the category's id.
		this.category = category;
	}
	
	@Override
	public Object getValueAt(Object nodeObj, int column) {
		DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) nodeObj;
		Object userObject = node.getUserObject();
		switch (column) {
		case 0:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				// Joins code and name with two spaces; for example, code 1001 and name Cash give
				// "1001  Cash".
				return subject.getCode() + "  " + subject.getName();
			}
			break;
		case 1:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				// A currency id of 0 shows as an empty string. Any other id triggers a service
				// lookup each time this cell is read.
				return subject.getCurrencyId() == 0 ? "" : FMContext.fmService.findAccountCurrencyById(subject.getCurrencyId()).getCurrency().getName();
			}
			break;
		case 2:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return SubjectUtil.parseDirection(subject.getDirection());
			}
			break;
		case 3:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return SubjectUtil.parseAccAss(subject);
			}
			break;
		case 4:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				// Columns 4 to 7 show the yes icon for a true flag and nothing for false, matching
				// ImageIcon in getColumnClass.
				return subject.getIsCashSubject() ? IconStore.IMG_YES : null;
			}
			break;
		case 5:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return subject.getIsBankSubject() ? IconStore.IMG_YES : null;
			}
			break;
		case 6:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return subject.getIsDiaryBook() ? IconStore.IMG_YES : null;
			}
			break;
		case 7:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return subject.getIsBankBook() ? IconStore.IMG_YES : null;
			}
			break;
		case 8:
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return subject.getUseStatus();
			}
			break;
		default:
			// Any other column, including the -1 the panel uses, yields the Subject itself. A node
			// without a Subject gives null in every column.
			if (userObject instanceof Subject) {
				Subject subject = (Subject) userObject;
				return subject;
			}
			break;
		}
		return null;
	}
	
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case 4:
			return ImageIcon.class;
		case 5:
			return ImageIcon.class;
		case 6:
			return ImageIcon.class;
		case 7:
			return ImageIcon.class;
		case 8:
			return Short.class;
		default:
			return Subject.class;
		}
	}

	@Override
	public void createNodes(DefaultMutableTreeTableNode parentNode, long parentId) {
		// parentId is not used here. The service returns the category's tree from its top level,
		// and createSubjectNodes rebuilds its depth under parentNode.
		for (SubjectTreeNode element : FMContext.fmService.querySubjectTreeListByCategory(category.getId())) {
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(element.getSubject());
			parentNode.add(node);
			createSubjectNodes(node, element);
		}
	}
	
	public void createSubjectNodes(DefaultMutableTreeTableNode parentNode, SubjectTreeNode parentSubjectTreeNode) {
		for (SubjectTreeNode element : parentSubjectTreeNode.getSubList()) {
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(element.getSubject());
			parentNode.add(node);
			createSubjectNodes(node, element);
		}
	}
}
