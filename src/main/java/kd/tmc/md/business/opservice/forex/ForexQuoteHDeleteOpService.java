/*
 * Restores a live forex quote from its history after history rows are deleted. process gathers the
 * distinct source quotes of the deleted rows. It acts on a quote only when a deleted row carries
 * the quote's current issue time. In that case it finds the newest history row that is not being
 * deleted. copy writes that row's header fields and its three entry collections onto the quote
 * through copyColumns, and the quote is then saved.
 */
package kd.tmc.md.business.opservice.forex;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description 即期汇率历史信息删除
 */
public class ForexQuoteHDeleteOpService extends AbstractTmcBizOppService {

	/**
	 * Adds the two fields that process reads from every deleted row, so they are loaded along with
	 * the base selection.
	 */
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("issuetime");
		selector.add("sourcebillid");
		return selector;
	}

	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
		
		// The LinkedHashSet drops duplicate source ids, so each quote is loaded and saved once, in
		// the order first seen.
		Set<Object> sourceBillIds = new LinkedHashSet<>(8);
		for (DynamicObject dataEntity : dataEntities) {
			sourceBillIds.add(dataEntity.get("sourcebillid"));
		}
		for (Object sourceBillId : sourceBillIds) {
			DynamicObject forexQuote = BusinessDataServiceHelper.loadSingle(sourceBillId, "md_forexquote");
			Set<Object> ids = new HashSet<>(8);
			// isFinish stays true unless a deleted row belongs to this quote and matches its
			// current issue time. If only older snapshots are deleted, the live quote already
			// shows newer data and is skipped.
			boolean isFinish = true;
			for (DynamicObject dataEntity : dataEntities) {
				if (sourceBillId.equals(dataEntity.get("sourcebillid"))
						&& forexQuote.getDate("issuetime").equals(dataEntity.get("issuetime"))) {
					isFinish = false;
				}
				// Keys of every deleted row, from any source quote, are collected so that the
				// lookup below can never return a row being deleted.
				ids.add(dataEntity.getPkValue());
			}
			if (isFinish) {
				continue;
			}
			//获取该报价最新的历史行情
			QFilter filter = new QFilter("sourcebillid", "=", sourceBillId).and(new QFilter("id", "not in", ids));
			// Example: a quote shows 11:00, and its 10:00 and 11:00 rows are deleted. Both are
			// excluded, the newest remaining row (say 09:00) is returned, and the quote is
			// rewritten from it. If nothing remains, the quote keeps its values.
			List<Object> list = QueryServiceHelper.queryPrimaryKeys("md_forexquote_h", new QFilter[] {filter},
					"issuetime desc", 1);
			if (EmptyUtil.isNoEmpty(list)) {
				DynamicObject forexQuoteH = BusinessDataServiceHelper.loadSingle(list.get(0), "md_forexquote_h");
				copy(forexQuote, forexQuoteH);
				SaveServiceHelper.save(new DynamicObject[] { forexQuote });
			}
		}
	}

	/**
	 * Each entry collection is cleared and rebuilt with addNew, so the quote ends up with exactly
	 * the history row's entries, renumbered by seq from 1.
	 */
	private void copy(DynamicObject forexQuote, DynamicObject forexQuoteH) {
		forexQuote.set("billno", forexQuoteH.get("billno"));
		forexQuote.set("issuezone", forexQuoteH.get("issuezone"));
		forexQuote.set("issuetime", forexQuoteH.get("issuetime"));
		forexQuote.set("desc", forexQuoteH.get("desc"));
		DynamicObjectCollection define = forexQuote.getDynamicObjectCollection("define");
		define.clear();
		int seq = 1;
		for (DynamicObject defineRow : forexQuoteH.getDynamicObjectCollection("define")) {
			DynamicObject defineObj = define.addNew();
			defineObj.set("seq", seq);
			copyColumns(defineObj, defineRow, new String[] { "quotetype", "spotmethod", "dateaxis", "fowardmethod",
					"fowardquotation", "workcalendar", "dateadjustmethod", "spotdelay", "rateaccuracy", "midcurrency",
					"lcuryieldcurve", "rcuryieldcurve", "daterule" });
			seq++;
		}
		DynamicObjectCollection input = forexQuote.getDynamicObjectCollection("quoteinput");
		input.clear();
		seq = 1;
		for (DynamicObject inputRow : forexQuoteH.getDynamicObjectCollection("quoteinput")) {
			DynamicObject inputObj = input.addNew();
			inputObj.set("seq", seq);
			copyColumns(inputObj, inputRow, new String[] { "input_quotetype", "term", "date", "buyprice", "buypoints",
					"sellprice", "sellpoints", "midprice", "midpoints" });
			seq++;
		}
		DynamicObjectCollection output = forexQuote.getDynamicObjectCollection("quoteoutput");
		output.clear();
		seq = 1;
		for (DynamicObject outputRow : forexQuoteH.getDynamicObjectCollection("quoteoutput")) {
			DynamicObject outputObj = output.addNew();
			outputObj.set("seq", seq);
			copyColumns(outputObj, outputRow, new String[] { "output_quotetype", "output_term", "output_date",
					"output_buyprice", "output_sellprice", "output_midprice" });
			seq++;
		}
	}

	/**
	 * Copies each named field value as is from source to target, in the order the keys are given.
	 */
	private void copyColumns(DynamicObject target, DynamicObject source, String... keys) {
		for (String key : keys) {
			target.set(key, source.get(key));
		}
	}
}
