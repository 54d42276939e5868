/*
 * Draws a line chart of the GPS speeds recorded in one route's time window, under a centred title
 * and above an ad banner. onCreate reads the route name, the average speed and a two-value time
 * range from the intent. onStart opens a DbManager and onStop closes it, so queries work only
 * between them. On every resume the title is re-centred and drawChart runs loadSpeeds, which
 * queries the window and fills the speed list and both axis label lists, then passes them with the
 * min, max and average to the chart view.
 */
package com.obvarex.android.wqb.route;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.ToastUtil;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SpeedChartActivity extends Activity {
	private String routeName;
	private float density;
	private long[] timeRange;
	private TextView titleView;
	private com.obvarex.android.wqb.chart.LineChart chartView;
	private ArrayList xTitles;
	private ArrayList yTitles;
	private ArrayList speeds;
	private DecimalFormat formatter;
	private float maxSpeed;
	private float minSpeed;
	private float averageSpeed;
	private AdView adView;
	private DbManager speedDb;
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB) //for android 3.0+
	private void setHomeUpEnabled(){
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

  	/**
  	 * Rebuilds all three lists from scratch, reading speed from column 0 and time from column 1 of
  	 * each row. Max starts at 0 and min at 5000, so the first row replaces both unless it lies
  	 * outside that span.
  	 */
  	private void loadSpeeds(long[] timeRange){		
		speeds = new ArrayList();
		xTitles = new ArrayList();
		yTitles = new ArrayList();

		Cursor speedCursor = speedDb.queryGpsSpeeds(timeRange[0], timeRange[1]);
		// An empty window shows a toast and leaves the lists empty; drawChart treats an empty
		// speed list as the signal to stop.
		if(speedCursor.getCount() == 0){
			ToastUtil.showToastRes(getApplicationContext(), R.string.no_speed, Toast.LENGTH_SHORT);
		}
		else{
			maxSpeed = 0.0f;
			minSpeed = 5000.0f;
			int count = speedCursor.getCount();
			int j = 0;
			// Gives about ten x labels: 25 rows make an interval of 3, so labels go on rows 0, 3,
			// … 24, nine in all.
			int interval = (count/10)+1;
			while(speedCursor.moveToNext()){
				float speed = speedCursor.getFloat(0);
				long time = speedCursor.getLong(1);
				if(speed > maxSpeed)
					maxSpeed = speed;
				if(speed < minSpeed)
					minSpeed = speed;
				// Truncates rather than rounds to one decimal: 12.37 becomes 12.3.
				speeds.add((float)((int)(speed * 10.0f))/10.0f);  //only leave one float digit
				if((j % interval) == 0){
					Timestamp ts = new Timestamp(time);
					// Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.fffffffff, so characters
					// 11 to 15 are hh:mm.
					String timeS = ts.toString().substring(11, 16);
					xTitles.add(timeS);
				}
				j++;
			}
			// A flat series gets a single y label, which also avoids a zero step that would never
			// advance the loop below.
			if(maxSpeed == minSpeed){
				yTitles.add(formatter.format(maxSpeed));
			}
			else{
				// Labels run from floor(min) to ceil(max) in steps of a tenth of the real range:
				// min 3.2 and max 8.7 give a step of 0.55 from 3 up to 9, eleven labels ending at
				// 8.5.
				float speedStep = (maxSpeed - minSpeed)/10.0f;
				int bottomSpeed = (int)Math.floor(minSpeed);
				int topSpeed = (int)Math.ceil(maxSpeed);
				for(float i = bottomSpeed; i <= topSpeed; i = i + speedStep){
					yTitles.add(formatter.format(i));
				}
			}
		}
		if(speedCursor != null)
			speedCursor.close();
	}
	
	/**
	 * Has to run while speedDb is open, i.e. between onStart and onStop; onResume falls inside
	 * that span.
	 */
	private void drawChart(){
		List charts = new ArrayList();
		loadSpeeds(timeRange);
		Log.d("wqb", "SpeedChart:getSpeeds finished--");
		// With no samples the chart view is left as it was.
		if(speeds.size() == 0)
			return;
		
		com.obvarex.android.wqb.chart.ChartLine speedList = new com.obvarex.android.wqb.chart.ChartLine();
		speedList.setTitle("Speed");
		speedList.setColor(Color.BLACK);
		speedList.setValues(speeds);
		charts.add(speedList);
		
		// Limits, labels and values all come from the loadSpeeds call above, so it has to run
		// before these setters.
		chartView.setMaxValue(maxSpeed);
		chartView.setMinValue(minSpeed);
		chartView.setAverageSpeed(averageSpeed);
		chartView.setBackgroudColor(Color.WHITE);
		chartView.setAxisXColor(Color.BLACK);
		chartView.setAxisYColor(Color.BLACK);
		chartView.setBorderColor(Color.BLACK);
		chartView.setLongtitudeFontColor(Color.BLACK);
		chartView.setLatitudeFontColor(Color.BLACK);
		chartView.setAxisMarginTop(6.0f);
		chartView.setAxisMarginRight(6.0f);
		chartView.setAxisMarginLeft(32.0f);
		chartView.setAxisMarginBottom(16.0f);
		chartView.setAxisYTitles(yTitles);
		chartView.setAxisXTitles(xTitles);
		chartView.setLongtitudeFontSize(15);
		chartView.setLatitudeFontSize(15);
		chartView.setLatitudeColor(Color.GRAY);
		chartView.setLongitudeColor(Color.GRAY);
		chartView.setMaxPointNum(speeds.size());
		chartView.setDisplayAxisXTitle(true);
		chartView.setDisplayAxisYTitle(true);
		chartView.setDisplayLatitude(true);
		chartView.setDisplayLongitude(true);
		chartView.setLineData(charts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_chart);
		
		setHomeUpEnabled();
		density = getResources().getDisplayMetrics().density;
		
		Intent intent = getIntent();
		routeName = intent.getStringExtra("com.obvarex.android.wqb.intentExtraName_routeName");
		averageSpeed = intent.getFloatExtra("com.obvarex.android.wqb.intentExtraName_routeSpeed", 0.0f);
		timeRange = intent.getLongArrayExtra("com.obvarex.android.wqb.intentExtraName_routeTime");
		// A range of any other length finishes the activity, but the rest of onCreate still runs.
		if(timeRange.length != 2){
			finish();
			}
		titleView = (TextView)findViewById(R.id.tvChartTitle);
		titleView.setText(routeName);
		chartView = (com.obvarex.android.wqb.chart.LineChart)findViewById(R.id.machart);
		
		// Keeps at least one integer digit and one decimal, so 7 formats as "7.0".
		formatter = new DecimalFormat("##0.0");
		
	    adView = (AdView)this.findViewById(R.id.ad);
	    adView.setAdListener(new AdListenerAdapter(SpeedChartActivity.this));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("wqb", "SpeedChart:onDestroy---");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch(item.getItemId()){
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	  public void onPause() {
	    // The ad is paused before the activity pauses and resumed only after super.onResume,
	    // mirroring the lifecycle order.
	    adView.pause();
	    super.onPause();
	    Log.d("wqb", "SpeedChart: onPause()---");
	  }

	  @Override
	  public void onResume() {
	    super.onResume();
	    adView.resume();
	    Log.d("wqb", "SpeedChart:onResume---");
	    
	  //hide ad if it is landscape
	    Configuration config = getResources().getConfiguration();
	    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	adView.setVisibility(View.GONE);
	    }
	    
	    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    // measure(0, 0) passes unspecified specs, giving the title's natural width before layout;
	    // getWidth may still be 0 at this point and is only logged.
	    titleView.measure(0, 0);
	    int textWidth = titleView.getMeasuredWidth();
	    int textWidth2 = titleView.getWidth();
	    Log.d("wqb", "screenWidth=" + screenWidth + ",MeasuredWidth()=" + textWidth
	    		        + ",width=" + textWidth2);
	    LinearLayout.LayoutParams layoutParams =
	    		new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The left margin combines half of the width left beside the title with the display
	    // density through AppHelper.divide, then adds 16.
	    int leftMargin = (int)AppHelper.divide(density, (screenWidth - textWidth)/2) + 16;
	    layoutParams.setMargins(leftMargin, 0, 0, 8);
	    titleView.setLayoutParams(layoutParams);
	    
	    // The chart is rebuilt and the database queried again every time the activity comes back
	    // to the foreground.
	    drawChart();
	    Log.d("wqb", "SpeedChart:draw finished---");
	  	    
	  }

	  @Override
	  public void onStart() {
	    super.onStart();
	    Log.d("wqb", "SpeedChart:onStart---");
	    // A fresh DbManager is created and opened on each start; onStop closes it.
	    speedDb = new DbManager(getApplicationContext());
	    speedDb.open();
	    }

	  @Override
	  public void onStop() {
	    super.onStop();
	    Log.d("wqb", "SpeedChart:onStop---");
	    if(speedDb != null)
	    	speedDb.close();
	    }
}
