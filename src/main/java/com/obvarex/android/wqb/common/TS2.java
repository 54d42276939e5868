/*
 * Sends one packet per start command over a socket on a new thread. With no connected network it
 * posts code 14141 to the handler instead. Otherwise kind 64 takes AppHelper's header and every
 * other kind takes DbManager.buildPacket. prepareHeader then reads an address ID from bytes 0, 1,
 * 3 and 4, stamps bytes 0-1 and fills count or length fields, and SocketSender sends the result.
 * The database, media player and timer live from onCreate to onDestroy. playNewTaskAlert plays the
 * notification sound and schedules PrepareTimerTask 1.5 seconds later.
 */
package com.obvarex.android.wqb.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvarex.android.wqb.R;

import java.util.Timer;
import java.util.TimerTask;

public class TS2 extends Service {
	private ConnectivityManager connectivityManager;
	private int liveCount;

	/**
	 * Each start replaces this packet, then hands the same array to a new SocketSender.
	 */
	private byte[] buffer;

	Context context;

	Handler handler;

	LocalBroadcastManager localBroadcast;
	Intent networkErrorIntent;// 网络故障信息
	Intent loginSettingIntent;// 登录设置已发送
	Intent taskIntent;
	Intent messageIntent;

	Intent photoIntent;

	MediaPlayer mediaPlayer;

	private Timer timer;
	private TimerTask timerTask;

	DbManager messageStore = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("wqb", "TS2:OnCreate()---");
		messageStore = new DbManager(this);
		messageStore.open();

		this.liveCount = 0;
		this.context = this;
		connectivityManager = (ConnectivityManager) super.getSystemService(CONNECTIVITY_SERVICE);
		localBroadcast = LocalBroadcastManager.getInstance(context);

		// Prepared once with the default notification sound; if preparation throws, the exception
		// is only printed and the player is kept.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mediaPlayer.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Daemon timer used only for the delayed task after the alert sound.
		timer = new Timer(true);

		loginSettingIntent = new Intent("com.obvarex.android.wqb.ifLoginSettingSentout");
		taskIntent = new Intent("com.obvarex.android.wqb.displayTask");
		messageIntent = new Intent("com.obvarex.android.wqb.messageSentout");
		photoIntent = new Intent("com.obvarex.android.wqb.photoSentout");
		networkErrorIntent = new Intent("com.obvarex.android.wqb.networkError");

		// Codes posted through sendWhat, such as 14141 for no network, are handled by
		// MessageHandler on the thread that ran onCreate.
		handler = new MessageHandler(this);

	}

	@Override
	public void onDestroy() {
		// Cancelling the task and the timer drops any pending post-alert task; the player and
		// database are released only here.
		Log.i("wqb", "ts2:destroyed!---" + (--liveCount));
		if (messageStore != null) {
			messageStore.close();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 要发的消息以参数传入
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing kind defaults to 64 and a missing tag to "heartbeat", so a bare intent
			// sends a heartbeat.
			int cmdKind = intent.getIntExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind",
					64);
			String heartbeatORTask = intent
					.getStringExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask");
			if (heartbeatORTask == null) {
				heartbeatORTask = "heartbeat";
			}

			// With no connected network the start sends nothing: it shows a toast and posts 14141,
			// and the packet is not queued for retry here.
			if ((connectivityManager == null) || (connectivityManager.getActiveNetworkInfo() == null)
					|| (!connectivityManager.getActiveNetworkInfo().isConnected())) {
				Log.e("wqb", "ts2: network is not connected!");
				AppHelper.showToast(this, this.getString(R.string.networkError));
				sendWhat(14141);
			} else {
				if (cmdKind == 64) {// 心跳
					buffer = AppHelper.buildHeader(this);
				} else { // 其他变长指令
					buffer = this.messageStore.buildPacket(cmdKind, 0);
				}

				// buffer[2] holds the command kind byte that prepareHeader branches on.
				Log.i("wqb", "TS2:cmdKind=" + cmdKind + ", buf(" + buffer[2] + ") fetched and will be sent out!");

				// prepareHeader rewrites buffer in place, so SocketSender receives the finished
				// header together with the ID read before the rewrite.
				int inetAddrID = prepareHeader(buffer);
				SocketSender sender = new SocketSender(this, buffer, inetAddrID, heartbeatORTask);
				// Every start gets its own thread, so several sends can run at once.
				new Thread(sender).start();
			}
		}
		return START_STICKY;
	}

	/**
	 * 准备已组装packet中的头信息，按指令类型填充第3字节起的计数或长度
	 * 
	 * @param buf
	 *            已组装的数据包
	 * @return 由第0、1、3、4字节组成的地址ID，心跳包返回0
	 */
	private int prepareHeader(byte buf[]) {
		int bufLength = buf.length;

		// 第0、1、3、4字节组成地址ID
		int inetAddrID = (((((buf[0] & 0xff) << 8) + (buf[1] & 0xff)) << 8) + (buf[3] & 0xff) << 8)
				+ (buf[4] & 0xff);

		// Bytes 0-1 become the fixed 0x37 0x68 marker for every kind.
		buf[0] = 0x37;
		buf[1] = 0x68;

		if (buf[2] == 64) {
			// 心跳包不使用头部中的地址ID
			inetAddrID = 0;
		} else if (buf[2] == 65) {// 计步
			// Example: a 59-byte packet gives (59-15)/22 = 2, written as 00 02. Integer division
			// drops a partial trailing record.
			int timesCount = (bufLength - 15) / 22;// 头信息占用15个字节，每条记录占用22个字节
			buf[3] = (byte) ((timesCount >> 8) & 0xFF); // High size
			buf[4] = (byte) (timesCount & 0xFF);// Low size
		} else if (buf[2] == 74 || buf[2] == 75) { // 照片或缩略图
			// Photo packets carry their whole length, header included, big-endian in bytes 3-6;
			// for example, 70000 bytes gives 00 01 11 70.
			buf[3] = (byte) ((bufLength >> 24) & 0xFF);
			buf[4] = (byte) ((bufLength >> 16) & 0xFF);
			buf[5] = (byte) ((bufLength >> 8) & 0xFF);
			buf[6] = (byte) (bufLength & 0xFF);
		} else if (buf[2] == 70) {
			// Kinds 70 and 86 clear bytes 3-4. Kinds with no branch here, such as 66, keep bytes
			// 3-4 as built, the same bytes the ID was read from.
			buf[3] = 0x00;
			buf[4] = 0x00;
		} else if (buf[2] == 86) {
			buf[3] = 0x00;
			buf[4] = 0x00;
		} else if (buf[2] == 69) {
			// Example: a 95-byte packet gives (95-15)/40 = 2 records, written as 00 02.
			int taskCount = (bufLength - 15) / 40;// 头信息占用15个字节，每条记录占用40个字节
			buf[3] = (byte) ((taskCount >> 8) & 0xFF); // High size
			buf[4] = (byte) (taskCount & 0xFF);// Low size
		}

		return inetAddrID;
	}

	final void playNewTaskAlert() {
		AppHelper.showToast(this.context, this.context.getString(R.string.newTaskReceived));

		if (mediaPlayer != null) {
			// Any pending task is cancelled so only one PrepareTimerTask is scheduled at a time; a
			// cancelled TimerTask cannot be scheduled again, so a new instance is created.
			mediaPlayer.start();
			if (timer != null) {
				if (timerTask != null) {
					timerTask.cancel();
				}
				this.timerTask = new PrepareTimerTask(this);
				timer.schedule(this.timerTask, 1500);
			}

		}
	}

	void sendWhat(int what) {
		// Message.obtain sets handler as the target, so the message is delivered on the handler's
		// thread.
		Message message = Message.obtain(this.handler);
		message.what = what;
		handler.sendMessage(message);
	}

}
