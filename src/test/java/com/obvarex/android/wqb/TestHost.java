package com.obvarex.android.wqb;

import android.app.Application;
import android.media.RingtoneManager;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app before it starts: granted permissions and a notification sound; and
 * support-v4's one LocalBroadcastManager, which outlives a test's application, made anew.
 */
public final class TestHost {
	public static Application device() {
		Application app = RuntimeEnvironment.getApplication();
		// Runs before anything in the test calls LocalBroadcastManager.getInstance; otherwise
		// getInstance keeps returning the earlier test's manager and its receivers.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
		// Without media info for this URI, ShadowMediaPlayer rejects the data source. With it, the
		// notification sound prepares with a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		return app;
	}

	/** Runs the app's AsyncTasks at once on the caller's thread. */
	public static void tasksAtOnce() {
		// The background part finishes before execute() returns. The override stays in place for
		// the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
	}
}
