/*
 * Renders the foreign-currency cell of a document detail row. The foreign money appears as a
 * cent-digit string on a ruled label across the top, with the currency code on the left and the
 * exchange rate beside it. Each call builds new components. A row with no subject shows blanks,
 * and the code and rate are filled only when the subject has a currency, looked up through
 * FMContext.fmService.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.textfield.LinePainter;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 
 * 币种
 */
public class AccDocCurrencyCellRender implements TableCellRenderer {
	/**
	 * 金额
	 */
	private CurrencyMoneyLabel moneyLabel;
	/**
	 * 汇率
	 */
	private JLabel exchangeRateLabel;
	/**
	 * 币种代号
	 */
	private JLabel symbolLabel;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		JPanel currencyPanel = new JPanel();
		moneyLabel = new CurrencyMoneyLabel();	
		moneyLabel.setPreferredSize(new Dimension(140, 20));	
		exchangeRateLabel = new JLabel();	
		exchangeRateLabel.setBorder(BorderFactory.createEmptyBorder());
		exchangeRateLabel.setPreferredSize(new Dimension(120, 20));	
		exchangeRateLabel.setFont(FontStore.FONT_YAHEI_12_PLAIN);	
		exchangeRateLabel.setBackground(Color.WHITE);	
		exchangeRateLabel.setHorizontalAlignment(JLabel.RIGHT);
		symbolLabel = new JLabel();		
		symbolLabel.setPreferredSize(new Dimension(29, 20));		
		symbolLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK));		
		symbolLabel.setBackground(Color.WHITE);		
		symbolLabel.setHorizontalAlignment(JLabel.CENTER);		
		symbolLabel.setFont(FontStore.FONT_YAHEI_12_PLAIN);		
		
		
		// The value is read as an AccDocDetail; a row whose subject is unset is shown blank.
		AccDocDetail detail = (AccDocDetail) value;
		// 科目
		if (detail.getSubject() == null) {
			moneyLabel.setText("");
			exchangeRateLabel.setText("");
			symbolLabel.setText("");
		} else {
			// 币种
			double money = detail.getMoneyCurrency();
			// Shows the amount in cents with no separator, for the ledger-style column grid. For
			// example, 12.34 becomes "1234" and 0 becomes blank. The double is rounded to the
			// nearest cent, so 0.29*100 = 28.999... gives 29.
			moneyLabel.setText(money == 0d ? "" : new Long(Math.round(money * 100)).toString());
			// Leading zeros keep at least two cent digits below the units digit: a positive 0.05
			// gives "5", which is padded to "005". A negative value carries a minus sign, so its
			// loop pads to four characters instead of three, and its text turns red.
			if (money < 0) {
				for (int i = moneyLabel.getText().length(); i <= 3; i++) {
				moneyLabel.setText("0" + moneyLabel.getText());
				}
				moneyLabel.setForeground(Color.RED);
			} else if (money > 0) {
				for (int i = moneyLabel.getText().length(); i <= 2; i++) {
					moneyLabel.setText("0" + moneyLabel.getText());
				}
				moneyLabel.setForeground(Color.BLACK);
			}

			if (detail.getSubject().getCurrencyId() != 0) {
				AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(detail.getSubject().getCurrencyId());
				// An exchange rate of 0 is shown blank; any other rate is formatted to the
				// currency's rate scale.
				exchangeRateLabel.setText(detail.getExchangeRate() == 0 ? "" : FormatUtil.formatDouble(detail.getExchangeRate(), currency.getRateScale()));
				symbolLabel.setText(currency.getCurrency().getCurrencyNo());
			}
		}
		
		// BorderLayout puts the money across the top and the code in a 29-pixel column on the left
		// with a right-hand rule. The rate takes the remaining width.
		currencyPanel.setLayout(new BorderLayout());
		 currencyPanel.setBackground(Color.WHITE); 
		 currencyPanel.add(moneyLabel, BorderLayout.NORTH);  
		 currencyPanel.add(symbolLabel, BorderLayout.WEST);
	     currencyPanel.add(exchangeRateLabel, BorderLayout.CENTER);
	     
		 return currencyPanel;
	}

	/**
	 * Label that draws LinePainter ruling behind its right-aligned text, with a bottom rule from
	 * its border.
	 */
	private class CurrencyMoneyLabel extends JLabel{
		
		private static final long serialVersionUID = -5608373998265944758L;
		private LinePainter painter = new LinePainter();
		public CurrencyMoneyLabel(){

			setHorizontalAlignment(RIGHT);
			setFont(FontStore.FONT_YAHEI_12_PLAIN);
			setForeground(Color.BLACK.darker());
			setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(1, 1, 0, 1), BorderFactory.createMatteBorder(0,0,1,0,Color.BLACK)));

		}
		@Override
		public Insets getInsets() {
			return new Insets(1, 1, 1, 1);
		}
		@Override
		public void paintChildren(Graphics g) {
			// Swing calls paintChildren after paintComponent and paintBorder, so painting the
			// component again here puts the text on top of the lines just drawn.
			Graphics2D g2d = (Graphics2D) g;
			painter.paint(this, g2d, null);
			super.paintComponent(g);
			
		}
	}

}
