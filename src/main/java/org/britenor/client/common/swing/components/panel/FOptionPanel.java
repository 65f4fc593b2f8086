/*
 * Static helpers that show modal dialogs with no parent component, each titled with the localized
 * "FOptionPanel.title" text. The key variants resolve a localization key through I18NUtil and pass
 * the text to the matching message variant. The confirm variants either reduce the pressed button
 * to a boolean or pass the raw JOptionPane result through.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JOptionPane;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;

public class FOptionPanel {

    public static boolean showConfirmDialogKey(String key) {
        String msg = I18NUtil.getLocText(key);
        return showConfirmDialogMessage(msg);
    }

    public static boolean showConfirmDialogMessage(String msg) {

        // Gives true only when Yes is pressed; No or closing the window gives false.
        if (JOptionPane.showConfirmDialog(null, msg, I18NUtil.getLocText("FOptionPanel.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    public static int showConfirmDialogKey2(String key) {
        String msg = I18NUtil.getLocText(key);
        return showConfirmDialogMessage2(msg);
    }

    public static int showConfirmDialogMessage2(String msg) {

        // Returns the JOptionPane code: YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION
        // when the window is closed.
        return JOptionPane.showConfirmDialog(null, msg, I18NUtil.getLocText("FOptionPanel.title"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public static boolean showConfirmDialogMessage3(String msg) {

        // Gives true only for OK; Cancel or closing the window gives false.
        if (JOptionPane.showConfirmDialog(null, msg, I18NUtil.getLocText("FOptionPanel.title"),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    public static void showMessageDialogKey(String key) {
        // If the lookup throws, the key itself is shown as the message.
        try {
            String msg = I18NUtil.getLocText(key);
            showMessageDialogMessage(msg);
        } catch (Exception e) {
            showMessageDialogMessage(key);
        }
    }

    public static void showMessageDialogMessage(String msg) {

        // Left-pads short messages with ideographic spaces (U+3000). The bound is recomputed from
        // the growing msg on each pass, so a 5-character message gets 3 spaces and ends up 8 long.
        if (msg.length() < 11) {
            for (int i = 0; i < 11 - msg.length(); i++) {
                msg = "\u3000" + msg;
            }
        }
        // Text ending in 成功, alone or followed by !, ！, 。 or ., is shown with the success.png icon
        // instead of the default warning icon.
        if (msg.endsWith("成功") || msg.endsWith("成功!") || msg.endsWith("成功！") || msg.endsWith("成功。") || msg.endsWith("成功.")) {
            JOptionPane.showMessageDialog(null, msg, I18NUtil.getLocText("FOptionPanel.title"), JOptionPane.WARNING_MESSAGE, IconStore.getIcon("success.png"));
        } else {
            JOptionPane.showMessageDialog(null, msg, I18NUtil.getLocText("FOptionPanel.title"), JOptionPane.WARNING_MESSAGE);
        }
    }
}
