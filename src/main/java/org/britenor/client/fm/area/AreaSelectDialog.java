/*
 * Tree dialog for choosing an administrative area, filled by querying each area's children in code
 * order, recursively. The leaf-only, allow-root and allow-stop flags are set before
 * super.initDialog() runs.
 */
package org.britenor.client.fm.area;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.cc.domain.Area;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 行政区域选择对话框.
 * 
 */
public class AreaSelectDialog extends AbstractSelectTreeDialog {

  private static final long serialVersionUID = 3852533946555471624L;

  public AreaSelectDialog(final Window owner, final String rootName, final boolean isLeafOnly,
      final boolean isAllowRoot, final boolean isAllowStop) {
    super(owner, rootName);
    this.isLeafOnly = isLeafOnly;
    this.isAllowRoot = isAllowRoot;
    this.isAllowStop = isAllowStop;
    setTitle(I18NUtil.getLocText("AreaSelectParentDialog.title"));
    setSize(300, 400);
    super.initDialog();
  }

  @Override
  protected void createNodes(final DefaultMutableTreeNode root, final long parentId) {
    String hql = "from org.britenor.cc.domain.Area as area where area.parentId=" + parentId;
    if (!viewStopCheckBox.isSelected()) {
      hql += " and useStatus=0";
    }
    String orderby = " order by area.code";
    List<Area> list = FMContext.fmService.queryAreaByHQL(hql + orderby);
    for (Area area : list) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(area);
      root.add(node);
      createNodes(node, area.getId());
    }
  }
}
