/*
 * Hosts the app's four pages in a ViewPager kept in step with action-bar tabs. It owns the
 * DbManager the pages read, and refreshBadge plays a notification sound and marks the notices tab.
 * onCreate opens the database, prepares the player, builds the pager and tabs, then starts the
 * periodic alarm and uploads mobile info. onDestroy cancels the timer, releases the player and
 * closes the database.
 */
package com.obvarex.android.wqb;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.obvarex.android.libcommonsv7.CommonsActivity;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;
import com.obvarex.android.wqb.common.DbManager;
import com.obvarex.android.wqb.route.MapActivity2;

import java.util.Timer;

/**
 * Launcher: four pages (duty, orders, notices, statistics) in a ViewPager with action-bar tabs.
 */
public class MainActivity2 extends FragmentActivity implements ActionBar.TabListener {
	/** Index of the notices page, the one refreshBadge marks. */
	private static final int NOTICE_PAGE = 2;

	/**
	 * Opened in onCreate and closed in onDestroy; DutyFragment reads it on each resume.
	 */
	DbManager dbManager;
	MediaPlayer mediaPlayer;

	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		dbManager = new DbManager(this);
		dbManager.open();

		// notice sound; MediaReprepareTask prepares it again after each play
		mediaPlayer = new MediaPlayer();
		// A failed prepare is only printed, and the activity carries on with the player as it is.
		try {
			mediaPlayer.setDataSource(this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		timer = new Timer();

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// all four pages stay, so the notices page hears a new notice while another page shows
		viewPager.setOffscreenPageLimit(3);

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// One tab is added per adapter page, in page order, so a tab's position equals its page
		// index.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		// swipes select the tab
		viewPager.setOnPageChangeListener(new DrawerStateListener(this, actionBar));

		AppHelper.startPeriodicAlarm(this);
		CommonUtils.uploadMobileInfo(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first, which drops a pending reprepare task before the player it
		// would use is released.
		timer.cancel();
		mediaPlayer.release();
		super.onDestroy();
		dbManager.close();
	}

	/** A notice arrived: play the sound and mark the notices tab unless it is shown. */
	void refreshBadge() {
		mediaPlayer.start();
		// Five seconds after each play, MediaReprepareTask runs on the timer's own thread.
		timer.schedule(new MediaReprepareTask(this), 5000);
		// The badge is the page title with notice_badge appended; onTabSelected restores the plain
		// title when the notices tab is chosen.
		if (actionBar.getSelectedNavigationIndex() != NOTICE_PAGE) {
			actionBar.getTabAt(NOTICE_PAGE).setText(
					pagerAdapter.getPageTitle(NOTICE_PAGE) + getString(R.string.notice_badge));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tapping a tab moves the pager; swipes go the other way through the page change listener
		// set in onCreate.
		viewPager.setCurrentItem(tab.getPosition());
		if (tab.getPosition() == NOTICE_PAGE) {
			tab.setText(pagerAdapter.getPageTitle(NOTICE_PAGE));
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_map:
			startActivity(new Intent(this, MapActivity2.class));
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity3.class));
			return true;
		case R.id.menu_help:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		case R.id.menu_version:
			startActivity(new Intent(this, VersionActivity.class));
			return true;
		case R.id.menu_feedback:
			// CommonsActivity reads the fragment extra: feedback and allapps pick its fragment,
			// and any other value closes it.
			startActivity(new Intent(this, CommonsActivity.class).putExtra("fragment", "feedback"));
			return true;
		case R.id.menu_allapps:
			startActivity(new Intent(this, CommonsActivity.class).putExtra("fragment", "allapps"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
