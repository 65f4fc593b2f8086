/*
 * Computes the QC formula value: a subject's opening balance, either at the start of the current
 * period or at the start of its fiscal year. Argument validation, the IsCalc shortcut returning
 * "1", the period lookup and the pre-ledger zero checks follow the same order as in FS, except
 * that the subject is resolved before the period. The balance then comes from one of two sources.
 * The first is a QCQMBalanceList of QCQMBean records placed among the evaluator variables and
 * scanned by subject code. When that variable is absent, FMContext.fmService queries are used
 * instead, honouring containNoKeep. An empty direction asks for a signed balance instead of one
 * side.
 */
package org.britenor.client.fr.function.evaluate;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionHelper;
import net.sourceforge.jeval.function.FunctionResult;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.QCQMBean;

public class QCFunction implements Function {

    @Override
    public FunctionResult execute(Evaluator evaluator, String arguments) throws FunctionException {
        String result = null;
        ArrayList<String> strings = FunctionHelper.getStrings(arguments, ',');
        if (strings.size() != 3) {
            throw new FunctionException(
                "QC需要输入3个参数：(\"科目编号\",\"会计期间[月|全年]\",\"方向[借|贷|空]\")");
        }
        
        // Only the text "true", in any case, turns on calculation. This variable is read before
        // the arguments are validated, and a failed read becomes a FunctionException.
        boolean isCalc = false;// 取得是否计算报表的全局变量
        try {
            isCalc = Boolean.valueOf(evaluator.getVariableValue("IsCalc"));
        } catch (EvaluationException e) {
            throw new FunctionException("全局变量“是否计算报表”获取异常");
        }

        // 科目编号
        String argument1 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(0),
            evaluator.getQuoteCharacter());
        if (!ValidateUtil.isNumeric(argument1)) {
            throw new FunctionException("QC的第一个参数“科目编号”必须为数字类型！");
        }

        // 会计期间
        String argument2 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(1),
            evaluator.getQuoteCharacter());
        // QC has no 累计 mode; only 月 and 全年 pass.
        if (!("全年".equals(argument2) || "月".equals(argument2))) {
            throw new FunctionException("QC的第二个参数“会计期间”只允许输入“月”或“全年”！");
        }

        // 方向
        String argument3 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(2),
            evaluator.getQuoteCharacter());
        // An empty third argument is accepted here and leaves the direction null below, which
        // selects the signed balance.
        if (!("借".equals(argument3) || "贷".equals(argument3) || "".equals(argument3))) {
            throw new FunctionException("QC的第三个参数“方向”只允许输入“借”、“贷”或空！");
        }
        
        // 非实际生成的公式计算时，直接返回，避免不必要的运算和读取数据库。
        if (!isCalc) {
            result = "1";
            return new FunctionResult(result, 0);
        }
        
        //判断科目是否存在
        Subject subject = FMContext.fmService.findSubjectByCode(argument1);
        // The subject is resolved before the period, so an unknown code fails even when the period
        // lookup would have returned 0.
        if(subject == null){
            throw new FunctionException("QC的第一个参数“科目编号”\"" + argument1 + "\"不存在！");
        }
        
        //取得会计期间参数
        String begDate = null;
        try {
            begDate = evaluator.getVariableValue("period");
        } catch (EvaluationException e) {
            throw new FunctionException("全局变量“会计期间”获取异常");
        }
        // Date.valueOf needs yyyy-mm-dd text and throws IllegalArgumentException otherwise, while
        // a date outside every known period yields 0.
        Period period = PeriodUtils.getPeriodByDate(Date.valueOf(begDate));
        if(period == null){
            //找不到对应的会计期间，则返回0
            return new FunctionResult("0", 0);
        }
        
        //假如是月，如果结束日期在起始期间之前，返回0
        if("月".equals(argument2)){
            // 月 returns 0 only when the period ends before the GL start period begins. 全年 checks
            // whole fiscal years, so every period of the start year goes on to a lookup.
            if(period.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())){
                //如果起始会计期大于传入的会计期，则返回0
                return new FunctionResult("0", 0);
            }
        }else{
            //假如是全年，如果结束日期在起始期间所在年之前，返回0
            if(period.getYear().getEndDate().before(PeriodUtils.getGLStartPeriod().getYear().getBegDate())){
                //如果起始会计年大于传入的会计年，则返回0
                return new FunctionResult("0", 0);
            }
        }
        
        //取得方向
        Boolean direction = null;// 取方向，贷为false，借为true，空为null。
        // There is no else branch: an empty argument leaves direction null, giving three states
        // that the balance code below tells apart.
        if (I18NUtil.getLocText("subject.debite").equals(
            argument3)) {
            direction = true;
        } else if (I18NUtil.getLocText("subject.credit").equals(
            argument3)) {
            direction = false;
        }

        // 首先检查余额数据中是否存在数据 
        Map<String, Object> variableMap = evaluator.getVariables();
        // The presence of QCQMBalanceList chooses the source. On this path containNoKeep is never
        // read, and the records are used as stored.
        if (variableMap.get("QCQMBalanceList") != null) {
            //如果存在，则从变量中取得数据 
            @SuppressWarnings("unchecked")
            List<QCQMBean> QCQMBalanceList = (List<QCQMBean>) variableMap
                .get("QCQMBalanceList");
            if ("月".equals(argument2)) {
                for (QCQMBean balanceBean : QCQMBalanceList) {
                    // Records are matched by subject code and the first match answers; only when
                    // no record matches does the loop fall through to the 0 below.
                    if (subject.getCode().equals(balanceBean.getSubject().getCode())) {
                        double periodBegBalanceMoney = balanceBean.getPeriodBegBalanceMoney();
                        // With no direction, the stored amount is signed by the subject's own
                        // direction. For a subject whose direction is false, a stored -250 becomes
                        // 250 and a stored 100 becomes -100.
                        if(direction == null){
                            return new FunctionResult(FormatUtil.formatMoney(
                                subject.getDirection() ? periodBegBalanceMoney : -periodBegBalanceMoney, 2), 0);
                        }
                        // With a direction, as queryQC answers: the balance's amount when it
                        // lies on that side, else 0.
                        return new FunctionResult(
                            (periodBegBalanceMoney >= 0) == direction ? FormatUtil.formatMoney(Math.abs(periodBegBalanceMoney), 2)
                                                          : String.valueOf(0), 0);
                    }
                }
            } else if ("全年".equals(argument2)) {
                for (QCQMBean balanceBean : QCQMBalanceList) {
                    if (subject.getCode().equals(balanceBean.getSubject().getCode())) {
                        double yearBegBalanceMoney = balanceBean.getYearBegBalanceMoney();
                        if(direction == null){
                            return new FunctionResult(FormatUtil.formatMoney(
                                subject.getDirection() ? yearBegBalanceMoney : -yearBegBalanceMoney, 2), 0);
                        }
                        // The side test treats zero and positive amounts as debit. A stored yearly
                        // -80 gives 80 for 贷 and 0 for 借, and a stored 0 gives zero either way.
                        return new FunctionResult(
                            (yearBegBalanceMoney >= 0) == direction ? FormatUtil.formatMoney(Math.abs(yearBegBalanceMoney), 2)
                                                          : String.valueOf(0), 0);
                    }
                }
            } else {
                throw new FunctionException("QC的第二个参数“会计期间”只允许输入“月”或“全年”！");
            }
            //如果没找到期初数，返回0
            return new FunctionResult(String.valueOf(0), 0);
        }else {
            //如果不存在，则从数据库中取得数据 
            //取得是否包含未记账凭证
            Boolean containNoKeep = null;
            try {
                // Read only on the database path; any value other than "true" means false.
                containNoKeep = Boolean.valueOf(evaluator.getVariableValue("containNoKeep"));
            } catch (EvaluationException e1) {
                throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
            }

            if ("全年".equals(argument2)) {//说明是取年初数
                // Years ending before the GL start year begins have already returned 0 above, so
                // only the start year and later years reach this branch.
                Year firstYear = PeriodUtils.getGLStartPeriod().getYear();
                if (firstYear.getYear() == period.getYear().getYear()) {//如果起始会计年==传入年
                    // In the GL start year itself, the year opening balance comes from
                    // queryBegDataNC, with the possibly null direction passed through.
                    result = FormatUtil.formatDouble(
                        FMContext.fmService.queryBegDataNC(subject, direction), 2);
                } else if (firstYear.getYear() < period.getYear().getYear()) {//如果起始会计年< 传入年
                    // For later years, the opening balance is the ledger balance as of the fiscal
                    // year's begin date, with containNoKeep passed through.
                    result = FormatUtil.formatDouble(FMContext.fmService.queryQC(
                        subject, FormatUtil.formatDate("yyyy-MM-dd", period.getYear().getBegDate()),direction,
                        containNoKeep), 2);
                }
            } else if ("月".equals(argument2)) {//说明是取月初数

                // Month opening balance is queried as of the start of the period that holds the
                // period variable date.
                result = FormatUtil.formatDouble(FMContext.fmService.queryQC(
                    subject, FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate()),direction,
                    containNoKeep), 2);
            } else {
                throw new FunctionException("QC的第二个参数“会计期间”只允许输入“月”或“全年”！");
            }
        }

        // Database results are formatted with formatDouble to two decimals, while the list path
        // uses formatMoney.
        return new FunctionResult(result, 0);
    }

    @Override
    public String getName() {
        // Formulas call this function by the name QC.
        return "QC";
    }

}
