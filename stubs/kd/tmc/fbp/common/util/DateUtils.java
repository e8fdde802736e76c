// Stand-in for the TMC base module's DateUtils.
package kd.tmc.fbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date truncateDate(Date date) {
        return TcDateUtils.truncateDate(date);
    }

    public static Date getNextDay(Date date, int days) {
        return TcDateUtils.getNextDay(date, days);
    }

    public static String formatString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
