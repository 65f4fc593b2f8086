/*
 * Shows stored accounting vouchers one at a time, read-only, from a list the caller passes in,
 * with paging, printing and a jump to the business form a voucher came from. The constructor
 * checks the list and the own-voucher rule. initUI then builds the actions, buttons, toolbar and
 * voucher panel in that order. After that, initData reloads the voucher at currentIndex from the
 * service and fills the header, detail, sum, memo and footer parts. Picking a detail row pushes
 * that detail into the sum and memo models, and paging moves currentIndex through goTo, which
 * calls initData again. The dialog is modal and shown from the constructor, so the constructor
 * returns only after the dialog closes.
 */
package org.britenor.client.gl.doc.view;

import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.label.FLabel;
import org.britenor.client.common.swing.components.panel.FLabelValuePanel;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.business.remove.FARemoveFormDialog;
import org.britenor.client.fa.business.stock.FAStockViewDialog;
import org.britenor.client.gl.doc.add.AccDocMemoTableModel;
import org.britenor.client.gl.doc.add.AccDocSumTableModel;
import org.britenor.client.gl.doc.add.components.AccDocTypePanel;
import org.britenor.client.gl.doc.add.components.MakeDatePanel;
import org.britenor.client.gl.doc.add.render.AccDocAssCellRender;
import org.britenor.client.gl.doc.add.render.AccDocBizCellRender;
import org.britenor.client.gl.doc.add.render.AccDocCurrencyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocLineNumCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMemoCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMoneyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocSummaryCellRender;
import org.britenor.client.gl.doc.cashier.CashierAccDocListDialog;
import org.britenor.client.gl.doc.check.CheckAccDocListDialog;
import org.britenor.client.gl.doc.keep.KeepAccDocListDialog;
import org.britenor.client.gl.doc.view.components.AttachNumPanel;
import org.britenor.common.utils.AccDocUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fm.FMConstants;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;
import org.jdesktop.swingx.JXTable;

/**
 * Subclasses can reach the widgets, actions and current state through protected fields. initData
 * and initToolbar are protected and can be overridden, and initUI calls both.
 */
public class AccDocViewDialog extends FDialog {
	
	private static final long serialVersionUID = 6367098614607496724L;
	
	protected JToolBar toolbar;
	protected JPanel docPanel;
	protected FLabel docHeadTitleLabel;
	
	protected JButton viewBizFormButton;
	protected JButton printcurrentButton;
	protected JButton printpreviewButton;
	protected JButton firstButton;
	protected JButton previousButton;
	protected JButton nextButton;
	protected JButton lastButton;
	
	protected Action viewBizFormAction;
	protected Action printcurrentAction;
	protected Action printpreviewAction;
	protected Action firstAction;
	protected Action previousAction;
	protected Action nextAction;
	protected Action lastAction;
	
	protected FLabelValuePanel bookerPanel;
	protected FLabelValuePanel checkerPanel;
	protected FLabelValuePanel cashierPanel;
	protected FLabelValuePanel makerPanel;
	protected FLabelValuePanel docFromPanel;
	
	protected AccDocTypePanel docTypePanel;
	protected MakeDatePanel makeDatePanel;
	protected AttachNumPanel attachNumPanel;
	protected JXTable docDetailTable;
	protected JXTable sumTable;
	protected JXTable memoTable;
	
	protected AccDocViewTableModel docViewTableModel;
	protected AccDocSumTableModel sumTableModel;
	protected AccDocMemoTableModel memoTableModel;
	
	/**
	 * Red stamp in the header that carries the status text from AccDocUtil.parseStatus. initData
	 * hides it when that text is empty.
	 */
	protected JLabel tagLabel = new JLabel();
	
	/**
	 * Voucher as reloaded by id in initData, not the list entry itself. Printing and the business
	 * form jump read it, and it is null when the last lookup found nothing.
	 */
	protected AccDoc currentData;
	/**
	 * Set only after the constructor's checks pass. goTo changes currentIndex only to an index
	 * inside this list.
	 */
	protected List<AccDoc> docList;
	protected int currentIndex;
	/**
	 * Decided once in the constructor. goTo uses it to skip vouchers made by other staff.
	 */
	private boolean viewOwnDocOnly;
	
	public AccDocViewDialog(Window owner, int index, List<AccDoc> docList) {
		super(owner);
		
		// A null or empty list returns before initUI, so nothing is built or shown and the fields
		// stay null.
		if (docList==null||docList.size()==0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的凭证！");
			return;
		}
		// Viewing another staff member's voucher is blocked only when all of these hold: the owner
		// is not a check, keep or cashier list dialog, the account config disallows it, and the
		// maker of the voucher at the given index is not the logged-in staff. Paging applies the
		// same test and skips vouchers made by other staff.
		viewOwnDocOnly = !(owner instanceof CheckAccDocListDialog)
				&&!(owner instanceof KeepAccDocListDialog)
				&&!(owner instanceof CashierAccDocListDialog)
				&&(!FMContext.getAccountConfig().getAllowViewOtherDoc());
		// The starting voucher is checked as well. If another staff member made it, construction
		// ends after the message and nothing is shown.
		if (viewOwnDocOnly
				&&(docList.get(index).getMaker().getId()!=FMContext.staff.getId())) {
			FOptionPanel.showMessageDialogMessage("不允许查看他人填制的凭证！");
			return;
		}
		
		this.currentIndex=index;
		this.docList=docList;
		initUI();
	}

	private void initUI() {
		// Order matters. Actions must exist before initButtons attaches them, buttons before
		// initToolbar adds them, and the tables before initData fills them and sets the paging
		// buttons.
		initActions();
		initButtons();
		initToolbar();
		initDocPanel();
		initData();
		
		setLayout(new BorderLayout());
		JPanel toolbarAndDocPanel = new JPanel(new BorderLayout());
		toolbarAndDocPanel.add(toolbar,BorderLayout.NORTH);
		toolbarAndDocPanel.add(docPanel,BorderLayout.CENTER);
		add(toolbarAndDocPanel,BorderLayout.CENTER);
		
		// The size is fixed and resizing is off, so the column widths set in the init methods are
		// the widths the user sees.
		setSize(960,539+FMContext.windowTopHeight);
		setTitle(I18NUtil.getLocText("AccDocViewDialog.title"));
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		// The window close button does nothing by itself. The listener below routes it to exit,
		// which hides and disposes the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		SwingUIUtil.centerWindow(this);
		setResizable(false);
		// Because the dialog is modal, this call blocks until the dialog closes, and the
		// constructor blocks with it.
		setVisible(true);
	}

	/**
	 * Builds the form in three bands. The header holds the title, stamp, type, date and attachment
	 * count. The centre holds the detail table over the sum and memo tables. The footer holds five
	 * name fields that initData fills.
	 */
	private void initDocPanel() {
		JPanel docHeadPanel = new JPanel(new BorderLayout());
		docHeadPanel.setBackground(Color.WHITE);
		docHeadTitleLabel = new FLabel(I18NUtil.getLocText("accdoc.docTitle"), 24);
		docHeadTitleLabel.setFont(FontStore.FONT_SONG_24_BOLD);
		docHeadTitleLabel.setPreferredSize(new Dimension(200, 36));
		docHeadPanel.add(docHeadTitleLabel,BorderLayout.NORTH);
		docHeadTitleLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
		
		tagLabel.setFont(FontStore.FONT_SONG_14_BOLD);
		tagLabel.setHorizontalAlignment(JLabel.CENTER);
		tagLabel.setBorder(BorderFactory.createLineBorder(Color.red, 1));
		tagLabel.setBounds(10, 10, 100, 20);
		tagLabel.setForeground(Color.red);
		tagLabel.setVisible(false);
		// Added with no constraint, so BorderLayout takes it as the centre. The later centre add
		// of the input panel displaces it from the layout, so the label keeps the bounds set above
		// and sits over the header's top left as a stamp.
		docHeadPanel.add(tagLabel);
		
		JPanel docHeadInputPanel = new JPanel(new GridBagLayout());
		docTypePanel = new AccDocTypePanel();
		makeDatePanel = new MakeDatePanel();
		makeDatePanel.getMakeDateChooser().setPreferredSize(new Dimension(70,20));
		// The chooser is disabled, borderless and has no calendar button, so the make date reads
		// as plain text.
		makeDatePanel.getMakeDateChooser().setEnabled(false);
		((JTextFieldDateEditor)makeDatePanel.getMakeDateChooser().getDateEditor()).setBorder(null);
		((JTextFieldDateEditor)makeDatePanel.getMakeDateChooser().getDateEditor()).setBackground(Color.WHITE);
		makeDatePanel.getMakeDateChooser().getCalendarButton().setVisible(false);
		attachNumPanel = new AttachNumPanel(this);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		// Weights 60 and 63 split the extra width between the type and date panels. Weight 0 keeps
		// the attachment panel at its preferred width on the right.
		gbc.weightx=60;
		docHeadInputPanel.add(docTypePanel,gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx=63;
		gbc.anchor=GridBagConstraints.CENTER;
		docHeadInputPanel.add(makeDatePanel,gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx=0;
		gbc.anchor=GridBagConstraints.LINE_END;
		docHeadInputPanel.add(attachNumPanel,gbc);
		
		docHeadPanel.add(docHeadInputPanel,BorderLayout.CENTER);
		docHeadInputPanel.setBackground(Color.WHITE);
		
		JPanel docCenterPanel = new JPanel(new BorderLayout());
		docCenterPanel.setBorder(BorderFactory.createLineBorder(ColorStore.COLOR_DARKBLUEBORDER, 2));
		initDocDetailTable();
		JScrollPane docDetailScrollPanel = new JScrollPane(docDetailTable);
		docDetailScrollPanel.setBackground(Color.WHITE);
		docDetailScrollPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));
		// The scrollbar always shows, so the table's usable width stays the same whether or not
		// the rows overflow.
		docDetailScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		docCenterPanel.add(docDetailScrollPanel,BorderLayout.CENTER);
		
		JPanel sumAndMemoPanel = new JPanel(new BorderLayout());
		docCenterPanel.add(sumAndMemoPanel,BorderLayout.SOUTH);
		
		initSumTable();
		JPanel sumTablePanel = new JPanel(new BorderLayout());
		sumTablePanel.setBackground(Color.WHITE);
		// The 17-pixel right inset makes the sum table that much narrower than the detail table
		// above, whose vertical scrollbar is always shown. The memo panel uses the same inset.
		sumTablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 
				0, 17), BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK)));
		sumTablePanel.add(sumTable);
		sumAndMemoPanel.add(sumTablePanel,BorderLayout.NORTH);
		
		initMemoTable();
		JPanel memoTablePanel = new JPanel(new BorderLayout());
		memoTablePanel.setBackground(Color.WHITE);
		memoTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 
				0, 17));
		memoTablePanel.add(memoTable);
		sumAndMemoPanel.add(memoTablePanel,BorderLayout.SOUTH);
		
		// Five equal-width cells in a single row, one for each name field.
		JPanel docFootPanel = new JPanel(new GridLayout(1,5));
		docFootPanel.setBackground(Color.WHITE);
		docFootPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 5, 40));
		bookerPanel = new FLabelValuePanel("accdoc.booker","");
		docFootPanel.add(bookerPanel);
		checkerPanel = new FLabelValuePanel("accdoc.checker","");
		docFootPanel.add(checkerPanel);
		cashierPanel = new FLabelValuePanel("accdoc.cashier","");
		docFootPanel.add(cashierPanel);
		makerPanel = new FLabelValuePanel("accdoc.maker","");
		docFootPanel.add(makerPanel);
		docFromPanel = new FLabelValuePanel("accdoc.docFrom","");
		docFootPanel.add(docFromPanel);
		
		docPanel = new JPanel(new BorderLayout());
		docPanel.add(docHeadPanel,BorderLayout.NORTH);
		docPanel.add(docCenterPanel,BorderLayout.CENTER);
		docPanel.add(docFootPanel,BorderLayout.SOUTH);
	}
	
	private void initDocDetailTable(){
		String[] columnNames = {"common.label.blank","accdoc.summary","accdoc.subject","accdoc.currency","accdoc.debite","accdoc.credit"};
		int[] columnPreferredWidths = {20,270,360,0,150,150};
		docViewTableModel = new AccDocViewTableModel(columnNames,"");
		docDetailTable = new JXTable(docViewTableModel);
		// Row highlighting is off, but the selection model still fires. Each change hands the
		// selected detail to the sum and memo models, or null when no row is selected.
		docDetailTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				AccDocDetail docDetail = docDetailTable.getSelectedRow()<0?null:
					docViewTableModel.getDataList().get(docDetailTable.convertRowIndexToModel(docDetailTable.getSelectedRow()));
				getSumTableModel().setAccDocDetail(docDetail);
				getMemoTableModel().setAccDocDetail(docDetail);
			}
		});
		
		// The currency column starts collapsed to zero width. showCurrencyColumn widens it when a
		// subject carries a non-zero currency id.
		docDetailTable.getColumnModel().getColumn(3).setMaxWidth(0);
		docDetailTable.getColumnModel().getColumn(3).setMinWidth(0);
		
		// Applies the widths above in column order, so the currency column also gets a preferred
		// width of 0.
		for (int i = 0;i<columnPreferredWidths.length;i++) {
			docDetailTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		
		// The subject column keeps the table's default renderer. Both money columns share the
		// money renderer.
		docDetailTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocLineNumCellRender(true));
		docDetailTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocSummaryCellRender());
		docDetailTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocCurrencyCellRender());
		docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new AccDocMoneyCellRender());
		docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new AccDocMoneyCellRender());
		
		docDetailTable.setRowHeight(40);
		docDetailTable.setGridColor(Color.BLACK);
		// Cell and row selection are off, so rows are not highlighted. initData still selects row
		// 0 through the selection model to drive the listener above.
		docDetailTable.setCellSelectionEnabled(false);
		docDetailTable.setRowSelectionAllowed(false);
		docDetailTable.setSortable(false);
		docDetailTable.setRowSorter(null);
		docDetailTable.getTableHeader().setBackground(Color.WHITE);
		docDetailTable.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.BLACK));
		docDetailTable.getTableHeader().setResizingAllowed(false);
		docDetailTable.getTableHeader().setReorderingAllowed(false);
	}
	
	/**
	 * Totals table under the details. initData sets its debit and credit totals, and the detail
	 * listener sets its current detail.
	 */
	private void initSumTable(){
		String[] columnNames = {"accdoc.biz","accdoc.total","accdoc.debite","accdoc.credit"};
		int[] columnPreferredWidths = {600,50,150,150};
		sumTableModel = new AccDocSumTableModel(columnNames,null);
		sumTable = new JXTable(sumTableModel);
		sumTable.setGridColor(Color.BLACK);
		sumTable.setRowHeight(40);
		sumTable.setCellSelectionEnabled(false);
		for (int i = 0;i<columnPreferredWidths.length;i++) {
			sumTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		
		sumTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocBizCellRender());
		sumTable.getColumnModel().getColumn(2).setCellRenderer(new AccDocMoneyCellRender());
		sumTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocMoneyCellRender());
	};
	
	/**
	 * Memo table whose model gets the selected detail from the detail table listener.
	 */
	private void initMemoTable(){
		String[] columnNames = {"accdoc.memo","accdoc.ass"};
		int[] columnPreferredWidths = {60,873};
		memoTableModel = new AccDocMemoTableModel(columnNames,null);
		memoTable = new JXTable(memoTableModel);
		memoTable.setRowHeight(40);
		memoTable.setGridColor(Color.BLACK);
		memoTable.setCellSelectionEnabled(false);
		for (int i = 0;i<columnPreferredWidths.length;i++) {
			memoTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		
		memoTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocMemoCellRender());
		memoTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocAssCellRender());
	}

	/**
	 * Loads the voucher at currentIndex by id, so the form shows stored data rather than the list
	 * copy. It then fills every part of the form. initUI calls it once, and goTo calls it on each
	 * page move.
	 */
	protected void initData() {
		currentData = FMContext.fmService.findAccDocById(docList.get(currentIndex).getId());
		pageButtonChange(currentIndex,docList.size());
		// Clearing first turns the later selection of row 0 into a real change. The listener then
		// fires and the sum and memo tables switch to the new voucher even if row 0 was already
		// selected.
		docDetailTable.clearSelection();
		// When the lookup returns null, the header, detail rows and names of the previous voucher
		// stay. The cleared selection has already handed null to the sum and memo models.
		if (currentData!=null) {
			String tagText = AccDocUtil.parseStatus(currentData);
			if (!ValidateUtil.isNull(tagText)) {
				tagLabel.setText(tagText);
				tagLabel.setVisible(true);
			} else {
				tagLabel.setText("");
				tagLabel.setVisible(false);
			}
			docTypePanel.setSelectedAccDocType(currentData.getDocType());
			docTypePanel.setEnabled(false);
			docHeadTitleLabel.setText(currentData.getDocType().getName());
			docTypePanel.setAccDocNo(currentData.getDocNo());
			makeDatePanel.setMakeDate(currentData.getMakeDate());
			attachNumPanel.setAttachNum(currentData.getAttachNum());
			// Query text for this voucher's detail lines in lineNum order, with the numeric id
			// joined into the text.
			String hql = new StringBuilder("from org.britenor.gl.domain.AccDocDetail where accDoc.id=")
			.append(currentData.getId()).append(" order by lineNum").toString();
			List<AccDocDetail> detailList=FMContext.fmService.queryAccDocDetailByHQL(hql);
			docViewTableModel.setDataList(detailList);
			// Pads the grid with blank details up to FMConstants.DEFAULTDOCDETAILLINE rows. With
			// that many real lines or more, nothing is added. The padding goes through
			// getDataList, so it lands in whatever list the model now holds.
			for (int i = detailList.size(); i < FMConstants.DEFAULTDOCDETAILLINE; i++) {
				docViewTableModel.getDataList().add(new AccDocDetail());
			}
			sumTableModel.setDebiteTotal(currentData.getDebiteTotal());
			sumTableModel.setCreditTotal(currentData.getCreditTotal());
			// A missing keeper, checker, cashier or maker shows as an empty value rather than
			// failing.
			bookerPanel.setValue(currentData.getKeeper()==null?"":currentData.getKeeper().getName());
			checkerPanel.setValue(currentData.getChecker() == null ? ""
					: currentData.getChecker().getName());
			cashierPanel.setValue(currentData.getCashier()==null?"":currentData.getCashier().getName());
			makerPanel.setValue(currentData.getMaker()==null?"":currentData.getMaker().getName());
			docFromPanel.setValue(AccDocUtils.parseDocFrom(currentData.getDocFrom()));
			// Runs after the rows are loaded, so it judges this voucher's details and not the
			// previous one's.
			showCurrencyColumn();
			docDetailTable.setRowSelectionInterval(0, 0);
		}
		// Runs even when the voucher was not found, which returns the view to the top.
		docDetailTable.scrollRowToVisible(0);
	}
	
	/**
	 * Starts at index 0 and scans forward, so under the own-voucher rule it lands on the earliest
	 * voucher the user made.
	 */
	private void first(){
		goTo(0, 1);
	}
	
	/**
	 * Moves to index, stepping by step past vouchers made by other staff while the own-voucher
	 * rule applies. If the scan leaves the list, a not-allowed message shows and currentIndex and
	 * the form stay as they were. Example: five vouchers, own ones at 0 and 2, current 2. Next
	 * tries 3 and 4, then 5 is past the end, so the message shows. Previous tries 1, then stops at
	 * 0 and loads it.
	 */
	private void goTo(int index, int step) {
		while (viewOwnDocOnly && index>=0 && index<docList.size()
				&& docList.get(index).getMaker().getId()!=FMContext.staff.getId()) {
			index += step;
		}
		// Without the own-voucher rule, this only catches indexes outside the list, which the
		// end-disabled paging buttons usually prevent.
		if (index<0||index>=docList.size()) {
			FOptionPanel.showMessageDialogMessage("不允许查看他人填制的凭证！");
			return;
		}
		currentIndex = index;
		initData();
	}
	
	private void previous(){
		goTo(currentIndex-1, -1);
	}
	
	private void next(){
		goTo(currentIndex+1, 1);
	}
	
	private void last(){
		// Starts at the final index and scans backward, so it lands on the latest voucher the user
		// may view.
		goTo(docList.size()-1, -1);
	}
	
	/**
	 * Sets the buttons from position alone. First and previous are enabled when index is above 0.
	 * Next is enabled when index is before the last. Last is enabled when there are at least two
	 * vouchers and index is not the last. With five vouchers, index 0 enables only next and last,
	 * and index 4 enables only first and previous. A single voucher disables all four. An index of
	 * -1 enables first and previous only. The own-voucher rule is ignored, so an enabled button
	 * can still end in goTo's message.
	 */
	public void pageButtonChange(int index, int totalsize) {
		if (index == -1) {
			firstButton.setEnabled(true);
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		} else {
			if (index > 0) {
				firstButton.setEnabled(true);
				previousButton.setEnabled(true);
			} else {
				firstButton.setEnabled(false);
				previousButton.setEnabled(false);
			}
			if (index < totalsize - 1) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
			if (totalsize > 1 && index != totalsize - 1) {
				lastButton.setEnabled(true);
			} else {
				lastButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Hides the dialog and then disposes it, releasing the window. The close listener in initUI
	 * calls this.
	 */
	private void exit(){
		setVisible(false);
		dispose();
	}
	
	/**
	 * Needs the buttons from initButtons to exist first. Subclasses can override it to change the
	 * toolbar.
	 */
	protected void initToolbar() {
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		
		toolbar.add(printcurrentButton);
		toolbar.add(printpreviewButton);
		
		toolbar.addSeparator();
		toolbar.add(viewBizFormButton);
		
		toolbar.addSeparator();
		toolbar.add(firstButton);
		toolbar.add(previousButton);
		toolbar.add(nextButton);
		toolbar.add(lastButton);
	}
	
	/**
	 * Actions are attached as plain listeners, not through setAction, so their own enabled state
	 * never affects the buttons. pageButtonChange enables and disables the buttons directly.
	 */
	private void initButtons(){
		printcurrentButton = ButtonStore.createDefaultToolbarButton("printcurrent");
		printcurrentButton.addActionListener(printcurrentAction);
		printpreviewButton = ButtonStore.createDefaultToolbarButton("printpreview");
		printpreviewButton.addActionListener(printpreviewAction);
		firstButton = ButtonStore.createDefaultToolbarButton("first");
		firstButton.addActionListener(firstAction);
		previousButton = ButtonStore.createDefaultToolbarButton("previous");
		previousButton.addActionListener(previousAction);
		nextButton = ButtonStore.createDefaultToolbarButton("next");
		nextButton.addActionListener(nextAction);
		lastButton = ButtonStore.createDefaultToolbarButton("last");
		lastButton.addActionListener(lastAction);
		
		viewBizFormButton = ButtonStore.createDefaultToolbarButton("viewform");
		viewBizFormButton.addActionListener(viewBizFormAction);
	}
	
	/**
	 * Each action only forwards to the private method for its task.
	 */
	private void initActions(){
		printcurrentAction = new AbstractAction() {
			private static final long serialVersionUID = 1390804383744191538L;
			@Override
			public void actionPerformed(ActionEvent e) {
				printcurrent();
			}
		};
		printpreviewAction = new AbstractAction() {
			private static final long serialVersionUID = -4083217914397863299L;
			@Override
			public void actionPerformed(ActionEvent e) {
				printpreview();
			}
		};
		firstAction = new AbstractAction() {
			private static final long serialVersionUID = -464704850640834804L;
			@Override
			public void actionPerformed(ActionEvent e) {
				first();
			}
		};
		previousAction = new AbstractAction() {
			private static final long serialVersionUID = 8972387938854982709L;
			@Override
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		};
		nextAction = new AbstractAction() {
			private static final long serialVersionUID = 3926897257994129147L;
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}
		};
		lastAction = new AbstractAction() {
			private static final long serialVersionUID = 3522472506765758438L;
			@Override
			public void actionPerformed(ActionEvent e) {
				last();
			}
		};
		viewBizFormAction = new AbstractAction() {
			private static final long serialVersionUID = 3522472506765758438L;
			@Override
			public void actionPerformed(ActionEvent e) {
				viewBizForm();
			}
		};
	}
	
	/**
	 * If any row's subject has a non-zero currency id, the currency column opens to 150 pixels and
	 * the subject column narrows from 360 to 205. Otherwise the currency column collapses to zero
	 * and the subject width goes back to 360. The scan stops at the first matching row, and rows
	 * without a subject are skipped.
	 */
	public void showCurrencyColumn() {
		boolean hasCurrency = false;
		for (AccDocDetail docDetail : docViewTableModel.getDataList()) {
			if (docDetail.getSubject() != null
					&& docDetail.getSubject().getCurrencyId() != 0) {
				hasCurrency = true;
				break;
			}
		}
		if (hasCurrency) {
			getDocDetailTable().getColumnModel().getColumn(2)
					.setPreferredWidth(205);
			getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(150);
			getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(150);
			getDocDetailTable().getColumnModel().getColumn(3)
					.setPreferredWidth(150);
		} else {
			getDocDetailTable().getColumnModel().getColumn(2)
					.setPreferredWidth(360);
			getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(0);
			getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(0);
			getDocDetailTable().getColumnModel().getColumn(3)
					.setPreferredWidth(0);
		}
	}
	
	/**
	 * Asks GLPrintUtils for a print address for the current voucher, passing true, while preview
	 * passes false. It opens that address in an 800 by 670 browser print dialog. A null address
	 * ends quietly.
	 */
	private void printcurrent(){
		String url = GLPrintUtils.printAccDoc(currentData, true);
		if (url == null) {
			return;
		}
		new WebBrowserPrintDialog(this, url, "凭证打印", 800, 670);
	}
	
	private void printpreview(){
		String url = GLPrintUtils.printAccDoc(currentData, false);
		if (url == null) {
			return;
		}
		new WebBrowserPrintDialog(this, url, "凭证打印", 800, 670);
	}
	
	/**
	 * Opens the form a voucher came from, chosen by its docFrom code and looked up by relaId: 11
	 * opens an FAStock view, 12 an FARemoveForm dialog, and 13 an FAAlterForm dialog picked by
	 * alteration type. A null voucher or a code of 10 or below gives a message, and so does a
	 * source form that no longer exists. Codes above 13 and alteration types outside 1, 2, 6, 11,
	 * 12 and 13 open nothing.
	 */
	private void viewBizForm(){
		if (currentData==null||currentData.getDocFrom()<=10){
			FOptionPanel.showMessageDialogMessage("只有外部凭证可以查看业务单！");
			return;
		}
		if (currentData.getDocFrom()==11) {//资产入库生成的凭证
			FAStock stock = FMContext.fmService.findFAStockById(currentData.getRelaId());
			if (stock==null) {
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除！");
				return;
			}
			new FAStockViewDialog(this, stock);
		} else if (currentData.getDocFrom()==12) {
			FARemoveForm removeForm  = FMContext.fmService.findFARemoveFormById(currentData.getRelaId());
			//已被删除
			if (removeForm==null) {
				FOptionPanel.showMessageDialogMessage("该资产清理单已被删除！");
				return;
			}
			new FARemoveFormDialog(this, null, removeForm, null, false);
		} else if (currentData.getDocFrom()==13) {
			FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(currentData.getRelaId());
			//已被删除
			if (alterForm==null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				return;
			}
			
			if (alterForm.getAlterType()==1) {
				new FAAlterIncreaseDialog(this, null, alterForm);
			} else if (alterForm.getAlterType()==2) {
				new FAAlterDecreaseDialog(this, null, alterForm);
			} else if (alterForm.getAlterType()==6) {
				new FAAlterAccDepreDialog(this, null, alterForm);
			} else if (alterForm.getAlterType()==11) {
				new FAAlterImpairDialog(this, null, alterForm);
			} else if (alterForm.getAlterType()==12) {
				new FAAlterReverseDialog(this, null, alterForm);
			} else if (alterForm.getAlterType()==13) {
				new FAAlterDeducatableTaxDialog(this, null, alterForm);
			}
		}
	}

	public JXTable getDocDetailTable() {
		return docDetailTable;
	}

	public JXTable getSumTable() {
		return sumTable;
	}

	public JXTable getMemoTable() {
		return memoTable;
	}

	/**
	 * Returned as the generic AbstractFTableModel type, so callers see only that type's members.
	 */
	public AbstractFTableModel<AccDocDetail> getDocViewTableModel() {
		return docViewTableModel;
	}
	
	/**
	 * The detail selection listener reaches the sum and memo models through these getters, so an
	 * override changes where the selected detail goes.
	 */
	public AccDocSumTableModel getSumTableModel() {
		return sumTableModel;
	}
	
	public AccDocMemoTableModel getMemoTableModel() {
		return memoTableModel;
	}

	public MakeDatePanel getMakeDatePanel() {
		return makeDatePanel;
	}

	/**
	 * Null until the constructor's checks pass and initData runs, and whenever the last lookup
	 * found nothing.
	 */
	public AccDoc getCurrentData() {
		return currentData;
	}
}
