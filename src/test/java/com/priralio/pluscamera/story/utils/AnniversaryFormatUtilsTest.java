/*
 * Plain JVM tests of the date helpers, with no Android runtime. They cover day keys written as
 * yyyyMMdd longs, ordinal day suffixes, month names that parse back, and EXIF date strings.
 */
package com.priralio.pluscamera.story.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class AnniversaryFormatUtilsTest {

    @Test
    public void daysAreKeyedByLocalDate() {
        Calendar evening = Calendar.getInstance();
        evening.set(2015, Calendar.MARCH, 5, 23, 59);
        Calendar nextMorning = Calendar.getInstance();
        nextMorning.set(2015, Calendar.MARCH, 6, 0, 1);
        // Two minutes apart across local midnight, 23:59 on 5 March keys to 20150305 and 00:01 on
        // 6 March to 20150306.
        assertEquals(20150305L, AnniversaryFormatUtils.toDayKey(evening.getTimeInMillis()));
        assertEquals(20150306L, AnniversaryFormatUtils.toDateKey(nextMorning.getTimeInMillis()));
    }

    @Test
    public void ordinalDaysAndMonthNamesRoundTrip() {
        assertEquals("1st", AnniversaryFormatUtils.formatDay(1));
        assertEquals("22nd", AnniversaryFormatUtils.formatDay(22));
        assertEquals("3rd", AnniversaryFormatUtils.formatDay(3));
        // 11 and 13 take "th", while 1, 22 and 3 take "st", "nd" and "rd".
        assertEquals("11th", AnniversaryFormatUtils.formatDay(11));
        assertEquals("13th", AnniversaryFormatUtils.formatDay(13));
        // parseDay strips the suffix and returns the number as a String.
        assertEquals("21", AnniversaryFormatUtils.parseDay("21st"));
        // Month 12 formatted and parsed again gives back 12.
        assertEquals(12, AnniversaryFormatUtils.parseMonth(AnniversaryFormatUtils.formatMonth(12)));
        // A name that is not a month gives -1.
        assertEquals(-1, AnniversaryFormatUtils.parseMonth("Smarch"));
    }

    @Test
    public void exifDatesParseAndMissingOnesAreZero() {
        // The EXIF form "yyyy:MM:dd HH:mm:ss" parses to a value that toCalendar turns back into
        // year, month and hour.
        Calendar taken = AnniversaryFormatUtils.toCalendar(AnniversaryFormatUtils.parseDate("2014:12:24 18:30:00"));
        assertEquals(2014, taken.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, taken.get(Calendar.MONTH));
        assertEquals(18, taken.get(Calendar.HOUR_OF_DAY));
        // Both a null and an unparseable date give 0.
        assertEquals(0, AnniversaryFormatUtils.parseDate(null));
        assertEquals(0, AnniversaryFormatUtils.parseDate("yesterday"));
    }
}
