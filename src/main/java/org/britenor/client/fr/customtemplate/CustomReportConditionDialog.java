/*
 * Lets the user pick a period and a checkbox option, then builds a custom report as an Excel file.
 * The service returns a template workbook as bytes, and the user then picks a save path. Each
 * plain cell on sheet 0 whose text begins with '#' is evaluated as an expression and replaced by
 * its number; the period's end date, the checkbox value and four registered functions are
 * available to it. All of this runs in a SwingWorker, whose done() re-enables the controls locked
 * when it starts. On success the file is opened in Excel on Windows and the dialog closes.
 */
package org.britenor.client.fr.customtemplate;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import jxl.CellType;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.CellFormat;
import jxl.write.Blank;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.apache.commons.io.FileUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fr.function.evaluate.FSFunction;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fr.domain.CustomTemplate;
import org.jdesktop.swingx.JXBusyLabel;

public class CustomReportConditionDialog extends FDialog{

	private static final long serialVersionUID = -8177421827799730202L;
	private PeriodSelectPanel periodSelectPanel;
	private JCheckBox containsNoKeepCheckBox;
	private CustomTemplate template;
	private JFileChooser exportFileChooser = new JFileChooser();
	private DefaultOverlayable overPanel;
	private JXBusyLabel busyLabel = new JXBusyLabel();
	private JButton queryButton;
	private JButton cancelButton;
	
	public CustomReportConditionDialog(Window owner, CustomTemplate template) {
		super(owner);
		this.template = template;
		initUI();
	}
	
	private void initUI(){
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();
		setSize(400, 400);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(template.getName());
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// Packing last replaces the 400x400 size with the layout's preferred size.
		pack();
		// The dialog is modal, so this call, and with it the constructor, returns only once the
		// dialog is hidden.
		setVisible(true);
	}
	private void initCenterPanel() {
		JPanel conditionPanel = new JPanel(new ParagraphLayout(0,4,0,2,5,6));
		//padding
		conditionPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 10));
		add(conditionPanel,BorderLayout.CENTER);
		periodSelectPanel = new PeriodSelectPanel("GL");
		// Preselects the period held in the client context.
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(new JLabel("期间："));
		conditionPanel.add(periodSelectPanel);
		
		containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(containsNoKeepCheckBox);
		
		overPanel = new DefaultOverlayable(conditionPanel);
		overPanel.addOverlayComponent(busyLabel);
		busyLabel.setText("正在生成...");
		busyLabel.setForeground(Color.BLACK);
		busyLabel.setBusy(false);
		overPanel.setOverlayVisible(false);
		// Takes the CENTER slot from the plain panel added above; the overlay wraps that panel so
		// the busy label can be laid over it while a report is generated.
		add(overPanel,BorderLayout.CENTER);
	}

	private void initButtonPanel() {
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		
		add(buttonPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * Used both by the cancel button and after a successful export.
	 */
	private void cancel(){
		setVisible(false);
		dispose();
	}
	
	private void query() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground(){
				// Inputs stay locked for the whole run; done() unlocks them on every exit path,
				// including the early returns below.
				busyLabel.setBusy(true);
				overPanel.setOverlayVisible(true);
				periodSelectPanel.setEnabled(false);
				containsNoKeepCheckBox.setEnabled(false);
				queryButton.setEnabled(false);
				cancelButton.setEnabled(false);

				if(exportFileChooser == null){
					exportFileChooser = new JFileChooser();
				}
				// The reply map carries "result"; on "success" the template bytes are under
				// "ReportFile", otherwise "message" and an optional "detail" exception describe
				// the failure.
				Map<String,Object> result =  FMContext.fmService.generateFRCustomReport(template);
				if("success".equals(result.get("result"))){
					try {
						byte[] reportFileData = (byte[]) result.get("ReportFile");
						// Proposes the template name plus .xls in the file system's default
						// directory.
						exportFileChooser.setSelectedFile(new File(exportFileChooser.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator + template.getName()+".xls"));
						exportFileChooser.setFileFilter(new FileFilter(){
							@Override
							public String getDescription() {
								return "Excel(*.xls)";
							}
							@Override
							public boolean accept(File f) {  
						        // Directories must pass too, or the user could not navigate
						        // between folders.
						        if (f.getName().endsWith(".xls")||f.isDirectory()){  
						            return true;
						        }else{
						        	return false;
						        }
						    }
						});
						if(exportFileChooser.showSaveDialog(CustomReportConditionDialog.this) == JFileChooser.APPROVE_OPTION){
							File selectedFile = exportFileChooser.getSelectedFile();
							if(selectedFile.exists()){
								// Declining leaves the existing file untouched and ends the run
								// without generating anything.
								if(!FOptionPanel.showConfirmDialogKey("文件“"+selectedFile.getName()+"”已经存在，是否替换原有文件？")){
									return null;
								}
							}
							selectedFile.createNewFile();
							// The template is staged in a temporary file so jxl can open it as a
							// workbook.
							File tempFile = File.createTempFile(String.valueOf(UUIDUtil.getUUIDLong()),"xls");
							FileUtils.writeByteArrayToFile(tempFile, reportFileData);
							
							//计算
							Evaluator evaluator = new Evaluator();
							// String arguments inside cell expressions are therefore written in
							// double quotes.
							evaluator.setQuoteCharacter('\"');// 设置引号字符
							evaluator.putFunction(new QCFunction());
							evaluator.putFunction(new QMFunction());
							evaluator.putFunction(new FSFunction());
							evaluator.putFunction(new SYJEFunction());
							evaluator.putVariable("IsCalc", "true");
							
							// The period handed to the functions is the selected period's end
							// date, formatted as yyyy-MM-dd.
							String begDate = FormatUtil.formatDate("yyyy-MM-dd", periodSelectPanel.getSelectData().getEndDate());
							evaluator.putVariable("period", begDate);
							evaluator.putVariable("containNoKeep", String.valueOf(containsNoKeepCheckBox.isSelected()));
							WorkbookSettings ws = new WorkbookSettings();
							ws.setLocale(new Locale("cn","CN"));
							Workbook wb = Workbook.getWorkbook(tempFile);
							//Creates a writable workbook and copies the formats of all the worksheets from the input workbook.
							WritableWorkbook wirtableWB =  Workbook.createWorkbook(selectedFile, wb);
		
							// Only the first sheet is evaluated; any other sheets are copied as
							// they are.
							WritableSheet sheet = wirtableWB.getSheet(0);
							for(int row = 0; row < sheet.getRows(); row++){
								for(int column = 0; column < sheet.getColumns(); column++){
									WritableCell c = sheet.getWritableCell(column, row);
									// Real Excel formulas are left alone; only plain cells whose
									// trimmed text starts with '#' are treated as expressions.
									if(c.getType() != CellType.NUMBER_FORMULA
											&& c.getType() != CellType.STRING_FORMULA
											&& c.getType() != CellType.BOOLEAN_FORMULA
											&& c.getType() != CellType.DATE_FORMULA
											&& c.getType() != CellType.FORMULA_ERROR 
											&& c.getContents().trim().startsWith("#")){
										
										// Only the leading '#' is removed, so a cell reading "
										// #1+2 " becomes the expression "1+2".
										String formula = c.getContents().trim().replaceFirst("#", "");
										try {
											// The evaluator returns text, such as "3.0" for "1+2",
											// which is parsed here. A non-numeric result throws
											// NumberFormatException, which is handled by the outer
											// catch instead of the one below.
											double value = Double.valueOf(evaluator.evaluate(formula));
											CellFormat cf = c.getCellFormat();
											// Copying the old cell's format keeps its font,
											// borders and number style on the replacement cell.
											WritableCellFormat wcf = new WritableCellFormat(cf);
											// A zero result is written as a formatted blank, so
											// "#2-2" leaves an empty cell rather than 0.
											if(value == 0){
												Blank blank = new Blank(column, row);
												blank.setCellFormat(wcf);
												sheet.addCell(blank);
											}else{
												jxl.write.Number labelN = new jxl.write.Number(column, row,Double.valueOf(value));
												labelN.setCellFormat(wcf);
												sheet.addCell(labelN);
											}
										} catch (EvaluationException e) {
											// Row and column are shown one-based; a bad formula
											// aborts the whole export before write: the workbook
											// is closed, and the temp file and the unfinished
											// output file are removed.
											wirtableWB.close();
											tempFile.delete();
											selectedFile.delete();
											String message ="第"+(row + 1)+"行，第"+(column + 1)+"列的公式输入错误！\r\n" + e.getMessage();
											FOptionPanel.showMessageDialogMessage(message);
											return null;
										}
									}
								}
							}
							//写入
							wirtableWB.write();
							wirtableWB.close();
							//清理临时文件
							tempFile.delete();
							FOptionPanel.showMessageDialogMessage("报表生成成功！");
							//finally open
							if(System.getProperties().getProperty("os.name").startsWith("Windows")){
								Runtime.getRuntime().exec("cmd /c start excel " + "\"" + selectedFile.getAbsolutePath() + "\"");
							}
							// Closes the dialog only after a completed save; a cancelled save
							// dialog leaves it open.
							CustomReportConditionDialog.this.cancel();
						}
					} catch (Exception e) {
						// A FileNotFoundException is reported as the chosen name being in use by
						// an open document, and no error pane is shown.
						if(e instanceof FileNotFoundException){
							FOptionPanel.showMessageDialogMessage("要保存的文件不能与已打开的文档重名！有一个打开的文档使用了当前指定的名称。\r\n请为工作簿选用其他名称，或先关闭打开的同名文档。");
							return null;
						}
						FErrorPane.showErrorDialog(CustomReportConditionDialog.this,"报表生成失败！",e);
					}
				}else{
					String message = (String) result.get("message");
					Exception ex = (Exception) result.get("detail");
					// With a detail exception the error pane shows it; otherwise only the message
					// is shown.
					if(result.get("detail") != null){
						FErrorPane.showErrorDialog(CustomReportConditionDialog.this,message, ex);
					}else{
						FOptionPanel.showMessageDialogKey(message);
					}
				}
				return null;
			}
			@Override
			public void done(){
				// Runs on the event thread after doInBackground finishes, whichever way it
				// returned.
				busyLabel.setBusy(false);
				overPanel.setOverlayVisible(false);
				periodSelectPanel.setEnabled(true);
				containsNoKeepCheckBox.setEnabled(true);
				queryButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		};
		worker.execute();
	}

	/**
	 * @return the periodSelectPanel
	 */
	public PeriodSelectPanel getPeriodSelectPanel() {
		return periodSelectPanel;
	}

	/**
	 * @return the containsNoKeepCheckBox
	 */
	public JCheckBox getContainsNoKeepCheckBox() {
		return containsNoKeepCheckBox;
	}
	
}
