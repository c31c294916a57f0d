/*
 * Declares the calls a share plugin answers: developer setup, sharing and inviting from string
 * pairs, invited friend ids, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceShare
{
	static final public int PluginType = 4;
	
	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	public void share(Hashtable<String, String> shareInfo);
	public void invite(Hashtable<String, String> shareInfo);
	public String getInvitedFriendsId();
	public void setDebugMode(boolean isDebug);
	public String getSDKVersion();
	public String getPluginVersion();
}
