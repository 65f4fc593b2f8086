/*
 * Shows journal lines in a read-only table under a period label, with a toolbar to query, open a
 * line's document, print and export. The constructor builds the actions, buttons and toolbar,
 * keeps the panel hidden and creates one condition dialog that gets a reference back to this
 * panel. Each initUI call builds a new header and table, so rows must be loaded into the model
 * returned by getTableModel after initUI runs. Printing and export both work from the current
 * table, and printing also uses the period text saved by initUI.
 */
package org.britenor.client.gl.book.journal;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.utils.BookPrintUtils;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

public class JournalPanel extends JPanel {

	private static final long serialVersionUID = 3260342553762359510L;

	private JToolBar toolbar = new JToolBar();

	private JPanel headerPanel;// 标题panel

	private FTable<AccDocDetail> table;// 内容table

	private JournalTableModel tableModel;

	private JScrollPane tablePanel;

	private JPanel dataPanel;

	private Action queryAction; // 查询

	private Action viewdocAction; // 查看凭证

	private Action printAction; // 打印

	private Action exportAction; // 导出

	private JButton queryButton; // 查询按钮

	private JButton viewdocButton; // 查看凭证按钮

	private JButton printButton; // 打印按钮

	private JButton exportButton; // 导出按钮

	private JournalConditionDialog conditionDialog;

	private Window owner;

	private JFileChooser exportFileChooser;

	private String headerPeriodString;

	/**
	 * The call order matters: initActions must run before initButtons, because the buttons are
	 * given the action fields and would otherwise get null listeners. The panel stays hidden until
	 * initUI has built a table to show.
	 */
	public JournalPanel(Window owner) {
		this.owner = owner;

		this.setLayout(new BorderLayout());

		this.initActions();
		this.initButtons();
		this.initToolbar();

		this.setVisible(false);

		conditionDialog = new JournalConditionDialog(owner, this);
	}

	/**
	 * The old dataPanel is hidden rather than removed. BorderLayout only lays out the latest
	 * CENTER component, so the stale panel would otherwise keep painting at its old bounds.
	 */
	public void initUI(String queryDateString) {

		if (this.dataPanel != null) {
			this.dataPanel.setVisible(false);
		}

		this.dataPanel = new JPanel(new BorderLayout());

		// The period text is kept so that print() can use it as the printed header.
		this.headerPeriodString = queryDateString;

		this.initHeaderPanel(queryDateString);
		// This replaces both the table and its model, so any model reference taken before this
		// call no longer drives the visible table.
		initTable();

		tablePanel = new JScrollPane(table);
		dataPanel.add(headerPanel, BorderLayout.NORTH);
		dataPanel.add(tablePanel, BorderLayout.CENTER);
		this.add(dataPanel, BorderLayout.CENTER);

		this.setVisible(true);
		// Components are added after the panel may already be on screen, so the layout has to be
		// revalidated for them to appear.
		this.revalidate();
	}

	private void initActions() {
		this.printAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			public void actionPerformed(ActionEvent e) {
				JournalPanel.this.print();
			}
		};
		this.exportAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			public void actionPerformed(ActionEvent e) {
				JournalPanel.this.export();
			}
		};
		// The same condition dialog is repacked and reshown for each query, so the values entered
		// last time are kept.
		this.queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			public void actionPerformed(ActionEvent e) {

				JournalPanel.this.conditionDialog.pack();
				JournalPanel.this.conditionDialog.setVisible(true);
			}
		};
		this.viewdocAction = new AbstractAction() {
			private static final long serialVersionUID = 1797653058951557243L;

			public void actionPerformed(ActionEvent e) {
				JournalPanel.this.viewdoc();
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

		viewdocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewdocButton.addActionListener(viewdocAction);

	}

	private void initToolbar() {

		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);

		toolbar.add(queryButton);
		toolbar.add(viewdocButton);
		toolbar.add(printButton);
		toolbar.add(exportButton);

		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());

		toolbarPanel.add(toolbar);

		this.add(toolbarPanel, BorderLayout.NORTH);
	}

	/**
	 * The period label sits on the right of the header strip.
	 */
	private void initHeaderPanel(String queryDateString) {
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());

		JLabel periodLabel = new JLabel(queryDateString);

		headerPanel.add(periodLabel, BorderLayout.EAST);
	}

	/**
	 * The widths array must have one entry per column name, because the loop calls getColumn(i)
	 * for each width and a shorter model would throw.
	 */
	public void initTable() {
		String[] detailColumnNames = { "日期", "凭证号", "科目编号", "科目名称", "摘要", "方向", "数量",
				"外币", "金额" };
		int[] columnPreferredWidth = { 80, 90, 80, 140, 240, 60, 100, 100, 100 };

		tableModel = new JournalTableModel(detailColumnNames, "");
		table = new FTable<AccDocDetail>(tableModel);
		table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
		table.setSortable(false);
		table.setRowHeight(24);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setModel(tableModel);

		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					viewdoc();
				}
			}

		});

		// Columns 6 to 8 (quantity, foreign currency, amount) are drawn with the money renderer.
		table.getColumnModel().getColumn(6).setCellRenderer(
				new MoneyCellRender());
		table.getColumnModel().getColumn(7).setCellRenderer(
				new MoneyCellRender());
		table.getColumnModel().getColumn(8).setCellRenderer(
				new MoneyCellRender());

		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(
					columnPreferredWidth[i]);
		}

	}

	/**
	 * The selected view row is converted to a model index before reading the list. Rows whose
	 * detail has no subject are ignored. The dialog gets a one-element list opened at index 0. Any
	 * exception is printed and swallowed, so a failure leaves the panel unchanged.
	 */
	public void viewdoc() {
		try {
			if (table.getSelectedRow() >= 0) {
				AccDocDetail docDetail = tableModel
						.getDataList().get(
								table.convertRowIndexToModel(table
										.getSelectedRow()));

				if (docDetail.getSubject() != null) {
					List<AccDoc> docList = new ArrayList<AccDoc>();
					docList.add(docDetail.getAccDoc());
					new AccDocViewDialog(owner, 0, docList);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JournalTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * BookPrintUtils turns the table into a printable page URL. A null URL means there is nothing
	 * to show, so no dialog is opened.
	 */
	private void print() {
		String url = BookPrintUtils.printJournal(table, true,
				this.headerPeriodString);
		if (url == null) {
			return;
		}
		new WebBrowserPrintDialog(owner, url, "序时账打印", 1000, 680);
	}

	/**
	 * The file chooser is created on first use and then reused, so it starts in the last directory
	 * the user picked. The file name is the condition dialog's title plus ".xls".
	 */
	private void export() {
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		ExportExcelUtils.export(exportFileChooser, owner, table, conditionDialog
				.getTitle()
				+ ".xls", null);

	}

}
