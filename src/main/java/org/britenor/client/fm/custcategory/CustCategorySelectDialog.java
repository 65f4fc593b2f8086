/*
 * A tree dialog for choosing a customer category. createNodes fills the tree recursively from a
 * parent id, and each category becomes a node holding the domain object. Stopped categories are
 * left out unless the inherited "view stopped" check box is selected. The constructor flags
 * control leaf-only, root and stopped choices.
 */
package org.britenor.client.fm.custcategory;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.cc.domain.CustCategory;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.client.common.swing.utils.I18NUtil;

public class CustCategorySelectDialog extends AbstractSelectTreeDialog {

    private static final long serialVersionUID = -5703345248207302936L;

    /**
     * The three flags are assigned before initDialog runs, so anything initDialog reads sees the
     * caller's values rather than defaults.
     */
    public CustCategorySelectDialog(Window owner, String rootName, boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
        super(owner, rootName);
        this.isLeafOnly  = isLeafOnly;
        this.isAllowRoot = isAllowRoot;
        this.isAllowStop  = isAllowStop;
        setTitle(I18NUtil.getLocText("CustCategorySelectParentDialog.title"));
        setSize(300, 400);
        super.initDialog();
    }

    protected void createNodes(DefaultMutableTreeNode root, long parentId) {
        // The parent id is a long appended directly, so the query needs no quoting.
        StringBuilder hql = new StringBuilder("from org.britenor.cc.domain.CustCategory as category where category.parentId=").append(parentId);
        if (!viewStopCheckBox.isSelected()) {
            hql.append(" and useStatus=0");
        }
        String orderby = " order by category.code";
        List<CustCategory> list = FMContext.fmService.queryCustCategoryByHQL(hql.toString()
                + orderby);
        // Depth-first recursion runs one query per node; a category with no children gets an empty
        // list and ends that branch.
        for (CustCategory category : list) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
            root.add(node);
            createNodes(node, category.getId());
        }
    }
}
