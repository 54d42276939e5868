/*
 * Statistics screen. Two radio groups pick a period and a report type, the date fields can be
 * filled with pickers, and the stat button runs a query through the activity's DbManager and draws
 * the result as a table. The period and type live in fromDate, toDate and statType; runStat needs
 * all three set and fromDate earlier than toDate. Each report type, numbered 1 to 4 in both
 * renderTable and addTableRow, has its own header keys, row layout and database query.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obvarex.android.wqb.common.DatePickerListener;
import com.obvarex.android.wqb.common.DbManager;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatFragment extends Fragment implements View.OnClickListener,
		android.widget.RadioGroup.OnCheckedChangeListener{

	/**
	 * Set in onAttach, so the host must be a MainActivity2 or the cast throws.
	 */
	private MainActivity2 activity;
	private View rootView;
	/**
	 * 0 means no report has been chosen yet; runStat does nothing until a type button sets a value
	 * from 1 to 4.
	 */
	private int statType=0;
	private EditText fromDateField,toDateField;
	private TableLayout tableLayout;
	/**
	 * Taken from the activity in onResume; runStat needs it to be set.
	 */
	private DbManager statRepo;
	private LayoutInflater inflater;
	/**
	 * The period handlers replace it with a fresh instance, while the picker defaults keep the
	 * values read in onCreateView.
	 */
	private Calendar calendar;
	
	//DatePickerDialog parameters
	private int pickerYear,pickerMonth,pickerDay;
	/**
	 * Dates held as yyyy-MM-dd text, with empty meaning not chosen; because the format is
	 * zero-padded, plain string comparison orders them correctly.
	 */
	String fromDate="",toDate="";
	
	public static StatFragment newInstance() {
		return new StatFragment();
	}
	
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		this.activity=(MainActivity2) a;
	}
	
	/**
	 * Only the user-chosen period shows this section; both month presets hide it.
	 */
	private void setFromSectionVisibility(int visibility) {
		rootView.findViewById(R.id.llFrom).setVisibility(visibility);
	}
	
	/**
	 * Clears the table, then adds a top divider, a header row built from string resources under
	 * the same keys the data rows use, and one row per map in rows; each row brings its own
	 * divider below it.
	 */
	private void renderTable(int type,List rows) {
		tableLayout.removeAllViews();
		addDivider();

		// The header values go under exactly the keys addTableRow reads, so header and data rows
		// must use identical key names.
		Map<String,String> rowData=new HashMap();
		
		switch (type) {
		case 1:
			//On/Off duty live stat
			tableLayout.setColumnStretchable(1, true);
			tableLayout.setColumnStretchable(3, true);
			tableLayout.setColumnStretchable(5, true);
			tableLayout.setColumnStretchable(7, true);
			//pass key=value map, which is corresponding to controls within table row
			rowData.put("no",getString(R.string.no));
			rowData.put("date",getString(R.string.date));
			rowData.put("onduty_time",getString(R.string.onduty));
			rowData.put("offduty_time", getString(R.string.offduty));
			break;
		case 2:
			//Customer Visit Stat
			tableLayout.setColumnStretchable(1, true);
			tableLayout.setColumnStretchable(3, true);
			tableLayout.setColumnStretchable(5, true);
			tableLayout.setColumnStretchable(7, true);
			tableLayout.setColumnStretchable(9, true);
			tableLayout.setColumnStretchable(11, true);
			//pass key=value map, which is corresponding to controls within table row
			rowData.put("no",getString(R.string.no));
			rowData.put("date",getString(R.string.date));
			rowData.put("customer_name",getString(R.string.customer));
			rowData.put("arrive_time", getString(R.string.arrive));
			rowData.put("leave_time",getString(R.string.leave));
			rowData.put("report",getString(R.string.report));
			break;
		case 3:
			//Order Statistics
			tableLayout.setColumnStretchable(1, true);
			tableLayout.setColumnStretchable(3, true);
			tableLayout.setColumnStretchable(5, true);
			tableLayout.setColumnStretchable(7, true);
			tableLayout.setColumnStretchable(9, true);
			tableLayout.setColumnStretchable(11, true);
			//pass key=value map, which is corresponding to controls within table row
			rowData.put("no",getString(R.string.no));
			rowData.put("order_total",getString(R.string.order_total));
			rowData.put("order_received", getString(R.string.order_received));
			rowData.put("order_returned",getString(R.string.order_returned));
			rowData.put("order_finished",getString(R.string.order_finished));
			rowData.put("order_unfinished", getString(R.string.order_unfinished));
			break;
		case 4:
			//Distance Travelled and Expense
			tableLayout.setColumnStretchable(1, true);
			tableLayout.setColumnStretchable(3, true);
			tableLayout.setColumnStretchable(5, true);
			tableLayout.setColumnStretchable(7, true);
			//pass key=value map, which is corresponding to controls within table row
			rowData.put("no",getString(R.string.no));
			rowData.put("journey_distance",getString(R.string.journey_distance1));
			rowData.put("journey_distance_submit", getString(R.string.journey_distance2));
			rowData.put("journey_expense_submit",getString(R.string.journey_expense));
			break;
		}
		addTableRow(type,rowData);
		// An empty list leaves only the header row.
		for (int i=0;i<rows.size();i++) {
			Map<String,String> row=(Map<String,String>)rows.get(i);
			addTableRow(type,row);
		}
				
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	private void addTableRow(int type,Map<String,String> row) {
		TableRow tr;
		switch (type) {
		case 1:
			//On/Off duty record
			tr=(TableRow)inflater.inflate(R.layout.table_row_duty,
						tableLayout,
						false
					);
			((TextView)tr.findViewById(R.id.tvNo)).setText(row.get("no"));
			((TextView)tr.findViewById(R.id.tvDate)).setText(row.get("date"));
			((TextView)tr.findViewById(R.id.tvOnduty)).setText(row.get("onduty_time"));
			((TextView)tr.findViewById(R.id.tvOffduty)).setText(row.get("offduty_time"));
			tableLayout.addView(tr);
			break;
		case 2:
			//customer visit record
			tr=(TableRow)inflater.inflate(R.layout.table_row_visit,
					tableLayout,
					false
				);
			((TextView)tr.findViewById(R.id.tvNo)).setText(row.get("no"));
			((TextView)tr.findViewById(R.id.tvDate)).setText(row.get("date"));
			((TextView)tr.findViewById(R.id.tvCustomer)).setText(row.get("customer_name"));
			((TextView)tr.findViewById(R.id.tvArrive)).setText(row.get("arrive_time"));
			((TextView)tr.findViewById(R.id.tvLeave)).setText(row.get("leave_time"));
			((TextView)tr.findViewById(R.id.tvReport)).setText(row.get("report"));
			tableLayout.addView(tr);
			break;
		case 3:
			//order statistics summary
			tr=(TableRow)inflater.inflate(R.layout.table_row_order,
					tableLayout,
					false
				);
			((TextView)tr.findViewById(R.id.tvNo)).setText(row.get("no"));
			((TextView)tr.findViewById(R.id.tvTotal)).setText(row.get("order_total"));
			((TextView)tr.findViewById(R.id.tvReceived)).setText(row.get("order_received"));
			((TextView)tr.findViewById(R.id.tvReturned)).setText(row.get("order_returned"));
			((TextView)tr.findViewById(R.id.tvFinished)).setText(row.get("order_finished"));
			((TextView)tr.findViewById(R.id.tvUnfinished)).setText(row.get("order_unfinished"));
			tableLayout.addView(tr);
			break;
		case 4:
			//work journey summary
			tr=(TableRow)inflater.inflate(R.layout.table_row_journey,
					tableLayout,
					false
				);
			((TextView)tr.findViewById(R.id.tvNo)).setText(row.get("no"));
			((TextView)tr.findViewById(R.id.tvDistance1)).setText(row.get("journey_distance"));
			((TextView)tr.findViewById(R.id.tvDistance2)).setText(row.get("journey_distance_submit"));
			((TextView)tr.findViewById(R.id.tvExpense)).setText(row.get("journey_expense_submit"));
			tableLayout.addView(tr);
			break;
		}
		addDivider();
	}
	
	private void bindDateFieldListeners() {
		fromDateField.addTextChangedListener(new FromDateWatcher(this));
		toDateField.addTextChangedListener(new ToDateWatcher(this));
	}

	
	/**
	 * Returns without a message until a type and both dates are set; a from date that is not
	 * earlier than the to date shows a toast instead.
	 */
	private void runStat() {
		//check type and dates
		if (statType<1||
			"".equals(fromDate)
			||"".equals(toDate)) {
			return;
		}
		if (fromDate.compareTo(toDate)>=0){
			
			ToastUtil.showToastRes(activity,R.string.fromtime_lessthan_totime,
					ToastUtil.DURATION_SHORT);
			return;
		}
		
		Log.d("wqb","now begin to do stat, From:"+fromDate+",To:"+toDate+",item:"+statType);
		List rows;
		// Appending midnight plus one nanosecond makes valid Timestamp text, and getTime drops the
		// nanosecond, giving local midnight at the start of that day in milliseconds. Text not in
		// yyyy-M-d form throws IllegalArgumentException.
		long fromTime=Timestamp.valueOf(fromDate+" 00:00:00.000000001").getTime();
		// toTime is the start of the to date, so with This Month's to date, the first of next
		// month, the range ends exactly where the month does.
		long toTime=Timestamp.valueOf(toDate+" 00:00:00.000000001").getTime();
		switch (statType) {
			case 1:
				rows=statRepo.queryDutyRecords(fromTime,toTime);
				renderTable(1,rows);
				break;
			case 2:
				rows=statRepo.queryVisitRecords(fromTime,toTime);
				renderTable(2,rows);
				break;
			case 3:
				rows=statRepo.getOrderStatistics(fromTime,toTime);
				renderTable(3,rows);
				break;
			case 4:
				//journey info
				rows=statRepo.getRouteSummary(activity,fromTime,toTime);
				renderTable(4,rows);
				break;
		}
		
	}
	
	/**
	 * Builds a black separator one pixel high that spans the full row width and adds it straight
	 * to the table.
	 */
	private void addDivider() {
		View v=new View(activity);
		if (Build.VERSION.SDK_INT>7) {
			
			TableRow.LayoutParams lp=new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,1
				);
			v.setLayoutParams(lp);
		}
		else {
			v.setLayoutParams(
					new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1)
				);
			
		}
		v.setBackgroundColor(Color.BLACK);
		tableLayout.addView(v);
	}
	
	@Override
	  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Both radio groups share this handler: period ids set the dates, type ids set statType,
		// and neither runs the query.
		switch (checkedId) {
		case R.id.rbThismonth:
			//This Month
			setFromSectionVisibility(View.GONE);
			
			calendar=Calendar.getInstance();
			calendar.set(Calendar.DATE, 1); //from begining of this month
			fromDate=(String) DateFormat.format("yyyy-MM-dd", calendar);
			// Setting the text also fires the text watcher bound to this field in onCreateView.
			fromDateField.setText(fromDate);
			
			// Calendar rolls the year over, so in December the to date becomes the first of
			// January of the next year.
			calendar.add(Calendar.MONTH, 1);//add to next month
			toDate=(String) DateFormat.format("yyyy-MM-dd", calendar);
			toDateField.setText(toDate);
			break;
		case R.id.rbLastmonth:
			//Last Month
			setFromSectionVisibility(View.GONE);
			
			calendar=Calendar.getInstance();
			calendar.set(Calendar.DATE, 1); //from begining of this month
			toDate=(String) DateFormat.format("yyyy-MM-dd", calendar);
			toDateField.setText(toDate);
			
			// In January this gives the first of December of the previous year.
			calendar.add(Calendar.MONTH, -1);//from begining of last month
			fromDate=(String) DateFormat.format("yyyy-MM-dd", calendar);
			fromDateField.setText(fromDate);
			break;
		case R.id.rbSelfchoose:
			//user-specified period
			setFromSectionVisibility(View.VISIBLE);
			break;
		case R.id.rbOnoffduty:
			//On/off duty
			statType=1;
			break;
		case R.id.rbVisit:
			//Visit
			statType=2;
			break;
		case R.id.rbOrder:
			//Order
			statType=3;
			break;
		case R.id.rbJourney:
			//Journey
			statType=4;
			break;
		}
	  }

	@Override
	public void onClick(View v) {
		// Both date fields open a picker that starts at the date read in onCreateView, not at the
		// field's current text.
		switch (v.getId()) {
		case R.id.etToTime:
			//display DatePickerDialog
			DatePickerDialog dlgDateToPicker=new DatePickerDialog(
					activity,
					new DatePickerListener(toDateField),
					pickerYear,pickerMonth,pickerDay
				);
			dlgDateToPicker.show();
			break;
		case R.id.etFromTime:
			//display DatePickerDialog
			DatePickerDialog dlgDateFromPicker=new DatePickerDialog(
					activity,
					new DatePickerListener(fromDateField),
					pickerYear,pickerMonth,pickerDay
				);
			dlgDateFromPicker.show();
			break;
		case R.id.btnStat:
			//Confirm parameters and execute
			runStat();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		rootView=inflater.inflate(R.layout.fragment_stat, container,false);
		// Kept so that addTableRow can inflate table rows.
		this.inflater=inflater;
		
		fromDateField=(EditText)rootView.findViewById(R.id.etFromTime);
		toDateField=(EditText)rootView.findViewById(R.id.etToTime);
		fromDateField.setOnClickListener(this);
		toDateField.setOnClickListener(this);
		// These watchers react to any text change, whether typed, picked or set by the period
		// handlers.
		bindDateFieldListeners();
		
		((Button)rootView.findViewById(R.id.btnStat)).setOnClickListener(this);
		
		((RadioGroup)rootView.findViewById(R.id.rgStatPeriod))
			.setOnCheckedChangeListener(this);
		((RadioGroup)rootView.findViewById(R.id.rgStat))
			.setOnCheckedChangeListener(this);
		
		tableLayout=(TableLayout)rootView.findViewById(R.id.tblStat);
		calendar=Calendar.getInstance();
		pickerYear=calendar.get(Calendar.YEAR);
		pickerMonth=calendar.get(Calendar.MONTH);
		pickerDay=calendar.get(Calendar.DAY_OF_MONTH);
		
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Refreshed on every resume from the activity's current dbManager.
		statRepo=activity.dbManager; 
	}
}
