/*
 * Works as the step after a SelectClearupPeriodDialog, which must be its owner: the constructor,
 * initCenterPanel(), ok() and previous() all cast getOwner() to read the selected period or to
 * show that dialog again. initCenterPanel() queries the documents with docStatus 2 in that period
 * and builds a checkable table, or only a label when there are none. It also adds a reorder
 * option, a checkbox plus two radio buttons. ok() turns the selected rows and the reorder choice
 * into a single clearupAccDoc service call.
 */
package org.britenor.client.gl.doc.clearup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.border.ComponentTitledBorder;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.gl.domain.AccDoc;

public class ClearupAccDocDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 2555938543723566885L;

	
	private FTable<AccDoc> accDocTable;
	private ClearupAccDocTableModel accDocTableModel;
	
	private JCheckBox reorderCheckBox;
	private JRadioButton orderByCodeRadioButton;
	private JRadioButton orderByDateRadioButton;
	
	private JButton previousButton;
	
	private JButton okButton;
	private JButton exitButton;
	
	public ClearupAccDocDialog(Window owner) {
		
		super(owner);
		// Any owner that is not a SelectClearupPeriodDialog causes a ClassCastException here.
		SelectClearupPeriodDialog dialog = (SelectClearupPeriodDialog) getOwner();
		// status 4: the period is already closed
		if(PeriodUtils.getGLStatusByPeriod(dialog.getSelectedPeriod())==4){
			FOptionPanel.showMessageDialogMessage("本期间已结账，不再能执行凭证整理！");
			// Returning before initUI leaves this dialog without its panels; the period dialog is
			// shown again instead.
			dialog.setVisible(true);
			return;
		}
		
		this.setTitle(I18NUtil.getLocText("ClearupAccDocDialog.title"));
		this.initUI(false);

	}
	
	@Override
	protected void initCenterPanel() {
		SelectClearupPeriodDialog dialog = (SelectClearupPeriodDialog) getOwner();
		centerPanel = new JPanel(new BorderLayout());
		
		// Restricts the query to the current account, docStatus 2 and the selected period, ordered
		// by document type code and then by document number; both ids are concatenated into the
		// HQL text.
		String hql = new StringBuilder().append(
				"from org.britenor.gl.domain.AccDoc as doc where doc.accountId=")
				.append(FMContext.account.getId()).append(
						" and docStatus=2").append(
						" and period.id=").append(dialog.getSelectedPeriod().getId())
				.append(" order by doc.docType.code,doc.docNo").toString();

		List<AccDoc> querylist = FMContext.fmService.queryAccDocByHQL(hql);

		// An empty result skips the table entirely, which leaves accDocTable null.
		if (querylist.size() > 0) {
			
			centerPanel.add(new JLabel("请选择要删除的凭证："), BorderLayout.NORTH);
			
			String[] columnNames = { "序号", "会计日期", "凭证编号", "摘要", "金额", "制单人" };
			int[] columnPreferredWidth = { 60, 80, 80, 200, 120, 80 };
			
			// An empty condition is passed because the rows are set directly below rather than
			// loaded through the model's initData().
			this.accDocTableModel = new ClearupAccDocTableModel(columnNames, "");
			
			this.accDocTable= new FTable<AccDoc>(this.accDocTableModel);
			this.accDocTable.setRowHeight(24);
			this.accDocTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Sorting is turned off so that view row indexes equal model indexes. ok() relies on
			// this when it reads the data list by selected row without converting the index.
			this.accDocTable.setSortable(false);
			for (int i = 0; i < columnPreferredWidth.length; i++) {
				this.accDocTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
			}
			this.accDocTable.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
			
			centerPanel.add(new JScrollPane(this.accDocTable));
			
			this.accDocTableModel.setDataList(querylist);
			this.accDocTableModel.fireTableDataChanged();
			
			this.accDocTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					// Requiring a selected row keeps getSelectedRow() from passing -1 to the view
					// dialog.
					if (event.getClickCount() == 2 && accDocTable.getSelectedRowCount()>0) {
						new AccDocViewDialog(
								ClearupAccDocDialog.this,
								accDocTable.convertRowIndexToModel(accDocTable.getSelectedRow()),
								accDocTableModel.getDataList());
					}
				}
			});
			
			SwingUIUtil.setTableCheckable(this.accDocTable);
			
			this.setSize(800, 400);
			
		} else {
			// The smaller window size fits the single label; accDocTable stays null here, and ok()
			// checks for that.
			centerPanel.add(new JLabel("此期间没有作废凭证！"), BorderLayout.CENTER);
			this.setSize(300, 160);
		}

		// bottomPanel
		
		final JPanel reorderPanel = new JPanel(new ParagraphLayout());
		this.orderByCodeRadioButton = new JRadioButton(I18NUtil.getLocText("clearup.orderByCode"));
		this.orderByDateRadioButton = new JRadioButton(I18NUtil.getLocText("clearup.orderByDate"));
		
		// Defaults are reorder on and by code, so pressing the start button without changes gives
		// reorderType 1.
		this.orderByCodeRadioButton.setSelected(true);
		
		reorderPanel.add(this.orderByCodeRadioButton);
		reorderPanel.add(this.orderByDateRadioButton);
			
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(this.orderByCodeRadioButton);
		buttonGroup.add(this.orderByDateRadioButton);
		

		this.reorderCheckBox = new JCheckBox(I18NUtil.getLocText("clearup.reorder"));
		this.reorderCheckBox.setSelected(true);
		// reorderPanel is final so this listener can reach it; unchecking the box disables both
		// radio buttons inside it.
		this.reorderCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				boolean enable = reorderCheckBox.isSelected();
				SwingUIUtil.enableComponents(reorderPanel, enable);
			}
		});
		// The checkbox is drawn as the panel's border title, so it sits on the frame of the panel
		// it controls.
		ComponentTitledBorder reorderTitledBorder = new ComponentTitledBorder(
				this.reorderCheckBox,
				reorderPanel, BorderFactory.createEtchedBorder());
		reorderPanel.setBorder(reorderTitledBorder);
		
		centerPanel.add(reorderPanel, BorderLayout.SOUTH);
		
	}

	@Override
	protected void initButtonPanel() {

		this.previousButton = new JButton(I18NUtil.getLocText("common.button.previous"));
		this.previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		});
		
		this.okButton = new JButton(I18NUtil.getLocText("common.button.startClearup"));
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		
		this.exitButton = new JButton(I18NUtil.getLocText("common.button.exit"));
		this.exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(this.previousButton);
		
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.exitButton);
	}
	
	/**
	 * Collects the selected documents and a reorder type, then either finishes locally or calls
	 * the service for the selected period.
	 */
	private void ok(){
		
		SelectClearupPeriodDialog dialog = (SelectClearupPeriodDialog) getOwner();


		List<AccDoc> delDocList = new ArrayList<AccDoc>();
		if (null != this.accDocTable) {
			// Uses view indexes directly, which is valid only because sorting was disabled on this
			// table.
			for (int index : this.accDocTable.getSelectedRows()) {

				AccDoc doc = this.accDocTableModel.getDataList().get(index);		
				delDocList.add(doc);
			}
		}
		
		// 0 means no reordering, 1 means by code and 2 means by date. For example, with the
		// checkbox cleared and no rows selected, the type stays 0 and the list stays empty, so the
		// success message appears without a service call.
		int reorderType=0;

		if (this.reorderCheckBox.isSelected()) {
			if (this.orderByCodeRadioButton.isSelected()) {
				reorderType=1;
			} else if (this.orderByDateRadioButton.isSelected()) {
				reorderType=2;
			}
		}
		
		if (delDocList.size()==0 && reorderType==0) { //删除和整理都为0，直接返回
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.ClearupAccDocSuccess");
			cancel();
		}else{
			// On failure the dialog stays open; an exception under "detail" goes to the error
			// pane, otherwise "message" is shown as a text key.
			Map<String,Object> result=FMContext.fmService.clearupAccDoc(dialog.getSelectedPeriod(),delDocList,reorderType);	
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.ClearupAccDocSuccess");
				cancel();
			}else{		
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if(result.get("detail") != null) {
					FErrorPane.showErrorDialog(ClearupAccDocDialog.this, message, ex);
					
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
		
	
	}

	/**
	 * Hides this dialog and shows the period dialog again; nothing is sent to the service.
	 */
	private void previous() {
		this.setVisible(false);
		
		SelectClearupPeriodDialog dialog = (SelectClearupPeriodDialog) getOwner();
		dialog.setVisible(true);
	}

	/**
	 * Disposes the owning period dialog first, then closes this one through the base class's
	 * cancel().
	 */
	private void exit() {
		this.getOwner().dispose();
		this.cancel();
	}

	@Override
	protected void initData(){
		
	}
	
	@Override
	protected void initTipPanel() {

	}

	@Override
	protected void initTopPanel() {

	}
	
	
	/**
	 * Selects every row when the source button becomes selected and clears the selection when it
	 * is deselected; sources that are not buttons are ignored.
	 */
	class MyItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			Object source = e.getSource();

			if (!(source instanceof AbstractButton))
				return;

			boolean checked = (e.getStateChange() == ItemEvent.SELECTED);

			if (checked) {
				accDocTable.selectAll();
			} else {
				accDocTable.clearSelection();
			}
		}
	}


}
