package com.melreno.araciste.driver.multilanguage;

import com.melreno.araciste.driver.helper.VersionComparator;

import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;

/**
 * Cached singleton holding the downloaded translations (page -> key -> text) and their version,
 * persisted with Paper under the simple class name, like UserStorage.
 */
public class MultiLanguageHelper {

    private static final String KEY = MultiLanguageHelper.class.getSimpleName();

    private static MultiLanguageHelper multiLanguageHelper;

    private String version;

    private HashMap<String, HashMap<String, String>> translationMap = new HashMap<>();

    /**
     * Loads lazily and falls back to an empty instance, so this never returns null.
     */
    public static MultiLanguageHelper getInstance() {

        if (multiLanguageHelper == null) {
            multiLanguageHelper = load();
        }

        if (multiLanguageHelper == null) {
            multiLanguageHelper = new MultiLanguageHelper();
        }

        return multiLanguageHelper;

    }

    /**
     * The text stored for the key on the page, or the key itself when there is none.
     */
    public String translate(String page, String key) {
        if (key == null || page == null || translationMap == null) {
            return key;
        }

        Map<String, String> pageMap = translationMap.get(page);
        if (pageMap != null) {
            String text = pageMap.get(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    /**
     * The text stored for the key on any page (the first page holding it), or the key itself when
     * there is none.
     */
    public String translate(String key) {
        if (key == null || translationMap == null) {
            return key;
        }

        for (Map<String, String> pageMap : translationMap.values()) {
            if (pageMap != null) {
                String text = pageMap.get(key);
                if (text != null) {
                    return text;
                }
            }
        }
        return key;
    }

    /**
     * True when the stored translations are older than the given version. Without a stored
     * version this is true for any version; without a given version it is false.
     */
    public boolean isOlderThan(String version) {
        if (version == null) {
            return false;
        }
        if (this.version == null) {
            return true;
        }
        return VersionComparator.getVersionValue(this.version) < VersionComparator.getVersionValue(version);
    }

    public MultiLanguageHelper setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Keeps a plain copy of the map, so what Gson built is not stored as it is.
     */
    public MultiLanguageHelper setTranslationMap(Map<String, Map<String, String>> translationMap) {
        HashMap<String, HashMap<String, String>> copy = new HashMap<>();
        if (translationMap != null) {
            for (Map.Entry<String, Map<String, String>> page : translationMap.entrySet()) {
                copy.put(page.getKey(), page.getValue() != null
                        ? new HashMap<>(page.getValue()) : new HashMap<String, String>());
            }
        }
        this.translationMap = copy;
        return this;
    }

    private static MultiLanguageHelper load() {
        return Paper.book().read(KEY);
    }

    public void save() {

        // The cache is updated before writing, so getInstance returns this object right away.
        multiLanguageHelper = this;

        Paper.book().write(KEY, this);

    }

}
