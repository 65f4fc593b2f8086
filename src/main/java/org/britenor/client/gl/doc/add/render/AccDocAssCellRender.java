/*
 * Renders the auxiliary-accounting cell of a document detail row as a white 2-by-3 grid of five
 * labelled values: department, customer, provider, staff and project. Each call builds a fresh
 * panel and labels. A label is filled only when the row's subject enables that dimension and the
 * row holds a non-zero id, with the name looked up through FMContext.fmService.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FLabelValuePanel;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 
 * 辅助核算
 */
public class AccDocAssCellRender implements TableCellRenderer {
	/** 版本号 */
	private static final long serialVersionUID = 3543032783126046252L;

	/**
	 * 部门名称
	 * 
	 */
	private FLabelValuePanel deptLabel;
	/**
	 * 客户简称
	 * 
	 */
	private FLabelValuePanel customerLabel;

	/**
	 * 供应商简称
	 * 
	 */

	private FLabelValuePanel providerLabel;

	/**
	 * 员工名称
	 * 
	 */

	private FLabelValuePanel staffLabel;

	/**
	 * 项目名称
	 * 
	 */
	private FLabelValuePanel projectLabel;

	/**
	 * The label fields are replaced on every call, so they only refer to the last rendered cell's
	 * labels; selection and focus are ignored, so the cell stays white when selected.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		deptLabel = new FLabelValuePanel("accdoc.dept", "");
		customerLabel = new FLabelValuePanel("accdoc.customer", "");
		providerLabel = new FLabelValuePanel("accdoc.provider", "");
		staffLabel = new FLabelValuePanel("accdoc.staff", "");
		projectLabel = new FLabelValuePanel("accdoc.project", "");
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		// Five labels fill the first five of the six grid cells in row order, leaving the
		// bottom-right cell empty.
		panel.setLayout(new GridLayout(2, 3));

		panel.add(deptLabel);
		panel.add(customerLabel);
		panel.add(providerLabel);
		panel.add(staffLabel);
		panel.add(projectLabel);

		// A null value or a row without a subject leaves every label blank; an id of 0 counts as
		// not set.
		if (value != null) {
			AccDocDetail accDocDetail = (AccDocDetail) value;
			Subject subject = accDocDetail.getSubject();
			if (subject != null) {
				if (subject.getIsDepartment() && accDocDetail.getDeptId() != 0) {
					// The lookup runs on every repaint of this cell, so each filled dimension
					// costs one service call per painted cell.
					Department dept = FMContext.fmService.findDepartmentById(accDocDetail.getDeptId());
					deptLabel.setValue(dept.getName());
				}
				if (subject.getIsStaff() && accDocDetail.getStaffId() != 0) {
					Staff staff = FMContext.fmService.findStaffById(accDocDetail.getStaffId());
					staffLabel.setValue(staff.getName());
				}
				if (subject.getIsCustomer() && accDocDetail.getCustId() != 0) {
					Customer cust = FMContext.fmService.findCustomerById(accDocDetail.getCustId());
					customerLabel.setValue(cust.getShortName());
				}
				if (subject.getIsProvider() && accDocDetail.getProvId() != 0) {
					Provider prov = FMContext.fmService.findProviderById(accDocDetail.getProvId());
					providerLabel.setValue(prov.getShortName());
				}
				if (subject.getIsProject() && accDocDetail.getProjectItemId() != 0) {
					ProjectItem item = FMContext.fmService.findProjectItemById(accDocDetail.getProjectItemId());
					projectLabel.setValue(item.getName());
				}
			}
		}

		return panel;

	}
}
