package com.seldavio.parents.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Server times are plain "yyyy-MM-dd HH:mm:ss" strings in the school's timezone, such as
 * "Asia/Kolkata". A null timezone means the device's own.
 */
public class DateTimeUtil {

    public static DateTime now(String timezone) {
        return DateTime.now(DateTimeZone.forID(timezone));
    }

    public static DateTime parseDateTime(String dateTime, String timezone) {
        return DateTimeFormat.forPattern(Util.DATE_TIME_FORMAT).withZone(DateTimeZone.forID(timezone)).parseDateTime(dateTime);
    }
}
