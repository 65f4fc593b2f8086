/*
 * Tree-table model for administrative areas that builds the tree by querying the children of each
 * parent id in code order. Each node shows name, code, description and use status. An optional
 * condition string is added to the query at every level.
 */
package org.britenor.client.fm.area;

import java.util.List;

import org.britenor.cc.domain.Area;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 行政区域树形表格视图模型.
 * 
 */
public class AreaTreeTableModel extends AbstractFTreeTableModel<Area> {

  public AreaTreeTableModel(final DefaultMutableTreeTableNode root, final String[] columnNames,
      final String condition) {
    super(root, columnNames, condition);
  }

  @Override
  public Object getValueAt(final Object nodeObj, final int column) {
    Object userObject = ((DefaultMutableTreeTableNode) nodeObj).getUserObject();
    // A node whose user object is not an Area, such as a root without one, shows null in every
    // column.
    if (userObject instanceof Area) {
      Area area = (Area) userObject;
      switch (column) {
        case 0:
          return area.getName();
        case 1:
          return area.getCode();
        case 2:
          return area.getDescription();
        case 3:
          return area.getUseStatus();
        default:
          return area;
      }
    } else {
      return null;
    }
  }

  @Override
  public void createNodes(final DefaultMutableTreeTableNode parentNode, final long parentId) {
    String hql = "from org.britenor.cc.domain.Area as area where area.parentId=" + parentId;
    // Parentheses keep any or-clauses in the condition bound to this parent's children. Because
    // the condition applies at every level, an area that fails it hides its whole subtree.
    if (!ValidateUtil.isNull(condition)) {
      hql += " and (" + condition + ")";
    }
    String orderby = " order by area.code";
    List<Area> list = FMContext.fmService.queryAreaByHQL(hql + orderby);
    for (Area area : list) {
      DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(area);
      parentNode.add(node);
      createNodes(node, area.getId());
    }
  }

}
