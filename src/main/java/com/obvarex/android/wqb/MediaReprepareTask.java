/*
 * Runs on the Timer's thread, stopping MainActivity2's media player and preparing it again so it
 * can be started anew; a failed prepare is only printed.
 */
package com.obvarex.android.wqb;

import java.util.TimerTask;

/**重新准备媒体应用task. 由timer启动.*/
class MediaReprepareTask extends TimerTask {
	final MainActivity2 activity;

	MediaReprepareTask(MainActivity2 mainActivity2) {
		activity = mainActivity2;
	}

	@Override
	public void run() {
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.stop();
			try {
				activity.mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
