/*
 * Robolectric tests of the newspaper selection screen against the stub server: loading a country's
 * site list, retrying when it fails, the select-all and unselect boxes, and importing or adding
 * the chosen sites. The open helper builds the screen with COUNTRY_CODE and COUNTRY_NAME_KEY
 * extras, then waits until the first two rows carry descriptions, not just until the list appears.
 * The field values set by open are read by site and clickNextAndWaitForScreen, so each test that
 * uses them calls open first. Results are read back from the shared DatabaseHelper and the
 * "settings" preferences.
 */
package com.ixtedex.japan.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixtedex.japan.news.Model.FCMTopic;
import com.ixtedex.japan.news.Model.Site;
import com.ixtedex.japan.news.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.ixtedex.japan.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectNewspapersActivityTest {
    private DatabaseHelper databaseHelper;
    private SelectNewspapersActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        databaseHelper = TestSupport.freshDatabase();
    }

    private void open(String countryCode, boolean addNewspapers) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class)
                .putExtra("COUNTRY_CODE", countryCode).putExtra("COUNTRY_NAME_KEY", "United States");
        if (addNewspapers) {
            intent.putExtra("ADD_NEWSPAPERS", true);
        }
        activity = Robolectric.buildActivity(SelectNewspapersActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listViewNewspapers);
        // Both rows are checked because the US list has two sites, and descriptions arrive after
        // the list itself.
        waitFor(() -> list.getAdapter() != null && site(0).getSiteDescription() != null && site(1).getSiteDescription() != null);
    }

    private Site site(int position) {
        return (Site) list.getAdapter().getItem(position);
    }

    private Intent clickNextAndWaitForScreen() throws Exception {
        ViewGroup root = (ViewGroup) list.getParent();
        // The Next button is found as the last child of the list's parent, so this depends on the
        // layout's order.
        root.getChildAt(root.getChildCount() - 1).performClick();
        // The import runs in the background: peek waits without taking the intent, and get then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private SharedPreferences settings() {
        return activity.getSharedPreferences("settings", 0);
    }

    @Test
    public void countryListFillsCheckedRowsWithoutModifiedSites() throws Exception {
        open("US", false);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sample Daily", site(0).GetSiteName());
        assertTrue(site(0).ischeckedflag() && site(1).ischeckedflag());
        assertEquals("News from the harbour city, every day.", site(0).getSiteDescription());
        assertTrue(site(0).GetSiteIconPath().endsWith("/sites/logo.png"));
        // A site with its own icon keeps it under /sites/, while the other one gets an icon
        // address from Google's favicon service.
        assertTrue(site(1).GetSiteIconPath().startsWith("http://www.google.com/s2/favicons"));
    }

    /** Opens the screen for a country whose list fails; returns the milliseconds until the error toast. */
    private long openAndWaitForToast(String countryCode) throws Exception {
        // Robolectric's uptime moves forward only as the main looper is idled, so the difference
        // measures the delays that were scheduled.
        long start = SystemClock.uptimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class).putExtra("COUNTRY_CODE", countryCode);
        Robolectric.buildActivity(SelectNewspapersActivity.class, intent).setup();
        waitFor(() -> {
            // Each poll moves the clock forward 250 ms so that delayed retries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ShadowToast.getLatestToast() != null;
        });
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void failedListIsRetriedThreeTimesTwoSecondsApartThenToasts() throws Exception {
        long waited = openAndWaitForToast("FR");
        // Three retries 2 s apart put the toast at 6 s or later, and the 8 s bound leaves room for
        // the 250 ms steps.
        assertTrue("waited " + waited, waited >= 6000 && waited < 8000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_mess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListsStopAfterTheRetriesAndLeavingDropsThePendingRetry() throws Exception {
        // An empty list (ZZ) must also end in the toast within the same bound.
        assertTrue(openAndWaitForToast("ZZ") < 8000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class).putExtra("COUNTRY_CODE", "FR");
        ActivityController<SelectNewspapersActivity> screen = Robolectric.buildActivity(SelectNewspapersActivity.class, intent).setup();
        // The first load's dialog has closed, so a retry is now pending.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        // Destroying the screen must drop that retry: 3 s of idling passes the 2 s delay without
        // showing a new dialog.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void boxesChangeTheFlagsAndClearEachOther() throws Exception {
        open("US", false);
        CheckBox all = activity.findViewById(R.id.cbBoxAll);
        CheckBox none = activity.findViewById(R.id.cbBoxUn);
        // Unselect clears every flag and the all box; clicking all afterwards sets them again and
        // clears unselect.
        none.performClick();
        assertFalse(all.isChecked() || site(0).ischeckedflag() || site(1).ischeckedflag());
        all.performClick();
        assertFalse(none.isChecked());
        assertTrue(site(0).ischeckedflag() && site(1).ischeckedflag());
        // A row's own box toggles only that site's flag.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cbBox).performClick();
        assertTrue(site(0).ischeckedflag());
        assertFalse(site(1).ischeckedflag());
    }

    @Test
    public void nextWithNothingChosenAlertsAndStoresNothing() throws Exception {
        open("US", false);
        activity.findViewById(R.id.cbBoxUn).performClick();
        ViewGroup root = (ViewGroup) list.getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        // Idling lets the alert show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_newspaper_selected), shadowOf(alert).getMessage());
        assertTrue(databaseHelper.getAllSite().isEmpty());
        // Nothing is stored and no country is saved while nothing is chosen.
        assertNull(settings().getString("CountryCodeSelected", null));
    }

    @Test
    public void importStoresSitesItemsAndSettingsThenOpensTopics() throws Exception {
        open("US", false);
        Intent next = clickNextAndWaitForScreen();
        assertEquals(NotificationTopicActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Site> sites = databaseHelper.getAllSite();
        assertEquals(2, sites.size());
        assertEquals("Harbour Herald", sites.get(1).GetSiteName());
        // Sites keep list order, so the second one gets position 1.
        assertEquals(1, sites.get(1).GetPosition());
        // In a first import the first site is marked default.
        assertEquals(1, sites.get(0).GetIsDefault());
        assertEquals(6, databaseHelper.getVisibleSiteItems().size());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog advances one step per imported site and ends at 2.
        assertEquals(2, progress.getProgress());
        assertEquals("US", settings().getString("CountryCodeSelected", null));
        assertEquals("United States", settings().getString("CountryNameSelected", null));
        assertEquals(3, settings().getInt("DatabaseVersion", 0));
        assertTrue(settings().getLong("UpdateCheckDate", 0) > 20260000000000L);
        // The hot-topic URLs are written after the screen has started, so this waits for them.
        waitFor(() -> !settings().getString("HotTrendURLNew", "").isEmpty());
        // Both URLs are built from the server address and the country code.
        assertEquals("http://localhost:8088/api/HotTopic/Trends/US", settings().getString("HotTrendURLNew", ""));
        assertEquals("http://localhost:8088/api/HotTopic/Param/US", settings().getString("HotTopicParamURL", ""));
    }

    @Test
    public void addingNewspapersStoresThemNotDefaultKeepsSettingsAndOpensLayout() throws Exception {
        // A stored site and topic are already there, as they would be when newspapers are added.
        TestSupport.storeSiteItem("Stored Times", TestSupport.SITES + "rss.xml", "utf-8", 0, 0);
        databaseHelper.InsertFCMTopic(new FCMTopic(0, "Business"));
        open("US", true);
        // Changing the saved country after opening shows that adding keeps it rather than writing
        // US.
        settings().edit().putString("CountryCodeSelected", "JP").commit();
        Intent next = clickNextAndWaitForScreen();
        assertEquals(CompactSiteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        ArrayList<Site> sites = databaseHelper.getAllSite();
        assertEquals(3, sites.size());
        assertEquals(0, sites.get(1).GetIsDefault());
        // The new sites are not default, and the last one gets position 2.
        assertEquals(2, sites.get(2).GetPosition());
        assertEquals("JP", settings().getString("CountryCodeSelected", null));
        // Adding leaves DatabaseVersion unset, read here as 0.
        assertEquals(0, settings().getInt("DatabaseVersion", 0));
    }
}
