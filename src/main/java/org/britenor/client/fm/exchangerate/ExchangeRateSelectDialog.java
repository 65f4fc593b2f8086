/*
 * Shows the exchange rates of one account currency in two read-only tables and lets the user pick
 * one row, which the caller reads through getSelectData after the dialog closes. The fixed-rate
 * table is loaded by year and the floating-rate table by accounting period, and both start from
 * FMContext.accountPeriod. A CardLayout shows one table at a time, chosen first by the currency's
 * rate type and then by the two radio buttons. Pressing a row records it in selectData, and a
 * double-click records it and calls select. The OK button also calls select, using whatever row
 * was recorded last.
 */
package org.britenor.client.fm.exchangerate;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.FMYearComboBox;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

/**
 * 汇率选择
 */
public class ExchangeRateSelectDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -4536985073915077865L;

	/**
	 * Card name for the floating-rate table; the same string is used when the card is added and
	 * when it is shown, and CardLayout.show leaves the view unchanged for a name it does not know.
	 */
	private static final String FLOAT = "FLOAT";

	private static final String FIXED = "FIXED";

	/** 确定按钮 */
	private JButton saveButton;

	/** 取消按钮 */
	private JButton cancelButton;

	private JRadioButton rateTypeRadioButton_fixed;

	private JRadioButton rateTypeRadioButton_float;
	
	private FTable<ExchangeRate> fixedTable;
	
	private FTable<ExchangeRate> floatTable;

	private ExchangeRateFixedTableModel fixedTableModel;

	private ExchangeRateFloatTableModel floatTableModel;

	private FMYearComboBox yearComboBox;

	private PeriodSelectPanel periodSelectPanel;

	private AccountCurrency accCurrency;
	
	/**
	 * Row last pressed or double-clicked in either table, held as a model object rather than a row
	 * index; null when the click landed while no row was selected.
	 */
	private ExchangeRate selectData;

	/**
	 * The title reads accCurrency.getCurrency().getName(), so a null currency or a currency
	 * without a Currency throws NullPointerException here.
	 */
	public ExchangeRateSelectDialog(final Window owner, final AccountCurrency accCurrency) {
		super(owner);
		this.accCurrency = accCurrency;
		this.setTitle(I18NUtil.getLocText("ExchangeRateSetDialog.title") + "-"
		        + accCurrency.getCurrency().getName());
		setSize(460, 500);
		initUI(false);
	}

	/**
	 * No top area is built; the dialog content comes only from initCenterPanel and
	 * initButtonPanel.
	 */
	@Override
	protected void initTopPanel() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initButtonPanel() {

		this.saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		// OK does not read the table selection itself; it relies on selectData already set by a
		// mouse press, so with no prior press select shows the "please select" message.
		this.saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				select();
			}
		});

		this.cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(this.saveButton);
		buttonPanel.add(this.cancelButton);
	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());

		// 创建"汇率类型"，组件
		rateTypeRadioButton_fixed = new JRadioButton(I18NUtil.getLocText("exchangerate.fixed"));
		rateTypeRadioButton_float = new JRadioButton(I18NUtil.getLocText("exchangerate.floating"));

		ButtonGroup group = new ButtonGroup();
		group.add(rateTypeRadioButton_fixed);
		group.add(rateTypeRadioButton_float);

		// The period panel and the year combo both start at the current accounting period,
		// matching the data loaded into the two models further down.
		periodSelectPanel = new PeriodSelectPanel("FM");
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		periodSelectPanel.setPreferredSize(new Dimension(120, 24));

		yearComboBox = new FMYearComboBox();
		yearComboBox.setSelectedYear(FMContext.accountPeriod.getYear());

		JPanel grouppanel = new JPanel();
		grouppanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		grouppanel.add(rateTypeRadioButton_fixed);
		grouppanel.add(rateTypeRadioButton_float);
		grouppanel.add(periodSelectPanel);
		grouppanel.add(yearComboBox);

		centerPanel.add(grouppanel, BorderLayout.NORTH);

		final CardLayout cardLayout = new CardLayout();
		final JPanel cardPanel = new JPanel(cardLayout);

		// 定义表格列标题
		String[] fixedTableColumnNames = new String[] { "exchangerate.month",
				"exchangerate.keep", "exchangerate.adjust" };
		// Widths 50+200+200 = 450 fit the 460-pixel dialog; with AUTO_RESIZE_OFF the columns keep
		// these widths and the scroll pane scrolls sideways if they do not fit.
		int[] fixedTableColumnPreferredWidth = { 50, 200, 200 };
		fixedTableModel = new ExchangeRateFixedTableModel(fixedTableColumnNames, accCurrency);
		fixedTable = new FTable<ExchangeRate>(fixedTableModel);
		fixedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		fixedTable.setSortable(false);
		fixedTable.setEditable(false);
		fixedTable.setRowHeight(24);
		fixedTable.addMouseListener(new MouseAdapter() {

			@Override
            public void mouseClicked(MouseEvent event) {
				// Only a double-click confirms; for example, a click count of 2 on row 3 stores
				// that row's ExchangeRate and then runs the same select path as the OK button.
				if (event.getClickCount() == 2) {
					// getSelectedRow is a view index and is converted to a model index before
					// indexing the data list; sorting is off, so the two match, but the conversion
					// keeps the lookup right if sorting is turned on.
					selectData = fixedTable.getSelectedRow() < 0 ? null : fixedTableModel
					        .getDataList().get(
					                fixedTable.convertRowIndexToModel(fixedTable.getSelectedRow()));
					select();
				}
			}

			@Override
			public void mousePressed(MouseEvent event) {
				selectData = fixedTable.getSelectedRow() < 0 ? null : fixedTableModel.getDataList()
				        .get(fixedTable.convertRowIndexToModel(fixedTable.getSelectedRow()));
			}
		});

		// One width per column; the array length must not exceed the model's column count, or
		// getColumn throws an index exception.
		for (int i = 0; i < fixedTableColumnPreferredWidth.length; i++) {
			fixedTable.getColumnModel().getColumn(i)
			        .setPreferredWidth(fixedTableColumnPreferredWidth[i]);
		}
		// Both rate columns share one renderer type built with the account currency, so values are
		// drawn according to that currency.
		fixedTable.getColumnModel().getColumn(1).setCellRenderer(new ExchangeRateCellRender(accCurrency));
		fixedTable.getColumnModel().getColumn(2).setCellRenderer(new ExchangeRateCellRender(accCurrency));

		// Year is set before initData and fireTableDataChanged is called last so the JTable
		// redraws the rows just loaded; the year listener below repeats this same sequence.
		fixedTableModel.setYear(FMContext.accountPeriod.getYear());
		fixedTableModel.initData();
		fixedTableModel.fireTableDataChanged();

		// 定义表格列标题
		String[] floatTableColumnNames = new String[] { "exchangerate.date", "exchangerate.keep",
				"exchangerate.adjust" };
		int[] floatTableColumnPreferredWidth = { 80, 177, 177 };
		floatTableModel = new ExchangeRateFloatTableModel(floatTableColumnNames, accCurrency);
		floatTable = new FTable<ExchangeRate>(floatTableModel);
		floatTable.setSortable(false);
		floatTable.setRowHeight(24);
		floatTable.addMouseListener(new MouseAdapter() {

			@Override
            public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					selectData = floatTable.getSelectedRow() < 0 ? null : floatTableModel
					        .getDataList().get(
					                floatTable.convertRowIndexToModel(floatTable.getSelectedRow()));
					select();
				}
			}

			@Override
			public void mousePressed(MouseEvent event) {
				selectData = floatTable.getSelectedRow() < 0 ? null : floatTableModel.getDataList()
				        .get(floatTable.convertRowIndexToModel(floatTable.getSelectedRow()));
			}
		});
		floatTable.setEditable(false);
		floatTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < floatTableColumnPreferredWidth.length; i++) {
			floatTable.getColumnModel().getColumn(i)
			        .setPreferredWidth(floatTableColumnPreferredWidth[i]);
		}
		floatTable.getColumnModel().getColumn(1).setCellRenderer(new ExchangeRateCellRender(accCurrency));
		floatTable.getColumnModel().getColumn(2).setCellRenderer(new ExchangeRateCellRender(accCurrency));

		floatTableModel.setPeriod(FMContext.accountPeriod);
		floatTableModel.initData();
		floatTableModel.fireTableDataChanged();

		cardPanel.add(new JScrollPane(fixedTable), FIXED);// 添加带滚动条的表格
		cardPanel.add(new JScrollPane(floatTable), FLOAT);// 添加带滚动条的表格

		cardPanel.setLayout(cardLayout);

		// 汇率类型 2 为浮动汇率
		if (accCurrency.getRateType() == 2) {
			rateTypeRadioButton_float.setSelected(true);
			cardLayout.show(cardPanel, FLOAT);
			periodSelectPanel.setVisible(true);
			yearComboBox.setVisible(false);
		} else {
			rateTypeRadioButton_fixed.setSelected(true);
			cardLayout.show(cardPanel, FIXED);
			periodSelectPanel.setVisible(false);
			yearComboBox.setVisible(true);
		}

		centerPanel.add(cardPanel, BorderLayout.CENTER);

		// This listener only switches the card; showing the year combo is left to the floating
		// button's else branch, which runs because the ButtonGroup deselects the floating button
		// when fixed is chosen.
		rateTypeRadioButton_fixed.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (rateTypeRadioButton_fixed.isSelected()) {
					cardLayout.show(cardPanel, FIXED);
				}
			}
		});

		rateTypeRadioButton_float.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (rateTypeRadioButton_float.isSelected()) {
					cardLayout.show(cardPanel, FLOAT);
					periodSelectPanel.setVisible(true);
					yearComboBox.setVisible(false);
				} else {
					periodSelectPanel.setVisible(false);
					yearComboBox.setVisible(true);
				}
			}
		});

		// A combo change fires a DESELECTED event for the old year and a SELECTED event for the
		// new one, so filtering on SELECTED reloads the fixed table once per change.
		yearComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Year selectYear = yearComboBox.getSelectedYear();
					fixedTableModel.setYear(selectYear);
					fixedTableModel.initData();
					fixedTableModel.fireTableDataChanged();
				}
			}
		});

		// Listens only to the "SelectData" property; the new value is cast to Period, so the panel
		// must publish a Period there.
		periodSelectPanel.addPropertyChangeListener("SelectData",
		        new PropertyChangeListener() {
			        @Override
			        public void propertyChange(PropertyChangeEvent evt) {
				        floatTableModel.setPeriod((Period) evt.getNewValue());
				        floatTableModel.initData();
				        floatTableModel.fireTableDataChanged();
			        }
		        });

		add(centerPanel, BorderLayout.CENTER);

	}

	/**
	 * 选择
	 */
	private void select() {
		// With nothing recorded the dialog stays open and shows a hint to select a row by
		// double-click.
		if(selectData == null){
			FOptionPanel.showMessageDialogKey("common.error.PleaseSelectDoubleClick");
			return;
		}
		// A valid selection closes the dialog through the same cancel path as the cancel button,
		// leaving selectData for the caller.
		cancel();
    }

	/**
	 * Returns the row recorded by the last press or double-click in either table, or null if none
	 * was recorded.
	 */
	public ExchangeRate getSelectData() {
		return selectData;
	}
	
	/**
	 * No tip area is built for this dialog.
	 */
	@Override
	protected void initTipPanel() {
	}
}
