/*
 * Runs a task in three steps: a hook on the calling thread, the work on a shared pool thread, then
 * the result handed to onPostExecute through a main-looper Handler. Call execute to start;
 * doInBackground may call publishProgress to send progress to the main thread.
 */
package com.ixtedex.japan.news;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like base: onPreExecute runs on the caller's thread, doInBackground on a background
 * thread, progress updates and onPostExecute on the main thread.
 */
public abstract class BackgroundTaskAsyncCoroutine<Params, Progress, Result> {
    /**
     * One cached pool for every task of every subclass; it makes threads as needed and reuses idle
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onProgressUpdate(Progress... progress) {
    }

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void publishProgress(Progress... progress) {
        mainHandler.post(() -> onProgressUpdate(progress));
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            // If doInBackground throws, the exception ends the pool task and onPostExecute is
            // never posted.
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
