/*
 * Mutable holder for one row of the SiteItem table; DatabaseHelper maps each field to the column
 * of the same name both when writing and when reading.
 */
package com.ixtedex.japan.news.Model;

/** One feed of a site, with the time it was last loaded (yyyyMMddHHmmss, 0 when never). */
public class SiteItem {
    /**
     * Set from the row ID by InsertSiteItem; UpdateSiteItem finds the row by it.
     */
    private int ID;
    /**
     * ID of the owning Site row; getVisibleSiteItems drops items whose site row is absent.
     */
    private int SiteID;
    private String SiteItemName;
    private String SiteItemURL;
    private String SiteItemURLBackup;
    private String SiteItemNameBackup;
    private int IsFavorite;
    private int IsSync;
    /**
     * Order within the site; getVisibleSiteItems sorts by it after the site's position.
     */
    private int Position;
    private int IsDefault;
    /**
     * 0 shows the item; any other value hides it from getVisibleSiteItems.
     */
    private int IsHide;
    private String Encoding;
    /**
     * Kept as a long because the fourteen-digit value would overflow an int.
     */
    private long LoadedTime;

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public int getSiteID() { return SiteID; }
    public void setSiteID(int siteID) { SiteID = siteID; }
    public String getSiteItemName() { return SiteItemName; }
    public void setSiteItemName(String siteItemName) { SiteItemName = siteItemName; }
    public String getSiteItemURL() { return SiteItemURL; }
    public void setSiteItemURL(String siteItemURL) { SiteItemURL = siteItemURL; }
    public String getSiteItemURLBackup() { return SiteItemURLBackup; }
    public void setSiteItemURLBackup(String siteItemURLBackup) { SiteItemURLBackup = siteItemURLBackup; }
    public String getSiteItemNameBackup() { return SiteItemNameBackup; }
    public void setSiteItemNameBackup(String siteItemNameBackup) { SiteItemNameBackup = siteItemNameBackup; }
    public int getIsFavorite() { return IsFavorite; }
    public void setIsFavorite(int isFavorite) { IsFavorite = isFavorite; }
    public int getIsSync() { return IsSync; }
    public void setIsSync(int isSync) { IsSync = isSync; }
    public int getPosition() { return Position; }
    public void setPosition(int position) { Position = position; }
    public int getIsDefault() { return IsDefault; }
    public void setIsDefault(int isDefault) { IsDefault = isDefault; }
    public int getIsHide() { return IsHide; }
    public void setIsHide(int isHide) { IsHide = isHide; }
    public String getEncoding() { return Encoding; }
    public void setEncoding(String encoding) { Encoding = encoding; }
    public long getLoadedTime() { return LoadedTime; }
    public void setLoadedTime(long loadedTime) { LoadedTime = loadedTime; }
}
