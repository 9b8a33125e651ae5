/*
 * Target type for Gson: field names match the JSON keys, and a site list holds sites, each with
 * its feeds.
 */
package com.ixtedex.japan.news.Model;

import java.util.List;

/** The server's site list for a country, as Gson reads it. */
public class SitesSource {
    private int version;
    private List<SiteSource> sites;

    public int getVersion() { return version; }
    public List<SiteSource> getSites() { return sites; }

    /**
     * One site entry; Gson leaves a missing key at its default, 0 for the int flags and null for
     * strings and for feeds.
     */
    public static class SiteSource {
        private String name;
        private String url;
        private int is_default;
        private int modify;
        private int isLeaf;
        private int isDirect;
        private String encoding;
        private SiteItemSource[] feeds;

        public String getName() { return name; }
        public String getUrl() { return url; }
        /**
         * The accessor keeps the JSON key's name but returns the int flag, not a boolean.
         */
        public int is_default() { return is_default; }
        public int getModify() { return modify; }
        public int isLeaf() { return isLeaf; }
        public int isDirect() { return isDirect; }
        public String getEncoding() { return encoding; }
        public SiteItemSource[] getfeeds() { return feeds; }
    }

    /**
     * One feed of a site, with the same defaults for missing keys.
     */
    public static class SiteItemSource {
        private String name;
        private String url;
        private int isDirect;
        private String encoding;

        public String getName() { return name; }
        public String getUrl() { return url; }
        public int isDirect() { return isDirect; }
        public String getEncoding() { return encoding; }
    }
}
