// Stand-in for the appcompat action bar wrapper (obfuscated name a); not the real library.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
	private final ActionBar actionBar;

	public a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	/** Selects the navigation tab of that index. */
	public void a(int index) {
		if (index >= 0 && index < actionBar.getNavigationItemCount()) {
			actionBar.setSelectedNavigationItem(index);
		}
	}
}
