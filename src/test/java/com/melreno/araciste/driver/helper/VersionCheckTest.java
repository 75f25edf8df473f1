/*
 * Checks that VersionComparator.getVersionValue turns dotted versions into doubles that order part
 * by part, not as text, so 1.2.3 sits below 1.10.0, and that trailing zero parts add nothing, so
 * 1.0 equals 1.0.0.
 */
package com.melreno.araciste.driver.helper;

import com.melreno.araciste.driver.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VersionCheckTest extends AppTestBase {

    @Test
    public void versionsCompareByPartNotByText() {
        assertTrue(value("1.2.3") < value("1.10.0"));
        assertTrue(value("1.999.999") < value("2.0"));
        assertTrue(value("0.9.0") < value("1.0.0"));
        assertEquals(value("1.0"), value("1.0.0"), 0);
        assertEquals(value("3"), value("3.0"), 0);
    }

    private static double value(String version) {
        return VersionComparator.getVersionValue(version);
    }
}
