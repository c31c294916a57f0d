/*
 * Declares the calls an ads plugin answers: developer setup, showing and hiding ads per scene,
 * points, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceAds
{
	/**
	 * PluginWrapper.getPluginType reads this constant by reflection and returns 1 for an
	 * implementing class.
	 */
	static final public int PluginType = 1;
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);
	public void showAds(Hashtable<String, String> cpInfo, int sceneId);
	public void hideAds(Hashtable<String, String> cpInfo);
	public void queryPoints();
	public void spendPoints(int pointValue);
	public void setDebugMode(boolean isDebug);
	public String getSDKVersion();
	public String getPluginVersion();
}
