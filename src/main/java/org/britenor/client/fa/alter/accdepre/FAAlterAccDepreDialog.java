/*
 * Shows a form for changing a fixed asset's opening accumulated depreciation, in two modes chosen
 * by whether an existing change form is passed in. With no form, the user types an asset number;
 * leaving that field looks the asset up, and initData fills the read-only asset fields and the
 * before amount. save then checks the input, builds a change form with one log entry and sends
 * both to the service. After a successful save the dialog closes and reopens itself on the saved
 * form, which is the read-only mode with print and preview in place of save.
 */
package org.britenor.client.fa.alter.accdepre;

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
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;

/**
 * 累计折旧变动窗口
 */
public class FAAlterAccDepreDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -7090094142332970777L;

	/**
	 * 固定资产
	 */
	private Asset alterAsset;
	/**
	 * 固定资产变动单编号
	 */
	private FStringField formCodeTextField;
	/**
	 * 固定资产编号
	 */
	private FStringField assetCodeTextField;
	/**
	 * 地点
	 */
	private FStringField placeTextField;
	/**
	 * 名称
	 */
	private FStringField nameTextField;
	/**
	 * 规格型号
	 */
	private FStringField specTextField;
	/**
	 * 固定资产类别
	 */
	private FStringField categoryTextField;
	/**
	 * 开始使用日期
	 */
	private FStringField begUseDateTextField;
	/**
	 * 操作员
	 */
	private FStringField userTextField;
	/**
	 * 操作日期
	 */
	private FStringField createDateTextFiled;
	/**
	 * 变动原因
	 */
	private FStringTextArea causeTextArea;
	/**
	 * 业务日期选择器
	 */
	private JDateChooser bizDateChooser;
	/**
	 * 变更前的累计折旧
	 */
	private FAmountInputField depredAmountField;

	/**
	 * 变更后的累计折旧
	 */
	private FAmountInputField depredAmountField1;

	/**
	 * 固定资产变动单
	 */
	private FAAlterForm alterForm;

	/**
	 * Either argument may be null: a null form means a new change, and a null asset means the user
	 * must enter an asset number. Both are fetched again by id so the dialog works on stored data.
	 * If either has since been deleted, a message is shown and cancel() is called. The early
	 * return then skips the title, initUI and initData, so none of the fields are built for that
	 * instance.
	 */
	public FAAlterAccDepreDialog(Window owner, Asset alterAsset,
			FAAlterForm alterForm) {
		super(owner);
		if (alterForm != null) {
			this.alterForm = FMContext.fmService
					.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				cancel();
				return;
			}
		}
		if (alterAsset != null) {
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset
					.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}
		// 设置对话框标题
		setTitle("固定资产变动单-累计折旧变动");
		// 设置对话框的宽度和高度
		setSize(720, 560);
		// 中间创建面板
		initUI(false);
		initData();
	}

	/**
	 * The toolbar depends only on alterForm, fixed in the constructor. A new form gets just the
	 * save button. An existing form gets print and preview, so a saved form cannot be saved again
	 * from this dialog.
	 */
	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if (alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton(
					"common.button.save", "save");
			saveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		} else {
			JButton printButton = ButtonStore
					.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					print();

				}
			});
			toolbar.add(printButton);
			JButton previewButton = ButtonStore
					.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					preview();
				}
			});
			toolbar.add(previewButton);
		}
		topPanel.add(toolbar);
	}

	/**
	 * Passes true to printFAAlterForm, where preview passes false. A null URL means there is
	 * nothing to show, so it returns without opening the browser dialog. Any exception is shown to
	 * the user in a plain message dialog.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Same flow as print except for the false flag given to printFAAlterForm. Both open the result
	 * in a WebBrowserPrintDialog of the same size and title.
	 */
	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Builds the whole form on white panels: a title block, a header with the form number and
	 * business date, a two-column asset grid, the scrollable cause area, and a footer with the
	 * operator and operation time.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		// 标题栏
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(700, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——累计折旧变动——");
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
		centerPanel.add(titlePanel, BorderLayout.NORTH);
		// 表单正文
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel, BorderLayout.CENTER);
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);
		// ParagraphLayout with a 5-pixel gap keeps each label next to its field in the header.
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);
		JPanel bizDatePanel = new JPanel(
				new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The business date chooser comes preset from PeriodUtils; save copies its date onto both
		// the form and the log entry.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		// 固定资产
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 96));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0,
				0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0,
				0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);
		Dimension assetInputSize = new Dimension(203, 20);
		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// Each time the asset code field loses focus, the asset is looked up again and the other
		// fields are refilled. This is the only way a new-mode dialog opened without an asset gets
		// one.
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
		// NEW_PARAGRAPH starts a new row in that column. The left and right columns therefore pair
		// up row by row: code with name, spec with category, and so on.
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
		assetLeftPanel
				.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);
		assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);
		assetLeftPanel.add(new JLabel("变动前期初累计折旧："),
				ParagraphLayout.NEW_PARAGRAPH);
		// The before amount is read-only and starts at 0. initData replaces it once an asset is
		// known.
		depredAmountField = new FAmountInputField(true, 0d);
		depredAmountField.setEditable(false);
		depredAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(depredAmountField);
		assetRightPanel.add(new JLabel("变动后期初累计折旧："),
				ParagraphLayout.NEW_PARAGRAPH);
		// The after amount starts null rather than 0. This lets save tell a blank entry apart from
		// a real value of zero.
		depredAmountField1 = new FAmountInputField(true, null);
		depredAmountField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(depredAmountField1);
		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		// 左下面板
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Defaults to the logged-in staff member. In view mode initData overwrites it with the
		// form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		// 右下面板
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0,
				0));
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
	}

	/**
	 * 拼出与输入的编号相匹配的查询语句，然后查询是否存在相同编号的资产
	 */
	private void findAssetByCode() {
		// A blank code returns at once and leaves any asset found earlier in place, so clearing
		// the field does not clear the form.
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// Integer.valueOf throws on non-numeric input; the catch below then clears the asset
			// and shows the same message as a code with no match.
			String hql = new StringBuilder(
					"from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=")
					.append(Integer.valueOf(assetCodeTextField.getText().trim()))
					.toString();
			// The query is limited to the current account, and the number is embedded as an
			// integer. Only a single match is accepted: zero or several matches show the not-found
			// message and set alterAsset to null.
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			// Called on both outcomes. With a null asset, initData blanks the display fields and
			// resets both amounts.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			initData();
		}
	}

	/**
	 * In view mode, every input is locked and all values come from the stored form and its asset.
	 * The amounts come back as the saved text through setText. In new mode the display follows
	 * alterAsset. The code and cause fields are never cleared here, so the user's typing stays
	 * when a lookup fails.
	 */
	@Override
	protected void initData() {
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			depredAmountField.setEditable(false);
			depredAmountField1.setEditable(false);
			causeTextArea.setEditable(false);
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm
					.getAsset().getAssetNo()));
			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());
			categoryTextField.setText(alterForm.getAsset().getCategory()
					.getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
					alterForm.getAsset().getBegUseDate()));
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm
					.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate(
					"yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());
			depredAmountField.setText(alterForm.getInitValue());
			depredAmountField1.setText(alterForm.getCurrentValue());
		} else {
			// Resets the before amount to 0 and the after amount to null, matching the values set
			// when the fields were built. The asset code text is left as entered.
			if (alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");
				depredAmountField.setAmount(0d);
				depredAmountField1.setAmount(null);
			} else {
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset
						.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate(
						"yyyy-MM-dd", alterAsset.getBegUseDate()));
				// 查询资产在当前会计期间内是否参与过折旧
				Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
				String depreDetailHQL = new StringBuilder(
						"from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id=")
						.append(alterAsset.getId())
						.append(" and depreDetail.period.id=")
						.append(currentPeriod.getId()).toString();
				List<FADepreDetail> depreList = FMContext.fmService
						.queryFADepreDetailByHQL(depreDetailHQL);
				if (depreList.size() > 0) {
					FADepreDetail depreDetail = depreList.get(0);
					depredAmountField.setAmount(depreDetail.getDepredAmount());
				} else {
					depredAmountField.setAmount(alterAsset.getDepredAmount());
				}
			}
		}
	}

	/**
	 * 保存变动单
	 */
	private void save() {
		// Checks run in order (asset present, after amount entered, amounts differ, cause not
		// blank), and each failure shows one message and stops. The cause check runs after the
		// FAAlterForm is created, which only means an unused object on that path.
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		// Null here means the after field was never filled, since it is built and reset with null.
		if (depredAmountField1.getAmount() == null) {
			FOptionPanel.showMessageDialogMessage("请输入变动后的期初累计折旧！");
			return;
		}
		if (alterAsset.getDepredAmount() == depredAmountField1.getAmount()) {
			FOptionPanel
					.showMessageDialogMessage("不允许变动后累计折旧与变动前累计折旧相同！");
			return;
		}
		FAAlterForm form = new FAAlterForm();
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(6);
		form.setAsset(alterAsset);
		// Both amounts are stored as the fields' display text, not as numbers. initData later
		// shows them again with setText.
		form.setInitValue(depredAmountField.getText());
		form.setCurrentValue(depredAmountField1.getText());
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// A single log entry records the change under the attribute name "DepredAmount". It
		// carries the same before and after strings and the same business date as the form.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("DepredAmount");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);
		// The service reports back through a map. "result" equal to "success" means the save
		// succeeded, and "SaveData" then holds the saved form. On failure, "message" and
		// optionally "detail" describe the error.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form,
				logList, null, null);
		if ("success".equals(result.get("result"))) {
			FOptionPanel
					.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			// 如果配置了保存单据后自动制证，则调用自动制证的方法
			if (config.getFaMakeDocAfterBiz()) {
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}
			// Closes this dialog and opens a new one on the saved form with a null asset. The
			// constructor refetches the form by id, so the new dialog opens read-only with print
			// and preview.
			cancel();
			new FAAlterAccDepreDialog(getOwner(), null, saveData);
		} else {
			// When "detail" holds an exception, the error dialog shows it with the message.
			// Otherwise the message is passed to showMessageDialogKey, which takes it as a key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Adds nothing. Save, print and preview are reached only through the toolbar built in
	 * initTopPanel.
	 */
	@Override
	protected void initButtonPanel() {
	}

	/**
	 * Adds nothing; this dialog has no tip area of its own.
	 */
	@Override
	protected void initTipPanel() {
	}
}
