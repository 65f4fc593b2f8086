/*
 * Renders the value cell of a query row with a component chosen by the valueAdapterClass text of
 * the row's QueryAttribute. The value is stored as a string on the QueryTemplateItem. Each branch
 * builds a fresh IValueComponent, converts that string to the type the component expects, and
 * passes it to setValue. That type is a java.sql.Date, a number, or a domain object fetched by id
 * through FMContext.fmService. Several branches also write the component's default string back
 * into the item when nothing is stored yet, so painting can change the model.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;
import java.sql.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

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

public class ValueCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6503358861394262043L;

	/**
	 * Reassigned on every call, so between calls it holds the component built for the last cell
	 * painted.
	 */
	IValueComponent valueComponent;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The row's attribute must be non-null, because its valueAdapterClass is read by the
		// branch tests below.
		CustQueryTableModel tableModel = (CustQueryTableModel)table.getModel();
		QueryTemplateItem item = tableModel.getDataList().get(row);
		QueryAttribute attribute = item.getAttribute();
		// Branches match the adapter name by exact, case-sensitive text, and each builds a new
		// component rather than reusing one.
		if ("CodeValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new CodeValueComponent();
			// Code and string values are passed through as the stored text, with no emptiness
			// check.
			valueComponent.setValue(item.getAttributeValue());
		} else if ("StringValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new StringValueComponent();
			valueComponent.setValue(item.getAttributeValue());
		} else if ("DateValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new DateValueComponent();
			// java.sql.Date.valueOf needs year-month-day text joined by dashes and throws
			// IllegalArgumentException otherwise; an empty value leaves the component unset and
			// the item unchanged.
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(Date.valueOf(item.getAttributeValue()));
		} else if ("DirectionValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new DirectionValueComponent();
			// A stored value is parsed as an Integer. When none is stored, the component's own
			// default string is saved on the item, so the first paint of a fresh row fills in its
			// value.
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(Integer.valueOf(item.getAttributeValue()));
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("UseStatusValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new UseStatusValueComponent();
			// Same pattern as the direction branch, but the text is parsed as a Short, so a number
			// above 32767 throws NumberFormatException.
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(Short.valueOf(item.getAttributeValue()));
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("DepartmentValueComponent".equals(attribute.getValueAdapterClass())) {
			// Lookup-backed branches like this one parse the stored text as a Long id, fetch the
			// entity through FMContext.fmService and pass it to setValue. With nothing stored,
			// they leave both the component and the item untouched.
			valueComponent = new DepartmentValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Department dept = FMContext.fmService.findDepartmentById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(dept);
			}
		} else if ("CustomerValueComponent".equals(attribute.getValueAdapterClass())) {
			// The customer, CustCategory, provider, ProvCategory and area branches below follow
			// the department pattern: a Long id, a service lookup, and no write-back when empty.
			valueComponent = new CustomerValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Customer cust = FMContext.fmService.findCustomerById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(cust);
			}
		} else if ("CustCategoryValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new CustCategoryValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				CustCategory category = FMContext.fmService.findCustCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		} else if ("ProviderValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new ProviderValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Provider prov = FMContext.fmService.findProviderById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(prov);
			}
		} else if ("ProvCategoryValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new ProvCategoryValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				ProvCategory category = FMContext.fmService.findProvCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		} else if ("AreaValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new AreaValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Area area = FMContext.fmService.findAreaById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(area);
			}
		} else if ("ProjectItemValueComponent".equals(attribute.getValueAdapterClass())) {
			// Project items and their categories use the same Long-id lookup with no write-back.
			valueComponent = new ProjectItemValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				ProjectItem projectitem = FMContext.fmService.findProjectItemById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(projectitem);
			}
		} else if ("ProjectItemCategoryValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new ProjectItemCategoryValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				ProjectItemCategory category = FMContext.fmService.findProjectItemCategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
		} else if ("ProjectValueComponent".equals(attribute.getValueAdapterClass())) {
			// Unlike the entity branches above, this one writes the component's default string
			// back when nothing is stored, and its component takes no constructor argument.
			valueComponent = new ProjectValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Project project = FMContext.fmService.findProjectById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(project);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("StaffValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new StaffValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				// Staff ids are parsed as Integer, not Long, to match findStaffById.
				Staff staff = FMContext.fmService.findStaffById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(staff);
			}
		} else if ("SubjectValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new SubjectValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				Subject subject = FMContext.fmService.findSubjectById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(subject);
			}
		} else if ("SubjectCategoryValueComponent".equals(attribute.getValueAdapterClass())) {
			// Subject category ids are parsed as Integer; when nothing is stored, setValue(null)
			// is called explicitly and the item is left unchanged.
			valueComponent = new SubjectCategoryValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				SubjectCategory category = FMContext.fmService.findSubjectCategoryById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
			else valueComponent.setValue(null);
		} else if ("CurrencyValueComponent".equals(attribute.getValueAdapterClass())) {
			// Currency ids are Long; an empty value gets the component's default string saved on
			// the item.
			valueComponent = new CurrencyValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(currency);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("DocAssValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new DocAssValueComponent();
			// The stored text is parsed as an Integer before setValue, and an empty value is
			// replaced by the component's default string.
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(Integer.valueOf(item.getAttributeValue()));
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("AmountValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new AmountValueComponent();
			// Amounts are parsed with Double.valueOf, so "12.50" becomes 12.5 and non-numeric text
			// throws NumberFormatException.
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(Double.valueOf(item.getAttributeValue()));
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("NumberValueComponent".equals(attribute.getValueAdapterClass())) {
			// The NumberValueComponent name is served by an AmountValueComponent, which here
			// receives the stored text as a String rather than a parsed Double.
			valueComponent = new AmountValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue()))
			valueComponent.setValue(String.valueOf(item.getAttributeValue()));
			else item.setAttributeValue(valueComponent.getStringValue());
		}else if ("FAAlterTypeValueComponent".equals(attribute.getValueAdapterClass())) {
			// FAAlterType, FACategory and FAUseStatus values are looked up by Long id and
			// DepreMethod values by Integer id. All four store the component's default string when
			// the item has no value.
			valueComponent = new FAAlterTypeValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				FAAlterType alterType = FMContext.fmService.findFAAlterTypeById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(alterType);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("FACategoryValueComponent".equals(attribute.getValueAdapterClass())) {
			// This component takes a null constructor argument, as FAUseStatusValueComponent does;
			// the FAAlterType and depreciation-method components take none.
			valueComponent = new FACategoryValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				FACategory category = FMContext.fmService.findFACategoryById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(category);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("FADepreMethodValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new FADepreMethodValueComponent();
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				DepreMethod method = FMContext.fmService.findDepreMethodById(Integer.valueOf(item.getAttributeValue()));
				valueComponent.setValue(method);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		} else if ("FAUseStatusValueComponent".equals(attribute.getValueAdapterClass())) {
			valueComponent = new FAUseStatusValueComponent(null);
			if (!ValidateUtil.isNull(item.getAttributeValue())) {
				FAUseStatus useStatus = FMContext.fmService.findFAUseStatusById(Long.valueOf(item.getAttributeValue()));
				valueComponent.setValue(useStatus);
			}
			else item.setAttributeValue(valueComponent.getStringValue());
		}		
		// The Swing component inside the chosen IValueComponent is returned as the renderer;
		// isSelected and hasFocus play no part in what is returned.
		return valueComponent.getComponent();
	}

}
