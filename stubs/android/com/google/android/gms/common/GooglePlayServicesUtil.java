// Stand-in for the services availability check; not the real library. Services are missing here.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/** Whether the services are available: never here. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
