/*
 * Edits a row's depreciation subject through a text field with an auto-completer and a select
 * button overlaid on its east edge. A subject can be set in two ways. The dialog accepts only
 * final-level subjects. Typed text is resolved in stopCellEditing by an HQL substring search
 * within the current account. Editing ends only when the text is blank, which clears the subject,
 * or when it resolves to exactly one enabled, final-level subject. The table then reads that
 * Subject from getCellEditorValue and hands it to the model's column 2 setter.
 */
package org.britenor.client.fa.set.init.base;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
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
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fm.domain.Subject;

/**
 * 
 * 资产对应折旧科目CellEditor
 *
 */
public class AssetDeptSubjectCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = -1885568199976539225L;
	
	private JTextField subjectTextFiled;
	/**
	 * Subject that will be committed. It is set by the dialog or by the lookup in stopCellEditing,
	 * and reset for every edit.
	 */
	private Subject subject;
	
	private SubjectAutoCompleter subjectAutoCompleter;
	
	private Window owner;
	
	public AssetDeptSubjectCellEditor(Window owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		AssetDeptTableModel model = (AssetDeptTableModel)table.getModel();
		DeptAllocate deptAllocate = model.getDataList().get(row);
		
		subjectTextFiled = new JTextField();
		// The completer's popup is what stopCellEditing shows when the text is ambiguous or names
		// a non-final subject.
		subjectAutoCompleter = new SubjectAutoCompleter(subjectTextFiled, true);
		subjectTextFiled.setPreferredSize(new Dimension(240,40));
		
		// Cleared first so that a row without a subject never returns the previously edited row's
		// subject.
		subject = null;
		if (deptAllocate != null) {
			subject = deptAllocate.getSubject();
			if (subject != null) {
				subjectTextFiled.setText(subject.toString());
			}
		}
		
		// 初始化参照按钮
		JButton button_refer = new JButton(IconStore.IMG_SELECT);
		button_refer.setMargin(new Insets(0, 0, 0, 0));
		button_refer.setPreferredSize(new Dimension(20, 20));
		button_refer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectSubject();
			}
		});

		DefaultOverlayable overlay_refer = new DefaultOverlayable(subjectTextFiled, button_refer, SwingConstants.EAST);
		
		return overlay_refer;
	}
	
	/**
	 * 科目选择框
	 */
	private void selectSubject(){
		// 打开科目选择对话框
		SubjectSelectDialog dialog = new SubjectSelectDialog(owner);
		if (dialog.getSelectData() != null) {
			// Only final-level subjects are accepted from the dialog. Any other pick leaves the
			// subject unchanged and shows the message asking for a final-level subject.
			if (dialog.getSelectData().getIsFinal()) {
				subject = dialog.getSelectData();
				subjectTextFiled.setText(subject.toString());
			}  else {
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
		// Whatever was picked, the current text is resolved again here, so a dialog choice is
		// committed only if its display text still finds exactly one subject.
		String text = subjectTextFiled.getText();
		
		if (!ValidateUtil.isNull(text)) {
			// 转义单引号，避免输入内容破坏HQL语句
			String escapedText = text.replace("'", "''");
			// Matches inside the current account on a substring of the code, full name or help
			// code, or of the code and full name joined by two spaces. Results are ordered by
			// code.
			String hql = "from org.britenor.fm.domain.Subject as subject " +
			" where subject.accountId="+FMContext.account.getId()+" and (subject.code like '%"+escapedText+"%' or subject.fullName like '%"+escapedText+"%' or subject.helpCode like '%"+escapedText+"%'" +
			"or (CONCAT(subject.code,'  ',subject.fullName) like '%"+escapedText+"%'))"
			+" order by code";
			// The checks below only tell apart zero, one or several matches.
			List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql, 2, 0);
			
			// When nothing matches, the user sees 'subject does not exist', and returning false
			// keeps the cell in edit mode.
			if(subjectList.size() == 0){
				FOptionPanel.showMessageDialogMessage("科目不存在");
				return false;
			} else if(subjectList.size() != 1){
				subjectAutoCompleter.showPopup();
				return false;
			} else {
				// A single match is adopted and its text normalised even if the checks below then
				// reject it.
				Subject querySubject = subjectList.get(0);
				subject = querySubject;
				subjectTextFiled.setText(subject.toString());
				
				// A use status of 1 is rejected with a 'subject disabled' message.
				if(querySubject.getUseStatus() == 1){
					FOptionPanel.showMessageDialogMessage("科目已停用");
					return false;
				}
				// A non-final match is not committed, and the popup is shown instead so the user
				// can choose a lower-level subject.
				if(!querySubject.getIsFinal()){
					subjectAutoCompleter.showPopup();
					return false;
				}
			}
		} else {
			// Blank text commits a null subject, and the model's column 2 setter then also clears
			// the project item.
			subject = null;
			subjectTextFiled.setText("");
		}
		
		// Only this path ends editing. The table then reads getCellEditorValue and writes the
		// value into the model.
		return super.stopCellEditing();
	}
}
