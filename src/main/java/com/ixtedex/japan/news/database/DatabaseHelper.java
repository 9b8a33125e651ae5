/*
 * SQLite store for the app, reached through one shared instance. It creates four tables with
 * AUTOINCREMENT IDs and maps rows to and from the model objects by column name; each query closes
 * its cursor before returning. Sites and their items are linked only by SiteItem.SiteID, and feed
 * rows by SiteID and SiteItemID, with no foreign keys.
 */
package com.ixtedex.japan.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtedex.japan.news.Model.FCMTopic;
import com.ixtedex.japan.news.Model.FeedData;
import com.ixtedex.japan.news.Model.Site;
import com.ixtedex.japan.news.Model.SiteItem;

import java.util.ArrayList;

/** The local database: the chosen sites, their feed items, the feed rows and the notification topics. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "news.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created once on the first getInstance and kept for the life of the process.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so two threads asking at once still get one helper; the application context is
     * kept so no activity is held by the static field.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Site rows hold the newspaper fields; the check flag and item list of Site are not
        // columns.
        db.execSQL("CREATE TABLE Site (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteName TEXT, SiteURL TEXT, SiteIconPath TEXT,"
                + " SiteDescription TEXT, IsDefault INTEGER, Position INTEGER, Modify INTEGER, CountryCode TEXT)");
        // Flags such as IsHide are INTEGER columns; LoadedTime needs INTEGER's 64 bits for its
        // fourteen-digit value.
        db.execSQL("CREATE TABLE SiteItem (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteID INTEGER, SiteItemName TEXT, SiteItemURL TEXT,"
                + " SiteItemURLBackup TEXT, SiteItemNameBackup TEXT, IsFavorite INTEGER, IsSync INTEGER, Position INTEGER,"
                + " IsDefault INTEGER, IsHide INTEGER, Encoding TEXT, LoadedTime INTEGER)");
        // Only feed fields are kept; a row's Type and NativeAd have no column, so ad rows are
        // never stored.
        db.execSQL("CREATE TABLE FeedData (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteID INTEGER, SiteItemID INTEGER, Link TEXT,"
                + " LinkImage TEXT, Title TEXT, Description TEXT, PubDate TEXT, LoadTime INTEGER)");
        db.execSQL("CREATE TABLE FCMTopic (ID INTEGER PRIMARY KEY AUTOINCREMENT, TopicName TEXT)");
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION, so at
     * version 1 it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every site by Position with an empty item list and the check flag at its default
     * true; items must be loaded separately.
     */
    public ArrayList<Site> getAllSite() {
        ArrayList<Site> sites = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM Site ORDER BY Position", null)) {
            while (cursor.moveToNext()) {
                Site site = new Site();
                // getColumnIndexOrThrow fails with IllegalArgumentException if a column is missing
                // rather than reading the wrong one.
                site.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                site.SetSiteName(cursor.getString(cursor.getColumnIndexOrThrow("SiteName")));
                site.SetSiteURL(cursor.getString(cursor.getColumnIndexOrThrow("SiteURL")));
                site.SetSiteIconPath(cursor.getString(cursor.getColumnIndexOrThrow("SiteIconPath")));
                site.setSiteDescription(cursor.getString(cursor.getColumnIndexOrThrow("SiteDescription")));
                site.SetIsDefault(cursor.getInt(cursor.getColumnIndexOrThrow("IsDefault")));
                site.SetPosition(cursor.getInt(cursor.getColumnIndexOrThrow("Position")));
                site.setModify(cursor.getInt(cursor.getColumnIndexOrThrow("Modify")));
                site.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("CountryCode")));
                sites.add(site);
            }
        }
        return sites;
    }

    /** Stores the site and returns it with its new ID; its item list is kept for the caller. */
    public Site InsertSite(Site site) {
        ContentValues values = new ContentValues();
        values.put("SiteName", site.GetSiteName());
        values.put("SiteURL", site.GetSiteURL());
        values.put("SiteIconPath", site.GetSiteIconPath());
        values.put("SiteDescription", site.getSiteDescription());
        values.put("IsDefault", site.GetIsDefault());
        values.put("Position", site.GetPosition());
        values.put("Modify", site.getModify());
        values.put("CountryCode", site.getCountryCode());
        // insert returns the new row ID, or -1 when the insert fails, and that value becomes the
        // site's ID.
        site.setID((int) getWritableDatabase().insert("Site", null, values));
        return site;
    }

    /** The highest stored site position plus one, or 0 when no site is stored. */
    public int GetMaxSitePosition() {
        // The aggregate always yields one row, so moveToFirst is true even on an empty table; with
        // positions 0, 1 and 2 stored the result is 3.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(Position) + 1 FROM Site", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void InsertSiteItem(SiteItem siteItem) {
        // Same rule as InsertSite: the row ID, or -1 on failure, is written back into the item.
        siteItem.setID((int) getWritableDatabase().insert("SiteItem", null, siteItemValues(siteItem)));
    }

    public void UpdateSiteItem(SiteItem siteItem) {
        // Matches by ID only, so the item must carry its stored ID; an unknown ID changes no row.
        getWritableDatabase().update("SiteItem", siteItemValues(siteItem), "ID = ?", new String[]{String.valueOf(siteItem.getID())});
    }

    public SiteItem getSiteItemsByID(int siteItemId) {
        // IDs are unique, so the list holds at most one item, and null stands for no such row.
        ArrayList<SiteItem> siteItems = querySiteItems("SELECT * FROM SiteItem WHERE ID = ?", String.valueOf(siteItemId));
        return siteItems.isEmpty() ? null : siteItems.get(0);
    }

    /** The site items that are not hidden, by site position, then item position. */
    public ArrayList<SiteItem> getVisibleSiteItems() {
        // The inner join drops items whose SiteID matches no Site row.
        return querySiteItems("SELECT SiteItem.* FROM SiteItem JOIN Site ON Site.ID = SiteItem.SiteID"
                + " WHERE SiteItem.IsHide = 0 ORDER BY Site.Position, SiteItem.Position");
    }

    /**
     * Shared row mapper for SiteItem queries; each args value fills one ? in order, and no args
     * suits a query without placeholders.
     */
    private ArrayList<SiteItem> querySiteItems(String sql, String... args) {
        ArrayList<SiteItem> siteItems = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                SiteItem siteItem = new SiteItem();
                siteItem.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                siteItem.setSiteID(cursor.getInt(cursor.getColumnIndexOrThrow("SiteID")));
                siteItem.setSiteItemName(cursor.getString(cursor.getColumnIndexOrThrow("SiteItemName")));
                siteItem.setSiteItemURL(cursor.getString(cursor.getColumnIndexOrThrow("SiteItemURL")));
                siteItem.setSiteItemURLBackup(cursor.getString(cursor.getColumnIndexOrThrow("SiteItemURLBackup")));
                siteItem.setSiteItemNameBackup(cursor.getString(cursor.getColumnIndexOrThrow("SiteItemNameBackup")));
                siteItem.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("IsFavorite")));
                siteItem.setIsSync(cursor.getInt(cursor.getColumnIndexOrThrow("IsSync")));
                siteItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("Position")));
                siteItem.setIsDefault(cursor.getInt(cursor.getColumnIndexOrThrow("IsDefault")));
                siteItem.setIsHide(cursor.getInt(cursor.getColumnIndexOrThrow("IsHide")));
                siteItem.setEncoding(cursor.getString(cursor.getColumnIndexOrThrow("Encoding")));
                siteItem.setLoadedTime(cursor.getLong(cursor.getColumnIndexOrThrow("LoadedTime")));
                siteItems.add(siteItem);
            }
        }
        return siteItems;
    }

    /**
     * ID is left out, so an insert gets a fresh ID and an update never changes it.
     */
    private static ContentValues siteItemValues(SiteItem siteItem) {
        ContentValues values = new ContentValues();
        values.put("SiteID", siteItem.getSiteID());
        values.put("SiteItemName", siteItem.getSiteItemName());
        values.put("SiteItemURL", siteItem.getSiteItemURL());
        values.put("SiteItemURLBackup", siteItem.getSiteItemURLBackup());
        values.put("SiteItemNameBackup", siteItem.getSiteItemNameBackup());
        values.put("IsFavorite", siteItem.getIsFavorite());
        values.put("IsSync", siteItem.getIsSync());
        values.put("Position", siteItem.getPosition());
        values.put("IsDefault", siteItem.getIsDefault());
        values.put("IsHide", siteItem.getIsHide());
        values.put("Encoding", siteItem.getEncoding());
        values.put("LoadedTime", siteItem.getLoadedTime());
        return values;
    }

    /** How many feed rows of that site item have this link. */
    public int CheckFeedExists(String link, int siteItemId) {
        // A count of 0 means the link is new for that item; the same link under another item does
        // not count. String.valueOf turns a null link into the text null.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM FeedData WHERE Link = ? AND SiteItemID = ?",
                new String[]{String.valueOf(link), String.valueOf(siteItemId)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void InsertFeedData(FeedData feedData) {
        ContentValues values = new ContentValues();
        values.put("SiteID", feedData.getSiteID());
        values.put("SiteItemID", feedData.getSiteItemID());
        values.put("Link", feedData.getLink());
        values.put("LinkImage", feedData.getLinkImage());
        values.put("Title", feedData.getTitle());
        values.put("Description", feedData.getDescription());
        values.put("PubDate", feedData.getPubDateString());
        values.put("LoadTime", feedData.getLoadTime());
        // No duplicate check here, and the new row ID is not returned.
        getWritableDatabase().insert("FeedData", null, values);
    }

    /** The stored feed rows of a site item, newest first. */
    public ArrayList<FeedData> getFeedDatabySiteItemID(int siteItemId) {
        ArrayList<FeedData> feedDataList = new ArrayList<>();
        // ORDER BY ID DESC puts the last inserted rows first, whatever their PubDate text says;
        // every row comes back as Type 0.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM FeedData WHERE SiteItemID = ? ORDER BY ID DESC",
                new String[]{String.valueOf(siteItemId)})) {
            while (cursor.moveToNext()) {
                FeedData feedData = new FeedData();
                feedData.setSiteID(cursor.getInt(cursor.getColumnIndexOrThrow("SiteID")));
                feedData.setSiteItemID(cursor.getInt(cursor.getColumnIndexOrThrow("SiteItemID")));
                feedData.setLink(cursor.getString(cursor.getColumnIndexOrThrow("Link")));
                feedData.setLinkImage(cursor.getString(cursor.getColumnIndexOrThrow("LinkImage")));
                feedData.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                feedData.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
                feedData.setPubDateString(cursor.getString(cursor.getColumnIndexOrThrow("PubDate")));
                feedData.setLoadTime(cursor.getLong(cursor.getColumnIndexOrThrow("LoadTime")));
                feedDataList.add(feedData);
            }
        }
        return feedDataList;
    }

    public ArrayList<FCMTopic> getAllFCMTopic() {
        ArrayList<FCMTopic> topics = new ArrayList<>();
        // Columns are read by index, which relies on the SELECT listing ID before TopicName.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT ID, TopicName FROM FCMTopic", null)) {
            while (cursor.moveToNext()) {
                topics.add(new FCMTopic(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return topics;
    }

    public void InsertFCMTopic(FCMTopic topic) {
        ContentValues values = new ContentValues();
        values.put("TopicName", topic.getTopicName());
        // The topic's own ID is ignored and names are not unique, so storing the same name twice
        // makes two rows.
        getWritableDatabase().insert("FCMTopic", null, values);
    }
}
