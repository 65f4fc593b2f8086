/*
 * Computes the QM report-formula value: a subject's closing balance for the current month or for
 * the whole fiscal year, optionally only when it lies on a given debit (借) or credit (贷) side.
 * execute checks its three quoted arguments first, then returns "1" when the evaluator variable
 * IsCalc is not "true", so a template can be rendered without data. Otherwise it resolves the
 * subject and the current period from the evaluator's "period" date. It reads the balance from a
 * QCQMBalanceList variable when the evaluator carries one, and otherwise queries
 * FMContext.fmService with the containNoKeep flag.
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
import org.britenor.gl.bean.QCQMBean;

/**
 * QM函数的实现类
 */
public class QMFunction implements Function {

	@Override
	public FunctionResult execute(Evaluator evaluator, String arguments)
			throws FunctionException {
		// Exactly three arguments are required, and the count is checked before any evaluator
		// variable is read.
		ArrayList<String> strings = FunctionHelper.getStrings(arguments, ',');
		if (strings.size() != 3) {
			throw new FunctionException("QM需要输入3个参数：(\"科目编号\",\"会计期间[月|全年]\",\"方向[借|贷|空]\")");
		}
		
		String result = null;
		
		// 首先判断是否计算报表(或者只生成空报表，不计算)
		boolean isCalc = false;
		
		try {
			// Boolean.valueOf gives true only for the text "true", ignoring case, so any other
			// value of IsCalc selects template-only output.
			isCalc = Boolean.valueOf(evaluator.getVariableValue("IsCalc"));
		} 
		catch (EvaluationException e) {
			throw new FunctionException("全局变量“是否计算报表”获取异常");
		}
		
		// 括号中的第一个字符串(科目编号)
		String param1 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(0), evaluator.getQuoteCharacter());
		
		// 判断是否为数字类型
		if (!ValidateUtil.isNumeric(param1)) {
			throw new FunctionException("QM的第一个参数“科目编号”必须为数字类型！");
		}
		
		// 括号中的第二个字符串(会计期间)
		String param2 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(1), evaluator.getQuoteCharacter());
		
		// 只允许输入“月”或者“全年”
		if (!"全年".equals(param2) && !"月".equals(param2)) {
			throw new FunctionException("QM的第二个参数“会计期间”只允许输入“月”或“全年”！");
		}
		
		// 括号中的第三个字符串(方向)
		String param3 = FunctionHelper.trimAndRemoveQuoteChars(strings.get(2), evaluator.getQuoteCharacter());
		
		// 只允许输入“借”、“贷”和空
		if (!"借".equals(param3) && !"贷".equals(param3) && !"".equals(param3)) {
			throw new FunctionException("QM的第三个参数“方向”只允许输入“借”、“贷”或空！");
		}
		
		// 如果“IsCalc”为False代表执行模板公式并生成只有格式没有数据的报表
		if (!isCalc) {
			// All argument checks run before this return, so a malformed formula fails even when
			// only the empty template is being built.
			result = "1";
			return new FunctionResult(result, 0);
		}
		
		// 如果是计算报表(生成包含数据的报表)
		// 根据科目编号得到科目对象
		Subject subject = FMContext.fmService.findSubjectByCode(param1);
		
		// 如果科目不存在，抛出异常
		if (subject == null) {
			throw new FunctionException("QM的第一个参数“科目编号”\"" + param1 + "\"不存在！");
		}
		
		String current = null;
		
		try {
			current = evaluator.getVariableValue("period");
		} 
		catch (EvaluationException e) {
			throw new FunctionException("全局变量“会计期间”获取异常");
		}

		// Date.valueOf accepts only yyyy-mm-dd text; a period variable in any other form throws
		// IllegalArgumentException, which is not caught here.
		Period currentPeriod = PeriodUtils.getPeriodByDate(Date.valueOf(current));
		
		if (currentPeriod == null) {
			// A date that belongs to no known period yields 0 instead of an error.
			return new FunctionResult("0", 0);
		}
		
		// 如果是查找月份的数据
		if ("月".equals(param2)) {
			// 如果选择的月比建账开始月还早，则取0
			if (currentPeriod.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())) {
				// The period's end is compared with the start period's beginning, so only periods
				// lying wholly before the ledger start give 0.
				return new FunctionResult("0", 0);
			}
		}
		// 选择的是全年
		else {
			// 如果选择的年比是建账开始年还早，则取0
			if (currentPeriod.getYear().getEndDate().before(PeriodUtils.getGLStartPeriod().getYear().getBegDate())) {
				// For a year query only whole years are compared, so any period in the start year
				// passes this test, even one before the start month.
				return new FunctionResult("0", 0);
			}
		}

		// 存放方向(true:借;false:贷)
		// 默认为空
		Boolean direction = null;
		// 借
		if (I18NUtil.getLocText("subject.debite").equals(param3)) {
			// param3 was already checked against the literal "借", so this match relies on the
			// localized text for subject.debite being the same string. Under another locale direction
			// stays null and the subject's own direction is used.
			direction = true;
		}
		// 贷
		else if (I18NUtil.getLocText("subject.credit").equals(param3)) {
			// A blank third argument leaves direction null, which selects the subject's own
			// direction below.
			direction = false;
		}

		// 取出所有变量
		@SuppressWarnings("unchecked")
		Map<String, Object> variables = evaluator.getVariables();
		
		// 如果变量中存在QCQMBalanceList
		if (variables.get("QCQMBalanceList") != null) {
			// 得到期初期末余额列表
			@SuppressWarnings("unchecked")
			List<QCQMBean> balanceBeanList = (List<QCQMBean>) 
					variables.get("QCQMBalanceList");
			
			// 如果是查找月份的数据
			if ("月".equals(param2)) {
				// 在期初期末余额列表中找到该科目的一条期初期末记录
				for (QCQMBean balanceBean : balanceBeanList) {
					// 找到该科目
					if (subject.getCode().equals(balanceBean.getSubject().getCode())) {
						// 得到该期间结余额
						double balance = balanceBean.getPeriodEndBalanceMoney();
						
						// 如果是按方向取数(借或贷)
						if (direction != null) {
							// 余额在给出的方向上，取余额
							if ((balance >= 0) == direction) {
								// As queryQM answers: the balance's amount, whatever the subject's
								// own direction.
								return new FunctionResult(FormatUtil.formatMoney(Math.abs(balance), 2), 0);
							}
							// 否则取0
							else {
								// A balance of exactly 0 counts as the debit side. Example: a
								// balance of -250 with direction true (借) gives (false == true),
								// so 0 is returned; with direction false (贷) it returns 250
								// formatted to two decimals.
								return new FunctionResult(String.valueOf(0), 0);
							}
						}
						// 如果是按科目方向取数
						else {
							// 如果该科目为借方向取余额
							if (subject.getDirection()) {
								// With no direction given, a debit subject returns the stored
								// balance and a credit subject returns its negation; for example,
								// a stored -300 on a credit subject gives 300.
								return new FunctionResult(FormatUtil.formatMoney(balance, 2), 0);
							}
							// 如果该科目为贷方向取负余额
							else {
								return new FunctionResult(FormatUtil.formatMoney(-balance, 2), 0);
							}
						}
					}
				}
			}
			// 选择的是全年
			else if ("全年".equals(param2)) {
				// 在期初期末余额列表中找到该科目的一条期初期末记录
				for (QCQMBean balanceBean : balanceBeanList) {
					// 找到该科目
					if (subject.getCode().equals(balanceBean.getSubject().getCode())) {
						// 得到该年度结余额
						double balance = balanceBean.getYearEndBalanceMoney();
						
						// 如果是按方向取数(借或贷)
						if (direction != null) {
							// 余额在给出的方向上，取余额
							if ((balance >= 0) == direction) {
								// The same side rule as the month branch applies, but to the
								// bean's year-end balance instead of the period-end balance.
								return new FunctionResult(FormatUtil.formatMoney(Math.abs(balance), 2), 0);
							}
							// 否则取0
							else {
								return new FunctionResult(String.valueOf(0), 0);
							}
						}
						// 如果是按科目方向取数
						else {
							// 如果该科目为借方向取余额
							if (subject.getDirection()) {
								return new FunctionResult(FormatUtil.formatMoney(balance, 2), 0);
							}
							// 如果该科目为贷方向取负余额
							else {
								return new FunctionResult(FormatUtil.formatMoney(-balance, 2), 0);
							}
						}
					}
				}
			}
			// 如果输入有误，则抛出异常
			else {
				throw new FunctionException("QM的第二个参数“会计期间”只允许输入“月”或“全年”！");
			}
						
			// This is reached only when no bean's subject code matches, so a subject missing from
			// the precomputed list reads as 0.
			return new FunctionResult(String.valueOf(0), 0);
		
		}
		else {		
			// 取包括未记账凭证
			Boolean containNoKeep = null;
			
			try {
				// The flag is read only on the service path, because the precomputed bean list
				// does not use it.
				containNoKeep = Boolean.valueOf(
						evaluator.getVariableValue("containNoKeep"));
			}
			catch (EvaluationException e) {
				throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
			}
			
	
			// 如果是查找月份的数据
			if ("月".equals(param2)) {
				// The month query passes the raw period date string as its cut-off, whereas the
				// year query below passes the fiscal year's end date formatted as yyyy-MM-dd. Both
				// service results are formatted with formatDouble to two decimals, while the bean
				// path uses formatMoney.
				result = FormatUtil.formatDouble(
						FMContext.fmService.queryQM(subject, current, direction, containNoKeep), 2);
			}
			// 选择的是全年
			else if ("全年".equals(param2)) {
				// 得到年截止日期
				String YearEndDate = FormatUtil.formatDate(
						"yyyy-MM-dd", currentPeriod.getYear().getEndDate());
				
				result = FormatUtil.formatDouble(
						FMContext.fmService.queryQM(
								subject, YearEndDate, direction, containNoKeep), 2);
			} 
			// 如果输入有误，则抛出异常
			else {
				throw new FunctionException("QM的第二个参数“会计期间”只允许输入“月”或“全年”！");
			}
		}
		
		// Every path that reaches this line has set result; every other path has already returned
		// or thrown.
		return new FunctionResult(result, 0);
	}

	@Override
	public String getName() {
		// This is the name under which formulas call this function.
		return "QM";
	}

}
