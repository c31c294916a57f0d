/*
 * Declares the calls an analytics plugin answers: session start and stop, plain, parameterised and
 * timed events, errors, crash capture, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceAnalytics
{
	/**
	 * PluginWrapper.getPluginType reads this constant by reflection and returns 2 for an
	 * implementing class.
	 */
	static final public int PluginType = 2;

	public void setDebugMode(boolean value);
	public void setCaptureUncaughtException(boolean value);
	public void setSessionContinueMillis(int milliseconds);
	public void startSession(String appKey);
	public void stopSession();
	public void logEvent(String eventId);
	public void logEvent(String eventId, Hashtable<String, String> paramMap);
	public void logTimedEventBegin(String eventId);
	public void logTimedEventEnd(String eventId);
	public void logError(String errorId, String message);
	public String getSDKVersion();
	public String getPluginVersion();
	
}
