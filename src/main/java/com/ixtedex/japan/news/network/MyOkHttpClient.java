package com.ixtedex.japan.news.network;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a page with a browser's User-Agent. */
public class MyOkHttpClient {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /** The page's text read in that encoding, or null when the download fails. */
    public String DownloadFeed(String url, String encoding) {
        Request request = new Request.Builder().url(url)
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.6723.84 Safari/537.36")
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? new String(response.body().bytes(), Charset.forName(encoding)) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
