/*
 * Turns each AccDocDetail into the nine journal columns shown by the journal panel. Lines with a
 * subject show their document's date and number, the subject's code and name, and a summary
 * enriched with names looked up through FMContext.fmService. Lines without a subject leave the
 * first four columns blank and show the raw summary. initData loads nothing, so the list holds
 * only what callers put into it.
 */
package org.britenor.client.gl.book.journal;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.gl.domain.AccDocDetail;

public class JournalTableModel extends AbstractFTableModel<AccDocDetail> {

	private static final long serialVersionUID = -8544446041563128711L;

	public JournalTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/**
	 * For example, a line with a subject whose document has word W and number n shows column 1 as
	 * W joined by "-" to the formatted n. Column indexes outside 0 to 8 return the detail object
	 * itself.
	 */
	public Object getValueAt(int row, int column) {
		AccDocDetail docDetail = getDataList().get(row);
		if(column == 0){
			return (docDetail.getSubject()!= null) ? FormatUtil.formatDate("yyyy-MM-dd", docDetail
					.getAccDoc().getMakeDate()) : "";
		}else if(column == 1){
			return (docDetail.getSubject()!= null) ? docDetail
					.getAccDoc().getDocType().getWord()
					+ "-"
					+ FormatUtil.formatDocNo(docDetail
							.getAccDoc().getDocNo()) : "";
		}else if(column == 2){
			return (docDetail.getSubject()!= null) ? docDetail.getSubject().getCode() : "";
		}else if(column == 3){
			return (docDetail.getSubject()!= null) ? docDetail.getSubject().getName() : "";
		}else if(column == 4){
			return (docDetail.getSubject()!= null) ? parseDocSummary(docDetail) : docDetail.getSummary();
		}else if(column == 5){
			// true is debit (借) and false is credit (贷).
			return docDetail.getDirection() ? "借" : "贷";
		}else if(column == 6){
			return docDetail.getAmount();
		}else if(column == 7){
			return docDetail.getMoneyCurrency();
		}else if(column == 8){
			return docDetail.getMoney(); 
		}
		return docDetail;
	}

	public void initData() {
		
		
	}

	/**
	 * Appends each enabled piece after "_" in a fixed order: department, customer, provider,
	 * staff, project, settle type, business number, business date. For example, summary "Pay" on a
	 * department subject whose department is "Sales", with business number "B1", gives
	 * "Pay_Sales_B1". Lookups that return null add nothing. A null summary is appended as the text
	 * "null". These service calls run again each time column 4 is rendered.
	 */
	private String parseDocSummary(AccDocDetail bean) {
		StringBuffer summaryBuffer = new StringBuffer();
		summaryBuffer.append(bean.getSummary());
		if (bean.getSubject().getIsDepartment()) {
			Department dept = FMContext.fmService.findDepartmentById(bean
					.getDeptId());
			if (dept != null) {
				summaryBuffer.append("_").append(dept.getName());
			}
		}

		if (bean.getSubject().getIsCustomer()) {
			Customer cust = FMContext.fmService.findCustomerById(bean
					.getCustId());
			if (cust != null) {
				summaryBuffer.append("_").append(cust.getName());
			}
		}
		if (bean.getSubject().getIsProvider()) {
			Provider prov = FMContext.fmService
					.findProviderById(bean.getProvId());
			if (prov != null) {
				summaryBuffer.append("_").append(prov.getName());
			}
		}

		if (bean.getSubject().getIsStaff()) {
			Staff staff = FMContext.fmService.findStaffById(bean.getStaffId());
			if (staff != null) {
				summaryBuffer.append("_").append(staff.getName());
			}
		}
		if (bean.getSubject().getIsProject()) {
			ProjectItem item = FMContext.fmService.findProjectItemById(bean
					.getProjectItemId());
			if (item != null) {
				summaryBuffer.append("_").append(item.getName());
			}
		}

		// A settle type id of 0 means there is no settle type to look up.
		if (bean.getSettleTypeId() != 0) {
			SettleType settleType = FMContext.fmService
					.findSettleTypeById(bean.getSettleTypeId());
			if (settleType != null) {
				summaryBuffer.append("_").append(settleType.getName());
			}
		}

		if (!ValidateUtil.isNull(bean.getBizNo())) {
			summaryBuffer.append("_").append(bean.getBizNo());
		}

		if (bean.getBizDate() != null) {
			// The business date uses dots (yyyy.MM.dd), unlike the dashed date in column 0.
			summaryBuffer.append("_").append(
					FormatUtil.formatDate("yyyy.MM.dd", bean.getBizDate()));
		}

		return summaryBuffer.toString();
	}
}
