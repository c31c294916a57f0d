/*
 * Declares setup from app identifiers, a user login and a forced crash.
 */
package org.solrelor.plugin;

public interface InterfaceBugly {
    public void init(String appId, String appVersion, String channel, String packageName);
    public void login(String userName);
	public void ForceCrash();
}
