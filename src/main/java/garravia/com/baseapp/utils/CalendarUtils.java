package garravia.com.baseapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {

    public static String getTimeString(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Reads time_text in in_pattern and writes it in out_pattern. Text that does not match
     * in_pattern is returned as it is.
     */
    public static String getTimeString(String time_text, String in_pattern, String out_pattern) {
        Calendar calendar = getCalender(time_text, in_pattern);
        return calendar == null ? time_text : getTimeString(calendar, out_pattern);
    }

    /**
     * Text that does not match the pattern gives null.
     */
    public static Calendar getCalender(String time_text, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(time_text));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
