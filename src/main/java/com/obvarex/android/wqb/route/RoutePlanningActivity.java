/*
 * Collects a route request. A list of saved addresses from DbManager fills the destination when a
 * row is tapped, and entries can be deleted from its context menu. A reverse geocode of the passed
 * position is started for the city fields. The plan button ends in submitRoute, which packs the
 * five strings and finishes with result 10. The database is opened in onCreate and closed in
 * onDestroy.
 */
package com.obvarex.android.wqb.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.common.DbManager;

import java.util.List;
import java.util.Map;

/**
 * Route planning input. Returns result 10 with intentExtraName_directionPoints =
 * {cityFrom, placeFrom, cityTo, placeTo, "driving"|"walking"}.
 */
public class RoutePlanningActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	EditText cityFromEdit;
	EditText directionFromEdit;
	EditText cityToEdit;
	EditText directionToEdit;
	RadioButton drivingButton;
	ListView addressList;
	/**
	 * A raw list of maps, read with the keys city, address and aid. Its order must match the
	 * adapter's rows, which showAddresses keeps by setting both together.
	 */
	List addresses;
	DbManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_planning);
		cityFromEdit = (EditText) findViewById(R.id.etCityFrom);
		directionFromEdit = (EditText) findViewById(R.id.etDirectionFrom);
		cityToEdit = (EditText) findViewById(R.id.etCityTo);
		directionToEdit = (EditText) findViewById(R.id.etDirectionTo);
		drivingButton = (RadioButton) findViewById(R.id.rbDriving);
		addressList = (ListView) findViewById(R.id.lvAddress);

		directionToEdit.setOnEditorActionListener(new RouteEditorActionListener(this));
		findViewById(R.id.btnPlan).setOnClickListener(this);

		dbManager = new DbManager(this);
		dbManager.open();
		// Needs dbManager, which is opened just above.
		showAddresses();
		addressList.setOnItemClickListener(this);
		addressList.setOnCreateContextMenuListener(new RouteContextMenuListener(this));

		// the current city as hint for both city fields
		double[] position = getIntent().getDoubleArrayExtra("com.obvarex.android.wqb.intentExtraName_position");
		// A latitude of 0 or less, as for a missing fix, skips the lookup. The answer arrives
		// later in GeoCodeResultListener, which is also handed the geocoder.
		if (position != null && position[0] > 0.0001) {
			GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener(this, geoCoder));
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(position[0], position[1])));
		}
	}

	/** The plan button. */
	@Override
	public void onClick(View v) {
		submitRoute();
	}

	/** A saved address tapped becomes the destination. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the row index; it matches addresses because both come from the same
		// showAddresses call.
		Map address = (Map) addresses.get(position);
		cityToEdit.setText((String) address.get("city"));
		directionToEdit.setText((String) address.get("address"));
	}

	void showAddresses() {
		addresses = dbManager.queryAddresses();
		addressList.setAdapter(new AddressListAdapter(this, this, addresses));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu item 0 deletes the address under the long-pressed row by its aid. It then reloads
		// the list and the adapter so the indexes line up again.
		if (item.getItemId() == 0) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Map address = (Map) addresses.get(info.position);
			dbManager.deleteAddress((Integer) address.get("aid"));
			showAddresses();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/** An empty city field means the city of its hint (the current city). */
	private static String cityOf(EditText edit) {
		// A typed city wins. An empty field takes the hint: blank with hint X gives X, and blank
		// with no hint gives "".
		String city = edit.getText().toString().trim();
		if (city.length() == 0 && edit.getHint() != null) {
			city = edit.getHint().toString();
		}
		return city;
	}

	void submitRoute() {
		// The place fields are sent trimmed, whether empty or not.
		String[] points = {cityOf(cityFromEdit), directionFromEdit.getText().toString().trim(),
				cityOf(cityToEdit), directionToEdit.getText().toString().trim(),
				drivingButton.isChecked() ? "driving" : "walking"};
		Intent intent = new Intent();
		intent.putExtra("com.obvarex.android.wqb.intentExtraName_directionPoints", points);
		setResult(10, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		dbManager.close();
		super.onDestroy();
	}
}
