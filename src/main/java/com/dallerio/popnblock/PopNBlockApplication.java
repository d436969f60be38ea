/*
 * Keeps process-wide state in statics: onCreate stores the application context and the default
 * display's pixel size, and the static helpers read that context, so they work only after onCreate
 * has run. getVersionNumber joins the version label resource with the package's versionName, and
 * isDebug reads the debuggable flag of the installed app.
 */
package com.dallerio.popnblock;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PopNBlockApplication extends Application {

	public static Context _context;
	
	public static int _screenWidth;
	public static int _screenHeight;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before setDisplaySizeParams, which reads it through the static field.
		_context = getApplicationContext();
		setDisplaySizeParams();
	}

	public void setDisplaySizeParams() {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		_screenWidth = dm.widthPixels;
		_screenHeight = dm.heightPixels;
	}

	public static String getVersionNumber() {
		// Stays null if the lookup fails, so callers get null rather than an exception.
		String retVal = null;
		try {
			PackageManager pkManager = _context.getPackageManager();
			PackageInfo packageInfo = pkManager.getPackageInfo(
					_context.getPackageName(), 0);
			retVal = _context.getString(R.string.version)
					+ packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public static boolean isDebug() {
		return (_context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
