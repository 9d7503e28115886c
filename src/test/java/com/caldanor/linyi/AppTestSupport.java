package com.caldanor.linyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.caldanor.linyi.main.common.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Shared steps of the tests: the backend stand-in with a test's data, the main looper, started screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Points the backend stand-in at src/test/resources/data/{name}. */
    public static BackendServer backend(String name) {
        return BackendServer.start(new File("src/test/resources/data/" + name));
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Stands in for the phone's media provider: it lists the external images it is given, each with its file path,
     * and, as the system asks it for an app that targets an SDK below 30, turns a camera's file:// target into a
     * URI by handing the file's URI back, so the camera writes there.
     */
    public static void mediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static class MediaProvider extends ContentProvider {
        public static String[] paths = new String[0];

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle(); // scan_file: arg is the file's path
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The manifest's launcher intent. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the given one asked for last (the start asks once its token request has its answer). */
    public static <T extends Activity> T next(Activity from) throws Exception {
        if (from instanceof SplashActivity) {
            idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no screen started from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }
}
