/*
 * Looks up reference index values in md_dataindex for one quote date or for a set of them. The set
 * version calls the single-date version once per date, so each date does its own cached load. The
 * single-date version loads the index's records sorted by bizdate descending. It reads the price
 * field chosen by the MarkPriceEnum from the first record dated on or before the quote day.
 */
package kd.tmc.md.business.service.refer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.enums.MarkPriceEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * 参考指数数据服务
 */
public class IndexDataService {

	/**
	 * 获取参考指数值
	 *
	 * @param number        指数编号
	 * @param quoteDates    报价日期
	 * @param isReturnEmpty 如果没有报价日期数据，返回空值还是最近一期的数据，false最近一期
	 * @return 指数值映射
	 */
	public Map<Date, BigDecimal> index(String number, Set<Date> quoteDates, MarkPriceEnum markprice, boolean isReturnEmpty) {
		// Keys are the dates exactly as passed in, not the truncated dates used for lookup, and a
		// date with no data maps to null.
		Map<Date, BigDecimal> data = new HashMap<>(quoteDates.size());
		for (Date quoteDate : quoteDates) {
			BigDecimal value = index(number, quoteDate, markprice, isReturnEmpty);
			data.put(quoteDate, value);
		}
		return data;
	}


	/**
	 * 获取参考指数最近的值，如果没有该日期数据，取前几天
	 *
	 * @param number        参考指数编号
	 * @param quoteDate     报价日期
	 * @param isReturnEmpty 如果没有该报价日期数据，返回空值还是最近一期的数据，false最近一期
	 * @return 参考指数值
	 */
	public BigDecimal index(String number, Date quoteDate, MarkPriceEnum markprice, boolean isReturnEmpty) {

		BigDecimal rate = null;
		if (EmptyUtil.isEmpty(quoteDate)) {
			quoteDate = TcDateUtils.getCurrentDate();
		} else {
			quoteDate = TcDateUtils.truncateDate(quoteDate);
		}
		QFilter filter = new QFilter("referindex.number", QCP.equals, number);
		// With isReturnEmpty set, only records on exactly the quote date are loaded, so a missing
		// day yields null rather than an earlier value. Otherwise every record of the index is
		// loaded and the loop can fall back to an earlier one.
		if (isReturnEmpty) {
			filter.and(new QFilter("bizdate", QCP.equals, quoteDate));
		}
		Map<Object, DynamicObject> indexs = TmcDataServiceHelper.loadFromCache("md_dataindex",
				"bizdate,begin_price,end_price,max_price,min_price,spec_point,avg_price", filter.toArray(),
				"bizdate desc");
		// Both branches read the same field, so the first record visited whose bizdate is equal to
		// or before the quote date wins. If every record is later, or none exists, null is
		// returned.
		for (DynamicObject index : indexs.values()) {
			if (index.getDate("bizdate").compareTo(quoteDate) == 0) {
				rate = index.getBigDecimal(markprice.getValue());
				break;
			} else if (index.getDate("bizdate").compareTo(quoteDate) < 0) {
				rate = index.getBigDecimal(markprice.getValue());
				break;
			}
		}
		return rate;
	}

}
