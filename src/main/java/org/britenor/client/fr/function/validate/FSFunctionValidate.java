/*
 * Checks the shape of an FS formula call while formulas are validated. The call needs three
 * comma-separated arguments: a numeric code, one of "月", "全年" or "累计", and "借" or "贷". A mismatch
 * throws FunctionException, which the caller reports. A valid call yields the constant 1.0.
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
 * 发生额验证 
 */
public class FSFunctionValidate implements Function {

	/**
	 * 取得发生额函数名,大小写敏感
	 * 
	 * @return 返回函数名
	 */
	public String getName() {
		return "FS";
	}

	/**
	 * 验证发生额函数表达式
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
		// The count is checked before any get(index), so a short list raises a readable
		// FunctionException rather than an IndexOutOfBoundsException.
		if (arglist.size() != 3)
			throw new FunctionException("FS需要输入3个参数：(\"科目编号\",\"会计期间[月|全年|累计]\",\"方向[借|贷]\")");
		String s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(0),evaluator.getQuoteCharacter());
		if(!ValidateUtil.isNumeric(s))
			throw new FunctionException("FS的第一个参数“科目编号”必须为数字类型！");
		
		s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(1),evaluator.getQuoteCharacter());
		if(!"全年".equals(s) && !"月".equals(s) && !"累计".equals(s))
			throw new FunctionException("FS的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
		
		s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(2),evaluator.getQuoteCharacter());
		if(!"借".equals(s) && !"贷".equals(s))
			throw new FunctionException("FS的第三个参数“方向”只允许输入“借”或“贷”！");
		
		// Type 0 marks the result numeric, so an expression such as FS(...)+FS(...) still
		// evaluates, here to 2.0.
		return new FunctionResult("1.0" /* result */, 0 /* type */);
	}
}
