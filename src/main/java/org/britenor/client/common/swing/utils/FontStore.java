/*
 * Holds shared AWT font constants, each fixing a family, style and point size, so components can
 * reuse one instance.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Font;

public class FontStore {
		public static final Font FONT_DIALOG_13_PLAIN = new Font("Dialog", Font.PLAIN, 13);
		
		public static final Font FONT_SIMSUN_13_PLAIN = new Font("SimSun", Font.PLAIN, 13);
		
		/**
		 * Escaped family names are passed to Font as given; an unknown name falls back to AWT's
		 * default family.
		 */
		public static final Font FONT_YAHEI_12_PLAIN = new Font("\u5fae\u8f6f\u96c5\u9ed1", Font.PLAIN, 12);
		
		public static final Font FONT_YAHEI_13_PLAIN = new Font("\u5fae\u8f6f\u96c5\u9ed1", Font.PLAIN, 13);
		
		public static final Font FONT_SONG_13_PLAIN = new Font("\u5b8b\u4f53", Font.PLAIN, 13);
		
		public static final Font FONT_SONG_15_PLAIN = new Font("\u5b8b\u4f53", Font.PLAIN, 15);
		
		public static final Font FONT_SONG_14_BOLD = new Font("\u5b8b\u4f53", Font.BOLD, 14);
		
		public static final Font FONT_SONG_24_BOLD = new Font("\u5b8b\u4f53", Font.BOLD, 24);
}
