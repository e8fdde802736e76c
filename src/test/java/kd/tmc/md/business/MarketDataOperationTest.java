/*
 * Runs the save, disable, enable and delete operations of the forex quote, its history copy, price
 * data, batch forms and yield line the way the platform runs them. Each test then checks the
 * stored result, or the message in the KDBizException the save raises. Every test builds its own
 * records through MdTestData, so tests share no data. The quote tests depend on saveQuote waiting
 * for the copy that is written in the background.
 */
package kd.tmc.md.business;

import static kd.tmc.md.MdTestData.awaitHistory;
import static kd.tmc.md.MdTestData.base;
import static kd.tmc.md.MdTestData.day;
import static kd.tmc.md.MdTestData.load;
import static kd.tmc.md.MdTestData.newObject;
import static kd.tmc.md.MdTestData.operate;
import static kd.tmc.md.MdTestData.out;
import static kd.tmc.md.MdTestData.outputs;
import static kd.tmc.md.MdTestData.query;
import static kd.tmc.md.MdTestData.quote;
import static kd.tmc.md.MdTestData.row;
import static kd.tmc.md.MdTestData.saveQuote;
import static kd.tmc.md.MdTestData.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The forms' operations, run through TmcOperateServiceHelper.execOperate as the platform runs them.
 */
class MarketDataOperationTest {

    /**
     * One Spot row with buy 7.0 below sell 7.2, so it passes the buy-above-sell check used in the
     * rejection test.
     */
    private static final Object[] SPOT = out("USD/CNY", "Spot", "2026-01-01", 7.0, 7.2, 7.1);

    private static void assertRejected(String entity, DynamicObject data, String... messages) {
        // All the given messages must appear in the message of the one exception. This lets a
        // single save that reports several faults be checked at once.
        KDBizException e = assertThrows(KDBizException.class, () -> operate("save", entity, data));
        for (String message : messages) {
            assertTrue(e.getMessage().contains(message), e.getMessage() + " lacks " + message);
        }
    }

    private static void assertPrice(double expected, BigDecimal actual) {
        // compareTo ignores scale, so 7.2 matches a stored 7.20, which BigDecimal.equals would
        // not.
        assertEquals(0, BigDecimal.valueOf(expected).compareTo(actual), "price " + actual);
    }

    /**
     * A save leaves the quote audited (status C). Its copy carries the same bill number, is
     * enabled ("1") and holds the output prices.
     */
    @Test
    void forexQuoteSaveStoresAuditedQuoteAndHistoryCopy() {
        DynamicObject quote = quote("2026-02-01 10:00", SPOT);
        DynamicObject copy = saveQuote(quote);
        assertEquals("C", load(quote).getString("billstatus"));
        assertEquals(quote.getString("billno"), copy.getString("billno"));
        assertEquals("1", copy.getString("enable"));
        assertPrice(7.2, copy.getDynamicObjectCollection("quoteoutput").get(0).getBigDecimal("output_sellprice"));
    }

    /**
     * Saving with an older issue time (02-02 after 02-03) keeps the stored quote at 02-03 and
     * raises issavehistorytip on the object passed in. A history copy is still made, because
     * saveQuote returns only after finding one.
     */
    @Test
    void forexQuoteOlderThanEnabledHistoryIsNotStoredButCopied() {
        DynamicObject quote = quote("2026-02-03 10:00", SPOT);
        saveQuote(quote);
        quote.set("issuetime", day("2026-02-02 10:00"));
        saveQuote(quote);
        assertTrue(quote.getBoolean("issavehistorytip"));
        assertEquals(day("2026-02-03 10:00"), load(quote).getDate("issuetime"));

        DynamicObject other = quote("2026-02-05 10:00", SPOT);
        quote.set("issuetime", day("2026-02-01 10:00"));
        // Two quotes in one operation are judged one by one: the newer one (02-05) is stored, the
        // older one (02-01) is only copied.
        operate("save", "md_forexquote", other, quote);
        awaitHistory(quote.getPkValue(), day("2026-02-01 10:00"));
        awaitHistory(other.getPkValue(), day("2026-02-05 10:00"));
        assertEquals(day("2026-02-05 10:00"), load(other).getDate("issuetime"));
        assertEquals(day("2026-02-03 10:00"), load(quote).getDate("issuetime"));
    }

    @Test
    void forexQuoteDisableAndEnable() {
        DynamicObject quote = quote("2026-02-04 10:00", SPOT);
        saveQuote(quote);
        operate("disable", "md_forexquote", quote);
        // Concatenates enable and status: disable gives "0A", and enable returns the quote to
        // "1C".
        assertEquals("0A", load(quote).getString("enable") + load(quote).getString("billstatus"));
        operate("enable", "md_forexquote", quote);
        assertEquals("1C", load(quote).getString("enable") + load(quote).getString("billstatus"));
    }

    /**
     * quote ends with copies at 03-01, 03-02 and 03-03 (buy 7.0, 7.5, 8.0) and shows 03-03. other
     * has copies at 03-01 and 03-04 and shows 03-04.
     */
    @Test
    void deletingHistoryCopyRestoresQuoteOnlyWhenItShowsThatCopy() {
        DynamicObject quote = quote("2026-03-01 10:00", out("USD/CNY", "Spot", "2026-03-01", 7.0, 7.2, 7.1));
        DynamicObject first = saveQuote(quote);
        quote.set("issuetime", day("2026-03-02 10:00"));
        outputs(quote, out("USD/CNY", "Spot", "2026-03-02", 7.5, 7.7, 7.6));
        saveQuote(quote);
        quote.set("issuetime", day("2026-03-03 10:00"));
        outputs(quote, out("USD/CNY", "Spot", "2026-03-03", 8.0, 8.2, 8.1));
        DynamicObject third = saveQuote(quote);
        DynamicObject other = quote("2026-03-01 10:00", out("USD/CNY", "Spot", "2026-03-01", 6.0, 6.2, 6.1));
        saveQuote(other);
        other.set("issuetime", day("2026-03-04 10:00"));
        DynamicObject otherLatest = saveQuote(other);

        // The 03-01 copy is not the one the quote shows, so deleting it leaves the quote at 03-03.
        operate("delete", "md_forexquote_h", first);
        assertNull(load(first));
        assertEquals(day("2026-03-03 10:00"), load(quote).getDate("issuetime"));

        // Deleting the shown copies rolls each quote back to its latest remaining copy: quote to
        // 03-02 with buy 7.5, and other to 03-01. Both rollbacks happen in one operation.
        operate("delete", "md_forexquote_h", third, otherLatest);
        DynamicObject restored = load(quote);
        assertEquals(day("2026-03-02 10:00"), restored.getDate("issuetime"));
        assertPrice(7.5, restored.getDynamicObjectCollection("quoteoutput").get(0).getBigDecimal("output_buyprice"));
        assertEquals(day("2026-03-01 10:00"), load(other).getDate("issuetime"));
    }

    @Test
    void forexQuoteRowsMustBeFilled() {
        // A quote with no output rows.
        assertRejected("md_forexquote", quote("2026-01-01 10:00"), "报价输出页的数据为空");
        DynamicObject quote = quote("2026-01-01 10:00", SPOT);
        quote.getDynamicObjectCollection("quoteinput").get(0).set("date", null);
        assertRejected("md_forexquote", quote, "录入页存在未录入“日期”的数据");
        quote = quote("2026-01-01 10:00", SPOT);
        // A zero price counts as not entered.
        quote.getDynamicObjectCollection("quoteinput").get(0).set("buyprice", 0);
        assertRejected("md_forexquote", quote, "录入页存在未录入“价格”或“点数”的数据");
        // The second row has buy 7.3 above sell 7.2, and the message names its term 1M with two
        // spaces on each side.
        quote = quote("2026-01-01 10:00", SPOT, out("USD/CNY", "1M", "2026-02-01", 7.3, 7.2, 7.25));
        assertRejected("md_forexquote", quote, "USD/CNY期限为  1M  的买入价大于卖出价");
    }

    @Test
    void forexQuoteMethodsCallForTheirFields() {
        // Each case gives a define field, the value set on it, and the two fields that value makes
        // required. The spotmethod and daterule cases name one field twice, so only one message is
        // checked for them.
        String[][] cases = { { "fowardmethod", "specify", "远期报价方式", "日期轴" },
                { "fowardmethod", "crossexrate", "日期轴", "中间币种" },
                { "fowardmethod", "ycdeduction", "右币种收益率曲线", "左币种收益率曲线" },
                { "spotmethod", "crossexrate", "中间币种", "中间币种" }, { "daterule", "sys", "日期调整方式", "日期调整方式" } };
        for (String[] c : cases) {
            DynamicObject quote = quote("2026-01-01 10:00", SPOT);
            quote.getDynamicObjectCollection("define").get(0).set(c[0], c[1]);
            assertRejected("md_forexquote", quote, "第1行分录的" + c[2] + "不能为空。", "第1行分录的" + c[3] + "不能为空。");
        }
    }

    /**
     * Saves two records for the same reference and day, priced 5 and then 6. One row must remain,
     * priced 6. Finding it by the reference's number shows that the save copies the code. The name
     * check shows it copies the name, and that the row is enabled.
     */
    private static void assertSavedOnce(String entity, String refField, String refEntity, String price) {
        DynamicObject ref = base(refEntity);
        for (int value : new int[] { 5, 6 }) {
            operate("save", entity, newObject(entity, refField, ref, "bizdate", day("2026-01-05"), price, value));
        }
        DynamicObjectCollection rows = query(entity, "number", ref.getString("number"));
        assertEquals(1, rows.size());
        assertPrice(6, rows.get(0).getBigDecimal(price));
        // For example, a reference named "N7" expects name plus enable to read "N71".
        assertEquals(ref.getString("name") + "1", rows.get(0).getString("name") + rows.get(0).getString("enable"));
    }

    @Test
    void goodsDataSaveFillsCodeAndReplacesSameDay() {
        assertSavedOnce("md_datagoods", "goods", "md_goods", "endprice");
    }

    @Test
    void rateDericDataSaveFillsCodeAndReplacesSameDay() {
        assertSavedOnce("md_dataratederic", "ratedericative", "md_ratederic", "buyprice");
    }

    @Test
    void referIndexDataSaveFillsCodeAndReplacesSameDay() {
        assertSavedOnce("md_dataindex", "referindex", "md_referindex", "end_price");
    }

    @Test
    void priceDataWithoutAnyPriceIsRejected() {
        String[][] cases = { { "md_datagoods", "goods", "md_goods" },
                { "md_dataratederic", "ratedericative", "md_ratederic" }, { "md_dataindex", "referindex", "md_referindex" } };
        for (String[] c : cases) {
            DynamicObject data = newObject(c[0], c[1], base(c[2]), "bizdate", day("2026-01-05"));
            assertRejected(c[0], data, "保存失败，请录入至少一个价格数据。");
        }
    }

    private static DynamicObject goods() {
        DynamicObject goods = base("md_goods");
        goods.set("currency", base("bd_currency"));
        return stored(goods);
    }

    /**
     * One entry row per value, all with the same reference and the date 2026-01-06.
     */
    private static DynamicObject batch(String form, String refField, DynamicObject ref, String price, int... values) {
        DynamicObject batch = BusinessDataServiceHelper.newDynamicObject(form);
        for (int value : values) {
            row(batch.getDynamicObjectCollection("entryentity"), refField, ref, "bizdate", day("2026-01-06"), price, value);
        }
        return batch;
    }

    private static void assertBatchSaved(String form, String entity, String refField, DynamicObject ref, String price) {
        // The first batch stores price 5 without warnings. The second batch warns with the
        // reference number, a colon and the overwrite question, yet it still leaves a single row
        // priced 6.
        assertTrue(operate("save", form, batch(form, refField, ref, price, 5)).getWarnings().isEmpty());
        List<String> warnings = operate("save", form, batch(form, refField, ref, price, 6)).getWarnings();
        assertTrue(warnings.get(0).startsWith(ref.getString("number") + ":") && warnings.get(0).endsWith("是否覆盖原有数据？"));
        DynamicObjectCollection rows = query(entity, "number", ref.getString("number"));
        assertEquals(1, rows.size());
        assertPrice(6, rows.get(0).getBigDecimal(price));
    }

    @Test
    void goodsBatchSaveStoresEachRowAndWarnsOfOverwrite() {
        DynamicObject goods = goods();
        assertBatchSaved("md_datagoods_batch", "md_datagoods", "goods", goods, "settleprice");
        // goods() gives the goods a currency, and the batch save carries it onto the stored price
        // row.
        assertEquals(goods.getDynamicObject("currency").getPkValue(),
                query("md_datagoods", "number", goods.getString("number")).get(0).getDynamicObject("currency").getPkValue());
    }

    @Test
    void rateDericBatchSaveStoresEachRowAndWarnsOfOverwrite() {
        assertBatchSaved("md_dataratederic_batch", "md_dataratederic", "ratedericative", base("md_ratederic"), "middleprice");
    }

    @Test
    void referIndexBatchSaveStoresEachRowAndWarnsOfOverwrite() {
        assertBatchSaved("md_dataindex_batch", "md_dataindex", "referindex", base("md_referindex"), "avg_price");
    }

    /**
     * A row without a date is rejected. In a batch with two rows of the same reference and date
     * plus one undated row, both the duplicate and the missing date are reported in one exception.
     */
    @Test
    void batchRowsNeedCodeAndDateAndMayNotRepeat() {
        Object[][] cases = { { "md_datagoods_batch", "goods", goods(), "商品代码" },
                { "md_dataratederic_batch", "ratedericative", base("md_ratederic"), "利率衍生品代码" },
                { "md_dataindex_batch", "referindex", base("md_referindex"), "指数代码" } };
        for (Object[] c : cases) {
            String form = (String) c[0];
            DynamicObject missing = BusinessDataServiceHelper.newDynamicObject(form);
            row(missing.getDynamicObjectCollection("entryentity"), c[1], c[2]);
            assertRejected(form, missing, c[3] + "和报价时间不能为空。");
            DynamicObject repeated = BusinessDataServiceHelper.newDynamicObject(form);
            for (int i = 0; i < 2; i++) {
                row(repeated.getDynamicObjectCollection("entryentity"), c[1], c[2], "bizdate", day("2026-01-07"));
            }
            row(repeated.getDynamicObjectCollection("entryentity"), c[1], c[2]);
            assertRejected(form, repeated, "存在相同的" + c[3], c[3] + "和报价时间不能为空。");
        }
    }

    /**
     * One structure row is rejected, and a second row lets the save through.
     */
    @Test
    void yieldLineSaveNeedsTwoStructureRows() {
        DynamicObject line = newObject("md_yieldline", "basis", "A365");
        line.getDynamicObjectCollection("structentry").addNew();
        assertRejected("md_yieldline", line, "收益率曲线构造及计算至少需要两个折现因子，请添加金融工具。");
        line.getDynamicObjectCollection("structentry").addNew();
        operate("save", "md_yieldline", line);
        assertNotNull(load(line));
    }
}
