package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Stand-in for the Cocos2d-x plug-in framework's user interface: the methods a user plug-in
 * offers to the engine.
 */
public interface InterfaceUser {
    void OnCreate();
    void configDeveloperInfo(Hashtable<String, String> cpInfo);
    void showFloatButton(boolean showable);
    void login();
    void logout();
    boolean isLogined();
    void showUserCenter();
    String getSessionID();
    void setDebugMode(boolean debug);
    String getPluginVersion();
    String getSDKVersion();
    void setPlayerId(int pid);
    void setZoneId(int zid);
    void setPlayerName(String pName);
    void setZoneName(String pName);
    void buyStoreItem(String item, String desc, String orderId, float money);
    void setPayUrl(String url);
    void setSdkStringParam(String param, int code);
}
