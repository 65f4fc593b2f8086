/*
 * Computes the SYJE report-formula value: a subject's amount over the current period (月), its
 * whole fiscal year (全年), or from the year start through the current period (累计). execute checks
 * both arguments and the IsCalc flag, and a false flag returns "1" for a data-free template. It
 * then reads the evaluator's period date and containNoKeep flag, resolves the subject, and calls
 * FMContext.fmService.querySYJE for the chosen date range. For the year and cumulative ranges in
 * the year the ledger started, the opening amount from queryNCSYJE is added.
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
 * SYJE函数的实现类
 */
public class SYJEFunction implements Function {

	@Override
	public FunctionResult execute(Evaluator evaluator, String arguments)
			throws FunctionException {
		ArrayList<String> strings = FunctionHelper.getStrings(arguments, ',');
		if (strings.size() != 2) {
			throw new FunctionException("SYJE需要输入2个参数：(\"科目编号\",\"会计期间[月|全年|累计]\")");
		}
		
		String result = null;
		
		// 首先判断是否计算报表(或者只生成空报表，不计算)
		boolean isCalc = false;
		
		try {
			// Only the text "true", ignoring case, turns calculation on.
			isCalc = Boolean.valueOf(evaluator.getVariableValue("IsCalc"));
		} 
		catch (EvaluationException e) {
			throw new FunctionException("全局变量“是否计算报表”获取异常");
		}
		
		// 括号中的第一个字符串(科目编号)
		String param1 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(0), evaluator.getQuoteCharacter());
		
		// 判断是否为数字类型
		if (!ValidateUtil.isNumeric(param1)) {
			throw new FunctionException("SYJE的第一个参数“科目编号”必须为数字类型！");
		}
		
		// 括号中的第二个字符串(会计期间)
		String param2 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(1), evaluator.getQuoteCharacter());
		
		// 只允许输入“月”、“全年”或者“累计”
		if (!"全年".equals(param2) && !"月".equals(param2)
				&& !"累计".equals(param2)) {
			throw new FunctionException("SYJE的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
		}
		
		// 如果“IsCalc”为False代表执行模板公式并生成只有格式没有数据的报表
		if (!isCalc) {
			result = "1";
			// Validation has already run at this point, so bad arguments fail even in
			// template-only mode.
			return new FunctionResult(result, 0);
		}
		
		// 如果是计算报表(生成包含数据的报表)
		String current = null;
		
		try {
			current = evaluator.getVariableValue("period");
		} 
		catch (EvaluationException e) {
			throw new FunctionException("全局变量“会计期间”获取异常");
		}

		// 取包括未记账凭证
		Boolean containNoKeep = null;
		
		try {
			containNoKeep = Boolean.valueOf(
					evaluator.getVariableValue("containNoKeep"));
		}
		catch (EvaluationException e) {
			throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
		}
		
		// 根据科目编号得到科目对象
		Subject subject = FMContext.fmService.findSubjectByCode(param1);
		
		// 如果科目不存在，抛出异常
		if (subject == null) {
			throw new FunctionException("SYJE的第一个参数“科目编号”\"" + param1 + "\"不存在！");
		}
		
		// The period variable must be yyyy-mm-dd text for Date.valueOf; otherwise
		// IllegalArgumentException propagates out of execute.
		Period currentPeriod = PeriodUtils.getPeriodByDate(Date.valueOf(current));
		
		if (currentPeriod == null) {
			// A date outside every known period yields 0.
			return new FunctionResult("0", 0);
		}
		
		// 如果是查找月份的数据
		if ("月".equals(param2)) {
			// 如果选择的月比建账开始月还早，则取0
			if (currentPeriod.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())) {
				return new FunctionResult("0", 0);
			}
		}
		// 选择的是全年或累计
		else {
			// 如果选择的年比是建账开始年还早，则取0
			if (currentPeriod.getYear().getEndDate().before(PeriodUtils.getGLStartPeriod().getYear().getBegDate())) {
				// The year and cumulative ranges share this year-level test, so a cumulative query
				// for a month before the start month in the start year is still computed.
				return new FunctionResult("0", 0);
			}
		}
		
		// 如果是查找全年的数据
		if (I18NUtil.getLocText("fr.function.Year").equals(param2)) {
			// The branch is chosen by comparing param2 with localized texts, whereas validation
			// used the literal words; if a locale's text differs from them, no branch matches and
			// the final else throws.
			double value = 0;
			
			// 得到该会计年度开始日期
			String beginDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getYear().getBegDate());
			// 得到该会计年度结束日期
			String endDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getYear().getEndDate());
			
			// 得到该会计年度的发生额
			value = FMContext.fmService.querySYJE(
					subject, beginDate, endDate, containNoKeep);
			
			// 如果当前选择的会计年度是建账开始年，则需要把期初数加到本期发生额上
			if (PeriodUtils.isGLStartThisYear(currentPeriod.getYear())) {
				// 得到期初数
				double nc = FMContext.fmService.queryNCSYJE(subject);
				// Example: a year total of 1200.50 plus an opening amount of 300 gives 1500.50,
				// which is formatted with two decimals.
				value = MathUtil.add(value, nc);
				
				result = FormatUtil.formatDouble(value, 2);
			} 
			else {
				result = FormatUtil.formatDouble(value, 2);
			}
		}
		// 如果是查找月份的数据
		else if (I18NUtil.getLocText("fr.function.Month").equals(param2)) {
			// 得到该期间开始日期
			String beginDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getBegDate());
			// 得到该期间结束日期
			String endDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getEndDate());
			
			// 得到该期间的发生额
			result = FormatUtil.formatDouble(
					FMContext.fmService.querySYJE(
							subject, beginDate, endDate, containNoKeep), 2);
		}
		// 如果是查找累计的数据
		else if (I18NUtil.getLocText("fr.function.LeiJi").equals(param2)) {
			// The range runs from the fiscal year's first day to the current period's last day, so
			// it covers every period from the year start through the current one.
			double value = 0;
			
			// 得到该会计年度开始日期
			String beginDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getYear().getBegDate());
			// 得到该期间结束日期
			String endDate = FormatUtil.formatDate(
					"yyyy-MM-dd", currentPeriod.getEndDate());
			
			// 得到本年年初到该期的累计发生额
			value = FMContext.fmService.querySYJE(
					subject, beginDate, endDate, containNoKeep);
			
			// 如果当前选择的会计年度是建账开始年，则需要把期初数加到本期发生额上
			if (PeriodUtils.isGLStartThisYear(currentPeriod.getYear())) {
				// 得到期初数
				double nc = FMContext.fmService.queryNCSYJE(subject);
				// This applies the same start-year adjustment as the year branch; in other years
				// the range total is returned alone.
				value = MathUtil.add(value, nc);
				
				result = FormatUtil.formatDouble(value, 2);
			} 
			else {
				result = FormatUtil.formatDouble(value, 2);
			}
		}
		// 如果输入有误，则抛出异常
		else {
			throw new FunctionException("SYJE的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
		}
		
		// Every path that reaches this line has set result through one of the three branches.
		return new FunctionResult(result, 0);
	}
	
	@Override
	public String getName() {
		// This is the name under which formulas call this function.
		return "SYJE";
	}
}
