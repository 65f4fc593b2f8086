/*
 * Edits the summary column of a document-detail table as free text. The value is committed without
 * any check. getTableCellEditorComponent builds a new text field wrapped in an overlay with a
 * picker button, and binds Enter, F12, Up and Down. The key actions commit, then move editing:
 * Enter to column 2 of the same row, and Up or Down to the neighbouring row once the current
 * detail is finished. On focus, an empty field may be pre-filled with the previous row's summary
 * while the document's debit and credit totals differ.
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

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Keymap;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.accdocsummary.AccDocSummarySelectDialog;
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.gl.domain.AccDocDetail;

/**
 * <p>
 * Title: 摘要列编辑器
 * </p>
 *
 */
public class AccDocSummaryCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = -8354984493937169570L;

    /**
     * Recreated on each getTableCellEditorComponent call; getCellEditorValue reads its text.
     */
    private FStringField summaryTextField;

    /**
     * Supplies the debit and credit totals used by the focus auto-fill.
     */
    private AbstractAccDocDetailDialog detailDialog;

    public AccDocSummaryCellEditor(AbstractAccDocDetailDialog dialog) {
        this.detailDialog = dialog;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row,
            final int column) {
        summaryTextField = new FStringField(100);

        // A non-null cell value must be a String; null leaves the field empty.
        if (value != null) {
            summaryTextField.setText((String) value);
        }
        
        JButton button_refer = new JButton(IconStore.IMG_SELECT);
        button_refer.setMargin(new Insets(0, 0, 0, 0));

        button_refer.setPreferredSize(new Dimension(20, 20));
        button_refer.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The chosen summary's content replaces the field text; with no selection, the
                // text is kept.
                AccDocSummarySelectDialog dialog = new AccDocSummarySelectDialog(null);
                if(dialog.getSelectData() != null)
                    summaryTextField.setText(dialog.getSelectData().getContent());
            }
        });
        
        

        Keymap kMap = summaryTextField.getKeymap();
        // Enter commits and then starts editing column 2 of the same row.
        Action moveAction = new AbstractAction() {

            private static final long serialVersionUID = -334807143759039217L;

            public void actionPerformed(final ActionEvent e) {
                stopCellEditing();
                table.changeSelection(row, 2, false, false);
                table.editCellAt(row, 2);
                if (table.getEditorComponent() != null) {
                    table.getEditorComponent().requestFocus();
                }
            }
        };
        kMap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), moveAction);
        // F12 copies the previous row's summary into the field; it does nothing on the first row,
        // and any exception is shown in an error dialog.
        Action equalAction = new AbstractAction() {

            private static final long serialVersionUID = 7283899700121151580L;

            public void actionPerformed(final ActionEvent e) {
                try {
                    if (row >= 1) {
                        AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table.getModel();
                        AccDocDetail docDetail = tableModel.getDataList().get(row - 1);
                        summaryTextField.setText(docDetail.getSummary());
                    }
                } catch (Exception e1) {
                    FErrorPane.showErrorDialog(null, "等号异常", e1);
                }
            }
        };
        summaryTextField.registerKeyboardAction(equalAction, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), JComponent.WHEN_FOCUSED);
        // Up does nothing on row 0; otherwise it commits, then moves up if this row's detail is
        // finished, or re-opens this cell if not.
        Action lastRowAction = new AbstractAction() {

            private static final long serialVersionUID = -1286460543201249880L;

            public void actionPerformed(final ActionEvent e) {
                if (row > 0) {
                    stopCellEditing();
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
        };
        summaryTextField.registerKeyboardAction(lastRowAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);

        // Down always commits, then moves to row + 1 if the detail is finished, or re-opens this
        // cell if not; it has no upper-row check.
        Action nextRowAction = new AbstractAction() {

            private static final long serialVersionUID = -1286460543201249880L;

            public void actionPerformed(final ActionEvent e) {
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
        };
        summaryTextField.registerKeyboardAction(nextRowAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        
        DefaultOverlayable overlay_refer = new DefaultOverlayable(summaryTextField, button_refer,
                SwingConstants.EAST);
        // Forwards focus from the overlay that the table holds as editor component to the text
        // field.
        overlay_refer.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                
            }

            @Override
            public void focusGained(FocusEvent e) {
                summaryTextField.requestFocus();
                
            }
        });
        summaryTextField.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Auto-fill needs an empty field, a row after the first, and unequal totals, e.g.
                // debit 100 and credit 60 copies the row above, while 100 and 100 leaves the field
                // empty. The text is selected either way, so typing replaces it.
                if (summaryTextField.getText().length() == 0 && row > 0 && detailDialog.getSumTableModel().getDebiteTotal() != detailDialog.getSumTableModel().getCreditTotal()) {
                    summaryTextField.setText(((AccDocDetailTableModel)table.getModel()).getDataList().get(row - 1).getSummary());
                }
                summaryTextField.selectAll();
            }
        });
        
       
        
        return overlay_refer;

    }

    /**
     * Returns the raw text, possibly empty, as the committed cell value.
     */
    public Object getCellEditorValue() {
        return summaryTextField.getText();
    }
    
    public boolean stopCellEditing() {
        
        // No validation: the superclass fires editingStopped, so a commit is never refused here.
        return super.stopCellEditing();
    }
}
