/*
 * Dialog that carries the profit and loss subjects of the current general ledger period forward
 * into a voucher. The constructor checks the period and the special subjects through HQL counts
 * and builds the UI only when all of them pass. The table lists one CarryForwardBean per row, and
 * the target subject is edited in column 3. On OK, makeDoc validates the rows and the summary,
 * asks fmService for the detail lines, totals them into a new AccDoc and hands both to
 * AccDocExternalDialog.
 */
package org.britenor.client.gl.end.periodcf;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.Period;
import org.britenor.gl.bean.CarryForwardBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

public class PeriodCFDialog extends AbstractFormDialog {

    private static final long serialVersionUID = -1111537033068297311L;

    private JButton okButton;
    private JButton cancelButton;

    private FTable<CarryForwardBean> table;
    private AbstractFTableModel<CarryForwardBean> tableModel;

    private JDateChooser makeDateChooser;
    private FStringField summaryTextField;

    /**
     * Fixed when the dialog is created; the checks, the heading, the date limits and the voucher
     * all use this same period.
     */
    private Period currentGLPeriod = PeriodUtils.getCurrentGLPeriod();

    public PeriodCFDialog(Window owner) {
        super(owner);
        // Counts detail lines in this account and period whose subject has categoryId 6 and whose
        // document has status 0 or 3. Each check below works the same way: a failure shows a
        // message and returns before initUI, so the panels are never built.
        String checkDocHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail where subject.accountId="
                + FMContext.account.getId() + " and accDoc.period.id=" + currentGLPeriod.getId()
                + " and subject.categoryId=6 and (accDoc.docStatus=0 or accDoc.docStatus=3)";
        // 如果存在涉及损益类科目的未记账凭证，则不能结转
        if (FMContext.fmService.queryCountByHQL(checkDocHQL) > 0) {
            FOptionPanel.showMessageDialogMessage(
                this.currentGLPeriod
                        + "存在涉及损益类科目的未记账凭证，在期间损益结转前\r\n必须先将这些凭证记账，否则不能执行期间损益结转！"
            );
            return;
        }
        // 如果未指定“本年利润科目”，则不能进行期间损益结转
        String checkProfitSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="
                + FMContext.account.getId() + " and useStatus=0 and isFinal=true and isProfit=true";
        // A subject counts only with useStatus 0, final and flagged; any count above zero passes,
        // so several flagged subjects are accepted.
        if (FMContext.fmService.queryCountByHQL(checkProfitSubjectHQL) == 0) {
            FOptionPanel.showMessageDialogMessage("在执行期间损益结转之前，必须先指定“本年利润科目、未分配利润科目、以前年度损益调整科目”！" + "\r\n请先执行“会计科目”功能，指定这些特别科目！");
            return;
        }
        // 如果未指定“未分配利润科目”，则不能进行期间损益结转
        String checkUnDistributedProfitSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="
                + FMContext.account.getId() + " and useStatus=0 and isFinal=true and isUnDistributedProfit=true";
        if (FMContext.fmService.queryCountByHQL(checkUnDistributedProfitSubjectHQL) == 0) {
            FOptionPanel.showMessageDialogMessage("在执行期间损益结转之前，必须先指定“本年利润科目、未分配利润科目、以前年度损益调整科目”！" + "\r\n请先执行“会计科目”功能，指定这些特别科目！");
            return;
        }
        // 如果未指定“以前年度损益调整科目”，，则不能进行期间损益结转
        String checkPriorAdjustSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="
                + FMContext.account.getId()
                + " and useStatus=0 and parentId=0 and categoryId=6 and isPriorAdjust=true";
        // This check requires a top-level subject (parentId 0) of categoryId 6, not a final one as
        // the two checks before it do.
        if (FMContext.fmService.queryCountByHQL(checkPriorAdjustSubjectHQL) == 0) {
            FOptionPanel.showMessageDialogMessage("在执行期间损益结转之前，必须先指定“本年利润科目、未分配利润科目、以前年度损益调整科目”！" + "\r\n请先执行“会计科目”功能，指定这些特别科目！");
            return;
        }
        setTitle(I18NUtil.getLocText("menu.gl.end.periodcf"));
        setSize(800, 640);
        // Reached only when all four checks pass.
        super.initUI(false);
    }

    /**
     * OK starts makeDoc, which may stop at a validation message and leave the dialog open; Cancel
     * only hides the dialog.
     */
    @Override
    protected void initButtonPanel() {
        this.okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        this.okButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 236203710472782645L;

            public void actionPerformed(ActionEvent e) {
                makeDoc();
            }
        });
        this.cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        this.cancelButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 8212768561866997553L;

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        this.buttonPanel = new JPanel();
        this.buttonPanel.setLayout(new FlowLayout());
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.cancelButton);
    }

    @Override
    protected void initCenterPanel() {
        this.centerPanel = new JPanel(new BorderLayout());
        String[] columnNames = {"序号","损益类科目","损益类科目辅助核算","转入科目名称","转入科目辅助核算"};
        // The widths total 774 pixels; with auto-resize off they are kept as given, and the scroll
        // pane scrolls sideways if the dialog is narrower.
        int[] columnPreferredWidth = {50,230,132,230,132};
        this.tableModel = new PeriodCFTableModel(columnNames, null);
        this.table = new FTable<CarryForwardBean>(this.tableModel);
        this.table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
        this.table.setRowHeight(24);
        // Sorting stays off because PeriodCFCellEditor looks up the bean by the view row index; a
        // sorted view would edit the wrong row.
        this.table.setSortable(false);
        for (int i=0; i<columnPreferredWidth.length; i++){
            this.table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }
        // Column 3 holds the target subject, edited through a combo box of candidate subjects.
        this.table.getColumnModel().getColumn(3).setCellEditor(new PeriodCFCellEditor());
        this.centerPanel.add(new JScrollPane(this.table));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTipPanel() {
        JLabel label_tip = new JLabel(I18NUtil.getLocText("html.carryforward.profitloss"));
        this.tipPanel = new JPanel();
        this.tipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.tipPanel.add(label_tip);
    }

    @Override
    protected void initTopPanel() {
        this.topPanel = new JPanel(new ParagraphLayout(0, 2, 0, 5, 0, 0));
        topPanel.add(new JLabel(
                     "本次结转的期间是：" + currentGLPeriod.getYear().getYear() + "年" + FormatUtil.formatPeriodNo(currentGLPeriod.getPeriodNo()) + "月  "));
        topPanel.add(new JLabel("凭证日期："));
        this.makeDateChooser = new JDateChooser();
        this.makeDateChooser.setPreferredSize(new Dimension(100, 20));
        this.makeDateChooser.setDateFormatString("yyyy-MM-dd");
        // The chooser accepts only dates inside the current period.
        this.makeDateChooser.setMinSelectableDate(currentGLPeriod.getBegDate());
        this.makeDateChooser.setMaxSelectableDate(currentGLPeriod.getEndDate());
        // The default date is the account date when it falls within the period, otherwise the
        // period's end date; for example, an account date one day after the period ends falls back
        // to the end date.
        if (FMContext.accountDate.compareTo(currentGLPeriod.getBegDate()) >= 0
                && FMContext.accountDate.compareTo(currentGLPeriod.getEndDate()) <= 0){
            this.makeDateChooser.setDate(FMContext.accountDate);
        } else {
            this.makeDateChooser.setDate(currentGLPeriod.getEndDate());
        }
        topPanel.add(this.makeDateChooser);
        topPanel.add(new JLabel("凭证摘要："));
        this.summaryTextField = new FStringField(100);
        this.summaryTextField.setPreferredSize(new Dimension(160, 20));
        // Prefilled summary; makeDoc rejects it only if it is blank after trimming.
        this.summaryTextField.setText("期间损益结转");
        topPanel.add(this.summaryTextField);
    }

    /**
     * 生成凭证
     */
    public void makeDoc() {
        // Repeats the constructor's check at the moment the voucher is made, since the count may
        // differ from when the dialog opened.
        String checkDocHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail where subject.accountId="
                + FMContext.account.getId() + " and accDoc.period.id=" + currentGLPeriod.getId()
                + " and subject.categoryId=6 and (accDoc.docStatus=0 or accDoc.docStatus=3)";
        // 如果存在涉及损益类科目的未记账凭证，则不能结转
        if (FMContext.fmService.queryCountByHQL(checkDocHQL) > 0) {
            FOptionPanel.showMessageDialogMessage(
                this.currentGLPeriod
                        + "存在涉及损益类科目的未记账凭证，在期间损益结转前\r\n必须先将这些凭证记账，否则不能执行期间损益结转！"
            );
            return;
        }
        // 如果列表中存未设置转入科目的记录，则不能进行期间损益结转
        for (CarryForwardBean bean : tableModel.getDataList()) {
            if (bean.getCarryForwardToSubject() == null){
                FOptionPanel.showMessageDialogMessage("损益科目“" + bean.getCarryForwardSubject() + "”未指定对应的转入科目！");
                return;
            }
            // 如果转入科目的辅助核算不一致，则不能进行期间损益结转
            if (SubjectUtil.isAssSubject(bean.getCarryForwardToSubject())) {
                if (!(bean.getCarryForwardSubject().getIsDepartment() == bean.getCarryForwardToSubject()
                        .getIsDepartment()
                        && bean.getCarryForwardSubject().getIsCustomer() == bean.getCarryForwardToSubject()
                                .getIsCustomer()
                        && bean.getCarryForwardSubject().getIsProvider() == bean.getCarryForwardToSubject()
                                .getIsProvider()
                        && bean.getCarryForwardSubject().getIsStaff() == bean.getCarryForwardToSubject()
                                .getIsStaff()
                        && bean.getCarryForwardSubject().getIsProject() == bean.getCarryForwardToSubject()
                                .getIsProject() && bean.getCarryForwardSubject().getProjectId() == bean
                                .getCarryForwardToSubject().getProjectId())) {
                    FOptionPanel.showMessageDialogMessage("损益科目“" + bean.getCarryForwardSubject() + "”与对应转入科目“"
                            + bean.getCarryForwardToSubject() + "”的辅助核算不一致。");
                    return;
                }
            }
        }
        // Blank or whitespace-only summaries are refused; the untrimmed text is what goes into
        // each detail line.
        if (summaryTextField.getText().trim().length() == 0){
            FOptionPanel.showMessageDialogMessage("请输入凭证摘要！");
            return;
        }
        // The service returns a map: result, message and detail on failure, or the two detail
        // lists read below on success.
        Map<String, Object> carryForwardMap = FMContext.fmService.getCarryForwardDocDetailList(tableModel.getDataList(), currentGLPeriod);
        if ("fail".equals(carryForwardMap.get("result"))) {
            String message = (String) carryForwardMap.get("message");
            Exception ex = (Exception) carryForwardMap.get("detail");
            // A non-null detail exception opens the error pane with it; otherwise only the message
            // goes to showMessageDialogKey.
            if (carryForwardMap.get("detail") != null) {
                FErrorPane.showErrorDialog(this, message, ex);
            } else {
                FOptionPanel.showMessageDialogKey(message);
            }
            return;
        }
        // 生成凭证
        AccDoc accDoc = new AccDoc();
        accDoc.setDocFrom(1);
        // The date picked in the chooser, whose range is limited to the current period.
        accDoc.setMakeDate(makeDateChooser.getDate());
        accDoc.setPeriod(currentGLPeriod);
        accDoc.setAttachNum(0);
        double debiteTotal = 0;
        double creditTotal = 0;
        @SuppressWarnings("unchecked")
        List<AccDocDetail> carryForwardDocDetailList = (List<AccDocDetail>) carryForwardMap.get("carryForwardDocDetailList");
        @SuppressWarnings("unchecked")
        List<AccDocDetail> carryForwardToDocDetailList = (List<AccDocDetail>) carryForwardMap.get("carryForwardToDocDetailList");
        // Target-subject lines are added first, then source-subject lines, so the voucher lists
        // them in that order.
        List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
        for (AccDocDetail accDocDetail : carryForwardToDocDetailList) {
            // A true direction counts as debit and false as credit; for example, a false line of
            // 300 plus true lines of 100 and 200 give a debit of 300 and a credit of 300.
            if (accDocDetail.getDirection()) {
                debiteTotal = MathUtil.add(debiteTotal, accDocDetail.getMoney());
            } else {
                creditTotal = MathUtil.add(creditTotal, accDocDetail.getMoney());
            }
            // Every line gets the summary typed in the dialog, overwriting whatever summary the
            // service set.
            accDocDetail.setSummary(summaryTextField.getText());
            docDetailList.add(accDocDetail);
        }
        for (AccDocDetail accDocDetail : carryForwardDocDetailList) {
            if (accDocDetail.getDirection()) {
                debiteTotal = MathUtil.add(debiteTotal, accDocDetail.getMoney());
            } else {
                creditTotal = MathUtil.add(creditTotal, accDocDetail.getMoney());
            }
            accDocDetail.setSummary(summaryTextField.getText());
            docDetailList.add(accDocDetail);
        }
        accDoc.setDebiteTotal(debiteTotal);
        accDoc.setCreditTotal(creditTotal);
        // The voucher and its lines are passed to AccDocExternalDialog; makeDoc itself saves
        // nothing and leaves this dialog open.
        new AccDocExternalDialog(this, accDoc, docDetailList);
    }

    /**
     * Hides the dialog rather than disposing of it.
     */
    @Override
    public void cancel() {
        setVisible(false);
    }

}
