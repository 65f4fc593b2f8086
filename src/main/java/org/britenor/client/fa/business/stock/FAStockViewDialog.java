/*
 * Shows a saved fixed-asset stock-in slip as a read-only form: a header with the slip number and
 * date, a table of detail rows, totals, and the creating operator and time. The constructor
 * reloads the slip by id from FMContext.fmService, builds the panels, then fills them in initData,
 * which queries the detail rows and sums quantity, original value and deductible tax. The toolbar
 * buttons send the slip to FAPrintUtils and open the returned URL in a WebBrowserPrintDialog.
 * Double-clicking a row opens FAStockDetailViewDialog for that detail. The Printable
 * implementation draws one page with a border around the imageable area.
 */
package org.britenor.client.fa.business.stock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;

/**
 * 固定资产入库单查看对话框
 */
public class FAStockViewDialog extends AbstractFormDialog implements Printable {

	private static final long serialVersionUID = -7513510324231106897L;

	// 入库单对象
	private FAStock stock;
	
	/** 编号 */
	private FStringField codeTextField;
	/** 日期 */
	private FStringField bizDateTextField;
	/** 明细表格 */
	private FTable<FAStockDetail> table;
	/** 表格模型 */
	private org.britenor.client.fa.business.add.FAStockTableModel tableModel;
	
	/** 数量合计 */
	private FNumberField totalQuantityTextField;
	/** 原值合计 */
	private FAmountInputField totalOriginalAmountTextField;
	/** 可抵扣税额合计 */
	private FAmountInputField totalDeductibleTaxTextField;
	
	/**
	 * 构造函数
	 * @param owner
	 * @param stock
	 */
	public FAStockViewDialog(Window owner, FAStock stock) {
		super(owner);
		if (stock != null) {
			// Only the id of the passed slip is used; the dialog shows the copy loaded from the
			// service, so the view reflects the stored record rather than the caller's object.
			this.stock = FMContext.fmService.findFAStockById(stock.getId());
			if (this.stock == null) {
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除！");
				// A deleted slip ends construction here, before initUI and initData, so no form is
				// built and the component fields stay null.
				dispose();
				return;
			}
		}
		// A null stock skips the reload and still builds the form; initData then leaves the fields
		// empty and the footer shows the current staff member.
		setTitle("固定资产入库单");
		setSize(940, 600);
		initUI(false);
		initData();
	}

	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		
		// 工具栏
		JToolBar toolbar = new JToolBar();
		// Keeps the toolbar fixed so it cannot be dragged out of the dialog.
		toolbar.setFloatable(false);
		
		JButton printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		toolbar.add(printButton);

		JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
		previewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preview();
			}
		});
		toolbar.add(previewButton);
		
		// Added without a constraint, so the toolbar takes the BorderLayout center of the top
		// panel.
		topPanel.add(toolbar);
	}

	private void print() {
		try {
			// Passing true is the only difference from preview(). A null URL means there is
			// nothing to show. Any exception is shown to the user in a message dialog instead of
			// propagating.
			String url = FAPrintUtils.printStock(true, stock);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产入库单打印", 720, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	private void preview() {
		try {
			// Same flow as print() but with false as the flag, opening a dialog with the same
			// title and size.
			String url = FAPrintUtils.printStock(false, stock);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产入库单打印", 720, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel = new JLabel("固定资产入库单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		titlePanel.add(titleLabel);
		centerPanel.add(titlePanel, BorderLayout.NORTH);
		
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		centerPanel.add(formPanel, BorderLayout.CENTER);

		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(JLabel.BOTTOM);
		codePanel.add(codeLabel);
		codeTextField = new FStringField();
		codeTextField.setPreferredSize(new Dimension(120, 20));
		codeTextField.setEditable(false);
		codePanel.add(codeTextField);

		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateTextField = new FStringField(20);
		bizDateTextField.setEditable(false);
		bizDateTextField.setPreferredSize(new Dimension(80, 20));
		bizDatePanel.add(bizDateTextField);
		
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		
		// 列名
		String[] columnNames = new String[] { "固定资产名称", "数量", "资产类别", "部门", "折旧方法", "开始使用日期", "可使用期间数", "本位币原值小计", "可抵扣税额小计" };
		// 初始化列宽
		int[] columnPreferredWidth = new int[] { 120, 60, 120, 120, 100, 90, 90, 100, 100 };
		
		// 入库明细表格
		tableModel = new org.britenor.client.fa.business.add.FAStockTableModel(columnNames, null);
		table = new FTable<FAStockDetail>(tableModel);
		// The width array must not be longer than the model's column count; here both have nine
		// entries, in the same order as columnNames.
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		// Per the columnNames order, columns 1 and 6 are the quantity and usable-period counts,
		// and columns 7 and 8 are the two subtotal amounts. Reordering the names requires updating
		// these indices.
		table.getColumn(1).setCellRenderer(new NumberCellRender(true));
		table.getColumn(6).setCellRenderer(new NumberCellRender(true));
		table.getColumn(7).setCellRenderer(new MoneyCellRender());
		table.getColumn(8).setCellRenderer(new MoneyCellRender());
		table.setRowHeight(24);
		// 禁止排序
		table.setSortable(false);
		// With auto-resize off, the preferred widths above are kept, and the scroll pane scrolls
		// horizontally when the columns are wider than the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Several rows may be selected, but view() opens only the first selected one.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane tablePanel = new JScrollPane(table);
		tablePanel.setBorder(BorderFactory.createEtchedBorder());
		
		JPanel stockPanel = new JPanel(new BorderLayout());
		formPanel.add(stockPanel, BorderLayout.CENTER);
		stockPanel.add(tablePanel, BorderLayout.CENTER);

		// 双击表格查看资产
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens the detail; a single click just selects the row.
				if (event.getClickCount() == 2) {
					view();
				}
			}
		});
		
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		
		JPanel userPanel = new JPanel(new ParagraphLayout(5, 0, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		FStringField userTextField = new FStringField(100);
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		FStringField createDateTextFiled = new FStringField(20);
		// stock is read while the panels are built, so it must already be loaded at this point.
		// For a loaded slip, getCreateUser() must not be null.
		if (stock != null) {
			userTextField.setText(stock.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", stock.getCreateTime()));
		} else {
			userTextField.setText(FMContext.staff.getName());
		}
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		
		totalQuantityTextField = new FNumberField(4);
		totalQuantityTextField.setPreferredSize(new Dimension(140, 24));
		totalQuantityTextField.setEditable(false);
		totalOriginalAmountTextField = new FAmountInputField(false, 0d);
		totalOriginalAmountTextField.setPreferredSize(new Dimension(250, 24));
		totalOriginalAmountTextField.setEditable(false);
		totalDeductibleTaxTextField = new FAmountInputField(false, 0d);
		totalDeductibleTaxTextField.setPreferredSize(new Dimension(250, 24));
		totalDeductibleTaxTextField.setEditable(false);

		JPanel totalPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		totalPanel.setBackground(Color.WHITE);
		totalPanel.add(new JLabel("数量总计："));
		totalPanel.add(totalQuantityTextField);
		totalPanel.add(new JLabel("原值总计："));
		totalPanel.add(totalOriginalAmountTextField);
		totalPanel.add(new JLabel("可抵扣税额总计："));
		totalPanel.add(totalDeductibleTaxTextField);
		
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
		footPanel.add(totalPanel, BorderLayout.NORTH);
	}
	
	/**
	 * 查看固定资产
	 */
	public void view() {
		// Guards the empty selection, where getSelectedRow would return -1 and the list lookup
		// would fail.
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的固定资产！");
			return;
		}
		// When several rows are selected, getSelectedRow returns the first one. The index is
		// mapped to the model before reading the data list, which keeps the lookup correct even if
		// sorting were enabled.
		FAStockDetail asset = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		new FAStockDetailViewDialog(this, asset);
	}

	/**
	 * Left empty, so no button row is added below the form.
	 */
	@Override
	protected void initButtonPanel() {
	}

	/**
	 * Left empty, so no tip area is added.
	 */
	@Override
	protected void initTipPanel() {
	}

	@Override
	protected void initData() {
		// Nothing is filled for a null stock, so the number, date, table and totals stay blank.
		if (stock != null) {
			codeTextField.setText(FormatUtil.formatStockNo(stock.getStockNo()));
			bizDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", stock.getStockDate()));
			List<FAStockDetail> stockDetailList = FMContext.fmService.queryFAStockDetailByHQL(
					"from org.britenor.fa.domain.FAStockDetail where stockId=" + stock.getId() + " order by orderNo");
			
			// Rows appear in the orderNo order returned by the query, and sorting is disabled, so
			// that order is kept on screen.
			tableModel.setDataList(stockDetailList);
			int totalQuantity = 0;
			double totalAmount = 0;
			double totalTax = 0;
			// Each detail's original amount and deductible tax are multiplied by its quantity
			// before summing, so both are treated as per-unit values. For example, rows (quantity
			// 2, amount 100.5) and (quantity 1, amount 50) give a total quantity of 3 and a total
			// original value of 251.0. An empty list leaves all three totals at zero.
			for (FAStockDetail faStockDetail : stockDetailList) {
				totalQuantity += faStockDetail.getQuantity();
				totalAmount = MathUtil.add(totalAmount, MathUtil.mul(faStockDetail.getOriginalAmount(), faStockDetail.getQuantity()));
				totalTax = MathUtil.add(totalTax, MathUtil.mul(faStockDetail.getDeductibleTax(), faStockDetail.getQuantity()));
			}
			totalQuantityTextField.setText(String.valueOf(totalQuantity));
			totalOriginalAmountTextField.setAmount(totalAmount);
			totalDeductibleTaxTextField.setAmount(totalTax);
		}
	}

	/**
	 * Prints a single page that only outlines the imageable area: the origin is moved to the
	 * imageable corner, and a rectangle of the imageable width and height is drawn there. The
	 * toolbar's print button goes through the no-argument print() and FAPrintUtils, not this
	 * method.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
		// Only page index 0 exists; any later index tells the print job to stop.
		if (page >= 1) {
			return Printable.NO_SUCH_PAGE;
		}

		/* 获得Graphics2D对象 */
		Graphics2D g2 = (Graphics2D) graphics;
		/* 平移绘图原点 */
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		/* 绘制矩形 */
		g2.draw(new Rectangle2D.Double(0, 0, pageFormat.getImageableWidth(), pageFormat
				.getImageableHeight()));

		/* 允许打印 */
		return Printable.PAGE_EXISTS;
	}

}
