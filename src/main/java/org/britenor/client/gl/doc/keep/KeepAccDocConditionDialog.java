/*
 * Shows a modal dialog that gathers filters for listing accounting documents and turns them into a
 * query string over AccDoc for the owning KeepAccDocListDialog. The constructor registers itself
 * on that owner, builds three titled sections above a button row, and shows itself, blocking until
 * it is hidden. Listeners on the date radio buttons and on the check and cashier combo boxes
 * enable only the inputs that the current choice uses. OK either refreshes the list that is
 * already showing or asks the owner to build its UI. getCondition reads every widget's current
 * state and assembles the from, where and order-by parts.
 */
package org.britenor.client.gl.doc.keep;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.combobox.UserComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.GridLayoutPlus;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;

public class KeepAccDocConditionDialog extends FDialog {
	private static final long serialVersionUID = -1089385524798633001L;

	private JLabel docTypeLabel;

	private JLabel docNoLabel;

	private JLabel makerLabel;

	private JLabel cashierLabel;

	private JLabel checkerLabel;

	/**
	 * Three-way archive filter; their ButtonGroup keeps exactly one selected once
	 * initAccDocCondition has set the default.
	 */
	private JRadioButton keepStatusAllRadioButton;

	private JRadioButton keepStatusYesRadioButton;

	private JRadioButton keepStatusNoRadioButton;

	/**
	 * Item order is fixed: index 0 all, 1 checked, 2 unchecked. Both the enabling listener and
	 * getCondition test these indexes.
	 */
	private JComboBox isCheckComboBox;

	/**
	 * Same index order as the check combo: 0 all, 1 cashiered, 2 not cashiered.
	 */
	private JComboBox isCashierComboBox;

	private UserComboBox checkerComboBox;

	private UserComboBox cashierComboBox;

	private UserComboBox makerComboBox;

	private JRadioButton docStatusAllRadioButton;

	private JRadioButton docStatusUndoRadioButton;

	private JRadioButton docStatusErrorRadioButton;

	/**
	 * Choose whether the time filter uses the accounting period or the make-date range; grouped so
	 * only one applies.
	 */
	private JRadioButton periodRadioButton;

	private JRadioButton makeDateRadioButton;

	private PeriodSelectPanel periodSelectPanel;

	private JDateChooser checkBegDateChooser;

	private JDateChooser checkEndDateChooser;

	private JDateChooser cashierBegDateChooser;

	private JDateChooser cashierEndDateChooser;

	private JDateChooser makeDateBegDateChooser;

	private JDateChooser makeDateEndDateChooser;

	private AccDocTypeComboBox docTypeComboBox;

	/**
	 * Inclusive document-number bounds; an empty field adds no bound.
	 */
	private FCodeField codeBegField;

	private FCodeField codeEndField;

	private JPanel accDocConditionPanel;

	private JPanel buttonPanel;

	private JButton queryButton;

	private JButton cancelButton;

	/**
	 * The owner must be a KeepAccDocListDialog, or the cast throws ClassCastException. The
	 * back-reference is set before initUI because initUI ends by showing the modal dialog, which
	 * blocks, so the owner already points at this dialog while OK or Cancel run.
	 */
	public KeepAccDocConditionDialog(Window owner) {
		super(owner);
		KeepAccDocListDialog listDialog = (KeepAccDocListDialog) getOwner();
		listDialog.conditionDialog = this;
		initUI();
	}

	/**
	 * Only the period panel and the two make-date choosers use this size; the other inputs in the
	 * header/footer section set their own sizes or none.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100, 20);

	private void initUI() {
		initAccDocCondition();
		initButtons();
		setLayout(new BorderLayout());
		add(accDocConditionPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		// centerWindow is called while the size is still 540x360, before pack() recomputes the
		// size from the layouts' preferred sizes.
		setSize(540, 360);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("KeepAccDocListDialog.title"));
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		pack();
		// Because setModal(true) was applied, this call blocks until query() or cancel() hides the
		// dialog, so the constructor does not return before then.
		setVisible(true);
	}

	/**
	 * 初始化会计凭证条件面板
	 */
	private void initAccDocCondition() {
		// Stacks the archive, status and header/footer sections vertically in the dialog's center.
		accDocConditionPanel = new JPanel(new GridLayoutPlus(4, 1));
		// 归档：尚未归档、已经归档、无论是否已归档
		JPanel keepStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		keepStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.keepStatus")));
		accDocConditionPanel.add(keepStatusPanel);

		keepStatusAllRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.alldoc"));
		keepStatusYesRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.keepeddoc"));
		keepStatusNoRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.nokeepdoc"));
		// Not-yet-kept is the default, so getCondition adds docStatus<4 unless the user picks
		// another option.
		keepStatusNoRadioButton.setSelected(true);
		keepStatusPanel.add(keepStatusAllRadioButton);
		keepStatusPanel.add(keepStatusYesRadioButton);
		keepStatusPanel.add(keepStatusNoRadioButton);
		ButtonGroup keepStatusGroup = new ButtonGroup();
		keepStatusGroup.add(keepStatusAllRadioButton);
		keepStatusGroup.add(keepStatusYesRadioButton);
		keepStatusGroup.add(keepStatusNoRadioButton);

		// 凭证状态
		JPanel docStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		docStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.docStatus")));
		accDocConditionPanel.add(docStatusPanel);

		docStatusAllRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.alldoc"));
		// With 'all' selected getCondition adds no status clause; only undo (2) and error (3)
		// narrow it.
		docStatusAllRadioButton.setSelected(true);
		docStatusUndoRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.undodoc"));
		docStatusErrorRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.errordoc"));
		docStatusPanel.add(docStatusAllRadioButton);
		docStatusPanel.add(docStatusUndoRadioButton);
		docStatusPanel.add(docStatusErrorRadioButton);
		ButtonGroup docStatusGroup = new ButtonGroup();
		docStatusGroup.add(docStatusAllRadioButton);
		docStatusGroup.add(docStatusUndoRadioButton);
		docStatusGroup.add(docStatusErrorRadioButton);

		// 凭证头和凭证尾区域
		JPanel docHeadFootPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5, 5));
		docHeadFootPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.headerfooter")));
		accDocConditionPanel.add(docHeadFootPanel);

		periodRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.period"));
		// Period mode is the default, which matches the make-date choosers being created disabled
		// below; the change listeners keep the two modes in sync afterwards.
		periodRadioButton.setSelected(true);
		periodSelectPanel = new PeriodSelectPanel("GL");
		// Starts on the context's current accounting period.
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		periodSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		// Each radio button fires stateChanged on both selection and deselection, so each listener
		// acts only when its own button is the selected one and leaves the work to the other
		// listener otherwise.
		periodRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (periodRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodSelectPanel.setEnabled(true);
				}
			}
		});
		makeDateRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (makeDateRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodSelectPanel.setEnabled(false);
				}
			}
		});
		docHeadFootPanel.add(periodRadioButton, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(periodSelectPanel);
		docHeadFootPanel.add(makeDateRadioButton);
		docHeadFootPanel.add(makeDateBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(makeDateEndDateChooser);

		// 凭证字
		docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		docTypeComboBox = new AccDocTypeComboBox(true, true);
		docTypeComboBox.setPreferredSize(new Dimension(100, 20));

		// 凭证号
		docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		codeBegField = new FCodeField(5);
		codeBegField.setPreferredSize(new Dimension(100, 20));
		codeEndField = new FCodeField(5);
		codeEndField.setPreferredSize(new Dimension(100, 20));

		docHeadFootPanel.add(docTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(docTypeComboBox);
		docHeadFootPanel.add(docNoLabel);
		docHeadFootPanel.add(codeBegField);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(codeEndField);

		// 审核状态
		isCheckComboBox = new JComboBox();
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.checkeddoc"));
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocheckdoc"));
		// Registered after the three addItem calls: adding the first item to an empty JComboBox
		// selects it and fires an item event, which would otherwise reach this listener while
		// checkerComboBox and the date choosers are still null. The index is reread on every
		// event, so the final state follows the new selection.
		isCheckComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (isCheckComboBox.getSelectedIndex() == 1) {
					checkerComboBox.setEnabled(true);
					checkBegDateChooser.setEnabled(true);
					checkEndDateChooser.setEnabled(true);
				}
				else {
					checkerComboBox.setEnabled(false);
					checkBegDateChooser.setEnabled(false);
					checkEndDateChooser.setEnabled(false);
				}
			}
		});
		checkerLabel = LabelUtil.createJLabel("accdoc.checker");
		checkerComboBox = new UserComboBox(true, true);
		// Starts disabled to match index 0 (all); the listener enables it only for index 1.
		checkerComboBox.setEnabled(false);
		checkBegDateChooser = new JDateChooser();
		checkEndDateChooser = new JDateChooser();
		checkBegDateChooser.setEnabled(false);
		checkEndDateChooser.setEnabled(false);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkStatus"),
				ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCheckComboBox);
		docHeadFootPanel.add(checkerLabel);
		docHeadFootPanel.add(checkerComboBox);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkDate"));
		docHeadFootPanel.add(checkBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(checkEndDateChooser);

		// 出纳状态
		isCashierComboBox = new JComboBox();
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.cashiereddoc"));
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocashierdoc"));
		// Same pattern as the check combo. Index 1 enables the cashier user and date inputs,
		// indexes 0 and 2 disable them, and registering after addItem keeps the initial selection
		// event away from fields that are not yet created.
		isCashierComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (isCashierComboBox.getSelectedIndex() == 1) {
					cashierComboBox.setEnabled(true);
					cashierBegDateChooser.setEnabled(true);
					cashierEndDateChooser.setEnabled(true);
				}
				else {
					cashierComboBox.setEnabled(false);
					cashierBegDateChooser.setEnabled(false);
					cashierEndDateChooser.setEnabled(false);
				}
			}
		});
		cashierComboBox = new UserComboBox(true, true);
		cashierComboBox.setEnabled(false);
		cashierBegDateChooser = new JDateChooser();
		cashierEndDateChooser = new JDateChooser();
		cashierBegDateChooser.setEnabled(false);
		cashierEndDateChooser.setEnabled(false);
		cashierLabel = LabelUtil.createJLabel("accdoc.cashier");
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierStatus"),
				ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCashierComboBox);
		docHeadFootPanel.add(cashierLabel);
		docHeadFootPanel.add(cashierComboBox);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierDate"));
		docHeadFootPanel.add(cashierBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(cashierEndDateChooser);

		// 制单人
		makerLabel = LabelUtil.createJLabel("accdoc.maker");
		makerComboBox = new UserComboBox(true, true);
		docHeadFootPanel.add(makerLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(makerComboBox);

	}

	private void initButtons() {
		buttonPanel = new JPanel();
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/**
	 * 查询
	 */
	private void query() {
		// Two paths. When the list dialog is already showing, this dialog hides and the list
		// reruns its query. When the list has not been shown yet, this dialog hides and the list
		// builds its UI with false.
		KeepAccDocListDialog listDialog = (KeepAccDocListDialog) getOwner();
		if (listDialog.isVisible()) {
			setVisible(false);
			listDialog.query();
		} else {
			setVisible(false);
			listDialog.initUI(false);
		}
	}

	/**
	 * 取消
	 */
	private void cancel() {
		// Cancelling while the list is showing only hides this dialog, which keeps its widget
		// values. Cancelling before the list was ever shown hides and disposes both windows.
		KeepAccDocListDialog listDialog = (KeepAccDocListDialog) getOwner();
		if (listDialog.isVisible()) {
			setVisible(false);
		} else {
			setVisible(false);
			listDialog.setVisible(false);
			dispose();
			listDialog.dispose();
		}
	}

	/**
	 * Returns the full query text: the from clause, a where clause starting with the fixed account
	 * and status bounds, one ' and (...)' per active filter, and an order-by on period start date,
	 * document type code and number. Example: account id 7, not kept, all statuses, period id 12
	 * and nothing else gives 'from org.britenor.gl.domain.AccDoc as accDoc  where
	 * accDoc.accountId=7 and (docStatus<=4)  and (accDoc.docStatus<4) and
	 * (accDoc.period.id=12)order by ...'.
	 */
	public String getCondition() {
		StringBuffer condition = new StringBuffer("");
		String from = "from org.britenor.gl.domain.AccDoc as accDoc ";
		String orderby = "order by accDoc.period.begDate,accDoc.docType.code,accDoc.docNo";
		String prefix = "accDoc";
		// 查询的固定条件：帐套号和凭证状态不超过归档(4)
		condition.append(" where " + prefix + ".accountId=" + FMContext.account.getId()
				+ " and (docStatus<=4) ");
		// 凭证的归档状态
		if (keepStatusYesRadioButton.isSelected())
			condition.append(" and (" + prefix + ".docStatus=4)");
		else if (keepStatusNoRadioButton.isSelected())
			condition.append(" and (" + prefix + ".docStatus<4)");
		// 凭证的状态
		if (docStatusUndoRadioButton.isSelected())
			condition.append(" and (" + prefix + ".docStatus=2)");
		else if (docStatusErrorRadioButton.isSelected())
			condition.append(" and (" + prefix + ".docStatus=3)");
		// 会计期间或制单日期
		if (periodRadioButton.isSelected())
			condition.append(" and (" + prefix + ".period.id=").append(
					periodSelectPanel.getSelectData().getId()).append(")");
		else if (makeDateRadioButton.isSelected()) {
			// Either end of the make-date range may be empty, and each non-null date adds its own
			// inclusive bound. Setting only a begin date gives an open-ended range; dates are
			// written as yyyy-MM-dd text inside quotes.
			if (makeDateBegDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".makeDate>='").append(
						FormatUtil.formatDate("yyyy-MM-dd", makeDateBegDateChooser.getDate()))
						.append("')");
			if (makeDateEndDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".makeDate<='").append(
						FormatUtil.formatDate("yyyy-MM-dd", makeDateEndDateChooser.getDate()))
						.append("')");
		}
		// 凭证字
		if (docTypeComboBox.getSelectedAccDocType() != null)
			condition.append(" and (" + prefix + ".docType.id=")
					.append(docTypeComboBox.getSelectedAccDocType().getId()).append(")");
		// 凭证号
		if (codeBegField.getText().length() > 0)
			condition.append(" and (" + prefix + ".docNo>=").append(
					Integer.valueOf(codeBegField.getText())).append(")");
		// Both ends parse the field text with Integer.valueOf, so '00012' becomes a bound of 12.
		// Text that is not a decimal integer throws NumberFormatException out of getCondition.
		if (codeEndField.getText().length() > 0)
			condition.append(" and (" + prefix + ".docNo<=").append(
					Integer.valueOf(codeEndField.getText())).append(")");
		// 审核人和日期
		if (isCheckComboBox.getSelectedIndex() == 1) { // 已审核
			// Index 1 (checked) always requires a checker to be present. It then narrows by
			// checker id and check time if those are set. The checker and date inputs are read
			// only in this branch, matching the listener that enables them only at index 1.
			condition.append(" and (" + prefix + ".checker IS NOT NULL)");
			if (checkerComboBox.getSelectedUser() != null)
				condition.append(" and (" + prefix + ".checker.id=").append(
						checkerComboBox.getSelectedUser().getId()).append(")");
			// The patterns carry a fixed time, so the begin bound is the start of the chosen day
			// and the end bound its last second. A range that begins and ends on the same day
			// therefore covers checks made at any time that day.
			if (checkBegDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".checkTime>='").append(
						FormatUtil.formatDate("yyyy-MM-dd 00:00:00", checkBegDateChooser.getDate()))
						.append("')");
			if (checkEndDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".checkTime<='").append(
						FormatUtil.formatDate("yyyy-MM-dd 23:59:59", checkEndDateChooser.getDate()))
						.append("')");
		} else if (isCheckComboBox.getSelectedIndex() == 2) { // 未审核
			// Index 2 (unchecked) only requires the checker to be empty; index 0 adds nothing.
			condition.append(" and (" + prefix + ".checker IS NULL)");
		}
		// 出纳人和日期
		if (isCashierComboBox.getSelectedIndex() == 1) { // 已出纳
			// Mirrors the check branch using cashier and cashierTime, with the same start-of-day
			// and end-of-day time patterns.
			condition.append(" and (" + prefix + ".cashier IS NOT NULL)");
			if (cashierComboBox.getSelectedUser() != null)
				condition.append(" and (" + prefix + ".cashier.id=").append(
						cashierComboBox.getSelectedUser().getId()).append(")");
			if (cashierBegDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".cashierTime>='").append(
						FormatUtil.formatDate("yyyy-MM-dd 00:00:00", cashierBegDateChooser.getDate()))
						.append("')");
			if (cashierEndDateChooser.getDate() != null)
				condition.append(" and (" + prefix + ".cashierTime<='").append(
						FormatUtil.formatDate("yyyy-MM-dd 23:59:59", cashierEndDateChooser.getDate()))
						.append("')");
		} else if (isCashierComboBox.getSelectedIndex() == 2) { // 未出纳
			// Not-cashiered requires an empty cashier; the cashier user and dates are ignored here
			// even if they were set earlier.
			condition.append(" and (" + prefix + ".cashier IS NULL)");
		}
		// 制单人
		if (makerComboBox.getSelectedUser() != null)
			condition.append(" and (" + prefix + ".maker.id=").append(
					makerComboBox.getSelectedUser().getId()).append(")");
		// The parts are joined in fixed order; the from text's trailing space separates it from '
		// where'.
		return  from + condition.toString() + orderby;
	}

}
