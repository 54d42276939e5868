package com.obvarex.android.wqb.chart;

import java.util.List;

/**
 * One line of a LineChart: a title, a colour and its values.
 */
public class ChartLine {
	private String title;
	private int color;
	private List<Float> values;

	/**
	 * The colour is read by LineChart as the stroke colour for this line.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public List<Float> getValues() {
		return values;
	}

	/**
	 * The list is kept as passed, not copied. LineChart reads it on each draw, so later edits show
	 * at the next redraw.
	 */
	public void setValues(List<Float> values) {
		this.values = values;
	}
}
