/*
 * Mutable holder for one newspaper as read from or written to the Site table, plus two values the
 * table does not keep: the selection check flag and the list of its feed items.
 */
package com.ixtedex.japan.news.Model;

import java.util.ArrayList;

/** A newspaper: a site with its feed items. A new site is checked, as the selection starts with all. */
public class Site {
    private int ID;
    private String SiteName;
    private String SiteURL;
    /**
     * Starts as an empty string rather than null, so InsertSite writes text when no icon path is
     * ever set.
     */
    private String SiteIconPath = "";
    private String SiteDescription;
    private int IsDefault;
    /**
     * Sort key: getAllSite and getVisibleSiteItems order by it, and GetMaxSitePosition gives the
     * next free value.
     */
    private int Position;
    private int Modify;
    private String CountryCode;
    /**
     * Not stored; a site loaded by getAllSite is checked again.
     */
    private boolean ischeckedflag = true;
    /**
     * InsertSite leaves this list alone; each item is stored on its own with InsertSiteItem.
     */
    private ArrayList<SiteItem> siteItemList = new ArrayList<>();

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public String GetSiteName() { return SiteName; }
    public void SetSiteName(String siteName) { SiteName = siteName; }
    public String GetSiteURL() { return SiteURL; }
    public void SetSiteURL(String siteURL) { SiteURL = siteURL; }
    public String GetSiteIconPath() { return SiteIconPath; }
    public void SetSiteIconPath(String siteIconPath) { SiteIconPath = siteIconPath; }
    public String getSiteDescription() { return SiteDescription; }
    public void setSiteDescription(String siteDescription) { SiteDescription = siteDescription; }
    public int GetIsDefault() { return IsDefault; }
    public void SetIsDefault(int isDefault) { IsDefault = isDefault; }
    public int GetPosition() { return Position; }
    public void SetPosition(int position) { Position = position; }
    public int getModify() { return Modify; }
    public void setModify(int modify) { Modify = modify; }
    public String getCountryCode() { return CountryCode; }
    public void setCountryCode(String countryCode) { CountryCode = countryCode; }
    public boolean ischeckedflag() { return ischeckedflag; }
    public void setIscheckedflag(boolean ischeckedflag) { this.ischeckedflag = ischeckedflag; }
    public ArrayList<SiteItem> getSiteItemList() { return siteItemList; }
    public void setSiteItemList(ArrayList<SiteItem> siteItemList) { this.siteItemList = siteItemList; }
}
