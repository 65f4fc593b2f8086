/*
 * Builds a modal dialog for editing the formulas of Profit records with columnNo 1, shown in a
 * table whose columns 1 and 2 are edited through FunctionCellEditor with the shared toolbar field
 * and formula button. Saving ends any cell edit, checks every non-blank formula with a JEval
 * Evaluator that knows the QC, QM, FS and SYJE validators, then sends the list to the service.
 * Unsaved changes are found by reloading records and comparing formulas, and they block viewing
 * the report and closing without a prompt. initToolbar must run before initTable.
 */
package org.britenor.client.fr.profit;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fr.function.FunctionDialog;
import org.britenor.client.fr.function.validate.FSFunctionValidate;
import org.britenor.client.fr.function.validate.QCFunctionValidate;
import org.britenor.client.fr.function.validate.QMFunctionValidate;
import org.britenor.client.fr.function.validate.SYJEFunctionValidate;
import org.britenor.fr.domain.Profit;

/**
 * 编制利润表
 */
public class ProfitEditDialog extends FDialog{
	private static final long serialVersionUID = -5011650453448720457L;
	private JButton saveButton;
	private JButton viewButton;
	private JButton functionButton;
	private JTextField functionTextField;
	private JTable table;
	private JToolBar toolbar = new JToolBar();
	private ProfitEditTableModel tableModel;
	
	public ProfitEditDialog(Window owner){
		super(owner);
		setTitle(I18NUtil.getLocText("menu.fr.common.income"));
		this.setSize(910, 600);
		// Closing is handled by the listener below, so unsaved edits can be offered for saving
		// first.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				if(isModify()){
					int option=FOptionPanel.showConfirmDialogMessage2("是否保存对利润表所做的修改？");
					// Only YES and NO act; any other answer, such as cancelling the prompt, leaves
					// the dialog open.
					if(option==JOptionPane.YES_OPTION){
						save();
						// save() can stop early on a formula error or a failed save, and
						// re-checking keeps the dialog open in that case.
						if(!isModify()){
							close();
						}
					}else if(option==JOptionPane.NO_OPTION){
						close();
					}
				}else{
					close();
				}
			}
		});
		// The listener is registered before initUI because initUI shows the modal dialog, and
		// setVisible does not return until the dialog is hidden.
		this.initUI();
	}
	
	/**
	 * Reloads the stored columnNo 1 records and compares function1 and function2 by list position,
	 * returning true at the first difference. The reload must come back in the same row order as
	 * the model's list, since row i of one is matched with row i of the other.
	 */
	private boolean isModify(){
		//在对表格进行了编辑而又没有结束对单元格的编辑，此时通过上面的关闭按钮直接退出报表，将导致编辑对信息丢失。
		//通过程序对当前的单元格编辑行进行关闭。
			if(table.isEditing())
				if(!table.getCellEditor().stopCellEditing())
					table.getCellEditor().cancelCellEditing();
			List<Profit> profitList = FMContext.fmService.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1");
			int line=0;
			for (Profit profit : profitList) {
				Profit p=tableModel.getProfitList().get(line);
				if(!profit.getFunction1().equals(p.getFunction1())){
					return true;
				}
				if(!profit.getFunction2().equals(p.getFunction2())){
					return true;
				}
			    line++;
			}
			return false;
	}
	
	public void initUI(){
		this.initToolbar();
		this.initTable();
		// Modality is set before the setVisible call at the end of this method, which then blocks
		// until the dialog is hidden.
		this.setModal(true);
		
		this.setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);

			this.add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			this.add(tablePanel, BorderLayout.CENTER);
		}
		
		this.setIconImage(IconStore.IMG_LOGO);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}
	
	protected void initTable(){
		JPanel panel_report = new JPanel();
		panel_report.setLayout(new BorderLayout());
		add(panel_report, BorderLayout.CENTER);
		
		//table
		List<Profit> profitList = FMContext.fmService.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1");
		
		tableModel = new ProfitEditTableModel(profitList);
		table = new JTable(tableModel);
		table.setSelectionBackground(table.getBackground());
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false);

		table.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollpane = new JScrollPane(table);
		panel_report.add(scrollpane, BorderLayout.CENTER);
		
		//表格列初始化
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(300);
		column = table.getColumnModel().getColumn(1);
		// Both formula columns get editors that share the same toolbar field and button; these are
		// null unless initToolbar has already run.
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(300);
		column = table.getColumnModel().getColumn(2);
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(300);
		
		table.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
			}
			public void focusGained(FocusEvent e) {
				int column=table.getSelectedColumn();
				// Columns 0 and 3 have no FunctionCellEditor, so the shared toolbar field is
				// cleared and both it and the button are locked.
				if(column==0 ||column==3){
					functionTextField.setText("");
					functionTextField.setEditable(false);
					functionButton.setEnabled(false);
				}
			}
		});
	}
    
    protected void initToolbar(){
		this.toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);
		// left
		JToolBar toolbar_left = new JToolBar();
		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);
		
		this.saveButton = ButtonStore.createDefaultToolbarButton("save");
		this.saveButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = -4595318554662787770L;

            public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		toolbar_left.add(this.saveButton);
		
		this.viewButton = ButtonStore.createDefaultToolbarButton("report");
		this.viewButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = -4192017223133331695L;

            public void actionPerformed(ActionEvent e) {
				report();
			}
		});
		toolbar_left.add(this.viewButton);
		
		toolbar_left.addSeparator();
		
		functionTextField=new JTextField(80);
		// The field starts read-only; FunctionCellEditor makes it editable only while a formula
		// cell is being edited.
		functionTextField.setEditable(false);
		toolbar_left.add(functionTextField);
		
		functionButton = ButtonStore.createDefaultToolbarButton("function");
		functionButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 427371273274502735L;

            public void actionPerformed(ActionEvent e) {
            	function();
			}
		});
		functionButton.setEnabled(false);
		toolbar_left.add(functionButton);
		toolbar.add(toolbar_left, BorderLayout.WEST);
	}
    
    public void save(){
    	//结束当前单元格的编辑，使编辑内容写入表格模型。
            if(table.isEditing())
                if(!table.getCellEditor().stopCellEditing())
                    table.getCellEditor().cancelCellEditing();
    	//验证公式输入正确性
		Evaluator evaluator = new Evaluator();
		// The double quote must match how the validators' arguments are quoted, since they strip
		// quotes using the evaluator's quote character.
		evaluator.setQuoteCharacter('"');
		// Registering the validators lets the names QC, QM, FS and SYJE resolve during evaluation;
		// their calls check arguments and yield 1.0 rather than real amounts.
		evaluator.putFunction(new QCFunctionValidate());
		evaluator.putFunction(new QMFunctionValidate());
		evaluator.putFunction(new FSFunctionValidate());
		evaluator.putFunction(new SYJEFunctionValidate());
		for (Profit profit : tableModel.getProfitList()) {
			// Blank formulas are skipped, and the first failing formula stops the whole save.
			if(!"".equals(profit.getFunction1().trim())){
				try {
					evaluator.evaluate(profit.getFunction1());
				} catch (EvaluationException e) {
					// The label key is built from the record's column and row; for example, column
					// 1, row 5 gives fr.profit.column1.row5. Ideographic spaces are removed from
					// its text.
					String message ="“"+I18NUtil.getLocText("fr.profit.column"+ profit.getColumnNo() +".row"+profit.getRowNo()).replaceAll("\u3000","")+"”的本期金额公式输入错误！\r\n"+e.getMessage()+I18NUtil.getLocText("fr.exception");
					FOptionPanel.showMessageDialogMessage(message);
					return;
				} 
			}
			if(!"".equals(profit.getFunction2().trim())){
				try {
					evaluator.evaluate(profit.getFunction2());
				} catch (EvaluationException e) {
					String message ="“"+I18NUtil.getLocText("fr.profit.column"+ profit.getColumnNo() +".row"+profit.getRowNo()).replaceAll("\u3000","")+"”的累计金额公式输入错误！\r\n"+e.getMessage()+I18NUtil.getLocText("fr.exception");
					FOptionPanel.showMessageDialogMessage(message);
					return;
				} 
			}
			
		}
		// The service answers with a map: either result equal to success, or a message plus an
		// optional detail exception.
		Map<String, Object> result = FMContext.fmService.saveProfitList(tableModel.getProfitList());
		if("success".equals(result.get("result"))){
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
    	}else{
    		String message= (String) result.get("message");
    	    Exception ex=(Exception) result.get("detail");
    	    if(result.get("detail")!=null){
    	    	FErrorPane.showErrorDialog(this, message,ex,false);
    	    }else {
    	    	// Without a detail exception, the message is used as a localisation key rather
    	    	// than shown as text.
    	    	FOptionPanel.showMessageDialogKey(message);
    	    }
		}
    }
    
    public void function(){
    	FunctionDialog dialog=new FunctionDialog(this);
    	if(dialog.getResult()!=null){
    		// The chosen function text is appended to the toolbar field. While a formula cell is
    		// being edited, that field shares the cell editor's document, so the text lands in the
    		// cell.
    		functionTextField.setText(functionTextField.getText()+dialog.getResult());
    	}
    }
    
    public void report(){
    	// isModify also ends any open cell edit, so text still being typed counts as a change.
    	if(isModify()){
    		FOptionPanel.showMessageDialogMessage("报表已修改，生成报表前必须先保存此报表！");
    	}else{    		
    		new ProfitViewDialog(this);
    	}
    }
    
    public void close(){
        // Hiding the dialog ends the blocking setVisible call made in initUI.
        this.setVisible(false);
    }
}
