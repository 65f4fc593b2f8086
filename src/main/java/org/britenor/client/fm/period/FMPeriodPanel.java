/*
 * Popup panel for choosing a period, showing a table of all periods in the year picked in a year
 * combo box. The constructor builds the toolbar, presets the combo box to the year of the owner's
 * current period and then calls initTable. initTable creates a PeriodTableModel filtered only by
 * year id and wires the selection and mouse listeners. A new year selection swaps in a new
 * condition and reloads. Selection changes update currentData, and a mouse press commits it with
 * select().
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

import org.britenor.client.common.swing.components.combobox.FMYearComboBox;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

public class FMPeriodPanel extends AbstractSelectPopupPanel<Period> {
	private static final long serialVersionUID = 22714995710664215L;

	private FMYearComboBox yearCombox;
	private FTable<Period> periodTable;
	private PeriodTableModel periodTableModel;

	public FMPeriodPanel(AbstractSelectPanel<Period> selectPanel) {
		super(selectPanel);

		setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.add(new JLabel("年度："));
		toolbar.setFloatable(false);

		yearCombox = new FMYearComboBox();
		// Opens on the year of a period that is already selected; with none selected, the combo
		// box keeps its default year.
		if (selectPanel.getSelectData() != null) {
			yearCombox.setSelectedYear(selectPanel.getSelectData().getYear());
		}
		yearCombox.setPreferredSize(new Dimension(100, 20));
		yearCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of a year change reloads, which avoids a second query for
				// the DESELECTED event.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Year currentYear = yearCombox.getSelectedYear();
					// This condition has no leading space, unlike the one in initTable; it still
					// forms valid HQL because PeriodTableModel adds a space before the condition.
					periodTableModel.setCondition("where year.id="
							+ currentYear.getId());
					// initData runs the query with the new condition, and fireTableDataChanged
					// then makes the table redraw.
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
		// The widths pair with columnNames by index, and the loop covers exactly this array.
		int[] columnPreferredWidth = { 40, 80, 80 };

		// Periods are filtered by year id only, for example " where year.id=3", and no
		// start-period restriction is applied.
		periodTableModel = new PeriodTableModel(columnNames,
				" where year.id=" + yearCombox.getSelectedYear().getId());

		periodTable = new FTable<Period>(periodTableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			periodTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}
		periodTable.setDragEnabled(false);
		// Sorting is off so that selected view rows map straight to model rows.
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
				// Any press satisfies this test, so one click both selects the row and commits it.
				if (event.getClickCount() >= 1) {
					select();
				}
			}
		});

		periodTableModel.initData();

		add(new JScrollPane(periodTable), BorderLayout.CENTER);
	}

	protected void whenSelectionChanged(ListSelectionEvent e) {
		// Translates the table selection into currentData; no selection (-1) clears it to null.
		currentData = periodTable.getSelectedRow() < 0 ? null
				: periodTableModel.getDataList().get(
						periodTable.getSelectedRow());
	}
}
