/*
 * Supplies the four main pages of MainActivity2's ViewPager (duty, orders, notices and statistics)
 * with upper-cased localized titles. getItem creates a fresh fragment each time it is called.
 * FragmentPagerAdapter calls it only when the FragmentManager holds no fragment for that position.
 */
package com.obvarex.android.wqb;

import android.support.v4.app.Fragment;

import java.util.Locale;

/**
 * MainActivity2 pages(fragments) adapter for view pager.
 */
public class MainPagerAdapter extends
		android.support.v4.app.FragmentPagerAdapter {
	final MainActivity2 activity;
	
	public MainPagerAdapter(MainActivity2 mainActivity2,
			android.support.v4.app.FragmentManager fm) {
		super(fm);
		activity = mainActivity2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f;
		switch (position) {
    		case 0:
    			f = DutyFragment.newInstance("", "");
    			break;
    		case 1:
    			f = OrderFragment.newInstance("", "");
    			break;
    		case 2:
    			f = NoticeFragment.newInstance("", "");
    			break;
    		// Position 3, and any other position, yields the statistics page.
    		default:
    			f = StatFragment.newInstance();
		}
		return f;
	}

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle; a larger count would add further
        // statistics pages with null titles.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return activity.getString(R.string.title_duty).toUpperCase(l);
            case 1:
                return activity.getString(R.string.title_order).toUpperCase(l);
            case 2:
                return activity.getString(R.string.title_notice).toUpperCase(l);
            case 3:
                return activity.getString(R.string.title_stat).toUpperCase(l);
            default:
                return null;
        }
    }

}
