/*
 * Robolectric run that starts StubServer on port 8088, builds SelectNewspapersActivity through its
 * full lifecycle, waits on the main looper until the newspaper list has rows, then prints each
 * row's name and check state.
 */
package com.ixtedex.japan.news;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.checkbox.MaterialCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part only: starts the selection screen and prints the rows it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer.start(8088);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class);
        // The COUNTRY system property, when set, is passed on as the COUNTRY_CODE extra; otherwise
        // the activity gets no country.
        if (System.getProperty("COUNTRY") != null) {
            intent.putExtra("COUNTRY_CODE", System.getProperty("COUNTRY"));
        }
        SelectNewspapersActivity activity = Robolectric.buildActivity(SelectNewspapersActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listViewNewspapers);
        // Polls at most 100 times, running queued main-thread work and sleeping 100 ms each time,
        // so the wait ends once the adapter has rows or after about 10 s.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            android.view.View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.txtNewspapers)).getText() + " | checked: "
                    + ((MaterialCheckBox) row.findViewById(R.id.cbBox)).isChecked());
        }
    }
}
