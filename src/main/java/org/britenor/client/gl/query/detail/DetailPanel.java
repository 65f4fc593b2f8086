/*
 * Shows a detail ledger grouped by auxiliary accounting keys. The constructor builds a toolbar
 * whose buttons open the query condition dialog, open the selected row's voucher, print through a
 * browser dialog, or export the table to an Excel file. The panel stays hidden until initUI is
 * called. initUI rebuilds the header (a book format combo box and a period label) and a table with
 * a grouped header: two columns per key, then voucher, debit, credit and balance groups.
 * changeBookType hides or shows the quantity, foreign currency and amount columns to match the
 * chosen format; initTable runs it once, and it runs again on each format selection.
 */
package org.britenor.client.gl.query.detail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.grouptableheader.ColumnGroup;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableColumnModel;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableHeader;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.BookPrintUtils;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.QueryDetailBean;
import org.britenor.gl.domain.AccDoc;

/**
 * @Description: 明细账查询
 * @ClassName: DetailPanel
 */
public class DetailPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = -7458747463156292639L;

    private javax.swing.JToolBar toolbar = new JToolBar();

    private javax.swing.JPanel headerPanel;
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tablePanel;
    private DetailTableModel tableModel;

    private javax.swing.Action queryAction;
    private Action sumAction;
    private javax.swing.Action viewdocAction;
    private Action printAction;
    private Action exportAction;

    private javax.swing.JButton queryButton;
    private JButton sumButton;
    private javax.swing.JButton viewdocButton;
    private JButton printButton;
    private JButton exportButton;

    private DetailConditionDialog conditionDialog;

    // 关键字列数
    private int keyNum;

    private JComboBox bookTypeComboBox;

    private javax.swing.JPanel dataPanel;

    private Window owner;

    private javax.swing.JFileChooser exportFileChooser;

    /**
     * These values are kept from the last initUI call. print and export read them, so both rely on
     * initUI having run first.
     */
    private String[] keyColumnNames;
    private String headerPeriodString;
    private Subject subject;

    /**
     * The steps run in a fixed order: actions, then buttons that listen to them, then the toolbar
     * that holds the buttons. The condition dialog receives this panel so it can refer back to it.
     */
    public DetailPanel(Window owner) {

        this.owner = owner;

        setLayout(new BorderLayout());

        // 初始化动作
        initActions();
        initButtons();
        initToolbar();

        // Stays hidden until initUI adds a data panel and makes the panel visible.
        setVisible(false);

        conditionDialog = new DetailConditionDialog(owner, this);
    }

    /**
     * Builds a fresh data panel for each query result. The header is built before the table
     * because initTable ends by calling changeBookType, which reads the combo box that
     * initHeaderPanel creates. revalidate lays out the newly added components.
     */
    public void initUI(String[] keyColumnNames, String[] keyStrings, String queryDateString, Subject subject) {
        this.keyColumnNames = keyColumnNames;
        // Any data panel from an earlier query is hidden, so only the new one shows in the centre.
        if (dataPanel != null) dataPanel.setVisible(false);
        dataPanel = new javax.swing.JPanel(new BorderLayout());
        headerPeriodString = queryDateString;
        this.subject = subject;

        initHeaderPanel(queryDateString);

        initTable(keyColumnNames, keyStrings);
        tablePanel = new JScrollPane(table);

        dataPanel.add(headerPanel, BorderLayout.NORTH);
        dataPanel.add(tablePanel, BorderLayout.CENTER);
        add(dataPanel, BorderLayout.CENTER);

        setVisible(true);
        revalidate();
    }

    /**
     * Each action hands off to a method of this panel or to the condition dialog. The actions must
     * exist before initButtons, because the buttons register them as listeners.
     */
    private void initActions() {

        printAction = new AbstractAction() {
            private static final long serialVersionUID = -8808135398632106926L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DetailPanel.this.print();
            }
        };

        exportAction = new AbstractAction() {
            private static final long serialVersionUID = -8808135398632106926L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DetailPanel.this.export();
            }
        };

        queryAction = new javax.swing.AbstractAction() {
            private static final long serialVersionUID = -7457252546921645526L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Packing before showing sizes the dialog to its current content each time it
                // opens.
                conditionDialog.pack();
                conditionDialog.setVisible(true);
            }
        };

        viewdocAction = new javax.swing.AbstractAction() {
            private static final long serialVersionUID = 1797653058951557243L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DetailPanel.this.viewdoc();
            }
        };

        sumAction = new AbstractAction() {
            private static final long serialVersionUID = 7661406671741234344L;

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DetailPanel.this.sum();
            }
        };
    }

    /**
     * Each button comes from ButtonStore under a key and fires the matching action created in
     * initActions.
     */
    private void initButtons() {

        printButton = ButtonStore.createDefaultToolbarButton("print");
        printButton.addActionListener(printAction);

        queryButton = ButtonStore.createDefaultToolbarButton("query");
        queryButton.addActionListener(queryAction);

        viewdocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
        viewdocButton.addActionListener(viewdocAction);

        sumButton = ButtonStore.createDefaultToolbarButton("viewsum");
        sumButton.addActionListener(sumAction);

        exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
        exportButton.addActionListener(exportAction);
    }

    /**
     * The toolbar is fixed in place and drawn without a border. It sits in its own panel at the
     * top of this panel's BorderLayout.
     */
    private void initToolbar() {
        toolbar.setFloatable(false);
        toolbar.setBorderPainted(false);

        toolbar.add(queryButton);
        toolbar.add(viewdocButton);
        toolbar.add(printButton);
        toolbar.add(exportButton);

        javax.swing.JPanel toolbarPanel = new javax.swing.JPanel();
        toolbarPanel.setLayout(new BorderLayout());
        toolbarPanel.add(toolbar);

        add(toolbarPanel, BorderLayout.NORTH);
    }

    private void initHeaderPanel(String queryDateString) {

        headerPanel = new javax.swing.JPanel();
        headerPanel.setLayout(new BorderLayout());
        javax.swing.JPanel rightPanel = new javax.swing.JPanel(new GridLayout(2, 1));

        // The four format entries are read back by index 0 to 3 in changeBookType. The listener is
        // added after the items, so filling the list does not trigger a format change; initTable
        // applies the first format instead.
        bookTypeComboBox = new JComboBox<Object>();
        bookTypeComboBox.setFocusable(false);

        bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_0"));
        bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_1"));
        bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_2"));
        bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_3"));

        bookTypeComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires both a DESELECTED and a SELECTED event, so filtering on
                // SELECTED applies the new format only once.
                if (e.getStateChange() == ItemEvent.SELECTED)
                    changeBookType();
            }
        });

        rightPanel.add(bookTypeComboBox);
        rightPanel.add(new javax.swing.JLabel(queryDateString));
        headerPanel.add(rightPanel, BorderLayout.EAST);
    }

    /**
     * Lays out keyNum*2 + 13 columns: a code and a name column per key, then date, voucher number
     * and summary, then three debit, three credit and four balance columns. For example, with
     * keyNum 2 the key columns are 0–3, voucher 4–6, debit 7–9, credit 10–12 and balance 13–16.
     * The column indexes below assume the model supplies exactly this many columns.
     */
    @SuppressWarnings("unchecked")
    public void initTable(String[] keyColumnNames, String[] keyStrings) {

        String detailColumnNames[] = new String[]{"日期", "凭证号", "摘要",
                "数量", "外币", "金额", "数量", "外币", "金额", "方向", "数量", "外币", "金额"};

        keyNum = keyColumnNames.length;
        int sumBegCol = keyNum * 2;

        tableModel = new DetailTableModel(keyStrings, detailColumnNames);
        table = new JTable() {
            // The table stretches to fill the viewport only when auto-resize is on and the
            // viewport is wider than the table's preferred width. Otherwise it keeps its column
            // widths and the scroll pane scrolls horizontally.
            public boolean getScrollableTracksViewportWidth() {

                if (autoResizeMode != javax.swing.JTable.AUTO_RESIZE_OFF) {

                    if (getParent() instanceof JViewport) {
                        return (((javax.swing.JViewport) getParent()).getWidth() > getPreferredSize().width);
                    }
                }

                return false;
            }
        };

        // Auto-resize is turned off so that the preferred widths set below hold and wide tables
        // scroll.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(24);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The groupable column model is installed before the table model. Setting the model then
        // creates the columns inside the groupable model, which the grouped header needs to find
        // its groups.
        table.setColumnModel(new GroupableTableColumnModel());
        table.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel()));
        table.setModel(tableModel);

        table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {

                if (event.getClickCount() == 2) {
                    viewdoc();
                }
            }
        });

        GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
        ColumnGroup keyGroup;
        ColumnGroup begBalanceGroup;
        ColumnGroup debiteFSGroup;
        ColumnGroup creditFSGroup;
        ColumnGroup endBalanceGroup;

        // 添加关键字列(辅助核算)
        for (int i = 0; i < keyNum; i++) {
            // Each key gets one header group over its code column (width 60) and its name column
            // (width 120).
            keyGroup = new ColumnGroup(keyColumnNames[i]);
            keyGroup.add(cm.getColumn(i * 2));
            keyGroup.add(cm.getColumn(i * 2 + 1));
            cm.addColumnGroup(keyGroup);


            cm.getColumn(i * 2).setPreferredWidth(60);
            cm.getColumn(i * 2 + 1).setPreferredWidth(120);
        }

        // 添加凭证列
        begBalanceGroup = new ColumnGroup("凭证");

        // sumBegCol starts right after the key columns and advances one column per step through
        // every group below. The third voucher column, the summary, is the only one given a
        // coloured renderer.
        for (int i = 0; i < 3; i++) {
            begBalanceGroup.add(cm.getColumn(sumBegCol));

            if (i == 0) cm.getColumn(sumBegCol).setPreferredWidth(80);
            else if (i == 1) cm.getColumn(sumBegCol).setPreferredWidth(90);
            else if (i == 2) {
                cm.getColumn(sumBegCol).setPreferredWidth(120);
                cm.getColumn(sumBegCol).setCellRenderer(new DefaultTableCellRenderer() {

                    private static final long serialVersionUID = 1656730357807049723L;

                    @Override
                    public Component getTableCellRendererComponent(JTable table,
                                                                   Object value, boolean isSelected, boolean hasFocus,
                                                                   int row, int column) {
                        super.getTableCellRendererComponent(table, value,
                                isSelected, hasFocus, row, column);

                        DetailTableModel tm = (DetailTableModel) table.getModel();
                        // The view row is used directly as an index into the model's list, so the
                        // colours match the data only while the view and model row orders are the
                        // same.
                        QueryDetailBean bean = tm.getDataList().get(row);

                        // Data type 0 is drawn blue, 1 black and 2 dark green. Type 1 is also the
                        // only type viewdoc opens.
                        if (bean.getDataType() == 0) {
                            setForeground(Color.blue);
                        }
                        else if (bean.getDataType() == 1) {
                            setForeground(Color.black);
                        }
                        else if (bean.getDataType() == 2) {
                            setForeground(Color.green.darker());
                        }

                        setValue(value);
                        return this;
                    }
                });
            }

            sumBegCol++;
        }

        cm.addColumnGroup(begBalanceGroup);

        // 添加本期借方发生列
        debiteFSGroup = new ColumnGroup("借方");

        for (int i = 0; i < 3; i++) {
            // All three debit columns use the money renderer, and so do the three credit columns
            // below.
            debiteFSGroup.add(cm.getColumn(sumBegCol));
            cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());

            sumBegCol++;
        }
        cm.addColumnGroup(debiteFSGroup);

        // 添加本期贷方发生列
        creditFSGroup = new ColumnGroup("贷方");

        for (int i = 0; i < 3; i++) {
            creditFSGroup.add(cm.getColumn(sumBegCol));
            cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());

            sumBegCol++;
        }
        cm.addColumnGroup(creditFSGroup);

        // 添加期末余额列
        endBalanceGroup = new ColumnGroup("余额");

        // The balance group has four columns. The first, the balance direction, keeps the default
        // renderer; the other three are money values.
        for (int i = 0; i < 4; i++) {
            endBalanceGroup.add(cm.getColumn(sumBegCol));

            if (i > 0) {
                cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
            }
            sumBegCol++;
        }
        cm.addColumnGroup(endBalanceGroup);

        // Applies the format currently selected in the combo box, which is the first one for a new
        // header.
        changeBookType();
    }

    public DetailTableModel getTableModel() {
        return tableModel;
    }

    public void changeBookType() {

        // Starts at the first debit column, skipping the key and voucher columns. For example,
        // keyNum 1 gives column 5. Within the debit and credit groups, index 0 is quantity, 1 is
        // foreign currency and 2 is amount. Within the balance group, index 0 is direction and 1
        // to 3 are quantity, foreign currency and amount.
        int sumBegCol = keyNum * 2 + 3;
        int bookType = bookTypeComboBox.getSelectedIndex();
        List<Integer> showBalanceColumnIndex = new ArrayList<Integer>();
        List<Integer> showFSColumnIndex = new ArrayList<Integer>();

        // Format 0 shows only the amounts. Format 1 adds the foreign currency columns, format 2
        // adds the quantity columns, and format 3 shows everything. Every format keeps the
        // direction column and the balance amount.
        if (bookType == 0) {
            showBalanceColumnIndex.add(0);
            showBalanceColumnIndex.add(3);

            showFSColumnIndex.add(2);
        }
        else if (bookType == 1) {
            showBalanceColumnIndex.add(0);
            showBalanceColumnIndex.add(2);
            showBalanceColumnIndex.add(3);

            showFSColumnIndex.add(1);
            showFSColumnIndex.add(2);
        }
        else if (bookType == 2) {
            showBalanceColumnIndex.add(0);
            showBalanceColumnIndex.add(1);
            showBalanceColumnIndex.add(3);

            showFSColumnIndex.add(0);
            showFSColumnIndex.add(2);
        }
        else if (bookType == 3) {
            showBalanceColumnIndex.add(0);
            showBalanceColumnIndex.add(1);
            showBalanceColumnIndex.add(2);
            showBalanceColumnIndex.add(3);

            showFSColumnIndex.add(0);
            showFSColumnIndex.add(1);
            showFSColumnIndex.add(2);
        }

        for (int i = 0; i < 3; i++) {
            // The debit and credit groups share one list, so they always show the same column
            // kinds.
            if (!showFSColumnIndex.contains(i)) SwingUIUtil.hiddenColumn(table, sumBegCol);
            else SwingUIUtil.showColumn(table, sumBegCol, 100);
            sumBegCol++;
        }

        for (int i = 0; i < 3; i++) {
            if (!showFSColumnIndex.contains(i)) SwingUIUtil.hiddenColumn(table, sumBegCol);
            else SwingUIUtil.showColumn(table, sumBegCol, 100);
            sumBegCol++;
        }

        for (int i = 0; i < 4; i++) {
            if (!showBalanceColumnIndex.contains(i)) SwingUIUtil.hiddenColumn(table, sumBegCol);
            else {
                // The direction column is narrower (60) than the value columns (100).
                if (i == 0) SwingUIUtil.showColumn(table, sumBegCol, 60);
                else SwingUIUtil.showColumn(table, sumBegCol, 100);
            }
            sumBegCol++;
        }

        // Re-lays out the table so the hidden and shown column widths take effect immediately.
        table.doLayout();
    }

    /**
     * Opens the voucher behind the selected row, whether chosen by a button or a double-click. The
     * view row is converted to the model row so the right bean is read even if the view is
     * re-ordered.
     */
    public void viewdoc() {

        try {
            if (table.getSelectedRow() >= 0) {
                QueryDetailBean bean =
                        tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));

                // Only rows of data type 1 carry a voucher id, so rows of any other type open
                // nothing.
                if (bean.getDataType() == 1) {

                    List<AccDoc> docList = new ArrayList<AccDoc>();
                    docList.addAll(FMContext.fmService.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as doc where doc.id="
                            + bean.getDocId()));
                    new AccDocViewDialog(owner, 0, docList);
                }
            }
        }
        catch (Exception e) {
            // Any failure in the lookup or in opening the dialog is printed to the console and
            // leaves the panel unchanged.
            e.printStackTrace();
        }
    }

    public void sum() {
    }

    private void print() {
        // BookPrintUtils builds a printable page from the table and the values saved by initUI. A
        // null url means there is nothing to show, so no dialog opens.
        String url = BookPrintUtils.printAssDetail(table, true, headerPeriodString, keyColumnNames, subject);

        if (url == null) return;

        new WebBrowserPrintDialog(owner, url, "辅助核算明细账打印", 1000, 680);
    }

    /**
     * Exports the table to an .xls file named after the condition dialog's title, writing a header
     * row of descriptive column names.
     */
    private void export() {

        // The chooser is created once and reused, so it keeps its last directory between exports.
        if (exportFileChooser == null) exportFileChooser = new JFileChooser();

        List<String> columnNameList = new ArrayList<String>();

        // Each key contributes a code header and a name header, matching its two table columns.
        // The thirteen fixed headers that follow mirror the table's remaining columns in order.
        for (int i = 0; i < keyColumnNames.length; i++) {
            columnNameList.add(keyColumnNames[i] + "编号");
            columnNameList.add(keyColumnNames[i] + "名称");
        }

        columnNameList.add("日期");
        columnNameList.add("凭证号");
        columnNameList.add("摘要");

        columnNameList.add("本期借方数量");
        columnNameList.add("本期借方外币");
        columnNameList.add("本期借方金额");

        columnNameList.add("本期贷方数量");
        columnNameList.add("本期贷方外币");
        columnNameList.add("本期贷方金额");

        columnNameList.add("期末余额方向");
        columnNameList.add("期末数量余额");
        columnNameList.add("期末外币余额");
        columnNameList.add("期末余额");

        ExportExcelUtils.export(exportFileChooser, owner, table, conditionDialog.getTitle() + ".xls",
                columnNameList.toArray());
    }
}
