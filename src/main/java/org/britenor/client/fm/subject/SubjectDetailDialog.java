/*
 * A Swing form dialog for creating a new accounting subject or editing a stored one. The
 * constructor reloads an existing subject from FMContext.fmService, initCenterPanel builds the
 * form, and initData fills it and sets which controls are editable from the subject's state. While
 * a code is typed, initSubjectByCode presets the form from the subject with that code, or from its
 * parent one level up. save checks the input, asks for confirmation or a password where data in
 * use may change, and sends a Subject to fmService.saveSubject. refreshListDialog then hands the
 * result to the owning SubjectListDialog and closes this dialog.
 */
package org.britenor.client.fm.subject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.border.ComponentTitledBorder;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.dialog.PasswordConfirmDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.radiobutton.DirectionRadioButton;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.amountunit.AmountUnitSelectPanel;
import org.britenor.client.fm.currency.AccountCurrencySelectPanel;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;

/**
 * 会计科目详细设置窗口
 */
public class SubjectDetailDialog extends AbstractSimpleFormDialog<Subject> {
	// UID
	private static final long serialVersionUID = -8285540450864883551L;
	/*------------------------------ Constants Variables ------------------------------*/
	public final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(70, 24);
	/**
	 * Label and input sizes shared by the label-value grid, so each label is 70 px wide and each
	 * input 160 px wide.
	 */
	public final Dimension DEFAULT_TEXTFIELD_DIMENSION = new Dimension(160, 24);
	public final Dimension DEFAULT_TEXTAREA_DIMENSION = new Dimension(160, 56);
	/*------------------------------ Class Variables ----------------------------------*/
	// 使用状态
	private UseStatusRadioButton useStatusRadioButton;
	// 科目方向
	private DirectionRadioButton directionRadioButton;
	/**
	 * 科目的编号标签
	 */
	private JLabel codeLabel;

	/**
	 * 科目的名称标签
	 */
	private JLabel nameLabel;

	/**
	 * 科目的类别标签
	 */
	private JLabel categoryLabel;

	/**
	 * 科目的账证簿式标签
	 */
	private JLabel bookFormatLabel;

	/**
	 * 科目的助记号标签
	 */
	private JLabel helpCodeLabel;

	/**
	 * 科目的外币标签
	 */
	private JLabel currencyLabel;

	/**
	 * 科目的计量单位标签
	 */
	private JLabel amountUnitLabel;

	/**
	 * 科目的编号文本
	 */
	private JTextField codeTextField;

	/**
	 * 科目的名称文本
	 */
	private JTextField nameTextField;

	/**
	 * 科目的助记号文本
	 */
	private JTextField helpCodeTextField;

	/**
	 * 外币核算
	 */
	private JCheckBox currencyCheckBox;

	/**
	 * 数量核算
	 */
	private JCheckBox amountCheckBox;

	/**
	 * 部门核算
	 */
	private JCheckBox deptCheckBox;

	/**
	 * 职员核算
	 */
	private JCheckBox staffCheckBox;

	/**
	 * 客户核算
	 */
	private JCheckBox customerCheckBox;

	/**
	 * 供应商核算
	 */
	private JCheckBox providerCheckBox;

	/**
	 * 项目核算
	 */
	private JCheckBox projectCheckBox;

	/**
	 * 作为银行现金账
	 */
	private JCheckBox isBankBookCheckBox;

	/**
	 * 作为日记账
	 */
	private JCheckBox isDiaryBookCheckBox;

	/**
	 * 科目的类别下拉表
	 */
	private JComboBox categoryComboBox;

	/**
	 * 科目的账证簿式下拉表
	 */
	private JComboBox bookFormatComboBox;
	/**
	 * 币种选择面板
	 */
	private AccountCurrencySelectPanel currencySelectPanel;
	/**
	 * 计量单位选择面板
	 */
	private AmountUnitSelectPanel amountUnitSelectPanel;
	/**
	 * 币种核算面板
	 */
	private JPanel currencyPanel;
	/**
	 * 数量核算面板
	 */
	private JPanel amountPanel;

	/*------------------------------ Constructors ------------------------------*/
	/**
	 * Create the dialog.
	 * 
	 * @wbp.parser.constructor
	 */
	public SubjectDetailDialog(Window owner, Subject formData) {
		super(owner, formData);
		// A null argument or an id of 0 marks a new subject. Any other id is reloaded, so the form
		// starts from the stored row and not from the caller's copy.
		if (formData == null || formData.getId() == 0) {
			// 新加科目
		} else {
			// 修改旧的科目，重新从数据库中取出
			this.formData = FMContext.fmService.findSubjectById(formData.getId());
			// When the stored subject is gone, the message is shown and the constructor returns
			// before the title, size and initUI are set, so the dialog has no form.
			if (this.formData == null) {
				FOptionPanel.showMessageDialogMessage("此科目已删除，不允许修改！");
				return;
			}
		}
		// The title reads from the constructor argument, not the reloaded this.formData: null
		// gives the "add" text, and anything else gives that object's name.
		this.setTitle(I18NUtil.getLocText("SubjectDetailDialog.title") + "-"
				+ (formData == null ? I18NUtil.getLocText("common.toolbar.add") : formData.getName()));
		this.setSize(470, 440);
		initUI(false);
	}

	/*------------------------------ Custom Methods------------------------------*/
	/**
	 * 初始化主界面
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JPanel panel_left = new JPanel(new ParagraphLayout(2, 0, 5, 4, 4, 4));
		JPanel panel_right = new JPanel(new ParagraphLayout(2, 0, 5, 4, 4, 4));
		centerPanel.add(panel_left, BorderLayout.WEST);
		centerPanel.add(panel_right, BorderLayout.CENTER);
		// ////////////////////////////////////////////////////////////////////////////////
		JPanel labelValuePanel = new JPanel(new LabelValueLayout(10, 8, false));
		labelValuePanel.setPreferredSize(new Dimension(230, 152));
		// 科目的编号标签和科目的编号文本
		codeLabel = new JLabel(I18NUtil.getLocTextWithColon("common.label.code"));
		codeTextField = new FStringField(20);
		// Each document change, including a setText from initData, runs initSubjectByCode. A
		// replacement can arrive as a remove followed by an insert, so the lookup may run twice.
		codeTextField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				initSubjectByCode();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				initSubjectByCode();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				initSubjectByCode();
			}
		});
		// 科目的名称标签和科目的名称文本
		nameLabel = new JLabel(I18NUtil.getLocTextWithColon("common.label.name"));
		nameTextField = new FStringField(50);
		// On focus loss a non-blank name replaces the help code with its pinyin, so a help code
		// typed by hand is overwritten whenever the name field is left.
		nameTextField.addFocusListener(new FocusListener() {


			@Override
			public void focusLost(FocusEvent e) {
				String subjectname = StringUtil.trimSpace(nameTextField.getText());
				if (!ValidateUtil.isNull(subjectname)) {
					helpCodeTextField.setText(StringUtil.getPinYin(subjectname));
				}

			}
			@Override
			public void focusGained(FocusEvent e) {

			}

		});

		// 科目的类别标签和科目的类别下拉表
		categoryLabel = new JLabel(I18NUtil.getLocTextWithColon("subject.category"));
		categoryComboBox = new JComboBox<SubjectCategory>();
		// Categories are added ordered by code. initData's new-subject branch selects one by the
		// owner's tab index, so the tabs must list the categories in this same order.
		List<SubjectCategory> categorylist = FMContext.fmService
				.querySubjectCategoryByHQL("from org.britenor.fm.domain.SubjectCategory order by code");
		for (SubjectCategory category : categorylist) {
			categoryComboBox.addItem(category);
		}
		// JComboBox fires DESELECTED for the old item and SELECTED for the new one. Only SELECTED
		// resets the direction to the category default, so it runs once per change.
		categoryComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) { // 被选择时，执行
					initDirectionBySubjcetCategory();
				}
			}
		});

		// 科目的账证簿式标签和科目的账证簿式下拉表
		bookFormatLabel = new JLabel(I18NUtil.getLocTextWithColon("subject.bookFormat"));
		bookFormatComboBox = new JComboBox();
		// The four book-format texts sit at indexes 0 to 3. save stores the selected index as
		// bookFormat and initData selects by that stored number, so the order here is the stored
		// encoding.
		String[] BOOKFORMAT = { I18NUtil.getLocText("bookformat_0"), I18NUtil.getLocText("bookformat_1"),
				I18NUtil.getLocText("bookformat_2"), I18NUtil.getLocText("bookformat_3") };
		for (int i = 0; i < BOOKFORMAT.length; i++) {
			bookFormatComboBox.addItem(BOOKFORMAT[i]);
		}

		// 科目的助记号标签和科目的助记号文本
		helpCodeLabel = new JLabel(I18NUtil.getLocTextWithColon("subject.helpCode"));
		helpCodeTextField = new FStringField(50);

		codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		categoryLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		categoryComboBox.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		bookFormatLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		bookFormatComboBox.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		helpCodeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		helpCodeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		labelValuePanel.add(codeLabel);
		labelValuePanel.add(codeTextField);
		labelValuePanel.add(nameLabel);
		labelValuePanel.add(nameTextField);
		labelValuePanel.add(categoryLabel);
		labelValuePanel.add(categoryComboBox);
		labelValuePanel.add(bookFormatLabel);
		labelValuePanel.add(bookFormatComboBox);
		labelValuePanel.add(helpCodeLabel);
		labelValuePanel.add(helpCodeTextField);
		panel_left.add(labelValuePanel, ParagraphLayout.NEW_LINE);

		// ////////////////////////////////////////////////////////////////////////////////
		currencyPanel = new JPanel(new ParagraphLayout());
		currencyLabel = new JLabel(I18NUtil.getLocTextWithColon("subject.currency"));
		currencyCheckBox = new JCheckBox(I18NUtil.getLocText("subject.currencyAss"));
		currencySelectPanel = new AccountCurrencySelectPanel();
		// An ActionListener fires only on user clicks, not on setSelected. For this reason
		// initData and initSubjectByCode enable currencyPanel themselves after ticking the box.
		currencyCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean enable = currencyCheckBox.isSelected();
				SwingUIUtil.enableComponents(currencyPanel, enable);
				// When ticked, the account's non-local, in-use currencies are queried. Only when
				// exactly one exists is it preselected; with none or several the selection is left
				// as it was.
				if (enable) {
					// 如果该帐套只使用一个币种，并且不是本币，则自动显示该外币名称
					String accCurrencyHQL = "from org.britenor.fm.domain.AccountCurrency as ac where ac.accountId="
							+ FMContext.account.getId()
							+ " and ac.isLocale=false and ac.useStatus=0 and ac.currency.useStatus=0 order by currency.code";
					List<AccountCurrency> currencyList = FMContext.fmService.queryAccountCurrencyByHQL(accCurrencyHQL);
					if (currencyList.size() == 1) {
						currencySelectPanel.setSelectData(currencyList.get(0));
					}
				}
			}
		});
		currencyPanel.add(currencyLabel);
		currencyPanel.add(currencySelectPanel);
		ComponentTitledBorder currencyTitledBorder = new ComponentTitledBorder(currencyCheckBox, currencyPanel,
				BorderFactory.createEtchedBorder());
		currencyPanel.setPreferredSize(new Dimension(230, 70));
		currencySelectPanel.setPreferredSize(new Dimension(160, 24));
		currencyPanel.setBorder(currencyTitledBorder);
		panel_left.add(currencyPanel, ParagraphLayout.NEW_PARAGRAPH_TOP);

		// ////////////////////////////////////////////////////////////////////////////////
		amountPanel = new JPanel(new ParagraphLayout());
		amountUnitLabel = new JLabel(I18NUtil.getLocTextWithColon("subject.amountUnit"));
		amountUnitSelectPanel = new AmountUnitSelectPanel();
		amountPanel.add(amountUnitLabel);
		amountPanel.add(amountUnitSelectPanel);

		amountCheckBox = new JCheckBox(I18NUtil.getLocText("subject.amountAss"));
		// Unlike the currency box, this is an ItemListener, so it also fires on programmatic
		// setSelected calls that change the state. Ticking the box queries in-use units and
		// preselects one only when exactly one exists.
		amountCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean enable = amountCheckBox.isSelected();
				SwingUIUtil.enableComponents(amountPanel, enable);
				if (enable) {
					// 如果在用的计量单位只有一个，则自动显示该计量单位名称
					String hql_amountunit = "from org.britenor.cc.domain.AmountUnit where useStatus=0 order by code";
					List<AmountUnit> list_amountunit = FMContext.fmService.queryAmountUnitByHQL(hql_amountunit);
					if (list_amountunit.size() == 1) {
						amountUnitSelectPanel.setSelectData(list_amountunit.get(0));
					}
				}
			}
		});
		ComponentTitledBorder titleborder_amount = new ComponentTitledBorder(amountCheckBox, amountPanel,
				BorderFactory.createEtchedBorder());
		amountPanel.setBorder(titleborder_amount);
		amountPanel.setPreferredSize(new Dimension(230, 70));
		amountUnitSelectPanel.setPreferredSize(new Dimension(130, 24));
		panel_left.add(amountPanel, ParagraphLayout.NEW_PARAGRAPH_TOP);
		// ////////////////////////////////////////////////////////////////////////////////
		TitledBorder directionTitleBorder = BorderFactory.createTitledBorder(I18NUtil.getLocText("subject.direction"));
		directionRadioButton = new DirectionRadioButton();
		directionRadioButton.setBorder(directionTitleBorder);
		directionRadioButton.setPreferredSize(new Dimension(200, 50));
		panel_right.add(directionRadioButton);

		// ////////////////////////////////////////////////////////////////////////////////
		JPanel accassPanel = new JPanel(new ParagraphLayout(10, 5, 0, 5, 4, 4));
		accassPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		deptCheckBox = new JCheckBox(I18NUtil.getLocText("subject.accass.dept"));
		accassPanel.add(deptCheckBox, ParagraphLayout.NEW_LINE);
		customerCheckBox = new JCheckBox(I18NUtil.getLocText("subject.accass.customer"));
		// Customer, provider and staff changes all run controlAccAss, which recomputes the
		// customer and provider enablement from both boxes.
		customerCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				controlAccAss();
			}
		});
		accassPanel.add(customerCheckBox, ParagraphLayout.NEW_LINE);

		providerCheckBox = new JCheckBox(I18NUtil.getLocText("subject.accass.provider"));
		providerCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				controlAccAss();
			}
		});
		accassPanel.add(providerCheckBox, ParagraphLayout.NEW_LINE);
		staffCheckBox = new JCheckBox(I18NUtil.getLocText("subject.accass.staff"));
		staffCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				controlAccAss();
			}
		});
		accassPanel.add(staffCheckBox, ParagraphLayout.NEW_LINE);
		projectCheckBox = new JCheckBox(I18NUtil.getLocText("subject.accass.project"));
		accassPanel.add(projectCheckBox, ParagraphLayout.NEW_LINE);
		TitledBorder titleborder_accass = BorderFactory.createTitledBorder(I18NUtil.getLocText("subject.accass"));
		accassPanel.setBorder(titleborder_accass);
		accassPanel.setPreferredSize(new Dimension(200, 150));
		panel_right.add(accassPanel, ParagraphLayout.NEW_PARAGRAPH_TOP);
		// ///////////////////////////////////////////////////////////////////////////
		JPanel panel_book = new JPanel();
		panel_book.setLayout(new ParagraphLayout(10, 5, 12, 5, 4, 4));
		isDiaryBookCheckBox = new JCheckBox(I18NUtil.getLocText("subject.isDiaryBook"));
		panel_book.add(isDiaryBookCheckBox);
		isBankBookCheckBox = new JCheckBox(I18NUtil.getLocText("subject.isBankBook"));
		panel_book.add(isBankBookCheckBox);
		panel_book.setBorder(BorderFactory.createEtchedBorder());
		panel_book.setPreferredSize(new Dimension(198, 40));
		panel_right.add(panel_book, ParagraphLayout.NEW_PARAGRAPH_TOP);
		TitledBorder useStatusTitledBorder = BorderFactory
				.createTitledBorder(I18NUtil.getLocText("common.label.useStatus"));
		useStatusRadioButton = new UseStatusRadioButton();
		useStatusRadioButton.setBorder(useStatusTitledBorder);
		useStatusRadioButton.setPreferredSize(new Dimension(200, 50));
		panel_right.add(useStatusRadioButton, ParagraphLayout.NEW_PARAGRAPH_TOP);

		// An empty 8/5 px margin outside and an untitled border inside frame both columns.
		centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 5, 8, 5),
				BorderFactory.createTitledBorder("")));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog#initTipPanel()
	 */
	@Override
	protected void initTipPanel() {
		// The tip panel holds one left-aligned localized label.
		JLabel label_tip = new JLabel(I18NUtil.getLocText("SubjectDetailDialog.tip"));
		tipPanel = new JPanel();
		tipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tipPanel.add(label_tip);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog#initData()
	 */
	@Override
	protected void initData() {
		if (formData != null) { // 修改原有的科目
			boolean thisSubjectHasUsed = false;
			// Only a stored subject, one with a non-zero id, is checked for use. A new one counts
			// as unused.
			if (formData.getId() != 0) {
				thisSubjectHasUsed = FMContext.fmService.hasSubjectUsed(formData);
			}
			// The code is set first because its listener runs initSubjectByCode, which fills and
			// locks category, direction, currency, amount and the flags from the matching subject.
			// Every line after this overrides that preset with this subject's own values.
			codeTextField.setText(formData.getCode());
			if (!formData.getIsFinal() || thisSubjectHasUsed) {
				// 1、如果已经有下级科目了，或者科目已用了，则不允许修改科目的编号
				codeTextField.setEnabled(false);
			} else {
				// 2、没有下级科目，并且科目没有用过，则可以修改科目的编号
				codeTextField.setEnabled(true);
			}
			nameTextField.setText(formData.getName());
			helpCodeTextField.setText(formData.getHelpCode());
			for (int i = 0; i < categoryComboBox.getItemCount(); i++) {
				SubjectCategory category = (SubjectCategory) categoryComboBox.getItemAt(i);
				if (category.getId() == formData.getCategoryId()) {
					categoryComboBox.setSelectedIndex(i);
					break;
				}
			}
			directionRadioButton.setDirection(formData.getDirection());
			if (formData.getId() != 0 && formData.getIsFinal() && formData.getParentId() == 0L && !thisSubjectHasUsed) {
				// 1、科目已保存，并且是一级科目，并且没有下级科目
				// 2、科目没有用过
				// 以上条件均为真时，置为可用状态
				categoryComboBox.setEnabled(true);
				directionRadioButton.setDirectionEnabled(true);

			} else {
				categoryComboBox.setEnabled(false);
				directionRadioButton.setDirectionEnabled(false);
			}
			// bookFormat must be 0 to 3 to match the combo entries; any other value makes
			// setSelectedIndex throw.
			bookFormatComboBox.setSelectedIndex(formData.getBookFormat());

			// A currencyId of 0 means no foreign-currency accounting. Any other id is loaded and
			// shown, and the panel is enabled by hand because setSelected does not fire the
			// ActionListener.
			if (formData.getCurrencyId() != 0) { // 核算外币
				currencyCheckBox.setSelected(true);
				SwingUIUtil.enableComponents(currencyPanel, true);
				currencySelectPanel.setSelectData(FMContext.fmService.findAccountCurrencyById(formData.getCurrencyId()));
			} else { // 不核算外币
				currencyCheckBox.setSelected(false);
				SwingUIUtil.enableComponents(currencyPanel, false);
				currencySelectPanel.setSelectData(null);
			}
			if (formData.getAmountUnitId() == 0) { // 不核算数量
				amountCheckBox.setSelected(false);
				SwingUIUtil.enableComponents(amountPanel, false);
				amountUnitSelectPanel.setSelectData(null);
			} else { // 核算数量
				// This setSelected can fire the amount ItemListener and its single-unit preselect.
				// The setSelectData call below overrides it with the stored unit.
				amountCheckBox.setSelected(true);
				SwingUIUtil.enableComponents(amountPanel, true);
				amountUnitSelectPanel.setSelectData(FMContext.fmService.findAmountUnitById(formData.getAmountUnitId()));
			}
			deptCheckBox.setSelected(formData.getIsDepartment());
			customerCheckBox.setSelected(formData.getIsCustomer());
			providerCheckBox.setSelected(formData.getIsProvider());
			staffCheckBox.setSelected(formData.getIsStaff());
			projectCheckBox.setSelected(formData.getIsProject());

			// These two flags are only switched on here; a false value leaves the box in its
			// current state.
			if (formData.getIsBankBook()) {
				isBankBookCheckBox.setSelected(true);
			}
			if (formData.getIsDiaryBook()) {
				isDiaryBookCheckBox.setSelected(true);
			}

			if (formData.getIsCashSubject() || formData.getIsBankSubject()) {
				// 现金科目、银行科目，不可选择日记账、银行现金账
				isBankBookCheckBox.setEnabled(false);
				isDiaryBookCheckBox.setEnabled(false);
			} else {
				isBankBookCheckBox.setEnabled(true);
				isDiaryBookCheckBox.setEnabled(true);
			}
			useStatusRadioButton.setUseStatus(formData.getUseStatus());
			// useStatus 0 means in use and 1 means stopped, as the messages in save show. A
			// subject with no children can be toggled when it is top-level (parentId 0) or when
			// its parent is in use.
			if (formData.getIsFinal()) {
				// 没有下属科目：一级科目或上级科目在用时，可以进行启用和停用操作
				if (formData.getParentId() == 0) {
					useStatusRadioButton.setUseStatusEnabled(true);
				} else {
					Subject parentSubject = FMContext.fmService.findSubjectById(formData.getParentId());
					if (parentSubject.getUseStatus() == 0) {
						useStatusRadioButton.setUseStatusEnabled(true);
					} else {
						useStatusRadioButton.setUseStatusEnabled(false);
					}
				}
			} else {
				// A parent in use can be stopped only when none of its children are in use. For
				// example, a count of 2 in-use children disables the control, and a count of 0
				// enables it.
				if (formData.getUseStatus() == 0) {
					// 有下属科目，并且本科目处于使用状态
					// 判断下属科目的status
					StringBuilder subHQL = new StringBuilder();
					subHQL.append("select count(*) from org.britenor.fm.domain.Subject where parentId=");
					subHQL.append(formData.getId());
					subHQL.append(" and useStatus=0");
					if (FMContext.fmService.queryCountByHQL(subHQL.toString()) > 0) {
						useStatusRadioButton.setUseStatusEnabled(false);
					} else {
						useStatusRadioButton.setUseStatusEnabled(true);
					}
				} else {
					useStatusRadioButton.setUseStatusEnabled(true);
				}
			}
		} else { // 新建科目
			// 科目编号可用
			codeTextField.setEnabled(true);
			// 其他文本设置为空白
			codeTextField.setText("");
			nameTextField.setText("");
			helpCodeTextField.setText("");
			// 科目类别文本可用，缺省为当前类别
			categoryComboBox.setEnabled(true);
			// 得到父窗口选中的标签类别
			SubjectListDialog listDialog = (SubjectListDialog) this.getOwner();
			categoryComboBox.setSelectedIndex(listDialog.getSubjectTabPanel().getSelectedIndex());

			bookFormatComboBox.setSelectedIndex(0);

			currencyCheckBox.setSelected(false);
			currencySelectPanel.setSelectData(null);
			SwingUIUtil.enableComponents(currencyPanel, false);
			amountCheckBox.setSelected(false);
			SwingUIUtil.enableComponents(amountPanel, false);
			amountUnitSelectPanel.setSelectData(null);

			deptCheckBox.setSelected(false);
			customerCheckBox.setSelected(false);
			providerCheckBox.setSelected(false);
			staffCheckBox.setSelected(false);
			projectCheckBox.setSelected(false);
			directionRadioButton.setDirectionEnabled(true);
			// Direction defaults to the selected category's direction and stays editable for a new
			// subject.
			initDirectionBySubjcetCategory();
			isDiaryBookCheckBox.setEnabled(true);
			isBankBookCheckBox.setEnabled(true);
			// 停用 启用
			useStatusRadioButton.setUseStatusEnabled(false);
			useStatusRadioButton.setUseStatus((short) 0);
		}
	}

	/**
	 * 保存用户录入的数据信息
	 */
	@Override
	protected void save() {
		try {
			// The code is checked with String.trim and the name with StringUtil.trimSpace. Either
			// one blank stops the save before anything else is checked.
			if (codeTextField.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("科目编号不允许为空！");
				return;
			}
			if (StringUtil.trimSpace(nameTextField.getText()).length() == 0) {
				FOptionPanel.showMessageDialogMessage("科目名称不允许为空！");
				return;
			}
			boolean isNew = false;
			Subject saveData = new Subject();
			boolean thisSubjectHasUsed = false;
			if (formData == null || formData.getId() == 0) {
				// 如果是新加入的科目，则需要判断上级科目是否合法。
				// 上级科目必须是：
				// 1、存在的
				// 2、没有停用的
				isNew = true;
				// The code must fit the account's code rule. A length that fits no level is
				// rejected before any parent lookup.
				String codeRule = FMContext.getAccountConfig().getSubjectCodeRule();
				if (!StringUtil.validateCodeRule(codeRule, codeTextField.getText())) {
					StringBuilder errbuf = new StringBuilder();
					errbuf.append("该科目的编号不符合科目编码方案的要求。科目编码方案是").append(codeRule).append("。");
					FOptionPanel.showMessageDialogMessage(errbuf.toString());
					return;
				}
				// For a code below the first level, the parent is looked up by the prefix one
				// level up. With rule 4-2-4, "100101" is checked against "1001" and "1001010001"
				// against "100101".
				if (StringUtil.calcLevelByCode(codeRule, codeTextField.getText()) > 1) {
					// 第2-N级科目
					// 检查上级科目是否存在
					Subject parentSubject = FMContext.fmService.findSubjectByCode(codeTextField.getText()
							.substring(0, StringUtil.calcLengthByLevel(codeRule,
									StringUtil.calcLevelByCode(codeRule, codeTextField.getText()) - 1)));
					if (parentSubject == null) {
						FOptionPanel.showMessageDialogMessage("上级科目不存在，不能增加下级科目。");
						return;
					}
					if (parentSubject.getUseStatus() == 1) {
						// 上级科目已停用，不能增加下级科目
						FOptionPanel.showMessageDialogMessage("上级科目已停用，不能增加下级科目。只有上级科目在用时，才可以设置下级科目。");
						return;
					}
					// 如果上级科目没有下级科目并且已用了
					if (parentSubject.getIsFinal() && FMContext.fmService.hasSubjectUsed(parentSubject)) {
						if (FOptionPanel.showConfirmDialogMessage3("新增科目" + codeTextField.getText() + "的上级科目"
								+ parentSubject.getCode() + "已经使用，\r\n新增科目" + codeTextField.getText()
								+ "的设置（包括辅助核算、数量核算、外币核算）将自动设置为与上级科目" + parentSubject.getCode()
								+ "完全相同，\r\n并且会把上级科目" + parentSubject.getCode() + "的数据自动转移动到下级科目"
								+ codeTextField.getText() + "上。\r\n该操作成功后将不能恢复到以前的数据，您确认吗？") == false) {
							return;
						}
						PasswordConfirmDialog confirmDialog = new PasswordConfirmDialog(SubjectDetailDialog.this);
						if (confirmDialog.isValid() == false) {
							// 口令错误
							return;
						}
					}
				}
			} else {
				// For an edit, every property of the reloaded subject is copied first, so fields
				// the form does not show, such as id and parentId, are kept. The shown fields are
				// then overwritten below.
				BeanUtils.copyProperties(saveData, formData);
				// 科目原有的，才有必要判断其是否已经被使用
				thisSubjectHasUsed = FMContext.fmService.hasSubjectUsed(formData);
			}
			saveData.setCode(codeTextField.getText());
			saveData.setHelpCode(helpCodeTextField.getText());
			saveData.setName(StringUtil.trimSpace(nameTextField.getText()));
			saveData.setDirection(directionRadioButton.getDirection());
			saveData.setBookFormat((short) bookFormatComboBox.getSelectedIndex());
			// The category id comes from the selected SubjectCategory. With no categories loaded,
			// the cast gives null, and the resulting exception reaches the catch at the end.
			saveData.setCategoryId(((SubjectCategory) categoryComboBox.getSelectedItem()).getId());
			// Amount accounting needs a chosen unit; an unticked box stores unit id 0.
			if (amountCheckBox.isSelected()) { // 数量核算
				if (amountUnitSelectPanel.getSelectData() == null) {
					FOptionPanel.showMessageDialogMessage("如选择数量核算，则必须选定一个计量单位，不能为空！");
					return;
				}
				saveData.setAmountUnitId(amountUnitSelectPanel.getSelectData().getId());
			} else {
				saveData.setAmountUnitId(0);
			}

			if (currencyCheckBox.isSelected()) { // 核算外币
				if (currencySelectPanel.getSelectData() == null) {
					FOptionPanel.showMessageDialogMessage("如选择外币核算，则必须选定一个币种，不能为空！");
					return;
				}
				// No prompt is shown for a new subject, an unchanged currency, or an unused
				// subject. Example: a used subject moving from currency 3 to 5, or from 0 to any
				// currency, must be confirmed, and declining returns without saving.
				if (isNew
						|| (formData.getCurrencyId() != 0 && formData.getCurrencyId() == currencySelectPanel
								.getSelectData().getId()) || thisSubjectHasUsed == false) {

				} else if (!FOptionPanel.showConfirmDialogMessage("此科目已使用，修改外币核算可能造成数据错误！是否继续？")) {
					return;
				}
				saveData.setCurrencyId(currencySelectPanel.getSelectData().getId());
			} else {
				// 不核算外币
				saveData.setCurrencyId(0);
			}
			saveData.setIsBankBook(isBankBookCheckBox.isSelected());
			saveData.setIsDiaryBook(isDiaryBookCheckBox.isSelected());
			saveData.setIsDepartment(deptCheckBox.isSelected());
			saveData.setIsCustomer(customerCheckBox.isSelected());
			saveData.setIsProvider(providerCheckBox.isSelected());
			saveData.setIsStaff(staffCheckBox.isSelected());
			saveData.setIsProject(projectCheckBox.isSelected());
			// With project accounting off, projectId is reset to 0 so no project link is stored.
			if (!saveData.getIsProject()) {
				saveData.setProjectId(0);
			}
			// 如果原辅助核算发生了变化
			if (!isNew && formData.getIsFinal() && thisSubjectHasUsed
					&& !SubjectUtil.parseAccAss(saveData).equals(SubjectUtil.parseAccAss(formData))) {
				// 此科目已使用，修改辅助核算可能造成数据错误！是否继续？
				if (!FOptionPanel.showConfirmDialogMessage("此科目已使用，修改辅助核算可能造成数据错误！是否继续？")) {
					return;
				}
				PasswordConfirmDialog confirmDialog = new PasswordConfirmDialog(SubjectDetailDialog.this);
				if (confirmDialog.isValid() == false) {
					// 口令错误
					return;
				}
			}
			// Use status is set last, and the map returned by saveSubject goes to doSaveResult
			// together with isNew.
			saveData.setUseStatus(useStatusRadioButton.getUseStatus());
			Map<String, Object> result = FMContext.fmService.saveSubject(saveData);
			doSaveResult(result, isNew);
		} catch (Exception e) {
			// Any exception in the steps above, including the service calls, is shown through the
			// shared save-failed error dialog and not thrown further.
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	/**
	 * 
	 * 当前选择的科目类别改变时，相应的改变科目的方向
	 */
	public void initDirectionBySubjcetCategory() {
		// Relies on a selected category; an empty combo yields null and this call throws.
		SubjectCategory category = (SubjectCategory) categoryComboBox.getSelectedItem();
		directionRadioButton.setDirection(category.getDirection());
	}

	/**
	 * 控制辅助核算项中的客户供应商选择
	 */
	public void controlAccAss() {
		// Both boxes are re-enabled first, then each ticked box disables the other. One ticked box
		// locks the other; if both come in ticked from stored data, both end up disabled.
		customerCheckBox.setEnabled(true);
		providerCheckBox.setEnabled(true);
		if (customerCheckBox.isSelected()) {
			providerCheckBox.setEnabled(false);
		}
		if (providerCheckBox.isSelected()) {
			customerCheckBox.setEnabled(false);
		}
	}

	/**
	 * 根据输入的编号对科目进行预设定：编号符合编码规则时，若该编号的科目存在则按其设置，
	 * 否则按上级科目的设置；编号长度不符合编码规则时恢复缺省设置
	 */
	public void initSubjectByCode() {

		// 得到科目的编码规则，如果编码规则为4-2-4之类则按帐套的编码规则为参考
		String coderule = FMContext.getAccountConfig().getSubjectCodeRule();
		// Level lengths are running sums of the rule parts. Rule "4-2-4" gives [4, 6, 10], so only
		// codes of 4, 6 or 10 characters are treated as complete.
		String[] rules = coderule.split("-");
		int length = 0;
		List<Integer> rulelist = new ArrayList<Integer>();
		for (int i = 0; i < rules.length; i++) {
			length += Integer.valueOf(rules[i]);
			rulelist.add(Integer.valueOf(length));
		}
		// 如果输入的code符合编码规则则进行预处理
		String code = codeTextField.getText();
		// The index in the list is the zero-based level. "100101" has length 6, which gives level
		// 1, while a 5-character code matches no level and takes the reset branch.
		if (rulelist.contains(code.length())) {
			// 如果code符合编码的规则则进行处理，没有上级科目则按当前科目的信息进行显示
			int level = rulelist.indexOf(code.length());
			// 先查询当前编号的科目
			String hql_code = "from org.britenor.fm.domain.Subject where accountId=" + FMContext.account.getId()
					+ " and code='" + code.replace("'", "''") + "'";
			List<Subject> subjectlist = FMContext.fmService.querySubjectByHQL(hql_code);
			if (subjectlist == null || subjectlist.size() == 0) {
				// For a code with no subject below the top level, the parent prefix is queried.
				// "100101" falls back to rulelist[0] = 4 characters, giving "1001". A top-level
				// code with no match leaves the form as it is.
				if (level > 0) { // 没有当前科目则查询上级科目
					code = code.substring(0, rulelist.get(level - 1));
					hql_code = "from org.britenor.fm.domain.Subject where accountId=" + FMContext.account.getId()
							+ " and code='" + code.replace("'", "''") + "'";
					subjectlist = FMContext.fmService.querySubjectByHQL(hql_code);
				}
			}
			// The preset applies only when exactly one subject matches; zero or several matches
			// change nothing.
			if (subjectlist != null && subjectlist.size() == 1) {
				Subject parentSubject = subjectlist.get(0);
				for (int i = 0; i < categoryComboBox.getItemCount(); i++) {
					SubjectCategory category = (SubjectCategory) categoryComboBox.getItemAt(i);
					if (category.getId() == parentSubject.getCategoryId()) {
						categoryComboBox.setSelectedIndex(i);
						break;
					}
				}
				// Selecting the category above fired its listener and set the category's default
				// direction. The subject's own direction is written afterwards, and both controls
				// are locked to match the existing or parent subject.
				categoryComboBox.setEnabled(false);
				directionRadioButton.setDirection(parentSubject.getDirection());
				directionRadioButton.setDirectionEnabled(false);
				if (parentSubject.getCurrencyId() != 0) { // 核算外币
					currencyCheckBox.setSelected(true);
					SwingUIUtil.enableComponents(currencyPanel, true);
					currencySelectPanel.setSelectData(FMContext.fmService
							.findAccountCurrencyById(parentSubject.getCurrencyId()));
				} else {
					currencyCheckBox.setSelected(false);
					SwingUIUtil.enableComponents(currencyPanel, false);
					currencySelectPanel.setSelectData(null);
				}
				// Repainting refreshes the check box drawn inside the panel's
				// ComponentTitledBorder after its state changes.
				currencyPanel.repaint();
				if (parentSubject.getAmountUnitId() == 0) { // 不核算数量
					amountCheckBox.setSelected(false);
					SwingUIUtil.enableComponents(amountPanel, false);
					amountUnitSelectPanel.setSelectData(null);
				} else {
					amountCheckBox.setSelected(true);
					SwingUIUtil.enableComponents(amountPanel, true);
					amountUnitSelectPanel.setSelectData(FMContext.fmService.findAmountUnitById(parentSubject
							.getAmountUnitId()));
				}
				amountPanel.repaint();
				deptCheckBox.setSelected(parentSubject.getIsDepartment());
				customerCheckBox.setSelected(parentSubject.getIsCustomer());
				providerCheckBox.setSelected(parentSubject.getIsProvider());
				staffCheckBox.setSelected(parentSubject.getIsStaff());
				projectCheckBox.setSelected(parentSubject.getIsProject());

				if (parentSubject.getIsBankBook()) {
					isBankBookCheckBox.setSelected(true);
				}
				if (parentSubject.getIsDiaryBook()) {
					isDiaryBookCheckBox.setSelected(true);
				}

				if (parentSubject.getIsCashSubject() || parentSubject.getIsBankSubject()) {
					// 现金科目、银行科目，不可选择日记账、银行现金账
					isBankBookCheckBox.setEnabled(false);
					isDiaryBookCheckBox.setEnabled(false);
				} else {
					isBankBookCheckBox.setEnabled(true);
					isDiaryBookCheckBox.setEnabled(true);
				}
			}
		} else {
			// When the length fits no level, the form returns to defaults: category and direction
			// become editable and every accounting option and book flag is cleared.
			categoryComboBox.setEnabled(true);
			directionRadioButton.setDirectionEnabled(true);
			isBankBookCheckBox.setEnabled(true);
			isBankBookCheckBox.setSelected(false);
			isDiaryBookCheckBox.setEnabled(true);
			isDiaryBookCheckBox.setSelected(false);
			currencyCheckBox.setSelected(false);
			currencySelectPanel.setSelectData(null);
			SwingUIUtil.enableComponents(currencyPanel, false);
			currencyPanel.repaint();
			amountCheckBox.setSelected(false);
			SwingUIUtil.enableComponents(amountPanel, false);
			amountUnitSelectPanel.setSelectData(null);
			amountPanel.repaint();
			deptCheckBox.setSelected(false);
			customerCheckBox.setSelected(false);
			providerCheckBox.setSelected(false);
			staffCheckBox.setSelected(false);
			projectCheckBox.setSelected(false);
		}
	}

	/**
	 * 修改/新建科目后，刷新科目主窗口列表
	 * 
	 * @param saveData
	 *            保存后的科目
	 * @param parentData
	 *            对应的上级科目
	 * @param isNew
	 *            是否新保存的
	 */
	@Override
	protected void refreshListDialog(Subject saveData, Subject parentData, boolean isNew) {
		// The owner must be a SubjectListDialog, or the cast throws. The saved subject, its parent
		// and isNew are passed on before this dialog closes through cancel.
		SubjectListDialog listDialog = (SubjectListDialog) this.getOwner();
		listDialog.refreshListDialog(saveData, parentData, isNew);
		this.cancel();// 关闭窗口
	}
}
