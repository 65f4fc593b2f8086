/*
 * Provides a Swing form dialog that adds or edits one BegData record for a given Subject, covering
 * its assist dimensions (department, customer, provider, staff, project) and its debit, credit and
 * opening balances. initCenterPanel builds only the rows the subject calls for, based on its
 * flags, its amount unit and currency ids, its category id and the isStartFromFirstPeriod setting.
 * initData fills those rows from formData, or presets only the direction for a new record. save
 * reads them back into a fresh BegData, validates it and sends it to
 * FMContext.fmService.saveBegData. initData and save test the same conditions that created each
 * row, so they touch only fields that exist. After a save, refreshListDialog reloads the owning
 * list dialog.
 */
package org.britenor.client.gl.begdata;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.cc.domain.AmountUnit;
import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.DirectionComboBox;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountField;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.BegData;

/**
 * Form dialog bound to BegData. The inherited formData is null when a record is being added and
 * holds the existing record when one is being edited, as the title logic shows.
 */
public class BegDataAssDetailDialog extends AbstractSimpleFormDialog<BegData>
{
	private static final long serialVersionUID = -2751134719521920604L;
	/**
	 * Subject whose flags, amount unit, currency and category decide which rows exist. Every
	 * method dereferences it, so it must be non-null, and the constructor sets it before initUI
	 * runs.
	 */
	private Subject subject;
	private JLabel departmentLabel;
	private JLabel staffLabel;
	private JLabel customerLabel;
	private JLabel providerLabel;
	private JLabel projectLabel;
	private JLabel debiteLabel;
	private JLabel creditLabel;
	private JLabel directionBegPeriodLabel;
	private JLabel moneyBegPeriodLabel;
	private JLabel debiteAmountLabel;
	private JLabel creditAmountLabel;
	private JLabel moneyAmountBegPeriodLabel;
	private JLabel debiteCurrencyLabel;
	private JLabel creditCurrencyLabel;
	private JLabel moneyCurrencyBegPeriodLabel;
	private JLabel actualProfitLabel;
	/**
	 * Select fields keep the chosen entity as data and its name as text. save reads only the data,
	 * so text shown without data does not pass validation.
	 */
	private FSelectField<Department> departmentSelectField;
	private FSelectField<Customer> customerSelectField;
	private FSelectField<Provider> providerSelectField;
	private FSelectField<Staff> staffSelectField;
	private FSelectField<ProjectItem> projectSelectField;
	private DirectionComboBox directionBegPeriodComboBox;
	/**
	 * Each money and amount field below is created only under its condition in initCenterPanel and
	 * stays null otherwise. initData and save repeat the same test before they use it.
	 */
	private FMoneyField debiteTextField;
	private FMoneyField creditTextField;
	private FMoneyField moneyBegPeriodTextField;
	private FMoneyField debiteCurrencyTextField;
	private FMoneyField creditCurrencyTextField;
	private FMoneyField moneyCurrencyBegPeriodTextField;
	private FMoneyField actualProfitTextField;
	private FAmountField debiteAmountTextField;
	private FAmountField creditAmountTextField;
	private FAmountField moneyAmountBegPeriodTextField;
    /**
     * Read once per dialog. When it is true, the debit and credit rows, their quantity and
     * currency counterparts and the actual profit row are never built, and only opening balances
     * are entered. Instance initializers run right after super returns, so this value is ready
     * before initUI is called in the constructor body.
     */
    final boolean isStartFromFirstPeriod = PeriodUtils.isGLStartFirstPeriod();
    /**
     * Preferred size of every label, 130 by 24 pixels. The value fields use the inherited
     * DEFAULT_TEXTFIELD_DIMENSION instead.
     */
    public final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(130, 24);
    
    
    @SuppressWarnings("unchecked")
	public BegDataAssDetailDialog(Window owner,BegData formData, Subject subject) 
    {
		super(owner,formData);
		// The subject is stored before initUI(true) because building and filling the rows reads
		// its settings.
		this.subject = subject;
		// The title suffix is the add text when formData is null and the edit text otherwise.
		this.setTitle(I18NUtil.getLocText("BegDataAssDetailDialog.title")+ "-" +
				(formData == null ? I18NUtil.getLocText("common.toolbar.add"):I18NUtil.getLocText("common.toolbar.edit")));
		this.setSize(400, 540);
		this.initUI(true);
	}
    
    
    @SuppressWarnings({ "unchecked", "serial" })
	@Override
    protected void initCenterPanel() 
    {
    	
        // Components are added in label and value pairs. Their order on screen follows the blocks
        // below: assist dimensions, debit and credit, opening direction and balance, quantity,
        // currency, then actual profit.
        centerPanel = new JPanel(new LabelValueLayout(10,8,false));
        if (subject.getIsDepartment())
        {
            departmentLabel = LabelUtil.createJLabelWithColonAndStar("subject.accass.dept");            
            departmentSelectField = new FSelectField<Department>(false,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(BegDataAssDetailDialog.this,I18NUtil.getLocText("DepartmentDetailDialog.title"),true,false,false);
                    // Only a chosen node changes the field. When getSelectNode is null, the field
                    // keeps its earlier data and text.
                    if (selectDialog.getSelectNode() != null)
                    {
                        // A root node only sets the displayed text and leaves the field's data as
                        // it was. save therefore still checks whatever entity was stored before,
                        // or null if none was stored.
                        if (selectDialog.getSelectNode().isRoot())
                        {
                            departmentSelectField.setText(selectDialog.getSelectNode().toString());
                        }
                        else
                        {
                            // For any other node, the user object is the Department. It is stored
                            // as data for save and shown by its name.
                            Department selectedDepartment = (Department)selectDialog.getSelectNode().getUserObject();
                            departmentSelectField.setData(selectedDepartment);
                            departmentSelectField.setText(selectedDepartment.getName());
                        }                         
                    }
                }
            });            
            departmentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);                 
            departmentSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(departmentLabel);
            centerPanel.add(departmentSelectField);
        }
        
        if (subject.getIsCustomer())
        {
            customerLabel = LabelUtil.createJLabelWithColonAndStar("subject.accass.customer");            
            customerSelectField = new FSelectField<Customer>(false,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    CustomerSelectDialog selectDialog = new CustomerSelectDialog(BegDataAssDetailDialog.this);
                    // When getSelectData is null, the field keeps its previous data and text. The
                    // provider, staff and project pickers below follow the same rule.
                    if (selectDialog.getSelectData() != null)
                    {
                        Customer selectCust = selectDialog.getSelectData();
                        customerSelectField.setData(selectCust);
                        customerSelectField.setText(selectCust.getName());
                    }
                }
            });            
            customerLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);                 
            customerSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(customerLabel);
            centerPanel.add(customerSelectField);
        }
        
        if (subject.getIsProvider())
        {
            providerLabel = LabelUtil.createJLabelWithColonAndStar("subject.accass.provider");            
            providerSelectField = new FSelectField<Provider>(false,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    ProviderSelectDialog selectDialog = new ProviderSelectDialog(BegDataAssDetailDialog.this);
                    if (selectDialog.getSelectData() != null)
                    {
                        Provider selectProv = selectDialog.getSelectData();
                        providerSelectField.setData(selectProv);
                        providerSelectField.setText(selectProv.getName());
                    }
                }
            });            
            providerLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);                 
            providerSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(providerLabel);
            centerPanel.add(providerSelectField);
        }                
                
        if (subject.getIsStaff())
        {        	
            staffLabel = LabelUtil.createJLabelWithColonAndStar("subject.accass.staff");            
            staffSelectField = new FSelectField<Staff>(false,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    StaffSelectDialog selectDialog = new StaffSelectDialog(BegDataAssDetailDialog.this);
                    if (selectDialog.getSelectData() != null)
                    {
                        staffSelectField.setData(selectDialog.getSelectData());
                        staffSelectField.setText(selectDialog.getSelectData().getName());
                    }
                }
            });            
            staffLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);                 
            staffSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(staffLabel);
            centerPanel.add(staffSelectField);
        } 
        
        if (subject.getIsProject())
        {       	
            projectLabel = LabelUtil.createJLabelWithColonAndStar("subject.accass.project");            
            projectSelectField = new FSelectField<ProjectItem>(false,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // The picker receives the subject's project id along with the owner dialog.
                    ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(BegDataAssDetailDialog.this,subject.getProjectId(),false);
                    if (selectDialog.getSelectData() != null)
                    {
                        projectSelectField.setData(selectDialog.getSelectData());
                        projectSelectField.setText(selectDialog.getSelectData().getName());
                    }
                }
            });            
            projectLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);                 
            projectSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(projectLabel);
            centerPanel.add(projectSelectField);
        }		

        // Debit and credit rows exist only when the ledger does not start from its first period,
        // and both default to 0.0.
        if(!isStartFromFirstPeriod)
        {
	        /**
	         * 借方,贷方
	         */
	        debiteLabel = LabelUtil.createJLabelWithColonAndStar("begdata.debite");
	        debiteTextField = new FMoneyField(true,0.0);               
	        debiteLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
	        debiteTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
	        centerPanel.add(debiteLabel);
	        centerPanel.add(debiteTextField);
	
	        creditLabel = LabelUtil.createJLabelWithColonAndStar("begdata.credit");
	        creditTextField = new FMoneyField(true,0.0);               
	        creditLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
	        creditTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
	        centerPanel.add(creditLabel);
	        centerPanel.add(creditTextField);	
        }
        
        /**
         * 期初方向,期初余额
         */
        directionBegPeriodLabel = LabelUtil.createJLabelWithColonAndStar("begdata.directionBegPeriod");
        // Direction and opening balance are always built. There is one amount field, and the combo
        // box decides which side it belongs to.
        directionBegPeriodComboBox = new DirectionComboBox(false);
        directionBegPeriodLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);        
        directionBegPeriodComboBox.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);               
        centerPanel.add(directionBegPeriodLabel);
        centerPanel.add(directionBegPeriodComboBox);
        
        moneyBegPeriodLabel = LabelUtil.createJLabelWithColonAndStar("begdata.moneyBegPeriod");
        moneyBegPeriodTextField = new FMoneyField(true,0.0);               
        moneyBegPeriodLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        moneyBegPeriodTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
        centerPanel.add(moneyBegPeriodLabel);
        centerPanel.add(moneyBegPeriodTextField);
        
        /**
         * 核算单位
         */
        if (subject.getAmountUnitId() != 0)
        {
        	AmountUnit unit = FMContext.fmService.findAmountUnitById(subject.getAmountUnitId());
        	if(!isStartFromFirstPeriod)
	        {  
		        debiteAmountLabel = LabelUtil.createJLabelWithColonAndStar("begdata.debiteAmount");
		        debiteAmountTextField = new FAmountField(0.0,unit.getAmountScale()); 
		        debiteAmountLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		        debiteAmountTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
		        centerPanel.add(debiteAmountLabel);
		        centerPanel.add(debiteAmountTextField);
		        
		        creditAmountLabel = LabelUtil.createJLabelWithColonAndStar("begdata.creditAmount");
		        creditAmountTextField = new FAmountField(0.0,unit.getAmountScale()); 
		        creditAmountLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		        creditAmountTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
		        centerPanel.add(creditAmountLabel);
		        centerPanel.add(creditAmountTextField);
	        }
	        
	        moneyAmountBegPeriodLabel = LabelUtil.createJLabelWithColonAndStar("begdata.moneyAmountBegPeriod");
	        moneyAmountBegPeriodTextField = new FAmountField(0.0,unit.getAmountScale()); 
	        moneyAmountBegPeriodLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
	        moneyAmountBegPeriodTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
	        centerPanel.add(moneyAmountBegPeriodLabel);
	        centerPanel.add(moneyAmountBegPeriodTextField);
        }
        
        /**
         * 币别
         */
        if (subject.getCurrencyId() != 0)
        {
	        // Foreign currency rows follow the same pattern as quantity. Their debit and credit
	        // fields are built only when the ledger does not start from the first period, while
	        // the opening field is built whenever the currency id is nonzero.
	        if(!isStartFromFirstPeriod)
	        {
		        debiteCurrencyLabel = LabelUtil.createJLabelWithColonAndStar("begdata.debiteCurrency");
		        debiteCurrencyTextField = new FMoneyField(false,0.0); 
		        debiteCurrencyLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		        debiteCurrencyTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
		        centerPanel.add(debiteCurrencyLabel);
		        centerPanel.add(debiteCurrencyTextField);
		        
		        creditCurrencyLabel = LabelUtil.createJLabelWithColonAndStar("begdata.creditCurrency");
		        creditCurrencyTextField = new FMoneyField(false,0.0);
		        creditCurrencyLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		        creditCurrencyTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
		        centerPanel.add(creditCurrencyLabel);
		        centerPanel.add(creditCurrencyTextField);
	        }
	        
	        moneyCurrencyBegPeriodLabel = LabelUtil.createJLabelWithColonAndStar("begdata.moneyCurrencyBegPeriod");
	        moneyCurrencyBegPeriodTextField = new FMoneyField(false,0.0);
	        moneyCurrencyBegPeriodLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
	        moneyCurrencyBegPeriodTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
	        centerPanel.add(moneyCurrencyBegPeriodLabel);
	        centerPanel.add(moneyCurrencyBegPeriodTextField);
        }
        
        /**
         * 本年实际利润
         */
        if (subject.getCategoryId() == 6 && ! isStartFromFirstPeriod)
        {
	        actualProfitLabel = LabelUtil.createJLabelWithColonAndStar("begdata.actualProfit");
	        actualProfitTextField = new FMoneyField(false,0.0);               
	        actualProfitLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
	        actualProfitTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);                
	        centerPanel.add(actualProfitLabel);
	        centerPanel.add(actualProfitTextField);
        }
        
        // This is the same condition as the block above, and it also guarantees debiteTextField
        // was created in the debit block, so it is never null here. Credit stays editable, while
        // debit, direction and opening balance are locked.
        if (subject.getCategoryId() == 6 && ! isStartFromFirstPeriod)
        {
        	debiteTextField.setEnabled(false);
        	directionBegPeriodComboBox.setEnabled(false);
        	moneyBegPeriodTextField.setEnabled(false);
        	
        }
                
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));        
    }
    
    
    protected void initData() 
    {
        // For a new record, only the direction is preset from the subject's own direction. Every
        // amount field keeps the 0.0 it was built with.
        if (formData == null)
        {
        	directionBegPeriodComboBox.setDirection(subject.getDirection());
        }
        else
        {
            if (subject.getIsDepartment())
            {
               // On the edit path, each assist id on formData is looked up through the service and
               // shown by name. The select field then holds a full entity, just as it would after
               // a pick.
               Department department = FMContext.fmService.findDepartmentById(formData.getDeptId());
               departmentSelectField.setData(department);
               departmentSelectField.setText(department.getName());
            }
            if (subject.getIsCustomer())
            {
            	Customer customer =  FMContext.fmService.findCustomerById(formData.getCustId());
            	customerSelectField.setData(customer);
                customerSelectField.setText(customer.getName());
            }
            if (subject.getIsProvider())
            {
            	Provider provider =  FMContext.fmService.findProviderById(formData.getProvId());
            	providerSelectField.setData(provider);
                providerSelectField.setText(provider.getName());
            }
            if (subject.getIsStaff())
            {
            	Staff staff =  FMContext.fmService.findStaffById(formData.getStaffId());
            	staffSelectField.setData(staff);
                staffSelectField.setText(staff.getName());
            }
            if (subject.getIsProject())
            {
            	ProjectItem item =  FMContext.fmService.findProjectItemById(formData.getProjectItemId());
            	projectSelectField.setData(item);
                projectSelectField.setText(item.getName());
            }
            
            if(!isStartFromFirstPeriod)
	        {
		        debiteTextField.setMoney(formData.getDebite());
		        creditTextField.setMoney(formData.getCredit());
	        }
        	
	        // SubjectUtil.calcDirection derives the side from the subject's direction and the two
	        // stored opening amounts. The single balance field then shows the amount for that
	        // side.
	        boolean direction = SubjectUtil.calcDirection(subject.getDirection(),formData.getDebiteBegPeriod(),formData.getCreditBegPeriod());
	        directionBegPeriodComboBox.setDirection(direction);	    
         
	        // For example, a direction of true with a debit opening of 300 and a credit opening of
	        // 0 shows 300, while false would show the credit opening. The quantity and currency
	        // openings below are taken from the same side.
	        moneyBegPeriodTextField.setMoney(direction ? formData.getDebiteBegPeriod() : formData.getCreditBegPeriod());
            if (subject.getAmountUnitId() != 0)
            {
            	 if(!isStartFromFirstPeriod)
        	     {
            		 debiteAmountTextField.setAmount(formData.getDebiteAmount());
    	             creditAmountTextField.setAmount(formData.getCreditAmount());        	         
        	     }
                 moneyAmountBegPeriodTextField.setAmount(direction ? formData.getDebiteAmountBegPeriod() : formData.getCreditAmountBegPeriod());
            }
            if (subject.getCurrencyId() != 0)
            {
            	 if(!isStartFromFirstPeriod)
        	     {
        	         debiteCurrencyTextField.setMoney(formData.getDebiteCurrency());
 	                 creditCurrencyTextField.setMoney(formData.getCreditCurrency());
        	     }
                 moneyCurrencyBegPeriodTextField.setMoney(direction ? formData.getDebiteCurrencyBegPeriod() : formData.getCreditCurrencyBegPeriod());
            }
            if (subject.getCategoryId() == 6 && ! isStartFromFirstPeriod)
            {
            	actualProfitTextField.setMoney(formData.getActualProfit());
            }
        }
    }
    
    
    protected void save() 
    {    		
    	try
    	{
    		// A fresh BegData is built, and this method never calls a setter on formData.
    		BegData saveData = new BegData();
    		
            if (formData != null)
            {
            	// When editing, BeanUtils copies formData's properties into saveData. Every copied
            	// value the form does not overwrite below is kept, for example debit and credit
            	// when their rows are hidden.
            	BeanUtils.copyProperties(saveData,formData);
            }
            else
            {
            	// When adding, only the subject is set on the new record before the form values
            	// are applied.
            	saveData.setSubject(subject);
            }
            
            if (subject.getIsDepartment())
            {
                // Each required assist dimension is checked in the order shown. The first one
                // without data shows its message and returns, and nothing is saved.
                if (departmentSelectField.getData() == null)
                {
                	FOptionPanel.showMessageDialogKey("common.error.DepartmentNotAllowNull");                	
                    return;
                }
                saveData.setDeptId(departmentSelectField.getData().getId());
            }
            
            if (subject.getIsCustomer())
            {
                if (customerSelectField.getData() == null)
                {
                	FOptionPanel.showMessageDialogKey("common.error.CustomerNotAllowNull");                	
                    return;
                }
                saveData.setCustId(customerSelectField.getData().getId());            	
            }
            
            if (subject.getIsProvider())
            {
                if (providerSelectField.getData() == null)
                {
                	FOptionPanel.showMessageDialogKey("common.error.ProviderNotAllowNull");                	
                    return;
                }
                saveData.setProvId(providerSelectField.getData().getId());            	
            }
            
            if (subject.getIsStaff())
            {
                if (staffSelectField.getData() == null)
                {
                	FOptionPanel.showMessageDialogKey("common.error.StaffNotAllowNull");                	
                    return;
                }                
                saveData.setStaffId(staffSelectField.getData().getId());
            }
            
            if (subject.getIsProject())
            {
                if (projectSelectField.getData() == null)
                {
                	FOptionPanel.showMessageDialogKey("common.error.ProjectNotAllowNull");                	
                    return;
                }                
                saveData.setProjectItemId(projectSelectField.getData().getId());
            }
            
            if(!isStartFromFirstPeriod)
	        {
	        	saveData.setDebite(debiteTextField.getMoney());
	        	saveData.setCredit(creditTextField.getMoney());
	        }
            
        	// True is the debit side: the balance goes to the debit opening and the credit opening
        	// is forced to 0, and false does the reverse. For example, 250 on the credit side
        	// stores a debit opening of 0 and a credit opening of 250.
        	if (directionBegPeriodComboBox.getDirection()) // 借方
        	{
        		saveData.setDebiteBegPeriod(moneyBegPeriodTextField.getMoney());
        		saveData.setCreditBegPeriod(0);
        	}
        	else
        	{
        		saveData.setDebiteBegPeriod(0);
        		saveData.setCreditBegPeriod(moneyBegPeriodTextField.getMoney());
        	}
        	
        	if (subject.getAmountUnitId() != 0)
            {
        		if(!isStartFromFirstPeriod)
	        	{
        			saveData.setDebiteAmount(debiteAmountTextField.getAmount());
                    saveData.setCreditAmount(creditAmountTextField.getAmount());        		
	        	}
	        	
	            // The quantity and currency openings are split by the same combo box choice. As a
	            // result, every opening value ends up on one side only.
	            if (directionBegPeriodComboBox.getDirection()) // 借方
	        	{
	        		saveData.setDebiteAmountBegPeriod(moneyAmountBegPeriodTextField.getAmount());
	        		saveData.setCreditAmountBegPeriod(0);
	        	}
	        	else
	        	{
	        		saveData.setDebiteAmountBegPeriod(0);
	        		saveData.setCreditAmountBegPeriod(moneyAmountBegPeriodTextField.getAmount());
	        	}	            
            }
        	
        	if (subject.getCurrencyId() != 0)
            {
        		if(!isStartFromFirstPeriod)
	        	{
	        		saveData.setDebiteCurrency(debiteCurrencyTextField.getMoney());
	                saveData.setCreditCurrency(creditCurrencyTextField.getMoney());
	        	}
	        	
	            if (directionBegPeriodComboBox.getDirection()) // 借方
	        	{
	            	saveData.setDebiteCurrencyBegPeriod(moneyCurrencyBegPeriodTextField.getMoney());
	            	saveData.setCreditCurrencyBegPeriod(0);
	        	}
	        	else
	        	{
	        		saveData.setDebiteCurrencyBegPeriod(0);
	                saveData.setCreditCurrencyBegPeriod(moneyCurrencyBegPeriodTextField.getMoney());	        		
	        	}
        		
            }          
            
        	// The actual profit is written under the same condition that created its field.
        	if (subject.getCategoryId() == 6 && ! isStartFromFirstPeriod)
	        {
        		saveData.setActualProfit(actualProfitTextField.getMoney());
	        }      
            
            // The zero check looks only at money values: both openings, plus debit and credit
            // outside first-period start. Quantity and currency values play no part in it.
            if(isStartFromFirstPeriod)
	        {
	        	// With a first-period start, the record is rejected when both money openings are
	        	// 0, meaning the single balance entered was 0.
	        	if(saveData.getDebiteBegPeriod() == 0 && saveData.getCreditBegPeriod() ==0)
	        	{
	        		FOptionPanel.showMessageDialogMessage("期初金额不允许为空或0！");                	
	                return;
	        	}	        	
	        }
	        else
	        {
	        	// Otherwise, the record is rejected only when debit, credit and both openings are
	        	// all 0. For example, debit 0, credit 0 and a credit opening of 100 passes.
	        	if(saveData.getDebite() == 0 && saveData.getCredit() ==0 && saveData.getDebiteBegPeriod() == 0 && saveData.getCreditBegPeriod() == 0)
	        	{        		
	        		FOptionPanel.showMessageDialogMessage("累计借方、累计贷方、期初金额不允许全部为0！");                	
	                return;
	        	}
	        }
            // The service returns a result map, which goes to the inherited doSaveResult together
            // with false.
            Map<String, Object> result = FMContext.fmService.saveBegData(saveData);
            doSaveResult(result, false);
    	}
    	catch(Exception e)
    	{
    		// Any exception from the property copy, the service lookups or the save call is shown
    		// as a save failure rather than propagated.
    		FErrorPane.showErrorDialog(this,"common.error.SaveFailed",e);
    	}        
    }
    
    
    protected void refreshListDialog(BegData saveData,BegData parentData,boolean isNew) 
    {
    	// The owner passed to the constructor must be a BegDataAssListDialog, or this cast throws
    	// ClassCastException.
    	BegDataAssListDialog listDialog = (BegDataAssListDialog)this.getOwner();
    	listDialog.query();
    	listDialog.setChange(true);
    }  

    

    
}
