package com.ixtedex.japan.news.Model;

/** Reads one sitemap url entry's raw text; each returns null where the element is absent. */
public class SitemapParser {

    public static String ParseLink(String rawData) {
        return Utitlites.TagValue(rawData, "loc");
    }

    public static String ParseTitle(String rawData) {
        return Utitlites.TagValue(rawData, "news:title");
    }

    public static String ParsePubDate(String rawData) {
        String published = Utitlites.TagValue(rawData, "news:publication_date");
        return published != null ? published : Utitlites.TagValue(rawData, "lastmod");
    }
}
