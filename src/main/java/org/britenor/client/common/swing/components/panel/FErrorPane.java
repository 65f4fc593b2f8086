/*
 * Static helpers that show an FErrorDialog for a caught exception. The three-argument form fills
 * in a connection-error key when a Hessian exception arrives without a message, then always treats
 * the message as an i18n key. The four-argument form builds the dialog, sets title, exception and
 * message, sizes it and shows it near the parent.
 */
package org.britenor.client.common.swing.components.panel;

import com.caucho.hessian.client.HessianRuntimeException;

import java.awt.Component;

import org.britenor.client.common.swing.components.dialog.FErrorDialog;
import org.britenor.client.common.swing.utils.I18NUtil;

public class FErrorPane {

	/**
	 * 用一个JDialog来显示捕捉到的Throwable类型的异常.<br>
	 * 将Throwable的message以i18n格式显示.
	 * @param parent
	 * @param message
	 * @param ex
	 */
	public static void showErrorDialog(Component parent, String message, Throwable ex){
		// Only a HessianRuntimeException with a null message gets the default key. Any other null
		// message is passed on unchanged.
		if(ex instanceof HessianRuntimeException && message==null){
			message = "common.error.ConnectException";
		}
		FErrorPane.showErrorDialog(parent, message, ex, true);
	}
	
	/**
	 * 用一个JDialog来显示捕捉到的Throwable类型的异常.
	 * @param parent
	 * @param message
	 * @param ex
	 * @param isI18N 是否对message以i18n格式显示
	 */
	public static void showErrorDialog(Component parent, String message, Throwable ex, boolean isI18N){
		FErrorDialog dialog = new FErrorDialog();
		dialog.setTitle("提示消息");
		dialog.ex = ex;
		if(isI18N){
			dialog.message = I18NUtil.getLocText(message);
		}else {
			dialog.message = message;
		}
		// pack runs before setLocationRelativeTo so the position is worked out from the packed
		// size.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
