// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a small working replacement
// that shows a page in an android.webkit.WebView, with only the members this app calls.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base settings: JavaScript and DOM storage on, as the pages shown in the app need them.
 * Subclasses may change more through getWebSettings() after calling super.toSetting.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    private WebSettings mWebSettings;

    /**
     * Called once the AgentWeb that uses these settings exists.
     */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        // Sets two options; the library's own base sets many.
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebSettings;
    }
}
