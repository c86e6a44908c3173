/*
 * Sends debug messages to Android's log only when DebugMode.debuggable is true at call time.
 */
package com.valtazo.security.master.booster.log;

import android.util.Log;

import com.valtazo.security.master.booster.util.DebugMode;

public class Logger {
	public static void debug( String tag, String msg ) {
		if( DebugMode.debuggable ) 
			Log.d(tag, msg );
	}
    
	public static void logException(Exception e) {
	}

    
}
