/*
 * Edits the exchange-rate setup of one account currency: choosing fixed or floating rates and
 * showing the matching rate table with editable rate columns. The fixed table is loaded by year
 * and the floating table by accounting period, both starting from FMContext.accountPeriod, and a
 * CardLayout shows one at a time. The radio buttons switch the card, and the year combo and period
 * panel reload their own table's model when changed. OK calls save, which writes only the chosen
 * rate type onto the account currency, sends it to FMContext.fmService and, on success, refreshes
 * the owning list dialog and closes.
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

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
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

/**
 * 汇率设置
 */
public class ExchangeRateSetDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -4536985073915077865L;

	/**
	 * Card name for the floating-rate table; it must match between cardPanel.add and
	 * cardLayout.show.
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
	 * The title reads accCurrency.getCurrency().getName(), so a null currency throws
	 * NullPointerException before any UI is built.
	 */
	public ExchangeRateSetDialog(final Window owner, final AccountCurrency accCurrency) {
		super(owner);
		this.accCurrency = accCurrency;
		
		this.setTitle(I18NUtil.getLocText("ExchangeRateSetDialog.title") + "-"
		        + accCurrency.getCurrency().getName());
		setSize(460, 500);
		initUI(false);
	}

	@Override
	protected void initTopPanel() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initButtonPanel() {

		this.saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		// OK saves the rate type; the dialog stays open when the save fails.
		this.saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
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
		// 50+200+200 = 450 pixels fits the 460-pixel dialog; AUTO_RESIZE_OFF keeps these widths.
		int[] fixedTableColumnPreferredWidth = { 50, 200, 200 };
		fixedTableModel = new ExchangeRateFixedTableModel(fixedTableColumnNames, accCurrency);
		fixedTable = new FTable<ExchangeRate>(fixedTableModel);
		fixedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		fixedTable.setSortable(false);
		fixedTable.setRowHeight(24);
		for (int i = 0; i < fixedTableColumnPreferredWidth.length; i++) {
			fixedTable.getColumnModel().getColumn(i)
			        .setPreferredWidth(fixedTableColumnPreferredWidth[i]);
		}
		// Columns 1 and 2 get an editor and a renderer built with the account currency, while
		// column 0 gets neither, so only the two rate columns use the currency-specific editing
		// and display.
		fixedTable.getColumnModel().getColumn(1).setCellEditor(new ExchangeRateCellEditor(accCurrency));
		fixedTable.getColumnModel().getColumn(1).setCellRenderer(new ExchangeRateCellRender(accCurrency));
		fixedTable.getColumnModel().getColumn(2).setCellEditor(new ExchangeRateCellEditor(accCurrency));
		fixedTable.getColumnModel().getColumn(2).setCellRenderer(new ExchangeRateCellRender(accCurrency));

		// Year before initData, then fireTableDataChanged so the table redraws the loaded rows;
		// the year listener uses the same order.
		fixedTableModel.setYear(FMContext.accountPeriod.getYear());
		fixedTableModel.initData();
		fixedTableModel.fireTableDataChanged();

		// 定义表格列标题
		String[] floatTableColumnNames = new String[] { "exchangerate.date", "exchangerate.keep",
				"exchangerate.adjust" };
		// 80+177+177 = 434 pixels, a wider first column for dates.
		int[] floatTableColumnPreferredWidth = { 80, 177, 177 };
		floatTableModel = new ExchangeRateFloatTableModel(floatTableColumnNames, accCurrency);
		floatTable = new FTable<ExchangeRate>(floatTableModel);
		floatTable.setSortable(false);
		floatTable.setRowHeight(24);
		floatTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < floatTableColumnPreferredWidth.length; i++) {
			floatTable.getColumnModel().getColumn(i)
			        .setPreferredWidth(floatTableColumnPreferredWidth[i]);
		}
		floatTable.getColumnModel().getColumn(1).setCellEditor(new ExchangeRateCellEditor(accCurrency));
		floatTable.getColumnModel().getColumn(1).setCellRenderer(new ExchangeRateCellRender(accCurrency));
		floatTable.getColumnModel().getColumn(2).setCellEditor(new ExchangeRateCellEditor(accCurrency));
		floatTable.getColumnModel().getColumn(2).setCellRenderer(new ExchangeRateCellRender(accCurrency));

		// The floating table starts on the current accounting period, the same period the period
		// panel was set to above.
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

		// Only switches the card; year and period visibility follow from the floating button's
		// listener, which also fires when the ButtonGroup deselects it.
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

		// Combo changes fire DESELECTED then SELECTED; acting only on SELECTED reloads the fixed
		// table once.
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

		// The "SelectData" property's new value is cast to Period to reload the floating table.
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
	 * 保存汇率类型
	 */
	private void save() {
		// Fixed maps to rate type 1 and floating to 2, the same code the initial card choice tests
		// for.
		if (rateTypeRadioButton_fixed.isSelected()) {
			accCurrency.setRateType((short) 1);
		} else {
			accCurrency.setRateType((short) 2);
		}
		// The service reports through a map: "result", "message" and, on failure, optionally
		// "detail" holding an Exception.
		Map<String, Object> result = FMContext.fmService.saveAccountCurrency(accCurrency);
		// Comparing from the literal keeps a missing "result" key in the failure branch instead of
		// throwing.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			// The owner must be an ExchangeRateListDialog, or this cast throws ClassCastException;
			// query refreshes that list before this dialog closes.
			ExchangeRateListDialog listDialog = (ExchangeRateListDialog) this.getOwner();
			listDialog.query();
			this.cancel();
		} else {
			// On failure with an exception detail, the message and exception go to the error pane;
			// without one, the message is shown as a message key.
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
	 * No tip area is built for this dialog.
	 */
	@Override
	protected void initTipPanel() {
	}
}
