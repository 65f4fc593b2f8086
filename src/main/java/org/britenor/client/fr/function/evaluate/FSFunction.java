/*
 * Computes the FS formula value: the amount posted to one subject on the debit (借) or credit (贷)
 * side over a month, a full year, or from the start of the year to the end of the current period.
 * The three quoted arguments are validated first. After that, evaluator variables drive the rest:
 * IsCalc decides whether any lookup happens, period picks the accounting period through
 * PeriodUtils, and containNoKeep is passed to the FMContext.fmService queries. Periods ending
 * before the general ledger start yield 0, an unknown subject is an error, and amounts come back
 * formatted to two decimals.
 */
package org.britenor.client.fr.function.evaluate;

import java.sql.Date;
import java.util.ArrayList;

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
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;

/**
 * 发生额
 */
public class FSFunction implements Function {

    @Override
    public FunctionResult execute(Evaluator evaluator, String arguments) throws FunctionException {
        String result = null;
        // Any argument count other than three is rejected before any evaluator variable is read.
        ArrayList<String> strings = FunctionHelper.getStrings(arguments, ',');
        if (strings.size() != 3) {
            throw new FunctionException(
                "FS需要输入3个参数：(\"科目编号\",\"会计期间[月|全年|累计]\",\"方向[借|贷]\")");
        }

        // Boolean.valueOf yields true only for the text "true" in any case, so a missing or other
        // value leaves the function in the non-calculating mode below.
        boolean isCalc = false;// 取得是否计算报表的全局变量
        try {
            isCalc = Boolean.valueOf(evaluator.getVariableValue("IsCalc"));
        } catch (EvaluationException e) {
            throw new FunctionException("全局变量“是否计算报表”获取异常");
        }

        // 科目编号
        String argument1 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(0),
            evaluator.getQuoteCharacter());
        // The subject code must pass ValidateUtil.isNumeric; the same text is later the lookup key
        // for findSubjectByCode.
        if (!ValidateUtil.isNumeric(argument1)) {
            throw new FunctionException("FS的第一个参数“科目编号”必须为数字类型！");
        }

        // 会计期间
        String argument2 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(1),
            evaluator.getQuoteCharacter());
        // All three arguments are checked before the IsCalc shortcut, so a malformed formula is
        // rejected even on a pass that never reads the database.
        if (!("全年".equals(argument2) || "月".equals(argument2) || "累计"
            .equals(argument2))) {
            throw new FunctionException("FS的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
        }

        // 方向
        String argument3 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(2),
            evaluator.getQuoteCharacter());
        if (!("借".equals(argument3) || "贷".equals(argument3))) {
            throw new FunctionException("FS的第三个参数“方向”只允许输入“借”或“贷”！");
        }

        // 非实际生成的公式计算时，直接返回，避免不必要的运算和读取数据库。
        if (!isCalc) {
            result = "1";
            return new FunctionResult(result, 0);
        }
        
        //取得会计期间参数
        String begDate = null;
        try {
            begDate = evaluator.getVariableValue("period");
        } catch (EvaluationException e) {
            throw new FunctionException("全局变量“会计期间”获取异常");
        }
        // Date.valueOf expects the period variable as yyyy-mm-dd text and throws
        // IllegalArgumentException, not FunctionException, for anything else. A date that belongs
        // to no known period makes FS return 0 instead of failing.
        Period period = PeriodUtils.getPeriodByDate(Date.valueOf(begDate));
        if(period == null){
            //找不到对应的会计期间，则返回0
            return new FunctionResult("0", 0);
        }
        
        //假如是月，如果结束日期在起始期间之前，返回0
        if("月".equals(argument2)){
            // For 月 only the period itself is compared with the ledger start: a period whose end
            // date precedes the begin date of the GL start period returns 0. 全年 and 累计 compare
            // whole fiscal years instead, so every period of the start year passes.
            if(period.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())){
                //如果起始会计期大于传入的会计期，则返回0
                return new FunctionResult("0", 0);
            }
        }else{
            //否则按年判断，如果结束日期在起始期间所在年之前，返回0
            if(period.getYear().getEndDate().before(PeriodUtils.getGLStartPeriod().getYear().getBegDate())){
                //如果起始会计年大于传入的会计年，则返回0
                return new FunctionResult("0", 0);
            }
        }
        

        //取得是否包含未记账凭证
        Boolean containNoKeep = null;
        try {
            // Read only after the zero-result shortcuts and handed unchanged to queryFS; any value
            // other than "true" means false.
            containNoKeep = Boolean.valueOf(evaluator.getVariableValue("containNoKeep"));
        } catch (EvaluationException e1) {
            throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
        }
        
        //判断科目是否存在
        Subject subject = FMContext.fmService.findSubjectByCode(argument1);
        // Unlike a missing period, which gives 0, a subject code with no matching subject is
        // reported as an error that names the code.
        if(subject == null){
            throw new FunctionException("FS的第一个参数“科目编号”\"" + argument1 + "\"对应的科目不存在！");
        }
        
        //取得方向
        Boolean direction = null;// 取方向，贷为false，借为true。
        // The localized debit and credit labels set the flag. Because the third argument was
        // already limited to 借 or 贷, the final branch is reached only when those labels differ
        // from the literals.
        if (I18NUtil.getLocText("subject.debite")
            .equals(argument3)) {
            direction = true;
        } else if (I18NUtil.getLocText("subject.credit").equals(
            argument3)) {
            direction = false;
        } else {
            throw new FunctionException("发生额函数方向不允许为空！");
        }

        // The branch labels for 全年 and 月 come from I18NUtil, but 累计 is a literal. If a localized
        // label does not equal the literal accepted above, control falls through to the final
        // exception.
        if (I18NUtil.getLocText("fr.function.Year").equals(argument2)) {
            begDate = FormatUtil.formatDate("yyyy-MM-dd", period.getYear().getBegDate());// 取当前期间对应年的开始日期
            String endDate = FormatUtil.formatDate("yyyy-MM-dd", period.getYear().getEndDate());// 取当前期间对应年的结束日期

            double periodFS = FMContext.fmService.queryFS(subject, begDate, endDate, direction,
                containNoKeep);
            // The queryNCFS amount is added through MathUtil.add for both 全年 and 累计. In any later
            // fiscal year, the result is the ledger query alone.
            if (PeriodUtils.isGLStartThisYear(period.getYear())) {//如果起始会计期在本年，加上年初发生额
                periodFS = MathUtil.add(periodFS,
                    FMContext.fmService.queryNCFS(subject, direction));
            }
            result = FormatUtil.formatDouble(periodFS, 2);
        } else if (I18NUtil.getLocText("fr.function.Month").equals(argument2)) {
            // 月 queries only the period's own begin and end dates. It never adds the opening
            // amount, even in the GL start year.
            result = FormatUtil.formatDouble(
                FMContext.fmService.queryFS(subject, FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate()), FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate()), direction, containNoKeep),
                2);
        } else if ("累计".equals(argument2)) {
            // 累计 runs from the fiscal year's begin date to the current period's end. For the third
            // period of a year, that covers periods one through three.
            begDate = FormatUtil.formatDate("yyyy-MM-dd", period.getYear().getBegDate());// 取当前期间对应年的开始日期
            String endDate = FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate());// 取当前期间的结束日期
            
            double periodFS = FMContext.fmService.queryFS(subject, begDate, endDate, direction,
                containNoKeep);
            if (PeriodUtils.isGLStartThisYear(period.getYear())) {//如果起始会计期在本年，加上年初发生额
                periodFS = MathUtil.add(periodFS,
                    FMContext.fmService.queryNCFS(subject, direction));
            }
            result = FormatUtil.formatDouble(periodFS, 2);
        } else {
            throw new FunctionException("FS的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
        }

        return new FunctionResult(result, 0);
    }

    @Override
    public String getName() {
        // Formulas call this function by the name FS.
        return "FS";
    }

}
