/*
 * Table model for custom templates: initData fetches the list from the service using the stored
 * HQL condition, and getValueAt maps each of the seven columns to a field of the row's template.
 */
package org.britenor.client.fr.customtemplate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fr.domain.CustomTemplate;

public class CustomTemplateTableModel extends AbstractFTableModel<CustomTemplate> {

	private static final long serialVersionUID = 4874487811994695726L;

	public CustomTemplateTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/**
	 * row is a model index. Column 0 yields row + 1, so row 0 shows 1, numbered in model order
	 * even when the view is sorted. Column 4 reads the creator's name, so each template needs a
	 * createUser. Indexes above 6 return the whole template.
	 */
	public Object getValueAt(int row, int column) {
		// 定义结果对象
		Object result = null;
		// 定义单元格中装载的值的对象
		CustomTemplate element = getDataList().get(row);
        switch (column) {
            // 序号
            case 0: {
                result = row + 1;
                break;
            }
            // 报表编号
            case 1: {
                result = element.getCode();
                break;
            }
            // 报表名称
            case 2: {
                result = element.getName();
                break;
            }
            // 报表说明
            case 3: {
                result = element.getDescription();
                break;
            }
            // 操作员 (创建人名称)
            case 4: {
                result = element.getCreateUser().getName();
                break;
            }
            // 操作时间(格式化为年月日时分秒)
            case 5: {
                result = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
                        element.getCreateTime());
                break;
            }
            // 状态
            case 6: {
                result = element.getUseStatus();
                break;
            }
            default: {
                result = element;
            }
        }
		return result;
	}

	public void initData() {
		// Replaces the whole list; callers must fire a table change afterwards, as
		// LoadDataWorker.done does.
		List<CustomTemplate> queryList = FMContext.fmService.queryFRCustomTemplateByHQL(getCondition()); // 将查询结果放到模型中
		setDataList(queryList);
	}
}
