/*
 * Builds the rows for a period carry-forward table. The constructor queries the current account's
 * final subjects with categoryId 6 and wraps each one in a CarryForwardBean. It then loads two
 * lists of target candidates and pre-fills a row's target when its list holds exactly one subject.
 * getValueAt maps five columns to row data. Only the target column (3) can be edited, through
 * setValueAt, and getters expose the two candidate lists.
 */
package org.britenor.client.gl.end.periodcf;

import java.util.ArrayList;
import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.CarryForwardBean;

/**
 * @Description: 期间结转表格模型
 * @ClassName: PeriodCFTableModel
 */
public class PeriodCFTableModel extends AbstractFTableModel<CarryForwardBean> {

    private static final long serialVersionUID = 6443408919317120649L;

    private List<Subject> unDistributedProfitSubjectList;
    private List<Subject> profitSubjectList;

    /**
     * Every query filters on FMContext.account, so the account must be set before construction.
     * The rows are set before the auto-fill loop because that loop reads them back through
     * getDataList. The row query orders by isPriorAdjust and then by code.
     */
    public PeriodCFTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
        // 设置要结转的科目
        String subjectHQL = "from org.britenor.fm.domain.Subject where categoryId=6 and isFinal=true and accountId=" +
                FMContext.account.getId() +
                " order by isPriorAdjust,code";
        List<Subject> subjectList = FMContext.fmService.querySubjectByHQL(subjectHQL);
        List<CarryForwardBean> carryForwardList = new ArrayList<CarryForwardBean>();
        for (Subject subject : subjectList) {
            CarryForwardBean bean = new CarryForwardBean();
            bean.setCarryForwardSubject(subject);
            carryForwardList.add(bean);
        }
        setDataList(carryForwardList);

        // 查询未分配利润科目
        String unDistributedProfitSubjectHQL = "from org.britenor.fm.domain.Subject where isUnDistributedProfit=true and isFinal=true and useStatus=0 and accountId=" +
                FMContext.account.getId() +
                " order by code";
        unDistributedProfitSubjectList = FMContext.fmService.querySubjectByHQL(unDistributedProfitSubjectHQL);

        // 查询本年利润科目
        String profitSubjectHQL = "from org.britenor.fm.domain.Subject where isProfit=true and useStatus=0 and isFinal=true and accountId=" +
                FMContext.account.getId() +
                " order by code";
        profitSubjectList = FMContext.fmService.querySubjectByHQL(profitSubjectHQL);

        // 唯一候选时自动设置结转到的科目
        for (CarryForwardBean carryForwardBean : getDataList()) {
            // Prior-adjustment rows take the undistributed-profit candidate, and all other rows
            // take the profit candidate. With zero or several candidates the target stays null.
            // For example, two profit subjects leave every non-prior-adjustment row for the user
            // to choose in column 3.
            if (carryForwardBean.getCarryForwardSubject().getIsPriorAdjust()) {
                if (unDistributedProfitSubjectList.size() == 1) {
                    carryForwardBean.setCarryForwardToSubject(unDistributedProfitSubjectList.get(0));
                }
            }
            else {
                if (profitSubjectList.size() == 1) {
                    carryForwardBean.setCarryForwardToSubject(profitSubjectList.get(0));
                }
            }
        }
    }

    public Object getValueAt(int row, int column) {
        CarryForwardBean carryForwardBean = getDataList().get(row);
        // Column 0 shows a 1-based row number, so row 0 displays 1. Any column past 4 returns the
        // bean itself.
        if (column == 0) return row + 1;
        else if (column == 1) {
            return carryForwardBean.getCarryForwardSubject();
        }
        else if (column == 2) {
            return SubjectUtil.parseAccAss(carryForwardBean.getCarryForwardSubject());
        }
        else if (column == 3) {
            return carryForwardBean.getCarryForwardToSubject();
        }
        else if (column == 4) {
            // An empty string is returned when no target is chosen, so parseAccAss only ever
            // receives a subject that is set.
            return carryForwardBean.getCarryForwardToSubject() == null ? "" : SubjectUtil.parseAccAss(carryForwardBean.getCarryForwardToSubject());
        }
        else return carryForwardBean;
    }

    public boolean isCellEditable(int row, int column) {
        if (column == 3) return true;
        else return false;
    }

    /**
     * Edits to other columns are ignored. The value must be a Subject or null, or the cast throws.
     */
    public void setValueAt(Object value, int row, int column) {
        if (column == 3) {
            CarryForwardBean carryForwardBean = getDataList().get(row);
            carryForwardBean.setCarryForwardToSubject((Subject) value);
        }
    }

    /**
     * Nothing to do here, because the constructor already loads the rows.
     */
    public void initData() {
    }

    public List<Subject> getUnDistributedProfitSubjectList() {
        return unDistributedProfitSubjectList;
    }

    public List<Subject> getProfitSubjectList() {
        return profitSubjectList;
    }
}
