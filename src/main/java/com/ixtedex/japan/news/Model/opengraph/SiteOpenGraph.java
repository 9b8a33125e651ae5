package com.ixtedex.japan.news.Model.opengraph;

/** The server's open graph reply for a site. */
public class SiteOpenGraph {
    public String iconURL;
    public String description;
}
