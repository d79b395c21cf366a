package com.dranorex.chatv2;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Periodic work scheduled by MainActivity.onStop while logged in: pings the chat backend at the
 * ping_url string resource with the session token that SharedStorage saved.
 */
public class CallPingWorker extends Worker {

    private static final String TAG = CallPingWorker.class.getCanonicalName();

    public CallPingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Logging out blanks the token: then there is no session to keep alive.
        String sessionToken = PreferenceManager.getDefaultSharedPreferences(context).getString("SESSION_TOKEN", "");
        if (sessionToken.isEmpty()) {
            Log.d(TAG, "doWork: no session token, ping not sent");
            return Result.failure();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.ping_url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", sessionToken);
            // getResponseCode sends the request. A refused connection throws an IOException here,
            // which the catch turns into a retry.
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            Log.d(TAG, "doWork: ping answered " + responseCode);
            // Any 2xx answer counts as success (for example 204 / 100 == 2). Any other status, 401
            // included, gets a retry.
            return responseCode / 100 == 2 ? Result.success() : Result.retry();
        } catch (IOException e) {
            Log.e(TAG, "doWork: ping failed: " + e.getMessage());
            return Result.retry();
        }
    }
}
