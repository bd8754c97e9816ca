/*
 * Date helpers built on SimpleDateFormat in the default locale and time zone, with a new formatter
 * on each call.
 */
package com.cynevia.haimao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，按 pattern 格式化
     */
    public static String getDataTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 的时间距现在多久：N分钟前 / N小时前 / N天前；
     * 其它格式的文字原样返回
     */
    public static String friendlyTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(FULL_PATTERN).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // For example, a time 90 minutes ago gives 1小时前 and 30 hours ago gives 1天前; a future time
        // lands in the minutes branch and shows 0分钟前 because of the max.
        long times = System.currentTimeMillis() - date.getTime();
        if (times < 60 * 60 * 1000) {
            return String.format("%s分钟前", Math.max(0, times / (60 * 1000)));
        } else if (times < 24 * 60 * 60 * 1000) {
            return String.format("%s小时前", times / (60 * 60 * 1000));
        }
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so the int literals do not
        // overflow.
        return String.format("%s天前", times / (24 * 60 * 60 * 1000));
    }
}
