/*
 * Pulls single fields out of one RSS or RDF item's text through Utitlites, trying a second element
 * name where feeds differ.
 */
package com.ixtedex.japan.news.Model;

/** Reads one RSS or RDF item's raw text; each returns null where the element is absent. */
public class FeedRSSParser {

    public static String ParseLink(String rawData) {
        return Utitlites.TagValue(rawData, "link");
    }

    public static String ParserTitle(String rawData) {
        return Utitlites.TagValue(rawData, "title");
    }

    public static String ParsePubDate(String rawData) {
        String pubDate = Utitlites.TagValue(rawData, "pubDate");
        // Falls back to dc:date when the item has no pubDate.
        return pubDate != null ? pubDate : Utitlites.TagValue(rawData, "dc:date");
    }

    public static String ParseEnclosure(String rawData) {
        return Utitlites.TagAttribute(rawData, "enclosure", "url");
    }

    public static String ParseThumbnail(String rawData) {
        // The url attribute of media:thumbnail, else of media:content.
        String thumbnail = Utitlites.TagAttribute(rawData, "media:thumbnail", "url");
        return thumbnail != null ? thumbnail : Utitlites.TagAttribute(rawData, "media:content", "url");
    }

    public static String ParseDescription(String rawData) {
        String description = Utitlites.TagValue(rawData, "description");
        // Falls back to content:encoded when there is no description element.
        return description != null ? description : Utitlites.TagValue(rawData, "content:encoded");
    }
}
