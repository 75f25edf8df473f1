/*
 * Turns a dotted version name into a double so that versions can be compared as numbers.
 */
package com.melreno.araciste.driver.helper;

public class VersionComparator {

    /**
     * Each part is weighted a thousand times less than the part before it, so "1.2.3" gives 1 +
     * 0.002 + 0.000003 = 1.002003. The order of these values matches version order only while
     * every part after the first stays below 1000. An empty or non-numeric part throws
     * NumberFormatException.
     */
    public static double getVersionValue(String versionName) {

        double versionValue = 0;

        double multiplier = 1d;

        String[] split = versionName.split("\\.");

        for (int i = 0; i < split.length; i++) {

            versionValue += Integer.parseInt(split[i]) * multiplier;
            multiplier = multiplier / 1000d;

        }

        return versionValue;

    }

}
