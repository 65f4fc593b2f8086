/*
 * Edits the value cell of a custom query row with an input component chosen by the value adapter
 * class name stored on the row's attribute. The row keeps its value as a string.
 * getTableCellEditorComponent picks the matching IValueComponent, turns that string into what the
 * component takes (a date, a boolean, a number, or an entity fetched by id through
 * FMContext.fmService) and returns the component's Swing view. getCellEditorValue hands back the
 * component's string form, so the value passes between the table and the editor as text.
 */
package org.britenor.client.common.swing.components.custquery.editor;

import java.awt.Component;
import java.awt.Window;
import java.sql.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.CustCategory;
import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.ProvCategory;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryTableModel;
import org.britenor.client.common.swing.components.custquery.valuecomponent.AmountValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.AreaValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.CodeValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.CurrencyValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.CustCategoryValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.CustomerValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.DateValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.DepartmentValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.DirectionValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.DocAssValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.FAAlterTypeValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.FACategoryValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.FADepreMethodValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.FAUseStatusValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.IValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.ProjectItemCategoryValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.ProjectItemValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.ProjectValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.ProvCategoryValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.ProviderValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.StaffValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.StringValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.SubjectCategoryValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.SubjectValueComponent;
import org.britenor.client.common.swing.components.custquery.valuecomponent.UseStatusValueComponent;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.FAAlterType;
import org.britenor.fa.domain.FACategory;
import org.britenor.fa.domain.FAUseStatus;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.ProjectItemCategory;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryTemplateItem;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;

/**
 * 值单元格编辑器
 * 
 * 根据不同的值类型生成不同的值编辑组件
 * 
 */
public class ValueCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = 1520687270486068709L;

	/**
	 * Rebuilt on every edit and read back by getCellEditorValue, which therefore reports the
	 * component from the latest call.
	 */
	private IValueComponent valueComponent;
	/**
	 * Window given to the constructors of the components that take one; it is fixed for the
	 * editor's lifetime and used for every row.
	 */
	private Window owner;

	public ValueCellEditor(Window owner)
	{
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing
	 * .JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		// The table's model must be a CustQueryTableModel; the row index picks the
		// QueryTemplateItem whose attribute decides the component.
		final CustQueryTableModel tableModel = (CustQueryTableModel) table
				.getModel();
		final QueryTemplateItem item = tableModel.getDataList().get(row);
		// The row must hold an attribute. Each test puts the literal first, so a null adapter
		// class name fails every equals check instead of throwing; matching is exact and case
		// sensitive.
		QueryAttribute attribute = item.getAttribute();
		if("CodeValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new CodeValueComponent();
			// Code and string values go to the component as raw text, without the
			// ValidateUtil.isNull check the other branches make.
			valueComponent.setValue(item.getAttributeValue());
		}
		else if("StringValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new StringValueComponent();
			valueComponent.setValue(item.getAttributeValue());
		}
		else if("DateValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new DateValueComponent();
			// As in every branch below, setValue is skipped when ValidateUtil.isNull holds for the
			// stored string, so the new component keeps its initial content.
			if(!ValidateUtil.isNull(item.getAttributeValue()))
				valueComponent.setValue(Date.valueOf(item.getAttributeValue()));
		}
		else if("DirectionValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new DirectionValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
				valueComponent.setValue(Boolean.valueOf(item.getAttributeValue()));
		}
		else if("UseStatusValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new UseStatusValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
				valueComponent.setValue(Short.valueOf(item.getAttributeValue()));
		}
		else if("DepartmentValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new DepartmentValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				// Entity-backed values store only the entity id; here the id is parsed as a long
				// and the entity is fetched so the component can show it.
				Department dept = FMContext.fmService.findDepartmentById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(dept);
			}
		}
		else if("CustomerValueComponent".equals(attribute.getValueAdapterClass()))
		{
			// Customers, like providers and areas below, are fetched by a long id and shown in a
			// component that receives the owner window.
			valueComponent = new CustomerValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				Customer cust = FMContext.fmService.findCustomerById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(cust);
			}
		}
		else if("CustCategoryValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new CustCategoryValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				CustCategory category = FMContext.fmService.findCustCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		}
		else if("ProviderValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new ProviderValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				Provider prov = FMContext.fmService.findProviderById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(prov);
			}
		}
		else if("ProvCategoryValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new ProvCategoryValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				ProvCategory category = FMContext.fmService.findProvCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		}
		else if("AreaValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new AreaValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				Area area = FMContext.fmService.findAreaById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(area);
			}
		}
		else if("ProjectItemValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new ProjectItemValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				ProjectItem projectitem = FMContext.fmService.findProjectItemById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(projectitem);
			}
		}
		else if("ProjectItemCategoryValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new ProjectItemCategoryValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				ProjectItemCategory category = FMContext.fmService.findProjectItemCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		}
		else if("ProjectValueComponent".equals(attribute.getValueAdapterClass()))
		{
			// Unlike the neighbouring entity branches, this component is built without the owner
			// window.
			valueComponent = new ProjectValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				Project project = FMContext.fmService.findProjectById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(project);
			}
		}
		else if("StaffValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new StaffValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				// Staff ids are parsed with Integer.valueOf, not Long.valueOf, so an id above
				// 2147483647 throws NumberFormatException here; the subject category and
				// depreciation method branches parse the same way.
				Staff staff = FMContext.fmService.findStaffById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(staff);
			}
		}
		else if("SubjectValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new SubjectValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				Subject subject = FMContext.fmService.findSubjectById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(subject);
			}
		}
		else if("SubjectCategoryValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new SubjectCategoryValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				SubjectCategory category = FMContext.fmService.findSubjectCategoryById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		}
		else if("CurrencyValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new CurrencyValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				// Currencies are looked up by a long id and shown in a component built without the
				// owner window.
				AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(currency);
			}
		}
		else if("DocAssValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new DocAssValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				// The stored text is parsed to an Integer and passed on directly, without a
				// service lookup.
				valueComponent.setValue(Integer.valueOf(item.getAttributeValue()));
			}
		}
		else if("AmountValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new AmountValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				// Amounts are parsed to a Double, so text such as "1,000" with a grouping comma
				// throws NumberFormatException.
				valueComponent.setValue(Double.valueOf(item.getAttributeValue()));
			}
		}
		else if("NumberValueComponent".equals(attribute.getValueAdapterClass()))
		{
			// The NumberValueComponent name is served by AmountValueComponent as well, but here
			// the stored text is passed as a String instead of a parsed Double.
			valueComponent = new AmountValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				valueComponent.setValue(String.valueOf(item.getAttributeValue()));
			}
		}
		else if("FAAlterTypeValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new FAAlterTypeValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				FAAlterType alterType = FMContext.fmService.findFAAlterTypeById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(alterType);
			}
		}
		else if("FACategoryValueComponent".equals(attribute.getValueAdapterClass()))
		{
			// FACategory lookups take a long id, and the component receives the owner window.
			valueComponent = new FACategoryValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				FACategory category = FMContext.fmService.findFACategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		}
		else if("FADepreMethodValueComponent".equals(attribute.getValueAdapterClass()))
		{
			valueComponent = new FADepreMethodValueComponent();
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				DepreMethod method = FMContext.fmService.findDepreMethodById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(method);
			}
		}
		else if("FAUseStatusValueComponent".equals(attribute.getValueAdapterClass()))
		{
			// FAUseStatus values use a long id and a service lookup, unlike the UseStatus branch
			// above, which parses a short and skips the service.
			valueComponent = new FAUseStatusValueComponent(owner);
			if(!ValidateUtil.isNull(item.getAttributeValue()))
			{
				FAUseStatus useStatus = FMContext.fmService.findFAUseStatusById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(useStatus);
			}
		}
		// The returned view is what the table places in the cell; its Swing type depends on the
		// chosen component.
		return valueComponent.getComponent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		// The model receives text from getStringValue rather than the typed value; the branches
		// above expect that text in the form they parse at the next edit.
		return valueComponent.getStringValue();
	}
}
