/*
 * A panel for linking subjects to a project. It puts a ProjectSubjectPanel in the centre and a
 * save button below it. Saving reads both of that panel's list models (`listmodel_l` and
 * `listmodel_r`) into plain lists. It passes them, with the project, to
 * `FMContext.fmService.projectSubject`. It then reports the returned result map as a success
 * message or an error dialog.
 */
package org.britenor.client.fm.project.subject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.Subject;

public class ProjectSubjectListPanel extends JPanel {

	private static final long serialVersionUID = 1802195049416801741L;
	/**
	 * Public, and its only listener calls save().
	 */
	public JButton			saveButton;
	/**
	 * Holds the two list models that save() reads, so it must be built before any save.
	 */
	ProjectSubjectPanel		projectpanel;
	Project					project;

	public ProjectSubjectListPanel(Project project) {
		this.project = project;
		// Its constructor runs the queries that fill both lists before this panel lays it out.
		projectpanel = new ProjectSubjectPanel(project);
		setLayout(new BorderLayout());
		saveButton = new JButton();
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		saveButton.setText(I18NUtil.getLocText("common.button.save"));
		JPanel panel_button = new JPanel();
		panel_button.setLayout(new FlowLayout());
		panel_button.add(saveButton);
		add(projectpanel, BorderLayout.CENTER);
		add(panel_button, BorderLayout.SOUTH);
	}

	/***
	 * 執行保存操作
	 */
	public void save() {
		// The list models are raw DefaultListModel instances, so each element is cast to Subject
		// and copied in model order into a List<Subject> for the service call.
		List<Subject> list_left = new ArrayList<Subject>();
		List<Subject> list_right = new ArrayList<Subject>();
		for (int index = 0; index < projectpanel.listmodel_l.getSize(); index++) {
			Subject subject = (Subject) projectpanel.listmodel_l.get(index);
			list_left.add(subject);
		}
		for (int index = 0; index < projectpanel.listmodel_r.getSize(); index++) {
			Subject subject = (Subject) projectpanel.listmodel_r.get(index);
			list_right.add(subject);
		}
		// The map holds "result"; "success" means the save worked, and any other value leads to
		// "message" and, optionally, "detail".
		Map<String, Object> result = FMContext.fmService.projectSubject(list_left, list_right, project);
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// When the map carries a detail exception, the error pane shows it with the message;
			// otherwise the message goes to the same keyed message dialog used for success.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
