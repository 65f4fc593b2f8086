/*
 * Edits the current account's general-ledger options: voucher controls, numbering mode,
 * permissions, print settings and the subject code rule. The four read-only fields at the top are
 * filled while initCenterPanel builds the form. initData then copies the stored AccountConfig from
 * FMContext into the other widgets. save() builds a new AccountConfig from those widgets and sends
 * it to fmService.saveProfile with the scope "GL". initData reads the widget fields that
 * initCenterPanel creates, so any call order must build the centre panel before loading data. Save
 * is disabled while the account has no GL start period.
 */
package org.britenor.client.gl.profile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.fm.domain.AccountConfig;

/**
 * 总账选项：凭证控制、凭证权限、科目编码规则与打印设置，按 "GL" 保存。
 */
public class ProfileDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -4127730981361164917L;

	private JButton saveButton; //保存按钮
	private JButton cancelButton; //取消按钮

	private JCheckBox cashierSignControlCheckBox; //出纳凭证必须经由出纳签字
	private JCheckBox uncheckedDocAllowKeepCheckBox; //允许未审核的凭证记账
	private JCheckBox deficitControlCheckBox; //现金、银行科目赤字控制
	private JCheckBox docOrderControlCheckBox; //制单序时控制
	/**
	 * Once initData has run, exactly one of the two buttons is selected. save stores 2 when the
	 * manual button is selected and 1 otherwise, so with neither selected it would store 1.
	 */
	private JRadioButton docCodeAutoRadioButton; //凭证编号方式：系统编号(1)
	private JRadioButton docCodeManualRadioButton; //凭证编号方式：手工编号(2)
	/**
	 * This box is enabled only while automatic numbering is selected. Both the automatic button's
	 * listener and initData keep it in step.
	 */
	private JCheckBox autoFillBrokenNoCheckBox; //自动填补断号
	private JCheckBox allowViewOtherDocCheckBox; //允许查看他人填制的凭证
	private JCheckBox allowModifyOtherDocCheckBox; //允许修改他人填制的凭证
	private JCheckBox checkDocAuthToUserCheckBox; //凭证审核权限控制到制单人
	private JCheckBox makeDocAuthToSubjectCheckBox; //制单权限控制到科目

	private JSpinner codeLevelSpinner; //科目级数
	/**
	 * Holds nine spinners, one for each possible subject level, which matches the 1..9 range of
	 * codeLevelSpinner. Only the first "level" entries are shown and joined into the rule.
	 */
	private JSpinner[] codeRuleSpinners = new JSpinner[9]; //各级编码长度

	private JSpinner printAccDocLineNumPerPageSpinner; //凭证每页行数
	private JSpinner printAccDocSummaryWidthSpinner; //凭证摘要宽度
	private JSpinner printAccDocSubjectWidthSpinner; //凭证科目宽度
	private JSpinner printAccDocMoneyWidthSpinner; //凭证金额宽度
	private JSpinner printBookLineNumPerPageSpinner; //账簿每页行数
	private JSpinner printBookSummaryWidthSpinner; //账簿摘要宽度
	private JSpinner printBookMoneyWidthSpinner; //账簿金额宽度
	private JSpinner printBookSubjectCodeWidthSpinner; //账簿科目编号宽度
	private JSpinner printBookSubjectNameWidthSpinner; //账簿科目名称宽度
	private JSpinner printBookCurrencyWidthSpinner; //账簿外币宽度
	private JSpinner printBookAmountWidthSpinner; //账簿数量宽度
	private JSpinner printBookAssCodeWidthSpinner; //账簿辅助核算编号宽度
	private JSpinner printBookAssNameWidthSpinner; //账簿辅助核算名称宽度

	/**
	 * 构造函数
	 * @param owner 父窗口
	 */
	public ProfileDialog(Window owner) {
		super(owner);
		//设置对话框标题
		this.setTitle(I18NUtil.getLocText("ProfileDialog.title"));
		this.setSize(680, 650);

		// Title and size are set before initUI runs, and the data loading it triggers depends on
		// the widgets that initCenterPanel has created.
		initUI(false);
	}

	/**
	 * 创建中央面板
	 */
	protected void initCenterPanel() {
		//设置中央面板布局
		centerPanel = new JPanel(new BorderLayout());

		//基本信息面板
		JPanel panel = new JPanel(new ParagraphLayout(0, 0, 0, 8, 0, 0));
		// Compound border: the titled frame on the outside, with 12 px of left and 10 px of right
		// padding inside it.
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.basic")), BorderFactory.createEmptyBorder(0, 12, 0, 10)));

		//会计主体编号
		panel.add(LabelUtil.createJLabelWithColon("profile.accountCode"), ParagraphLayout.NEW_PARAGRAPH);
		// This field and the three below show fixed account facts. They are filled here at build
		// time, not in initData, and cannot be edited.
		JTextField codeTextField = new JTextField();
		codeTextField.setPreferredSize(new Dimension(350, 20));
		codeTextField.setEditable(false);
		// FMContext.account must already be set when the dialog is built, because its code and
		// name are read here.
		codeTextField.setText(FMContext.account.getCode());
		panel.add(codeTextField);

		//会计主体名称
		panel.add(LabelUtil.createJLabelWithColon("profile.accountName"), ParagraphLayout.NEW_PARAGRAPH);
		JTextField nameTextField = new JTextField();
		nameTextField.setPreferredSize(new Dimension(350, 20));
		nameTextField.setEditable(false);
		nameTextField.setText(FMContext.account.getName());
		panel.add(nameTextField);

		//本位币
		panel.add(LabelUtil.createJLabelWithColon("profile.localeCurrency"), ParagraphLayout.NEW_PARAGRAPH);
		JTextField currencyTextField = new JTextField();
		currencyTextField.setPreferredSize(new Dimension(350, 20));
		currencyTextField.setEditable(false);
		// Resolves the local currency id from the account config through the service and shows the
		// currency's name.
		currencyTextField.setText(FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName());
		panel.add(currencyTextField);

		//总账子系统启用期间
		panel.add(LabelUtil.createJLabelWithColon("profile.glBegPeriod"), ParagraphLayout.NEW_PARAGRAPH);
		JTextField startTextField = new JTextField();
		startTextField.setPreferredSize(new Dimension(350, 20));
		startTextField.setEditable(false);
		// The GL start period is looked up by id and shown through its toString() form.
		startTextField.setText(FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId()).toString());
		panel.add(startTextField);

		// The layout has basic info at the north, the two option columns in the centre and the
		// code rule at the south.
		centerPanel.add(panel, BorderLayout.NORTH);

		//左：凭证控制与权限；右：打印设置
		JPanel optionPanel = new JPanel(new GridLayout(1, 2));

		// The left column holds voucher controls in its north and permissions in its centre.
		// GridLayout(1, 2) gives it the same width as the print column on the right.
		JPanel leftPanel = new JPanel(new BorderLayout());

		//凭证控制面板
		panel = new JPanel(new ParagraphLayout(0, 0, 0, 2, 0, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.doc")), BorderFactory.createEmptyBorder(0, 4, 4, 4)));

		// Each option is a check box on its own paragraph. Its state is loaded in initData and
		// read back in save, one-to-one with an AccountConfig flag.
		cashierSignControlCheckBox = new JCheckBox(I18NUtil.getLocText("profile.cashierSignControl"));
		panel.add(cashierSignControlCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		uncheckedDocAllowKeepCheckBox = new JCheckBox(I18NUtil.getLocText("profile.uncheckedDocAllowKeep"));
		panel.add(uncheckedDocAllowKeepCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		deficitControlCheckBox = new JCheckBox(I18NUtil.getLocText("profile.deficitControl"));
		panel.add(deficitControlCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		docOrderControlCheckBox = new JCheckBox(I18NUtil.getLocText("profile.docOrderControl"));
		panel.add(docOrderControlCheckBox, ParagraphLayout.NEW_PARAGRAPH);

		//凭证编号方式
		JPanel codeTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		codeTypePanel.add(new JLabel(I18NUtil.getLocTextWithColon("profile.docCodeGenerateType")));
		docCodeAutoRadioButton = new JRadioButton(I18NUtil.getLocText("profile.docCodeGenerateType_1"));
		docCodeManualRadioButton = new JRadioButton(I18NUtil.getLocText("profile.docCodeGenerateType_2"));
		// The group makes the two numbering modes mutually exclusive. Selecting manual deselects
		// automatic, which fires the automatic button's listener below.
		ButtonGroup codeTypeGroup = new ButtonGroup();
		codeTypeGroup.add(docCodeAutoRadioButton);
		codeTypeGroup.add(docCodeManualRadioButton);
		codeTypePanel.add(docCodeAutoRadioButton);
		codeTypePanel.add(docCodeManualRadioButton);
		panel.add(codeTypePanel, ParagraphLayout.NEW_PARAGRAPH);

		// Broken numbers are filled only when the system numbers the vouchers (type 1), so the
		// option is usable only then; its value is kept either way.
		autoFillBrokenNoCheckBox = new JCheckBox(I18NUtil.getLocText("profile.autoFillBrokenNo"));
		// A ChangeListener on a button fires on every model change (armed, pressed, rollover), not
		// only on selection. Re-applying setEnabled with the same value is harmless. The manual
		// button needs no listener of its own.
		docCodeAutoRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				autoFillBrokenNoCheckBox.setEnabled(docCodeAutoRadioButton.isSelected());
			}
		});
		// Placed after the numbering row, so the option sits directly under the mode it depends
		// on.
		panel.add(autoFillBrokenNoCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		leftPanel.add(panel, BorderLayout.NORTH);

		//权限面板
		panel = new JPanel(new ParagraphLayout(0, 0, 0, 2, 0, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.auth")), BorderFactory.createEmptyBorder(0, 4, 4, 4)));
		// These permission flags, like the voucher controls, are plain booleans copied to and from
		// AccountConfig.
		allowViewOtherDocCheckBox = new JCheckBox(I18NUtil.getLocText("profile.allowViewOtherDoc"));
		panel.add(allowViewOtherDocCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		allowModifyOtherDocCheckBox = new JCheckBox(I18NUtil.getLocText("profile.allowModifyOtherDoc"));
		panel.add(allowModifyOtherDocCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		checkDocAuthToUserCheckBox = new JCheckBox(I18NUtil.getLocText("profile.checkDocAuthToUser"));
		panel.add(checkDocAuthToUserCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		makeDocAuthToSubjectCheckBox = new JCheckBox(I18NUtil.getLocText("profile.makeDocAuthToSubject"));
		panel.add(makeDocAuthToSubjectCheckBox, ParagraphLayout.NEW_PARAGRAPH);
		leftPanel.add(panel, BorderLayout.CENTER);

		optionPanel.add(leftPanel);

		// The right column holds voucher print settings in its north and book print settings in
		// its centre.
		JPanel rightPanel = new JPanel(new BorderLayout());

		//凭证打印面板
		panel = new JPanel(new ParagraphLayout(0, 0, 8, 4, 0, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.printAccDoc")), BorderFactory.createEmptyBorder(0, 12, 4, 4)));
		// Voucher print values range from 1 to 99. Each spinner shows 1 until initData loads the
		// stored value.
		printAccDocLineNumPerPageSpinner = addSpinner(panel, "profile.lineNumPerPage", 99);
		printAccDocSummaryWidthSpinner = addSpinner(panel, "profile.summaryWidth", 99);
		printAccDocSubjectWidthSpinner = addSpinner(panel, "profile.subjectWidth", 99);
		printAccDocMoneyWidthSpinner = addSpinner(panel, "profile.moneyWidth", 99);
		rightPanel.add(panel, BorderLayout.NORTH);

		//账簿打印面板
		panel = new JPanel(new ParagraphLayout(0, 0, 8, 4, 0, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.printBook")), BorderFactory.createEmptyBorder(0, 12, 4, 4)));
		// The book lines-per-page spinner allows up to 999; every other print spinner stops at 99.
		printBookLineNumPerPageSpinner = addSpinner(panel, "profile.lineNumPerPage", 999);
		printBookSummaryWidthSpinner = addSpinner(panel, "profile.summaryWidth", 99);
		printBookSubjectCodeWidthSpinner = addSpinner(panel, "profile.subjectCodeWidth", 99);
		printBookSubjectNameWidthSpinner = addSpinner(panel, "profile.subjectNameWidth", 99);
		printBookMoneyWidthSpinner = addSpinner(panel, "profile.moneyWidth", 99);
		printBookCurrencyWidthSpinner = addSpinner(panel, "profile.currencyWidth", 99);
		printBookAmountWidthSpinner = addSpinner(panel, "profile.amountWidth", 99);
		printBookAssCodeWidthSpinner = addSpinner(panel, "profile.assCodeWidth", 99);
		printBookAssNameWidthSpinner = addSpinner(panel, "profile.assNameWidth", 99);
		rightPanel.add(panel, BorderLayout.CENTER);

		optionPanel.add(rightPanel);
		centerPanel.add(optionPanel, BorderLayout.CENTER);

		//科目编码规则面板
		panel = new JPanel(new ParagraphLayout(0, 0, 8, 4, 4, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("profile.subjectCodeRule")), BorderFactory.createEmptyBorder(0, 12, 4, 4)));
		// The level count defaults to 4 with a range of 1 to 9, matching the nine length spinners.
		codeLevelSpinner = new JSpinner(new SpinnerNumberModel(4, 1, 9, 1));
		codeLevelSpinner.setPreferredSize(new Dimension(40, 22));
		// The level count decides how many level lengths are shown and joined into the rule.
		codeLevelSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Example: with level 3, spinners 0 to 2 are shown and 3 to 8 hidden. Hidden
				// spinners keep their values, so raising the level again shows the old lengths.
				int level = (Integer) codeLevelSpinner.getValue();
				for (int i = 0; i < codeRuleSpinners.length; i++) {
					codeRuleSpinners[i].setVisible(i < level);
				}
				// Revalidating the shared parent lays the row out again, so hidden spinners give
				// up their space.
				codeRuleSpinners[0].getParent().revalidate();
			}
		});
		panel.add(LabelUtil.createJLabelWithColon("account.add.third.label.codelevel"), ParagraphLayout.NEW_PARAGRAPH);
		panel.add(codeLevelSpinner);
		panel.add(LabelUtil.createJLabelWithColon("account.add.third.label.coderule"));
		// The length spinners are created after the listener is attached but before any level
		// change can happen in this method, so the listener never meets a null entry.
		for (int i = 0; i < codeRuleSpinners.length; i++) {
			// Each level length ranges from 1 to 5 and starts at 2.
			codeRuleSpinners[i] = new JSpinner(new SpinnerNumberModel(2, 1, 5, 1));
			codeRuleSpinners[i].setPreferredSize(new Dimension(40, 22));
			panel.add(codeRuleSpinners[i]);
		}
		centerPanel.add(panel, BorderLayout.SOUTH);
	}

	/**
	 * 在表单面板中加入一行标签与数字微调框
	 * @param panel 表单面板
	 * @param key 标签的资源键
	 * @param max 最大值
	 */
	private JSpinner addSpinner(JPanel panel, String key, int max) {
		// Every print spinner uses the range 1..max with step 1 and an Integer value, which the
		// (Integer) casts in save depend on.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, 1, max, 1));
		spinner.setPreferredSize(new Dimension(60, 22));
		// The label starts a new paragraph and the spinner follows it on the same line.
		panel.add(LabelUtil.createJLabelWithColon(key), ParagraphLayout.NEW_PARAGRAPH);
		panel.add(spinner);
		// The spinner is returned so the caller can keep it in a field for initData and save.
		return spinner;
	}

	/**
	 * 创建顶部面板
	 */
	protected void initTopPanel() {
	}

	/**
	 * 初始化提示面板
	 */
	protected void initTipPanel() {
		tipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tipPanel.add(LabelUtil.createJLabel("ProfileDialog.tip"));
	}

	/**
	 * 创建操作面板
	 */
	protected void initButtonPanel() {
		//确定按钮
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		//添加按钮动作到监听器
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		//添加按钮动作到监听器
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is the same cancel() that save calls to close the dialog after a successful
				// save.
				cancel();
			}
		});

		//设置布局管理器
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		// Before the general ledger is started there are no GL settings to edit.
		if (FMContext.getAccountConfig().getGlBegPeriodId() == 0) {
			// Only saving is blocked. The widgets stay editable and Cancel still closes the
			// dialog.
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Loads the stored options into the widgets. It needs the widgets from initCenterPanel and a
	 * subject code rule that is not null.
	 */
	protected void initData() {
		AccountConfig accountConfig = FMContext.getAccountConfig();

		cashierSignControlCheckBox.setSelected(accountConfig.getCashierSignControl());
		uncheckedDocAllowKeepCheckBox.setSelected(accountConfig.getUncheckedDocAllowKeep());
		deficitControlCheckBox.setSelected(accountConfig.getDeficitControl());
		docOrderControlCheckBox.setSelected(accountConfig.getDocOrderControl());
		// 1 系统编号，2 手工编号
		if (accountConfig.getDocCodeGenerateType() == 2) {
			docCodeManualRadioButton.setSelected(true);
		} else {
			// Any type other than 2 lands here, so an unset or unknown value is shown as automatic
			// numbering.
			docCodeAutoRadioButton.setSelected(true);
		}
		// The stored flag is shown even when the box is disabled, and save writes it back as
		// shown.
		autoFillBrokenNoCheckBox.setSelected(accountConfig.getAutoFillBrokenNo());
		// Set explicitly as well, because if automatic was already selected, setSelected(true)
		// changes nothing and no change event may reach the listener.
		autoFillBrokenNoCheckBox.setEnabled(docCodeAutoRadioButton.isSelected());
		allowViewOtherDocCheckBox.setSelected(accountConfig.getAllowViewOtherDoc());
		allowModifyOtherDocCheckBox.setSelected(accountConfig.getAllowModifyOtherDoc());
		checkDocAuthToUserCheckBox.setSelected(accountConfig.getCheckDocAuthToUser());
		makeDocAuthToSubjectCheckBox.setSelected(accountConfig.getMakeDocAuthToSubject());

		// 科目编码规则，如 "4-2-2-2"
		String[] codeRule = accountConfig.getSubjectCodeRule().split("-");
		// Example: "4-2-2-2" puts lengths 4, 2, 2, 2 into spinners 0 to 3, and the other spinners
		// keep their default of 2. A part that is not a number throws NumberFormatException.
		for (int i = 0; i < codeRule.length; i++) {
			codeRuleSpinners[i].setValue(Integer.valueOf(codeRule[i]));
		}
		// The level listener fires only if the value changes. With a count equal to the current
		// level (4 by default) no event fires, so the loop below sets the visibility itself.
		codeLevelSpinner.setValue(codeRule.length);
		for (int i = 0; i < codeRuleSpinners.length; i++) {
			codeRuleSpinners[i].setVisible(i < codeRule.length);
		}

		printAccDocLineNumPerPageSpinner.setValue(accountConfig.getPrintAccDocLineNumPerPage());
		printAccDocSummaryWidthSpinner.setValue(accountConfig.getPrintAccDocSummaryWidth());
		printAccDocSubjectWidthSpinner.setValue(accountConfig.getPrintAccDocSubjectWidth());
		printAccDocMoneyWidthSpinner.setValue(accountConfig.getPrintAccDocMoneyWidth());
		printBookLineNumPerPageSpinner.setValue(accountConfig.getPrintBookLineNumPerPage());
		printBookSummaryWidthSpinner.setValue(accountConfig.getPrintBookSummaryWidth());
		printBookMoneyWidthSpinner.setValue(accountConfig.getPrintBookMoneyWidth());
		printBookSubjectCodeWidthSpinner.setValue(accountConfig.getPrintBookSubjectCodeWidth());
		printBookSubjectNameWidthSpinner.setValue(accountConfig.getPrintBookSubjectNameWidth());
		printBookCurrencyWidthSpinner.setValue(accountConfig.getPrintBookCurrencyWidth());
		printBookAmountWidthSpinner.setValue(accountConfig.getPrintBookAmountWidth());
		printBookAssCodeWidthSpinner.setValue(accountConfig.getPrintBookAssCodeWidth());
		printBookAssNameWidthSpinner.setValue(accountConfig.getPrintBookAssNameWidth());
	}

	/**
	 * Builds a fresh AccountConfig from the form and sends it with the "GL" scope; the server keeps
	 * the used subject code levels and refuses a rule that changes them.
	 */
	private void save() {
		// Any exception raised while reading the form or calling the service ends in the generic
		// error dialog, and the dialog stays open.
		try {
			// A new object, not the cached FMContext config, so fields not set below keep the
			// defaults of a freshly built AccountConfig.
			AccountConfig accountConfig = new AccountConfig();

			accountConfig.setAccountId(FMContext.account.getId());

			accountConfig.setCashierSignControl(cashierSignControlCheckBox.isSelected());
			accountConfig.setUncheckedDocAllowKeep(uncheckedDocAllowKeepCheckBox.isSelected());
			accountConfig.setDeficitControl(deficitControlCheckBox.isSelected());
			accountConfig.setDocOrderControl(docOrderControlCheckBox.isSelected());
			// Manual gives 2 and anything else gives 1, the same codes initData reads back.
			accountConfig.setDocCodeGenerateType(docCodeManualRadioButton.isSelected() ? (short) 2 : (short) 1);
			// Saved whatever the numbering mode is, since the box keeps its value while it is
			// disabled.
			accountConfig.setAutoFillBrokenNo(autoFillBrokenNoCheckBox.isSelected());
			accountConfig.setAllowViewOtherDoc(allowViewOtherDocCheckBox.isSelected());
			accountConfig.setAllowModifyOtherDoc(allowModifyOtherDocCheckBox.isSelected());
			accountConfig.setCheckDocAuthToUser(checkDocAuthToUserCheckBox.isSelected());
			accountConfig.setMakeDocAuthToSubject(makeDocAuthToSubjectCheckBox.isSelected());

			// Lengths of the shown levels joined by "-", as the init dialog builds the rule.
			int level = (Integer) codeLevelSpinner.getValue();
			StringBuilder codeRule = new StringBuilder();
			// Example: level 3 with spinner values 4, 2, 2 gives "4-2-2". Spinners past the level
			// are ignored even though they still hold values.
			for (int i = 0; i < level; i++) {
				if (i > 0) {
					codeRule.append("-");
				}
				codeRule.append(codeRuleSpinners[i].getValue());
			}
			accountConfig.setSubjectCodeRule(codeRule.toString());

			accountConfig.setPrintAccDocLineNumPerPage((Integer) printAccDocLineNumPerPageSpinner.getValue());
			accountConfig.setPrintAccDocSummaryWidth((Integer) printAccDocSummaryWidthSpinner.getValue());
			accountConfig.setPrintAccDocSubjectWidth((Integer) printAccDocSubjectWidthSpinner.getValue());
			accountConfig.setPrintAccDocMoneyWidth((Integer) printAccDocMoneyWidthSpinner.getValue());
			accountConfig.setPrintBookLineNumPerPage((Integer) printBookLineNumPerPageSpinner.getValue());
			accountConfig.setPrintBookSummaryWidth((Integer) printBookSummaryWidthSpinner.getValue());
			accountConfig.setPrintBookMoneyWidth((Integer) printBookMoneyWidthSpinner.getValue());
			accountConfig.setPrintBookSubjectCodeWidth((Integer) printBookSubjectCodeWidthSpinner.getValue());
			accountConfig.setPrintBookSubjectNameWidth((Integer) printBookSubjectNameWidthSpinner.getValue());
			accountConfig.setPrintBookCurrencyWidth((Integer) printBookCurrencyWidthSpinner.getValue());
			accountConfig.setPrintBookAmountWidth((Integer) printBookAmountWidthSpinner.getValue());
			accountConfig.setPrintBookAssCodeWidth((Integer) printBookAssCodeWidthSpinner.getValue());
			accountConfig.setPrintBookAssNameWidth((Integer) printBookAssNameWidthSpinner.getValue());

			// Synchronous service call. The map carries "result", and on failure a "message" and
			// optionally a "detail".
			Map<String, Object> result = FMContext.fmService.saveProfile(accountConfig, "GL");
			// Only the exact string "success" counts as success; any other or missing result goes
			// to the error branch.
			if ("success".equals(result.get("result"))) {
				//显示保存成功提示信息
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
				//关闭对话框
				this.cancel();
			} else {
				//获取错误信息
				String message = (String) result.get("message");
				// A detail that is present must be an Exception, or the cast throws and the outer
				// catch reports it.
				Exception ex = (Exception) result.get("detail");
				//如果存在异常，则统一使用异常处理对话框统一处理
				if (result.get("detail") != null) {
					// With an exception, the error pane shows the message together with it.
					// Without one, the message is passed as a resource key, in the same way as the
					// success notice above.
					FErrorPane.showErrorDialog(this, message, ex);
				} else {
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		} catch (Exception e) {
			// Any failure leaves the dialog open, so the user can correct the form and try again.
			FErrorPane.showErrorDialog(this, "操作失败", e);
		}
	}
}
