/*
 * Draws the whole chart in one onDraw pass from the fields the setters fill. It first reads the y
 * titles as numbers to find the drawn range. It then lays down the horizontal grid and y titles,
 * the vertical grid and x titles, the two axes, a dashed average line, and last each ChartLine as
 * joined segments. One Paint is shared, and each part resets its style, colour, stroke or text
 * size before use. Only setLineData asks for a redraw, so values from the other setters appear on
 * the next draw, or in setLineData's redraw if they are set before it.
 */
package com.obvarex.android.wqb.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

/**
 * A line chart: axes, a grid (latitude lines are horizontal, longitude lines vertical), the x/y
 * titles along the axes and each line scaled between the min and max value (widened to the first
 * and last y title). Each title stands level with what it names: a y title at its value, x title i
 * at point i * (maxPointNum / 10 + 1), the step SpeedChartActivity takes them at. Margins and font
 * sizes are in dp.
 */
public class LineChart extends View {
	/**
	 * With maxValue, this is the range before the y titles widen it; both are 0 until set.
	 */
	private float maxValue;
	private float minValue;
	/**
	 * Drawn only when it falls between the widened low and high.
	 */
	private float averageSpeed;
	private int backgroundColor = 0xFFFFFFFF;
	private int axisXColor = 0xFF000000;
	private int axisYColor = 0xFF000000;
	private int borderColor = 0xFF000000;
	private int longitudeFontColor = 0xFF000000;
	private int latitudeFontColor = 0xFF000000;
	private int latitudeColor = 0xFF808080;
	private int longitudeColor = 0xFF808080;
	private float axisMarginTop = 6;
	private float axisMarginRight = 6;
	private float axisMarginLeft = 32;
	private float axisMarginBottom = 16;
	private int longitudeFontSize = 12;
	private int latitudeFontSize = 12;
	private List<String> axisXTitles;
	private List<String> axisYTitles;
	/**
	 * A line or title list longer than this stretches the point count to its own size.
	 */
	private int maxPointNum;
	private boolean displayAxisXTitle = true;
	private boolean displayAxisYTitle = true;
	private boolean displayLatitude = true;
	private boolean displayLongitude = true;
	private List<ChartLine> lineData;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With density 2 and a 400 px wide view, left is 32 * 2 = 64 and right is 400 - 6 * 2 =
		// 388, so w is 324.
		float d = getResources().getDisplayMetrics().density;
		float left = axisMarginLeft * d, top = axisMarginTop * d;
		float right = getWidth() - axisMarginRight * d, bottom = getHeight() - axisMarginBottom * d;
		float w = right - left, h = bottom - top;
		canvas.drawColor(backgroundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor);
		// The border hugs the view edges, outside the margins, with 1 px taken off so the right
		// and bottom sides stay inside the view.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);

		int ny = axisYTitles == null ? 0 : axisYTitles.size();
		float[] yValues = new float[ny];
		float low = minValue, high = maxValue;
		for (int i = 0; i < ny; i++) {
			try {
				// Titles are parsed in the default locale. A title that fails to parse is placed
				// evenly between minValue and maxValue: with 5 titles, min 0 and max 80, title 2
				// gets 80 * 2 / 4 = 40. The max with 1 keeps a single title from dividing by zero.
				yValues[i] = NumberFormat.getInstance().parse(axisYTitles.get(i)).floatValue();
			} catch (ParseException e) {
				yValues[i] = minValue + (maxValue - minValue) * i / Math.max(1, ny - 1);
			}
			// A title outside the data range widens it: max 80 with titles up to 100 makes high
			// 100, so every title stays inside the plot.
			low = Math.min(low, yValues[i]);
			high = Math.max(high, yValues[i]);
		}
		float range = high - low;
		// horizontal grid and y titles, each at its value
		paint.setTextSize(latitudeFontSize * d);
		for (int i = 0; i < ny; i++) {
			// A zero range, when all values are equal, puts each title on the middle line instead
			// of dividing by zero.
			float y = range > 0 ? bottom - h * (yValues[i] - low) / range : top + h / 2;
			if (displayLatitude) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(latitudeColor);
				canvas.drawLine(left, y, right, y, paint);
			}
			if (displayAxisYTitle) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(latitudeFontColor);
				String t = axisYTitles.get(i);
				// Right-aligned 2 dp left of the y axis; adding a third of the text size lowers
				// the baseline so the text sits about centred on its line.
				canvas.drawText(t, left - paint.measureText(t) - 2 * d, y + paint.getTextSize() / 3, paint);
			}
		}
		// vertical grid and x titles
		int nx = axisXTitles == null ? 0 : axisXTitles.size();
		// n is the larger of maxPointNum and the title count. With n = 60 the step is 60 / 10 + 1
		// = 7, so title 3 sits at point 21, at x = left + w * 21 / 59. The min with n - 1 keeps a
		// late title on the last point.
		int n = Math.max(maxPointNum, nx);
		paint.setTextSize(longitudeFontSize * d);
		for (int i = 0; i < nx; i++) {
			int point = Math.min(i * (n / 10 + 1), n - 1);
			float x = n > 1 ? left + w * point / (n - 1) : left + w / 2;
			if (displayLongitude) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(longitudeColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			// beside its line; one that would run past the right edge is left out
			if (displayAxisXTitle && x + 2 * d + paint.measureText(axisXTitles.get(i)) <= getWidth()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(longitudeFontColor);
				canvas.drawText(axisXTitles.get(i), x + 2 * d, bottom + paint.getTextSize(), paint);
			}
		}
		// axes
		paint.setStyle(Paint.Style.STROKE);
		// The axes are drawn over the grid; stroke width 2 stays set for the average and the data
		// lines drawn after them.
		paint.setStrokeWidth(2);
		paint.setColor(axisXColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setColor(axisYColor);
		canvas.drawLine(left, top, left, bottom, paint);

		// the average as a dashed line
		if (averageSpeed >= low && averageSpeed <= high && range > 0) {
			paint.setColor(0xFFE53935);
			paint.setPathEffect(new DashPathEffect(new float[] { 6 * d, 4 * d }, 0));
			float y = bottom - h * (averageSpeed - low) / range;
			canvas.drawLine(left, y, right, y, paint);
			// Cleared so the data lines drawn after this are solid.
			paint.setPathEffect(null);
		}
		// the lines: point i at x = i / (maxPointNum - 1), values between low and high
		if (lineData == null) return;
		for (ChartLine line : lineData) {
			List<Float> values = line.getValues();
			if (values == null || values.isEmpty()) continue;
			// n is reset for each line: a line with more values than maxPointNum is squeezed to
			// its own length, while a shorter line fills only its share of the width.
			n = Math.max(maxPointNum, values.size());
			paint.setColor(line.getColor());
			float px = 0, py = 0;
			for (int i = 0; i < values.size(); i++) {
				float x = n > 1 ? left + w * i / (n - 1) : left + w / 2;
				float y = range > 0 ? bottom - h * (values.get(i) - low) / range : top + h / 2;
				// Each point after the first joins the previous one; a line of one value has no
				// segment and is drawn as a dot.
				if (i > 0) canvas.drawLine(px, py, x, y, paint);
				else if (values.size() == 1) canvas.drawPoint(x, y, paint);
				px = x;
				py = y;
			}
		}
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setBackgroudColor(int color) {
		this.backgroundColor = color;
	}

	public void setAxisXColor(int color) {
		this.axisXColor = color;
	}

	public void setAxisYColor(int color) {
		this.axisYColor = color;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	public void setLongtitudeFontColor(int color) {
		this.longitudeFontColor = color;
	}

	public void setLatitudeFontColor(int color) {
		this.latitudeFontColor = color;
	}

	public void setLatitudeColor(int color) {
		this.latitudeColor = color;
	}

	public void setLongitudeColor(int color) {
		this.longitudeColor = color;
	}

	public void setAxisMarginTop(float margin) {
		this.axisMarginTop = margin;
	}

	public void setAxisMarginRight(float margin) {
		this.axisMarginRight = margin;
	}

	public void setAxisMarginLeft(float margin) {
		this.axisMarginLeft = margin;
	}

	public void setAxisMarginBottom(float margin) {
		this.axisMarginBottom = margin;
	}

	public void setLongtitudeFontSize(int size) {
		this.longitudeFontSize = size;
	}

	public void setLatitudeFontSize(int size) {
		this.latitudeFontSize = size;
	}

	public void setAxisXTitles(List<String> titles) {
		this.axisXTitles = titles;
	}

	public void setAxisYTitles(List<String> titles) {
		this.axisYTitles = titles;
	}

	public void setMaxPointNum(int num) {
		this.maxPointNum = num;
	}

	public void setDisplayAxisXTitle(boolean display) {
		this.displayAxisXTitle = display;
	}

	public void setDisplayAxisYTitle(boolean display) {
		this.displayAxisYTitle = display;
	}

	public void setDisplayLatitude(boolean display) {
		this.displayLatitude = display;
	}

	public void setDisplayLongitude(boolean display) {
		this.displayLongitude = display;
	}

	/** Sets the lines and redraws. */
	public void setLineData(List<ChartLine> lineData) {
		this.lineData = lineData;
		invalidate();
	}

	public List<ChartLine> getLineData() {
		return lineData;
	}
}
