/*
 * Answers accounting-period questions for the request's account: it loads periods and fiscal
 * years, finds the period or year that contains a date, and steps to neighbouring periods. A
 * neighbour is found by date arithmetic: the day before a period's start or after its end is
 * formatted as yyyy-MM-dd and looked up through queryPeriodByDate, which checks it with
 * toQueryDate. The general-ledger and fixed-asset variants take the latest GLPeriod or FAPeriod
 * row for the account and step one period forward. When there is no such row, they use the start
 * period from the account configuration. Most methods catch exceptions, print them and return
 * null.
 */
package org.britenor.fm.business;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.dao.FAPeriodDAO;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.PeriodDAO;
import org.britenor.fm.dao.YearDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;
import org.britenor.gl.dao.GLPeriodDAO;
import org.britenor.gl.domain.GLPeriod;

/**
 * Describe：<br />
 *   期间查询处理类   <br />
 */
public class PeriodBusiness extends BaseBusiness  {

	public PeriodBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}


	/**
	 * Runs the caller's HQL unchanged, so the query text decides what is returned; any failure
	 * yields null, not an empty list.
	 */
	public List<Period> queryPeriodByHQL(String hql){
		List<Period> list = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			list = dao.queryByHQL(hql);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	public Period findPeriodById(long id){
		Period period = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			period = dao.findById(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return period;
	}
	
	/**
	 * Describe：<br />
	 * 	  查询包含指定日期（yyyy-MM-dd）的期间，不唯一时返回null
	 */
	public Period queryPeriodByDate(String date){
		Period period = null;
		try{
			// A date that fails strict parsing throws here and is caught below, so the method
			// returns null instead of querying.
			String queryDate = toQueryDate(date);
			PeriodDAO dao = new PeriodDAO();
			// Both bounds are inclusive, so a date equal to a period's begDate or endDate matches
			// that period.
			List<Period> list = dao.queryByHQL("from org.britenor.fm.domain.Period "
					+ "where begDate<='"+queryDate+"' and endDate>='"+queryDate+"'");
			// Zero matches and overlapping periods that give two or more matches both give null.
			if(null != list && list.size() == 1){
				period = list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return period;
	}
	
	/**
	 * Describe：<br />
	 * 	  查询包含指定日期（yyyy-MM-dd）的年度，不唯一时返回null
	 */
	public Year queryYearByDate(String date){
		Year year = null;
		try{
			// Uses the same strict date check and inclusive range as queryPeriodByDate, applied to
			// Year rows.
			String queryDate = toQueryDate(date);
			YearDAO dao = new YearDAO();
			List<Year> list = dao.queryByHQL("from org.britenor.fm.domain.Year "
					+ "where begDate<='"+queryDate+"' and endDate>='"+queryDate+"'");
			if(null != list && list.size() == 1){
				year = list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return year;
	}

	/**
	 * Parses with a non-lenient format, so an impossible day such as 2023-02-30 is rejected. The
	 * parsed value is formatted again, which gives a zero-padded string such as 2023-01-05 for the
	 * query.
	 */
	private static String toQueryDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date parsed = format.parse(date, pos);
		// The index check rejects trailing text: for "2023-01-05x" parsing stops at index 10 while
		// the length is 11.
		if(null == parsed || pos.getIndex() != date.length()){
			throw new ParseException(date, pos.getErrorIndex());
		}
		return format.format(parsed);
	}

	public List<Year> queryYearByHQL(String hql){
		List<Year> list = null;
		try{
			YearDAO dao = new YearDAO();
			list = dao.queryByHQL(hql);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Describe：<br />
	 * 	  获取前一个期间
	 *<br />
	 * @param periodId
	 */
	public Period getPrePeriod(long periodId){
		Period period = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			period = dao.findById(periodId);
			// Goes back one day from the start, so for a period starting on 2024-03-01 the lookup
			// date is 2024-02-29, and the period holding that day is returned.
			Date preDate = DateUtils.addDays(period.getBegDate(),-1);
			period = queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", preDate));
		}catch(Exception e){
			e.printStackTrace();
			period = null;
		}
		return period;
	}
	
	/**
	 * Describe：<br />
	 * 	  获取下一期间
	 *<br />
	 * @param periodId
	 */
	public Period getNextPeriod(long periodId){
		Period period = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			period = dao.findById(periodId);
			// One day after endDate, so for a period ending on 2024-03-31 the period containing
			// 2024-04-01 is returned, or null if none or several contain it.
			Date nextDate = DateUtils.addDays(period.getEndDate(),1);
			period = queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", nextDate));
		}catch(Exception e){
			e.printStackTrace();
			period = null;
		}
		return period;
	}

	// 从当前期间起第count个期间（含当前期间），不足时取最后一个
	public Period getNextPeriod(long periodId,int count){
		if(count < 1){
			return null;
		}
		Period period = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			period = dao.findById(periodId);
			// The list includes the current period, since its own begDate meets the >= condition.
			// For example, with 5 periods from the current one, count 3 gives the third (index 2)
			// and count 7 gives the last.
			List<Period> periodList = dao.queryByHQL("from org.britenor.fm.domain.Period where begDate>='"
					+FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate())
					+"' order by begDate");
			if(periodList.size() < count){
				// With an empty list, get(-1) throws, and the catch turns that into null.
				period = periodList.get(periodList.size()-1);
			}else{
				period = periodList.get(count-1);
			}
		}catch(Exception e){
			e.printStackTrace();
			period = null;
		}
		return period;
	}
	
	// 当前期间之前的第count个期间，不足时取最早的一个
	public Period getPrePeriod(long periodId,int count){
		if(count < 1){
			return null;
		}
		
		Period period = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			period = dao.findById(periodId);
			// Periods ending before the current one begins, newest first, so index 0 is the period
			// just before it and count 1 returns that one.
			List<Period> periodList = dao.queryByHQL("from org.britenor.fm.domain.Period where endDate<'"
					+FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate())
					+"' order by begDate desc");
			if(periodList.size() < count){
				// In descending order the last element is the earliest period; an empty list
				// throws and ends as null.
				period = periodList.get(periodList.size()-1);
			}else{
				period = periodList.get(count-1);
			}
		}catch(Exception e){
			e.printStackTrace();
			period = null;
		}
		return period;
	}
	

	public Period getPreYearSamePeriod(Period period){
		Period lastPeriod = null;
		try{
			PeriodDAO dao = new PeriodDAO();
			// Matches on year number minus one and the same periodNo. Period 3 of year 2024 maps
			// to period 3 of 2023; no match or several matches give null.
			List<Period> list = dao.queryByHQL("from org.britenor.fm.domain.Period as period where period.year.year="+(period.getYear().getYear()-1)+" and period.periodNo="+period.getPeriodNo());
			if(list.size()==1){
				lastPeriod = list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lastPeriod;
	}
	
	public Year getNextYear(Period period){
		Year year = null;
		try{
			// The year holding the day after the period ends; for a period in the middle of a year
			// this is that same year.
			Date nextDate = DateUtils.addDays(period.getEndDate(),1);
			year = queryYearByDate(FormatUtil.formatDate("yyyy-MM-dd", nextDate));
		}catch(Exception e){
			e.printStackTrace();
		}
		return year;
	}
	
	/**
	 * Describe：<br />
	 * 	  获取总账当前已结账期间
	 */
	public GLPeriod getLastCloseGLPeriod(){
		GLPeriod period = null;
		try{
			GLPeriodDAO dao = new GLPeriodDAO();
			// No status condition, unlike the fixed-asset query, so the GLPeriod whose linked
			// period starts latest is returned.
			String hql = "from org.britenor.gl.domain.GLPeriod where accountId="
						+getAccountId()
						+" order by period.begDate desc";
			List<GLPeriod> querylist = dao.queryByHQL(hql);
			// This early return skips the catch block, and an empty result gives null.
			if(querylist.size() < 1){
				return null;
			}
			period = querylist.get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return period;
	}
	
	/**
	 * Describe：<br />
	 * 	  获取固定资产当前已结账期间
	 */
	public FAPeriod getLastCloseFAPeriod(){
		FAPeriod period = null;
		try{
			FAPeriodDAO dao = new FAPeriodDAO();
			// Only rows with faStatus 4 are considered; the latest by the linked period's begDate
			// wins.
			String hql = "from org.britenor.fa.domain.FAPeriod where accountId="
						+getAccountId()
						+" and faStatus=4"
						+" order by period.begDate desc";
			List<FAPeriod> querylist = dao.queryByHQL(hql);
			if(querylist.size() < 1){
				return null;
			}
			period = querylist.get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return period;
	}
	
	public Period getCurrentGLPeriod(){
		Period period = null;
		// No try block here, so exceptions from the configuration or period DAOs reach the caller.
		GLPeriod lastCloseGLPeriod = getLastCloseGLPeriod();
		if(null == lastCloseGLPeriod){
			//当前还未启用
			AccountConfigDAO configdao = new AccountConfigDAO();
			PeriodDAO perioddao = new PeriodDAO();
			AccountConfig config = configdao.findById(getAccountId());
			period = perioddao.findById(config.getGlBegPeriodId());
		}else{
			// The next period after the latest GL row; this is null when no single period follows
			// it.
			period = getNextPeriod(lastCloseGLPeriod.getPeriod().getId());
		}
		return period;
	}

	public Period getCurrentFAPeriod(){
		Period period = null;
		//获取当前已关闭固定资产最晚会计期间
		FAPeriod lastCloseFAPeriod = getLastCloseFAPeriod();
		if(null == lastCloseFAPeriod){
			//当前还未启用
			AccountConfigDAO configdao = new AccountConfigDAO();
			PeriodDAO perioddao = new PeriodDAO();
			AccountConfig config = configdao.findById(getAccountId());
			period = perioddao.findById(config.getFaBegPeriodId());
		}else{
			// Like the GL case, but it uses faBegPeriodId as the starting point and the
			// faStatus-filtered fixed-asset rows.
			period = getNextPeriod(lastCloseFAPeriod.getPeriod().getId());
		}
		return period;
	}
	
	/**
	 * Describe：<br />
	 * 	  是否是年度首个期间
	 *<br />
	 * @param periodId
	 */
	public Boolean isFirstPeriodInTheYear(long periodId){
		// A three-state Boolean: true or false from the comparison, and null when loading the
		// period or its year throws.
		try{
			PeriodDAO dao = new PeriodDAO();
			Period period = dao.findById(periodId);
			if(period.getYear().getBegDate().compareTo(period.getBegDate())==0){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Describe：<br />
	 * 	  查询总账期间
	 *<br />
	 * @param hql
	 */
	public List<GLPeriod> queryGLPeriodByHQL(String hql){
		List<GLPeriod> list = null;
		try{
			GLPeriodDAO dao = new GLPeriodDAO();
			list = dao.queryByHQL(hql);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Describe：<br />
	 * 	  查询总账期间
	 *<br />
	 * @param periodId
	 */
	public GLPeriod findGLPeriodById(long periodId){
		GLPeriod view = null;
		try{
			GLPeriodDAO dao = new GLPeriodDAO();
			// periodId is matched against the linked Period's id, not the GLPeriod row's own id,
			// and the query is limited to the current account.
			String hql = "from org.britenor.gl.domain.GLPeriod where accountId="+getAccountId()+" and period.id="+periodId;
			List<GLPeriod> querylist = dao.queryByHQL(hql);
			// Zero or duplicate rows for this account and period both give null.
			if(querylist.size()!=1){
				return null;
			}
			view = querylist.get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	public FAPeriod findFAPeriodById(long periodId){
		FAPeriod view = null;
		try{
			FAPeriodDAO dao = new FAPeriodDAO();
			// The same lookup as findGLPeriodById, on FAPeriod rows.
			String hql = "from org.britenor.fa.domain.FAPeriod where accountId="+getAccountId()+" and period.id="+periodId;
			List<FAPeriod> querylist = dao.queryByHQL(hql);
			if(querylist.size()!=1){
				return null;
			}
			view = querylist.get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Describe：<br />
	 * 	  总账开始年度是否是启用年度第一期
	 *<br />
	 * @param glyear
	 */
	public Boolean isGLYearStartFirstPeriod(Year glyear){
		// Reads the GL start period from the account configuration. A missing configuration or
		// period throws, and the method then returns null instead of a value.
		try{
			PeriodDAO perioddao = new PeriodDAO();
			AccountConfigDAO configdao = new AccountConfigDAO();
			AccountConfig config = configdao.findById(getAccountId());
			Period startPeriod = perioddao.findById(config.getGlBegPeriodId());
			// The start period is the year's first period when both begin on the same date.
			if(startPeriod.getBegDate().compareTo(glyear.getBegDate())==0){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Describe：<br />
	 * 	  总账启用日期是否是本年度
	 */
	public Boolean isGLStartThisYear(Year glyear){
		try{
			PeriodDAO perioddao = new PeriodDAO();
			AccountConfigDAO configdao = new AccountConfigDAO();
			AccountConfig config = configdao.findById(getAccountId());
			Period startPeriod = perioddao.findById(config.getGlBegPeriodId());
			// Compares the id of the start period's year with the id of the given year, so it is
			// true only when GL use began in glyear.
			if(startPeriod.getYear().getId() == glyear.getId()){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
