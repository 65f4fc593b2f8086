/*
 * Lets a user create a fixed-asset change form that switches one asset's depreciation method, or
 * view and print a saved form. A non-null form puts the dialog in read-only view mode with print
 * and preview buttons. A null form opens an entry form with a save button. The constructor
 * re-reads the form and asset by id, then builds the UI with initUI and fills it with initData.
 * Typing an asset code and leaving the field runs findAssetByCode, which sets alterAsset and calls
 * initData again. save checks the inputs and sends the form plus its change logs to the service,
 * then reopens the saved form in view mode.
 */
package org.britenor.client.fa.alter.depremethod;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import org.britenor.client.common.swing.components.combobox.DepreMethodComboBox;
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
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;

/**
 * 用途：固定资产变化
 * 功能：折旧方法变化
 */
public class FAAlterDepremethodDialog extends AbstractFormDialog{
	
	private static final long serialVersionUID = -7090094142332970777L;
	
	/**
	 * The asset whose method is being changed. It is set by the constructor's reload or by
	 * findAssetByCode, and set back to null when a lookup fails. save refuses to run while it is
	 * null.
	 */
	private Asset alterAsset;//变动的资产

	// 变动单据
	private FStringField formCodeTextField;
	/**
	 * The only asset field the user can edit. Its focus listener looks the asset up, so leaving
	 * this field is what loads an asset.
	 */
	private FStringField assetCodeTextField;
	private FStringField placeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField categoryTextField;
	private FStringField begUseDateTextField;
	private FStringField userTextField;
	private FStringField createDateTextFiled;
	/**
	 * The three workload fields are checked, saved as logs and shown again only when the chosen
	 * method has id 3.
	 */
	private FNumberField workloadTotalTextField;
	private FNumberField workloadDepredTextField;
	private FStringField workloadUnitTextField;
	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;
	private DepreMethodComboBox depreMethodComboBox;
	/**
	 * Shows the asset's method before the change; the combo box below holds the method after the
	 * change.
	 */
	private FStringField depreMethodTextField;

	/**
	 * Chooses the mode: non-null means view mode. It is set only in the constructor, so the mode
	 * never changes for the life of the dialog.
	 */
	private FAAlterForm alterForm;
	
	/**
	 * Kept as a field so the combo box listener can change its height after layout.
	 */
	private JPanel assetPanel;
	
	/**
	 * Both arguments may be null; passing both as null opens a blank entry form. Each non-null
	 * argument is fetched again by id, so the dialog shows what is stored now rather than the
	 * caller's copy.
	 */
	public FAAlterDepremethodDialog(Window owner, Asset alterAsset, FAAlterForm alterForm) {
		super(owner);
		
		if (alterForm != null) {
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				// The return after cancel skips initUI and initData, so no UI is built for a form
				// or asset that no longer exists.
				super.cancel();
				return;
			}
		}
		if (alterAsset != null) {
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				super.cancel();
				return;
			}
		}

		// 设置大小，初始化
		this.setTitle("固定资产变动单-折旧方法变动");
		this.setSize(720, 540);

		// initData writes into fields created while the UI is built, so it has to run after
		// initUI.
		initUI(false);
		initData();
	}

	/**
	 * The toolbar depends on the mode. An entry form gets only Save. A saved form gets Print and
	 * Print Preview, and it has no Save, so it cannot be saved twice.
	 */
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if (this.alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton(
					"common.button.save", "save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		}
		else {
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
	 * Asks FAPrintUtils for a page URL with the flag true and opens it in a browser print dialog.
	 * A null URL means there is nothing to show, so the method returns quietly. Any exception is
	 * shown to the user in a message box.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null) {
				return;
			}
			
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Same as print except for the false flag passed to FAPrintUtils; it has the same null-URL and
	 * exception handling.
	 */
	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null) {
				return;
			}
			
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Builds the form from top to bottom: the title rows, a head row with the form number and
	 * date, the asset grid, the cause box, and a foot row with the operator and time.
	 */
	@Override
	protected void initCenterPanel() {
		// 单据主面板
		centerPanel = new JPanel(new BorderLayout());

		// 头，标题
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(700, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new java.awt.Font("微软雅黑", 0, 15));
		JLabel subTitleLabel = new JLabel("——折旧方法变动——");
		subTitleLabel.setFont(new java.awt.Font("微软雅黑", 0, 12));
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

		// 整个单据表单面板
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel, BorderLayout.CENTER);

		// 表单头部面板，放置编号和日期
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 6, 0, 6), BorderFactory
				.createMatteBorder(0, 0, 2, 0, Color.black)));//设置ltrb
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		// 流水单号
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);

		// 日期
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The date picked here becomes the alter date of the form and of every log that save
		// writes.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		// 中部
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		// 表格，包含基本信息、折旧方法、变动原因
		assetPanel = new JPanel(new GridLayout(1,2));
		assetPanel.setPreferredSize(new Dimension(700, 96));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);
		Dimension assetInputSize = new Dimension(215, 20);

		// 拼列
		// 资产编号
		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// The lookup runs on focus loss rather than on each keystroke, so a partly typed code is
		// never queried.
		assetCodeTextField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}
			public void focusGained(FocusEvent e) {
			}
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);
		
		// 固定资产名称
		assetRightPanel.add(new JLabel("固定资产名称："), ParagraphLayout.NEW_PARAGRAPH);
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(nameTextField);

		// 规格型号
		assetLeftPanel.add(new JLabel("规格型号："), ParagraphLayout.NEW_PARAGRAPH);
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(specTextField);
		
		// 资产类别
		assetRightPanel.add(new JLabel("资产类别："),ParagraphLayout.NEW_PARAGRAPH);
		categoryTextField = new FStringField(50);
		categoryTextField.setEditable(false);
		categoryTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(categoryTextField);

		// 开始使用日期
		assetLeftPanel.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);
		
		// 存放地点
		assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);

		// 变动前折旧方法
		assetLeftPanel.add(new JLabel("变动前折旧方法："), ParagraphLayout.NEW_PARAGRAPH);
		depreMethodTextField = new FStringField(100);
		depreMethodTextField.setEditable(false);
		depreMethodTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(depreMethodTextField);
		
		// 变动后折旧方法
		assetRightPanel.add(new JLabel("变动后折旧方法："), ParagraphLayout.NEW_PARAGRAPH);
		depreMethodComboBox = new DepreMethodComboBox();
		// Changing only the preferred size does not move anything on screen; revalidate makes the
		// layout run again. Example: selecting id 3 sets 700x146, and any other selection sets
		// 700x96.
		depreMethodComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// 方法 3 需要额外填写工作量，面板加高
				if (depreMethodComboBox.getSelectedDepreMethod().getId() == 3) {
					assetPanel.setPreferredSize(new Dimension(700,146));
					assetPanel.revalidate();
				}else {
					assetPanel.setPreferredSize(new Dimension(700,96));
					assetPanel.revalidate();
				}
			}
		});
		// Disabled until an asset is loaded; initData enables it in entry mode only once
		// alterAsset is non-null.
		depreMethodComboBox.setEnabled(false);
		depreMethodComboBox.setPreferredSize(assetInputSize);
		assetRightPanel.add(depreMethodComboBox);
		
		// 工作量1，工作总量
		assetLeftPanel.add(new JLabel("工作总量："), ParagraphLayout.NEW_PARAGRAPH);
		workloadTotalTextField = new FNumberField(18, 3);
		workloadTotalTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(workloadTotalTextField);

		// 工作量2， 期初已计提工作量
		assetRightPanel.add(new JLabel("期初已计提工作量："),ParagraphLayout.NEW_PARAGRAPH);
		workloadDepredTextField = new FNumberField(18, 3);
		workloadDepredTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(workloadDepredTextField);
		
		// 工作量3：工作量单位
		assetLeftPanel.add(new JLabel("工作量单位："), ParagraphLayout.NEW_PARAGRAPH);
		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(workloadUnitTextField);
		
		// 变动原因
		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);

		// 底部保存用户名和操作时间
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 6, 0, 6), BorderFactory
				.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);

		// 操作员
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Defaults to the logged-in staff member; in view mode initData replaces it with the
		// form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);

		// 操作时间
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0,
				0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		// Left empty in entry mode and filled only from a saved form's create time.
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
	 * Left empty: actions live in the toolbar, so this dialog uses no tip panel and no bottom
	 * button panel.
	 */
	@Override
	protected void initTipPanel() {
	}

	@Override
	protected void initButtonPanel() {
	}	
	
	/**
	 * Returns at once on blank text, which leaves the current alterAsset as it is. Otherwise it
	 * queries assets of the current account by number. Example: " 0012 " is trimmed to "0012",
	 * which becomes 12 and matches assetNo=12.
	 */
	private void findAssetByCode() {
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// Integer.valueOf keeps the query numeric. Text that is not a number throws here, and
			// the catch below clears the asset as for a code with no match.
			String hql = "from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo="
					+ Integer.valueOf(assetCodeTextField.getText().trim());
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// Only an exact single match is accepted. Zero matches and several matches both warn
			// the user and clear the asset.
			if (assetList.size() == 1) {
				this.alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产！");
				this.alterAsset = null;
			}
			// initData runs on both paths, so the shown fields always match the new alterAsset,
			// including being cleared.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产！");
			this.alterAsset = null;
			initData();
		}
	}

	/**
	 * Fills the UI in one of two ways. In view mode it reads everything from alterForm and locks
	 * the inputs. In entry mode it shows alterAsset's details, or blanks them when no asset is
	 * loaded.
	 */
	protected void initData() {
		if (this.alterForm != null) {
			// Every input is locked, so the focus-loss lookup and the combo box cannot change a
			// saved form.
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			depreMethodComboBox.setEnabled(false);
			causeTextArea.setEditable(false);
			workloadTotalTextField.setEditable(false);
			workloadDepredTextField.setEditable(false);
			workloadUnitTextField.setEditable(false);
			
			// In view mode the asset details come from the saved form's asset, not from
			// alterAsset.
			assetCodeTextField.setText(FormatUtil.formatAssetNo(this.alterForm.getAsset().getAssetNo()));
			placeTextField.setText(this.alterForm.getAsset().getPlace());
			nameTextField.setText(this.alterForm.getAsset().getName());
			specTextField.setText(this.alterForm.getAsset().getSpec());
			categoryTextField.setText(this.alterForm.getAsset().getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", this.alterForm.getAsset().getBegUseDate()));
			
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(this.alterForm.getFormNo()));
			bizDateChooser.setDate(this.alterForm.getAlterDate());
			userTextField.setText(this.alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", this.alterForm.getCreateTime()));
			causeTextArea.setText(this.alterForm.getAlterCause());
			// initValue holds the old method id as text, as written by save; it is parsed back and
			// looked up to get the method name.
			depreMethodTextField.setText(FMContext.fmService.findDepreMethodById(Integer.valueOf(this.alterForm.getInitValue())).getName());
			
			// Selects the first combo box item whose id matches the stored currentValue. If no
			// item matches, the selection is left as it was.
			for (int i = 0; i < depreMethodComboBox.getItemCount(); i++) {
				DepreMethod item = (DepreMethod) depreMethodComboBox.getItemAt(i);
	        	if (item.getId() == Integer.valueOf(this.alterForm.getCurrentValue()).intValue()) {
	        		depreMethodComboBox.setSelectedIndex(i);
	        		break;
	        	}
	        }
			
			// The workload values are not stored on the form itself. They are read back from the
			// logs save wrote under the names WorkloadTotal, WorkloadDepred and WorkloadUnit. The
			// two numbers are parsed as doubles and then formatted for display.
			if (depreMethodComboBox.getSelectedDepreMethod().getId() == 3) {
				String hql = "from org.britenor.fa.domain.FAAlterLog as log"
						+ " where log.alterFormId=" + this.alterForm.getId();
				List<FAAlterLog> logList = FMContext.fmService.queryFAAlterLogByHQL(hql);
				for (FAAlterLog log : logList) {
					if ("WorkloadTotal".equals(log.getAttributeName())) {
						workloadTotalTextField.setText(FormatUtil.formatFAWorkload(Double.valueOf(log.getCurrentValue())));
					}else if ("WorkloadDepred".equals(log.getAttributeName())) {
						workloadDepredTextField.setText(FormatUtil.formatFAWorkload(Double.valueOf(log.getCurrentValue())));
					}else if ("WorkloadUnit".equals(log.getAttributeName())) {
						workloadUnitTextField.setText(log.getCurrentValue());
					}
				}
			}
		}
		else {
			// With no asset, the detail fields are blanked and the combo box is disabled. The code
			// field keeps whatever the user typed.
			if (this.alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");
				depreMethodTextField.setText("");
				depreMethodComboBox.setEnabled(false);
			}
			else {
				// Rewrites the code field in the standard asset-number format, so what the user
				// typed is replaced by the stored number.
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(this.alterAsset.getPlace());
				nameTextField.setText(this.alterAsset.getName());
				specTextField.setText(this.alterAsset.getSpec());
				categoryTextField.setText(this.alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", this.alterAsset.getBegUseDate()));
				depreMethodTextField.setText(this.alterAsset.getDepreMethod().getName());
				depreMethodComboBox.setEnabled(true);
			}
		}
	}
	
	/**
	 * The checks run in this order: an asset is loaded, a new method is chosen, the new method
	 * differs from the current one, the workload fields are filled for id 3, and the cause is
	 * given. The first check that fails shows its message and stops. Nothing is sent until all of
	 * them pass.
	 */
	private void save() {
		if (this.alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if (depreMethodComboBox.getSelectedDepreMethod() == null) {
			FOptionPanel.showMessageDialogMessage("请指定变动后的折旧方法！");
			return;
		}
		// Compares method ids. Example: an asset on id 2 with id 2 selected is rejected.
		if (depreMethodComboBox.getSelectedDepreMethod().getId()== this.alterAsset.getDepreMethod().getId()) {
			FOptionPanel.showMessageDialogMessage("变动后折旧方法与变动前折旧方法不允许相同！");
			return;
		}
		
		// The workload checks use the raw text length without trimming, so only an empty field
		// fails here.
		if (depreMethodComboBox.getSelectedDepreMethod().getId() == 3) {
			if (workloadTotalTextField.getText().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入工作总量！");
				return;
			}
			if (workloadDepredTextField.getText().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入期初已计提工作量！");
				return;
			}
			if (workloadUnitTextField.getText().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入工作量单位！");
				return;
			}
		}
		
		// The form object is created before the cause check; if that check fails, the object is
		// simply dropped.
		FAAlterForm form = new FAAlterForm();
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(5);
		form.setAsset(this.alterAsset);
		// Both values are method ids stored as text. Example: a change from id 1 to id 3 stores
		// "1" and "3", which initData parses back in view mode.
		form.setInitValue(String.valueOf(this.alterAsset.getDepreMethod().getId()));
		form.setCurrentValue(String.valueOf(depreMethodComboBox.getSelectedDepreMethod().getId()));
		
		// A DepreMethod log is always written. Three more logs are added for id 3; each takes its
		// old value from the asset and its new value from the field text as typed.
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("DepreMethod");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);
		if (depreMethodComboBox.getSelectedDepreMethod().getId() == 3) {
			FAAlterLog log2 = new FAAlterLog();
			log2.setAlterDate(bizDateChooser.getDate());
			log2.setAttributeName("WorkloadTotal");
			log2.setInitValue(String.valueOf(this.alterAsset.getWorkloadTotal()));
			log2.setCurrentValue(workloadTotalTextField.getText());
			logList.add(log2);
			
			FAAlterLog log3 = new FAAlterLog();
			log3.setAlterDate(bizDateChooser.getDate());
			log3.setAttributeName("WorkloadDepred");
			log3.setInitValue(String.valueOf(this.alterAsset.getWorkLoadDepred()));
			log3.setCurrentValue(workloadDepredTextField.getText());
			logList.add(log3);
			
			FAAlterLog log4 = new FAAlterLog();
			log4.setAlterDate(bizDateChooser.getDate());
			log4.setAttributeName("WorkloadUnit");
			log4.setInitValue(this.alterAsset.getWorkloadUnit());
			log4.setCurrentValue(workloadUnitTextField.getText());
			logList.add(log4);
		}
		// The returned map is read under these keys: "result" for success, "SaveData" for the
		// stored form, and "message" and "detail" on failure.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form, logList, null, null);
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			// On success this dialog closes and a new one opens on the saved form. Its constructor
			// fetches the form again by id and opens it in view mode.
			super.cancel();
			new FAAlterDepremethodDialog(getOwner(), null, saveData);
		}
		else {
			// A failure that carries an exception under "detail" opens an error pane with it.
			// Otherwise "message" is passed on as a message key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			}
			else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
