/*
 * Downloads the news-site list for a country code, shows it as a checkable list, and stores the
 * checked sites with their feed items in the local database. onCreate picks the country code from
 * the intent or the device locale and calls fetchDataFromServer, which fills siteList, starts an
 * open-graph request for each listed site, and builds the adapter; failed or empty responses go to
 * retryDataFromServer. The two bulk checkboxes and the row checkboxes all write the same
 * ischeckedflag on the Site objects in siteList, and getSitesSelected reads it when onClickNext
 * runs. onClickNext may save first-setup settings, starts ImportNewspapers and may fetch the
 * hot-trend URLs, while mDialog is shared by the fetch and import steps.
 */
package com.ixtedex.japan.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixtedex.japan.news.Model.FCMTopic;
import com.ixtedex.japan.news.Model.Site;
import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.Model.SitesSource;
import com.ixtedex.japan.news.Model.Utitlites;
import com.ixtedex.japan.news.Model.opengraph.SiteOpenGraph;
import com.ixtedex.japan.news.database.DatabaseHelper;
import com.ixtedex.japan.news.network.APIService;
import com.ixtedex.japan.news.network.NetworkClient;
import com.ixtedex.japan.news.util.LocaleHelper;
import com.ixtedex.japan.news.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectNewspapersActivity extends AppCompatActivity {

    /**
     * Three retries after the first request, so at most four requests in a row before the error
     * toast, each retry waiting RETRY_DELAY_MS (2000 ms).
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 2000;
    /**
     * Counts retries since the last response with a body or the last give-up, both of which reset
     * it to 0.
     */
    private int currentRetryCount = 0;
    /**
     * The retry runnables posted here are removed in onDestroy, so a pending retry cannot run
     * after the activity is gone.
     */
    private final Handler retryHandler = new Handler();
    CheckBox cboxAll, cboxUnAll;
    List<FCMTopic> topicList = new ArrayList<>();
    ListView listView;
    ArrayList<Site> siteList = new ArrayList<>();

    AsyncTask<Void, Integer, Integer> insertSiteTask = null;

    DatabaseHelper databaseHelper;

    /**
     * Recomputed in onClickNext: 1 when the database holds no sites yet, 0 otherwise, then written
     * onto every site ImportNewspapers inserts.
     */
    private int isSiteDefault = 1; //TRUE
    /**
     * Filled by onClickNext; ImportNewspapers reads its size for the progress dialog maximum.
     */
    ArrayList<Site> sitesSelected;
    SelectNewspapersActivity activity = null;
    /**
     * One field serves both the fetch dialog and the import progress dialog; each fetch and each
     * import replaces it with a new dialog.
     */
    ProgressDialog mDialog;
    CustomAdapter adapter;
    String countryCodeSelected;
    String countryNameSelected;
    Settings settings;

    /**
     * Version reported by the last successful site-list response; saved to settings only during
     * first setup in onClickNext. Stays 1 until a response arrives.
     */
    int databaseVersionFromServer = 1;
    private boolean isAddNewspapers = false;
    APIService apiService;

    String urlDatasource;
    /**
     * Joined between base_url and the country code, e.g. base_url + "api/HotTopic/Hotrend/Param/"
     * + "JP".
     */
    final String hotTrendParam = "api/HotTopic/Hotrend/Param/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_newspapers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.listViewNewspapers);
        activity = this;
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
        databaseHelper = DatabaseHelper.getInstance(SelectNewspapersActivity.this);
        settings = new Settings(activity);

        Intent intent = getIntent();
        // Only the presence of the ADD_NEWSPAPERS extra matters, not its value.
        if (getIntent().hasExtra("ADD_NEWSPAPERS")) {
            isAddNewspapers = true;
        }

        countryCodeSelected = intent.getStringExtra("COUNTRY_CODE");

        countryNameSelected = intent.getStringExtra("COUNTRY_NAME_KEY");

        // Without a COUNTRY_CODE extra the device locale's country is used, e.g. a device set to
        // ja_JP gives "JP".
        if (countryCodeSelected == null) {
            countryCodeSelected = getResources().getConfiguration().locale.getCountry();
        }

        // The fetch starts before the bulk checkbox listeners exist; a click before the response
        // arrives finds adapter null and only logs.
        fetchDataFromServer();

        cboxAll = findViewById(R.id.cbBoxAll);
        cboxUnAll = findViewById(R.id.cbBoxUn);

        if (cboxAll != null) {
            // The box starts checked, but each row shows its own Site's flag, not this box's
            // state.
            cboxAll.setChecked(true);
            cboxAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles the box first, so clicking an already checked cboxAll
                    // unchecks it visually while still setting every flag to true; unchecking
                    // cboxUnAll keeps the pair from both showing checked.
                    if (siteList != null && adapter != null) {
                        for (Site site : siteList) {
                            site.setIscheckedflag(true);
                        }
                        cboxUnAll.setChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("SelectNewspapers", "siteList or adapter is null in cboxAll onClick");
                    }
                }
            });
        } else {
            Log.e("SelectNewspapers", "cboxAll is null");
        }

        if (cboxUnAll != null) {
            cboxUnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors cboxAll: clears every flag, unchecks cboxAll and redraws the rows
                    // through notifyDataSetChanged.
                    if (siteList != null && adapter != null) {
                        for (Site site : siteList) {
                            site.setIscheckedflag(false);
                        }
                        cboxAll.setChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("SelectNewspapers", "siteList or adapter is null in cboxUnAll onClick");
                    }
                }
            });
        } else {
            Log.e("SelectNewspapers", "cboxUnAll is null");
        }
    }

    public void onClickNext(View view) {
        if (view == null) {
            Log.e("SelectNewspapers", "view is null in onClickNext");
            return;
        }

        // Built from the flags at the moment of the click, in siteList order.
        sitesSelected = getSitesSelected();

        if (!sitesSelected.isEmpty()) {
            // Settings are written only on first setup: something is selected, the database has no
            // sites, and the activity was not opened to add newspapers.
            if (databaseHelper.getAllSite().isEmpty() && !getIntent().hasExtra("ADD_NEWSPAPERS")) {
                settings.setUpdateCheckDate(Utitlites.ConvertDateToLong(new Date()));
                settings.setDatabaseVersion(databaseVersionFromServer);
                settings.setCountryCodeSelected(countryCodeSelected);
                settings.setCountryNameSelected(countryNameSelected);
            }
        }


        // Computed before the import runs, so the first batch ever imported is marked default (1)
        // and later batches are not (0).
        if (databaseHelper.getAllSite().isEmpty()) {
            isSiteDefault = 1;
        } else {
            isSiteDefault = 0;
        }

        // The dialog appears only when nothing is selected and nothing is stored; with stored
        // sites an empty selection still goes to ImportNewspapers, which inserts nothing and then
        // navigates.
        if (sitesSelected.isEmpty() && databaseHelper.getAllSite().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.no_newspaper))
                    .setMessage(getResources().getString(R.string.no_newspaper_selected))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            if (getIntent().hasExtra("ADD_NEWSPAPERS")) {
                // After removal, later getIntent() checks in this activity no longer see the
                // extra, so a repeated tap behaves like a plain selection.
                getIntent().removeExtra("ADD_NEWSPAPERS");
            }
            ImportNewspapers(sitesSelected);
            // Hot-trend URLs are fetched only while the stored value is the empty string; this
            // task runs alongside the import, not after it.
            if (Objects.equals(settings.getHotTrendURLNew(), "")) {
                 BackgroundTaskAsyncCoroutine<String, Integer, String> hotTrendTask = new BackgroundTaskAsyncCoroutine<String, Integer, String>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    public void onPostExecute(String s) {
                        super.onPostExecute(s);
                    }

                    @Override
                    public String doInBackground(String... params) {
                        String URLstring = params[0];
                        String responseStr = "";
                        try {

                            URL url = new URL(URLstring);
                            HttpURLConnection urlConnection = (HttpURLConnection) url
                                    .openConnection();
                            urlConnection.connect();
                            InputStream inputStream = urlConnection.getInputStream();
                            String result = Utitlites.convertStreamToString(inputStream);
                            responseStr = result.replace("\"", "");
                            String[] arrHotTrend = responseStr.split(Pattern.quote("*"));
                            // Without a "*" the lookup of the second piece throws after the first
                            // setting is already saved; any exception is caught and logged.
                            settings.setHotTrendURLNew(arrHotTrend[0]);
                            settings.setHotTopicParamURL(arrHotTrend[1].substring(1));
                        } catch (Exception e) {
                            Log.e("MY_APP_TAG_ERROR", e.getMessage());
                        }
                        return responseStr;
                    }

                };
                // Builds base_url + hotTrendParam + country code, e.g.
                // ".../api/HotTopic/Hotrend/Param/JP".
                hotTrendTask.execute(String.format("%1$s%2$s%3$s",
                        activity.getResources().getString(R.string.base_url),
                        hotTrendParam,
                        countryCodeSelected));
            }
        }
    }


    /**
     * Inserts the given sites and their items on a background task, moving a horizontal progress
     * bar one step per site, then opens the chosen layout when FCM topics are stored or
     * NotificationTopicActivity otherwise. The parameter shadows the siteList field.
     */
    private void ImportNewspapers(ArrayList<Site> siteList) {

        new BackgroundTaskAsyncCoroutine<Void, Integer, Integer>() {

            @Override
            public void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // progress[0] is the number of sites inserted so far, e.g. 3 after the third site.
                mDialog.setProgress(progress[0]);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                mDialog = new ProgressDialog(activity);
                mDialog.setMessage(getResources().getString(R.string.data_processing));
                mDialog.setCancelable(false);
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The maximum comes from the sitesSelected field rather than the parameter; both
                // are the same list when called from onClickNext.
                mDialog.setMax(sitesSelected.size());
                mDialog.show();
            }

            @Override
            public void onPostExecute(Integer result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                // With stored topics the activity finishes; otherwise NotificationTopicActivity
                // opens with the SelectNewsPaper marker and finish() is not called here.
                if (databaseHelper.getAllFCMTopic().size() > 0){
                    Utils.StartChosenLayout(activity);
                    finish();
                }else {
                    Intent intent = new Intent(activity, NotificationTopicActivity.class);
                    intent.putExtra("SelectNewsPaper", "SelectNewsPaper");
                    Utils.CustomStartActivity(activity,intent);
                }


            }

            @Override
            public Integer doInBackground(Void... voids) {
                int index = 0;
                for (Site mSite : siteList) {

                    // An empty icon path or one under 10 characters, such as a short open-graph
                    // value, is replaced by the favicon service URL for the site.
                    if (mSite.GetSiteIconPath().equals("") || mSite.GetSiteIconPath().length() < 10) {
                        mSite.SetSiteIconPath(String.format("http://www.google.com/s2/favicons?domain_url=%s", mSite.GetSiteURL()));

                    }
                    mSite.SetIsDefault(isSiteDefault);
                    // Items are inserted with the ID of the returned stored site, because the
                    // siteID set on them in fetchDataFromServer came from a Site not yet saved.
                    Site mCurrentSite = databaseHelper.InsertSite(mSite);

                    for (SiteItem mSiteItem : mCurrentSite.getSiteItemList()) {
                        mSiteItem.setSiteID(mCurrentSite.getID());
                        databaseHelper.InsertSiteItem(mSiteItem);
                    }

                    index++;
                    publishProgress(index);
                }


                // The result is null and onPostExecute does not use it.
                return null;
            }
        }.execute();


    }

    /**
     * Requests the site list for countryCodeSelected, turns each entry into a Site with its
     * SiteItems, appends it to siteList unless modify is 2, and binds a new adapter.
     */
    private void fetchDataFromServer() {
        mDialog = new ProgressDialog(this);
        mDialog.show();
        // Retrofit delivers these callbacks on the main thread, so the UI and siteList can be
        // touched directly here.
        apiService.getSiteListByCountry(countryCodeSelected).enqueue(new Callback<SitesSource>() {
            @Override
            public void onResponse(Call<SitesSource> call, Response<SitesSource> response) {
                if (response.isSuccessful()) {
                    SitesSource sites = response.body();
                    // A successful status with no body is handled like a failure and goes to the
                    // retry path.
                    if (sites == null){
                        retryDataFromServer();
                    }
                    else
                    {
                        // A response with a body resets the counter, so a later failure gets a
                        // full set of retries again.
                        currentRetryCount = 0;
                        databaseVersionFromServer = sites.getVersion();
                        // Positions continue from the largest stored position, one per response
                        // entry: with a stored maximum of 5 and three entries, the sites get 5, 6
                        // and 7.
                        int currentSiteId = databaseHelper.GetMaxSitePosition();
                        for (SitesSource.SiteSource site : sites.getSites()) {
                            Site newSite = new Site();
                            newSite.SetSiteName(site.getName());
                            newSite.SetSiteURL(site.getUrl());
                            newSite.SetIsDefault(site.is_default());
                            newSite.setModify(site.getModify());
                            newSite.SetSiteIconPath(String.format("http://www.google.com/s2/favicons?domain_url=%s", site.getUrl()));
                            newSite.SetPosition(currentSiteId);
                            newSite.setCountryCode(countryCodeSelected);
                            // Sites with modify 2 are left out of the list but still consume a
                            // position number.
                            if (newSite.getModify() != 2) {
                                siteList.add(newSite);
                            }
                            currentSiteId++;

                            // A non-leaf site becomes one item per feed, positioned 0 to n-1; a
                            // leaf site becomes a single item built from its own name and URL at
                            // position 0.
                            if (site.isLeaf() == 0) {
                                int currentSiteItemId = 0;
                                SitesSource.SiteItemSource[] listSiteItem = site.getfeeds();
                                ArrayList<SiteItem> siteItemList = new ArrayList<>();
                                for (SitesSource.SiteItemSource item : listSiteItem) {
                                    SiteItem newItem = new SiteItem();
                                    // This ID is read before the site is stored; ImportNewspapers
                                    // replaces it with the stored site's ID.
                                    newItem.setSiteID(newSite.getID());
                                    newItem.setSiteItemName(item.getName());
                                    newItem.setIsFavorite(item.isDirect());
                                    newItem.setSiteItemURL(item.getUrl());
                                    newItem.setSiteItemURLBackup(item.getUrl());
                                    newItem.setSiteItemNameBackup(item.getName());
                                    newItem.setIsSync(0);
                                    newItem.setPosition(currentSiteItemId);
                                    newItem.setIsDefault(1);
                                    newItem.setEncoding(item.getEncoding());
                                    newItem.setIsHide(0);
                                    siteItemList.add(newItem);
                                    currentSiteItemId++;
                                }

                                newSite.setSiteItemList(siteItemList);
                            } else {
                                ArrayList<SiteItem> siteItemList = new ArrayList<>();
                                SiteItem newItem = new SiteItem();
                                newItem.setSiteID(newSite.getID());
                                newItem.setSiteItemName(site.getName());
                                newItem.setSiteItemURL(site.getUrl());
                                newItem.setSiteItemURLBackup(site.getUrl());
                                newItem.setIsFavorite(site.isDirect());
                                newItem.setSiteItemNameBackup(site.getName());
                                newItem.setIsSync(0);
                                newItem.setPosition(0);
                                newItem.setIsDefault(1);
                                newItem.setIsHide(0);
                                newItem.setEncoding(site.getEncoding());
                                siteItemList.add(newItem);
                                newSite.setSiteItemList(siteItemList);
                            }
                        }

                        // Each callback updates its own site and calls notifyDataSetChanged;
                        // adapter is assigned below before any of them run, because they are
                        // delivered later on the main thread. A failed request leaves the favicon
                        // URL and no description.
                        for (Site mSite : siteList) {
                            String encryptUrl = Utitlites.EncryptionString2(mSite.GetSiteURL());
                            apiService.getSiteOpenGraph(encryptUrl).enqueue(new Callback<SiteOpenGraph>() {
                                @Override
                                public void onResponse(Call<SiteOpenGraph> call, Response<SiteOpenGraph> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        SiteOpenGraph siteOpenGraph = response.body();
                                        if (siteOpenGraph.iconURL != null) {
                                            mSite.SetSiteIconPath(siteOpenGraph.iconURL);
                                        }
                                        mSite.setSiteDescription(siteOpenGraph.description);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(Call<SiteOpenGraph> call, Throwable t) {
                                }
                            });
                        }

                        // Each successful response creates a new adapter over the same siteList.
                        adapter = new CustomAdapter(activity, R.layout.select_newspapers_rows, siteList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    retryDataFromServer();
                }
                // The dialog is dismissed even when a retry was scheduled; the retry's fetch shows
                // a new one.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SitesSource> call, Throwable t) {
                mDialog.dismiss();
                retryDataFromServer();
            }
        });
    }

    /**
     * Schedules another fetch after 2000 ms while fewer than three retries have run: counts 0, 1
     * and 2 schedule retries 1, 2 and 3. At 3 it shows the error toast and resets the count, so a
     * later failure starts over.
     */
    private void retryDataFromServer() {
        if (currentRetryCount < MAX_RETRY_COUNT) {
            currentRetryCount++;
            Log.d("Retry", "Retrying fetchCountryData - Attempt " + currentRetryCount);
            retryHandler.postDelayed(() -> fetchDataFromServer(), RETRY_DELAY_MS);
        } else {
            mDialog.dismiss();
            Toast.makeText(this, getString(R.string.error_mess), Toast.LENGTH_LONG).show();
            currentRetryCount = 0;
        }

    }


    @Override
    protected void onDestroy() {
        // Clearing pending retries stops fetchDataFromServer from showing a dialog on a destroyed
        // activity.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ArrayList<Site> getSitesSelected() {
        ArrayList<Site> selectedSites = new ArrayList<>();
        for (Site site : siteList) {
            if (site.ischeckedflag()) {
                selectedSites.add(site);
            }
        }
        return selectedSites;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Binds siteList rows to a name, an icon and a checkbox whose changes write back to each
     * Site's flag.
     */
    private class CustomAdapter extends ArrayAdapter<Site> {

        private Activity activity;
        /**
         * The same list given to the superclass, so getCount and getItem see the same sites.
         */
        private ArrayList data;
        LayoutInflater inflater;
        Site currentSite = null;

        public CustomAdapter(SelectNewspapersActivity parentActivity, int textViewResourceId, ArrayList objects) {
            super(parentActivity, textViewResourceId, objects);

            activity = parentActivity;
            data = objects;
            inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public Site getItem(int position) {
            return super.getItem(position);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no listener or
            // tag carries over from another position.
            View row = inflater.inflate(R.layout.select_newspapers_rows, parent, false);

            // Overwritten on every call and only read within this call.
            currentSite = getItem(position);

            TextView txtNewspapers = row.findViewById(R.id.txtNewspapers);
            ImageView imageNewspaper = row.findViewById(R.id.imageNewspaper);
            imageNewspaper.setVisibility(View.VISIBLE);
            MaterialCheckBox cbBox = row.findViewById(R.id.cbBox);

            // The listener reads the tag, so the tag must be set before setChecked, which fires
            // the listener when the flag is true on a fresh, unchecked box.
            cbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final int changedPosition = (Integer) buttonView.getTag();
                    getItem(changedPosition).setIscheckedflag(isChecked);
                }
            });

            cbBox.setTag(position);
            cbBox.setChecked(currentSite.ischeckedflag());
            txtNewspapers.setText(currentSite.GetSiteName());
            // Loads either the favicon service URL or the open-graph icon URL, whichever the site
            // holds at bind time.
            Glide.with(activity)
                    .load(currentSite.GetSiteIconPath())
                    .into(imageNewspaper);
            return row;
        }

    }


}
