/*
 * Adapts a list of per-route maps to list rows, reusing row views through a holder kept in each
 * view's tag. Each map must supply routeId as Integer; beginTime and duration as Long; distance,
 * averageSpeed, maxSpeed and expense as Float; and source, destination and report as String. A
 * missing numeric value fails when it is unboxed. Formatting of time, distance, speed and units
 * goes to the activity and its static helpers, so the rows use the activity's current labels.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.common.AppHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

class RouteListAdapter extends BaseAdapter {

    final MapActivity2 activity;
    private LayoutInflater inflater;
    private List items;
    private String fromLabel;
    private String toLabel;
    private DecimalFormat distanceFormat;

    public RouteListAdapter(MapActivity2 activity, Context context, List items) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.fromLabel = context.getString(R.string.from);
        this.toLabel = context.getString(R.string.to);
        // Always gives two decimals and no forced leading zero, so 3.5 becomes "3.50" and 0.5
        // becomes ".50".
        this.distanceFormat = new DecimalFormat("#.00");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag. A new view gets an empty holder,
        // which is filled in below.
        RouteViewHolder holder = convertView == null ? new RouteViewHolder(activity) : (RouteViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.route_list_row, null);

            holder.routeIdView = (TextView) convertView.findViewById(R.id.tvRouteId);
            holder.routeNameView = (TextView) convertView.findViewById(R.id.tvRouteName);
            holder.beginTimeView = (TextView) convertView.findViewById(R.id.tvBeginTime);
            holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.averageSpeedView = (TextView) convertView.findViewById(R.id.tvAverageSpeed);
            holder.maxSpeedView = (TextView) convertView.findViewById(R.id.tvMaxSpeed);
            holder.distanceUnitView = (TextView) convertView.findViewById(R.id.tvDistanceUnit);
            holder.speedUnitView = (TextView) convertView.findViewById(R.id.tvSpeedUnit);
            holder.reportView = (TextView) convertView.findViewById(R.id.tvReport);
            holder.fromToView = (TextView) convertView.findViewById(R.id.tvFromTo);
            holder.expenseView = (TextView) convertView.findViewById(R.id.tvExpense);

            // Keeping the holder on the view lets later calls skip the findViewById lookups.
            convertView.setTag(holder);
        }

        Map map = (Map) items.get(position);
        // 设置id
        holder.routeIdView.setText(String.valueOf((Integer) map.get("routeId")));
        // 设置开始时间
        holder.beginTimeView.setText(AppHelper.formatTimeRelative(((Long) map.get("beginTime")), 16, true, activity.yesterdayLabel));

        // 绑定路线名
        holder.routeNameView.setText((String) map.get("routeName"));
        // 绑定路线数据
        holder.durationView.setText(MapActivity2.formatDuration((Long) map.get("duration")));
        // The stored distance is divided by 1000 before formatting, so 2500 is passed as 2.5.
        holder.distanceView.setText(activity.formatDistance((Float) map.get("distance")/1000));
        holder.averageSpeedView.setText(activity.formatSpeed((Float) map.get("averageSpeed")));
        holder.maxSpeedView.setText(activity.formatSpeed((Float) map.get("maxSpeed")));
        holder.distanceUnitView.setText(activity.distanceUnitLabel);
        holder.speedUnitView.setText(activity.speedUnitLabel);
        holder.expenseView.setText(distanceFormat.format((Float) map.get("expense")));

        holder.fromToView.setText(fromLabel + (String) map.get("source") + toLabel + (String) map.get("destination"));
        // The from/to line is hidden only when both ends are empty. With just one end set it still
        // shows, with an empty name beside its label.
        holder.fromToView.setVisibility("".equals((String) map.get("source")) && "".equals((String) map.get("destination")) ? View.GONE : View.VISIBLE);


        holder.reportView.setText((String) map.get("report"));
        // An empty report hides its view, while a null report keeps the view visible with no text.
        holder.reportView.setVisibility("".equals((String) map.get("report")) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
