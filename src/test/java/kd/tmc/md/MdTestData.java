/*
 * Builds, stores, operates on and reloads platform entities for the tests. A shared counter gives
 * each base record and quote a number of its own, so tests never meet each other's rows. quote()
 * assembles an md_forexquote from fixed define and input rows plus output rows made by out().
 * saveQuote() runs the save operation and then polls md_forexquote_h until a copy with that source
 * id and issue time shows up, because the tests read that copy straight away.
 */
package kd.tmc.md;

import static org.junit.jupiter.api.Assertions.fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;

/**
 * Data the tests store, each test under numbers of its own.
 */
public final class MdTestData {

    /**
     * One counter per JVM, shared by every caller; each base() and quote() call takes the next
     * value.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static Date day(String text) {
        try {
            // Texts longer than ten characters carry a time: "2026-02-01 10:00" (16 characters)
            // parses to the minute, while "2026-01-05" parses to midnight. A new SimpleDateFormat
            // is made on each call because that class is not thread-safe.
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            // The checked exception is wrapped so that callers and static initialisers need no
            // throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Arguments alternate name then value; an odd count throws ArrayIndexOutOfBoundsException. The
     * object is not saved here.
     */
    public static DynamicObject newObject(String entity, Object... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return data;
    }

    public static DynamicObject stored(DynamicObject data) {
        SaveServiceHelper.save(new DynamicObject[] { data });
        return data;
    }

    public static DynamicObject base(String entity) {
        // Number and name share one counter value, for example "md_goods7" and "N7". Other tests
        // rebuild the expected name from this record's stored name.
        return stored(newObject(entity, "number", entity + SEQ.incrementAndGet(), "name", "N" + SEQ.get()));
    }

    public static DynamicObject row(DynamicObjectCollection rows, Object... fieldValues) {
        DynamicObject row = rows.addNew();
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /** A valid quote issued then: one define row, one input row, and output rows of {pair, term, date, buy, sell, mid}. */
    public static DynamicObject quote(String issuetime, Object[]... outputs) {
        // The bill number and issue zone are unique per call. The input row is dated on the issue
        // day, with buy 7 below sell 7.2.
        DynamicObject quote = newObject("md_forexquote", "billno", "FQ" + SEQ.incrementAndGet(), "issuetime", day(issuetime),
                "issuezone", base("bd_timezone"));
        row(quote.getDynamicObjectCollection("define"), "quotetype", "USD/CNY");
        row(quote.getDynamicObjectCollection("quoteinput"), "input_quotetype", "USD/CNY", "date", day(issuetime),
                "buyprice", 7, "sellprice", 7.2, "midprice", 7.1);
        outputs(quote, outputs);
        return quote;
    }

    /**
     * Clears the old output rows first, so a call replaces the rows rather than appending to them.
     * Each array is read by position in the order out() builds.
     */
    public static void outputs(DynamicObject quote, Object[]... outputs) {
        DynamicObjectCollection rows = quote.getDynamicObjectCollection("quoteoutput");
        rows.clear();
        for (Object[] o : outputs) {
            row(rows, "output_quotetype", o[0], "output_term", o[1], "output_date", day((String) o[2]),
                    "output_buyprice", o[3], "output_sellprice", o[4], "output_midprice", o[5]);
        }
    }

    /**
     * The order is fixed: pair, term, date text, buy, sell, mid. outputs() relies on it.
     */
    public static Object[] out(String pair, String term, String date, double buy, double sell, double mid) {
        return new Object[] { pair, term, date, buy, sell, mid };
    }

    public static OperationResult operate(String key, String entity, DynamicObject... dataEntities) {
        // Each call gets a fresh default OperateOption.
        return TmcOperateServiceHelper.execOperate(key, entity, dataEntities, OperateOption.create());
    }

    /** Saves the quote through its save operation and waits for the history copy made in the background. */
    public static DynamicObject saveQuote(DynamicObject quote) {
        operate("save", "md_forexquote", quote);
        // The issue time is read after the save because the copy is matched on it. A second save
        // with a new issue time therefore waits for its own copy.
        return awaitHistory(quote.getPkValue(), quote.getDate("issuetime"));
    }

    public static DynamicObject awaitHistory(Object sourceId, Date issuetime) {
        // 250 tries 20 ms apart, about five seconds, before the wait gives up.
        for (int i = 0; i < 250; i++) {
            DynamicObjectCollection copies = QueryServiceHelper.query("md_forexquote_h", "id", new QFilter("sourcebillid",
                    "=", sourceId).and(new QFilter("issuetime", "=", issuetime)).toArray(), null);
            if (!copies.isEmpty()) {
                return copies.get(0);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling rather than aborting the wait.
                Thread.currentThread().interrupt();
            }
        }
        // fail() always throws; its generic return type only lets this line compile as a return.
        return fail("no history copy of " + sourceId);
    }

    public static DynamicObjectCollection query(String entity, String field, Object value) {
        return QueryServiceHelper.query(entity, "id", new QFilter(field, "=", value).toArray(), null);
    }

    public static DynamicObject load(DynamicObject data) {
        // Reads the stored record by key and entity name. It shows what the operation persisted,
        // not the in-memory object the caller still holds.
        return BusinessDataServiceHelper.loadSingle(data.getPkValue(), data.getDataEntityType().getName());
    }
}
