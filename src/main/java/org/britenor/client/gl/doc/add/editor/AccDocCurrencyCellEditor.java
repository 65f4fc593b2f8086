/*
 * Table cell editor for the foreign-currency part of a document detail row: the amount, the
 * currency code and the exchange rate. Each time editing starts, getTableCellEditorComponent
 * builds fresh fields from the row's AccDocDetail. It keeps them, with the table and row, in
 * fields that stopCellEditing and the F11 handler read later. stopCellEditing writes the rate and
 * foreign amount straight into the row's detail and warns when the local amount differs from
 * foreign amount and rate by more than the currency's maximum error. It also fills an empty local
 * amount from them. The currency's calc type picks the formula: 1 means local = foreign × rate,
 * and any other value means local = foreign ÷ rate.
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
import org.britenor.client.common.swing.components.textfield.AccDocMoneyField;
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
 * 凭证明细外币金额编辑器
 * 
 */
public class AccDocCurrencyCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long           serialVersionUID = -6892771837303322890L;

    private AccDocMoneyField            moneyField;

    private JLabel                      symbolLabel;

    private ExchangeRateField           exchangeRateField;

    /**
     * The table and row of the current edit are saved so stopCellEditing and inverseCurreny can
     * find the row's AccDocDetail in the AccDocDetailTableModel.
     */
    private JTable                      table;

    private int                         row;

    /**
     * Parent window passed to the exchange-rate selection dialog.
     */
    private AbstractAccDocDetailDialog  detailDialog;

    public AccDocCurrencyCellEditor(AbstractAccDocDetailDialog detailDialog) {
        this.detailDialog = detailDialog;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column) {
        this.table = table;
        this.row = row;
        JPanel currencyPanel = new JPanel();
        moneyField = new AccDocMoneyField(0L);
        moneyField.setPreferredSize(new Dimension(150, 20));
        symbolLabel = new JLabel();
        symbolLabel.setPreferredSize(new Dimension(29, 20));
        symbolLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK));
        symbolLabel.setBackground(Color.WHITE);
        symbolLabel.setHorizontalAlignment(JLabel.CENTER);
        symbolLabel.setFont(FontStore.FONT_YAHEI_12_PLAIN);

        DefaultOverlayable overlay_refer;
        // The cell value must be the row's AccDocDetail itself. A subject that is missing, or
        // whose currency id is 0, has no foreign currency, so both fields are read-only and there
        // is no currency code or rate picker.
        AccDocDetail detail = (AccDocDetail) value;
        if (detail.getSubject() == null || detail.getSubject().getCurrencyId() == 0L) {
            moneyField.setEditable(false);
            exchangeRateField = new ExchangeRateField(null);
            exchangeRateField.setEditable(false);
            overlay_refer = new DefaultOverlayable(exchangeRateField, new JLabel(), SwingConstants.WEST);
        } else {
            // 获取科目所对应的币种的信息
            final AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(detail.getSubject().getCurrencyId());
            double money = detail.getMoneyCurrency();
            // The field takes the amount in hundredths. The amount is multiplied by 100 and
            // formatted with no decimals so Long.valueOf can parse it, so 12.34 becomes 1234.
            moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(MathUtil.mul(money, 100), 0)));
            // Negative amounts show in red and positive ones in black; zero keeps the field's
            // default color.
            if (money < 0) {
                moneyField.setForeground(Color.RED);
            } else if (money > 0) {
                moneyField.setForeground(Color.BLACK);
            }

            exchangeRateField = new ExchangeRateField(currency);
            exchangeRateField.setExchangeRate(detail.getExchangeRate());
            symbolLabel.setText(currency.getCurrency().getCurrencyNo());

            // Small button overlaid on the west side of the rate field; it opens the exchange-rate
            // picker for this currency.
            JButton button_refer = new JButton(IconStore.IMG_SELECT_SMALL);
            button_refer.setMargin(new Insets(0, 0, 0, 0));
            button_refer.setPreferredSize(new Dimension(14, 14));
            button_refer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showSelectExchangeRate(currency);
                }
            });
            overlay_refer = new DefaultOverlayable(exchangeRateField, button_refer, SwingConstants.WEST);
        }

        Action inverseCurrencyAction = new AbstractAction() {

            private static final long serialVersionUID = 9131117043817622564L;

            public void actionPerformed(ActionEvent e) {
                inverseCurreny();
            }
        };
        // F11 in the money field runs inverseCurreny, which derives one value from the others.
        moneyField.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), inverseCurrencyAction);

        currencyPanel.setLayout(new BorderLayout());
        currencyPanel.setBackground(Color.WHITE);
        currencyPanel.add(moneyField, BorderLayout.NORTH);
        currencyPanel.add(symbolLabel, BorderLayout.WEST);
        currencyPanel.add(overlay_refer, BorderLayout.CENTER);

        moneyField.requestFocus();

        return currencyPanel;
    }

    /**
     * Returns null because the edit is written into the row's AccDocDetail inside stopCellEditing
     * instead of being passed back as a value.
     */
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public boolean stopCellEditing() {
        AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table.getModel();
        AccDocDetail detail = tableModel.getDataList().get(row);
        // Rows without a foreign-currency subject are left untouched and editing simply stops.
        if (detail.getSubject() != null && detail.getSubject().getCurrencyId() != 0L) {
            double moneyCurrency = moneyField.getMoney(); // 外币金额
            double lastMoneyCurrency = detail.getMoneyCurrency(); // 上次的外币金额
            double rate = exchangeRateField.getExchangeRate(); // 汇率
            double money = detail.getMoney(); // 本币金额

            // 获取科目所对应的币种的信息
            AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(detail.getSubject().getCurrencyId());

            // The error check runs only when the local amount, foreign amount and rate are all
            // non-zero and the foreign amount differs from the stored one. Example: local 700,
            // foreign 100 and rate 7 with calc type 1 give |700 − 100×7| = 0, which is within any
            // maximum error.
            if (money != 0D && moneyCurrency != 0D && rate != 0D) {
                // 外币数额改变
                if (lastMoneyCurrency != moneyCurrency) {
                    if (currency.getCalcType() == 1) {// 乘
                        if (Math.abs(MathUtil.sub(money, MathUtil.mul(moneyCurrency, rate))) > currency.getMaxError()) {
                            String gongshi = money + "-" + moneyCurrency + "*" + rate;
                            // The warning only informs the user. The values are still saved below
                            // and editing still stops.
                            FOptionPanel.showMessageDialogMessage("[本币金额-外币金额*汇率]超出了该币种允许的最大误差：\r\n[" + gongshi + "]超出了最大误差"
                                                                  + FormatUtil.formatDouble(currency.getMaxError(), 6) + "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
                        }
                    } else {// 除
                        if (Math.abs(MathUtil.sub(money, MathUtil.div(moneyCurrency, rate))) > currency.getMaxError()) {
                            String gongshi = money + "-" + moneyCurrency + "/" + rate;

                            FOptionPanel.showMessageDialogMessage("[本币金额-外币金额/汇率]超出了该币种允许的最大误差：\r\n[" + gongshi + "]超出了最大误差"
                                                                  + FormatUtil.formatDouble(currency.getMaxError(), 6) + "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
                        }
                    }
                }
            }

            // The rate and foreign amount are saved whether or not the error check above passed.
            detail.setExchangeRate(rate);
            detail.setMoneyCurrency(moneyCurrency);

            // A zero local amount is filled from the foreign amount and rate: foreign 100 at rate
            // 7 gives 700 for calc type 1, or 100 ÷ 7 otherwise. A non-zero local amount is never
            // overwritten here.
            if (detail.getMoney() == 0D && rate != 0D) {
                if (currency.getCalcType() == 1) {
                    detail.setMoney(MathUtil.mul(moneyCurrency, rate));
                } else {
                    detail.setMoney(MathUtil.div(moneyCurrency, rate));
                }
            }
            // Notifies the table so it redisplays the updated detail.
            tableModel.fireTableDataChanged();
        }
        // AbstractCellEditor.stopCellEditing tells the editor's listeners that editing ended and
        // returns true.
        return super.stopCellEditing();
    }

    /**
     * 计算外币金额与汇率,使之满足关系(外币金额*汇率=人民币)
     */
    private void inverseCurreny() {
        AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table.getModel();
        AccDocDetail docDetail = tableModel.getDataList().get(row);

        // Which value is recomputed depends on focus. From the money field, the foreign amount is
        // derived from the local amount and rate. From the rate field, the rate is derived from
        // the two amounts.
        if (moneyField.isFocusOwner()) {
            if (docDetail.getSubject() != null && docDetail.getSubject().getCurrencyId() != 0L && exchangeRateField.getExchangeRate() != 0D) {
                AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
                // 除
                if (currency.getCalcType() == 1) {
                    // For calc type 1 the foreign amount is local ÷ rate, so 700 ÷ 7 = 100, set in
                    // hundredths as 10000. For other calc types it is local × rate.
                    double resultMoney = MathUtil.div(docDetail.getMoney(), exchangeRateField.getExchangeRate());
                    moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(MathUtil.mul(resultMoney, 100), 0)));
                } else {
                    double resultMoney = MathUtil.mul(docDetail.getMoney(), exchangeRateField.getExchangeRate());
                    moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(MathUtil.mul(resultMoney, 100), 0)));
                }
            }
        } else if (exchangeRateField.isFocusOwner()) {
            // 如果外币金额或者人民币金额为空则不进行任何处理
            if (docDetail.getSubject() == null || docDetail.getSubject().getCurrencyId() == 0L || docDetail.getMoney() == 0D || moneyField.getMoney() == 0D) {
                return;
            }

            AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
            // 除
            if (currency.getCalcType() == 1) {
                // For calc type 1 the rate is local ÷ foreign, so 700 ÷ 100 = 7; for other calc
                // types it is foreign ÷ local.
                exchangeRateField.setExchangeRate(MathUtil.div(docDetail.getMoney(), moneyField.getMoney()));
            } else {
                exchangeRateField.setExchangeRate(MathUtil.div(moneyField.getMoney(), docDetail.getMoney()));
            }
        }
    }

    /**
     * 调用select exchangerate dialog 
     */
    private void showSelectExchangeRate(AccountCurrency currency) {
        // The selection is read right after the dialog is constructed. When there is one, its keep
        // rate replaces the field's rate; otherwise nothing changes.
        ExchangeRateSelectDialog selectDialog = new ExchangeRateSelectDialog(detailDialog, currency);

        if (selectDialog.getSelectData() != null) {
            exchangeRateField.setExchangeRate(selectDialog.getSelectData().getKeepRate());
        }
    }

}
