/*
 * Splits a task into steps across threads. execute calls onPreExecute synchronously, queues
 * doInBackground on a pool shared by every task, and posts the result to the main looper for
 * onPostExecute. publishProgress uses the same main-looper handler.
 */
package com.brarino.se.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread; onPreExecute runs on the caller's thread, and progress
 * and the result are handed to the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cached pool makes threads as needed and reuses idle ones. Tasks from different instances
     * therefore run in parallel, not one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper whatever thread creates the task, so the callbacks always land on
     * the main thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        // Runs before the work is queued, on whatever thread called execute.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            public void run() {
                // If doInBackground throws, the exception stays on the pool thread and
                // onPostExecute is not posted.
                final Result result = doInBackground(params);
                mMain.post(new Runnable() {
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Posted through the same handler as the result. Progress published inside doInBackground
        // therefore reaches the main thread before onPostExecute.
        mMain.post(new Runnable() {
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
