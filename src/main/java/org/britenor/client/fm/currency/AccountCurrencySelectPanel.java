/*
 * A drop-down selector for one of the current account's foreign currencies, shown in a small popup
 * table. initPopPanel creates the inner popup. The popup's constructor builds the table, and the
 * table model loads the rows right away. The popup then either hides itself when nothing was found
 * or sizes itself to the rows. A selection listener keeps the inherited currentData in step with
 * the selected row, and any mouse press on the table calls the inherited select(). Rows are
 * limited to account currencies of the logged-in account that are not the local currency and whose
 * currency is also in use (useStatus=0), ordered by currency code.
 */
package org.britenor.client.fm.currency;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.client.common.swing.components.panel.AbstractSelectPopupPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fm.domain.AccountCurrency;

public class AccountCurrencySelectPanel extends AbstractSelectPanel<AccountCurrency> {

    private static final long serialVersionUID = 2094840470961094407L;

    @Override
    public void initPopPanel() {
        // popPanel is the inherited popup field; it is filled only here, with the inner class that
        // holds this panel as its owner.
        popPanel = new AccountCurrencyPopPanel(this);
    }

    /**
     * implements the account currency select pop-up panel which contains account
     * currency jtable
     */
    private class AccountCurrencyPopPanel extends AbstractSelectPopupPanel<AccountCurrency> {

        private static final long serialVersionUID = 8040740377947545L;

        private FTable<AccountCurrency>               table;
        private AccountCurrencySelectTableModel tableModel;

        public AccountCurrencyPopPanel(AbstractSelectPanel<AccountCurrency> selectPanel) {
            super(selectPanel);
            setLayout(new BorderLayout());
            initTable();
            // initTable must run before this check because it creates tableModel and loads its
            // data; an empty list hides the popup instead of showing an empty table.
            if (tableModel.getDataList().size() == 0) {
                setVisible(false);
            }
            else {
                // The height follows the 24 px row height set in initTable and the width is the
                // sum of the column widths 40 + 80, so three currencies give a 120 x 72 popup.
                setPreferredSize(new Dimension(120, 24 * tableModel.getDataList().size()));
            }
        }

        private void initTable() {
            // The header order must match the cases in getValueAt: column 0 shows the currency
            // number and column 1 the name.
            String[] columnNames = { "币符", "名称" };
            int[] columnPreferredWidth = { 40, 80 };
            // The condition is null because initData builds its own query and never reads it.
            tableModel = new AccountCurrencySelectTableModel(columnNames, null);
            table = new FTable<AccountCurrency>(tableModel);
            for (int i = 0; i < columnPreferredWidth.length; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
            }
            table.setDragEnabled(false);
            table.setSortable(false);
            table.setRowHeight(24);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    whenSelectionChanged(e);
                }
            });
            table.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent event) {
                    // A press always has a click count of at least one, so a single press is
                    // enough to select.
                    if (event.getClickCount() >= 1) {
                        select();
                    }
                }
            });
            // Data is loaded before the table is added and before the constructor checks the row
            // count.
            tableModel.initData();
            add(table, BorderLayout.CENTER);
        }

        protected void whenSelectionChanged(ListSelectionEvent e) {
            // getSelectedRow is -1 when nothing is selected, which clears currentData; otherwise
            // the view row is converted to a model row before indexing the data list, which keeps
            // the lookup correct even if sorting is turned on later.
            currentData = (table.getSelectedRow() < 0 ? null : tableModel.getDataList().get(
                    table.convertRowIndexToModel(table.getSelectedRow())));
        }

        private class AccountCurrencySelectTableModel extends AbstractFTableModel<AccountCurrency> {

            private static final long serialVersionUID = 7960365523932795762L;

            public AccountCurrencySelectTableModel(String[] columnNames, String condition) {
                super(columnNames, condition);
            }

            /**
             * @see org.britenor.client.common.swing.components.table.model.AbstractFTableModel#getValueAt(int,
             *      int)
             */
            public Object getValueAt(int row, int column) {
                // Any column other than 0 and 1 falls through and returns the whole
                // AccountCurrency.
                AccountCurrency accCurrency = getDataList().get(row);
                switch (column) {
                case 0:
                    return accCurrency.getCurrency().getCurrencyNo();
                case 1:
                    return accCurrency.getCurrency().getName();
                }
                return accCurrency;
            }

            /**
             * @see org.britenor.client.common.swing.components.table.model.AbstractFTableModel#initData()
             */
            @Override
            public void initData() {
                // The account id is appended as a number, so no quoting is needed in the query.
                StringBuilder accCurrencyHQL = new StringBuilder(
                        "from org.britenor.fm.domain.AccountCurrency as ac where ac.accountId=");
                // Both the account currency and its underlying currency must have useStatus 0,
                // unlike the full table model, which also lists stopped entries.
                accCurrencyHQL.append(FMContext.account.getId()).append(
                        " and ac.isLocale=false and ac.useStatus=0 and ac.currency.useStatus=0 order by currency.code");
                setDataList(FMContext.fmService.queryAccountCurrencyByHQL(accCurrencyHQL.toString()));
            }
        }

    }

}
