/*
 * Builds and runs an input form for one AccDocType record: code, word and name, six debit, credit
 * and document must-have or must-no text entries, a description and a use status. The constructor
 * hands the record to the base dialog, or null for a new record, and picks the window title from
 * it. initCenterPanel lays out the inputs and initData fills them from formData. save copies the
 * inputs into a fresh AccDocType, sends it to the shared service and passes the returned map to
 * doSaveResult. refreshListDialog then makes the owning list dialog run its query again.
 */
package org.britenor.client.fm.accdoctype;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.gl.domain.AccDocType;

/**
 * <p>
 * Title: 凭证字录入对话框类
 * </p>
 */
public class AccDocTypeDetailDialog extends AbstractSimpleFormDialog<AccDocType> {
	private static final long serialVersionUID = -5001297506659668266L;
	private UseStatusRadioButton useStatusButton;
	private JLabel codeLabel;
	private JLabel wordLabel;
	private JLabel nameLabel;
	private JLabel debiteMustHaveLabel;
	private JLabel debiteMustNoLabel;
	private JLabel creditMustHaveLabel;
	private JLabel creditMustNoLabel;
	private JLabel docMustHaveLabel;
	private JLabel docMustNoLabel;
	private JLabel descLabel;
	private JLabel useStatusLabel;
	private JTextField codeTextField;
	private JTextField wordTextField;
	private JTextField nameTextField;
	private JTextField debiteMustHaveTextField;
	private JTextField debiteMustNoTextField;
	private JTextField creditMustHaveTextField;
	private JTextField creditMustNoTextField;
	private JTextField docMustHaveTextField;
	private JTextField docMustNoTextField;
	private JTextArea descTextArea;
	/**
	 * Every label in the form gets this preferred size, so all labels share one width of 90 by 24.
	 */
	public final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(90, 24);

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            Window
	 * @param accdoctype
	 *            AccDocType
	 */
	public AccDocTypeDetailDialog(Window owner, AccDocType accdoctype) {
		super(owner, accdoctype);
		// The title is the localized dialog title, a dash, and then either the localized add text
		// when no record is given or the record's name, e.g. "<title>-Cash" when editing a record
		// named Cash.
		setTitle(I18NUtil.getLocText("AccDocTypeDetailDialog.title") + "-"
				+ (accdoctype == null ? I18NUtil.getLocText("common.toolbar.add") : accdoctype.getName()));
		setSize(500, 460);
		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		// All labels and inputs go onto this single panel in label then value pairs, in the order
		// the rows should appear.
		centerPanel = new JPanel(new LabelValueLayout(10, 8, false));
		// Code, word, name and use status labels are built with a star; the other labels get only
		// a colon.
		codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
		codeTextField = new FStringField(20);
		wordLabel = LabelUtil.createJLabelWithColonAndStar("common.label.word");
		wordTextField = new FStringField(2);
		nameLabel = LabelUtil.createJLabelWithColonAndStar("common.label.name");
		nameTextField = new FStringField(8);
		debiteMustHaveLabel = LabelUtil.createJLabelWithColon("accdoctype.debiteMustHave");
		debiteMustHaveTextField = new FStringField(25);
		creditMustHaveLabel = LabelUtil.createJLabelWithColon("accdoctype.creditMustHave");
		creditMustHaveTextField = new FStringField(25);
		docMustHaveLabel = LabelUtil.createJLabelWithColon("accdoctype.docMustHave");
		docMustHaveTextField = new FStringField(25);
		debiteMustNoLabel = LabelUtil.createJLabelWithColon("accdoctype.debiteMustNo");
		debiteMustNoTextField = new FStringField(25);
		creditMustNoLabel = LabelUtil.createJLabelWithColon("accdoctype.creditMustNo");
		creditMustNoTextField = new FStringField(25);
		docMustNoLabel = LabelUtil.createJLabelWithColon("accdoctype.docMustNo");
		docMustNoTextField = new FStringField(25);
		descLabel = LabelUtil.createJLabelWithColon("common.label.description");
		descTextArea = new FStringTextArea(100);
		// The text area is wrapped in a scroll pane, and it is the pane, not the area, that is
		// sized and added to the panel, so long descriptions scroll inside the fixed size.
		JScrollPane descTextPanel = new JScrollPane(descTextArea);
		useStatusLabel = LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
		useStatusButton = new UseStatusRadioButton();
		codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		wordLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		wordTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		debiteMustHaveLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		debiteMustHaveTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		creditMustHaveLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		creditMustHaveTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		docMustHaveLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		docMustHaveTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		debiteMustNoLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		debiteMustNoTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		creditMustNoLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		creditMustNoTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		docMustNoLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		docMustNoTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		descLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		useStatusButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		// Each label is added right before its input, and the six rule fields come as three
		// must-have entries then three must-no entries, which matches the column order of the list
		// table.
		centerPanel.add(codeLabel);
		centerPanel.add(codeTextField);
		centerPanel.add(wordLabel);
		centerPanel.add(wordTextField);
		centerPanel.add(nameLabel);
		centerPanel.add(nameTextField);
		centerPanel.add(debiteMustHaveLabel);
		centerPanel.add(debiteMustHaveTextField);
		centerPanel.add(creditMustHaveLabel);
		centerPanel.add(creditMustHaveTextField);
		centerPanel.add(docMustHaveLabel);
		centerPanel.add(docMustHaveTextField);
		centerPanel.add(debiteMustNoLabel);
		centerPanel.add(debiteMustNoTextField);
		centerPanel.add(creditMustNoLabel);
		centerPanel.add(creditMustNoTextField);
		centerPanel.add(docMustNoLabel);
		centerPanel.add(docMustNoTextField);
		centerPanel.add(descLabel);
		centerPanel.add(descTextPanel);
		centerPanel.add(useStatusLabel);
		centerPanel.add(useStatusButton);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 20));
	}

	@Override
	protected void initData() {
		// A null formData means a new record: every text input is cleared and the use status is
		// preset to 0 but hidden, so a new record is saved with status 0 because the user cannot
		// change it.
		if (formData == null) {
			codeTextField.setText("");
			wordTextField.setText("");
			nameTextField.setText("");
			debiteMustHaveTextField.setText("");
			debiteMustNoTextField.setText("");
			creditMustHaveTextField.setText("");
			creditMustNoTextField.setText("");
			docMustHaveTextField.setText("");
			docMustNoTextField.setText("");
			descTextArea.setText("");
			useStatusButton.setUseStatus((short) 0);
			useStatusLabel.setVisible(false);
			useStatusButton.setVisible(false);
		} else {
			// When editing, each input shows the record's current value, and the use status row is
			// made visible so the user can change it.
			codeTextField.setText(formData.getCode());
			wordTextField.setText(formData.getWord());
			nameTextField.setText(formData.getName());
			debiteMustHaveTextField.setText(formData.getDebiteMustHave());
			debiteMustNoTextField.setText(formData.getDebiteMustNo());
			creditMustHaveTextField.setText(formData.getCreditMustHave());
			creditMustNoTextField.setText(formData.getCreditMustNo());
			docMustHaveTextField.setText(formData.getDocMustHave());
			docMustNoTextField.setText(formData.getDocMustNo());
			descTextArea.setText(formData.getDescription());
			useStatusButton.setVisible(true);
			useStatusLabel.setVisible(true);
			useStatusButton.setUseStatus(formData.getUseStatus());
		}
	}

	@Override
	protected void save() {
		try {
			// A new object is built instead of changing formData, so the record held by the dialog
			// stays as it was if the copy or the service call fails.
			AccDocType saveData = new AccDocType();
			if (formData != null) {
				// When editing, every property of the existing record is copied first, so values
				// the form does not show carry over; the lines below then overwrite the fields the
				// form does show.
				BeanUtils.copyProperties(saveData, formData);
			}
			// The record is tied to the current account whether it is new or edited, which matches
			// the accountId filter that the table model uses when querying.
			saveData.setAccountId(FMContext.account.getId());
			saveData.setCode(codeTextField.getText());
			saveData.setWord(wordTextField.getText());
			saveData.setName(nameTextField.getText());
			saveData.setDebiteMustHave(debiteMustHaveTextField.getText());
			saveData.setDebiteMustNo(debiteMustNoTextField.getText());
			saveData.setCreditMustHave(creditMustHaveTextField.getText());
			saveData.setCreditMustNo(creditMustNoTextField.getText());
			saveData.setDocMustHave(docMustHaveTextField.getText());
			saveData.setDocMustNo(docMustNoTextField.getText());
			saveData.setDescription(descTextArea.getText());
			saveData.setUseStatus(useStatusButton.getUseStatus());
			// The service's result map goes to doSaveResult; any exception here, including one
			// from the property copy, is shown as a save-failed error and not rethrown.
			Map<String, Object> result = FMContext.fmService.saveAccDocType(saveData);
			doSaveResult(result, false);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	@Override
	protected void refreshListDialog(AccDocType saveData, AccDocType parentData, boolean isNew) {
		// The owner is cast to AccDocTypeListDialog, which is what it is when the form is opened
		// from that list's add or edit. The whole list is then refreshed by querying again rather
		// than by updating one row.
		AccDocTypeListDialog listDialog = (AccDocTypeListDialog) getOwner();
		listDialog.query();
	}

}
