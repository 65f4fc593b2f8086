/*
 * Collects the settings for first-time setup of the current account: base currency, account
 * system, whether subjects are preset, and a subject code rule of 1 to 9 levels, each 1 to 5
 * digits long. On OK it builds an AccountConfig, asks for confirmation, sends it to
 * fmService.initAccount and reacts to the result map. If FMContext already holds an account
 * config, the inputs and OK are disabled and a red notice is shown at the top. initButtonPanel
 * reads components created in initCenterPanel, so it relies on the base class calling
 * initCenterPanel first.
 */
package org.britenor.client.fm.init;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.cc.domain.Currency;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.CurrencyComboBox;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.fm.domain.AccountConfig;

public class InitDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -1096783755848449654L;

	private CurrencyComboBox currencyComboBox;

	private JComboBox accSystemComboBox;

	private JCheckBox isPresetCheckBox;

	private JSpinner codeLevelSpinner;


	private JButton saveButton;

	private JButton cancelButton;

	/**
	 * One spinner per code level; only indexes 0 to 8 are filled, matching the level spinner's
	 * maximum of 9.
	 */
	private JSpinner[] spinners = new JSpinner[10];

	public InitDialog(Window owner) {
		super(owner);

		setTitle(I18NUtil.getLocText("InitDialog.title"));
		setSize(430, 340);

		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		Dimension componentSize = new Dimension(300, 24);

		centerPanel = new JPanel(new ParagraphLayout());

		JTextField accountCodeTextField = new FStringField();
		accountCodeTextField.setPreferredSize(componentSize);
		// FMContext.account must be set before this dialog is built; the code and name fields only
		// display it.
		accountCodeTextField.setText(FMContext.account.getCode());
		accountCodeTextField.setEditable(false);

		JTextField accountNameTextField = new FStringField();
		accountNameTextField.setPreferredSize(componentSize);
		accountNameTextField.setText(FMContext.account.getName());
		accountNameTextField.setEditable(false);

		centerPanel.add(LabelUtil.createJLabelWithColon("\u4f1a\u8ba1\u4e3b\u4f53\u7f16\u53f7"),
				ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(accountCodeTextField);

		centerPanel.add(LabelUtil.createJLabelWithColon("\u4f1a\u8ba1\u4e3b\u4f53\u540d\u79f0"),
				ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(accountNameTextField);

		currencyComboBox = new CurrencyComboBox();
		currencyComboBox.setPreferredSize(componentSize);
		centerPanel.add(LabelUtil.createJLabelWithColonAndStar("\u672c\u4f4d\u5e01"),
				ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(currencyComboBox);

		accSystemComboBox = new JComboBox();
		accSystemComboBox.setPreferredSize(new Dimension(218, 24));

		// Only one entry is added, and confirm stores the selected index, so the stored account
		// system id is 0 when that entry is selected.
		accSystemComboBox.addItem(I18NUtil
				.getLocText("account.add.third.newaccsystem"));

		JButton button_viewsubject = new JButton(
				I18NUtil.getLocText("account.add.third.button.viewsubject"));
		button_viewsubject.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				viewSubject();
			}

		});

		centerPanel.add(
				LabelUtil.createJLabelWithColonAndStar("account.add.third.label.accsystem"),
				ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(accSystemComboBox);
		centerPanel.add(button_viewsubject);

		isPresetCheckBox = new JCheckBox(
				I18NUtil.getLocText("account.add.third.label.ispreset"));
		isPresetCheckBox.setSelected(true);
		centerPanel.add(LabelUtil.createEmptyLabel(),
				ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(isPresetCheckBox);

		JLabel label_codelevel = new JLabel(
				I18NUtil.getLocTextWithColon("account.add.third.label.codelevel"));
		codeLevelSpinner = new JSpinner();
		// Level count defaults to 4, range 1 to 9.
		codeLevelSpinner.setModel(new SpinnerNumberModel(4, 1, 9, 1));
		codeLevelSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Shows spinners 0 to value-1 and hides the rest; for example, value 6 shows
				// spinners 0 to 5 and hides 6 to 8.
				int value = (Integer) (codeLevelSpinner.getValue());
				for (int k = 0; k < 9; k++) {
					if (k < value) {
						spinners[k].setVisible(true);
					} else {
						spinners[k].setVisible(false);
					}
				}

			}

		});
		codeLevelSpinner.setPreferredSize(new Dimension(30, 24));
		centerPanel.add(label_codelevel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(codeLevelSpinner);

		JLabel label_coderule = new JLabel(
				I18NUtil.getLocTextWithColon("account.add.third.label.coderule"));
		centerPanel.add(label_coderule, ParagraphLayout.NEW_PARAGRAPH);

		Dimension spinnersize = new Dimension(30, 24);
		for (int i = 0; i < 9; i++) {
			spinners[i] = new JSpinner();
			// Each level length defaults to 2, range 1 to 5; the first four stay visible to match
			// the default level count of 4.
			spinners[i].setModel(new SpinnerNumberModel(2, 1, 5, 1));
			if (i >= 4) {
				spinners[i].setVisible(false);
			}
			spinners[i].setPreferredSize(spinnersize);
			centerPanel.add(spinners[i]);

		}
		isPresetCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Checking the box locks the first level and unchecking unlocks it; in both cases
				// its value is reset to 4.
				spinners[0].setEnabled(!isPresetCheckBox.isSelected());
				spinners[0].setValue(4);
			}

		});
		// The box was selected before the listener was added, so the listener never ran for that
		// state and the first spinner is disabled here directly.
		if (isPresetCheckBox.isSelected()) {
			spinners[0].setEnabled(false);
		}
		// The default rule for the four visible levels is 4-2-2-2.
		spinners[0].setValue(4);
		spinners[1].setValue(2);
		spinners[2].setValue(2);
		spinners[3].setValue(2);

	}

	@Override
	protected void initButtonPanel() {
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}

		});

		cancelButton = new JButton(
				I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}

		});

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		// Once the account is initialised, every input and OK are locked, and only Cancel stays
		// usable.
		if (FMContext.getAccountConfig() != null) {
			currencyComboBox.setEnabled(false);
			accSystemComboBox.setEnabled(false);
			isPresetCheckBox.setEnabled(false);
			codeLevelSpinner.setEnabled(false);
			saveButton.setEnabled(false);

			spinners[0].setEnabled(false);
			spinners[1].setEnabled(false);
			spinners[2].setEnabled(false);
			spinners[3].setEnabled(false);
		}
	}

	@Override
	protected void initData() {

	}

	private void confirm() {
		AccountConfig config = new AccountConfig();
		config.setAccountId(FMContext.account.getId());
		// Returns with the dialog still open if no currency is chosen; this check must come before
		// the cast below.
		if (currencyComboBox.getSelectedItem() == null) {
			FOptionPanel
					.showMessageDialogMessage("\u8bf7\u9009\u62e9\u672c\u4f4d\u5e01");
			return;
		}
		config.setLocaleCurrencyId(((Currency) currencyComboBox
				.getSelectedItem()).getId());
		config.setAccountSystemId(accSystemComboBox.getSelectedIndex());
		config.setIsSubjectPreset(isPresetCheckBox.isSelected());

		int maxLevel = (Integer) (codeLevelSpinner.getValue());
		String codeRule = "";
		// Joins the values of the first maxLevel spinners with "-", so 3 levels with values 4, 2
		// and 2 give "4-2-2"; hidden spinners past the level count are ignored.
		for (int i = 0; i < maxLevel; i++) {
			codeRule += (Integer) spinners[i].getValue();
			if (i < maxLevel - 1) {
				codeRule += "-";
			}
		}
		config.setSubjectCodeRule(codeRule);

		// Declining here returns without calling the service, and the built config is dropped.
		if (!FOptionPanel
				.showConfirmDialogMessage3("\u60a8\u786e\u8ba4\u4ee5\u4e0a\u8bbe\u7f6e\u5b8c\u5168\u6b63\u786e\uff0c\u5e76\u5bf9\u672c\u4f1a\u8ba1\u4e3b\u4f53\u8fdb\u884c\u521d\u59cb\u5316\u5417\uff1f")) {
			return;
		}

		// doSaveResult reads the "result", "message" and "detail" entries of this map.
		Map<String, Object> result = FMContext.fmService.initAccount(config);
		doSaveResult(result);
	}

	private void viewSubject() {
		new SubjectRefViewDialog(this);
	}

	@Override
	protected void initTopPanel() {
		// The notice panel is built only for an account that is already set up; otherwise topPanel
		// is not assigned here.
		if (FMContext.getAccountConfig() != null) {
			JLabel label_tip = new JLabel(
					"<html><p><font color=red><b>\u672c\u4f1a\u8ba1\u4e3b\u4f53\u5df2\u7ecf\u5b8c\u6210\u4e86\u521d\u59cb\u5316\uff01</b></font></p></html>");
			topPanel = new JPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			topPanel.add(label_tip);
		}
	}

	@Override
	protected void initTipPanel() {

	}

	public void doSaveResult(final Map<String, Object> result) {
		// Comparing the literal to the entry means a missing result counts as failure; on success
		// the owner must be a MainFrame for the cast below, the period is recomputed from
		// FMContext.accountDate, and the dialog closes.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogMessage("\u4f1a\u8ba1\u4e3b\u4f53\u521d\u59cb\u5316\u6210\u529f\uff01");
			((org.britenor.client.MainFrame) getOwner()).getLeftPanel().refresh();
			FMContext.accountPeriod = PeriodUtils.getPeriodByDate(FMContext.accountDate);
			cancel();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception under "detail" an error dialog shows it; otherwise the message is
			// passed to showMessageDialogKey.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}

		}

	}

}
