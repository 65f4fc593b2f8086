/*
 * Dialog for a fixed-asset alteration form that changes an asset's number of usable periods.
 * Opened with no form, it is an entry form: the asset comes from the constructor or is looked up
 * when the asset-code field loses focus, and save sends an FAAlterForm of type 7 plus one
 * FAAlterLog to fmService. Opened with an existing form, it reloads that form, locks every input
 * and offers print and preview instead of save. The constructor loads alterForm and alterAsset
 * before building the UI, because initTopPanel and initData branch on whether alterForm is set.
 * After a successful save the dialog closes and reopens itself on the saved form.
 */
package org.britenor.client.fa.alter.useperiods;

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
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;

public class FAAlterUsePeriodsDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -7090094142332970777L;
	// 变动准备资产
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
	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;
	/**
	 * Before-change count. It is never editable and only mirrors the asset's stored usefulPeriods,
	 * or the form's initValue in view mode.
	 */
	private FNumberField usefulPeriodsTextField;
	/**
	 * After-change count. Besides the cause and the date, it is the only value the user enters.
	 * save requires it to be non-empty and different from the asset's current count.
	 */
	private FNumberField usefulPeriodsTextField1;

	// 打开已有对话框时的变动单据
	private FAAlterForm alterForm;

	/**
	 * Both arguments are reloaded by id so the dialog works on current database state. If either
	 * has been deleted, a message is shown, the dialog is cancelled and the constructor returns
	 * before any UI exists. Passing (owner, null, savedForm) opens view mode with no separate
	 * asset, which is how save reopens the dialog.
	 */
	public FAAlterUsePeriodsDialog(Window owner, Asset alterAsset,
			FAAlterForm alterForm) {
		super(owner);
		// 如果变动单据不为空，表示打开的是已有对话框，从数据库获取最新数据
		if (alterForm != null) {
			this.alterForm = FMContext.fmService
					.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				this.cancel();
				return;
			}
		}
		if (alterAsset != null) {
			// 在保存之前这里一直都是原值
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset
					.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				this.cancel();
				return;
			}
		}
		this.setTitle("固定资产变动单-可使用期间数变动");
		this.setSize(720, 540);
		// The UI is built only after both reloads succeed, so the toolbar and field filling see
		// the final alterForm.
		this.initUI(false);
		initData();
	}

	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// A new form gets only a save button. An existing form gets only print and preview, so a
		// stored form cannot be saved again from this dialog.
		if (alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton(
					"common.button.save", "save");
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
	
	/**
	 * Passes true to FAPrintUtils, where preview passes false. A null URL means there is nothing
	 * to show, and any exception is displayed in a message box instead of propagating to the Swing
	 * event thread.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if(url == null) return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if(url == null) return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Empty on purpose: save, print and preview are placed only on the toolbar built in
	 * initTopPanel.
	 */
	@Override
	protected void initButtonPanel() {

	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());

		// Two-row white title band: the form title above the alteration-kind subtitle.
		final JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(720, 44));
		final JLabel label1 = new JLabel("固定资产变动单");
		label1.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		final JLabel label2 = new JLabel("——可使用期间数变动——");
		label2.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel1.setBackground(Color.WHITE);
		panel1.add(label1);
		titlePanel.add(panel1);
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel2.setBackground(Color.WHITE);
		panel2.add(label2);
		titlePanel.add(panel1);

		titlePanel.add(panel2);

		centerPanel.add(titlePanel, BorderLayout.NORTH);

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

		// The chosen date becomes the alterDate of both the form and its log entry in save.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);

		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		final JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		final JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 96));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);
		final Dimension assetInputSize = new Dimension(203, 20);
		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// The lookup runs when focus leaves the field, not on every keystroke, so the asset loads
		// once after the user finishes typing the code.
		assetCodeTextField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				findAssetByCode();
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

		assetLeftPanel.add(new JLabel("变动前可使用期间数："),
				ParagraphLayout.NEW_PARAGRAPH);
		// Always read-only, including for new forms, so the before value always comes from the
		// database and never from user input.
		usefulPeriodsTextField = new FNumberField(5, 0, 99999.0);
		usefulPeriodsTextField.setEditable(false);
		usefulPeriodsTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(usefulPeriodsTextField);

		assetRightPanel.add(new JLabel("变动后可使用期间数："),
				ParagraphLayout.NEW_PARAGRAPH);
		usefulPeriodsTextField1 = new FNumberField(5, 0, 99999.0);
		usefulPeriodsTextField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(usefulPeriodsTextField1);
		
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
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// A new form shows the logged-in staff member as operator. In view mode, initData
		// overwrites this with the form's creator.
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
		// Stays blank for a new form; only view mode fills it with the stored creation time.
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}

	@Override
	protected void initTipPanel() {

	}

	/**
	 * Blank input returns at once and leaves any previously found asset in place. Otherwise the
	 * asset is looked up by number within the current account. Exactly one match selects it. Zero
	 * matches, or more than one, clear alterAsset and show the not-found message. Every non-blank
	 * path ends in initData, so the fields match the result.
	 */
	private void findAssetByCode() {
		if (assetCodeTextField.getText().trim().length() == 0)
			return;
		try {
			// The asset number is parsed with Integer.valueOf, so text that is not numeric throws,
			// and the catch clears alterAsset as for a code with no match.
			String hql = "from org.britenor.fa.domain.Asset where accountId="
					+ FMContext.account.getId() + " and assetNo="
					+ Integer.valueOf(assetCodeTextField.getText().trim());
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// Only a single match is accepted. For example, two assets sharing the same number in
			// one account are treated the same as no match.
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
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
		// View mode locks every input. The before and after counts come from the form's stored
		// initValue and currentValue, not from the asset's current usefulPeriods, so they show
		// what was recorded at save time.
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			usefulPeriodsTextField.setEditable(false);
			usefulPeriodsTextField1.setEditable(false);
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
			usefulPeriodsTextField.setText(alterForm.getInitValue());
			usefulPeriodsTextField1.setText(alterForm.getCurrentValue());
		} else {
			// With no asset, only the asset detail fields are cleared. The code field and the
			// after-change count keep whatever the user typed.
			if (alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");
				usefulPeriodsTextField.setText("");
			} else {
				// Replaces the typed code with the asset number as formatted by FormatUtil.
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset
						.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
						alterAsset.getBegUseDate()));
				usefulPeriodsTextField.setText(String.valueOf(alterAsset.getUsefulPeriods()));
			}
		}
	}

	/**
	 * Checks run in this order: asset selected, after-change count present, count changed, cause
	 * non-blank. The first failure shows a message and returns without calling the service.
	 * Example: an asset with 60 periods and 60 entered is rejected, while 72 entered builds a form
	 * with initValue "60" and currentValue "72".
	 */
	private void save() {
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if(usefulPeriodsTextField1.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动后可使用期间数！");
			return;
		}
		// The comparison is made on ints, so any fraction in the entered number is dropped by
		// intValue before comparing.
		if(alterAsset.getUsefulPeriods() == usefulPeriodsTextField1.getNumber().intValue()) {
			FOptionPanel.showMessageDialogMessage("变动后可使用期间数与变动前可使用期间数不允许相同！");
			return;
		}
		
		FAAlterForm form = new FAAlterForm();

		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		// 7：可使用期间数变动
		form.setAlterType(7);
		form.setAsset(alterAsset);
		form.setInitValue(String.valueOf(alterAsset.getUsefulPeriods()));
		// The count is stored as a string, which is the same representation initData later writes
		// back into the number fields.
		form.setCurrentValue(String.valueOf(usefulPeriodsTextField1.getNumber().intValue()));

		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		FAAlterLog log = new FAAlterLog();
		// The form and its log entry share the same chosen date.
		log.setAlterDate(bizDateChooser.getDate());
		// Exactly one log entry is sent. It names the UsefulPeriods attribute and copies the
		// form's before and after strings.
		log.setAttributeName("UsefulPeriods");

		log.setInitValue(form.getInitValue()); // 在alterAsset没改变之前它的属性都是原值
		log.setCurrentValue(form.getCurrentValue()); // 数据还没保存，现值为要设置的现值

		logList.add(log);

		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(
				form, logList, null, null);

		// On success, this dialog closes and a new one opens on the returned SaveData. That new
		// dialog reloads the form by id, so it shows the form number and creation time that the
		// form built here never set.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			this.cancel();
			new FAAlterUsePeriodsDialog(this.getOwner(), null, saveData);
		} else {
			// On failure, a detail exception is shown with the message in an error pane. Without
			// one, the message is passed to showMessageDialogKey, which treats it as a message
			// key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null)
				FErrorPane.showErrorDialog(this, message,
						ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}
}
