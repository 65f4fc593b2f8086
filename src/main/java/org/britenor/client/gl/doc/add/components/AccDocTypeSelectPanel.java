/*
 * Drop-down picker for the voucher types of the account held in FMContext. The base select panel
 * gets its popup from initPopPanel. The popup holds a single-column table of type words, loaded
 * from the service when it is built and sized to one 24-pixel row per type. A selection change
 * records the highlighted type as currentData, and a mouse press on the table calls the base
 * popup's select.
 */
package org.britenor.client.gl.doc.add.components;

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
import org.britenor.gl.domain.AccDocType;

/**
 * 凭证类别选择面板
 */
public class AccDocTypeSelectPanel extends AbstractSelectPanel<AccDocType> {
    private static final long serialVersionUID = 4976580090692954764L;

    /**
     * 初始化弹出面板
     */
    @Override
    public void initPopPanel() {
        // Each call builds a new popup, which queries the type list again.
        popPanel = new AccDocTypPopupPanel(this);
    }

    private class AccDocTypPopupPanel extends
            AbstractSelectPopupPanel<AccDocType> {
        private static final long serialVersionUID = -4242647342348794922L;
        private FTable<AccDocType> table;
        private AccDocTypeTableModel tableModel;

        /**
         * 构造函数
         */
        public AccDocTypPopupPanel(AbstractSelectPanel<AccDocType> selectPanel) {
            super(selectPanel);
            setLayout(new BorderLayout());
            initTable();
            // 高度自动调整
            setPreferredSize(new Dimension(50, 24 * tableModel.getDataList()
                    .size()));
        }

        /**
         * 初始化数据表格
         */
        private void initTable() {
            String[] columnNames = new String[] { "凭证字" };
            int[] columnPreferredWidth = new int[] { 40 };
            // The null condition is never used, because initData builds its own query.
            tableModel = new AccDocTypeTableModel(columnNames, null);
            table = new FTable<AccDocType>(tableModel);
            // 设置列首选宽度
            for (int i = 0; i < columnPreferredWidth.length; i++) {
                table.getColumnModel().getColumn(i)
                        .setPreferredWidth(columnPreferredWidth[i]);
            }
            // 设置不可拖动
            table.setDragEnabled(false);
            // 设置不可排序
            table.setSortable(false);
            // 设置表格行高
            table.setRowHeight(24);
            // 表格为单选模式
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Keeps currentData equal to the highlighted type so that select can use it.
            table.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {

                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                            whenSelectionChanged(e);
                        }
                    });
            // 单击选择当前选中行
            table.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent event) {
                    // Every press has a click count of at least 1, so a single press selects.
                    if (event.getClickCount() >= 1) {
                        select();
                    }
                }
            });
            // 填充表格数据
            tableModel.initData();
            add(table, BorderLayout.CENTER);
        }

        /**
         * 当选择的行发生变化
         * 
         * @param e
         */
        protected void whenSelectionChanged(ListSelectionEvent e) {
            // Sorting is off, so the view row equals the model row here; no selection gives null.
            currentData = table.getSelectedRow() < 0 ? null : tableModel
                    .getDataList().get(
                            table.convertRowIndexToModel(table
                                    .getSelectedRow()));
        }

        /**
         * Table Model
         */
        private class AccDocTypeTableModel extends
                AbstractFTableModel<AccDocType> {
            private static final long serialVersionUID = -2515436387464519894L;

            public AccDocTypeTableModel(String[] columnNames, String condition) {
                super(columnNames, condition);
            }

            @Override
            public Object getValueAt(int row, int column) {
                AccDocType element = getDataList().get(row);
                switch (column) {
                case 0:
                    // Column 0 shows the type's word; any other column returns the whole object.
                    return element.getWord();
                default:
                    return element;
                }
            }

            /**
             * 初始化数据
             */
            @Override
            public void initData() {
                // Lists only active types (useStatus 0) for the current account, ordered by code.
                // For account id 7 the query reads type.accountId=7 and useStatus=0 order by code.
                String hql = new StringBuilder(
                        "from org.britenor.gl.domain.AccDocType as type where type.accountId=")
                        .append(FMContext.account.getId())
                        .append(" and useStatus=0").toString();
                String orderby = " order by code";
                List<AccDocType> typeList = FMContext.fmService
                        .queryAccDocTypeByHQL(new StringBuilder(hql).append(
                                orderby).toString());
                setDataList(typeList);
            }
        }
    }
}
