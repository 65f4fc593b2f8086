/*
 * Turns fixed-asset records into standalone HTML print pages: a stock-in slip, a clearance slip,
 * an alteration slip and a depreciation allocation table. Each public print method first gathers
 * its data. The three slips reload their record through FMContext.fmService, while the allocation
 * table reads a Swing table model. Each then writes a GBK-encoded HTML file named by
 * UUIDUtil.getUUIDLong() under the user's home fm folder and returns that base name, or null when
 * the record is gone or anything throws. Names and free text are mostly passed through escapeHtml,
 * and parseAlterFormType supplies the alteration slip's subtitle.
 */
package org.britenor.client.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;

/**
 * @ClassName: FAPrintUtils
 * @Description:固定资产打印工具
 */
public class FAPrintUtils {
	
	/**
	 * 打印固定资产入库单
	 * @param stock
	 */
	public static String printStock(boolean isPrint,FAStock stock){
		// The lookups, the file creation and every write share one try block. Any exception is
		// printed and becomes a null return, the same value used for a deleted record, so a caller
		// cannot tell a failure from a missing stock.
		try {						
			// Only the id of the argument is used. The stock is reloaded and the parameter
			// reassigned, so the slip shows the stored state rather than the caller's copy. A null
			// reload is treated as a deleted record: the user sees a dialog and no file is
			// created.
			if (null == (stock = FMContext.fmService.findFAStockById(stock.getId()))) {
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除，不允许打印！");
				return null;
			}
			
			// Detail lines are fetched by stock id in orderNo order, which fixes the printed
			// sequence numbers. An empty list still produces a valid page with only the header
			// rows and zero totals.
			List<FAStockDetail> faStockDetailList = FMContext.fmService.queryFAStockDetailByHQL("from org.britenor.fa.domain.FAStockDetail where stockId=" + stock.getId() + " order by orderNo");

			//生成呈现文件
			String htmlFileUN = String.valueOf(UUIDUtil.getUUIDLong());
			// The page is written to <user.home>/fm/<id>.html. FileOutputStream does not create
			// parent folders, so the fm folder must already exist; otherwise opening the stream
			// throws and the method returns null.
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + htmlFileUN + ".html";
			File htmlFile = new File(htmlFileName);			
			// The GBK encoding of the writer has to agree with the charset named in the META tag
			// below, or a browser would misread the Chinese labels and values.
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>固定资产入库单打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;height:10;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			// tdp draws only a cell's left and bottom borders, and tabp supplies the table's top
			// and right edges. Together they form a single-line grid without doubled borders where
			// neighbouring cells touch.
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			// tdp2 differs from tdp only by its 2px bottom border. It is used on the second row of
			// each two-row record, so every record is closed off by a heavier line.
			out.write(".tdp2{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 2px;border-top-width: 0;border-right-width: 0;}");		
			// In this slip the table edge is 2px on top and right, matching the 2px bottom lines
			// of tdp2, so each record reads as a boxed block.
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 2px;border-right-width: 2px;border-bottom-width: 0px;border-left-width: 1px;}");
			out.write("BUTTON.btnnormal {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");			
			// With isPrint set, the script runs while the browser parses the head and opens the
			// print dialog at once. Without it, the same file serves as an on-screen preview.
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}			
			out.write("</HEAD>");
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=10 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");	
			// The slip is laid out in millimetres for paper. The outer table is 160mm wide, and
			// the title band below splits it into 53 + 53 + 54 = 160mm with the heading in the
			// middle cell.
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:160mm;font-size:3mm;margin:0px;\">");
			out.write(" <tr>");
			out.write("   <td colspan=2 style=\"width:160mm;font-size:3mm;text-align:center;\">");
			out.write("      <table cellspacing=0 cellpadding=0 style=\"width:160mm;font-size:3mm;margin:0px;\">");
			out.write("        <tr>");
			out.write("          <td style=\"width:53mm;font-size:4mm;text-align:center;\"></td>");
			out.write("          <td style=\"width:53mm;font-size:5mm;text-align:center;\"><strong>固定资产入库单</strong></td>");
			out.write("          <td style=\"width:54mm;font-size:3mm;text-align:center;\"></td>");
			out.write("        </tr>");
			out.write("   <tr>");
			// The stock number goes through FormatUtil.formatStockNo and the date is printed as
			// yyyy-MM-dd; the two sit at the left and right ends of the second title row.
			out.write("   <td style=\"width:53mm;font-size:3mm;text-align:left;\">编号："+FormatUtil.formatStockNo(stock.getStockNo())+"</td>");
			out.write("   <td style=\"width:53mm;font-size:3mm;text-align:center;\"></td>");
			out.write("   <td style=\"width:54mm;font-size:3mm;text-align:right;\">日期："+FormatUtil.formatDate("yyyy-MM-dd",stock.getStockDate())+"</td>");
			out.write(" </tr>");
			out.write("</table>    ");
			// The header mirrors the two-row shape of each record. The sequence cell spans both
			// rows. Row one holds the name, depreciation method, quantity and original-value
			// subtotal. Row two holds the departments, useful periods, start date and
			// deductible-tax subtotal, so values below line up under their labels.
			out.write(" <table cellspacing=0 cellpadding=0 style=\"width:160mm;margin:0;font-size:3mm;\"  class=tabp>");
			out.write("   <thead>");
			out.write("     <tr style=\"height:5mm;vertical-align:middle;\">");		
			// rowspan=2 with tdp2 makes the sequence header one tall cell closed by the heavy
			// bottom line, like the sequence cell of each record.
			out.write("       <td style=\"width:10mm;text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp2 rowspan=2>序号</td>");
			out.write("       <td style=\"width:70mm;text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>固定资产名称</td>");
			out.write("       <td style=\"width:20mm;text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>折旧方法</td>");
			out.write("       <td style=\"width:20mm;text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>数量</td>");
			out.write("       <td style=\"width:30mm;text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>本位币原值小计</td>");
			out.write("     </tr>");
			out.write("     <tr style=\"height:5mm;vertical-align:middle;\">");		
			out.write("       <td style=\"text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp2>部门</td>");
			out.write("       <td style=\"text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp2>可使用期间数</td>");
			out.write("       <td style=\"text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp2>开始使用日期</td>");
			out.write("       <td style=\"text-align:left;font-size:3mm;vertical-align:middle;\" nowrap class=tdp2>可抵扣税额小计</td>");
			out.write("     </tr>");
			out.write("   </thead>");
			out.write("   <tbody>");			
			// i numbers the printed records from 1. The three totals gather values across all
			// detail lines for the footer row.
			int i = 0;
			int totalQuantity = 0;
			double totalAmount = 0.0;
			double totalTax = 0.0;
			// Each detail line becomes two table rows, following the two-row header above.
			for (FAStockDetail faStockDetail : faStockDetailList) {
				// Department names come from the detail's own deptList field rather than a query.
				// A ';' is added before every name except the first, so departments A and B give
				// A;B, and an empty list leaves the cell blank.
				String depts = "";
				int j = 0;
				for (DeptAllocate dept : faStockDetail.deptList) {
					if(j > 0){
						depts += ";";
					}
					depts += escapeHtml(dept.getDept().getName());
					j += 1;
				}				
				out.write(" <tr style=\"line-height:3mm;height:4mm;\">");		
				// ++i increments before printing, so the first record shows 1. The cell spans the
				// record's two rows.
				out.write("  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp2 rowspan=2>"+(++i)+"</td>");
				// The name and method values sit in fixed-width divs with a 3mm height and hidden
				// overflow, so long text is clipped to one line instead of stretching the row.
				out.write("  <td style=\"vertical-align:middle;text-align:left;\"  class=tdp><div style=\"line-height:3mm;text-align:left;height:3mm;width:60mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(faStockDetail.getName())+"</div></td>");
				out.write("  <td style=\"vertical-align:middle;text-align:right;\"  class=tdp><div style=\"line-height:3mm;text-align:right;height:3mm;width:22mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(faStockDetail.getDepreMethod().getName())+"</div></td>");
				out.write("  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp>"+faStockDetail.getQuantity()+"</td>");	
				// The subtotal is the unit original amount times the quantity, formatted to 2
				// decimals: an amount of 1000 with quantity 3 prints as 3000 with two decimals.
				out.write("  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp>"+FormatUtil.formatMoney(MathUtil.mul(faStockDetail.getOriginalAmount(),faStockDetail.getQuantity()),2)+"</td>");
				out.write(" </tr>");  
				out.write(" <tr style=\"line-height:3mm;height:4mm;\">");
				out.write("  <td style=\"vertical-align:middle;text-align:left;\"  class=tdp2><div style=\"line-height:3mm;text-align:left;height:3mm;width:60mm;border:none;margin:0px;overflow:hidden;\">"+depts+"</div></td>");
				out.write("  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp2>"+faStockDetail.getUsefulPeriods()+"</td>");
				out.write("  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp2>"+FormatUtil.formatDate("yyyy-MM-dd",faStockDetail.getBegUseDate())+"</td>");
				// The deductible tax is handled like the original amount: it is multiplied by the
				// quantity before printing, so a unit tax of 130 with quantity 3 shows 390 with
				// two decimals.
				out.write("  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp2>"+FormatUtil.formatMoney(MathUtil.mul(faStockDetail.getDeductibleTax(),faStockDetail.getQuantity()),2)+"</td>");
				out.write(" </tr>");  
				// The totals repeat the same products used for the printed subtotals, so the
				// footer matches the sum of the visible lines. Lines of 3 × 1000 and 2 × 500 give
				// a total quantity of 5 and an original-value total of 4000.
				totalQuantity+=faStockDetail.getQuantity();
				totalAmount = MathUtil.add(totalAmount,MathUtil.mul(faStockDetail.getOriginalAmount(),faStockDetail.getQuantity()));
				totalTax = MathUtil.add(totalTax,MathUtil.mul(faStockDetail.getDeductibleTax(),faStockDetail.getQuantity()));
			}			
			out.write("   </tbody>");
			out.write(" </table>");
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:160mm;margin:0px;font-size:3mm;\">");				
			out.write("<tr style=\"line-height:4mm;height:4mm;\">");		
			// The footer cells take 25 + 35 + 40 + 25 + 35 = 160mm, the width of the slip.
			out.write("<td style=\"width:25mm;\" nowrap>"+"数量总计："+totalQuantity+"</td>");
			out.write("<td style=\"width:35mm;\" nowrap>"+"原值总计："+FormatUtil.formatMoney(totalAmount, 2)+"</td>");
			out.write("<td style=\"width:40mm;\" nowrap>"+"可抵扣税额总计："+FormatUtil.formatMoney(totalTax, 2)+"</td>");
			// The operator is the stock's creating user, and the operation date is its createTime
			// in yyyy-MM-dd. Neither depends on who prints.
			out.write("<td style=\"width:25mm;\" nowrap>"+"操作员："+escapeHtml(stock.getCreateUser().getName())+"</td>");	
			out.write("<td style=\"width:35mm;text-align:right;\" nowrap>"+"操作日期："+FormatUtil.formatDate("yyyy-MM-dd",stock.getCreateTime())+"</td>");			
			out.write("</tr>");			
			out.write("</table>");			
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer flushes the buffered text. The file is complete only after this
			// call, and only then is the base name returned.
			out.close();		
			// Only the numeric base name is returned, without folder or .html extension, so the
			// caller has to rebuild <user.home>/fm/<name>.html to open the page.
			return htmlFileUN;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	/**
	 * 打印固定资产清理单
	 * @param removeForm
	 */
	public static String printFARemoveForm(boolean isPrint,FARemoveForm removeForm){
		// As in printStock, one try block covers lookup, file creation and writing, and every
		// failure ends in a printed stack trace and a null result.
		try {						
			// Only the id of the argument is used. The clearance form is reloaded, and a missing
			// form leads to a dialog and a null result without writing a file.
			if (null == (removeForm = FMContext.fmService.findFARemoveFormById(removeForm.getId()))) {
				FOptionPanel.showMessageDialogMessage("该固定资产清理单已被删除，不允许打印！");
				return null;
			}
			
			// Assets attached to this clearance form are selected by removeFormId and listed in
			// assetNo order. Each asset becomes one row of the slip.
			String hqlstr = "from org.britenor.fa.domain.Asset where removeFormId="+removeForm.getId()+" order by assetNo";
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hqlstr);
			//生成呈现文件
			String htmlFileUN = String.valueOf(UUIDUtil.getUUIDLong());
			// This method uses the same <user.home>/fm/<id>.html naming as the stock slip, so the
			// fm folder must exist here too.
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + htmlFileUN + ".html";
			File htmlFile = new File(htmlFileName);			
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>固定资产清理单打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;height:10;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");		
			// Here the table edges and cell borders are all 1px, because each asset takes a single
			// row and needs no heavier separator.
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 1px;}");
			out.write("BUTTON.btnnormal {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");			
			// As in the stock slip, isPrint decides whether loading the page opens the print
			// dialog or just shows a preview.
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}			
			out.write("</HEAD>");
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");	
			// The clearance slip is 200mm wide. Its nine column widths 7 + 16 + 33 + 20 + 33 + 20
			// + 19 + 26 + 26 add up to 200mm.
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write("<tr>");
			out.write("  <td colspan=2 style=\"width:200mm;font-size:3mm;text-align:center;\">");
			out.write("   <table cellspacing=0 cellpadding=0 style=\"width:200mm;font-size:3mm;margin:0px;\">");
			out.write("     <tr>");
			out.write("	   <td style=\"width:66mm;font-size:4mm;text-align:center;\"></td>");
			out.write("	   <td style=\"width:66mm;font-size:5mm;text-align:center;\"><strong>固定资产清理单</strong></td>");
			out.write("	   <td style=\"width:67mm;font-size:3mm;text-align:center;\"> </td> ");
			out.write("	 </tr>   ");
			out.write("	 <tr>  ");
			// The form number is formatted by FormatUtil.formatFARemoveFormNo. Unlike the stock
			// slip, the title block shows no date, because the clearance date appears in the
			// footer instead.
			out.write("	   <td style=\"width:66mm;font-size:3mm;text-align:left;\">编号："+FormatUtil.formatFARemoveFormNo(removeForm.getFormNo())+"</td>");
			out.write("	   <td style=\"width:66mm;font-size:3mm;text-align:center;\"></td>");
			out.write("	   <td style=\"width:67mm;font-size:3mm;text-align:right;\"></td>");
			out.write("	 </tr>");
			out.write("	</table>   ");
			out.write("    <table cellspacing=0 cellpadding=0 style=\"width:200mm;margin:0;font-size:3mm;\"  class=tabp>");	
			out.write("	  <thead>    ");
			out.write("	    <tr style=\"height:5mm;vertical-align:middle;\">  ");	
			out.write("		  <td style=\"width:7mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>序号</td>  ");
			out.write("		  <td style=\"width:16mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>资产编号</td>   ");
			out.write("		  <td style=\"width:33mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>资产名称</td>  ");
			out.write("		  <td style=\"width:20mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>规格型号</td>  ");
			out.write("		  <td style=\"width:33mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>部门</td>    ");
			out.write("		  <td style=\"width:20mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>开始使用日期</td>  ");
			out.write("		  <td style=\"width:19mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>使用状况</td> ");
			out.write("		  <td style=\"width:26mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>原值</td>   ");
			out.write("		  <td style=\"width:26mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>累计折旧</td> ");
			out.write("		</tr> ");
			out.write("	 </thead>   ");
			out.write("	 <tbody> ");			
			// num gives each asset row its printed sequence number, starting at 1.
			int num = 0;
			for (Asset asset : assetList) {
				String depts = "";
				// Department allocations are queried separately for each asset, so there is one
				// service call per row, in orderNo order. The stock slip, by contrast, reads a
				// list already held by the detail.
				String hql2 = "from org.britenor.fa.domain.DeptAllocate where assetId="+asset.getId()+" order by orderNo";
				List<DeptAllocate> deptList = FMContext.fmService.queryAssetDeptAllocateByHQL(hql2);
				int j = 0;
				// The loop joins names with ',' added after every name except the last.
				// Departments X, Y and Z give X,Y,Z, a single department gets no separator, and
				// none leaves the cell empty.
				for (DeptAllocate deptAlloc : deptList) {
					depts += escapeHtml(deptAlloc.getDept().getName());
					if(j < deptList.size() - 1){
						depts += ",";
					}
					j += 1;
				}			
				
				out.write("	    <tr style=\"line-height:3mm;height:4mm;\"> ");
				// ++num increments before printing, so the first asset shows 1. The cell is
				// nowrap, so the number never wraps.
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp>"+(++num)+"</td>  ");
				// The asset number is formatted by FormatUtil.formatAssetNo, and the cell is
				// nowrap so it stays on one line.
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp>"+FormatUtil.formatAssetNo(asset.getAssetNo())+"</td> ");
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp><div style=\"line-height:3mm;text-align:left;height:3mm;width:33mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(asset.getName())+"</div></td>");
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\"  class=tdp><div style=\"line-height:3mm;text-align:left;height:3mm;width:20mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(asset.getSpec())+"</div></td> ");
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\"  class=tdp><div style=\"line-height:3mm;text-align:left;height:3mm;width:33mm;border:none;margin:0px;overflow:hidden;\">"+depts+"</div></td> ");
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp>"+FormatUtil.formatDate("yyyy-MM-dd", asset.getBegUseDate())+"</td> ");	
				// The use status is printed by name from the asset's status object and clipped to
				// its 19mm column.
				out.write("		  <td style=\"vertical-align:middle;text-align:left;\" nowrap class=tdp><div style=\"line-height:3mm;text-align:left;height:3mm;width:19mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(asset.getUseStatus().getName())+"</div></td>  ");
				// The original amount and accumulated depreciation are printed per asset with 2
				// decimals. This slip computes no column totals.
				out.write("		  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp>"+FormatUtil.formatMoney(asset.getOriginalAmount(), 2)+"</td> ");
				out.write("		  <td style=\"vertical-align:middle;text-align:right;\" nowrap class=tdp>"+FormatUtil.formatMoney(asset.getDepredAmount(), 2)+"</td> ");
				out.write("		 </tr>");	
			}				
			out.write("	  </tbody>");
			out.write("	 </table>");			
			out.write("	 <table cellspacing=0 cellpadding=0 style=\"width:200mm;margin:0px;font-size:3mm;\">");				
			out.write("	   <tr style=\"line-height:4mm;height:4mm;\">");		
			// The first footer row shows the clearance date, reduction type, income and cost in
			// four 50mm cells, filling the 200mm width.
			out.write("	     <td style=\"width:50mm;\" nowrap>"+"清理日期："+FormatUtil.formatDate("yyyy-MM-dd",removeForm.getRemoveDate())+"</td>");
			out.write("		 <td style=\"width:50mm;\" nowrap>"+"减少方式："+escapeHtml(removeForm.getRemoveType().getName())+"</td>");
			// getRemoveIncome and getRemoveCost return boxed numbers that are unboxed with
			// doubleValue(). A null there throws, and the catch turns that into a null result.
			out.write("		 <td style=\"width:50mm;\" nowrap>"+"清理收入："+FormatUtil.formatMoney(removeForm.getRemoveIncome().doubleValue(), 2)+"</td>");
			out.write("		 <td style=\"width:50mm;\" nowrap>"+"清理费用："+FormatUtil.formatMoney(removeForm.getRemoveCost().doubleValue(), 2)+"</td>");			
			out.write("	   </tr>");			
			out.write("	   <tr style=\"line-height:4mm;height:4mm;\">");		
			// The cause and remark rows each span all four footer columns and are clipped to one
			// 3mm line, so long text is cut off rather than wrapped.
			out.write("	     <td colspan=4 style=\"width:200mm;\" nowrap><div style=\"line-height:3mm;text-align:left;height:3mm;width:200mm;border:none;margin:0px;overflow:hidden;\">清理原因："+escapeHtml(removeForm.getRemoveCause())+"</div></td>");
			out.write("	   </tr>");
			out.write("	    <tr style=\"line-height:4mm;height:4mm;\">");
			out.write("	     <td colspan=4 style=\"width:200mm;\" nowrap><div style=\"line-height:3mm;text-align:left;height:3mm;width:200mm;border:none;margin:0px;overflow:hidden;\">备　　注："+escapeHtml(removeForm.getDescription())+"</div></td>");
			out.write("	   </tr>");
			out.write("	 </table>");			
			out.write("	 <table cellspacing=0 cellpadding=0 style=\"width:200mm;margin:0px;font-size:3mm;\">");				
			out.write("	   <tr style=\"line-height:4mm;height:4mm;\">");		
			// The operator and operation time split the last row 100 + 100 = 200mm. Unlike the
			// stock slip, the time includes HH:mm:ss.
			out.write("	     <td style=\"width:100mm;\" nowrap>"+"操作员："+escapeHtml(removeForm.getCreateUser().getName())+"</td>");
			out.write("		 <td style=\"width:100mm;text-align:right;\" nowrap>"+"操作时间："+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",removeForm.getCreateTime())+"</td>");				
			out.write("	   </tr>");			
			out.write("	 </table> ");			
			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();		
			return htmlFileUN;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 打印固定资产变动单
	 * @param alterForm
	 */
	public static String printFAAlterForm(boolean isPrint,FAAlterForm alterForm){
		try {						
			// The alteration form is reloaded by id like the other slips, and a missing one leads
			// to a dialog and a null result before any file exists.
			if (null == (alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId()))) {
				FOptionPanel.showMessageDialogMessage("该固定资产变动单已被删除，不允许打印！");
				return null;
			}			
			//生成呈现文件
			String htmlFileUN = String.valueOf(UUIDUtil.getUUIDLong());
			// This method uses the same <user.home>/fm/<id>.html scheme, and the returned base
			// name is the only handle to the written page.
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + htmlFileUN + ".html";
			File htmlFile = new File(htmlFileName);			
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>固定资产变动单打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;height:10;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");		
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 1px;}");
			out.write("BUTTON.btnnormal {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#84B0DC',endColorstr='#ffffff', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnOver {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("BUTTON.btnSel {");
			out.write("   BORDER-RIGHT: #000000 1px inset; BORDER-TOP: #000000 1px inset; FONT-WEIGHT: bold; FONT-SIZE: 8pt; BACKGROUND: #84b0dc; FILTER: progid:DXImageTransform.Microsoft.Gradient(startColorstr='#FEFEDD',endColorstr='#FED394', gradientType='0')");
			out.write("   progid:DXImageTransform.Microsoft.dropshadow(OffX=2, OffY=2, Color='#8b9b99', Positive='true'); BORDER-LEFT: #000000 1px inset; BORDER-BOTTOM: #000000 1px inset; FONT-FAMILY: Verdana");
			out.write("}");
			out.write("</style>");			
			// An extra stylesheet defines the label/value cell pair used in almost every detail
			// row. td_title is 35mm and td_content 45mm, so two pairs fill the slip's width: 35 +
			// 45 + 35 + 45 = 160mm.
			out.write("<style>");
			out.write(".td_title{width:35mm;text-align:left;font-size:3mm;vertical-align:middle;}");
			out.write(".td_content{width:45mm;text-align:left;font-size:3mm;vertical-align:middle;}");
			// div_content matches td_content's 45mm width and clips values to one 3mm line, for
			// the text fields that can grow long, such as name, spec, category and place.
			out.write(".div_content{line-height:3mm;text-align:left;height:3mm;width:45mm;border:none;margin:0px;overflow:hidden;}");
			out.write("</style>");
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}			
			out.write("</HEAD>");
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");	
			// The layout uses the same 160mm width and 53 + 53 + 54 title split as the stock slip.
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:160mm;font-size:3mm;margin:0px;\">");
			out.write(" <tr>");
			out.write("  <td colspan=2 style=\"width:160mm;font-size:3mm;text-align:center;\">");
			out.write("   <table cellspacing=0 cellpadding=0 style=\"width:160mm;font-size:3mm;margin:0px;\">");
			out.write("	  <tr>");
			out.write("	   <td style=\"width:53mm;font-size:4mm;text-align:center;\"></td> ");
			out.write("	   <td style=\"width:53mm;font-size:5mm;text-align:center;\"><strong>固定资产变动单</strong></td>");
			out.write("	   <td style=\"width:54mm;font-size:3mm;text-align:center;\"></td>");
			out.write("	  </tr>");
			out.write("	  <tr>");
			out.write("	   <td style=\"width:53mm;font-size:4mm;text-align:center;\"></td> ");
			// The second title line names the kind of alteration through parseAlterFormType. An
			// unrecognised code gives an empty string, so only the dashes appear.
			out.write("	   <td style=\"width:53mm;font-size:4mm;text-align:center;\"><strong>——"+parseAlterFormType(alterForm.getAlterType())+"——</strong></td>");
			out.write("	   <td style=\"width:54mm;font-size:3mm;text-align:center;\"></td>  ");
			out.write("	  </tr>");
			out.write("	  <tr>");
			// The form number goes through FormatUtil.formatFAAlterFormNo, and the alteration date
			// sits on the right in yyyy-MM-dd.
			out.write("	   <td style=\"width:53mm;font-size:3mm;text-align:left;\">编号："+FormatUtil.formatFAAlterFormNo(alterForm.getFormNo())+"</td>");
			out.write("	   <td style=\"width:53mm;font-size:3mm;text-align:center;\"></td> ");
			out.write("	   <td style=\"width:54mm;font-size:3mm;text-align:right;\">日期："+FormatUtil.formatDate("yyyy-MM-dd", alterForm.getAlterDate())+"</td>");
			out.write("	 </tr>");
			out.write("	</table>");
			// The body table opens with three rows that describe the asset from
			// alterForm.getAsset(). One branch per alteration type then appends its own rows, and
			// a cause row closes the table whatever the type.
			out.write("    <table cellspacing=0 cellpadding=0 style=\"width:160mm;margin:0;font-size:3mm;\"  class=tabp> ");
			out.write("	    <tr style=\"height:9mm;vertical-align:middle;\"> ");
			out.write("		  <td class=\"tdp td_title\" nowrap>固定资产编号</td>   ");
			out.write("		  <td class=\"tdp td_content\" nowrap>"+FormatUtil.formatAssetNo(alterForm.getAsset().getAssetNo())+"</td>");
			out.write("		  <td class=\"tdp td_title\" nowrap>固定资产名称</td> ");
			out.write("		  <td class=\"tdp td_content\">");
			out.write("		    <div class=\"div_content\">"+escapeHtml(alterForm.getAsset().getName())+"</div>");
			out.write("		  </td>");
			out.write("		</tr>");
			out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
			out.write("		  <td class=\"tdp td_title\" nowrap>规格型号</td>  ");
			out.write("		  <td class=\"tdp td_content\"><div class=\"div_content\">"+escapeHtml(alterForm.getAsset().getSpec())+"</div></td>");
			out.write("		  <td class=\"tdp td_title\" nowrap>资产类别</td>  ");
			out.write("		  <td class=\"tdp td_content\">");
			out.write("		    <div class=\"div_content\">"+escapeHtml(alterForm.getAsset().getCategory().getName())+"</div>");
			out.write("		  </td>");
			out.write("		</tr>");
			// The start date is formatted and printed without a clipping div, while the place
			// beside it is clipped like the other free-text fields.
			out.write("		<tr style=\"height:9mm;vertical-align:middle;\">");
			out.write("		  <td class=\"tdp td_title\" nowrap>开始使用日期</td>  ");
			out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatDate("yyyy-MM-dd", alterForm.getAsset().getBegUseDate())+"</td>");
			out.write("		  <td class=\"tdp td_title\" nowrap>存放地点</td>  ");
			out.write("		  <td class=\"tdp td_content\">");
			out.write("		    <div class=\"div_content\">"+escapeHtml(alterForm.getAsset().getPlace())+"</div>");
			out.write("		  </td>");
			out.write("		</tr>");
			//原值增加
			if(alterForm.getAlterType() == 1){
				// Values default to 0.0, so an attribute absent from the log prints as zero rather
				// than failing.
				double orignalAmount0 = 0.0, orignalAmount1 = 0.0;
	    		double salvageRate0 = 0.0, salvageRate1 = 0.0;
	    		double salvageAmount0 = 0.0, salvageAmount1 = 0.0;
				// Each log entry records one changed attribute, with its value before (initValue)
				// and after (currentValue). The loop picks out original amount, salvage rate and
				// salvage amount by attributeName, and a later duplicate overwrites an earlier
				// one. Double.valueOf throws on a non-numeric string, which ends the method with
				// null.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			if("OriginalAmount".equals(faAlterLog.getAttributeName())){
	    				orignalAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				orignalAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}else if("SalvageRate".equals(faAlterLog.getAttributeName())){
	    				salvageRate0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageRate1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}else if("SalvageAmount".equals(faAlterLog.getAttributeName())){
	    				salvageAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}	
				// The changed amount is broken down per currency in a nested 125mm table. It fills
				// the three right-hand columns (160 − 35mm), and its own columns are 25 + 30 + 35
				// + 35 = 125mm.
				out.write("<tr style=\"vertical-align:middle;\">");
				out.write("  <td class=\"tdp td_title\" nowrap>增加的金额</td>");
				out.write("  <td colspan=3 class=\"tdp\">");	
				out.write("    <table cellspacing=0 cellpadding=0 style=\"width:125mm;font-size:3mm;margin:0px;\">");
				out.write("	 <tr>");
				out.write("	  <td style=\"width:25mm;\">币种</td>");	
				out.write("	  <td style=\"width:30mm;text-align:right;\">汇率</td>");	
				out.write("	  <td style=\"width:35mm;text-align:right;\">原币金额</td>");	
				out.write("	  <td style=\"width:35mm;text-align:right;\">本币金额</td>");
				out.write("	 </tr>");
				// Allocation rows are linked to the alteration form through relaId, not through
				// the asset, and are printed in orderNo order.
				String amountAllocateHql = "from org.britenor.fa.domain.AmountAllocate where relaId="+alterForm.getId()+" order by orderNo";
				List<AmountAllocate> amountAllocateList = FMContext.fmService.queryAssetAmountAllocateByHQL(amountAllocateHql);		
				double totalForeignAmount = 0.0, totalAmount = 0.0;
				for (AmountAllocate amountAllocate : amountAllocateList) {
					out.write("	 <tr>");
					out.write("	  <td>"+amountAllocate.getAccountCurrency().getCurrency().getName()+"</td>");	
					// The exchange rate is shown with as many decimals as the account currency's
					// rate scale, while both amounts always use 2 decimals.
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatDouble(amountAllocate.getExchangeRate(), amountAllocate.getAccountCurrency().getRateScale())+"</td>");
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(amountAllocate.getForeignAmount(), 2)+"</td>");
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(amountAllocate.getAmount(), 2)+"</td>");				
					out.write("	 </tr>");
					// Foreign and local amounts are summed separately for the total line. A row of
					// 100 at rate 7.0 (700 local) and a row of 50 at rate 7.1 (355 local) give
					// totals of 150.00 and 1055.00.
					totalForeignAmount = MathUtil.add(totalForeignAmount, amountAllocate.getForeignAmount());
					totalAmount = MathUtil.add(totalAmount, amountAllocate.getAmount());
				}	
				// The total row leaves the currency cell as &nbsp; so the row keeps its height,
				// and puts the label in the rate column.
				out.write("	  <tr>");
				out.write("	  <td>&nbsp;</td>");	
				out.write("	  <td  style=\"text-align:right;\">合计</td>");	
				out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(totalForeignAmount, 2)+"</td>");
				out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(totalAmount, 2)+"</td>");				
				out.write("	 </tr>");
				out.write("	</table>");				
				out.write("  </td>");			
				out.write("</tr>");				

				// The before and after original values come from the OriginalAmount log entry, not
				// from the asset, so they reflect the form and not the asset's current state.
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前原值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(orignalAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后原值</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(orignalAmount1, 2)+"</td>");
				out.write("		</tr>");
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值率</td>");
				// The salvage rates are passed to FormatUtil.formatFASalvageRate, while the
				// salvage amounts below use the usual 2-decimal money format.
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate0)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值率</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate1)+"</td>");
				out.write("		</tr>");
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount1, 2)+"</td>");
				out.write("		</tr>");				
			}
			//原值减少
			else if(alterForm.getAlterType() == 2){
				// Type 2 repeats type 1 step for step: it reads the same three log attributes,
				// then prints the per-currency table and the three before/after rows. Only the
				// amount block's label differs.
				double orignalAmount0 = 0.0, orignalAmount1 = 0.0;
	    		double salvageRate0 = 0.0, salvageRate1 = 0.0;
	    		double salvageAmount0 = 0.0, salvageAmount1 = 0.0;
				// The log is parsed as in type 1. Missing attributes stay 0.0, a later duplicate
				// wins, and an unparsable value ends the method with null.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			if("OriginalAmount".equals(faAlterLog.getAttributeName())){
	    				orignalAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				orignalAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}else if("SalvageRate".equals(faAlterLog.getAttributeName())){
	    				salvageRate0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageRate1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}else if("SalvageAmount".equals(faAlterLog.getAttributeName())){
	    				salvageAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}						
				// This is the same nested-table cell as in type 1, with the decrease label in
				// place of the increase label.
				out.write("<tr style=\"vertical-align:middle;\">");
				out.write("  <td class=\"tdp td_title\" nowrap>减少的金额</td>");
				out.write("  <td colspan=3 class=\"tdp\">");	
				out.write("    <table cellspacing=0 cellpadding=0 style=\"width:125mm;font-size:3mm;margin:0px;\">");
				out.write("	 <tr>");
				out.write("	  <td style=\"width:25mm;\">币种</td>");	
				out.write("	  <td style=\"width:30mm;text-align:right;\">汇率</td>");	
				out.write("	  <td style=\"width:35mm;text-align:right;\">原币金额</td>");	
				out.write("	  <td style=\"width:35mm;text-align:right;\">本币金额</td>");
				out.write("	 </tr>");
				// Allocation rows again come from relaId equal to the form id, in orderNo order.
				String amountAllocateHql = "from org.britenor.fa.domain.AmountAllocate where relaId="+alterForm.getId()+" order by orderNo";
				List<AmountAllocate> amountAllocateList = FMContext.fmService.queryAssetAmountAllocateByHQL(amountAllocateHql);		
				// Running sums for the total line, built the same way as in the increase branch.
				double totalForeignAmount = 0.0, totalAmount = 0.0;
				for (AmountAllocate amountAllocate : amountAllocateList) {
					out.write("	 <tr>");
					out.write("	  <td>"+amountAllocate.getAccountCurrency().getCurrency().getName()+"</td>");	
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatDouble(amountAllocate.getExchangeRate(), amountAllocate.getAccountCurrency().getRateScale())+"</td>");
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(amountAllocate.getForeignAmount(), 2)+"</td>");
					out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(amountAllocate.getAmount(), 2)+"</td>");				
					out.write("	 </tr>");
					totalForeignAmount = MathUtil.add(totalForeignAmount, amountAllocate.getForeignAmount());
					totalAmount = MathUtil.add(totalAmount, amountAllocate.getAmount());
				}	
				out.write("	  <tr>");
				out.write("	  <td>&nbsp;</td>");	
				out.write("	  <td  style=\"text-align:right;\">合计</td>");	
				out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(totalForeignAmount, 2)+"</td>");
				out.write("	  <td  style=\"text-align:right;\">"+FormatUtil.formatMoney(totalAmount, 2)+"</td>");				
				out.write("	 </tr>");
				out.write("	</table>");
				out.write("  </td>");			
				out.write("</tr>");
				// The before/after rows read from the log values gathered at the start of this
				// branch.
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前原值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(orignalAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后原值</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(orignalAmount1, 2)+"</td>");
				out.write("		</tr>");
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值率</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate0)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值率</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate1)+"</td>");
				out.write("		</tr>");
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount1, 2)+"</td>");
				out.write("		</tr>");				
			}
			//部门及折旧分配变动
			else if(alterForm.getAlterType() == 3){	
				// If no "Place" entry exists in the log, both locations stay empty and print as a
				// bare &nbsp;. The loop stops at the first match.
				String place0 = "", place1 = "";
				// The log is still queried in full even though only the Place entry is used. This
				// branch stops at the first match, while the other branches let a later duplicate
				// overwrite earlier ones.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			if("Place".equals(faAlterLog.getAttributeName())){
	    				place0 = faAlterLog.getInitValue();
	    				place1 = faAlterLog.getCurrentValue(); break;
	    			}
	    		}
				// The before and after allocation blocks share the same nested 125mm layout:
				// department 35, ratio 25, depreciation subject 35 and project 30mm.
				out.write("<tr style=\"vertical-align:middle;\">");
				out.write("  <td class=\"tdp td_title\" nowrap>变动前会计部门及折旧分配信息</td>");
				out.write("  <td colspan=3 class=\"tdp\">");	
				out.write("    <table cellspacing=0 cellpadding=0 style=\"width:125mm;font-size:3mm;margin:0px;\">");
				out.write("	 <tr>");
				out.write("	  <td style=\"width:35mm;text-align:left;\">使用部门</td>");	
				out.write("	  <td style=\"width:25mm;text-align:left;\">折旧分配比例</td>");	
				out.write("	  <td style=\"width:35mm;text-align:left;\">对应折旧科目</td>");	
				out.write("	  <td style=\"width:30mm;text-align:left;\">项目</td>");
				out.write("	 </tr>");				
				// For this type, the form's initValue and currentValue serve as the assetId key of
				// the allocation query. The first block lists the rows stored under the initValue
				// id, and the second block those under the currentValue id, each in orderNo order.
				String deptAllocateHql = "from org.britenor.fa.domain.DeptAllocate where assetId="+alterForm.getInitValue()+" order by orderNo";
				List<DeptAllocate> deptAllocateList = FMContext.fmService.queryAssetDeptAllocateByHQL(deptAllocateHql);				
				for (DeptAllocate deptAllocate : deptAllocateList) {
					out.write("	 <tr>");
					out.write("	  <td>"+escapeHtml(deptAllocate.getDept().getName())+"</td>");
					// The allocation ratio is printed with 2 decimals as the raw stored number,
					// with no percent sign added.
					out.write("	  <td  style=\"text-align:left;\">"+FormatUtil.formatDouble(deptAllocate.getRatio(), 2)+"</td>");
					out.write("	  <td  style=\"text-align:left;\">"+escapeHtml(deptAllocate.getSubject())+"</td>");
					// A projectItemId of 0 means no project and prints a non-breaking space. Any
					// other id is looked up through the service, and the result is escaped as text
					// via String.valueOf.
					out.write("	  <td  style=\"text-align:left;\">"+(deptAllocate.getProjectItemId() == 0 ? "&nbsp;" : escapeHtml(FMContext.fmService.findProjectItemById(deptAllocate.getProjectItemId())))+"</td>");
					out.write("	 </tr>");
				}
				out.write("	</table>");
				out.write("  </td>");			
				out.write("</tr>");
				out.write("<tr style=\"vertical-align:middle;\">");
				out.write("  <td class=\"tdp td_title\" nowrap>变动后会计部门及折旧分配信息</td>");
				out.write("  <td colspan=3 class=\"tdp\">");	
				out.write("    <table cellspacing=0 cellpadding=0 style=\"width:125mm;font-size:3mm;margin:0px;\">");
				out.write("	 <tr>");
				out.write("	  <td style=\"width:35mm;text-align:left;\">使用部门</td>");	
				out.write("	  <td style=\"width:25mm;text-align:left;\">折旧分配比例</td>");	
				out.write("	  <td style=\"width:35mm;text-align:left;\">对应折旧科目</td>");	
				out.write("	  <td style=\"width:30mm;text-align:left;\">项目</td>");
				out.write("	 </tr>");				
				// The query and list variables are reused for the after-change block. It is built
				// exactly like the one above but keyed by currentValue.
				deptAllocateHql = "from org.britenor.fa.domain.DeptAllocate where assetId="+alterForm.getCurrentValue()+" order by orderNo";
				deptAllocateList = FMContext.fmService.queryAssetDeptAllocateByHQL(deptAllocateHql);				
				for (DeptAllocate deptAllocate : deptAllocateList) {
					out.write("	 <tr>");
					out.write("	  <td>"+escapeHtml(deptAllocate.getDept().getName())+"</td>");
					out.write("	  <td  style=\"text-align:left;\">"+FormatUtil.formatDouble(deptAllocate.getRatio(), 2)+"</td>");
					out.write("	  <td  style=\"text-align:left;\">"+escapeHtml(deptAllocate.getSubject())+"</td>");
					out.write("	  <td  style=\"text-align:left;\">"+(deptAllocate.getProjectItemId() == 0 ? "&nbsp;" : escapeHtml(FMContext.fmService.findProjectItemById(deptAllocate.getProjectItemId())))+"</td>");
					out.write("	 </tr>");
				}
				out.write("	</table>");
				out.write("  </td>");			
				out.write("</tr>");				
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前存放地点</td>");
				// The trailing &nbsp; keeps the cell from collapsing when a place string is empty,
				// as it is when the log has no Place entry.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(place0)+"&nbsp;</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后存放地点</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(place1)+"&nbsp;</td>");
				out.write("		</tr>");				
			}
			//使用状况
			else if(alterForm.getAlterType() == 4){
				// Types 4, 5 and 10 store ids as strings in initValue and currentValue and print
				// the names they resolve to, in a single before/after row.
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前使用状况</td>");
				// The use-status ids are parsed with Long.valueOf and looked up by id. An empty or
				// non-numeric value throws, and the method then returns null.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findFAUseStatusById(Long.valueOf(alterForm.getInitValue())).getName())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后使用状况</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findFAUseStatusById(Long.valueOf(alterForm.getCurrentValue())).getName())+"</td>");
				out.write("		</tr>");						
			}
			//折旧方法
			else if(alterForm.getAlterType() == 5){
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前折旧方法</td>");
				// Depreciation method ids are parsed with Integer.valueOf rather than
				// Long.valueOf, matching the parameter type of findDepreMethodById.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findDepreMethodById(Integer.valueOf(alterForm.getInitValue())).getName())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后折旧方法</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findDepreMethodById(Integer.valueOf(alterForm.getCurrentValue())).getName())+"</td>");
				out.write("		</tr>");						
			}
			//累计折旧
			else if(alterForm.getAlterType() == 6){
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前累计折旧</td>");
				// Types 6, 7 and 8 print the stored strings as they are, escaped but not parsed or
				// formatted, so the figures appear exactly as saved.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getInitValue())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后累计折旧</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getCurrentValue())+"</td>");
				out.write("		</tr>");						
			}
			//可使用期间数
			else if(alterForm.getAlterType() == 7){
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前可使用期间数</td>");
				// These are the same plain before/after values as type 6, escaped but not
				// reformatted.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getInitValue())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后可使用期间数</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getCurrentValue())+"</td>");
				out.write("		</tr>");						
			}
			//工作总量
			else if(alterForm.getAlterType() == 8){
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前工作总量</td>");
				// The work totals are likewise printed verbatim from the form's strings.
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getInitValue())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后工作总量</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(alterForm.getCurrentValue())+"</td>");
				out.write("		</tr>");						
			}
			//净残值（率）变化
			else if(alterForm.getAlterType() == 9){				
	    		// Type 9 tracks only the salvage rate and salvage amount. The original value is
	    		// not in its log and is read from the asset instead.
	    		double salvageRate0 = 0.0, salvageRate1 = 0.0;
	    		double salvageAmount0 = 0.0, salvageAmount1 = 0.0;
				// Only the SalvageRate and SalvageAmount entries are read from the log. Absent
				// ones print as zero, and unparsable ones end the method with null.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			if("SalvageRate".equals(faAlterLog.getAttributeName())){
	    				salvageRate0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageRate1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}else if("SalvageAmount".equals(faAlterLog.getAttributeName())){
	    				salvageAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				salvageAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}							
				// The original value row puts its label in a cell spanning three columns and the
				// amount in the last cell.
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">原值</td>");
				// The asset's current original amount is shown, not a value stored with the form.
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(alterForm.getAsset().getOriginalAmount(), 2)+"</td>");
				out.write("		</tr>");	
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值率</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate0)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值率</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatFASalvageRate(salvageRate1)+"</td>");
				out.write("		</tr>");
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前净残值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后净残值</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(salvageAmount1, 2)+"</td>");
				out.write("		</tr>");					
			}
			//资产类别
			else if(alterForm.getAlterType() == 10){
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前资产类别</td>");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findFACategoryById(Long.valueOf(alterForm.getInitValue())).getName())+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后资产类别</td> ");
				out.write("		  <td class=\"tdp td_content\">"+escapeHtml(FMContext.fmService.findFACategoryById(Long.valueOf(alterForm.getCurrentValue())).getName())+"</td>");
				out.write("		</tr>");						
			}
			//计提减值准备
			else if(alterForm.getAlterType() == 11){
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
				// The FAImpairAmountAss log entry carries two figures: its initValue becomes
				// impairAmount and its currentValue becomes canReturnAmount. Without that entry
				// both stay 0.0.
				double impairAmount = 0.0, canReturnAmount = 0.0;
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			if("FAImpairAmountAss".equals(faAlterLog.getAttributeName())){
	    				impairAmount = Double.valueOf(faAlterLog.getInitValue());
	    				canReturnAmount = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}				
	    		// An empty initValue counts as 0, while currentValue has no such guard and must
	    		// parse. With initValue 800 and currentValue 1200.50, the printed provision is
	    		// 400.50. An empty initValue with the same current value gives 1200.50.
	    		double value0 = "".equals(alterForm.getInitValue()) ? 0.0 : Double.valueOf(alterForm.getInitValue());
	    		double value1 = Double.valueOf(alterForm.getCurrentValue());
	    		double value = MathUtil.sub(value1, value0);
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>原值</td>");
				// The original amount and accumulated depreciation are read from the asset as it
				// is now, not from the form.
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(alterForm.getAsset().getOriginalAmount(), 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>期初累计折旧</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(alterForm.getAsset().getDepredAmount(), 2)+"</td>");
				out.write("		</tr>");					
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>减值准备金额</td>");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">"+FormatUtil.formatMoney(value, 2)+"</td>");
				out.write("		</tr>");	
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>此前已计提减值准备金额</td>");
				// value0 fills the previously-provisioned cell and impairAmount the
				// previously-reversed cell. canReturnAmount appears in the last row.
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(value0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>此前已转回减值准备金额</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(impairAmount, 2)+"</td>");
				out.write("		</tr>");					
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后可回收市值</td>");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">"+FormatUtil.formatMoney(canReturnAmount, 2)+"</td>");
				out.write("		</tr>");				
			}
			//转回减值准备
			else if(alterForm.getAlterType() == 12){
				// Type 12 mirrors type 11 but reads the FAReverseAmountAss log entry.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
				double reverseAmount = 0.0, canReturnAmount = 0.0;
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			// The entry's initValue becomes reverseAmount and its currentValue
	    			// canReturnAmount. Without that entry both stay 0.0.
	    			if("FAReverseAmountAss".equals(faAlterLog.getAttributeName())){
	    				reverseAmount = Double.valueOf(faAlterLog.getInitValue());
	    				canReturnAmount = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}				
	    		// As in type 11, an empty initValue counts as 0 and the printed amount is
	    		// currentValue minus initValue: 300 after 100 gives 200.00.
	    		double value0 = "".equals(alterForm.getInitValue()) ? 0.0 : Double.valueOf(alterForm.getInitValue());
	    		double value1 = Double.valueOf(alterForm.getCurrentValue());
	    		double value = MathUtil.sub(value1, value0);
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>原值</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(alterForm.getAsset().getOriginalAmount(), 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>期初累计折旧</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(alterForm.getAsset().getDepredAmount(), 2)+"</td>");
				out.write("		</tr>");					
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>减值准备金额</td>");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">"+FormatUtil.formatMoney(value, 2)+"</td>");
				out.write("		</tr>");	
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>此前已计提减值准备金额</td>");
				// In this branch reverseAmount fills the previously-provisioned cell and value0
				// the previously-reversed cell, the opposite assignment of the two source values
				// from type 11.
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(reverseAmount, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>此前已转回减值准备金额</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(value0, 2)+"</td>");
				out.write("		</tr>");					
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后可回收市值</td>");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">"+FormatUtil.formatMoney(canReturnAmount, 2)+"</td>");
				out.write("		</tr>");				
			}
			//可抵扣税额变动
			else if(alterForm.getAlterType() == 13){
				// Type 13 reads the DeductibleTaxAss log entry for the tax-inclusive totals, and
				// takes the deductible tax amounts themselves from the form.
				List<FAAlterLog> alterLogList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=" + alterForm.getId());
				double totalAmount0 = 0.0, totalAmount1 = 0.0;
	    		for (FAAlterLog faAlterLog : alterLogList) {
	    			// initValue and currentValue of this entry feed the before and after
	    			// tax-inclusive total rows, and stay 0.0 when the entry is absent.
	    			if("DeductibleTaxAss".equals(faAlterLog.getAttributeName())){
	    				totalAmount0 = Double.valueOf(faAlterLog.getInitValue());
	    				totalAmount1 = Double.valueOf(faAlterLog.getCurrentValue());
	    			}
	    		}				
	    		// Both form values must parse. Unlike types 11 and 12, an empty initValue is not
	    		// mapped to 0, and Double.valueOf would throw. A change from 130 to 160 prints a
	    		// change amount of 30.00.
	    		double value0 = Double.valueOf(alterForm.getInitValue());
	    		double value1 = Double.valueOf(alterForm.getCurrentValue());
	    		double value = MathUtil.sub(value1, value0);
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动金额</td>");
				out.write("		  <td colspan=3 class=\"tdp td_content\" style=\"width:110mm;\">"+FormatUtil.formatMoney(value, 2)+"</td>");
				out.write("		</tr>");						
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前可抵扣税额</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(value0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后可抵扣税额</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(value1, 2)+"</td>");
				out.write("		</tr>");					
				out.write("		<tr style=\"height:9mm;vertical-align:middle;\">    ");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动前价税合计</td>");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(totalAmount0, 2)+"</td>");
				out.write("		  <td class=\"tdp td_title\" nowrap>变动后价税合计</td> ");
				out.write("		  <td class=\"tdp td_content\">"+FormatUtil.formatMoney(totalAmount1, 2)+"</td>");
				out.write("		</tr>");				
			}
			
			// The cause row is written for every type, including codes outside 1 to 13, which add
			// no rows of their own.
			out.write("	   <tr style=\"height:9mm;vertical-align:middle;\">");
			out.write("	     <td class=\"tdp td_title\" nowrap>变动原因</td>");
			// The cause spans the three right-hand columns and is clipped to one line at 110mm.
			out.write("	     <td colspan=3 class=\"tdp\" style=\"width:110mm;\" nowrap><div style=\"line-height:3mm;text-align:left;height:3mm;width:110mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(alterForm.getAlterCause())+"</div></td>");
			out.write("	   </tr>");	
			out.write("	  </tbody>");
			out.write("	 </table>");			
			out.write("	 <table cellspacing=0 cellpadding=0 style=\"width:160mm;margin:0px;font-size:3mm;\">");				
			out.write("	   <tr style=\"line-height:4mm;height:4mm;\">");		
			// The operator and operation time split the footer 80 + 80 = 160mm, with the time
			// including seconds.
			out.write("	     <td style=\"width:80mm;\" nowrap>"+"操作员："+escapeHtml(alterForm.getCreateUser().getName())+"</td>");
			out.write("		 <td style=\"width:80mm;text-align:right;\" nowrap>"+"操作时间："+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime())+"</td>");			
			out.write("	   </tr>");			
			out.write("	 </table> ");			
			out.write(" </BODY>");
			out.write("</HTML>");
			out.close();		
			return htmlFileUN;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}	
	
	/**
	 * Maps the type codes used by printFAAlterForm to their subtitles. Any code outside 1 to 13
	 * returns an empty string instead of throwing, so the slip still prints.
	 */
	public static String parseAlterFormType(int alterFormType){
		if(alterFormType == 1){
			return "原值增加";
		}else if(alterFormType == 2){
			return "原值减少";
		}else if(alterFormType == 3){
			return "部门及折旧变动";
		}else if(alterFormType == 4){
			return "使用状况变动";
		}else if(alterFormType == 5){
			return "折旧方法变动";
		}else if(alterFormType == 6){
			return "累计折旧变动";
		}else if(alterFormType == 7){
			return "可使用期间数变动";
		}else if(alterFormType == 8){
			return "工作总量变动";
		}else if(alterFormType == 9){
			return "净残值（率）变动";
		}else if(alterFormType == 10){
			return "资产类别变动";
		}else if(alterFormType == 11){
			return "计提减值准备";
		}else if(alterFormType == 12){
			return "转回减值准备";
		}else if(alterFormType == 13){
			return "可抵扣税额变动";
		}else{
			// The empty result is what leaves the alteration slip's subtitle showing only its
			// surrounding dashes.
			return "";
		}		
	}
	
	/**
	 * 打印折旧分配表
	 * @param depreAllocateTable
	 */
	public static String printDepreAllocate(boolean isPrint,JTable depreAllocateTable,String periodString){
		// This method reads no stored record. It prints whatever the given JTable's model holds at
		// call time, so the table must already be filled, and periodString becomes the subtitle.
		try {						
			// Headers and cells are read from the model, while the hidden-column test below asks
			// the table's column model for widths.
			TableModel tableModel = depreAllocateTable.getModel();
			//生成呈现文件
			String htmlFileUN = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + htmlFileUN + ".html";
			File htmlFile = new File(htmlFileName);			
			// The same <user.home>/fm/<id>.html naming applies, so the folder requirement and the
			// returned base name work as in the other print methods.
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile), "GBK");
			out.write("<HTML><HEAD><TITLE>折旧分配表打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");
			out.write(".Noprint{display:none;}");
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");		
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");			
			// As elsewhere, isPrint only controls whether the page opens the print dialog when
			// loaded.
			if (isPrint) {
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}			
			out.write("</HEAD>");			
			// 176mm is the sum of the five column widths used below: 7 + 42 + 60 + 42 + 25. The
			// title band splits it 20 + (176 − 40) + 20 = 176mm.
			int totalTableWidth = 176;
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");	
			// Both title rows reuse totalTableWidth, so changing that one value resizes the title,
			// the subtitle and the main table together.
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
			out.write(" <tr>");
			out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
			out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
			out.write("        <tr>");
			out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
			out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>折旧分配表</strong></td>");
			out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
			out.write("        </tr>");
			out.write("      </table>");
			out.write("   </td>");
			out.write(" </tr>");
			out.write(" <tr>");
			out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
			out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
			out.write("        <tr>");
			out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
			out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+escapeHtml(periodString)+"</td>");
			out.write("   <td style=\"width:20mm;text-align:right;\"></td>");
			out.write("      </table>");
			out.write(" </td>");
			out.write(" </tr>");
			out.write("</table>    ");
			out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
			out.write(" <thead>");
			out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				// 跳过隐藏列
				if (depreAllocateTable.getColumnModel().getColumn(i).getPreferredWidth() == 0 && depreAllocateTable.getColumnModel().getColumn(i).getWidth() == 0) continue;
				// The width is fixed by position, not by content. Columns 0 to 4 get 7, 42, 60, 42
				// and 25mm, and any later column keeps 0.
				int width = 0;
				if(i == 0){
					width = 7;
				}else if(i == 1){
					width = 42;
				}else if(i == 2){					
					width = 60;
				}else if(i == 3){
					width = 42;
				}else if(i == 4){
					width = 25;
				}				
				out.write("<td style=\"width:"+width+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+escapeHtml(tableModel.getColumnName(i))+"</td>");
			}		
			out.write(" </tr>");
			out.write("</thead>");
			out.write("<tbody>");
			// Each model row becomes one 4mm table row, with hidden columns skipped by the same
			// width test as the header.
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				for (int j = 0; j < tableModel.getColumnCount(); j++) {
					// A column counts as hidden only when both its preferred width and its actual
					// width are 0. Hidden columns are left out of the body just as they are left
					// out of the header.
					if (depreAllocateTable.getColumnModel().getColumn(j).getPreferredWidth() == 0 && depreAllocateTable.getColumnModel().getColumn(j).getWidth() == 0) continue;
					// Cells are chosen by column index. Column 0 is plain text, columns 1 to 3 are
					// clipped divs matching their header widths, and column 4 is numeric.
					if(j == 0){
						out.write("  <td style=\"vertical-align:top;text-align:left;\" nowrap class=tdp>"+escapeHtml(tableModel.getValueAt(i, j))+"</td>");	
					}else if(j == 1){
						out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:42mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(tableModel.getValueAt(i, j))+"</div></td>");
					}else if(j == 2){
						out.write(" <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:60mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(tableModel.getValueAt(i, j))+"</div></td>");
					}else if(j == 3){
						out.write(" <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:42mm;border:none;margin:0px;overflow:hidden;\">"+escapeHtml(tableModel.getValueAt(i, j))+"</div></td>");
					}else if(j == 4){
						// Column 4 must hold a Double. The cast fails on any other type and
						// unboxing a null throws, and either way the catch returns null.
						double value = (Double)tableModel.getValueAt(i, j);
						String temp = "&nbsp;";
						// A zero value prints as a blank cell, and any other value prints with 2
						// decimals: 0.0 stays blank and 1234.5 shows as 1234.50.
						if (value != 0) {
							temp = FormatUtil.formatDouble(value, 2);
						}
						out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+temp+"</td>");
					}
				}
				out.write(" </tr>");
			}			
			out.write("</tbody>");
			out.write("</table>");			
			
			// Integer division gives 176 / 3 = 58, so the three footer cells take 174mm of the
			// 176mm width.
			int oneThirdWidth = totalTableWidth/3;
			out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
			out.write("<tr style=\"line-height:4mm;height:4mm;\">");
			// The footer shows the accounting entity as [code]name from FMContext.account, and the
			// preparer from FMContext.staff, rather than values from the table.
			out.write("<td style=\"width:"+oneThirdWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+oneThirdWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体："+"["+escapeHtml(FMContext.account.getCode())+"]"+escapeHtml(FMContext.account.getName())+"</div></td>");			
			out.write("<td style=\"width:"+oneThirdWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+oneThirdWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+escapeHtml(FMContext.staff.getName())+"</div></td>");						
			// The print date comes from fmService.getServerTime(), so it follows the server's
			// clock rather than the local one.
			out.write("<td style=\"width:"+oneThirdWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+oneThirdWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");						
			out.write("</tr>");
			out.write("</table>");
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer completes the file before its base name is returned.
			out.close();		
			return htmlFileUN;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Replaces the five characters that HTML treats specially with entities, so record text cannot
	 * start tags or end attribute values. For example, Tom & "Jerry" <x> becomes Tom &amp;
	 * &quot;Jerry&quot; &lt;x&gt;. It has package access, so only classes in this package can call
	 * it.
	 */
	static String escapeHtml(Object value) {
		// String.valueOf accepts any object, so numbers print through toString, and a null value
		// prints as the four letters null rather than throwing.
		String text = String.valueOf(value);
		// The builder starts at the input length and grows as needed when an entity replaces a
		// single character.
		StringBuilder sb = new StringBuilder(text.length());
		// Characters are handled one at a time, so an existing &amp; in the input is escaped again
		// to &amp;amp;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			// Every other character, including Chinese text, is copied unchanged. The GBK writer
			// then encodes it.
			default: sb.append(c);
			}
		}
		// An empty input returns an empty string, which the callers write as an empty cell.
		return sb.toString();
	}
}
