/*
 * Shows a read-only trial balance of opening ledger data, grouping subject categories into a
 * balanceType=1 column and a balanceType=0 column. For each category it sums its BegData, derives
 * a period-start balance and a year-start balance, and labels each one as debit, credit or
 * balanced. Each column then gets a total. A green or red line reports whether the two column
 * totals cancel out. The year-start section is shown only when PeriodUtils.isGLStartFirstPeriod()
 * is false, and the constructor picks the dialog height by the same test. The overridden init
 * hooks fill the inherited buttonPanel and centerPanel fields.
 */
package org.britenor.client.gl.begdata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.gl.domain.BegData;

/**
 * A report-only form with no editable fields; everything it shows is queried and computed once,
 * when the centre panel is built.
 */
public class TrialBalanceDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -3820688230904154224L;

	/**
	 * Kept as a field so the button exists when buttonPanel is assembled; it is the only control
	 * the dialog offers.
	 */
	private JButton okButton;
	
	public TrialBalanceDialog(Window owner) {
		super(owner);
        setTitle(I18NUtil.getLocText("TrialBalanceDialog.title"));
        // The first-period case shows only the period-start section, so a height of 280 is enough;
        // otherwise 460 leaves room for both stacked sections.
        if(PeriodUtils.isGLStartFirstPeriod())setSize(460,280);
        else setSize(460,460);
        initUI(false);
	}
	
	/**
	 * Left empty because the dialog needs no header panel, tips or preloaded data; all queries run
	 * inside initCenterPanel.
	 */
	@Override
	protected void initTopPanel() {}

	@Override
	protected void initTipPanel() {}

	@Override
	protected void initData() {}


	@Override
	protected void initButtonPanel() {
		
		okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		
		okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// OK calls the base class's cancel() because the dialog collects no input and has
            	// nothing to submit.
            	cancel();
            }
        });
		
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
	}

	@Override
	protected void initCenterPanel() {
		
		// The outer empty border gives a 10-pixel side margin, and the titled border frames the
		// year-start section.
		JPanel begYearBalancePanel = new JPanel(new BorderLayout());
		begYearBalancePanel.setBorder(BorderFactory.
				createCompoundBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10),
						BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("begdata.balance.begyear")),
								BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		
		JPanel begPeriodBalancePanel = new JPanel(new BorderLayout());
		begPeriodBalancePanel = new JPanel(new BorderLayout());
		begPeriodBalancePanel.setBorder(BorderFactory.
				createCompoundBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10),
						BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("begdata.balance.begperiod")),
								BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		
		// Each section is split into a left column for balanceType=1 categories and a right column
		// for balanceType=0 categories; every row is added as a new paragraph, so rows stack
		// vertically.
		JPanel begPeriodBalancePanel_left = new JPanel(new ParagraphLayout(0,0,0,10,4,4));
		JPanel begPeriodBalancePanel_right = new JPanel(new ParagraphLayout(0,0,0,10,4,4));
		
		JPanel begYearBalancePanel_left = new JPanel(new ParagraphLayout(0,0,0,10,4,4));
		JPanel begYearBalancePanel_right = new JPanel(new ParagraphLayout(0,0,0,10,4,4));
		
		// Categories are ordered by code so the rows appear in a stable order; each category then
		// costs one more service call to sumBegDataByCategory.
		String hql_left = "from org.britenor.fm.domain.SubjectCategory where balanceType=1 order by code";
		List<SubjectCategory> leftlist = FMContext.fmService.querySubjectCategoryByHQL(hql_left);
		// Running totals keep debit and credit separately and both as positive amounts; the
		// column's net figure is computed from them after the loop.
		double sum_left_debite_begperiod = 0;
		double sum_left_credit_begperiod = 0;
		double sum_left_debite_begyear = 0;
		double sum_left_credit_begyear = 0;
		for(SubjectCategory category : leftlist){
			BegData begData = FMContext.fmService.sumBegDataByCategory(category.getId());
			// Sign convention used throughout: a positive result is a debit balance and a negative
			// one is a credit balance. For example, debiteBegPeriod 500 and creditBegPeriod 200
			// give 300, a debit balance.
			double balanceBegPeriod = MathUtil.sub(begData.getDebiteBegPeriod(), begData.getCreditBegPeriod());
			// The year-start figure starts from the period-start balance, subtracts the getDebite
			// amount and adds the getCredit amount. Continuing the example, with debite 100 and
			// credit 50 this gives 300 - 100 + 50 = 250.
			double balanceBegYear = MathUtil.add(MathUtil.sub(balanceBegPeriod, begData.getDebite()), begData.getCredit());
			String resultBegYear = "";
			if(balanceBegYear > 0){
				resultBegYear = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balanceBegYear, 2);
				sum_left_debite_begyear = MathUtil.add(sum_left_debite_begyear,balanceBegYear);
			}else if(balanceBegYear < 0){
				resultBegYear = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balanceBegYear, 2);
				// Subtracting a negative balance adds its magnitude, so a balance of -120 adds 120
				// to the credit total.
				sum_left_credit_begyear = MathUtil.sub(sum_left_credit_begyear,balanceBegYear);
			}else{
				// A balance of exactly zero gets the balanced text and changes neither total.
				resultBegYear = I18NUtil.getLocText("subject.balance");
			}
			JLabel categoryLabelBegYear = new JLabel(I18NUtil.getLocText(category.getName())+"= "+resultBegYear);
			categoryLabelBegYear.setPreferredSize(new Dimension(210,24));
			categoryLabelBegYear.setForeground(Color.BLUE.darker());
			begYearBalancePanel_left.add(categoryLabelBegYear,ParagraphLayout.NEW_PARAGRAPH);
			String resultBegPeriod = "";
			if(balanceBegPeriod > 0){
				resultBegPeriod = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balanceBegPeriod, 2);
				sum_left_debite_begperiod = MathUtil.add(sum_left_debite_begperiod,balanceBegPeriod);
			}else if(balanceBegPeriod < 0){
				resultBegPeriod = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balanceBegPeriod, 2);
				sum_left_credit_begperiod = MathUtil.sub(sum_left_credit_begperiod,balanceBegPeriod);
			}else{
				resultBegPeriod = I18NUtil.getLocText("subject.balance");
			}
			JLabel categoryLabelBegPeriod = new JLabel(I18NUtil.getLocText(category.getName())+"= "+resultBegPeriod);
			categoryLabelBegPeriod.setPreferredSize(new Dimension(210,24));
			categoryLabelBegPeriod.setForeground(Color.BLUE.darker());
			begPeriodBalancePanel_left.add(categoryLabelBegPeriod,ParagraphLayout.NEW_PARAGRAPH);
		}
		
		// An empty label one pixel high, with only a top matte border, draws a grey rule between
		// the category rows and the total row.
		JLabel label_line_left_begyear = new JLabel("");
		label_line_left_begyear.setPreferredSize(new Dimension(210,1));
		label_line_left_begyear.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		begYearBalancePanel_left.add(label_line_left_begyear,ParagraphLayout.NEW_PARAGRAPH);
		
		JLabel label_line_left_begperiod = new JLabel("");
		label_line_left_begperiod.setPreferredSize(new Dimension(210,1));
		label_line_left_begperiod.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		begPeriodBalancePanel_left.add(label_line_left_begperiod,ParagraphLayout.NEW_PARAGRAPH);
		
		String result_left_begyear = "";
		// The net of the column is debit total minus credit total. For example, debit 300 and
		// credit 120 give 180, which is shown as a debit of 180.
		double balancesum_left_begyear = MathUtil.sub(sum_left_debite_begyear, sum_left_credit_begyear);
		if(balancesum_left_begyear > 0)result_left_begyear = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balancesum_left_begyear, 2);
		else if(balancesum_left_begyear < 0)result_left_begyear = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balancesum_left_begyear, 2);
		else result_left_begyear = I18NUtil.getLocText("subject.balance");
		JLabel label_sum_left_begyear = new JLabel(I18NUtil.getLocText("common.label.total")+"= "+result_left_begyear);
		label_sum_left_begyear.setPreferredSize(new Dimension(210,24));
		label_sum_left_begyear.setForeground(Color.BLUE.darker());
		begYearBalancePanel_left.add(label_sum_left_begyear,ParagraphLayout.NEW_PARAGRAPH);
		// The left column sits in WEST and the right column in CENTER, so the two columns appear
		// side by side.
		begYearBalancePanel.add(begYearBalancePanel_left,BorderLayout.WEST);
		
		String result_left_begperiod = "";
		double balancesum_left_begperiod = MathUtil.sub(sum_left_debite_begperiod, sum_left_credit_begperiod);
		if(balancesum_left_begperiod > 0)result_left_begperiod = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balancesum_left_begperiod, 2);
		else if(balancesum_left_begperiod < 0)result_left_begperiod = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balancesum_left_begperiod, 2);
		else result_left_begperiod = I18NUtil.getLocText("subject.balance");
		JLabel label_sum_left_begperiod = new JLabel(I18NUtil.getLocText("common.label.total")+"= "+result_left_begperiod);
		label_sum_left_begperiod.setPreferredSize(new Dimension(210,24));
		label_sum_left_begperiod.setForeground(Color.BLUE.darker());
		begPeriodBalancePanel_left.add(label_sum_left_begperiod,ParagraphLayout.NEW_PARAGRAPH);
		begPeriodBalancePanel.add(begPeriodBalancePanel_left,BorderLayout.WEST);
		
		// The same per-category calculation as the left column, applied to balanceType=0
		// categories.
		String hql_right = "from org.britenor.fm.domain.SubjectCategory where balanceType=0 order by code";
		List<SubjectCategory> rightlist = FMContext.fmService.querySubjectCategoryByHQL(hql_right);
		double sum_right_debite_begperiod = 0;
		double sum_right_credit_begperiod = 0;
		double sum_right_debite_begyear = 0;
		double sum_right_credit_begyear = 0;
		for(SubjectCategory category : rightlist){
			BegData begData = FMContext.fmService.sumBegDataByCategory(category.getId());
			double balanceBegPeriod = MathUtil.sub(begData.getDebiteBegPeriod(), begData.getCreditBegPeriod());
			double balanceBegYear = MathUtil.add(MathUtil.sub(balanceBegPeriod, begData.getDebite()), begData.getCredit());
			String resultBegYear = "";
			if(balanceBegYear > 0){
				resultBegYear = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balanceBegYear, 2);
				sum_right_debite_begyear = MathUtil.add(sum_right_debite_begyear,balanceBegYear);
			}else if(balanceBegYear < 0){
				resultBegYear = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balanceBegYear, 2);
				sum_right_credit_begyear = MathUtil.sub(sum_right_credit_begyear,balanceBegYear);
			}else{
				resultBegYear = I18NUtil.getLocText("subject.balance");
			}
			JLabel categoryLabelBegYear = new JLabel(I18NUtil.getLocText(category.getName())+"= "+resultBegYear);
			categoryLabelBegYear.setPreferredSize(new Dimension(210,24));
			categoryLabelBegYear.setForeground(Color.BLUE.darker());
			begYearBalancePanel_right.add(categoryLabelBegYear,ParagraphLayout.NEW_PARAGRAPH);
			
			String resultBegPeriod = "";
			if(balanceBegPeriod > 0){
				resultBegPeriod = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balanceBegPeriod, 2);
				sum_right_debite_begperiod = MathUtil.add(sum_right_debite_begperiod,balanceBegPeriod);
			}else if(balanceBegPeriod < 0){
				resultBegPeriod = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balanceBegPeriod, 2);
				sum_right_credit_begperiod = MathUtil.sub(sum_right_credit_begperiod,balanceBegPeriod);
			}else{
				resultBegPeriod = I18NUtil.getLocText("subject.balance");
			}
			// Each right-column row is built the same way as a left-column row, with the same
			// 210x24 size and colour, so rows line up across the two columns.
			JLabel categoryLabelBegPerid = new JLabel(I18NUtil.getLocText(category.getName())+"= "+resultBegPeriod);
			categoryLabelBegPerid.setPreferredSize(new Dimension(210,24));
			categoryLabelBegPerid.setForeground(Color.BLUE.darker());
			begPeriodBalancePanel_right.add(categoryLabelBegPerid,ParagraphLayout.NEW_PARAGRAPH);
		}
		
		JLabel label_line_right_begyear = new JLabel("");
		label_line_right_begyear.setPreferredSize(new Dimension(210,1));
		label_line_right_begyear.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		begYearBalancePanel_right.add(label_line_right_begyear,ParagraphLayout.NEW_PARAGRAPH);
		
		JLabel label_line_right_begperiod = new JLabel("");
		label_line_right_begperiod.setPreferredSize(new Dimension(210,1));
		label_line_right_begperiod.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		begPeriodBalancePanel_right.add(label_line_right_begperiod,ParagraphLayout.NEW_PARAGRAPH);
		
		String result_right_begyear = "";
		// The right column's net uses the same debit-minus-credit rule as the left.
		double balancesum_right_begyear = MathUtil.sub(sum_right_debite_begyear, sum_right_credit_begyear);
		if(balancesum_right_begyear > 0) result_right_begyear = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balancesum_right_begyear, 2);
		else if(balancesum_right_begyear < 0) result_right_begyear = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balancesum_right_begyear, 2);
		else result_right_begyear = I18NUtil.getLocText("subject.balance");
		JLabel label_sum_right_begyear = new JLabel(I18NUtil.getLocText("common.label.total")+"= "+result_right_begyear);
		label_sum_right_begyear.setPreferredSize(new Dimension(210,24));
		label_sum_right_begyear.setForeground(Color.BLUE.darker());
		begYearBalancePanel_right.add(label_sum_right_begyear,ParagraphLayout.NEW_PARAGRAPH);
		begYearBalancePanel.add(begYearBalancePanel_right,BorderLayout.CENTER);
		
		String result_right_begperiod = "";
		double balancesum_right_begperiod = MathUtil.sub(sum_right_debite_begperiod, sum_right_credit_begperiod);
		if(balancesum_right_begperiod > 0) result_right_begperiod = I18NUtil.getLocText("subject.debite")+" "+FormatUtil.formatMoney(balancesum_right_begperiod, 2);
		else if(balancesum_right_begperiod < 0) result_right_begperiod = I18NUtil.getLocText("subject.credit")+" "+FormatUtil.formatMoney(-balancesum_right_begperiod, 2);
		else result_right_begperiod = I18NUtil.getLocText("subject.balance");
		JLabel label_sum_right_begperiod = new JLabel(I18NUtil.getLocText("common.label.total")+"= "+result_right_begperiod);
		label_sum_right_begperiod.setPreferredSize(new Dimension(210,24));
		label_sum_right_begperiod.setForeground(Color.BLUE.darker());
		begPeriodBalancePanel_right.add(label_sum_right_begperiod,ParagraphLayout.NEW_PARAGRAPH);
		begPeriodBalancePanel.add(begPeriodBalancePanel_right,BorderLayout.CENTER);
		
		// The verdict label goes in SOUTH, below both columns of its section.
		JLabel resultLabelBegYear = new JLabel();
		begYearBalancePanel.add(resultLabelBegYear,BorderLayout.SOUTH);
		// The section counts as balanced only when the left net plus the right net is zero. For
		// example, a left debit of 1000 (+1000) and a right credit of 1000 (-1000) sum to 0,
		// giving green text; any other sum gives red text.
		if(MathUtil.add(balancesum_left_begyear, balancesum_right_begyear) == 0){
			resultLabelBegYear.setForeground(Color.GREEN.darker());
			resultLabelBegYear.setText(I18NUtil.getLocText("begdata.BegYearBalanceOk"));
		}else{
			resultLabelBegYear.setForeground(Color.RED);
			resultLabelBegYear.setText(I18NUtil.getLocText("begdata.BegYearBalanceNo"));
		}
		JLabel resultLabelBegPeriod = new JLabel();
		begPeriodBalancePanel.add(resultLabelBegPeriod,BorderLayout.SOUTH);
		// The same test applied to the period-start totals, with its own message keys.
		if(MathUtil.add(balancesum_left_begperiod, balancesum_right_begperiod) == 0){
			resultLabelBegPeriod.setForeground(Color.GREEN.darker());
			resultLabelBegPeriod.setText(I18NUtil.getLocText("begdata.BegPeriodBalanceOk"));
		}else{
			resultLabelBegPeriod.setForeground(Color.RED);
			resultLabelBegPeriod.setText(I18NUtil.getLocText("begdata.BegPeriodBalanceNo"));
		}
		
		centerPanel = new JPanel(new BorderLayout());
		// The year-start panel is built and computed in every case, but it is added only when the
		// ledger does not start in the first period. This matches the smaller dialog height chosen
		// in the constructor.
		if(!PeriodUtils.isGLStartFirstPeriod())centerPanel.add(begYearBalancePanel,BorderLayout.NORTH);
		centerPanel.add(begPeriodBalancePanel,BorderLayout.CENTER);
	}
}
