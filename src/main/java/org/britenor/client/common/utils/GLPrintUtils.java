/*
 * Builds printable HTML pages for accounting vouchers, the balance sheet, the profit statement and
 * a period work report. Each page goes to a new GBK-encoded file named <uuid>.html in the fm
 * folder under the user's home directory, and the method returns that uuid, or null when anything
 * throws. Each print method writes the same kind of head (print-only styles, table border classes,
 * and a window.print() script when isPrint is true) and then its body. Voucher printing runs
 * through getAccDocPrintHTML, which loads the detail lines through FMContext.fmService, splits
 * them into pages and returns one HTML fragment. The fm folder must already exist, because
 * FileOutputStream does not create directories and its failure ends in a null return.
 */
package org.britenor.client.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.gl.bean.SubjectAmountBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocType;

/**
 * Every method is static and the class keeps no state of its own. All of them depend on FMContext,
 * whose account and fmService must be set before any call.
 */
public class GLPrintUtils {

	/**
	 * 连续凭证打印
	 * 
	 * @param printList
	 * @param isPrint
	 */
	public static String printAccDocBatch(List<AccDoc> printList, boolean isPrint) {
		// The try covers the whole write. A failed file open, a write error or an exception thrown
		// by getAccDocPrintHTML for any voucher prints a stack trace, and the method returns null
		// instead of the uuid.
		try {
			// The uuid both names the file and is returned, so the caller can find the page at
			// user.home/fm/<uuid>.html.
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + uuid
					+ ".html";
			File htmlFile = new File(htmlFileName);
			// The GBK encoding here must match the charset named in the META tag written next, or
			// a browser would misread the Chinese text in the page.
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>凭证打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			// Rules inside the media=print block apply only on paper: PageNext forces a page break
			// after each divider div, and Noprint hides any element marked with it.
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			// tdp gives each cell only left and bottom borders and tabp gives the table only top
			// and right borders, so together they draw a full single-line grid without doubled
			// lines.
			out.write(
					".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(
					".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			// With isPrint set, the script in the head calls window.print() as soon as a browser
			// runs the page; without it the file is only for viewing.
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			out.write(
					"<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");

			// num numbers the voucher being written from 1, so a divider follows every voucher but
			// the last. For three vouchers, dividers follow the first and second only, and no
			// blank page trails the printout.
			int num = 1;
			for (AccDoc accDoc : printList) {
				// Vouchers are printed as given, without reloading them by id as printAccDoc does.
				// An empty list gives a page with a head and an empty body.
				out.write(getAccDocPrintHTML(accDoc));
				if (num != printList.size()) {
					out.write("<div class='PageNext'></div>");
				}
				num++;
			}

			out.write(" </BODY>");
			out.write("</HTML>");
			// close flushes the writer's buffered text into the file, and the uuid is returned
			// only after that has succeeded.
			out.close();

			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 凭证打印
	 * 
	 * @param accDoc
	 * @param isPrint
	 * @return uuid, 凭证栏打印uuid
	 */
	public static String printAccDoc(AccDoc accDoc, boolean isPrint) {
		try {
			// Reloads the voucher by id so the printout reflects the stored record. A null result
			// means the voucher no longer exists, so a message dialog is shown, no file is created
			// and null is returned.
			accDoc = FMContext.fmService.findAccDocById(accDoc.getId());
			if (accDoc == null) {
				FOptionPanel.showMessageDialogMessage("此凭证已删除，不允许打印！");
				return null;
			}
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + uuid
					+ ".html";
			File htmlFile = new File(htmlFileName);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>凭证打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(
					".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(
					".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			out.write(
					"<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			// Exactly one voucher fragment goes into the body, so no divider is written here; the
			// breaks between that voucher's own pages come from getAccDocPrintHTML.
			out.write(getAccDocPrintHTML(accDoc));
			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Renders one voucher as one or more fixed-height pages. Each page holds up to the configured
	 * number of detail lines padded with blank rows, then a totals row and a signature footer.
	 * Detail lines are loaded by voucher id ordered by lineNum. Exceptions are not caught here, so
	 * they reach the caller's catch block.
	 */
	public static String getAccDocPrintHTML(AccDoc accDoc) {

		String warningText = "";
		// Status 2 prints 作废 and status 3 prints 有错 in the top-left cell of every page; any other
		// status leaves that cell empty.
		if (accDoc.getDocStatus() == 2) {
			warningText = "作废";
		} else if (accDoc.getDocStatus() == 3) {
			warningText = "有错";
		}
		String hql = "from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + accDoc.getId() + " order by lineNum";
		List<AccDocDetail> accDocDetailList = FMContext.fmService.queryAccDocDetailByHQL(hql);

		AccountConfig config = FMContext.getAccountConfig();
		// perpagesize must be positive, because a zero value makes the division below throw
		// ArithmeticException.
		int perpagesize = config.getPrintAccDocLineNumPerPage();
		int totalsize = accDocDetailList.size();
		// Ceiling division for the page count: 11 lines at 5 per page give 11 / 5 = 2 with
		// remainder 1, so 3 pages. No lines give 0 pages, the loop never runs and the method
		// returns an empty string.
		int totalpagenum = totalsize / perpagesize;
		int curpage = 1;
		if (totalsize % perpagesize > 0) {
			totalpagenum = totalsize / perpagesize + 1;
		}

		// All widths are millimetres. The summary and subject config widths are multiplied by 3,
		// and the fixed 7 is the sequence column. With summary 20, subject 25 and a money width of
		// 30, the table is 7 + 60 + 75 + 30 * 2 = 202 mm.
		int moneyWidth = BookPrintUtils.calcNumberWidth(config.getPrintAccDocMoneyWidth());
		int totalTableWidth = 7 + config.getPrintAccDocSummaryWidth() * 3 + config.getPrintAccDocSubjectWidth() * 3
				+ moneyWidth * 2;

		StringBuffer accDocHTML = new StringBuffer();
		while (curpage <= totalpagenum) {
			// Page bounds over the detail list: with 11 lines and 5 per page, page 3 starts at 10
			// and its end of 15 is clipped to 11, so subList(10, 11) holds only the last line.
			int startnum = (curpage - 1) * perpagesize;
			int endnum = startnum + perpagesize;
			if (endnum > totalsize) {
				endnum = totalsize;
			}
			// subList returns a view of accDocDetailList; it is only read while writing this page.
			List<AccDocDetail> curpagelist = accDocDetailList.subList(startnum, endnum);
			accDocHTML.append("<table cellspacing=0 cellpadding=0 style=\"width:" + (totalTableWidth)
					+ "mm;font-size:3mm;margin:0px;\">");
			accDocHTML.append(" <tr>");
			accDocHTML.append("   <td colspan=2 style=\"width:" + (totalTableWidth)
					+ "mm;font-size:3mm;text-align:center;\">");
			accDocHTML.append("      <table cellspacing=0 cellpadding=0 style=\"width:" + (totalTableWidth)
					+ "mm;font-size:3mm;margin:0px;\">");
			accDocHTML.append("        <tr>");
			accDocHTML.append("          <td style=\"width:20mm;font-size:4mm;text-align:center;\">" + (warningText)
					+ "</td>");
			// The title cell is totalTableWidth - 40 wide because the warning cell on its left and
			// the empty cell on its right take 20 mm each.
			accDocHTML.append("          <td style=\"width:" + (totalTableWidth - 40) + "mm;" + "font-size:5mm;"
					+ "text-align:center;\"><strong>" + (accDoc.getDocType().getName()) + "</strong></td>");
			accDocHTML.append("          <td style=\"width:20mm;" + "text-align:center;\"></td>");
			accDocHTML.append("        </tr>");
			accDocHTML.append("      </table>");
			accDocHTML.append("   </td>");
			accDocHTML.append(" </tr>");
			accDocHTML.append(" <tr>");
			// The date line spans both columns and shows the voucher's makeDate with the 年, 月 and
			// 日 markers.
			accDocHTML.append("   <td colspan=2 style=\"width:" + (totalTableWidth)
					+ "mm;font-size:3mm;text-align:center;\">" + (FormatUtil.formatDate("yyyy年MM月dd日", accDoc.getMakeDate()))
					+ "</td>");
			accDocHTML.append(" </tr>");
			accDocHTML.append(" <tr style=\"height:3mm;vertical-align:bottom;\"> ");
			// The header row splits the width in half with integer division, so an odd width loses
			// 1 mm. The left half carries the account code and name, clipped by overflow:hidden to
			// a single 3 mm line.
			accDocHTML.append("  <td style=\"width:" + (totalTableWidth / 2)
					+ "mm;font-size:3mm;text-align:left;vertical-align:bottom;\">"
					+ "<div style=\"vertical-align:bottom;line-height:3mm;text-align:left;height:3mm;"
					+ "width:" + (totalTableWidth / 2) + "mm;"
					+ "border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
			accDocHTML.append("\t  会计主体：[" + FMContext.account.getCode() + "]" + FMContext.account.getName());
			accDocHTML.append("\t </div></td>");
			accDocHTML.append("\t <td style=\"width:" + (totalTableWidth / 2)
					+ "mm;font-size:3mm;text-align:right;vertical-align:bottom;\">"
					+ "<div style=\"vertical-align:bottom;line-height:3mm;text-align:right;height:3mm;"
					+ "width:" + (totalTableWidth / 2) + "mm;"
					+ "border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
			// The right half shows the voucher number, then this page's number over the page
			// count, both formatted by FormatUtil.formatNo with 6 as its second argument. Each
			// page of a multi-page voucher is therefore numbered on its own.
			accDocHTML.append("\t  第" + FormatUtil.formatDocNo(accDoc.getDocNo()) + "号-" + (FormatUtil.formatNo(curpage, 6))
					+ "/" + (FormatUtil.formatNo(totalpagenum, 6)));
			accDocHTML.append("\t </div></td>");
			accDocHTML.append(" </tr>");
			accDocHTML.append("</table>    ");

			// The column widths in this header repeat the terms used to compute totalTableWidth,
			// so the columns add up to exactly the table width.
			accDocHTML.append(" <table cellspacing=0 cellpadding=0 style=\"width:" + totalTableWidth
					+ "mm;margin:0;font-size:3mm;\"  class=tabp>");
			accDocHTML.append(" <thead>");
			accDocHTML.append(" <tr style=\"height:5mm;vertical-align:middle;\">");
			accDocHTML.append("  <td style=\"width:7mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>序号</td>");
			accDocHTML.append("  <td style=\"width:" + (config.getPrintAccDocSummaryWidth() * 3)
					+ "mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>摘要</td>");
			accDocHTML.append("  <td style=\"width:" + (config.getPrintAccDocSubjectWidth() * 3)
					+ "mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>会计科目</td>");
			accDocHTML.append("  <td style=\"width:" + moneyWidth
					+ "mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>借方金额</td>");
			accDocHTML.append("  <td style=\"width:" + moneyWidth
					+ "mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>贷方金额</td>");
			accDocHTML.append(" </tr>");
			accDocHTML.append("</thead>");
			accDocHTML.append("<tbody>");

			// lineNum counts the real rows written on this page; the padding step below uses it to
			// decide how many blank rows to add.
			int lineNum = 0;
			for (AccDocDetail docDetail : curpagelist) {
				double debite = 0;
				double credit = 0;
				// A direction of true puts the amount in the debit column and false puts it in
				// credit. The other column stays 0 and so prints blank.
				if (docDetail.getDirection()) {
					debite = docDetail.getMoney();
				} else {
					credit = docDetail.getMoney();
				}

				// The summary cell text is the line summary followed, when present, by the
				// settlement type name, the business number and the business date as yyyy.MM.dd,
				// each joined with a space.
				String docDetailSummary = docDetail.getSummary();
				// An id of 0 means no settlement type is attached. If the lookup for a nonzero id
				// returns null, getName throws and the whole print ends in the caller's catch.
				if (docDetail.getSettleTypeId() != 0) {
					SettleType settleType = FMContext.fmService.findSettleTypeById(docDetail.getSettleTypeId());
					docDetailSummary += " " + settleType.getName();
				}
				if (docDetail.getBizNo() != null) {
					docDetailSummary += " " + docDetail.getBizNo();
				}
				if (docDetail.getBizDate() != null) {
					docDetailSummary += " " + FormatUtil.formatDate("yyyy.MM.dd", docDetail.getBizDate());
				}

				// The subject cell holds the subject code and full name. For each nonzero id it
				// then adds the department name, customer short name, provider short name, staff
				// name and project item name, in that order. Each attached id costs one service
				// call per line.
				String docDetailText = docDetail.getSubject().getCode() + " " + docDetail.getSubject().getFullName();

				if (docDetail.getDeptId() != 0) {
					Department dept = FMContext.fmService.findDepartmentById(docDetail.getDeptId());
					docDetailText += " " + dept.getName();
				}
				if (docDetail.getCustId() != 0) {
					Customer cust = FMContext.fmService.findCustomerById(docDetail.getCustId());
					docDetailText += " " + cust.getShortName();
				}
				if (docDetail.getProvId() != 0) {
					Provider prov = FMContext.fmService.findProviderById(docDetail.getProvId());
					docDetailText += " " + prov.getShortName();
				}
				if (docDetail.getStaffId() != 0) {
					Staff staff = FMContext.fmService.findStaffById(docDetail.getStaffId());
					docDetailText += " " + staff.getName();
				}
				if (docDetail.getProjectItemId() != 0) {
					ProjectItem item = FMContext.fmService.findProjectItemById(docDetail.getProjectItemId());
					docDetailText += " " + item.getName();
				}

				// Each detail row is 9 mm high with a 3 mm line height, leaving room for three
				// lines of text.
				accDocHTML.append(" <tr style=\"line-height:3mm;height:9mm;\">");
				accDocHTML.append(
						"  <td style=\"vertical-align:middle;" + "text-align:left;\" nowrap class=tdp>"
								+ (docDetail.getLineNum()) + "</td>");
				// The div is fixed to the column width with word-break: break-all and
				// overflow:hidden, so long text wraps at any character and is cut off after three
				// lines instead of widening the column.
				accDocHTML.append("  <td style=\"vertical-align:middle;" + "text-align:left;\"  class=tdp>"
						+ "<div "
						+ "style=\"vertical-align:middle;" + "line-height:3mm;text-align:left;height:9mm;width:"
						+ (config.getPrintAccDocSummaryWidth() * 3) + "mm;"
						+ "border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">"
						+ FAPrintUtils.escapeHtml(docDetailSummary) + "</div></td>");
				accDocHTML.append("  <td style=\"vertical-align:middle;" + "text-align:left;\"  class=tdp>"
						+ "<div " + "style=\"vertical-align:middle;" + "line-height:3mm;text-align:left;height:9mm;width:"
						+ (config.getPrintAccDocSubjectWidth() * 3) + "mm;"
						+ "border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">"
						+ FAPrintUtils.escapeHtml(docDetailText) + "</div></td>");
				// A zero amount is shown as "&nbsp;" instead of "0.00", so only the side that
				// carries the money shows a figure.
				accDocHTML.append(
						"  <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
								+ ((debite != 0) ? (FormatUtil.formatMoney(debite, 2)) : "&nbsp;") + "</td>");
				accDocHTML.append(
						"  <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
								+ ((credit != 0) ? (FormatUtil.formatMoney(credit, 2)) : "&nbsp;") + "</td>");
				accDocHTML.append(" </tr>");
				lineNum++;
			}
			// Padding keeps every page the same height. With 3 real rows and 5 per page, lineNum
			// becomes 4 and the loop writes rows 4 and 5, which is perpagesize minus the real
			// count. A full page writes no blank rows.
			if (lineNum < perpagesize) {
				lineNum += 1;
				for (int i = lineNum; i <= perpagesize; i++) {
					accDocHTML.append(" <tr style=\"line-height:3mm;height:9mm;\">");
					accDocHTML.append(
							"  <td style=\"vertical-align:middle;" + "text-align:left;\" nowrap class=tdp>&nbsp;</td>");
					accDocHTML.append("  <td style=\"vertical-align:top;" + "text-align:left;\"  class=tdp>"
							+ "<div "
							+ "style=\"line-height:3mm;text-align:left;height:9mm;width:"
							+ (config.getPrintAccDocSummaryWidth() * 3) + "mm;"
							+ "border:none;margin:0px;overflow:hidden;\">&nbsp;</div></td>");
					accDocHTML.append("  <td style=\"vertical-align:top;" + "text-align:left;\"  class=tdp>"
							+ "<div "
							+ "style=\"line-height:3mm;text-align:left;height:9mm;width:"
							+ (config.getPrintAccDocSubjectWidth() * 3) + "mm;"
							+ "border:none;margin:0px;overflow:hidden;\">&nbsp;</div></td>");
					accDocHTML.append(
							"  <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>&nbsp;</td>");
					accDocHTML.append(
							"  <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>&nbsp;</td>");
					accDocHTML.append(" </tr>");
				}
			}
			// Every page's totals row shows the attachment count, but the debit and credit totals
			// appear only on the last page. Those totals come from the voucher's stored debite and
			// credit totals, not from summing the printed lines.
			accDocHTML.append("<tr style=\"line-height:3mm;height:9mm;\">");
			accDocHTML.append("<td style=\"vertical-align:middle;text-align:left;\" class=tdp>&nbsp;</td>");
			accDocHTML.append("<td style=\"vertical-align:middle;" + "text-align:left;\"  class=tdp>附单据数"
					+ accDoc.getAttachNum() + "张</td>");
			accDocHTML.append("<td style=\"vertical-align:middle;text-align:left;\" class=tdp>合计</td>");
			accDocHTML.append(
					"<td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
							+ ((curpage == totalpagenum) ? FormatUtil.formatMoney(accDoc.getDebiteTotal(), 2) : "&nbsp;")
							+ "</td>");
			accDocHTML.append(
					"<td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
							+ ((curpage == totalpagenum) ? (FormatUtil.formatMoney(accDoc.getCreditTotal(), 2))
									: "&nbsp;")
							+ "</td>");

			accDocHTML.append("</tr>");
			accDocHTML.append("</tbody>");
			accDocHTML.append("</table>");

			// The footer divides the width left after the 7 mm spacer among five cells, using
			// integer division. A 202 mm table gives (202 - 7) / 5 = 39 mm per cell.
			int footerWidth = (totalTableWidth - 7) / 5;
			accDocHTML.append(
					"<table cellspacing=0 cellpadding=0 style=\"width:" + totalTableWidth + "mm;margin:0px;font-size:3mm;\">");
			accDocHTML.append("<tr style=\"line-height:4mm;height:4mm;\">");
			accDocHTML.append("<td style=\"width:7mm;\">&nbsp;</td>");
			// When the keeper, checker, cashier or maker is null, only the label is printed with
			// an empty name, so the footer always has five cells.
			accDocHTML.append("<td style=\"width:" + footerWidth + "mm;\" nowrap><div "
					+ "style=\"line-height:4mm;text-align:left;height:4mm;width:" + footerWidth
					+ "mm;border:none;margin:0px;overflow:hidden;\">" + "记账：" + (accDoc.getKeeper() == null ? "" : accDoc.getKeeper().getName())
					+ "</div></td>");
			accDocHTML.append("<td style=\"width:" + footerWidth + "mm;\" nowrap><div "
					+ "style=\"line-height:4mm;text-align:left;height:4mm;width:" + footerWidth
					+ "mm;border:none;margin:0px;overflow:hidden;\">" + "审核：" + (accDoc.getChecker() == null ? "" : accDoc.getChecker().getName())
					+ "</div></td>");
			accDocHTML.append("<td style=\"width:" + footerWidth + "mm;\" nowrap><div "
					+ "style=\"line-height:4mm;text-align:left;height:4mm;width:" + footerWidth
					+ "mm;border:none;margin:0px;overflow:hidden;\">" + "出纳："
					+ (accDoc.getCashier() == null ? "" : accDoc.getCashier().getName()) + "</div></td>");
			accDocHTML.append("<td style=\"width:" + footerWidth + "mm;\" nowrap><div "
					+ "style=\"line-height:4mm;text-align:left;height:4mm;width:" + footerWidth
					+ "mm;border:none;margin:0px;overflow:hidden;\">" + "制单："
					+ (accDoc.getMaker() == null ? "" : accDoc.getMaker().getName()) + "</div></td>");
			accDocHTML.append("<td style=\"width:" + footerWidth + "mm;\" nowrap><div "
					+ "style=\"line-height:4mm;text-align:left;height:4mm;width:" + footerWidth
					+ "mm;border:none;margin:0px;overflow:hidden;\">" + "来源："
					+ (AccDocUtils.parseDocFrom(accDoc.getDocFrom())) + "</div></td>");
			accDocHTML.append("</tr>");
			accDocHTML.append("</table>");
			// A divider is written only between pages of this voucher; separation between vouchers
			// is left to printAccDocBatch.
			if (curpage != totalpagenum) {
				accDocHTML.append("<div class='PageNext'></div>");
			}
			curpage++;
		}
		return accDocHTML.toString();
	}

	/**
	 * 资产负债表打印
	 * 
	 * @param table
	 * @param periodDate
	 * @param isPrint
	 */
	public static String printBalanceReport(JTable table, String periodDate, boolean isPrint) {
		// Copies a six-column JTable model into a balance sheet 200 mm wide. Columns 0 and 3 hold
		// the two sides' item names, and columns 1, 2, 4 and 5 hold amounts stored as Strings. All
		// rows go into a single table with no page splitting.
		try {
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + uuid
					+ ".html";
			File htmlFile = new File(htmlFileName);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>资产负债表打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			// These report styles differ from the voucher ones. tdp uses unitless border
			// shorthands, and tabp also draws a left border, so the table frames three sides and
			// the cells add their left and bottom lines.
			out.write(
					".tdp{border-bottom: 1 solid #000000;border-left:  1 solid #000000;border-right:  0 solid #ffffff;border-top: 0 solid #ffffff;}");
			out.write(
					".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 1px;}");
			out.write("BUTTON.btnnormal {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			out.write(
					"<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			// Headers come from the model's names for columns 0 to 5, so the model needs at least
			// six columns. The 42 + 29 + 29 mm per side add up to the 200 mm width.
			TableModel model = table.getModel();
			out.write(
					"<table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write(" <tr>");
			out.write("   <td colspan=2 style=\"width:200mm;font-size:3mm;text-align:center;\">");
			out.write("      <table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write("        <tr>");
			// Three title cells of 66, 66 and 67 mm center the title. The second row reuses the
			// same widths for the account name, the caller's periodDate text and the unit label.
			out.write(
					"          <td style=\"width:66mm;" + "font-size:4mm;" + "text-align:center;\"></td>");
			out.write("          <td style=\"width:66mm;" + "font-size:5mm;"
					+ "text-align:center;\"><strong>资产负债表</strong></td>");
			out.write("          <td style=\"width:67mm;" + "font-size:3mm;" + "text-align:center;\"></td>");
			out.write("        </tr>");
			out.write("   <tr>");
			out.write("   <td style=\"width:66mm;font-size:3mm;" + "text-align:left;\">编制单位："
					+ FMContext.account.getName() + "</td>");
			out.write("   <td style=\"width:66mm;font-size:3mm;" + "text-align:center;\">" + (periodDate) + "</td>");
			out.write("   <td style=\"width:67mm;font-size:3mm;" + "text-align:right;\">单位：元</td>");
			out.write(" </tr>");
			out.write("</table>    ");

			out.write(
					" <table cellspacing=0 cellpadding=0 style=\"width:200mm;margin:0;font-size:3mm;\"  class=tabp>");
			out.write(" <thead>");
			out.write(" <tr style=\"height:5mm;vertical-align:middle;\">");
			out.write("  <td style=\"width:42mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(0)) + "</td>");
			out.write("  <td style=\"width:29mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(1)) + "</td>");
			out.write("  <td style=\"width:29mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(2)) + "</td>");

			out.write("  <td style=\"width:42mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(3)) + "</td>");
			out.write("  <td style=\"width:29mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(4)) + "</td>");
			out.write("  <td style=\"width:29mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(5)) + "</td>");

			out.write(" </tr>");
			out.write("</thead>");
			out.write("<tbody>");

			int lineNum = 0;
			for (int i = 0; i < table.getRowCount(); i++) {

				// Each amount cell is cast to String and parsed with Double.valueOf, and a cell
				// ValidateUtil.isNull accepts counts as 0. A non-String cell throws
				// ClassCastException and non-numeric text throws NumberFormatException; either one
				// makes the method return null.
				double left1 = ValidateUtil.isNull((String) model.getValueAt(i, 1)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 1));
				double left2 = ValidateUtil.isNull((String) model.getValueAt(i, 2)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 2));
				double right1 = ValidateUtil.isNull((String) model.getValueAt(i, 4)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 4));
				double right2 = ValidateUtil.isNull((String) model.getValueAt(i, 5)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 5));

				out.write("\t <tr style=\"line-height:3mm;height:5mm;\">");
				// Blank names become &nbsp; so the cell still renders at full height with its
				// borders.
				out.write("   <td style=\"vertical-align:middle;" + "text-align:left;\" class=tdp>"
						+ (ValidateUtil.isNull((String) model.getValueAt(i, 0)) ? "&nbsp;"
								: (String) model.getValueAt(i, 0))
						+ "</td>");
				// A zero amount, whether blank in the model or a real 0, prints as &nbsp; so it
				// shows as an empty cell on paper.
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((left1 == 0) ? "&nbsp;" : FormatUtil.formatMoney(left1, 2)) + "</td>");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((left2 == 0) ? "&nbsp;" : FormatUtil.formatMoney(left2, 2)) + "</td>");

				out.write("   <td style=\"vertical-align:middle;" + "text-align:left;\" class=tdp>"
						+ (ValidateUtil.isNull((String) model.getValueAt(i, 3)) ? "&nbsp;"
								: (String) model.getValueAt(i, 3))
						+ "</td>");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((right1 == 0) ? "&nbsp;" : FormatUtil.formatMoney(right1, 2)) + "</td>");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((right2 == 0) ? "&nbsp;" : FormatUtil.formatMoney(right2, 2)) + "</td>");

				out.write(" </tr>");
				lineNum++;
			}

			out.write("</tbody>");
			out.write("</table>");
			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 利润表打印
	 * 
	 * @param table
	 * @param periodDate
	 * @param isPrint
	 */
	public static String printProfitReport(JTable table, String periodDate, boolean isPrint) {
		// Uses the same layout and parsing as printBalanceReport for the profit statement: an 80
		// mm name column and two or three 40 mm amount columns read from the JTable model.
		try {
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + uuid
					+ ".html";
			File htmlFile = new File(htmlFileName);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>利润表打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(
					".tdp{border-bottom: 1 solid #000000;border-left:  1 solid #000000;border-right:  0 solid #ffffff;border-top: 0 solid #ffffff;}");
			out.write(
					".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 1px;}");
			out.write("BUTTON.btnnormal {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			out.write(
					"<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			TableModel model = table.getModel();
			out.write(
					"<table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write(" <tr>");
			out.write("   <td colspan=2 style=\"width:200mm;font-size:3mm;text-align:center;\">");
			out.write("      <table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write("        <tr>");
			out.write(
					"          <td style=\"width:66mm;" + "font-size:4mm;" + "text-align:center;\"></td>");
			out.write("          <td style=\"width:66mm;" + "font-size:5mm;"
					+ "text-align:center;\"><strong>利润表</strong></td>");
			out.write("          <td style=\"width:67mm;" + "font-size:3mm;" + "text-align:center;\"></td>");
			out.write("        </tr>");
			out.write("   <tr>");
			out.write("   <td style=\"width:66mm;font-size:3mm;" + "text-align:left;\">编制单位："
					+ FMContext.account.getName() + "</td>");
			out.write("   <td style=\"width:66mm;font-size:3mm;" + "text-align:center;\">" + (periodDate) + "</td>");
			out.write("   <td style=\"width:67mm;font-size:3mm;" + "text-align:right;\">单位：元</td>");
			out.write(" </tr>");
			out.write("</table>    ");

			out.write(
					" <table cellspacing=0 cellpadding=0 style=\"width:200mm;margin:0;font-size:3mm;\"  class=tabp>");
			out.write(" <thead>");
			out.write(" <tr style=\"height:5mm;vertical-align:middle;\">");
			out.write("  <td style=\"width:80mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(0)) + "</td>");
			out.write("  <td style=\"width:40mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(1)) + "</td>");
			out.write("  <td style=\"width:40mm;text-align:center;" + "font-size:3mm;"
					+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(2)) + "</td>");
			// The fourth header is written only when the model has exactly four columns. The row
			// loop decides the same thing from the JTable's own column count, so both counts must
			// agree for the cells to line up under the headers.
			if(model.getColumnCount()==4)
				out.write("  <td style=\"width:40mm;text-align:center;" + "font-size:3mm;"
						+ "vertical-align:middle;\" nowrap class=tdp>" + (model.getColumnName(3)) + "</td>");

			out.write(" </tr>");
			out.write("</thead>");
			out.write("<tbody>");

			int lineNum = 0;
			for (int i = 0; i < table.getRowCount(); i++) {

				// Amounts parse as in the balance report: a blank cell is 0, otherwise
				// Double.valueOf is applied to the String cell, and zero prints as &nbsp;.
				double right1 = ValidateUtil.isNull((String) model.getValueAt(i, 1)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 1));
				double right2 = ValidateUtil.isNull((String) model.getValueAt(i, 2)) ? 0
						: Double.valueOf((String) model.getValueAt(i, 2));

				out.write("\t <tr style=\"line-height:3mm;height:5mm;\">");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:left;\" class=tdp>"
						+ (ValidateUtil.isNull((String) model.getValueAt(i, 0)) ? "&nbsp;"
								: (String) model.getValueAt(i, 0))
						+ "</td>");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((right1 == 0) ? "&nbsp;" : FormatUtil.formatMoney(right1, 2)) + "</td>");
				out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
						+ ((right2 == 0) ? "&nbsp;" : FormatUtil.formatMoney(right2, 2)) + "</td>");
				if(table.getColumnCount()==4){
					double right3 = ValidateUtil.isNull((String) model.getValueAt(i, 3)) ? 0
							: Double.valueOf((String) model.getValueAt(i, 3));
					out.write("   <td style=\"vertical-align:middle;" + "text-align:right;\" nowrap class=tdp>"
							+ ((right3 == 0) ? "&nbsp;" : FormatUtil.formatMoney(right3, 2)) + "</td>");
				}
				out.write(" </tr>");
				lineNum ++;
			}

			out.write("</tbody>");
			out.write("</table>");
			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 工作报告
	 * 
	 * @param period
	 * @param isPrint
	 */
	public static String printPeriodReport(Period period, boolean isPrint) {
		// Builds the period work report as a numbered list of checks for the given period. It
		// covers unposted vouchers, profit-and-loss subjects not carried forward to zero, a trial
		// balance over subject categories, and voucher and entry counts per voucher type. When
		// configured, it also shows the fixed-asset close status. Sizes here are pixels on a 540
		// px layout, and every figure comes from a live query through FMContext.fmService.
		try {
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + uuid
					+ ".html";
			File htmlFile = new File(htmlFileName);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>工作报告</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(
					".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(
					".tabp{border-color: #808080 #808080 #808080 #808080;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");

			out.write("BUTTON.btnnormal {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write(
					"   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write(
					"   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			out.write(
					"<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=10 scroll=auto marginheight=0 marginwidth=0>");

			out.write(
					"<table cellspacing=0 cellpadding=0 style=\"width:540px;font-size:13px;margin:0px;\">");
			out.write(" <tr>");
			out.write("  <td colspan=2 style=\"" + "text-align:center;\">");
			out.write(
					"   <table cellspacing=0 cellpadding=0 style=\"width:540px;font-size:13px;margin:0px;\">");
			out.write("     <tr>");
			out.write("\t   <td style=\"width:33%;" + "text-align:center;\"></td>");
			// The Period object is concatenated directly, so the heading shows whatever its
			// toString returns, followed by 工作报告.
			out.write("\t   <td style=\"width:33%;" + "font-size:14px;"
					+ "text-align:center;\"><strong>" + period + "工作报告</strong></td>");
			out.write("\t   <td style=\"width:34%;" + "text-align:center;\"></td>");
			out.write("\t </tr>");
			out.write("\t</table>");
			out.write(" <table cellspacing=0 cellpadding=4 style=\"width:540px;margin:0;font-size:13px;\">");
			// Counts this account's vouchers in the period with docStatus 0 or 3, where 3 is the
			// status getAccDocPrintHTML labels 有错. A count of 0 prints 无; otherwise it prints 共 n
			// 张.
			String unKeepDocHQL = "select count(*) from org.britenor.gl.domain.AccDoc as accDoc where accountId="
					+ FMContext.account.getId() + " and (docStatus=" + 0 + " or docStatus="
					+ 3 + ")" + "and accDoc.period.id=" + period.getId();
			long count = FMContext.fmService.queryCountByHQL(unKeepDocHQL);
			out.write("\t <tr style=\"height:24px;\">");
			out.write("\t  <td style=\"vertical-align:top;\">1. </td><td>本期间的未记账凭证：" + (count == 0 ? "无" : ("共" + count + "张"))
					+ "。</td>");
			out.write("\t </tr>");
			// An empty list from the service prints 无 instead of a table. Each listed subject gets
			// a 1-based number, its code, its full name passed through FAPrintUtils.escapeHtml,
			// its amount and 借 or 贷 for direction true or false.
			List<SubjectAmountBean> subjectAmountBeanList = FMContext.fmService
					.getCarryForwardSubjectAmount(period);
			out.write("\t <tr>");
			out.write("\t  <td style=\"vertical-align:top;\">2. </td><td>");
			if (subjectAmountBeanList.size() != 0) {
				out.write("本期间未结转为0的损益类科目：共" + subjectAmountBeanList.size() + "个。");
				out.write("\t   <table cellspacing=0 cellpadding=0 style=\"width:540px;margin:0;font-size:13px;\" class=tabp>");
				out.write("\t     <tr style=\"height:24px;\">");
				out.write("\t\t   <td class=tdp style=\"width:40px;" + "text-align:center;\" nowrap>序号</td>");
				out.write("\t\t   <td class=tdp style=\"width:80px;" + "text-align:center;\" nowrap>科目编号</td>");
				out.write("\t\t   <td class=tdp style=\"width:200px;" + "text-align:center;\" nowrap>科目名称</td>");
				out.write("\t\t   <td class=tdp style=\"width:100px;" + "text-align:center;\" nowrap>期末余额</td>");
				out.write("\t\t   <td class=tdp style=\"width:40px;" + "text-align:center;\" nowrap>方向</td>");
				out.write("\t\t </tr>");
				int num = 0;
				for (SubjectAmountBean element : subjectAmountBeanList) {
					num++;
					out.write("\t\t  <tr style=\"height:24px;\">");
					out.write("\t\t   <td class=tdp nowrap>" + num + "</td>");
					out.write("\t\t   <td class=tdp nowrap>" + element.getSubject().getCode() + "</td>");
					out.write("\t\t   <td class=tdp nowrap>" + FAPrintUtils.escapeHtml(element.getSubject().getFullName()) + "</td>");
					out.write("\t\t   <td class=tdp style=\"" + "text-align:right;\" nowrap>"
							+ FormatUtil.formatMoney(element.getAmount(), 2) + "</td>");
					out.write("\t\t   <td class=tdp nowrap>" + (element.getDirection() ? "借" : "贷") + "</td>");
					out.write("\t\t </tr>");
				}
				out.write("\t   </table>");
			} else {
				out.write("本期间未结转为0的损益类科目：无。");
			}
			out.write("\t  </td>");
			out.write("\t </tr>");
			out.write("\t <tr>");
			out.write("\t  <td style=\"vertical-align:top;\">3. </td>");
			out.write("\t  <td>本期间末试算平衡：");
			// The left side of the trial balance takes categories with balanceType 1 and the right
			// side those with balanceType 0, each ordered by code.
			String balanceLeftHQL = "from org.britenor.fm.domain.SubjectCategory where balanceType=1 order by code";
			List<SubjectCategory> balanceLeftList = FMContext.fmService
					.querySubjectCategoryByHQL(balanceLeftHQL);
			double sum_left_debite = 0.0;
			double sum_left_credit = 0.0;
			List<String> balanceLeftStrList = new ArrayList<String>();
			for (SubjectCategory category : balanceLeftList) {
				// For each category the service returns one summed AccDocDetail. A zero money
				// value prints the subject.balance text and adds to neither total; otherwise the
				// money goes to the debit sum when direction is true, or to the credit sum when it
				// is false.
				AccDocDetail docDetail = FMContext.fmService
						.sumAccDocDetailByCategory(category.getId(), period);
				String result = "";
				if (docDetail.getMoney() == 0.0)
					result = I18NUtil.getLocText("subject.balance");
				else if (docDetail.getDirection()) {
					result = I18NUtil.getLocText("subject.debite") + " "
							+ FormatUtil.formatMoney(docDetail.getMoney(), 2);
					sum_left_debite = MathUtil.add(sum_left_debite, docDetail.getMoney());
				} else {
					result = I18NUtil.getLocText("subject.credit") + " "
							+ FormatUtil.formatMoney(docDetail.getMoney(), 2);
					sum_left_credit = MathUtil.add(sum_left_credit, docDetail.getMoney());
				}
				// Each entry reads as the localized category name, then '=', then the direction
				// label with the amount.
				balanceLeftStrList.add(I18NUtil.getLocText(category.getName()) + "=" + " " + result);
			}

			String balanceRightHQL = "from org.britenor.fm.domain.SubjectCategory where balanceType=0 order by code";
			List<SubjectCategory> balanceRightList = FMContext.fmService
					.querySubjectCategoryByHQL(balanceRightHQL);
			double sum_right_debite = 0.0;
			double sum_right_credit = 0.0;
			List<String> balanceRightStrList = new ArrayList<String>();
			// This loop works like the left-side loop but accumulates into the right-side sums.
			for (SubjectCategory category : balanceRightList) {
				AccDocDetail docDetail = FMContext.fmService
						.sumAccDocDetailByCategory(category.getId(), period);
				String result = "";
				if (docDetail.getMoney() == 0.0)
					result = I18NUtil.getLocText("subject.balance");
				else if (docDetail.getDirection()) {
					result = I18NUtil.getLocText("subject.debite") + " "
							+ FormatUtil.formatMoney(docDetail.getMoney(), 2);
					sum_right_debite = MathUtil.add(sum_right_debite, docDetail.getMoney());
				} else {
					result = I18NUtil.getLocText("subject.credit") + " "
							+ FormatUtil.formatMoney(docDetail.getMoney(), 2);
					sum_right_credit = MathUtil.add(sum_right_credit, docDetail.getMoney());
				}
				balanceRightStrList.add(I18NUtil.getLocText(category.getName()) + "=" + " " + result);
			}

			out.write(
					"       <table cellspacing=0 cellpadding=0 style=\"width:360px;margin:0;font-size:13px;\" class=tabp>");
			// Only the first three entries of each side are shown, one pair per row. Each query
			// must therefore return at least three categories, or get throws and the whole report
			// returns null. Categories after the third still count in the sums below.
			for (int i = 0; i < 3; i++) {
				out.write("\t     <tr style=\"height:24px;\">");
				out.write("\t\t   <td class=tdp style=\"width:180px;\">" + balanceLeftStrList.get(i)
						+ "</td><td class=tdp style=\"width:180px;\">" + balanceRightStrList.get(i) + "</td>");
				out.write("\t\t </tr>");
			}
			String result_left = "";
			// The left net is debit minus credit. A debit of 1,000.00 and a credit of 400.00 give
			// +600 and print as debit 600.00. A negative net prints as credit with the sign
			// removed, and exactly 0 prints the balance label.
			double balancesum_left = MathUtil.sub(sum_left_debite, sum_left_credit);
			if (balancesum_left > 0)
				result_left = I18NUtil.getLocText("subject.debite") + " "
						+ FormatUtil.formatMoney(balancesum_left, 2);
			else if (balancesum_left < 0)
				result_left = I18NUtil.getLocText("subject.credit") + " "
						+ FormatUtil.formatMoney(-balancesum_left, 2);
			else
				result_left = I18NUtil.getLocText("subject.balance");
			result_left = I18NUtil.getLocText("common.label.total") + "=" + " " + result_left;

			String result_right = "";
			double balancesum_right = MathUtil.sub(sum_right_debite, sum_right_credit);
			if (balancesum_right > 0)
				result_right = I18NUtil.getLocText("subject.debite") + " "
						+ FormatUtil.formatMoney(balancesum_right, 2);
			else if (balancesum_right < 0)
				result_right = I18NUtil.getLocText("subject.credit") + " "
						+ FormatUtil.formatMoney(-balancesum_right, 2);
			else
				result_right = I18NUtil.getLocText("subject.balance");
			result_right = I18NUtil.getLocText("common.label.total") + "=" + " " + result_right;
			out.write("\t\t <tr style=\"height:24px;\">");
			out.write("\t\t   <td class=tdp" + ">" + result_left + "</td>" + "<td class=tdp"
					+ ">" + result_right + "</td>");
			out.write("\t\t </tr>");
			String resultHTML = "";
			// The two nets are added rather than compared. A left debit net of +600 and a right
			// credit net of -600 sum to 0 and print in green as balanced; any other sum prints in
			// red as unbalanced. The test is exact equality on the doubles returned by MathUtil.
			if (MathUtil.add(balancesum_left, balancesum_right) == 0)
				resultHTML = "<font color=green>本期间数据试算平衡</font>";
			else
				resultHTML = "<font color=red>本期间数据试算不平衡</font>";
			out.write("\t\t  <tr style=\"height:24px;\">");
			out.write("\t\t   <td colspan=2 class=tdp" + ">" + resultHTML + "</td>");
			out.write("\t\t </tr>");

			out.write("\t   </table>");
			out.write("\t  </td>");
			out.write("\t </tr>");

			// The workload counts exclude docStatus 2, the status printed as 作废 on vouchers. The
			// detail count filters on its parent voucher's account, status and period.
			String totalDocHQL = "select count(*) from org.britenor.gl.domain.AccDoc as accDoc where accountId="
					+ FMContext.account.getId() + " and accDoc.docStatus!=" + 2
					+ " and accDoc.period.id=" + period.getId();
			String totalDocDetailHQL = "select count(*) from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.accountId="
					+ FMContext.account.getId() + " and detail.accDoc.docStatus!="
					+ 2 + "  and detail.accDoc.period.id=" + period.getId();
			long docTotal = FMContext.fmService.queryCountByHQL(totalDocHQL);
			long docDetailTotal = FMContext.fmService.queryCountByHQL(totalDocDetailHQL);
			// 凭证类型
			String accDocTypeHQL = "from org.britenor.gl.domain.AccDocType where accountId=" + FMContext.account.getId()
					+ " order by code";

			out.write("\t <tr style=\"height:24px;\">");
			out.write("\t  <td style=\"vertical-align:top;\">4. </td>");
			out.write("\t  <td>本期间工作量：共" + docTotal + "张凭证，" + docDetailTotal + "条分录，其中：");
			out.write("\t     <table cellspacing=0 cellpadding=0 style=\"width:360px;margin:0;font-size:13px;\" class=tabp>");
			List<AccDocType> docTypeList = FMContext.fmService.queryAccDocTypeByHQL(accDocTypeHQL);
			for (AccDocType accDocType : docTypeList) {
				// Per-type counts append one more condition to the two base queries. This works
				// only because those queries end in a where clause with no ordering. Each voucher
				// type costs two count queries.
				long docTotalType = FMContext.fmService
						.queryCountByHQL(totalDocHQL + " and accDoc.docType.id=" + accDocType.getId());
				long docDetailTotalType = FMContext.fmService.queryCountByHQL(
						totalDocDetailHQL + " and detail.accDoc.docType.id=" + accDocType.getId());
				out.write("\t     <tr style=\"height:24px;\">");
				out.write("\t\t   <td class=tdp style=\"width:180px;\">" + accDocType.getName()
						+ "</td><td class=tdp style=\"width:180px;\">" + docTotalType + "张，"
						+ docDetailTotalType + "条分录</td>");
				out.write("\t\t </tr>");
			}
			out.write("\t   </table>");
			out.write("\t  </td>");
			out.write("\t </tr>");

			// Item 5 appears only when the config's getFaBegPeriodId value is nonzero. A status of
			// 4 from PeriodUtils.getFAStatusByPeriod prints 已结账, and any other value prints 未结账.
			if (FMContext.getAccountConfig().getFaBegPeriodId() != 0) {
				out.write("\t <tr style=\"height:24px;\">");
				short faStatus = PeriodUtils.getFAStatusByPeriod(period);
				out.write("\t  <td style=\"vertical-align:top;\">5. </td><td>其它系统结账状态：<br>固定资产子系统："
						+ (faStatus == 4 ? "已结账" : "未结账") + "</td>");
				out.write("\t </tr>");
			}
			out.write("\t</table>");
			out.write("  <td>");
			out.write(" </tr>");
			out.write("</table>");

			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
