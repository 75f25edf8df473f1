package com.melreno.araciste.driver.helper;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void translationsAreOlderOnlyWhenTheStoredVersionIsBelowTheGivenOne() {
        MultiLanguageHelper helper = MultiLanguageHelper.getInstance();
        assertTrue("nothing stored", helper.isOlderThan("1"));
        assertFalse("no version given", helper.isOlderThan(null));

        helper.setVersion("3.2").save();
        assertTrue(MultiLanguageHelper.getInstance().isOlderThan("3.10"));
        assertTrue(MultiLanguageHelper.getInstance().isOlderThan("4"));
        assertFalse(MultiLanguageHelper.getInstance().isOlderThan("3.2.0"));
        assertFalse(MultiLanguageHelper.getInstance().isOlderThan("3.1.9"));
    }

    private static double value(String version) {
        return VersionComparator.getVersionValue(version);
    }
}
