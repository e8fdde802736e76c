// Stand-in for the TMC base module's YieldCurveHelper, a plain replacement of its curve fit: each financial-tool row
// of the yield line gives the discount factor 1 / (1 + rate% * t), t its maturity's years from the reference date
// under the line's day-count basis; other dates are interpolated linearly between the rows (from 1 at the reference
// date), and past the last row the last row's rate holds.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.util.TcDateUtils;

public class YieldCurveHelper {

    public static void fillAllDFByFintool(DynamicObject yieldInfo, Date refDate, List<Date> dateList,
            Map<Date, BigDecimal> result) {
        for (DynamicObject row : yieldInfo.getDynamicObjectCollection("fintoolentry")) {
            Date maturity = row.getDate("maturitydate");
            double years = years(yieldInfo, refDate, maturity);
            dateList.add(maturity);
            result.put(maturity, scale(1 / (1 + row.getBigDecimal("rate").doubleValue() / 100 * years)));
        }
        Collections.sort(dateList);
    }

    public static Map<Date, BigDecimal> getDFOrZeroRate(DynamicObject yieldInfo, ReturnValTypeEnum valType, Date refDate,
            Date furDate, List<Date> furDateList, List<Date> dateList, Map<Date, BigDecimal> dfs) {
        Map<Date, BigDecimal> result = new HashMap<>();
        for (Date date : furDateList) {
            double years = years(yieldInfo, refDate, date);
            double df = discountFactor(yieldInfo, refDate, date, dateList, dfs);
            boolean zeroRate = valType == ReturnValTypeEnum.ZERO_RATE;
            result.put(date, scale(!zeroRate ? df : years <= 0 ? 0 : (1 / df - 1) / years * 100));
        }
        return result;
    }

    private static double discountFactor(DynamicObject yieldInfo, Date refDate, Date date, List<Date> dateList,
            Map<Date, BigDecimal> dfs) {
        Date prevDate = refDate;
        double prevDf = 1;
        for (Date pillar : dateList) {
            double df = dfs.get(pillar).doubleValue();
            if (!date.after(pillar)) {
                double span = TcDateUtils.getDiffDays(prevDate, pillar);
                double part = span <= 0 ? 1 : TcDateUtils.getDiffDays(prevDate, date) / span;
                return date.after(refDate) ? prevDf + (df - prevDf) * part : 1;
            }
            prevDate = pillar;
            prevDf = df;
        }
        double lastYears = years(yieldInfo, refDate, prevDate);
        double rate = lastYears <= 0 ? 0 : (1 / prevDf - 1) / lastYears;
        return 1 / (1 + rate * years(yieldInfo, refDate, date));
    }

    private static double years(DynamicObject yieldInfo, Date refDate, Date date) {
        int daysOfYear = BasisEnum.valueOf(yieldInfo.getString("basis")).getDaysOfYear();
        return TcDateUtils.getDiffDays(refDate, date) / (double) daysOfYear;
    }

    private static BigDecimal scale(double value) {
        return BigDecimal.valueOf(value).setScale(10, RoundingMode.HALF_UP);
    }
}
