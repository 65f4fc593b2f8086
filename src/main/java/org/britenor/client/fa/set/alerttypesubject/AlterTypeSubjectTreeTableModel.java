/*
 * Tree model for the change-type subject settings. The root holds two group nodes, increase types
 * and decrease types, and each has one child per FAAlterType of that kind. Column 0 shows the
 * group name or a type's code and name. Column 1 looks up the type's saved subject through the
 * service on every read and writes a new mapping on every edit. A cleared mapping is stored with
 * subject id 0, which getValueAt reads back as an empty cell.
 */
package org.britenor.client.fa.set.alerttypesubject;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.FAAlterType;
import org.britenor.fa.domain.FAAlterTypeSubject;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class AlterTypeSubjectTreeTableModel extends
		AbstractFTreeTableModel<FAAlterTypeSubject> {

	public AlterTypeSubjectTreeTableModel(DefaultMutableTreeTableNode root, String[] columnNames, String condtion) {
		super(root, columnNames, condtion);
	}

	@Override
	public Object getValueAt(Object nodeObj, int column) {
		Object userObject = ((DefaultMutableTreeTableNode) nodeObj).getUserObject();
		if (userObject instanceof FAAlterType) {

			FAAlterType altertype = (FAAlterType)userObject;

			switch (column) {
				case 0 : return new StringBuilder()
							.append(altertype.getCode())
							.append("  ")
							.append(altertype.getName())
							.toString();
				case 1 : {
					// This service lookup runs on every read of the cell, including each repaint.
					FAAlterTypeSubject altertypesubject = 
						FMContext.fmService.findFAAlterTypeSubject(altertype.getId());
					// No mapping, or a mapping with subject id 0, shows as an empty cell.
					if (altertypesubject==null || altertypesubject.getSubjectId()==0){
						return null;
					}
					return FMContext.fmService.findSubjectById(altertypesubject.getSubjectId());
				}
				default : return altertype;
			}
		} else if (userObject instanceof String) {

			// Group rows give an empty String in column 1, and the cell editor turns that into a
			// read-only field.
			switch (column) {
				case 0 : return (String)userObject;
				default : return "";
			}
		}

		return null;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// A Subject value saves a mapping for the row's type with that subject's id, null saves
		// one with id 0, and any other value is ignored.
		if (column==1) {
			if (value!=null) {
				if (value instanceof Subject) {
					Object userObject = ((DefaultMutableTreeTableNode) node).getUserObject();
					FAAlterType altertype = (FAAlterType)userObject;
					FAAlterTypeSubject altertypesubject = new FAAlterTypeSubject();
					altertypesubject.setAlterTypeId(altertype.getId());
					altertypesubject.setAccountId(FMContext.account.getId());
					altertypesubject.setSubjectId(((Subject)value).getId());	
					FMContext.fmService.saveFAAlterTypeSubject(altertypesubject);
				}
			} else  {
				Object userObject = ((DefaultMutableTreeTableNode) node).getUserObject();
				if (userObject instanceof FAAlterType) {					
					FAAlterType altertype = (FAAlterType)userObject;
					FAAlterTypeSubject altertypesubject = new FAAlterTypeSubject();
					altertypesubject.setAlterTypeId(altertype.getId());
					altertypesubject.setAccountId(FMContext.account.getId());
					altertypesubject.setSubjectId(0L);	
					FMContext.fmService.saveFAAlterTypeSubject(altertypesubject);
				}
			}
		}
	}		

	@Override
	public void createNodes(DefaultMutableTreeTableNode parentNode, long alterType) {		
		String hql = new StringBuilder()
			.append("from org.britenor.fa.domain.FAAlterType as altertype ")
			.append("where altertype.alterType=")
			.append(alterType)
			.toString();
			if (!ValidateUtil.isNull(condition)) {
				hql = new StringBuilder(hql).append(" and (")
					.append(condition)
					.append(")")
					.toString();
			}
		String orderby =  " order by altertype.code";
		List<FAAlterType> list =
			FMContext.fmService.queryFAAlterTypeByHQL(new StringBuilder(hql)
				.append(orderby).toString());
		for (FAAlterType altertype : list) {
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(altertype);
			parentNode.add(node);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 1 is editable on every row, group rows included, and the editor then makes those
		// rows read-only.
		if (column==1) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isCellEditable(Object node, int column) {
		if (column==1) {
			return true;
		}
		return false;
	}
	
	@Override
	public void reload(String condition) {
		this.condition = condition;
		DefaultMutableTreeTableNode rootNode = (DefaultMutableTreeTableNode) this.getRoot();	
		while (rootNode.getChildCount() > 0) rootNode.remove(0);
		DefaultMutableTreeTableNode increaseTypeNode = new DefaultMutableTreeTableNode("增加方式");
		createNodes(increaseTypeNode, 1L);
		rootNode.add(increaseTypeNode);
		
		DefaultMutableTreeTableNode decreaseTypeNode = new DefaultMutableTreeTableNode("减少方式");
		createNodes(decreaseTypeNode, 2L);
		rootNode.add(decreaseTypeNode);
		
		this.fireTableDataChanged();
	}
}
