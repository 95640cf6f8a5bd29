/*
 * Runs ExistingUserDeviceTokenUpdater.doWork off the main thread through AsyncTask, handing it the
 * callback, context and new token given to the constructor. The task returns nothing and
 * onPostExecute does nothing, so any result reporting is left to the updater and the callback it
 * receives.
 */
package com.fenrinix.fcm;

import android.content.Context;
import android.os.AsyncTask;

import com.fenrinix.app.helpers.ExistingUserDeviceTokenUpdater;
import com.fenrinix.webapi.apiresponse.listener.IChangeAccountCallback;

public class FCMTokenUpdateAsyncHelper extends AsyncTask<Void, Void, Void> {

    IChangeAccountCallback callback;
    Context context;
    String newToken;

    public FCMTokenUpdateAsyncHelper(IChangeAccountCallback callback, Context context, String newToken) {
        this.callback = callback;
        this.newToken = newToken;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A new updater is built on each execution with the values stored at construction.
        ExistingUserDeviceTokenUpdater tokenUpdater = new ExistingUserDeviceTokenUpdater(callback, context, newToken);
        tokenUpdater.doWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }
}
