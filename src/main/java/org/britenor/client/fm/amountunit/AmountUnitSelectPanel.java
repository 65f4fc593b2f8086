/*
 * Drop-down unit picker whose popup holds a one-column table of unit names. The names are loaded
 * from the service, limited to units with useStatus 0 and ordered by code. Selecting a row sets
 * the popup's current value, and a mouse press on the table calls select(). The popup's height is
 * worked out from the loaded row count, so the data must be loaded before the size is set.
 */
package org.britenor.client.fm.amountunit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;

/**
 * 单位选择面板
 * 
 */
public class AmountUnitSelectPanel extends AbstractSelectPanel<AmountUnit> {

  private static final long serialVersionUID = -7663789245664254228L;

  public AmountUnitSelectPanel() {
    super();
  }

  @Override
  public void initPopPanel() {
    popPanel = new AmountUnitPopPanel(this);
  }

  private class AmountUnitPopPanel extends AbstractSelectPopupPanel<AmountUnit> {

    private static final long serialVersionUID = 5776151290608631517L;
    
    private FTable<AmountUnit> table;
    private AmountUnitSelectTableModel tableModel;

    public AmountUnitPopPanel(AbstractSelectPanel<AmountUnit> selectPanel) {
      super(selectPanel);
      setLayout(new BorderLayout());
      initTable();
      // initTable has already loaded the data, so the height covers every row at 24 pixels, which
      // matches the row height. For example, 5 units give an 85 x 120 popup, and no units give a
      // height of 0.
      setPreferredSize(new Dimension(85, 24 * tableModel.getDataList().size()));
    }

    private void initTable() {
      String[] columnNames =
          { "单位" };
      int[] columnPreferredWidth = new int[] { 80 };
      tableModel =
          new AmountUnitSelectTableModel(columnNames, null);
      table = new FTable<AmountUnit>(tableModel);
      for (int i = 0; i < columnPreferredWidth.length; i++) {
        table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
      }
      table.setDragEnabled(false);
      // Sorting is off, so view and model row order stay the same.
      table.setSortable(false);
      table.setRowHeight(24);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getSelectionModel()
          .addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

              AmountUnitPopPanel.this.whenSelectionChanged(e);

            }

          });
      table.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent event) {

          // Every press reports at least one click, so a single press selects and no double click
          // is needed.
          if (event.getClickCount() >= 1) {
            AmountUnitPopPanel.this.select();
          }
        }
      });

      // Must run before the constructor reads the data list size for the preferred height.
      tableModel.initData();
      add(table, BorderLayout.CENTER);
    }

    protected void whenSelectionChanged(ListSelectionEvent e) {
      // The view row is converted to a model index before the lookup; with no selected row,
      // currentData becomes null.
      currentData = table.getSelectedRow() < 0 ? null : tableModel.getDataList().get(
          table.convertRowIndexToModel(table.getSelectedRow()));
    }
    
    private class AmountUnitSelectTableModel extends AbstractFTableModel<AmountUnit> {
      
      private static final long serialVersionUID = -2065204395198199106L;

      public AmountUnitSelectTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
      }

      @Override
      public Object getValueAt(int row, int column) {
        AmountUnit element = getDataList().get(row);
        switch (column) {
        case 0:
          return element.getName();
            default:
          return element;
        }
      }
      
      @Override
      public void initData() {
        // Only units with useStatus 0 are listed, in code order.
        String hql_amountunit = "from org.britenor.cc.domain.AmountUnit where useStatus=0 order by code";
        List<AmountUnit> list_amountunit =
            FMContext.fmService.queryAmountUnitByHQL(hql_amountunit);
        setDataList(list_amountunit);
      }
    }
  }
}
