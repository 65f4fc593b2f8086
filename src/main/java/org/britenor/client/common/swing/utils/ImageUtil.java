/*
 * Loads images from the classpath, a URL or the file system, and keeps each loaded image in a
 * static map keyed by the path string so repeated requests reuse one Image. readImage(String)
 * checks the map first, then opens a stream through readResource and decodes it with ImageIO. The
 * icon helpers wrap those results, and createTexturePaint copies an image into an ARGB buffer so
 * it can be tiled.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 图片读取工具类
 */

public class ImageUtil {

	/**
	 * Shared by every caller for the life of the class and never cleared. The key is the path
	 * exactly as passed, so "a.png" and "/a.png" are cached as separate entries.
	 */
	private static Map<String, Image> imageMap = new HashMap<String, Image>();

	public static Image readImage(String path) {
		// A null entry counts as a miss, so a path whose earlier decode gave null is read again.
		Object cached = imageMap.get(path);
		if (cached != null && cached instanceof Image)
			return (Image) cached;
		
		InputStream inputStream = readResource(path);
		if (inputStream == null) {
			return null;
		}

		Image image = null;
		try {
			// ImageIO.read returns null when no installed reader recognizes the data, and that
			// null is still stored in the map below.
			image = readImage(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageMap.put(path, image);
		return image;
	}

	/**
	 * 图片等资源读取. 首先尝试classloader.getResourceAsStream(), 然后尝试使用url,
	 * 最后尝试当成文件读取.
	 * 
	 * @param path
	 */
	public static java.io.InputStream readResource(String path) {
		if (path == null || path.length() <= 0) {
			return null;
		}

		java.io.InputStream inputStream;
		// A path without a leading slash gets one, so Class.getResourceAsStream resolves it from
		// the classpath root rather than from this class's package.
		if (path.startsWith("/"))
			inputStream = ImageUtil.class.getResourceAsStream(path);
		else
			inputStream = ImageUtil.class.getResourceAsStream("/" + path);
		
		if (inputStream != null) {
			return inputStream;
		}
		// can't get it with class loader, try url or file.
		if (path.toLowerCase().startsWith("http:")) {
			// do nothing
		}
		try {
			// A string with no protocol makes the URL constructor throw MalformedURLException,
			// which is an IOException, so plain file paths fall through to the file attempt.
			return new java.net.URL(path).openStream();
		} catch (java.io.IOException ex) {
			// do nothing just try to read it as a file.
			try {
				java.io.File file = new java.io.File(path);
				if (!file.exists()) {
					return null;
				}
				return new java.io.FileInputStream(path);
			} catch (java.io.FileNotFoundException ex2) {
				ex2.printStackTrace();
			} catch (SecurityException ex2) {
			}
		}
		return null;
	}

	public static Image readImage(java.io.InputStream inputStream) throws IOException {
		return ImageIO.read(inputStream);
	}

	public static javax.swing.ImageIcon readImageIcon(java.io.InputStream inputStream) throws java.io.IOException {
		return new javax.swing.ImageIcon(javax.imageio.ImageIO.read(inputStream));
	}

	public static javax.swing.ImageIcon getImageIcon(String path) {
		return new javax.swing.ImageIcon(ImageUtil.readImage(path));
	}

	public static TexturePaint createTexturePaint(Image image) {
		// The image must already be fully loaded. With a null observer, an unloaded image reports
		// -1, and the BufferedImage constructor rejects that size.
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		BufferedImage bi = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		// The anchor rectangle matches the image size, so the paint repeats the image at its
		// natural size starting from the origin.
		TexturePaint texturePaint = new TexturePaint(bi, new Rectangle(0, 0,
				imageWidth, imageHeight));
		return texturePaint;
	}

}
