/*
 * Table model for the attachment dialog: column 0 shows a 1-based row number and column 1 the
 * attachment name. When loading data, it takes the current voucher from the dialog's owner, which
 * is a detail or external voucher dialog, and fetches that voucher's attachments from the service
 * with an HQL query ordered by attachment number.
 */
package org.britenor.client.gl.doc.add.attach;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.gl.domain.AccDocAttach;

/**
 * 凭证附件数据模型
 */
public class AccDocAttachTableModel extends AbstractFTableModel<AccDocAttach> {
    private static final long serialVersionUID = 4515766207835949443L;
    /**
     * 凭证附件对话框
     */
	private AccDocAttachDialog attachDialog;

    public AccDocAttachTableModel(String[] columnNames,
            AccDocAttachDialog attachDialog) {
        super(columnNames, "");
        this.attachDialog = attachDialog;
    }

    @Override
    public Object getValueAt(int row, int column) {
        AccDocAttach attach = getDataList().get(row);
        // 序号
        if (column == 0) {
            // The number comes from the row position, not from attachNo, so the first row always
            // shows 1, even after deletes.
            return row + 1;
        }
        // 名称
        else if (column == 1) {
            return attach.getAttachName();
        }
        // Any other column returns the whole attachment object.
        return attach;
    }

    @Override
    public void initData() {
        // If the owner's current voucher is null, or the owner is of another type, the data list
        // is left as it was.
        if (attachDialog.getOwner() instanceof AccDocDetailDialog) {
            AccDocDetailDialog detailDialog = (AccDocDetailDialog) attachDialog
                    .getOwner();
            if (detailDialog.getCurrentData() != null) {
                // The voucher id is written into the query text. For id 15 the full query ends
                // with docId=15 order by attach.attachNo.
                String hql = new StringBuilder(
                        "from org.britenor.gl.domain.AccDocAttach as attach where attach.docId=")
                        .append(detailDialog.getCurrentData().getId())
                        .toString();
                String orderby = " order by attach.attachNo";
                List<AccDocAttach> querylist = FMContext.fmService
                        .queryAccDocAttachByHQL(new StringBuilder(hql).append(
                                orderby).toString());
                setDataList(querylist);
            }
        } else if (attachDialog.getOwner() instanceof AccDocExternalDialog) {
            AccDocExternalDialog detailDialog = (AccDocExternalDialog) attachDialog
                    .getOwner();
            if (detailDialog.getCurrentData() != null) {
                String hql = new StringBuilder(
                        "from org.britenor.gl.domain.AccDocAttach as attach where attach.docId=")
                        .append(detailDialog.getCurrentData().getId())
                        .toString();
                String orderby = " order by attach.attachNo";
                List<AccDocAttach> querylist = FMContext.fmService
                        .queryAccDocAttachByHQL(new StringBuilder(hql).append(
                                orderby).toString());
                setDataList(querylist);
            }
        }
    }

}
