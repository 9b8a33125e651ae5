package com.ixtedex.japan.news;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixtedex.japan.news.Model.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectNewspapersActivityTest {

    @Test
    public void countryListFillsCheckedRowsWithoutModifiedSites() throws Exception {
        StubServer.start(8088);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class).putExtra("COUNTRY_CODE", "US");
        SelectNewspapersActivity activity = Robolectric.buildActivity(SelectNewspapersActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listViewNewspapers);
        for (int i = 0; i < 100 && (list.getAdapter() == null || ((Site) list.getAdapter().getItem(0)).getSiteDescription() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(2, list.getAdapter().getCount());
        Site first = (Site) list.getAdapter().getItem(0);
        assertEquals("Sample Daily", first.GetSiteName());
        assertTrue(first.ischeckedflag());
        assertEquals("News from the harbour city, every day.", first.getSiteDescription());
        assertTrue(first.GetSiteIconPath().endsWith("/sites/logo.png"));
    }
}
