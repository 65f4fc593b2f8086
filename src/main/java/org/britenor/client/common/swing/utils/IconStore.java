package org.britenor.client.common.swing.utils;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * All constants load when the class initializes. A missing resource therefore affects the first
 * use of any member, not just the image it names.
 */
public class IconStore 
{
	/**
	 * Image path
	 */
	public final static String PATH_IMG = "/org/britenor/client/common/resource/images/";

	/**
	 * Header image
	 */
	public final static ImageIcon IMG_HEADER = ImageUtil.getImageIcon(PATH_IMG
			+ "fm.gif");
	
	/**
	 * Logo image
	 */
	public final static Image IMG_LOGO = ImageUtil.readImage(PATH_IMG+ "f.jpg");
	
	/**
	 * Home page icon
	 */
	public final static ImageIcon HOME_ICON = ImageUtil.getImageIcon(PATH_IMG
			+ "home.gif");

	/**
	 * Image splash
	 */
	public final static ImageIcon IMG_SPLASH = ImageUtil.getImageIcon(PATH_IMG
			+ "splash.jpg");
	
	/**
	 * Image ok
	 */
	public final static ImageIcon IMG_YES = ImageUtil.getImageIcon(PATH_IMG
			+ "yes.png");
	/**
	 * Image reset
	 */
	public final static ImageIcon IMG_RESET = ImageUtil.getImageIcon(PATH_IMG
			+ "reset.png");
	
	/**
	 * Image select
	 */
	public final static ImageIcon IMG_SELECT = getDefaultIcon("select");
	
	/**
	 * Image select small
	 */
	public final static ImageIcon IMG_SELECT_SMALL = ImageUtil.getImageIcon(PATH_IMG
			+ "selectsmall.png");
	
	/**
	 * getDefaultIcon appends ".gif", so this loads error.gif from PATH_IMG.
	 */
	public final static ImageIcon IMG_ERROR = getDefaultIcon("error");
	/**
	 * TabComponent close button icon
	 */
	public static final ImageIcon TAB_CLOSE_ROLLOVER_ICON = ImageUtil.getImageIcon(PATH_IMG + "tab_close_rollover.png"); 
	public static final ImageIcon TAB_CLOSE_PRESSED_ICON = ImageUtil.getImageIcon(PATH_IMG + "tab_close_pressed.png"); 
	public static final ImageIcon TAB_CLOSEALL_ROLLOVER_ICON = ImageUtil.getImageIcon(PATH_IMG + "removeall_disable.gif"); 
	public static final ImageIcon TAB_CLOSEALL_PRESSED_ICON = ImageUtil.getImageIcon(PATH_IMG + "removeall_co.gif"); 
	
	/**
	 * Arrow icon 
	 */ 
	public static final ImageIcon ARROW_ICON = ImageUtil.getImageIcon(PATH_IMG + "arrow.png"); 

	/**
	 * Default icon loader, based on the default folder and the .gif extension.
	 */
	public static ImageIcon getDefaultIcon(String iconFileName) 
	{
		// The name is given without an extension. For example, "save" resolves to PATH_IMG +
		// "save.gif".
		return ImageUtil.getImageIcon(PATH_IMG + iconFileName + ".gif");		
	}
	
	/**
	 * Icon loader, based on the default folder.
	 */
	public static ImageIcon getIcon(String iconFileName) 
	{
		// Unlike getDefaultIcon, the caller must include the file extension.
		return ImageUtil.getImageIcon(PATH_IMG + iconFileName);	
	}
}
