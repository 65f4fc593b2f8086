/*
 * Builds draft general-ledger vouchers (an AccDoc header plus AccDocDetail lines) from fixed-asset
 * documents: stock-in forms, alteration forms, depreciation allocations and removal forms. Each
 * builder returns without a message when the GL begin period id is 0, and shows a message and
 * returns when the GL start period begins after the business date. Otherwise it reads details and
 * subjects through FMContext.fmService, adds up debit and credit totals with MathUtil, stores the
 * totals on the header and passes header and lines to AccDocExternalDialog. The builders keep no
 * state of their own, and two helpers turn a docFrom code or a line's auxiliary ids into display
 * text.
 */
package org.britenor.client.common.utils;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterTypeSubject;
import org.britenor.fa.domain.FADepreAllocate;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 其他业务自动生成凭证
 *
 */
public class AccDocUtils {
	
	/**
	 * 由资产新增单据生成凭证
	 * @param stock
	 */
	public static void  makeDocByFAStock(Window owner, FAStock stock) {
		//如果总账系统未启用
		if(FMContext.getAccountConfig().getGlBegPeriodId()==0) {
			// A GL begin period id of 0 means no GL start period is configured, so nothing is
			// built and the user is not told.
			return;
		}
		
		//未启用总账子系统，不允许生成凭证
		Period glStartPeriod = FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());
		// after() is strict, so a stock dated on the first day of the GL start period passes, and
		// only earlier dates are rejected.
		if(glStartPeriod.getBegDate().after(stock.getStockDate())) {
			FOptionPanel.showConfirmDialogMessage("总账子系统在当前业务期间未启用，不能生成凭证！");
			return;
		}
		//查询明细
		String hql = "from org.britenor.fa.domain.FAStockDetail where stockId="+stock.getId()+" order by orderNo";
		List<FAStockDetail> list = FMContext.fmService.queryFAStockDetailByHQL(hql);
		AccountConfig config = FMContext.getAccountConfig();
		
		//凭证主表
		AccDoc accDoc = new AccDoc();
		// Code 11 lies in the 11–20 range that parseDocFrom labels as fixed-asset business, and
		// relaId links the voucher back to this stock.
		accDoc.setDocFrom(11);
		accDoc.setRelaId(stock.getId());
		accDoc.setMakeDate(stock.getStockDate());
		accDoc.setAttachNum(0);
		
		// Running totals across every detail; each amount is added through MathUtil rather than
		// with a bare + on doubles.
		double debiteTotal = 0;
		double creditTotal = 0;
		
		//凭证明细
		Subject subjectFA = FMContext.fmService.findSubjectById(config.getFaSubjectId());
		Subject subjectTAX = FMContext.fmService.findSubjectById(config.getFaDeductibleTaxSubjectId());
		List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
		// Each detail gives one debit for original amount × quantity, an optional tax debit, and
		// credits that match those debits. Example: original 1000, tax 130, quantity 2 gives
		// debits of 2000 and 260, so detailDebiteTotal is 2260.
		for(FAStockDetail detail : list) {
			//本条明细的借方合计
			double detailDebiteTotal = 0;
			//资产原值借方
			AccDocDetail debiteDocDetail = new AccDocDetail();
			debiteDocDetail.setDirection(true);
			debiteDocDetail.setMoney(MathUtil.mul(detail.getOriginalAmount(), detail.getQuantity()));
			debiteDocDetail.setSummary(detail.getAlterType().getName());
			debiteDocDetail.setSubject(subjectFA);
			docDetailList.add(debiteDocDetail);
			debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
			detailDebiteTotal = MathUtil.add(detailDebiteTotal, debiteDocDetail.getMoney());
			
			//可抵扣税额借方
			if(detail.getDeductibleTax()>0) {
				AccDocDetail debiteDocDetailTax = new AccDocDetail();
				debiteDocDetailTax.setDirection(true);
				debiteDocDetailTax.setMoney(MathUtil.mul(detail.getDeductibleTax(), detail.getQuantity()));
				debiteDocDetailTax.setSummary("可抵扣税额");
				debiteDocDetailTax.setSubject(subjectTAX);
				docDetailList.add(debiteDocDetailTax);
				debiteTotal = MathUtil.add(debiteTotal, debiteDocDetailTax.getMoney());
				detailDebiteTotal = MathUtil.add(detailDebiteTotal, debiteDocDetailTax.getMoney());
			}
			//贷方
			
			//获取变动类型对应的科目
			FAAlterTypeSubject alterTypeSubject = FMContext.fmService.findFAAlterTypeSubject(detail.getAlterType().getId());
			Subject subject = null;
			if(alterTypeSubject!=null && alterTypeSubject.getSubjectId()!=0) {
				subject = FMContext.fmService.findSubjectById(alterTypeSubject.getSubjectId());
			}
			//判定是否本币 - 只要有一笔是外币，都是外币
			boolean isLocal = true;
			// One non-local allocation is enough to switch the whole detail to per-allocation
			// credits; an empty amountList leaves isLocal true.
			for(AmountAllocate data : detail.amountList) {
				if(!data.getAccountCurrency().getIsLocale()) {
					isLocal = false;
					break;
				}
			}
			if(isLocal) {
				// In the local case a single credit carries the detail's whole debit, tax
				// included, so each detail balances on its own.
				AccDocDetail creditDocDetail = new AccDocDetail();
				creditDocDetail.setDirection(false);
				creditDocDetail.setSummary(detail.getAlterType().getName());
				creditDocDetail.setSubject(subject);
				creditDocDetail.setMoney(detailDebiteTotal);//本币取借方累加合计
				docDetailList.add(creditDocDetail);
				creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
			}else {
				// The foreign case writes one credit line per allocation, all on the alteration
				// type's subject.
				for(AmountAllocate data : detail.amountList) {
					AccDocDetail creditDocDetail = new AccDocDetail();
					creditDocDetail.setDirection(false);
					creditDocDetail.setSummary(detail.getAlterType().getName());
					creditDocDetail.setSubject(subject);
					// Each foreign credit line takes its allocation's local amount times the
					// quantity, so with the tax line below they add up to this detail's debit.
					creditDocDetail.setMoney(MathUtil.mul(data.getAmount(), detail.getQuantity()));
					//外币科目需设置原币金额和汇率
					if(subject!=null && subject.getCurrencyId()!=0) {
						creditDocDetail.setMoneyCurrency(MathUtil.mul(data.getForeignAmount(), detail.getQuantity()));
						// The allocation's exchange rate is copied unchanged, while the two
						// amounts above are scaled by quantity.
						creditDocDetail.setExchangeRate(data.getExchangeRate());
					}
					docDetailList.add(creditDocDetail);
					creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
				}
				//可抵扣税额贷方
				if(detail.getDeductibleTax()>0) {
					AccDocDetail creditDocDetailTax = new AccDocDetail();
					creditDocDetailTax.setDirection(false);
					creditDocDetailTax.setMoney(MathUtil.mul(detail.getDeductibleTax(), detail.getQuantity()));
					creditDocDetailTax.setSummary("可抵扣税额");
					creditDocDetailTax.setSubject(subject);
					docDetailList.add(creditDocDetailTax);
					creditTotal = MathUtil.add(creditTotal, creditDocDetailTax.getMoney());
				}
			}
		}
		// The header totals are the sums of the lines just built, and the dialog receives header
		// and lines together.
		accDoc.setDebiteTotal(debiteTotal);
		accDoc.setCreditTotal(creditTotal);
		new AccDocExternalDialog(owner, accDoc, docDetailList);
	}
	
	/**
	 * 由资产变动单生成凭证
	 * @param alterForm
	 */
	public static void makeDocByFAAlterForm(Window owner, FAAlterForm alterForm) {
		//如果总账系统未启用
		if(FMContext.getAccountConfig().getGlBegPeriodId()==0) {
			return;
		}
				
		//未启用总账子系统，不允许生成凭证
		Period glStartPeriod = FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());
		if(glStartPeriod.getBegDate().after(alterForm.getAlterDate())) {
			FOptionPanel.showConfirmDialogMessage("总账子系统在当前业务期间未启用，不能生成凭证！");
			return;
		}
		AccountConfig config = FMContext.getAccountConfig();

		//凭证主表
		AccDoc accDoc = new AccDoc();
		// Code 13 also falls in the fixed-asset range of parseDocFrom.
		accDoc.setDocFrom(13);
		accDoc.setRelaId(alterForm.getId());
		accDoc.setMakeDate(alterForm.getAlterDate());
		accDoc.setAttachNum(0);
		
		//凭证明细
		double debiteTotal = 0;
		double creditTotal = 0;
		List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
		
		//原值变动-增加
		if(alterForm.getAlterType() == 1)  {
			Subject subject = FMContext.fmService.findSubjectById(config.getFaSubjectId());
			// Example: initValue 5000 and currentValue 6200 give changeAmount 1200, which is
			// debited to the fixed-asset subject.
			double changeAmount = MathUtil.sub(Double.valueOf(alterForm.getCurrentValue()), Double.valueOf(alterForm.getInitValue()));
			
			//原值增加借方
			AccDocDetail debiteDocDetail = new AccDocDetail();
			debiteDocDetail.setDirection(true);
			debiteDocDetail.setMoney(changeAmount);
			debiteDocDetail.setSummary("原值增加");
			debiteDocDetail.setSubject(subject);
			docDetailList.add(debiteDocDetail);
			debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
			
			//贷方 -
			String hql = "from org.britenor.fa.domain.AmountAllocate where relaId="+alterForm.getId()+" order by orderNo";
			List<AmountAllocate> list = FMContext.fmService.queryAssetAmountAllocateByHQL(hql);
			//判定是否本币 - 只要有一笔是外币，都是外币
			boolean isLocal = true;
			for(AmountAllocate data : list) {
				if(!data.getAccountCurrency().getIsLocale()) {
					isLocal = false;
					break;
				}
			}
			// The local credit carries no subject, and its money is the debit total, so the two
			// sides are equal.
			if(isLocal) {
				AccDocDetail creditDocDetail = new AccDocDetail();
				creditDocDetail.setDirection(false);
				creditDocDetail.setSummary("原值增加");
				creditDocDetail.setMoney(debiteTotal);//本币取借方累加合计
				docDetailList.add(creditDocDetail);
				creditTotal = MathUtil.add(creditTotal, debiteTotal);
			}else {
				// Each allocation's amount is used as is, with no quantity factor, so the credits
				// equal the debit only when the allocations add up to changeAmount.
				for(AmountAllocate data : list) {
					AccDocDetail creditDocDetail = new AccDocDetail();
					creditDocDetail.setDirection(false);
					creditDocDetail.setSummary("原值增加");
					creditDocDetail.setMoney(data.getAmount());
					docDetailList.add(creditDocDetail);
					creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
				}
			}
		}else if(alterForm.getAlterType() == 2) {
			//原值变动 -- 减少
			Subject subject = FMContext.fmService.findSubjectById(config.getFaSubjectId());
			// The subtraction is reversed so that a fall in value is positive: init 6000 and
			// current 4500 give 1500.
			double changeAmount = MathUtil.sub(Double.valueOf(alterForm.getInitValue()), Double.valueOf(alterForm.getCurrentValue()));
			//借方 -
			String hql = "from org.britenor.fa.domain.AmountAllocate where relaId="+alterForm.getId()+" order by orderNo";
			List<AmountAllocate> list = FMContext.fmService.queryAssetAmountAllocateByHQL(hql);
			
			//判定是否本币 - 只要有一笔是外币，都是外币
			boolean isLocal = true;
			for(AmountAllocate data : list) {
				if(!data.getAccountCurrency().getIsLocale()) {
					isLocal = false;
					break;
				}
			}
			// The local case debits changeAmount once, which the fixed-asset credit below
			// balances.
			if(isLocal) {
				AccDocDetail creditDocDetail = new AccDocDetail();
				creditDocDetail.setDirection(true);
				creditDocDetail.setSummary("原值减少");
				creditDocDetail.setMoney(changeAmount);
				docDetailList.add(creditDocDetail);
				debiteTotal = MathUtil.add(debiteTotal, changeAmount);
			}else {
				for(AmountAllocate data : list) {
					AccDocDetail creditDocDetail = new AccDocDetail();
					creditDocDetail.setDirection(true);
					creditDocDetail.setSummary("原值减少");
					creditDocDetail.setMoney(-data.getAmount());
					docDetailList.add(creditDocDetail);
					debiteTotal = MathUtil.add(debiteTotal, creditDocDetail.getMoney());
				}
			}
			
			//原值减少贷方
			AccDocDetail creditDocDetail = new AccDocDetail();
			creditDocDetail.setDirection(false);
			creditDocDetail.setMoney(changeAmount);
			creditDocDetail.setSummary("原值减少");
			creditDocDetail.setSubject(subject);
			docDetailList.add(creditDocDetail);
			creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
		}else if(alterForm.getAlterType() == 6) {
			//折旧方法变动 -- 累计折旧变动
			Subject subjectDepre = FMContext.fmService.findSubjectById(config.getFaDepreSubjectId());
			// Before and after values of accumulated depreciation, compared below to choose which
			// side the depreciation subject takes.
			double initValueAmount = Double.valueOf(alterForm.getInitValue());//前累计折旧额
			double currentValueAmount = Double.valueOf(alterForm.getCurrentValue());//当前累计折旧额
			
			//累计折旧增加
			if(initValueAmount < currentValueAmount) {
				//借方
				AccDocDetail accDocDetail1 = new AccDocDetail();
				accDocDetail1.setDirection(true);
				accDocDetail1.setMoney(MathUtil.sub(currentValueAmount, initValueAmount));
				accDocDetail1.setSummary("累计折旧变动");
				docDetailList.add(accDocDetail1);
				debiteTotal = MathUtil.add(debiteTotal, accDocDetail1.getMoney());
				
				//贷方。累计折旧
				AccDocDetail accDocDetail2 = new AccDocDetail();
				accDocDetail2.setDirection(false);
				accDocDetail2.setMoney(MathUtil.sub(currentValueAmount, initValueAmount));
				accDocDetail2.setSummary("累计折旧变动");
				accDocDetail2.setSubject(subjectDepre);
				docDetailList.add(accDocDetail2);
				creditTotal = MathUtil.add(creditTotal, accDocDetail2.getMoney());
			}else {//累计折旧减少
				//借方。累计折旧
				AccDocDetail accDocDetail2 = new AccDocDetail();
				accDocDetail2.setDirection(true);
				accDocDetail2.setMoney(MathUtil.sub(initValueAmount, currentValueAmount));
				accDocDetail2.setSummary("累计折旧变动");
				accDocDetail2.setSubject(subjectDepre);
				docDetailList.add(accDocDetail2);
				debiteTotal = MathUtil.add(debiteTotal, accDocDetail2.getMoney());
				
				//贷方
				AccDocDetail accDocDetail1 = new AccDocDetail();
				accDocDetail1.setDirection(false);
				accDocDetail1.setMoney(MathUtil.sub(initValueAmount, currentValueAmount));
				accDocDetail1.setSummary("累计折旧变动");
				docDetailList.add(accDocDetail1);
				creditTotal = MathUtil.add(creditTotal, accDocDetail1.getMoney());
			}
		}else if(alterForm.getAlterType() == 11) {
			//计提减值准备
			Subject subjectImpair = FMContext.fmService.findSubjectById(config.getFaImpairSubjectId());
			Subject subjectImpairOpp = FMContext.fmService.findSubjectById(config.getFaImpairOppSubjectId());
			// Example: init 0 and current 500 give 500 on each side; no sign check is made here.
			double changeAmount = MathUtil.sub(Double.valueOf(alterForm.getCurrentValue()), Double.valueOf(alterForm.getInitValue()));
			
			//资产减值损失借方
			AccDocDetail debiteDocDetail = new AccDocDetail();
			debiteDocDetail.setDirection(true);
			debiteDocDetail.setMoney(changeAmount);
			debiteDocDetail.setSummary("计提减值准备");
			debiteDocDetail.setSubject(subjectImpairOpp);
			docDetailList.add(debiteDocDetail);
			debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
			
			//资产减值准备
			AccDocDetail creditDocDetail = new AccDocDetail();
			creditDocDetail.setDirection(false);
			creditDocDetail.setMoney(changeAmount);
			creditDocDetail.setSummary("计提减值准备");
			creditDocDetail.setSubject(subjectImpair);
			docDetailList.add(creditDocDetail);
			creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());			
		}else if(alterForm.getAlterType() == 12) {
			//转回减值准备
			//:转回：减少金额 大于 增加金额
			Subject subjectImpair = FMContext.fmService.findSubjectById(config.getFaImpairSubjectId());
			Subject subjectImpairOpp = FMContext.fmService.findSubjectById(config.getFaImpairOppSubjectId());
			// Math.abs below makes the sign irrelevant: init 500 and current 200 give −300, so
			// each line is 300.
			double changeAmount = MathUtil.sub(Double.valueOf(alterForm.getCurrentValue()), Double.valueOf(alterForm.getInitValue()));
			
			//资产减值准备借方
			AccDocDetail debiteDocDetail = new AccDocDetail();
			debiteDocDetail.setDirection(true);
			debiteDocDetail.setMoney(Math.abs(changeAmount));
			debiteDocDetail.setSummary("转回减值准备");
			debiteDocDetail.setSubject(subjectImpair);
			docDetailList.add(debiteDocDetail);
			debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
			
			//资产减值损失贷方
			AccDocDetail creditDocDetail = new AccDocDetail();
			creditDocDetail.setDirection(false);
			creditDocDetail.setMoney(Math.abs(changeAmount));
			creditDocDetail.setSummary("转回减值准备");
			creditDocDetail.setSubject(subjectImpairOpp);
			docDetailList.add(creditDocDetail);
			creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());			
		}else if(alterForm.getAlterType() == 13) {
			// The sign of changeAmount decides whether the deductible-tax subject sits on the
			// debit or the credit side, and the other side carries no subject.
			Subject subject = FMContext.fmService.findSubjectById(config.getFaDeductibleTaxSubjectId());
			double changeAmount = MathUtil.sub(Double.valueOf(alterForm.getCurrentValue()), Double.valueOf(alterForm.getInitValue()));
			
			// A zero change takes the else branch and yields two lines of zero money.
			if(changeAmount>0) {			
				//可抵扣额借方
				AccDocDetail debiteDocDetail = new AccDocDetail();
				debiteDocDetail.setDirection(true);
				debiteDocDetail.setMoney(changeAmount);
				debiteDocDetail.setSummary("可抵扣税额变动");
				debiteDocDetail.setSubject(subject);
				docDetailList.add(debiteDocDetail);
				debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
				
				//贷方 -
				AccDocDetail creditDocDetail = new AccDocDetail();
				creditDocDetail.setDirection(false);
				creditDocDetail.setMoney(changeAmount);
				creditDocDetail.setSummary("可抵扣税额变动");
				docDetailList.add(creditDocDetail);
				creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
			}else {
				//借方 -
				AccDocDetail debiteDocDetail = new AccDocDetail();
				debiteDocDetail.setDirection(true);
				// Negating keeps the money positive: init 300 and current 100 give −200, so each
				// line is 200.
				debiteDocDetail.setMoney(-changeAmount);
				debiteDocDetail.setSummary("可抵扣税额变动");
				docDetailList.add(debiteDocDetail);
				debiteTotal = MathUtil.add(debiteTotal, debiteDocDetail.getMoney());
				
				//可抵扣额贷方
				AccDocDetail creditDocDetail = new AccDocDetail();
				creditDocDetail.setDirection(false);
				creditDocDetail.setMoney(-changeAmount);
				creditDocDetail.setSummary("可抵扣税额变动");
				creditDocDetail.setSubject(subject);
				docDetailList.add(creditDocDetail);
				creditTotal = MathUtil.add(creditTotal, creditDocDetail.getMoney());
			}
		}
		accDoc.setDebiteTotal(debiteTotal);
		accDoc.setCreditTotal(creditTotal);
		new AccDocExternalDialog(owner, accDoc, docDetailList);
	}
	
	/**
	 * 折旧生成凭证
	 * @param depreList
	 */
	public static void makeDocByFADepre(Window owner, List<FADepreAllocate> depreList) {
		//当前业务账期
		Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();
		//如果总账系统未启用
		if(FMContext.getAccountConfig().getGlBegPeriodId()==0) {
			return;
		}
				
		//未启用总账子系统，不允许生成凭证
		Period glStartPeriod = FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());
		// Depreciation has no document date, so the check uses the begin date of the current FA
		// period instead.
		if(glStartPeriod.getBegDate().after(currentPeriod.getBegDate())) {
			FOptionPanel.showConfirmDialogMessage("总账子系统在当前业务期间未启用，不能生成凭证！");
			return;
		}
		
		// accountDate is formatted as yyyy-MM-dd to find the period that contains it, which
		// decides the make date below.
		Period accountPeriod = FMContext.fmService.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", FMContext.accountDate));
		
		//凭证主表
		AccDoc accDoc = new AccDoc();
		// Code 14 falls in the fixed-asset range of parseDocFrom.
		accDoc.setDocFrom(14);
		//当前账期取做账日期
		if(accountPeriod.getId()==currentPeriod.getId()) {
			accDoc.setMakeDate(FMContext.accountDate);
		}else {
			//补提过去账期，则取为账期结束日期
			accDoc.setMakeDate(currentPeriod.getEndDate());
		}
		// No relaId is set here, unlike the other builders, and the voucher covers the whole
		// allocation list.
		accDoc.setAttachNum(0);		
		double debiteTotal = 0;
		double creditTotal = 0;
		
		//凭证明细
		AccountConfig config = FMContext.getAccountConfig();
		Subject subject = FMContext.fmService.findSubjectById(config.getFaDepreSubjectId());
		List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
		// One summary text, built from the current period's toString(), is shared by every debit
		// line and the credit line.
		String summary = "计提"+currentPeriod.toString()+"期折旧";
		//借方 - 部门/项目
		for(FADepreAllocate depre : depreList) {
			// Allocations with zero or negative amounts are dropped and add nothing to the totals.
			if(depre.getDepreAmount()>0) {
				AccDocDetail docDetail = new AccDocDetail();
				docDetail.setDirection(true);
				docDetail.setMoney(depre.getDepreAmount());
				docDetail.setSummary(summary);
				docDetail.setSubject(depre.getSubject());
				
				//带出预置的辅助核算项
				if(depre.getSubject()!=null) {
					if(depre.getSubject().getIsDepartment()) {
						docDetail.setDeptId(depre.getDept().getId());
					}
					if(depre.getSubject().getIsProject()) {
						docDetail.setProjectItemId(depre.getProjectItemId());
					}
				}
				docDetailList.add(docDetail);
				debiteTotal = MathUtil.add(debiteTotal, docDetail.getMoney());
			}
		}
		
		//贷方
		AccDocDetail docDetail = new AccDocDetail();
		docDetail.setDirection(false);
		docDetail.setSummary(summary);		
		docDetail.setMoney(debiteTotal);//本币取借方累加合计
		docDetail.setSubject(subject);
		docDetailList.add(docDetail);
		creditTotal = MathUtil.add(creditTotal, docDetail.getMoney());
		
		accDoc.setDebiteTotal(debiteTotal);
		accDoc.setCreditTotal(creditTotal);
		new AccDocExternalDialog(owner, accDoc, docDetailList);
	}

	/**
	 * 资产清理报告单生成凭证
	 * @param removeForm
	 */
	public static void makDocByFARemoveForm(Window owner, FARemoveForm removeForm) {
		//如果总账系统未启用
		if(FMContext.getAccountConfig().getGlBegPeriodId()==0) {
			return;
		}
				
		//未启用总账子系统，不允许生成凭证
		Period glStartPeriod = FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());
		if(glStartPeriod.getBegDate().after(removeForm.getRemoveDate())) {
			FOptionPanel.showConfirmDialogMessage("总账子系统在当前业务期间未启用，不能生成凭证！");
			return;
		}
		AccountConfig config = FMContext.getAccountConfig();
		
		//凭证主表
		AccDoc accDoc = new AccDoc();
		// Code 12 falls in the fixed-asset range of parseDocFrom.
		accDoc.setDocFrom(12);
		accDoc.setRelaId(removeForm.getId());
		accDoc.setMakeDate(removeForm.getRemoveDate());
		accDoc.setAttachNum(0);
		
		//凭证明细
		double debiteTotal = 0;
		double creditTotal = 0;
		
		Subject subjectFA = FMContext.fmService.findSubjectById(config.getFaSubjectId());
		Subject subjectDepre = FMContext.fmService.findSubjectById(config.getFaDepreSubjectId());
		Subject subjectClear = null;//清理科目
		//优先取固定资产业务配置，如没有取清理类型对应科目
		if(config.getFaClearSubjectId()!=0) {
			subjectClear = FMContext.fmService.findSubjectById(config.getFaClearSubjectId());
		}else {
			FAAlterTypeSubject altertypesubject = FMContext.fmService.findFAAlterTypeSubject(removeForm.getRemoveType().getId());
			if(altertypesubject!=null && altertypesubject.getSubjectId()!=0) {
				subjectClear = FMContext.fmService.findSubjectById(altertypesubject.getSubjectId());
			}
		}
		
		List<AccDocDetail> docDetailList = new ArrayList<AccDocDetail>();
		
		//资产清理单分录明细信息
		List<Asset> list = FMContext.fmService.queryAssetByHQL("from org.britenor.fa.domain.Asset where removeFormId="+removeForm.getId()+" order by assetNo");
		String summary = "资产清理";
		//借方
		AccDocDetail docDetail1 = new AccDocDetail();
		docDetail1.setSummary(summary);
		docDetail1.setSubject(subjectClear);
		docDetail1.setDirection(true);
		docDetailList.add(docDetail1);
		for(Asset asset : list) {
			//累计折旧借方
			if(asset.getDepredAmount()>0) {
				AccDocDetail docDetail2 = new AccDocDetail();
				docDetail2.setSummary(summary);
				docDetail2.setSubject(subjectDepre);
				docDetail2.setDirection(true);
				docDetail2.setMoney(asset.getDepredAmount());
				docDetailList.add(docDetail2);
				debiteTotal = MathUtil.add(debiteTotal, docDetail2.getMoney());
			}
			//累计减值准备借方(冲销后金额)
			double impairAmount = MathUtil.sub(asset.getImpairAmount(), asset.getReverseAmount());
			if(impairAmount>0) {
				AccDocDetail docDetail2 = new AccDocDetail();
				docDetail2.setSummary(summary);
				// The impairment subject is looked up again for every asset that has a net
				// impairment.
				docDetail2.setSubject(FMContext.fmService.findSubjectById(config.getFaImpairSubjectId()));
				docDetail2.setDirection(true);
				docDetail2.setMoney(impairAmount);
				docDetailList.add(docDetail2);
				debiteTotal = MathUtil.add(debiteTotal, docDetail2.getMoney());
			}
			
			//贷方
			//	固定资产原值贷方
			AccDocDetail docDetail3 = new AccDocDetail();
			docDetail3.setSummary(summary);
			docDetail3.setSubject(subjectFA);
			docDetail3.setDirection(false);
			// Each asset's full original amount is credited to the fixed-asset subject.
			docDetail3.setMoney(asset.getOriginalAmount());
			docDetailList.add(docDetail3);
			creditTotal = MathUtil.add(creditTotal, docDetail3.getMoney());
		}
		//资产清理借方，取贷方合计与借方合计之差
		docDetail1.setMoney(MathUtil.sub(creditTotal, debiteTotal));
		// Adding the clearing amount makes debiteTotal equal to creditTotal.
		debiteTotal = MathUtil.add(debiteTotal, docDetail1.getMoney());
		
		accDoc.setDebiteTotal(debiteTotal);
		accDoc.setCreditTotal(creditTotal);
		new AccDocExternalDialog(owner, accDoc, docDetailList);
	}
	
	/**
	 * 凭证来源
	 */
	public static String parseDocFrom(int docFrom) {
		// Codes 3–10, codes above 20 and negative codes match no branch and return an empty
		// string.
		String result = "";
		if(docFrom==0) {
			result = "总账业务";
		}else if(docFrom==1) {
			result = "期间损益结转";
		}else if(docFrom==2) {
			result = "汇兑损益调整";
		}else if(docFrom>=11 && docFrom<=20) {
			result = "固定资产业务";
		}
		return result;
	}
	
	/**
	 * 获取科目辅助核算项
	 * @param docDetail
	 * @return 辅助核算项名称
	 */
	public static String parseAccAss(AccDocDetail docDetail) {
		String accAss = "";
		// Names are added only for subjects that SubjectUtil reports as auxiliary; otherwise the
		// result is an empty string.
		if(SubjectUtil.isAssSubject(docDetail.getSubject())) {
			if(docDetail.getDeptId()!=0) {
				// Each non-zero id costs one service lookup, and names are joined with no
				// separator in the order department, customer, provider, staff, project:
				// department "A" and project "B" give "AB".
				accAss += FMContext.fmService.findDepartmentById(docDetail.getDeptId()).getName();
			}
			if(docDetail.getCustId()!=0) {
				accAss += FMContext.fmService.findCustomerById(docDetail.getCustId()).getName();
			}
			if(docDetail.getProvId()!=0) {
				accAss += FMContext.fmService.findProviderById(docDetail.getProvId()).getName();
			}
			if(docDetail.getStaffId()!=0) {
				accAss += FMContext.fmService.findStaffById(docDetail.getStaffId()).getName();
			}
			if(docDetail.getProjectItemId()!=0) {
				accAss += FMContext.fmService.findProjectItemById(docDetail.getProjectItemId()).getName();
			}
		}
		return accAss;
	}
	
}
