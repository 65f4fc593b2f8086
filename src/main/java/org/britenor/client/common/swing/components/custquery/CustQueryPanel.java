/*
 * Builds a Swing panel where the user assembles query conditions as table rows and turns them into
 * an HQL fragment. The constructor loads a query page by id; initUI then queries the groups listed
 * in that page's comma-separated group string, takes the first as the default group, and sets an
 * editor and renderer on each column of a CustQueryTableModel whose data list holds one
 * QueryTemplateItem per row. The toolbar buttons append a row, remove the last row or clear all
 * rows in that shared list, then fire a data-changed event. getHQL stops any edit in progress,
 * checks the rows and joins them into one string, or shows a message and returns null.
 */
package org.britenor.client.common.swing.components.custquery;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.editor.AttributeCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.ConditionCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.GroupCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.LeftBracketCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.LogicCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.RightBracketCellEditor;
import org.britenor.client.common.swing.components.custquery.editor.ValueCellEditor;
import org.britenor.client.common.swing.components.custquery.render.AttributeCellRender;
import org.britenor.client.common.swing.components.custquery.render.ConditionCellRender;
import org.britenor.client.common.swing.components.custquery.render.GroupCellRender;
import org.britenor.client.common.swing.components.custquery.render.LeftBracketCellRender;
import org.britenor.client.common.swing.components.custquery.render.LogicCellRender;
import org.britenor.client.common.swing.components.custquery.render.RightBracketCellRender;
import org.britenor.client.common.swing.components.custquery.render.ValueCellRender;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.QueryGroup;
import org.britenor.fm.domain.QueryPage;
import org.britenor.fm.domain.QueryTemplateItem;
import org.britenor.fm.domain.Subject;

public class CustQueryPanel extends JPanel {
	
	private static final long serialVersionUID = 8904759438638402204L;
	private JButton addButton;
	private JButton delLastButton;
	private JButton delAllButton;
	private JTable custQueryTable;
	private CustQueryTableModel custQueryTableModel;
	/**
	 * The first group returned by the lookup in initUI; every new row starts with it, and it
	 * supplies the default attribute.
	 */
	private QueryGroup group;
	private QueryPage queryPage;
	private Window owner;
	/**
	 * When true, getHQL accepts zero rows and returns an empty string instead of showing a
	 * message.
	 */
	private boolean isAllowAll;

	/**
	 * The page lookup must come before initUI, which reads the page's group string; owner is
	 * stored first because the value column editor receives it.
	 */
	public CustQueryPanel(String title, Window owner, int pageId,
			boolean isAllowAll) {
		this.owner = owner;
		this.isAllowAll = isAllowAll;
		this.queryPage = FMContext.fmService.findQueryPageById(pageId);
		this.initUI(title);
	}

	private void initUI(String title) {

		this.setLayout(new BorderLayout());

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// A BorderLayout NORTH component is stretched to the panel width, so only the 20-pixel
		// height has effect.
		toolbar.setPreferredSize(new Dimension(0, 20));

		this.addButton = new JButton(I18NUtil.getLocText("common.custquery.add"), IconStore.getDefaultIcon("add"));
		this.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add();
			}
		});
		toolbar.add(this.addButton);

		this.delLastButton = new JButton(
				I18NUtil.getLocText("common.custquery.delLast"), IconStore.getDefaultIcon("delete"));
		this.delLastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delLast();
			}
		});
		toolbar.add(this.delLastButton);

		this.delAllButton = new JButton(I18NUtil.getLocText("common.custquery.delAll"),
				IconStore.getDefaultIcon("selectclear"));
		this.delAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delAll();
			}
		});
		toolbar.add(this.delAllButton);

		this.add(toolbar, BorderLayout.NORTH);

		// For a group string "3,5" the loop yields "from org.britenor.fm.domain.QueryGroup where
		// 1=2  or id=3 or id=5"; the always-false 1=2 seed lets each "or id=" clause be appended
		// the same way with no special case for the first id.
		String[] groupIds = queryPage.getGroupString().split(",");

		String hql = "from org.britenor.fm.domain.QueryGroup where 1=2 ";
		for (String groupId : groupIds) {
			hql = hql + " or id=" + groupId;
		}

		List<QueryGroup> groupList = FMContext.fmService.queryQueryGroupByHQL(hql);

		// Requires the query to return at least one group; which one is first depends on the order
		// the query returns rows, since no ordering is given.
		this.group = groupList.get(0);

		// The key order must match the column indexes in CustQueryTableModel.getValueAt and
		// setValueAt, from 0 for the logic word to 6 for the right bracket.
		String[] columnNames = { "common.custquery.logic", "common.custquery.leftbracket",
				"common.custquery.group", "common.custquery.attribute", "common.custquery.condition",
				"common.custquery.value", "common.custquery.rightbracket" };

		// Widths pair with columnNames by index.
		int[] columnPreferredWidths = { 60, 50, 80, 100, 90, 100, 50 };

		this.custQueryTableModel = new CustQueryTableModel(columnNames,
				this.group);

		this.custQueryTable = new JTable(this.custQueryTableModel);

		// 调整列宽
		for (int i = 0; i < columnPreferredWidths.length; i++)
			this.custQueryTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidths[i]);

		// 隐藏表头
		this.custQueryTable.setTableHeader(null);

		// 设置行高
		this.custQueryTable.setRowHeight(24);

		// 设置编辑器
		this.custQueryTable.getColumnModel().getColumn(0)
				.setCellEditor(new LogicCellEditor());
		this.custQueryTable.getColumnModel().getColumn(0)
				.setCellRenderer(new LogicCellRender());

		this.custQueryTable.getColumnModel().getColumn(1)
				.setCellEditor(new LeftBracketCellEditor());
		this.custQueryTable.getColumnModel().getColumn(1)
				.setCellRenderer(new LeftBracketCellRender());

		// The group editor and renderer get the full fetched list, so a row's group can be any of
		// the page's groups, not only the default.
		this.custQueryTable.getColumnModel().getColumn(2)
				.setCellEditor(new GroupCellEditor(groupList));
		this.custQueryTable.getColumnModel().getColumn(2)
				.setCellRenderer(new GroupCellRender(groupList));

		this.custQueryTable.getColumnModel().getColumn(3)
				.setCellEditor(new AttributeCellEditor());
		this.custQueryTable.getColumnModel().getColumn(3)
				.setCellRenderer(new AttributeCellRender());

		this.custQueryTable.getColumnModel().getColumn(4)
				.setCellEditor(new ConditionCellEditor());
		this.custQueryTable.getColumnModel().getColumn(4)
				.setCellRenderer(new ConditionCellRender());

		this.custQueryTable.getColumnModel().getColumn(5)
				.setCellEditor(new ValueCellEditor(this.owner));
		this.custQueryTable.getColumnModel().getColumn(5)
				.setCellRenderer(new ValueCellRender());

		this.custQueryTable.getColumnModel().getColumn(6)
				.setCellEditor(new RightBracketCellEditor());
		this.custQueryTable.getColumnModel().getColumn(6)
				.setCellRenderer(new RightBracketCellRender());

		// Runs after the columns are set up and puts the single starting row into the model, so
		// the table opens with one condition row.
		this.custQueryTableModel.initData();

		this.add(new JScrollPane(this.custQueryTable));

		this.setBorder(BorderFactory.createTitledBorder(title));

	}

	/**
	 * Builds the same default row as CustQueryTableModel.initData: logic 0, no brackets, the
	 * default group, and that group's first attribute.
	 */
	public void add() {
		QueryTemplateItem item = new QueryTemplateItem();
		item.setLogicType(0);
		item.setLeftBracket(0);
		item.setGroup(this.group);
		item.setRightBracket(0);
		// For an attribute string "12,14" this takes 12; a non-numeric first entry makes
		// Integer.valueOf throw NumberFormatException.
		int attributeId = Integer.valueOf(this.group.getAttributeString().split(",")[0]);
		item.setAttribute(FMContext.fmService.findQueryAttributeById(attributeId));

		this.custQueryTableModel.getDataList().add(item);
		this.custQueryTableModel.fireTableDataChanged();
	}

	/**
	 * editingStopped(null) commits the open editor's value and removes the editor before the row
	 * goes, so no editor stays on a removed row.
	 */
	public void delLast() {
		this.custQueryTable.editingStopped(null);
		this.custQueryTable.clearSelection();

		// On an empty list nothing is removed, but the change event is still fired.
		if (this.custQueryTableModel.getDataList().size() > 0)
			this.custQueryTableModel.getDataList().remove(
					this.custQueryTableModel.getDataList().size() - 1);
		this.custQueryTableModel.fireTableDataChanged();

	}

	/**
	 * Commits any open edit first, then empties the list; afterwards getHQL sees zero rows.
	 */
	public void delAll() {
		this.custQueryTable.editingStopped(null);
		this.custQueryTable.clearSelection();
		this.custQueryTableModel.getDataList().clear();
		this.custQueryTableModel.fireTableDataChanged();
	}

	/**
	 * Returns a fragment starting with " and(" and ending with ")", so it joins onto conditions
	 * already in place. It returns "" for zero rows when isAllowAll is set, and null after a
	 * message for zero rows otherwise, an empty value, or unbalanced brackets.
	 */
	public String getHQL() {

		// Committing the open editor makes the value still being typed part of the data read
		// below.
		this.custQueryTable.editingStopped(null);
		this.custQueryTable.clearSelection();

		List<QueryTemplateItem> itemList = this.custQueryTableModel
				.getDataList();

		String hql = " and(";

		if (itemList.size() == 0) {

			if(this.isAllowAll)
				return "";
			
			FOptionPanel.showMessageDialogMessage(this.queryPage.getName() + "至少要指定一个查询条件！");

			return null;

		}

		// line is the 1-based row number used in messages and to skip the logic word on the first
		// row; bracketFlag sums left minus right bracket counts over all rows.
		int line = 0; // 行计数器
		int bracketFlag = 0; // 括号计数器
		for (QueryTemplateItem item : itemList) {

			line++;

			// One empty value rejects the whole query, and the message names its row number.
			if (ValidateUtil.isNull(item.getAttributeValue())) {
				FOptionPanel.showMessageDialogMessage(this.queryPage.getName() + "第" + line + "行的值不允许为空！");
				return null;
			}

			// 添加AND和OR
			if (line > 1)
				hql += item.getLogicType() == 0 ? "and " : "or ";

			// 添加左括号
			hql += item.getLeftBracket() == 0 ? " "
					: item.getLeftBracket() == 1 ? "( " : " ((";

			// By this point the connector has been added (0 gives "and", anything else "or"), then
			// the left bracket (0 none, 1 one, any other value two). The condition's value string
			// then chooses how the rest of the row is written.
			String conditionValue = item.getAttributeTypeCondition().getValue();

			// For the hierarchy value adapters it writes "(var=id" plus the service's clause for
			// items below that id, then ")"; the value must be numeric for Long.valueOf. Subject
			// values instead use a prefix match on the value.
			if ("containssub".equals(conditionValue)) {
				if("DepartmentValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += "("+item.getAttribute().getSqlVarName()+"="+item.getAttributeValue();
					hql += FMContext.fmService.parseSubDeptWhere(Long.valueOf(item.getAttributeValue()), item.getAttribute().getSqlVarName());
					hql += ")";
				}else if("CustCategoryValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += "("+item.getAttribute().getSqlVarName()+"="+item.getAttributeValue();
					hql += FMContext.fmService.parseSubCustCategoryWhere(Long.valueOf(item.getAttributeValue()), item.getAttribute().getSqlVarName());
					hql += ")";
				}else if("ProvCategoryValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += "("+item.getAttribute().getSqlVarName()+"="+item.getAttributeValue();
					hql += FMContext.fmService.parseSubProvCategoryWhere(Long.valueOf(item.getAttributeValue()), item.getAttribute().getSqlVarName());
					hql += ")";
				}else if("AreaValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += "("+item.getAttribute().getSqlVarName()+"="+item.getAttributeValue();
					hql += FMContext.fmService.parseSubAreaWhere(Long.valueOf(item.getAttributeValue()), item.getAttribute().getSqlVarName());
					hql += ")";
				}else if("ProjectItemCategoryValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += "("+item.getAttribute().getSqlVarName()+"="+item.getAttributeValue();
					hql += FMContext.fmService.parseSubProjectItemCategoryWhere(Long.valueOf(item.getAttributeValue()), item.getAttribute().getSqlVarName());
					hql += ")";
				}else if("SubjectValueComponent".equals(item.getAttribute().getValueAdapterClass())){
					hql += item.getAttribute().getSqlVarName() + " like '" + escapeQuote(item.getAttributeValue()) +"%'";
				}
			}
			else if ("have".equals(conditionValue)) {
				// Values "0" to "4" choose the flag that must be true; for example value "2" with
				// variable c gives "c.isProvider=true".
				if("0".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isDepartment=true";
				}else if("1".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isCustomer=true";
				}else if("2".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isProvider=true";
				}else if("3".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isStaff=true";
				}else if("4".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isProject=true";
				}
			}
			else if ("nothave".equals(conditionValue)) {
				// Same value-to-flag mapping as "have", but each flag must be false.
				if("0".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isDepartment=false";
				}else if("1".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isCustomer=false";
				}else if("2".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isProvider=false";
				}else if("3".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isStaff=false";
				}else if("4".equals(item.getAttributeValue())){
					hql += item.getAttribute().getSqlVarName()
					+ ".isProject=false";
				}
			} else if ("like".equals(conditionValue)) {
				//模糊匹配
				hql += item.getAttribute().getSqlVarName() + " ";
				// Wildcards on both sides give a substring match on the escaped value.
				hql += " like '%" + escapeQuote(item.getAttributeValue())+"%'";
				
			}else if ("subjectlike".equals(conditionValue)) {
				//科目模糊匹配
				hql += item.getAttribute().getSqlVarName() + " ";
				// Here the value is a subject id; the subject is loaded and its code becomes the
				// prefix, so every subject code starting with it matches.
				Subject subject = FMContext.fmService.findSubjectById(Long.valueOf(item.getAttributeValue()));
				hql += " like '" + subject.getCode()+"%'";
			}
			
			else if ("in".equals(conditionValue)) {
				//in
				if("@dept".equals(item.getAttribute().getSqlVarName())){
					// In this branch the variable name works as a marker (@dept, @depreSubject or
					// @project) that picks a count subquery over DeptAllocate rows, with @id left
					// in the text as written.
					hql += " (select count(*) from org.britenor.fa.domain.DeptAllocate as da where da.assetId=@id and da.dept.id="+Long.valueOf(item.getAttributeValue())+")>0";
				}else if("@depreSubject".equals(item.getAttribute().getSqlVarName())){
					hql += " (select count(*) from org.britenor.fa.domain.DeptAllocate as da where da.assetId=@id and da.subject.id="+Long.valueOf(item.getAttributeValue())+")>0";
				}else if("@project".equals(item.getAttribute().getSqlVarName())){
					hql += " (select count(*) from org.britenor.fa.domain.DeptAllocate as da where da.assetId=@id and da.projectItemId="+Long.valueOf(item.getAttributeValue())+")>0";
				}
				
			} else {
				// Here the condition value is itself the operator text: condition "=" with
				// variable name and value abc gives "name ='abc'".
				hql += item.getAttribute().getSqlVarName() + " ";
				hql += item.getAttributeTypeCondition().getValue() + "'"
						+ escapeQuote(item.getAttributeValue()) + "'";
			}

			// 添加右括号
			hql += item.getRightBracket() == 0 ? " " : item
					.getRightBracket() == 1 ? ") " : " ))";

			// Brackets are checked only as a total after the loop; for example left 2 on one row,
			// then right 1 on each of two later rows, gives 2-1-1=0 and passes.
			bracketFlag += item.getLeftBracket();

			bracketFlag -= item.getRightBracket();

		}

		// A nonzero total means unbalanced brackets; the message is shown and null returned, so no
		// partial fragment escapes.
		if (bracketFlag != 0) {
			FOptionPanel.showMessageDialogMessage(this.queryPage.getName() + "括号匹配错误！");

			return null;
		}

		// Closes the parenthesis opened by the " and(" prefix.
		return hql + ")";

	}

	// 转义字符串常量中的单引号
	private static String escapeQuote(String value) {
		// Doubles each single quote so the value stays inside its HQL string literal, e.g. it's
		// becomes it''s; null is passed through.
		return value == null ? null : value.replace("'", "''");
	}

}
