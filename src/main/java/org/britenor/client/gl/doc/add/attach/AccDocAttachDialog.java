/*
 * Modal dialog that lists a voucher's image attachments in a table above an image preview, and
 * lets the user add image files from disk or remove entries. The rows come from the owning detail
 * or external voucher dialog when that dialog already holds an attachment list; otherwise they
 * come from a query. Adds and deletes change the model's data list in place and set a modified
 * flag that callers can read through isAttachModify. Selecting a row decodes the stored bytes off
 * the event thread and shows the picture in the preview label. The constructor builds the window
 * through initUI, which also shows it, so the constructor does not return until the modal dialog
 * is closed.
 */
package org.britenor.client.gl.doc.add.attach;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;

import org.apache.commons.io.FileUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.ImageUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.domain.AccDocAttach;

/**
 * 凭证附件对话框
 */
public class AccDocAttachDialog extends AbstractSimpleListDialog<AccDocAttach> {
    private static final long serialVersionUID = -1951630996150022344L;
    /**
     * Preview area. Its icon is replaced after each selected attachment finishes loading and is
     * cleared when an entry is deleted.
     */
    private JLabel imageViewLabel = new JLabel();
    private FileDialog fileDialog;
    /**
     * Set to true by any successful add or confirmed delete and never reset, so once the list has
     * changed it stays true for the life of the dialog.
     */
    private boolean isAttachModify = false;

    public AccDocAttachDialog(Window owner) {
        super(owner);
        setTitle(I18NUtil.getLocText("AccDocAttachDialog.title"));
        setSize(800, 600);
        // initUI ends by making the dialog visible, and because the dialog is modal this call
        // blocks until the user closes it.
        initUI(false);
    }

    /**
     * 初始化UI
     */
    @Override
    public void initUI(boolean canTableResize) {
        // 初始化文件选择对话框
        fileDialog = new FileDialog(this, "Open", FileDialog.LOAD);
        // Limits the chooser to names that ValidateUtil accepts as images; add checks the chosen
        // name again before using it.
        fileDialog.setFilenameFilter(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return ValidateUtil.isImageFile(name);
            }
        });
        // 初始化工具栏
        initToolbar();
        // 隐藏查询面板
        conditionPanel.setVisible(false);
        // 隐藏编辑按钮
        editButton.setVisible(false);
        // The query controls are hidden because getCondition supplies no condition and the rows
        // come from the owner or the model.
        queryButton.setVisible(false);
        // 初始化表格
        initTable();

        // 设置为模态对话框
        setModal(true);
        // The toolbar goes north, the table and preview split pane goes in the center, and the
        // status bar goes south.
        setLayout(new BorderLayout());
        // 添加工具栏面板
        if (toolbar != null) {
            JPanel toolbarPanel = new JPanel();
            toolbarPanel.setLayout(new BorderLayout());
            toolbarPanel.add(toolbar);
            add(toolbarPanel, BorderLayout.NORTH);
        }
        // 添加数据表格
        if (table != null) {
            // Table on top and preview below. The divider starts 90 pixels down, so most of the
            // 800x600 window is left for the image, and the one-touch arrows let the user collapse
            // either side.
            JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                    new JScrollPane(table), new JScrollPane(imageViewLabel));
            splitPanel.setDividerLocation(90);
            splitPanel.setOneTouchExpandable(true);
            splitPanel.setDividerSize(10);
            add(splitPanel, BorderLayout.CENTER);
        }

        // 添加等待动画
        statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
                BorderLayout.WEST);
        // 提示进度条添加到窗口
        JProgressBar pbar = new JProgressBar();
        pbar.setBorderPainted(false);
        pbar.setPreferredSize(new Dimension(200, 12));
        // Indeterminate mode animates without a known length, which suits loads whose duration is
        // not known in advance.
        pbar.setIndeterminate(true);
        statusbar.add(pbar, BorderLayout.CENTER);
        add(statusbar, BorderLayout.SOUTH);

        // 设置图标
        setIconImage(IconStore.IMG_LOGO);
        // 设置大小不可调节
        setResizable(false);
        // 设置居中
        SwingUIUtil.centerWindow(this);
        // Must come last: for a modal dialog, setVisible blocks, so every component has to be in
        // place before it is called.
        setVisible(true);
    }

    /**
     * 添加附件
     */
    @Override
    protected void add() {
        // Shows the chooser and appends a new attachment for an accepted image under the size
        // limit. A rejected choice shows a message and calls add again to reopen the chooser, so
        // the user keeps choosing until a valid file or a cancel. Any exception from reading the
        // file or from the service ends in an error dialog.
        try {
            fileDialog.setVisible(true);
            String dirName = fileDialog.getDirectory();
            String fileName = fileDialog.getFile();
            // Both values are null when the user cancels, which leaves the list unchanged.
            if (dirName != null && fileName != null) {
                // 附件为图片，打开图片并显示
                if (ValidateUtil.isImageFile(fileName)) {
                    String filePath = new StringBuilder(dirName).append(
                            File.separator).append(fileName).toString();
                    File attachFile = new File(filePath);
                    // 附件大小不能超过限制
                    int maxSize = FMContext.fmService.getDocMaxAttachSize();
                    // The limit is in megabytes. With maxSize 2 the threshold is 1024*1024*2 =
                    // 2097152, and a file whose stream reports more available bytes than that is
                    // rejected.
                    if (new FileInputStream(attachFile).available() > MathUtil
                            .mul(1024.0 * 1024, maxSize)) {
                        FOptionPanel.showMessageDialogMessage(new StringBuilder(
                                "上传的附件大小不能超过").append(maxSize).append("M！")
                                .toString());
                        add();
                        return;
                    }
                    // 保存附件
                    AccDocAttach attach = new AccDocAttach();
                    attach.setAttachName(fileName);
                    attach.setAttachFile(FileUtils.readFileToByteArray(attachFile));
                    // 将附件添加到列表
                    getTableModel().getDataList().add(attach);
                    // Redraws every row, so the 1-based numbers in column 0 stay consecutive.
                    getTableModel().fireTableDataChanged();
                    isAttachModify = true;
                }
                // 非图片格式，提示选择图片
                else {
                    FOptionPanel
                            .showMessageDialogMessage("仅能选择图片格式（jpg|png|gif|bmp）");
                    add();
                }
            }
        } catch (Exception e) {
            FErrorPane.showErrorDialog(this, "common.error.AddAttachFailed", e);
        }
    }

    /**
     * 删除
     */
    @Override
    protected void delete() {
        // Asks for confirmation quoting the selected attachment's name, then removes that object
        // from the list. The preview is cleared because it may be showing the deleted image.
        String confirmMsg = new StringBuilder(I18NUtil
                .getLocText("FOptionPanel.confirm.IsConfirmDelete")).append(
                "“").append(currentData.getAttachName()).append("”?")
                .toString();
        if (FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
            tableModel.getDataList().remove(currentData);
            tableModel.fireTableDataChanged();
            imageViewLabel.setIcon(null);
            isAttachModify = true;
        }
    }

    /**
     * 编辑
     */
    @Override
    protected void edit() {

    }

    /**
     * 初始化数据表格模型
     */
    @Override
    protected void initModelAndColumn() {
        // Two columns, a row number and the attachment name, with preferred widths of 100 and 690
        // pixels.
        String[] columnNames = new String[] { "common.label.NO",
                "common.label.name" };
        columnPreferredWidth = new int[] { 100, 690 };
        tableModel = new AccDocAttachTableModel(columnNames, this);
        table = new FTable<AccDocAttach>(tableModel);
        // With a detail or external voucher owner that already holds a list, that list is used
        // directly and finish is called right away; with no list, query is run. An owner of any
        // other type triggers neither branch.
        if (getOwner() instanceof AccDocDetailDialog) {
            AccDocDetailDialog detailDialog = (AccDocDetailDialog) getOwner();
            // 凭证存在新添加，则附件列表也为新添加
            if (detailDialog.getAttachList() != null) {
                tableModel.setDataList(detailDialog.getAttachList());
                finish();
            }
            // 凭证存在，查询并获取附件列表
            else {
                query();
            }
        } else if (getOwner() instanceof AccDocExternalDialog) {
            AccDocExternalDialog detailDialog = (AccDocExternalDialog) getOwner();
            // 凭证存在新添加，则附件列表也为新添加
            if (detailDialog.getAttachList() != null) {
                tableModel.setDataList(detailDialog.getAttachList());
                finish();
            } else {
                query();
            }
        }
    }

    /**
     * 将选中行的对象传递给listener中的对象
     */
    @Override
    protected void whenSelectionChanged(ListSelectionEvent e) {
        // The view row is converted to a model row in case the table is sorted. A selected row of
        // -1 means nothing is selected, which gives null and a disabled toolbar.
        currentData = table.getSelectedRow() < 0 ? null
                : tableModel.getDataList().get(
                        table.convertRowIndexToModel(table.getSelectedRow()));
        boolean selectedEmpty = table.getSelectedRow() < 0;
        enableToolbar(selectedEmpty == true ? false : true);
        if (currentData != null) {
            // Each selection change starts a new worker, so several may run at once.
            // LoadImageWorker drops any result whose attachment is no longer selected.
            start();
            new LoadImageWorker().execute();
        }
    }

    /**
     * Decodes one attachment's bytes into an icon on a background thread, then shows it on the
     * event thread only if that attachment is still the selected one.
     */
    private class LoadImageWorker extends SwingWorker {
        // Taken on the event thread when the worker is created.
        private final AccDocAttach attach = currentData;
        private final byte[] attachFile = currentData.getAttachFile();

        @Override
        protected Object doInBackground() throws Exception {
            // Runs off the event thread. Any exception thrown here is rethrown by get in done,
            // wrapped in an ExecutionException.
            return ImageUtil.readImageIcon(new ByteArrayInputStream(attachFile));
        }

        @Override
        protected void done() {
            try {
                try {
                    Object icon = get();
                    // Identity check against the live selection: if the user picked another row in
                    // the meantime, this older result is dropped so it cannot overwrite the newer
                    // image.
                    if (attach == currentData) {
                        imageViewLabel.setIcon((Icon) icon);
                    }
                } catch (Exception ex) {
                    FErrorPane.showErrorDialog(AccDocAttachDialog.this,
                            "common.error.ViewImageFailed", ex);
                }
                // Runs whether or not the image decoded, pairing with the start call made before
                // execute.
                finish();
            } catch (Exception e) {
                FErrorPane.showErrorDialog(AccDocAttachDialog.this,
                        "common.error.LoadDataFailed", e);
            }
        }
    }

    /**
     * 获取查询条件
     */
    @Override
    protected String getCondition() {
        // No condition is needed, because the table model builds its own query from the owner's
        // current voucher.
        return null;
    }

    /**
     * Lets callers learn, after the dialog has closed, whether any add or delete took place.
     */
    public boolean isAttachModify() {
        return isAttachModify;
    }

}
