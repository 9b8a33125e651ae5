package com.ixtedex.japan.news;

import android.os.Looper;

import com.ixtedex.japan.news.Model.Site;
import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the stub server, a fresh database, stored site items and waiting for the app. */
final class TestSupport {
    static final String SITES = "http://localhost:8088/sites/";

    /** Starts the stub server and drops the database singleton, as each test gets new app files. */
    static DatabaseHelper freshDatabase() throws Exception {
        StubServer.start(8088);
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a site with one site item after the stored ones, as an import does; returns the item. */
    static SiteItem storeSiteItem(String name, String url, String encoding, int isFavorite, long loadedTime) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Site site = new Site();
        site.SetSiteName(name);
        site.SetPosition(databaseHelper.GetMaxSitePosition());
        SiteItem siteItem = new SiteItem();
        siteItem.setSiteID(databaseHelper.InsertSite(site).getID());
        siteItem.setSiteItemName(name);
        siteItem.setSiteItemURL(url);
        siteItem.setEncoding(encoding);
        siteItem.setIsFavorite(isFavorite);
        siteItem.setLoadedTime(loadedTime);
        databaseHelper.InsertSiteItem(siteItem);
        return siteItem;
    }

    /** Runs the main looper until done holds, while background work and the servers answer. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
