/*
 * Validates an SYJE formula call, which takes two comma-separated arguments rather than three: a
 * numeric code and a period of "月", "全年" or "累计". Arguments are trimmed and unquoted with the
 * evaluator's quote character. A wrong count or value throws FunctionException, and a valid call
 * returns the numeric constant 1.0.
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
 * SYJE函数验证
 */
public class SYJEFunctionValidate implements Function {

	/**
	 * 取得SYJE函数名,大小写敏感
	 * 
	 * @return 返回函数名
	 */
	public String getName() {
		return "SYJE";
	}

	/**
	 * 验证SYJE函数表达式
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
		// A third argument, such as the direction the other functions take, fails this count
		// check.
		if (arglist.size() != 2)
			throw new FunctionException("SYJE需要输入2个参数：(\"科目编号\",\"会计期间[月|全年|累计]\")");
		String s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(0),evaluator.getQuoteCharacter());
		if(!ValidateUtil.isNumeric(s))
			throw new FunctionException("SYJE的第一个参数“科目编号”必须为数字类型！");
		
		s = FunctionHelper.trimAndRemoveQuoteChars(arglist.get(1),evaluator.getQuoteCharacter());
		if(!"全年".equals(s) && !"月".equals(s) && !"累计".equals(s))
			throw new FunctionException("SYJE的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
		
		return new FunctionResult("1.0" /* result */, 0 /* type */);
	}
}
