/*
 * Declares the Retrofit calls on the app's server: a country's site list and one site's Open Graph
 * data, each filling a path segment.
 */
package com.ixtedex.japan.news.network;

import com.ixtedex.japan.news.Model.SitesSource;
import com.ixtedex.japan.news.Model.opengraph.SiteOpenGraph;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The app's server API. */
public interface APIService {

    /**
     * The country code fills the path, so each request returns one country's sites.
     */
    @GET("api/Site/Country/{countryCode}")
    Call<SitesSource> getSiteListByCountry(@Path("countryCode") String countryCode);

    /** url: the site's address through Utitlites.EncryptionString2. */
    @GET("api/OpenGraph/{url}")
    Call<SiteOpenGraph> getSiteOpenGraph(@Path("url") String url);
}
