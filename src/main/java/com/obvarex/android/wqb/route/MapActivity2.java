/*
 * Runs the map screen of a route recorder. The activity records a GPS track through three states
 * (idle, recording and paused), and it stores routes, pauses, GPS points and markers through
 * DbManager. The route counters are written to preferences on every change, so onCreate can
 * rebuild an unfinished route after a restart. While recording, a handler tick refreshes the
 * duration, distance and speed rows about once a second. The location service is restarted with a
 * foreground interval in onResume, and with a background interval or -1 in onPause. Other
 * activities return results through onActivityResult to save, rename, delete, upload or chart
 * routes, and to name markers. A geocode or reverse-geocode chain turns the customer address from
 * the launching intent into a destination marker and a driving route search.
 */
package com.obvarex.android.wqb.route;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obvarex.android.wqb.AdListenerBase;
import com.obvarex.android.wqb.InterstitialAdManager;
import com.obvarex.android.wqb.MainActivity2;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.ToastUtil;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and list-item listener, so onClick, onItemClick and
 * onItemLongClick dispatch by view id. It is also the listener for the geocoder and the route
 * planner, so search results arrive in the onGet... methods near the end.
 */
public class MapActivity2 extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

	/**
	 * Upper bound for the route list panel width, passed through AppHelper.scale. When the screen
	 * is narrower than this plus both panel margins, showRouteList uses the narrower width
	 * instead.
	 */
	private final int routeListMaxWidth = 360;

	/**
	 * Values of routeState. The state itself is never written to preferences; onCreate derives it
	 * from the persisted pauseFromTime and routeBeginTime.
	 */
	private final int stateIdle = 0;
	private final int stateRecording = 1;
	private final int statePaused = 2;

	/**
	 * Message codes for handler. timerMessage drives the repeating stats refresh and is removed
	 * whenever recording pauses, stops or the activity pauses. clearMessage is sent 500 ms after
	 * the clear-map item is pressed.
	 */
	private final int timerMessage = 11;
	private final int clearMessage = 12;

	/**
	 * Zoom level onStart uses to center the map when a stored position time exists.
	 */
	private final float defaultZoom = 17f;

	private final int routeColor = Color.RED;
	/**
	 * Paired with the tag "wqb" in both notify and cancel, so hideRecordingNotification removes
	 * exactly the notification that showRecordingNotification posted.
	 */
	private final int notificationId = 110;

	/**
	 * Source tag passed to drawRoute on a list click. Only this source makes drawRoute show the
	 * "no points" toast for an empty route.
	 */
	private final String routeListClickSource = "WHEN_ROUTELIST_CLICKED";

	private Context context;
	private Resources resources;
	private float density;
	private LayoutInflater layoutInflater;

	private int screenWidth;
	private int screenHeight;
	private Display display;

	private NotificationManager notificationManager;
	private LocationManager locationManager;
	private LocalBroadcastManager localBroadcastManager;

	int selectedIndex = 1;
	TextView gpsTimeView;
	TextView gpsSpeedView;
	private MapView mapView;
	private UiSettings uiSettings;
	BaiduMap baiduMap;

	/**
	 * trackOverlay draws the route being recorded, and routeOverlay draws a saved route picked
	 * from the list. Because they are separate, clearing the map or picking another route clears
	 * only routeOverlay and leaves the live track.
	 */
	RouteOverlay trackOverlay;
	private RouteOverlay routeOverlay;
	/**
	 * Raw map from each Marker on the map to its database id, boxed as a Long. loadNearbyMarkers
	 * and addMarker fill it, renaming and deleting read it, and clearMarkers empties it.
	 */
	private HashMap markerIds;
	/**
	 * Marker that the rename or delete result of request 105 applies to.
	 */
	Marker selectedMarker;
	/**
	 * Route row taken from routeList by onItemLongClick. Every result of request 104 reads its
	 * routeId, routeName, shareTime and other keys.
	 */
	private Map<String, Object> selectedRoute;
	private BroadcastReceiver positionReceiver;
	ProgressDialog progressDialog;

	private BDLocation currentLocation;
	/**
	 * Last known position. A value of 0 means no fix yet: onResume loads it from preferences, and
	 * centerOnCurrentLocation does nothing while both coordinates are within 0.000001 of zero.
	 */
	double currentLatitude = 0;
	double currentLongitude = 0;
	/**
	 * Time of the stored fix. onStart and updateSatelliteStyle move the map only when it is
	 * nonzero.
	 */
	long currentPositionTime = 0;

	private int routeState;
	private int selectedBackgroundColor;
	private int headerPressedBackground;
	private int headerBackground;
	private int headerPressedText;
	private int headerText;
	int normalTextColor;
	private int selectedTextColor;

	/**
	 * Destination set from a successful geocode. onStart resets it to null.
	 */
	LatLng destination;
	String yesterdayLabel;

	private DecimalFormat distanceFormat;
	private DbManager routeStore;
	private AdView adView;
	private boolean adVisible;

	private Intent locationServiceIntent;
	private Intent settingsIntent;
	private Intent saveRouteIntent;
	private Intent routePlanIntent;
	private Intent shareIntent;
	private Intent speedChartIntent;
	Intent longPressIntent;

	private LinearLayout routeListLayout;
	private TableLayout positionTable;
	private TablePanel positionPanel;
	private TableRow distanceTitleRow, distanceRow, speedTitleRow, speedRow;

	private TextView durationView;
	private TextView distanceView;
	private TextView averageSpeedView;
	private TextView maxSpeedView;
	private TextView routeInfoView;

	private ImageView markerButton;
	private ImageView routeRecordButton;
	private ImageView routeStopButton;
	private ImageView routeListButton;
	private ImageView positionButton;
	private ImageView settingButton;
	private ImageView routeExitButton;
	private ImageView routeHelpButton;

	private TextView trafficView;
	private TextView satelliteView;
	private TextView alwaysCenterView;
	private TextView settingView;
	private TextView routePlanningView;
	private TextView nightDrivingView;
	TextView clearMapView;
	private TextView myRouteTab;
	private TextView nearbyRouteTab;
	private TextView latestRouteTab;
	private TextView selectedTabView;

	private View nightDrivingLayout;
	private ListView myRouteList;
	private ListView nearbyRouteList;
	private ListView latestRouteList;
	private View currentPanel;

	private int panelMargin;
	private int settingPanelWidth;

	/**
	 * Route counters, with times in milliseconds and distance in metres. Each field that has a
	 * setter below (begin time, pause start, pause duration, distance, max speed) is written to
	 * preferences on every change. routeBeginTime > 0 marks an active route, and pauseFromTime > 0
	 * marks an open pause.
	 */
	long routeBeginTime = 0;
	/**
	 * Database id of the current route row, or -1 before any route is started. startRoute saves it
	 * under ROUTE_ID, and onCreate restores it.
	 */
	private long routeId = -1;
	long pauseFromTime = 0;
	private long routeDuration = 0;
	private long pauseDuration = 0;
	float routeDistance = 0;
	private float averageSpeed = 0;
	float maxSpeed = 0;
	float currentSpeed = 0;

	private String distanceUnitSetting;
	private String speedUnitSetting;
	String distanceUnitLabel;
	String speedUnitLabel;
	/**
	 * Factor from kilometres to the chosen distance unit, set by loadUnitSettings. It is used by
	 * formatDistance and formatSpeed, and onStart also hands it to routeOverlay.
	 */
	private float unitScale;

	private boolean satelliteEnabled = false;
	private boolean trafficEnabled = false;
	boolean settingShown = false;
	boolean alwaysCenter = true;
	private boolean positionPanelShown = false;
	private boolean routeListShown = false;
	ScrollView settingScroll;
	private View maskView;

	private int lineWidth = 5;
	/**
	 * onStart resets this to 0. While it is 0, the marker button shows a toast instead of opening
	 * the marker-name screen.
	 */
	int hasLocation;
	/**
	 * Points string of the saved route last drawn by drawRoute. It is an empty string when that
	 * route's points come from the GPS table instead.
	 */
	private String routePoints = "";


	private GeoCoder geoCoder;
	private RoutePlanSearch routePlanSearch;
	/**
	 * Set by setDestination once it has started a driving search, and cleared by onStart.
	 */
	boolean routePlanPending;
	boolean firstLocationUpdate = true;
	/**
	 * Both come from the launching intent. customerCity can also be filled later from a reverse
	 * geocode, which then lets the address be geocoded.
	 */
	String customerAddress;
	String customerCity;

	/**
	 * Receives timerMessage and clearMessage. It is also handed to every RouteUploadTask, whose
	 * replies arrive as messages.
	 */
	private final Handler handler = new RouteMessageHandler(this);
	private DrivingRouteOverlay drivingOverlay;
	private WalkingRouteOverlay walkingOverlay;
	private TransitRouteOverlay transitOverlay;

	/**
	 * Ten marker icons that nextMarkerIcon hands out in turn, so neighbouring markers look
	 * different.
	 */
	private int[] markerIcons =
			{
					R.drawable.icon_marka,
					R.drawable.icon_markb,
					R.drawable.icon_markc,
					R.drawable.icon_markd,
					R.drawable.icon_marke,
					R.drawable.icon_markf,
					R.drawable.icon_markg,
					R.drawable.icon_markh,
					R.drawable.icon_marki,
					R.drawable.icon_markj,
			};
	private int markerIconIndex = 0;
	/**
	 * Destination city and place from the last planRoute call. saveRouteNote stores them after a
	 * successful route result.
	 */
	private String routeFromCity = "";
	private String routeToCity = "";

	/**
	 *  切换路线列表窗口的显示效果
	 */
	private void toggleRouteList(){
		// The flag is flipped first, so the same method both opens and closes the panel. On
		// opening, showMyRoutes must run before showRouteList, because the panel height is
		// computed from routeList.size(). Closing slides the panel off the left edge.
		routeListShown = !routeListShown;
		if(routeListShown){
			showInterstitialAd();
			showMyRoutes();
			showRouteList();
			showPanel(myRouteList);
		}else{
			slideInView(routeListLayout);
		}
	}


	/**
	 * 重设路线按钮(取消增加路点)
	 */
	private void resetRouteButtons(){
		// Returns the controls to the idle look: the record icon is restored, the stop button is
		// hidden, the four route rows are hidden, and the panel is relaid out to its shorter
		// height.
		routeRecordButton.setImageResource(R.drawable.record_selector);
		routeStopButton.setVisibility(View.GONE);
		hideRouteInfoRows();
		positionPanel.relayout();
	}

	/**
	 * Recording and paused differ only in the record button image: the pause icon while recording,
	 * the record icon while paused. The stop button is visible in both states so a route can be
	 * ended either way.
	 */
	private void showRecordingButtons(){
		routeRecordButton.setImageResource(R.drawable.pause_selector);
		routeStopButton.setVisibility(View.VISIBLE);
		routeStopButton.setImageResource(R.drawable.stop_selector);
		showRouteInfoRows();
	}
	private void showPausedButtons(){
		routeRecordButton.setImageResource(R.drawable.record_selector);
		routeStopButton.setVisibility(View.VISIBLE);
		routeStopButton.setImageResource(R.drawable.stop_selector);
		showRouteInfoRows();
	}

	/**
	 * The table is invalidated and the panel relaid out after the rows change visibility, so the
	 * floating panel resizes to the new row count.
	 */
	private void hideRouteInfoRows(){
		distanceTitleRow.setVisibility(View.GONE);
		distanceRow.setVisibility(View.GONE);
		speedTitleRow.setVisibility(View.GONE);
		speedRow.setVisibility(View.GONE);
		positionTable.invalidate();
		positionPanel.relayout();
	}
	private void showRouteInfoRows(){
		distanceTitleRow.setVisibility(View.VISIBLE);
		distanceRow.setVisibility(View.VISIBLE);
		speedTitleRow.setVisibility(View.VISIBLE);
		speedRow.setVisibility(View.VISIBLE);
		positionTable.invalidate();
		positionPanel.relayout();
	}

	/**
	 * From idle, this sets the begin time first, because the route name is built from
	 * routeBeginTime. It then creates the route row and persists its id. From paused, it closes
	 * the open pause so the paused time is left out of the duration.
	 */
	private void startRoute() {
		if (routeState == stateIdle) {
			//第1次开始
			setBeginTime(System.currentTimeMillis());
			routeId = routeStore.startRoute(getString(R.string.routeNameBeginFrom) + AppHelper.formatTimeRelative(routeBeginTime, 16, false, yesterdayLabel));
			AppHelper.savePrefLong(this,"ROUTE_ID",routeId);
			trackOverlay.setLineStyle(routeColor, lineWidth);
		} else if (routeState == statePaused) {
			// 暂停后继续
			accumulatePauseTime();
		}
		routeState = stateRecording;
		showRecordingButtons();
		// Starts the timerMessage chain that keeps the duration, distance and speed rows current.
		handler.sendEmptyMessage(timerMessage);
	}

	/**
	 * Runs only when a route row exists and a pause is open. It stores the pause interval and adds
	 * it to pauseDuration. Example: a pause started at 10:00:00 and ended at 10:02:30 adds 150000
	 * ms. pauseFromTime is then zeroed, so a second call does nothing.
	 */
	private void accumulatePauseTime() {
		if (routeId >= 0 && pauseFromTime > 0) {
			long currentTime = System.currentTimeMillis();
			routeStore.insertRoutePause(routeId, pauseFromTime, currentTime);
			pauseDuration = pauseDuration + (currentTime - pauseFromTime);
			AppHelper.savePrefLong(this,"PAUSE_DURATION",pauseDuration);
			setPauseFromTime(0);
		}
	}

	/**
	 * Removing timerMessage stops the refresh chain, so the displayed duration freezes. The
	 * persisted pause start makes onCreate restore the paused state after a restart.
	 */
	private void pauseRoute() {
		routeState = statePaused;
		showPausedButtons();
		handler.removeMessages(timerMessage);
		setPauseFromTime(System.currentTimeMillis());
	}

	/**
	 * Used when the save screen returns the discard result. The route row goes away and nothing of
	 * the track stays on the map.
	 */
	private void discardRoute() {
		//放弃路线时，删除路线并清除trackOverlay 上的路点
		routeStore.deleteRoute(routeId);
		trackOverlay.clearPoints();
		resetRouteState();
	}

	/**
	 * Each setter writes zero to preferences, so a later onCreate finds the idle state. routeId is
	 * left as it is; the next startRoute assigns a new one.
	 */
	private void resetRouteState(){
		routeState = stateIdle;
		resetRouteButtons();
		handler.removeMessages(timerMessage);
		setBeginTime(0);
		setPauseFromTime(0);
		setPauseDuration(0);
		setDistance(0);
		setMaxSpeed(0);
		routeDuration = 0;
		averageSpeed = 0;
	}

	/**
	 * Removes markers from the map only; their database rows remain, so loadNearbyMarkers shows
	 * them again on the next onStart.
	 */
	private void clearMarkers() {
		Set<Marker> keys = markerIds.keySet();
		for (Marker aKey : keys) {
			aKey.remove();
		}
		Log.d("wqb", markerIds.size()+" markers are removed!---");
		markerIds.clear();

	}
	/**
	 * Result of the last showMyRoutes query. The list click handlers index into it by adapter
	 * position.
	 */
	private List routeList;

	/**
	 * 显示路线列表
	 */
	private void showMyRoutes(){
		// Queries routes newer than the configured display time. When none are found, only a toast
		// is shown and the adapter is not replaced, so the list keeps its earlier rows.
		Log.d("wqb", "Main:display myRouteList.");
		routeList = routeStore.queryRoutes(AppHelper.getRouteDisplayTime(this),getString(R.string.from),getString(R.string.to));
		if (routeList.size() == 0) {
			Log.d("wqb", "Main:No Route.");
			ToastUtil.showToastRes(this, R.string.no_routes,Toast.LENGTH_SHORT);
		} else {
			Log.d("wqb", "Main:Route number=" + routeList.size());
			RouteListAdapter adapter = new RouteListAdapter(this, this, routeList);
			myRouteList.setAdapter(adapter);
		}
		Log.d("wqb", "Main:display finished---.");
	}


	/**
	 * Cycles through markerIcons by taking the running count modulo the array length. Example: the
	 * eleventh marker (index 10) gets icon 0 again.
	 */
	private int nextMarkerIcon() {
		return markerIcons[markerIconIndex++ % markerIcons.length];
	}
	/**
	 * 载入显示时间段内的Marker
	 */
	private void loadNearbyMarkers() {
		// Markers are cleared first so markerIds is not filled twice on repeated onStart calls.
		// The store returns an object whose "data" array holds items with keys d (title), ll
		// ("lat,lon"), t (time) and i (row id). A JSONException ends the loop, leaving the markers
		// added before it.
		clearMarkers();
		long fromTime = AppHelper.getMarkerDisplayTime(this);
		long currentMillis = System.currentTimeMillis();
		String json = routeStore.getMarkersJson(fromTime,currentMillis);
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				String title = jsonObject.getString("d");
				String latlon = jsonObject.getString("ll");
				String[] ll = latlon.split(",");
				// The coordinates are parsed as float before becoming LatLng doubles.
				float latitude = Float.valueOf(ll[0]);
				float longitude = Float.valueOf(ll[1]);
				LatLng point = new LatLng(latitude, longitude);
				Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(nextMarkerIcon())).title(title));
				Bundle b = new Bundle();
				b.putLong("bundle_overlay_maketime", jsonObject.getLong("t"));
				b.putLong("bundle_overlay_id", jsonObject.getLong("i"));
				b.putString("bundle_marker_title", title);
				b.putString("bundle_marker_type", "marker");
				marker.setExtraInfo(b);
				// The row id is kept so a later rename or delete can find the database row.
				markerIds.put(marker, jsonObject.getLong("i"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showHelpDialog(){
		// The help text resource is rendered as HTML. The dialog uses the app theme wrapped around
		// this activity.
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
				.setTitle(R.string.help)
				.setMessage(Html.fromHtml(getString(R.string.ht2727)))
				.setPositiveButton(R.string.ok_isee,new DialogDismissListener(this))
				.create()
				.show();
	}

	@SuppressLint("NewApi")
	private void showRecordingNotification(){
		// The notification's tap action reopens MainActivity2 with NEW_TASK and CLEAR_TOP.
		// FLAG_UPDATE_CURRENT refreshes any earlier pending intent that has the same request code.
		Intent intent = new Intent(MapActivity2.this, MainActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		int buildVersion = Build.VERSION.SDK_INT;

		// Both branches build the same content. From Jelly Bean on, Notification.Builder.build()
		// exists; older levels use the deprecated getNotification().
		if (buildVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			// For Build.VERSION_CODES.JELLY_BEAN
			Notification notification = new Notification.Builder(MapActivity2.this)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText(getString(R.string.notification_content))
					.setContentIntent(pi)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.wqb)).setSmallIcon(R.drawable.wqb)
					.setTicker(getString(R.string.notification_content))
					.setAutoCancel(true)    //设置点击之后notification消失
					.setOngoing(true)
					.setWhen(System.currentTimeMillis())
					.build();
			notificationManager.notify("wqb",notificationId, notification);
		} else {
			// For Build.VERSION_CODES.BASE ~ Build.VERSION_CODES.JELLY_BEAN
			Notification notification = new Notification.Builder(this)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText(getString(R.string.notification_content))
					.setContentIntent(pi)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.wqb)).setSmallIcon(R.drawable.wqb)
					.setTicker(getString(R.string.notification_content))
					.setAutoCancel(true)
					.setOngoing(true)
					.setWhen(System.currentTimeMillis())
					.getNotification();
			notificationManager.notify("wqb",notificationId, notification);
		}
	}

	private void hideRecordingNotification(){
		notificationManager.cancel("wqb",notificationId);
	}

	final void refreshRouteStats() {
		// Does nothing while idle, so no new tick is scheduled. Example: an interval of 12345 ms
		// shows "00:12" and schedules the next tick in 655 ms, which lines updates up with whole
		// seconds. Distance in metres times 3600 over milliseconds gives km/h: 1000 m in 120000 ms
		// gives 30.
		if (routeState != stateIdle) {
			long currentTime = System.currentTimeMillis();
			long interval = currentTime - routeBeginTime - pauseDuration;
			long delayms = 1000 - interval % 1000;
			if (interval > 0) {
				averageSpeed = routeDistance * 3600 / interval;
			}
			durationView.setText(formatDuration(interval));// 时间
			distanceView.setText(formatDistance(routeDistance / 1000));
			averageSpeedView.setText(formatSpeed(averageSpeed));//平均速度
			maxSpeedView.setText(formatSpeed(maxSpeed));//最大速度

			handler.sendEmptyMessageDelayed(timerMessage, delayms);
		}
	}

	/**
	 * Exceptions from dismiss are swallowed. The field is nulled only after a successful dismiss,
	 * so the next showProgress builds a new dialog.
	 */
	private void dismissProgress() {
		if(progressDialog!=null) {
			try{
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e){}
		}
	}

	/**
	 * 载入公里/小时和分钟/公里的单位设置
	 * 载入速度显示的单位设置
	 */
	private void loadUnitSettings(){
		// Both settings default to "1", which means kilometres and km/h. Distance "2" and "3"
		// change unitScale and the label; any other value keeps a factor of 1.
		distanceUnitSetting = AppHelper.getDefaultPrefString(this,"pref_distance_unit","1");
		speedUnitSetting = AppHelper.getDefaultPrefString(this,"pref_speed_unit","1");
		Log.d("wqb", "strDistanceUnitValue=" + distanceUnitSetting + ",strSpeedUnitValue=" + speedUnitSetting);

		unitScale = 1f;//当前的单位换算比例,默认1:1
		distanceUnitLabel = "km";//距离单位标志
		if("2".equals(distanceUnitSetting)){
			//公里转换为英里
			//1 km = 0.621371 mile
			unitScale = 0.621371f;
			distanceUnitLabel = "mi";
		}else if("3".equals(distanceUnitSetting)){
			//公里转换为海里（Nm）
			//1海里 = 1852米
			unitScale = 0.5399568f;
			distanceUnitLabel = "nm";
		}

		speedUnitLabel = "km/h";
		// The min/km speed setting takes priority over the distance unit, so it shows min/km even
		// when distances are shown in miles or nautical miles. Otherwise the speed label follows
		// the distance unit.
		if("2".equals(speedUnitSetting)){// 分钟/公里
			speedUnitLabel = "min/km";
		}else if("2".equals(distanceUnitSetting)){  // 公里转换为英里
			speedUnitLabel = "mi/h";
		}else if("3".equals(distanceUnitSetting)){  //海里
			speedUnitLabel = "knot";
		}
		((TextView)findViewById(R.id.tvDistanceUnit1)).setText(distanceUnitLabel);
		((TextView)findViewById(R.id.tvSpeedUnit1)).setText(speedUnitLabel);
		((TextView)findViewById(R.id.tvSpeedUnit2)).setText(speedUnitLabel);
		((TextView)findViewById(R.id.tvSpeedUnit3)).setText(speedUnitLabel);

	}

	/**
	 * Redraws the live track from every GPS point stored between the route start and now. onStart
	 * uses it so an ongoing route is visible again after returning to the screen.
	 */
	private void updateTrackDisplay() {
		trackOverlay.setLineStyle(routeColor, lineWidth);
		trackOverlay.setPoints(routeStore.queryGpsPoints(routeBeginTime, System.currentTimeMillis()));
		trackOverlay.drawRoute();
	}

	private void showInterstitialAd() {
		//以40%的概率展示插页广告
		if (AppHelper.isTrialOver(context) && Math.random() > 0.6) {
			Log.d("wqb", "display Interstitial Ad-----");
			new InterstitialAdManager(context).loadAd();
		} else {
			Log.d("wqb", "display Interstitial Ad: NO-----");
		}
	}

	/**
	 * Builds the popup from the marker's extra Bundle, which loadNearbyMarkers and addMarker fill
	 * with the title, creation time, id and type. A blank title hides the title view.
	 */
	InfoWindow createInfoWindow(Marker marker) {
		Bundle b = marker.getExtraInfo();
		String type = b.getString("bundle_marker_type");
		String markerTitle = b.getString("bundle_marker_title");
		long makeTime = b.getLong("bundle_overlay_maketime");

		LinearLayout infoWindow = (LinearLayout) layoutInflater.inflate(R.layout.infowindow, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.tvMarkerTitle);
		TextView makeTimeTextView = (TextView) infoWindow.findViewById(R.id.tvMarkerMakeTime);
		//没有title，则不显示title TextView
		if (markerTitle.trim().equals("")) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(markerTitle);
		}
		makeTimeTextView.setText(AppHelper.formatTimeRelative(makeTime, 16, true, yesterdayLabel));
		// The marker's map position is turned into screen pixels, lifted by a fixed amount (more
		// for type "marker"), and turned back into a LatLng so the window sits above the icon.
		// Only "marker" types get a click listener.
		Point mPoint = baiduMap.getProjection().toScreenLocation(marker.getPosition());
		InfoWindowClickListener clickListener = null;
		if ("marker".equals(type)) {
			mPoint.y -= 47;
			clickListener = new InfoWindowClickListener(this, marker, markerTitle);
		} else {
			mPoint.y -= 15;
		}

		LatLng ll = baiduMap.getProjection().fromScreenLocation(mPoint);

		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindow), ll, 0, clickListener);
		baiduMap.showInfoWindow(mInfoWindow);
		return mInfoWindow;
	}

	/**
	 * distance is in metres and duration in seconds. Example: 12345 m and 3720 s give "12.3" km
	 * with 1 hour and 2 minutes. A zero hour or minute part is left out entirely, so 59 s shows no
	 * duration number.
	 */
	private String formatRouteInfo(int distance, int duration) {
		String label = "";
		DecimalFormat decimalFormat = new DecimalFormat("##0.0");
		int hour = duration / 3600;
		int minute = duration % 3600 / 60;
		label = getString(R.string.route_distance) + decimalFormat.format((double) distance / 1000) + getString(R.string.km) + "，"
				+ getString(R.string.route_duration) + (hour == 0 ? "" : hour + getString(R.string.hour)) + (minute == 0 ? "" : minute + getString(R.string.minute));
		return label;
	}

	/**
	 * 地图定位到当前位置，用当前位置作为中心。zoom为缩放级别
	 * @param zoom 缩放级别，小于3时不改变缩放级别
	 */
	void centerOnCurrentLocation(float zoom) {
		// Moves the map unless both coordinates are within 0.000001 of zero. A zoom below 3, such
		// as -1f, keeps the current zoom (see animateTo).
		if(  !(Math.abs(currentLatitude)<0.000001) ||  !(Math.abs(currentLongitude)<0.000001) ){
			animateTo(new LatLng(currentLatitude,currentLongitude), zoom);
		}

	}

	/**
	 * msg.obj carries two strings: the route id, then the server reply. Only the text from the
	 * first "{" to the first "}" is parsed. When no "{" exists, indexOf gives -1 and substring
	 * throws, which counts as total -1. Any total below 1 is shown as an upload error.
	 */
	void handleUploadResult(Message msg) {
		Log.d("wqb", "Main:uploda message returned---");
		String[] packObj =(String[])msg.obj;
		String routeIdStr = packObj[0];
		String returnedJSON = packObj[1];
		int startPos = returnedJSON.indexOf("{");
		int endPos = returnedJSON.indexOf("}")+1;
		int total = -1;
		try {
			JSONObject jsonObject = new JSONObject(returnedJSON.substring(startPos,endPos));
			total = (int)jsonObject.get("total");
		} catch(IndexOutOfBoundsException e){
			total = -1;
		} catch (JSONException e) {
			total = -1;
		}
		if(total<1){
			ToastUtil.showToastRes(context, R.string.upload_route_error, Toast.LENGTH_SHORT);
		}else{
			ToastUtil.showToastRes(context, R.string.upload_route_ok, Toast.LENGTH_SHORT);
			try{
				// On success the route's share time is stamped in the store, so uploadRoute later
				// treats it as already uploaded. An open list is reloaded to show the change.
				long uploadedRouteId = Long.valueOf(routeIdStr);
				routeStore.updateShareTime(uploadedRouteId);
				if(routeListShown)showMyRoutes();
			} catch(Exception ex){}
		}

		dismissProgress();
	}

	/**
	 * 显示三个列表中的一个
	 *
	 * @param v
	 */
	private void showPanel(View v) {
		// Only one of the three lists is visible at a time; the previously shown one is hidden
		// first.
		if(currentPanel!=null)currentPanel.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
		currentPanel = v;
	}

	/**
	 * 拖动TablePanel或List
	 * @param view
	 * @param e1
	 * @param e2
	 */
	void dragView(View view,MotionEvent e1,MotionEvent e2){
		// Shifts the view by the offset between the two motion events, measured from its current
		// FrameLayout margins. Width and height are kept. Example: a drag of (+30,-10) from
		// margins (40,100) gives (70,90).
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) view.getLayoutParams();
		int viewWidth = flp.width, viewHeight = flp.height;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		int left = (int) dx + flp.leftMargin;
		int top = (int) dy + flp.topMargin;
		layoutParams.setMargins(left, top, 0, 0);
		view.setLayoutParams(layoutParams);
	}


	/**
	 * Restores the header colours of the previously selected tab before highlighting the new one.
	 */
	private void selectTab(TextView v) {
		if (selectedTabView != null) {
			selectedTabView.setBackgroundColor(headerBackground);
			selectedTabView.setTextColor(headerText);
		}
		v.setBackgroundColor(headerPressedBackground);
		v.setTextColor(headerPressedText);
		selectedTabView = v;
	}

	/**
	 * 通过地址搜索回来的地址解析地理坐标后，在地图上显示目的地的Marker
	 * @param latLng 经纬度
	 */
	private void setDestination(LatLng latLng) {
		// A null latLng only clears the field. Otherwise a destination marker is added and the map
		// zooms to level 18 on it. The driving search starts only when currentLatitude is above 0,
		// so with no fix yet only the marker is shown.
		destination = latLng;
		if (destination != null) {
			MarkerOptions option = new MarkerOptions().position(destination).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
			baiduMap.addOverlay(option);
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(destination, 18));

			if (currentLatitude > 0) {
				PlanNode stNode = PlanNode.withLocation(new LatLng(currentLatitude, currentLongitude));
				PlanNode enNode = PlanNode.withLocation(destination);
				searchRoute(stNode,enNode,"driving");
				routePlanPending = true;
			}
		}
	}

	/**
	 * 在百度地图上平滑(animateMapStatus)的定位到地理位置(latLng)，缩放级别(zoom)
	 *
	 * @param latLng 经纬度
	 * @param zoom 缩放级别
	 */
	private void animateTo(LatLng latLng, float zoom) {
		// Zoom levels below 3 are treated as "keep the current zoom", and only the center is
		// animated.
		if (baiduMap != null) {
			MapStatusUpdate status = null;
			if(zoom >= 3.0f){
				status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
			}else {
				status = MapStatusUpdateFactory.newLatLng(latLng);
			}
			baiduMap.animateMapStatus(status);
		}
	}

	/**
	 * 保存当前路线相关信息到路线表---Start
	 * @param routeName
	 * @param beginTime
	 * @param toShare
	 */
	private void saveRoute(String routeName,long beginTime, boolean toShare,String strFrom,String strTo,String strReport) {
		// When this is called from finishRoute the pause is already closed, so this call does
		// nothing. A route with no GPS points since beginTime is deleted instead of saved.
		accumulatePauseTime();
		if (routeId < 0) {
			Log.e("wqb", "Main:saveRouteAndShare error: No routeId----");
		} else {
			if(routeStore.countGps(beginTime) <= 0) {
				///假如路线没有轨迹点，删除
				routeStore.deleteRoute(routeId);//删除路线
				ToastUtil.showToastRes(MapActivity2.this.context, R.string.noPoints_saveRouteFailed, Toast.LENGTH_SHORT);
			} else {
				// The cost is distance in kilometres times the per-km expense setting. Example:
				// 12500 m at 0.8 per km gives 10.0.
				float expense = (float)(routeDistance/1000.0 * AppHelper.getExpensePerKm(MapActivity2.this.context));
				routeStore.finishRoute(routeId, routeName, routeDuration, routeDistance, averageSpeed, maxSpeed, "", strFrom, strTo, strReport,expense);
				Log.d("wqb", "route saved:"+routeId);
				ToastUtil.showToastRes(MapActivity2.this.context, R.string.routeSaved, Toast.LENGTH_SHORT);
				if (toShare) {
					// The route is read back from the store after finishRoute, so the upload uses
					// the saved values and its shareTime.
					uploadRoute(routeStore.getRoute(routeId));
				}
			}
		}
	}
	private void saveRouteNote(String routeFromCityNew,String routeToCityNew){
		// Nothing is stored when the destination text is empty.
		if (!"".equals(routeToCityNew)) {
			routeStore.insertAddress(routeFromCityNew, routeToCityNew);
		}
	}
	/**
	 * 保存当前路线相关信息到路线表---End
	 * 用户点击了保存路线
	 * @param routeName
	 * @param toShare
	 */
	private void finishRoute(String routeName, boolean toShare,String strFrom,String strTo,String strReport) {
		// Duration and average speed must be computed before saveRoute, because finishRoute in the
		// store receives these fields. A pause still open ends here.
		accumulatePauseTime();
		routeDuration = System.currentTimeMillis() - routeBeginTime  - pauseDuration;
		if (routeDuration > 0) {
			averageSpeed = routeDistance * 3600 / routeDuration;
		}
		saveRoute(routeName, routeBeginTime, toShare,strFrom,strTo,strReport);
		// After saving, the live track is cleared and the state reset, so the next record press
		// creates a new route row.
		trackOverlay.clearPoints();
		resetRouteState();
	}

	/**
	 * 上传一条路线到服务器，启动网络线程"RouteUploadTask".
	 * 线程返回值：只有返回值有效时才将本地数据库中的对应的路线的ShareTime值更新为当前值
	 * @param routeMap
	 */
	private void uploadRoute(Map<String, Object> routeMap) {
		// A shareTime above 1000 is taken to mean the route was uploaded before. In that case only
		// a toast is shown and no task starts. Otherwise the progress dialog stays up until
		// handleUploadResult dismisses it.
		if((long) routeMap.get("shareTime") > 1000){//上传过的
			ToastUtil.showToastRes(context, R.string.route_uploaded, Toast.LENGTH_SHORT);
			return;
		} else {
			showProgress(getString(R.string.route_uploading));
		}

		String routeId = String.valueOf(routeMap.get("routeId"));
		long l_beginTime = (long) routeMap.get("beginTime");
		long l_endTime = (long) routeMap.get("endTime");
		String duration = String.valueOf(routeMap.get("duration"));
		// Any comma in these numeric strings is turned into a dot before sending.
		String distance = String.valueOf(routeMap.get("distance")).replace(',', '.');
		String averageSpeed = String.valueOf(routeMap.get("averageSpeed")).replace(',', '.');
		String maxSpeed = String.valueOf(routeMap.get("maxSpeed")).replace(',', '.');
		String routeType = String.valueOf(routeMap.get("routeType"));
		String routeName = (String) routeMap.get("routeName");
		String routePoints = (String) routeMap.get("points");
		String deviceId = AppHelper.getDeviceId(this);
		String routeFrom = (String) routeMap.get("source");
		String routeTo = (String) routeMap.get("destination");
		String routeDate = (String) routeMap.get("report");
		String expense = String.valueOf((Float) routeMap.get("expense"));
		String markerJson = routeStore.getMarkersJson(l_beginTime,l_endTime);
		String beginTime = String.valueOf(l_beginTime);
		String endTime = String.valueOf(l_endTime);

		   // The argument order is the task's protocol: action, device id, route id, times, stats,
		   // name, an empty string, type, markers as JSON, from, to, report and expense. The reply
		   // comes back through handler.
		   RouteUploadTask routeTask = new RouteUploadTask(getApplicationContext(), "",handler );
		   routeTask.execute("SAVEROUTE2SERVER", deviceId,
					 routeId, beginTime, endTime, duration, distance, averageSpeed, maxSpeed,
					 routeName, "", routeType, markerJson, routeFrom, routeTo, routeDate,expense);

	}

	/**
	 * 在地图上画出一条路线
	 */
	private void drawRoute(Map<String, Object> whichRoute, String strSource) {
		// A stored points string is used when present; otherwise the points are loaded by routeId.
		// A route with no points draws nothing, and it shows a toast only when the request came
		// from a list click.
		if (whichRoute != null) {
			Log.d("wqb", "Main:drawMyRoute-----1");
			routePoints = (String) whichRoute.get("points");
			if (!"".equals(routePoints)) {
				routeOverlay.loadPointsFromString(routePoints);
			} else {
				routeOverlay.setPoints(routeStore.getRoutePoints(((int) whichRoute.get("routeId"))));
			}
			Log.d("wqb", "Main:drawMyRoute-----2");
			if (routeOverlay.getPointCount() < 1) {
				if (routeListClickSource.equals(strSource)) {
					ToastUtil.showToastRes(context, R.string.noPointsInRoute, Toast.LENGTH_SHORT);
				}
			} else {
				routeOverlay.setLineStyle(routeColor, lineWidth);
				routeOverlay.drawRoute();
			}
			Log.d("wqb", "Main:drawMyRoute-----3");
		}
	}

	/**
	 * 监听面板拖动的手势
	 * @param view
	 * @return GestureDetector
	 */
	private GestureDetector createPanelGestureDetector(View view) {
		// Each panel gets its own detector, bound to the view that ScrollGestureListener moves.
		return new GestureDetector(context,new ScrollGestureListener(this, view));
	}

	//Route State control---Begin
	private void setDistance(float distance) {
		// Each route-state setter writes the value to preferences at once, which lets onCreate
		// restore a route after the process is restarted.
		routeDistance = distance;
		AppHelper.savePrefFloat(this, "ROUTE_DISTANCE", distance);
	}

	private void setBeginTime(long time) {
		routeBeginTime = time;
		AppHelper.savePrefLong(this, "ROUTE_BEGIN_TIME", time);
	}
	//Route State control---End

	/**
	 * 删除Marker
	 * @param marker
	 */
	private void deleteMarker(Marker marker) {
		// The row id is read from markerIds before the entry is removed, so the database delete
		// must come first. The toast shows the delete result count.
		Log.d("wqb", "---delete markerId in Map:"+(long)markerIds.get(marker));
		int result = routeStore.deleteMarker((long) markerIds.get(marker));
		markerIds.remove(marker);
		baiduMap.hideInfoWindow();
		marker.remove();
		ToastUtil.showToast(context, String.valueOf(result), Toast.LENGTH_SHORT);
		Log.d("wqb", "------marker deleted:"+result);
	}

	/**
	 * 在当前位置添加Marker,并将Marker和数据库的id关联给Map
	 * @param desc
	 */
	private void addMarker(String desc) {
		// The marker is placed at the last known position. animateTo gets -1f, so the zoom is
		// kept.
		LatLng point = new LatLng(currentLatitude, currentLongitude);
		Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(nextMarkerIcon())).title(desc));
		animateTo(point, -1f);
		// 保存maker到数据库,id也保存到markerIds
		long markerId = routeStore.insertMarker(currentPositionTime, currentLatitude, currentLongitude, desc);
		if (markerId == -1)
			Log.e("wqb", "ERROR in saving marker.");
		if (markerId != -1) {
			Log.d("wqb", "one marker saved:"+new Timestamp(currentPositionTime).toString());
			markerIds.put(marker, markerId);
		}
		Bundle b = new Bundle();
		b.putLong("bundle_overlay_maketime", System.currentTimeMillis());
		b.putLong("bundle_overlay_id", markerId);
		b.putString("bundle_marker_title", desc);
		b.putString("bundle_marker_type", "marker");
		marker.setExtraInfo(b);
	}

	private void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
		AppHelper.savePrefFloat(this, "MAX_SPEED", maxSpeed);
	}

	private void setPauseFromTime(long time) {
		pauseFromTime = time;
		AppHelper.savePrefLong(this, "PAUSE_FROM_TIME", time);
	}

	/**
	 * 将面板移到屏幕左侧之外并播放动画；设置面板同时隐藏遮罩
	 * @param v
	 */
	void slideInView(View v) {
		// The view is pushed left past the screen by 110% of its measured width, scaled with
		// density, by setting a negative left margin. The translation starts at the old position
		// relative to that new margin and ends at 0, so the panel visibly slides from where it was
		// to off-screen. The view stays VISIBLE.
		int wd = (int) (1.1 * v.getMeasuredWidth());
		int offset = (int) AppHelper.scale(density, wd);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();
		int currentLeft = flp.leftMargin;
		int destLeft = currentLeft + offset;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(flp.width, flp.height);
		// The settings panel also clears settingShown and hides the mask view that
		// showSettingPanel put up.
		if (v.getId() == R.id.svSetting) {
			settingShown = false;
			maskView.setVisibility(View.GONE);
		}
		layoutParams.setMargins(-offset, flp.topMargin, 0, 0);
		v.setLayoutParams(layoutParams);
		v.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(destLeft, (float) 0, (float) 0, (float) 0);
		animation.setDuration(400);
		v.setAnimation(animation);
		animation.startNow();
	}

	private void showProgress(String text) {
		// A dialog that is already showing is reused and only its message changes. Cancelling it
		// is handled by DialogCancelListener.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(MapActivity2.this, R.style.AppTheme_Dialog);
			progressDialog.setOnCancelListener(new DialogCancelListener(this));
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(text);
			progressDialog.show();
		} else progressDialog.setMessage(text);
	}
	/**
	 * 格式化以km为单位的距离，显示不同单位格式
	 * @param distanceKM
	 * @return
	 */
	String formatDistance(float distanceKM) {
		// The input is in kilometres and is scaled to the chosen unit with one decimal. Example: 5
		// km with miles selected gives "3.1".
		return distanceFormat.format(distanceKM * unitScale);
	}

	private void setPauseDuration(long dur) {
		pauseDuration = dur;
		AppHelper.savePrefLong(this, "PAUSE_DURATION", dur);
	}

	String formatSpeed(float speed) {
		String result = "";
		if("2".equals(speedUnitSetting)){// 分钟/公里
			// In min/km mode the pace is 60 divided by the km/h speed, and unitScale is not
			// applied. Example: 30 km/h gives "2.0". A speed of 0 is a float division by zero,
			// which in Java gives Infinity rather than throwing.
			result = distanceFormat.format(60/speed);
		}else{
			result = distanceFormat.format(speed * unitScale);
		}
		return result;
	}

	/**
	 * 格式化毫秒数转为：  时:分:秒
	 * @param durationMS
	 * @return
	 */
	static String formatDuration(long durationMS) {
		// Example: 3725000 ms gives sec 3725, min 62, hour 1 and a minute part of 2, formatted as
		// "01:02:05". Under an hour the hour part is dropped, so 65000 ms gives "01:05".
		long sec = durationMS / 1000, min = sec / 60, hour = min / 60, x = min - hour * 60;
		String sx = Long.toString(sec - min * 60);
		if (sx.length() < 2)
			sx = "0" + sx;
		String sm = Long.toString(x);
		if (sm.length() < 2)
			sm = "0" + sm;
		String f = sm + ":" + sx;
		if (hour > 0) {
			String sh = Long.toString(hour);
			if (sh.length() < 2)
				sh = "0" + sh;
			f = sh + ":" + f;
		}
		return f;
	}

	/**
	 * The route-result handlers replace the map's marker click listener with their route overlays,
	 * so onStart calls this to put MarkerClickListener back.
	 */
	private void bindMarkerClickListener() {
		if (baiduMap != null){
			baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		}
	}

	private void updateAlwaysCenterStyle() {
		if (alwaysCenter) {
			alwaysCenterView.setBackgroundColor(selectedBackgroundColor);
			alwaysCenterView.setTextColor(selectedTextColor);
		} else {
			// A background resource of 0 removes the background, which marks the option as off.
			alwaysCenterView.setBackgroundResource(0);
			alwaysCenterView.setTextColor(normalTextColor);
		}
	}

	private void updateTrafficStyle() {
		if (trafficEnabled) {
			trafficView.setBackgroundColor(selectedBackgroundColor);
			trafficView.setTextColor(selectedTextColor);
		} else {
			trafficView.setBackgroundResource(0);
			trafficView.setTextColor(normalTextColor);
		}
		// The map setting follows the saved flag whenever the style is updated, including at
		// startup.
		if (baiduMap != null) baiduMap.setTrafficEnabled(trafficEnabled);
	}

	private void updateSatelliteStyle() {
		if (satelliteEnabled) {
			satelliteView.setBackgroundColor(selectedBackgroundColor);
			satelliteView.setTextColor(selectedTextColor);
		} else {
			satelliteView.setBackgroundResource(0);
			satelliteView.setTextColor(normalTextColor);
		}
		//BaiDuMap
		if (baiduMap != null) {
			baiduMap.setMapType(satelliteEnabled?BaiduMap.MAP_TYPE_SATELLITE:BaiduMap.MAP_TYPE_NORMAL);
			// After switching map type, the map is re-centred on the stored fix when one exists.
			// The -1f keeps the zoom.
			if(currentPositionTime!=0 ) centerOnCurrentLocation(-1f);
		}

	}

	/**
	 * The visibility of the night layout is the only state here; it is not saved and starts in
	 * whatever state the layout file gives it.
	 */
	private void toggleNightDriving() {
		if (nightDrivingLayout.getVisibility() == View.GONE) {
			nightDrivingLayout.setVisibility(View.VISIBLE);
			nightDrivingView.setBackgroundColor(selectedBackgroundColor);
			nightDrivingView.setTextColor(selectedTextColor);
		} else {
			nightDrivingLayout.setVisibility(View.GONE);
			nightDrivingView.setBackgroundResource(0);
			nightDrivingView.setTextColor(normalTextColor);
		}
	}

	/**
	 * Used after onCreate restores routeState. Recording also restarts the timer chain, because no
	 * tick is pending after a restart.
	 */
	private void updateRouteButtons(){
		switch(routeState) {
			case stateIdle:
				resetRouteButtons();
				break;
			case stateRecording:
				handler.sendEmptyMessage(timerMessage);
				showRecordingButtons();
				break;
			case statePaused:
				showPausedButtons();
				break;
		}
	}

	/**
	 * Must run before the style updates in onCreate, which use these views. All buttons and tabs
	 * share the activity's onClick. The position table and route list get drag gestures, while the
	 * settings panel gets its own swipe detector.
	 */
	private void bindViews(){
		markerButton = (ImageView) findViewById(R.id.ivMarker);
		markerButton.setOnClickListener(this);
		routeRecordButton = (ImageView) findViewById(R.id.ivRoute1);
		routeRecordButton.setOnClickListener(this);
		routeStopButton = (ImageView) findViewById(R.id.ivRoute2);
		routeStopButton.setOnClickListener(this);
		routeListButton = (ImageView) findViewById(R.id.ivRouteList);
		routeListButton.setOnClickListener(this);
		positionButton = (ImageView) findViewById(R.id.ivPosition);
		positionButton.setOnClickListener(this);
		settingButton = (ImageView) findViewById(R.id.ivSetting);
		settingButton.setOnClickListener(this);
		routeExitButton = (ImageView) findViewById(R.id.ivRouteExit);
		routeExitButton.setOnClickListener(this);
		routeHelpButton = (ImageView) findViewById(R.id.ivRouteHelp);
		routeHelpButton.setOnClickListener(this);

		positionTable = (TableLayout) findViewById(R.id.tlPosition);
		positionPanel = new TablePanel(context, positionTable, display);
		distanceTitleRow = (TableRow) findViewById(R.id.trDistanceTitle);
		distanceRow = (TableRow) findViewById(R.id.trDistance);
		speedTitleRow = (TableRow) findViewById(R.id.trSpeedTitle);
		speedRow = (TableRow) findViewById(R.id.trSpeed);
		gpsTimeView = (TextView) findViewById(R.id.tvGpsTime);
		gpsSpeedView = (TextView) findViewById(R.id.tvGpsSpeed);//实时速度
		durationView = (TextView) findViewById(R.id.tvDuration);//路线时间
		distanceView = (TextView) findViewById(R.id.tvDistance);//路线距离
		averageSpeedView = (TextView) findViewById(R.id.tvAverageSpeed);//路线平均速度
		maxSpeedView = (TextView) findViewById(R.id.tvMaxSpeed);//路线最大速度
		routeInfoView = (TextView) findViewById(R.id.tvRouteInfo);

		routeListLayout = (LinearLayout) findViewById(R.id.llRouteList);//路线面板 RouteList panel
		myRouteTab = (TextView) findViewById(R.id.tvMyRoute);
		nearbyRouteTab = (TextView) findViewById(R.id.tvNearbyRoute);
		latestRouteTab = (TextView) findViewById(R.id.tvLatestRoute);
		myRouteTab.setOnClickListener(this);
		nearbyRouteTab.setOnClickListener(this);
		latestRouteTab.setOnClickListener(this);
		myRouteList = (ListView) findViewById(R.id.lvMyRoute);
		nearbyRouteList = (ListView) findViewById(R.id.lvNearbyRoute);
		latestRouteList = (ListView) findViewById(R.id.lvLatestRoute);
		myRouteList.setItemsCanFocus(true);
		myRouteList.setOnItemClickListener(this);
		myRouteList.setOnItemLongClickListener(this);
		settingScroll = (ScrollView) findViewById(R.id.svSetting);
		clearMapView = (TextView) findViewById(R.id.tvClearMap);
		trafficView = (TextView) findViewById(R.id.tvTraffic);
		satelliteView = (TextView) findViewById(R.id.tvSatellite);
		alwaysCenterView = (TextView) findViewById(R.id.tvAlwaysCenter);
		settingView = (TextView) findViewById(R.id.tvSetting);
		nightDrivingView = (TextView) findViewById(R.id.tvNightDriving);
		routePlanningView = (TextView) findViewById(R.id.tvRoutePlanning);
		nightDrivingLayout = findViewById(R.id.vNightDriving);
		clearMapView.setOnClickListener(this);
		trafficView.setOnClickListener(this);
		satelliteView.setOnClickListener(this);
		alwaysCenterView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		nightDrivingView.setOnClickListener(this);
		routePlanningView.setOnClickListener(this);
		maskView = findViewById(R.id.vNull);
		maskView.setOnClickListener(new ToggleClickListener(this));

		GestureDetector detectorPositionTable = createPanelGestureDetector(positionTable);//定位数据表格
		positionTable.setOnTouchListener(new GestureTouchListener(this, detectorPositionTable));
		positionTable.setOnClickListener(new NoopClickListener(this));

		// 手势监听settingScroll
		GestureDetector detectorSetting = createSettingGestureDetector();
		settingScroll.setOnTouchListener(new GestureForwardTouchListener(this, detectorSetting));

		GestureDetector detectorRouteList = createPanelGestureDetector(routeListLayout);
		routeListLayout.setOnTouchListener(new GestureTouchListener(this, detectorRouteList));
		routeListLayout.setOnClickListener(new NoopClickListener(this));

	}
	private void initLayoutSizes(){
		// The screen size is re-read here because onConfigurationChanged calls this again after
		// rotation.
		Display aDisplay = getWindowManager().getDefaultDisplay();
		screenWidth = aDisplay.getWidth();
		screenHeight = aDisplay.getHeight();
		//Layout
		settingScroll.measure(0, 0);
		settingPanelWidth = settingScroll.getMeasuredWidth();
		// Both floating panels start hidden, and their flags are reset to match, so the next
		// toggle opens them.
		positionTable.setVisibility(View.GONE);
		positionPanelShown = false;
		routeListLayout.setVisibility(View.GONE);
		routeListShown = false;
	}


	private void registerPositionReceiver() {
		// Listens on the local broadcast action for position updates. It is registered in onResume
		// and unregistered in onPause, so updates arrive only while the activity is in the
		// foreground.
		positionReceiver = new PositionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvarex.android.wqb.positionDisplay");
	    localBroadcastManager.registerReceiver(positionReceiver, filter);
	}

	private void unregisterPositionReceiver(){
		localBroadcastManager.unregisterReceiver(positionReceiver);
	}

	private GestureDetector createSettingGestureDetector(){
		return new GestureDetector(context,new SwipeGestureListener(this));
	}

	/**
	 * 显示路线列表
	 */
	private void showRouteList(){
		// The height is 95 per route plus 49, scaled with density. Example: 3 routes give 334
		// before scaling. When that exceeds the screen height minus a scaled 60, the panel is
		// clamped to that height and pinned at panelMargin from the top. Otherwise it is centred
		// vertically and offset by panelMargin.
		int count = routeList.size();

		int availableWidth = screenWidth - panelMargin * 2;

		int width = (int) AppHelper.scale(density,routeListMaxWidth);
		if (availableWidth <= width) {
			width = availableWidth;
		}
		int heightDp = count * 95 + 48 + 1 ;
		int height = (int) (heightDp * AppHelper.scale(density, 1));
		int top = panelMargin + (screenHeight - height - (int) AppHelper.scale(density, 60)) / 2;

		if (height > (screenHeight - AppHelper.scale(density, 60))) {
			height = screenHeight - (int) AppHelper.scale(density, 60);
			top = panelMargin;
		}
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
		int left = (screenWidth - width) / 2;
		flp.setMargins(left, top, 0, 0);
		routeListLayout.setLayoutParams(flp);
		routeListLayout.setVisibility(View.VISIBLE);
		// The panel animates up from below the screen into its final position over 300 ms.
		TranslateAnimation animation = new TranslateAnimation((float) 0, (float) 0, screenHeight - top, 0);
		animation.setDuration(300);
		routeListLayout.setAnimation(animation);
		animation.startNow();

	}

	private void showSettingPanel(){
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) settingScroll.getLayoutParams();
		// Fresh params with Gravity.LEFT replace any negative margin left by slideInView, so the
		// panel returns to the left edge.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(flp.width,flp.height,Gravity.LEFT);

		settingScroll.setLayoutParams(layoutParams);
		settingScroll.setVisibility(View.VISIBLE);
		// The panel slides in from its own measured width off the left edge. The mask is shown so
		// a tap outside the panel can close it.
		TranslateAnimation animation = new TranslateAnimation((float) (0-settingPanelWidth), (float) 0, (float) 0, (float) 0);
		animation.setDuration(300);
		settingScroll.setAnimation(animation);
		settingShown = true;
		maskView.setVisibility(View.VISIBLE);
		animation.startNow();
	}

	private void onRouteRecordClicked(){
		// Idle and paused both call startRoute, which tells a new route from a resumed one.
		// Recording pauses.
		switch(routeState) {
			case stateIdle:
			case statePaused:
				startRoute();
				ToastUtil.showToast(context, getString(R.string.routeRecording), Toast.LENGTH_SHORT);
				break;
			case stateRecording:
				pauseRoute();
				ToastUtil.showToast(context, getString(R.string.routePaused), Toast.LENGTH_SHORT);
				break;
		}
	}
	private void openSaveRouteScreen(){
		// The distance so far is passed to the save screen. Its result is handled under request
		// code 101 in onActivityResult.
		saveRouteIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeDistance", routeDistance);
		startActivityForResult(saveRouteIntent, 101);
	}

	private void togglePositionPanel(){
		// The flag flips first, so the same button opens and closes the position panel.
		positionPanelShown = !positionPanelShown;
		if(positionPanelShown){
			positionPanel.show();
		}else {
			positionPanel.slideOut();
		}
	}
	public void reverseGeocodeAt(double lat,double lon){
		// Runs only while no city is known. The result arrives in onGetReverseGeoCodeResult, which
		// stores the city and then geocodes customerAddress.
		if(customerCity==null || "".equals(customerCity)) {//还没有城市
			LatLng ptCenter = new LatLng(lat,lon);
			// 反Geo搜索
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		}
	}
	public void searchRoute(PlanNode stNode,PlanNode enNode,String directionMode) {
		// Only "driving" and "walking" start a search; any other mode does nothing. Results arrive
		// in the matching onGet...RouteResult method.
		if("driving".equals(directionMode)){
			Log.d("wqb", "GP.DIRECTION_MODE_DRIVING---");
			routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
					.from(stNode)
					.to(enNode));
		}else if("walking".equals(directionMode)){
			Log.d("wqb", "GP.DIRECTION_MODE_WALKING---");
			routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(stNode)
					.to(enNode));
		}
	}
	public void planRoute(String sCityName1,String sPlaceName1,String sCityName2,String sPlaceName2,String directionMode){
		PlanNode stNode = null;
		PlanNode enNode = null;
		// An empty start place means "start here", which needs a fix: a latitude below 0.0001
		// shows a toast and returns. An empty destination shows a toast and no search is made.
		if("".equals(sPlaceName1)) {
			if(currentLatitude<0.0001f){
				Toast.makeText(this, R.string.no_location2, Toast.LENGTH_SHORT).show();
				return;
			} else{
				stNode = PlanNode.withLocation(new LatLng(currentLatitude, currentLongitude));
			}
		} else{
			stNode = PlanNode.withCityNameAndPlaceName(sCityName1,sPlaceName1);
		}
		if("".equals(sPlaceName2)) {
			Toast.makeText(this, R.string.no_destination, Toast.LENGTH_SHORT).show();
		} else {
			enNode = PlanNode.withCityNameAndPlaceName(sCityName2,sPlaceName2);
			// These values are kept for saveRouteNote, which runs after a successful route result.
			this.routeFromCity = sCityName2;
			this.routeToCity = sPlaceName2;
			searchRoute(stNode, enNode,directionMode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("wqb", "main:onActivityResult---");
		String tName ="";
		Bundle bundle;
		// Request 101 is the save screen. Result 1 saves the route; an empty name falls back to a
		// name built from the begin time. Result -2 discards the route. Other results leave the
		// route running.
		if(101 == requestCode) {//保存路线，检查是否需要分享
			switch (resultCode) {
				case 1:
					bundle = data.getExtras();
					tName = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeName");
					boolean shareChecked = bundle.getBoolean("com.obvarex.android.wqb.intentExtraName_shareChecked");
					String routeFrom = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeFrom");
					String routeTo = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeTo");
					String routeReport = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeReport");
					// 名称为空时，使用开始时间作为路线名称
					if ("".equals(tName)) {
						tName = getString(R.string.routeNameBeginFrom)
								+ " "
								+ AppHelper.formatTimeRelative(routeBeginTime,
								16, false,
								yesterdayLabel);
					}
					Log.d("wqb", "main:route will be saved! name:" + tName);
					finishRoute(tName, shareChecked, routeFrom, routeTo, routeReport);
					break;
				case -2:
					Log.d("wqb", "main:route discard.");
					discardRoute();
					break;
			}
		}else if(104 == requestCode) {//the result of long click on route list
			int selectedRouteId = 0;
			switch (resultCode) {
				case 4:
					String oldName = (String) selectedRoute.get("routeName");
					bundle = data.getExtras();
					tName = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeName");
					// A rename is skipped when the new name is empty or unchanged.
					if("".equals(tName)){
						Log.d("wqb", "route name is empty, No need to rename:"+oldName);
					}else if (oldName.equals(tName)) {
						Log.d("wqb", "route name is same, No need to rename:"+oldName);
					} else {
						selectedRouteId = (int) selectedRoute.get("routeId");
						routeStore.updateRouteName(selectedRouteId, tName);
						showMyRoutes();
						Log.d("wqb", "route is renamed:" +tName);
						//修改路线名称到服务器----Begin
						if ((long) selectedRoute.get("shareTime") > 1000) {
							 RouteUploadTask routeTask = new RouteUploadTask(getApplicationContext(), "",handler );
							 routeTask.execute("RENAMEROUTE2SERVER", AppHelper.getDeviceId(this),
									String.valueOf(selectedRouteId), tName);
						}
						//修改路线名称到服务器----End---
					}

					break;
				case 3:
					routeStore.deleteRoute((int) selectedRoute.get("routeId"));
					tName = (String) selectedRoute.get("routeName");
					ToastUtil.showToast(MapActivity2.this.context, getString(R.string.routeDeleted) + tName, Toast.LENGTH_SHORT);
					Log.d("wqb", "route name:" + tName + " is deleted!");
					showMyRoutes();
					break;
				case 5:
					uploadRoute(selectedRoute);
					break;
				// The chart opens only when the distance is above 10, the max speed is at least
				// 0.1 and the stored points string is empty. Otherwise a "no speed" toast is
				// shown.
				case 6:
					long[] time = { (long) selectedRoute.get("beginTime"), (long) selectedRoute.get("endTime") };
					float speed = (float) selectedRoute.get("averageSpeed");
					float maxSpeed = (float) selectedRoute.get("maxSpeed");
					float distance = (float) selectedRoute.get("distance");
					String strPoints = (String) selectedRoute.get("points");
					if (!(distance <= 10) && !(maxSpeed < 0.1) && strPoints.length() <= 0) {
						speedChartIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", (String) selectedRoute.get("routeName"));
						speedChartIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeSpeed", speed);
						speedChartIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeTime", time);
						startActivity(speedChartIntent);
					} else {
						ToastUtil.showToastRes(MapActivity2.this.context, R.string.no_speed, Toast.LENGTH_SHORT);
					}
					break;
			}
		}else if(105 == requestCode) {//the result of long click on marker
			switch (resultCode) {
				case 4:
					Bundle b = selectedMarker.getExtraInfo();
					String orgTitle = b.getString("bundle_marker_title");
					bundle = data.getExtras();
					tName = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeName");
					// An unchanged title leaves the map and the store untouched.
					if (orgTitle.equals(tName)) {
						Log.d("wqb","same marker name, NO need to rename");
						break;
					}
					// The popup is hidden and rebuilt so it shows the new title. The row is then
					// updated through the id kept in markerIds.
					baiduMap.hideInfoWindow();
					b.putString(
							"bundle_marker_title",
							tName);
					selectedMarker.setExtraInfo(b);
					createInfoWindow(selectedMarker);
					int result = routeStore.updateMarkerDesc(
							(long) markerIds.get(selectedMarker),
							tName);
					ToastUtil.showToast(MapActivity2.this.context, String.valueOf(result), Toast.LENGTH_SHORT);
					Log.d("wqb", "------marker is renamed:" +tName+", result:"+result);
					break;
				case 3:
					deleteMarker(selectedMarker);
					break;
			}
		}else if(106 == requestCode) {
			switch (resultCode) {
				case 4:
					bundle = data.getExtras();
					tName = bundle.getString("com.obvarex.android.wqb.intentExtraName_routeName");
					String markerName = tName == null ? "" : tName;
					addMarker(markerName);
					break;
			}
		}else if(107 == requestCode) {//RoutePlan Activity
			switch (resultCode) {
				case 10:
					bundle = data.getExtras();
					String[] directionPoints = bundle.getStringArray("com.obvarex.android.wqb.intentExtraName_directionPoints");
					String cityA = directionPoints[0];
					String placeA = directionPoints[1];
					String cityB = directionPoints[2];
					String placeB = directionPoints[3];
					String directionMode=directionPoints[4];
					planRoute(cityA,placeA,cityB,placeB,directionMode);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ivRoute1: //记录/暂停按钮
				Log.i("wqb", "ivRoute1 pressed!");
				onRouteRecordClicked();
				break;
			case R.id.ivRoute2://停止按钮
				Log.i("wqb", "ivRoute2 pressed!");
				openSaveRouteScreen();
				break;
			case R.id.ivSetting:   // 设置按钮
				Log.i("wqb", "ivSetting pressed!");
				settingView.setBackgroundResource(0);//clear SettingView BackgroundColor
				showSettingPanel();
				break;
			case R.id.ivPosition: // 定位窗口按钮
				Log.i("wqb", "ivPosition pressed!");
				togglePositionPanel();
				break;
			case R.id.ivRouteList:   // 路线按钮
				Log.i("wqb", "ivRouteList pressed!");
				toggleRouteList();
				break;
			case R.id.ivMarker:   // 做标
				Log.i("wqb", "ivMarker pressed!");
				if (hasLocation == 0) {
					ToastUtil.showToastRes(context,R.string.no_location_no_marker,Toast.LENGTH_SHORT);
					break;
				}
				longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_action","action_new_markername");
				longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName","");	// 初始值是空
				startActivityForResult(longPressIntent, 106);
				break;
			case R.id.ivRouteExit: //路线列表关闭按钮
				Log.i("wqb", "ivRouteExit pressed!");
				toggleRouteList();
				break;
			case R.id.tvMyRoute: //选项卡1:我的路线
				selectTab(myRouteTab);
				showPanel(myRouteList);
				break;
			case R.id.tvNearbyRoute: //选项卡2:附近的路线
				selectTab(nearbyRouteTab);
				showPanel(nearbyRouteList);
				break;
			case R.id.tvLatestRoute: //选项卡3:最新路线
				selectTab(latestRouteTab);
				showPanel(latestRouteList);
				break;
			case R.id.ivRouteHelp:   // 路线列表的帮助按钮
				Log.i("wqb", "ivRouteHelp pressed!");
				showHelpDialog();
				break;
			case R.id.tvTraffic: // 设置列表
				Log.i("wqb", "tvTraffic pressed!");
				// Each map option toggle saves its flag, applies the style and then slides the
				// settings panel away.
				trafficEnabled = trafficEnabled ? false : true;
				AppHelper.savePrefBoolean(context,"pref_is_traffic",trafficEnabled);
				updateTrafficStyle();
				slideInView(settingScroll);
				break;
			case R.id.tvSatellite:    // 设置列表
				Log.i("wqb", "tvSatellite pressed!");
				satelliteEnabled = satelliteEnabled ? false : true;
				AppHelper.savePrefBoolean(context,"pref_is_satellite",satelliteEnabled);
				updateSatelliteStyle();
				slideInView(settingScroll);
				break;
			case R.id.tvClearMap:   // 设置列表
				Log.i("wqb", "tvClearMap pressed!");

				clearMapView.setBackgroundColor( selectedBackgroundColor);
				clearMapView.setTextColor(selectedTextColor);
				// The clear item is highlighted at once, and clearMessage is queued for 500 ms
				// later.
				handler.sendEmptyMessageDelayed(clearMessage, 500);
				slideInView(settingScroll);

				// The viewed route, the markers (from the map only), the route info text and any
				// planning overlays are removed. The live track in trackOverlay stays.
				routeOverlay.clearAll();
				clearMarkers();
				routeInfoView.setVisibility(View.GONE);
				if(drivingOverlay!=null)drivingOverlay.removeFromMap();
				if(walkingOverlay!=null)walkingOverlay.removeFromMap();
				if(transitOverlay!=null) transitOverlay.removeFromMap();
				break;
			case R.id.tvAlwaysCenter:  // 设置列表
				Log.i("wqb", "tvAlwaysCenter pressed!");
				alwaysCenter = alwaysCenter ? false : true;
				AppHelper.savePrefBoolean(this,"pref_always_center",alwaysCenter);
				updateAlwaysCenterStyle();
				slideInView(settingScroll);
				break;
			case R.id.tvNightDriving: // 设置列表
				Log.d("wqb", "tvNightDriving pressed!");
				toggleNightDriving();
				slideInView(settingScroll);
				break;
			case R.id.tvRoutePlanning:
				Log.d("wqb", "tvRoutePlanning pressed!");
				routePlanningView.setBackgroundColor(selectedBackgroundColor);
				// The current position is passed to the planning screen, whose result returns
				// under request 107.
				double[] position = {currentLatitude,currentLongitude};
				routePlanIntent.putExtra("com.obvarex.android.wqb.intentExtraName_position", position);
				startActivityForResult(routePlanIntent, 107);
				break;
			case R.id.tvSetting: // 设置列表
				Log.d("wqb", "tvSetting pressed!");
				settingView.setBackgroundColor(selectedBackgroundColor);
				startActivity(settingsIntent);
				break;
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("wqb", "Main:onConfigurationChanged---");
		// initLayoutSizes hides both floating panels and resets their flags after a rotation. The
		// banner ad is hidden in landscape, and in portrait it is reloaded only after the trial is
		// over.
		super.onConfigurationChanged(newConfig);
		//屏幕方向改变后更新屏幕尺寸
		Display aDisplay = getWindowManager().getDefaultDisplay();
		positionPanel.updateScreenSize(aDisplay);
		initLayoutSizes();
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			adVisible = false;
			adView.setVisibility(View.GONE);

		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			adVisible = AppHelper.isTrialOver(this);
			if(adVisible){
				adView.setVisibility(View.VISIBLE);
				adView.setAdListener(new AdListenerBase(this));
				adView.loadAd(new AdRequest.Builder().build());
			}else{
				adView.setVisibility(View.GONE);
			}

		}else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("wqb", "Main:onCreate---");
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map2);
		Log.d("wqb", "Main:ContentView set---");
		// Keeps the screen on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		resources = getResources();
		density = resources.getDisplayMetrics().density;
		layoutInflater = getLayoutInflater();
		display = getWindowManager().getDefaultDisplay();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// 初始化搜索模块，注册事件监听
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		customerAddress = getIntent().getStringExtra("com.obvarex.android.wqb.intentExtraName_customerAddress");
		customerCity = getIntent().getStringExtra("com.obvarex.android.wqb.intentExtraName_customerCity");

		locationServiceIntent = new Intent(context,BPS.class);//位置服务
		settingsIntent = new Intent(context,SettingsActivity2.class);
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		saveRouteIntent = new Intent(context, SaveRouteNameActivity.class);
		speedChartIntent = new Intent(context, SpeedChartActivity.class);//路点速度图
		longPressIntent = new Intent(context,LongPressRouteListActivity.class);//弹出多个选项对话框
		routePlanIntent = new Intent(context,RoutePlanningActivity.class);//路线规划

		// The result is only logged; the code below does not depend on it.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(result != ConnectionResult.SUCCESS){
			Log.d("wqb", "Main:GooglePlayServicesAvailable---");
		}else{
			Log.d("wqb", "Main:GooglePlayServices NOT availabll:"+result);
		}

		//百度地图
		mapView = (MapView) findViewById(R.id.bmap);
		mapView.showScaleControl(false);//比例尺，不显示
		mapView.showZoomControls(false);//不显示默认缩放滑块
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);        //设置类型为普通地图
		baiduMap.setMyLocationEnabled(true);
		// Shows a fixed wide view at zoom 5 until a position is known.
		MapStatus mapStatus = new MapStatus.Builder()
				.target(new LatLng(36.066,109.731))
				.zoom(5)
				.build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		baiduMap.setOnMapClickListener(new MapClickListener(this));

		uiSettings = baiduMap.getUiSettings();

		uiSettings.setCompassEnabled(true);//指南针
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		// Rotation is turned off while scroll and zoom gestures stay on.
		uiSettings.setRotateGesturesEnabled(false);

		// Views are bound before initLayoutSizes and the style updates below, because both read
		// them.
		bindViews();
		Log.d("wqb", "Main:get Views---");
		initLayoutSizes();
		panelMargin = (int)AppHelper.scale(density,10);//margin default 10dp
		distanceFormat = new DecimalFormat("##0.0");
		yesterdayLabel = getString(R.string.yesterday);
		headerPressedBackground = resources.getColor(R.color.headerPressed_bg);
		headerBackground = resources.getColor(R.color.header_bg);
		headerPressedText = resources.getColor(R.color.headerPressed_text_color);
		headerText = resources.getColor(R.color.header_text_color);
		normalTextColor = resources.getColor(R.color.setting_text_color);
		selectedTextColor = resources.getColor(R.color.setting_selected_text_color);
		selectedBackgroundColor = resources.getColor(R.color.setting_selected_background_color);

		alwaysCenter = AppHelper.getPrefBoolean(this, "pref_always_center", true);
		updateAlwaysCenterStyle();
		trafficEnabled = AppHelper.getPrefBoolean(this, "pref_is_traffic", false);
		updateTrafficStyle();
		satelliteEnabled = AppHelper.getPrefBoolean(this, "pref_is_satellite", false);
		updateSatelliteStyle();

		// Restores the counters that the setters persisted.
		routeId = AppHelper.getPrefLong(this, "ROUTE_ID", -1);
		routeBeginTime = AppHelper.getPrefLong(this, "ROUTE_BEGIN_TIME", 0);
		pauseFromTime = AppHelper.getPrefLong(this, "PAUSE_FROM_TIME", 0);
		pauseDuration = AppHelper.getPrefLong(this, "PAUSE_DURATION", 0);
		routeDistance = AppHelper.getPrefFloat(this, "ROUTE_DISTANCE", 0f);
		maxSpeed = AppHelper.getPrefFloat(this, "MAX_SPEED", 0f);
		//从记忆中找到当前Route的状态
		if (pauseFromTime > 0) {
			routeState = statePaused;
		} else if (routeBeginTime > 0) {
			routeState = stateRecording;
		} else {
			routeState = stateIdle;
		}
		// Restores the button look and, when recording, restarts the timer chain.
		updateRouteButtons();//更新Route的按钮样式Style
		Log.d("wqb", "Main:GP.getPref---");
		currentLocation = new BDLocation();
		// The overlays are created after updateRouteButtons. The first tick reads only counters
		// and views, and onStart, which uses these overlays, runs after onCreate.
		trackOverlay = new RouteOverlay(baiduMap);
		routeOverlay = new RouteOverlay(baiduMap);
		routeOverlay.setRouteNote(yesterdayLabel);
		markerIds = new HashMap();

		// Records the first launch time only once; later launches find a nonzero value.
		if (0 == AppHelper.getPrefLong(this,"APP_INSTALL_TIME", 0) ) {
			AppHelper.savePrefLong(this,"APP_INSTALL_TIME", System.currentTimeMillis());
		}

		//Finally, open the dataBase
		routeStore = new DbManager(this);
		// The store is opened last, after everything before it that does not use routeStore.
		routeStore.open();
		adView = (AdView) findViewById(R.id.ad);
		// The banner is loaded only in portrait and only after the trial is over. Otherwise it is
		// hidden.
		adVisible = AppHelper.isTrialOver(context) && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if(adVisible){
			adView.setAdListener(new AdListenerBase(this));
			adView.loadAd(new AdRequest.Builder().build());
		}else{
			adView.setVisibility(View.GONE);
		}

		// The geocode starts at once only when both the address and the city came in the intent.
		// Otherwise reverseGeocodeAt must supply the city first.
		if(customerAddress!=null && customerAddress.length()>0  && customerCity!=null && customerCity.length()>0) {
			geoCoder.geocode(new GeoCodeOption().city(customerCity).address(customerAddress));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view, both search objects and the database, which were all created in
		// onCreate.
		mapView.onDestroy();
		geoCoder.destroy();
		routePlanSearch.destroy();
		if(routeStore!=null) routeStore.close();
		Log.d("wqb", "Main:onDestroy---");
	}

     // methods for Direction-----Begin
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Log.d("wqb", "Directions：getResult----");
		// A failed result shows a toast. Only a NO_ERROR result draws the first route line,
		// reusing the overlay and removing its old drawing first.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：抱歉，未找到结果1----");
			AppHelper.showToast(context,"抱歉，未找到结果1");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Log.d("wqb", "Directions：AMBIGUOUS_ROURE_ADDR----");
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：ROURE_OK----"+result.toString());
			// The planned place names are stored only once a route is actually found.
			saveRouteNote(routeFromCity,routeToCity);
			//初始化路线
			if(drivingOverlay==null) {
				drivingOverlay = new DrivingRouteOverlay(baiduMap);
				// The driving overlay takes over marker clicks until onStart rebinds
				// MarkerClickListener.
				baiduMap.setOnMarkerClickListener(drivingOverlay);
			}else{
				drivingOverlay.removeFromMap();
			}
			DrivingRouteLine routeLine = result.getRouteLines().get(0);
			drivingOverlay.setData(routeLine);
			drivingOverlay.addToMap();
			drivingOverlay.zoomToSpan();
			routeInfoView.setVisibility(View.VISIBLE);
			routeInfoView.setText(formatRouteInfo(routeLine.getDistance(),routeLine.getDuration()));
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// An error or null result is ignored. Success places the destination and may start a
		// driving search.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		} else {
			setDestination(result.getLocation());
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Once a city is known, the customer address is geocoded within it. reverseGeocodeAt
		// checks for a missing city, so this runs only when none was known.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		} else {
			customerCity = result.getAddressDetail().city;
			Log.d("wqb","---onGetReverseGeoCodeResult:city="+customerCity);
			if(customerAddress!=null && customerAddress.length()>0) {
				geoCoder.geocode(new GeoCodeOption().city(customerCity).address(customerAddress));
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Same flow as the driving result, but for transit. The transit overlay ends up as the
		// marker click listener.
		Log.d("wqb", "Directions：getResult----");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：抱歉，未找到结果2----");
			AppHelper.showToast(context,"抱歉，未找到结果2");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Log.d("wqb", "Directions：AMBIGUOUS_ROURE_ADDR----");
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：ROURE_OK----");
			saveRouteNote(routeFromCity,routeToCity);
			//初始化路线
			if(transitOverlay==null) {
				transitOverlay = new TransitRouteOverlay(baiduMap);
				baiduMap.setOnMarkerClickListener(walkingOverlay);
			}else{
				transitOverlay.removeFromMap();
			}
			baiduMap.setOnMarkerClickListener(transitOverlay);
			TransitRouteLine routeLine = result.getRouteLines().get(0);
			transitOverlay.setData(routeLine);
			transitOverlay.addToMap();
			transitOverlay.zoomToSpan();
			routeInfoView.setVisibility(View.VISIBLE);
			routeInfoView.setText(formatRouteInfo(routeLine.getDistance(),routeLine.getDuration()));

		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Same flow as the driving result, but for walking.
		Log.d("wqb", "Directions：getResult----");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：抱歉，未找到结果3----");
			AppHelper.showToast(context,"抱歉，未找到结果3");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Log.d("wqb", "Directions：AMBIGUOUS_ROURE_ADDR----");
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.d("wqb", "Directions：ROURE_OK----");
			saveRouteNote(routeFromCity,routeToCity);
			//初始化路线
			if(walkingOverlay==null) {
				walkingOverlay = new WalkingRouteOverlay(baiduMap);
				baiduMap.setOnMarkerClickListener(walkingOverlay);
			}else{
				walkingOverlay.removeFromMap();
			}
			WalkingRouteLine routeLine = result.getRouteLines().get(0);
			walkingOverlay.setData(routeLine);
			walkingOverlay.addToMap();
			walkingOverlay.zoomToSpan();
			routeInfoView.setVisibility(View.VISIBLE);
			routeInfoView.setText(formatRouteInfo(routeLine.getDistance(),routeLine.getDuration()));
		}
	}
	// methods for Direction-----End

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Map<String, Object> whichRoute;
		// The previous list route is cleared, so only one saved route is drawn at a time.
		switch (parent.getId()) {
			case R.id.lvMyRoute:
				routeOverlay.clearAll();

				if(routeList!=null && routeList.size()>0) {
					whichRoute = (Map<String, Object>) routeList.get(position);
					drawRoute(whichRoute, routeListClickSource);
				}
				break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is remembered in selectedRoute for the result of request 104. Returning true
		// consumes the long press, so no click follows it.
		switch (parent.getId()) {
			case R.id.lvMyRoute:
				if(routeList!=null && routeList.size()>0) {
					//记住要操作的哪条route,到selectedRoute
					selectedRoute = (Map<String, Object>) routeList.get(position);
					longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_action","action_longpress_routelist");
					longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", (String) selectedRoute.get("routeName"));
					startActivityForResult(longPressIntent, 104);
				}
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes an open route list with the same slide as the exit button. Otherwise the key
		// goes to the default handling.
		boolean processed = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK )){
			if (routeListShown){
				routeListShown = !routeListShown;
				slideInView(routeListLayout);  //模仿手势时的滑动隐藏
			}else {
				processed = super.onKeyDown(keyCode,event);
			}
		}else{
			processed = super.onKeyDown(keyCode,event);
		}
		return processed;
	}

	@Override
	public void onPause() {
		// The timer chain is stopped. A route that is begun and not paused keeps the location
		// service on its background interval and shows the ongoing notification. Otherwise the
		// interval -1 is sent.
		super.onPause();
		mapView.onPause();
		Log.d("wqb", "Main:onPause---");
		handler.removeMessages(timerMessage);
		if(routeBeginTime>0  && pauseFromTime == 0){
			Log.d("wqb", "Main:onPause, GP.LOCATION_INTERVAL_BACKGROUND");
			locationServiceIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval",backgroundInterval);
			showRecordingNotification();
		}else{
			Log.d("wqb", "Main:onPause, GP.LOCATION_INTERVAL_CLOSE");
			locationServiceIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval",-1);
		}
		startService(locationServiceIntent);
		unregisterPositionReceiver();
	}

	/**
	 * Location update intervals parsed from settings in onResume. The foreground value is sent
	 * there, and the background value is sent in onPause.
	 */
	private int foregroundInterval ;
	private int backgroundInterval ;
	private String foregroundIntervalSetting ;
	private String backgroundIntervalSetting ;

	@Override
	public void onResume() {
		// The last fix is read from the shared preference file as floats, widened into the
		// position fields, and copied into currentLocation.
		super.onResume();
		mapView.onResume();
		Log.d("wqb", "Main:onResume---");
		hideRecordingNotification();
		SharedPreferences sp = getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE);
		currentLatitude = sp.getFloat("CURRENT_POSITION_LATITUDE", 0);
		currentLongitude = sp.getFloat("CURRENT_POSITION_LONGITUDE", 0);
		currentPositionTime = sp.getLong("CURRENT_POSITION_TIME", 0);
		currentLocation.setTime(new Timestamp(currentPositionTime).toString());
		currentLocation.setLatitude(currentLatitude);
		currentLocation.setLongitude(currentLongitude);


		// A settings panel left open is slid away on return.
		if (settingShown) {
			slideInView(settingScroll);
		}
		if (routeState == stateRecording) {
			handler.sendEmptyMessage(timerMessage);
		}
		registerPositionReceiver();

		// Unparseable settings keep the defaults 1 and 10. The service is restarted with the
		// foreground interval each time the screen returns.
		foregroundIntervalSetting = AppHelper.getDefaultPrefString(this,"pref_location_interval_foreground","1");
		backgroundIntervalSetting = AppHelper.getDefaultPrefString(this,"pref_location_interval_background","10");
		foregroundInterval = 1;
		backgroundInterval = 10;
		try{
			foregroundInterval = Integer.valueOf(foregroundIntervalSetting);
		} catch(NumberFormatException ex){}

		try{
			backgroundInterval = Integer.valueOf(backgroundIntervalSetting);
		} catch(NumberFormatException ex){}
		locationServiceIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", foregroundInterval);
		startService(locationServiceIntent);

	}



	@Override
	public void onStart() {
		// Per-visit flags are reset and the units and line width are reloaded, so changes made in
		// the settings screen take effect. A line width that is not a number stays 5.
		super.onStart();
		Log.d("wqb","Main:onStart1---");
		bindMarkerClickListener();
		hasLocation = 0;
		routePlanPending = false;
		destination = null;
		loadUnitSettings();
		String lineWidthSetting  = AppHelper.getDefaultPrefString(this, "pref_route_line_width", "5");
		lineWidth = 5;
		try{
			lineWidth = Integer.valueOf(lineWidthSetting);
		} catch(NumberFormatException ex){
			//default is 5;
		}

		routeOverlay.setDistanceRatio(unitScale);
		Log.d("wqb","Main:onStart2---");
		if (baiduMap != null) {
			if (currentPositionTime != 0) {
				centerOnCurrentLocation(defaultZoom);
			}

			// An active route redraws its stored points. Otherwise only the line width is updated
			// for the next route.
			if (routeBeginTime > 0) {
				updateTrackDisplay();
			} else {
				trackOverlay.setLineWidth(lineWidth);
			}
			routeOverlay.setDistanceRatio(unitScale);
			routeOverlay.setLineWidth(lineWidth);
			// The markers are rebuilt from the store, which restores any removed by the clear-map
			// option.
			loadNearbyMarkers();
		}
	}

	@Override
	public void onStop() {
		// Nothing happens beyond the log entry; the location service was already reconfigured in
		// onPause.
		super.onStop();
		Log.d("wqb","Main:onStop---");
	}

}
