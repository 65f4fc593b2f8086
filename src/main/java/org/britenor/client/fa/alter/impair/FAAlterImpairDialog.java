/*
 * Swing dialog for a fixed-asset alteration form that records an impairment provision. It has two
 * modes, chosen by whether a saved form was passed in. With no form, the user types an asset code,
 * an impairment amount and a cause, then saves. With a form, every input is read-only and the
 * toolbar offers only print and preview. The constructor reloads the form and asset by id before
 * building the UI. initData fills the fields from alterForm or alterAsset, and the focus listeners
 * re-run the asset lookup and the recoverable-value sum. A successful save closes the dialog and
 * reopens it in view mode on the stored form.
 */
package org.britenor.client.fa.alter.impair;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fm.domain.AccountConfig;

/**
 * The alterForm field, set in the constructor before initUI runs, is what initTopPanel and
 * initData use to choose between entry mode and view mode.
 */
public class FAAlterImpairDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -7090094142332970777L;

	/**
	 * Asset the new form applies to. It stays null until a code matches exactly one asset, and
	 * save refuses to run while it is null.
	 */
	private Asset alterAsset;

	private FStringField formCodeTextField;
	private FStringField assetCodeTextField;
	private FStringField placeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField categoryTextField;
	private FStringField begUseDateTextField;
	private FStringField userTextField;
	private FStringField createDateTextFiled;
	private FAmountInputField originalAmountField;
	private FAmountInputField depredAmountField;
	private FAmountInputField impairAmountField;
	private FAmountInputField reverseAmountField;
	private FAmountInputField alterImpairAmountField;
	private FAmountInputField canReturnAmountField;
	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;

	/**
	 * Non-null only in view mode. It decides which toolbar buttons appear and makes the inputs
	 * read-only in initData.
	 */
	private FAAlterForm alterForm;

	public FAAlterImpairDialog(Window owner, Asset alterAsset, FAAlterForm alterForm) {
		super(owner);
		if (alterForm != null) {
			// The form is reloaded by id so the dialog shows the stored state. A null result means
			// it no longer exists, so the dialog is cancelled and the return skips building the
			// UI.
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				cancel();
				return;
			}
		}
		if (alterAsset != null) {
			// Same reload check for the asset. In entry mode a passed asset preselects it, and
			// initData then fills its fields.
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}
		this.setTitle("固定资产变动单-计提减值准备");
		this.setSize(720, 540);

		// initUI must come first because initData writes into the fields that initCenterPanel
		// creates.
		this.initUI(false);
		this.initData();
	}

	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// An unsaved form gets only a save button. A stored form gets print and preview, which
		// both need alterForm.
		if (this.alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FAAlterImpairDialog.this.save();
				}
			});
			toolbar.add(saveButton);
		} else {
			JButton printButton = ButtonStore.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FAAlterImpairDialog.this.print();
				}
			});
			toolbar.add(printButton);

			JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FAAlterImpairDialog.this.preview();
				}
			});
			toolbar.add(previewButton);
		}
		topPanel.add(toolbar);
	}

	/**
	 * Calls FAPrintUtils with true, where preview passes false. A null URL means there is nothing
	 * to show and the method returns quietly. Any exception is shown in a message dialog instead
	 * of propagating.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null)
				return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Same as print except for the false flag passed to printFAAlterForm. The result opens in the
	 * same browser dialog.
	 */
	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null)
				return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Builds the form body from top to bottom: the title, the head row with form number and
	 * business date, a two-column asset grid, the cause area, and the foot row with operator and
	 * time. Every field is created here, so initData can run only after this method.
	 */
	protected void initCenterPanel() {
		this.centerPanel = new JPanel(new BorderLayout());
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(720, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——计提减值准备——");
		subTitleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));

		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel1.setBackground(Color.WHITE);
		panel1.add(titleLabel);
		titlePanel.add(panel1);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel2.setBackground(Color.WHITE);
		panel2.add(subTitleLabel);
		titlePanel.add(panel1);
		titlePanel.add(panel2);

		this.centerPanel.add(titlePanel, BorderLayout.NORTH);

		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel, BorderLayout.CENTER);

		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		// ****************** 上面板（ 浅色） ***********************/
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(JLabel.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);

		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The date chooser comes from PeriodUtils. In view mode initData replaces its date with
		// the form's alteration date and disables it.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		// ****************** 上面板（ 浅色） ***********************/

		// ****************** 中间板 ***********************/
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		// 资产信息
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 170));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);

		// Both columns use ParagraphLayout. Each NEW_PARAGRAPH label starts a new row, and the
		// left and right columns alternate entries.
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);

		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);

		Dimension assetInputSize = new Dimension(176, 20);

		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// Leaving the code field runs the lookup, which replaces alterAsset and refreshes every
		// asset field.
		assetCodeTextField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				FAAlterImpairDialog.this.findAssetByCode();
			}

			public void focusGained(FocusEvent e) {

			}
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);

		assetRightPanel.add(new JLabel("固定资产名称："), ParagraphLayout.NEW_PARAGRAPH);
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(nameTextField);

		assetLeftPanel.add(new JLabel("规格型号："), ParagraphLayout.NEW_PARAGRAPH);
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(specTextField);

		assetRightPanel.add(new JLabel("资产类别："), ParagraphLayout.NEW_PARAGRAPH);
		categoryTextField = new FStringField(50);
		categoryTextField.setEditable(false);
		categoryTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(categoryTextField);

		assetLeftPanel.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);

		assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);

		assetLeftPanel.add(new JLabel("原值："), ParagraphLayout.NEW_PARAGRAPH);
		originalAmountField = new FAmountInputField(true, 0d);
		originalAmountField.setEditable(false);
		originalAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(originalAmountField);

		assetRightPanel.add(new JLabel("期初累计折旧："), ParagraphLayout.NEW_PARAGRAPH);
		depredAmountField = new FAmountInputField(true, 0d);
		depredAmountField.setEditable(false);
		depredAmountField.setPreferredSize(assetInputSize);
		assetRightPanel.add(depredAmountField);

		assetLeftPanel.add(new JLabel("减值准备金额："), ParagraphLayout.NEW_PARAGRAPH);
		// This is the only amount field the user can edit in entry mode. Leaving it recomputes the
		// recoverable value from the current asset.
		alterImpairAmountField = new FAmountInputField(true, null);
		alterImpairAmountField.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				FAAlterImpairDialog.this.resetCanReturnAmount();
			}

			public void focusGained(FocusEvent e) {

			}
		});
		alterImpairAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(alterImpairAmountField);
		// This placeholder fills the right column's row opposite the impairment input, so the
		// following label pairs stay side by side.
		assetRightPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);

		assetLeftPanel.add(new JLabel("此前已计提减值准备金额："), ParagraphLayout.NEW_PARAGRAPH);
		impairAmountField = new FAmountInputField(true, 0d);
		impairAmountField.setEditable(false);
		impairAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(impairAmountField);

		assetRightPanel.add(new JLabel("此前已转回减值准备金额："), ParagraphLayout.NEW_PARAGRAPH);
		reverseAmountField = new FAmountInputField(true, 0d);
		reverseAmountField.setEditable(false);
		reverseAmountField.setPreferredSize(assetInputSize);
		assetRightPanel.add(reverseAmountField);

		assetLeftPanel.add(new JLabel("变动后可收回市值："), ParagraphLayout.NEW_PARAGRAPH);
		canReturnAmountField = new FAmountInputField(true, 0d);
		canReturnAmountField.setEditable(false);
		canReturnAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(canReturnAmountField);

		// An empty placeholder fills the right column opposite the recoverable-value field.
		assetRightPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH);

		// ****************** 中间板 ***********************/

		// ****************** 下面板（ 浅色） ***********************/
		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		// ****************** 下面板（ 浅色） ***********************/

		// ****************** 底部（ 浅色） ***********************/
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);

		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Entry mode shows the logged-in staff member. In view mode initData overwrites this with
		// the form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);

		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);

		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
		// ****************** 底部（ 浅色） ***********************/
	}

	/**
	 * An empty code returns without changing anything. The code is parsed with Integer.valueOf, so
	 * non-numeric text throws NumberFormatException, which is handled like a code with no match.
	 * Only exactly one match is accepted. Zero or several matches clear the asset, and initData
	 * then blanks the asset fields.
	 */
	private void findAssetByCode() {
		if (this.assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// The code is parsed to an int before it is appended, so only text that parses as an
			// integer reaches the query. The query is also limited to the current account.
			String hql = new StringBuilder(
					"from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=").append(
					Integer.valueOf(assetCodeTextField.getText().trim())).toString();
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			// initData sets the recoverable value from the asset alone. resetCanReturnAmount then
			// subtracts any amount already typed, so that input still counts after the asset
			// changes.
			this.initData();
			this.resetCanReturnAmount();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			this.initData();
		}
	}

	/**
	 * In view mode the values come from alterForm and its logs. In entry mode they come from
	 * alterAsset, and a null asset blanks the fields.
	 */
	protected void initData() {
		if (alterForm != null) {
			this.assetCodeTextField.setEditable(false);
			this.bizDateChooser.setEnabled(false);
			this.alterImpairAmountField.setEditable(false);
			this.causeTextArea.setEditable(false);

			this.assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm
					.getAsset().getAssetNo()));
			this.placeTextField.setText(alterForm.getAsset().getPlace());
			this.nameTextField.setText(alterForm.getAsset().getName());
			this.specTextField.setText(alterForm.getAsset().getSpec());
			this.categoryTextField.setText(alterForm.getAsset().getCategory()
					.getName());
			this.begUseDateTextField.setText(FormatUtil.formatDate(
					"yyyy-MM-dd", alterForm.getAsset().getBegUseDate()));
			this.originalAmountField.setAmount(alterForm.getAsset()
					.getOriginalAmount());
			this.depredAmountField.setAmount(alterForm.getAsset()
					.getDepredAmount());
			this.formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm
					.getFormNo()));
			this.bizDateChooser.setDate(alterForm.getAlterDate());
			this.userTextField.setText(alterForm.getCreateUser().getName());
			this.createDateTextFiled.setText(FormatUtil.formatDate(
					"yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			this.causeTextArea.setText(alterForm.getAlterCause());
			// The impairment added by this form is currentValue minus initValue, with an empty
			// initValue taken as 0. For example, "1000.0" and "1500.00" give 500.
			this.alterImpairAmountField.setAmount(MathUtil.sub(Double
					.valueOf(alterForm.getCurrentValue()),
					"".equals(alterForm.getInitValue()) ? 0d : Double
							.valueOf(alterForm.getInitValue())));
			
			// The prior impairment is the form's initValue, which save wrote from
			// impairAmountField.
			this.impairAmountField.setAmount(Double.valueOf(alterForm
					.getInitValue()));
			
			// The logs are read by form id. The FAImpairAmountAss entry holds the reverse amount
			// as its initValue and the recoverable value as its currentValue, in the text form
			// save wrote. If there are several such entries, the last one wins.
			List<FAAlterLog> logList = FMContext.fmService
					.queryFAAlterLogByHQL(new StringBuilder(
							"from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=")
							.append(alterForm.getId()).toString());
			for (FAAlterLog faAlterLog : logList) {
				if ("FAImpairAmountAss".equals(faAlterLog.getAttributeName())) {
					this.reverseAmountField.setText(faAlterLog.getInitValue());
					this.canReturnAmountField.setText(faAlterLog
							.getCurrentValue());
				}
			}
		} else {
			// With no asset, the code field keeps whatever the user typed and only the asset
			// details are cleared.
			if (this.alterAsset == null) {
				this.placeTextField.setText("");
				this.nameTextField.setText("");
				this.specTextField.setText("");
				this.categoryTextField.setText("");
				this.begUseDateTextField.setText("");
				this.originalAmountField.setAmount(0d);
				this.depredAmountField.setAmount(0d);
				this.impairAmountField.setAmount(null);
				this.reverseAmountField.setAmount(0d);
				this.canReturnAmountField.setAmount(0d);
			} else {
				this.assetCodeTextField.setText(FormatUtil
						.formatAssetNo(alterAsset.getAssetNo()));
				this.placeTextField.setText(alterAsset.getPlace());
				this.nameTextField.setText(alterAsset.getName());
				this.specTextField.setText(alterAsset.getSpec());
				this.categoryTextField
						.setText(alterAsset.getCategory().getName());
				this.begUseDateTextField.setText(FormatUtil.formatDate(
						"yyyy-MM-dd", alterAsset.getBegUseDate()));
				this.originalAmountField.setAmount(alterAsset
						.getOriginalAmount());
				this.depredAmountField.setAmount(alterAsset.getDepredAmount());
				this.impairAmountField.setAmount(alterAsset.getImpairAmount());
				this.reverseAmountField.setAmount(alterAsset.getReverseAmount());

				// Recoverable value is (original + reversed) minus (depreciated + impaired). For
				// example, 10000 + 200 − (3000 + 1000) gives 6200.
				double canReturnAmount = MathUtil.sub(MathUtil.add(alterAsset
						.getOriginalAmount(), alterAsset.getReverseAmount()),
						MathUtil
								.add(alterAsset.getDepredAmount(), alterAsset
										.getImpairAmount()));
				this.canReturnAmountField.setAmount(canReturnAmount);
			}
		}
	}

	/**
	 * Takes the same base sum as initData and subtracts the impairment being entered, counting an
	 * empty field as 0. For example, 6200 − 500 gives 5700. Nothing happens while no asset is
	 * selected.
	 */
	private void resetCanReturnAmount() {
		if (alterAsset != null) {
			double canReturnAmount = MathUtil.sub(MathUtil.add(alterAsset
					.getOriginalAmount(), alterAsset.getReverseAmount()),
					MathUtil.add(alterAsset.getDepredAmount(), alterAsset
							.getImpairAmount()));
			canReturnAmount = MathUtil.sub(canReturnAmount,
					alterImpairAmountField.getAmount() == null ? 0 : alterImpairAmountField.getAmount()
							.doubleValue());
			this.canReturnAmountField.setAmount(canReturnAmount);
		}
	}

	/**
	 * Checks run in order: asset chosen, amount present, amount non-zero, cause present. The first
	 * one that fails shows a message and stops the save.
	 */
	private void save() {
		if (this.alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		// The empty-text check comes before getAmount is dereferenced on the next check, because
		// the field's amount can be null (resetCanReturnAmount allows for that).
		if (alterImpairAmountField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入减值准备金额！");
			return;
		}
		
		// Only an exact zero is rejected here.
		if (alterImpairAmountField.getAmount().doubleValue() == 0) {
			FOptionPanel.showMessageDialogMessage("减值准备金额必须大于0！");
			return;
		}

		// The form object is created before the cause check. If the cause is blank the method
		// returns and the form is discarded.
		FAAlterForm form = new FAAlterForm();
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		} else {
			form.setAlterCause(causeTextArea.getText());
		}
		form.setAlterDate(bizDateChooser.getDate());
		// alter type: impairment provision
		form.setAlterType(11);
		form.setAsset(alterAsset);

		// initValue is the text of the prior impairment. currentValue is prior plus new, passed
		// through formatMoney with 2 as its scale argument. For example, 1000 and 500 give a total
		// of 1500.
		form.setInitValue(String.valueOf(impairAmountField.getAmount()));
		form.setCurrentValue(FormatUtil.formatMoney(MathUtil.add(impairAmountField.getAmount(),
				alterImpairAmountField.getAmount()),2));
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();

		// The first log records the impairment attribute change, using the same before and after
		// values as the form.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("FAImpairAmount");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);

		// The second log stores the reverse-amount and recoverable-value text exactly as
		// displayed. initData reads these back in view mode, so they must reflect the last
		// recalculation.
		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("FAImpairAmountAss");
		log2.setInitValue(reverseAmountField.getText());
		log2.setCurrentValue(canReturnAmountField.getText());
		logList.add(log2);

		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form,
				logList, null, null);
		// The service reports success through the "result" key and returns the stored form under
		// "SaveData".
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			
			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm) result
					.get("SaveData");
			// An accounting voucher is made from the saved form only when the account
			// configuration enables it after business entry.
			if (config.getFaMakeDocAfterBiz()) {
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}
			
			// The entry dialog is closed and a new one opens on the saved form with no asset. Its
			// constructor reloads the form by id and shows it read-only.
			this.cancel();
			new FAAlterImpairDialog(this.getOwner(), null , saveData);
		} else {
			// On failure, an exception under "detail" is shown with the message in an error pane.
			// Otherwise the message is treated as a message key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result
					.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}

		}
	}

	/**
	 * This hook is left empty, so no bottom button panel is built and all actions live on the
	 * toolbar.
	 */
	protected void initButtonPanel() {

	}

	/**
	 * This hook is left empty, so the dialog has no tip panel.
	 */
	protected void initTipPanel() {

	}
}
