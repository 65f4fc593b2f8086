/*
 * Runs a two-step modal wizard that turns period-end exchange differences into a ledger voucher.
 * The constructor refuses to open while the current period has detail lines on currency subjects
 * in documents with status 0 or 3. Otherwise page P1 lists each active foreign currency with its
 * adjustment rate, and the subjects to adjust. next() sends those subjects, rates and the period
 * to the service, and page P2 shows the per-line adjustments it returns. makeDoc() validates the
 * target subject and the summary, adds one balancing line and passes the voucher to
 * AccDocExternalDialog; every step uses the period held in currentGLPeriod.
 */
package org.britenor.client.gl.end.exchadjust;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.gl.bean.ExchAdjustBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 描述: 汇兑损益调整
 *
 */
public class ExchAdjustDialog extends FDialog {


    /**
     * Builds and shows the dialog in one call: initUI ends with setVisible(true) on a modal
     * dialog, so this constructor does not return until the dialog is hidden. currentGLPeriod is
     * already set here, because field initializers run as soon as super returns.
     */
    public ExchAdjustDialog(Window parentWindow) {
        super(parentWindow);

        // Counts this account's detail lines in the current period whose subject carries a
        // currency (currencyId not 0) and whose document status is 0 or 3; any such line blocks
        // the adjustment.
        String checkDocHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail where subject.accountId="
                + FMContext.account.getId() + " and accDoc.period.id="
                + currentGLPeriod.getId() + " and subject.currencyId!=0"
                + " and (accDoc.docStatus=0 or accDoc.docStatus=3)";

        if (FMContext.fmService.queryCountByHQL(checkDocHQL) > 0) {
            FOptionPanel.showMessageDialogMessage(currentGLPeriod
                    + "存在涉及外币科目的未记账凭证，在汇兑损益调整前\r\n必须先将这些凭证记账，否则不能执行汇兑损益调整！");
            // Returning here skips initUI, so the dialog is never laid out or made visible.
            return;
        }
        setTitle(I18NUtil.getLocText("menu.gl.end.exchangecf")); //标题
        setSize(610, 650);
        initUI();
    }

    /**
     * Both panels are built before the layout adds them, because cardPanel and buttonPanel are
     * only assigned inside these two init calls.
     */
    private void initUI() {

        this.initCardPanel();
        this.initButtonPanel();
        this.setLayout(new BorderLayout());

        this.add(cardPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

        this.setModal(true);
        this.setIconImage(IconStore.IMG_LOGO);
        this.setResizable(false);
        // Closing through the window frame is routed to cancel() below, so it behaves the same as
        // the Cancel button.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        SwingUIUtil.centerWindow(this);
        this.setResizable(false);
        // Blocks here for as long as the modal dialog stays open.
        this.setVisible(true);
    }

    /**
     * 初始化卡片面板
     */
    private void initCardPanel() {
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        // previous() and next() switch between the card names P1 and P2. P1 was added first, so
        // CardLayout shows it at the start.
        cardPanel.add(this.getPanel1(), "P1");
        cardPanel.add(this.getPanel2(), "P2");
    }

    /**
     * 获得第一个界面
     *
     * @return 第一个界面
     */
    private JPanel getPanel1() {

        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(new JLabel("<html><font color=blue>" + "本次调整的期间是：" + currentGLPeriod
                + "<br>期末时，各外币科目的外币余额应根据调整汇率折合为记账本位币，作为外币科目的期末本位币余额。"
                + "<br>调整后的本位币余额与账面余额的差额作为汇兑损益。" + "</font><html>"), BorderLayout.NORTH);

        JPanel tablePanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
        panel1.add(tablePanel);

        // 调整汇率信息
        String[] exchangeRateTableColumnNames = {"序号", "币符", "币名", "调整汇率"};
        int[] exchangeRateTableColumnPreferredWidth = {50, 120, 120, 300};

        exchangeRateTableModel = new ExchangeRateTableModel(exchangeRateTableColumnNames, null);
        exchangeRateTable = new FTable<ExchangeRate>(exchangeRateTableModel);
        exchangeRateTable.setSortable(false);
        exchangeRateTable.setRowHeight(24);
        exchangeRateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < exchangeRateTableColumnPreferredWidth.length; i++) {
            exchangeRateTable.getColumnModel().getColumn(i).setPreferredWidth(exchangeRateTableColumnPreferredWidth[i]);
        }
        exchangeRateTable.getColumnModel().getColumn(3).setCellRenderer(new NumberCellRender(true));

        // Selects the account's non-local currencies whose currency and account link both have
        // useStatus 0, ordered by currency code; this order becomes the row order of the rate
        // table.
        String accCurrencyHQL = "from org.britenor.fm.domain.AccountCurrency as ac where "
                + "ac.isLocale=" + false + " and ac.currency.useStatus=0 and ac.useStatus=0 and ac.accountId="
                + FMContext.account.getId() + " order by ac.currency.code";
        List<AccountCurrency> accCurrencyList = FMContext.fmService.queryAccountCurrencyByHQL(accCurrencyHQL);
        for (AccountCurrency accCurrency : accCurrencyList) {
            ExchangeRate rate = FMContext.fmService.getAdjustRateByPeriod(accCurrency, currentGLPeriod);
            // When no adjustment rate is stored for this period, a bare ExchangeRate tied to the
            // currency still adds a row, so every listed currency appears. next() then stops while
            // any row's adjustRate is null.
            if (rate == null) {
                rate = new ExchangeRate();
                rate.setAccCurrency(accCurrency);
            }
            exchangeRateTableModel.getDataList().add(rate);
        }
        // The list was changed directly through getDataList(), so the table has to be told
        // explicitly to reload.
        exchangeRateTableModel.fireTableDataChanged();
        JScrollPane exchangeRateTablePanel = new JScrollPane(exchangeRateTable);
        exchangeRateTablePanel.setBorder(BorderFactory.createTitledBorder("调整汇率"));
        exchangeRateTablePanel.setPreferredSize(new Dimension(600, 200));
        tablePanel.add(exchangeRateTablePanel);

        // 需要进行汇兑损益调整的科目信息
        String[] adjustSubjectTableColumnNames = {"序号", "外币科目编号", "外币科目名称", "币种"};
        int[] adjustSubjectTableColumnPreferredWidth = {50, 140, 300, 100};

        adjustSubjectTableModel = new AdjustSubjectTableModel(adjustSubjectTableColumnNames, null);
        adjustSubjectTable = new FTable<ExchAdjustBean>(adjustSubjectTableModel);
        adjustSubjectTable.setSortable(false);
        adjustSubjectTable.setRowHeight(24);
        adjustSubjectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < adjustSubjectTableColumnPreferredWidth.length; i++) {
            adjustSubjectTable.getColumnModel().getColumn(i).setPreferredWidth(
                    adjustSubjectTableColumnPreferredWidth[i]);
        }

        // The service supplies the subject list, and next() later passes it unchanged to
        // getTestExchAdjustList.
        adjustSubjectTableModel.setDataList(FMContext.fmService.getExchAdjustList());

        JScrollPane adjustSubjectTablePanel = new JScrollPane(adjustSubjectTable);
        adjustSubjectTablePanel.setBorder(BorderFactory.createTitledBorder("将要进行汇兑损益调整的科目"));
        adjustSubjectTablePanel.setPreferredSize(new Dimension(600, 330));
        tablePanel.add(adjustSubjectTablePanel, ParagraphLayout.NEW_PARAGRAPH);

        return panel1;
    }

    /**
     * 获得第二个界面
     *
     * @return 第二个界面
     */
    private JPanel getPanel2() {

        JPanel panel2 = new JPanel(new BorderLayout());

        //交易信息
        JPanel docHeadPanel = new JPanel(new ParagraphLayout(0, 2, 0, 5, 0, 0));

        //日期
        docHeadPanel.add(new JLabel(" 凭证日期："));
        makeDateChooser = new JDateChooser();
        makeDateChooser.setPreferredSize(new Dimension(100, 20));
        makeDateChooser.setDateFormatString("yyyy-MM-dd");
        // Limits the selectable voucher date to the bounds of the current period.
        makeDateChooser.setMinSelectableDate(currentGLPeriod.getBegDate());
        makeDateChooser.setMaxSelectableDate(currentGLPeriod.getEndDate());
        // Defaults to the context's accounting date when it falls within the period, bounds
        // included, and to the period end date otherwise. For example, with an accounting date on
        // day 15 of the period, day 15 is used; with an accounting date in a later period, the
        // last day of this period is used.
        if ((FMContext.accountDate.compareTo(currentGLPeriod.getBegDate()) >= 0) &&
                (FMContext.accountDate.compareTo(currentGLPeriod.getEndDate()) <= 0)) {
            makeDateChooser.setDate(FMContext.accountDate);
        } else {
            makeDateChooser.setDate(currentGLPeriod.getEndDate());
        }
        docHeadPanel.add(makeDateChooser);

        //汇兑损益入账科目
        docHeadPanel.add(new JLabel(" 汇兑损益入账科目："));
        // The subject picked here receives the balancing line that makeDoc() builds.
        exchAdjustToSubjectSelectField = new FSubjectSelectField(this, false, false);
        exchAdjustToSubjectSelectField.setPreferredSize(new Dimension(200, 20));
        docHeadPanel.add(exchAdjustToSubjectSelectField);

        //摘要
        docHeadPanel.add(new JLabel(" 凭证摘要："));
        summaryTextField = new FStringField(100);
        summaryTextField.setPreferredSize(new Dimension(225, 20));
        // Prefilled summary. makeDoc() copies it onto every detail line and refuses it when blank.
        summaryTextField.setText("汇兑损益调整");
        docHeadPanel.add(summaryTextField);

        panel2.add(docHeadPanel, BorderLayout.NORTH);

        String[] exchAdjustTableTableColumnNames = {"序号", "科目编号", "科目名称", "辅助核算", "辅助核算名称", "外币余额", "本币余额",
                "调整汇率", "调整后本币余额", "差额 "};
        // Ten widths, one per column name above; the loop below reads both arrays by the same
        // index.
        int[] eexchAdjustTableColumnPreferredWidth = {50, 70, 102, 100, 100, 100, 100, 100, 100, 100};

        exchAdjustTableModel = new ExchAdjustTableModel(exchAdjustTableTableColumnNames, null);
        exchAdjustTable = new FTable<ExchAdjustBean>(exchAdjustTableModel);
        exchAdjustTable.setSortable(false);
        exchAdjustTable.setRowHeight(24);
        exchAdjustTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < eexchAdjustTableColumnPreferredWidth.length; i++) {
            exchAdjustTable.getColumnModel().getColumn(i).setPreferredWidth(
                    eexchAdjustTableColumnPreferredWidth[i]);
        }
        // Columns 5, 6, 8 and 9 hold amounts and column 7 holds the adjustment rate, matching the
        // column names.
        exchAdjustTable.getColumnModel().getColumn(5).setCellRenderer(new MoneyCellRender());
        exchAdjustTable.getColumnModel().getColumn(6).setCellRenderer(new MoneyCellRender());
        exchAdjustTable.getColumnModel().getColumn(7).setCellRenderer(new NumberCellRender(true));
        exchAdjustTable.getColumnModel().getColumn(8).setCellRenderer(new MoneyCellRender());
        exchAdjustTable.getColumnModel().getColumn(9).setCellRenderer(new MoneyCellRender());
        panel2.add(new JScrollPane(exchAdjustTable));

        return panel2;
    }

    private void initButtonPanel() {

        previousButton = new JButton(I18NUtil.getLocText("common.button.previous"));
        previousButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                previous();
            }
        });
        // The buttons start in the P1 state, with only Next and Cancel visible; previous() and
        // next() toggle this same set.
        previousButton.setVisible(false);

        nextButton = new JButton(I18NUtil.getLocText("common.button.next"));
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                next();
            }
        });

        okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                makeDoc();
            }
        });
        okButton.setVisible(false);

        cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(previousButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
    }

    /**
     * 做凭证
     */
    private void makeDoc() {
        // Repeats the constructor's blocking check, so documents entered while the dialog was open
        // still stop voucher creation.
        String checkDocHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail where subject.accountId="
                + FMContext.account.getId() + " and accDoc.period.id="
                + currentGLPeriod.getId() + " and subject.currencyId!=0"
                + " and (accDoc.docStatus=0 or accDoc.docStatus=3)";

        if (FMContext.fmService.queryCountByHQL(checkDocHQL) > 0) {
            FOptionPanel.showMessageDialogMessage(currentGLPeriod
                    + "存在涉及外币科目的未记账凭证，在汇兑损益调整前\r\n必须先将这些凭证记账，否则不能执行汇兑损益调整！");
            return;
        }
        // Each rule below shows a message and returns, which leaves the dialog open for
        // correction.
        if (exchAdjustToSubjectSelectField.getSubject() == null) {
            FOptionPanel.showMessageDialogMessage("请输入汇兑损益入账科目！");
            return;
        }
        // 6: 损益类科目
        if (exchAdjustToSubjectSelectField.getSubject().getCategoryId() != 6) {
            FOptionPanel.showMessageDialogMessage("汇兑损益科目只允许从损益类科目中选择！");
            return;
        }
        // The target subject must be plain: no auxiliary accounting, no amount unit and no
        // currency.
        if (SubjectUtil.isAssSubject(exchAdjustToSubjectSelectField.getSubject()) ||
                (exchAdjustToSubjectSelectField.getSubject().getAmountUnitId() != 0) ||
                (exchAdjustToSubjectSelectField.getSubject().getCurrencyId() != 0)) {
            FOptionPanel.showMessageDialogMessage("汇兑损益入账科目不能有辅助核算、数量核算或外币核算！");
            return;
        }
        // Because of the trim, a summary made only of spaces is refused.
        if (summaryTextField.getText().trim().length() == 0) {
            FOptionPanel.showMessageDialogMessage("请输入凭证摘要！");
            return;
        }

        AccDoc accDoc = new AccDoc();
        accDoc.setDocFrom(2);    //凭证来源：汇兑损益调整
        accDoc.setMakeDate(makeDateChooser.getDate());
        accDoc.setPeriod(currentGLPeriod);
        accDoc.setAttachNum(0);

        // These side totals of the adjustment lines set the size of the balancing line.
        double debiteTotal = 0;
        double creditTotal = 0;

        List<AccDocDetail> adjustDocDetailList = new ArrayList<AccDocDetail>();
        // Each adjustment line is counted on its own side, has its foreign amount set to 0 and
        // receives the current summary. The details inside the table model's beans are changed in
        // place, so they keep these values after this call.
        for (ExchAdjustBean bean : exchAdjustTableModel.getDataList()) {
            if (bean.getDocDetail().getDirection()) {
                debiteTotal = MathUtil.add(debiteTotal, bean.getDocDetail().getMoney());
            } else {
                creditTotal = MathUtil.add(creditTotal, bean.getDocDetail().getMoney());
            }
            bean.getDocDetail().setMoneyCurrency(0.0); //调整凭证外币金额为0
            bean.getDocDetail().setSummary(summaryTextField.getText());
            adjustDocDetailList.add(bean.getDocDetail());
        }

        List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
        // The net of debit minus credit sets the balancing line. Debits of 150 and credits of 100
        // give 50, so a credit of 50 on the chosen subject brings both totals to 150. Debits of 80
        // and credits of 120 give -40, so a debit of 40 brings both to 120. A net of 0 adds no
        // line.
        double adjustToAmount = MathUtil.sub(debiteTotal, creditTotal);
        if (adjustToAmount != 0) {
            //借方金额大于0,调整到科目贷方
            if (adjustToAmount > 0) {
                AccDocDetail docDetail = new AccDocDetail();
                docDetail.setSummary(summaryTextField.getText());
                docDetail.setMoney(adjustToAmount);
                docDetail.setSubject(exchAdjustToSubjectSelectField.getSubject());
                docDetail.setDirection(false);
                docDetailList.add(docDetail);
                if (docDetail.getDirection()) {
                    debiteTotal = MathUtil.add(debiteTotal, docDetail.getMoney());
                } else {
                    creditTotal = MathUtil.add(creditTotal, docDetail.getMoney());
                }
            }
            //借方金额小于0,调整到科目借方
            else {
                AccDocDetail docDetail = new AccDocDetail();
                docDetail.setSummary(summaryTextField.getText());
                docDetail.setMoney(-adjustToAmount);
                docDetail.setSubject(exchAdjustToSubjectSelectField.getSubject());
                docDetail.setDirection(true);
                docDetailList.add(docDetail);
                if (docDetail.getDirection()) {
                    debiteTotal = MathUtil.add(debiteTotal, docDetail.getMoney());
                } else {
                    creditTotal = MathUtil.add(creditTotal, docDetail.getMoney());
                }
            }
        }

        // Both totals include the balancing line, so they match whenever that line was added.
        accDoc.setDebiteTotal(debiteTotal);
        accDoc.setCreditTotal(creditTotal);

        // The balancing line, when present, comes first, followed by the adjustment lines in table
        // order.
        docDetailList.addAll(adjustDocDetailList);

        // The built voucher goes to AccDocExternalDialog with this dialog as its owner; nothing is
        // saved in this method.
        new AccDocExternalDialog(this, accDoc, docDetailList);
    }

    /**
     * 上一步
     */
    private void previous() {
        // Returns to the rate and subject page and restores the starting button state.
        cardLayout.show(cardPanel, "P1");
        okButton.setVisible(false);
        previousButton.setVisible(false);
        nextButton.setVisible(true);
        this.setSize(605, 650);
    }

    /**
     * 下一步
     */
    private void next() {
        // for 确保所有的汇兑损益调整汇率都存在
        for (ExchangeRate rate : exchangeRateTableModel.getDataList()) {
            // A null adjustRate, such as on the placeholder rows made in getPanel1, keeps the
            // wizard on P1.
            if (rate.getAdjustRate() == null) {
                FOptionPanel.showMessageDialogMessage("进行汇兑损益调整前，必须指定本期间的调整汇率！");
                return;
            }
        }
        // The result is read as a map. A "result" of "fail" comes with "message" and an optional
        // "detail" exception; any other result is read through its "AdjustList" entry.
        Map<String, Object> exchAdjustMap = FMContext.fmService.getTestExchAdjustList(
                adjustSubjectTableModel.getDataList(), exchangeRateTableModel.getDataList(), currentGLPeriod);

        if ("fail".equals(exchAdjustMap.get("result"))) {
            String message = (String) exchAdjustMap.get("message");
            Exception ex = (Exception) exchAdjustMap.get("detail");
            // An attached exception is shown in the error pane with its details. Otherwise only
            // the message is passed to showMessageDialogKey.
            if (exchAdjustMap.get("detail") != null) {
                FErrorPane.showErrorDialog(this, message, ex);
            } else {
                FOptionPanel.showMessageDialogKey(message);
            }
        } else {
            List<ExchAdjustBean> AdjustList = (List<ExchAdjustBean>) exchAdjustMap.get("AdjustList");
            // An empty list means there is nothing to adjust, so the wizard stays on P1.
            if (AdjustList.size() == 0) {
                FOptionPanel.showMessageDialogMessage("本期间不存在汇兑损益！");
                return;
            }
            // These beans become the detail source that makeDoc() reads.
            exchAdjustTableModel.setDataList(AdjustList);
            cardLayout.show(cardPanel, "P2");
            okButton.setVisible(true);
            previousButton.setVisible(true);
            nextButton.setVisible(false);
            // Widens the dialog to fit the ten-column table on P2.
            this.setSize(930, 650);
        }
    }

    /**
     * 取消
     */
    private void cancel() {
        // Hides and releases the dialog, which lets the blocked setVisible call in initUI return.
        this.setVisible(false);
        this.dispose();
    }

    private static final long serialVersionUID = -592535781735535310L;

    /*ui vars*/
    private JButton previousButton, nextButton, okButton, cancelButton;
    private CardLayout cardLayout;
    private JPanel cardPanel, buttonPanel;
    private FTable<ExchangeRate> exchangeRateTable;
    private FTable<ExchAdjustBean> adjustSubjectTable;
    private FTable<ExchAdjustBean> exchAdjustTable;
    private AbstractFTableModel<ExchangeRate> exchangeRateTableModel;
    private AbstractFTableModel<ExchAdjustBean> adjustSubjectTableModel;
    private AbstractFTableModel<ExchAdjustBean> exchAdjustTableModel;
    private JDateChooser makeDateChooser;
    private FSubjectSelectField exchAdjustToSubjectSelectField;
    private JTextField summaryTextField;

    /*data vars*/
    private Period currentGLPeriod = PeriodUtils.getCurrentGLPeriod();
}
