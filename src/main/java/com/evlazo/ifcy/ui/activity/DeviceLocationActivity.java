/*
 * Opens a web page that shows where a device sits on its floor, inside an AgentWeb view placed in
 * flWebView. The device and floor ids arrive as Intent extras. initData then looks up the current
 * user's stored username and password among the LitePal-saved logins, builds the URL from
 * APPConstant.deviceFloorPlatformURL, the password wrapped between two IFCYUtil.random() values,
 * and the two ids, and loads it with caching off. Pause, resume and destroy are passed on to the
 * AgentWeb lifecycle whenever a page was created.
 */
package com.evlazo.ifcy.ui.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.db.LoginUserDBBean;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

import java.util.List;

import org.litepal.LitePal;

/**
 * @Describe 设备的定位信息页面
 */
public class DeviceLocationActivity extends IFCYActivity {
    private FrameLayout flWebView;
    private String deviceId;
    private String floorId;
    /**
     * Created only when a matching saved login is found; otherwise it stays null, which is why
     * each lifecycle override checks it.
     */
    private AgentWeb mAgentWeb;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_location);
        deviceId = getIntent().getStringExtra("deviceId");
        // A missing extra leaves the field null, and string concatenation then puts the text
        // "null" into the URL.
        floorId = getIntent().getStringExtra("floorId");
    }

    @Override
    protected void initView() {
        initBack();
        flWebView = findViewById(R.id.flWebView);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // 获取本地登录过的用户
        List<LoginUserDBBean> loginUserDBBeans = LitePal.findAll(LoginUserDBBean.class);
        // The page loads only if at least one login row is stored and the application holds a
        // current user; otherwise the frame stays empty.
        if(!BeanUtil.isListEmpty(loginUserDBBeans)) {
            // 获取当前登录用户的信息
            UserInfo loginUserInfo = ((IFCYApplication) getApplication()).getLoginUserInfo();
            if(loginUserInfo != null) {
                String username = "";
                String pwd = "";
                // Takes the first stored row whose username equals the current user's; if none
                // matches, both strings stay empty and nothing is loaded.
                for (int i = 0; i < loginUserDBBeans.size(); i++) {
                    if(loginUserInfo.getUsername().equals(loginUserDBBeans.get(i).getUsername())) {
                        username = loginUserDBBeans.get(i).getUsername();
                        pwd = loginUserDBBeans.get(i).getPassword();
                        break;
                    }
                }
                // Both must be non-empty, so a matching row with an empty password also skips
                // loading.
                if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                    // 拼接设备定位页面的地址，密码前后加随机串
                    String url = APPConstant.deviceFloorPlatformURL + "?username=" + username + "&password=" + IFCYUtil.random() + pwd + IFCYUtil.random() + "&fId=" + floorId + "&dId=" + deviceId;

                    // 用 AgentWeb 加载对应的网址
                    mAgentWeb = AgentWeb.with(this)
                            .setAgentWebParent(flWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                            .useDefaultIndicator()
                            .setMainFrameErrorView(R.layout.layout_empty_data, -1)
                            .setAgentWebWebSettings(new AbsAgentWebSettings() {
                                @Override
                                protected void bindAgentWebSupport(AgentWeb agentWeb) {

                                }

                                // 不使用缓存
                                @Override
                                public IAgentWebSettings toSetting(WebView webView) {
                                    // Keeps the settings the superclass builds and changes only
                                    // the cache mode, so the page is fetched from the network
                                    // instead of the cache.
                                    IAgentWebSettings settings = super.toSetting(webView);
                                    settings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    return settings;
                                }
                            })
                            .createAgentWeb()
                            .ready()
                            .go(url);
                }
            }
        }
    }

    // 返回
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void onPause() {
        // Only forwarded when a page was created.
        if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unlike pause and resume, the activity's own callback runs before the web view's.
        super.onDestroy();
        if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }
}
