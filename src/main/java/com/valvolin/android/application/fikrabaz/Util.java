package com.valvolin.android.application.fikrabaz;

import android.content.Context;
import android.content.Intent;

public class Util {

	/**
	 * Navigates to Dashboard activity.
	 */
	public static final void goHome(Context context) {
		// CLEAR_TOP finishes activities above an existing Dashboard instead of stacking a new one.
		Intent i = new Intent(context, ActivityDashboard.class);
		// to prevent previous activities to be opened
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

}
