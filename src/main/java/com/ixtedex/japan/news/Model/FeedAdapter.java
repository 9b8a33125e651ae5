/*
 * Fills a feed row layout for each FeedData, reusing recycled rows. Ad rows take the headline from
 * the attached NativeAd; other rows show title, date and description and load the image link
 * through Glide at a fixed size.
 */
package com.ixtedex.japan.news.Model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtedex.japan.news.R;
import com.ixtedex.japan.news.database.DatabaseHelper;

import java.util.ArrayList;

/** The rows of a feed page; a type 1 item is shown as an ad row with the ad's headline. */
public class FeedAdapter extends ArrayAdapter<FeedData> {
    private final Activity activity;
    private final int resource;
    /**
     * Pixel size passed to Glide's override, used as both width and height of the thumbnail.
     */
    private final int thumbSize;

    public FeedAdapter(Activity activity, int resource, ArrayList<FeedData> feedDataList, DatabaseHelper databaseHelper, int thumbSize) {
        super(activity, resource, feedDataList);
        this.activity = activity;
        this.resource = resource;
        this.thumbSize = thumbSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(resource, parent, false);
        FeedData feedData = getItem(position);
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        TextView txtPubDate = row.findViewById(R.id.txtPubDate);
        TextView txtDescription = row.findViewById(R.id.txtDescription);
        ImageView imgThumbnail = row.findViewById(R.id.imgThumbnail);
        // Every view in the row is set in both branches, since a recycled row may still hold an
        // item or ad from an earlier position.
        if (feedData.getType() == 1) {
            txtTitle.setText(feedData.getNativeAd().getHeadline());
            txtPubDate.setText(R.string.ad);
            txtDescription.setText(null);
            imgThumbnail.setVisibility(View.GONE);
        } else {
            txtTitle.setText(feedData.getTitle());
            txtPubDate.setText(feedData.getPubDateString());
            txtDescription.setText(feedData.getDescription());
            imgThumbnail.setVisibility(feedData.getLinkImage() == null ? View.GONE : View.VISIBLE);
            // Glide is called even with a null link, so a request left on a recycled view from an
            // earlier row is replaced.
            Glide.with(activity).load(feedData.getLinkImage()).override(thumbSize).into(imgThumbnail);
        }
        return row;
    }
}
