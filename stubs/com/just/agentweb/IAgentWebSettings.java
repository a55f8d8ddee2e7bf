// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a small working replacement
// that shows a page in an android.webkit.WebView, with only the members this app calls.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies settings to the WebView that AgentWeb creates.
 */
public interface IAgentWebSettings {

    /**
     * Configures the given WebView and returns the settings object itself.
     */
    IAgentWebSettings toSetting(WebView webView);

    /**
     * The WebView's own settings, available after toSetting.
     */
    WebSettings getWebSettings();
}
