/*
 * Resolves accounting periods for the general ledger and fixed-asset modules by delegating to
 * FMContext.fmService, reading begin-period ids from FMContext.getAccountConfig(). Date lookups
 * format a Date as yyyy-MM-dd before querying. Status lookups map a Period's id to the module's
 * own period record and return 0 when none exists. createDefaultFABizDateChooser combines the
 * current fixed-asset period with FMContext.accountPeriod and accountDate to build a date picker
 * bounded to that period.
 */
package org.britenor.client.common.utils;

import com.toedter.calendar.JDateChooser;

import java.util.Date;

import org.britenor.client.FMContext;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;
import org.britenor.gl.domain.GLPeriod;

/**
 * 日期-会计期间工具类
 */
public class PeriodUtils {

    /**
     * 获取指定日期所在的会计期间
     * @param date 指定的日期
     * @return 指定日期所在的会计期间
     */
    public static Period getPeriodByDate(Date date) {
        if (date == null) return null;
        // The pattern must match the string form the String overload passes on, zero-padded
        // year-month-day; a null Date returns null without a query.
        return getPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", date));
    }    
    
    /**
     * 获取指定日期所在的会计期间
     * @param date 指定的日期,格式：yyyy-MM-dd
     * @return 指定日期所在的会计期间
     */
    public static Period getPeriodByDate(String date) {
        if (ValidateUtil.isNull(date)) return null;
        return FMContext.fmService.queryPeriodByDate(date);
    }

    /**
     * 获取总账初始化会计期间
     */
    public static Period getGLStartPeriod() {
        // Without an account config there is no begin-period id, so null is returned instead of
        // querying.
        if (FMContext.getAccountConfig() == null) return null;
        return FMContext.fmService.findPeriodById(
                FMContext.getAccountConfig().getGlBegPeriodId());
    }

    /**
     * 获取当前的总账会计期间
     */
    public static Period getCurrentGLPeriod() {
        return FMContext.fmService.getCurrentGLPeriod();
    }

    /**
     * 根据会计期间,获取总账的会计期间的状态 返回0表示未找到会计期间.
     * @param period
     */
    public static short getGLStatusByPeriod(Period period) {
        // period must be non-null, because its id is the key used to find the general ledger
        // period record.
        GLPeriod glPeriod = FMContext.fmService.findGLPeriodById(
                period.getId());
        if (glPeriod == null) return 0;
        return glPeriod.getGlStatus();
    }

    /**
     * 获取总账最后一个结账的会计期间.
     */
    public static GLPeriod getLastCloseGLPeriod() {
        return FMContext.fmService.getLastCloseGLPeriod();
    }

    /**
     * 判断总账是否从年初开始
     */
    public static boolean isGLStartFirstPeriod() {
        Period period = getGLStartPeriod();
        // Period number 1 is taken as the first period of the year; a missing start period gives
        // false.
        if (period != null && period.getPeriodNo() == 1)
            return true;
        return false;
    }
    
    /**
     * 判断总账是否在指定年度开始
     */
    public static boolean isGLStartThisYear(Year year) {
        Period period = getGLStartPeriod();
        // Years are matched by id. year must be non-null whenever a start period exists.
        if (period != null && period.getYear().getId() == year.getId())
            return true;
        return false;
    }

    /**
     * 获取固定资产初始化会计期间
     */
    public static Period getFAStartPeriod() {
        if (FMContext.getAccountConfig() == null) return null;
        return FMContext.fmService.findPeriodById(
                FMContext.getAccountConfig().getFaBegPeriodId());
    }

    /**
     * 获取当前的固定资产会计期间
     */
    public static Period getCurrentFAPeriod() {
        return FMContext.fmService.getCurrentFAPeriod();
    }

    /**
     * 获取固定资产最后一个结账的会计期间.
     */
    public static Period getLastCloseFAPeriod() {
        FAPeriod faPeriod = FMContext.fmService.getLastCloseFAPeriod();
        // When no fixed-asset period has been closed yet, the initial fixed-asset period is
        // returned as the last closed one.
        if (faPeriod == null) return getFAStartPeriod();
        return faPeriod.getPeriod();
    }

    /**
     * 根据会计期间,获取固定资产的会计期间的状态 返回0表示未找到会计期间.
     * @param period
     */
    public static short getFAStatusByPeriod(Period period) {
        FAPeriod faPeriod = FMContext.fmService.findFAPeriodById(
                period.getId());
        if (faPeriod == null) return 0;
        return faPeriod.getFaStatus();
    }
    
    /**
     * @return 创建默认的固定资产模块业务日期选择器
     */
    public static JDateChooser createDefaultFABizDateChooser() {
		JDateChooser jcBizDate = new JDateChooser();
		// period must be non-null, because its dates bound the picker. When the account period has
		// the same id as the current fixed-asset period, the account date is preselected;
		// otherwise the period's end date is.
		Period period = PeriodUtils.getCurrentFAPeriod(); // 默认为当前的固定资产会计期间
		
		// 账套期间与当前固定资产期间一致时，业务日期使用账套日期
		if (FMContext.accountPeriod != null && 
				FMContext.accountPeriod.getId() == PeriodUtils.getCurrentFAPeriod().getId())
			jcBizDate.setDate(FMContext.accountDate);
		else
			jcBizDate.setDate(period.getEndDate());
		// Selection is limited to the period's begin and end dates, so any business date picked
		// falls inside the current fixed-asset period.
		jcBizDate.setMinSelectableDate(period.getBegDate());
		jcBizDate.setMaxSelectableDate(period.getEndDate());
		jcBizDate.setDateFormatString("yyyy-MM-dd");
		return jcBizDate;
    }
}
