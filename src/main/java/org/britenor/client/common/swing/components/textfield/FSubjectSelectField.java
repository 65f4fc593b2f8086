/*
 * A panel that pairs a subject text field with an autocompleter and a lookup button, and keeps the
 * accepted Subject in a field that callers read through getSubject. When the text field loses
 * focus and the autocompleter popup is hidden, the typed text is matched against the current
 * account's subjects by code, full name, help code or code plus name. Exactly one acceptable match
 * becomes the subject; zero or several matches clear it. The button opens SubjectSelectDialog and
 * applies the same final-level rule to its choice, and setSubject writes the subject and its text
 * together.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocompleter.SubjectAutoCompleter;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.fm.domain.Subject;

public class FSubjectSelectField extends JPanel {
	private static final long serialVersionUID = -7319981645797690755L;
	private FSubjectStringField subjectTextFiled;
	private Subject subject;
	private JButton button_refer;
	private Window owner;
	private SubjectAutoCompleter subjectAutoCompleter;
	// true时，可以选择非末级科目
	private boolean allowNoFinal;
	// true时，可以选择停用科目
	private boolean containsStop;

	public FSubjectSelectField(Window owner, final boolean allowNoFinal,
			final boolean containsStop) {
		this.owner = owner;
		this.allowNoFinal = allowNoFinal;
		this.containsStop = containsStop;
		subjectTextFiled = new FSubjectStringField();
		// The autocompleter gets the inverse of allowNoFinal, so its flag is true exactly when
		// this field accepts only final-level subjects.
		subjectAutoCompleter = new SubjectAutoCompleter(subjectTextFiled,
				!allowNoFinal);
		subjectTextFiled.setPreferredSize(new Dimension(240, 20));
		button_refer = new JButton(IconStore.IMG_SELECT);
		button_refer.setMargin(new Insets(0, 0, 0, 0));
		button_refer.setPreferredSize(new Dimension(20, 20));
		button_refer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSubject();
			}
		});
		subjectTextFiled.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// If focus moves while the autocompleter popup is showing, no lookup runs and
				// subject keeps its previous value.
				if (subjectAutoCompleter.getPopup().isVisible()) {
					return;
				}
				// 转义单引号，防止拼接进HQL
				String text = subjectTextFiled.getText().replace("'", "''");
				String hql = "from org.britenor.fm.domain.Subject as subject "
						+ " where subject.accountId="
						+ FMContext.account.getId()
						+ " and " + "(subject.code like '%"
						+ text + "%'"
						+ " or subject.fullName like '%"
						+ text + "%'"
						+ " or subject.helpCode like '%"
						+ text + "%'"
						+ "or (CONCAT(subject.code,'  ',subject.fullName) like '%"
						+ text + "%')) ";
				String orderby = " order by code";

				List<Subject> subjectList = FMContext.fmService
						.querySubjectByHQLLimit(hql + orderby, 2, 0);
				if (subjectList.size() == 0) {
					FOptionPanel.showMessageDialogMessage("科目不存在");
					subject = null;
					return;
				}
				if (subjectList.size() == 1) {
					Subject querySubject = subjectList.get(0);
					subject = querySubject;

					// The text is replaced before the stop and final checks, so a rejected subject
					// still shows its text while subject is null.
					subjectTextFiled.setText(querySubject.toString());

					if (!containsStop) {
						// A use status of 1 is reported as a stopped subject and rejected unless
						// containsStop is set.
						if (querySubject.getUseStatus() == 1) {
							FOptionPanel.showMessageDialogMessage("科目已停用");
							subject=null;
							return;
						}
					}
					if (!allowNoFinal) {
						// 选择末级科目
						if (!querySubject.getIsFinal()) {
							subject=null;
							return;
						}
					}
					return;
				}
				// Two or more matches clear subject with no message and leave the typed text as it
				// is.
				subject = null;
			}

			public void focusGained(FocusEvent e) {
			}
		});
		setLayout(new BorderLayout());
		add(subjectTextFiled, BorderLayout.CENTER);
		add(button_refer, BorderLayout.EAST);
	}

	/**
	 * The selection is read straight after the dialog is built; null leaves both subject and text
	 * unchanged. This path checks only the final-level rule, not the use status.
	 */
	private void selectSubject() {
		SubjectSelectDialog dialog = new SubjectSelectDialog(owner);
		if (dialog.getSelectData() != null) {
			if (allowNoFinal) {
				subject = dialog.getSelectData();
				subjectTextFiled.setText(subject.toString());
				return;
			}
			if (dialog.getSelectData().getIsFinal()) {
				subject = dialog.getSelectData();
				subjectTextFiled.setText(subject.toString());
				return;
			}
			// 请选择末级科目
			FOptionPanel.showMessageDialogMessage("请输入末级科目");
			return;
		}
	}

	/**
	 * Only the two children change state; the panel's own enabled flag is not passed to super.
	 */
	public void setEnabled(boolean enabled) {
		subjectTextFiled.setEnabled(enabled);
		button_refer.setEnabled(enabled);
	}

	/**
	 * Returns null after a failed or ambiguous lookup, even if the field shows text.
	 */
	public Subject getSubject() {
		return subject;
	}

	public SubjectAutoCompleter getSubjectAutoCompleter() {
		return subjectAutoCompleter;
	}

	/**
	 * Returns the raw field text, which may not match getSubject after a rejected lookup.
	 */
	public String getText() {
		return subjectTextFiled.getText();
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
		if (subject == null) {
			subjectTextFiled.setText("");
		} else {
			subjectTextFiled.setText(subject.toString());
		}
	}
}
