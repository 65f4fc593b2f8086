/*
 * A Swing dialog for a fixed-asset alteration form that changes an asset's deductible tax, working
 * in one of two modes chosen by whether a form is passed in. Without a form, the user types an
 * asset number, which is looked up when the field loses focus, and enters a change amount. The
 * dialog then derives the after-values, and save validates them and sends the form with two
 * attribute logs to the service. After saving it may generate a voucher, then closes and reopens
 * itself on the saved form. With a form, it reloads that form, shows read-only values taken from
 * the form and its logs, and offers print and preview. The fields alterAsset and alterForm hold
 * the shared state, and initData repaints every field from them after construction and after each
 * asset lookup.
 */
package org.britenor.client.fa.alter.deductabletax;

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

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fm.domain.AccountConfig;

/**
 * 保存资产变动对话框
 */
public class FAAlterDeducatableTaxDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -7090094142332970777L;
	//变动单编号
	private FStringField formCodeTextField;

	//资产编号
	private FStringField assetCodeTextField;
	//存放地点
	private FStringField placeTextField;
	//资产名称
	private FStringField nameTextField;
	//规格型号
	private FStringField specTextField;
	//资产类别
	private FStringField categoryTextField;
	//开始使用日期
	private FStringField begUseDateTextField;
	/**
	 * Operator name. It starts as the logged-in staff member, and in view mode initData replaces
	 * it with the form's creator.
	 */
	private FStringField userTextField;
	//操作时间
	private FStringField createDateTextFiled;
	
	
	/* ---------- 资产变动信息 ---------- */
	
	//变动金额
	private FAmountInputField alterTaxAmountField;
	//初始值
	private FAmountInputField deductibleTaxAmountField;	
	//当前值
	private FAmountInputField deductibleTaxAmountField1;
	//变动前价税合计
	private FAmountInputField totalAmountField;
	//变动后价税合计
	private FAmountInputField totalAmountField1;
	
	/**
	 * Alteration date, written both to the form and to each of its two logs on save.
	 */
	private JDateChooser bizDateChooser;
	/**
	 * Alteration cause. Save refuses it when blank after trimming, but stores the untrimmed text.
	 */
	private FStringTextArea causeTextArea;
	
	/**
	 * Asset being altered, reloaded from the service. It stays null until a lookup by code finds
	 * exactly one match. View mode never reads it, because initData takes the asset from the form
	 * instead.
	 */
	private Asset alterAsset;
	/**
	 * Non-null selects view mode (print and preview, read-only fields). It is set only in the
	 * constructor, so a dialog never switches modes; a saved form is shown by opening a new
	 * dialog.
	 */
	private FAAlterForm alterForm;
	

	/**
	 * Both arguments are reloaded by id so the dialog works on current data. If either has been
	 * deleted, the dialog shows a message, cancels and returns before initUI, so no UI is built.
	 */
	public FAAlterDeducatableTaxDialog(Window owner, Asset alterAsset, FAAlterForm alterForm){
		super(owner);
		if(alterForm != null){
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				cancel();
				return;
			}
		}
		if (alterAsset != null) {
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}
		}
		this.setTitle("固定资产变动单-可抵扣税额变动");
		this.setSize(720, 540);
		
		initUI(false);
		// initData reads and writes the fields created in initCenterPanel, so it must run after
		// the UI is built.
		initData();
	}

	/**
	 * The toolbar depends on the mode. A new form gets only Save, and an existing form gets only
	 * Print and Preview, so a saved form can never be saved again from here.
	 */
	@Override
	protected void initTopPanel() {
        topPanel = new JPanel(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        
        if (alterForm == null) {
	        JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
	        saveButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					save();
				}
	        });
	        toolbar.add(saveButton);
        } else {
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
	 * Differs from preview only by passing true as the first argument to the print helper. Any
	 * exception is shown to the user in a message box rather than thrown.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			// A null URL means there is nothing to show, so the method returns without opening a
			// dialog or reporting anything.
			if (url == null)
				return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	
	private void preview() {
		try {
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null)
				return;
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Builds a title band, then a form with a header (form number and date), a two-column asset
	 * grid with the before/after amounts, a cause box and a footer (operator and time). The fields
	 * created here are the ones initData fills and save reads.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		
		/* ---------- 标题 ---------- */
		
		JPanel titlePanel = new JPanel(new GridLayout(2,1));
		titlePanel.setPreferredSize(new Dimension(720,44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		
		JLabel subTitleLabel = new JLabel("——可抵扣税额变动——");
		subTitleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		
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

		/* ---------- 表单 ---------- */
		
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
		centerPanel.add(formPanel, BorderLayout.CENTER);
		
		/* ----- headPanel ------ */
		
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);		
		formPanel.add(headPanel, BorderLayout.NORTH);
		
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);		
		
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(JLabel.BOTTOM);
		codePanel.add(codeLabel);
		
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120,20));
		formCodeTextField.setEditable(false);		
		codePanel.add(formCodeTextField);

		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100,20));
		bizDatePanel.add(bizDateChooser);		
		
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);		
		
		/* ----- mainPanel ------ */  
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);		
		formPanel.add(mainPanel, BorderLayout.CENTER);
		
		JPanel assetPanel = new JPanel(new GridLayout(1,2));
		assetPanel.setPreferredSize(new Dimension(700,150));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);
		Dimension assetInputSize = new Dimension(216,20);
		
		assetLeftPanel.add(new JLabel("固定资产编号："));
			assetCodeTextField = new FStringField(50);
			// Looking up the asset on focus loss means typing a code has no effect until the user
			// leaves the field.
			assetCodeTextField.addFocusListener(new FocusListener(){

				public void focusGained(FocusEvent e) {
					
				}

				public void focusLost(FocusEvent e) {
					findAssetByCode();
				}
				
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
		
		/* ---------- 资产变动信息 ---------- */
		
		assetLeftPanel.add(new JLabel("变动金额："), ParagraphLayout.NEW_PARAGRAPH);
			alterTaxAmountField = new FAmountInputField(false, 0.0);	
			// The after-values are recomputed only when this field loses focus, not on each
			// keystroke.
			alterTaxAmountField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					resetAmount();
				}
			});
			alterTaxAmountField.setPreferredSize(assetInputSize);	
			assetLeftPanel.add(alterTaxAmountField);
		// Blank label that takes the right column's place for this row, so the before/after rows
		// below stay level across both columns.
		assetRightPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		
		assetLeftPanel.add(new JLabel("变动前可抵扣税额："), ParagraphLayout.NEW_PARAGRAPH);
			deductibleTaxAmountField = new FAmountInputField(true, 0.0);
			deductibleTaxAmountField.setEditable(false);
			deductibleTaxAmountField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(deductibleTaxAmountField);
		assetRightPanel.add(new JLabel("变动后可抵扣税额："), ParagraphLayout.NEW_PARAGRAPH);
			deductibleTaxAmountField1 = new FAmountInputField(false, 0.0);
			deductibleTaxAmountField1.setEditable(false);
			deductibleTaxAmountField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(deductibleTaxAmountField1);

		assetLeftPanel.add(new JLabel("变动前价税合计："), ParagraphLayout.NEW_PARAGRAPH);
			totalAmountField = new FAmountInputField(true, 0.0);
			totalAmountField.setEditable(false);
			totalAmountField.setPreferredSize(assetInputSize);			
		assetLeftPanel.add(totalAmountField);
		assetRightPanel.add(new JLabel("变动后价税合计："), ParagraphLayout.NEW_PARAGRAPH);
			totalAmountField1 = new FAmountInputField(true, 0.0);
			totalAmountField1.setEditable(false);
			totalAmountField1.setPreferredSize(assetInputSize);
		assetRightPanel.add(totalAmountField1);
		   
		causeTextArea = new FStringTextArea(200);
		
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685,80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		
		
		/* ----- footPanel ------ */  
			
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);		
		formPanel.add(footPanel, BorderLayout.SOUTH);

		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Default for a new form. For a saved form, initData overwrites it with the creator's
		// name.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);


		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);		
		createDatePanel.add(new JLabel("操作时间："));
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140,20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);
	}
	
	/**
	 * Recomputes the two after-values from the asset and the entered change. For example,
	 * deductible tax 170 plus a change of -20 gives 150, and with an original amount of 1000 the
	 * after total is 1150.
	 */
	private void resetAmount(){
		// With no asset selected there is nothing to add to, so the fields are left as they are.
		if (alterAsset == null) ;
		else {
			deductibleTaxAmountField1.setAmount(MathUtil.add(alterAsset
					.getDeductibleTax(), alterTaxAmountField.getAmount()));
			totalAmountField1.setAmount(MathUtil.add(deductibleTaxAmountField1
					.getAmount(), alterAsset.getOriginalAmount()));
		}
	}
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure: asset chosen, amount entered,
	 * amount non-zero, before and after differing, cause present. Only then are the form and logs
	 * built and sent.
	 */
	private void save() {
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if (alterTaxAmountField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动金额！");
			return;
		}
		if (alterTaxAmountField.getAmount().doubleValue() == 0.0) {
			FOptionPanel.showMessageDialogMessage("变动金额不允许为0！");
			return;
		}
		// Compares the displayed before and after values, which resetAmount and initData derive on
		// focus loss, rather than recomputing them here.
		if (deductibleTaxAmountField.getAmount().doubleValue() == deductibleTaxAmountField1
				.getAmount().doubleValue()) {
			FOptionPanel.showMessageDialogMessage("变动后可抵扣税额与变动前可抵扣税额不允许相同！");
			return;
		}
		
		FAAlterForm form = new FAAlterForm();
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		else
			form.setAlterCause(causeTextArea.getText());
		
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(13);
		form.setAsset(alterAsset);
		// Before and after values are stored as the fields' display text. initData later parses
		// them back with Double.valueOf to show the change amount.
		form.setInitValue(deductibleTaxAmountField.getText());
		form.setCurrentValue(deductibleTaxAmountField1.getText());
		
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// First log records the deductible tax itself, with the same before/after values as the
		// form.
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("DeductibleTax");
		log1.setInitValue(form.getInitValue());
		log1.setCurrentValue(form.getCurrentValue());
		logList.add(log1);
		// Second log records the tax-inclusive total. initData reads this log back by its
		// attribute name to fill the two total fields in view mode.
		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("DeductibleTaxAss");
		log2.setInitValue(totalAmountField.getText());
		log2.setCurrentValue(totalAmountField1.getText());
		logList.add(log2);
		
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form,
				logList, null, null);
		// The service replies with a map. A "result" of "success" comes with the stored form under
		// "SaveData"; on failure it comes with a "message" and an optional exception under
		// "detail".
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm) result.get("SaveData");
			// A voucher is generated only when the account configuration asks for one after each
			// business entry.
			if (config.getFaMakeDocAfterBiz()) {
				//生成凭证
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}
			// Closes this dialog and opens a new one on the saved form. That dialog reloads the
			// form by id and shows it in view mode, with print enabled.
			cancel();
			new FAAlterDeducatableTaxDialog(getOwner(),null,saveData);
		} else {
			String message = (String)result.get("message");
			Exception ex = (Exception)result.get("detail");
			// If an exception came back, the message goes to the error dialog with its details.
			// Otherwise the message is treated as a text key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
		
	}

	/**
	 * Resolves the typed code to an asset of the current account, then refreshes all fields
	 * through initData.
	 */
	private void findAssetByCode(){
		// A blank code leaves the current asset and all fields unchanged.
		if(assetCodeTextField.getText().trim().length()==0){
			return;
		}else{
			try{
				// The code is parsed as an integer, so text that is not a number throws. The catch
				// below then clears the asset and tells the user, as for a code with no match.
				String hql = "from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=" + Integer.valueOf(assetCodeTextField.getText().trim()) ;
				List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
				// Only exactly one match counts. Zero matches and several matches both clear the
				// asset and get the same "not found" message.
				if(assetList.size()==1){
					alterAsset = assetList.get(0);
				}else{
					FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
					alterAsset = null;
				}
				// Runs in both outcomes, so a failed lookup also clears the displayed asset
				// details and amounts.
				initData();
			}catch(Exception e){
				e.printStackTrace();
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
				initData();
			}
		}
	}
	
	@Override
	protected void initButtonPanel() {
	}

	@Override
	protected void initTipPanel() {
	}
	
	/**
	 * Refreshes every field from the current state, in one of three cases: a saved form
	 * (read-only), a new form with no asset (cleared), or a new form with an asset (derived
	 * values).
	 */
	@Override
	protected void initData() {
		// View mode locks the editable inputs and fills everything from the form and its asset,
		// ignoring alterAsset.
		if (alterForm != null) {
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			alterTaxAmountField.setEditable(false);
			causeTextArea.setEditable(false);
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm
					.getAsset().getAssetNo()));

			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());

			categoryTextField.setText(alterForm.getAsset().getCategory()
					.getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
					alterForm.getAsset().getBegUseDate()));
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm
					.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate(
					"yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());
			// The change amount is rebuilt as current minus initial value, with an empty initial
			// value taken as 0. For example, initial "170.00" and current "150.00" give -20.
			alterTaxAmountField.setAmount(MathUtil.sub(Double
					.valueOf(alterForm.getCurrentValue()), "".equals(alterForm
					.getInitValue()) ? 0.0 : Double.valueOf(alterForm
					.getInitValue()).doubleValue()));

			deductibleTaxAmountField.setText(alterForm.getInitValue());
			deductibleTaxAmountField1.setText(alterForm.getCurrentValue());
			List<FAAlterLog> logList = FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="
							+ alterForm.getId());
			// The totals come only from the DeductibleTaxAss log. If several logs match, the last
			// one wins; if none matches, the total fields keep whatever they already held.
			for (FAAlterLog faAlterLog : logList) {
				if("DeductibleTaxAss".equals(faAlterLog.getAttributeName())){
					totalAmountField.setText(faAlterLog.getInitValue());
					totalAmountField1.setText(faAlterLog.getCurrentValue());
				}
			}
		} else {
			// No asset: the asset details and amounts are reset, and the after deductible tax is
			// set to null. The code field is not touched, so a code that was not found stays
			// visible.
			if (alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");	
				alterTaxAmountField.setAmount(0.0);
				deductibleTaxAmountField.setAmount(0.0);
				deductibleTaxAmountField1.setAmount(null);
				totalAmountField.setAmount(0.0);
				totalAmountField1.setAmount(0.0);
			} else {
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));	
				deductibleTaxAmountField.setAmount(alterAsset.getDeductibleTax());
				// Adds the change amount already entered, so picking another asset keeps the
				// user's amount and recomputes the after-values from the new asset.
				deductibleTaxAmountField1.setAmount(MathUtil.add(alterAsset.getDeductibleTax(),alterTaxAmountField.getAmount()));
				totalAmountField.setAmount(MathUtil.add(alterAsset.getDeductibleTax(), alterAsset.getOriginalAmount()));
				totalAmountField1.setAmount(MathUtil.add(deductibleTaxAmountField1.getAmount(), alterAsset.getOriginalAmount()));
			}
		}
	}	

}
