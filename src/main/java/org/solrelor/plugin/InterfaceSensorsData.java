/*
 * Declares the calls SensorsDataManager implements: setup, install tracking, login, server
 * address, events, preset properties and the anonymous id.
 */
package org.solrelor.plugin;

public interface InterfaceSensorsData {
    public void Init();

    public void TrackInstallation();

    public void Login(String loginId);

    public void SetSensorsServerUrl(String url);

    public void SensorsTrackEvent(String params);

    public String getPresetStr();

    public String getAnonymousId();
}
