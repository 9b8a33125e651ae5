/*
 * Plain holder for one row of a feed page: either a parsed feed item with its link, image, text,
 * date, load time and owning site IDs, or an ad row carrying only a NativeAd.
 */
package com.ixtedex.japan.news.Model;

import com.google.android.gms.ads.nativead.NativeAd;

/** One row of a feed page: a feed item, or (type 1) a native ad. */
public class FeedData {
    /**
     * 0 for a feed item, the value the no-argument constructor leaves; FeedAdapter draws 1 as an
     * ad row.
     */
    private int Type;
    /**
     * Set only for ad rows; DatabaseHelper stores neither this nor Type.
     */
    private NativeAd nativeAd;
    private String Link;
    private String LinkImage;
    private String Title;
    private String Description;
    /**
     * The date as the feed's text gave it; nothing here parses it.
     */
    private String PubDateString;
    private long LoadTime;
    private int SiteID;
    private int SiteItemID;

    public FeedData() {
    }

    public FeedData(int type) {
        Type = type;
    }

    public int getType() { return Type; }
    public NativeAd getNativeAd() { return nativeAd; }
    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }
    public String getLink() { return Link; }
    public void setLink(String link) { Link = link; }
    public String getLinkImage() { return LinkImage; }
    public void setLinkImage(String linkImage) { LinkImage = linkImage; }
    public String getTitle() { return Title; }
    public void setTitle(String title) { Title = title; }
    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }
    public String getPubDateString() { return PubDateString; }
    public void setPubDateString(String pubDateString) { PubDateString = pubDateString; }
    public long getLoadTime() { return LoadTime; }
    public void setLoadTime(long loadTime) { LoadTime = loadTime; }
    public int getSiteID() { return SiteID; }
    public void setSiteID(int siteID) { SiteID = siteID; }
    public int getSiteItemID() { return SiteItemID; }
    public void setSiteItemID(int siteItemID) { SiteItemID = siteItemID; }
}
