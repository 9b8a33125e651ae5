package com.ixtedex.japan.news.Model;

import android.text.Html;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utitlites {
    /** A feed page loaded longer ago than this is downloaded again. */
    private static final long REFRESH_INTERVAL_MS = 15 * 60 * 1000;
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final Pattern ENCODING = Pattern.compile("<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']");
    private static final Pattern IMAGE_LINK = Pattern.compile("https?://[^\\s\"'<>]+\\.(jpe?g|png|gif|webp)", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);

    public static long ConvertDateToLong(Date date) {
        return Long.parseLong(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date));
    }

    /** True when the stored yyyyMMddHHmmss time is older than the refresh interval. */
    public static boolean CompareTwoDateTime(Date now, String storedTime) {
        try {
            Date stored = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(storedTime);
            return now.getTime() - stored.getTime() > REFRESH_INTERVAL_MS;
        } catch (Exception e) {
            return true;
        }
    }

    /** A URL carried in one path segment of the server's API: URL-safe Base64 of UTF-8. */
    public static String EncryptionString2(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }

    /** Decodes EncryptionString2; text that is not such an encoding comes back unchanged. */
    public static String DecryptionString2(String text) {
        if (!text.matches("[A-Za-z0-9_-]+")) {
            return text;
        }
        try {
            return new String(Base64.decode(text, BASE64_FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String convertStreamToString(InputStream inputStream) throws IOException {
        return convertStreamToString(inputStream, "UTF-8");
    }

    public static String convertStreamToString(InputStream inputStream, String charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = inputStream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        inputStream.close();
        return bytes.toString(charset);
    }

    /** The encoding named in the XML declaration, or empty. */
    public static String getEncodingOfXMLFile(String xml) {
        Matcher matcher = ENCODING.matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String GetFullURL(String link, String baseUrl) {
        try {
            return new URL(new URL(baseUrl), link.trim()).toString();
        } catch (Exception e) {
            return link;
        }
    }

    /** substring with its bounds clamped to the text, so it never throws. */
    public static String SubString(String text, int start, int end) {
        end = Math.max(0, Math.min(end, text.length()));
        return text.substring(Math.max(0, Math.min(start, end)), end);
    }

    /** The first image address in the text, or null. */
    public static String getAllImageLinks(String text) {
        Matcher matcher = IMAGE_LINK.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /** The source of the first img tag, or null. */
    public static String GetImageUrl(String html) {
        Matcher matcher = IMG_SRC.matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Title and description as plain text: CDATA, tags and entities removed. */
    public static void FixTitleAndDescription(FeedData feedData) {
        feedData.setTitle(PlainText(feedData.getTitle()));
        feedData.setDescription(PlainText(feedData.getDescription()));
    }

    private static String PlainText(String html) {
        if (html == null) {
            return null;
        }
        String text = CDATA.matcher(html).replaceAll("$1");
        // Escaped markup becomes markup after one pass, so a second pass removes it.
        for (int pass = 0; pass < 2 && (pass == 0 || text.contains("<")); pass++) {
            text = Html.fromHtml(text).toString();
        }
        return text.replace("\uFFFC", "").trim();
    }

    /** The text of the first element of that tag, CDATA unwrapped, or null. */
    static String TagValue(String rawData, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + "(\\s[^>]*[^/])?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(rawData);
        return matcher.find() ? CDATA.matcher(matcher.group(2)).replaceAll("$1").trim() : null;
    }

    /** The attribute of the first element of that tag, or null. */
    static String TagAttribute(String rawData, String tag, String attribute) {
        Matcher matcher = Pattern.compile("<" + tag + "\\s[^>]*?\\b" + attribute + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(rawData);
        return matcher.find() ? matcher.group(1).replace("&amp;", "&") : null;
    }
}
