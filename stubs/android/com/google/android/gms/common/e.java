// Stand-in for the services availability check (obfuscated name e); not the real library. Services are missing here.
package com.google.android.gms.common;

import android.content.Context;

public class e {
	/** Whether the services are available: never here. */
	public static int a(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
