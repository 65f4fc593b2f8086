/*
 * Lets the user pick an FAAlterType from a popup single-column table, limited to records whose
 * alterType equals the value given to the constructor and whose useStatus is 0, sorted by code.
 * The outer panel only keeps that value and hands it on when the base class calls initPopPanel.
 * The popup builds its table model, loads the rows once while it is being constructed, and sizes
 * itself to 24 pixels per row. Selecting a row sets currentData, and a mouse press on the table
 * calls select(), which the base popup class handles.
 */
package org.britenor.client.fm.faaltertype;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fa.domain.FAAlterType;

public class FAAlterTypeSelectPanel extends AbstractSelectPanel<FAAlterType> {
	private static final long serialVersionUID = 6467688108440046866L;

	/**
	 * Filter value set once in the constructor and passed to each popup and its model.
	 */
	private int alterType;

	public FAAlterTypeSelectPanel(int alterType) {
		this.alterType = alterType;
	}

	@Override
	public void initPopPanel() {
		// Each call builds a fresh popup, so the service query runs again every time this is
		// invoked.
		popPanel = new FAAlterTypePopPanel(this, alterType);
	}

	private class FAAlterTypePopPanel extends
			AbstractSelectPopupPanel<FAAlterType> {

		private static final long serialVersionUID = 6964102106315734370L;

		private FTable<FAAlterType> table;

		private FAAlterTypeSelectTableModel tableModel;

		private int alterType;

		public FAAlterTypePopPanel(
				AbstractSelectPanel<FAAlterType> selectPanel, int alterType) {
			super(selectPanel);
			this.alterType = alterType;
			setLayout(new BorderLayout());
			initTable();
			// Height is the row count times the 24-pixel row height set in initTable, so 3 types
			// give 85 by 72 and an empty result gives height 0; initTable must run first because
			// it creates tableModel and loads its list.
			setPreferredSize(new Dimension(85, 24 * tableModel.getDataList()
					.size()));
		}

		private void initTable() {
			String[] columnNames = { "\u589e\u51cf\u65b9\u5f0f" };
			int[] columnPreferredWidth = { 80 };
			// No extra condition is passed; initData builds the whole filter from alterType.
			tableModel = new FAAlterTypeSelectTableModel(columnNames, null,
					alterType);
			table = new FTable<FAAlterType>(tableModel);
			for (int i = 0; i < columnPreferredWidth.length; i++) {
				table.getColumnModel().getColumn(i)
						.setPreferredWidth(columnPreferredWidth[i]);
			}
			table.setDragEnabled(false);
			// With sorting off, view and model rows stay aligned, though whenSelectionChanged
			// still converts the index.
			table.setSortable(false);
			table.setRowHeight(24);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							whenSelectionChanged(e);
						}
					});
			table.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					// Every press has a click count of at least 1, so a single press on the table
					// is enough to call select().
					if (event.getClickCount() >= 1) {
						select();
					}
				}
			});
			// Data is loaded here, after the listeners are attached, so the constructor can read
			// the list size right after initTable returns.
			tableModel.initData();
			add(table, BorderLayout.CENTER);
		}

		protected void whenSelectionChanged(ListSelectionEvent e) {
			// A selected index of -1 means nothing is selected and clears currentData; otherwise
			// the view index is mapped to the model row and that FAAlterType is stored.
			currentData = table.getSelectedRow() < 0 ? null : tableModel
					.getDataList().get(
							table.convertRowIndexToModel(table
									.getSelectedRow()));
		}

		private class FAAlterTypeSelectTableModel extends
				AbstractFTableModel<FAAlterType> {

			private static final long serialVersionUID = -707637251934022636L;

			private int alterType;

			public FAAlterTypeSelectTableModel(String[] columnNames,
					String condition, int alterType) {
				super(columnNames, condition);
				this.alterType = alterType;
			}

			@Override
			public Object getValueAt(int row, int column) {
				FAAlterType element = getDataList().get(row);
				switch (column) {
				case 0:
					return element.getName();
				default:
					// Any column other than 0 returns the element itself.
					return element;
				}
			}

			@Override
			public void initData() {
				// With alterType 2 the query ends in "alterType =2 order by code".
				String hql = new StringBuilder(
						"from org.britenor.fa.domain.FAAlterType where useStatus=0 and alterType =")
						.append(alterType).append(" order by code")
						.toString();

				List<FAAlterType> queryList = FMContext.fmService
						.queryFAAlterTypeByHQL(hql);

				// Replaces the model's rows with the service result.
				setDataList(queryList);
			}

		}
	}

}
