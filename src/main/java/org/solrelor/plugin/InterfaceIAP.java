/*
 * Declares the calls a purchase plugin answers: developer setup, paying for a product described by
 * string pairs, debug mode and versions.
 */
package org.solrelor.plugin;

import java.util.Hashtable;

public interface InterfaceIAP
{
	static final public int PluginType = 3;

	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	public void payForProduct(Hashtable<String, String> productInfo);
	public void setDebugMode(boolean isDebug);
	public String getSDKVersion();
	public String getPluginVersion();
}
