package com.dh.usdk.module.login.internal.interfaces.module;

/**
 * A login plugin: either typed (chosen by the loginType of the game's call) or the one with a login
 * UI.
 */
public interface ILoginTemplate {
    void setPluginName(String pluginName);

    boolean isLoginByType();

    boolean hasExitWindow();

    /**
     * Login without params.
     */
    default void login() {
        login("");
    }

    void login(String params);

    void logout();

    /**
     * Shows the plugin's own exit window.
     */
    void exit();

    String getChannelVersion();

    String getPluginVersion();
}
