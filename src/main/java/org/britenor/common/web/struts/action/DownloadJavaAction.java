/*
 * Struts action that streams one of four fixed documents as a download. The actionmethod request
 * parameter picks both the name the browser saves under and the file read from the web application
 * root. A missing or unknown actionmethod writes nothing. The action always returns null, so
 * Struts forwards nowhere and the response holds only what is written here.
 */
package org.britenor.common.web.struts.action;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadJavaAction extends Action {
	public DownloadJavaAction() {
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		String fileName = null;
		String docFileName = null;
		// Each branch sets both names together, so the null check below passes only for a
		// recognised actionmethod.
		if ("downGLDoc1".equals(actionmethod)) {
			fileName = "总账子系统使用教程（上）.doc";
			docFileName = "gl1.doc";
		} else if ("downGLDoc2".equals(actionmethod)) {
			fileName = "总账子系统使用教程（中）.doc";
			docFileName = "gl2.doc";
		} else if ("downGLDoc3".equals(actionmethod)) {
			fileName = "总账子系统使用教程（下）.doc";
			docFileName = "gl3.doc";
		} else if ("downFADoc".equals(actionmethod)) {
			fileName = "固定资产子系统使用教程.doc";
			docFileName = "fa.doc";
		}
		if (fileName != null && docFileName != null) {
			try {
				// Re-reading the GBK bytes as ISO-8859-1 maps each byte to one char, so the header
				// carries the raw GBK bytes unchanged.
				response.setContentType("application/x-msdownload");
				// 设置文件头：最后一个参数是设置下载文件名,中文要编码
				response.addHeader("Content-Disposition", "attachment; filename=\""
						+ new String(fileName.getBytes("GBK"), "ISO-8859-1") + "\"");
				File uploadedFile = new File(request.getSession().getServletContext()
						.getRealPath("/" + docFileName));
				DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
				DataOutputStream os = new DataOutputStream(response.getOutputStream());
				byte[] readBytes = new byte[128];
				int buffflag = -1;
				// read returns the count actually filled, so writing only that many bytes leaves
				// no stale tail from the 128-byte buffer on the last chunk.
				while ((buffflag = is.read(readBytes)) > -1) {
					os.write(readBytes, 0, buffflag);
				}
				os.close();
				is.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

			}
		}
		return null;
	}

}
