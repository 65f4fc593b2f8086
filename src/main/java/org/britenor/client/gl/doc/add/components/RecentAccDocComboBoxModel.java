/*
 * Lists the current user's most recent accounting documents in the current GL period for a combo
 * box. initData fills the list from a limited query, and getElementAt turns each document into
 * display text. The selection is stored apart from the list, as whatever object the combo box
 * passes to setSelectedItem.
 */
package org.britenor.client.gl.doc.add.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.britenor.client.FMContext;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;

/**
 * 最近凭证选择
 * 
 */
public class RecentAccDocComboBoxModel extends AbstractListModel implements ComboBoxModel {

    private static final long serialVersionUID     = 6617077386247736839L;

    private List<AccDoc>      dataList             = new ArrayList<AccDoc>();

    private Object            selectedObject       = null;

    /**
     * 初始化数据
     */
    public void initData() {
        Period glPeriod = FMContext.fmService.getCurrentGLPeriod();
        String hql = "from org.britenor.gl.domain.AccDoc where maker.id=" + FMContext.staff.getId()
                     + " and accountId=" + FMContext.account.getId() + " and makeDate>='"
                     + FormatUtil.formatDate("yyyy-MM-dd", glPeriod.getBegDate())
                     + "' order by modifyTime desc";
        // Fetches at most 10 documents that the logged-in staff member made in the current account
        // on or after the GL period's begin date, with the most recently modified first.
        List<AccDoc> recentDocList = FMContext.fmService.queryAccDocByHQLLimit(hql, 0, 10);
        this.dataList = recentDocList;
        // An index range of -1 to -1 tells listeners that the whole list changed.
        fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
        return this.selectedObject;
    }

    public void setSelectedItem(Object obj) {
        this.selectedObject = obj;
        fireContentsChanged(this, -1, -1);
    }

    public Object getElementAt(int i) {
        AccDoc doc = dataList.get(i);
        // The display text is the make date, the document type word and the formatted document
        // number, joined by dashes in the form yyyy.MM.dd-word-number.
        return FormatUtil.formatDate("yyyy.MM.dd", doc.getMakeDate()) + "-"
               + doc.getDocType().getWord() + "-" + FormatUtil.formatDocNo(doc.getDocNo());
    }

    public int getSize() {
        return dataList.size();
    }

    public List<AccDoc> getDataList() {
        return dataList;
    }

    public void setDataList(List<AccDoc> dataList) {
        this.dataList = dataList;
    }
}
