/*
 * Keeps a static list of listeners and passes the host's resume, pause and new-intent events to
 * each one in registration order. It also records whether the host is between resume and pause.
 * watchContext ignores a listener that is already in the list, and onDestroy clears the whole
 * list.
 */
package org.solrelor.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PluginUtil
{
	private static ArrayList<PluginListener> listeners = new ArrayList<PluginListener>();

	public abstract static class PluginListener
	{
		public abstract void onResume();
		public abstract void onPause();
		/**
		 * Has an empty default, so a subclass only has to implement resume and pause.
		 */
		public void onNewIntent(Intent intent) { }
	}

	/**
	 * Starts false and stays false until the first onResume.
	 */
	private static boolean _isRunning = false;
	
	public static boolean isRunning() 
    { 
    	return _isRunning;
    }

	public static String getAppName(Context activity)
	{
		final PackageManager pm = activity.getPackageManager();
		return pm.getApplicationLabel(activity.getApplicationInfo()).toString();
	}

	public static void watchContext(PluginListener listener) 
	{
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}

	public static void unWatchContext(PluginListener listener) 
	{
		if (!listeners.contains(listener)) return;
		listeners.remove(listener);
	}

	public static void unWatchContextALL() 
	{
		listeners.clear();
	}
	
	public static void onResume() 
	{		
		_isRunning = true;
		// The loop runs over a copy, so a listener can watch or unwatch during its callback
		// without a ConcurrentModificationException; such a change applies from the next event.
		for (PluginListener listener : new ArrayList<PluginListener>(listeners)) {
			listener.onResume();
		}
	}

	public static void onPause() 
	{
		_isRunning = false;
		for (PluginListener listener : new ArrayList<PluginListener>(listeners))
		{
			listener.onPause();
		}
	}

	public static void onNewIntent(Intent intent) 
	{
		for (PluginListener listener : new ArrayList<PluginListener>(listeners))
		{
			listener.onNewIntent(intent);
		}
	}

	public static void onDestroy()
	{
		unWatchContextALL();
	}
}
