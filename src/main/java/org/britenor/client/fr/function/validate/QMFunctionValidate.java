/*
 * Checks a QM formula call by splitting the argument string on commas into exactly three parts: a
 * numeric code, "月" or "全年", and "借", "贷" or empty. Each part is trimmed and unquoted before its
 * test. The tests run in argument order, so the first bad argument decides the message.
 */
package org.britenor.client.fr.function.validate;

import java.util.ArrayList;

import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionHelper;
import net.sourceforge.jeval.function.FunctionResult;

import org.britenor.common.utils.ValidateUtil;

/**
 * 期末金额验证 
 */
public class QMFunctionValidate implements Function {

	/**
	 * 取得期末函数名,大小写敏感
	 * 
	 * @return 返回函数名
	 */
	public String getName() {
		return "QM";
	}

	/**
	 * 验证期末金额函数表达式
	 * 
	 * @param evaluator 
	 *            非null调用函数执行程序
	 * @param arguments
	 *            函数参数
	 * @return 函数结果,结果类型为数字类型，其值为1.0
	 */
	@SuppressWarnings("unchecked")
	public FunctionResult execute(Evaluator evaluator, String arguments)
			throws FunctionException {
		ArrayList<String> arglist = FunctionHelper.getStrings(arguments, ',');
		// Checking the size first keeps the get(0) to get(2) calls below in range.
		if (arglist.size() != 3)
			throw new FunctionException("QM需要输入3个参数：(\"科目编号\",\"会计期间[月|全年]\",\"方向[借|贷|空]\")");
		String s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(0),evaluator.getQuoteCharacter());
		if(!ValidateUtil.isNumeric(s))
			throw new FunctionException("QM的第一个参数“科目编号”必须为数字类型！");
		
		s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(1),evaluator.getQuoteCharacter());
		if(!"全年".equals(s) && !"月".equals(s))
			throw new FunctionException("QM的第二个参数“会计期间”只允许输入“月”或“全年”！");
		
		s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(2),evaluator.getQuoteCharacter());
		if(!"借".equals(s) && !"贷".equals(s) && !"".equals(s))
			throw new FunctionException("QM的第三个参数“方向”只允许输入“借”、“贷”或空！");
		
		// Returning numeric 1.0 lets formulas that add or subtract QM calls evaluate to a number;
		// for example, QM(...)-QM(...) gives 0.0.
		return new FunctionResult("1.0" /* result */, 0 /* type */);
	}
}
