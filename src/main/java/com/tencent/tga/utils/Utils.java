/*
 * Static date and string helpers. Four shared SimpleDateFormat instances each back a parse/format
 * pair. Parsing turns null or unreadable text into the epoch, Date(0), logging any parse error,
 * and formatting turns null into a fixed placeholder string. The system-date helpers send the
 * current time through a formatter and back to drop the fields it lacks, and getFromToday builds
 * on that to name a day relative to today. The other methods slice dates written with 年/月/日
 * markers, join string arrays and render second counts.
 */
package com.tencent.tga.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * some tool for the application
 * 
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Uses the same layout as DATE_FORMATTER_NORMAL, so the fallback from safeTimeString can be
     * read back by parseDateNormal.
     */
    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";

    /**
     * SimpleDateFormat is not synchronized, and every caller shares these instances, so parse or
     * format calls made from several threads at once need outside locking.
     */
    public static final DateFormat DATE_FORMATTER_NORMAL = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static final DateFormat DATE_FORMATTER_Y_M_D_Chinese = new SimpleDateFormat(
            "yyyy年MM月dd日");

    public static final DateFormat DATE_FORMATTER_M_dot_D = new SimpleDateFormat(
            "MM.dd");

    public static final DateFormat DATE_FORMATTER_H_M = new SimpleDateFormat(
            "HH:mm");

    /**
     * Null input and text the pattern rejects both come back as Date(0), the same value a real
     * epoch time gives. Text that only begins with a valid date still parses, because
     * DateFormat.parse may ignore trailing characters.
     */
    public static final Date parseDateNormal(String str) {
        Date date;
        try {
            if (str != null) {
                date = DATE_FORMATTER_NORMAL.parse(str);
            } else {
                date = new Date(0);
            }
        } catch (ParseException e) {
            NSLog.write(e);
            date = new Date(0);
        }
        return date;
    }

    /**
     * The JSON object in a reply that wraps it (JSONP, "var data = {...};"): from the first '{' to
     * the last '}'. A reply without them, such as an error page, comes back whole, so that
     * parsing it fails with a JSONException.
     */
    public static final String jsonObjectText(String reply) {
        int begin = reply.indexOf('{');
        int end = reply.lastIndexOf('}');
        // The end > begin test also returns the reply whole when every '}' comes before the first
        // '{', e.g. "}{".
        return begin >= 0 && end > begin ? reply.substring(begin, end + 1) : reply;
    }

    public static final String stringDateNormal(Date date) {
        // Null becomes "xx.xx", which parseDateNormal cannot read and would turn into Date(0).
        return (date == null) ? "xx.xx" : DATE_FORMATTER_NORMAL.format(date);
    }

    /**
     * Handles null and bad text the same way as parseDateNormal, using the 年月日 pattern.
     */
    public static final Date parseDate_Y_M_D_Chinese(String str) {
        Date date;
        try {
            if (str != null) {
                date = DATE_FORMATTER_Y_M_D_Chinese.parse(str);
            } else {
                date = new Date(0);
            }
        } catch (ParseException e) {
            NSLog.write(e);
            date = new Date(0);
        }
        return date;
    }

    public static final String stringDate_Y_M_D_Chinese(Date date) {
        return (date == null) ? "1970年11月11日" : DATE_FORMATTER_Y_M_D_Chinese
                .format(date);
    }

    /**
     * The pattern has no year, so the parsed Date falls in 1970 in the default time zone, e.g.
     * "05.06" gives 6 May 1970.
     */
    public static final Date parseDate_M_dot_D(String str) {
        Date date;
        try {
            if (str != null) {
                date = DATE_FORMATTER_M_dot_D.parse(str);
            } else {
                date = new Date(0);
            }
        } catch (ParseException e) {
            NSLog.write(e);
            date = new Date(0);
        }
        return date;
    }

    public static final String stringDate_M_dot_D(Date date) {
        return (date == null) ? "11.11" : DATE_FORMATTER_M_dot_D.format(date);
    }

    /**
     * With no date fields, "12:30" parses to 12:30 on 1 Jan 1970 in the default time zone.
     */
    public static final Date parseDate_H_M(String str) {
        Date date;
        try {
            if (str != null) {
                date = DATE_FORMATTER_H_M.parse(str);
            } else {
                date = new Date(0);
            }
        } catch (ParseException e) {
            NSLog.write(e);
            date = new Date(0);
        }
        return date;
    }

    public static final String stringDate_H_M(Date date) {
        return (date == null) ? "11:11" : DATE_FORMATTER_H_M.format(date);
    }

    /**
     * Example: "2013年05月06日" becomes "2013-05-06 ", and trim drops the space left where 日 was.
     */
    public static String replaceChineseChar(String date) {
        String temp = date;
        temp = temp.replace("年", "-");
        temp = temp.replace("月", "-");
        temp = temp.replace("日", " ");
        return temp.trim();
    }

    /**
     * Example: "2013年05月06日" yields "05月06", then "05.06". The input must contain 年 followed later
     * by 日, otherwise substring throws StringIndexOutOfBoundsException.
     */
    public static String getStringDate_M_dot_D(String date) {
        return date.substring(date.indexOf("年") + 1, date.indexOf("日"))
                .replace("月", ".").trim();
    }

    /**
     * Example: "2013年05月06日" gives "20130506". All three markers must be present and in order, or
     * substring throws.
     */
    public static String getDateOfYMD(String date) {
        String temp = date.substring(0, date.indexOf("年"));
        temp += date.substring(date.indexOf("年") + 1, date.indexOf("月"));
        temp += date.substring(date.indexOf("月") + 1, date.indexOf("日"));
        return temp.trim();
    }

    public static String getDateOfYMDHm(String str_YMD, String str_Hm) {
        String temp = str_YMD.substring(0, str_YMD.indexOf("年"));
        temp += str_YMD.substring(str_YMD.indexOf("年") + 1, str_YMD
                .indexOf("月"));
        temp += str_YMD.substring(str_YMD.indexOf("月") + 1, str_YMD
                .indexOf("日"));
        temp = temp.trim();
        // str_Hm must contain '.', e.g. "2013年05月06日" with "12.30" gives "201305061230".
        temp += str_Hm.substring(0, str_Hm.indexOf("."));
        temp += str_Hm.substring(str_Hm.indexOf(".") + 1, str_Hm.length());
        return temp;
    }

    public static Date getSystemDateOfYMD() {
        // Formatting to 年月日 and parsing back keeps only the date, giving today's local midnight.
        String str_date = Utils.stringDate_Y_M_D_Chinese(new Date(System
                .currentTimeMillis()));
        return Utils.parseDate_Y_M_D_Chinese(str_date);
    }

    public static Date getSystemDateOfHM() {
        // The same round trip through HH:mm keeps the current hour and minute but moves the date
        // to 1 Jan 1970, so the result lines up with values from parseDate_H_M rather than with
        // the current Date.
        String str_date = Utils.stringDate_H_M(new Date(System
                .currentTimeMillis()));
        return Utils.parseDate_H_M(str_date);
    }

    public static void isEmpty(Object o) {
    }

    /**
     * Each non-null, non-empty entry is added with a leading space, e.g. {"a", null, "b"} gives "
     * a b". A null or empty array gives "".
     */
    public static String StringArrayToString(String[] toStringArr) {
        String temp = "";
        if (toStringArr != null) {
            for (String s : toStringArr) {
                if (s != null && !"".equals(s)) {
                    temp = temp + " " + s;
                }
            }
        }

        return temp;
    }

    public static boolean isEmpty(String obj) {
        // For a String, toString returns the string itself, so this is a plain check for null or
        // "".
        return obj == null || obj.toString().equals("");
    }

    public static String safeTimeString(String s) {
        return s == null ? DEFAULT_DB_DATE : s;
    }

    // Convert seconds to H:M:S
    public static String formatTime(long l) {
        long day, sec, min, hour;

        String secstr, minstr, hourstr, timestamp;

        // min and hour hold running totals here; the % steps below then reduce them to the parts
        // left over.
        min = l / 60;

        hour = min / 60;

        day = hour / 24;

        sec = l % 60;

        min = min % 60;

        hour = hour % 24;

        secstr = String.valueOf(sec);

        minstr = String.valueOf(min);

        hourstr = String.valueOf(hour);

        timestamp = "";

        if (sec < 10)
            secstr = "0" + sec;

        if (min < 10)
            minstr = "0" + min;

        if (hour < 10)
            hourstr = "0" + hour;

        if (day > 0)
            timestamp += day + "d ";

        // The hour field appears only when the leftover hour is nonzero, even when there are days:
        // 3725 gives "01:02:05", 90061 gives "1d 01:01:01" and 86405 gives "1d 00:05".
        if (hour > 0)
            timestamp += hourstr + ":";

        timestamp += minstr + ":" + secstr;

        return timestamp;

    }

    public static String getFromToday(int i) {
        // i counts days from today's local midnight, and i = -1 names yesterday as MM.dd. The long
        // literals promote i * 24 * 60 * 60 * 1000 to long, so the product does not overflow int.
        long todayL = getSystemDateOfYMD().getTime();
        String date = stringDate_M_dot_D(new Date(todayL
                + i * 24l * 60l * 60l * 1000l));
        return date;
    }

}
