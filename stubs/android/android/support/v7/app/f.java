// Stand-in for the appcompat preference-screen activity base (obfuscated name f); not the real library.
package android.support.v7.app;

public class f extends s {

	/** Refreshes the options menu. */
	public void g() {
		invalidateOptionsMenu();
	}
}
