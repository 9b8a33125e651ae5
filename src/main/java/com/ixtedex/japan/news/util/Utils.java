/*
 * Starts the app's screens, choosing between the compact site list and the full layout from the
 * stored settings.
 */
package com.ixtedex.japan.news.util;

import android.app.Activity;
import android.content.Intent;

import com.ixtedex.japan.news.CompactSiteActivity;
import com.ixtedex.japan.news.MainActivity;
import com.ixtedex.japan.news.Settings;

public class Utils {

    public static void CustomStartActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Opens the chosen layout, compact unless the full layout is set, on a cleared task. */
    public static void StartChosenLayout(Activity activity) {
        Class classStart;
        // A full-layout setting of 0 picks CompactSiteActivity, and any other value, such as 1,
        // picks MainActivity.
        if (new Settings(activity).getFullLayout() == 0) {
            classStart = CompactSiteActivity.class;
        } else {
            classStart = MainActivity.class;
        }
        Intent intent = new Intent(activity, classStart);
        // Clearing the task makes the chosen layout the only screen, so Back cannot return to the
        // screen that called this.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CustomStartActivity(activity, intent);
    }
}
