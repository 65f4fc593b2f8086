/*
 * Lets the user pick an existing accounting document by period, document type and number, then
 * copies its detail lines into the owning detail dialog. The constructor builds the form and shows
 * the dialog modally, so it returns only after the dialog closes. ok checks the three inputs and
 * looks the document up through FMContext.fmService. It refuses status 2 and status 3, then loads
 * the lines in line-number order into the owner's table model, together with the source debit and
 * credit totals. The close box and the cancel button both go through cancel.
 */
package org.britenor.client.gl.doc.add.copy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 复制凭证选择
 * 
 */
public class CopyDialog extends FDialog {

    private static final long serialVersionUID = 1164044084110493758L;

    private PeriodSelectPanel periodSelectPanel;

    private AccDocTypeComboBox docTypComboBox;

    private FCodeField         docNoTextField;

    public CopyDialog(Window parent) {
        super(parent);
        initUI();
    }

    /**
     * The layout and children are set up before the dialog is shown. setVisible(true) comes last
     * because on a modal dialog it blocks until the dialog is disposed.
     */
    private void initUI() {
        setLayout(new BorderLayout());
        /**初始化中间面板*/
        initCenterPanel();
        /**初始化按钮面板*/
        initButtonPanel();
        setModal(true);
        setIconImage(IconStore.IMG_LOGO);
        setSize(300, 180);
        setTitle("复制凭证");
        setResizable(false);
        // The default close action is disabled and the window listener sends the close box to
        // cancel, so every way out hides and disposes the dialog in the same way.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        SwingUIUtil.centerWindow(this);
        setResizable(false);
        setVisible(true);
    }

    private void initCenterPanel() {
        JPanel centerPanel = new JPanel(new ParagraphLayout());
        centerPanel.add(new JLabel("月    份："));
        // This is the period chooser bound to "GL". Its getSelectData stays null until a month is
        // chosen, which ok checks first.
        periodSelectPanel = new PeriodSelectPanel("GL");
        periodSelectPanel.setPreferredSize(new Dimension(200, 24));
        centerPanel.add(periodSelectPanel);

        centerPanel.add(new JLabel("凭证类别："), ParagraphLayout.NEW_PARAGRAPH);
        docTypComboBox = new AccDocTypeComboBox(true, true);
        docTypComboBox.setPreferredSize(new Dimension(200, 24));
        centerPanel.add(docTypComboBox);

        centerPanel.add(new JLabel("凭 证 号："), ParagraphLayout.NEW_PARAGRAPH);
        // Document number field with 20 columns; its text must parse as an integer when ok builds
        // the query.
        docNoTextField = new FCodeField(20);
        docNoTextField.setPreferredSize(new Dimension(200, 24));
        centerPanel.add(docNoTextField);

        add(centerPanel);
    }

    private void initButtonPanel() {

        JButton okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * 确定，将所选凭证的明细复制到凭证编辑窗口
     */
    private void ok() {
        // The checks run in a fixed order: month, then type, then number. The first missing value
        // shows its message and returns before any query is made.
        if (periodSelectPanel.getSelectData() == null) {
            FOptionPanel.showMessageDialogMessage("请选择月份！");
            return;
        } else if (docTypComboBox.getSelectedAccDocType() == null) {
            FOptionPanel.showMessageDialogMessage("请选择凭证类别！");
            return;
        } else if (docNoTextField.getText().length() == 0) {
            FOptionPanel.showMessageDialogMessage("请输入凭证号！");
            return;
        } else {
            // The query matches the chosen period id, the parsed document number, the current
            // account and the chosen type id. Integer.valueOf normalizes the number, so "007"
            // becomes 7 in the query text.
            String hql = "from org.britenor.gl.domain.AccDoc as doc where doc.period.id=" + periodSelectPanel.getSelectData().getId()
                         + " and doc.docNo=" + Integer.valueOf(docNoTextField.getText()).intValue() + " and doc.accountId="
                         + FMContext.account.getId() + " and doc.docType.id=" + docTypComboBox.getSelectedAccDocType().getId();
            List<AccDoc> docList = FMContext.fmService.queryAccDocByHQL(hql);
            // Exactly one match is required. No match and more than one match both show the same
            // not-found message.
            if (docList.size() != 1) {
                FOptionPanel.showMessageDialogMessage("未查询到符合条件的凭证！");
                return;
            } else {
                AccDoc doc = docList.get(0);

                // Documents with status 2 or status 3 are refused, each with its own message. Any
                // other status goes on to be copied.
                if (doc.getDocStatus() == 2) {
                    FOptionPanel.showMessageDialogMessage("该凭证已作废，不允许复制！");
                    return;
                } else if (doc.getDocStatus() == 3) {
                    FOptionPanel.showMessageDialogMessage("该凭证已标错，不允许复制！");
                    return;
                }
                // The source document's lines are loaded in lineNum order so the copy keeps the
                // original row order.
                List<AccDocDetail> docDetailList = FMContext.fmService.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + doc.getId()
                                                                                              + " order by lineNum");
                // The owner is cast to AccDocDetailDialog, so this dialog must be opened with that
                // window as its parent. The owner's current data is cleared and initData is rerun
                // before the copied lines replace its table model's list.
                AccDocDetailDialog detailDialog = (AccDocDetailDialog) this.getOwner();
                detailDialog.setCurrentData(null);
                detailDialog.initData();
                AccDocDetailTableModel docDetailTableModel = (AccDocDetailTableModel) detailDialog.getDocDetailTableModel();
                docDetailTableModel.setDataList(docDetailList);
                // Eight empty detail rows are appended after the copied lines, so a 3-line source
                // gives an 11-row table.
                int affixNum = 8;
                for (int i = 0; i < affixNum; i++) {
                    docDetailTableModel.getDataList().add(new AccDocDetail());
                }
                // The debit and credit totals are taken from the source document's header, not
                // summed from the copied lines.
                detailDialog.getSumTableModel().setDebiteTotal(doc.getDebiteTotal());
                detailDialog.getSumTableModel().setCreditTotal(doc.getCreditTotal());
                // The dialog closes only after a successful copy. Every failed check above returns
                // and leaves it open.
                cancel();
            }
        }
    }

    /**
     * 取消
     */
    private void cancel() {
        // Hides the dialog and then disposes it, which releases its resources and ends the modal
        // wait in the constructor.
        this.setVisible(false);
        this.dispose();
    }
}
