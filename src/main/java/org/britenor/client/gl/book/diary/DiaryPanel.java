/*
 * Builds a Swing panel that shows a journal ledger for one subject, picked from a combo box. A
 * toolbar with query, filter, view-document, print and export buttons sits above a header and a
 * table with grouped column headers. initUI stores the date range and flags, rebuilds the header
 * and table, then calls queryDataBySubject. That method loads entry lines and balances through
 * FMContext.fmService and turns them into rows: an opening balance, each entry with a running
 * balance, and inserted day and period total rows. changeBookType decides which quantity,
 * foreign-currency and money columns are visible. The condition and filter dialogs are built once
 * and reused across queries.
 */
package org.britenor.client.gl.book.diary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.grouptableheader.ColumnGroup;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableColumnModel;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableHeader;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.BookPrintUtils;
import org.britenor.client.gl.book.detail.DetailTableModel;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.BookDetailBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 银行存款日记、库存现金、科目切换账本<br/>
 * 
 */
public class DiaryPanel extends JPanel {

	private static final long serialVersionUID = 4647790084935954110L;
	private JToolBar toolbar = new JToolBar();
	private JPanel headerPanel;
	private JTable table;
	private JScrollPane tablePanel;
	/**
	 * Replaced on every initUI call; queryDataBySubject, the summary renderer and viewdoc all read
	 * rows from this model.
	 */
	private DetailTableModel tableModel;
	private Action queryAction;
	private Action filterAction;
	private Action viewdocAction;
	private Action printAction;
	private Action exportAction;
	private JButton queryButton;
	private JButton filterButton;
	private JButton viewdocButton;
	private JButton printButton;
	private JButton exportButton;
	/**
	 * Both dialogs are created once in the constructor with this panel as their target, so they
	 * outlive each rebuild of the table.
	 */
	private DiaryConditionDialog conditionDialog;
	private DiaryFilterDialog filterDialog;
	private JComboBox bookTypeComboBox;
	private JPanel dataPanel;

	private Window owner;
	/**
	 * The same list instance that queryDataBySubject hands to the table model, exposed through
	 * getDataList.
	 */
	private List<BookDetailBean> dataList;

	public JComboBox getSubjectComboBox() {
		return subjectComboBox;
	}

	/**
	 * Created once and refilled by every initHeaderPanel call, unlike bookTypeComboBox, which is
	 * recreated each time.
	 */
	private JComboBox subjectComboBox = new JComboBox();
	//科目选择监听器
	private ItemListener subjectItemListener;

	/**
	 * Query range as strings; both go straight into the HQL comparisons on accDoc.makeDate, and
	 * begDate is also the cutoff for the opening balance query.
	 */
	private String begDate;
	private String endDate;
	/**
	 * When true, entries whose document status is 0 or 3 are included as well as status 4; the
	 * flag is also passed to the balance and period-total queries.
	 */
	private boolean containNoKeep;
	/**
	 * Controls whether column 4 is shown and whether opposite subjects are looked up per entry;
	 * showOppositeFinal then decides between leaf subjects and their level-1 parents.
	 */
	private boolean showOppositeSubject;
	private boolean showOppositeFinal;

	/**
	 * The panel stays hidden until initUI fills it. The actions must be built before the buttons,
	 * because initButtons registers them as listeners and would otherwise register nulls.
	 */
	public DiaryPanel(Window owner, String diaryType) {
		this.diaryType = diaryType;
		this.owner = owner;
		setLayout(new BorderLayout());

		initActions();
		initButtons();
		initToolbar();

		setVisible(false);

		conditionDialog = new DiaryConditionDialog(owner, this);
		filterDialog = new DiaryFilterDialog(owner, this);

		filterDialog.setVisible(false);
	}

	private String diaryType;

	/**
	 * Can be called again for a new query. The order matters: the header must exist before
	 * initTable, because changeBookType reads bookTypeComboBox, and the table model must exist
	 * before queryDataBySubject fills it.
	 */
	public void initUI(List<Subject> subjectList, int selectIndex,
			String queryDateString, String begDate, String endDate,
			boolean containNoKeep, boolean showOppositeSubject,
			boolean showOppositeFinal) {

		this.begDate = begDate;
		this.endDate = endDate;

		this.containNoKeep = containNoKeep;
		this.showOppositeSubject = showOppositeSubject;
		this.showOppositeFinal = showOppositeFinal;

		// On a repeat call the previous data panel is only hidden; a new one is then added to the
		// centre of the BorderLayout.
		if (dataPanel != null) {
			this.dataPanel.setVisible(false);
		}

		dataPanel = new JPanel(new BorderLayout());

		// Kept so that print can pass the same period text that the header label shows.
		headerPeriodString = queryDateString;
		initHeaderPanel(subjectList, selectIndex, queryDateString);
		initTable();

		tablePanel = new JScrollPane(table);

		// Loads rows for the subject selected by initHeaderPanel; selecting it did not trigger a
		// query, because the listener was attached only after setSelectedIndex.
		queryDataBySubject();

		dataPanel.add(headerPanel, BorderLayout.NORTH);
		dataPanel.add(tablePanel, BorderLayout.CENTER);

		add(dataPanel, BorderLayout.CENTER);
		this.setVisible(true);

		revalidate();

	}

	private void initActions() {

		printAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			@Override
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};

		exportAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			@Override
			public void actionPerformed(ActionEvent e) {
				export();
			}

		};

		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// pack runs on every open so the dialog is sized to its current contents.
				conditionDialog.pack();
				conditionDialog.setVisible(true);
			}
		};

		filterAction = new AbstractAction() {
			private static final long serialVersionUID = 4210533250485528046L;

			@Override
			public void actionPerformed(ActionEvent e) {
				filter();
			}
		};

		viewdocAction = new AbstractAction() {
			private static final long serialVersionUID = 1797653058951557243L;

			@Override
			public void actionPerformed(ActionEvent e) {
				viewdoc();
			}
		};
	}

	private void initButtons() {
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(printAction);

		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(exportAction);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);

		filterButton = ButtonStore.createDefaultToolbarButton("filter");
		filterButton.addActionListener(filterAction);

		viewdocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewdocButton.addActionListener(viewdocAction);

	}

	private void initToolbar() {
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);

		toolbar.add(queryButton);
		toolbar.add(filterButton);
		toolbar.add(viewdocButton);
		toolbar.add(printButton);
		toolbar.add(exportButton);

		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);
		add(toolbarPanel, BorderLayout.NORTH);
	}

	/**
	 * Builds the subject combo on the left and, on the right, a format combo above a label with
	 * the query period. A new selection in either combo triggers, respectively, a fresh query or a
	 * change of column layout.
	 */
	private void initHeaderPanel(List<Subject> subjectList, int selectIndex,
			String queryDateString) {
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());

		JPanel leftPanel = new JPanel(new BorderLayout());
		subjectComboBox.setFocusable(false);
		subjectComboBox.setPreferredSize(new Dimension(300, 20));

		// The listener is taken off while refilling and installed again afterwards, so only one
		// listener is present.
		if (subjectItemListener != null) subjectComboBox.removeItemListener(subjectItemListener);
		subjectComboBox.removeAllItems();
		for (Subject subject : subjectList) {
			subjectComboBox.addItem(subject);
		}
		// Runs while no item listener is attached, so choosing the initial subject does not query
		// twice.
		subjectComboBox.setSelectedIndex(selectIndex);
		// Items are shown as code, a full-width space, then name; the renderer casts each value to
		// Subject, so the combo must hold only Subject objects.
		subjectComboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 3345615380069577048L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				Subject subject = (Subject) value;
				this.setText(subject.getCode() + "　" + subject.getName());
				return this;
			}
		});
		subjectItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// ItemListener also fires DESELECTED for the old item; checking SELECTED means one
				// query per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					queryDataBySubject();
				}
			}
		};
		subjectComboBox.addItemListener(subjectItemListener);

		leftPanel.add(subjectComboBox, BorderLayout.SOUTH);
		headerPanel.add(leftPanel, BorderLayout.WEST);

		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		bookTypeComboBox = new JComboBox();
		bookTypeComboBox.setFocusable(false);
		// The order of these four entries defines the indexes 0 to 3 that changeBookType maps to
		// column sets.
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_0"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_1"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_2"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_3"));
		bookTypeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					changeBookType();
				}
			}
		});
		rightPanel.add(bookTypeComboBox);
		rightPanel.add(new JLabel(queryDateString));
		headerPanel.add(rightPanel, BorderLayout.EAST);

	}

	/**
	 * Builds a new table with 15 columns in four header groups: columns 0 to 4 for document data,
	 * 5 to 7 debit, 8 to 10 credit, and 11 to 14 balance. Within each money group the order is
	 * quantity, foreign currency, money, and the balance group starts with the direction column.
	 */
	public void initTable() {
		String[] detailColumnNames = new String[] { "query.column.Date",
				"query.column.DocNo", "query.column.DocSummary",
				"query.column.SettleNo", "query.column.OppositeSubject",
				"query.column.Amount", "query.column.Currency",
				"query.column.Money", "query.column.Amount",
				"query.column.Currency", "query.column.Money",
				"query.column.Direction", "query.column.Amount",
				"query.column.Currency", "query.column.Money" };

		// A running column index shared by the four group loops; it ends at 15, which matches the
		// number of names above.
		int sumBegCol = 0;
		tableModel = new DetailTableModel(detailColumnNames, "");

		table = new JTable() {
			private static final long serialVersionUID = -8161817597001594475L;

			// With auto-resize off, as set below, this always returns false, so the table keeps
			// its preferred width and scrolls horizontally. It tracks the viewport only when a
			// resize mode is on and the viewport is wider than the table.
			@Override
			public boolean getScrollableTracksViewportWidth() {
				if (autoResizeMode != JTable.AUTO_RESIZE_OFF) {
					if (getParent() instanceof JViewport) {
						return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
					}
					return false;
				}
				return false;
			}
		};

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowHeight(24);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The groupable column model and header must be installed before setModel, so that the
		// columns created from the model land in the groupable model that the groups below read
		// from.
		table.setColumnModel(new GroupableTableColumnModel());
		table.setTableHeader(new GroupableTableHeader(
				(GroupableTableColumnModel) table.getColumnModel()));
		table.setModel(tableModel);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A double click opens the entry's document, the same as the viewdoc button.
				if (event.getClickCount() == 2) {
					viewdoc();
				}
			}
		});

		GroupableTableColumnModel cm = (GroupableTableColumnModel) table
				.getColumnModel();

		ColumnGroup begBalanceGroup = new ColumnGroup("凭证");
		for (int i = 0; i < 5; i++) {
			begBalanceGroup.add(cm.getColumn(sumBegCol));
			// For i equal to 0 and 1, sumBegCol equals i, so these set the widths of the date and
			// document-number columns.
			if (i == 0) {
				cm.getColumn(0).setPreferredWidth(80);
			} else if (i == 1) {
				cm.getColumn(1).setPreferredWidth(90);
			} else if (i == 2) {
				// Only the summary column gets the coloured renderer, so it alone shows what kind
				// each row is.
				cm.getColumn(sumBegCol).setPreferredWidth(240);
				cm.getColumn(sumBegCol).setCellRenderer(
						new DefaultTableCellRenderer() {
							private static final long serialVersionUID = 1656730357807049723L;

							@Override
							public Component getTableCellRendererComponent(
									JTable table, Object value,
									boolean isSelected, boolean hasFocus,
									int row, int column) {
								super.getTableCellRendererComponent(table,
										value, isSelected, hasFocus, row,
										column);

								DetailTableModel tm = (DetailTableModel) table
										.getModel();

								// Uses the view row index directly as an index into the model
								// list.
								BookDetailBean bean = tm.getDataList()
										.get(row);
								// Colours by the row kind set in queryDataBySubject: 0 opening
								// balance is blue, 1 entry is black, 2 period total is dark green,
								// 4 day total is dark cyan. Kind 3 is also dark green, but this
								// file never produces it.
								if (bean.getDataType() == 0) {
									setForeground(Color.blue);
								} else if (bean.getDataType() == 1) {
									setForeground(Color.black);
								} else if (bean.getDataType() == 2) {
									setForeground(Color.green.darker());
								} else if (bean.getDataType() == 3) {
									setForeground(Color.green.darker());
								} else if (bean.getDataType() == 4) {
									setForeground(Color.CYAN.darker());
								}

								setValue(value);

								return this;
							}
						});
			}
			sumBegCol++;
		}
		cm.addColumnGroup(begBalanceGroup);

		ColumnGroup debiteFSGroup = new ColumnGroup("借方");
		for (int i = 0; i < 3; i++) {
			debiteFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(debiteFSGroup);

		ColumnGroup creditFSGroup = new ColumnGroup("贷方");
		for (int i = 0; i < 3; i++) {
			creditFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(creditFSGroup);

		ColumnGroup endBalanceGroup = new ColumnGroup("余额");
		for (int i = 0; i < 4; i++) {
			// The first balance column (index 11) is the direction column, so it keeps the default
			// renderer, while the three amounts get the money renderer.
			endBalanceGroup.add(cm.getColumn(sumBegCol));
			if (i > 0) {
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			}
			sumBegCol++;
		}
		cm.addColumnGroup(endBalanceGroup);

		// Applies the current format and flags to the new table at once; the format combo listener
		// calls this again on each change.
		changeBookType();

	}

	public DetailTableModel getTableModel() {
		return tableModel;
	}

	public List<BookDetailBean> getDataList() {
		return dataList;
	}

	/**
	 * Shows or hides columns by absolute index in the layout built by initTable. Changing the
	 * column order there would break every index used here.
	 */
	public void changeBookType() {


		// The settlement-number column (3) is shown at width 120 for the diary and bankdiary types
		// and hidden for cashdiary; any other type leaves it as it is.
		if ("diary".equals(this.diaryType)) {
			SwingUIUtil.showColumn(table, 3, 120);
		} else if ("cashdiary".equals(this.diaryType)) {

			SwingUIUtil.hiddenColumn(table, 3);

		} else if ("bankdiary".equals(this.diaryType)) {
			SwingUIUtil.showColumn(table, 3, 120);
		}

		if (showOppositeSubject) {
			SwingUIUtil.showColumn(table, 4, 180);
		} else {
			SwingUIUtil.hiddenColumn(table, 4);
		}

		int sumBegCol = 5;

		int bookType = bookTypeComboBox.getSelectedIndex();

		// Positions within a group: for the debit and credit groups, 0 is quantity, 1 foreign
		// currency and 2 money; for the balance group, 0 is direction, then quantity, foreign
		// currency and money. Direction and money are shown in every format.
		List<Integer> showBalanceColumnIndex = new ArrayList<Integer>();
		List<Integer> showFSColumnIndex = new ArrayList<Integer>();

		// Format 0 shows money only; 1 adds foreign currency; 2 adds quantity; 3 shows all three.
		// For example, format 1 shows columns 6, 7, 9, 10, 11, 13 and 14.
		if (bookType == 0) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(2);

		} else if (bookType == 1) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		} else if (bookType == 2) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);
		} else if (bookType == 3) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}

		for (int i = 0; i < 3; i++) {
			if (!showFSColumnIndex.contains(i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 100);
			}
			sumBegCol++;
		}

		// The credit group uses the same debit set, so debit and credit always show matching
		// columns.
		for (int i = 0; i < 3; i++) {
			if (!showFSColumnIndex.contains(i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 100);
			}
			sumBegCol++;
		}

		for (int i = 0; i < 4; i++) {
			if (!showBalanceColumnIndex.contains(i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				if (i == 0) {
					SwingUIUtil.showColumn(table, sumBegCol, 60);
				} else {
					SwingUIUtil.showColumn(table, sumBegCol, 100);
				}
			}
			sumBegCol++;
		}
		// Needed so the table lays its columns out again after their widths change.
		table.doLayout();
	}

	public void viewdoc() {
		try {
			// Does nothing when no row is selected. Only entry rows (kind 1) carry a document id,
			// so total and opening-balance rows open nothing.
			if (table.getSelectedRow() >= 0) {
				BookDetailBean bean = tableModel.getDataList().get(
						table.convertRowIndexToModel(table.getSelectedRow()));

				if (bean.getDataType() == 1) {
					List<AccDoc> docList = new ArrayList<AccDoc>();
					docList.addAll(FMContext.fmService
							.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as doc where doc.id="
									+ bean.getDocId()));
					// The 0 argument is passed as it stands. Any failure in the query or the
					// dialog is only printed to the error stream.
					new AccDocViewDialog(owner, 0, docList);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sum() {
	}

	public void filter() {
		// Fields are reset each time the filter dialog opens.
		filterDialog.resetFields();
		filterDialog.setVisible(true);
	}

	/**
	 * Rebuilds the full row list for the selected subject and replaces the table model's data.
	 * Rows come out in this order: one opening balance, then entries in date and document order. A
	 * day total is inserted before the first entry of each new day, and a period total before the
	 * first entry of each new period. A final day total and period total close the list. With no
	 * entries, only the opening balance row remains.
	 */
	public void queryDataBySubject() {
		Subject subject = (Subject) subjectComboBox.getSelectedItem();

		String docStatusHQL = "";

		if (containNoKeep) {
			docStatusHQL = " (accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId="
					+ subject.getAccountId();
		} else {
			docStatusHQL = " (accDoc.docStatus=4) and accDoc.accountId="
					+ subject.getAccountId();
		}

		// The LIKE on the code prefix also matches child subjects: code 1002 matches 100201. The
		// date bounds are compared as strings against makeDate.
		String detailHQL = "from org.britenor.gl.domain.AccDocDetail where subject.code like '"
				+ subject.getCode()
				+ "%' and accDoc.makeDate>='"
				+ begDate
				+ "' and accDoc.makeDate<='" + endDate + "' and " + docStatusHQL;

		// Sorting by date first keeps each day's entries together, which the day-total grouping
		// and the running balance below both depend on.
		String orderBy = " order by accDoc.makeDate,accDoc.docType.code,accDoc.docNo,lineNum";
		List<AccDocDetail> detailList = FMContext.fmService
				.queryAccDocDetailByHQL(detailHQL + orderBy);

		List<BookDetailBean> detailBeanList = new ArrayList<BookDetailBean>();

		BalanceBean balanceBean = FMContext.fmService
				.queryPeriodBalanceBySubject(subject, begDate, containNoKeep);

		BookDetailBean balance = new BookDetailBean();
		balance.setDataType(0);
		balance.setDocSummary("期初余额");
		balance.setBalanceDirection(balanceBean.getBegBalanceDirection());
		balance.setBalanceCurrency(balanceBean.getBegBalanceCurrency());
		balance.setBalanceMoney(balanceBean.getBegBalanceMoney());
		balance.setBalanceAmount(balanceBean.getBegBalanceAmount());

		detailBeanList.add(balance);

		// Always the last row given a balance. Day and period totals copy their balance from it,
		// which makes their balance the balance after the previous entry.
		BookDetailBean lastBalance = balance;

		double debiteMoneyDayTotal = 0d;
		double debiteCurrencyDayTotal = 0d;
		double debiteAmountDayTotal = 0d;
		double creditMoneyDayTotal = 0d;
		double creditCurrencyDayTotal = 0d;
		double creditAmountDayTotal = 0d;

		Date lastDay = null;
		Period lastPeriod = null;

		for (AccDocDetail accDocDetail : detailList) {
			BookDetailBean bean = new BookDetailBean();
			bean.setMakeDate(accDocDetail.getAccDoc().getMakeDate());
			bean.setDocNO(accDocDetail.getAccDoc().getDocNo());
			bean.setLineNum(accDocDetail.getLineNum());
			bean.setDocSummary(accDocDetail.getSummary());
			bean.setSubject(accDocDetail.getSubject());
			bean.setDocId(accDocDetail.getAccDoc().getId());
			bean.setAccDocDetail(accDocDetail);
			bean.setDataType(1);

			if (accDocDetail.getDirection()) {
				bean.setDebiteMoney(accDocDetail.getMoney());
				bean.setDebiteCurrency(accDocDetail.getMoneyCurrency());
				bean.setDebiteAmount(accDocDetail.getAmount());
			} else {
				bean.setCreditMoney(accDocDetail.getMoney());
				bean.setCreditCurrency(accDocDetail.getMoneyCurrency());
				bean.setCreditAmount(accDocDetail.getAmount());
			}

			// The first entry starts the day totals; later entries on the same date add to them.
			if (lastDay == null) {
				lastDay = accDocDetail.getAccDoc().getMakeDate();
				if (accDocDetail.getDirection()) {
					debiteMoneyDayTotal = MathUtil.add(debiteMoneyDayTotal,
							bean.getDebiteMoney());
					debiteCurrencyDayTotal = MathUtil.add(
							debiteCurrencyDayTotal, bean.getDebiteCurrency());
					debiteAmountDayTotal = MathUtil.add(debiteAmountDayTotal,
							bean.getDebiteAmount());
				} else {
					creditMoneyDayTotal = MathUtil.add(creditMoneyDayTotal,
							bean.getCreditMoney());
					creditCurrencyDayTotal = MathUtil.add(
							creditCurrencyDayTotal, bean.getCreditCurrency());
					creditAmountDayTotal = MathUtil.add(creditAmountDayTotal,
							bean.getCreditAmount());
				}
			} else {

				if (lastDay.compareTo(accDocDetail.getAccDoc().getMakeDate()) == 0) {
					if (accDocDetail.getDirection()) {
						debiteMoneyDayTotal = MathUtil.add(debiteMoneyDayTotal,
								bean.getDebiteMoney());
						debiteCurrencyDayTotal = MathUtil.add(
								debiteCurrencyDayTotal,
								bean.getDebiteCurrency());
						debiteAmountDayTotal = MathUtil.add(
								debiteAmountDayTotal, bean.getDebiteAmount());
					} else {
						creditMoneyDayTotal = MathUtil.add(creditMoneyDayTotal,
								bean.getCreditMoney());
						creditCurrencyDayTotal = MathUtil.add(
								creditCurrencyDayTotal,
								bean.getCreditCurrency());
						creditAmountDayTotal = MathUtil.add(
								creditAmountDayTotal, bean.getCreditAmount());
					}
				} else {
					// When the date changes, the finished day's totals are emitted before the
					// current entry, using the balance after the previous entry. The totals then
					// restart from the current entry's debit and credit values.
					lastDay = accDocDetail.getAccDoc().getMakeDate();
					BookDetailBean dayTotal = new BookDetailBean();
					dayTotal.setDataType(4);
					dayTotal.setDocSummary("本日合计");
					dayTotal.setDebiteMoney(debiteMoneyDayTotal);
					dayTotal.setDebiteCurrency(debiteCurrencyDayTotal);
					dayTotal.setDebiteAmount(debiteAmountDayTotal);
					dayTotal.setCreditMoney(creditMoneyDayTotal);
					dayTotal.setCreditCurrency(creditCurrencyDayTotal);
					dayTotal.setCreditAmount(creditAmountDayTotal);
					dayTotal.setBalanceDirection(lastBalance
							.getBalanceDirection());
					dayTotal.setBalanceCurrency(lastBalance
							.getBalanceCurrency());
					dayTotal.setBalanceMoney(lastBalance.getBalanceMoney());
					dayTotal.setBalanceAmount(lastBalance.getBalanceAmount());
					detailBeanList.add(dayTotal);

					debiteMoneyDayTotal = bean.getDebiteMoney();
					debiteCurrencyDayTotal = bean.getDebiteCurrency();
					debiteAmountDayTotal = bean.getDebiteAmount();
					creditMoneyDayTotal = bean.getCreditMoney();
					creditCurrencyDayTotal = bean.getCreditCurrency();
					creditAmountDayTotal = bean.getCreditAmount();

				}

			}

			if (lastPeriod == null) {
				lastPeriod = accDocDetail.getAccDoc().getPeriod();
			} else {

				// The period total does not sum the rows shown here. It is queried from the server
				// over the whole previous period's begin and end dates, so it can include entries
				// outside the query range.
				if (accDocDetail.getAccDoc().getPeriod().getId() != lastPeriod
						.getId()) {
					BalanceBean periodSumFS = FMContext.fmService
							.queryPeriodFSBySubject(subject,
									FormatUtil.formatDate("yyyy-MM-dd",
											lastPeriod.getBegDate()),
									FormatUtil.formatDate("yyyy-MM-dd",
											lastPeriod.getEndDate()),
									containNoKeep);

					BookDetailBean periodFSBean = new BookDetailBean();

					periodFSBean.setDataType(2);
					periodFSBean.setDocSummary("本月合计");
					periodFSBean
							.setDebiteMoney(periodSumFS.getDebiteFSMoney());
					periodFSBean.setDebiteCurrency(periodSumFS
							.getDebiteFSCurrency());
					periodFSBean.setDebiteAmount(periodSumFS.getDebiteFSAmount());
					periodFSBean
							.setCreditMoney(periodSumFS.getCreditFSMoney());
					periodFSBean.setCreditCurrency(periodSumFS
							.getCreditFSCurrency());
					periodFSBean
							.setCreditAmount(periodSumFS.getCreditFSAmount());
					periodFSBean.setBalanceDirection(lastBalance
							.getBalanceDirection());
					periodFSBean.setBalanceCurrency(lastBalance
							.getBalanceCurrency());
					periodFSBean.setBalanceMoney(lastBalance.getBalanceMoney());
					periodFSBean
							.setBalanceAmount(lastBalance.getBalanceAmount());
					detailBeanList.add(periodFSBean);

					lastPeriod = accDocDetail.getAccDoc().getPeriod();

				}

			}

			// The signed balance is kept as debit minus credit. A credit balance is first negated,
			// the entry is applied, and the sign then gives the direction; the stored amounts are
			// magnitudes. Example: a credit balance of 500 plus a debit of 200 gives -300, so the
			// result is credit 300. A result of exactly zero counts as debit.
			double balanceMoney = 0d;
			double balanceCurrency = 0d;
			double balanceAmount = 0d;
			boolean balanceDirection = true;
			if (lastBalance.getBalanceDirection()) {
				balanceMoney = MathUtil.add(lastBalance.getBalanceMoney(),
						MathUtil.sub(bean.getDebiteMoney(), bean.getCreditMoney()));
				balanceCurrency = MathUtil.add(lastBalance.getBalanceCurrency(),
						MathUtil.sub(bean.getDebiteCurrency(), bean.getCreditCurrency()));
				balanceAmount = MathUtil.add(lastBalance.getBalanceAmount(),
						MathUtil.sub(bean.getDebiteAmount(), bean.getCreditAmount()));
			} else {
				balanceMoney = MathUtil.add(-lastBalance.getBalanceMoney(),
						MathUtil.sub(bean.getDebiteMoney(),bean.getCreditMoney()));
				balanceCurrency = MathUtil.add(-lastBalance.getBalanceCurrency(),
						MathUtil.sub(bean.getDebiteCurrency(), bean.getCreditCurrency()));
				balanceAmount = MathUtil.add(-lastBalance.getBalanceAmount(),
						MathUtil.sub(bean.getDebiteAmount(), bean.getCreditAmount()));
			}
			// The direction is decided by money alone; quantity and foreign currency follow the
			// money's sign even if their own sign differs.
			balanceDirection = balanceMoney >= 0d;
				
			bean.setBalanceDirection(balanceDirection);
			bean.setBalanceMoney(balanceDirection ? balanceMoney : -balanceMoney);
			bean.setBalanceCurrency(balanceDirection ? balanceCurrency : -balanceCurrency);
			bean.setBalanceAmount(balanceDirection ? balanceAmount : -balanceAmount);

			if (showOppositeSubject) {
				// Each opposite subject is replaced by its level-1 ancestor. The code is cut to
				// the level-1 length from the account's code rule and looked up again. Duplicates
				// are not merged, so two children of one parent yield that parent twice.
				if (!showOppositeFinal) {
					List<Subject> finalSubjectList = FMContext.fmService
							.queryOppositeSubject(accDocDetail);
					List<Subject> generalSubjectList = new ArrayList<Subject>();

					for (Subject finalSubject : finalSubjectList) {
						String ruleString = FMContext.getAccountConfig()
								.getSubjectCodeRule();
						if (StringUtil.calcLevelByCode(ruleString,
								finalSubject.getCode()) == 1) {
							generalSubjectList.add(finalSubject);
						} else {
							int length = StringUtil.calcLengthByLevel(
									ruleString, 1);
							String code = finalSubject.getCode().substring(0,
									length);

							Subject generalSubject = FMContext.fmService
									.findSubjectByCode(code);
							generalSubjectList.add(generalSubject);
						}
					}

					bean.setOppositeSubjectList(generalSubjectList);
				} else {
					bean.setOppositeSubjectList(FMContext.fmService
							.queryOppositeSubject(accDocDetail));
				}
			}

			detailBeanList.add(bean);

			lastBalance = bean;
		}

		// Closes the last day, which no date change flushed inside the loop; it is skipped when
		// there were no entries.
		if (lastDay != null) {
			BookDetailBean dayTotal = new BookDetailBean();
			dayTotal.setDataType(4);
			dayTotal.setDocSummary("本日合计");
			dayTotal.setDebiteMoney(debiteMoneyDayTotal);
			dayTotal.setDebiteCurrency(debiteCurrencyDayTotal);
			dayTotal.setDebiteAmount(debiteAmountDayTotal);
			dayTotal.setCreditMoney(creditMoneyDayTotal);
			dayTotal.setCreditCurrency(creditCurrencyDayTotal);
			dayTotal.setCreditAmount(creditAmountDayTotal);
			dayTotal.setBalanceDirection(lastBalance.getBalanceDirection());
			dayTotal.setBalanceCurrency(lastBalance.getBalanceCurrency());
			dayTotal.setBalanceMoney(lastBalance.getBalanceMoney());
			dayTotal.setBalanceAmount(lastBalance.getBalanceAmount());
			detailBeanList.add(dayTotal);
		}

		// The closing period total runs from the last period's begin date to the query's endDate,
		// not to the period's own end, unlike the period totals emitted inside the loop.
		if (lastPeriod != null) {
			BalanceBean periodSumFS = FMContext.fmService
					.queryPeriodFSBySubject(subject,
							FormatUtil.formatDate("yyyy-MM-dd",
									lastPeriod.getBegDate()), endDate,
							containNoKeep);

			BookDetailBean periodFSBean = new BookDetailBean();

			periodFSBean.setDataType(2);
			periodFSBean.setDocSummary("本月合计");
			periodFSBean.setDebiteMoney(periodSumFS.getDebiteFSMoney());
			periodFSBean.setDebiteCurrency(periodSumFS.getDebiteFSCurrency());
			periodFSBean.setDebiteAmount(periodSumFS.getDebiteFSAmount());
			periodFSBean.setCreditMoney(periodSumFS.getCreditFSMoney());
			periodFSBean.setCreditCurrency(periodSumFS.getCreditFSCurrency());
			periodFSBean.setCreditAmount(periodSumFS.getCreditFSAmount());
			periodFSBean.setBalanceDirection(lastBalance.getBalanceDirection());
			periodFSBean.setBalanceCurrency(lastBalance.getBalanceCurrency());
			periodFSBean.setBalanceMoney(lastBalance.getBalanceMoney());
			periodFSBean.setBalanceAmount(lastBalance.getBalanceAmount());
			detailBeanList.add(periodFSBean);

		}

		this.dataList = detailBeanList;
		this.getTableModel().setDataList(detailBeanList);
		// The model receives the same list stored in dataList; firing the change makes the table
		// re-read every row.
		this.getTableModel().fireTableDataChanged();

	}

	public String getBegDate() {
		return begDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getDiaryType() {
		return diaryType;
	}
	
	/**
	 * Builds the printable page from the table's current contents, the header period text, the
	 * selected subject and the diary type. It returns without showing anything when no URL comes
	 * back.
	 */
	private void print(){
		String url = BookPrintUtils.printDiary(table, true, this.headerPeriodString,(Subject)subjectComboBox.getSelectedItem(), this.diaryType);
		if (url == null) {
			return;
		}
		
		new WebBrowserPrintDialog(owner,url,"日记账打印",1000,680);
	}
	
	private JFileChooser exportFileChooser;
	private String headerPeriodString;
	private void export(){
		// Created on first use and kept, so later exports reuse the same chooser and its last
		// directory.
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		// Fifteen headers, one per table column in the same order, passed to the export together
		// with the table.
		String[] columnNames = new String[]{"日期",
				"凭证号",
				"摘要",
				"结算号",
				"对方科目",
				"本期借方数量",
				"本期借方外币",
				"本期借方金额",
				"本期贷方数量",
				"本期贷方外币",
				"本期贷方金额",
				"期末余额方向",
				"期末数量余额",
				"期末外币余额",
				"期末余额",
				};
		
		
		// The suggested file name is the condition dialog's title with .xls appended.
		ExportExcelUtils.export(exportFileChooser, owner, table,this.conditionDialog.getTitle() + ".xls", columnNames);
	}
	

}
