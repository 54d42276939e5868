/*
 * Shows a form for naming a recorded route and choosing its source and destination, with a hint
 * giving the distance and the cost of submitting it. onCreate binds the views and divides the
 * distance passed in the intent by 1000 so it can label it in km. It then hands each control to a
 * small listener class that writes back into this activity's package-private fields. Spinner
 * positions land in sourceIndex and destinationIndex, and the upload check box shows or hides
 * submitLayout. The back and discard buttons finish the screen with their own result codes, and
 * the save button goes to SaveRouteClickListener.
 */
package com.obvarex.android.wqb.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.common.AppHelper;

import java.text.DecimalFormat;

/**
 * input the route info
 * return values:
 * -1: back
 * -2: route is discarded
 */
public class SaveRouteNameActivity extends Activity {
	Context context;
	EditText routeNameEdit;
	EditText fromEdit;
	EditText toEdit;
	EditText reportEdit;
	
	private Spinner fromSpinner;
	private Spinner toSpinner;
	CheckBox uploadCheckBox;
	LinearLayout submitLayout;
	private TextView submitHintView;
	private float distance;
	String[] sourceNames;
	String[] destinationNames; 
	/**
	 * Spinner positions stay 0 until a selection listener overwrites them; the listeners also put
	 * them back to 0 when nothing is selected.
	 */
	int sourceIndex = 0;
	int destinationIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_route_name);
		
		Log.d("wqb", "SaveRouteName:onCreate---");
		context = this;
		
		submitLayout = (LinearLayout)findViewById(R.id.llSubmit);
		routeNameEdit = (EditText)findViewById(R.id.etRouteName);
		fromEdit = (EditText)findViewById(R.id.etFrom);
		toEdit = (EditText)findViewById(R.id.etTo);
		reportEdit = (EditText)findViewById(R.id.etReport);
		
		fromSpinner = (Spinner)findViewById(R.id.spFrom);
		toSpinner = (Spinner)findViewById(R.id.spTo);
		
		submitHintView = (TextView)findViewById(R.id.tvSubmitHint);
		uploadCheckBox = (CheckBox)findViewById(R.id.cbxUpload);
		uploadCheckBox.setOnCheckedChangeListener(new UploadCheckedListener(this));
		
		Intent intent = getIntent();
		// A missing extra gives 0, so both the distance and the cost in the hint read as zero.
		distance = intent.getFloatExtra("com.obvarex.android.wqb.intentExtraName_routeDistance", 0f);
		distance /= 1000;
		// "#.0" keeps one decimal and no leading zero: 12.34 shows as "12.3", and 0.3 shows as
		// ".3".
		DecimalFormat distanceFormatter = new DecimalFormat("#.0");
		DecimalFormat costFormatter = new DecimalFormat("#.00");
		float expensePerKm = AppHelper.getExpensePerKm(context);
		// Cost is the kilometre distance times the per-km expense from AppHelper, e.g. 12.5 km at
		// 0.8 gives "10.00" after the "#.00" formatter.
		submitHintView.setText(getString(R.string.distance) 
				+ distanceFormatter.format(distance) + getString(R.string.km) + "，"
				+ getString(R.string.submit) + getString(R.string.money_unit) 
				+ costFormatter.format(distance * expensePerKm));
		
		// Name lists read from resources beside the spinners; sourceIndex and destinationIndex are
		// positions that can be looked up in them.
		sourceNames = getResources().getStringArray(R.array.route_source_array);
		destinationNames = getResources().getStringArray(R.array.route_destination_array);
		fromSpinner.setOnItemSelectedListener(new SourceSelectedListener(this));
		toSpinner.setOnItemSelectedListener(new DestinationSelectedListener(this));
		
		Button button = (Button)findViewById(R.id.btnDiscard);
		button.setOnClickListener(new DiscardClickListener(this));
		
		button = (Button)findViewById(R.id.btnBack);
		button.setOnClickListener(new BackClickListener(this));
		
		button = (Button)findViewById(R.id.btnSave);
		button.setOnClickListener(new SaveRouteClickListener(this));
	}//end of onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("wqb", "SaveRouteName:onDestroy---");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch(item.getItemId()){
		// The home item is consumed without any navigation; every other item goes to the default
		// handling.
		case android.R.id.home:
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
	    super.onPause();
	    Log.d("wqb", "SaveRouteName:onPause---");
	  }
}
