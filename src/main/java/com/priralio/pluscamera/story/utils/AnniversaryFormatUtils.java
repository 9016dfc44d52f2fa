package com.priralio.pluscamera.story.utils;

import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the gallery, the story list and the anniversary settings: display text in the user's
 * language and day keys (yyyyMMdd as a number) for grouping.
 */
public final class AnniversaryFormatUtils {

    /** Month and day, e.g. "Mar 5". */
    public static final int STYLE_MONTH_DAY = 1;
    /** Year, month and day, e.g. "Mar 5, 2015". */
    public static final int STYLE_DATE = 2;
    /** Year, month, day and weekday, e.g. "Thu, Mar 5, 2015". */
    public static final int STYLE_DATE_WEEKDAY = 4;

    private static final String EXIF_PATTERN = "yyyy:MM:dd HH:mm:ss";

    private AnniversaryFormatUtils() {
    }

    public static String format(long time, int style, String language) {
        boolean korean = "ko".equals(language);
        String pattern;
        switch (style) {
            case STYLE_MONTH_DAY:
                pattern = korean ? "M월 d일" : "MMM d";
                break;
            case STYLE_DATE_WEEKDAY:
                pattern = korean ? "yyyy년 M월 d일 E요일" : "EEE, MMM d, yyyy";
                break;
            default:
                pattern = korean ? "yyyy년 M월 d일" : "MMM d, yyyy";
                break;
        }
        Locale locale = korean ? Locale.KOREAN : Locale.ENGLISH;
        return new SimpleDateFormat(pattern, locale).format(time);
    }

    public static String format(long time, String language) {
        return format(time, STYLE_DATE, language);
    }

    /**
     * The date a file was taken: its EXIF date when it has one, else its modification time.
     */
    public static long format(String fileUrl) {
        String path = Uri.parse(fileUrl).getPath();
        try {
            long taken = parseDate(new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME));
            if (taken > 0) {
                return taken;
            }
        } catch (IOException e) {
            // no EXIF data: the file time is used
        }
        return new File(path).lastModified();
    }

    public static String formatDate(long time) {
        return format(time, STYLE_DATE, Locale.getDefault().getLanguage());
    }

    public static String formatDate(long time, String language) {
        return format(time, STYLE_DATE, language);
    }

    public static String formatDate(long time, int style, String language) {
        return format(time, style, language);
    }

    /** English month name of a month counted from 1. */
    public static String formatMonth(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
    }

    /** The month (from 1) of an English month name, or -1. */
    public static int parseMonth(String text) {
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (int i = 0; i < 12; i++) {
            if (months[i].equalsIgnoreCase(text.trim())) {
                return i + 1;
            }
        }
        return -1;
    }

    /** English ordinal of a day: 1st, 2nd, 3rd, 4th, 11th, 21st. */
    public static String formatDay(int day) {
        String suffix = "th";
        if (day % 100 < 11 || day % 100 > 13) {
            switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    break;
            }
        }
        return day + suffix;
    }

    /** The digits of an ordinal day, "21st" gives "21". */
    public static String parseDay(String text) {
        return text.replaceAll("[^0-9-]", "");
    }

    /** Milliseconds of an EXIF date ("yyyy:MM:dd HH:mm:ss"), or 0 when there is none. */
    public static long parseDate(String exifDate) {
        if (exifDate == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(EXIF_PATTERN, Locale.US).parse(exifDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Calendar toCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** The local day of a time as the number yyyyMMdd. */
    public static long toDayKey(long time) {
        Calendar c = toCalendar(time);
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    public static long toDateKey(long time) {
        return toDayKey(time);
    }

    public static long getDateKey(long time) {
        return toDayKey(time);
    }
}
