/*
 * Robolectric tests of the background ping. Leaving MainActivity while IS_LOGGED_IN is set queues
 * one periodic CallPingWorker, every 15 minutes or every 20 with IS_PRODUCTION, while coming back
 * or being logged out leaves nothing queued. The worker itself is run directly against a local
 * PingServer on the port of the ping_url resource, checking success, failure without a token and
 * retry when nothing answers. Pending work is read straight from WorkManager's database.
 */
package com.dranorex.chatv2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import chatbackend.PingServer;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPingTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    /** WorkManager's own record of the work not yet finished, read after the work queued before it. */
    private List<WorkSpec> scheduledWork() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(application);
        FutureTask<List<WorkSpec>> query = new FutureTask<>(() -> {
            WorkSpecDao workSpecDao = workManager.getWorkDatabase().workSpecDao();
            // getAllUnfinishedWork yields ids; getWorkSpecs loads their full records, which hold
            // the worker class, interval and initial delay asserted below.
            return Arrays.asList(workSpecDao.getWorkSpecs(workSpecDao.getAllUnfinishedWork()));
        });
        // get() blocks the test thread until the query has run on WorkManager's background
        // executor.
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(query);
        return query.get();
    }

    /**
     * Expects exactly one unfinished job, a CallPingWorker whose period and first delay both equal
     * the minutes given; for 15 that is 900000 ms each.
     */
    private void assertPingScheduledEvery(long minutes) throws Exception {
        List<WorkSpec> work = scheduledWork();
        assertEquals(1, work.size());
        assertEquals(CallPingWorker.class.getName(), work.get(0).workerClassName);
        assertEquals(TimeUnit.MINUTES.toMillis(minutes), work.get(0).intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(minutes), work.get(0).initialDelay);
    }

    @Test
    public void leavingTheAppWhileLoggedInSchedulesThePingAndComingBackCancelsIt() throws Exception {
        preferences.edit().putBoolean("IS_LOGGED_IN", true).apply();
        ActivityController<MainActivity> controller = AppStartTest.startApp(null);

        // pause then stop drives MainActivity.onStop, where the ping is queued.
        controller.pause().stop();
        assertPingScheduledEvery(15);
        // Coming back to the foreground must cancel the queued ping, leaving no unfinished work.
        controller.restart().resume();
        assertEquals(0, scheduledWork().size());

        // With IS_PRODUCTION set the period becomes 20 minutes, 1200000 ms; the earlier job was
        // cancelled, so there is still exactly one.
        preferences.edit().putBoolean("IS_PRODUCTION", true).apply();
        controller.pause().stop();
        assertPingScheduledEvery(20);
        controller.restart().resume();

        // Once logged out, stopping queues nothing at all.
        preferences.edit().putBoolean("IS_LOGGED_IN", false).apply();
        controller.pause().stop();
        assertEquals(0, scheduledWork().size());
    }

    private ListenableWorker.Result runPingWorker() {
        Executor direct = Runnable::run;
        // Hand-built parameters with a direct executor, run attempt 1 and empty input data; the
        // last two arguments are the progress and foreground updaters, here lambdas returning
        // null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), (c, i, d) -> null, (c, i, f) -> null);
        // doWork runs on the test thread, so its Result comes back unchanged, with no WorkManager
        // retry handling.
        return new CallPingWorker(application, parameters).doWork();
    }

    @Test
    public void pingWorkerSendsTheSessionTokenToTheBackend() throws Exception {
        // The server listens on the port taken from ping_url, so the worker's POST reaches it on
        // localhost.
        PingServer server = new PingServer(Uri.parse(application.getString(R.string.ping_url)).getPort());
        try {
            preferences.edit().putString("SESSION_TOKEN", "session-42").apply();
            // A 2xx answer gives success, and the server counts one ping for that token.
            assertEquals(ListenableWorker.Result.success(), runPingWorker());
            assertEquals(1, server.getPingCount("session-42"));

            // Logging out through SharedStorage blanks SESSION_TOKEN, so the worker fails without
            // sending anything and the count stays at 1.
            new SharedStorage(new ReactApplicationContext(application)).setIsLoggedInFlag(false);
            assertEquals(ListenableWorker.Result.failure(), runPingWorker());
            assertEquals(1, server.getPingCount("session-42"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
        // A backend that can't be reached is tried again later.
        preferences.edit().putString("SESSION_TOKEN", "session-42").apply();
        // With the server stopped the connection throws an IOException, which doWork turns into
        // retry.
        assertEquals(ListenableWorker.Result.retry(), runPingWorker());
    }
}
