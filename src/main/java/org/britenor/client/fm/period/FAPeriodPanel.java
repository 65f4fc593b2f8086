/*
 * Popup panel for choosing a fixed-asset accounting period from a table of the periods in one
 * year. The constructor builds a toolbar with a year combo box, preset to the year of the period
 * already chosen in the owning select panel. initTable then builds a PeriodTableModel filtered by
 * that year id. When an FA start period exists, the filter also requires begDate on or after the
 * start period's begin date. Changing the year rebuilds the same filter and reloads. A row
 * selection updates currentData, and a mouse press commits it through select().
 */
package org.britenor.client.fm.period;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.common.swing.components.combobox.FAYearComboBox;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

public class FAPeriodPanel extends AbstractSelectPopupPanel<Period> {
	private static final long serialVersionUID = 22714995710664215L;

	/**
	 * Holds the year whose periods are listed; initTable and the item listener both build the
	 * query filter from its selected year.
	 */
	private FAYearComboBox yearCombox;
	private FTable<Period> periodTable;
	private PeriodTableModel periodTableModel;

	public FAPeriodPanel(AbstractSelectPanel<Period> selectPanel) {
		super(selectPanel);

		setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.add(new JLabel("年度："));
		toolbar.setFloatable(false);

		yearCombox = new FAYearComboBox();
		// When the owner already holds a period, the list opens on that period's year; otherwise
		// the combo box keeps its own default year.
		if (selectPanel.getSelectData() != null) {
			yearCombox.setSelectedYear(selectPanel.getSelectData().getYear());
		}
		yearCombox.setPreferredSize(new Dimension(100, 20));
		yearCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A year change fires DESELECTED for the old item and SELECTED for the new one, so
				// this check reloads the data once rather than twice.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String condition = " where year.id="
							+ yearCombox.getSelectedYear().getId();
					// Periods that begin before the FA start period's begin date are left out, so
					// a year earlier than that start shows few or no rows.
					if (PeriodUtils.getFAStartPeriod() != null) {
						condition = condition
								+ " and begDate>='"
								+ FormatUtil.formatDate("yyyy-MM-dd",
										PeriodUtils.getFAStartPeriod()
												.getBegDate()) + "'";
					}
					// The order matters: the condition is stored first, initData queries with it,
					// and fireTableDataChanged then redraws the new rows.
					periodTableModel.setCondition(condition);
					periodTableModel.initData();
					periodTableModel.fireTableDataChanged();
				}
			}
		});
		toolbar.add(yearCombox);

		add(toolbar, BorderLayout.NORTH);

		initTable();

		setPreferredSize(new Dimension(220, 340));
	}

	private void initTable() {
		String[] columnNames = { "period.periodNo", "period.begDate",
				"period.endDate" };
		// The widths are index-aligned with columnNames, and the loop below runs over this array's
		// length, so both arrays must keep the same length.
		int[] columnPreferredWidth = { 40, 80, 80 };

		// This must match the listener's filter. For example, year id 3 gives " where year.id=3",
		// followed by the begDate clause when a start period exists.
		String condition = " where year.id="
				+ yearCombox.getSelectedYear().getId();
		if (PeriodUtils.getFAStartPeriod() != null) {
			condition = condition
					+ " and begDate>='"
					+ FormatUtil.formatDate("yyyy-MM-dd", PeriodUtils
							.getFAStartPeriod().getBegDate()) + "'";
		}
		periodTableModel = new PeriodTableModel(columnNames, condition);

		periodTable = new FTable<Period>(periodTableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			periodTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}
		periodTable.setDragEnabled(false);
		// With sorting disabled, view row indices equal model indices, which whenSelectionChanged
		// relies on.
		periodTable.setSortable(false);
		periodTable.setRowHeight(24);
		periodTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		periodTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});

		periodTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Every press has a click count of at least 1, so a single press commits the
				// selection; a double click is not needed.
				if (event.getClickCount() >= 1) {
					select();
				}
			}
		});

		periodTableModel.initData();

		add(new JScrollPane(periodTable), BorderLayout.CENTER);
	}

	protected void whenSelectionChanged(ListSelectionEvent e) {
		// A selected row of -1 means nothing is chosen and yields null; otherwise the row index
		// picks the Period from the model's list.
		currentData = periodTable.getSelectedRow() < 0 ? null
				: periodTableModel.getDataList().get(
						periodTable.getSelectedRow());
	}
}
