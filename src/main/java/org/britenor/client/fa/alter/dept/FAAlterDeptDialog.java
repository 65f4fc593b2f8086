/*
 * Shows a fixed-asset change form that moves an asset's department and depreciation allocation,
 * and optionally its storage place, in one of two modes chosen by whether a saved form is passed
 * in. With no form it is an entry screen: the user types an asset number, findAssetByCode looks
 * the asset up, and initData fills the read-only asset fields and the before-change allocation
 * table. The user then edits the after-change table, and save validates it and hands the form, two
 * change logs and the new allocation rows to the service. With a saved form the editable inputs
 * are locked, the toolbar offers print and preview, and initData reloads the before and after
 * allocations through the keys stored on the form. After a successful save the entry dialog closes
 * and reopens itself in view mode on the saved form.
 */
package org.britenor.client.fa.alter.dept;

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
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.set.init.base.AssetDeptCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptProjectItemCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellRender;
import org.britenor.client.fa.set.init.base.AssetDeptSubjectCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;

/**
 * 固定资产部门分配及折旧变动|固定资产变动记录单据
 */
public class FAAlterDeptDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -7090094142332970777L;

	private FStringField formCodeTextField;// 单据编号
	private FStringField assetCodeTextField;// 资产编号
	private FStringField placeTextField;// 位置
	private FStringField nameTextField;// 名称
	private FStringField specTextField;// 型号
	private FStringField categoryTextField;// 类别
	private FStringField begUseDateTextField;// 开始使用日期
	private FStringField placeTextField0;// 变动前存放地点
	private FStringField placeTextField1;// 变动后存放地点
	private FStringField userTextField;// 操作员

	private FStringField createDateTextFiled;// 操作时间

	private FStringTextArea causeTextArea;

	private JDateChooser bizDateChooser;

	/**
	 * Before-change table, which is read only, and after-change table, which is editable in entry
	 * mode; each is backed by its own model below.
	 */
	private FTable<DeptAllocate> deptTable;
	private FTable<DeptAllocate> deptTable1;

	private AssetDeptTableModel deptTableModel; // 变动前的使用部门
	private AssetDeptTableModel deptTableModel1; // 变动后的使用部门

	/**
	 * Set by the constructor or by findAssetByCode; save refuses to run while it is null.
	 */
	private Asset alterAsset; // 作为变动的对象
	/**
	 * Non-null means view mode; it is assigned only in the constructor, so a dialog never switches
	 * mode.
	 */
	private FAAlterForm	alterForm;					// 固定资产变动单

	/**
	 * Both arguments are reloaded by id from the service so the dialog works on current data; if
	 * either has been deleted, a message is shown, the dialog is cancelled and construction stops
	 * before any UI is built.
	 */
	public FAAlterDeptDialog(Window owner, Asset alterAsset, FAAlterForm alterForm) {
		super(owner);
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
		this.setTitle("固定资产变动单-部门及折旧分配变动");
		this.setSize(720, 670);
		// alterForm is already assigned here, which matters because initTopPanel, initCenterPanel
		// and initData read it to pick entry or view mode; initData must follow the UI build
		// because it writes into the fields created there.
		initUI(false);
		initData();
	}

	/**
	 * Entry mode (no form) gets only a save button; view mode gets print and preview, so a saved
	 * form cannot be saved again from this dialog.
	 */
	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if (alterForm == null) { // 页面为新增页面时显示保存按钮
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		} else { // 页面为查看页面时显示打印按钮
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
	 * 打印
	 */
	private void print() {
		// printFAAlterForm is called with true here and with false in preview; a null URL means
		// there is nothing to show and the method returns quietly, while any exception is reported
		// in a message dialog.
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null) {
				return;
			}
			// The dialog is constructed and its reference is not kept.
			@SuppressWarnings("unused")
			WebBrowserPrintDialog dialog = new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * 预览
	 */
	private void preview() {
		// Same flow as print, but passing false to the print utility.
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null) {
				return;
			}
			@SuppressWarnings("unused")
			WebBrowserPrintDialog dialog = new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	@Override
	protected void initCenterPanel() {
		// Builds the whole form from top to bottom: title, a header with form number and business
		// date, asset fields, before and after allocation tables, before and after storage place,
		// change cause, and a footer with operator and time. Every component field later used by
		// initData and save is created here.
		centerPanel = new JPanel(new BorderLayout()); // 固定资产变动单中心区的panel容器

		JPanel titlePanel = new JPanel(new GridLayout(2, 1));// 固定资产变动单标题panel容器
		titlePanel.setPreferredSize(new Dimension(700, 44));

		JLabel titleLabel = new JLabel("固定资产变动单");// "固定资产变动单"标题
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));

		JLabel subTitleLabel = new JLabel("——部门及折旧分配变动——");// "固定资产变动单"子标题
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

		centerPanel.add(titlePanel, BorderLayout.NORTH);// 中心联区域北边添加标题，子标题panel

		// ---------------------------------------------
		JPanel formPanel = new JPanel(new BorderLayout()); // 单据主体
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel, BorderLayout.CENTER);

		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0)); //单据编号
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM); // 靠下对齐
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);

		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0)); //制单日期
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The date chooser comes preconfigured from PeriodUtils; in view mode initData overwrites
		// it with the form's alter date and disables it.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);

		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 70));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);

		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);

		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);

		Dimension assetInputSize = new Dimension(242, 20); // assetCodeTextField,nameTextField

		assetLeftPanel.add(new JLabel("固定资产编号："));
		// Among the asset fields only the number is editable; leaving it triggers the lookup, so
		// the other fields are filled from the service rather than typed.
		assetCodeTextField = new FStringField(50);
		assetCodeTextField.addFocusListener(new FocusListener() {
			// Fires on every focus loss, even when the text is unchanged; findAssetByCode returns
			// early on blank input.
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

//----------------------------------------
//		deptPanel,deptScrollPanel;部门及折旧分配信息
//----------------------------------------
		JPanel deptPanel = new JPanel(new BorderLayout());
		deptPanel.setPreferredSize(new Dimension(685, 120));
		deptPanel.setBorder(BorderFactory.createTitledBorder("变动前会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);

		// The before-change table is display only: it gets no editors, editing is turned off, and
		// its rows come from initData.
		deptTableModel = new AssetDeptTableModel(AssetDeptTableModel.columnNames, "");
		deptTable = new FTable<DeptAllocate>(deptTableModel);
		deptTable.setRowHeight(24);
		deptTable.setSortable(false);
		// Widths come from the model's column width array, so the loop relies on the table having
		// at least that many columns.
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable.getColumnModel().getColumn(i).setPreferredWidth(AssetDeptTableModel.columnPreferredWidth[i]);
		}
		deptTable.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());
		deptTable.setEditable(false);

		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel, BorderLayout.CENTER);
//---------------------------------------------------------------
		JPanel deptPanel1 = new JPanel(new BorderLayout());
		deptPanel1.setPreferredSize(new Dimension(685, 150));
		deptPanel1.setBorder(BorderFactory.createTitledBorder("变动后会计部门及折旧分配信息"));
		deptPanel1.setBackground(Color.WHITE);
		mainPanel.add(deptPanel1);
		// The add and delete toolbar exists only in entry mode, so in view mode the after-change
		// table cannot gain or lose rows.
		if (alterForm == null) {
			JToolBar deptToolbarPanel = new JToolBar();
			deptToolbarPanel.setPreferredSize(new Dimension(685, 24));
			deptToolbarPanel.setFloatable(false);
			deptPanel1.add(deptToolbarPanel, BorderLayout.NORTH);

			JButton addDeptButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
			addDeptButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DeptAllocate element = new DeptAllocate();

					// The list is changed directly, so fireTableDataChanged is needed for the
					// table to show the appended row.
					deptTableModel1.getDataList().add(element);
					deptTableModel1.fireTableDataChanged();
				}
			});
			JButton delDeptButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
			delDeptButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A negative index means no row is selected.
					if (deptTable1.getSelectedRow() < 0) {
						FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
						return;
					}
					// Removes by the selected view row index; sorting is off on this table, so
					// view and model indexes agree.
					deptTableModel1.getDataList().remove(deptTable1.getSelectedRow());
					deptTableModel1.fireTableDataChanged();
				}
			});

			deptToolbarPanel.add(addDeptButton);
			deptToolbarPanel.add(delDeptButton);
		}
		deptTableModel1 = new AssetDeptTableModel(AssetDeptTableModel.columnNames, "");
		deptTable1 = new FTable<DeptAllocate>(deptTableModel1);
		deptTable1.setRowHeight(24);
		deptTable1.setSortable(false);
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable1.getColumnModel().getColumn(i).setPreferredWidth(AssetDeptTableModel.columnPreferredWidth[i]);
		}
		// Columns 0 to 3 get the department, ratio, subject and project-item editors; three of
		// them receive this dialog as their parent.
		deptTable1.getColumn(0).setCellEditor(new AssetDeptCellEditor(this));
		deptTable1.getColumn(1).setCellEditor(new AssetDeptRitoCellEditor());
		deptTable1.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());
		deptTable1.getColumn(2).setCellEditor(new AssetDeptSubjectCellEditor(this));
		deptTable1.getColumn(3).setCellEditor(new AssetDeptProjectItemCellEditor(this));

		// The after-change table starts with one row preset to 100 percent, so an asset moving
		// wholly to one department only needs its department and subject chosen to pass the ratio
		// sum check in save. In view mode initData replaces this list.
		DeptAllocate element = new DeptAllocate();
		element.setRatio(100d);
		deptTableModel1.getDataList().add(element);
		deptTableModel1.fireTableDataChanged();

		JScrollPane deptScrollPanel1 = new JScrollPane(deptTable1);

		deptPanel1.add(deptScrollPanel1, BorderLayout.CENTER);

//----------------------------------------
//		aleterPanel	变动前后存放地点
//----------------------------------------
		JPanel aleterPanel = new JPanel(new GridLayout(1, 2));
		aleterPanel.setPreferredSize(new Dimension(700, 20));
		aleterPanel.setBackground(Color.WHITE);
		mainPanel.add(aleterPanel);

		JPanel aleterLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		aleterLeftPanel.setBackground(Color.WHITE);
		JPanel alterRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		alterRightPanel.setBackground(Color.WHITE);

		aleterPanel.add(aleterLeftPanel);
		aleterPanel.add(alterRightPanel);

		Dimension alterInputSize = new Dimension(229, 20);

		aleterLeftPanel.add(new JLabel("变动前存放地点："));
		placeTextField0 = new FStringField(100);
		placeTextField0.setEditable(false);
		placeTextField0.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(placeTextField0);

		alterRightPanel.add(new JLabel("变动后存放地点："));
		// The only editable place field; its text and the before-change place always become the
		// Place change log on save, even when both are equal or empty.
		placeTextField1 = new FStringField(100);
		placeTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(placeTextField1);

		//--------------
		causeTextArea = new FStringTextArea(100);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);

//		------------------
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);

		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Entry mode shows the logged-in staff member; view mode replaces it with the form's
		// creator.
		userTextField.setText(FMContext.staff.getName()); //初始化制单人
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);

		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		// Left empty in entry mode; only view mode fills it from the form's create time.
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}

	// 按资产编号查找资产
	private void findAssetByCode() {
		// Blank input does nothing, so the previously found asset and its displayed data are kept.
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// The text must parse as an integer. Input such as "A01" throws and is handled below
			// like a number with no match.
			String hql = "from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=" + Integer.valueOf(assetCodeTextField.getText().trim());
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// Exactly one match is required; zero or several matches are treated as not found,
			// clearing alterAsset so that save refuses to proceed.
			if (assetList.size() == 1) {
				Asset asset = assetList.get(0);
				this.alterAsset = asset;
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				this.alterAsset = null;
			}
			// initData runs in every outcome so the displayed fields follow alterAsset, filled on
			// a match and cleared otherwise.
			this.initData();
		} catch (Exception e) {
			// A parse or query failure ends the same way as a lookup with no match.
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			this.alterAsset = null;
			this.initData();
		}
	}

	@Override
	protected void initData() {
		// View mode locks the inputs and fills everything from the saved form and its stored asset
		// rather than from user input.
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			causeTextArea.setEditable(false);
			deptTable1.setEditable(false);
			placeTextField1.setEditable(false);

			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm.getAsset().getAssetNo()));
			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());
			categoryTextField.setText(alterForm.getAsset().getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterForm.getAsset().getBegUseDate()));
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());

			// initValue and currentValue, which save set to freshly generated numbers also
			// recorded in the DeptAllocate log, are used here as assetId values to read the before
			// and after allocation rows, ordered by orderNo.
			List<DeptAllocate> initDeptList = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="
					+ alterForm.getInitValue() + " order by orderNo");
			deptTableModel.setDataList(initDeptList);
			deptTableModel.fireTableDataChanged();

			List<DeptAllocate> currentDeptList = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="
					+ alterForm.getCurrentValue() + " order by orderNo");
			deptTableModel1.setDataList(currentDeptList);
			deptTableModel1.fireTableDataChanged();

			List<FAAlterLog> logList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="
					+ alterForm.getId());
			// Takes the first Place log of the form; if there is none, both place fields stay
			// empty.
			for (FAAlterLog log : logList) {
				if ("Place".equals(log.getAttributeName())) {
					placeTextField0.setText(log.getInitValue());
					placeTextField1.setText(log.getCurrentValue());
					break;
				}
			}
		} else if (alterAsset == null) {
			// No asset: clears the displayed asset data but leaves the typed number and the
			// after-change table untouched.
			placeTextField.setText("");
			nameTextField.setText("");
			specTextField.setText("");
			categoryTextField.setText("");
			begUseDateTextField.setText("");
			placeTextField0.setText("");
			// 资产找不到时清空变动前的部门分配，避免与显示的资产信息不同步
			deptTableModel.getDataList().clear();
			deptTableModel.fireTableDataChanged();
		} else {
			// Entry mode with an asset: the number is rewritten in its formatted form, the
			// before-change place mirrors the asset's current place, and the before table shows
			// the asset's current allocation rows, queried by the real asset id without an
			// explicit order.
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
			placeTextField.setText(alterAsset.getPlace());
			nameTextField.setText(alterAsset.getName());
			specTextField.setText(alterAsset.getSpec());
			categoryTextField.setText(alterAsset.getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));
			placeTextField0.setText(alterAsset.getPlace());

			List<DeptAllocate> deptlist = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="
					+ alterAsset.getId());
			deptTableModel.setDataList(deptlist);
			deptTableModel.fireTableDataChanged();
		}
	}

	private void save() {
		// Checks run in a fixed order, and the first failure shows its message and stops: asset
		// present, at least one after-change row, each row's department, non-zero ratio and
		// subject, the ratio sum, then the cause.
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if (deptTableModel1.getDataList().size() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动后的部门分配及折旧！");
			return;
		}

		double totalRatio = 0;
		for (DeptAllocate ele : deptTableModel1.getDataList()) {
			if (ele.getDept() == null) {
				FOptionPanel.showMessageDialogMessage("使用部门不允许为空！");
				return;
			}
			if (ele.getRatio() == 0) {
				FOptionPanel.showMessageDialogMessage("折旧分配比例不允许为0！");
				return;
			}
			if (ele.getSubject() == null) {
				FOptionPanel.showMessageDialogMessage("对应折旧科目不允许为空！");
				return;
			}
			totalRatio = MathUtil.add(totalRatio, ele.getRatio());
		}
		// The sum must equal 100 exactly as a double: rows of 60 and 40 pass, while 60 and 30 give
		// 90 and fail.
		if (totalRatio != 100) {
			FOptionPanel.showMessageDialogMessage("折旧分配比例合计必须等于100！");
			return;
		}
		FAAlterForm form = new FAAlterForm(); // 固定资产变动单（前端）

		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}

		form.setAlterCause(causeTextArea.getText()); // 变动原因
		form.setAlterDate(bizDateChooser.getDate());// 操作日期
		form.setAlterType(3); // 部门及折旧分配变动
		form.setAsset(alterAsset); // 对应单据中的资产

		// Two fresh numbers serve as keys for the before and after allocation snapshots; view mode
		// later uses them to reload both tables.
		form.setInitValue(String.valueOf(UUIDUtil.getUUIDLong()));
		form.setCurrentValue(String.valueOf(UUIDUtil.getUUIDLong()));

		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// The DeptAllocate log carries the same two keys, which links the log entry to those
		// snapshots.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("DeptAllocate");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);

		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("Place");
		log2.setInitValue(placeTextField0.getText());
		log2.setCurrentValue(placeTextField1.getText());
		logList.add(log2);

		// The after-change rows are passed as the last argument; the third argument is null and
		// the before-change rows are not passed.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form, logList, null, deptTableModel1.getDataList());

		// On success the entry dialog closes and a new dialog opens on the saved form, which
		// reloads it by id and shows it in view mode.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			this.cancel();

			new FAAlterDeptDialog(this.getOwner(), null, saveData);
		} else {
			// When an exception is stored under detail, the full error pane is shown; otherwise
			// message is used as a message key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {// 错误详情界面
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * The base class's button area is left empty; all actions sit in the top toolbar and the
	 * allocation toolbar.
	 */
	@Override
	protected void initButtonPanel() {
	}

	/**
	 * The tip area is left empty as well.
	 */
	@Override
	protected void initTipPanel() {
	}

}
