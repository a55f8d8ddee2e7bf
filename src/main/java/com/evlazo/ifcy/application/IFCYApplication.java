/*
 * Sets up the app's process-wide services when the process starts: the local database, MMKV
 * key-value storage, the HTTP client, update checking, push messaging, and a device icon table.
 * onCreate runs these in a fixed order, and MMKV is initialized before the HTTP client is built
 * because every request reads its auth token from MMKV. The icon table goes into a static map that
 * any class can read once startup finishes. The logged-in user is held only in memory on this
 * Application instance, through a getter and setter.
 */
package com.evlazo.ifcy.application;

import ando.file.core.FileOperator;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.cookie.store.SPCookieStore;
import com.allen.library.interfaces.BuildHeadersListener;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.utils.ToastUtils;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.url.AppUrlConfig;
import com.evlazo.ifcy.utils.FileUtils;
import com.evlazo.ifcy.utils.OKHttpUpdateHttpService;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * IFCY应用程序类
 */
public class IFCYApplication extends Application {

    /**
     * Filled once during onCreate and keyed by icon name, so a later JSON entry with the same name
     * replaces an earlier one; the map is static and unsynchronized.
     */
    public static HashMap<String, DeviceIcon> deviceIconHashMap = new HashMap<>();

    /**
     * Stays null until setLoginUserInfo is called, and is not persisted here, so it is lost when
     * the process ends.
     */
    private UserInfo loginUserInfo;

    public UserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(UserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化数据库
        LitePal.initialize(this);
        // 初始化 MMKV
        MMKV.initialize(this);
        // 初始化 RxHttpUtils
        initRxHttpUtils();
        // 初始化 XUpdate
        initXUpdate();
        // 初始化极光推送
        initJPush();
        // 初始化设备图标
        initDeviceIcon();

        FileOperator.INSTANCE.init(this, false);
    }

    /**
     * 初始化极光推送
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * 初始化设备图标
     */
    private void initDeviceIcon() {
        // Expects an object whose "data" array holds entries with name, RUNNING, FAULT and DEFECT
        // fields; optString gives an empty string for any missing field, so incomplete entries are
        // still stored.
        String json = FileUtils.getJson(this, "deviceIcon.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.optString("name");
                String running = obj.optString("RUNNING");
                String fault = obj.optString("FAULT");
                String defect = obj.optString("DEFECT");
                DeviceIcon deviceIcon = new DeviceIcon(name, running, fault, defect);
                deviceIconHashMap.put(deviceIcon.getName(), deviceIcon);
            }
        } catch (Exception e) {
            // A missing "data" key or bad JSON is only logged, so the map keeps whatever entries
            // were added before the failure, possibly none, and startup goes on.
            e.printStackTrace();
        }
    }

    /**
     * 初始化XUpdate
     */
    private void initXUpdate() {
        XUpdate.get()
                .debug(false)  // 调试模式
                .isWifiOnly(true)  // 默认设置只在WiFi下检查版本更新
                .isGet(true)  // 默认设置使用get请求检查版本
                .isAutoMode(false)  // 默认设置非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(this))  // 设置默认公共请求参数
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() { // 设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                        // Every update error except code 2004 is shown to the user as a toast;
                        // 2004 is dropped silently.
                        if (error.getCode() != 2004) { // 2004 以外的错误才提示
                            ToastUtils.showToast(error.toString());
                        }
                    }
                })
                .supportSilentInstall(true) // 设置是否支持静默安装
                .setIUpdateHttpService(new OKHttpUpdateHttpService()) // 实现网络请求功能
                .init(this);
    }

    /**
     * 初始化 RxHttpUtils
     */
    private void initRxHttpUtils() {
        // 初始化 RxHttpUtils 的基础使用方法
        RxUrlManager.getInstance().setMultipleUrl(AppUrlConfig.getAllUrl());
        // Caching is on, with 10 as the cache time while online and 60*60 = 3600 while offline,
        // and all three timeouts are 10; this client is then given to RxHttpUtils with the testing
        // base URL as the default.
        OkHttpClient mClient = new OkHttpConfig.Builder(this)
                // 全局的请求头信息
                .setHeaders(new BuildHeadersListener() {
                    @Override
                    public Map<String, String> buildHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The header is built again for each request, so a token saved under
                        // "authorization" takes effect at once without rebuilding the client; if
                        // nothing is stored, the literal "token" is sent.
                        headers.put("Authorization", MMKV.defaultMMKV().decodeString("authorization", "token"));
                        return headers;
                    }
                })
                // 开启缓存
                .setCache(true)
                // 有网络状态下的缓存时间
                .setHasNetCacheTime(10)
                // 无网络状态下的缓存时间
                .setNoNetCacheTime(60 * 60)
                // 使用sp保持cookie，如果cookie不过期，则一直有效
                .setCookieType(new SPCookieStore(this))
                // 读取超时时间
                .setReadTimeout(10)
                // 写入超时时间
                .setWriteTimeout(10)
                // 连接超时时间
                .setConnectTimeout(10)
                .setDebug(false)
                .build();

        // RxHttpUtils 可以连缀很多配置，也可以一个个分开。
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setBaseUrl(AppUrlConfig.IFCY_BASE_URL_TESTING) // 默认使用这个
                .setOkClient(mClient);
    }

}
