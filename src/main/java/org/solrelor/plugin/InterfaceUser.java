/*
 * Declares the calls a user plugin answers: developer setup, login, logout, login state, session
 * id, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceUser
{
	static final public int PluginType = 5;
	
	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	public void login();
	public void logout();
    public boolean isLogined();
	public String getSessionID();
	public void setDebugMode(boolean isDebug);
	public String getSDKVersion();
	public String getPluginVersion();
}
