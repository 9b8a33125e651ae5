/*
 * Base for the reading screens: adds the sites menu, sends its add-newspapers item to
 * SelectNewspapersActivity with the stored country, and applies LocaleHelper to the context.
 */
package com.ixtedex.japan.news;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.japan.news.util.LocaleHelper;
import com.ixtedex.japan.news.util.Utils;

/** The reading screens' base: their menu opens the newspaper selection to add newspapers. */
public abstract class ReaderActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sites, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items go to the default handling.
        if (item.getItemId() != R.id.action_add_newspapers) {
            return super.onOptionsItemSelected(item);
        }
        Settings settings = new Settings(this);
        Intent intent = new Intent(this, SelectNewspapersActivity.class);
        // Country code and name come from Settings and are null when never saved.
        intent.putExtra("ADD_NEWSPAPERS", true);
        intent.putExtra("COUNTRY_CODE", settings.getCountryCodeSelected());
        intent.putExtra("COUNTRY_NAME_KEY", settings.getCountryNameSelected());
        Utils.CustomStartActivity(this, intent);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
