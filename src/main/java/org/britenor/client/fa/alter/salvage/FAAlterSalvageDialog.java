/*
 * Builds a Swing dialog for a fixed-asset alteration form that changes an asset's net salvage rate
 * and net salvage amount. It runs in one of two modes, chosen by whether a saved form is passed
 * in. With no saved form, the user picks an asset by number and edits the after-change rate or
 * amount. The other value is then recalculated from the original value through document listeners
 * and focus handlers, and save validates the input and sends a form plus two alteration logs to
 * the service. With a saved form, the fields are filled read-only from the form and its logs, and
 * the toolbar offers print and preview instead of save. The two listener fields are shared state:
 * each recalculation removes the opposite field's listener while it writes, then adds it back.
 */
package org.britenor.client.fa.alter.salvage;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;

/**
 * The mode is fixed at construction: a non-null alterForm means viewing a saved form, and that one
 * check later decides the toolbar buttons, whether listeners are wired and which initData branch
 * runs.
 */
public class FAAlterSalvageDialog extends AbstractFormDialog {
 
    private static final long serialVersionUID = -7090094142332970777L;
    
    /**
     * Set by the constructor, replaced or cleared by findAssetByCode; save, resetAmount and
     * resetRate all require it to be non-null before doing any work.
     */
    private Asset alterAsset;//变动的资产
    private FStringField formCodeTextField;//编号
    private FStringField assetCodeTextField;//资产编号
    private FStringField placeTextField;//存放地点
    private FStringField nameTextField;//资产名称
    private FStringField specTextField;//规格型号
    private FStringField categoryTextField;//资产类别
    private FStringField begUseDateTextField;//开始使用日期
    private FStringField userTextField;//操作员
    private FStringField createDateTextFiled;//操作时间
    private FStringTextArea causeTextArea;//变动原因
    private JDateChooser bizDateChooser;//业务日期 
    private FNumberField salvageRateTextField;//变动前净残值率
    private FNumberField salvageRateTextField1;//变动后净残值率
    private FAmountInputField orignalAmountTextField1;//原值
    private FAmountInputField salvageAmountTextField;//变动前净残值
    private FAmountInputField salvageAmountTextField1;//变动后净残值
    
    private FAAlterForm alterForm;//已保存的变动单
    
    /**
     * Kept in fields so resetSalvage, resetAmount and resetRate can detach the listener of the
     * field they are about to write, which stops the two after-change fields from rewriting each
     * other in an endless loop.
     */
    private DocumentListener salvageRateDocumentListener; 
    private DocumentListener salvageAmountDocumentListener;
    
    /**
     * Both arguments are reloaded from the service by id, so the dialog works on current data; if
     * either was deleted, a message is shown, the dialog is cancelled and construction stops
     * before any UI is built.
     */
    public FAAlterSalvageDialog(Window owner,Asset alterAsset,FAAlterForm alterForm){
    	super(owner);
    	if(alterForm!=null){
    	    this.alterForm=FMContext.fmService.findFAAlterFormById(alterForm.getId());
    	    if(this.alterForm==null){
    	    	FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
    	    	this.cancel();
    	    	return;
    	    }
    	}
    	if(alterAsset!=null){
    		this.alterAsset=FMContext.fmService.findAssetById(alterAsset.getId());
    		if(this.alterAsset==null){
    			FOptionPanel.showMessageDialogMessage("该资产已被删除！");
    			this.cancel();
    			return;
    		}
    	}
    	setTitle("固定资产变动单-净残值（率）变动");
        setSize(720,540);//设置窗体大小
        // initData fills the text fields created in initCenterPanel, so those fields must exist
        // before it runs.
        initUI(false);
        initData();//初始化数据    	
    }

	@Override
	protected void initTopPanel() {
      topPanel = new JPanel(new BorderLayout());     	
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);    	
      // A saved form only gets print and preview buttons, so it cannot be saved again from this
      // dialog.
      if(this.alterForm==null){
          JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
          saveButton.addActionListener(new ActionListener() {
			 @Override
		  public void actionPerformed(ActionEvent arg0) {
				 save();
		   }
          });    	
          toolbar.add(saveButton);
      }
      else{
          JButton printButton = ButtonStore.createDefaultToolbarButton("print");
   	         printButton.addActionListener(new ActionListener(){
	 			 @Override
		  public void actionPerformed(ActionEvent arg0) {
		    print();
		   }  		
         });    	
          toolbar.add(printButton);  
          JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
   	         previewButton.addActionListener(new ActionListener(){
 		    @Override
                public void actionPerformed(ActionEvent arg0) {
                   preview();
            }  		
        });    	
         toolbar.add(previewButton);    
      }  
      topPanel.add(toolbar);    	
	}

	/**
	 * 打印 
	 */
	private void print(){
        try {
            // Passing true is the only difference from preview(); a null URL means there is
            // nothing to show, so the method returns without opening the browser dialog.
            String url=FAPrintUtils.printFAAlterForm(true, alterForm);
            if(url==null)return;
            new WebBrowserPrintDialog(this,url,"固定资产变动单打印",800,600);
        } catch (Exception e) {
            // Any failure, including one from opening the browser dialog, is shown to the user as
            // a message rather than propagated.
            JOptionPane.showMessageDialog(this, e);
        }
	}
	
	/**
	 * 打印预览 
	 */
	private void preview(){
	     try {
		       // Same flow as print(), but passes false to printFAAlterForm.
		       String url=FAPrintUtils.printFAAlterForm(false,alterForm);
		 if(url==null)return;
		       new WebBrowserPrintDialog(this,url,"固定资产变动单打印",800,600);
	       } catch (Exception e) {
		       JOptionPane.showMessageDialog(this, e);
	      }
      }
	
	@Override
	protected void initCenterPanel() {
        centerPanel=new JPanel(new BorderLayout());//定义中部面板
        /*******标题面板********/
        JPanel titlePanel=new JPanel(new GridLayout(2,1));
        titlePanel.setPreferredSize(new Dimension(720,44));
        JLabel titleLabel=new JLabel("固定资产变动单");
        titleLabel.setFont(new Font("微软雅黑",Font.PLAIN,15));
        JLabel subTitleLabel=new JLabel("——净残值（率）变动——");
        subTitleLabel.setFont(new Font("微软雅黑",Font.PLAIN,12));
        JPanel panel1=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel1.setBackground(Color.WHITE);
        panel1.add(titleLabel);
        titlePanel.add(panel1);
        JPanel panel2=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel2.setBackground(Color.WHITE);
        panel2.add(subTitleLabel);
        titlePanel.add(panel1);
        titlePanel.add(panel2);
        centerPanel.add(titlePanel,BorderLayout.NORTH);
        // Any insert, removal or attribute change in the after-change rate recomputes the
        // after-change amount; it is registered only for new forms, further down.
        salvageRateDocumentListener=new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				resetSalvage("rate");
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				resetSalvage("rate");
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				resetSalvage("rate");
			}
        	
        };
        salvageAmountDocumentListener=new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				// Before the rate is recomputed, the amount field's maximum is set to the current
				// original value, which changes whenever a different asset is loaded.
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
				resetSalvage("amount");
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
				resetSalvage("amount");
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
			    resetSalvage("amount");
			}
        	
        };
        /*******变动面板********/
        JPanel formPanel=new JPanel(new BorderLayout());
        formPanel.setBackground(Color.WHITE);
        formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));    
        centerPanel.add(formPanel,BorderLayout.CENTER);
        JPanel headPanel=new JPanel(new BorderLayout());
        headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),   
                BorderFactory.createMatteBorder(0,0,2,0,Color.black)));
        headPanel.setBackground(Color.WHITE);
        formPanel.add(headPanel,BorderLayout.NORTH);
        JPanel codePanel=new JPanel(new ParagraphLayout(0,5,0,0,0,0));
        codePanel.setBackground(Color.WHITE);
        JLabel codeLabel=new JLabel("编号：");
        codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        codePanel.add(codeLabel);
        formCodeTextField=new FStringField();
        formCodeTextField.setPreferredSize(new Dimension(120,20));
        formCodeTextField.setEditable(false);
        codePanel.add(formCodeTextField);
        JPanel bizDatePanel=new JPanel(new ParagraphLayout(0,5,0,0,0,0));
        bizDatePanel.setBackground(Color.WHITE);
        bizDatePanel.add(new JLabel("日期："));
        // The date chosen here becomes the alteration date of both the form and its two logs in
        // save.
        bizDateChooser=PeriodUtils.createDefaultFABizDateChooser();
        bizDateChooser.setPreferredSize(new Dimension(100,20));
        bizDatePanel.add(bizDateChooser);
        headPanel.add(codePanel,BorderLayout.WEST);
        headPanel.add(bizDatePanel,BorderLayout.EAST);
        /**
         * 主体
         */
        JPanel mainPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        mainPanel.setBackground(Color.WHITE);
        formPanel.add(mainPanel,BorderLayout.CENTER);
        JPanel assetPanel=new JPanel(new GridLayout(1,2));
        assetPanel.setPreferredSize(new Dimension(700,146));;
        assetPanel.setBackground(Color.WHITE);
        mainPanel.add(assetPanel);
        JPanel assetLeftPanel=new JPanel(new ParagraphLayout(0,0,0,5,0,0));
        assetLeftPanel.setBackground(Color.WHITE);
        JPanel assetRightPanel=new JPanel(new ParagraphLayout(0,0,0,5,0,0));
        assetRightPanel.setBackground(Color.WHITE);
        assetPanel.add(assetLeftPanel);
        assetPanel.add(assetRightPanel);
        Dimension assetInputSize=new Dimension(229,20); 
        assetLeftPanel.add(new JLabel("固定资产编号："));
        assetCodeTextField=new FStringField(50);
        // Leaving the asset-number field runs the lookup, which then reloads or clears every
        // display field through initData.
        assetCodeTextField.addFocusListener(new FocusListener() {
      @Override
            public void focusLost(FocusEvent arg0) {
            findAssetByCode();
        }
      @Override
        public void focusGained(FocusEvent arg0) {
        }
     });
        assetCodeTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(assetCodeTextField);
        assetRightPanel.add(new JLabel("固定资产名称："),ParagraphLayout.NEW_PARAGRAPH);
        nameTextField=new FStringField(50);
        nameTextField.setEditable(false);
        nameTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(nameTextField);
        assetLeftPanel.add(new JLabel("规格型号："),ParagraphLayout.NEW_PARAGRAPH);
        specTextField=new FStringField(40);
        specTextField.setEditable(false);
        specTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(specTextField);
        assetRightPanel.add(new JLabel("资产类别："),ParagraphLayout.NEW_PARAGRAPH);
        categoryTextField=new FStringField(50);
        categoryTextField.setEditable(false);
        categoryTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(categoryTextField);
        assetLeftPanel.add(new JLabel("开始使用日期："),ParagraphLayout.NEW_PARAGRAPH);
        begUseDateTextField=new FStringField(40);
        begUseDateTextField.setEditable(false);
        begUseDateTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(begUseDateTextField);
        assetRightPanel.add(new JLabel("存放地点："),ParagraphLayout.NEW_PARAGRAPH);
        placeTextField=new FStringField(40);
        placeTextField.setEditable(false);
        placeTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(placeTextField);
        assetLeftPanel.add(new JLabel("原值："),ParagraphLayout.NEW_PARAGRAPH);
        // Display only; resetSalvage reads the original value from this field, while resetAmount
        // and resetRate read it from alterAsset instead.
        orignalAmountTextField1=new FAmountInputField(true,0.0);
        orignalAmountTextField1.setEditable(false);
        orignalAmountTextField1.setPreferredSize(assetInputSize);
        assetLeftPanel.add(orignalAmountTextField1);
        assetRightPanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
        assetLeftPanel.add(new JLabel("变动前净残值率："),ParagraphLayout.NEW_PARAGRAPH);
        salvageRateTextField=new FNumberField(9,6,100.0);
        salvageRateTextField.setEditable(false); 
        salvageRateTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(salvageRateTextField);
        assetRightPanel.add(new JLabel("变动后净残值率："),ParagraphLayout.NEW_PARAGRAPH);
        salvageRateTextField1=new FNumberField(9,6,100.0);
        // Besides the document listener, losing focus runs resetAmount, which computes the amount
        // from alterAsset's original value rather than the displayed one.
        salvageRateTextField1.addFocusListener(new FocusListener() {
	          @Override
              public void focusLost(FocusEvent arg0) {
        	      resetAmount();
        }
	        @Override
          public void focusGained(FocusEvent arg0) {
        }
        });
        salvageRateTextField1.setPreferredSize(assetInputSize);
        assetRightPanel.add(salvageRateTextField1);
        assetLeftPanel.add(new JLabel("变动前净残值："),ParagraphLayout.NEW_PARAGRAPH);
        salvageAmountTextField=new FAmountInputField(true,0.0);
        salvageAmountTextField.setEditable(false);
        salvageAmountTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(salvageAmountTextField);
        assetRightPanel.add(new JLabel("变动后净残值："),ParagraphLayout.NEW_PARAGRAPH);
        // Starts as null rather than 0.0; resetRate skips a null amount, and resetSalvage treats
        // it as zero.
        salvageAmountTextField1=new FAmountInputField(true,null);
        salvageAmountTextField1.addFocusListener(new FocusListener() {
	           @Override
                 public void focusLost(FocusEvent arg0) {
        	         resetRate();
        }
		        @Override
                 public void focusGained(FocusEvent arg0) {
		
        }
       });
       salvageAmountTextField1.setPreferredSize(assetInputSize);
       assetRightPanel.add(salvageAmountTextField1); 
       // Listeners are attached only for a new form; in view mode initData writes logged values
       // into both after-change fields, and without listeners those writes do not recalculate each
       // other.
       if(this.alterForm==null){
           salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
           salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
       }
       // The cause is required by save and becomes non-editable in view mode.
       causeTextArea=new FStringTextArea(200);
       JScrollPane causePanel=new JScrollPane(causeTextArea);
       causePanel.setBackground(Color.WHITE);
       causePanel.setPreferredSize(new Dimension(685,80));
       causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
       mainPanel.add(causePanel);   
       /**
        * 脚
        */
       JPanel footPanel=new JPanel(new BorderLayout());
       footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),   
                BorderFactory.createMatteBorder(2,0,0,0,Color.black)));
       footPanel.setBackground(Color.WHITE);
       formPanel.add(footPanel,BorderLayout.SOUTH);
       JPanel userPanel=new JPanel(new ParagraphLayout(0,10,0,0,0,0));
       userPanel.setBackground(Color.WHITE);
       userPanel.add(new JLabel("操作员："));
       userTextField=new FStringField(100);
       // Shows the current staff member; for a saved form initData overwrites it with the form's
       // creator.
       userTextField.setText(FMContext.staff.getName());
       userTextField.setPreferredSize(new Dimension(120,20));
       userTextField.setBorder(null);
       userTextField.setBackground(Color.WHITE);
       userTextField.setEditable(false);
       userPanel.add(userTextField);
       JPanel createDatePanel=new JPanel(new ParagraphLayout(0,10,0,0,0,0));
       createDatePanel.setBackground(Color.WHITE);
       createDatePanel.add(new JLabel("操作时间："));
       createDateTextFiled=new FStringField(20);
       createDateTextFiled.setPreferredSize(new Dimension(140,20));
       createDateTextFiled.setEditable(false);
       createDateTextFiled.setBorder(null);
       createDateTextFiled.setBackground(Color.WHITE);
       createDatePanel.add(createDateTextFiled);
       footPanel.add(userPanel,BorderLayout.WEST);
       footPanel.add(createDatePanel,BorderLayout.EAST);
	}
	
	/**
	 * 按净残值率或净残值重算另一项，重算期间暂时移除另一字段的监听以免互相触发
	 */
    private void resetSalvage(String type){
      // For a rate edit, amount = original × rate / 100, e.g. original 10000 and rate 5 give 500.
      // For an amount edit, rate = amount / original × 100, formatted by formatFASalvageRate, e.g.
      // 500 of 10000 gives 5.
      if("rate".equals(type)){
	    salvageAmountTextField1.getDocument().removeDocumentListener(salvageAmountDocumentListener);
        salvageAmountTextField1.setAmount(MathUtil.div(MathUtil.mul(orignalAmountTextField1.getAmount()
               .doubleValue(),salvageRateTextField1.getNumber().doubleValue()),100.0));	    
		salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
       }else if("amount".equals(type)){
	    salvageRateTextField1.getDocument().removeDocumentListener(salvageRateDocumentListener);
        // When the original value is 0, which initData sets when no asset is loaded, the rate is
        // left unchanged so there is no division by zero; the listener is still re-added below.
        if(orignalAmountTextField1.getAmount().doubleValue()!=0){
	           salvageRateTextField1.setText(FormatUtil.formatFASalvageRate((MathUtil.mul(MathUtil.div(salvageAmountTextField1.getAmount()==null?0.0:salvageAmountTextField1.getAmount().doubleValue(),orignalAmountTextField1.getAmount().doubleValue(),6),100.0))));
	   }
		salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
       }
    }
	
	
	/**
	 *根据资产编码获取并显示资产信息
	 */
	 private void findAssetByCode(){
		 // An empty code leaves the current asset and fields untouched. Non-numeric input makes
		 // Integer.valueOf throw, and is then handled like a code with no match.
		 if(assetCodeTextField.getText().trim().length()==0)return;
		 try {
			// The code is parsed with Integer.valueOf before it is put into the query, so only an
			// integer reaches the HQL text; the query is also restricted to the current account's
			// id.
			String hql="from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo="+Integer.valueOf(assetCodeTextField.getText().trim());
			List<Asset> assetList=FMContext.fmService.queryAssetByHQL(hql);
			// Zero matches and several matches both count as not found; the asset is cleared so
			// save cannot go ahead with a stale one.
			if(assetList.size()==1){
			    alterAsset=assetList.get(0);
			}else{
			    FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
	            alterAsset=null;	
			}
			// initData refills the display fields from the found asset, or blanks them when
			// alterAsset is null.
			initData();
	     }catch(Exception e){
		e.printStackTrace();
		FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
		alterAsset=null;
		initData();
      }
	}
	
	/**
	 * 初始化显示数据
	 */
	@Override
    protected void initData() {
		// Three cases: a saved form is shown read-only from the form and its logs; no asset blanks
		// the display; otherwise the asset's current data fills the before-change fields.
		if(this.alterForm!=null){ 
            assetCodeTextField.setEditable(false);
            bizDateChooser.setEnabled(false);
            salvageRateTextField1.setEditable(false);
            salvageAmountTextField1.setEditable(false);
            causeTextArea.setEditable(false);
            // In view mode all asset data comes from the form's own asset, not from alterAsset,
            // which is null when the dialog was reopened after a save.
            assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm.getAsset().getAssetNo()));
            placeTextField.setText(alterForm.getAsset().getPlace());
            nameTextField.setText(alterForm.getAsset().getName());
            specTextField.setText(alterForm.getAsset().getSpec());
            categoryTextField.setText(alterForm.getAsset().getCategory().getName());
            begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", this.alterForm.getAsset().getBegUseDate()));
            orignalAmountTextField1.setAmount(alterForm.getAsset().getOriginalAmount());
            formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(this.alterForm.getFormNo()));
            bizDateChooser.setDate(this.alterForm.getAlterDate());
            userTextField.setText(this.alterForm.getCreateUser().getName());
            createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", this.alterForm.getCreateTime()));
            causeTextArea.setText(this.alterForm.getAlterCause());
            // The before and after rate and amount come from the form's alteration logs, matched
            // by the attribute names that save writes; a log with any other name is ignored.
            List<FAAlterLog> logList=FMContext.fmService.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+this.alterForm.getId());
            for(FAAlterLog log:logList){
        	    if("SalvageRate".equals(log.getAttributeName())){
                    salvageRateTextField.setText(log.getInitValue());
                    salvageRateTextField1.setText(log.getCurrentValue());
        	    }else if("SalvageAmount".equals(log.getAttributeName())){
                    salvageAmountTextField.setText(log.getInitValue());
                    salvageAmountTextField1.setText(log.getCurrentValue());
                }
            }
	    }else if(alterAsset==null){
	         placeTextField.setText("");
		     nameTextField.setText("");
		     specTextField.setText("");
		     categoryTextField.setText("");
		     begUseDateTextField.setText("");
		     salvageRateTextField.setText("");
		     salvageAmountTextField.setAmount(0.0);
		     orignalAmountTextField1.setAmount(0.0);
	    }else{
	         assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
		     placeTextField.setText(alterAsset.getPlace());
		     nameTextField.setText(alterAsset.getName());
		     specTextField.setText(alterAsset.getSpec());
		     categoryTextField.setText(alterAsset.getCategory().getName());
		     begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));
		     // The before rate is shown as String.valueOf of the stored double; save later copies
		     // this same text into the SalvageRate log.
		     salvageRateTextField.setText(String.valueOf(alterAsset.getSalvageRate()));
		     salvageAmountTextField.setAmount(alterAsset.getSalvageAmount());
		     orignalAmountTextField1.setAmount(alterAsset.getOriginalAmount());
	    }
	}
	
	/**
	 * 按变动后净残值率重算净残值
	 */
	private void resetAmount(){
		// Does nothing without an asset. It uses alterAsset's original value, not the display
		// field: e.g. original 20000 and rate 3 give 20000 × 0.03 = 600. The amount listener is
		// detached during the write so the rate is not recomputed from this result.
		if(alterAsset!=null){
		  salvageAmountTextField1.getDocument().removeDocumentListener(salvageAmountDocumentListener);
		  salvageAmountTextField1.setAmount(MathUtil.mul(alterAsset.getOriginalAmount(), MathUtil.div(salvageRateTextField1.getNumber().doubleValue(),100.0)));
		  salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
		}
    }
	
	/**
	 * 按变动后净残值重算净残值率
	 */
	private void resetRate(){
		// Skips when no asset is loaded or the amount is empty. E.g. amount 600 of original 20000
		// gives 0.03 × 100 = 3, formatted by formatDouble with 6 as its second argument; the rate
		// listener is detached during the write.
		if(alterAsset!=null&&salvageAmountTextField1.getAmount()!=null){
		   salvageRateTextField1.getDocument().removeDocumentListener(salvageRateDocumentListener);
		   salvageRateTextField1.setText(FormatUtil.formatDouble((MathUtil.mul(MathUtil.div(salvageAmountTextField1.getAmount().doubleValue(),alterAsset.getOriginalAmount()), 100.0)), 6));
		   salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
		}
	}

	 /**
	  * This hook and the one below are left empty, so this dialog adds nothing to the tip or
	  * button panel; save, print and preview are reached only from the toolbar.
	  */
	 @Override
	 protected void initTipPanel() {
	 }

	 @Override
	 protected void initButtonPanel() {
	 }
	 
	 /**
	  * 新增变动保存
	  */
	 private void save(){
		 // The checks run in order and stop at the first failure, each with its own message: an
		 // asset is chosen, rate and amount are filled in, both differ from the asset's current
		 // values, and the cause is not blank.
		 if(this.alterAsset==null){
			 FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			 return;
		 }
		 if(this.salvageRateTextField1.getText().length()==0){
			 FOptionPanel.showMessageDialogMessage("请输入净残值率！");
			 return;
		 }
		 if(this.salvageAmountTextField1.getText().length()==0){
			 FOptionPanel.showMessageDialogMessage("请输入净残值！");
			 return; 
		 }
		 // Exact double comparison against the asset's stored values, so any difference in the
		 // parsed number passes; both the rate and the amount must change, and changing only one
		 // is rejected.
		 if(this.alterAsset.getSalvageRate()==this.salvageRateTextField1.getNumber().doubleValue()){
			 FOptionPanel.showMessageDialogMessage("变动前的净残值率不允许与变动后的净残值率相同！");
			 return;
		 }
		 if(this.alterAsset.getSalvageAmount()==this.salvageAmountTextField1.getAmount().doubleValue()){
			 FOptionPanel.showMessageDialogMessage("变动前的净残值不允许与变动后的净残值相同！");
			 return;
		 }
		 FAAlterForm form=new FAAlterForm();
		 if(this.causeTextArea.getText().trim().length()==0){
			 FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			 return;
		 }
		 form.setAlterCause(this.causeTextArea.getText());
		 form.setAlterDate(this.bizDateChooser.getDate());
		 form.setAlterType(9);
		 form.setAsset(this.alterAsset);
		 // The form itself records the salvage amount as its before and after values; the rate
		 // goes only into the logs.
		 form.setInitValue(String.valueOf(alterAsset.getSalvageAmount()));//变动前净残值
		 form.setCurrentValue(String.valueOf(salvageAmountTextField1.getAmount()));//变动后净残值
		 // Two logs are written, named SalvageAmount and SalvageRate; initData matches these exact
		 // names when the saved form is reopened, so renaming one hides its values in view mode.
		 List<FAAlterLog> logList=new ArrayList<FAAlterLog>();
		 FAAlterLog log1=new FAAlterLog();
		 log1.setAlterDate(this.bizDateChooser.getDate());
		 log1.setAttributeName("SalvageAmount");
		 log1.setInitValue(form.getInitValue());//变动前净残值
		 log1.setCurrentValue(form.getCurrentValue());//变动后净残值
		 logList.add(log1);
		 FAAlterLog log2=new FAAlterLog();
		 log2.setAlterDate(this.bizDateChooser.getDate());
		 log2.setAttributeName("SalvageRate");
		 // The before rate is the text of the display field, which initData filled from the asset.
		 log2.setInitValue(salvageRateTextField.getText());
		 log2.setCurrentValue(salvageRateTextField1.getText());
		 logList.add(log2);
         // The returned map is read through its result, SaveData, message and detail keys below.
         Map<String,Object> result=FMContext.fmService.saveFAAlterForm(form,logList,null,null);
         if("success".equals(result.get("result"))){
   	         FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
   	         FAAlterForm saveData=(FAAlterForm)result.get("SaveData");
   	         // On success this dialog is closed and a new one opens for the saved form with no
   	         // asset; its constructor reloads the form by id, so the form appears read-only with
   	         // print and preview.
   	         this.cancel();
   	         new FAAlterSalvageDialog(this.getOwner(),null,saveData);
         }else{
   	         String message=(String)result.get("message");
   	         Exception ex=(Exception)result.get("detail");
   	         // A failure that carries an exception in detail shows an error dialog with that
   	         // exception; otherwise the message is shown as a message key.
   	         if(result.get("detail")!=null){
   		         FErrorPane.showErrorDialog(this,message,ex);
   	         }else{
   		         FOptionPanel.showMessageDialogKey(message);
   	         }
         } 
        
	 }
	 
}
