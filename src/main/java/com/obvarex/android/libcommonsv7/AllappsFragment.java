/*
 * Shows a fixed list of six app entries, each an included layout holding an icon, a name, four
 * intro lines and a download view. onCreate decides once whether the configuration locale is
 * exactly simplified Chinese and builds one ACTION_VIEW intent. onCreateView then inflates the
 * layout, caches each entry and its details panel, and fills them through bindAppItems. Tapping an
 * entry toggles its details panel in onClick. Each download view has its own listener class that
 * reads isChineseLocale and downloadIntent from this fragment to choose a direct APK link or a
 * Google Play page.
 */
package com.obvarex.android.libcommonsv7;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass that lists the available apps with their
 * descriptions and download links.
 */
public class AllappsFragment extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// created views
	private View rootView;
	/**
	 * Root views of the six included entries, found by their include ids in onCreateView; they are
	 * both the tap targets for toggling and the containers that bindAppItems searches.
	 */
	private View gpsTrackerItem;
	private View passwordSaferItem;
	private View drivingRecorderItem;
	private View wqbItem;
	private View familyTrackerItem;
	private View myTrackItem;

	// details views
	private View gpsTrackerDetails;
	/**
	 * The llMain child of each entry, whose visibility onClick flips; if an entry holds no llMain,
	 * its field stays null and toggling that entry throws.
	 */
	private View passwordSaferDetails;
	private View drivingRecorderDetails;
	private View wqbDetails;
	private View familyTrackerDetails;
	private View myTrackDetails;

	// class properties
	Intent downloadIntent;
	/**
	 * Package-private along with downloadIntent above, so the six download listener classes can
	 * read both fields directly; set once in onCreate and true only for an exact zh_CN match.
	 */
	boolean isChineseLocale;

	private String firstArgument;
	private String secondArgument;

	public AllappsFragment() {
		// Required empty public constructor
	}

	/**
	 * Binds icons, texts and download listeners to all app items.
	 */
	private void bindAppItems() {
		// bind values to gpsTracker item
		ImageView iv = (ImageView) gpsTrackerItem.findViewById(ViewIds.ivApp);
		// Every entry reuses the same child ids (ivApp, tvAppName, tvIntro0 to tvIntro3,
		// tvDownload), so each lookup is scoped to its entry view; searching rootView would return
		// only the first entry's match every time.
		iv.setBackgroundResource(DrawableIds.gps_tracker);
		TextView tv = (TextView) gpsTrackerItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.gpsTracker);
		tv = (TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.gpsTracker_intro0);
		tv = (TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.gpsTracker_intro1);
		tv = (TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.gpsTracker_intro2);
		tv = (TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.gpsTracker_intro3);

		// bind values to passwordSafer item
		iv = (ImageView) passwordSaferItem.findViewById(ViewIds.ivApp);
		iv.setBackgroundResource(DrawableIds.password_safer);
		tv = (TextView) passwordSaferItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.passwordSafer);
		tv = (TextView) passwordSaferItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.passwordSafer_intro0);
		tv = (TextView) passwordSaferItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.passwordSafer_intro1);
		tv = (TextView) passwordSaferItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.passwordSafer_intro2);
		tv = (TextView) passwordSaferItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.passwordSafer_intro3);

		// bind values to drivingRecorder item
		iv = (ImageView) drivingRecorderItem.findViewById(ViewIds.ivApp);
		iv.setBackgroundResource(DrawableIds.driving_recorder);
		tv = (TextView) drivingRecorderItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.drivingRecorder);
		tv = (TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.drivingRecorder_intro0);
		tv = (TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.drivingRecorder_intro1);
		tv = (TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.drivingRecorder_intro2);
		tv = (TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.drivingRecorder_intro3);

		// bind values to wqb item
		iv = (ImageView) wqbItem.findViewById(ViewIds.ivApp);
		iv.setBackgroundResource(DrawableIds.wqb);
		tv = (TextView) wqbItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.wqb);
		tv = (TextView) wqbItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.wqb_intro0);
		tv = (TextView) wqbItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.wqb_intro1);
		tv = (TextView) wqbItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.wqb_intro2);
		tv = (TextView) wqbItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.wqb_intro3);

		// bind values to familyTracker item
		iv = (ImageView) familyTrackerItem.findViewById(ViewIds.ivApp);
		iv.setBackgroundResource(DrawableIds.family_tracker);
		tv = (TextView) familyTrackerItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.familyTracker);
		tv = (TextView) familyTrackerItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.familyTracker_intro0);
		tv = (TextView) familyTrackerItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.familyTracker_intro1);
		tv = (TextView) familyTrackerItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.familyTracker_intro2);
		tv = (TextView) familyTrackerItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.familyTracker_intro3);

		// bind values to myTrack item
		iv = (ImageView) myTrackItem.findViewById(ViewIds.ivApp);
		iv.setBackgroundResource(DrawableIds.mytrack);
		tv = (TextView) myTrackItem.findViewById(ViewIds.tvAppName);
		tv.setText(ResourceIds.myTrack);
		tv = (TextView) myTrackItem.findViewById(ViewIds.tvIntro0);
		tv.setText(ResourceIds.myTrack_intro0);
		tv = (TextView) myTrackItem.findViewById(ViewIds.tvIntro1);
		tv.setText(ResourceIds.myTrack_intro1);
		tv = (TextView) myTrackItem.findViewById(ViewIds.tvIntro2);
		tv.setText(ResourceIds.myTrack_intro2);
		tv = (TextView) myTrackItem.findViewById(ViewIds.tvIntro3);
		tv.setText(ResourceIds.myTrack_intro3);

		// bind on-click listeners to the download buttons
		gpsTrackerItem.findViewById(ViewIds.tvDownload).setOnClickListener(new GpsTrackerClickListener(this));
		passwordSaferItem.findViewById(ViewIds.tvDownload).setOnClickListener(new PasswordSaferClickListener(this));
		drivingRecorderItem.findViewById(ViewIds.tvDownload).setOnClickListener(new DrivingRecorderClickListener(this));
		wqbItem.findViewById(ViewIds.tvDownload).setOnClickListener(new WqbClickListener(this));
		familyTrackerItem.findViewById(ViewIds.tvDownload).setOnClickListener(new FamilyTrackerClickListener(this));
		myTrackItem.findViewById(ViewIds.tvDownload).setOnClickListener(new MyTrackClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the six entry roots are registered with this fragment, so v is one of them. A
		// VISIBLE panel becomes GONE and any other state, GONE or INVISIBLE, becomes VISIBLE, so
		// each tap flips the panel.
		if (v.getId() == ViewIds.incGpsTracker) {
			// toggle the visibility of the details section
			gpsTrackerDetails.setVisibility(gpsTrackerDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		}
		else if (v.getId() == ViewIds.incPasswordSafer) {
			// toggle the visibility of the details section
			passwordSaferDetails.setVisibility(passwordSaferDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		}
		else if (v.getId() == ViewIds.incDrivingRecorder) {
			// toggle the visibility of the details section
			drivingRecorderDetails.setVisibility(drivingRecorderDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		}
		else if (v.getId() == ViewIds.incWqb) {
			// toggle the visibility of the details section
			wqbDetails.setVisibility(wqbDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		}
		else if (v.getId() == ViewIds.incFamilyTracker) {
			// toggle the visibility of the details section
			familyTrackerDetails.setVisibility(familyTrackerDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		}
		else if (v.getId() == ViewIds.incMyTrack) {
			// toggle the visibility of the details section
			myTrackDetails.setVisibility(myTrackDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first. The later locale check compares the whole Locale, so
		// zh_CN matches while zh_TW or a bare zh does not, and that single flag decides both which
		// entries show and which links open.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstArgument = getArguments().getString(ARG_PARAM1);
			secondArgument = getArguments().getString(ARG_PARAM2);
		}

		// get locale
		isChineseLocale = getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE);

		// create an intent for downloads
		downloadIntent = new Intent();
		// Only the action is set here. The download listeners supply the data URI on each click,
		// and this runs before onCreateView, so the intent exists before any listener can fire.
		downloadIntent.setAction(Intent.ACTION_VIEW);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.fragment_allapps, container, false);

		// These include ids are the same ids onClick compares against v.getId(), so renaming one
		// means changing both places.
		gpsTrackerItem = rootView.findViewById(ViewIds.incGpsTracker);
		passwordSaferItem = rootView.findViewById(ViewIds.incPasswordSafer);
		drivingRecorderItem = rootView.findViewById(ViewIds.incDrivingRecorder);
		wqbItem = rootView.findViewById(ViewIds.incWqb);
		familyTrackerItem = rootView.findViewById(ViewIds.incFamilyTracker);
		myTrackItem = rootView.findViewById(ViewIds.incMyTrack);

		// get the parent LinearLayouts for details sections
		gpsTrackerDetails = gpsTrackerItem.findViewById(ViewIds.llMain);
		passwordSaferDetails = passwordSaferItem.findViewById(ViewIds.llMain);
		drivingRecorderDetails = drivingRecorderItem.findViewById(ViewIds.llMain);
		wqbDetails = wqbItem.findViewById(ViewIds.llMain);
		familyTrackerDetails = familyTrackerItem.findViewById(ViewIds.llMain);
		myTrackDetails = myTrackItem.findViewById(ViewIds.llMain);

		// bind on-click listeners
		gpsTrackerItem.setOnClickListener(this);
		passwordSaferItem.setOnClickListener(this);
		drivingRecorderItem.setOnClickListener(this);
		wqbItem.setOnClickListener(this);
		familyTrackerItem.setOnClickListener(this);
		myTrackItem.setOnClickListener(this);

		// bind data
		bindAppItems();

		// hide drivingRecorderItem if it's an non-Chinese locale
		if (!isChineseLocale) drivingRecorderItem.setVisibility(View.GONE);

		// The driving recorder entry is hidden only after binding, so its views are still filled
		// and its listener attached even while it is GONE.
		return rootView;
	}
}
