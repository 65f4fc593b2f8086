/*
 * Shows a fixed-asset alteration form for reversing an impairment provision, in one of two modes
 * chosen by whether an existing form is passed in. With no form, the dialog is editable: leaving
 * the asset code field looks the asset up, leaving the reversal amount field recomputes the
 * recoverable value, and the toolbar's save button stores the form with two change logs. With a
 * form, the same panels are filled from the stored form and its logs, locked, and the toolbar
 * offers only print and preview. The fields `alterAsset` and `alterForm` hold the state that every
 * handler reads, and `initData` is the single place that copies that state into the widgets.
 */
package org.britenor.client.fa.alter.reverse;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.SwingConstants;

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
 * 固定资产变动单-转回减值准备
 */
public class FAAlterReverseDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -7090094142332970777L;
	/**
	 * The asset the new form will alter. It is replaced by each code lookup and set to null when a
	 * lookup finds nothing; `save` refuses to run while it is null.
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
	private FAmountInputField alterReverseAmountField;
	private FAmountInputField canReturnAmountField;

	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;

	/**
	 * Non-null only in view mode. It is fetched again by id in the constructor, so the dialog
	 * shows stored data rather than the caller's object.
	 */
	private FAAlterForm alterForm;

	public FAAlterReverseDialog(Window owner, final Asset alterAsset, final FAAlterForm alterForm) {
		super(owner);

		// Both the form and the asset are reloaded by id. If either no longer exists, the dialog
		// is cancelled and the constructor returns before any panel is built or filled.
		if (alterForm != null) {
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				cancel();
				return;
			}
		}

		if (alterAsset != null) {
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}

		setTitle("固定资产变动单-转回减值准备");
		setSize(720, 540);
		initUI(false);

		initData();
	}

	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		// A new form gets only a save button, and a stored form gets only print and preview. A
		// saved form therefore can't be saved a second time from this dialog.
		if (alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		} else {
			JButton printButton = ButtonStore.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					print();
				}
			});
			toolbar.add(printButton);

			JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					preview();
				}
			});
			toolbar.add(previewButton);
		}

		topPanel.add(toolbar);
	}

	private void print() {
		try {
			// The first argument is `true` here and `false` in `preview`; that flag is the only
			// difference between the two methods. A null URL means nothing is shown, and any
			// exception is reported in a message box.
			String url = FAPrintUtils.printFAAlterForm(true, this.alterForm);
			if (url == null) {
				return;
			}

			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, this.alterForm);
			if (url == null) {
				return;
			}

			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Left empty, so the dialog has no button row; saving is started from the toolbar.
	 */
	@Override
	protected void initButtonPanel() {

	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JPanel titlePanel = new JPanel(new java.awt.GridLayout(2, 1));
		titlePanel.setPreferredSize(new java.awt.Dimension(840, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new java.awt.Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——转回减值准备——");
		subTitleLabel.setFont(new java.awt.Font("微软雅黑", Font.PLAIN, 12));
		JPanel panel1 = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		panel1.setBackground(Color.WHITE);
		panel1.add(titleLabel);
		titlePanel.add(panel1);
		JPanel panel2 = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		panel2.setBackground(Color.WHITE);
		panel2.add(subTitleLabel);
		titlePanel.add(panel1);
		titlePanel.add(panel2);

		centerPanel.add(titlePanel, BorderLayout.NORTH);

		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel, BorderLayout.CENTER);

		// head-left
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(0, 0, 2, 0,
				Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		// `ParagraphLayout` places components one after another, and each `NEW_PARAGRAPH`
		// constraint starts a new row.
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);

		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new java.awt.Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);

		// head-right
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));

		// The chooser comes pre-configured from `PeriodUtils`; its date becomes the alteration
		// date of the form and of both logs on save.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);

		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		// main
		JPanel mainPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		JPanel assetPanel = new JPanel(new java.awt.GridLayout(1, 2));
		assetPanel.setPreferredSize(new java.awt.Dimension(700, 170));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);

		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);

		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);

		java.awt.Dimension assetInputSize = new java.awt.Dimension(176, 20);

		assetLeftPanel.add(new JLabel("固定资产编号："));

		// The only editable asset field. Every other asset field below is read-only and filled by
		// `initData`.
		assetCodeTextField = new FStringField(50);
		// Losing focus, not pressing Enter, is what triggers the asset lookup.
		assetCodeTextField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);

		// The left and right columns each add one labelled field per row, so the two columns stay
		// level row by row.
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

		assetLeftPanel.add(new JLabel("转回减值准备金额："), ParagraphLayout.NEW_PARAGRAPH);
		// Created with null instead of `0d`, so the field starts blank. `save` tests that blank
		// text to detect a missing amount.
		alterReverseAmountField = new FAmountInputField(true, null);
		// Leaving this field refreshes the recoverable value, so the displayed total includes the
		// amount just typed.
		alterReverseAmountField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				resetCanReturnAmount();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		alterReverseAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(alterReverseAmountField);

		// A blank label fills the right-hand cell of this row, which keeps the following
		// right-hand fields aligned with their left-hand partners.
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

		// Another filler label, so the right column has a row for every row of the left column.
		assetRightPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH);

		// The constructor argument of 200 matches the length passed to the other `FStringField`
		// constructors; the text typed here is stored as the alteration cause.
		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new java.awt.Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);

		// foot
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(2, 0, 0, 0,
				Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);

		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// The current staff member is shown by default. In view mode `initData` replaces this with
		// the form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new java.awt.Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);

		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new java.awt.Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);

		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}

	/**
	 * An empty or blank code skips the lookup and keeps the current asset. A non-numeric code
	 * fails in Integer.valueOf and is handled like a code with no match.
	 */
	private void findAssetByCode() {
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// The code is parsed with `Integer.valueOf` before it is appended, so only a number
			// reaches the query. The query is also limited to the current account.
			String hql = new StringBuilder(
					"from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=").append(
					Integer.valueOf(assetCodeTextField.getText().trim())).toString();
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// Zero matches and several matches are both treated as "not found" and clear the
			// asset. Note that the typed code stays in the field.
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			// `initData` refreshes the read-only fields from the new asset, or blanks them when no
			// asset was found.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			initData();
		}
	}

	@Override
	protected void initData() {
		// View mode locks every input, then fills all fields from the stored form's asset and
		// header rather than from the live asset.
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			alterReverseAmountField.setEditable(false);
			causeTextArea.setEditable(false);
			
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm.getAsset()
					.getAssetNo()));
			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());
			categoryTextField.setText(alterForm.getAsset().getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
					alterForm.getAsset().getBegUseDate()));
			originalAmountField.setAmount(alterForm.getAsset().getOriginalAmount());
			depredAmountField.setAmount(alterForm.getAsset().getDepredAmount());
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
					alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());
			// This recovers the reversal amount entered at save time from the two stored totals.
			// For example, a current value of 500.00 and an initial value of 200.0 give 300. An
			// empty initial value counts as 0.
			alterReverseAmountField.setAmount(MathUtil.sub(Double.valueOf(alterForm
					.getCurrentValue()), "".equals(alterForm.getInitValue()) ? 0d
					: Double.valueOf(alterForm.getInitValue())));
			
			// The logs are read back because the prior impairment and the recoverable value are
			// stored only in the `FAReverseAmountAss` log, as the text that was displayed.
			List<FAAlterLog> logList = FMContext.fmService
					.queryFAAlterLogByHQL(new StringBuilder(
							"from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=")
							.append(alterForm.getId()).toString());
			// If several logs carry that attribute name, the last one in the list sets the fields.
			for (FAAlterLog faAlterLog : logList) {
				if ("FAReverseAmountAss".equals(faAlterLog.getAttributeName())) {
					impairAmountField.setText(faAlterLog.getInitValue());
					canReturnAmountField.setText(faAlterLog.getCurrentValue());
				}
			}
		} else {
			// With no asset, every field shows an empty or zero state. The previously reversed
			// amount is blanked with null rather than shown as 0.
			if (alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");

				originalAmountField.setAmount(Double.valueOf(0));
				depredAmountField.setAmount(Double.valueOf(0));
				impairAmountField.setAmount(Double.valueOf(0));
				reverseAmountField.setAmount(null);
				canReturnAmountField.setAmount(Double.valueOf(0));
			} else {
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
						alterAsset.getBegUseDate()));

				originalAmountField.setAmount(alterAsset.getOriginalAmount());
				depredAmountField.setAmount(alterAsset.getDepredAmount());
				impairAmountField.setAmount(alterAsset.getImpairAmount());
				reverseAmountField.setAmount(alterAsset.getReverseAmount());
				
				// Recoverable value = (original + reversed) - (depreciated + impaired), plus any
				// reversal amount already entered. For example, (10000 + 200) - (3000 + 1000) = 6200.
				double canReturnAmount = MathUtil.sub(MathUtil.add(alterAsset.getOriginalAmount(), alterAsset.getReverseAmount()),
						MathUtil.add(alterAsset.getDepredAmount(), alterAsset.getImpairAmount()));
				canReturnAmount = MathUtil.add(canReturnAmount, alterReverseAmountField.getAmount() == null ? 0d : alterReverseAmountField.getAmount());
				canReturnAmountField.setAmount(canReturnAmount);
			}
		}
	}

	/**
	 * Uses the same formula as `initData`. Continuing that example, a base of 6200 with 300
	 * entered gives 6500. With no asset selected, the field is left as it is.
	 */
	private void resetCanReturnAmount() {
		if (alterAsset != null) {
			double canReturnAmount = MathUtil.sub(MathUtil.add(alterAsset.getOriginalAmount(), alterAsset.getReverseAmount()),
					MathUtil.add(alterAsset.getDepredAmount(), alterAsset.getImpairAmount()));
			canReturnAmount = MathUtil.add(canReturnAmount, alterReverseAmountField.getAmount() == null ? 0d : alterReverseAmountField.getAmount());
			canReturnAmountField.setAmount(canReturnAmount);
		}
	}
	
	/**
	 * Left empty, so this dialog adds no tip panel.
	 */
	@Override
	protected void initTipPanel() {

	}

	/**
	 * Checks run in a fixed order: asset, amount present, amount positive, cause. The first
	 * failure shows a message and stops without saving.
	 */
	private void save() {
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		// The blank-text check runs before `getAmount()` is read on the next check, which matters
		// because the field was created with a null default.
		if (alterReverseAmountField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入转回减值准备金额！");
			return;
		}
		if (alterReverseAmountField.getAmount().doubleValue() <= 0d) {
			FOptionPanel.showMessageDialogMessage("转回减值准备金额必须大于0！");
			return;
		}

		FAAlterForm form = new FAAlterForm();
		
		// The form object already exists at this point, but it is simply dropped if the cause is
		// blank.
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(12);
		form.setAsset(alterAsset);
		// The initial value is the prior reversal total and the current value is that total plus
		// this reversal. For example, 200 and 300 give "200.0" and the money-formatted 500.
		// `initData` later subtracts the two to recover 300.
		form.setInitValue(String.valueOf(reverseAmountField.getAmount()));
		form.setCurrentValue(FormatUtil.formatMoney(MathUtil.add(reverseAmountField.getAmount(), alterReverseAmountField.getAmount()), 2));
		
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// The first log records the change to the reversal total, with the same before and after
		// values as the form.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("FAReverseAmount");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);
		
		// The second log stores the displayed texts of the prior impairment and of the recoverable
		// value. These are the values view mode reads back into those two fields.
		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("FAReverseAmountAss");
		log2.setInitValue(impairAmountField.getText());
		log2.setCurrentValue(canReturnAmountField.getText());
		logList.add(log2);

		// The returned map is read through its keys: "result" marks success, "SaveData" holds the
		// stored form, and "message" and "detail" describe a failure.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form, logList, null, null);
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");

			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			// An accounting document is generated right away only when the account's configuration
			// asks for it after each business entry.
			if (config.getFaMakeDocAfterBiz()) {
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}

			// The editing dialog closes and a new one opens in view mode for the saved form. The
			// new dialog's constructor reloads that form by id, so it shows the stored values with
			// print and preview.
			this.cancel();
			new FAAlterReverseDialog(getOwner(), null, saveData);
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// When an exception detail is present it is shown with the message in an error pane.
			// Otherwise the message is shown through `showMessageDialogKey`, the same call used
			// for the success key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
