/*
 * Supplies the rows of a fixed-asset removal form's asset grid. Each row is one Asset from the
 * data list. getValueAt maps nine columns to a 1-based sequence number, formatted asset number,
 * name, spec, the Asset itself, start-of-use date, use-status name, original amount and
 * depreciated amount.
 */
package org.britenor.client.fa.business.remove;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;

public class FAAssetRemoveTableModel extends AbstractFTableModel<Asset>
{

  private static final long serialVersionUID = -1798083315154646143L;

  public FAAssetRemoveTableModel(String[] columnNames, String condition)
  {
    super(columnNames, condition);
  }

  /**
   * Loads nothing itself; the owning dialog fills the model through setDataList.
   */
  @Override
  public void initData()
  {
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    // Columns 0, 7 and 8 report number types so the table treats them as numbers; every other
    // column is Object.
    switch (column)
    {
    case 0:
      return Integer.class;
    case 7:
      return Double.class;
    case 8:
      return Double.class;
    default:
      return Object.class;
    }
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    Asset element = getDataList().get(row);
    switch (column)
    {
    case 0:
      // The sequence number comes from the model index, so row 0 shows 1.
      return row + 1;
    case 1:
      return FormatUtil.formatAssetNo(element.getAssetNo());
    case 2:
      return element.getName();
    case 3:
      return element.getSpec();
    case 4:
      // Returns the whole Asset rather than a string, so a column renderer can draw it.
      return element;
    case 5:
      return FormatUtil.formatDate("yyyy-MM-dd", element.getBegUseDate());
    case 6:
      return element.getUseStatus().getName();
    case 7:
      return element.getOriginalAmount();
    case 8:
      return element.getDepredAmount();
    default:
      return element;
    }
  }
}
