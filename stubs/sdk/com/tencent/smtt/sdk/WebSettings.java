// Stand-in for Tencent's X5 web view settings: passes them to the system web view's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum PluginState {ON, ON_DEMAND, OFF}

    private final android.webkit.WebSettings settings;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    /** The system web view has no plugins; the state is only kept. */
    public void setPluginState(PluginState state) {
        pluginState = state;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }
}
