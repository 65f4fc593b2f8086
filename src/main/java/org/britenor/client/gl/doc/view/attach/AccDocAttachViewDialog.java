/*
 * Modal dialog that lists a document's attachments in a table above a label previewing the
 * selected one as an image. Building the model queries the rows at once; each row selection starts
 * a SwingWorker that decodes the attachment bytes off the event thread and sets the icon in
 * done(). The constructor ends in initUI's setVisible(true), and because the dialog is modal it
 * returns only after the dialog closes.
 */
package org.britenor.client.gl.doc.view.attach;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;

import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.ImageUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.gl.domain.AccDocAttach;

/**
 * 单据附件查看消息框
 */
public class AccDocAttachViewDialog extends
		AbstractSimpleListDialog<AccDocAttach> {
	private static final long serialVersionUID = -5552587878797268749L;
	
	/**
	 * Lower half of the split pane; its icon is replaced whenever a load finishes for the
	 * still-current row.
	 */
	private JLabel imageViewLabel = new JLabel();

	public AccDocAttachViewDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("AccDocAttachDialog.title"));
		setSize(800, 600);
		initUI(false);
	}

	@Override
	public void initUI(boolean canTableResize) {
		// table exists only once initTable has run, so this call must come before the split pane
		// is built.
		initTable();
		setModal(true);
		setLayout(new BorderLayout());

		if (table != null) { // 实体列表
			JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					new JScrollPane(table), new JScrollPane(imageViewLabel));
			// A 90-pixel divider leaves the short list a strip and most of the 600-pixel height to
			// the image.
			splitPanel.setDividerLocation(90);
			splitPanel.setOneTouchExpandable(true);
			splitPanel.setDividerSize(10);
			add(splitPanel, BorderLayout.CENTER);
		}
		// 状态栏
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		// 进度
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);

		add(statusbar, BorderLayout.SOUTH);

		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);

		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	@Override
	protected void initModelAndColumn() {
		String[] columnNames = { "common.label.NO", "common.label.name" };
		// 100 + 690 = 790 pixels, just under the 800-pixel dialog width.
		columnPreferredWidth = new int[] { 100, 690 };
		tableModel = new AccDocAttachViewTableModel(columnNames, this);
		table = new FTable<AccDocAttach>((AccDocAttachViewTableModel) tableModel);
		// Rows are loaded while the model is being set up, before the dialog is shown.
		query();
	}

	@Override
	protected void whenSelectionChanged(ListSelectionEvent e) {
		// The view row is converted to a model row before indexing the data list; a selected row
		// of -1 means nothing is selected and clears currentData.
		currentData = table.getSelectedRow() < 0 ? null
				: tableModel.getDataList().get(
						table.convertRowIndexToModel(table.getSelectedRow()));
		boolean selectedEmpty = table.getSelectedRow() < 0;
		enableToolbar(!selectedEmpty);
		// With no selection no worker starts, so the previous image stays on the label.
		if(currentData != null){
			// start() is paired with the finish() call in the worker's done().
			start();
			new LoadImageWorker().execute();
		}
	}
	
    /**
     * Raw SwingWorker, so get() yields Object and done() casts it to Icon.
     */
    private class LoadImageWorker extends SwingWorker{
		/**
		 * The attachment is taken on the event thread when the worker is created; its image is shown
		 * only if it is still the current one when loading ends.
		 */
		private final AccDocAttach attach = currentData;
		/**
		 * The bytes are read on the event thread here, so doInBackground never touches
		 * currentData.
		 */
		private final byte[] attachFile = currentData.getAttachFile();

		protected Object doInBackground() throws Exception {
			return ImageUtil.readImageIcon(new ByteArrayInputStream(attachFile));
		}

		@Override
		protected void done() {
			try {
				try {
					Object icon = get();
					// Selecting row A and then row B quickly runs two workers; whichever finishes,
					// only B's worker sets the icon.
					if (attach == currentData) {
						imageViewLabel.setIcon((Icon) icon);
					}
				} catch (Exception e) {
					// A decode or worker failure is reported here, and finish() still runs
					// afterwards.
					FErrorPane.showErrorDialog(AccDocAttachViewDialog.this, "common.error.ViewImageFailed", e);
				}
				finish();
			} catch (Exception e) {
				// This outer catch only covers a failure thrown by finish() itself.
				FErrorPane.showErrorDialog(AccDocAttachViewDialog.this, "common.error.LoadDataFailed", e);
			}
		}
	} 

	@Override
	protected String getCondition() {
		// No condition is needed because the table model builds its own query from the owner
		// dialog.
		return null;
	}

	@Override
	protected void add() {

	}

	@Override
	protected void delete() {

	}

	@Override
	protected void edit() {

	}
}
