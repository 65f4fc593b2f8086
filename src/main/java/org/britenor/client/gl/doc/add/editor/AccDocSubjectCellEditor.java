/*
 * Edits the subject column of a document-detail table by resolving what the user typed to exactly
 * one final-level subject before committing it. getTableCellEditorComponent builds a fresh text
 * field with an autocompleter and a picker button, and binds Enter, Up and Down. Each of those key
 * actions calls stopCellEditing and then moves editing to another cell. stopCellEditing runs an
 * HQL lookup and then a chain of checks, any of which returns false and keeps the editor open.
 * When the lookup and checks pass, it writes the subject into the row's AccDocDetail and resets or
 * fills dependent fields. The table and row captured by the latest getTableCellEditorComponent
 * call are shared by every later action.
 */
package org.britenor.client.gl.doc.add.editor;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Keymap;
import javax.swing.text.PlainDocument;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocompleter.AccDocSubjectAutoCompleter;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.common.utils.AccDocUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * <p>
 * Title: 科目列编辑器
 * </p>
 *
 */
public class AccDocSubjectCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 4269668093143965204L;

    /**
     * Rebuilt on every getTableCellEditorComponent call, together with its autocompleter.
     */
    private SubjectStringField subjectTextFiled;

    /**
     * Value handed to the table by getCellEditorValue; set from the cell value, the picker dialog
     * or the HQL lookup, and null after the text is cleared.
     */
    private Subject subject;

    private AccDocSubjectAutoCompleter subjectAutoCompleter;

    /**
     * Owner dialog: parent of the picker, and the source of the make date, the currency column and
     * the auxiliary-item dialog.
     */
    private AbstractAccDocDetailDialog detailDialog;

    /**
     * Captured per edit; stopCellEditing and the key actions read it, so stopCellEditing must not
     * run before the first editor component has been requested.
     */
    private JTable table;

    private int row;

    /**
     * 以凭证明细对话框构造
     */
    public AccDocSubjectCellEditor(AbstractAccDocDetailDialog dialog) {
        this.detailDialog = dialog;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {
        this.table = table;
        this.row = row;
        // A new field and autocompleter per edit, so no text or popup state is kept from the
        // previous cell.
        subjectTextFiled = new SubjectStringField();
        subjectAutoCompleter = new AccDocSubjectAutoCompleter(subjectTextFiled);

        subjectTextFiled.setPreferredSize(new Dimension(240, 40));

        // A non-null cell value must be a Subject and is shown through its toString; a null value
        // leaves the field empty and clears the held subject.
        if (value != null) {
            subject = (Subject) value;
            subjectTextFiled.setText(subject.toString());
        } else {
            subject = null;
        }

        JButton button_refer = new JButton(IconStore.IMG_SELECT);
        button_refer.setMargin(new Insets(0, 0, 0, 0));

        button_refer.setPreferredSize(new Dimension(20, 20));
        button_refer.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectSubject();
            }
        });

        // Enter: if the popup is open, the highlighted item is accepted first, so stopCellEditing
        // looks up the chosen text rather than the partial input; editing then jumps to column 4
        // of the same row.
        Keymap kMap = subjectTextFiled.getKeymap();
        Action moveAction = new AbstractAction() {

            private static final long serialVersionUID = -334807143759039217L;

            public void actionPerformed(final ActionEvent e) {
                if (subjectAutoCompleter.getPopup().isVisible()) {
                    subjectAutoCompleter.getPopup().setVisible(false);
                    subjectAutoCompleter.acceptedListItem(subjectAutoCompleter.getList().getSelectedValue());
                }
                stopCellEditing();
                table.changeSelection(row, 4, false, false);
                table.editCellAt(row, 4);
                if (table.getEditorComponent() != null) {
                    table.getEditorComponent().requestFocus();
                }
            }
        };
        kMap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), moveAction);

        // Up: with the popup open it only moves the popup highlight; otherwise it commits and, for
        // row > 0, moves to the previous row if this row's detail is finished, or re-opens this
        // same cell if not.
        Action lastRowAction = new AbstractAction() {

            private static final long serialVersionUID = -1286460543201249880L;

            public void actionPerformed(final ActionEvent e) {
                if (subjectAutoCompleter.getPopup().isVisible()) {
                    subjectAutoCompleter.selectPreviousPossibleValue();
                } else {
                    stopCellEditing();
                    if (row > 0) {
                        AccDocDetail detail = ((AccDocDetailTableModel) table.getModel()).getDataList().get(row);
                        if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
                            table.changeSelection(row - 1, column, false, false);
                            table.editCellAt(row - 1, column);
                            if (table.getEditorComponent() != null) {
                                table.getEditorComponent().requestFocus();
                            }
                        } else {
                            table.changeSelection(row, column, false, false);
                            table.editCellAt(row, column);
                            if (table.getEditorComponent() != null) {
                                table.getEditorComponent().requestFocus();
                            }
                        }
                    }
                }
            }
        };
        subjectTextFiled.registerKeyboardAction(lastRowAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);

        // Down: same rules as Up, but it moves to row + 1 when the detail is finished, and it has
        // no row check.
        Action nextRowAction = new AbstractAction() {

            private static final long serialVersionUID = -1286460543201249880L;

            public void actionPerformed(final ActionEvent e) {
                if (subjectAutoCompleter.getPopup().isVisible()) {
                    subjectAutoCompleter.selectNextPossibleValue();
                } else {
                    stopCellEditing();
                    AccDocDetail detail = ((AccDocDetailTableModel) table.getModel()).getDataList().get(row);
                    if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
                        table.changeSelection(row + 1, column, false, false);
                        table.editCellAt(row + 1, column);
                        if (table.getEditorComponent() != null) {
                            table.getEditorComponent().requestFocus();
                        }
                    } else {
                        table.changeSelection(row, column, false, false);
                        table.editCellAt(row, column);
                        if (table.getEditorComponent() != null) {
                            table.getEditorComponent().requestFocus();
                        }
                    }
                }
            }
        };
        subjectTextFiled.registerKeyboardAction(nextRowAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        DefaultOverlayable overlay_refer = new DefaultOverlayable(subjectTextFiled, button_refer,
                SwingConstants.EAST);
        // The table focuses the overlay it gets as the editor component, so focus is forwarded to
        // the text field so that typing reaches it.
        overlay_refer.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent e) {
            }

            public void focusGained(FocusEvent e) {
                subjectTextFiled.requestFocus();
            }
        });

        // The overlay, not the text field, is what table.getEditorComponent returns; the key
        // actions' requestFocus calls depend on the forwarding above.
        return overlay_refer;
    }

    /**
     * 弹出选择窗体
     */
    private void selectSubject() {

        // The selection is read right after the dialog is constructed; a selected subject that is
        // not final is refused with a message and the held subject stays unchanged.
        SubjectSelectDialog dialog = new SubjectSelectDialog(detailDialog);
        if (dialog.getSelectData() != null) {
            if (dialog.getSelectData().getIsFinal()) {
                this.subject = dialog.getSelectData();
                this.subjectTextFiled.setText(subject.toString());
            } else {
                FOptionPanel.showMessageDialogMessage("请输入末级科目");
            }

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        return subject;
    }

    /**
     * 若编辑失败，则返回false
     */
    @Override
    public boolean stopCellEditing() {

        // The editor's row index is used directly as an index into the model's data list.
        AccDocDetailTableModel docDetailTableModel = (AccDocDetailTableModel) table.getModel();
        AccDocDetail detail = docDetailTableModel.getDataList().get(row);
        String text = subjectTextFiled.getText();
        // Empty text is a valid commit: it clears the subject and resets amount, the ids, settle
        // type, business number and date, currency amount and rate, then lets the dialog refresh
        // its currency column.
        if (ValidateUtil.isNull(text)) {
            this.subject = null;
            subjectTextFiled.setText("");
            detail.setSubject(null);
            detail.setAmount(0D);
            detail.setDeptId(0L);
            detail.setCustId(0L);
            detail.setProvId(0L);
            detail.setStaffId(0);
            detail.setProjectItemId(0L);
            detail.setSettleTypeId(0);
            detail.setBizNo(null);

            detail.setBizDate(null);
            detail.setMoneyCurrency(0D);
            detail.setExchangeRate(0D);
            detailDialog.showCurrencyColumn();
        } else {
            // 转义单引号，避免拼接查询被注入
            String likeText = text.replace("'", "''");
            // Matches the text as a substring of code, full name, help code, or code and full name
            // joined by two spaces. The search is limited to the current account and to final
            // subjects, and results are ordered by code.
            String hql = "from org.britenor.fm.domain.Subject as subject  where subject.accountId="
                    + FMContext.account.getId() + " and (subject.code like '%" + likeText + "%' or subject.fullName like '%"
                    + likeText + "%' or subject.helpCode like '%" + likeText + "%'" + "or (CONCAT(subject.code,'  ',subject.fullName) like '%"
                    + likeText + "%'))" + " and isFinal=true order by code";
            // At most two rows are fetched, which is enough to tell no match, exactly one match
            // and several matches apart.
            List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql, 2, 0);//查出两个值
            if (subjectList.size() == 0) {
                FOptionPanel.showMessageDialogMessage("科目不存在");
                return false;
            } else if (subjectList.size() != 1) {
                // More than one match: the autocompleter popup is shown for the user to choose,
                // and editing continues.
                subjectAutoCompleter.showPopup();
                return false;
            }
            // The single match is adopted and the field text is normalised before the remaining
            // checks, so a refused commit still shows the resolved subject.
            Subject querySubject = subjectList.get(0);
            this.subject = querySubject;
            subjectTextFiled.setText(subject.toString());
            subjectAutoCompleter.getPopup().setVisible(false);
            // A subject with use status 1 is refused.
            if (querySubject.getUseStatus() == 1) {//如果已经停用.
                FOptionPanel.showMessageDialogMessage(querySubject + "科目已停用，不能使用已停用的科目！");
                return false;
            }
            if (FMContext.getAccountConfig().getMakeDocAuthToSubject()) {

                boolean hasAuthorize = false;
                AccountAuthorize authorize = FMContext.fmService.findAccountAuthorize(FMContext.staff.getId());
                if (authorize != null && authorize.getSubjectAuthString() != null) {
                    // The "1=2" seed lets every authorised id be appended uniformly as " or id=N".
                    // Only subjects of the current account with use status 0 are fetched.
                    String authSubjectHQL = "from org.britenor.fm.domain.Subject where useStatus=0 and accountId=" + FMContext.account.getId() + " and(1=2 ";
                    String makeDocSubjectString = authorize.getSubjectAuthString();
                    String[] subjectIds = makeDocSubjectString.split(",");
                    for (String id : subjectIds) {
                        authSubjectHQL = authSubjectHQL + " or id=" + id;
                    }
                    List<Subject> authSubjectList = FMContext.fmService.querySubjectByHQL(authSubjectHQL + ")");
                    // 当前科目是选择科目的子目,或是选择科目
                    for (Subject subject : authSubjectList) {
                        // Authorisation is by code prefix: an authorised subject with code 1002
                        // permits querySubject 100201 as well as 1002 itself.
                        if (querySubject.getCode().startsWith(subject.getCode())) {
                            hasAuthorize = true;
                            break;
                        }
                    }
                }
                // No authorisation record, no id string, or no prefix match all leave hasAuthorize
                // false.
                if (!hasAuthorize) {
                    FOptionPanel.showMessageDialogMessage("您没有权限使用" + querySubject + "科目填制凭证！");
                    return false;
                }
            }

            // A project-accounting subject whose project id is 0 is refused.
            if (querySubject.getIsProject() && querySubject.getProjectId() == 0) {
                FOptionPanel.showMessageDialogMessage("此项目核算科目没有指定项目大类");
                return false;
            }

            // 科目变化
            Subject lastSubject = detail.getSubject();
            // The detail takes the new subject before the auxiliary dialog runs, so it already
            // holds the subject even when that dialog later keeps the editor open.
            detail.setSubject(subject);
            // A different subject id clears every dependent value set on the previous subject; a
            // first assignment (lastSubject null) clears nothing here.
            if (lastSubject != null && lastSubject.getId() != subject.getId()) {
                detail.setAmount(0D);
                detail.setDeptId(0L);
                detail.setCustId(0L);
                detail.setProvId(0L);
                detail.setStaffId(0);
                detail.setProjectItemId(0L);
                detail.setSettleTypeId(0);
                detail.setBizNo(null);
                detail.setBizDate(null);
                detail.setMoneyCurrency(0D);
                detail.setExchangeRate(0D);
            }

            // 科目未变化
            if (lastSubject != null && lastSubject.getId() == subject.getId()) {

                // 原科目辅助项已经填充，则不提醒

                if (lastSubject.getId() == subject.getId() && !AccDocUtil.hasDocDetailAssFinish(detail)) {
                    // Same subject: the auxiliary dialog opens only while the detail's auxiliary
                    // items are incomplete; a true result keeps the editor open.
                    if (detailDialog.showAssDialog(detail, row))
                        return false;
                }
                // 若科目变化，调用新科目的赋值函数
            } else {
                // 根据科目的外币币种，设置汇率
                if (subject.getCurrencyId() != 0) {
                    // A nonzero currency id loads the rate valid at the document's make date; a
                    // missing rate or keep rate stores 0.
                    AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(subject.getCurrencyId());
                    ExchangeRate rate = FMContext.fmService.getExchangeRateByDate(currency, detailDialog.getMakeDatePanel()
                            .getMakeDate());
                    if (rate != null && rate.getKeepRate() != null) {
                        detail.setExchangeRate(rate.getKeepRate());
                    } else {
                        detail.setExchangeRate(0D);
                    }

                }

                // A new or first subject always offers the auxiliary dialog; a true result keeps
                // the editor open before the direction is set.
                if (detailDialog.showAssDialog(detail, row))
                    return false;

                // 金额为0时默认为借方

                if (detail.getMoney() == 0D) {
                    // A detail whose money is 0 gets direction true, which its comment calls
                    // debit.
                    detail.setDirection(true);
                }
            }
        }

        // Only reached after every check passed; the superclass notifies listeners, and the table
        // then stores getCellEditorValue.
        return super.stopCellEditing();
    }

    /**
     * Text field whose document drops single space and apostrophe inserts.
     */
    private class SubjectStringField extends JTextField implements Serializable {

        private static final long serialVersionUID = 7379430556435445023L;

        public SubjectStringField() {
            super();
            setDocument(new StringDocument());
        }

        private class StringDocument extends PlainDocument {

            private static final long serialVersionUID = -2645957214215338331L;

            @Override
            public void insertString(int offset, String input, AttributeSet attributes) throws BadLocationException {

                // Only an insert that is exactly one space or one apostrophe is dropped, which
                // blocks typing them; longer inserted strings pass unchanged.
                if (input.equals(" ") || input.equals("'")) {
                    return;
                } else {
                    super.insertString(offset, input, attributes);
                }
            }
        }

    }
}
