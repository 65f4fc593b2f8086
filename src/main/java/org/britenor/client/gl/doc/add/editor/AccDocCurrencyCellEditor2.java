/*
 * Provides the table cell editor for a voucher detail row's foreign-currency amount and exchange
 * rate, reading from and writing to the row's AccDocDetail directly. getTableCellEditorComponent
 * builds a fresh panel and fields on every call and records the table and row. stopCellEditing and
 * the F11 handler inverseCurreny later use that table and row to reach the same detail object. The
 * local amount, foreign amount and rate are related by multiplication or division, depending on
 * the currency's calcType.
 */
package org.britenor.client.gl.doc.add.editor;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.exchangerate.ExchangeRateSelectDialog;
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.client.gl.doc.add.components.ExchangeRateField;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.gl.domain.AccDocDetail;

/**
 *        
 *        外币金额及汇率编辑器 
 *       
 * 
 */
public class AccDocCurrencyCellEditor2 extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = -6892771837303322890L;

	private FMoneyField moneyField; // 金额 
	private JLabel symbolLabel; //外币 
	private ExchangeRateField exchangeRateField; //汇率 
	/**
	 * Set on each call to getTableCellEditorComponent, so stopCellEditing and inverseCurreny need
	 * an editor component to have been built first.
	 */
	private JTable table;
	private int row;
	private AbstractAccDocDetailDialog detailDialog;
 
	/**
	 * The detail dialog is kept only as the owner of the exchange-rate selection dialog.
	 */
	public AccDocCurrencyCellEditor2(AbstractAccDocDetailDialog detailDialog) {
		super();
		this.detailDialog = detailDialog;
	}

	/**
	 * Every call replaces moneyField, symbolLabel and exchangeRateField, so later reads always see
	 * the components of the most recent edit.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.table = table;
		this.row = row;
		// 添加数据  
		JPanel currencyPanel=new JPanel();
		
		moneyField = new FMoneyField(true, 0.0);
		moneyField.setPreferredSize(new Dimension(150, 20));
		// 外币
		symbolLabel = new JLabel();
		symbolLabel.setPreferredSize(new Dimension(29, 20));
		symbolLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK));
		symbolLabel.setBackground(Color.WHITE);
		symbolLabel.setHorizontalAlignment(SwingConstants.CENTER);
		symbolLabel.setFont(FontStore.FONT_YAHEI_12_PLAIN);
		
		// The column's value must be the row's AccDocDetail itself, not a number.
		AccDocDetail detail = (AccDocDetail) value;
		
		final DefaultOverlayable overlay_refer;		
		//是否有外币
		if(detail.getSubject()!=null && detail.getSubject().getCurrencyId()!=0){
			final AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(detail.getSubject().getCurrencyId());
		
			double money  = detail.getMoneyCurrency();
			moneyField.setMoney(money);
			// Negative amounts show red and positive ones black; zero keeps the field's default
			// colour.
			if(money < 0){
				moneyField.setForeground(Color.RED);
			}
			else if(money>0){
				moneyField.setForeground(Color.BLACK);
			}	
			
			exchangeRateField = new ExchangeRateField(currency);
			exchangeRateField.setExchangeRate(detail.getExchangeRate());

			symbolLabel.setText(currency.getCurrency().getCurrencyNo());
			
			//选择按钮	
			JButton button_refer = new JButton(IconStore.IMG_SELECT_SMALL);
			button_refer.setMargin(new Insets(0, 0, 0, 0));
			button_refer.setPreferredSize(new Dimension(14, 14));
			button_refer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showSelectExchangeRate(currency);
				}
			});
			// The select button is overlaid on the west side of the rate field and opens the rate
			// picker for this currency.
			overlay_refer = new DefaultOverlayable(exchangeRateField, button_refer, DefaultOverlayable.WEST);
			
		}else{//不是外币情况
			// For local-currency rows both fields are read-only, the symbol label stays blank and
			// an empty label stands in for the button.
			moneyField.setEditable(false);
			exchangeRateField = new ExchangeRateField(null);
			exchangeRateField.setEditable(false);
			overlay_refer = new DefaultOverlayable(exchangeRateField, new JLabel(), DefaultOverlayable.WEST); 
		}
		
		//按F11反算外币金额或汇率
		final AbstractAction inverseCurrencyAction=new AbstractAction() {	
			private static final long serialVersionUID = 9131117043817622564L;

			public void actionPerformed(ActionEvent e) {
				inverseCurreny();
			}
		};
		// F11 is bound in moneyField's keymap, and inverseCurreny decides by focus which value to
		// recompute.
		moneyField.getKeymap().addActionForKeyStroke(
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), inverseCurrencyAction);

		// Amount on top, currency symbol on the left, rate filling the rest.
		currencyPanel.setLayout(new BorderLayout());
		currencyPanel.setBackground(Color.WHITE);
		currencyPanel.add(moneyField,BorderLayout.NORTH);
		currencyPanel.add(symbolLabel,BorderLayout.WEST); //添加外币符号
		currencyPanel.add(overlay_refer,BorderLayout.CENTER); //添加汇率值
		
		return currencyPanel;
	}

	@Override
	public boolean stopCellEditing() {
		
		AccDocDetailTableModel tableModel = (AccDocDetailTableModel)table.getModel();
		AccDocDetail detail = tableModel.getDataList().get(row);
		
		// Only foreign-currency rows are written back; other rows just end editing.
		if(detail.getSubject()!= null && detail.getSubject().getCurrencyId()!=0){//设置外币
			
			double moneyCurrency = moneyField.getMoney();
			double lastMoneyCurrency = detail.getMoneyCurrency();
			double rate = exchangeRateField.getExchangeRate();
			double money = detail.getMoney();
			
			AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(detail.getSubject().getCurrencyId());
			// The tolerance check runs only when the foreign amount changed and all three values
			// are non-zero. It only warns, and the values are saved either way.
			if(money!=0 && moneyCurrency!=0 && rate!=0 && lastMoneyCurrency!=moneyCurrency){
				
				if(currency.getCalcType() == 1){ //采用乘法
					// With calcType 1, local 700, foreign 100 and rate 6.9 give |700 - 690| = 10,
					// which is shown as a warning if above maxError.
					if(Math.abs(MathUtil.sub(money , MathUtil.mul(moneyCurrency , rate))) > currency.getMaxError()){
						String gongshi = money+"-"+moneyCurrency+"*"+rate;
						String s = "[本币金额-外币金额*汇率]超出了该币种允许的最大误差：\r\n["+gongshi+"]" +
						               "超出了最大误差"+FormatUtil.formatDouble(currency.getMaxError(), 6)+"，\r\n" +
						               "请在需要调整误差处按<F11>进行反算，\r\n" +
						               "或直接修改有关数据。";
						FOptionPanel.showMessageDialogMessage(s);
					}
				}else{ //采用除法
					// With division, local 100, foreign 700 and rate 7 give |100 - 100| = 0, so no
					// message.
					if(Math.abs(MathUtil.sub(money , MathUtil.div(moneyCurrency , rate))) > currency.getMaxError()){
						String gongshi = money+"-"+moneyCurrency+"/"+rate;
						String s = "[本币金额-外币金额/汇率]超出了该币种允许的最大误差：\r\n["+gongshi+"]" +
				                   "超出了最大误差"+FormatUtil.formatDouble(currency.getMaxError(), 6)+"，\r\n" +
				                   "请在需要调整误差处按<F11>进行反算，\r\n" +
				                   "或直接修改有关数据。";
		                FOptionPanel.showMessageDialogMessage(s);
					}
				}
			}
			
			detail.setExchangeRate(rate);
			detail.setMoneyCurrency(moneyCurrency);
			// A missing local amount is filled from the new values, e.g. foreign 100 at rate 7
			// with calcType 1 gives 700.
			if(detail.getMoney()==0 && rate!=0){
				if(currency.getCalcType() == 1){ //采用乘法
					detail.setMoney(MathUtil.mul(moneyCurrency, rate));
				}else{ //采用除法
					detail.setMoney(MathUtil.div(moneyCurrency, rate));
				}
			}
			// Refreshes the whole table so the changed local amount and rate are shown.
			tableModel.fireTableDataChanged();			
		}
		// This return is reached for local-currency rows too.
		return super.stopCellEditing();
	}
	
	//获得焦点反算
	private void inverseCurreny(){
		
		AccDocDetailTableModel tableModel = (AccDocDetailTableModel)table.getModel();
		AccDocDetail docDetail = tableModel.getDataList().get(row);
		
		if(moneyField.isFocusOwner()){ //是否外币金额焦点

			// Requires a non-zero rate, since the division branch would otherwise divide by
			// zero. The rate read here is the one currently typed in the rate field.
			if(docDetail.getSubject()!= null && docDetail.getSubject().getCurrencyId()!=0 && exchangeRateField.getExchangeRate()!=0){
				
				// With calcType 1 the foreign amount is local / rate, e.g. 700 / 7 = 100. The
				// result is scaled by 100 and rounded to a whole number, so 10000, and then handed
				// to setMoney as a Long.
				AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
				if(currency.getCalcType() == 1){ //采用乘法
					double resultMoney=MathUtil.div(docDetail.getMoney(), exchangeRateField.getExchangeRate());//金额/汇率
					moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(  MathUtil.mul( resultMoney, 100) ,0)));
				}
				else{ //采用除法
					double resultMoney=MathUtil.mul(docDetail.getMoney(), exchangeRateField.getExchangeRate());//金额*汇率
					moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(  MathUtil.mul( resultMoney, 100) ,0)));
				}
			}
		}
		else if(exchangeRateField.isFocusOwner()){//是否汇率焦点
			// Recomputing the rate needs both amounts non-zero, which also keeps both divisions
			// below from dividing by zero.
			if(docDetail.getSubject()!= null && docDetail.getSubject().getCurrencyId()!=0){
				if(docDetail.getMoney()!=0 && moneyField.getMoney()!=0){
					AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
					// With calcType 1 the rate is local / foreign, e.g. 700 / 100 = 7. Otherwise
					// it is foreign / local.
					if(currency.getCalcType() == 1){ //采用乘法
						exchangeRateField.setExchangeRate(MathUtil.div(docDetail.getMoney() , moneyField.getMoney())); 
					}
					else{ //采用除法
						exchangeRateField.setExchangeRate(MathUtil.div(moneyField.getMoney() , docDetail.getMoney()));
					}
				}
			}
		}
	}
	
	private void showSelectExchangeRate(AccountCurrency currency) {
		// The selection is read right after the dialog object is built. A null selection leaves
		// the current rate unchanged.
		ExchangeRateSelectDialog selectDialog = new ExchangeRateSelectDialog(detailDialog, currency);
		
		if (selectDialog.getSelectData() != null) {
			exchangeRateField.setExchangeRate(selectDialog.getSelectData().getKeepRate());
		}
	}
	
	/**
	 * Edited values reach the row only through the direct writes in stopCellEditing, not through
	 * this return value.
	 */
	public Object getCellEditorValue() {
		return null;
	}

}
