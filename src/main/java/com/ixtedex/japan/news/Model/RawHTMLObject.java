package com.ixtedex.japan.news.Model;

/** The JSON body posted to the server's api/Feeds/ParserFeedFromRawHTML. */
public class RawHTMLObject {
    private final String urlEncryption;
    private final String rawHTML;

    public RawHTMLObject(String urlEncryption, String rawHTML) {
        this.urlEncryption = urlEncryption;
        this.rawHTML = rawHTML;
    }
}
