/*
 * Exercises the instant job manager in two forms. One is the app-wide manager running a real video
 * upload against the ApiServer fixture; the others are private InstantJobManagerImpl instances,
 * each on its own database file. TestJob puts every job in queue q and records start, run and
 * error lines in the static log. A job named slow spins until the static open flag is set, so a
 * second job, K, waits behind it in the same queue. The manager's log callback collects messages
 * in said, which waitForRelease scans. setUp resets log and open because both are static and
 * outlive each test instance.
 */
package com.vk.instantjobs;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.dalsaza.lite.d.InstantJobs;
import com.dalsaza.lite.d.JobsPayload;
import com.dalsaza.lite.d.VkInstantJob;
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector;
import com.vk.instantjobs.components.storage.DefaultStorageManager;
import com.vk.instantjobs.impl.InstantJobManagerImpl;
import com.vk.instantjobs.services.JobsForegroundServiceController;
import com.vk.instantjobs.utils.ForegroundServiceDetector;
import com.vk.upload.VideoUploadJob;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import apiserver.ApiServer;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class InstantJobsTest {
    /**
     * Static because jobs rebuilt by the serializer have no link to the test instance.
     * CopyOnWriteArrayList because job threads write while the test thread reads.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> said = new CopyOnWriteArrayList<>();
    static volatile boolean open;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Throwable cause = new Throwable("test");

    /** A job of queue "q"; "slow" waits until open. */
    public static class TestJob extends VkInstantJob {
        final String name;

        TestJob(String name) {
            this.name = name;
        }

        @Override
        public String getQueueId() {
            return "q";
        }

        @Override
        public void onExecute(JobsPayload payload, ProgressListener listener) {
            log.add("start " + name);
            while (name.equals("slow") && !open) LockSupport.parkNanos(1_000_000);
            log.add("run " + name);
        }

        @Override
        public void onError(JobsPayload payload, Throwable reason) {
            log.add("error " + name + " " + reason.getMessage());
        }
    }

    @Before
    public void setUp() {
        log.clear();
        open = false;
    }

    private InstantJobManagerImpl manager(String db, boolean start) {
        // The log callback keeps only the message text. The database name passed in separates each
        // test's store.
        InstantJobManagerImpl manager = new InstantJobManagerImpl(app, new DefaultAppStateDetector(app), db, "t", (l, m, t) -> said.add(m), InstantJobLogLevel.DEBUG);
        // Jobs are stored as their name and rebuilt from it. This is how K survives into a second
        // manager on the same database.
        manager.registerSerializer(TestJob.class, new InstantJobSerializer<TestJob>() {
            public String serialize(TestJob job) { return job.name; }
            public TestJob deserialize(String data) { return new TestJob(data); }
        });
        if (start) manager.start(new JobsPayload(app), cause);
        return manager;
    }

    private void slowThenK(InstantJobManagerImpl manager) throws Exception {
        manager.submit(new TestJob("slow"), cause);
        manager.submit(new TestJob("K"), cause);
        // Returns once slow has started, so K sits queued behind it and has not begun.
        waitFor(() -> log.contains("start slow"));
    }

    @Test
    public void theAppsManagerRunsAnUpload() throws Exception {
        File file = new File(app.getCacheDir(), "clip.mp4");
        // A 200000-byte file of zeros. The upload counts as done when the fixture's last video
        // reports that size; after that the job store empties and progress reads 1.0.
        Files.write(file.toPath(), new byte[200_000]);
        VideoUploadJob job = new VideoUploadJob(file.getPath(), "Clip");
        InstantJobs.getManager().submit(job, cause);
        JSONArray videos = ApiServer.get().store().getJSONArray("videos");
        waitFor(() -> videos.optJSONObject(videos.length() - 1).optInt("size") == 200_000);
        assertEquals("Clip", videos.getJSONObject(videos.length() - 1).getString("title"));
        waitFor(() -> new DefaultStorageManager(app, "instant_jobs.db").load().isEmpty());
        assertEquals(1.0, job.getProgressPercent(), 0);
    }

    @Test
    public void waitingJobsStayInTheStoreForTheNextStart() throws Exception {
        InstantJobManagerImpl first = manager("t.db", true);
        slowThenK(first);
        // releaseAndAwait blocks until the running job ends, so it runs on its own thread. open is
        // set only after the manager logs that it releases its controller, so slow finishes during
        // the release.
        Thread release = new Thread(first::releaseAndAwait);
        release.start();
        waitForRelease();
        open = true;
        release.join();
        // Only slow ran, because the released manager never started K, and a submit after release
        // throws IllegalStateException.
        assertEquals(List.of("start slow", "run slow"), log);
        assertThrows(IllegalStateException.class, () -> first.submit(new TestJob("late"), cause));
        // A new manager on the same database loads K from the store and runs it.
        manager("t.db", true);
        waitFor(() -> log.contains("run K"));
    }

    @Test
    public void cancelAndClear() throws Exception {
        InstantJobManagerImpl manager = manager("c.db", true);
        slowThenK(manager);
        // The predicate picks K while it is still queued. Its onError gets the given reason, and K
        // never starts even after the queue moves on to L.
        manager.cancelAndAwait("not needed", cause, job -> ((TestJob) job).name.equals("K"));
        assertTrue(log.contains("error K not needed"));
        open = true;
        manager.submit(new TestJob("L"), cause);
        waitFor(() -> log.contains("run L"));
        assertFalse(log.contains("start K"));
        // Only a manager not started deletes its store.
        assertThrows(IllegalStateException.class, manager::clear);
        // A row is written straight into d.db so that there is a store for the unstarted manager's
        // clear to delete.
        new DefaultStorageManager(app, "d.db").insert(TestJob.class.getName(), "K", 0);
        manager("d.db", false).clear();
        assertFalse(app.getDatabasePath("d.db").exists());
    }

    @Test
    public void idleDropsTheControllerAndTheForegroundBringsItBack() throws Exception {
        InstantJobManagerImpl manager = manager("i.db", true);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        slowThenK(manager);
        // Pausing and stopping the only activity makes the app idle, which releases the
        // controller. Even after slow ends, K stays queued until the activity starts again.
        screen.pause().stop();
        waitForRelease();
        open = true;
        waitFor(() -> log.contains("run slow"));
        // The 300 ms pause gives K time to start wrongly before the check that it did not.
        Thread.sleep(300);
        assertFalse(log.contains("start K"));
        screen.start();
        waitFor(() -> log.contains("run K"));
    }

    @Test
    public void typedHooksAndTheForegroundService() {
        TestJob job = new TestJob("t");
        // The Object-typed hooks forward to the typed ones: a JobsPayload reaches onError, while a
        // String passed to onStart fails the cast.
        job.onError((Object) new JobsPayload(app), new Exception("x"));
        assertEquals(List.of("error t x"), log);
        assertThrows(ClassCastException.class, () -> job.onStart((Object) "not a payload"));

        List<Boolean> heard = new ArrayList<>();
        // The callback hears each change of the service's running flag in order, true then false.
        ForegroundServiceDetector detector = new ForegroundServiceDetector(running -> {
            heard.add(running);
            return Unit.INSTANCE;
        });
        JobsForegroundServiceController.setRunning(true);
        assertTrue(detector.isForegroundServiceRunning());
        JobsForegroundServiceController.setRunning(false);
        assertEquals(List.of(true, false), heard);
    }

    private void waitForRelease() throws Exception {
        waitFor(() -> said.stream().anyMatch(m -> m.startsWith("release controller")));
    }
}
