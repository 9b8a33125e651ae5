/*
 * Pulls single fields out of one Atom entry's text with regular expressions through Utitlites,
 * falling back to a second element where Atom allows two names for one value.
 */
package com.ixtedex.japan.news.Model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads one Atom entry's raw text; each returns null where the element is absent. */
public class FeedAtomParser {
    /**
     * Matches each link start tag, self-closing or not, together with its attributes, anywhere in
     * the entry.
     */
    private static final Pattern LINK = Pattern.compile("<link\\s[^>]*>");

    /** Sets the entry's link (rel alternate or none) and its image (an image enclosure link). */
    public static void ParseLink(String rawData, FeedData feedData) {
        Matcher matcher = LINK.matcher(rawData);
        while (matcher.find()) {
            String tag = matcher.group();
            String rel = Utitlites.TagAttribute(tag, "link", "rel");
            String type = Utitlites.TagAttribute(tag, "link", "type");
            String href = Utitlites.TagAttribute(tag, "link", "href");
            // The first link with rel alternate or no rel wins because later ones see a link
            // already set, so the FeedData should arrive without one. An image enclosure
            // overwrites any earlier one, so the last wins: rel enclosure, type image/png, href
            // b.png sets the image to b.png.
            if ((rel == null || rel.equals("alternate")) && feedData.getLink() == null) {
                feedData.setLink(href);
            } else if ("enclosure".equals(rel) && type != null && type.startsWith("image")) {
                feedData.setLinkImage(href);
            }
        }
    }

    public static String ParseTitle(String rawData) {
        return Utitlites.TagValue(rawData, "title");
    }

    public static String ParsePubDate(String rawData) {
        String published = Utitlites.TagValue(rawData, "published");
        return published != null ? published : Utitlites.TagValue(rawData, "updated");
    }

    public static String ParseDescription(String rawData) {
        String summary = Utitlites.TagValue(rawData, "summary");
        return summary != null ? summary : Utitlites.TagValue(rawData, "content");
    }
}
