/*
 * Provides a form dialog that adds or edits one foreign-currency setting for the current account.
 * A null formData means add mode. In that mode a combo box offers only active currencies not yet
 * configured for the account, and choosing one copies its code, name and number into read-only
 * fields. In edit mode those fields come from the saved record. save builds a new AccountCurrency
 * from the inputs and passes it to the service. refreshListDialog then re-queries the owning list
 * dialog.
 */
package org.britenor.client.fm.currency;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.britenor.cc.domain.Currency;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.radiobutton.CalcTypeRadioButton;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;

/**
 * 外币设置详细对话框
 * 
 */
public class AccountCurrencyDetailDialog extends AbstractSimpleFormDialog<AccountCurrency> {
	private static final long serialVersionUID = -2082392378016184410L;
	/** 选择币种下拉框 */
	private SelectableCurrencyComboBox currencyComboBox;
	/** 代码标签 */
    private JLabel codeLabel;
    /** 名称标签 */
    private JLabel nameLabel;
    /** 符号标签 */
    private JLabel symbolLabel;
    /** 折算方式标签 */
    private JLabel calcTypeLabel;
    /** 汇率保留位数标签 */
    private JLabel rateScaleLabel;
    /** 最大误差标签 */
    private JLabel maxErrorLabel;
    /** 使用状态标签 */
    private JLabel useStatusLabel;
    
    /** 代码输入框 */
    private FStringField codeTextField;
    /** 名称输入框 */
    private FStringField nameTextField;
    /** 符号输入框 */
    private FStringField symbolTextField;
    /** 最大误差输入框 */
    private FNumberField maxErrorTextField;
    /** 汇率保留位数输入旋转框 */
    private JSpinner rateScaleSpinner;
    /** 折算方式单选框 */
    private CalcTypeRadioButton calcTypeRadioButton;
    /** 状态单选框 */
    private UseStatusRadioButton useStatusRadioButton;
    /** 缺省标签尺寸 */
    public final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(100, 24);

    public AccountCurrencyDetailDialog(Window owner, AccountCurrency accCurrency) {
        super(owner, accCurrency);
        // In add mode the title uses the localized add label. In edit mode it reads the currency's
        // name, so an existing record must carry a currency.
        setTitle("外币管理-" + (accCurrency==null ? I18NUtil.getLocText("common.toolbar.add") : accCurrency.getCurrency().getName()));
        setSize(400, 350);
        initUI(false);
    }

	@Override
	protected void initCenterPanel() {
        centerPanel = new JPanel(new LabelValueLayout(10, 8, false));
        // The combo box exists only in add mode; in edit mode currencyComboBox stays null, and
        // save checks for that.
        if(formData==null){
        	JLabel currencyLabel = LabelUtil.createJLabelWithColon("请选择币种");
            currencyComboBox = new SelectableCurrencyComboBox();
            centerPanel.add(currencyLabel);
            centerPanel.add(currencyComboBox);
            // The text fields are created further down, but this listener only runs on later
            // selection changes, when they already exist.
            currencyComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(currencyComboBox.getSelectedCurrency()==null){
						codeTextField.setText("");
						nameTextField.setText("");
						symbolTextField.setText("");
					}else{
						codeTextField.setText(currencyComboBox.getSelectedCurrency().getCode());
						nameTextField.setText(currencyComboBox.getSelectedCurrency().getName());
						symbolTextField.setText(currencyComboBox.getSelectedCurrency().getCurrencyNo());
					}
				}
			});
        }
        codeLabel = LabelUtil.createJLabelWithColon("common.label.code");
        codeTextField = new FStringField(20);
        // Code, name and symbol are read-only because they only mirror the chosen currency.
        codeTextField.setEditable(false);
        nameLabel = LabelUtil.createJLabelWithColon("common.label.name");
        nameTextField = new FStringField(25);
        nameTextField.setEditable(false);
        symbolLabel = LabelUtil.createJLabelWithColon("currency.symbol");
        symbolTextField = new FStringField(20);
        symbolTextField.setEditable(false);
        calcTypeLabel = LabelUtil.createJLabelWithColonAndStar("currency.calcType");
        calcTypeRadioButton = new CalcTypeRadioButton();
        rateScaleLabel = LabelUtil.createJLabelWithColonAndStar("currency.rateScale");
        //保留小数位数
        rateScaleSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 6, 1));
        maxErrorLabel = LabelUtil.createJLabelWithColonAndStar("currency.maxError");
        //最大误差
        maxErrorTextField = new FNumberField(14, 6);
        maxErrorTextField.setNonNegative(true);
        useStatusLabel = LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
        useStatusRadioButton = new UseStatusRadioButton();

        codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        symbolLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        symbolTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        calcTypeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        // The radio group is sized with the text-area dimension rather than the text-field one.
        calcTypeRadioButton.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
        rateScaleLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        rateScaleSpinner.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        maxErrorLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        maxErrorTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        useStatusRadioButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
       
        centerPanel.add(codeLabel);
        centerPanel.add(codeTextField);
        centerPanel.add(nameLabel);
        centerPanel.add(nameTextField);
        centerPanel.add(symbolLabel);
        centerPanel.add(symbolTextField);
        centerPanel.add(calcTypeLabel);
        centerPanel.add(calcTypeRadioButton);
        centerPanel.add(rateScaleLabel);
        centerPanel.add(rateScaleSpinner);
        centerPanel.add(maxErrorLabel);
        centerPanel.add(maxErrorTextField);
        centerPanel.add(useStatusLabel);
        centerPanel.add(useStatusRadioButton);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}
	
	@Override
	protected void initData() {
		// initData reads the combo box and fields, so it relies on initCenterPanel having run
		// first.
		if(formData==null){
	        //默认的初始值
			if(currencyComboBox.getSelectedCurrency()==null){
				codeTextField.setText("");
				nameTextField.setText("");
				symbolTextField.setText("");
			}else{
				codeTextField.setText(currencyComboBox.getSelectedCurrency().getCode());
				nameTextField.setText(currencyComboBox.getSelectedCurrency().getName());
				symbolTextField.setText(currencyComboBox.getSelectedCurrency().getCurrencyNo());
			}
			calcTypeRadioButton.setCalcType((short) 1);
			// Add-mode defaults are calc type 1, 5 rate places and a maximum error of 0.000010.
			rateScaleSpinner.setValue(5);
			maxErrorTextField.setText("0.000010");
			// A new setting is always saved with use status 0, and its use-status control stays
			// hidden.
			useStatusLabel.setVisible(false);
			useStatusRadioButton.setVisible(false);
			useStatusRadioButton.setUseStatus((short) 0);
		}else{
	        //读入已经保存了的formData
			codeTextField.setText(formData.getCurrency().getCode());             // 币种代码
			nameTextField.setText(formData.getCurrency().getName());             // 币种名称
			symbolTextField.setText(formData.getCurrency().getCurrencyNo());     // 币种符号
			calcTypeRadioButton.setCalcType(formData.getCalcType());             //折算方式
			rateScaleSpinner.setValue(formData.getRateScale());                  // 汇率保留小数位数
			// Six decimals matches the precision of the add-mode default, e.g. 0.00001 shows as
			// 0.000010.
			maxErrorTextField.setText(FormatUtil.formatDouble(formData.getMaxError(),6));
			useStatusRadioButton.setVisible(true);
			useStatusLabel.setVisible(true);
			useStatusRadioButton.setUseStatus(formData.getUseStatus());          //使用状态
		}
	}

	@Override
	protected void save() {
		try{
			// The null check on the combo skips this test in edit mode, where no combo exists.
			if(currencyComboBox!=null && currencyComboBox.getSelectedCurrency()==null){
				FOptionPanel.showMessageDialogKey("请选择币种！");
				return ;
			}
			 
			// An empty maximum error is rejected before parsing; other non-numeric text fails in
			// Double.valueOf and is reported by the catch block.
			if(maxErrorTextField.getText().length()==0){
				FOptionPanel.showMessageDialogKey("currency.error.MaxErrorNotAllowNull");
				return ;
			}
			// 准备好保存的数据AccountCurrency
			AccountCurrency saveData = new AccountCurrency();
			// A fresh object is built instead of changing formData; id 0 marks a new record,
			// otherwise the existing id is kept.
			saveData.setId(formData==null ? 0L : formData.getId()); // ID
			// The currency is set only for new records; edits send just the editable settings.
			if(formData==null){
				saveData.setCurrency(currencyComboBox.getSelectedCurrency());
			}
			saveData.setCalcType(calcTypeRadioButton.getCalcType());  // 折算方式
			// The cast holds because the spinner model was built with int values, so it returns
			// Integer.
			saveData.setRateScale((Integer)rateScaleSpinner.getValue()); // 汇率保留小数位数
			saveData.setMaxError(Double.valueOf(maxErrorTextField.getText())); // 最大误差
			saveData.setUseStatus(useStatusRadioButton.getUseStatus()); // 使用状态
			// 执行保存
			Map<String,Object> result = FMContext.fmService.saveAccountCurrency(saveData);
			// The service's result map is handed to the base class, with false as the second
			// argument.
			doSaveResult(result,false);
		}catch(Exception e){
			// Any exception thrown while validating, parsing or saving ends up in this error
			// dialog.
			FErrorPane.showErrorDialog(this,"common.error.SaveFailed",e);
		}
	}

	@Override
	protected void refreshListDialog(AccountCurrency saveData,
			AccountCurrency parentData, boolean isNew) {
		// The cast requires the owner to be an AccountCurrencyListDialog, which is how the list
		// dialog opens this form.
		AccountCurrencyListDialog listDialog = (AccountCurrencyListDialog)this.getOwner();
		listDialog.query();
	}
	
	/**
	 * 系统中的所有币种下拉列表,并且去除已设置的
	 */
    private class SelectableCurrencyComboBox extends JComboBox {
		private static final long serialVersionUID = 6029919405535969108L;
		
     	public SelectableCurrencyComboBox(){
    		// The subquery excludes currencies already configured for the current account, so each
    		// currency can be chosen only once per account.
    		String hql = "from org.britenor.cc.domain.Currency as currency where currency.useStatus=0 and currency.id not in(select accCurrency.currency.id from org.britenor.fm.domain.AccountCurrency as accCurrency where accCurrency.accountId="+FMContext.account.getId()+")";
 			String orderby = " order by currency.code";
 			List<Currency> currencyList = FMContext.fmService.queryCurrencyByHQL(hql+orderby);
 			for(Currency currency:currencyList){
 				this.addItem(currency);
 			}
 			
 			// With exactly one candidate it is preselected. Otherwise nothing is selected, so the
 			// user must choose and save rejects an empty choice.
 			if(currencyList.size()==1){
 				setSelectedIndex(0);
 			}else{
 				setSelectedItem(null);
 			}
    	}
     	
     	/**
     	 * Returns null when nothing is selected; otherwise it casts the selected item, which is
     	 * always a Currency added above.
     	 */
     	public Currency getSelectedCurrency(){
     		if(this.getSelectedItem()==null){
     			return null;
     		}else{
     			return (Currency)this.getSelectedItem();
     		}
     	}
    }
}
