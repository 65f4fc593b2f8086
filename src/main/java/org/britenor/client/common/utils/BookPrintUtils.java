/*
 * Turns the rows of a Swing table into paginated, printable HTML files for several ledger reports:
 * balance, diary, detail, journal, daily, auxiliary summary and auxiliary detail. Each print
 * method reads the table model one page at a time, taking the rows per page from the account
 * configuration. It writes a GBK-encoded HTML file, named by a random long, into an fm folder
 * under the user's home directory, and returns that name, or null when anything throws. Column
 * widths in millimetres come from the account configuration, with numeric widths scaled by
 * calcNumberWidth, and in the column loops a column whose width and preferred width are both zero
 * is treated as hidden and skipped. Every page repeats the title, period, page number, local
 * currency, column headers and a footer, and a print-only CSS break separates the pages. The diary
 * and detail prints find the root subject through findSubjectByCode, which queries the subjects of
 * the current account.
 */
package org.britenor.client.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Subject;

/**
 * Holds only static methods and keeps no state of its own. All shared data is read from FMContext:
 * the account configuration, the current account, the staff member, and the service used for the
 * currency name, the server time and the subject query. The print methods therefore need that
 * context to be set up before they are called, and they only read it.
 */
public class BookPrintUtils {
	/** 凭证号的最大宽度 */
	public static final int docNoWidth = 18;
	
	/** 打印机的数量宽度和配置宽度的倍数 */
	public static final double numberWidth = 1.62;
	
	/**
	 * 打印余额表
	 */
	public static String printBalance(JTable table, boolean isPrint, String periodString)
	{
		// Prints the balance table from a model of 22 columns in this order: subject code and
		// name; opening direction, quantity, foreign and amount; four groups of quantity, foreign
		// and amount for period debit, period credit, cumulative debit and cumulative credit; then
		// closing direction, quantity, foreign and amount. Every index below is tied to that
		// layout. columnNames2 is indexed by model column, so a model with more than 22 columns
		// throws and the method returns null.
		try {
			//列名
			String[] columnNames1 = new String[]{"科目","科目",
					"期初余额","期初余额","期初余额","期初余额",
					"本期借方发生","本期借方发生","本期借方发生",
					"本期贷方发生","本期贷方发生","本期贷方发生",
					"本期累计借方发生","本期累计借方发生","本期累计借方发生",
					"本期累计贷方发生","本期累计贷方发生","本期累计贷方发生",
					"期末余额","期末余额","期末余额","期末余额"};
			// Only the first entry of each group in columnNames1 is read (indices 0, 2, 6, 9, 12,
			// 15 and 18), as the label of a spanning cell in the first header row. columnNames2
			// supplies one label per model column for the second header row.
			String[] columnNames2 = new String[]{"编号","名称","方向","数量","外币","金额","数量","外币","金额","数量","外币","金额",
					"数量","外币","金额","数量","外币","金额","方向","数量","外币","金额"};
			//拿到表格的module
			TableModel model = table.getModel();
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			// The rows per page come from the account configuration. A value of zero makes the
			// divisions below throw ArithmeticException, which the catch turns into a null return.
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			// The page count is a ceiling division. For example, 45 rows at 20 per page give 45/20
			// = 2 with remainder 5, so the check below raises the count to 3. With no rows the
			// count stays 0, the page loop never runs, and the file holds only the head and an
			// empty body.
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			// The path is the user's home directory, then an fm folder, then the random id with an
			// .html extension. The folder is not created here, so if it is missing
			// FileOutputStream throws and the method returns null. The caller receives only the id
			// and must rebuild the same path to open or print the file.
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>发生额及余额表打印</TITLE>");
			// This charset has to match the GBK encoding passed to the writer above, otherwise a
			// browser would decode the Chinese labels and data with the wrong character set.
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			// Styles in this block apply only to printed output, so the page-break class takes
			// effect on paper while the on-screen preview stays one continuous page.
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			// Each PageNext div placed between pages forces a printer page break after it, so
			// every slice of rows lands on its own sheet together with its repeated header and
			// footer.
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			// tdp gives each cell only a left and a bottom border, and tabp gives the data table
			// only a top and a right border.
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			// Together with tdp this forms a closed grid of single lines, because no two
			// neighbouring elements draw the same edge and no border is ever doubled.
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				// When isPrint is true this script runs window.print() while the head is parsed in
				// the browser, so the print dialog opens by itself. When isPrint is false the file
				// serves as a preview only.
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			// The head is closed only after the optional script, so the script always sits inside
			// the head and runs before the body is laid out.
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// The printed width is the sum of the widths of the visible columns, in millimetres.
			// It is computed once, before any page, because the title, header, data and footer
			// tables of every page are all sized from it. Example, with all columns shown, code
			// width 10, name width 8 and all numeric widths 10: 17 + 24 + 7 + 7 + 18 × 17 = 361
			// mm.
			for(int column=0;column<model.getColumnCount();column++)				
			{
				// A column counts as hidden when both its preferred width and its current width
				// are zero. The same test is repeated in the header and row loops so that widths,
				// headers and cells stay aligned. It looks the column up in the view's column
				// model by the model index, so it expects the view and model column orders to
				// match.
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Width by column kind: the code and all numeric columns go through
				// calcNumberWidth, the name is three times its configured width, and the two
				// direction columns are a fixed 7 mm. An index past 21 adds nothing to the sum.
				if(column==0)//编号
					totalTableWidth+=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
				else if(column==1)//科目名称
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;
				else if(column==2||column==18)//方向
					totalTableWidth+=7;
				else if(column==3||column==6||column==9||column==12||column==15||column==19)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==4||column==7||column==10||column==13||column==16||column==20)
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
				else if(column==5||column==8||column==11||column==14||column==17||column==21)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}				
			// Zero margins and borders on the body keep the millimetre widths computed above as
			// the real printed size, with no extra offset from the browser's defaults.
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			// Each pass writes one complete page: the title block, the period and page number, the
			// currency line, a two-row header, this page's slice of rows and the footer.
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				// This page covers model rows from startnum up to, but not including, endnum. On
				// the last page endnum is clamped to the row count: with 45 rows at 20 per page,
				// page 3 covers rows 40 to 44 because 60 is cut back to 45.
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				// Every page opens its own header table at the full printed width, so the title
				// and currency line line up with the data grid below them.
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题--本期余额表
				out.write(" <tr>");
				// The title row is a single cell spanning the two columns of the currency line
				// further down, so the title is centred across the whole table.
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// Two 20 mm side cells leave totalTableWidth - 40 mm for the centred title. For a
				// 361 mm table the middle cell is 321 mm.
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>发生额及余额表</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				// The period row uses the same three-cell split as the title: empty left padding,
				// the period text in the middle, and the page number on the right.
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// periodString is written exactly as the caller passed it, with no escaping.
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				// The page number prints as current/total, for example 3/3 on the last page of a
				// 45-row report at 20 rows per page.
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//科目和本币名称
				out.write(" </td>");
				out.write(" </tr>");
				// This row holds the currency line: two halves of totalTableWidth/2 mm each,
				// computed by integer division, so a 361 mm table gets two 180 mm cells.
				out.write(" <tr style=\"height:4mm;padd\"> ");
				// In the balance report the left half is left empty, because the report covers
				// many subjects rather than one.
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("\t </div></td>");
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				// The local currency is looked up through the service on every page, from the
				// currency id in the account configuration. Any failure of that lookup ends the
				// whole print with a null return.
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部两行
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
				//科目编号名称
				out.write("<td colspan=2 style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[0]+"</td>");
				// For each value group the colspan is the number of its visible columns, counted
				// with the same hidden test, so the group label sits exactly over its second-row
				// cells. For example, if quantity and foreign are hidden in the opening group,
				// only direction and amount count and the colspan is 2.
				int spanNum=0;
				// The opening balance group covers model columns 2 to 5: direction, quantity,
				// foreign and amount.
				for(int i=2;i<=5;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				// A group whose columns are all hidden gets no label cell at all, so the first
				// header row never contains a zero-width span.
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[2]+"</td>");
				// The remaining groups repeat the same count over fixed ranges: 6–8 period debit,
				// 9–11 period credit, 12–14 cumulative debit, 15–17 cumulative credit and 18–21
				// closing balance.
				spanNum=0;
				for(int i=6;i<=8;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[6]+"</td>");
				spanNum=0;
				for(int i=9;i<=11;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[9]+"</td>");
				spanNum=0;
				for(int i=12;i<=14;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[12]+"</td>");
				spanNum=0;
				for(int i=15;i<=17;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[15]+"</td>");
				spanNum=0;
				for(int i=18;i<=21;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[18]+"</td>");
				// The first header row is closed only after all six groups are written, so its
				// spans must add up to the number of visible columns in the second row.
				out.write(" </tr>"); 
				//里面的字段头
				out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
				// The second header row gives each visible column its label and its width in
				// millimetres. Because these cells set the width for the whole column, the data
				// cells below only need inner divs to clip their content.
				for(int column=0;column<model.getColumnCount();column++)//每列
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					// columnWidth starts at 0, so an index outside the known layout still gets a
					// header cell, just with zero width.
					int columnWidth=0;
					if(column==0)//编号
						columnWidth=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
					else if(column==1)//科目名称
						columnWidth=config.getPrintBookSubjectNameWidth()*3;
					else if(column==2||column==18)//方向
						columnWidth=7;
					else if(column==3||column==6||column==9||column==12||column==15||column==19)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else	if(column==4||column==7||column==10||column==13||column==16||column==20)
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
					else if(column==5||column==8||column==11||column==14||column==17||column==21)//金额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					// The width chosen here uses the same rules as the total-width loop, so the
					// header cells add up to totalTableWidth.
					out.write("<td style=\"width:"+columnWidth+"mm;height:4mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames2[column]+"</td>");
				}									
				// The header rows sit inside a thead, and the data rows follow in a tbody.
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					// Each data row has a fixed 4 mm height, which keeps the printed length of a
					// page predictable for the configured number of rows.
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					// The column loop uses the same hidden test and the same index rules as the
					// headers, so every cell lands under its own header.
					for(int column=0;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						// The code and name cells wrap their value in a fixed-height div with
						// overflow hidden, so a long value is clipped to one 4 mm line instead of
						// making the row taller. Only the name is passed through
						// FAPrintUtils.escapeHtml. The code and direction values go straight into
						// string concatenation, so a null value prints as the text null.
						if(column==0)
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+calcNumberWidth(config.getPrintBookSubjectCodeWidth())+"mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==1)//科目名称
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSubjectNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==2||column==18)//方向
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==3||column==6||column==9||column==12||column==15||column==19)//数量
						{
							// Numeric cells must hold Double values. The cast unboxes the value,
							// so a null or a value of another type throws, and the whole print
							// returns null.
							double doubleValue=(Double)model.getValueAt(row, column);
							// A zero value prints as &nbsp;, so the cell keeps its border and
							// height but shows nothing. Any other value, negative ones included,
							// is formatted with two decimals by FormatUtil.formatDouble.
							String value="&nbsp;";
							if(doubleValue!=0)					
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
						else	if(column==4||column==7||column==10||column==13||column==16||column==20)
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							// Foreign-currency cells follow the same rule: zero is blank, anything
							// else gets two decimals.
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");//外币
						}
						else if(column==5||column==8||column==11||column==14||column==17||column==21)//金额
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							// Amount cells in the local currency use the same zero-blank,
							// two-decimal rule as the quantity and foreign cells.
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
					}
					// The row closes after all visible columns, so every row has exactly as many
					// cells as the second header row.
					out.write(" </tr>");
				}
				out.write("</tbody>");
				// The data table is closed on every page, and the next page builds a fresh one
				// with its own thead, so the column headers repeat on every printed sheet.
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				// The footer is split into three cells of totalTableWidth/3 mm, for example 120 mm
				// each for a 361 mm table. They hold the account code and name, the preparer's
				// name and the print date.
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				// The print date is the server's time formatted as yyyy-MM-dd, not the local
				// clock, so it comes from the same source for every client.
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				// The page-break div written just above is added only while more pages follow, so
				// the last page does not push out a blank sheet.
				curpage++;
			}//分页面结束
			// The body and html tags are closed once, after all pages, so all pages live in one
			// document.
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer flushes the buffered GBK bytes into the file. The file is
			// complete only after this call.
			out.close();
			// The return value is the bare random id, without folder or extension.
			return uuid;
		} catch (Exception e) {
			// Any exception is printed and reported to the caller only as a null return. That
			// includes I/O errors, failed service calls, bad casts, and a zero page size in the
			// configuration.
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * 打印日记账
	 */
	public static String printDiary(JTable table, boolean isPrint, String periodString, Subject subject,String diaryType)
	{
		// Prints a diary ledger from a model of 15 columns: date, voucher number, summary,
		// settlement number, opposite subject; then quantity, foreign and amount for debit and
		// again for credit; then balance direction, quantity, foreign and amount. diaryType
		// selects the title. The subject's toString is printed in the header, and for the "diary"
		// type its code is also used to find the root subject.
		try {
			// The title depends on diaryType. "diary" builds it from the root subject's name
			// followed by a localised suffix, and "bankdiary" and "cashdiary" use localised menu
			// texts. Any other value, including null, leaves the title empty.
			String title="";
			if("diary".equals(diaryType))
			{
				// The code rule comes from the account configuration; only its first "-"-separated
				// segment is used below, as a prefix length.
				String coderule = FMContext.getAccountConfig().getSubjectCodeRule();//科目编码规则
				// The root code is the prefix of the subject's code whose length is that first
				// segment. For example, with rule 4-2-2 and code 100201 the first segment is 4, so
				// the root code is 1002. A non-numeric segment, or a code shorter than the length,
				// throws, and the print returns null.
				String rootSubjectCode = subject.getCode().substring(0, Integer.valueOf(coderule.split("-")[0]));
				// findSubjectByCode returns null when no subject of the current account has this
				// code. The getName call below then throws and the print returns null.
				Subject rootSubject = findSubjectByCode(rootSubjectCode);
				// The root subject's name is escaped because it goes into HTML markup; the
				// localised suffix is appended unescaped.
				title=FAPrintUtils.escapeHtml(rootSubject.getName())+I18NUtil.getLocText("menu.gl.book.diary");
			}
			else if("bankdiary".equals(diaryType))
				title=I18NUtil.getLocText("menu.gl.cashbook.bankdiary");
			else if("cashdiary".equals(diaryType))
				title=I18NUtil.getLocText("menu.gl.cashbook.cashdiary");
			//列名
			String[] columnNames1 = new String[]{"凭证","凭证","凭证","凭证","凭证",
					"借方","借方","借方",
					"贷方","贷方","贷方",
					"余额","余额","余额","余额"};
			// columnNames2 is indexed directly by model column, so its 15 entries must match the
			// 15-column layout described above.
			String[] columnNames2 = new String[]{"日期","凭证号","摘要","结算号","对方科目","数量","外币","金额","数量","外币","金额","方向","数量","外币","金额"};
			//拿到表格的module
			TableModel model = table.getModel();
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			// As in the balance print, a page size of zero throws in the divisions below and the
			// method returns null.
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			// The page count is rounded up: 41 rows at 20 per page give 3 pages, the last one
			// holding a single row.
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			// The file naming and folder are the same as in the other print methods, so the caller
			// can open any result the same way.
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>日记账打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// Here the settlement number column is docNoWidth + 8 = 26 mm wide. printDetail uses
			// 16 mm for the same column.
			int settleNoWidth=docNoWidth+8;//结算号的宽度
			// This total-width loop uses the same hidden test as the header and row loops, so a
			// hidden column shrinks the width of every table on the page.
			for(int column=0;column<model.getColumnCount();column++)				
			{
				
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Example total, with all columns shown, summary width 20, name width 8 and all
				// numeric widths 10: 16 + 18 + 60 + 26 + 24 + 7 + 9 × 17 = 304 mm.
				if(column==0)//凭证日期
					totalTableWidth+=16;
				else if(column==1)//凭证号
					totalTableWidth+=docNoWidth;
				else if(column==2)//摘要
					totalTableWidth+=config.getPrintBookSummaryWidth()*3;
				else if(column==3)//结算号
					totalTableWidth+=settleNoWidth;
				else if(column==4)//对方科目
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;				
				else if(column==11)//余额方向
					totalTableWidth+=7;
				else if(column==5||column==8||column==12)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==6||column==9||column==13)
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
				else if(column==7||column==10||column==14)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}			
			// From here on the page loop follows the same structure as in the balance print; only
			// the title, the header groups and the column kinds differ.
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			// One pass per page, from 1 up to the rounded-up page count; nothing is written when
			// there are no rows.
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				// This page covers model rows from startnum up to endnum, exclusive, with endnum
				// capped at the total row count.
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// The title chosen by diaryType fills the centred 5 mm bold cell; when it is empty
				// the cell stays blank.
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>"+title+"</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:3mm;text-align:left;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//科目和本币名称
				out.write(" </td>");
				out.write(" </tr>");	
				// In this report the left half of the currency line names the subject being
				// printed.
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");				
				// The subject's toString is written unescaped, and a null subject would throw here
				// and return null.
				out.write(""+subject.toString()+"</div></td>");
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				// As in every print, the local currency name is fetched again on each page.
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部两行
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				//头部数据
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				//凭证: columns 0–4, the settlement number and the opposite subject may be hidden
				int spanNum=0;
				// The voucher group counts its visible columns among 0 to 4. For example, with the
				// settlement number hidden the count is 4, and that count becomes the label's
				// colspan.
				for(int i=0;i<=4;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;
				}
				// The voucher label is written without the spanNum>0 check used for the groups
				// that follow.
				out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[0]+"</td>");
				spanNum=0;
				// The debit group covers columns 5 to 7 (quantity, foreign, amount).
				for(int i=5;i<=7;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				// The debit label is written only when at least one of its three columns is
				// visible.
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[5]+"</td>");
				spanNum=0;
				// The credit group covers columns 8 to 10.
				for(int i=8;i<=10;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[8]+"</td>");
				spanNum=0;
				// The balance group covers columns 11 to 14: direction, quantity, foreign and
				// amount.
				for(int i=11;i<=14;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[11]+"</td>");
				// The first header row ends here; the second row below lists the visible columns
				// one by one.
				out.write(" </tr>"); 
				//里面的字段头
				out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
				// Labels come from columnNames2 by model index, and widths follow the same rules
				// as the total-width loop.
				for(int column=0;column<model.getColumnCount();column++)
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					// Fixed widths: the date is 16 mm, the voucher number is docNoWidth and the
					// direction is 7 mm. The summary and opposite subject are scaled by three, and
					// the numeric columns go through calcNumberWidth.
					if(column==0)//日期
						columnWidth=16;
					else if(column==1)//凭证号
						columnWidth=docNoWidth;
					else if(column==2)//摘要
						columnWidth=config.getPrintBookSummaryWidth()*3;
					else if(column==3)//结算号
						columnWidth=settleNoWidth;
					else if(column==4)//对方科目
						columnWidth=config.getPrintBookSubjectNameWidth()*3;
					else if(column==11)//方向
						columnWidth=7;
					else if(column==5||column==8||column==12)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else if(column==6||column==9||column==13)//外币
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());
					else if(column==7||column==10||column==14)//本位币
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					// Each header cell carries its width, which sets the width of the whole
					// printed column.
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames2[column]+"</td>");
				}
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					// Data rows are written only for this page's slice, with the same fixed 4 mm
					// height as the header rows.
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					for(int column=0;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						// The date and voucher number divs use fixed 16 mm and 18 mm widths,
						// matching the header (docNoWidth is 18). Their values are written without
						// escaping.
						if(column==0)//日期
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:16mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==1)//凭证号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:18mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==2)//摘要
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+(config.getPrintBookSummaryWidth())*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==3)//结算号
							out.write("  <td style=\"vertical-align:top;text-align:left;width:"+settleNoWidth+"mm;\" nowrap class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+settleNoWidth+"mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==4)//对方科目
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSubjectNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==11)//方向(平)字样
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==5||column==8||column==12)//数量
						{
							// Debit, credit and balance quantities must be Double. Zero prints
							// blank and any other value gets two decimals.
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)						
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
						else	if(column==6||column==9||column==13)
						{
							// Foreign-currency values follow the same cast and zero-blank rule.
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");//外币
						}
						else if(column==7||column==10||column==14)//金额
						{
							// Local-currency amounts use the same cast, the same zero-blank rule
							// and the same two decimals.
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
					}
					// Each row closes after its visible cells, matching the cell count of the
					// second header row.
					out.write(" </tr>");
				}
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				// The page counter is advanced only after the footer and the optional break, so
				// every page is written whole before the next one starts.
				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing flushes the writer; without it the last page could be missing from the file.
			out.close();
			// The caller gets the random id; on any failure the catch below returns null instead.
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Prints a subject detail ledger with the same 15-column layout as printDiary. Here the title
	 * always comes from the root subject's name followed by the fixed detail-ledger text, and the
	 * settlement number column is 16 mm wide. subject must not be null: its code drives the title
	 * lookup and its toString fills the header.
	 */
	public static String printDetail(JTable table, boolean isPrint, String periodString, Subject subject)
	{
		// Everything, including the title lookup, runs inside the try, so a missing root subject
		// or a malformed code rule ends in a null return.
		try {
			//标题
			String coderule = FMContext.getAccountConfig().getSubjectCodeRule();//科目编码规则
			// Same prefix rule as in printDiary: the first segment of the code rule, parsed as an
			// integer, gives the length of the root code taken from the subject's code.
			String rootSubjectCode = subject.getCode().substring(0, Integer.valueOf(coderule.split("-")[0]));//科目根编码
			// The lookup queries every subject of the current account, and the first subject with
			// this exact code is used.
			Subject rootSubject = findSubjectByCode(rootSubjectCode);
			// The root name is escaped before it is joined with the fixed suffix and placed in
			// markup.
			String title=FAPrintUtils.escapeHtml(rootSubject.getName())+"明细账";
			//列名
			String[] columnNames1 = new String[]{"凭证","凭证","凭证","凭证","凭证",
					"借方","借方","借方",
					"贷方","贷方","贷方",
					"余额","余额","余额","余额"};
			// The 15 labels of columnNames2 are indexed by model column in the second header row.
			String[] columnNames2 = new String[]{"日期","凭证号","摘要","结算号","对方科目","数量","外币","金额","数量","外币","金额","方向","数量","外币","金额"};
			//拿到表格的module
			TableModel model = table.getModel();
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			// Pages are counted from 1; the page count above is rounded up so the remaining rows
			// get a page of their own.
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			// The output file goes to the same fm folder under the user's home directory, named by
			// a fresh random long.
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>明细账打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// Example total, with all columns shown, summary width 20, name width 8 and all
			// numeric widths 10: 16 + 18 + 60 + 16 + 24 + 7 + 9 × 17 = 294 mm.
			for(int column=0;column<model.getColumnCount();column++)				
			{
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				if(column==0)//凭证日期
					totalTableWidth+=16;
				else if(column==1)//凭证号
					totalTableWidth+=docNoWidth;
				else if(column==2)//摘要
					totalTableWidth+=config.getPrintBookSummaryWidth()*3;
				else if(column==3)//结算号
					totalTableWidth+=16;
				else if(column==4)//对方科目
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;				
				else if(column==11)//余额方向
					totalTableWidth+=7;
				else if(column==5||column==8||column==12)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==6||column==9||column==13)
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
				else if(column==7||column==10||column==14)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}			
			// The body and the page loop follow the same pattern as the other prints.
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// The escaped root-subject title is centred in the title row.
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>"+title+"</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//科目和本币名称
				out.write(" </td>");
				out.write(" </tr>");	
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");				
				// The subject's toString and the closing tags of the left half are written in a
				// single call.
				out.write(""+subject.toString()+"\t </div></td>");
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部两行
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				//头部数据
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				//凭证
				out.write("<td colspan=3 style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[0]+"</td>");
				// The debit group covers columns 5–7, credit 8–10 and balance 11–14, and each
				// label's colspan is the number of its still-visible columns.
				int spanNum=0;
				// Counting starts at 5 because the voucher label above is written with a fixed
				// colspan of 3.
				for(int i=5;i<=7;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[5]+"</td>");
				spanNum=0;
				for(int i=8;i<=10;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[8]+"</td>");
				spanNum=0;
				for(int i=11;i<=14;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[11]+"</td>");
				out.write(" </tr>"); 
				//里面的字段头
				out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
				// Second header row: one cell per visible column, with the settlement number here
				// given 16 mm instead of printDiary's settleNoWidth.
				for(int column=0;column<model.getColumnCount();column++)
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					if(column==0)//日期
						columnWidth=16;
					else if(column==1)//凭证号
						columnWidth=docNoWidth;
					else if(column==2)//摘要
						columnWidth=config.getPrintBookSummaryWidth()*3;
					else if(column==3)//结算号
						columnWidth=16;
					else if(column==4)//对方科目
						columnWidth=config.getPrintBookSubjectNameWidth()*3;
					else if(column==11)//方向
						columnWidth=7;
					else if(column==5||column==8||column==12)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else if(column==6||column==9||column==13)//外币
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());
					else if(column==7||column==10||column==14)//本位币
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames2[column]+"</td>");
				}
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					for(int column=0;column<model.getColumnCount();column++)//每列
					{
						// Data cells use the same hidden test, so each value sits under its header
						// cell.
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						if(column==0)//日期
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:16mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==1)//凭证号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:18mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==2)//摘要
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+(config.getPrintBookSummaryWidth()*3)+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==3)//结算号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:16mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==4)//对方科目
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSubjectNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==11)//方向(平)字样
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==5||column==8||column==12)//数量
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)						
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
						else	if(column==6||column==9||column==13)
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");//外币
						}
						else if(column==7||column==10||column==14)//金额
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
					}
					out.write(" </tr>");
				}
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				// In this footer the first div is widened by 10 mm and the middle cell narrowed by
				// 10 mm, moving space from the preparer to the account name. With a 294 mm table,
				// footerWidth 98 gives a 108 mm account div, an 88 mm middle cell and a 98 mm
				// right cell.
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+(footerWidth+10)+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				// The middle cell and its div both use footerWidth - 10.
				out.write("<td style=\"width:"+(footerWidth-10)+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+(footerWidth-10)+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");
				// The counter moves to the next page only after the optional page break has been
				// written.
				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer completes the file before its id is returned.
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Prints the journal, a flat list of nine model columns: date, voucher number, subject code,
	 * subject name, summary, direction, quantity, foreign and amount. There is no grouped header
	 * row, so there is no span counting, and columnNames is indexed directly by model column.
	 */
	public static String printJournal(JTable table, boolean isPrint, String periodString)
	{
		// All work sits inside the try, so any failure gives a null return instead of a partly
		// written result.
		try {
			//列名
			String[] columnNames=new String[]{"日期","凭证号","科目编号","科目名称","摘要","方向","数量","外币","金额"};
			//拿到表格的module
			TableModel model = table.getModel();
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			// Rows per page come from the same configuration value as the other reports, and zero
			// makes the divisions throw.
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			// The page count is rounded up: 20 rows at 20 per page give exactly 1 page, and 21
			// rows give 2.
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>序时账打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// The total width adds only visible columns, so hiding, for example, the foreign
			// column shrinks every table on the page.
			for(int column=0;column<model.getColumnCount();column++)				
			{
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Example total, with all columns shown, code width 10, name width 8, summary
				// width 20 and numeric widths 10: 16 + 18 + 17 + 24 + 60 + 7 + 17 + 17 + 17 = 193
				// mm.
				if(column==0)//日期
					totalTableWidth+=16;
				else if(column==1)//凭证号
					totalTableWidth+=docNoWidth;
				else if(column==2)//编号
					totalTableWidth+=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
				else if(column==3)//科目名称
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;
				else if(column==4)//摘要
					totalTableWidth+=config.getPrintBookSummaryWidth()*3;
				else if(column==5)//方向
					totalTableWidth+=7;
				else if(column==6)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==7)//外币
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());
				else if(column==8)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}								
			// The body and page loop follow the same structure as the other prints.
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题--序时账
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// The journal's title is fixed text.
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>序时账</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//本币名称
				out.write(" </td>");
				out.write(" </tr>");				
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");				
				// The left half of the currency line stays empty, because the journal spans many
				// subjects.
				out.write("\t </div></td>");
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				// The journal's thead holds a single row of column labels.
				out.write(" <thead>");
				//里面的字段头
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				// Each visible column gets its label and width in one pass, with the width rules
				// matching the total-width loop.
				for(int column=0;column<model.getColumnCount();column++)
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					if(column==0)//日期
						columnWidth=16;
					else if(column==1)//凭证号
						columnWidth=docNoWidth;
					else if(column==2)//编号
						columnWidth=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
					else if(column==3)//科目名称
						columnWidth=config.getPrintBookSubjectNameWidth()*3;
					else if(column==4)//摘要
						columnWidth=config.getPrintBookSummaryWidth()*3;
					else if(column==5)//方向
						columnWidth=7;
					else if(column==6)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else	if(column==7)//外币
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());
					else if(column==8)//金额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());					
					// columnNames has exactly nine entries, one per model column, so a model with
					// more columns would throw here and return null.
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames[column]+"</td>");
				}									
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					// Each data row stays one line high, because every text cell below clips its
					// content with overflow hidden.
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					for(int column=0;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						if(column==0)
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:16mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==1)//凭证号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:18mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==2)//编号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+calcNumberWidth(config.getPrintBookSubjectCodeWidth())+"mm;border:none;margin:0px;overflow:hidden;\">"+model.getValueAt(row, column)+"</div></td>");
						else if(column==3)//科目名称
							out.write(" <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSubjectNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==4)//摘要
						{
							// The summary cell is the only one in this method with a null guard: a
							// null summary prints as &nbsp; rather than the text null.
							String summary="&nbsp;";
							// A non-null summary is cast to String, so it must be a String, and
							// then escaped before it is written.
							if(model.getValueAt(row, column)!=null)
								summary=FAPrintUtils.escapeHtml((String)model.getValueAt(row, column));
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSummaryWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+summary+"</div></td>");
						}
						else if(column==5)//方向
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==6)//数量
							{
								// Quantity, foreign and amount values must be Double. Zero prints
								// blank, and any other value gets two decimals.
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)						
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else	if(column==7)//外币
							{
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else if(column==8)//金额
							{
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
					}
					out.write(" </tr>");
				}
				// Each page's data table is closed before its footer, so the footer is a separate
				// borderless table.
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing flushes the GBK writer and completes the file.
			out.close();
			// The returned id lets the caller find the file under the user's home fm folder.
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Prints the daily report from a model of ten columns: subject code and name, a unit column,
	 * opening, debit and credit amounts, a quantity column, a cumulative local amount, and two
	 * cumulative quantity columns. The header labels come from the model's own column names, not
	 * from a local array.
	 */
	public static String printDaily(JTable table, boolean isPrint, String periodString) 
	{
		// Every failure inside the try, including the casts further down, ends in a null return.
		try {
			//拿到表格的module
			TableModel model = table.getModel();
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			// Same page-size source as the other reports; zero makes the divisions below throw.
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>日报表打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// Width rules by column: money columns go through calcNumberWidth, and the unit,
			// quantity and both cumulative quantity columns are fixed at 7 mm.
			for(int column=0;column<model.getColumnCount();column++)				
			{
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Example total, with all columns shown, code width 10, name width 8 and money
				// width 10: 17 + 24 + 7 + 3 × 17 + 7 + 17 + 7 + 7 = 137 mm.
				if(column==0)//编号
					totalTableWidth+=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
				else if(column==1)//科目名称
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;
				else if(column==2)//单位
					totalTableWidth+=7;
				else if(column==3)//期初金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
				else if(column==4)//借方发生额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
				else if(column==5)//贷方发生额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
				else if(column==6)//数量
					totalTableWidth+=7;
				else if(column==7)//累计本币
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
				else if(column==8)//累计数量借方
					totalTableWidth+=7;
				else if(column==9)//累计数量贷方
					totalTableWidth+=7;
			}			
			// The layout of each page matches the other reports: title, period, currency line,
			// header, rows, footer.
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题--日报表
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				// The daily report's title is fixed text in the centred bold cell.
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>日报表</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//本币名称
				out.write(" </td>");
				out.write(" </tr>");
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");				
				out.write("\t </div></td>");
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				//里面的字段头
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				// A single header row; no groups are spanned in this report.
				for(int column=0;column<model.getColumnCount();column++)
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					if(column==0)//编号
						columnWidth=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
					else if(column==1)//科目名称
						columnWidth=config.getPrintBookSubjectNameWidth()*3;
					else if(column==2)//单位
						columnWidth=7;
					else if(column==3)//期初金额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					else if(column==4)//借方发生额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					else if(column==5)//贷方发生额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					else if(column==6)//数量
						columnWidth=7;
					else if(column==7)//累计本币
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					else if(column==8)//累计数量借方
						columnWidth=7;
					else if(column==9)//累计数量贷方
						columnWidth=7;
					// model.getColumnName supplies each label, so the header text always follows
					// the model's own naming.
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+model.getColumnName(column)+"</td>");
				}									
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					// The data loop applies the same hidden test, so cells line up with the
					// headers.
					for(int column=0;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						// The code is clipped to its scaled width and written unescaped; the name
						// is escaped and clipped to the name width times three.
						if(column==0)//编号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+calcNumberWidth(config.getPrintBookSubjectCodeWidth())+"mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==1)//科目名称
							out.write(" <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookSubjectNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==2)//单位
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==3)//期初金额
							{
								// The opening, debit and credit amounts and the cumulative local
								// amount must be Double. Zero prints blank, and other values get
								// two decimals.
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)						
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else	if(column==4)//借方发生额
							{
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else if(column==5)//贷方发生额
							{
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else	if(column==6)//数量
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else	if(column==7)//累计本币
							{
								double doubleValue=(Double)model.getValueAt(row, column);
								String value="&nbsp;";
								if(doubleValue!=0)
									value=FormatUtil.formatDouble(doubleValue, 2);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
							}
						else if(column==8||column==9)//累计数量借方、贷方
							{
								// Columns 8 and 9 must hold Long values. They are unboxed and
								// printed as plain integers, zero included, unlike the blanked
								// zeros of the Double columns.
								long longValue=(Long)model.getValueAt(row, column);
								out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+longValue+"</td>");
							}
					}
					out.write(" </tr>");
				}
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer finishes the file before the id is returned.
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Prints the auxiliary accounting summary. The model starts with a code and a name column for
	 * each entry of keyColumnNames, followed by 20 value columns: opening direction, quantity,
	 * foreign and amount; four groups of quantity, foreign and amount; then closing direction,
	 * quantity, foreign and amount. subject may be null, and is then left out of the header.
	 */
	public static String printAssSum(JTable table, boolean isPrint,String periodString, String[] keyColumnNames,Subject subject)
	{
		// All work runs in the try, so a bad key layout, a failed cast or a missing currency gives
		// a null return.
		try {
			//拿到表格的module
			TableModel model = table.getModel();
			//列名
			String[] columnNames1=new String[]{"期初余额","期初余额","期初余额","期初余额",
					"本期借方","本期借方","本期借方",
					"本期贷方","本期贷方","本期贷方",
					"本年累计借方","本年累计借方","本年累计借方",
					"本年累计贷方","本年累计贷方","本年累计贷方",
					"期末余额","期末余额","期末余额","期末余额"};
			// columnNames2 is indexed by the offset from startColumn, so its 20 entries line up
			// with the value columns whatever the number of keys.
			String[] columnNames2=new String[]{"方向","数量","外币","金额","数量","外币","金额","数量","外币","金额","数量","外币","金额",
					"数量","外币","金额","方向","数量","外币","金额"};
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>辅助核算发生额及余额表打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// Each key adds a code width and a name width. The key labelled 科目 uses the subject
			// widths, and any other key uses the auxiliary widths. Key columns are not tested for
			// being hidden.
			for(int i=0;i<keyColumnNames.length;i++)
			{
				if("科目".equals(keyColumnNames[i]))
				{
					// Example with keys 科目 and one other, subject code 10, subject name 8,
					// auxiliary code 6 and auxiliary name 10: 17 + 24 + 10 + 30 = 81 mm before the
					// value columns.
					totalTableWidth+=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;
				}
				else
				{
					totalTableWidth+=calcNumberWidth(config.getPrintBookAssCodeWidth());
					totalTableWidth+=config.getPrintBookAssNameWidth()*3;
				}
			}
			// startColumn is where the value columns begin. With two keys it is 4, so the opening
			// direction is column 4 and the closing amount is column 23.
			int startColumn=keyColumnNames.length*2;//期初余额开始的列号
			// The value columns are matched by offset from startColumn. Offsets 0 and 16 are
			// directions; 1, 4, 7, 10, 13 and 17 are quantities; 2, 5, 8, 11, 14 and 18 are
			// foreign; 3, 6, 9, 12, 15 and 19 are amounts.
			for(int column=startColumn;column<model.getColumnCount();column++)
			{
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Both direction columns, at offsets 0 and 16, take the fixed 7 mm width used for
				// directions in every report.
				if(column==startColumn||column==startColumn+16)//期初、期末余额方向
					totalTableWidth+=7;
				else if(column==startColumn+1||column==startColumn+4||column==startColumn+7||column==startColumn+10||column==startColumn+13||column==startColumn+17)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==startColumn+2||column==startColumn+5||column==startColumn+8||column==startColumn+11||column==startColumn+14||column==startColumn+18)
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
				else if(column==startColumn+3||column==startColumn+6||column==startColumn+9||column==startColumn+12||column==startColumn+15||column==startColumn+19)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}			
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>辅助核算发生额及余额表</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//科目和本币名称
				out.write(" </td>");
				out.write(" </tr>");	
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				// With a null subject nothing is written into the left half; otherwise its
				// toString and closing tags follow in one call.
				out.write((subject==null)?"":(""+subject.toString()+"\t </div></td>"));
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部两行
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				//头部数据
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				// Each key gets one first-row cell spanning its code and name columns, labelled
				// with the key's name.
				for(int column=0;column<keyColumnNames.length;column++)
					out.write("<td colspan=2 style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+keyColumnNames[column]+"</td>");
				// Six value groups follow, at offsets 0–3, 4–6, 7–9, 10–12, 13–15 and 16–19 from
				// startColumn.
				int spanNum=0;
				//期初余额
				for(int i=startColumn;i<=startColumn+3;i++)
				{
					// Each group's colspan is the number of its visible columns, and a fully
					// hidden group gets no label cell.
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				// The opening balance label spans up to four columns, because the group also
				// contains the direction.
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+columnNames1[0]+"</td>");
				//本期借方发生额
				spanNum=0;
				for(int i=startColumn+4;i<=startColumn+6;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+columnNames1[4]+"</td>");
				//本期贷方发生额
				spanNum=0;
				for(int i=startColumn+7;i<=startColumn+9;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[7]+"</td>");
				//本年累计借方发生额
				spanNum=0;
				for(int i=startColumn+10;i<=startColumn+12;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+columnNames1[10]+"</td>");
				//本年累计贷方发生额
				spanNum=0;
				for(int i=startColumn+13;i<=startColumn+15;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+columnNames1[13]+"</td>");
				//期末余额
				spanNum=0;
				for(int i=startColumn+16;i<=startColumn+19;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;\" nowrap class=tdp>"+columnNames1[16]+"</td>");
				// The first header row ends after the closing balance group.
				out.write(" </tr>"); 				
				//里面的字段头
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				// In the second row each key writes a code label and a name label, with the
				// subject widths for 科目 and the auxiliary widths for any other key, matching the
				// width sum above.
				for(int i=0;i<keyColumnNames.length;i++)
				{
					if("科目".equals(keyColumnNames[i]))
					{
						out.write("<td style=\"width:"+calcNumberWidth(config.getPrintBookSubjectCodeWidth())+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"编号"+"</td>");
						out.write("<td style=\"width:"+config.getPrintBookSubjectNameWidth()*3+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"名称"+"</td>");
					}
					else
					{
						out.write("<td style=\"width:"+calcNumberWidth(config.getPrintBookAssCodeWidth())+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"编号"+"</td>");
						out.write("<td style=\"width:"+config.getPrintBookAssNameWidth()*3+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"名称"+"</td>");
					}
				}
				// The value headers use the same offset rules as the width sum, and their labels
				// come from columnNames2 by offset.
				for(int column=startColumn;column<model.getColumnCount();column++)
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					if(column==startColumn||column==startColumn+16)//期初、期末余额方向
						columnWidth=7;
					else if(column==startColumn+1||column==startColumn+4||column==startColumn+7||column==startColumn+10||column==startColumn+13||column==startColumn+17)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else	if(column==startColumn+2||column==startColumn+5||column==startColumn+8||column==startColumn+11||column==startColumn+14||column==startColumn+18)
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
					else if(column==startColumn+3||column==startColumn+6||column==startColumn+9||column==startColumn+12||column==startColumn+15||column==startColumn+19)//金额
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					// Because of the offset, for example with two keys, model column 4 shows
					// columnNames2[0], the opening direction label.
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames2[column-startColumn]+"</td>");
				}
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					// Each data row first writes every key's code and name, then the visible value
					// columns.
					out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
					//先输出辅助核算数据
					for(int i=0;i<keyColumnNames.length;i++)
					{
						// A key's code is read from column i*2 and its name from column i*2+1.
						// These divs take the auxiliary code and name widths, and both values are
						// written unescaped.
						out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+calcNumberWidth(config.getPrintBookAssCodeWidth())+"mm;border:none;margin:0px;overflow:hidden;\">"+model.getValueAt(row, (i*2))+"</div></td>");
						out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookAssNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+model.getValueAt(row, (i*2+1))+"</div></td>");
					}
					//后输出数值数据
					for(int column=startColumn;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						// Direction values at offsets 0 and 16 go straight into string
						// concatenation, unformatted.
						if(column==startColumn||column==startColumn+16)//期初、期末余额方向
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==startColumn+1||column==startColumn+4||column==startColumn+7||column==startColumn+10||column==startColumn+13||column==startColumn+17)//数量
						{
							// Quantity, foreign and amount values must be Double. Zero prints
							// blank, and any other value gets two decimals.
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)						
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
						else if(column==startColumn+2||column==startColumn+5||column==startColumn+8||column==startColumn+11||column==startColumn+14||column==startColumn+18)
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");//外币
						}
						else if(column==startColumn+3||column==startColumn+6||column==startColumn+9||column==startColumn+12||column==startColumn+15||column==startColumn+19)//金额
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
					}
					out.write(" </tr>");
				}
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing flushes and completes the file before the id is returned.
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Prints the auxiliary detail ledger: a code and name column pair for each key, then 13 value
	 * columns at offsets from startColumn. The offsets hold date, voucher number and summary; then
	 * quantity, foreign and amount for debit and again for credit; then balance direction,
	 * quantity, foreign and amount. subject may be null.
	 */
	public static String printAssDetail(JTable table, boolean isPrint,String periodString, String[] keyColumnNames,Subject subject)
	{
		// As in the other prints, any exception inside the try leads to a null return.
		try {
			//拿到表格的module
			TableModel model = table.getModel();
			//列名
			String[] columnNames1=new String[]{"凭证","凭证","凭证",
					"本期借方","本期借方","本期借方",
					"本期贷方","本期贷方","本期贷方",
					"期末余额","期末余额","期末余额","期末余额"};
			// columnNames2 has 13 labels, indexed by the offset from startColumn.
			String[] columnNames2=new String[]{"日期","凭证号","摘要","数量","外币","金额","数量","外币","金额","方向","数量","外币","金额"};
			//每页打印的行数
			AccountConfig config=FMContext.getAccountConfig();
			int perpagesize=config.getPrintBookLineNumPerPage() ;
			//总的数据数
			int totalsize=model.getRowCount();
			//总的页数
			int totalpagenum=totalsize/perpagesize;
			int curpage=1;
			if(totalsize%perpagesize>0)
				totalpagenum=totalsize/perpagesize+1;
			//随机文件名
			String uuid = String.valueOf(UUIDUtil.getUUIDLong());
			String htmlFileName = System.getProperty("user.home")+File.separator+"fm"+File.separator+uuid+".html";
			//创建文件
			File htmlFile = new File(htmlFileName);
			//创建输出流
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlFile),"GBK");
			//头部四个部分的写入
			out.write("<HTML><HEAD><TITLE>辅助核算明细账打印</TITLE>");
			out.write("<META http-equiv=Content-Type content=\"text/html; charset=GBK\">");
			out.write("<style media=print>");					
			out.write(".Noprint{display:none;}"); 
			out.write(".PageNext{page-break-after: always;}");
			out.write("</style>");
			out.write("<style type=text/css>");  
			out.write(".tdp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-left-width: 1px;border-bottom-width: 1px;border-top-width: 0;border-right-width: 0;}");
			out.write(".tabp{border-color: #000000 #000000 #000000 #000000;border-style: solid;border-top-width: 1px;border-right-width: 1px;border-bottom-width: 0px;border-left-width: 0px;}");
			out.write("</style>");
			//如果是马上打印，自动开始打印
			if(isPrint){
				out.write("<script>");
				out.write("window.print();");
				out.write("</script>");
			}
			out.write("</HEAD>");
			//计算表格打印出去的宽度
			int totalTableWidth=0;
			// The key widths follow the same rule as in the summary: subject widths for 科目,
			// auxiliary widths for any other key.
			for(int i=0;i<keyColumnNames.length;i++)
			{
				if("科目".equals(keyColumnNames[i]))
				{
					totalTableWidth+=calcNumberWidth(config.getPrintBookSubjectCodeWidth());
					totalTableWidth+=config.getPrintBookSubjectNameWidth()*3;
				}
				else
				{
					totalTableWidth+=calcNumberWidth(config.getPrintBookAssCodeWidth());
					totalTableWidth+=config.getPrintBookAssNameWidth()*3;
				}
			}
			// With one key startColumn is 2, so the date is column 2, the balance direction column
			// 11 and the last amount column 14.
			int startColumn=keyColumnNames.length*2;//凭证日期开始的列号
			// Only the value columns are tested for being hidden; the key columns always count
			// toward the width.
			for(int column=startColumn;column<model.getColumnCount();column++)
			{
				if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
					continue;
				// Widths by offset: 0 is the date at 16 mm, 1 the voucher number at docNoWidth, 2
				// the summary, and 9 the direction at 7 mm. The quantity, foreign and amount
				// triples sit at 3–5, 6–8 and 10–12.
				if(column==startColumn)//日期
					totalTableWidth+=16;
				else if(column==startColumn+1)//凭证号
					totalTableWidth+=docNoWidth;
				else if(column==startColumn+2)//摘要
					totalTableWidth+=config.getPrintBookSummaryWidth()*3;
				else if(column==startColumn+9)//方向
					totalTableWidth+=7;
				else if(column==startColumn+3||column==startColumn+6||column==startColumn+10)//数量
					totalTableWidth+=calcNumberWidth(config.getPrintBookAmountWidth());
				else	if(column==startColumn+4||column==startColumn+7||column==startColumn+11)
					totalTableWidth+=calcNumberWidth(config.getPrintBookCurrencyWidth());//外币
				else if(column==startColumn+5||column==startColumn+8||column==startColumn+12)//金额
					totalTableWidth+=calcNumberWidth(config.getPrintBookMoneyWidth());
			}				
			out.write("<BODY style=\"BORDER-RIGHT: 0px; BORDER-TOP: 0px; BORDER-LEFT: 0px; BORDER-BOTTOM: 0px\" leftMargin=0 topMargin=0 scroll=auto marginheight=0 marginwidth=0>");
			while(curpage<=totalpagenum)//一页一页的写入
			{	
				int startnum=(curpage-1)*perpagesize;
				int endnum=startnum+perpagesize;
				if(endnum>totalsize)
					endnum=totalsize;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				//大标题
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");	
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("          <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("          <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:5mm;text-align:center;\"><strong>辅助核算明细账</strong></td>");
				out.write("          <td style=\"width:20mm;text-align:center;\"></td>");
				out.write("        </tr>");
				out.write("      </table>");
				out.write("   </td>");
				out.write(" </tr>");
				//期间和页号
				out.write(" <tr>");
				out.write("   <td colspan=2 style=\"width:"+totalTableWidth+"mm;font-size:3mm;text-align:center;\">");
				out.write("      <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;font-size:3mm;margin:0px;\">");
				out.write("        <tr>");
				out.write("   <td style=\"width:20mm;font-size:4mm;text-align:center;\"></td>");
				out.write("   <td style=\"width:"+(totalTableWidth-40)+"mm;font-size:3mm;text-align:center;\">"+periodString+"</td>");
				out.write("   <td style=\"width:20mm;text-align:right;\">页号："+curpage+"/"+totalpagenum+"</td>");
				out.write("      </table>");
				//科目和本币名称
				out.write(" </td>");
				out.write(" </tr>");	
				out.write(" <tr style=\"height:4mm;vertical-align:bottom;\"> ");
				out.write("  <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:left;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:left;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				// As in the summary print, a null subject leaves the left half of the currency
				// line empty.
				out.write((subject==null)?"":(""+subject.toString()+"\t </div></td>"));
				out.write("\t <td style=\"width:"+totalTableWidth/2+"mm;font-size:3mm;text-align:right;vertical-align:bottom;\"><div style=\"vertical-align:bottom;line-height:4mm;text-align:right;height:4mm;width:"+totalTableWidth/2+"mm;border:none;margin:0px;table-layout:fixed; word-break: break-all;overflow:hidden;\">");
				out.write("本币名称："+FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName()+"");
				out.write("\t </div></td>");
				out.write(" </tr>");
				out.write("</table>    ");
				//数据表格头部两行
				out.write(" <table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0;font-size:3mm;\"  class=tabp>");
				out.write(" <thead>");
				//头部数据
				out.write(" <tr style=\"height:4mm;padding-top:0.5mm;\">");
				// One spanning cell per key covers that key's code and name columns.
				for(int column=0;column<keyColumnNames.length;column++)
					out.write("<td colspan=2 style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+keyColumnNames[column]+"</td>");
				// The voucher label spans the date, voucher number and summary with a fixed
				// colspan of 3.
				out.write("<td colspan=3 style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[0]+"</td>");
				// The debit group covers offsets 3–5, credit 6–8 and balance 9–12, each with a
				// colspan equal to its visible columns.
				int spanNum=0;
				//本期借方发生额
				for(int i=startColumn+3;i<=startColumn+5;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[3]+"</td>");
				//本期贷方发生额
				spanNum=0;
				for(int i=startColumn+6;i<=startColumn+8;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[6]+"</td>");
				//期末余额
				spanNum=0;
				// The balance group counts four columns because it also contains the direction at
				// offset 9.
				for(int i=startColumn+9;i<=startColumn+12;i++)
				{
					if(table.getColumnModel().getColumn(i).getPreferredWidth()==0&&table.getColumnModel().getColumn(i).getWidth()==0)
						continue;
					spanNum++;							
				}
				if(spanNum>0)
					out.write("<td colspan="+spanNum+" style=\"text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames1[9]+"</td>");
				out.write(" </tr>"); 
				//里面的字段头
				out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
				// Second header row: code and name labels for each key, sized by key kind.
				for(int i=0;i<keyColumnNames.length;i++)
				{
					if("科目".equals(keyColumnNames[i]))
					{
						out.write("<td style=\"width:"+calcNumberWidth(config.getPrintBookSubjectCodeWidth())+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"编号"+"</td>");
						out.write("<td style=\"width:"+config.getPrintBookSubjectNameWidth()*3+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"名称"+"</td>");
					}
					else
					{
						out.write("<td style=\"width:"+calcNumberWidth(config.getPrintBookAssCodeWidth())+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"编号"+"</td>");
						out.write("<td style=\"width:"+config.getPrintBookAssNameWidth()*3+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+"名称"+"</td>");
					}
				}
				// The value labels use the same offset and hidden rules as the width sum.
				for(int column=startColumn;column<model.getColumnCount();column++)//每列
				{
					if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
						continue;
					int columnWidth=0;
					if(column==startColumn)//日期
						columnWidth=16;
					else if(column==startColumn+1)//凭证号
						columnWidth=docNoWidth;
					else if(column==startColumn+2)//摘要
						columnWidth=config.getPrintBookSummaryWidth()*3;
					else if(column==startColumn+9)//方向
						columnWidth=7;
					else if(column==startColumn+3||column==startColumn+6||column==startColumn+10)//数量
						columnWidth=calcNumberWidth(config.getPrintBookAmountWidth());
					else if(column==startColumn+4||column==startColumn+7||column==startColumn+11)//外币
						columnWidth=calcNumberWidth(config.getPrintBookCurrencyWidth());
					else if(column==startColumn+5||column==startColumn+8||column==startColumn+12)//本位币
						columnWidth=calcNumberWidth(config.getPrintBookMoneyWidth());
					// With one key, column 2 shows columnNames2[0], the date label.
					out.write("<td style=\"width:"+columnWidth+"mm;text-align:center;font-size:3mm;vertical-align:middle;\" nowrap class=tdp>"+columnNames2[column-startColumn]+"</td>");
				}
				out.write(" </tr>"); 
				out.write("</thead>");  
				out.write("<tbody>");
				//数据
				for(int row=startnum;row<endnum;row++)//每行
				{
					// Each row writes the key pairs first, then the visible value columns.
					out.write("<tr style=\"height:4mm;padding-top:0.5mm;\">");
					//先输出辅助核算数据
					for(int i=0;i<keyColumnNames.length;i++)
					{
						// The key codes and names are read from columns i*2 and i*2+1 and written
						// unescaped.
						out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+calcNumberWidth(config.getPrintBookAssCodeWidth())+"mm;border:none;margin:0px;overflow:hidden;\">"+model.getValueAt(row, (i*2))+"</div></td>");
						out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+config.getPrintBookAssNameWidth()*3+"mm;border:none;margin:0px;overflow:hidden;\">"+model.getValueAt(row, (i*2+1))+"</div></td>");
					}
					//后输出数值数据
					for(int column=startColumn;column<model.getColumnCount();column++)//每列
					{
						if(table.getColumnModel().getColumn(column).getPreferredWidth()==0&&table.getColumnModel().getColumn(column).getWidth()==0)
							continue;
						// The date and voucher number divs use fixed 16 mm and 18 mm widths, equal
						// to the header widths. Of the text values, only the summary is escaped.
						if(column==startColumn)//日期
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:16mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==startColumn+1)//凭证号
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:18mm;border:none;margin:0px;overflow:hidden;\">"+(model.getValueAt(row, column))+"</div></td>");
						else if(column==startColumn+2)//摘要
							out.write("  <td style=\"vertical-align:top;text-align:left;\"  class=tdp><div style=\"line-height:4mm;text-align:left;height:4mm;font-size:3mm;width:"+(config.getPrintBookSummaryWidth()*3)+"mm;border:none;margin:0px;overflow:hidden;\">"+FAPrintUtils.escapeHtml(model.getValueAt(row, column))+"</div></td>");
						else if(column==startColumn+9)//方向(平)字样
							out.write("<td style=\"vertical-align:top;text-align:left;\"  class=tdp>"+(model.getValueAt(row, column))+"</td>");
						else if(column==startColumn+3||column==startColumn+6||column==startColumn+10)//数量
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)						
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
						else	if(column==startColumn+4||column==startColumn+7||column==startColumn+11)
						{
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");//外币
						}
						else if(column==startColumn+5||column==startColumn+8||column==startColumn+12)//金额
						{
							// Amounts must be Double; zero prints blank and other values get two
							// decimals.
							double doubleValue=(Double)model.getValueAt(row, column);
							String value="&nbsp;";
							if(doubleValue!=0)
								value=FormatUtil.formatDouble(doubleValue, 2);
							out.write("<td style=\"vertical-align:middle;text-align:right;font-size:3mm;\" nowrap class=tdp>"+value+"</td>");
						}
					}
					out.write(" </tr>");
				}
				out.write("</tbody>");
				out.write("</table>");
				//尾部
				int footerWidth=totalTableWidth/3;
				out.write("<table cellspacing=0 cellpadding=0 style=\"width:"+totalTableWidth+"mm;margin:0px;font-size:3mm;\">");
				out.write("<tr style=\"line-height:4mm;height:4mm;\">");
				out.write("<td style=\"width:"+footerWidth+"mm;\"><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">会计主体：["+FMContext.account.getCode()+"]"+FMContext.account.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:center;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">制表："+FMContext.staff.getName()+"</div></td>");
				out.write("<td style=\"width:"+footerWidth+"mm;\" nowrap><div style=\"line-height:4mm;text-align:right;height:4mm;width:"+footerWidth+"mm;border:none;margin:0px;overflow:hidden;\">打印日期："+FormatUtil.formatDate("yyyy-MM-dd", FMContext.fmService.getServerTime())+"</div></td>");
				out.write("</tr>");
				out.write("</table>");
				//加上分页符
				if(curpage<totalpagenum)
					out.write("<div class='PageNext'></div>");

				curpage++;
			}//分页面结束
			out.write(" </BODY>");
			out.write("</HTML>");
			// Closing the writer completes the file for the caller.
			out.close();
			return uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * 按编码查找当前会计主体下的科目
	 */
	private static Subject findSubjectByCode(String code)
	{
		// Finds a subject of the current account by its exact code. The HQL selects every subject
		// whose accountId equals the current account's id, with the id concatenated into the query
		// as a number; the match itself is done by scanning the list in memory.
		String hql = "from org.britenor.fm.domain.Subject where accountId=" + FMContext.account.getId();
		// The whole subject list of the account is fetched on every call, so the cost grows with
		// the size of the chart of subjects.
		List<Subject> subjectlist = FMContext.fmService.querySubjectByHQL(hql);
		// A null list is treated the same as no match and gives null.
		if(subjectlist != null)
		{
			// The scan stops at the first subject whose code matches exactly, so when codes
			// repeat, the first one in the list wins.
			for(Subject s : subjectlist)
			{
				// Null entries in the list are skipped. code must not be null, because equals is
				// called on it.
				if(s != null && code.equals(s.getCode()))
					return s;
			}
		}
		// A null result makes the callers' getName call throw, which ends their print with a null
		// return.
		return null;
	}

	/**
	 * 计算打印机中数量(整型,单位为mm)所占宽度
	 */
	public static int calcNumberWidth(int width)
	{
		// Converts a configured width into printed millimetres: the product of width and
		// numberWidth (1.62), obtained through MathUtil.mul, is rounded up and cast to int, so the
		// column is never narrower than the scaled value. Examples: 10 gives 16.2, rounded up to
		// 17; 5 gives 8.1, rounded up to 9; 0 gives 0.
		return (int) Math.ceil(MathUtil.mul(width, numberWidth));
	}
}
