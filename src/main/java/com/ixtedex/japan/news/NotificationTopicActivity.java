/*
 * Shows the topics from the topics string array as a multiple-choice list; the Next button writes
 * each checked topic to the database, starts the chosen reading layout and closes this screen. The
 * context is wrapped by LocaleHelper before use.
 */
package com.ixtedex.japan.news;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.japan.news.Model.FCMTopic;
import com.ixtedex.japan.news.database.DatabaseHelper;
import com.ixtedex.japan.news.util.LocaleHelper;
import com.ixtedex.japan.news.util.Utils;

/** Lets the user choose notification topics, stores them, then opens the chosen layout. */
public class NotificationTopicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(R.string.notification_topics);
        String[] topics = getResources().getStringArray(R.array.topics);
        ListView listView = findViewById(R.id.listView);
        // Multiple choice lets the ListView track check state itself, read back through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, topics));
        Button btnNext = findViewById(R.id.btnNext);
        // activity_list is shared with CompactSiteActivity, which never shows this button; here it
        // is made visible.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(view -> {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < topics.length; i++) {
                // Positions never touched are absent from the array and read as false, and list
                // position i is topics[i].
                if (checked.get(i)) {
                    databaseHelper.InsertFCMTopic(new FCMTopic(0, topics[i]));
                }
            }
            Utils.StartChosenLayout(this);
            // Closing after the start keeps Back from returning here.
            finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
