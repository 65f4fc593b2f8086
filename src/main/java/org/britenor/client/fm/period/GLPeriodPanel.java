/*
 * Popup panel for choosing a general-ledger period from a table of one year's periods. The
 * constructor presets a year combo box to the year of the owner's current period and then calls
 * initTable. initTable builds a PeriodTableModel filtered by that year id. When a GL start period
 * exists, the filter also requires begDate on or after that start period's begin date. Selecting
 * another year rebuilds the same filter and reloads the rows. Row selection sets currentData, and
 * a mouse press commits it through select().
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

import org.britenor.client.common.swing.components.combobox.GLYearComboBox;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

public class GLPeriodPanel extends AbstractSelectPopupPanel<Period> {
	private static final long serialVersionUID = 22714995710664215L;

	/**
	 * Source of the year id for both the initial query and every reload triggered by the listener
	 * below.
	 */
	private GLYearComboBox yearCombox;
	private FTable<Period> periodTable;
	private PeriodTableModel periodTableModel;

	public GLPeriodPanel(AbstractSelectPanel<Period> selectPanel) {
		super(selectPanel);

		setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.add(new JLabel("年度："));
		toolbar.setFloatable(false);

		yearCombox = new GLYearComboBox();
		// When the owner already holds a period, the list opens on that period's year.
		if (selectPanel.getSelectData() != null) {
			yearCombox.setSelectedYear(selectPanel.getSelectData().getYear());
		}
		yearCombox.setPreferredSize(new Dimension(100, 20));
		yearCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Reloads only on SELECTED, so one year change runs one query, not two.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String condition = " where year.id="
							+ yearCombox.getSelectedYear().getId();
					// When no GL start period exists, the year filter alone applies; otherwise,
					// earlier periods of the year are hidden.
					if (PeriodUtils.getGLStartPeriod() != null) {
						condition = condition
								+ " and begDate>='"
								+ FormatUtil.formatDate("yyyy-MM-dd",
										PeriodUtils.getGLStartPeriod()
												.getBegDate()) + "'";
					}
					// The condition is stored, initData queries with it, and fireTableDataChanged
					// then redraws; the steps must run in this order.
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
		// These widths apply by index to the three columns named above, so the two arrays must
		// stay the same length.
		int[] columnPreferredWidth = { 40, 80, 80 };

		// Must stay identical to the listener's filter. For example, year id 3 gives " where
		// year.id=3" plus the begDate clause when a start period exists.
		String condition = " where year.id="
				+ yearCombox.getSelectedYear().getId();
		if (PeriodUtils.getGLStartPeriod() != null) {
			condition = condition
					+ " and begDate>='"
					+ FormatUtil.formatDate("yyyy-MM-dd", PeriodUtils
							.getGLStartPeriod().getBegDate()) + "'";
		}
		periodTableModel = new PeriodTableModel(columnNames, condition);

		periodTable = new FTable<Period>(periodTableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			periodTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}
		periodTable.setDragEnabled(false);
		// Disabling sorting keeps view indices equal to model indices for whenSelectionChanged.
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
				// The click count is at least 1 on every press, so a single press commits the
				// choice.
				if (event.getClickCount() >= 1) {
					select();
				}
			}
		});

		periodTableModel.initData();

		add(new JScrollPane(periodTable), BorderLayout.CENTER);
	}

	protected void whenSelectionChanged(ListSelectionEvent e) {
		// Row -1 (no selection) gives null; any other row indexes directly into the model's data
		// list.
		currentData = periodTable.getSelectedRow() < 0 ? null
				: periodTableModel.getDataList().get(
						periodTable.getSelectedRow());
	}
}
