/*
 * Slides a table view over a FrameLayout into and out of the screen. The constructor fixes its
 * width, and show measures its height, centres it and animates it up from below. slideOut moves it
 * past the left edge, and relayout re-measures its height in place. Call updateScreenSize after a
 * display change so that show centres with the new size.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.obvarex.android.wqb.common.AppHelper;

/**
 * 地图上可移入移出的表格面板类
 */
public class TablePanel {
	private View tableView;
	private Context context;
	private float density;
	private int screenWidth;
	private int screenHeight;
	private int margin;//表格离屏幕边缘的留空
	private int tableHeight;
	private int tableWidth;
	private final int maxTableWidth = 360;

	TablePanel(Context context, View tableView, Display defaultDisplay){
		this.context = context;
		this.tableView = tableView;
		density = this.context.getResources().getDisplayMetrics().density;
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		margin = (int) AppHelper.scale(density, 10);

		// Width is the screen minus a margin on each side, capped at 360 scaled by density; for
		// example, a 1080 px screen with a 20 px margin gives 1040, cut to 720 if the scaled cap
		// is 720.
		tableWidth = screenWidth - margin * 2;
		int maxWidth = (int) AppHelper.scale(density, maxTableWidth);
		if (tableWidth > maxWidth) {
			tableWidth = maxWidth;
		}
		Log.d("wqb", "tablePosition width=" + tableWidth);
	}
	
	public void show(){
		// measure(0, 0) uses unspecified specs, so the height is the view's natural height.
		tableView.measure(0, 0);
		tableHeight = tableView.getMeasuredHeight();
		int leftMargin = (screenWidth-tableWidth)/2;
		int topMargin = (screenHeight-tableHeight)/2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tableWidth, tableHeight);
		lp.setMargins(leftMargin, topMargin, 10, 0);
		tableView.setLayoutParams(lp);
		tableView.setVisibility(View.VISIBLE);

		//用动画移入屏幕中央
		TranslateAnimation anim=new TranslateAnimation(0, 0, screenHeight-topMargin, 0);
		anim.setDuration(300);
		tableView.setAnimation(anim);
		anim.startNow();
	}
	
	public void updateScreenSize(Display disp){
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
	}
	
	public void slideOut(){
		FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) tableView.getLayoutParams();
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(llp.width, llp.height);
		int shiftToLeft = (int)(tableWidth * 1.1);
		int oldLeftMargin = llp.leftMargin;
		oldLeftMargin = oldLeftMargin + shiftToLeft;
		// The view jumps to left margin -shift at once, and the animation starts at oldLeft +
		// shift, its old position, then slides off-screen; tableWidth 700 gives a shift of 770.
		lp.setMargins(-shiftToLeft, llp.topMargin, 0, 0);
		tableView.setLayoutParams(lp);

		//用动画移出屏幕
		TranslateAnimation anim=new TranslateAnimation(oldLeftMargin, 0, 0, 0);
		anim.setDuration(300);
		tableView.setAnimation(anim);
		anim.startNow();
	}
	
	/**
	 * 重新测量高度并调整布局参数
	 */
	public void relayout(){
		tableView.measure(0, 0);
		tableHeight = tableView.getMeasuredHeight();

		FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) tableView.getLayoutParams();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tableWidth, tableHeight);
		lp.setMargins(llp.leftMargin, llp.topMargin, 0, 0);
		tableView.setLayoutParams(lp);
	}
}
