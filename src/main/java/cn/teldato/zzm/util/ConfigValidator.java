/*
 * Checks whether today, in the default time zone, falls on or before a last day given as
 * yyyy-MM-dd.
 */
package cn.teldato.zzm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 检查解码配置的有效期：validationData 为配置最后可用的日期（yyyy-MM-dd）。
 */
public class ConfigValidator {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * @param validationData 最后可用的日期，yyyy-MM-dd
     * @return 当天不晚于该日期时为 true；为空或无法解析时为 false
     */
    public static boolean isValid(String validationData) {
        if (validationData == null || validationData.trim().length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // Non-lenient parsing rejects impossible dates, such as day 30 of February, instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date lastDay = format.parse(validationData.trim());
            // Formatting and reparsing the current time drops the time of day, so on the last day
            // itself today equals lastDay and the check passes.
            Date today = format.parse(format.format(new Date()));
            return !today.after(lastDay);
        } catch (ParseException e) {
            return false;
        }
    }
}
