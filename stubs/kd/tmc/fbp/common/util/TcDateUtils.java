// Stand-in for the TMC base module's TcDateUtils: day arithmetic in the default time zone.
package kd.tmc.fbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import kd.bos.exception.KDException;

public class TcDateUtils {

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date truncateDate(Date date) {
        return toDate(toLocalDate(date));
    }

    /** The date, its time of day cut off when truncate is true. */
    public static Date getDataFormat(Date date, boolean truncate) {
        return truncate ? truncateDate(date) : date;
    }

    public static Date getCurrentDate() {
        return toDate(LocalDate.now());
    }

    public static Date getNextDay(Date date, int days) {
        return toDate(toLocalDate(date).plusDays(days));
    }

    /** The days from the first date to the second. */
    public static int getDiffDays(Date from, Date to) {
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return toLocalDate(date1).equals(toLocalDate(date2));
    }

    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new KDException(e.getMessage());
        }
    }
}
