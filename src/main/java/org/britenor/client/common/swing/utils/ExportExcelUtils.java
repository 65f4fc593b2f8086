/*
 * Writes a JTable's model rows to a new .xls workbook through the jxl library, and wraps each
 * writer in a save-dialog flow. Two writers lay out fixed report sheets: a title row, a header row
 * with FMContext.account's name and a caller string, then the column names. A third writes only
 * column names and data. All three skip columns whose preferred width and width are both 0, write
 * numeric cells right-aligned with two decimals, and leave nulls and zeros as empty cells. Each
 * wrapper picks the file, confirms any overwrite, calls its writer and reports failures in
 * dialogs.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;

/** 
 * 将表格数据导出到excel中 
 */            
public class ExportExcelUtils {       
	/**
	 * Fixed layout: row 0 holds the centred title in column 2. Row 1 holds the account name in
	 * column 0, headString[0] in column 2 and a unit label in column 5. Row 2 holds the column
	 * names, and data starts at row 3. headString needs at least one element and FMContext.account
	 * must be set, or the header row throws before the workbook is written.
	 */
	public static void exportFRBalanceTable(JTable tableToBeExport, File file, String[] headString) throws IOException, RowsExceededException, WriteException{       
        // createNewFile just returns false when the file already exists, so an existing file is
        // not an error here; the workbook created next on the same File replaces its contents when
        // written.
        file.createNewFile();                                     //创建新文件       
        TableModel model = tableToBeExport.getModel();             //得到表格模型       
      
        WritableWorkbook wbook = Workbook.createWorkbook(file);   //创建工作簿       
        WritableSheet sheet = wbook.createSheet("\u8d44\u4ea7\u8d1f\u503a\u8868", 0);   //创建一个工作表                
        
        int colStart = 0;
        int rowTitleStart = 0;
        
        // This centred format is applied only to the title cell; every other text cell uses the
        // default format.
        WritableCellFormat wcf = new WritableCellFormat(); 
        wcf.setAlignment(Alignment.CENTRE);
        Label  titleLabel= new Label( 2, rowTitleStart, "\u8d44\u4ea7\u8d1f\u503a\u8868",wcf);        	
        sheet.addCell(titleLabel);                   // 添加标题
        
        rowTitleStart++;
        sheet.addCell(new Label(0, rowTitleStart,"\u7f16\u5236\u5355\u4f4d\uff1a"+FMContext.account.getName()));
        sheet.addCell(new Label(2, rowTitleStart, headString[0]));
        sheet.addCell(new Label(5, rowTitleStart,"\u5355\u4f4d\uff1a\u5143"));
        
        rowTitleStart++;
     	// colStart counts only exported columns, so header cells are packed to the left with no
     	// gaps where hidden columns were skipped.
     	for(int i=0;i<model.getColumnCount();i++) {
     		// A column is exported unless both its preferred width and its current width are 0;
     		// for example, width 0 with preferred width 75 is still exported.
     		if (!(tableToBeExport.getColumnModel().getColumn(i).getPreferredWidth()==0)||
	    	         !(tableToBeExport.getColumnModel().getColumn(i).getWidth()==0))
		     	{	     		
		            sheet.addCell(new Label(colStart, rowTitleStart, model.getColumnName(i)));      		
		            colStart++;
		     	}
     	}       
     	rowTitleStart++;
        for(int i=0;i<model.getRowCount();i++) {           
            // colStart restarts for each row and tracks the sheet column, which differs from the
            // model index j once a hidden column has been skipped.
            colStart = 0;
            for(int j=0;j<model.getColumnCount();j++) {   
            	//如果该列隐藏，则不导出
            	if (!(tableToBeExport.getColumnModel().getColumn(j).getPreferredWidth()==0)||
   	    	         !(tableToBeExport.getColumnModel().getColumn(j).getWidth()==0))
  		     	{   
	                Object obj = model.getValueAt(i,j);
	                // A null value still advances colStart, leaving an empty cell so later values
	                // stay under their headers.
	                if(obj == null) { colStart++; continue; }
	
	                // The numeric columns are picked by sheet position, not by model index: if
	                // model column 0 were hidden, model column 2 would land in sheet column 1 and
	                // be parsed as a number.
	                if(colStart==1 || colStart ==2 || colStart==4 || colStart==5)
	                {
	                	double doubleValue =0;
	               	    try
	               	    {
	               	    	// Text that does not parse leaves doubleValue at 0, so "abc" here
	               	    	// becomes a blank cell just like "0" or "0.00", while "12.5" becomes
	               	    	// 12.5.
	               	    	doubleValue = Double.valueOf(obj.toString()).doubleValue();
	               	    }
	               	    catch(NumberFormatException nfe)
	               	    {
	               	    	
	               	    }
	                    if(doubleValue == 0){
	                  	  
	                	    //double类型的值为0时，写入的值为空
	                	    Blank b = new Blank(colStart,rowTitleStart);  
		                	sheet.addCell(b);  
	                    }else{
	                  	 	//处理数据转型处理
	                      	NumberFormat nf = new NumberFormat("###0.00");
	                      	// A new format is built for every nonzero cell; the pattern ###0.00
	                      	// shows two decimals without grouping, so 1234.5 displays as 1234.50.
	                      	WritableCellFormat wf_RightAlign = new WritableCellFormat(nf); 
	                	
	                      	wf_RightAlign.setAlignment(Alignment.RIGHT);        
	    	                jxl.write.Number cellDouble = new jxl.write.Number(colStart,rowTitleStart,doubleValue,wf_RightAlign);  //转型
	    	                sheet.addCell(cellDouble);    
	                   }
	                
	                }else{
	                	// Every other sheet column is written as text from toString(), even when
	                	// the value is a number.
	                	sheet.addCell(new Label(colStart, rowTitleStart, obj.toString()));
	                } 
	                colStart++;
  		     	}
           }                
           // The sheet row advances once per model row, so a row whose values are all null still
           // occupies an empty sheet row.
           rowTitleStart++;
        }       
        // write() must come before close(), since the cells reach the file only on write; close
        // then releases the workbook's file.
        wbook.write();                                                     //写入文件        
        wbook.close();                                                        //关闭文件 

		// The success dialog appears only after close returns; any exception above skips it and
		// propagates to the caller.
		FOptionPanel.showMessageDialogMessage(
				"\u5bfc\u51fa\u6210\u529f\uff01");                                                
	}   
	
	/**
	 * Same pass as the balance writer with a narrower layout: the title sits in column 1 of row 0;
	 * row 1 holds the account name, headString[0] and the unit label in columns 0, 1 and 2; column
	 * names fill row 2, and data starts at row 3.
	 */
	public static void exportFRProfitTable(JTable tableToBeExport, File file, String[] headString) throws IOException, RowsExceededException, WriteException{       
        file.createNewFile();                                     //创建新文件       
        TableModel model = tableToBeExport.getModel();             //得到表格模型       
      
        WritableWorkbook wbook = Workbook.createWorkbook(file);   //创建工作簿       
        WritableSheet sheet = wbook.createSheet("\u5229\u6da6\u8868", 0);   //创建一个工作表                
        
        int colStart = 0;
        int rowTitleStart = 0;
        
        WritableCellFormat wcf = new WritableCellFormat(); 
        wcf.setAlignment(Alignment.CENTRE);
        Label  titleLabel= new Label( 1, rowTitleStart, "\u5229\u6da6\u8868",wcf);        	
        sheet.addCell(titleLabel);                   // 添加标题
        
        rowTitleStart++;
        sheet.addCell(new Label(0, rowTitleStart,"\u7f16\u5236\u5355\u4f4d\uff1a"+FMContext.account.getName()));
        sheet.addCell(new Label(1, rowTitleStart, headString[0]));
        sheet.addCell(new Label(2, rowTitleStart,"\u5355\u4f4d\uff1a\u5143"));
        
        rowTitleStart++;
     	for(int i=0;i<model.getColumnCount();i++) {
     		if (!(tableToBeExport.getColumnModel().getColumn(i).getPreferredWidth()==0)||
	    	         !(tableToBeExport.getColumnModel().getColumn(i).getWidth()==0))
		     	{	     		
		            sheet.addCell(new Label(colStart, rowTitleStart, model.getColumnName(i)));      		
		            colStart++;
		     	}
     	}       
     	rowTitleStart++;
        for(int i=0;i<model.getRowCount();i++) {           
            colStart = 0;
            for(int j=0;j<model.getColumnCount();j++) {   
            	//如果该列隐藏，则不导出
            	if (!(tableToBeExport.getColumnModel().getColumn(j).getPreferredWidth()==0)||
   	    	         !(tableToBeExport.getColumnModel().getColumn(j).getWidth()==0))
  		     	{   
	                Object obj = model.getValueAt(i,j);
	                if(obj == null) { colStart++; continue; }
	
	                // Here sheet columns 1, 2 and 3 are the numeric ones, parsed from text with
	                // the same rule that zero and unparsable values become blank cells.
	                if(colStart==1 || colStart ==2 || colStart==3)
	                {
	                	double doubleValue =0;
	               	    try
	               	    {
	               	    	doubleValue = Double.valueOf(obj.toString()).doubleValue();
	               	    }
	               	    catch(NumberFormatException nfe)
	               	    {
	               	    	
	               	    }
	                    if(doubleValue == 0){
	                  	  
	                	    //double类型的值为0时，写入的值为空
	                	    Blank b = new Blank(colStart,rowTitleStart);  
		                	sheet.addCell(b);  
	                    }else{
	                  	 	//处理数据转型处理
	                      	NumberFormat nf = new NumberFormat("###0.00");
	                      	WritableCellFormat wf_RightAlign = new WritableCellFormat(nf); 
	                	
	                      	wf_RightAlign.setAlignment(Alignment.RIGHT);        
	    	                jxl.write.Number cellDouble = new jxl.write.Number(colStart,rowTitleStart,doubleValue,wf_RightAlign);  //转型
	    	                sheet.addCell(cellDouble);    
	                   }
	                
	                }else{
	                	sheet.addCell(new Label(colStart, rowTitleStart, obj.toString()));
	                } 
	                colStart++;
  		     	}
           }                
           rowTitleStart++;
        }       
        wbook.write();                                                     //写入文件        
        wbook.close();                                                        //关闭文件 

        FOptionPanel.showMessageDialogMessage(
				"\u5bfc\u51fa\u6210\u529f\uff01");                                                
	}   
	
	/**
	 * Writes a plain sheet named sheet1, with headers in row 0 and data from row 1, no title rows
	 * and no use of FMContext; a value is treated as numeric by its type, not by its sheet column.
	 */
	public static void exportTable(JTable tableToBeExported, File file, Object[] columns) throws IOException,RowsExceededException, WriteException{       
        file.createNewFile();                                     //创建新文件       
        TableModel model = tableToBeExported.getModel();             //得到表格模型       
      
        WritableWorkbook wbook = Workbook.createWorkbook(file);   //创建工作簿       
        WritableSheet sheet = wbook.createSheet("sheet1", 0);   //创建一个工作表                
        
        int colStart = 0;
        int rowTitleStart = 0;
        
     	for(int i=0;i<model.getColumnCount();i++) {
     		if (!(tableToBeExported.getColumnModel().getColumn(i).getPreferredWidth()==0)||
	    	         !(tableToBeExported.getColumnModel().getColumn(i).getWidth()==0))
		     	{	     		
     			// When columns is given, it is indexed by model column i, not by sheet position,
     			// so it needs an entry for every model column, hidden ones included. With four
     			// columns and column 1 hidden, columns[0], columns[2] and columns[3] fill sheet
     			// columns 0, 1 and 2.
     			if(columns==null)
     			{
     				sheet.addCell(new Label(colStart, rowTitleStart, model.getColumnName(i)));      		
		            colStart++;
     			}else{
		            sheet.addCell(new Label(colStart, rowTitleStart, columns[i].toString()));      		
		            colStart++;
     			}
		     	}
     	}       
     	rowTitleStart++;
        for(int i=0;i<model.getRowCount();i++) {           
            colStart = 0;
            for(int j=0;j<model.getColumnCount();j++) {   
            	//如果该列隐藏，则不导出
            	if (!(tableToBeExported.getColumnModel().getColumn(j).getPreferredWidth()==0)||
   	    	         !(tableToBeExported.getColumnModel().getColumn(j).getWidth()==0))
  		     	{   
	                Object obj = model.getValueAt(i,j);
	                if(obj == null) { colStart++; continue; }
	               
	                // Only Double values become number cells; Integer, BigDecimal or numeric
	                // strings are written as text labels.
	                if(obj instanceof Double)
	                {
	                	double doubleValue = ((Double)obj).doubleValue();
	                    // A Double equal to 0, including -0.0, is written as a blank cell rather
	                    // than 0.00.
	                    if(doubleValue == 0){
	                  	  
	                	    //double类型的值为0时，写入的值为空
	                	    Blank b = new Blank(colStart,rowTitleStart);  
		                	sheet.addCell(b);  
	                    }else{
	                  	 	//处理数据转型处理
	                      	NumberFormat nf = new NumberFormat("###0.00");
	                      	WritableCellFormat wf_RightAlign = new WritableCellFormat(nf); 
	                	
	                      	wf_RightAlign.setAlignment(Alignment.RIGHT);        
	    	                jxl.write.Number cellDouble = new jxl.write.Number(colStart,rowTitleStart,doubleValue,wf_RightAlign);  //转型
	    	                sheet.addCell(cellDouble);    
	                   }
	                
	                }else{
	                	sheet.addCell(new Label(colStart, rowTitleStart, obj.toString()));
	                } 
	                colStart++;
  		     	}
           }                
           rowTitleStart++;
        }       
        wbook.write();                                                     //写入文件        
        wbook.close();                                                        //关闭文件 

        FOptionPanel.showMessageDialogMessage(
				"\u5bfc\u51fa\u6210\u529f\uff01");                                                
	}             
	
	/**
	 * Save flow for the plain writer: preselects sourceFilename in the chooser's default
	 * directory, shows the save dialog, asks before replacing an existing file, then calls
	 * exportTable. Cancelling either dialog returns without writing.
	 */
	public static void export(JFileChooser exportFileChooser, Window owner, JTable table, String sourceFilename, Object[] columns) {
		try {
			// Preselect the file name in the default directory.
			exportFileChooser.setSelectedFile(new File(
					exportFileChooser.getFileSystemView()
							.getDefaultDirectory().getAbsolutePath()
							+ File.separator + sourceFilename));
			// Filter .xls file
			exportFileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "Excel(*.xls)";
				}

				public boolean accept(File f) {
					// endsWith is case-sensitive, so a file named REPORT.XLS is not listed.
					if (f.getName().endsWith(".xls") || f.isDirectory())
						return true;
					else
						return false;
				}
			});

			// Check to choose the file path.
			if (exportFileChooser.showSaveDialog(
					owner) != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = exportFileChooser.getSelectedFile();

			// The replace confirmation is asked only when the chosen file exists; declining
			// returns before the writer touches the file.
			if (file.exists()) {
				if (!FOptionPanel
						.showConfirmDialogKey("\u6587\u4ef6\u201c" + file.getName() + "\u201d\u5df2\u7ecf\u5b58\u5728\uff0c\u662f\u5426\u66ff\u6362\u539f\u6709\u6587\u4ef6\uff1f"))
					return;
			}
			exportTable(table, file, columns);
			
		} catch (Exception e) {
			// A FileNotFoundException, which Java file output raises when a file cannot be opened
			// for writing, gets a fixed message. Every other failure, including jxl write errors
			// and runtime exceptions, goes to the generic export-failed error dialog together with
			// the exception.
			if (e instanceof FileNotFoundException) {
				FOptionPanel
						.showMessageDialogMessage("\u8981\u4fdd\u5b58\u7684\u6587\u4ef6\u4e0d\u80fd\u4e0e\u5df2\u6253\u5f00\u7684\u6587\u6863\u91cd\u540d\uff01\u6709\u4e00\u4e2a\u6253\u5f00\u7684\u6587\u6863\u4f7f\u7528\u4e86\u5f53\u524d\u6307\u5b9a\u7684\u540d\u79f0\u3002"
								+ "\r\n\u8bf7\u4e3a\u5de5\u4f5c\u7c3f\u9009\u7528\u5176\u4ed6\u540d\u79f0\uff0c\u6216\u5148\u5173\u95ed\u6253\u5f00\u7684\u540c\u540d\u6587\u6863\u3002");
				return;
			}
			FErrorPane.showErrorDialog(owner, "common.error.ExportFailed", e);
		}
	}
	
	/**
	 * Same save flow as export, but calls exportFRBalanceTable with headString, so headString
	 * needs at least one element.
	 */
	public static void exportFRBalance(JFileChooser exportFileChooser, Window owner, JTable table, String sourceFilename, String[] headString) {
		try {
			// Preselect the file name in the default directory.
			exportFileChooser.setSelectedFile(new File(
					exportFileChooser.getFileSystemView()
							.getDefaultDirectory().getAbsolutePath()
							+ File.separator + sourceFilename));
			// Filter .xls file
			exportFileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "Excel(*.xls)";
				}

				public boolean accept(File f) {
					if (f.getName().endsWith(".xls") || f.isDirectory())
						return true;
					else
						return false;
				}
			});

			// Check to choose the file path.
			if (exportFileChooser.showSaveDialog(
					owner) != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = exportFileChooser.getSelectedFile();

			if (file.exists()) {
				if (!FOptionPanel
						.showConfirmDialogKey("\u6587\u4ef6\u201c" + file.getName() + "\u201d\u5df2\u7ecf\u5b58\u5728\uff0c\u662f\u5426\u66ff\u6362\u539f\u6709\u6587\u4ef6\uff1f"))
					return;
			}
			exportFRBalanceTable(table, file,headString);
			
		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				FOptionPanel
						.showMessageDialogMessage("\u8981\u4fdd\u5b58\u7684\u6587\u4ef6\u4e0d\u80fd\u4e0e\u5df2\u6253\u5f00\u7684\u6587\u6863\u91cd\u540d\uff01\u6709\u4e00\u4e2a\u6253\u5f00\u7684\u6587\u6863\u4f7f\u7528\u4e86\u5f53\u524d\u6307\u5b9a\u7684\u540d\u79f0\u3002"
								+ "\r\n\u8bf7\u4e3a\u5de5\u4f5c\u7c3f\u9009\u7528\u5176\u4ed6\u540d\u79f0\uff0c\u6216\u5148\u5173\u95ed\u6253\u5f00\u7684\u540c\u540d\u6587\u6863\u3002");
				return;
			}
			FErrorPane.showErrorDialog(owner, "common.error.ExportFailed", e);
		}
	}
	
	/**
	 * Same save flow as export, but calls exportFRProfitTable with headString; the three wrappers
	 * repeat the filter and error code, so a change to one flow must be copied to the others.
	 */
	public static void exportFRProfit(JFileChooser exportFileChooser, Window owner, JTable table, String sourceFilename, String[] headString) {
		try {
			// Preselect the file name in the default directory.
			exportFileChooser.setSelectedFile(new File(
					exportFileChooser.getFileSystemView()
							.getDefaultDirectory().getAbsolutePath()
							+ File.separator + sourceFilename));
			// Filter .xls file
			exportFileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "Excel(*.xls)";
				}

				public boolean accept(File f) {
					if (f.getName().endsWith(".xls") || f.isDirectory())
						return true;
					else
						return false;
				}
			});

			// Check to choose the file path.
			if (exportFileChooser.showSaveDialog(
					owner) != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = exportFileChooser.getSelectedFile();

			if (file.exists()) {
				if (!FOptionPanel
						.showConfirmDialogKey("\u6587\u4ef6\u201c" + file.getName() + "\u201d\u5df2\u7ecf\u5b58\u5728\uff0c\u662f\u5426\u66ff\u6362\u539f\u6709\u6587\u4ef6\uff1f"))
					return;
			}
			exportFRProfitTable(table, file,headString);
			
		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				FOptionPanel
						.showMessageDialogMessage("\u8981\u4fdd\u5b58\u7684\u6587\u4ef6\u4e0d\u80fd\u4e0e\u5df2\u6253\u5f00\u7684\u6587\u6863\u91cd\u540d\uff01\u6709\u4e00\u4e2a\u6253\u5f00\u7684\u6587\u6863\u4f7f\u7528\u4e86\u5f53\u524d\u6307\u5b9a\u7684\u540d\u79f0\u3002"
								+ "\r\n\u8bf7\u4e3a\u5de5\u4f5c\u7c3f\u9009\u7528\u5176\u4ed6\u540d\u79f0\uff0c\u6216\u5148\u5173\u95ed\u6253\u5f00\u7684\u540c\u540d\u6587\u6863\u3002");
				return;
			}
			FErrorPane.showErrorDialog(owner, "common.error.ExportFailed", e);
		}
	}
}
