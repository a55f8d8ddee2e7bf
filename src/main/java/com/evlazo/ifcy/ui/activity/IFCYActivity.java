/*
 * Gives the app's screens a shared base. onCreate sets the window look, registers the activity
 * with ActivityController, builds the loading and alarm dialogs and the empty views, then calls
 * the subclass hooks setContentView, initView, initData and initAction in that order. Subclasses
 * can call initAppBar to wire the common top bar. They can call the load*Data methods to fill
 * filter label arrays from the local LitePal database, a shared static list or the remote API.
 * While resumed the activity is registered on EventBus and takes sticky push alarm messages,
 * filters them by settings stored in MMKV, and raises the alarm dialog with a looping sound or
 * vibration. The sound methods share currentSoundID and currentStreamID, and a new stream is
 * started only while currentStreamID holds its marker value.
 */
package com.evlazo.ifcy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.DeviceCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemDBBean;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.entity.resp.DeviceCategory;
import com.evlazo.ifcy.entity.resp.DeviceSystem;
import com.evlazo.ifcy.jpush.JPushEventMessage;
import com.evlazo.ifcy.ui.widget.AlarmDialog;
import com.evlazo.ifcy.ui.widget.LoadingDialog;
import com.evlazo.ifcy.utils.ActivityController;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.VibratorUtil;
import com.tencent.mmkv.MMKV;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Implements OnLoadCompleteListener so finished sample loads arrive in onLoadComplete, and
 * AlarmDialogCloseListener so the alarm dialog's two buttons call back into this class.
 */
public abstract class IFCYActivity extends AppCompatActivity implements SoundPool.OnLoadCompleteListener, AlarmDialog.AlarmDialogCloseListener {
    protected static final String TAG = "IFCY";

    /**
     * 火警报警音
     */
    private static final int FIRE_SOUND_KEY = 0;
    /**
     * Marker meaning no stream is playing: stopSound resets currentStreamID to it, and
     * onLoadComplete only starts playback while currentStreamID equals it.
     */
    private static final int DEFAULT_CURRENT_PLAYING_STREAM_ID = -2147483647;
    /**
     * Marker meaning no sample is loaded for a key; playMayWait compares soundPoolMap entries
     * against it to decide whether to load first.
     */
    private static final int DEFAULT_CURRENT_PLAYING_SOUND_ID = -2147483647;
    /**
     * 火警提醒音
     */
    private static final int FIRE_NOTIFY_SOUND_KEY = 1;
    /**
     * 故障报警音
     */
    private static final int FAULT_SOUND_KEY = 2;
    /**
     * 故障提醒音
     */
    private static final int FAULT_NOTIFY_SOUND_KEY = 3;
    /**
     * The Fire sound id.
     */
    private static final int FIRE_SOUND_ID = -2147483647;
    /**
     * The Fire notify sound id.
     */
    private static final int FIRE_NOTIFY_SOUND_ID = -2147483647;
    /**
     * The Fault sound id.
     */
    private static final int FAULT_SOUND_ID = -2147483647;
    /**
     * The Fault notify sound id.
     */
    private static final int FAULT_NOTIFY_SOUND_ID = -2147483647;
    /**
     * Indexed by the *_SOUND_KEY constants 0 to 3, so this order must match them: key 2
     * (FAULT_SOUND_KEY) loads R.raw.fault.
     */
    private static int[] sounds = new int[]{R.raw.fire, R.raw.fire_notify, R.raw.fault, R.raw.fault_notify};
    protected ImageView ivScanOneScan;
    protected LinearLayout llBuildingInfo;
    protected TextView tvBuildingName;
    protected ImageView ivIsOnline;
    protected ImageView ivNotify;
    protected RadioButton rbBack;
    protected RadioButton rbSwitchBuilding;
    protected RelativeLayout rlSearch;
    protected AlarmDialog alarmDialog;
    protected LoadingDialog loadingDialog;
    /**
     * Filled by loadSystemData; entry i matches systemList[i + 1].
     */
    protected List<DeviceSystem> deviceSystems;
    /**
     * Index 0 holds a placeholder label, so the array is one longer than deviceSystems and
     * selection position p maps to deviceSystems.get(p - 1).
     */
    protected String[] systemList;
    protected List<DeviceCategory> deviceCategorys;
    /**
     * Same layout as systemList, with allCategoryIds as its parallel id array whose index 0 is -1.
     */
    protected String[] allCategoryList;
    /**
     * Start as copies of allCategoryList and allCategoryIds, so a subclass can narrow the current
     * lists without losing the full ones.
     */
    protected String[] currentCategoryNames;
    protected int[] allCategoryIds;
    protected int[] currentCategoryIds;
    /**
     * Filled by loadFloorData; floorList index 0 is a placeholder and floorList[i + 1] matches
     * buildingFloors.get(i).
     */
    protected List<BuildingFloor> buildingFloors;
    protected String[] floorList;
    /**
     * Both empty views are inflated without a parent, so they are not attached anywhere until a
     * subclass places them.
     */
    protected View emptyView;
    protected View smallEmptyView;
    /**
     * Maps a sound key to its SoundPool sample id, or to the marker value until that key is first
     * loaded.
     */
    private Map<Integer, Integer> soundPoolMap;
    private SoundPool mSoundPool;
    /**
     * The sample that onLoadComplete will play and that releaseSoundPool unloads.
     */
    private int currentSoundID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
    private AudioManager mAudioManager;
    private Vibrator vibrator;
    /**
     * Id returned by SoundPool.play for the looping alarm; pauseSound, resumeSound and stopSound
     * act on it.
     */
    private int currentStreamID = DEFAULT_CURRENT_PLAYING_STREAM_ID;
    /**
     * Last push message received; alarmByNotifyType reads it to build the dialog, and the dialog
     * callbacks use it to remove the sticky event and open details.
     */
    private JPushEventMessage jPushEventMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is the AppCompat action bar; hiding it leaves each screen's own top
        // bar layout as the only header.
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.ifcy_status_bar_red));
        // Subclass inflates its layout here, which must happen before initView and initAppBar call
        // findViewById.
        setContentView();
        // Paired with removeActivity in onDestroy so the controller tracks only live activities.
        ActivityController.addActivity(this);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        loadingDialog = new LoadingDialog(this);
        alarmDialog = new AlarmDialog(this, R.layout.layout_custom_dialog);
        // The dialog cannot be closed by tapping outside; it goes away only through the two
        // listener callbacks, which also stop the sound and vibration.
        alarmDialog.setCanceledOnTouchOutside(false);
        alarmDialog.setAlarmDialogCloseListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_data, null);
        smallEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_small_empty_data, null);
        // The hooks run in this order: views first, then data, then actions, so initData may use
        // views bound in initView.
        initView();
        initData();
        initAction();
    }

    protected abstract void setContentView();

    /**
     * Uses the local table first. If LitePal has saved systems, the fields are built from them
     * synchronously. Otherwise the API is queried and the fields are filled later in onSuccess,
     * where each system is also saved so the next call takes the local branch. Callers cannot rely
     * on the fields being set when this returns. On an empty result or an error they keep their
     * previous values, which stay null if never set.
     */
    protected void loadSystemData() {
        List<DeviceSystemDBBean> deviceSystemList = LitePal.findAll(DeviceSystemDBBean.class);
        if (!BeanUtil.isListEmpty(deviceSystemList)) {
            deviceSystems = new ArrayList<>();
            // Example: three saved rows give an array of length 4, the placeholder followed by the
            // three system names in table order.
            systemList = new String[deviceSystemList.size() + 1];
            systemList[0] = "按系统";
            for (int i = 0; i < deviceSystemList.size(); i++) {
                DeviceSystem deviceSystem = new DeviceSystem();
                DeviceSystemDBBean deviceSystemDBBean = deviceSystemList.get(i);
                deviceSystem.setName(deviceSystemDBBean.getSystemName());
                // DeviceSystem keeps ids as strings, while the table stores them as ints.
                deviceSystem.setId(String.valueOf(deviceSystemDBBean.getSystemId()));
                deviceSystems.add(deviceSystem);
                systemList[1 + i] = deviceSystemDBBean.getSystemName();
            }
        } else {
            IFCYApiHelper.getIFCYApi()
                    .getDeviceSystemList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<DeviceSystem>>() {
                        @Override
                        protected void onSuccess(List<DeviceSystem> data) {
                            if (!BeanUtil.isListEmpty(data)) {
                                deviceSystems = data;
                                systemList = new String[deviceSystems.size() + 1];
                                systemList[0] = "按系统";
                                for (int i = 0; i < deviceSystems.size(); i++) {
                                    DeviceSystem deviceSystem = deviceSystems.get(i);
                                    systemList[1 + i] = deviceSystem.getName();
                                    DeviceSystemDBBean deviceSystemDBBean = new DeviceSystemDBBean();
                                    deviceSystemDBBean.setSystemName(deviceSystem.getName());
                                    // Server ids must be numeric strings, since Integer.parseInt
                                    // throws NumberFormatException otherwise.
                                    deviceSystemDBBean.setSystemId(Integer.parseInt(deviceSystem.getId()));
                                    deviceSystemDBBean.save();
                                }
                            }
                        }

                        // Errors are ignored, so the fields stay as they were and nothing is
                        // saved.
                        @Override
                        protected void onError(String error) {

                        }
                    });
        }
    }

    /**
     * Follows the same local-first pattern as loadSystemData, building names, ids and their
     * current copies. The API branch also writes one system-to-category link row per system id of
     * each category, and the local branch does not read those rows.
     */
    protected void loadCategoryData() {
        List<DeviceCategoryDBBean> deviceCategoryList = LitePal.findAll(DeviceCategoryDBBean.class);
        if (!BeanUtil.isListEmpty(deviceCategoryList)) {
            deviceCategorys = new ArrayList<>();
            allCategoryList = new String[deviceCategoryList.size() + 1];
            allCategoryList[0] = "按类型";
            allCategoryIds = new int[deviceCategoryList.size() + 1];
            // -1 pairs with the placeholder label so both arrays keep the same indexes.
            allCategoryIds[0] = -1;

            for (int i = 0; i < deviceCategoryList.size(); i++) {
                DeviceCategoryDBBean deviceCategoryDBBean = deviceCategoryList.get(i);
                DeviceCategory deviceCategory = new DeviceCategory();
                deviceCategory.setId(String.valueOf(deviceCategoryDBBean.getCategoryId()));
                deviceCategory.setName(deviceCategoryDBBean.getDeviceName());
                // The ';' separated system id string is carried through unchanged.
                deviceCategory.setSystemIds(deviceCategoryDBBean.getSystemIds());
                deviceCategorys.add(deviceCategory);
                allCategoryList[1 + i] = deviceCategoryDBBean.getDeviceName();
                allCategoryIds[1 + i] = deviceCategoryDBBean.getCategoryId();
            }

            // Copies rather than shared references, so later changes to the current arrays leave
            // the full arrays intact.
            currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
            currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
        } else {
            IFCYApiHelper.getIFCYApi()
                    .getDeviceCategoryList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<DeviceCategory>>() {
                        @Override
                        protected void onSuccess(List<DeviceCategory> data) {
                            if (!BeanUtil.isListEmpty(data)) {
                                deviceCategorys = data;
                                allCategoryList = new String[deviceCategorys.size() + 1];
                                allCategoryList[0] = "按类型";
                                allCategoryIds = new int[deviceCategorys.size() + 1];
                                allCategoryIds[0] = -1;
                                for (int i = 0; i < deviceCategorys.size(); i++) {
                                    DeviceCategory deviceCategory = deviceCategorys.get(i);
                                    allCategoryList[1 + i] = deviceCategory.getName();
                                    allCategoryIds[1 + i] = Integer.parseInt(deviceCategory.getId());

                                    DeviceCategoryDBBean deviceCategoryDBBean = new DeviceCategoryDBBean();
                                    deviceCategoryDBBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                                    deviceCategoryDBBean.setDeviceName(deviceCategory.getName());
                                    deviceCategoryDBBean.setSystemIds(deviceCategory.getSystemIds());
                                    deviceCategoryDBBean.save();

                                    // Example: category 7 with system ids "2;5" saves two link
                                    // rows, (2, 7) and (5, 7), each with the category name. Every
                                    // part must parse as an int.
                                    if (!TextUtils.isEmpty(deviceCategory.getSystemIds())) {
                                        String[] systemIds = deviceCategory.getSystemIds().split(";");
                                        for (String id : systemIds) {
                                            DeviceSystemCategoryDBBean deviceSystemCategoryDBBean = new DeviceSystemCategoryDBBean();
                                            deviceSystemCategoryDBBean.setSystemId(Integer.parseInt(id));
                                            deviceSystemCategoryDBBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                                            deviceSystemCategoryDBBean.setDeviceName(deviceCategory.getName());
                                            deviceSystemCategoryDBBean.save();
                                        }
                                    }
                                }

                                // Set only after the loop, so they exist only when the server
                                // returned at least one category.
                                currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                            }
                        }

                        @Override
                        protected void onError(String error) {

                        }
                    });
        }
    }

    /**
     * Reads from the static APPConstant.buildingFloors list rather than the database. When that
     * list is empty the API is queried, and copies of the result are appended to the static list
     * so later calls in any activity use the first branch.
     */
    protected void loadFloorData() {
        if (!BeanUtil.isListEmpty(APPConstant.buildingFloors)) {
            // Builds new BuildingFloor objects holding only id and name instead of sharing the
            // static list's objects.
            buildingFloors = new ArrayList<>();
            floorList = new String[APPConstant.buildingFloors.size() + 1];
            floorList[0] = "按楼层";
            for (int i = 0; i < APPConstant.buildingFloors.size(); i++) {
                BuildingFloor buildingFloor = new BuildingFloor();
                buildingFloor.setId(APPConstant.buildingFloors.get(i).getId());
                buildingFloor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(buildingFloor);
                floorList[i + 1] = APPConstant.buildingFloors.get(i).getName();
            }
        } else {
            IFCYApiHelper.getIFCYApi()
                    .getBuildFloorList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<BuildingFloor>>() {
                        @Override
                        protected void onSuccess(List<BuildingFloor> data) {
                            if (!BeanUtil.isListEmpty(data)) {
                                // Here the field holds the server list itself, while the static
                                // list gets separate copies.
                                buildingFloors = data;
                                floorList = new String[buildingFloors.size() + 1];
                                floorList[0] = "按楼层";
                                for (int i = 0; i < buildingFloors.size(); i++) {
                                    BuildingFloor buildingFloor = new BuildingFloor();
                                    buildingFloor.setId(buildingFloors.get(i).getId());
                                    buildingFloor.setName(buildingFloors.get(i).getName());
                                    APPConstant.buildingFloors.add(buildingFloor);
                                    floorList[i + 1] = buildingFloors.get(i).getName();
                                }

                            }
                        }

                        @Override
                        protected void onError(String error) {

                        }
                    });
        }
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化动作
     */
    protected abstract void initAction();

    /**
     * 初始化 按钮动作
     */
    private void initScanOneScan() {
        // The layout must contain a view with id ivScan, and the same holds for every view bound
        // by the initAppBar helpers.
        ivScanOneScan = findViewById(R.id.ivScan);
        ivScanOneScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanOneScan();
            }
        });
    }

    /**
     * Goes straight to the scanner when the camera permission is held. Otherwise it asks for it,
     * and the scan continues from onRequestPermissionsResult.
     */
    protected void scanOneScan() {
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.CAMERA}, APPConstant.CAMERA_REQUEST_CODE);
        } else {
            scanCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == APPConstant.CAMERA_REQUEST_CODE) {
            // An empty result array happens when the request is interrupted; in that case, or on
            // denial, no scan starts.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanCode();
            }
        }
    }

    /**
     * Configures the scanner screen and starts it for a result, which onActivityResult turns into
     * a device detail page.
     */
    private void scanCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
         /*ZxingConfig是配置类  可以设置是否显示底部布局，闪光灯，相册，  是否播放提示音  震动  设置扫描框颜色等
         * 也可以不传这个参数
         * */
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音 默认为true
        config.setShake(true);//是否震动  默认为true
        config.setDecodeBarCode(true);//是否扫描条形码 默认为true
        config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色 默认为白色
        config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色 默认无色
        config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色 默认白色
        config.setFullScreenScan(false);//是否全屏扫描(会影响扫描框的大小) 默认为true  false为矩形扫描
        intent.putExtra("zxingConfig", config);
        // REQUEST_CODE_SCAN must match the check in onActivityResult.
        startActivityForResult(intent, APPConstant.REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a null intent does nothing.
        if (requestCode == APPConstant.REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The decoded text is passed on unchanged as the device code.
                String codedContent = data.getStringExtra("codedContent");
                Intent intent = new Intent(IFCYActivity.this, DeviceDetailActivity.class);
                intent.putExtra("deviceCode", codedContent);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化 搜索动作
     */
    private void initSearch() {
        rlSearch = findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the overload at the end of the navigation helpers, which accepts only
                // IFCYActivity subclasses.
                startActivity(SearchActivity.class);
            }
        });
    }

    /**
     * 初始化 消息弹出页面
     */
    private void initNotify() {
        ivNotify = findViewById(R.id.ivNotify);
        ivNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(NotifyActivity.class);
            }
        });
    }

    /**
     * 抽象方法，各个Activity进行添加回退动作
     */
    protected abstract void ivBackPress();

    /**
     * 初始化 返回按钮动作
     */
    protected void initBack() {
        // The back button is made visible here, so only screens that call initBack or initAppBar
        // show it.
        rbBack = findViewById(R.id.rbBack);
        rbBack.setVisibility(View.VISIBLE);
        rbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each subclass decides what back does through ivBackPress.
                IFCYActivity.this.ivBackPress();
            }
        });
    }

    /**
     * Init switch building popup.
     */
    protected void initSwitchBuildingPopup() {
        rbSwitchBuilding = findViewById(R.id.rbSwitchBuilding);
        rbSwitchBuilding.setOnClickListener(v -> {
            // The switch screen is opened and the current one closed, so it does not stay in the
            // back stack.
            startActivity(SwitchBuildingActivity.class);
            finishCurrentActivity();
        });
    }

    /**
     * Must run after setContentView because every helper looks up its view. The order does not
     * matter between helpers, since each binds a different view.
     */
    protected void initAppBar() {
        initScanOneScan();
        initSearch();
        initNotify();
        initBack();
        initBuilding();
        initSwitchBuildingPopup();
    }

    /**
     * 初始化 当前建筑信息
     */
    private void initBuilding() {
        llBuildingInfo = findViewById(R.id.llBuildingInfo);
        tvBuildingName = findViewById(R.id.tvBuildingName);
        ivIsOnline = findViewById(R.id.ivIsOnline);
        IFCYApplication ifcyApplication = (IFCYApplication) getApplication();
        // With no logged-in user the offline icon is shown and the building name text is left as
        // the layout set it.
        if (ifcyApplication.getLoginUserInfo() != null) {
            tvBuildingName.setText(ifcyApplication.getLoginUserInfo().getBuildingName());
            ivIsOnline.setImageResource(R.drawable.main_online);
        } else {
            ivIsOnline.setImageResource(R.drawable.main_offline);
        }

        llBuildingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MyBuildingActivity.class);
            }
        });
    }

    /**
     * startActivity
     *
     * @param clazz the activity to start
     */
    protected void startActivity(Class<? extends IFCYActivity> clazz) {
        // Builds an explicit intent with no extras; for extras use the Intent overload.
        startActivity(new Intent(this, clazz));
    }

    /**
     * finishCurrentActivity
     */
    protected void finishCurrentActivity() {
        finish();
    }

    /**
     * Lazily builds the pool and resets soundPoolMap so every key maps to the not-loaded marker.
     * Any samples from an earlier pool therefore load again.
     */
    private void createSoundPoolIfNeeded() {
        if (mSoundPool == null) {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(aa)
                    .build();
            soundPoolMap = new HashMap<Integer, Integer>();
            soundPoolMap.put(FIRE_SOUND_KEY, FIRE_SOUND_ID);
            soundPoolMap.put(FIRE_NOTIFY_SOUND_KEY, FIRE_NOTIFY_SOUND_ID);
            soundPoolMap.put(FAULT_SOUND_KEY, FAULT_SOUND_ID);
            soundPoolMap.put(FAULT_NOTIFY_SOUND_KEY, FAULT_NOTIFY_SOUND_ID);
            // Set an on-load-complete listener to the sound pool. We need this because we may need to wait for the
            // sound to play if the resource needs to be loaded.
            mSoundPool.setOnLoadCompleteListener(this);
        }
    }

    /**
     * Plays a key's sound, loading it first if needed. On the first call for a key the sample is
     * loaded and its id stored, and playback starts later when SoundPool calls onLoadComplete. On
     * a later call with nothing playing, onLoadComplete is called directly and playback starts at
     * once. If a loaded key is asked for while a stream is still playing, nothing happens.
     */
    private void playMayWait(int key) {
        // create sound pool if one doesn't exist
        createSoundPoolIfNeeded();

        if (soundPoolMap.get(key) == DEFAULT_CURRENT_PLAYING_SOUND_ID) // No sound stored for this key yet so we need to load it
        {
            // Priority argument 1 is the value SoundPool.load expects; the returned sample id
            // becomes the one onLoadComplete plays.
            currentSoundID = mSoundPool.load(getApplicationContext(), sounds[key], 1);
            soundPoolMap.put(key, currentSoundID);
        } else if (currentStreamID == DEFAULT_CURRENT_PLAYING_STREAM_ID) {
            currentSoundID = soundPoolMap.get(key);
            // The sample id and status are not read by onLoadComplete, so zeros are passed.
            onLoadComplete(mSoundPool, 0, 0);
        }
    }

    /**
     * Called from onDestroy. It pauses active streams, unloads the current sample, then releases
     * the pool and nulls it so createSoundPoolIfNeeded builds a fresh one next time.
     */
    private void releaseSoundPool() {
        if (mSoundPool != null) {
            /*
             * stop any playing sounds, reset to the default stream, and free resources
             */
            mSoundPool.autoPause();

            //Unloads a sound from a sound pool. This method can be called to free some memory
            //when sounds are no longer needed. It is safe to call this method from the main thread. No callback is
            // made.
            mSoundPool.unload(currentSoundID);
            // Reset so a stale sample id is not played on a pool created later.
            currentSoundID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (mSoundPool != null && currentStreamID == DEFAULT_CURRENT_PLAYING_STREAM_ID) {
            // Full volume on both channels, priority 16, loop -1 so the stream repeats until
            // stopped, normal rate. Both the alarm and the notify sounds therefore loop until
            // stopSound.
            currentStreamID = mSoundPool.play(currentSoundID, 1, 1, 16, -1, 1.0f);
        }
    }

    /**
     * Play sound.
     *
     * @param key the key
     */
    public void playSound(int key) {
        // The only public entry point for starting a sound; keys are the *_SOUND_KEY constants.
        playMayWait(key);
    }

    /**
     * Pause sound.
     */
    public void pauseSound() {
        if (mSoundPool != null) {
            // Acts only on the stream started by onLoadComplete. The stream id is kept, so
            // resumeSound can continue it.
            mSoundPool.pause(currentStreamID);
        }
    }

    /**
     * Resume sound.
     */
    public void resumeSound() {
        if (mSoundPool != null) {
            mSoundPool.resume(currentStreamID);
        }
    }

    private void stopSound() {
        if (mSoundPool != null) {
            mSoundPool.stop(currentStreamID);
            // Resetting the id is what lets the next playSound start a new stream.
            currentStreamID = DEFAULT_CURRENT_PLAYING_STREAM_ID;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sound resources are freed when the activity is destroyed, not when it is paused.
        releaseSoundPool();
        ActivityController.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets media volume to half of its maximum on every resume, by integer division. Example:
        // a maximum of 15 gives 7. Flags 0 means no volume UI is shown.
        int index = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Registering in onResume and unregistering in onPause means only the foreground activity
        // handles alarms. Because the event is sticky, a message posted while no activity was
        // registered is delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Get current activity
     *
     * @return the current activity
     */
    protected Activity getCurrentActivity() {
        // Returns this activity; the permission calls in scanOneScan use it as their Activity
        // argument.
        return IFCYActivity.this;
    }

    /**
     * 界面主动推送报警信息，接收极光推送的信息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventThread(JPushEventMessage jPushEventMessage) {
        // Decides whether the alarm is shown. A remind type of "Not" drops the message. If floor
        // filtering is on, the message's floor id must appear in the ';' list notifyFloors. If
        // device filtering is on and the message lists system ids, its category id must appear in
        // the ';' list stored under any of those system ids. Every drop removes the sticky event
        // so it is not delivered again.
        this.jPushEventMessage = jPushEventMessage;
        // Defaults to "Force", so with no saved setting the alarm shows and, when on duty, plays
        // the loud sound.
        String remindType = MMKV.defaultMMKV().decodeString("NotifyRemindType", "Force");
        //SettingFloorNotify 接收楼层报警信息
        //notifyFloors 接收楼层报警信息
        //SettingDeviceAlarmNotify 接收设备报警信息
        if (!"Not".equals(remindType)) {
            // With floor filtering on, a missing or empty notifyFloors list drops every message.
            if (MMKV.defaultMMKV().decodeBool("SettingFloorNotify", false)) {
                String notifyFloors = MMKV.defaultMMKV().decodeString("notifyFloors", null);
                if (!TextUtils.isEmpty(notifyFloors)) {
                    // Example: notifyFloors "4;9" and a message floor id "9" set canAlarmForFloor.
                    String[] floorids = notifyFloors.split(";");
                    boolean canAlarmForFloor = false;
                    for (String floorId : floorids) {
                        if (jPushEventMessage.getFloorId().equals(floorId)) {
                            canAlarmForFloor = true;
                            break;
                        }
                    }

                    //判断设备是否匹配报警
                    if (canAlarmForFloor) {
                        // With device filtering off, or a message without system ids, the floor
                        // match alone is enough to alarm.
                        if (MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify", false)) {
                            String sysIds = jPushEventMessage.getSysIds();
                            if (!TextUtils.isEmpty(sysIds)) {
                                String[] sysIdArray = sysIds.split(";");
                                boolean canAlarm = false;
                                for (String sysId : sysIdArray) {
                                    // Each system id is itself the MMKV key for that system's
                                    // chosen category ids. Example: sysIds "3;8", key "8" holds
                                    // "12;15", and category id "15" matches, so the alarm is
                                    // raised.
                                    String typeIds = MMKV.defaultMMKV().decodeString(sysId, "");
                                    if (!TextUtils.isEmpty(typeIds)) {
                                        String[] typeIdArray = typeIds.split(";");
                                        for (String typeId : typeIdArray) {
                                            if (jPushEventMessage.getCategoryId().equals(typeId)) {
                                                canAlarm = true;
                                                break;
                                            }
                                        }
                                        // Stops the outer loop as soon as the inner loop finds a
                                        // match.
                                        if (canAlarm) {
                                            break;
                                        }
                                    }
                                }

                                if (canAlarm) {
                                    alarmByNotifyType(remindType);
                                } else {
                                    EventBus.getDefault().removeStickyEvent(jPushEventMessage);
                                }
                            } else {
                                alarmByNotifyType(remindType);
                            }
                        } else {
                            alarmByNotifyType(remindType);
                        }
                    } else {
                        EventBus.getDefault().removeStickyEvent(jPushEventMessage);
                    }
                } else {
                    EventBus.getDefault().removeStickyEvent(jPushEventMessage);
                }
            } else {
                // Without floor filtering only the device check applies, with the same lookup as
                // above.
                if (MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify", false)) {
                    String sysIds = jPushEventMessage.getSysIds();
                    if (!TextUtils.isEmpty(sysIds)) {
                        String[] sysIdArray = sysIds.split(";");
                        boolean canAlarm = false;
                        for (String sysId : sysIdArray) {
                            String typeIds = MMKV.defaultMMKV().decodeString(sysId, "");
                            if (!TextUtils.isEmpty(typeIds)) {
                                String[] typeIdArray = typeIds.split(";");
                                for (String typeId : typeIdArray) {
                                    if (jPushEventMessage.getCategoryId().equals(typeId)) {
                                        canAlarm = true;
                                        break;
                                    }
                                }
                                if (canAlarm) {
                                    break;
                                }
                            }
                        }

                        if (canAlarm) {
                            alarmByNotifyType(remindType);
                        } else {
                            EventBus.getDefault().removeStickyEvent(jPushEventMessage);
                        }
                    } else {
                        alarmByNotifyType(remindType);
                    }
                } else {
                    alarmByNotifyType(remindType);
                }
            }
        } else {
            // "Not" means every push message is discarded.
            EventBus.getDefault().removeStickyEvent(jPushEventMessage);
        }
    }

    private void alarmByNotifyType(String remindType) {
        // Only "FIRE" and "FAULT" types are handled. Any other type shows nothing and leaves the
        // sticky event in place.
        if ("FIRE".equals(jPushEventMessage.getType())) {
            // Fire alarms can be turned off with the "ALARM" setting, which defaults to on; when
            // off, the event is removed without showing anything.
            if (MMKV.defaultMMKV().decodeBool("ALARM", true)) {
                // The text joins name, id, formatted send time and address.
                String msg = jPushEventMessage.getName() + jPushEventMessage.getId()
                        + "在" + DateUtil.changeDate(jPushEventMessage.getSendTime()) + "发生火警报警，地点在："
                        + jPushEventMessage.getAddress();
                alarmDialog.show();
                alarmDialog.setAlarmMsg(msg);
                alarmDialog.setAlarmImage(R.drawable.alarm);

                // When on duty, "Vibrate" vibrates and "Force" plays the looping fire alarm. Any
                // other remind type gives neither. When off duty, the fire notify sound plays
                // whatever the remind type is.
                if (MMKV.defaultMMKV().decodeBool(APPConstant.ONDUTY_STATUS, false)) {
                    if ("Vibrate".equals(remindType)) {
                        VibratorUtil.vibrate(IFCYActivity.this, new long[]{1000, 1000, 2000, 1000}, 0);
                    } else if ("Force".equals(remindType)) {
                        playSound(FIRE_SOUND_KEY);
                    }
                } else {
                    playSound(FIRE_NOTIFY_SOUND_KEY);
                }
            } else {
                EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            }
        } else if ("FAULT".equals(jPushEventMessage.getType())) {
            // Fault alarms follow the same pattern as fire alarms, controlled by the "FAULT"
            // setting, which defaults to on.
            if (MMKV.defaultMMKV().decodeBool("FAULT", true)) {
                String msg = jPushEventMessage.getName() + jPushEventMessage.getId()
                        + "在" + DateUtil.changeDate(jPushEventMessage.getSendTime()) + "发生故障报警，地点在："
                        + jPushEventMessage.getAddress();
                this.alarmDialog.show();
                alarmDialog.setAlarmMsg(msg);
                alarmDialog.setAlarmImage(R.drawable.fault);

                // Same on-duty choice as for fire, using the fault alarm and fault notify sounds.
                if (MMKV.defaultMMKV().decodeBool(APPConstant.ONDUTY_STATUS, false)) {
                    if ("Vibrate".equals(remindType)) {
                        VibratorUtil.vibrate(IFCYActivity.this, new long[]{1000, 1000, 2000, 1000}, 0);
                    } else if ("Force".equals(remindType)) {
                        playSound(FAULT_SOUND_KEY);
                    }
                } else {
                    playSound(FAULT_NOTIFY_SOUND_KEY);
                }
            } else {
                EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            }
        }
    }

    @Override
    public void onCloseImageClick() {
        // Stops the looping stream and any vibration before dismissing. Removing the sticky event
        // keeps it from being shown again when another activity registers.
        stopSound();
        VibratorUtil.virateCancle(IFCYActivity.this);
        this.alarmDialog.dismiss();
        EventBus.getDefault().removeStickyEvent(jPushEventMessage);
    }

    @Override
    public void onToAlarmDetailButtonClick() {
        stopSound();
        VibratorUtil.virateCancle(IFCYActivity.this);
        this.alarmDialog.dismiss();
        // Null when no message has arrived in this activity; the dialog is still dismissed and the
        // sound stopped.
        if (jPushEventMessage != null) {
            EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            Intent intent = new Intent(IFCYActivity.this, MsgDetailActivity.class);
            // Any type other than "FIRE" is sent as a fault.
            intent.putExtra("alarmType", "FIRE".equals(jPushEventMessage.getType()) ? APPConstant.FIRE : APPConstant.FAULT);
            intent.putExtra("deviceId", jPushEventMessage.getId());
            intent.putExtra("deviceName", jPushEventMessage.getName());
            intent.putExtra("deviceCode", jPushEventMessage.getCode());
            intent.putExtra("deviceMainEngineCode", jPushEventMessage.getMainEngineCode());
            intent.putExtra("position", jPushEventMessage.getAddress());
            intent.putExtra("alarmTime", jPushEventMessage.getSendTime());
            intent.putExtra("floorId", jPushEventMessage.getFloorId());
            startActivity(intent);
        }
    }

    /**
     * Tells the user to start duty before going on; the OK button only closes the dialog.
     */
    protected void showPleaseOnDutyDialog() {
        new AlertDialog.Builder(this)
                .setMessage("开始值班后才能进行相关操作！")
                .setPositiveButton("确定", null)
                .create().show();
    }
}
