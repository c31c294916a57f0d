/*
 * Declares the calls a social plugin answers: developer setup, achievements, leaderboards and
 * scores, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceSocial
{
	/**
	 * Each plugin interface here has its own PluginType value, from 1 to 6; this one has 6.
	 */
	static final public int PluginType = 6;
	
	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	public void showAchievements();
	public void showLeaderboard(String leaderboardId);
	public void submitScore(String leaderboardId, long score);
	public void unlockAchievement(Hashtable<String, String> param);
	public void setDebugMode(boolean isDebug);
	public String getSDKVersion();
	public String getPluginVersion();
}
