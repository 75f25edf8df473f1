package com.melreno.araciste.driver.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.melreno.araciste.driver.base.App_;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

    /**
     * "hh:mm:ss", "hh:mm" or "d.hh:mm:ss" (a .NET TimeSpan), optionally with fractional seconds.
     */
    private static final Pattern TIME_SPAN = Pattern.compile("^(?:(\\d+)\\.)?(\\d+):(\\d{1,2})(?::(\\d{1,2})(?:\\.\\d+)?)?$");

    /**
     * A plain number of minutes, e.g. "35" or "35.6".
     */
    private static final Pattern MINUTES = Pattern.compile("^\\d+(?:\\.\\d+)?$");

    /**
     * Rounded to the nearest pixel with the app's display density, so 0.5dp is at least 1px on
     * mdpi.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App_.getInstance().getResources().getDisplayMetrics()));
    }

    /**
     * Route duration for display. A plain number is minutes ("95" -> "1h 35min"), a TimeSpan is
     * read as days, hours, minutes and seconds ("01:35:00" -> "1h 35min"; seconds round to the
     * nearest minute). Anything else is returned trimmed as it is, null becomes "".
     */
    public static String formatDuration(String duration) {
        if (duration == null) {
            return "";
        }

        String value = duration.trim();
        long totalMinutes;

        Matcher timeSpan = TIME_SPAN.matcher(value);
        if (timeSpan.matches()) {
            long days = timeSpan.group(1) != null ? Long.parseLong(timeSpan.group(1)) : 0;
            long hours = Long.parseLong(timeSpan.group(2));
            long minutes = Long.parseLong(timeSpan.group(3));
            long seconds = timeSpan.group(4) != null ? Long.parseLong(timeSpan.group(4)) : 0;
            totalMinutes = days * 24 * 60 + hours * 60 + minutes + (seconds >= 30 ? 1 : 0);
        } else if (MINUTES.matcher(value).matches()) {
            totalMinutes = Math.round(Double.parseDouble(value));
        } else {
            return value;
        }

        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;

        if (hours == 0) {
            return minutes + "min";
        } else if (minutes == 0) {
            return hours + "h";
        }
        return hours + "h " + minutes + "min";
    }

    /**
     * Groups the last ten digits as "532 123 45 67" and keeps what comes before them as a trunk
     * ("0532 123 45 67") or country code ("+90 532 123 45 67"). Numbers with fewer than ten
     * digits are returned trimmed as they are; null becomes "".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        String value = phoneNumber.trim();
        String digits = value.replaceAll("[^0-9]", "");

        if (digits.length() < 10) {
            return value;
        }

        String prefix = digits.substring(0, digits.length() - 10);
        String national = digits.substring(digits.length() - 10);
        String grouped = national.substring(0, 3) + " " + national.substring(3, 6) + " "
                + national.substring(6, 8) + " " + national.substring(8, 10);

        if (prefix.isEmpty()) {
            return grouped;
        } else if (prefix.equals("0")) {
            return "0" + grouped;
        } else if (prefix.startsWith("00")) {
            return "+" + prefix.substring(2) + " " + grouped;
        }
        return "+" + prefix + " " + grouped;
    }

    /**
     * True when the process of the given package is running in front of the user (importance
     * FOREGROUND). A process kept alive only by a service or in the background answers false.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
