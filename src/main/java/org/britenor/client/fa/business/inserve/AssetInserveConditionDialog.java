/*
 * Builds a modal Swing dialog where the user enters query conditions for assets. The conditions
 * are a document status, either an accounting period or a business-date range, a document type
 * with a number range, review and cashier status each with a user and date range, and a maker. The
 * constructor builds every widget and then shows the dialog, so it returns only after the modal
 * dialog is hidden. Listeners on the date radio buttons and the two status combo boxes enable the
 * dependent widgets only when the matching choice is active. getCondition assembles an HQL string
 * over Asset from a from clause, a condition buffer and an order-by clause.
 */
package org.britenor.client.fa.business.inserve;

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

/**
 * Widgets are kept in fields rather than locals because the anonymous listeners built in
 * initAccDocCondition read and toggle widgets that are created later in the same method.
 */
public class AssetInserveConditionDialog extends FDialog {
    private static final long serialVersionUID = 1755848890541464495L;

    // 凭证类型
    private JLabel          docTypeLabel;

    // 凭证编号
    private JLabel          docNoLabel;

    private JLabel          makerLabel;

    private JLabel          cashierLabel;

    private JLabel          checkerLabel;

    private JComboBox       isCheckComboBox;

    private JComboBox       isCashierComboBox;

    private UserComboBox    checkerComboBox;

    private UserComboBox    cashierComboBox;

    private UserComboBox    makerComboBox;

    private JRadioButton    docStatusAllRadioButton;

    private JRadioButton    docStatusUndoRadioButton;

    private JRadioButton    docStatusErrorRadioButton;

    private JRadioButton    periodRadioButton;

    private JRadioButton    makeDateRadioButton;

    private PeriodSelectPanel periodSelectPanel;

    private JDateChooser    checkBegDateChooser;

    private JDateChooser    checkEndDateChooser;

    private JDateChooser    cashierBegDateChooser;

    private JDateChooser    cashierEndDateChooser;

    private JDateChooser    makeDateBegDateChooser;

    private JDateChooser    makeDateEndDateChooser;

    private AccDocTypeComboBox docTypeComboBox;

    private FCodeField      codeBegField;

    private FCodeField      codeEndField;

    private JPanel          accDocConditionPanel;

    private JPanel          buttonPanel;

    private JButton         queryButton;

    private JButton         cancelButton;

    /**
     * initUI ends with setVisible(true) on a modal dialog, so this constructor blocks until the
     * dialog is hidden.
     */
    public AssetInserveConditionDialog(Window owner) {
        super(owner);
        initUI();
    }

    /**
     * Shared 100x20 preferred size, used by the period panel and both business-date choosers so
     * they line up in the same row.
     */
    private final static Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(
                                                                       100, 20);

    // 初始化
    private void initUI() {
        // Both panels must exist before they are placed into the BorderLayout below; otherwise add
        // would receive null fields.
        initAccDocCondition();

        initButtons();

        this.setLayout(new BorderLayout());

        this.add(accDocConditionPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

        this.setSize(540, 360);
        this.setModal(true);
        this.setIconImage(IconStore.IMG_LOGO);
        this.setTitle(I18NUtil.getLocText("QueryAccDocListDialog.title"));
        this.setResizable(false);
        SwingUIUtil.centerWindow(this);
        // pack runs after setSize, so the final size follows the components' preferred sizes
        // instead of the 540x360 set above.
        this.pack();
        // Showing the dialog is the last step because, being modal, this call does not return
        // until the dialog is closed.
        this.setVisible(true);
    }

    private void initAccDocCondition() {

        // Each condition group is a titled sub-panel stacked vertically in this grid.
        accDocConditionPanel = new JPanel(new GridLayoutPlus(4, 1));
        // 1.是否显示制单、审核、出纳状态的凭证
        JPanel docStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        docStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
                .getLocText("accdoc.query.docStatus")));
        accDocConditionPanel.add(docStatusPanel);

        docStatusAllRadioButton = new JRadioButton(I18NUtil
                .getLocText("accdoc.query.alldoc"));
        // "All documents" is the default status; the ButtonGroup below then keeps exactly one of
        // the three selected.
        docStatusAllRadioButton.setSelected(true);
        docStatusUndoRadioButton = new JRadioButton(I18NUtil
                .getLocText("accdoc.query.undodoc"));
        docStatusErrorRadioButton = new JRadioButton(I18NUtil
                .getLocText("accdoc.query.errordoc"));
        docStatusPanel.add(docStatusAllRadioButton);
        docStatusPanel.add(docStatusUndoRadioButton);
        docStatusPanel.add(docStatusErrorRadioButton);

        ButtonGroup docStatusGroup = new ButtonGroup();
        docStatusGroup.add(docStatusAllRadioButton);
        docStatusGroup.add(docStatusUndoRadioButton);
        docStatusGroup.add(docStatusErrorRadioButton);

        // 2.凭证头尾信息 日期、单据类型、编号范围、审核、出纳、制单信息
        JPanel docHeadFootPanel = new JPanel(
                                             new ParagraphLayout(2, 2, 5, 5, 5, 5));
        docHeadFootPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
                .getLocText("accdoc.query.headerfooter")));
        accDocConditionPanel.add(docHeadFootPanel);

        // 2.1 日期选择
        periodRadioButton = new JRadioButton(I18NUtil
                .getLocText("accdoc.query.period"));
        periodRadioButton.setSelected(true);
        periodSelectPanel = new PeriodSelectPanel("FA");
        // The period selector starts at the current account period held in FMContext.
        periodSelectPanel.setSelectData(FMContext.accountPeriod);
        periodSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        makeDateRadioButton = new JRadioButton("业务日期");
        makeDateBegDateChooser = new JDateChooser();
        makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        // Both business-date choosers start disabled because the period option is selected by
        // default and the change listeners below have not run yet.
        makeDateBegDateChooser.setEnabled(false);
        makeDateEndDateChooser = new JDateChooser();
        makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        makeDateEndDateChooser.setEnabled(false);

        ButtonGroup dateGroup = new ButtonGroup();
        dateGroup.add(periodRadioButton);
        dateGroup.add(makeDateRadioButton);
        // A ChangeListener also fires on arm, press and rollover, so each handler acts only while
        // its own button is selected; the ButtonGroup turns the other button off, and that
        // button's handler then does nothing.
        periodRadioButton.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (periodRadioButton.isSelected()) {
                    makeDateBegDateChooser.setEnabled(false);
                    makeDateEndDateChooser.setEnabled(false);

                    periodSelectPanel.setEnabled(true);
                }

            }
        });
        makeDateRadioButton.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (makeDateRadioButton.isSelected()) {
                    makeDateBegDateChooser.setEnabled(true);
                    makeDateEndDateChooser.setEnabled(true);
                    periodSelectPanel.setEnabled(false);
                }

            }
        });
        // NEW_PARAGRAPH starts a new row in the ParagraphLayout, giving rows for dates, type and
        // number, review, cashier and maker.
        docHeadFootPanel.add(periodRadioButton,
                ParagraphLayout.NEW_PARAGRAPH);
        docHeadFootPanel.add(periodSelectPanel);

        docHeadFootPanel.add(makeDateRadioButton);
        docHeadFootPanel.add(makeDateBegDateChooser);
        docHeadFootPanel.add(LabelUtil.createSplitLabel());
        docHeadFootPanel.add(makeDateEndDateChooser);

        // 2.2 单据类型
        docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
        docTypeComboBox = new AccDocTypeComboBox(true, true);
        docTypeComboBox.setPreferredSize(new Dimension(100, 20));
        // 2.3 凭证编号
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

        // 2.4审核
        isCheckComboBox = new JComboBox();
        isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
        isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.checkeddoc"));
        isCheckComboBox.addItem(I18NUtil
                .getLocText("accdoc.query.nocheckdoc"));
        // An ItemListener gets both a deselect and a select event for one change, but the handler
        // reads only the current index, so both calls leave the same state.
        isCheckComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Index 1 is the "checked documents" entry; only then do the checker and review
                // date range apply, so indices 0 (all) and 2 (unchecked) disable them.
                if (isCheckComboBox.getSelectedIndex() == 1) {
                    checkerComboBox.setEnabled(true);
                    checkBegDateChooser.setEnabled(true);
                    checkEndDateChooser.setEnabled(true);
                } else {
                    checkerComboBox.setEnabled(false);
                    checkBegDateChooser.setEnabled(false);
                    checkEndDateChooser.setEnabled(false);
                }

            }
        });
        checkerLabel = LabelUtil.createJLabel("accdoc.checker");
        checkerComboBox = new UserComboBox(true, true);
        // The review widgets start disabled to match the default index 0, since the listener above
        // has not fired yet.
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

        // 2.5出纳
        isCashierComboBox = new JComboBox();
        isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
        isCashierComboBox.addItem(I18NUtil
                .getLocText("accdoc.query.cashiereddoc"));
        isCashierComboBox.addItem(I18NUtil
                .getLocText("accdoc.query.nocashierdoc"));
        // The default is index 2, "not cashiered", and it is set before the listener is
        // registered. The listener reads cashierComboBox and the cashier date choosers, which are
        // created only below, so registering it first would dereference null fields.
        isCashierComboBox.setSelectedIndex(2);
        isCashierComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (isCashierComboBox.getSelectedIndex() == 1) {
                    cashierComboBox.setEnabled(true);
                    cashierBegDateChooser.setEnabled(true);
                    cashierEndDateChooser.setEnabled(true);

                } else {
                    cashierComboBox.setEnabled(false);

                    cashierBegDateChooser.setEnabled(false);
                    cashierEndDateChooser.setEnabled(false);

                }

            }
        });

        cashierComboBox = new UserComboBox(true, true);
        // The cashier widgets are disabled explicitly because setting index 2 above did not pass
        // through the listener.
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

        // 2.6制单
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

        // Both buttons only delegate to the private query and cancel methods.
        queryButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                query();
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

    }

    private void query() {

    }

    private void cancel() {

    }

    /**
     * 返回资产查询语句
     * 
     * @return String
     */
    public String getCondition() {
        // The result is from, then the buffer's text, then orderby; with the buffer as created it
        // is "from org.britenor.fa.domain.Asset as asset order by code".
        StringBuffer condition = new StringBuffer("");
        String from = "from org.britenor.fa.domain.Asset as asset ";
        String orderby = "order by code";
        return new StringBuilder(from)
                .append(condition.toString()).append(orderby).toString();
    }

}
