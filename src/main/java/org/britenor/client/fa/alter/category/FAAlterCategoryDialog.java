/*
 * Records a change of one fixed asset's category as an alteration form, or shows an already saved
 * form read-only. The constructor reloads the given form and asset by id, and closes the dialog if
 * either no longer exists. When no form is given, the user picks an asset by number and a target
 * category, then saves. When a form is given, the fields are locked and the toolbar offers print
 * and preview instead of save. A successful save closes this dialog and reopens it on the stored
 * form, so the user lands in the read-only view.
 */
package org.britenor.client.fa.alter.category;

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
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.facategory.FACategorySelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FACategory;

/**
 * 固定资产-资产类别变动单窗口
 *
 */
public class FAAlterCategoryDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -7090094142332970777L;
	// 变动的固定资产
	private Asset alterAsset;
	// 变动单编码
	private FStringField formCodeTextField;
	// 固定资产编码
	private FStringField assetCodeTextField;
	// 存放地点
	private FStringField placeTextField;
	// 固定资产名称
	private FStringField nameTextField;
	// 规格型号
	private FStringField specTextField;
	// 资产类别
	private FStringField categoryTextField;
	// 开始使用日期
	private FStringField begUseDateTextField;
	// 操作员
	private FStringField userTextField;
	// 操作时间
	private FStringField createDateTextFiled;
	// 变动原因
	private FStringTextArea causeTextArea;
	// 日期
	private JDateChooser bizDateChooser;
	// 变动前资产类别
	private FStringField faCategorySelectField;
	// 变动后资产类别
	private FSelectField<FACategory> faCategorySelectField1;
	// 固定资产变动单
	private FAAlterForm alterForm;

	/**
	 * 构造方法
	 *
	 * @param owner
	 * @param alterAsset
	 * @param alterForm
	 */
	public FAAlterCategoryDialog(Window owner, Asset alterAsset,
								 FAAlterForm alterForm) {
		super(owner);

		// 判断alterForm是否被删除
		if (alterForm != null) {
			// The passed form may be stale, so it is re-read by id. A null result means the form
			// was deleted since the caller loaded it.
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm
					.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				// Returning here skips building the UI and loading data, so the closed dialog is
				// never filled in. A deleted form also skips the asset check below.
				cancel();
				return;
			}
		}

		// 判断alterAsset是否被删除
		if (alterAsset != null) {
			// The asset is re-read for the same reason, so new forms start from its stored
			// category rather than a cached one.
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset
					.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}

		this.setTitle("固定资产变动单-资产类别变动");
		this.setSize(720, 540);
		// initData writes into the fields that initCenterPanel assigns, so it has to run after the
		// UI is built.
		this.initUI(false);
		this.initData();
	}

	@Override
	protected void initTopPanel() {
		this.topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// A new form gets only a save button. A stored form gets only print and preview, so it
		// cannot be saved twice from here.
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
		this.topPanel.add(toolbar);
	}

	// 打印
	private void print() {
		try {
			// Print and preview share the same call and differ only in the boolean passed. A null
			// URL means there is nothing to show, and the method returns without a message.
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			// Any failure in building the print page or opening the browser dialog is shown to the
			// user as the exception itself.
			JOptionPane.showMessageDialog(this, e);
		}
	}

	// 打印预览
	private void preview() {
		try {
			// Same as print, with false as the flag, so the preview opens in the same kind of
			// browser dialog.
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	@Override
	protected void initCenterPanel() {
		this.centerPanel = new JPanel(new BorderLayout());

		// 标题面板
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(720, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——资产类别变动——");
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

		// 表单面板
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		this.centerPanel.add(formPanel, BorderLayout.CENTER);

		// ---------------- 表头 -------------------//
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel
				.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 6, 0, 6),
						BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);

		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The date chooser comes from the shared fixed-asset helper; save copies its date into
		// both the form and the log entry.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);

		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		// ----------------- 内容 ---------------------//
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 96));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);

		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);

		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);

		Dimension assetInputSize = new Dimension(229, 20);

		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// Leaving the asset number field runs the lookup, which refills or clears the read-only
		// asset fields. No separate search button is needed.
		assetCodeTextField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}

			public void focusGained(FocusEvent e) {
			}
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);

		assetRightPanel.add(new JLabel("固定资产名称："),
				ParagraphLayout.NEW_PARAGRAPH);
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

		assetLeftPanel.add(new JLabel("开始使用日期："),
				ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);

		assetRightPanel.add(new JLabel("存放地点："),
				ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);

		assetLeftPanel.add(new JLabel("变动前资产类别："),
				ParagraphLayout.NEW_PARAGRAPH);
		faCategorySelectField = new FStringField(100);
		faCategorySelectField.setEditable(false);
		faCategorySelectField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(faCategorySelectField);

		assetRightPanel.add(new JLabel("变动后资产类别："),
				ParagraphLayout.NEW_PARAGRAPH);
		faCategorySelectField1 = new FSelectField<FACategory>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The chooser dialog is used synchronously: once the constructor returns,
						// getSelectNode holds the user's choice. If nothing is selected, the
						// previous target category and its text stay as they were.
						FACategorySelectDialog selectDialog = new FACategorySelectDialog(
								FAAlterCategoryDialog.this, "资产类别", true, false,
								false);
						if (selectDialog.getSelectNode() != null) {
							FACategory category = (FACategory) selectDialog
									.getSelectNode().getUserObject();
							faCategorySelectField1.setData(category);
							faCategorySelectField1.setText(category.getName());
						}
					}
				});
		faCategorySelectField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(faCategorySelectField1);

		// The cause is required by save, which checks it after trimming.
		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);

		// -------------------- 表尾 ----------------------//

		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel
				.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 6, 0, 6),
						BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);

		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Shows the current staff member for a new form; in view mode, initData overwrites this
		// with the form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);

		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0,
				0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		// Left empty for a new form and filled only in view mode from the stored creation time.
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);

		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}

	// 根据编号查找固定资产
	private void findAssetByCode() {
		// A blank number does nothing: the previously found asset and its displayed fields are
		// kept.
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// The number is parsed with Integer.valueOf, so leading zeros are dropped (e.g. "007"
			// queries assetNo=7). A non-numeric entry throws NumberFormatException, which the
			// catch below handles like a code with no match.
			String hql = new StringBuilder(
					"from org.britenor.fa.domain.Asset where accountId=")
					.append(FMContext.account.getId()).append(" and assetNo=")
					.append(Integer.valueOf(assetCodeTextField.getText().trim()))
					.toString();
			// Only an exact single match is accepted. Zero or several rows count as not found and
			// clear alterAsset, so save will then refuse to run.
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			// Refreshes the display: a found asset also rewrites the number field in its formatted
			// form. After a miss, the typed text stays in place so the user can correct it.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			// A bad number or a failed query ends the same way as no match: the asset is cleared
			// and the fields are blanked.
			initData();
		}
	}

	@Override
	protected void initData() {
		// View mode locks every input, then fills all fields from the stored form's own asset, not
		// from alterAsset.
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			faCategorySelectField.setEditable(false);
			faCategorySelectField1.setEnabled(false);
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
			// The before and after categories are stored as id strings by save, so they are parsed
			// back and looked up by id. For example, initValue "12" becomes 12L, and the display
			// shows that category's current name.
			faCategorySelectField.setText(FMContext.fmService
					.findFACategoryById(Long.valueOf(alterForm.getInitValue()))
					.getName());
			faCategorySelectField1.setText(FMContext.fmService
					.findFACategoryById(
							Long.valueOf(alterForm.getCurrentValue())).getName());
		} else if (alterAsset == null) {
			placeTextField.setText("");
			nameTextField.setText("");
			specTextField.setText("");
			categoryTextField.setText("");
			begUseDateTextField.setText("");
			faCategorySelectField.setText("");
		} else {
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset
					.getAssetNo()));
			placeTextField.setText(alterAsset.getPlace());
			nameTextField.setText(alterAsset.getName());
			specTextField.setText(alterAsset.getSpec());
			categoryTextField.setText(alterAsset.getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
					alterAsset.getBegUseDate()));
			// For a new form, the category before the change is always the asset's current
			// category. save also reads it from the asset, not from this text.
			faCategorySelectField.setText(alterAsset.getCategory().getName());
		}

	}

	// 保存
	private void save() {
		// Checks run in order (asset, target category, different category, cause), and the first
		// failure shows its message and stops the save.
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if (faCategorySelectField1.getData() == null) {
			FOptionPanel.showMessageDialogMessage("请输入变动后类别！");
			return;
		}
		// Rejects picking the category the asset already has, since that change would record
		// nothing.
		if (alterAsset.getCategory().getId() == faCategorySelectField1.getData()
				.getId()) {
			FOptionPanel.showMessageDialogMessage("不允许变动后类别与变动前类别相同！");
			return;
		}
		FAAlterForm form = new FAAlterForm();
		// Whitespace-only causes are rejected, but a valid cause is stored as typed, including any
		// leading or trailing spaces.
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		} else {
			form.setAlterCause(causeTextArea.getText());
		}
		form.setAlterDate(bizDateChooser.getDate());
		// 资产类别变动
		form.setAlterType(10);
		form.setAsset(alterAsset);
		// Both values are category ids written as strings. For example, moving from category 3 to
		// 7 gives initValue "3" and currentValue "7", which initData later parses back.
		form.setInitValue(String.valueOf(alterAsset.getCategory().getId()));
		form.setCurrentValue(String.valueOf(faCategorySelectField1.getData()
				.getId()));

		// Exactly one log entry is written, under the attribute name "Category". It carries the
		// same date and the same before and after ids as the form.
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("Category");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);

		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form,
				logList, null, null);
		// The service reports through a map. On "success", "SaveData" holds the stored form;
		// otherwise "message" describes the failure, and "detail" may carry an exception.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			// This dialog closes before the new one opens. The new dialog gets a null asset and
			// the saved form, so its constructor reloads the form by id and opens in view mode.
			this.cancel();
			new FAAlterCategoryDialog(this.getOwner(), null, saveData);
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception attached, the error pane shows it next to the message. Without
			// one, the message is shown through the message-key dialog.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Left empty: this dialog puts all of its actions on the toolbar built in initTopPanel.
	 */
	@Override
	protected void initButtonPanel() {
	}

	/**
	 * Left empty: no tip panel is needed here.
	 */
	@Override
	protected void initTipPanel() {

	}

}
