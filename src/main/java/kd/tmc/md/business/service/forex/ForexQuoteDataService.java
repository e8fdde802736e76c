/*
 * Picks one foreign-exchange quote record for a quote id and a currency pair, from the current
 * table md_forexquote or its history table md_forexquote_h, and turns its output rows into buy,
 * sell and middle prices on a ForexQuoteInfo. The two public entry points choose the record by
 * issue time through queryLatestOfDate, queryNewestForexQuote or queryRecentForexQuote, then pass
 * it to getInfo. When no price date Dm is given, getInfo returns the Spot row. Otherwise
 * getSortedOutEntry filters and date-sorts the pair's rows, and dealPrice takes a boundary row or
 * interpolates between two rows through calAmount. The failures the code checks come back as an
 * error message on the result instead of prices.
 */
package kd.tmc.md.business.service.forex;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * 报价数据服务类
 * 根据币种对和报价方式在 上一个日期-下一个日期 之间，取指定日期进行取值
 */
public class ForexQuoteDataService {

    /**
     * Each lookup path logs the record or branch it chose, which is the trace of how a returned
     * price was derived.
     */
    private static Log logger = LogFactory.getLog(ForexQuoteDataService.class);

    /**
     * Field list for every TmcDataServiceHelper load of current and history records; it names the
     * output-row fields (quote type, term, date and the three prices) that getInfoWhenSpot,
     * getSortedOutEntry and dealPrice read later.
     */
    private static final String selectProperties = "billno,issuetime,define.quotetype,define.spotdelay,define.workcalendar,input_quotetype,term,buyprice,sellprice,midprice,output_quotetype,output_term,output_date,output_buyprice,output_sellprice,output_midprice";


    /**
     * 获取外汇报价数据 个性化-发布日期
     */
    public ForexQuoteInfo getForexQuoteInfoWithIssueTime(Long forexQuoteId, String currencyPair, Date issueTime, Date Dm){
        //先判断是否有发布日期
        if (issueTime == null){
            // Without an issue time the day window for queryLatestOfDate cannot be built, so the
            // call ends with only an error message and no prices.
            ForexQuoteInfo forexQuoteInfo = new ForexQuoteInfo();
            forexQuoteInfo.setErrMsg(ResManager.loadKDString("请指定发布时间。", "ForexQuoteDataService_3", "tmc-md-business"));
            return forexQuoteInfo;
        }
        // 直接取出当天最晚一笔做使用
        DynamicObject forexQuoteObject = queryLatestOfDate(forexQuoteId, currencyPair, issueTime);
        // No nearest-date fallback is tried here: if neither the current record nor any history
        // record issued on that calendar day has the pair, the caller gets an error.
        if(forexQuoteObject == null){
            // Only billno of the current record is loaded, so the message can name the quote.
            forexQuoteObject = TmcDataServiceHelper.loadSingle("md_forexquote", "billno", new QFilter("id", "=", forexQuoteId).toArray());
            ForexQuoteInfo forexQuoteInfo = new ForexQuoteInfo();
            forexQuoteInfo.setErrMsg(String.format(ResManager.loadKDString("外汇报价【%1$s】没有维护发布日期【%2$s】的数据。", "ForexQuoteDataService_2", "tmc-md-business"), forexQuoteObject.getString("billno"), DateUtils.formatString(issueTime, "yyyy-MM-dd")));
            return forexQuoteInfo;
        }else {
            logger.info("报价接口：指定发布日期且存在当天的，取当天最晚的，发布日期={}", forexQuoteObject.get("issuetime"));
        }

        // Dm is passed on unchanged, so a null Dm still gives the Spot prices of the chosen day's
        // record.
        return getInfo(forexQuoteObject, currencyPair, Dm);
    }

    /**
     * 是否为补位日期：
     *  当D_m≤报价输出页签.对应的报价发布日期.首的时候，采用取相应“币种/币种(转换)”的报价输出页签中对应的报价发布日期.首的相应买入价（卖出价、中间价），作为交互接口反参buyPrice（sellPrice、middleprice）的输出值。
     *  当D_m>报价输出页签.对应的报价发布日期.末的时候，采用取相应“币种/币种(转换)”的报价输出页签中对应的报价发布日期.末的相应买入价（卖出价、中间价），作为交互接口反参buyPrice（sellPrice、middleprice）的输出值。
     *  否则采用线性插值，
     * @param coll:在传入路径匹配上的外汇即期报价的报价方式的数据集合（用于取首或取末）
     * @param forexQuoteInfo：外汇报价类
     * @param Dm：取价日期
     */
    protected void dealPrice(DynamicObjectCollection coll, ForexQuoteInfo forexQuoteInfo, Date Dm) {
        // F1ROW and F2ROW hold the chosen rows: both set means interpolate, only F1ROW means Dm is
        // on or before the first date, and only F2ROW means Dm is after the last date. coll must
        // be non-empty and sorted by output_date ascending, which getInfo ensures through
        // getSortedOutEntry.
        DynamicObject F1ROW = null;
        DynamicObject F2ROW = null;
        // A single row gives no interval, so its prices are used whatever Dm is.
        if (coll.size() == 1){
            forexQuoteInfo.setBuyPrice(coll.get(0).getBigDecimal("output_buyprice"));
            forexQuoteInfo.setSellPrice(coll.get(0).getBigDecimal("output_sellprice"));
            forexQuoteInfo.setMiddleprice(coll.get(0).getBigDecimal("output_midprice"));
            return ;
        }
        Date firstDate = coll.get(0).getDate("output_date");
        Date endDate = coll.get(coll.size() - 1).getDate("output_date");

        // getDiffDays(a, b) is used as the day count from a to b, as calAmount's formula reads it.
        // This branch holds when Dm is strictly after the first date and on or before the last.
        // With rows on day 1, 10 and 20, Dm on day 15 enters here, while Dm on day 1 or day 25
        // does not.
        if(getDiffDays(firstDate, Dm) > 0 && getDiffDays(endDate, Dm) <= 0){
            for(int j = 0 ; j < coll.size() - 1; j ++){
                // Takes the first adjacent pair whose first date is on or before Dm and whose
                // second is on or after it; for day 15 that is the day 10 and day 20 rows. If Dm
                // falls on a row's date, the pair ending at that row is chosen, and calAmount then
                // returns that row's own price.
                if(getDiffDays(coll.get(j).getDate("output_date"), Dm) >= 0 && getDiffDays(coll.get(j+1).getDate("output_date"), Dm) <= 0){
                    F1ROW = coll.get(j);
                    F2ROW = coll.get(j+1);
                    break;
                }
            }
        }else {
            // Dm on the same day as the first row, or earlier, uses the earliest row flat, with no
            // extrapolation.
            if(getDiffDays(firstDate, Dm) <= 0 ){
                F1ROW = coll.get(0);
                F2ROW = null;
            }else{
                // The only case left is Dm after the last date, which keeps the latest row's
                // prices.
                F2ROW = coll.get(coll.size() - 1);
                F1ROW = null;
            }
        }

        if(F1ROW != null && F2ROW !=null){
            Date D1 = F1ROW.getDate("output_date");
            Date D2 = F2ROW.getDate("output_date");

            // Each price kind is interpolated separately with the same D1, D2 and Dm, so buy, sell
            // and middle use the same date weight.
            BigDecimal F1 = F1ROW.getBigDecimal("output_buyprice");
            BigDecimal F2 = F2ROW.getBigDecimal("output_buyprice");
            BigDecimal buyPrice = this.calAmount(F1, F2, D1, D2, Dm);
            F1 = F1ROW.getBigDecimal("output_sellprice");
            F2 = F2ROW.getBigDecimal("output_sellprice");
            BigDecimal sellPrice =  calAmount(F1, F2, D1, D2, Dm);
            F1 = F1ROW.getBigDecimal("output_midprice");
            F2 = F2ROW.getBigDecimal("output_midprice");
            BigDecimal midPrice =  calAmount(F1, F2, D1, D2, Dm);

            forexQuoteInfo.setBuyPrice(buyPrice);
            forexQuoteInfo.setSellPrice(sellPrice);
            forexQuoteInfo.setMiddleprice(midPrice);
            logger.info("报价接口：上一个日期={}, 下一个日期={}, 线性插值计算结果：买入价={}, 卖出价={}",D1, D2, buyPrice, sellPrice);
        }else {
            // Boundary cases copy the chosen row's three prices unchanged.
            if(F1ROW != null){
                forexQuoteInfo.setBuyPrice(F1ROW.getBigDecimal("output_buyprice"));
                forexQuoteInfo.setSellPrice(F1ROW.getBigDecimal("output_sellprice"));
                forexQuoteInfo.setMiddleprice(F1ROW.getBigDecimal("output_midprice"));
                logger.info("报价接口：日期D_m≤报价输出页签.对应的报价方式.Today的日期：" +
                        "取Today相应的买入价（卖出价、中间价），买入价={}, 卖出价={}", F1ROW.getBigDecimal("output_buyprice"), F1ROW.getBigDecimal("output_sellprice"));
            }else if(F2ROW != null){
                forexQuoteInfo.setBuyPrice(F2ROW.getBigDecimal("output_buyprice"));
                forexQuoteInfo.setSellPrice(F2ROW.getBigDecimal("output_sellprice"));
                forexQuoteInfo.setMiddleprice(F2ROW.getBigDecimal("output_midprice"));
                logger.info("报价接口：日期D_m>报价输出页签.对应的报价方式.最后的日期：取最后的日期相应的买入价（卖出价、中间价），买入价={}, 卖出价={}", F2ROW.getBigDecimal("output_buyprice"), F2ROW.getBigDecimal("output_sellprice"));
            }
        }

    }
    /**
     * 计算日期差，并格式化日期
     */
    private int getDiffDays(Date d1, Date d2){
        // Both dates go through getDataFormat(…, true) before the day count, the same calls
        // calAmount makes, so dealPrice's branch choice and the interpolation weights rest on the
        // same day counts.
        return TcDateUtils.getDiffDays(TcDateUtils.getDataFormat(d1, true), TcDateUtils.getDataFormat(d2, true));
    }

    /**
     * 外汇报价期限=即期时进行取值
     */
    protected ForexQuoteInfo getInfoWhenSpot(ForexQuoteInfo forexQuoteInfo, String currencyPair, DynamicObject forexQuoteObject) {
        // A Spot row quoted in either direction is accepted. The first matching Spot row in entry
        // order wins, and fxquote tells the caller which direction the prices are in.
        String[] currencyPairs = getCurrencyPair(currencyPair);
        // currencyPair is replaced by its slash form, so the error below shows USD/CNY even when
        // USD-CNY was passed.
        currencyPair = currencyPairs[0];
        String otherPair = currencyPairs[1];
        for (DynamicObject outputRow : forexQuoteObject.getDynamicObjectCollection("quoteoutput")) {
            if (!"Spot".equals(outputRow.getString("output_term"))) {
                continue;
            }
            if (currencyPair.equals(outputRow.getString("output_quotetype"))) {
                forexQuoteInfo.setFxquote(currencyPair);
            } else if (otherPair.equals(outputRow.getString("output_quotetype"))) {
                forexQuoteInfo.setFxquote(otherPair);
            } else {
                continue;
            }
            forexQuoteInfo.setBuyPrice(outputRow.getBigDecimal("output_buyprice"));
            forexQuoteInfo.setSellPrice(outputRow.getBigDecimal("output_sellprice"));
            forexQuoteInfo.setMiddleprice(outputRow.getBigDecimal("output_midprice"));
            return forexQuoteInfo;
        }
        // Reached only when no Spot row matches the pair in either direction.
        forexQuoteInfo.setErrMsg(String.format(ResManager.loadResFormat("货币对%1$s在市场数据下的外汇报价“%2$s”中未设置报价方式，请先设置或重新选择外汇报价。", "ForexQuoteDataService_1", "tmc-md-business"), currencyPair, forexQuoteObject.getString("billno")));
        return forexQuoteInfo;
    }

    /**
     * Accepts "A/B" or "A-B" and returns {A/B, B/A}; "USD-CNY" gives {"USD/CNY", "CNY/USD"}. The
     * input needs one of the two separators with a currency on each side, otherwise currencies[1]
     * does not exist. Parts beyond the second are ignored.
     */
    private String[] getCurrencyPair(String currencyPair) {
        String[] currencies, currencyPairs = new String[2];
        if(!currencyPair.contains("/")){
            currencies = currencyPair.split("-");
        }else{
            currencies = currencyPair.split("/");
        }
        currencyPairs[0] = currencies[0] + "/" + currencies[1];
        currencyPairs[1] = currencies[1] + "/" + currencies[0];
        return currencyPairs;
    }

    /**
     * 获取外汇报价数据
     * 1. 每种币种对在当天或前后日期存在多张报价，取发布时间最接近的一张，需取最新；
     */
    public ForexQuoteInfo getForexQuoteInfo(Long forexQuoteId, String currencyPair, Date issueTime, Date Dm) {
        //按币种对及其反向币种对过滤
        QFilter quoteTypeFilter = new QFilter("quoteoutput.output_quotetype", "in", getCurrencyPair(currencyPair));
        // The filter built just above keeps only records that have an output row for the pair in
        // either direction, so each candidate query below skips records without it.
        logger.info("报价接口：forexQuoteId={}, currencyPair={}, issueTime={}, Dm={}", forexQuoteId, currencyPair, issueTime, Dm);

        //1. 每种币种对在当天或前后日期存在多张报价，取发布时间最接近的一张，需取最新；
        DynamicObject forexQuoteObject;
        // Without an issue time the newest record is used. An issue time at exactly 00:00:00 is
        // read as a whole day: that day's latest record is taken, falling back to the nearest
        // record on either side. Any other time goes straight to the nearest record.
        if (issueTime == null) {
            //默认取最新的数据
            logger.info("报价接口：不指定发布日期，取最新");
            forexQuoteObject = queryNewestForexQuote(forexQuoteId, quoteTypeFilter);
        } else {
            //根据发布时间查询数据
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance uses the JVM's default time zone, so the midnight test is made
            // in that zone.
            calendar.setTime(issueTime);
            // 如果发布时间选到日期的开始00:00:00
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0) {
                // queryLatestOfDate builds its own pair filter from currencyPair.
                forexQuoteObject = queryLatestOfDate(forexQuoteId, currencyPair, issueTime);
                if(forexQuoteObject == null){
                    // 查询前后最近的一条
                    forexQuoteObject = queryRecentForexQuote(issueTime, forexQuoteId, quoteTypeFilter);
                    if(forexQuoteObject != null)
                        logger.info("报价接口：指定发布日期但不存在当天的，取前后最近，发布日期={}", forexQuoteObject.get("issuetime"));
                    else
                        logger.info("报价接口：指定发布日期但不存在当天的，取前后最近的也未查询到");
                }else {
                    logger.info("报价接口：指定发布日期且存在当天的，取当天最晚的，发布日期={}", forexQuoteObject.get("issuetime"));
                }
            } else {
                forexQuoteObject = queryRecentForexQuote(issueTime, forexQuoteId, quoteTypeFilter);
                if(forexQuoteObject != null)
                    logger.info("报价接口：指定发布日期且为长日期，取前后最近一条，发布日期={}", forexQuoteObject.get("issuetime"));
                else
                    logger.info("报价接口：指定发布日期且为长日期，取前后最近的，但未查询到数据");
            }
        }

        // Reached when every strategy found nothing; the message names the quote by the billno
        // loaded by id.
        if (forexQuoteObject == null) {
            forexQuoteObject = TmcDataServiceHelper.loadSingle("md_forexquote", "billno", new QFilter("id", "=", forexQuoteId).toArray());
            ForexQuoteInfo forexQuoteInfo = new ForexQuoteInfo();
            forexQuoteInfo.setErrMsg(String.format(ResManager.loadKDString("货币对%1$s在市场数据下的外汇报价“%2$s”中未设置报价方式，请先设置或重新选择外汇报价。", "ForexQuoteDataService_1", "tmc-md-business"), currencyPair, forexQuoteObject.getString("billno")));
            return forexQuoteInfo;
        }

        return getInfo(forexQuoteObject, currencyPair, Dm);
    }

    /**
     * 查询当天最新的一条
     */
    private DynamicObject queryLatestOfDate(Long forexQuoteId, String currencyPair, Date issueTime) {
        // The window runs from issueTime's day at 00:00 up to, but not including, the next day's
        // 00:00, so 15:30 and 23:59 on one day fall in the same window.
        Date min = DateUtils.truncateDate(issueTime);
        Date max = DateUtils.getNextDay(min, 1);

        QFilter quoteTypeFilter = new QFilter("quoteoutput.output_quotetype", "in", getCurrencyPair(currencyPair));
        QFilter qFilter = new QFilter("id", "=", forexQuoteId);
        // 在历史数据中，id = sourcebillid
        QFilter historyQFilter = new QFilter("sourcebillid", "=", forexQuoteId);
        QFilter issueTimeQFilter = new QFilter("issuetime", ">=", min).and(new QFilter("issuetime", "<", max));
        // History rows point to the current record through sourcebillid and come back newest
        // first, so fqs[0] is that day's latest history version.
        DynamicObject[] fqs = TmcDataServiceHelper.load("md_forexquote_h", selectProperties, historyQFilter.and(issueTimeQFilter).and(quoteTypeFilter).toArray(), "issuetime desc");
        // The current record is checked as well, since it may carry the day's latest issue.
        DynamicObject fq = TmcDataServiceHelper.loadSingle("md_forexquote", selectProperties, qFilter.and(issueTimeQFilter).and(quoteTypeFilter).toArray());
        if(EmptyUtil.isNoEmpty(fqs) && fq != null){
            Date historyIssueTime = fqs[0].getDate("issuetime");
            Date quoteIssueTime = fq.getDate("issuetime");
            // On equal issue times the current record is preferred over the history copy.
            return quoteIssueTime.compareTo(historyIssueTime) >= 0 ? fq : fqs[0];
        }else if(EmptyUtil.isEmpty(fqs) && fq != null){
            return fq;
        }else if(EmptyUtil.isNoEmpty(fqs) && fq == null){
            return fqs[0];
        }
        // null when neither table has a record for the pair on that day.
        return null;
    }

    /**
     * Builds a new result stamped with the chosen record's issue time, then picks Spot or dated
     * pricing depending on Dm. Every path returns this same object, holding either prices or
     * errMsg.
     */
    private ForexQuoteInfo getInfo(DynamicObject forexQuoteObject, String currencyPair, Date Dm) {
        logger.info("报价接口：外汇报价编号：" + forexQuoteObject.getString("billno"));
        ForexQuoteInfo forexQuoteInfo = new ForexQuoteInfo();
        forexQuoteInfo.setIssuetime(forexQuoteObject.getDate("issuetime"));

        // 未指定取价日期时取即期报价
        if (EmptyUtil.isEmpty(Dm)) {
            return getInfoWhenSpot(forexQuoteInfo, currencyPair, forexQuoteObject);
        }
        //2. 过滤出币种对的报价行，并按日期正序排序
        DynamicObjectCollection coll = getSortedOutEntry(currencyPair, forexQuoteObject, forexQuoteInfo);
        // No row for the pair in either direction.
        if (coll.size() == 0) {
            forexQuoteInfo.setErrMsg(String.format(ResManager.loadKDString("货币对%1$s在市场数据下的外汇报价“%2$s”中未设置报价方式，请先设置或重新选择外汇报价。", "ForexQuoteDataService_1", "tmc-md-business"), currencyPair, forexQuoteObject.getString("billno")));
            return forexQuoteInfo;
        }

        //3. 每种币种对有多个日期的报价，按线性插值进行计算，输出数据
        dealPrice(coll, forexQuoteInfo, Dm);
        return forexQuoteInfo;
    }

    /**
     * 查询实时最新的报价数据
     */
    private DynamicObject queryNewestForexQuote(Long forexQuoteId, QFilter quoteTypeFilter) {
        // The current record qualifies only if one of its output rows has the pair in either
        // direction.
        DynamicObject forexQuoteObject = TmcDataServiceHelper.loadSingle("md_forexquote", selectProperties, new QFilter("id", "=", forexQuoteId).and(quoteTypeFilter).toArray());
        if (forexQuoteObject == null) {
            logger.info("报价接口：最新报价数据中未查询到数据，继续查询历史报价");
            // 实时数据中没有时，取历史数据中发布时间最晚的一条
            DynamicObject[] forexQuoteObjects = TmcDataServiceHelper.load("md_forexquote_h", selectProperties, new QFilter("sourcebillid", "=", forexQuoteId).and(quoteTypeFilter).toArray(), "issuetime desc", 1);
            // The history load above asks for one row ordered by issuetime descending, so this is
            // the latest history version with the pair.
            if (EmptyUtil.isNoEmpty(forexQuoteObjects)) {
                forexQuoteObject = forexQuoteObjects[0];
                logger.info("报价接口：历史报价查询到数据，发布日期={}", forexQuoteObject.get("issuetime"));
            }else{
                logger.info("报价接口：历史报价也未查询到数据");
            }
        }else{
            logger.info("报价接口：查询出最新报价数据，发布日期={}", forexQuoteObject.get("issuetime"));
        }
        // null when neither table has the pair.
        return forexQuoteObject;
    }

    /**
     * 查找前后最近的数据，包括当前数据
     * 先将前后数据取出来，再根据与发布时间相差的毫秒值取最小值
     */
    private DynamicObject queryRecentForexQuote(Date issueTime, Long forexQuoteId, QFilter quoteTypeFilter) {
        // Keys are distances from issueTime in milliseconds. A later put with the same distance
        // replaces the earlier entry, so on ties the current record (put last) wins, and the
        // earlier history record wins over the later one.
        Map<Long, DynamicObject> map = new HashMap<>(3);
        long time = issueTime.getTime();

        // 先取发布时间之后最近的一条
        QFilter large = new QFilter("sourcebillid", "=", forexQuoteId).and(new QFilter("issuetime", ">=", issueTime));
        // The >= test gives a history record issued exactly at issueTime a distance of 0.
        List<Object> largeList = QueryServiceHelper.queryPrimaryKeys("md_forexquote_h", new QFilter[]{large, quoteTypeFilter}, "issuetime asc", 1);
        if (EmptyUtil.isNoEmpty(largeList)) {
            DynamicObject largeObj = BusinessDataServiceHelper.loadSingle(largeList.get(0), "md_forexquote_h");
            if (largeObj != null && EmptyUtil.isNoEmpty(largeObj.getDate("issuetime"))) {
                map.put(largeObj.getDate("issuetime").getTime() - time, largeObj);
            }
        }

        // 再取发布时间之前最近的一条
        QFilter less = new QFilter("sourcebillid", "=", forexQuoteId).and(new QFilter("issuetime", "<", issueTime));
        // Strictly before issueTime, so a record at exactly issueTime is not picked up twice.
        List<Object> lessList = QueryServiceHelper.queryPrimaryKeys("md_forexquote_h", new QFilter[]{less, quoteTypeFilter}, "issuetime desc", 1);
        if (EmptyUtil.isNoEmpty(lessList)) {
            DynamicObject lessObj = BusinessDataServiceHelper.loadSingle(lessList.get(0), "md_forexquote_h");
            if (lessObj != null && EmptyUtil.isNoEmpty(lessObj.getDate("issuetime"))) {
                map.put(time - lessObj.getDate("issuetime").getTime(), lessObj);
            }
        }
        // 查询原数据，比较前后三条数据
        DynamicObject fq = TmcDataServiceHelper.loadSingle("md_forexquote", selectProperties, new QFilter("id", "=", forexQuoteId).and(quoteTypeFilter).toArray());
        // The current record can lie on either side of issueTime, hence Math.abs.
        if (fq != null && EmptyUtil.isNoEmpty(fq.getDate("issuetime"))) {
            map.put(Math.abs(fq.getDate("issuetime").getTime() - time), fq);
        }
        Set<Long> set = map.keySet();
        if(!set.isEmpty()){
            // Smallest distance wins. For issueTime 10:00, history at 09:00 (3,600,000 ms) and
            // 10:30 (1,800,000 ms) and a current record at 12:00 (7,200,000 ms), the 10:30 history
            // record is returned.
            Long minDiffMs = set.stream().min(Long::compare).get();
            return map.get(minDiffMs);
        }
        return null;
    }

    /**
     * 将外汇报价按买入价、卖出价、中间市场报价方式过滤，并按发布日期排序
     */
    private DynamicObjectCollection getSortedOutEntry(String currencyPair, DynamicObject forexQuoteObject, ForexQuoteInfo forexQuoteInfo) {
        // The clone lets rows of other pairs be removed without changing the loaded record's entry
        // in the forward-pair case.
        DynamicObjectCollection coll = (DynamicObjectCollection) forexQuoteObject.getDynamicObjectCollection("quoteoutput").clone();
        //1. 只保留当前币种对的行
        String pair = getCurrencyPair(currencyPair)[0];
        coll.removeIf(row -> !pair.equals(row.getString("output_quotetype")));
        // fxquote is set to the forward pair first and replaced only when no forward row exists.
        // Forward rows are therefore preferred over reverse ones here, whereas getInfoWhenSpot
        // takes whichever comes first.
        forexQuoteInfo.setFxquote(pair);
        if (coll.size() == 0) {
            //如果未找到匹配的报价，则去查反向币种对
            String[] currencyArray;
            if(currencyPair.contains("/")){
                currencyArray = currencyPair.split("/");
            }else{
                currencyArray = currencyPair.split("-");
            }
            // The reverse pair is built with the same separator rule as getCurrencyPair.
            String quoteType = currencyArray[1] + "/" + currencyArray[0];
            forexQuoteInfo.setFxquote(quoteType);
            coll = forexQuoteObject.getDynamicObjectCollection("quoteoutput");
            coll.removeIf(row -> !quoteType.equals(row.getString("output_quotetype")));
        }
        //2 按报价日期正序排序
        coll.sort((row1, row2) -> {
            Date date1 = row1.getDate("output_date");
            Date date2 = row2.getDate("output_date");
            // 只比较日期不比较时分秒
            if (TcDateUtils.isSameDay(date1, date2)) {
                return 0;
            }
            return date1.after(date2) ? 1 : -1;
        });
        return coll;
    }

    /**
     * 按线性插值计算Dm对应的价格：F1 + (F2 - F1) * (Dm - D1) / (D2 - D1)，日期差忽略时分秒
     * @param F1 D1对应的买入价（卖出价、中间市场价）
     * @param F2 D2对应的买入价（卖出价、中间市场价）
     * @param D1 F1对应的日期
     * @param D2 F2对应的日期
     * @param Dm D1≤Dm≤D2中的某一日期
     * @return 插值结果，保留10位小数
     */
    private BigDecimal calAmount(BigDecimal F1, BigDecimal F2, Date D1, Date D2, Date Dm) {
        // Example: F1 7.10 and F2 7.20, with D2 ten days after D1 and Dm four days after D1, give
        // priceDiff 0.10 and 0.40 / 10 = 0.0400000000, so the result is 7.1400000000.
        BigDecimal priceDiff = F2.subtract(F1);
        // D1和Dm的间隔天数，如果指定日期选择的时分秒,比较差值忽略时分秒
        BigDecimal daysD1ToDm = new BigDecimal(TcDateUtils.getDiffDays(TcDateUtils.getDataFormat(D1, true), TcDateUtils.getDataFormat(Dm, true)));
        // D1和D2的间隔天数,如果指定日期选择的时分秒,比较差值忽略时分秒
        BigDecimal daysD1ToD2 = new BigDecimal(TcDateUtils.getDiffDays(TcDateUtils.getDataFormat(D1, true), TcDateUtils.getDataFormat(D2, true)));
        // The quotient is rounded HALF_UP to 10 places before F1 is added, so the result's scale
        // is at least 10.
        return F1.add(priceDiff.multiply(daysD1ToDm).divide(daysD1ToD2, 10, BigDecimal.ROUND_HALF_UP));
    }

}
