/*
 * Builds a read-only report dialog for one accounting period, made of five numbered sections. Each
 * section has its own builder that queries FMContext.fmService for the current account and this
 * period, then turns the results into labels or a table. initCenterPanel stacks the sections in a
 * fixed order. All queries run when the builders are called, and nothing is refreshed afterward.
 * The period field is the one input every builder shares. The trial balance section combines two
 * category groups into a single balanced or unbalanced verdict. The only action is a close button.
 */
package org.britenor.client.gl.end.close;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.gl.bean.SubjectAmountBean;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocType;

/**
 * 会计期报告
 */
public class PeriodReportDialog extends AbstractFormDialog {
    
    private static final long serialVersionUID = 8577349008955420074L;
    private JButton cancelButton;// 取消
    /**
     * Period the whole report covers; every section's query filters on its id or passes it to the
     * service.
     */
    private Period period;
    
    public PeriodReportDialog(Window owner, Period period) {
        super(owner);
        // Assigned before initUI, so any section builder that runs during it sees this period
        // rather than null.
        this.period = period;
        // The title is the period's toString followed by the work-report suffix.
        setTitle(period + "工作报告");
        setSize(600, 580);
        super.initUI(false);
    }
    
    /**
     * The dialog has one button, and it closes through cancel because there is nothing to save.
     */
    protected void initButtonPanel() {
        cancelButton = new JButton("关闭");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PeriodReportDialog.this.cancel();
            }
        });
        
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(cancelButton);
    }
    
    protected void initCenterPanel() {
        // A blank label added with NEW_PARAGRAPH before each section starts a new row and leaves a
        // spacer line; the add order fixes the 1 to 5 numbering that the section labels print.
        centerPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
        centerPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
        centerPanel.add(getPanel1());
        centerPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
        centerPanel.add(getPanel2());
        centerPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
        centerPanel.add(getpanel3());
        centerPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
        centerPanel.add(getPanel4());
        centerPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
        centerPanel.add(getPanel5());
    }
    
    private Component getPanel1() {
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.setPreferredSize(new Dimension(600, 24));
        // Counts this account's vouchers in this period whose docStatus is 0 or 3; the label shows
        // 无 for zero, otherwise 共N张.
        String unKeepDocHQL = "select count(*) from org.britenor.gl.domain.AccDoc as accDoc where accountId=" + FMContext.account.getId()
                + " and (docStatus=0 or docStatus=3)and accDoc.period.id=" + period.getId();
        long count = FMContext.fmService.queryCountByHQL(unKeepDocHQL);
        panel1.add(new JLabel("1，本期间的未记账凭证：" + (count == 0 ? "无" : "共" + count + "张")));
        return panel1;
    }
    
    private Component getPanel2() {
        JPanel panel2 = new JPanel(new BorderLayout());
        // Loads the profit-and-loss subjects whose balance was not carried forward to zero; an
        // empty list collapses the section to a single 24-pixel line.
        List<SubjectAmountBean> list = FMContext.fmService.getCarryForwardSubjectAmount(period);
        if (list.size() != 0) {
            panel2.add(new JLabel("2，本期间未结转为0的损益类科目：共" + list.size() + "个"), BorderLayout.NORTH);
            panel2.setPreferredSize(new Dimension(580, 160));
            String[] columnNames = { "序号", "科目编号", "科目名称", "期末余额", "方向" };
            // The widths add up to 550; with auto-resize turned off they are kept as given, so the
            // table scrolls sideways instead of squeezing columns.
            int[] columnPreferredWidth = { 50, 100, 240, 100, 60 };
            // The null condition is passed straight to the base model; rows come only from the
            // setDataList call below.
            SubjectAmountTableModel tableModel = new SubjectAmountTableModel(columnNames, null);
            FTable<SubjectAmountBean> table = new FTable<SubjectAmountBean>(tableModel);
            table.setSortable(false);
            table.setRowHeight(24);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            for (int i = 0; i < columnPreferredWidth.length; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
            }
            // Index 3 is the column where the model returns the amount, so only that column gets
            // the money renderer.
            table.getColumnModel().getColumn(3).setCellRenderer(new MoneyCellRender());
            tableModel.setDataList(list);
            panel2.add(new JScrollPane(table), BorderLayout.CENTER);
            return panel2;
        } else {
            panel2.add(new JLabel("2，本期间未结转为0的损益类科目：无"), BorderLayout.NORTH);
            panel2.setPreferredSize(new Dimension(580, 24));
            return panel2;
        }
    }
    
    private Component getpanel3() {
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(new JLabel("3，本期间试算平衡："), BorderLayout.NORTH);
        panel3.setPreferredSize(new Dimension(400, 175));
        JPanel balancePanel = new JPanel(new BorderLayout());
        balancePanel.setBorder(BorderFactory.createEtchedBorder());
        panel3.add(balancePanel);
        // 借方
        JPanel balancePanel_left = new JPanel(new ParagraphLayout(0, 0, 0, 10, 4, 4));
        JPanel balancePanel_right = new JPanel(new ParagraphLayout(0, 0, 0, 10, 4, 4));
        // 根据科目获取期间金额
        String hql_left = "from org.britenor.fm.domain.SubjectCategory where balanceType=1 order by code";
        // Categories with balanceType 1 fill the left column and balanceType 0 the right; both
        // lists are sorted by code.
        List<SubjectCategory> leftlist = FMContext.fmService.querySubjectCategoryByHQL(hql_left);
        double sum_left_debite = 0;
        double sum_left_credit = 0;
        for (SubjectCategory category : leftlist) {
            // Each category's detail carries one summed amount and a direction. Zero shows the
            // balanced text, true adds the amount to the debit total, and false adds it to the
            // credit total.
            AccDocDetail docDetail = FMContext.fmService.sumAccDocDetailByCategory(category.getId(), period);
            String result = "";
            if (docDetail.getMoney() == 0) {
                result = I18NUtil.getLocText("subject.balance");
            } else if (docDetail.getDirection()) {
                result = I18NUtil.getLocText("subject.debite") + " " + FormatUtil.formatMoney(docDetail.getMoney(), 2);
                sum_left_debite = MathUtil.add(sum_left_debite, docDetail.getMoney());
            } else {
                result = I18NUtil.getLocText("subject.credit") + " " + FormatUtil.formatMoney(docDetail.getMoney(), 2);
                sum_left_credit = MathUtil.add(sum_left_credit, docDetail.getMoney());
            }
            JLabel categoryLabel = new JLabel(I18NUtil.getLocText(category.getName()) + "= " + result);
            categoryLabel.setPreferredSize(new Dimension(210, 24));
            categoryLabel.setForeground(Color.BLUE.darker());
            balancePanel_left.add(categoryLabel, ParagraphLayout.NEW_PARAGRAPH);
        }
        JLabel label_line_left = new JLabel("");
        label_line_left.setPreferredSize(new Dimension(210, 1));
        label_line_left.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        balancePanel_left.add(label_line_left, ParagraphLayout.NEW_PARAGRAPH);
        String result_left = "";
        
        // The left net is debit minus credit. A positive net shows as debit; a negative net shows
        // as credit with its sign dropped. Example: debit 500 and credit 200 give 300, shown as
        // debit 300.
        double balancesum_left = MathUtil.sub(sum_left_debite, sum_left_credit);
        if (balancesum_left > 0) {
            result_left = I18NUtil.getLocText("subject.debite") + " " + FormatUtil.formatMoney(balancesum_left, 2);
            
        } else if (balancesum_left < 0) {
            result_left = I18NUtil.getLocText("subject.credit") + " " + FormatUtil.formatMoney(-balancesum_left, 2);
        } else {
            result_left = I18NUtil.getLocText("subject.balance");
        }
        JLabel label_sum_left = new JLabel(I18NUtil.getLocText("common.label.total") + "= " + result_left);
        label_sum_left.setPreferredSize(new Dimension(210, 24));
        label_sum_left.setForeground(Color.BLUE.darker());
        balancePanel_left.add(label_sum_left, ParagraphLayout.NEW_PARAGRAPH);
        balancePanel.add(balancePanel_left, BorderLayout.WEST);
        // 贷方
        
        String hql_right = "from org.britenor.fm.domain.SubjectCategory where balanceType=0 order by code";
        List<SubjectCategory> rightlist = FMContext.fmService.querySubjectCategoryByHQL(hql_right);
        double sum_right_debite = 0;
        double sum_right_credit = 0;
        for (SubjectCategory category : rightlist) {
            // Same summing as the left column, with the totals kept separately for the right
            // column.
            AccDocDetail docDetail = FMContext.fmService.sumAccDocDetailByCategory(category.getId(), period);
            String result = "";
            if (docDetail.getMoney() == 0) {
                result = I18NUtil.getLocText("subject.balance");
            } else if (docDetail.getDirection()) {
                result = I18NUtil.getLocText("subject.debite") + " " + FormatUtil.formatMoney(docDetail.getMoney(), 2);
                sum_right_debite = MathUtil.add(sum_right_debite, docDetail.getMoney());
            } else {
                result = I18NUtil.getLocText("subject.credit") + " " + FormatUtil.formatMoney(docDetail.getMoney(), 2);
                sum_right_credit = MathUtil.add(sum_right_credit, docDetail.getMoney());
            }
            JLabel categoryLabelBegPerid = new JLabel(I18NUtil.getLocText(category.getName()) + "= " + result);
            categoryLabelBegPerid.setPreferredSize(new Dimension(210, 24));
            categoryLabelBegPerid.setForeground(Color.BLUE.darker());
            balancePanel_right.add(categoryLabelBegPerid, ParagraphLayout.NEW_PARAGRAPH);
        }
        
        JLabel label_line_right = new JLabel("");
        label_line_right.setPreferredSize(new Dimension(210, 1));
        label_line_right.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        balancePanel_right.add(label_line_right, ParagraphLayout.NEW_PARAGRAPH);
        String result_right = "";
        
        // Example: a right debit of 100 and credit of 400 give -300, shown as credit 300.
        double balancesum_right = MathUtil.sub(sum_right_debite, sum_right_credit);
        if (balancesum_right > 0) {
            result_right = I18NUtil.getLocText("subject.debite") + " " + FormatUtil.formatMoney(balancesum_right, 2);
            
        } else if (balancesum_right < 0) {
            result_right = I18NUtil.getLocText("subject.credit") + " " + FormatUtil.formatMoney(-balancesum_right, 2);
        } else {
            result_right = I18NUtil.getLocText("subject.balance");
        }
        JLabel label_sum_right = new JLabel(I18NUtil.getLocText("common.label.total") + "= " + result_right);
        label_sum_right.setPreferredSize(new Dimension(210, 24));
        label_sum_right.setForeground(Color.BLUE.darker());
        balancePanel_right.add(label_sum_right, ParagraphLayout.NEW_PARAGRAPH);
        balancePanel.add(balancePanel_right, BorderLayout.CENTER);
        
        JLabel resultLabel = new JLabel();
        balancePanel.add(resultLabel, BorderLayout.SOUTH);
        // The two nets must cancel each other. With 300 + (-300) = 0 the green balanced text
        // appears; any other sum shows the red unbalanced text. The test compares with zero
        // exactly.
        if (MathUtil.add(balancesum_left, balancesum_right) == 0) {
            resultLabel.setForeground(Color.GREEN.darker());
            resultLabel.setText("本期间数据试算平衡");
        } else {
            resultLabel.setForeground(Color.RED);
            resultLabel.setText("本期间数据试算不平衡");
        }
        return panel3;
    }
    
    private Component getPanel4() {
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.setPreferredSize(new Dimension(600, 80));
        // The base query counts this account's vouchers in this period whose docStatus is not 2.
        // The per-type counts below append a docType filter to this same string, so its conditions
        // must stay open to appending.
        String totalDocHQL = "select count(*) from org.britenor.gl.domain.AccDoc as accDoc where accountId=" + FMContext.account.getId()
                + " and accDoc.docStatus!=2 and accDoc.period.id=" + period.getId();
        // Counts detail lines under the same voucher conditions, so the voucher and entry totals
        // describe the same set of vouchers.
        String totalDocDetailHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.accountId="
                + FMContext.account.getId() + " and detail.accDoc.docStatus!=2 " + " and detail.accDoc.period.id=" + period.getId();
        long docTotal = FMContext.fmService.queryCountByHQL(totalDocHQL);
        long docDetailTotal = FMContext.fmService.queryCountByHQL(totalDocDetailHQL);
        
        String accDocTypeHQL = "from org.britenor.gl.domain.AccDocType where accountId=" + FMContext.account.getId()+" order by code";
        
        panel4.add(new JLabel("4，本期间工作量：共" + docTotal + "张凭证，" + docDetailTotal + "条分录，其中："), BorderLayout.NORTH);
        
        List<AccDocType> docTypeList = FMContext.fmService.queryAccDocTypeByHQL(accDocTypeHQL);
        // One grid row per document type. An empty list gives GridLayout(0, 1), which is allowed
        // because the column count is nonzero.
        JPanel detailPanel = new JPanel(new GridLayout(docTypeList.size(),1));
        panel4.add(detailPanel);

        
        for (AccDocType accDocType : docTypeList) {
            // Each document type costs two count queries, so the number of round trips grows with
            // the number of types.
            long docTotalType = FMContext.fmService.queryCountByHQL(totalDocHQL + " and accDoc.docType.id=" + accDocType.getId());
            long docDetailTotalType = FMContext.fmService.queryCountByHQL(totalDocDetailHQL + " and detail.accDoc.docType.id="
                    + accDocType.getId());
            detailPanel.add(new JLabel("   " + accDocType.getName() + "：" + docTotalType + "张，" + docDetailTotalType + "条分录"));
        }
        return panel4;
        
    }
    
    private Component getPanel5() {
        JPanel panel5 = new JPanel(new GridLayout(2, 1));
        // Section 5 appears only when the account config has a nonzero fixed-asset begin period;
        // otherwise the panel stays empty and gets no preferred size.
        if (FMContext.getAccountConfig().getFaBegPeriodId() != 0) {
            panel5.setPreferredSize(new Dimension(600, 50));
            panel5.add(new JLabel("5，其它系统结账状态："));
            short faStatus = PeriodUtils.getFAStatusByPeriod(period);
            // Only a status of exactly 4 is labelled closed; every other value reads as not
            // closed.
            panel5.add(new JLabel("   固定资产子系统：" + (faStatus == 4 ? "已结账" : "未结账")));
        }
        return panel5;
    }
    
    /**
     * initTipPanel, initData and initTopPanel are empty overrides, so the dialog builds only the
     * centre sections and the button row.
     */
    protected void initTipPanel() {
        
    }
    
    @Override
    protected void initData() {
    }
    
    @Override
    protected void initTopPanel() {
    }
}
