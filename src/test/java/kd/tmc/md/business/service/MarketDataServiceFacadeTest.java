/*
 * Stores the shared data once: a two-row quote, a quote reissued with two history copies, two
 * yield lines and a price rule. The tests then query them through the market-data facade. Rate and
 * index tests store their own records under fresh numbers. Forex answers come back as JSON text,
 * or as a message text, and are read with Jackson. Date-keyed results are compared as yyyy-MM-dd
 * strings through byDay.
 */
package kd.tmc.md.business.service;

import static kd.tmc.md.MdTestData.base;
import static kd.tmc.md.MdTestData.day;
import static kd.tmc.md.MdTestData.newObject;
import static kd.tmc.md.MdTestData.out;
import static kd.tmc.md.MdTestData.outputs;
import static kd.tmc.md.MdTestData.quote;
import static kd.tmc.md.MdTestData.row;
import static kd.tmc.md.MdTestData.saveQuote;
import static kd.tmc.md.MdTestData.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.enums.MarkPriceEnum;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.md.business.service.factory.IMarketDataServiceFacade;
import kd.tmc.md.business.service.factory.MarketDataServiceFacadeFactory;

/**
 * The market-data queries, through MarketDataServiceFacadeFactory.getService() on stored data.
 */
class MarketDataServiceFacadeTest {

    /**
     * One facade from the factory, used by every test.
     */
    private static final IMarketDataServiceFacade FACADE = MarketDataServiceFacadeFactory.getService();

    /** Spot 2026-01-01 7.0/7.2/7.1 and 10D 2026-01-11 7.1/7.3/7.2. */
    private static DynamicObject quote;

    /** Issued 2026-04-01 10:00 at buy 7.0, then 2026-04-03 10:00 at buy 7.5. */
    private static DynamicObject reissued;

    private static DynamicObject market;

    private static DynamicObject discountLine;

    private static DynamicObject forwardLine;

    private static DynamicObject priceRule;

    /**
     * Runs once before all tests; no test changes these records.
     */
    @BeforeAll
    static void store() {
        quote = quote("2026-01-01 10:00", out("USD/CNY", "Spot", "2026-01-01", 7.0, 7.2, 7.1),
                out("USD/CNY", "10D", "2026-01-11", 7.1, 7.3, 7.2));
        saveQuote(quote);
        reissued = quote("2026-04-01 10:00", out("USD/CNY", "Spot", "2026-04-01", 7.0, 7.2, 7.1));
        saveQuote(reissued);
        // A later issue time with new prices leaves two copies (04-01 and 04-03), and the quote
        // shows 04-03.
        reissued.set("issuetime", day("2026-04-03 10:00"));
        outputs(reissued, out("USD/CNY", "Spot", "2026-04-03", 7.5, 7.7, 7.6));
        saveQuote(reissued);

        market = base("md_market");
        discountLine = yieldLine();
        forwardLine = yieldLine();
        priceRule = newObject("md_pricerule", "forexquote", quote);
        row(priceRule.getDynamicObjectCollection("yield"), "market", market, "type", "discount", "yields", discountLine);
        row(priceRule.getDynamicObjectCollection("yield"), "market", market, "type", "forward", "yields", forwardLine);
        // A third row with a fresh market and no yields, used to provoke the "not filled" error.
        row(priceRule.getDynamicObjectCollection("yield"), "market", base("md_market"), "type", "discount");
        stored(priceRule);
    }

    /** Rates of 3.65% at 2026-04-11 and 2026-07-20, 100 and 200 days after 2026-01-01: DF 1/1.01 and 1/1.02. */
    private static DynamicObject yieldLine() {
        // The basis A365 makes 100 days count as 100/365 of a year, so 3.65% gives 1 + 0.0365 ×
        // 100/365 = 1.01.
        DynamicObject line = newObject("md_yieldline", "basis", "A365", "bootstrap", "discrete");
        row(line.getDynamicObjectCollection("fintoolentry"), "rate", 3.65, "maturitydate", day("2026-04-11"));
        row(line.getDynamicObjectCollection("fintoolentry"), "rate", 3.65, "maturitydate", day("2026-07-20"));
        return stored(line);
    }

    /**
     * Compares the fxquote, buyPrice, sellPrice and middleprice fields within 1e-9, and shows the
     * whole JSON when a check fails.
     */
    private static void assertQuote(String json, String pair, double buy, double sell, double mid) {
        try {
            JsonNode info = new ObjectMapper().readTree(json);
            assertEquals(pair, info.get("fxquote").asText(), json);
            assertEquals(buy, info.get("buyPrice").asDouble(), 1e-9, json);
            assertEquals(sell, info.get("sellPrice").asDouble(), 1e-9, json);
            assertEquals(mid, info.get("middleprice").asDouble(), 1e-9, json);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String forexQuote(DynamicObject forexQuote, String pair, String issuetime, String marketdate) {
        // A null text passes a null date, which the cases below use for "no issue time" and "no
        // market date".
        return FACADE.getForexQuoteInfo((Long) forexQuote.getPkValue(), pair, issuetime == null ? null : day(issuetime),
                marketdate == null ? null : day(marketdate));
    }

    @Test
    void forexQuoteInterpolatesBetweenOutputRows() {
        // 2026-01-06 lies 5 of the 10 days from Spot (01-01) to 10D (01-11), so each price sits
        // halfway: buy (7.0 + 7.1) / 2 = 7.05, sell 7.25, mid 7.15.
        assertQuote(forexQuote(quote, "USD/CNY", null, "2026-01-06"), "USD/CNY", 7.05, 7.25, 7.15);
    }

    @Test
    void forexQuoteOutsideRowsAndReversePairAndSpot() {
        // Dates before the first row take the first row's prices, and dates after the last row
        // take the last row's prices, without extrapolation.
        assertQuote(forexQuote(quote, "USD/CNY", null, "2025-12-20"), "USD/CNY", 7.0, 7.2, 7.1);
        assertQuote(forexQuote(quote, "USD/CNY", null, "2026-02-01"), "USD/CNY", 7.1, 7.3, 7.2);
        // A dash separator and the reversed pair both give the USD/CNY prices unchanged. With no
        // market date, the Spot row is used.
        assertQuote(forexQuote(quote, "USD-CNY", null, "2026-01-06"), "USD/CNY", 7.05, 7.25, 7.15);
        assertQuote(forexQuote(quote, "CNY-USD", null, "2026-01-06"), "USD/CNY", 7.05, 7.25, 7.15);
        assertQuote(forexQuote(quote, "CNY/USD", null, null), "USD/CNY", 7.0, 7.2, 7.1);
        // A pair missing from the define rows gives a message text instead of JSON.
        assertTrue(forexQuote(quote, "EUR/CNY", null, null).contains("货币对EUR/CNY在市场数据下的外汇报价“"
                + quote.getString("billno") + "”中未设置报价方式"));
    }

    @Test
    void forexQuoteTakesCopyNearestToIssueTime() {
        // 04-01 11:00 is 1 hour from the first copy and 47 hours from the second. Midnight of
        // 04-03 is 10 hours from the second copy and 38 hours from the first. With no issue time,
        // the current quote is used.
        assertQuote(forexQuote(reissued, "USD/CNY", "2026-04-01 11:00", null), "USD/CNY", 7.0, 7.2, 7.1);
        assertQuote(forexQuote(reissued, "USD/CNY", "2026-04-03 09:00", null), "USD/CNY", 7.5, 7.7, 7.6);
        assertQuote(forexQuote(reissued, "USD/CNY", "2026-04-01", null), "USD/CNY", 7.0, 7.2, 7.1);
        assertQuote(forexQuote(reissued, "USD/CNY", "2026-04-03", null), "USD/CNY", 7.5, 7.7, 7.6);
        assertQuote(forexQuote(reissued, "USD/CNY", null, null), "USD/CNY", 7.5, 7.7, 7.6);
    }

    @Test
    void forexQuoteWithIssueTimeTakesThatDay() {
        Long id = (Long) reissued.getPkValue();
        assertQuote(FACADE.getForexQuoteInfoWithIssueTime(id, "USD/CNY", day("2026-04-01"), null), "USD/CNY", 7.0, 7.2, 7.1);
        // This variant needs a copy issued on that day: 04-02 has none. A null issue time gives a
        // request for one.
        assertTrue(FACADE.getForexQuoteInfoWithIssueTime(id, "USD/CNY", day("2026-04-02"), null)
                .contains("没有维护发布日期【2026-04-02】的数据"));
        assertTrue(FACADE.getForexQuoteInfoWithIssueTime(id, "USD/CNY", null, null).contains("请指定发布时间。"));
    }

    private static DynamicObject referRate() {
        DynamicObject referRate = base("md_referrate");
        // The 01-10 rate is disabled ("0").
        Object[][] rows = { { "2026-01-01", 2.0, "1" }, { "2026-01-05", 2.5, "1" }, { "2026-01-08", 2.8, "1" },
                { "2026-01-10", 3.0, "0" } };
        for (Object[] r : rows) {
            stored(newObject("md_datarate", "referrate", referRate, "bizdate", day((String) r[0]), "endprice", r[1],
                    "enable", r[2]));
        }
        return referRate;
    }

    private static Map<String, Double> byDay(Map<Date, BigDecimal> values) {
        Map<String, Double> result = new TreeMap<>();
        // %tF formats a date as yyyy-MM-dd. Null values are kept, so expected maps can assert
        // null.
        values.forEach((date, value) -> result.put(String.format("%tF", date), value == null ? null : value.doubleValue()));
        return result;
    }

    private static Map<String, Double> expected(Object... dayValues) {
        Map<String, Double> result = new TreeMap<>();
        for (int i = 0; i < dayValues.length; i += 2) {
            result.put((String) dayValues[i], (Double) dayValues[i + 1]);
        }
        return result;
    }

    @Test
    void referRateTakesLatestEnabledRateOnOrBeforeEachDate() {
        String number = referRate().getString("number");
        HashSet<Date> dates = new HashSet<>(Arrays.asList(day("2026-01-03"), day("2026-01-05"), day("2026-01-12")));
        assertEquals(expected("2026-01-03", 2.0, "2026-01-05", 2.5, "2026-01-12", 2.8),
                byDay(FACADE.referRate(number, dates, false)));
        assertEquals(expected("2026-01-03", 0.0, "2026-01-05", 2.5, "2026-01-12", 0.0),
                byDay(FACADE.referRate(number, dates, true)));
    }

    @Test
    void referRatesByDateStartFromLastRateBeforeStart() {
        String number = referRate().getString("number");
        assertEquals(expected("2026-01-01", 2.0, "2026-01-05", 2.5),
                byDay(FACADE.getReferRatesByDate(number, day("2026-01-03"), day("2026-01-07"))));
    }

    @Test
    void indexTakesMarkPriceOfThatOrLatestEarlierDay() {
        DynamicObject index = base("md_referindex");
        stored(newObject("md_dataindex", "referindex", index, "bizdate", day("2026-01-01"), "end_price", 1.5, "max_price", 9));
        stored(newObject("md_dataindex", "referindex", index, "bizdate", day("2026-01-05"), "end_price", 1.7));
        HashSet<Date> dates = new HashSet<>(Arrays.asList(day("2026-01-03"), day("2026-01-05")));
        String number = index.getString("number");
        assertEquals(expected("2026-01-03", 1.5, "2026-01-05", 1.7),
                byDay(FACADE.index(number, dates, MarkPriceEnum.END_PRICE, false)));
        assertEquals(expected("2026-01-03", null, "2026-01-05", 1.7),
                byDay(FACADE.index(number, dates, MarkPriceEnum.END_PRICE, true)));
        assertEquals(expected("2026-01-03", 9.0), byDay(FACADE.index(number,
                Collections.singleton(day("2026-01-03")), MarkPriceEnum.MAX_PRICE, false)));
    }

    /**
     * Asks for discount factors at each date, with null values to be filled, counted from
     * 2026-01-01. The market id may be null when a curve id is given directly.
     */
    private static YieldCurveInfo yieldRequest(Long marketId, String... dates) {
        YieldCurveInfo request = new YieldCurveInfo();
        request.setMarketId(marketId);
        request.setYieldType(YieldTypeEnum.DISCOUNT);
        request.setReferDate(day("2026-01-01"));
        request.setValType(ReturnValTypeEnum.DISCOUNT_FACTOR);
        request.setDfMap(new HashMap<>());
        for (String date : dates) {
            request.getDfMap().put(day(date), null);
        }
        return request;
    }

    @Test
    void yieldCurveGivesDiscountFactorsOfTheLine() {
        YieldCurveInfo request = yieldRequest(null, "2025-12-31", "2026-04-11", "2026-05-31");
        request.setYieldCurveId((Long) discountLine.getPkValue());
        assertEquals(expected("2025-12-31", 1.0, "2026-04-11", 0.9900990099, "2026-05-31", 0.9852455834),
                byDay(FACADE.yieldCurve(request).getDfMap()));
    }

    @Test
    void yieldCurveOfPriceRuleByMarketAndType() {
        Long ruleId = (Long) priceRule.getPkValue();
        Long marketId = (Long) market.getPkValue();
        // The rule's yield rows are matched on market and type, and the matching row's yields id
        // is returned.
        assertEquals(discountLine.getPkValue(), FACADE.yieldCurve(ruleId, marketId, YieldTypeEnum.DISCOUNT));
        assertEquals(forwardLine.getPkValue(), FACADE.yieldCurve(ruleId, marketId, YieldTypeEnum.FORWARD));
    }

    @Test
    void priceRuleFillsForexQuotesAndYieldCurves() {
        ForexQuoteInfo forexRequest = new ForexQuoteInfo();
        forexRequest.setFxquote("USD/CNY");
        forexRequest.setIssuetime(day("2026-01-06"));
        PriceRuleInfo param = new PriceRuleInfo();
        param.setForexQuote(Arrays.asList(forexRequest));
        param.setYieldCurve(Arrays.asList(yieldRequest((Long) market.getPkValue(), "2026-04-11")));
        // The forex request gets the same 7.05 buy price as the halfway interpolation, and the
        // yield request is answered from the discount line of the rule's market.
        PriceRuleInfo result = FACADE.priceRule((Long) priceRule.getPkValue(), param);
        assertNull(result.getErr());
        assertEquals(7.05, result.getForexQuote().get(0).getBuyPrice().doubleValue(), 1e-9);
        assertEquals(expected("2026-04-11", 0.9900990099), byDay(result.getYieldCurve().get(0).getDfMap()));
    }

    @Test
    void priceRuleReportsMissingOrUnmatchedYieldEntry() {
        // The market of the third yield row, which has no line.
        DynamicObject lineless = priceRule.getDynamicObjectCollection("yield").get(2).getDynamicObject("market");
        PriceRuleInfo param = new PriceRuleInfo();
        param.setYieldCurve(Arrays.asList(yieldRequest((Long) lineless.getPkValue(), "2026-04-11")));
        // A matching row without a line gives the "not filled" text. A market the rule lacks gives
        // the "no match" text. Both come back in getErr rather than as an exception.
        assertEquals("定价规则中该市场和类型的收益率曲线未填写，请检查。", FACADE.priceRule((Long) priceRule.getPkValue(), param).getErr());
        param.setYieldCurve(Arrays.asList(yieldRequest((Long) base("md_market").getPkValue(), "2026-04-11")));
        assertEquals("定价规则中没有与该市场和类型匹配的收益率曲线，请检查。", FACADE.priceRule((Long) priceRule.getPkValue(), param).getErr());
    }
}
