/*
 * Robolectric tests of the reading screens against the stub server and a fresh database, covering
 * topic choice, the compact list, feed pages of each format, encodings, favorite items parsed on
 * the server, and ad rows. Each test stores site items through TestSupport, opens MainActivity at
 * a page index and reads the FeedData rows of that page's list. The assertions expect page N to
 * show the Nth visible stored item, so the order of storeSiteItem calls decides which page is
 * which. Most reads first wait for the page's fetch to end.
 */
package com.ixtedex.japan.news;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixtedex.japan.news.Model.FeedData;
import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.Model.Utitlites;
import com.ixtedex.japan.news.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static com.ixtedex.japan.news.TestSupport.SITES;
import static com.ixtedex.japan.news.TestSupport.storeSiteItem;
import static com.ixtedex.japan.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {
    /**
     * Replaced in setUp for each test, so rows stored by one test do not reach the next.
     */
    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() throws Exception {
        databaseHelper = TestSupport.freshDatabase();
    }

    /** Opens the full layout at a page and returns that page's feed list. */
    private View openPage(int pageIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.PAGE_INDEX, pageIndex);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Running the posted work creates the pager's fragments before the lookup below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The lookup relies on each page fragment being tagged "f" plus its index.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + pageIndex);
        return page.getView();
    }

    /** The page's list once the fetch that it started has ended. */
    private ListView loadedList(View page) throws Exception {
        // The fetch has ended once the progress bar is GONE; waitFor fails the test if that does
        // not happen within its 200 polls of about 50 ms.
        waitFor(() -> page.findViewById(R.id.progessBar).getVisibility() == View.GONE);
        return page.findViewById(R.id.listFeed);
    }

    /**
     * Story rows and ad rows are both FeedData and are told apart by getType.
     */
    private static FeedData row(ListView list, int position) {
        return (FeedData) list.getAdapter().getItem(position);
    }

    @Test
    public void chosenTopicsAreStoredThenTheCompactLayoutOpens() {
        NotificationTopicActivity activity = Robolectric.buildActivity(NotificationTopicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Rows 1 and 3 are checked, and the assertions expect them stored in list order as
        // Business, then Sports.
        list.setItemChecked(1, true);
        list.setItemChecked(3, true);
        ((Button) activity.findViewById(R.id.btnNext)).performClick();
        assertEquals("Business", databaseHelper.getAllFCMTopic().get(0).getTopicName());
        assertEquals("Sports", databaseHelper.getAllFCMTopic().get(1).getTopicName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompactSiteActivity.class.getName(), next.getComponent().getClassName());
        // The topic screen finishes itself once it has started the compact layout.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compactLayoutListsStoredItemsOpensTheirPageAndAddsNewspapers() throws Exception {
        storeSiteItem("Top stories", SITES + "rss.xml", "utf-8", 0, 0);
        SiteItem hidden = storeSiteItem("Hidden", SITES + "rss.xml", "utf-8", 0, 0);
        // A hidden item must not be listed, which is why the list counts 2 of the 3 stored items.
        hidden.setIsHide(1);
        databaseHelper.UpdateSiteItem(hidden);
        SiteItem world = storeSiteItem("World", SITES + "rdf.xml", "utf-8", 0, 0);
        // This stored country is what the add-newspapers menu passes on as COUNTRY_CODE.
        new Settings(RuntimeEnvironment.getApplication()).setCountryCodeSelected("US");
        CompactSiteActivity activity = Robolectric.buildActivity(CompactSiteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("World", list.getAdapter().getItem(1));
        // Robolectric only records the started intent, so its PAGE_INDEX is opened by hand to
        // check the page.
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        ListView feed = loadedList(openPage(page.getIntExtra(MainActivity.PAGE_INDEX, 0)));
        assertEquals("Leaders meet for the climate summit", row(feed, 0).getTitle());
        // The first row belongs to World, so the index sent on the click maps to the clicked item.
        assertEquals(world.getID(), row(feed, 0).getSiteItemID());
        shadowOf(activity).clickMenuItem(R.id.action_add_newspapers);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectNewspapersActivity.class.getName(), add.getComponent().getClassName());
        // ADD_NEWSPAPERS makes the selection screen add to the stored sites rather than run a
        // first import.
        assertTrue(add.hasExtra("ADD_NEWSPAPERS"));
        assertEquals("US", add.getStringExtra("COUNTRY_CODE"));
    }

    @Test
    public void feedsOfEachFormatAreListedWithAbsoluteLinksAndStoredOnce() throws Exception {
        SiteItem top = storeSiteItem("Top stories", SITES + "rss.xml", "utf-8", 0, 0);
        storeSiteItem("Technology", SITES + "atom.xml", "utf-8", 0, 0);
        SiteItem sport = storeSiteItem("Sport", SITES + "sitemap.xml", "utf-8", 0, 0);
        ListView rss = loadedList(openPage(0));
        // Opening page 0 fetches the RSS feed and stores its three stories.
        assertEquals(3, databaseHelper.getFeedDatabySiteItemID(top.getID()).size());
        assertEquals("City council approves the new harbour bridge", row(rss, 0).getTitle());
        // The link and the image both come out as absolute addresses under SITES.
        assertEquals(SITES + "news/harbour-bridge.html", row(rss, 0).getLink());
        assertEquals(SITES + "logo.png", row(rss, 0).getLinkImage());
        ListView atom = loadedList(openPage(1));
        assertEquals("New chip doubles battery life", row(atom, 0).getTitle());
        assertEquals(SITES + "tech/chip.html", row(atom, 0).getLink());
        ListView sitemap = loadedList(openPage(2));
        assertEquals("Home team reaches the cup final", row(sitemap, 0).getTitle());
        assertEquals(SITES + "sport/final.html", row(sitemap, 0).getLink());
        sport = databaseHelper.getSiteItemsByID(sport.getID());
        // An older loaded time makes the page fetch the feed again.
        sport.setLoadedTime(20200101000000L);
        databaseHelper.UpdateSiteItem(sport);
        loadedList(openPage(2));
        // The count stays at 3 after that second fetch, so feeds that were fetched again are not
        // stored twice.
        assertEquals(3, databaseHelper.getFeedDatabySiteItemID(sport.getID()).size());
    }

    @Test
    public void declaredEncodingIsKeptAndReadUnreadableContentShowsTheError() throws Exception {
        storeSiteItem("Tokyo", SITES + "sjis.xml", "Shift_JIS", 0, 0);
        // The same feed with an empty encoding; opening its page must save the encoding that the
        // feed declares.
        SiteItem undeclared = storeSiteItem("Tokyo again", SITES + "sjis.xml", "", 0, 0);
        storeSiteItem("Gone", SITES + "missing.xml", "utf-8", 0, 0);
        // The Japanese title comes out intact when the bytes are read with the stored Shift_JIS.
        assertEquals("東京で初雪を観測しました", row(loadedList(openPage(0)), 0).getTitle());
        loadedList(openPage(1));
        assertEquals("Shift_JIS", databaseHelper.getSiteItemsByID(undeclared.getID()).getEncoding());
        View gone = openPage(2);
        // A missing feed shows the error view rather than rows, so this waits for that view
        // instead of the progress bar.
        waitFor(() -> gone.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favoriteItemGoesThroughTheServersRawHtmlParse() throws Exception {
        // A favorite item (isFavorite 1) points at the server's Feeds path with the page address
        // passed through EncryptionString2, so the HTML page is turned into stories there.
        SiteItem front = storeSiteItem("Front page", "https://news-api.example/api/Feeds/" + Utitlites.EncryptionString2(SITES + "page.html"), "utf-8", 1, 0);
        ListView list = loadedList(openPage(0));
        assertEquals(3, databaseHelper.getFeedDatabySiteItemID(front.getID()).size());
        assertEquals("Winter festival opens on the square", row(list, 0).getTitle());
        assertEquals(SITES + "front/festival.html", row(list, 0).getLink());
    }

    @Test
    public void nativeAdIsPutAtRowSevenAndAtTheEndUnlessBlocked() throws Exception {
        // A loaded time of now keeps both pages from fetching, so only the stored rows and the ads
        // appear.
        long now = Utitlites.ConvertDateToLong(new Date());
        SiteItem longer = storeSiteItem("Longer", SITES + "rss.xml", "utf-8", 0, now);
        storeSiteItem("Shorter", SITES + "rss.xml", "utf-8", 0, now);
        for (int i = 0; i < 10; i++) {
            FeedData feedData = new FeedData();
            feedData.setTitle("Stored story " + i);
            // Eight stories go to Longer and two to Shorter, whose ID is taken to be Longer's plus
            // one.
            feedData.setSiteItemID(longer.getID() + (i < 8 ? 0 : 1));
            databaseHelper.InsertFeedData(feedData);
        }
        // No fetch runs here, so the list is read without waiting for the progress bar.
        ListView list = openPage(0).findViewById(R.id.listFeed);
        assertEquals(10, list.getAdapter().getCount());
        // With 8 stories and 2 ads there are 10 rows: the ad at 7 pushes the last story to 8, and
        // the closing ad lands at 9.
        assertEquals(1, row(list, 7).getType());
        assertEquals(1, row(list, 9).getType());
        assertEquals("Sample ad", ((android.widget.TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.txtTitle)).getText().toString());
        ListView shorter = openPage(1).findViewById(R.id.listFeed);
        // With only 2 stories there is no row 7, so the closing ad at position 2 is the only one.
        assertEquals(1, row(shorter, 2).getType());
        // IsAdsBlocked in the "settings" preferences drops both ads, leaving the 8 stories.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("IsAdsBlocked", true).commit();
        assertEquals(8, openPage(0).<ListView>findViewById(R.id.listFeed).getAdapter().getCount());
    }
}
