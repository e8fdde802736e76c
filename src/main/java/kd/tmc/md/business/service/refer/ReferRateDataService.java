/*
 * Reads enabled reference rate closing prices (endprice) from md_datarate. It gives either the
 * latest rate on or before a quote date or the series covering a date range. The per-date lookup
 * runs one query per date, each limited to a single row. The range lookup loads all rates up to
 * the end date in one query and splits them around the start date.
 */
package kd.tmc.md.business.service.refer;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * 参考利率数据服务
 *
 */
public class ReferRateDataService {


	public Map<Date, BigDecimal> referRate(String index, Set<Date> quoteDates, boolean isReturnEmpty) {
		// Runs one query per date, and results are keyed by the caller's original dates.
		Map<Date, BigDecimal> data = new HashMap<>(quoteDates.size());
		for (Date quoteDate : quoteDates) {
			BigDecimal value = referRate(index, quoteDate, isReturnEmpty);
			data.put(quoteDate, value);
		}
		return data;
	}


	/**
	 * 获取参考利率最近的利率，如果没有该日期利率，取前几天
	 *
	 * @param referRateNum  参考利率编号
	 * @param quoteDate     报价日期
	 * @param isReturnEmpty 如果没有该报价日期数据，返回零还是最近一期的数据，false最近一期
	 * @return 参考利率值
	 */
	public BigDecimal referRate(String referRateNum, Date quoteDate, boolean isReturnEmpty) {
		BigDecimal rate = null;
		if (EmptyUtil.isEmpty(quoteDate)) {
			quoteDate = TcDateUtils.getCurrentDate();
		} else {
			quoteDate = TcDateUtils.truncateDate(quoteDate);
		}
		QFilter filter = new QFilter("referrate.number", QCP.equals, referRateNum)
				.and(new QFilter("enable", QCP.equals, "1"));
		// The bound is strictly less than the day after the quote date, so rates dated on the
		// quote day qualify. With bizdate descending and a limit of one row, the newest such rate
		// comes back.
		filter.and(new QFilter("bizdate", QCP.less_than, TcDateUtils.getNextDay(quoteDate, 1)));
		DynamicObjectCollection referRates = QueryServiceHelper.query("md_datarate", "bizdate,endprice",
				filter.toArray(), "bizdate desc", 1);
		if (EmptyUtil.isNoEmpty(referRates)) {
			DynamicObject referRate = referRates.get(0);
			// With isReturnEmpty set, a newest rate from a different day gives zero instead of
			// that rate. With no rate at all, the result stays null in either mode.
			if (isReturnEmpty && referRate.getDate("bizdate").compareTo(quoteDate) != 0) {
				return BigDecimal.ZERO;
			} else {
				rate = referRate.getBigDecimal("endprice");
			}
		}
		return rate;
	}


	/**
	 * 获取在起始日期和目标日期区间的利率信息
	 *
	 * @param referRateNum 参考利率编号
	 * @param startDate    起始日期
	 * @param endDate      结束日期
	 * @return 日期-利率映射
	 */
	public Map<Date, BigDecimal> getReferRatesByDate(String referRateNum, Date startDate, Date endDate) {
		// A null end date becomes a far-future date, so every rate is loaded. startDate is used as
		// given, without truncation.
		endDate = (endDate == null) ? TcDateUtils.stringToDate("2099-01-01", "yyyy-MM-dd") : TcDateUtils.truncateDate(endDate);
		Map<Date, BigDecimal> result = new TreeMap<>(Date::compareTo);
		QFilter filter = new QFilter("referrate.number", QCP.equals, referRateNum)
				.and(new QFilter("bizdate", QCP.less_than, TcDateUtils.getNextDay(endDate, 1)))
				.and(new QFilter("enable", QCP.equals, "1"));
		DynamicObjectCollection referRates = QueryServiceHelper.query("md_datarate", "id,bizdate,endprice",
				filter.toArray(), "bizdate asc");
		if (EmptyUtil.isNoEmpty(referRates)) {
			Map<Date, BigDecimal> tempFirstMap = new TreeMap<>(Comparator.reverseOrder());
			for (DynamicObject referRate : referRates) {
				Date bizdate = TcDateUtils.truncateDate(referRate.getDate("bizdate"));
				BigDecimal endprice = referRate.getBigDecimal("endprice");
				// Rates on or before the start date go to a map sorted newest first, and only its
				// first entry, the rate in force at the start, is added to the result. Example:
				// rates on days 1, 5 and 10 with start day 6 give days 5 and 10 in the ascending
				// result. Rows on the same truncated day overwrite each other, and the
				// later-sorted row wins.
				if (bizdate.compareTo(startDate) <= 0) {
					tempFirstMap.put(bizdate, endprice);
				} else {
					result.put(bizdate, endprice);
				}
			}
			if (EmptyUtil.isNoEmpty(tempFirstMap)) {
				tempFirstMap.entrySet().stream().findFirst().ifPresent(o -> result.put(o.getKey(), o.getValue()));
			}
		}
		return result;
	}


}
