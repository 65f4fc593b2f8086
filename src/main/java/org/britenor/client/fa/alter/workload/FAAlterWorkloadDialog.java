/*
 * A Swing dialog for a fixed-asset form that changes an asset's total workload. It works in one of
 * two modes. When a saved form is passed in, the dialog shows that form read-only and offers print
 * and preview. Otherwise it lets the user pick an asset by its code, enter the new workload and a
 * cause, and save. Both the form and the asset are reloaded by id in the constructor. initData
 * copies whichever one is set into the components that initCenterPanel builds. A successful save
 * closes this dialog and reopens it in read-only mode on the stored form.
 */
package org.britenor.client.fa.alter.workload;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;

public class FAAlterWorkloadDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -7090094142332970777L;

	/**
	 * The asset being changed. It is set by the constructor or by findAssetByCode, and cleared
	 * when a lookup fails. save refuses to run while it is null.
	 */
	private Asset alterAsset;
	private FStringField formCodeTextField;
	private FStringField assetCodeTextField;
	private FStringField placeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField categoryTextField;
	private FStringField begUseDateTextField;
	private FStringField userTextField;
	private FStringField createDateTextFiled;
	
	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;
	/**
	 * Workload before the change. It is never editable; initData fills it from the asset or from
	 * the saved form's initial value.
	 */
	private FNumberField workloadTotalTextField;
	
	/**
	 * Workload after the change. It is the only workload field the user can type in, and only in
	 * entry mode.
	 */
	private FNumberField workloadTotalTextField1;
	
	/**
	 * A non-null value selects read-only mode. initTopPanel and initData both branch on it.
	 */
	private FAAlterForm alterForm;

	
	/**
	 * Passing a form opens it for viewing, while passing only an asset (or nothing) opens a blank
	 * entry form. Both arguments are re-read from the service by id, so the dialog shows the
	 * stored state rather than the caller's copy.
	 */
	public FAAlterWorkloadDialog(Window owner, Asset alterAsset, FAAlterForm alterForm) {
		super(owner);
		
		// If the form or asset no longer exists, the constructor shows a message, cancels and
		// returns early. In that case the UI is never built and initData never runs.
		if(alterForm!=null){
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if(this.alterForm==null){
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				cancel();
				return;
			}
		}
		
		if(alterAsset!=null){
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if(this.alterAsset==null){
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}
		
		setTitle("固定资产变动单-工作总量变动");
		setSize(720, 540);

		// initData writes into components created by initCenterPanel, so it must come after the UI
		// is built.
		initUI(false);
		initData();
	}
	
	/**
	 * Picks the toolbar by mode. Entry mode gets only a save button, and read-only mode gets print
	 * and preview. A saved form therefore cannot be saved again from here.
	 */
	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if(alterForm==null){
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
			saveButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		}else{
			JButton printButton = ButtonStore.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					print();
				}
			});
			toolbar.add(printButton);
			
			JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					preview();
				}
			});
			toolbar.add(previewButton);
		}
		topPanel.add(toolbar);
	}
	
	/**
	 * Asks the print helper for a page URL for the current form, with the flag set to true, and
	 * opens that URL in a browser print dialog. A null URL means nothing to show, so the method
	 * returns quietly. Any exception is shown in a message box instead of being thrown.
	 */
	private void print(){
		try {
			String url = FAPrintUtils.printFAAlterForm(true, this.alterForm);
			if(url==null)return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Same as print, except that it passes false to the print helper, which is the only difference
	 * between preview and print.
	 */
	private void preview(){
		try {
			String url = FAPrintUtils.printFAAlterForm(false, this.alterForm);
			if(url==null)return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Overridden with an empty body, because every action for this dialog sits on the toolbar
	 * built in initTopPanel.
	 */
	@Override
	protected void initButtonPanel() {
		
	}

	/**
	 * Builds the form layout: a two-line title, a header with the form number and business date,
	 * two columns of asset details with the before and after workload, a cause area, and a footer
	 * with the operator and operation time. It only creates components; all values come later from
	 * initData.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.setPreferredSize(new Dimension(720, 44));
	    
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑",Font.PLAIN,15));
		
		JLabel subTitleLabel = new JLabel("——工作总量变动——");
		subTitleLabel.setFont(new Font("微软雅黑",Font.PLAIN,12));
		
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel1.setBackground(Color.WHITE);
		panel1.add(titleLabel);
		titlePanel.add(panel1);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel2.setBackground(Color.WHITE);
		panel2.add(subTitleLabel);
		titlePanel.add(panel1);
		titlePanel.add(panel2);
		
		centerPanel.add(titlePanel, BorderLayout.NORTH);
		
		
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		
		centerPanel.add(formPanel, BorderLayout.CENTER);
		

		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);

		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);
		
		
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// The date chooser comes preconfigured from PeriodUtils. Its date becomes the alteration
		// date on both the form and its log entry in save.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		
		
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setPreferredSize(new Dimension(700, 96));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);
		
		Dimension assetInputSize = new Dimension(229, 20);
		
		assetLeftPanel.add(new JLabel("固定资产编号："));
		// The only asset field the user can type in. The other asset fields are filled from the
		// looked-up asset.
		assetCodeTextField = new FStringField(50);
		// look the asset up as soon as the code field loses focus
		assetCodeTextField.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}
			public void focusGained(FocusEvent e) {}
			
		});
		
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);
		
		assetRightPanel.add(new JLabel("固定资产名称："), ParagraphLayout.NEW_PARAGRAPH);
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(nameTextField);
		
		assetLeftPanel.add(new JLabel("规格型号："), ParagraphLayout.NEW_PARAGRAPH);
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(specTextField);
		
		assetRightPanel.add(new JLabel("资产类别："), ParagraphLayout.NEW_PARAGRAPH);
		categoryTextField = new FStringField(50);
		categoryTextField.setEditable(false);
		categoryTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(categoryTextField);
		
		assetLeftPanel.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);
		
		assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);
		
		assetLeftPanel.add(new JLabel("变动前工作总量："), ParagraphLayout.NEW_PARAGRAPH);
		// The before value is read-only even in entry mode, so it always reflects the stored
		// asset.
		workloadTotalTextField = new FNumberField(12, 3);
		workloadTotalTextField.setEditable(false);
		workloadTotalTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(workloadTotalTextField);
		
		assetRightPanel.add(new JLabel("变动后工作总量："), ParagraphLayout.NEW_PARAGRAPH);
		workloadTotalTextField1 = new FNumberField(12, 3);
		workloadTotalTextField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(workloadTotalTextField1);

		causeTextArea = new FStringTextArea(200);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		
		
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Defaults to the logged-in staff member. In read-only mode initData replaces it with the
		// form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));

		// Stays empty in entry mode and is only filled from the saved form's creation time.
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}
	
	@Override
	protected void initTipPanel() {
		
	}
	
	/**
	 * Resolves the typed code to an asset within the current account and refreshes the display
	 * through initData. A blank code is ignored. Exactly one match is accepted. Zero or several
	 * matches, or any exception, show the not-found message and clear alterAsset.
	 */
	private void findAssetByCode(){
		if(assetCodeTextField.getText().trim().length()==0)return;
		
		try{
			// The code is parsed with Integer.valueOf before it goes into the query. For example,
			// "  0012 " becomes assetNo=12. Non-numeric text throws NumberFormatException and ends
			// up in the catch branch below.
			String hql = new StringBuilder()
					.append("from org.britenor.fa.domain.Asset ")
					.append("where accountId=")
					.append(FMContext.account.getId())
					.append(" and assetNo=")
					.append(Integer.valueOf(assetCodeTextField.getText().trim()))
					.toString();
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// After a match, initData rewrites the code field through formatAssetNo, so the text
			// shown may differ from what was typed.
			if(assetList.size()==1){
				this.alterAsset = assetList.get(0);
			}else{
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				this.alterAsset = null;
			}
			initData();
		}catch(Exception e){
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			this.alterAsset = null;
			initData();
		}

	}
	
	/**
	 * Validates the entry, builds the form and a single log entry, and hands both to the service.
	 * The checks run in this order: asset present, new workload non-zero, new workload different
	 * from the asset's stored value, cause non-blank. The first check that fails shows its message
	 * and stops the save.
	 */
	private void save(){
		if(alterAsset==null){
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if(workloadTotalTextField1.getNumber().doubleValue()==0){
			FOptionPanel.showMessageDialogMessage("请输入变动后工作总量！");
			return;
		}
		// Compares the asset's stored workload with the parsed new number. For example, a stored
		// 1000 with 1000.000 entered counts as equal and is rejected.
		if(alterAsset.getWorkloadTotal()==workloadTotalTextField1.getNumber().doubleValue()){
			FOptionPanel.showMessageDialogMessage("变动后工作总量与变动前工作总量不允许相同！");
			return;
		}
		FAAlterForm form = new FAAlterForm();
		if(causeTextArea.getText().trim().length()==0){
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(8);
		form.setAsset(alterAsset);
		// Both values are stored as the text shown in the fields, not as numbers, and the log
		// entry copies them from the form.
		form.setInitValue(workloadTotalTextField.getText());
		form.setCurrentValue(workloadTotalTextField1.getText());
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// A single log entry named "WorkloadTotal" records the before and after values for this
		// change.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("WorkloadTotal");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);
		// The service answers with a map. On success the "result" key holds "success" and
		// "SaveData" holds the stored form. On failure "message" holds the text and "detail" may
		// hold an exception.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form, logList, null, null);
		if("success".equals(result.get("result"))){
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			FAAlterForm saveData = (FAAlterForm)result.get("SaveData");
			// Closes this entry dialog and opens a new one on the saved form. The new dialog has
			// no asset argument, so it runs in read-only mode with print and preview.
			cancel();
			new FAAlterWorkloadDialog(getOwner(), null, saveData);
		}else{
			String message = (String)result.get("message");
			Exception ex = (Exception)result.get("detail");
			// When an exception is attached, the error pane shows it together with the message.
			// Otherwise the message is passed to showMessageDialogKey, so it is looked up as a
			// message key.
			if(result.get("detail")!=null){
				FErrorPane.showErrorDialog(this, message, ex);
			}else{
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Copies data into the components built by initCenterPanel. It is called from the constructor
	 * and after every asset lookup.
	 */
	protected void initData() {
		// In read-only mode every input is locked, and all values, including the operator and
		// creation time, come from the saved form and its asset.
		if(alterForm!=null){
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			workloadTotalTextField.setEditable(false);
			workloadTotalTextField1.setEditable(false);
			causeTextArea.setEditable(false);
			
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm.getAsset().getAssetNo()));
			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());
			categoryTextField.setText(alterForm.getAsset().getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterForm.getAsset().getBegUseDate()));
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());
			// The workload fields show the stored text of the form, not values recomputed from the
			// asset.
			workloadTotalTextField.setText(alterForm.getInitValue());
			workloadTotalTextField1.setText(alterForm.getCurrentValue());
		}else{
			// With no asset, the detail fields are cleared but the code field keeps what the user
			// typed, so it can be corrected and looked up again on the next focus loss.
			if(this.alterAsset==null){
					placeTextField.setText("");
					nameTextField.setText("");
					specTextField.setText("");
					categoryTextField.setText("");
					begUseDateTextField.setText("");
					workloadTotalTextField.setText("");
			}else{
				// The before workload is formatted through FormatUtil. save later stores this
				// formatted text as the form's initial value.
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));
				workloadTotalTextField.setText(FormatUtil.formatFAWorkload(alterAsset.getWorkloadTotal()));
			}

		}
	}

}
