/*
 * Shows the stored feed items of one site item in a swipe-to-refresh list, and fetches new ones in
 * the background when the item has never been loaded or Utitlites.CompareTwoDateTime judges its
 * stored load time against the current time. downloadFeeds runs on a single-thread executor and
 * works in two steps. First it gets the raw text. When the site item's favorite flag is nonzero, a
 * page downloaded on the device is posted to the app's server for parsing. Otherwise it tries a
 * chain of direct HTTP attempts. Then it saves load time, encoding and flag, parses RSS, Atom or
 * sitemap markup into FeedData, and inserts the new entries. Results are posted back on the UI
 * thread and prepended to the list the adapter shows. A loaded native ad is inserted into the same
 * list at fixed positions.
 */
package com.ixtedex.japan.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ixtedex.japan.news.Model.FeedAdapter;
import com.ixtedex.japan.news.Model.FeedAtomParser;
import com.ixtedex.japan.news.Model.FeedData;
import com.ixtedex.japan.news.Model.FeedRSSParser;
import com.ixtedex.japan.news.Model.RawHTMLObject;
import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.Model.SitemapParser;
import com.ixtedex.japan.news.Model.Utitlites;
import com.ixtedex.japan.news.database.DatabaseHelper;
import com.ixtedex.japan.news.network.APIService;
import com.ixtedex.japan.news.network.MyOkHttpClient;
import com.ixtedex.japan.news.network.NetworkClientString;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DetailSitePageFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_SITEITEMID = "siteItemIDSelected";
    /**
     * Request code that onActivityResult matches before reading the returned extra.
     */
    private static final int REQUEST_WEBVIEW_CODE = 112233;
    private int position;
    private int siteItemIDSelected;

    APIService apiService;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView infiniteScrollListView;
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * Holds the site item's stored load time until downloadFeeds overwrites it with the current
     * time. The parsers then stamp every new item with that value.
     */
    private long loadTime =0;
    /**
     * The list backing the adapter. It is replaced by the database copy in onCreateView, and it
     * grows by prepended fetch results and inserted ad rows. Every change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    private SiteItem siteItemSelected;
    private FeedAdapter listAdapter;
    private TextView txtError;
    private Settings settings;
    private int mImageThumbSize;
    private NativeAd nativeAd;
    private DatabaseHelper databaseHelper;
    private final Gson gson = new Gson();
    /**
     * A single worker thread, so downloads queue and run one at a time instead of overlapping.
     */
    private ExecutorService executorService;

    /**
     * The IDs travel in the arguments Bundle, so a recreated fragment gets the same site item and
     * page index back in onCreate.
     */
    public static DetailSitePageFragment newInstance(int siteItemSelectedID, int pageIndex) {
        DetailSitePageFragment fragment = new DetailSitePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pageIndex);
        args.putInt(ARG_SITEITEMID, siteItemSelectedID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        executorService = createExecutor();
        databaseHelper =DatabaseHelper.getInstance(activity);
        // getArguments is read without a null check, so the fragment must be built through
        // newInstance.
        position = getArguments().getInt(ARG_POSITION);
        siteItemIDSelected = getArguments().getInt(ARG_SITEITEMID);
        siteItemSelected = databaseHelper.getSiteItemsByID(siteItemIDSelected);
        settings = new Settings(activity);
       apiService= NetworkClientString.getRetrofit("https://news.google.com").create(APIService.class);
    }

    /**
     * Reuses the current executor and builds a new single-thread one only when there is none or it
     * has been shut down. This keeps one worker across refreshes.
     */
    private ExecutorService createExecutor() {
        // Kiểm tra nếu executorService đã null hoặc đã shutdown thì tạo mới
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_detail_site, container, false);
        // Read again so a recreated view sees the load time, encoding and favorite flag that an
        // earlier download saved.
        siteItemSelected = databaseHelper.getSiteItemsByID(siteItemIDSelected);
        txtError = view.findViewById(R.id.txtError);
        FloatingActionButton scrollToTop = view.findViewById(R.id.fab);
        scrollToTop.setOnClickListener(view1 -> {
            infiniteScrollListView.setSelection(0);
        });
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green));
        infiniteScrollListView = view.findViewById(R.id.listFeed);
        progressBar = view.findViewById(R.id.progessBar);

        loadTime = siteItemSelected.getLoadedTime();
        // The stored time is passed in its string form. A load time of 0 means the item was never
        // loaded and always triggers a fetch. Otherwise only cached rows appear until the user
        // swipes.
        if(loadTime==0 || Utitlites.CompareTwoDateTime(new Date(), String.valueOf(loadTime)))
        {
            progressBar.setVisibility(View.VISIBLE);
            // This progress bar is hidden again in the UI callback posted by fetchDataFromUrl.
            fetchDataFromUrl(siteItemSelected.getSiteItemURL());
        }
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // The fetch above posts its results through runOnUiThread from the worker thread. They are
        // queued behind this method, so they are prepended to this freshly loaded list, not to the
        // old one.
        feedDataArrayList =  databaseHelper.getFeedDatabySiteItemID(siteItemSelected.getID());
        listAdapter=new FeedAdapter(activity,R.layout.feed_list_rows,feedDataArrayList,databaseHelper,mImageThumbSize);
       infiniteScrollListView.setAdapter(listAdapter);
        // A swipe refetches without the progress bar. The refresh spinner is cleared in the same
        // UI callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fetchDataFromUrl(siteItemSelected.getSiteItemURL());
            });
        // Ads are requested only when the ad-block setting is off. No ad row is added otherwise.
        if (!settings.getIsAdsBlocked()) {
            initializeAds();
        }
        return view;
    }

    /**
     * A successful load goes to onNativeAdLoaded. A failure is ignored, so the list simply stays
     * without ad rows.
     */
    private void initializeAds() {
        AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/2247696110")
                .forNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * The reference is kept so onDestroy can destroy the ad.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        nativeAd = ad;
        addNativeAdToList();
    }
    /**
     * Inserts the one ad row at 7, 21 and 30, each shifted by the number of ads already inserted.
     * With 40 rows the ad lands at 7, then at 22 (21+1), then at 32 (30+2). With 15 rows it lands
     * at 7, giving 16 rows; 22 is then at least 16, so it is appended and the loop stops. With 5
     * rows it is appended once.
     */
    private void addNativeAdToList() {
        if (nativeAd == null) {
            return;
        }
        // Add the native ad to your data set.
        FeedData dataItem = new FeedData(1);
        dataItem.setNativeAd(nativeAd);

        // Define the positions where you want to insert native ads.
        int[] positions = {7, 21, 30};

        int offset = 0; // Keep track of how many ads have been added

        for (int position : positions) {
            int adjustedPosition = position + offset; // Adjust position based on ads added
            if (adjustedPosition >= feedDataArrayList.size()) {
                // If the position is greater than the list size, add at the end
                feedDataArrayList.add(dataItem);
                break; // Exit the loop after adding to the end
            } else {
                // Add the ad at the calculated position
                feedDataArrayList.add(adjustedPosition, dataItem);
                offset++; // Increment offset for the next ad
            }
        }
        listAdapter.notifyDataSetChanged(); // Notify the adapter of data changes
    }
    /**
     * Queues downloadFeeds on the executor and posts list and indicator updates back to the UI
     * thread. The catch covers only errors raised while submitting, such as rejection by the
     * executor. It clears both indicators itself.
     */
    private void fetchDataFromUrl(String url)
    {
        try {
            executorService = createExecutor();
            executorService.execute(() -> {
                List<FeedData> results = downloadFeeds(url);
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);

                    // A null or empty result leaves the list untouched, but the indicators are
                    // still cleared below.
                    if(results!=null&& !results.isEmpty())
                    {
                        // downloadFeeds hands back its items reversed, and this reversal restores
                        // the order the source listed them in. Prepending at index 0 then puts the
                        // fetched items above the cached rows.
                        Collections.reverse(results);
                        feedDataArrayList.addAll(0, results);
                        listAdapter.notifyDataSetChanged();
                    }
                    if(swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });
            });
        }
        catch (Exception ex)
        {
            if(swipeRefreshLayout.isRefreshing())
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // shutdown lets a download that is already queued or running finish. createExecutor builds
        // a new executor if a fetch is requested later.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        super.onDestroy();
    }
    /**
     * Runs on the executor thread. The new load time is stamped on the in-memory site item before
     * any network call. It reaches the database only if execution gets as far as UpdateSiteItem
     * below. Any failure leads to an empty or partial list being returned rather than an
     * exception.
     */
    private List<FeedData> downloadFeeds(String siteUrl) {
        String result = null;
        loadTime = Utitlites.ConvertDateToLong(new Date());
        siteItemSelected.setLoadedTime(loadTime);

        List<FeedData> items = new ArrayList<>();
        // Starts as utf-8. The stored encoding replaces it only when it is non-empty, is not
        // utf-8, and the favorite flag is not 1. Shift_JIS with flag 0 gives Shift_JIS; Shift_JIS
        // with flag 1 gives utf-8.
        String siteEncoding ="utf-8";
        if (siteItemSelected.getEncoding() != null && !siteItemSelected.getEncoding().isEmpty() && siteItemSelected.getIsFavorite()!=1) {
            if(!siteItemSelected.getEncoding().equalsIgnoreCase("utf-8"))
            {
                siteEncoding = siteItemSelected.getEncoding();
            }
        }

        HttpURLConnection urlConnection = null;
        try {
           // A nonzero flag selects the server-parse path. The flag is set to 1 after a successful
           // server fallback further down.
           if(siteItemSelected.getIsFavorite()!=0)
           {
               // The rest of the server URL goes through DecryptionString2. That result is
               // downloaded here, and the page is posted together with EncryptionString2 of the
               // full site URL.
               String url =siteUrl.replace("https://news-api.example/api/Feeds/","");
               MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
               String rawHTMLDecryption = myOkHttpClient.DownloadFeed(Utitlites.DecryptionString2(url), siteEncoding);
               String urlEncryption = Utitlites.EncryptionString2(siteUrl);
               RawHTMLObject rawParserObj = new RawHTMLObject(urlEncryption,rawHTMLDecryption);
               String json = gson.toJson(rawParserObj);
               // The connection timeout is 30 s, the write timeout 3 s and the read timeout 60 s.
               OkHttpClient client =new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                       .writeTimeout(3, TimeUnit.SECONDS)
                       .readTimeout(60, TimeUnit.SECONDS).build();
               MediaType JSON = MediaType.parse("application/json");
               RequestBody body = RequestBody.create(JSON,json);
               String fullUrl = String.format("%1$s%2$s", activity.getResources().getString(R.string.base_url),"api/Feeds/ParserFeedFromRawHTML");
               okhttp3.Request request= new Request.Builder().url(fullUrl)
                       .method("POST", body)
                       .addHeader("Content-Type", "application/json")
                       .addHeader("x-api-key", "YOUR_API_KEY")
                       .build();
               Response response = client.newCall(request).execute();
               // If the server replies with an error, result stays null. The format checks below
               // then throw, and the outer catch shows the error text.
               if (response.isSuccessful()) {
                   result = response.body().string();
               }
               response.close();
           }
           else
           {
               // Direct path, with up to four attempts. Each later attempt runs only when
               // checkingResultXML rejects the text so far: first HttpURLConnection with
               // browser-like headers, then plain OkHttp, then MyOkHttpClient.DownloadFeed, then
               // the server's home endpoint.
               try {
                   URL url = new URL(siteUrl);
                   urlConnection = (HttpURLConnection) url.openConnection();
                   urlConnection.setInstanceFollowRedirects(true);
                   urlConnection.setRequestProperty("Accept", "application/json, text/html, application/xhtml+xml, */*");
                   urlConnection.setRequestProperty(
                           "User-Agent",
                           "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.6723.84 Safari/537.36");
                   urlConnection.connect();
                   InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                   result = Utitlites.convertStreamToString(in, siteEncoding);
                   if (!checkingResultXML(result)) {
                       OkHttpClient httpClient = new OkHttpClient();
                       okhttp3.Request request = new okhttp3.Request.Builder()
                               .url(siteUrl)
                               .build();

                       try (okhttp3.Response responseOkHttp = httpClient.newCall(request).execute()) {
                           if (responseOkHttp.isSuccessful()) {
                               // The OkHttp body is decoded with the same encoding chosen for the
                               // site.
                               result = responseOkHttp.body().source().readString(Charset.forName(siteEncoding));
                           }
                       } catch (Exception e) {
                       }
                   }
               }
               catch (Exception ex)
               {
                   // Falls back to MyOkHttpClient below
               }
               finally {
                   // Placed in finally so the MyOkHttpClient attempt also runs when the first
                   // connection throws before setting result.
                   if(!checkingResultXML(result))
                   {
                       MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
                       result=myOkHttpClient.DownloadFeed(siteUrl, siteEncoding);
                   }
               }
               if(!checkingResultXML(result))
               {
                   // Let the server fetch the feed; mark the site if that works
                   try {
                       String homeUrl = String.format("%1$s%2$s", activity.getResources().getString(R.string.base_url), "api/home");
                       String homeEncoding;
                       // Unlike siteEncoding, this uses the stored encoding whenever it is
                       // non-empty, whatever the favorite flag is.
                       if (siteItemSelected.getEncoding() != null && !siteItemSelected.getEncoding().isEmpty()) {
                           homeEncoding = siteItemSelected.getEncoding();
                       } else {
                           homeEncoding = "utf-8";
                       }
                       // The server URL is built from path segments: the home endpoint,
                       // EncryptionString2 of the site URL, and the encoding.
                       String serverUrl = String.format("%1$s/%2$s/%3$s", homeUrl, Utitlites.EncryptionString2(siteUrl), homeEncoding);
                       // Closes the first connection before the variable is reused for the server
                       // request.
                       if (urlConnection != null) {
                           urlConnection.disconnect();
                       }
                       urlConnection = (HttpURLConnection) new URL(serverUrl).openConnection();
                       urlConnection.setRequestProperty("x-api-key", "YOUR_API_KEY");
                       result = Utitlites.convertStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
                   }
                   catch (Exception ex)
                   {
                       Log.e("MY_APP_TAG_ERROR", ex.getMessage());
                   }
                   finally {
                       if (urlConnection != null) {
                           urlConnection.disconnect();
                       }
                       // Success through the server sets the flag to 1. From the next download on,
                       // the server-parse path is used, and siteEncoding stays utf-8 for it.
                       if(checkingResultXML(result))
                       {
                           siteItemSelected.setIsFavorite(1);
                       }
                   }
               }
               checkingResultXML(result);
           }
           // An encoding declared in the XML text is remembered only when it differs from utf-8.
           // An encoding stored earlier is left in place otherwise.
           String encodingXML = Utitlites.getEncodingOfXMLFile(result);
           if(encodingXML!=null && !encodingXML.isEmpty() && !encodingXML.equalsIgnoreCase("utf-8"))
           {
               siteItemSelected.setEncoding(encodingXML);
           }
           // Saves the load time, encoding and favorite flag set above, all in one update.
           databaseHelper.UpdateSiteItem(siteItemSelected);
           // The format is chosen by case-sensitive markers, in this order: RSS or RDF, then Atom,
           // then a sitemap urlset. Text matching none of them only sets the check-update flag and
           // yields no items.
           if (result.contains("<rss") || result.contains("<rdf:RDF") ) {
               items = parseRSSFeed(result);
           } else if (result.contains("<feed>")|| result.contains("<feed ")) {
               items = parseAtomFeed(result);
           } else if  (result.contains("urlset")) {
               items = parseSitemap(result);
           }
           else
           {
               settings.setCheckUpdate(true);
           }
        } catch (Exception e) {
            // Logs the error, then shows the error text and sets the check-update flag on the UI
            // thread, because views may only be touched there. items stays empty.
            Log.e("MY_APP_TAG_ERROR", e.getMessage());
            activity.runOnUiThread(() -> {
                txtError.setVisibility(View.VISIBLE);
                settings.setCheckUpdate(true);
            });
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The list is reversed before insertion, so rows are stored from the last listed item to
        // the first. The caller reverses it back for display.
        Collections.reverse(items);
        try {
            for(FeedData obj : items) {
                // Links, and image links longer than 10 characters, are made absolute against the
                // site item URL. A row is stored only when its link is longer than 10 characters
                // and its title longer than 5. Rows that fail these checks are still returned and
                // displayed.
                obj.setLink(Utitlites.GetFullURL(obj.getLink(),siteItemSelected.getSiteItemURL()));
                if(obj.getLinkImage()!=null && obj.getLinkImage().length() >10) {
                    obj.setLinkImage(Utitlites.GetFullURL(obj.getLinkImage(),siteItemSelected.getSiteItemURL()));
                }
                if(obj.getLink()!=null && obj.getLink().length() >10) {
                    if(obj.getTitle()!=null && obj.getTitle().length() >5) {
                        databaseHelper.InsertFeedData(obj);
                    }
                }
            }
        } catch (Exception e) {
            // If an insert fails, the error is shown, but the items are still returned. Earlier
            // inserts are kept.
            Log.e("MY_APP_TAG_ERROR", e.getMessage());
            activity.runOnUiThread(() -> {
                txtError.setVisibility(View.VISIBLE);
                settings.setCheckUpdate(true);
            });
        }

        return items;
    }
    /**
     * Scans the text for item elements. The content starts one character past the opening tag,
     * skipping its '>' or the space before attributes. Up to 50 items are examined, counting items
     * that already exist.
     */
    private List<FeedData> parseRSSFeed(String xml) {
        List<FeedData> feedDataList = new ArrayList<>();
        String SOURCE_TAG_OPEN="<item";
        String SOURCE_TAG_CLOSE ="</item>";
        int startItemPos = xml.indexOf(SOURCE_TAG_OPEN);
        int itemCount = 0;

        while (startItemPos != -1 && itemCount <50) {
            int endItemPos = xml.indexOf(SOURCE_TAG_CLOSE, startItemPos);
            String rawData = Utitlites.SubString(xml,startItemPos+SOURCE_TAG_OPEN.length()+1, endItemPos);
            FeedData feedData =new FeedData();
            feedData.setLink(FeedRSSParser.ParseLink(rawData));
            // Items whose link, made absolute as it is stored, is already stored for this site
            // item are skipped.
            if (databaseHelper.CheckFeedExists(Utitlites.GetFullURL(feedData.getLink(),siteItemSelected.getSiteItemURL()),siteItemIDSelected)==0) {
                feedData.setTitle(FeedRSSParser.ParserTitle(rawData));
                feedData.setPubDateString(FeedRSSParser.ParsePubDate(rawData));
                feedData.setLoadTime(loadTime);
                feedData.setSiteID(siteItemSelected.getSiteID());
                feedData.setSiteItemID(siteItemSelected.getID());
                // The image is taken, in this order, from the enclosure, the thumbnail, then the
                // first image link in the item unless it contains ".gif", and finally an image URL
                // found in the description.
                String enclosureImage = FeedRSSParser.ParseEnclosure(rawData);
                if(enclosureImage!=null)
                {
                    feedData.setLinkImage(enclosureImage);
                }
                else
                {
                   String tempImage = FeedRSSParser.ParseThumbnail(rawData);
                   if(tempImage!=null)
                   {
                       feedData.setLinkImage(tempImage);
                   }
                   else
                   {
                       tempImage = Utitlites.getAllImageLinks(rawData);
                       if(tempImage!=null && !tempImage.contains(".gif")) {
                           feedData.setLinkImage(tempImage);
                       }
                   }
                }
                String description = FeedRSSParser.ParseDescription(rawData);
                if(description !=null)
                {
                    if(feedData.getLinkImage()==null)
                    {
                        String tempImage =  Utitlites.GetImageUrl(description);
                        if(tempImage!=null){
                            feedData.setLinkImage(tempImage);
                        }
                    }
                    feedData.setDescription(description);
                }
                Utitlites.FixTitleAndDescription(feedData);
                feedDataList.add(feedData);
            }
            // The next search starts at this item's closing tag, so items are read in document
            // order.
            startItemPos = xml.indexOf(SOURCE_TAG_OPEN, endItemPos);
            itemCount +=1;
        }
        return feedDataList;
    }
    /**
     * Same scan as parseRSSFeed, but over entry elements. ParseLink fills feedData directly, and
     * no image parser runs here. Only an image URL from the description is used, and only while no
     * image is set.
     */
    private List<FeedData> parseAtomFeed(String xml) {
        List<FeedData> feedDataList = new ArrayList<>();
        String SOURCE_TAG_OPEN="<entry";
        String SOURCE_TAG_CLOSE ="</entry>";
        int startItemPos = xml.indexOf(SOURCE_TAG_OPEN);
        int itemCount = 0;
        while (startItemPos != -1 && itemCount <50)
        {
            int endItemPos = xml.indexOf(SOURCE_TAG_CLOSE, startItemPos);
            String rawData = Utitlites.SubString(xml, startItemPos + SOURCE_TAG_OPEN.length() + 1, endItemPos);
            FeedData feedData = new FeedData();
            FeedAtomParser.ParseLink(rawData, feedData);
            if (databaseHelper.CheckFeedExists(Utitlites.GetFullURL(feedData.getLink(),siteItemSelected.getSiteItemURL()),siteItemIDSelected)==0) {
                feedData.setTitle(FeedAtomParser.ParseTitle(rawData));
                feedData.setPubDateString(FeedAtomParser.ParsePubDate(rawData));
                feedData.setLoadTime(loadTime);
                feedData.setSiteID(siteItemSelected.getSiteID());
                feedData.setSiteItemID(siteItemSelected.getID());
                String description = FeedAtomParser.ParseDescription(rawData);
                if (description != null) {
                    if(feedData.getLinkImage()==null)
                    {
                        String tempImage =  Utitlites.GetImageUrl(description);
                        if(tempImage!=null){
                            feedData.setLinkImage(tempImage);
                        }
                    }
                    feedData.setDescription(description);
                }
                Utitlites.FixTitleAndDescription(feedData);
                feedDataList.add(feedData);
            }
            startItemPos = xml.indexOf(SOURCE_TAG_OPEN, endItemPos);
            itemCount +=1;
        }

        return feedDataList;
    }
    /**
     * Scans url elements. The content starts right after "<url>", with no extra character skipped
     * because the tag already ends in '>'. Only link, title and date are filled. The link is
     * stored as parsed and made absolute later by downloadFeeds.
     */
    private List<FeedData> parseSitemap(String xml) {
        List<FeedData> feedDataList = new ArrayList<>();
        String SOURCE_TAG_OPEN="<url>";
        String SOURCE_TAG_CLOSE ="</url>";
        int startItemPos = xml.indexOf(SOURCE_TAG_OPEN);
        int itemCount = 0;
        while (startItemPos != -1 && itemCount <50)
        {
            int endItemPos = xml.indexOf(SOURCE_TAG_CLOSE, startItemPos);
            String rawData = Utitlites.SubString(xml, startItemPos + SOURCE_TAG_OPEN.length(), endItemPos);
            FeedData feedData = new FeedData();
            String URLSource = SitemapParser.ParseLink(rawData);
            if (databaseHelper.CheckFeedExists(Utitlites.GetFullURL(URLSource,siteItemSelected.getSiteItemURL()),siteItemIDSelected)==0) {
                feedData.setTitle(SitemapParser.ParseTitle(rawData));
                feedData.setPubDateString(SitemapParser.ParsePubDate(rawData));
                feedData.setLoadTime(loadTime);
                feedData.setLink(URLSource);
                feedData.setSiteID(siteItemSelected.getSiteID());
                feedData.setSiteItemID(siteItemSelected.getID());
                feedDataList.add(feedData);
            }
            startItemPos = xml.indexOf(SOURCE_TAG_OPEN, endItemPos);
            itemCount +=1;
        }
        return feedDataList;
    }
    /**
     * Returns true when the lowercased text contains an RSS, RDF or Atom marker. Null gives false,
     * and any exception is logged and also gives false. Sitemap text does not count, so the direct
     * path in downloadFeeds runs every fallback for sitemap sources.
     */
    private boolean checkingResultXML(String result)
    {
        try {
            if (result != null && result != "") {
                if (result.toLowerCase().contains("<rss") || result.toLowerCase().contains("<rdf") || result.toLowerCase().contains("<feed>") || result.toLowerCase().contains("<feed ")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            Log.e("MY_APP_TAG_ERROR", ex.getMessage());
        }
        return false;
    }

    /**
     * Fetches the URL with a fresh MyCookieJar and prints the body or the failing status code. It
     * then prints the names of the cookies the jar holds for one fixed host. The returned string
     * is empty whatever the outcome.
     */
    private String getStringUseCookie(String searchUrl)
    {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new MyCookieJar())
                .build();
        Request request = new Request.Builder()
                .url(searchUrl)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String feedData = response.body().string();
                System.out.println("Feed Data: " + feedData);
                // Print out the names of the cookies received
                List<Cookie> cookies = client.cookieJar().loadForRequest(HttpUrl.get("https://misionesonline.net"));
                for (Cookie cookie : cookies) {
                    System.out.println("Received cookie: " + cookie.name());
                }
            } else {
                System.out.println("Request failed: " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Keeps cookies in memory per host for the life of one jar. Each response replaces the
     * previous list for its host. An unknown host gets a new empty list, never null.
     */
    static class MyCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            cookieStore.put(url.host(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            return cookies != null ? cookies : new ArrayList<>();
        }
    }



    /**
     * Acts only on REQUEST_WEBVIEW_CODE with RESULT_OK and non-null data. It prints the
     * "html_content" extra. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_WEBVIEW_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String htmlContent = data.getStringExtra("html_content");
                System.out.println("Received HTML Content: " + htmlContent);
            }
        }
    }

}
