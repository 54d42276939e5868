package com.obvarex.android.wqb;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: Robolectric is its host. Starts the launcher activity MainActivity2 as a
 * device would, prints what its screen shows and writes a PNG of it under target/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(WqbTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestHost.device();
		Activity activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		StringBuilder out = new StringBuilder("== " + activity.getTitle() + " ==\n");
		ActionBar bar = activity.getActionBar();
		// The selected tab is shown in brackets, for example "[Map] Duty ".
		for (int i = 0; bar != null && i < bar.getTabCount(); i++)
			out.append(i == bar.getSelectedNavigationIndex() ? "[" + bar.getTabAt(i).getText() + "] " : bar.getTabAt(i).getText() + " ");
		out.append('\n');
		View root = activity.getWindow().getDecorView();
		printTexts(root, out);
		System.out.println(out);
		// A failure to draw or write is printed rather than failing the test.
		try {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			File png = new File("target/wqb-main.png");
			FileOutputStream os = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			System.out.println("screen: " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("no screenshot on this machine: " + e);
		}
	}

	private static void printTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()))
			return; // hidden, or off the screen (the pager's neighbour pages)
		// Only TextViews with non-empty text are listed.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i), out);
	}
}
