/*
 * Sample run that stores a time zone, builds a forex quote with one rule row, one input row and
 * two output rows for USD/CNY, and pushes the quote through the save operation. It then prints
 * what the market-data service facade returns for a date between the two output dates. The lookup
 * uses the saved quote's primary key, so it must come after the save.
 */
package kd.tmc.md.example;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.md.business.service.factory.MarketDataServiceFacadeFactory;

/**
 * 示例：代替平台存入时区，经保存操作保存一张有两行报价输出的外汇报价，再查询两行之间日期的 USD/CNY 报价
 */
public class ForexQuoteExample {

    public static void main(String[] args) throws ParseException {
        // The pattern has no time part, so every parsed date falls at midnight in the JVM's
        // default time zone, and the output dates and the query date line up on that basis.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        DynamicObject zone = BusinessDataServiceHelper.newDynamicObject("bd_timezone");
        zone.set("number", "UTC+8");
        zone.set("name", "北京时间");
        // The zone is saved directly, with no operation, validators or services, so the quote's
        // issuezone refers to a stored record.
        SaveServiceHelper.save(new DynamicObject[] { zone });

        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("md_forexquote");
        quote.set("billno", "FQ-EXAMPLE");
        quote.set("issuezone", zone);
        quote.set("issuetime", format.parse("2026-01-01"));
        quote.getDynamicObjectCollection("define").addNew().set("quotetype", "USD/CNY");
        DynamicObject input = quote.getDynamicObjectCollection("quoteinput").addNew();
        input.set("input_quotetype", "USD/CNY");
        input.set("date", format.parse("2026-01-01"));
        input.set("buyprice", "7.00");
        input.set("sellprice", "7.20");
        input.set("midprice", "7.10");
        DynamicObjectCollection output = quote.getDynamicObjectCollection("quoteoutput");
        // Each row is term, date, buy, sell and mid price, in that order; prices stay strings as
        // in the input row.
        Object[][] rows = { { "Spot", "2026-01-01", "7.00", "7.20", "7.10" }, { "10D", "2026-01-11", "7.10", "7.30", "7.20" } };
        for (Object[] row : rows) {
            DynamicObject outputRow = output.addNew();
            outputRow.set("output_quotetype", "USD/CNY");
            outputRow.set("output_term", row[0]);
            outputRow.set("output_date", format.parse((String) row[1]));
            outputRow.set("output_buyprice", row[2]);
            outputRow.set("output_sellprice", row[3]);
            outputRow.set("output_midprice", row[4]);
        }
        TmcOperateServiceHelper.execOperate("save", "md_forexquote", new DynamicObject[] { quote }, OperateOption.create());

        // The cast needs the saved quote's primary key to be a Long, or it throws
        // ClassCastException.
        System.out.println(MarketDataServiceFacadeFactory.getService().getForexQuoteInfo((Long) quote.getPkValue(),
                "USD/CNY", null, format.parse("2026-01-06")));
    }
}
