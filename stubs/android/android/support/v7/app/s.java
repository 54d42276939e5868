// Stand-in for the appcompat activity base (obfuscated name s); not the real library.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class s extends FragmentActivity {

	/** The framework action bar, wrapped; null when the window has none. */
	public a getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new a(bar);
	}
}
