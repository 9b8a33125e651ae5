/*
 * Builds a name list from the visible site items and, on a tap, starts MainActivity with the
 * tapped position so the pager opens on that feed.
 */
package com.ixtedex.japan.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.database.DatabaseHelper;
import com.ixtedex.japan.news.util.Utils;

import java.util.ArrayList;

/** The compact layout: the stored, not hidden site items by name; a tap opens that item's page. */
public class CompactSiteActivity extends ReaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        ArrayList<String> names = new ArrayList<>();
        // Names keep the order of getVisibleSiteItems, so a list position is also the item's index
        // there.
        for (SiteItem siteItem : DatabaseHelper.getInstance(this).getVisibleSiteItems()) {
            names.add(siteItem.getSiteItemName());
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MainActivity.class);
            // MainActivity reads the same visible list, so this index selects the same item as
            // long as the database has not changed in between.
            intent.putExtra(MainActivity.PAGE_INDEX, position);
            Utils.CustomStartActivity(this, intent);
        });
    }
}
