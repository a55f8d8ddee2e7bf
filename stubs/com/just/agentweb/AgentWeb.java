// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a small working replacement
// that shows a page in an android.webkit.WebView, with only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView placed in a parent ViewGroup, with an optional thin progress bar on top and an optional
 * error view shown when the main page fails to load.
 * Built with AgentWeb.with(activity).setAgentWebParent(...)...createAgentWeb().ready().go(url).
 */
public class AgentWeb {

    private final FrameLayout mContainer;
    private final WebView mWebView;
    private final WebCreator mWebCreator;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.mActivity;
        mContainer = new FrameLayout(activity);
        mWebView = new WebView(activity);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));

        final ProgressBar indicator;
        if (builder.mUseDefaultIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            mContainer.addView(indicator, new FrameLayout.LayoutParams(-1, height));
        } else {
            indicator = null;
        }

        final View errorView;
        if (builder.mErrorLayoutId != -1) {
            errorView = LayoutInflater.from(activity).inflate(builder.mErrorLayoutId, mContainer, false);
            errorView.setVisibility(View.GONE);
            mContainer.addView(errorView);
            // -1 as the click id makes the whole error view reload the page
            View clickView = builder.mErrorClickId == -1 ? errorView : errorView.findViewById(builder.mErrorClickId);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
        } else {
            errorView = null;
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (errorView != null && request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });

        IAgentWebSettings settings = builder.mSettings;
        if (settings != null) {
            settings.toSetting(mWebView);
            if (settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
            }
        }

        builder.mParent.addView(mContainer, builder.mLayoutParams);
        mWebCreator = new WebCreator();
        mWebLifeCycle = new WebLifeCycle();
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /**
     * Clears the WebView's memory and disk cache.
     */
    public void clearWebCache() {
        mWebView.clearCache(true);
    }

    /**
     * Collects the options; createAgentWeb() builds the views.
     */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseDefaultIndicator;
        private int mErrorLayoutId = -1;
        private int mErrorClickId = -1;
        private IAgentWebSettings mSettings;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * Shows a thin progress bar at the top while a page loads.
         */
        public AgentBuilder useDefaultIndicator() {
            mUseDefaultIndicator = true;
            return this;
        }

        /**
         * The layout shown over the page when it fails to load; a click on the view with
         * clickViewId (-1: anywhere on it) loads the page again.
         */
        public AgentBuilder setMainFrameErrorView(int layoutId, int clickViewId) {
            mErrorLayoutId = layoutId;
            mErrorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /**
     * A built AgentWeb that has not loaded a page yet.
     */
    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /**
         * Loads url and returns the AgentWeb.
         */
        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }

    /**
     * Gives access to the WebView.
     */
    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    /**
     * Forwards the activity's lifecycle to the WebView.
     */
    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        /**
         * Takes the WebView out of its parent and releases it.
         */
        public void onDestroy() {
            ViewGroup parent = (ViewGroup) mContainer.getParent();
            if (parent != null) {
                parent.removeView(mContainer);
            }
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }
}
