/*
 * Edits the subject cell of the change-type table. Group rows, whose value is a String, get a
 * read-only field. Change-type rows get a text field with subject autocompletion and an overlaid
 * button that opens a subject picker. The chosen Subject is kept in subject and returned as the
 * editor value. stopCellEditing commits only when the text is empty or resolves to exactly one
 * active leaf subject, and otherwise keeps the editor open.
 */
package org.britenor.client.fa.set.alerttypesubject;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocompleter.SubjectAutoCompleter;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Subject;

/**
 * @Description: 增减方式 对应会计科目设置表格的单元格编辑器
 *
 */
public class AlterTypeSubjectCellEditor extends AbstractCellEditor 
implements TableCellEditor{

	private static final long serialVersionUID = 4269668093143965204L;		
	/**
	 * A new field is created on every getTableCellEditorComponent call, so it belongs to the row
	 * currently being edited.
	 */
	private JTextField subjectTextFiled;
	/**
	 * The current choice; null means no subject, which the tree model saves as subject id 0.
	 */
	private Subject subject;
	private SubjectAutoCompleter subjectAutoCompleter;
	
	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		subjectTextFiled = new JTextField();
		// The tree model returns an empty String for column 1 of group rows, so those rows get an
		// uneditable field.
		if(value instanceof String){
			subjectTextFiled.setEditable(false);
			return subjectTextFiled;
		} else {
			this.subjectAutoCompleter = new SubjectAutoCompleter(subjectTextFiled,true);
			subjectTextFiled.setPreferredSize(new Dimension(240, 40));
			if(value != null) {
				subject = (Subject)value;
				subjectTextFiled.setText(subject.toString());
			} else {
				subject = null;
			}	
			
			JButton 	button_refer = new JButton(IconStore.IMG_SELECT);
			button_refer.setMargin(new Insets(0, 0, 0, 0));
			button_refer.setPreferredSize(new Dimension(20, 20)); 			
			button_refer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectSubject();
				}				
			});
			DefaultOverlayable overlay_refer = new DefaultOverlayable(subjectTextFiled, button_refer,
					SwingConstants.EAST);

	        return overlay_refer;
		}
	}
	
	/**
	 * Accepts only a leaf (final) subject. A non-leaf pick leaves subject unchanged and shows a
	 * message.
	 */
	private void selectSubject(){
		SubjectSelectDialog dialog = new SubjectSelectDialog(null);
		if(dialog.getSelectData()!=null){
			if(dialog.getSelectData().getIsFinal()){
				subject = dialog.getSelectData();
				subjectTextFiled.setText(subject.toString());
			}else{
				FOptionPanel.showMessageDialogMessage("请输入末级科目");
			}
		}
	}

	@Override
	public Object getCellEditorValue() {
		return subject;
	}
	
	@Override
	public boolean stopCellEditing() {
		// The field text is searched again even after a pick from the dialog, so a picked
		// subject's text must also match exactly one subject.
		String text = subjectTextFiled.getText();
		// Empty input clears the cell and commits null.
		if(ValidateUtil.isNull(text)) {
			subject = null;
			subjectTextFiled.setText("");
		} else {
			// 转义单引号，避免输入内容破坏查询语句
			String escapedText = text.replace("'", "''");
			// Matches the text anywhere in the code, the full name, the help code, or the code and
			// full name joined by two spaces, within the current account.
			String hql = new StringBuilder()
			.append("from org.britenor.fm.domain.Subject as subject ")
			.append(" where subject.accountId=")
			.append(FMContext.account.getId())
			.append(" and (subject.code like '%")
			.append(escapedText)
			.append("%'")
			.append(" or subject.fullName like '%")
			.append(escapedText)
			.append("%'")
			.append(" or subject.helpCode like '%")
			.append(escapedText)
			.append("%'")
			.append("or (CONCAT(subject.code,'  ',subject.fullName)")
			.append(" like '%")
			.append(escapedText)
			.append("%'))")			
			.append(" order by code")
			.toString();
			// At most two rows are fetched, which is enough to tell none, one and several apart.
			// For example, text that matches both 1001 and 100101 returns two rows and opens the
			// autocomplete popup.
			List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql, 2, 0);
			if (subjectList.size()==0) {
				FOptionPanel.showMessageDialogMessage("科目不存在");
				subject = null;
				return false;
			} else if (subjectList.size()!=1) {
				subjectAutoCompleter.showPopup();
				return false;
			} else {
				Subject querySubject = subjectList.get(0);
				subject = querySubject;
				// Even a disabled or non-leaf match fills the field before it is rejected.
				subjectTextFiled.setText(subject.toString());		
				// A use status of 1 counts as disabled.
				if (querySubject.getUseStatus()==1) {
					FOptionPanel.showMessageDialogMessage("科目已停用");
					subject = null;
					return false;
				}  else if (!querySubject.getIsFinal()) {
					subjectAutoCompleter.showPopup();
					subject = null;
					return false;
				}
			}
		}
		
		return super.stopCellEditing();
	} 
}
