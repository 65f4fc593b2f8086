/*
 * Provides the modal Swing dialog in which a general-ledger accounting document is entered,
 * browsed, saved, voided, restored, printed, copied and turned into or filled from templates. The
 * field currentData holds the saved document on screen, or null while a new one is being typed,
 * and initData refills the header, the three tables and the footer from it. Most actions first
 * call hasDocModifyed or isDocBlank so that unsaved input is not dropped without a warning. The
 * detail table's list holds the entered rows followed by FMConstants.DEFAULTDOCDETAILLINE blank
 * rows, and save, insertrow, removerow and isDocModify all count rows relative to that tail.
 * Documents, details, types and templates are read and written through FMContext.fmService using
 * HQL strings and result maps.
 */
package org.britenor.client.gl.doc.add;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserDialog;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.label.FLabel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FLabelValuePanel;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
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
import org.britenor.client.fm.accdoctemplate.AccDocTemplateDialog;
import org.britenor.client.fm.accdoctemplate.AccDocTemplateSelectDialog;
import org.britenor.client.gl.doc.add.ass.AssDialog;
import org.britenor.client.gl.doc.add.attach.AccDocAttachDialog;
import org.britenor.client.gl.doc.add.components.AccDocTypePanel;
import org.britenor.client.gl.doc.add.components.AttachNumPanel;
import org.britenor.client.gl.doc.add.components.MakeDatePanel;
import org.britenor.client.gl.doc.add.components.RecentAccDocComboBoxModel;
import org.britenor.client.gl.doc.add.copy.CopyDialog;
import org.britenor.client.gl.doc.add.editor.AccDocCurrencyCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocCurrencyCellEditor2;
import org.britenor.client.gl.doc.add.editor.AccDocMoneyCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocMoneyCellEditor2;
import org.britenor.client.gl.doc.add.editor.AccDocSubjectCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocSummaryCellEditor;
import org.britenor.client.gl.doc.add.query.AccDocAddListDialog;
import org.britenor.client.gl.doc.add.render.AccDocAssCellRender;
import org.britenor.client.gl.doc.add.render.AccDocBizCellRender;
import org.britenor.client.gl.doc.add.render.AccDocCurrencyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocLineNumCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMemoCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMoneyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocSummaryCellRender;
import org.britenor.client.gl.doc.add.writeoff.WriteOffDialog;
import org.britenor.common.utils.AccDocUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fm.FMConstants;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.britenor.gl.domain.AccDocType;
import org.jdesktop.swingx.JXTable;


/**
 * Implements the hooks of AbstractAccDocDetailDialog (detail table, its model, the sum model, the
 * make-date panel, the current document, the ass and attach dialogs and the currency column); the
 * cell editors and sub-dialogs created here receive this dialog through "this".
 */
public class AccDocDetailDialog extends AbstractAccDocDetailDialog {

	private static final long serialVersionUID = -3622099337688686432L;

	private JMenuBar menubar;

	private JToolBar toolbar;

	private JPanel docPanel;

	private FLabel docHeadTitleLabel;

	private JButton printcurrentButton;

	private JButton printpreviewButton;

	private JButton addButton;

	private JButton saveButton;

	private JButton discardButton;

	private JButton queryButton;

	private JButton balanceButton;

	private JButton insertrowButton;

	private JButton removerowButton;

	private JButton firstButton;

	private JButton previousButton;

	private JButton nextButton;

	private JButton lastButton;

	private Action printcurrentAction;

	private Action printpreviewAction;

	private Action addAction;

	private Action saveAction;

	private Action discardAction;

	private Action queryAction;

	private Action balanceAction;

	private Action insertrowAction;

	private Action removerowAction;

	private Action firstAction;

	private Action previousAction;

	private Action nextAction;

	private Action lastAction;

	private Action undoAction;
	
	private Action recoverAction;
	
	private Action copyAction;

	private Action writeOffAction;
	
	private Action viewBizAction;
	
	private Action loadTemplateAction;
	
	private Action addTemplateAction;

	
	/**
	 * The saved document being shown, or null while a new document is entered; almost every action
	 * branches on it, and hasDocModifyed and isDocModify dereference it, so they are only called
	 * when it is non-null.
	 */
	private AccDoc currentData;

	/**
	 * Attachments chosen through showAttachDialog and sent with the next save; null means none
	 * were chosen since the last initData, and any non-null value makes isDocModify report a
	 * change and isDocBlank report a non-blank document.
	 */
	private List<AccDocAttach> attachList;

	private FLabelValuePanel bookerPanel;

	private FLabelValuePanel checkerPanel;

	private FLabelValuePanel cashierPanel;

	private FLabelValuePanel makerPanel;

	private FLabelValuePanel docFromPanel;

	private AccDocTypePanel docTypePanel;

	private MakeDatePanel makeDatePanel;

	private AttachNumPanel attachNumPanel;

	private JXTable docDetailTable;

	private JXTable sumTable;

	private JXTable memoTable;

	/**
	 * Its data list is indexed directly by table row, since sorting is turned off; the entered
	 * rows come first and DEFAULTDOCDETAILLINE blank rows follow them.
	 */
	private AccDocDetailTableModel docDetailTableModel;

	/**
	 * Holds the debit and credit totals that save compares and writes, and is told which detail
	 * row is selected.
	 */
	private AccDocSumTableModel sumTableModel;

	/**
	 * Shows the memo and ass data of the detail row currently selected in the detail table, or
	 * nothing when no row is selected.
	 */
	private AccDocMemoTableModel memoTableModel;
	
	
	/**
	 * Lists recent documents; selecting one loads it, but only when the form has no unsaved input.
	 */
	private JComboBox recentDocComboBox;

	private RecentAccDocComboBoxModel recentDocComboBoxModel;
	
	/**
	 * Red boxed stamp in the header that shows the status text from AccDocUtil.parseStatus and is
	 * hidden when that text is empty.
	 */
	private JLabel tagLabel=new JLabel();

	/**
	 * Everything is built and shown inside the constructor; initUI makes the dialog modal before
	 * calling setVisible(true), so the constructor does not return until the dialog is disposed.
	 */
	public AccDocDetailDialog(Window owner,AccDoc doc) {
		super(owner);
		this.currentData=doc;
		initUI(doc,null);
	}

	public AccDocDetailDialog(Window owner,AccDoc doc,List<AccDocDetail> docDetailList) {
		super(owner);
		this.currentData=doc;
		initUI(doc,docDetailList);
	}
	
	/**
	 * Order matters: the actions must exist before initButtons and initMenuBar attach them as
	 * listeners, because a null listener is simply not registered and the button or menu item
	 * would do nothing.
	 */
	private void initUI(AccDoc doc,List<AccDocDetail> docDetailList) {
		initActions();
		initButtons();
		initMenuBar();
		initToolbar();
		initDocPanel();
		// initData reads the tables, panels and combo box built by the steps above, so it has to
		// run after initDocPanel and initMenuBar.
		initData();
		
		this.setLayout(new BorderLayout());
		
		// The menu bar sits on the left and the recent-document picker on the right of the same
		// strip, which takes the menu bar's background so the two look like one bar.
		JPanel menuPanel=new JPanel(new BorderLayout());
		menubar.setBorderPainted(false);
		menuPanel.add(menubar,BorderLayout.WEST);
		menuPanel.setBackground(menubar.getBackground());
		
		JToolBar recentDocToolbar=new JToolBar();
		recentDocToolbar.setBorder(null);
		recentDocToolbar.setFloatable(false);
		recentDocToolbar.add(LabelUtil.createJLabelWithColon("accdoc.recentDoc"));
		recentDocToolbar.add(recentDocComboBox);
		menuPanel.add(recentDocToolbar,BorderLayout.EAST);
		
		this.add(menuPanel,BorderLayout.NORTH);
		
		JPanel toolbarAndDocPanel=new JPanel(new BorderLayout());
		toolbarAndDocPanel.add(toolbar,BorderLayout.NORTH);
		toolbarAndDocPanel.add(docPanel,BorderLayout.CENTER);
		this.add(toolbarAndDocPanel,BorderLayout.CENTER);
		
		// The height adds FMContext.windowTopHeight to the 562 pixels used by the content.
		this.setSize(960, 562+FMContext.windowTopHeight);
		this.setTitle(I18NUtil.getLocText("AccDocDetailDialog.title"));
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setResizable(false);
		// Closing with the window button does nothing by itself; the listener below routes it to
		// exit(), which may ask to save or keep the dialog open.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				exit();
			}
		});
		SwingUIUtil.centerWindow(this);
		this.setResizable(false);
		this.setVisible(true);
	}

	/**
	 * Also creates the recent-document combo box, since it is placed beside the menu bar in
	 * initUI.
	 */
	private void initMenuBar() {
		this.recentDocComboBox=new JComboBox();
		this.recentDocComboBox.setFocusable(false);
		this.recentDocComboBoxModel=new RecentAccDocComboBoxModel();
		this.recentDocComboBox.setModel(this.recentDocComboBoxModel);
		this.recentDocComboBox.setPreferredSize(new Dimension(180,20));
		this.recentDocComboBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Deselect events, which also come from the resets below and from initData, are
				// ignored so they do not trigger a load.
				if (e.getStateChange()!=ItemEvent.SELECTED){
					return;
				}
				try{
					if (recentDocComboBox.getSelectedItem()==null){
						return;
					}
					if (currentData!=null){
						if (hasDocModifyed()){
							FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
							// Clearing the selection fires a deselect event that the first check
							// skips, so the warning is not shown twice.
							recentDocComboBox.setSelectedItem(null);
							return;
						}
					}else{
						if (!isDocBlank()){
							FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
							recentDocComboBox.setSelectedItem(null);
							return;
						}
					}
					// The combo index is used as the position in the model's data list, so the
					// list and the displayed items must stay in the same order.
					int selectedIndex=recentDocComboBox.getSelectedIndex();
					if (selectedIndex>=0){
						AccDoc selectedDoc=recentDocComboBoxModel.getDataList().get(selectedIndex);
						currentData=selectedDoc;
						if (e.getStateChange()==ItemEvent.SELECTED){
							initData();
						}
					}
				}catch(Exception ex){
					FErrorPane.showErrorDialog(AccDocDetailDialog.this,"common.error.NoCatchedError", ex);
				}
			}			
		});
		
		// Each menu item only forwards to one of the actions built in initActions.
		this.menubar = new JMenuBar();

		JMenu menu_doc = new JMenu("凭证");
		JMenuItem item_undo = new JMenuItem("作废凭证");
		item_undo.addActionListener(undoAction);
		menu_doc.add(item_undo);
		
		JMenuItem item_recover = new JMenuItem("恢复凭证");
		item_recover.addActionListener(recoverAction);
		menu_doc.add(item_recover);
				
		JMenuItem item_writeoff = new JMenuItem(I18NUtil.getLocText("accdoc.menu.make.writeoff"));
		menu_doc.add(item_writeoff);
		item_writeoff.addActionListener(writeOffAction);
		
		JMenuItem item_copy = new JMenuItem(I18NUtil.getLocText("复制凭证"));
		menu_doc.add(item_copy);
		item_copy.addActionListener(copyAction);
		
		JMenuItem item_doctemplate = new JMenuItem(I18NUtil.getLocText("accdoc.menu.make.loadtemplate"));
		item_doctemplate.addActionListener(loadTemplateAction);
		menu_doc.add(item_doctemplate);
		
		JMenuItem item_savetemplate = new JMenuItem(I18NUtil.getLocText("accdoc.menu.make.savetemplate"));
		item_savetemplate.addActionListener(addTemplateAction);
		menu_doc.add(item_savetemplate);
		
		
		JMenuItem item_viewbiz=new JMenuItem("联查业务单");
		item_viewbiz.addActionListener(viewBizAction);
		menu_doc.add(item_viewbiz);
		menubar.add(menu_doc);

		JMenu menu_tool = new JMenu(I18NUtil.getLocText("accdoc.menu.tools"));
		JMenuItem item_caculator = new JMenuItem(I18NUtil.getLocText("accdoc.menu.tools.caculator"));
		item_caculator.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the calculator page served under FMContext.serverURL in an embedded
				// browser dialog of 580 by 360 pixels; the calendar item below does the same with
				// its own page and size.
				new WebBrowserDialog(AccDocDetailDialog.this,FMContext.serverURL+"/common/tools/tools_jishuanqi.htm",I18NUtil.getLocText("MainFrame.caculator"),580,360);
			}
		});
		menu_tool.add(item_caculator);
		JMenuItem item_acccalendar = new JMenuItem(I18NUtil.getLocText("accdoc.menu.tools.acccalendar"));
		item_acccalendar.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				new WebBrowserDialog(AccDocDetailDialog.this,FMContext.serverURL+"/common/tools/tools_calendar.htm",I18NUtil.getLocText("MainFrame.calendar"),780,400);
			}
		});
		menu_tool.add(item_acccalendar);
		menubar.add(menu_tool);
	}

	/**
	 * Builds the document body: a header with title, status stamp, type, date and attachment
	 * count; a centre with the detail table above the sum and memo tables; and a footer with five
	 * name fields.
	 */
	private void initDocPanel() {
		JPanel docHeadPanel = new JPanel(new BorderLayout());
		docHeadPanel.setBackground(Color.WHITE);

		docHeadTitleLabel = new FLabel(I18NUtil.getLocText("accdoc.docTitle"), 24);
		docHeadTitleLabel.setFont(FontStore.FONT_SONG_24_BOLD);		
		docHeadTitleLabel.setPreferredSize(new Dimension(200, 36));
		docHeadPanel.add(docHeadTitleLabel, BorderLayout.NORTH);
		docHeadTitleLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
		
		this.tagLabel.setFont(FontStore.FONT_SONG_14_BOLD);
		this.tagLabel.setHorizontalAlignment(JLabel.CENTER);
		this.tagLabel.setBorder(BorderFactory.createLineBorder(Color.red, 1));
		this.tagLabel.setBounds(10,10, 100, 20);
		this.tagLabel.setForeground(Color.red);
		this.tagLabel.setVisible(false);
		docHeadPanel.add(tagLabel);


		JPanel docHeadInputPanel = new JPanel(new GridBagLayout());
		
		this.docTypePanel = new AccDocTypePanel();
		// Keeps the big title in step with the chosen document type, falling back to the default
		// title when no type is selected.
		docTypePanel.getDocTypeSelectPanel().addPropertyChangeListener("SelectData", new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt){
				if (docTypePanel.getSelectedAccDocType()==null){
					docHeadTitleLabel.setText(I18NUtil.getLocText("accdoc.docTitle"));	
				}else{
					docHeadTitleLabel.setText(docTypePanel.getSelectedAccDocType().getName());	
				}
			}
		});
		makeDatePanel = new MakeDatePanel();
		attachNumPanel = new AttachNumPanel(AccDocDetailDialog.this);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		// With weights 60, 63 and 0, extra width is split between the type and date panels about
		// evenly (for instance 123 spare pixels become 60 and 63) and the attachment panel keeps
		// its preferred width.
		gbc.weightx = 60;
		docHeadInputPanel.add(docTypePanel, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 63;
		gbc.anchor = GridBagConstraints.CENTER;
		docHeadInputPanel.add(makeDatePanel, gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		docHeadInputPanel.add(attachNumPanel, gbc);
		docHeadPanel.add(docHeadInputPanel, BorderLayout.CENTER);
		docHeadInputPanel.setBackground(Color.WHITE);

		JPanel docCenterPanel = new JPanel(new BorderLayout());
		docCenterPanel.setBorder(BorderFactory.createLineBorder(ColorStore.COLOR_DARKBLUEBORDER, 2));
		initDocDetailTable();
		JScrollPane docDetailScrollPanel = new JScrollPane(docDetailTable);
		docDetailScrollPanel.setBackground(Color.WHITE);
		// The scroll bar is always shown so the table's usable width does not change when the rows
		// start to overflow.
		docDetailScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		docDetailScrollPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));
		docCenterPanel.add(docDetailScrollPanel, BorderLayout.CENTER);

		JPanel sumAndMemoPanel = new JPanel(new BorderLayout());
		docCenterPanel.add(sumAndMemoPanel, BorderLayout.SOUTH);

		initSumTable();
		JPanel sumTablePanel = new JPanel(new BorderLayout());
		sumTablePanel.setBackground(Color.WHITE);
		// The 17-pixel empty right border keeps the sum table clear of the strip below the detail
		// table's permanent scroll bar; the memo table uses the same border.
		sumTablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 17), BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK)));
		sumTablePanel.add(sumTable);
		sumAndMemoPanel.add(sumTablePanel, BorderLayout.NORTH);

		initMemoTable();
		JPanel memoTablePanel = new JPanel(new BorderLayout());
		memoTablePanel.setBackground(Color.WHITE);
		memoTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 17));
		memoTablePanel.add(memoTable);
		sumAndMemoPanel.add(memoTablePanel, BorderLayout.SOUTH);

		// Five equal cells for booker, checker, cashier, maker and document source, filled by
		// initData.
		JPanel docFootPanel = new JPanel(new GridLayout(1, 5));
		docFootPanel.setBackground(Color.WHITE);
		docFootPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 5, 40));

		bookerPanel = new FLabelValuePanel("accdoc.booker", "");
		docFootPanel.add(bookerPanel);
		
		checkerPanel = new FLabelValuePanel("accdoc.checker", "");
		docFootPanel.add(checkerPanel);

		cashierPanel = new FLabelValuePanel("accdoc.cashier", "");
		docFootPanel.add(cashierPanel);
		
		makerPanel = new FLabelValuePanel("accdoc.maker", "");
		docFootPanel.add(makerPanel);
		
		docFromPanel = new FLabelValuePanel("accdoc.docFrom", "");
		docFootPanel.add(docFromPanel);

		docPanel = new JPanel(new BorderLayout());
		docPanel.add(docHeadPanel, BorderLayout.NORTH);
		docPanel.add(docCenterPanel, BorderLayout.CENTER);
		docPanel.add(docFootPanel, BorderLayout.SOUTH);
	}

	/**
	 * Columns are, by index, line number, summary, subject, currency, debit and credit; these
	 * indexes are hard-coded here, in showCurrencyColumn and in the editors' wiring, and the
	 * preferred widths add up to 950 pixels.
	 */
	private void initDocDetailTable() {
		String[] columnNames = { "common.label.blank", "accdoc.summary", "accdoc.subject", "accdoc.currency", "accdoc.debite", "accdoc.credit" };
		int[] columnPreferredWidths = { 20, 270, 360, 0, 150, 150 };

		this.docDetailTableModel = new AccDocDetailTableModel(columnNames, "", this);
		this.docDetailTable = new JXTable(docDetailTableModel);
		
		// Each selection change hands the selected detail, or null when nothing is selected, to
		// the sum and memo models, so clearSelection in other methods also empties those two
		// tables.
		this.docDetailTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				AccDocDetail docDetail=(docDetailTable.getSelectedRow()<0) ? null : docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
				getSumTableModel().setAccDocDetail(docDetail);
				getMemoTableModel().setAccDocDetail(docDetail);
			}			
		});

		// the currency column stays hidden until a subject with a currency is used
		docDetailTable.getColumnModel().getColumn(3).setMaxWidth(0);
		docDetailTable.getColumnModel().getColumn(3).setMinWidth(0);

		for (int i = 0; i < columnPreferredWidths.length; i++) {
			docDetailTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		docDetailTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocLineNumCellRender(false));
		docDetailTable.getColumnModel().getColumn(1).setCellEditor(new AccDocSummaryCellEditor(this));
		docDetailTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocSummaryCellRender());
		docDetailTable.getColumnModel().getColumn(2).setCellEditor(new AccDocSubjectCellEditor(this));
		// The configured money input type picks the editors and renderers: type 1 uses the first
		// editor set, type 2 the second editor set with the same renderers, and any other value
		// the second editor set with the plain MoneyCellRender.
		if (FMContext.fmService.getDocMoneyInputType() == 1) {
			docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor(this));
			docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new AccDocMoneyCellRender());
			docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor(this));
			docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new AccDocMoneyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocCurrencyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellEditor(new AccDocCurrencyCellEditor(this));
		} else if (FMContext.fmService.getDocMoneyInputType() == 2) {
			docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor2(this));
			docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new AccDocMoneyCellRender());
			docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor2(this));
			docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new AccDocMoneyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocCurrencyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellEditor(new AccDocCurrencyCellEditor2(this));
		} else {
			docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor2(this));
			docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
			docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor2(this));
			docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new MoneyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocCurrencyCellRender());
			docDetailTable.getColumnModel().getColumn(3).setCellEditor(new AccDocCurrencyCellEditor2(this));
		}

		docDetailTable.setRowHeight(40);
		docDetailTable.setGridColor(Color.BLACK);
		docDetailTable.setCellSelectionEnabled(false);
		docDetailTable.setRowSelectionAllowed(false);
		// Sorting is off because table row indexes are used directly as positions in the model's
		// data list by the listeners and by insertrow and removerow.
		docDetailTable.setSortable(false);
		docDetailTable.setRowSorter(null);

		docDetailTable.getTableHeader().setBackground(Color.WHITE);
		docDetailTable.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Resizing and reordering are blocked so the hard-coded column indexes keep matching what
		// the user sees.
		docDetailTable.getTableHeader().setResizingAllowed(false);
		docDetailTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Builds the totals row; its column widths also add up to 950 pixels so the debit and credit
	 * cells line up under the detail table's money columns.
	 */
	private void initSumTable() {
		String[] columnNames = { "accdoc.biz", "accdoc.total", "accdoc.debite", "accdoc.credit" };
		int[] columnPreferredWidths = { 600, 50, 150, 150 };

		this.sumTableModel = new AccDocSumTableModel(columnNames, null);
		this.sumTable = new JXTable(sumTableModel);
		sumTable.setGridColor(Color.BLACK);
		sumTable.setRowHeight(40);
		sumTable.setCellSelectionEnabled(false);
		sumTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount()>1){
					// Only a double click on the first column, the business cell, opens the ass
					// dialog for the selected detail row; clicks elsewhere in the row do nothing.
					int column=sumTable.getColumnModel().getColumnIndexAtX(e.getX());
					if (column==0){
						if (docDetailTable.getSelectedRow()>=0){
							AccDocDetail docDetail = docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
							showAssDialog(docDetail, docDetailTable.getSelectedRow());
						}
					}
				}
			}			
		});
		for (int i = 0; i < columnPreferredWidths.length; i++) {
			sumTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
			
		sumTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocBizCellRender());
		// Type 3 uses the plain money renderer here; other types use the document renderer,
		// whatever editor set the detail table chose.
		if (FMContext.fmService.getDocMoneyInputType() == 3) {
			sumTable.getColumnModel().getColumn(2).setCellRenderer(new MoneyCellRender());
			sumTable.getColumnModel().getColumn(3).setCellRenderer(new MoneyCellRender());
		} else {
			sumTable.getColumnModel().getColumn(2).setCellRenderer(new AccDocMoneyCellRender());
			sumTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocMoneyCellRender());
		}
	}

	/**
	 * Builds the memo row under the totals; a double click anywhere on it opens the ass dialog for
	 * the selected detail row.
	 */
	private void initMemoTable() {
		String[] columnNames = { "accdoc.memo", "accdoc.ass" };
		int[] columnPreferredWidths = { 60, 873 };

		this.memoTableModel = new AccDocMemoTableModel(columnNames, null);
		this.memoTable = new JXTable(memoTableModel);
		memoTable.setRowHeight(40);
		memoTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					if (docDetailTable.getSelectedRow() >= 0){
						AccDocDetail docDetail = docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
						showAssDialog(docDetail, docDetailTable.getSelectedRow());
					}
				}
			}
		});
		memoTable.setGridColor(Color.BLACK);
		memoTable.setCellSelectionEnabled(false);
		for (int i = 0; i < columnPreferredWidths.length; i++) {
			memoTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		memoTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocMemoCellRender());
		memoTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocAssCellRender());
	}

	/**
	 * Rebuilds the whole form from currentData: a saved document is loaded from the server and
	 * locked or unlocked by its state, while null gives an empty new document with defaults.
	 */
	public void initData() {
		// A pending cell edit is stopped first so its value is not written into the list that is
		// about to be replaced.
		if (docDetailTable.getCellEditor() != null) {
			docDetailTable.getCellEditor().stopCellEditing();
		}
		docDetailTable.clearSelection();
		
		// The recent list is reloaded each time so the index check below compares against current
		// entries.
		recentDocComboBoxModel.initData();

		// Pending attachments belong to the previous form state, so they are dropped on every
		// reload.
		attachList=null;

		if (currentData != null){
			String tagText=AccDocUtil.parseStatus(currentData);
			if (!ValidateUtil.isNull(tagText)){
				this.tagLabel.setText(tagText);
				this.tagLabel.setVisible(true);
			}else{
				this.tagLabel.setText("");
				this.tagLabel.setVisible(false);
			}
			
			// The combo keeps its selection only if it already points at this document; otherwise
			// it is cleared, which fires a deselect event that the combo listener ignores.
			int selectedIndex=recentDocComboBox.getSelectedIndex();
			if (selectedIndex<0 || currentData.getId()!=recentDocComboBoxModel.getDataList().get(selectedIndex).getId()){
				recentDocComboBox.setSelectedIndex(-1);
			}
			docTypePanel.setSelectedAccDocType(currentData.getDocType());
			docTypePanel.setAccDocNo(currentData.getDocNo());
			makeDatePanel.setMakeDate(currentData.getMakeDate());
			attachNumPanel.setAttachNum(currentData.getAttachNum());

			// Details are reloaded from the server in lineNum order, so unsaved edits in the table
			// are discarded and list position follows line order.
			String hql = "from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + currentData.getId() + " order by lineNum";
			List<AccDocDetail> detailList=FMContext.fmService.queryAccDocDetailByHQL(hql);
			this.docDetailTableModel.setDataList(detailList);
			// eight blank rows always follow the saved entries
			for(int i=0;i<FMConstants.DEFAULTDOCDETAILLINE;i++){
				this.docDetailTableModel.getDataList().add(new AccDocDetail());
			}
			// Totals come from the saved header values, not from summing the loaded rows.
			sumTableModel.setDebiteTotal(currentData.getDebiteTotal());
			sumTableModel.setCreditTotal(currentData.getCreditTotal());

			bookerPanel.setValue(currentData.getKeeper() == null ? "" : currentData.getKeeper().getName());
			checkerPanel.setValue(currentData.getChecker() == null ? "" : currentData.getChecker().getName());
			cashierPanel.setValue(currentData.getCashier() == null ? "" : currentData.getCashier().getName());
			makerPanel.setValue(currentData.getMaker() == null ? "" : currentData.getMaker().getName());
			docFromPanel.setValue(AccDocUtils.parseDocFrom(currentData.getDocFrom()));
			// Runs after the rows are loaded because whether the currency column shows depends on
			// their subjects.
			showCurrencyColumn();
			// Selecting row 0 makes the sum and memo tables show the first line; the trailing
			// blank rows mean there is a row 0 even when no detail was saved.
			docDetailTable.setRowSelectionInterval(0, 0);

			// The document is read-only when it has status 2 (the status undo sets) or 4, has a
			// cashier or checker, came from a source other than 0, or was made by someone else
			// while the account does not allow editing others' documents.
			if (currentData.getDocStatus() == 2
					|| currentData.getDocStatus() == 4
					|| currentData.getCashier() != null
					|| currentData.getChecker() != null
					|| currentData.getDocFrom()!=0
					|| ( !FMContext.getAccountConfig().getAllowModifyOtherDoc() && currentData.getMaker().getId()!=FMContext.staff.getId())
			) {
				docTypePanel.setEnabled(false);
				makeDatePanel.getMakeDateChooser().setEnabled(false);
				attachNumPanel.getAttachNumTextField().setEnabled(false);
				docDetailTable.setEditable(false);
				saveButton.setEnabled(false);
				insertrowButton.setEnabled(false);
				removerowButton.setEnabled(false);
			} else {
				// Code generation type 1 locks the type panel and type 2 unlocks it; any other
				// value leaves the type panel as it already was.
				short codeGenerateType=FMContext.getAccountConfig().getDocCodeGenerateType();
				if (codeGenerateType==1){
					docTypePanel.setEnabled(false);
				}else if (codeGenerateType==2){
					docTypePanel.setEnabled(true);
				}
				makeDatePanel.getMakeDateChooser().setEnabled(true);
				attachNumPanel.getAttachNumTextField().setEnabled(true);
				docDetailTable.setEditable(true);
				saveButton.setEnabled(true);
				insertrowButton.setEnabled(true);
				removerowButton.setEnabled(true);
			}
		}else{
			tagLabel.setText("");
			tagLabel.setVisible(false);
			recentDocComboBox.setSelectedIndex(-1);
			// Only active types (useStatus 0) of the current account are read; when exactly one
			// exists it is preselected, otherwise the user must choose.
			String hql="from org.britenor.gl.domain.AccDocType as type where type.accountId="+FMContext.account.getId()+" and useStatus=0";
			String orderby=" order by code";
			List<AccDocType> typeList=FMContext.fmService.queryAccDocTypeByHQL(hql+orderby);
			if (typeList.size()==1){
				docTypePanel.setSelectedAccDocType(typeList.get(0));
			}else{	
				docTypePanel.setSelectedAccDocType(null);
			}
			docTypePanel.getDocTypeSelectPanel().setEnabled(true);
			// A new document starts with number 0, the account date as its make date, no
			// attachments and zero totals.
			docTypePanel.setAccDocNo(0);
			makeDatePanel.setMakeDate(FMContext.accountDate);
			attachNumPanel.setAttachNum(0);
			this.docDetailTableModel.initData();
			sumTableModel.setDebiteTotal(0);
			sumTableModel.setCreditTotal(0);

			bookerPanel.setValue(" ");
			checkerPanel.setValue(" ");
			cashierPanel.setValue(" ");
			makerPanel.setValue(" ");
			docFromPanel.setValue(" ");

			docTypePanel.setEnabled(true);
			makeDatePanel.getMakeDateChooser().setEnabled(true);
			attachNumPanel.getAttachNumTextField().setEnabled(true);
			docDetailTable.setEditable(true);
			saveButton.setEnabled(true);
			insertrowButton.setEnabled(true);
			removerowButton.setEnabled(true);
			showCurrencyColumn();
		}
		// Scrolls back to the top, since the previous document may have been scrolled down.
		docDetailTable.scrollRowToVisible(0);
	}

	/**
	 * Prints only a saved, unchanged document; a null URL from GLPrintUtils.printAccDoc means
	 * there is nothing to show and the method returns quietly.
	 */
	private void printcurrent() {
		try {
			if (currentData == null){
				FOptionPanel.showMessageDialogKey("本凭证未保存，请先保存凭证，然后再打印！");
				return;
			}
			if (hasDocModifyed()){
				FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
				recentDocComboBox.setSelectedIndex(-1);
				return;
			}
			// The second argument true asks for printing; printpreview passes false for a preview,
			// and both results are shown in the same browser print dialog.
			String url = GLPrintUtils.printAccDoc(currentData, true);
			if (url == null){
				return;
			}
			new WebBrowserPrintDialog(this, url, "凭证打印", 800, 670);
		}catch(Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", e);
		}
	}

	/**
	 * Same checks and flow as printcurrent, but asks GLPrintUtils for a preview page.
	 */
	private void printpreview() {
		try {
			if (currentData == null){
				FOptionPanel.showMessageDialogKey("本凭证未保存，请先保存凭证，然后再预览！");
				return;
			}
			if (hasDocModifyed()){
				FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
				recentDocComboBox.setSelectedIndex(-1);
				return;
			}
			String url = GLPrintUtils.printAccDoc(currentData, false);
			if (url == null){
				return;
			}
			new WebBrowserPrintDialog(this, url, "凭证打印", 800, 670);
		}catch(Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", e);
		}
	}

	/**
	 * Starts a new empty document, but only when the form holds no unsaved edits or typed new
	 * input.
	 */
	private void add() {
		try{
			if (currentData!=null){
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					return;
				}
			}else{
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					return;
				}
			}
			// Clearing currentData makes initData take its new-document branch.
			currentData=null;
			initData();
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError", e);
		}
	}

	/**
	 * Throws away unsaved input: an edited saved document is reloaded from the server after
	 * confirmation, and a new document is reset and then replaced by the latest document.
	 */
	private void discard() {
		try{
			if (currentData!=null){
				if (!hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("该凭证没有修改过，不能执行放弃！");
					return;
				}
				if (FOptionPanel.showConfirmDialogMessage("确认要放弃当前修改的凭证？")){
					// initData reloads the saved rows from the server, which undoes the edits in
					// the table.
					initData();
				}
				return;
			}else{
				if (!isDocBlank()){
					if (FOptionPanel.showConfirmDialogMessage("确认要放弃当前新增的凭证？")){
						initData();
						// After initData the new-document form is blank, so the isDocBlank guard
						// inside last() passes and the latest document is shown.
						last();
					}
					return;
				}else{
					last();
					return;
				}
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError", e);
			return;
		}
	}

	/**
	 * Validates the form, builds the header from the panels and sends it with the entered rows to
	 * the service; with isAdd true no success message is shown and an unchanged document counts as
	 * success. Returns false on any validation failure, service failure or exception.
	 */
	private boolean save(boolean isAdd) {
		try{
			// Commits a cell still being edited so its value is part of the rows checked below.
			docDetailTable.editingStopped(null);
			docDetailTable.clearSelection();
			AccDocType accDocType=docTypePanel.getSelectedAccDocType();
			if (accDocType==null){
				FOptionPanel.showMessageDialogKey("accdoc.error.PleaseSelectDocType");
				return false;
			}
			int accDocNo=docTypePanel.getAccDocNo();
			short codeGenerateType=FMContext.getAccountConfig().getDocCodeGenerateType();
			// With code generation type 2 the number must be typed, so 0 is refused.
			if (codeGenerateType==2&&accDocNo==0){
				FOptionPanel.showMessageDialogKey("accdoc.error.DocNoNotAllowNull");
				return false;
			}
			Date makeDate=makeDatePanel.getMakeDate();
			if (makeDate==null){
				FOptionPanel.showMessageDialogKey("accdoc.error.MakeDateNotAllowNull");
				return false;
			}
			// The totals must be equal; for example a debit of 100.00 against a credit of 90.00 is
			// refused.
			if (sumTableModel.getDebiteTotal()!=sumTableModel.getCreditTotal()){
				FOptionPanel.showMessageDialogKey("accdoc.error.DocNotBalance");
				return false;
			}
			int attachNum=attachNumPanel.getAttachNum();
			// Counts rows before the trailing blank block: with a list of 10 rows and a constant
			// of 8 the difference is 2 and save continues; with 9 rows it is 1 and save is
			// refused.
			if (docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE<=1){
				FOptionPanel.showMessageDialogMessage("凭证必须存在两条分录以上才允许保存");
				return false;
			}

			// Rows before this index must all be finished; the row at the index is the first of
			// the trailing block and is only saved when the user filled it in.
			int lastEditRowIndex=docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE;
			List<AccDocDetail> docDetailList=new ArrayList<AccDocDetail>(docDetailTableModel.getDataList().subList(0, lastEditRowIndex));
			int lineNum=0;
			// lineNum is 1-based in the message, so the first row reports as number 1.
			for (AccDocDetail accDocDetail:docDetailList){
				lineNum++;
				if (!hasAccDocDetailFinished(accDocDetail)){
					FOptionPanel.showMessageDialogMessage("第"+lineNum+"条分录未填写完成！");
					return false;
				}
			}
			AccDocDetail lastDocDetail=docDetailTableModel.getDataList().get(lastEditRowIndex);
			if (!isDocDetailBlank(lastDocDetail)){
				if (!hasAccDocDetailFinished(lastDocDetail)){
					FOptionPanel.showMessageDialogMessage("最后一条分录未填写完成！");
					return false;
				}
				// The list is a copy of the edited rows, so this add leaves the table list as it
				// is. The table is reloaded after a successful save.
				docDetailList.add(lastDocDetail);
			}

			// Copying currentData keeps fields the form does not edit, such as the id and status,
			// before the edited header values are laid over them.
			AccDoc saveDoc = new AccDoc();
			if (currentData != null) {
				BeanUtils.copyProperties(saveDoc, currentData);
			}
			saveDoc.setDocType(accDocType);
			saveDoc.setDocNo(accDocNo);
			saveDoc.setAttachNum(attachNum);
			saveDoc.setMakeDate(makeDate);
			// Every save records the current staff member as maker, even when someone else made
			// the document.
			saveDoc.setMaker(FMContext.staff);
			// The header summary is taken from the first detail row.
			saveDoc.setSummary(docDetailTableModel.getDataList().get(0).getSummary());
			saveDoc.setDebiteTotal(sumTableModel.getDebiteTotal());
			saveDoc.setCreditTotal(sumTableModel.getCreditTotal());
			saveDoc.setAccountId(FMContext.account.getId());

			// Id 0 means a new document and is always sent; a saved document is sent only when
			// isDocModify finds a difference.
			if (saveDoc.getId() == 0 || isDocModify(saveDoc)) {
				// The result map carries "result", and either "saveData" on success or "message"
				// with an optional "detail" exception on failure.
				Map<String,Object> result=FMContext.fmService.saveAccDoc(saveDoc, docDetailList, attachList,"GL");
				if ("success".equals(result.get("result"))){
					if (!isAdd){
						FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
					}
					AccDoc saveData=(AccDoc)result.get("saveData");
					this.currentData=saveData;
					this.recentDocComboBoxModel.initData();
					// Reloads the form from the returned document, which also clears attachList
					// and the table edits.
					initData();
				}else{
					String message=(String)result.get("message");
					Exception ex=(Exception)result.get("detail");
					if (result.get("detail")!=null){
						FErrorPane.showErrorDialog(this,message, ex);
					}else{
						FOptionPanel.showMessageDialogKey(message);
					}
					return false;
				}
			} else {
				// An unchanged saved document counts as success when isAdd is true and as a
				// refused save otherwise.
				if (isAdd){
					return true;
				}
				FOptionPanel.showMessageDialogKey("accdoc.save.DocNotModifyed");
				return false;
			}
			return true;
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.SaveFailed", e);
			return false;
		}
	}

	private void balance() {

	}

	/**
	 * Inserts a blank row above the selected row, then starts editing the summary cell of that
	 * position; nothing happens with no selection or when the selection lies deep in the trailing
	 * blank block.
	 */
	private void insertrow() {
		docDetailTable.editingStopped(null);
		int rowCount=docDetailTable.getRowCount();
		int selectedRow=docDetailTable.getSelectedRow();	
		if (selectedRow < 0) {
			return;
		}
		// With 10 rows and a constant of 8, rows 0 to 2 pass this check (10 − 2 = 8) while row 3
		// gives 7 and is ignored.
		if (rowCount-selectedRow>=FMConstants.DEFAULTDOCDETAILLINE) {
			AccDocDetail docDetail = docDetailTableModel.getDataList().get(selectedRow);
			// A blank row is inserted only above a finished row; on an unfinished row the method
			// just starts editing it.
			if (hasAccDocDetailFinished(docDetail)){
				docDetailTableModel.getDataList().add(selectedRow, new AccDocDetail());
				docDetailTableModel.fireTableDataChanged();
			}
			docDetailTable.changeSelection(selectedRow, 1, false, false);
			docDetailTable.editCellAt(selectedRow, 1);
			if (docDetailTable.getEditorComponent()!=null){
				docDetailTable.getEditorComponent().requestFocus();
			}	
		}
	}

	/**
	 * Deletes the selected row after confirmation and recomputes both totals from all remaining
	 * rows; the same row range as insertrow applies.
	 */
	private void removerow() {
		docDetailTable.editingStopped(null);

		int selectedRow = docDetailTable.getSelectedRow();
		int rowCount=docDetailTable.getRowCount();
		if (selectedRow < 0) {
			return;
		}
		if (rowCount-selectedRow>=FMConstants.DEFAULTDOCDETAILLINE) {
			if (FOptionPanel.showConfirmDialogMessage("是否确认删除此条分录？")) {
				docDetailTableModel.getDataList().remove(selectedRow);				
				// keep the trailing blank rows at their count
				if (rowCount-selectedRow==FMConstants.DEFAULTDOCDETAILLINE){
					if (selectedRow==0){
						docDetailTableModel.getDataList().add(7, new AccDocDetail());
					}else{
						docDetailTableModel.getDataList().add(8, new AccDocDetail());
					}
				}
				docDetailTableModel.fireTableDataChanged();
			}else{
				return;
			}
			// Totals are rebuilt from every row in the list, adding the money of rows whose
			// direction is true to the debit side and the others to the credit side.
			double debiteTotal=0d;
			double creditTotal=0d;
			for (AccDocDetail docDetail:docDetailTableModel.getDataList()){
				if (docDetail.getDirection()){
					debiteTotal=MathUtil.add(debiteTotal, docDetail.getMoney());
				}else{
					creditTotal=MathUtil.add(creditTotal, docDetail.getMoney());
				}
			}
			sumTableModel.setDebiteTotal(debiteTotal);
			sumTableModel.setCreditTotal(creditTotal);
		}
	}

	/**
	 * Shows the earliest document reachable from the current period, after the usual unsaved-input
	 * check; nothing changes when no document matches.
	 */
	private void first() {
		try{
			if (currentData!=null){
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					return;
				}
			}else{
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					return;
				}
			}
			Period currentGLPeriod=FMContext.fmService.getCurrentGLPeriod();
			// Only documents whose make date is on or after the start of the current GL period are
			// visited, so earlier documents cannot be reached with these buttons.
			String firstDocHQL="from org.britenor.gl.domain.AccDoc where accountId="+FMContext.account.getId()+" and makeDate>='"+FormatUtil.formatDate("yyyy-MM-dd", currentGLPeriod.getBegDate())+"'";
			// When viewing others' documents is not allowed, only documents made by the logged-in
			// staff member are considered.
			if (!FMContext.getAccountConfig().getAllowViewOtherDoc()){
				firstDocHQL+=" and maker.id="+FMContext.staff.getId();
			}
			// Documents are ordered by period start, then type code, then number, and only the
			// first result is fetched; previous, next and last use the same key.
			String orderby=" order by period.begDate,docType.code,docNo";
			List<AccDoc> doclist=FMContext.fmService.queryAccDocByHQLLimit(firstDocHQL+orderby, 0, 1);
			if (doclist.size()==1){
				currentData=doclist.get(0);
				initData();
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}

	/**
	 * Moves to the document just before the current one in period, type code and number order; a
	 * blank new document jumps to the latest document instead.
	 */
	private void previous() {
		try{
			if (currentData==null){
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					return;
				}
				last();
				return;
			}
			if (hasDocModifyed()){
				FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
				return;
			}
			Period currentGLPeriod=FMContext.fmService.getCurrentGLPeriod();
			String begDate=FormatUtil.formatDate("yyyy-MM-dd", currentData.getPeriod().getBegDate());
			// Picks documents ordered before the current one on that key: with current type code
			// "02" and number 5, documents in an earlier period, documents of the same period with
			// a lower code, and "02" documents with a number below 5 all qualify, and the
			// descending sort returns the nearest.
			String preDocHQL="from org.britenor.gl.domain.AccDoc where accountId="+FMContext.account.getId()+" and makeDate>='"+FormatUtil.formatDate("yyyy-MM-dd", currentGLPeriod.getBegDate())+"'"
				+" and period.begDate<='"+begDate+"' and("
				+"(period.begDate<'"+begDate+"') or "
				+"(docType.code<'"+currentData.getDocType().getCode()+"') or "
				+"(docType.code='"+currentData.getDocType().getCode()+"' and docNo< "+currentData.getDocNo()+"))";
			if (!FMContext.getAccountConfig().getAllowViewOtherDoc()){
				preDocHQL+=" and maker.id="+FMContext.staff.getId();
			}
			String orderby=" order by period.begDate desc,docType.code desc,docNo desc";
			List<AccDoc> doclist=FMContext.fmService.queryAccDocByHQLLimit(preDocHQL+orderby, 0, 1);
			if (doclist.size()==1){
				currentData=doclist.get(0);
				initData();
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}

	/**
	 * Moves to the document just after the current one; with a new document it only warns when
	 * input is present and otherwise does nothing.
	 */
	private void next() {
		try{
			if (currentData==null){
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
				}
				return;
			}
			if (hasDocModifyed()){
				FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
				return;
			}
			Period currentGLPeriod=FMContext.fmService.getCurrentGLPeriod();
			String begDate=FormatUtil.formatDate("yyyy-MM-dd", currentData.getPeriod().getBegDate());
			// Mirror of the previous query: later period, higher type code, or same code with a
			// higher number, taken in ascending order so the nearest comes first.
			String nextDocHQL="from org.britenor.gl.domain.AccDoc where accountId="+FMContext.account.getId()+" and makeDate>='"+FormatUtil.formatDate("yyyy-MM-dd", currentGLPeriod.getBegDate())+"' "
				+"and period.begDate>='"+begDate+"' "
				+" and("
				+"(period.begDate>'"+begDate+"') or "
				+"(docType.code>'"+currentData.getDocType().getCode()+"') or "
				+"(docType.code='"+currentData.getDocType().getCode()+"' and docNo> "+currentData.getDocNo()+"))";
			if (!FMContext.getAccountConfig().getAllowViewOtherDoc()){
				nextDocHQL+=" and maker.id="+FMContext.staff.getId();
			}
			String orderby=" order by period.begDate,docType.code,docNo";
			List<AccDoc> doclist=FMContext.fmService.queryAccDocByHQLLimit(nextDocHQL+orderby, 0, 1);
			if (doclist.size()==1){
				currentData=doclist.get(0);
				initData();
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}

	/**
	 * Shows the latest reachable document by sorting the same key in descending order and taking
	 * the first row.
	 */
	private void last() {
		try{
			if (currentData!=null){
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					return;
				}
			}else{
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					return;
				}
			}
			Period currentGLPeriod=FMContext.fmService.getCurrentGLPeriod();
			String lastHQL="from org.britenor.gl.domain.AccDoc where accountId="+FMContext.account.getId()+" and makeDate>='"+FormatUtil.formatDate("yyyy-MM-dd", currentGLPeriod.getBegDate())+"'";
			if (!FMContext.getAccountConfig().getAllowViewOtherDoc()){
				lastHQL+=" and maker.id="+FMContext.staff.getId();
			}
			String orderby="order by period.begDate desc,docType.code desc,docNo desc";
			List<AccDoc> doclist=FMContext.fmService.queryAccDocByHQLLimit(lastHQL+orderby, 0, 1);
			if (doclist.size()==1){
				currentData=doclist.get(0);
				initData();
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}

	/**
	 * Opens the document list dialog once the form holds no unsaved input; the selection is also
	 * cleared in the recent combo when the check fails.
	 */
	private void query() {
		try {
			if (currentData!=null){
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}else{
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}
			new AccDocAddListDialog(this);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", e);
		}
	}

	/**
	 * Closes the dialog, first offering to save unsaved input; option 0 saves and closes only if
	 * saving works, option 1 closes without saving, and any other answer keeps the dialog open.
	 */
	private void exit() {
		try{
			if (currentData!=null){
				if (hasDocModifyed()){
					int option=FOptionPanel.showConfirmDialogKey2("accdoc.exit.EditDocHasModifyed");
					if (option==0){
						if (!save(false)){
							return;
						}
					}else if (option!=1){
						return;
					}
				}
			}else{
				if (!isDocBlank()){
					int option=FOptionPanel.showConfirmDialogKey2("accdoc.exit.NewDocHasModifyed");
					if (option==0){
						if (!save(false)){
							return;
						}
					}else if (option!=1){
						return;
					}
				}
			}
			// Reached when there was nothing to save, the user chose not to save, or save(false)
			// succeeded.
			this.dispose();
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}
	
	/**
	 * Voids the saved, unchanged document through the service after the needed confirmations, then
	 * shows it in its new state.
	 */
	private void undo() {
		try{
			if (currentData==null){
				FOptionPanel.showMessageDialogMessage("正在新增的凭证不能执行“凭证作废”\r\n如果保存当前的新凭证，请点击“保存”\r\n如果取消当前的新凭证，请点击“放弃”");
				return;
			}
			if (this.hasDocModifyed()){
				FOptionPanel.showMessageDialogMessage("正在修改的凭证不能执行“凭证作废”\r\n如果保存当前的新凭证，请点击“保存”\r\n如果取消当前的新凭证，请点击“放弃”");
				return;
			}
			// Voiding another person's document asks for confirmation first.
			if (!(currentData.getMaker().getId()==FMContext.staff.getId()) && !FOptionPanel.showConfirmDialogMessage("是否需要作废他人填制的凭证？")){
				return;
			}
			// Sources 1 and 2 get an extra confirmation whose text names the source as given by
			// AccDocUtils.parseDocFrom.
			if ((currentData.getDocFrom()==1||currentData.getDocFrom()==2)
				&&!FOptionPanel.showConfirmDialogMessage("本凭证为"+AccDocUtils.parseDocFrom(currentData.getDocFrom())+"凭证，作废后将禁止恢复，您确认要作废本凭证吗？")
			){
				return;
			}
			Map<String,Object> result=FMContext.fmService.undoAccDoc(currentData,"GL");
			if ("success".equals(result.get("result"))){
				// The local copy is updated instead of reloaded: status 2 and the current maker
				// are set only when the status was 0, and initData then shows the stamp and locks
				// the form because status 2 is one of the lock conditions.
				if (currentData.getDocStatus()==0) {
					currentData.setDocStatus((short) 2);
					currentData.setMaker(FMContext.staff);
					initData();
				}
			}else{
				String message=(String)result.get("message");
				Exception ex=(Exception)result.get("detail");
				if (result.get("detail")!=null){
					FErrorPane.showErrorDialog(this,message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}		
	}
	
	/**
	 * Restores a voided document through the service; it has the same guards as undo except the
	 * source check.
	 */
	private void recover() {
		try{
			if (currentData==null){
				FOptionPanel.showMessageDialogMessage("正在新增的凭证不能执行“凭证恢复”\r\n如果保存当前的新凭证，请点击“保存”\r\n如果取消当前的新凭证，请点击“放弃”");
				return;
			}
			if (this.hasDocModifyed()){
				FOptionPanel.showMessageDialogMessage("正在修改的凭证不能执行“凭证恢复”\r\n如果保存当前的新凭证，请点击“保存”\r\n如果取消当前的新凭证，请点击“放弃”");
				return;
			}
			if (!(currentData.getMaker().getId()==FMContext.staff.getId()) && !FOptionPanel.showConfirmDialogMessage("是否需要恢复他人填制的凭证？")){
				return;
			}
			Map<String,Object> result=FMContext.fmService.recoverAccDoc(currentData,"GL");
			if ("success".equals(result.get("result"))){
				// Turns status 2 back to 0 locally, which lets initData unlock the form unless
				// another lock condition still holds.
				if (currentData.getDocStatus()==2) {
					currentData.setDocStatus((short) 0);
					currentData.setMaker(FMContext.staff);
					initData();
				}
			}else{
				String message=(String)result.get("message");
				Exception ex=(Exception)result.get("detail");
				if (result.get("detail")!=null){
					FErrorPane.showErrorDialog(this,message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}		
	}


	/**
	 * Opens the write-off dialog after the unsaved-input check.
	 */
	private void writeOff() {
		try {
			if (currentData != null) {
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			} else {
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}
			new WriteOffDialog(this);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", e);
		}
	}
	
	/**
	 * Opens the copy dialog after the unsaved-input check.
	 */
	private void copy() {
		try {
			if (currentData != null) {
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			} else {
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}
			new CopyDialog(this);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", e);
		}
	}
	
	private void viewBiz() {
		// only documents coming from other modules have a business form
		if (currentData==null || currentData.getDocFrom()<=10){
			FOptionPanel.showMessageDialogMessage("只有外部凭证可以查看业务单！");
			return;
		}
		// Source 11 opens a stock form, 12 a removal form and 13 an alteration form, each looked
		// up by the document's relaId; a missing form gives a message and other source values open
		// nothing.
		if (currentData.getDocFrom()==11){
			FAStock stock=FMContext.fmService.findFAStockById(currentData.getRelaId());
			if (stock==null){
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除！");
				return;
			}else{
				new FAStockViewDialog(this, stock);
			}
		}else if (currentData.getDocFrom()==12){
			FARemoveForm removeForm=FMContext.fmService.findFARemoveFormById(currentData.getRelaId());
			if (removeForm==null){
				FOptionPanel.showMessageDialogMessage("该资产清理单已被删除！");
				return;
			}else{
				new FARemoveFormDialog(this, null, removeForm, null,false);
			}
		}else if (currentData.getDocFrom()==13){
			FAAlterForm alterForm=FMContext.fmService.findFAAlterFormById(currentData.getRelaId());
			if (alterForm==null){
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				return;
			}else{
				// The alteration type picks the dialog; types other than 1, 2, 6, 11, 12 and 13
				// open nothing.
				if (alterForm.getAlterType()==1){
					new FAAlterIncreaseDialog(this, null, alterForm);
				}else if (alterForm.getAlterType()==2){
					new FAAlterDecreaseDialog(this, null, alterForm);
				}else if (alterForm.getAlterType()==6){
					new FAAlterAccDepreDialog(this, null, alterForm);
				}else if (alterForm.getAlterType()==11){
					new FAAlterImpairDialog(this, null, alterForm);
				}else if (alterForm.getAlterType()==12){
					new FAAlterReverseDialog(this, null, alterForm);
				}else if (alterForm.getAlterType()==13){
					new FAAlterDeducatableTaxDialog(this, null, alterForm);
				}
			}
		}
	}
	
	/**
	 * Replaces the form with a new document filled from a chosen template's type, summaries and
	 * subjects; money and direction stay empty for the user to enter.
	 */
	public void loadTemplate(){
		try{
			if (currentData!=null){
				if (hasDocModifyed()){
					FOptionPanel.showMessageDialogKey("accdoc.page.EditDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}else{
				if (!isDocBlank()){
					FOptionPanel.showMessageDialogKey("accdoc.page.NewDocHasModifyed");
					recentDocComboBox.setSelectedIndex(-1);
					return;
				}
			}
			AccDocTemplateSelectDialog selectDialog=new AccDocTemplateSelectDialog(this);
			AccDocTemplate template=selectDialog.getSelectData();
			if (template==null){
				return;
			}
			// Clearing currentData before initData gives an empty new document, so the template
			// rows land in blank rows.
			setCurrentData(null);
			initData();
			// Type id 0 means the template has no type; a stored type is applied only while it is
			// still active (useStatus 0).
			if (template.getDocTypeId()!=0){
				AccDocType docType=FMContext.fmService.findAccDocTypeById(template.getDocTypeId());
				if (docType.getUseStatus()==0){
					this.docTypePanel.setSelectedAccDocType(docType);
				}
			}
			String detailHQL="from org.britenor.gl.domain.AccDocTemplateDetail where templateId="+template.getId()+" order by lineNum";
			List<AccDocTemplateDetail> templateDetailList=FMContext.fmService.queryAccDocTemplateDetailByHQL(detailHQL);
			// Each template line overwrites row "line" and appends one blank row, so the blank
			// tail keeps its length; with 3 template lines rows 0 to 2 are filled and three blanks
			// are added, and the list only needs to be non-empty for the first set to work.
			int line=0;
			for (AccDocTemplateDetail templateDetail:templateDetailList){
				AccDocDetail accDocDetail=new AccDocDetail();
				accDocDetail.setSummary(templateDetail.getSummary());
				if (templateDetail.getSubjectId()!=0){
					accDocDetail.setSubject(FMContext.fmService.findSubjectById(templateDetail.getSubjectId()));
				}
				this.docDetailTableModel.getDataList().set(line, accDocDetail);
				this.docDetailTableModel.getDataList().add(new AccDocDetail());
				line++;
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError",e);
		}
	}
	
	/**
	 * Collects the summaries and subjects of the entered rows into template lines and opens the
	 * template dialog with them; a form with no such rows is refused.
	 */
	public void addTemplate(){
		docDetailTable.editingStopped(null);
		AccDocTemplate template=new AccDocTemplate();
		template.setDocTypeId(docTypePanel.getSelectedAccDocType()==null?0:docTypePanel.getSelectedAccDocType().getId());
		List<AccDocTemplateDetail> templateDetailList=new ArrayList<AccDocTemplateDetail>();
		int line=0;
		// line counts every row, skipped ones included, so positions are kept: if rows 1 and 3 are
		// filled and row 2 is empty, the template gets line numbers 1 and 3.
		for (AccDocDetail accDocDetail:docDetailTableModel.getDataList()){
			line++;
			if (accDocDetail.getSubject()==null && ValidateUtil.isNull(accDocDetail.getSummary())){
				continue;
			}
			AccDocTemplateDetail templateDetail=new AccDocTemplateDetail();
			templateDetail.setLineNum(line);
			templateDetail.setSubjectId(accDocDetail.getSubject()==null?0:accDocDetail.getSubject().getId());
			templateDetail.setSummary(accDocDetail.getSummary());
			templateDetailList.add(templateDetail);
		}
		// Rows with neither subject nor summary are skipped, so a form with only blank rows gives
		// no template lines and is refused.
		if (templateDetailList.size()==0){
			FOptionPanel.showMessageDialogMessage("凭证一条分录以上才允许生成模板！");
			return;
		}
		new AccDocTemplateDialog(this, template, templateDetailList);		
	}
	
	/**
	 * Opens the ass dialog only for a subject with an amount unit, ass dimensions or a bank book
	 * flag; returns true when the ass data is still incomplete after the dialog closes, and false
	 * otherwise or when no dialog was needed.
	 */
	@Override
	public boolean showAssDialog(AccDocDetail docDetail,int row) {
		if (docDetail.getSubject()!=null && (docDetail.getSubject().getAmountUnitId()!=0 || SubjectUtil.isAssSubject(docDetail.getSubject()) || docDetail.getSubject().getIsBankBook())){
			new AssDialog(this,docDetail);
			if (!AccDocUtil.hasDocDetailAssFinish(docDetail)){		
				return true;								
			}
		}
		return false;
	}
	
	/**
	 * Shows the currency column at 150 pixels and narrows the subject column from 360 to 205 when
	 * any row's subject has a currency; otherwise the currency column is squeezed to zero width
	 * and the subject column gets its width back.
	 */
	@Override
	public void showCurrencyColumn(){
		boolean hasCurrency=false;
		for (AccDocDetail docDetail:docDetailTableModel.getDataList()){
			if (docDetail.getSubject()!=null && docDetail.getSubject().getCurrencyId()!=0){
				hasCurrency=true;
				break;
			}
		}
		if (hasCurrency){
			getDocDetailTable().getColumnModel().getColumn(2).setPreferredWidth(205);
			getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(150);
			getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(150);
			getDocDetailTable().getColumnModel().getColumn(3).setPreferredWidth(150);
		}else{
			getDocDetailTable().getColumnModel().getColumn(2).setPreferredWidth(360);
			getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(0);
			getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(0);
			getDocDetailTable().getColumnModel().getColumn(3).setPreferredWidth(0);
		}
	}
	
	/**
	 * A row is finished when it has a summary, a subject and a positive amount, and each dimension
	 * its subject requires has a non-zero id; for example a customer subject with custId 0 is
	 * unfinished.
	 */
	public static boolean hasAccDocDetailFinished(AccDocDetail detail){
		if (ValidateUtil.isNull(detail.getSummary()) || detail.getSubject()==null || detail.getMoney()<=0){
			return false;
		}
		if (detail.getSubject().getIsDepartment() && detail.getDeptId()==0L) return false;
		if (detail.getSubject().getIsCustomer() && detail.getCustId()==0L) return false;
		if (detail.getSubject().getIsProvider() && detail.getProvId()==0L) return false;
		if (detail.getSubject().getIsStaff() && detail.getStaffId()==0) return false;
		if (detail.getSubject().getIsProject() && detail.getProjectItemId()==0L) return false;
		
		return true;
	}

	/**
	 * Builds a header from the saved document with the form's values laid over it, then lets
	 * isDocModify compare it and the table rows with the saved data; currentData must be non-null.
	 */
	public boolean hasDocModifyed() throws IllegalAccessException, InvocationTargetException {
		// Committing the edit and clearing the selection also empties the sum and memo tables
		// through the selection listener.
		docDetailTable.editingStopped(null);
		docDetailTable.clearSelection();
		AccDoc saveDoc = new AccDoc();
		BeanUtils.copyProperties(saveDoc, currentData);
		saveDoc.setDocType(docTypePanel.getSelectedAccDocType());
		saveDoc.setDocNo(docTypePanel.getAccDocNo());
		saveDoc.setAttachNum(attachNumPanel.getAttachNum());
		saveDoc.setMakeDate(makeDatePanel.getMakeDate());
		saveDoc.setSummary(docDetailTableModel.getDataList().get(0).getSummary());
		saveDoc.setDebiteTotal(sumTableModel.getDebiteTotal());
		saveDoc.setCreditTotal(sumTableModel.getCreditTotal());

		return isDocModify(saveDoc);
	}

	/**
	 * Returns true at the first difference found, checking the header fields, then pending
	 * attachments, then the totals, and finally every entered row against the rows stored on the
	 * server.
	 */
	public boolean isDocModify(AccDoc saveDoc) {
		if (currentData.getMakeDate() == null || saveDoc.getMakeDate() == null || saveDoc.getMakeDate().compareTo(currentData.getMakeDate()) != 0) {
			return true;
		}

		if (saveDoc.getDocType() == null || saveDoc.getDocType().getId() != currentData.getDocType().getId()){
			return true;
		}
		if (saveDoc.getDocNo() != currentData.getDocNo()){
			return true;
		}
		if (saveDoc.getAttachNum() != currentData.getAttachNum()){
			return true;
		}
		// Any pending attachment list counts as a change, even if it matches what was saved.
		if (attachList != null){
			return true;
		}
		if (saveDoc.getDebiteTotal() != currentData.getDebiteTotal()){
			return true;
		}
		if (saveDoc.getCreditTotal() != currentData.getCreditTotal()){
			return true;
		}
		// Fetches the stored rows in lineNum order, so row i of the table is compared with stored
		// row i.
		String hql = "from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.id="+saveDoc.getId() +" order by detail.lineNum";
		List<AccDocDetail> docDetailList = FMContext.fmService.queryAccDocDetailByHQL(hql);
		// A different number of entered rows, counted without the trailing blank block, is a
		// change.
		if (docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE != docDetailList.size()){
			return true;
		}
		
		List<AccDocDetail> currentDocDetailList=docDetailTableModel.getDataList().subList(0, docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE);
		int index = 0;
		// Fields are compared one by one, including ids and line numbers, so a reordered or
		// re-created row counts as changed even with the same values.
		for (AccDocDetail accDocDetail : currentDocDetailList) {
			AccDocDetail saveDocDetail = docDetailList.get(index);
			if (accDocDetail.getId() != saveDocDetail.getId()){
				return true;
			}
			if (accDocDetail.getLineNum() != saveDocDetail.getLineNum()){
				return true;
			}
			if (accDocDetail.getSubject() == null || saveDocDetail.getSubject() == null || accDocDetail.getSubject().getId() != saveDocDetail.getSubject().getId()){
				return true;
			}
			if (accDocDetail.getDirection() != saveDocDetail.getDirection()){
				return true;
			}
			if (accDocDetail.getMoney() != saveDocDetail.getMoney()){
				return true;
			}
			if (!accDocDetail.getSummary().equals(saveDocDetail.getSummary())){
				return true;
			}
			if (accDocDetail.getMoneyCurrency() != saveDocDetail.getMoneyCurrency()){
				return true;
			}
			if (accDocDetail.getExchangeRate() != saveDocDetail.getExchangeRate()){
				return true;
			}
			if (accDocDetail.getAmount() != saveDocDetail.getAmount()){
				return true;
			}
			if (accDocDetail.getStaffId() != saveDocDetail.getStaffId()){
				return true;
			}
			if (accDocDetail.getDeptId() != saveDocDetail.getDeptId()){
				return true;
			}
			if (accDocDetail.getCustId() != saveDocDetail.getCustId()){
				return true;
			}
			if (accDocDetail.getProvId() != saveDocDetail.getProvId()){
				return true;
			}
			if (accDocDetail.getProjectItemId() != saveDocDetail.getProjectItemId()){
				return true;
			}
			if (accDocDetail.getSettleTypeId() != saveDocDetail.getSettleTypeId()){
				return true;
			}
			// A date is a change when only one side has it, or when both have it and they differ.
			if (accDocDetail.getBizDate() == null){
				if (saveDocDetail.getBizDate() != null){
					return true;
				}
			}else{
				if (saveDocDetail.getBizDate() == null){
					return true;
				}
				if (accDocDetail.getBizDate().compareTo(saveDocDetail.getBizDate()) != 0 ){
					return true;
				}
			}
			if (accDocDetail.getBizNo() == null){
				if (saveDocDetail.getBizNo() != null){
					return true;
				}
			}else{
				if (!accDocDetail.getBizNo().equals(saveDocDetail.getBizNo())){
					return true;
				}
			}
			index++;
		}
		return false;
	}
	
	/**
	 * A form is blank when number and attachment count are 0, no attachments are pending and every
	 * row is blank; the type and make date are not checked, so changing only those still counts as
	 * blank.
	 */
	public boolean isDocBlank(){
		docDetailTable.editingStopped(null);
		docDetailTable.clearSelection();
		
		if (docTypePanel.getAccDocNo()!=0){
			return false;
		}
		if (attachNumPanel.getAttachNum()!=0){
			return false;
		}
		if (attachList!=null){
			return false;
		}
		for (AccDocDetail docDetail:docDetailTableModel.getDataList()){
			if (!isDocDetailBlank(docDetail)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A row is blank when it has no summary, no subject and a zero amount; any one of them filled
	 * makes it non-blank.
	 */
	private boolean isDocDetailBlank(AccDocDetail docDetail){
		if (ValidateUtil.isNull(docDetail.getSummary())
			&& docDetail.getSubject()==null && docDetail.getMoney()==0
		){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Keeps the attachment list only when the dialog reports a change, so cancelling leaves
	 * attachList as it was.
	 */
	@Override
	public void showAttachDialog(){
		AccDocAttachDialog attachDialog=new AccDocAttachDialog(this);
		if (attachDialog.isAttachModify()){
			attachList=attachDialog.getTableModel().getDataList();
		}
	}
	

	/**
	 * Lays out the toolbar in groups: new, save and discard; printing; query; row insert and
	 * remove; and the four navigation buttons.
	 */
	private void initToolbar() {
		this.toolbar = new JToolBar();
		this.toolbar.setFloatable(false);

		toolbar.add(addButton);
		toolbar.add(saveButton);
		toolbar.add(discardButton);

		toolbar.addSeparator();
		toolbar.add(printcurrentButton);
		toolbar.add(printpreviewButton);

		toolbar.addSeparator();
		toolbar.add(queryButton);


		toolbar.addSeparator();
		toolbar.add(insertrowButton);
		toolbar.add(removerowButton);

		toolbar.addSeparator();
		toolbar.add(firstButton);
		toolbar.add(previousButton);
		toolbar.add(nextButton);
		toolbar.add(lastButton);
	}

	/**
	 * Each button gets its look from ButtonStore by key and forwards clicks to the action of the
	 * same name.
	 */
	private void initButtons() {
		this.printcurrentButton = ButtonStore.createDefaultToolbarButton("printcurrent");
		this.printcurrentButton.addActionListener(printcurrentAction);
		this.printpreviewButton = ButtonStore.createDefaultToolbarButton("printpreview");
		this.printpreviewButton.addActionListener(printpreviewAction);
		this.addButton = ButtonStore.createDefaultToolbarButton("add");
		this.addButton.addActionListener(addAction);
		this.saveButton = ButtonStore.createDefaultToolbarButton("save");
		this.saveButton.addActionListener(saveAction);
		this.discardButton = ButtonStore.createDefaultToolbarButton("discard");
		this.discardButton.addActionListener(discardAction);
		this.queryButton = ButtonStore.createDefaultToolbarButton("query");
		this.queryButton.addActionListener(queryAction);
		this.balanceButton = ButtonStore.createDefaultToolbarButton("balance");
		this.balanceButton.addActionListener(balanceAction);
		this.insertrowButton = ButtonStore.createDefaultToolbarButton("insertrow");
		this.insertrowButton.addActionListener(insertrowAction);
		this.removerowButton = ButtonStore.createDefaultToolbarButton("removerow");
		this.removerowButton.addActionListener(removerowAction);
		this.firstButton = ButtonStore.createDefaultToolbarButton("first");
		this.firstButton.addActionListener(firstAction);
		this.previousButton = ButtonStore.createDefaultToolbarButton("previous");
		this.previousButton.addActionListener(previousAction);
		this.nextButton = ButtonStore.createDefaultToolbarButton("next");
		this.nextButton.addActionListener(nextAction);
		this.lastButton = ButtonStore.createDefaultToolbarButton("last");
		this.lastButton.addActionListener(lastAction);
	}

	/**
	 * Every action only calls the private method of the same name, so button and menu behaviour is
	 * defined in those methods.
	 */
	private void initActions() {
		this.printcurrentAction = new AbstractAction() {
			private static final long serialVersionUID = 1390804383744191538L;
			@Override
			public void actionPerformed(ActionEvent e) {
				printcurrent();
			}
		};
		this.printpreviewAction = new AbstractAction() {
			private static final long serialVersionUID = -4083217914397863299L;
			@Override
			public void actionPerformed(ActionEvent e) {
				printpreview();
			}
		};
		this.addAction = new AbstractAction() {
			private static final long serialVersionUID = 1390804383744191538L;
			@Override
			public void actionPerformed(ActionEvent e) {
				add();
			}
		};
		this.saveAction = new AbstractAction() {
			private static final long serialVersionUID = -4083217914397863299L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The toolbar save passes false, so a success message is shown and an unchanged
				// document is reported as not saved.
				save(false);
			}
		};
		this.discardAction = new AbstractAction() {
			private static final long serialVersionUID = 5361695425444946721L;
			@Override
			public void actionPerformed(ActionEvent e) {
				discard();
			}
		};
		this.queryAction = new AbstractAction() {
			private static final long serialVersionUID = -783132217724303343L;
			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		};
		this.balanceAction = new AbstractAction() {
			private static final long serialVersionUID = -7596456087067626613L;
			@Override
			public void actionPerformed(ActionEvent e) {
				balance();
			}
		};
		this.insertrowAction = new AbstractAction() {
			private static final long serialVersionUID = -7122414626008771846L;
			@Override
			public void actionPerformed(ActionEvent e) {
				insertrow();
			}
		};
		this.removerowAction = new AbstractAction() {
			private static final long serialVersionUID = 6661940968988675912L;
			@Override
			public void actionPerformed(ActionEvent e) {
				removerow();
			}
		};
		this.firstAction = new AbstractAction() {
			private static final long serialVersionUID = -464704850640834804L;
			@Override
			public void actionPerformed(ActionEvent e) {
				first();
			}
		};
		this.previousAction = new AbstractAction() {
			private static final long serialVersionUID = 8972387938854982709L;
			@Override
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		};
		this.nextAction = new AbstractAction() {
			private static final long serialVersionUID = 3926897257994129147L;
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}
		};
		this.lastAction = new AbstractAction() {
			private static final long serialVersionUID = 3522472506765758438L;
			@Override
			public void actionPerformed(ActionEvent e) {
				last();
			}
		};
		this.undoAction=new AbstractAction(){
			private static final long serialVersionUID = -8746031345835916437L;
			@Override
			public void actionPerformed(ActionEvent e) {
				undo();
			}			
		};
		this.recoverAction=new AbstractAction(){
			private static final long serialVersionUID = -8746031345835916437L;
			@Override
			public void actionPerformed(ActionEvent e) {
				recover();
			}			
		};
		this.writeOffAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				writeOff();
			}
		}; 			
		this.copyAction = new AbstractAction() {
			private static final long serialVersionUID = 5790961256520814240L;
			@Override
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		};
		this.viewBizAction = new AbstractAction() {
			private static final long serialVersionUID = 8050926946014088991L;
			@Override
			public void actionPerformed(ActionEvent e) {
				viewBiz();
			}
		};
		this.loadTemplateAction = new AbstractAction() {
			private static final long serialVersionUID = 8050926946014088991L;
			@Override
			public void actionPerformed(ActionEvent e) {
				loadTemplate();
			}
		};
		this.addTemplateAction = new AbstractAction() {
			private static final long serialVersionUID = 8050926946014088991L;
			@Override
			public void actionPerformed(ActionEvent e) {
				addTemplate();
			}
		};
	}


	@Override
	public JXTable getDocDetailTable() {
		return docDetailTable;
	}
	
	public JXTable getSumTable(){
		return sumTable;
	}
	
	public JXTable getMemoTable(){
		return this.memoTable;
	}
	
	@Override
	public AbstractFTableModel<AccDocDetail> getDocDetailTableModel() {
		return docDetailTableModel;
	}
	
	@Override
	public AccDocSumTableModel getSumTableModel(){
		return this.sumTableModel;
	}
	
	public AccDocMemoTableModel getMemoTableModel(){
		return this.memoTableModel;
	}
	
	@Override
	public MakeDatePanel getMakeDatePanel(){
		return this.makeDatePanel;
	}

	/**
	 * Null while a new, unsaved document is being entered.
	 */
	@Override
	public AccDoc getCurrentData() {
		return currentData;
	}

	/**
	 * Does not refresh the form; callers must run initData afterwards, as loadTemplate does.
	 */
	public void setCurrentData(AccDoc currentData) {
		this.currentData = currentData;
	}

	/**
	 * Null unless attachments were chosen since the last reload.
	 */
	public List<AccDocAttach> getAttachList() {
		return attachList;
	}
	
}
