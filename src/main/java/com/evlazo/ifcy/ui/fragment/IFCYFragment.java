/*
 * Base fragment for screens with the shared app bar and the alarm popup. onCreateView runs the
 * subclass hooks initView, initData and initAction in that order, and initAppBar wires the bar's
 * building info, scan, search, notify and switch-building controls to their screens. While
 * resumed, it listens on EventBus for sticky push messages and filters them by the remind mode,
 * floor and device-type settings kept in MMKV. For fire or fault messages it shows the alarm
 * dialog and starts vibration or a looping sound. The sticky message stays posted until the dialog
 * is closed or the filters drop it, and the SoundPool is created lazily on the first sound and
 * released on detach.
 */
package com.evlazo.ifcy.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.jpush.JPushEventMessage;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.MyBuildingActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.SearchActivity;
import com.evlazo.ifcy.ui.activity.SwitchBuildingActivity;
import com.evlazo.ifcy.ui.widget.AlarmDialog;
import com.evlazo.ifcy.ui.widget.LoadingDialog;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.VibratorUtil;
import com.tencent.mmkv.MMKV;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must set view in initView from a layout holding the app bar ids before initAppBar
 * runs; the fragment is its own SoundPool load listener and alarm dialog close listener.
 */
public abstract class IFCYFragment extends Fragment implements SoundPool.OnLoadCompleteListener, AlarmDialog.AlarmDialogCloseListener {

    protected LoadingDialog loadingDialog;
    protected AlarmDialog alarmDialog;
    protected View view;

    protected LinearLayout llBuildingInfo;
    protected TextView tvBuildingName;
    protected ImageView ivIsOnline;
    protected RadioButton rbSwitchBuilding;
    protected ImageView ivScanOneScan;
    protected ImageView ivNotify;
    private RelativeLayout rlSearch;

    /**
     * Last message received, read by the dialog buttons to build the detail screen and to remove
     * the sticky event.
     */
    private JPushEventMessage jPushEventMessage;

    /**
     * Marker for no sample loaded or no stream playing, tested by equality against the IDs below.
     */
    private static final int DEFAULT_CURRENT_PLAYING_SOUND_ID = Integer.MIN_VALUE + 1;
    private static final int DEFAULT_CURRENT_PLAYING_STREAM_ID = Integer.MIN_VALUE + 1;

    /**
     * Keys 0 to 3 index both sounds and soundPoolMap, so a key passed to playSound must be one of
     * these four.
     */
    private static final int FIRE_SOUND_KEY = 0;
    private static final int FIRE_NOTIFY_SOUND_KEY = 1;
    private static final int FAULT_SOUND_KEY = 2;
    private static final int FAULT_NOTIFY_SOUND_KEY = 3;

    private SoundPool mSoundPool;
    private static int[] sounds = new int[]{R.raw.fire, R.raw.fire_notify, R.raw.fault, R.raw.fault_notify};
    /**
     * Maps each key to its loaded sample ID, or to the marker while that sound is not yet loaded.
     */
    private Map<Integer, Integer> soundPoolMap;

    /**
     * All four start as the marker, so every key loads its sound on first use.
     */
    private static final int FIRE_SOUND_ID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
    private static final int FIRE_NOTIFY_SOUND_ID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
    private static final int FAULT_SOUND_ID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
    private static final int FAULT_NOTIFY_SOUND_ID = DEFAULT_CURRENT_PLAYING_SOUND_ID;

    /**
     * The sample to play when loading finishes, and the stream now playing; only one alarm stream
     * is tracked at a time.
     */
    private int currentSoundID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
    private int currentStreamID = DEFAULT_CURRENT_PLAYING_STREAM_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must assign view, which is returned and searched by initAppBar; the dialogs are
        // built before initData and initAction so subclasses can use them there.
        initView(inflater, container);
        loadingDialog = new LoadingDialog(getActivity());
        alarmDialog = new AlarmDialog(getActivity(), R.layout.layout_custom_dialog);
        // Touching outside does not close the alarm; closing goes through the listener callbacks
        // set next.
        alarmDialog.setCanceledOnTouchOutside(false);
        alarmDialog.setAlarmDialogCloseListener(this);
        initData();
        initAction();
        return view;
    }

    protected abstract void initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initData();

    protected abstract void initAction();

    /**
     * Called by subclasses after initView; each step looks up its view by id and fails if the
     * layout lacks it.
     */
    protected void initAppBar() {
        initScanOneScan();
        initSearch();
        initNotify();
        initBuilding();
        initSwitchBuildingPopup();
    }

    private void initBuilding() {
        llBuildingInfo = view.findViewById(R.id.llBuildingInfo);
        tvBuildingName = view.findViewById(R.id.tvBuildingName);
        ivIsOnline = view.findViewById(R.id.ivIsOnline);

        // The online icon reflects only whether the application holds login user info.
        IFCYApplication application = (IFCYApplication) getActivity().getApplication();

        if (application.getLoginUserInfo() != null) {
            tvBuildingName.setText(application.getLoginUserInfo().getBuildingName());
            ivIsOnline.setImageResource(R.drawable.main_online);
        } else {
            ivIsOnline.setImageResource(R.drawable.main_offline);
        }


        llBuildingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyBuildingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initScanOneScan() {
        ivScanOneScan = view.findViewById(R.id.ivScan);
        ivScanOneScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission the request goes out and scanning resumes in
                // onRequestPermissionsResult; with it, the scanner opens at once.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, APPConstant.CAMERA_REQUEST_CODE);
                } else {
                    scanCode();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested; a denial
        // leaves the scan unstarted.
        if (requestCode == APPConstant.CAMERA_REQUEST_CODE && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanCode();
        }
    }

    private void scanCode() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);// 是否扫描条形码
        config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
        config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色
        config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
        config.setFullScreenScan(false);//设为false则只会在扫描框中进行扫描
        intent.putExtra("zxingConfig", config);
        // REQUEST_CODE_SCAN is matched in onActivityResult to read the scanned content.
        startActivityForResult(intent, APPConstant.REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or null data opens nothing; the scanned text is passed on as the device
        // code.
        if (requestCode == APPConstant.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String code = data.getStringExtra("codedContent");
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                intent.putExtra("deviceCode", code);
                startActivity(intent);
            }
        }
    }

    private void initSearch() {
        rlSearch = view.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchActivity.class);
            }
        });
    }

    private void initNotify() {
        ivNotify = view.findViewById(R.id.ivNotify);
        ivNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(NotifyActivity.class);
            }
        });
    }

    protected void initSwitchBuildingPopup() {
        rbSwitchBuilding = view.findViewById(R.id.rbSwitchBuilding);
        rbSwitchBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SwitchBuildingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Narrows the target to IFCYActivity screens for the search and notify buttons.
     */
    private void startActivity(Class<? extends IFCYActivity> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }


    // -----------------------------------------------声音播放----------------------------------------------------------------------------------------------

    private void createSoundPoolIfNeeded() {
        // Built once and reused until releaseSoundPool sets it back to null; all four keys reset
        // to the marker each time, since sample IDs belong to the pool that loaded them.
        if (mSoundPool == null) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(attrs)
                    .build();

            soundPoolMap = new HashMap<>();
            soundPoolMap.put(FIRE_SOUND_KEY, FIRE_SOUND_ID);
            soundPoolMap.put(FIRE_NOTIFY_SOUND_KEY, FIRE_NOTIFY_SOUND_ID);
            soundPoolMap.put(FAULT_SOUND_KEY, FAULT_SOUND_ID);
            soundPoolMap.put(FAULT_NOTIFY_SOUND_KEY, FAULT_NOTIFY_SOUND_ID);

            mSoundPool.setOnLoadCompleteListener(this);

        }
    }

    private void playMayWait(int key) {
        createSoundPoolIfNeeded();
        // Unloaded key: start loading and remember the sample; onLoadComplete plays it once ready,
        // but only if no stream is playing. A loaded key while a stream plays falls through both
        // branches and is ignored, so the first alarm keeps sounding.
        if (soundPoolMap.get(key) == DEFAULT_CURRENT_PLAYING_SOUND_ID) {
            currentSoundID = mSoundPool.load(getContext(), sounds[key], 1);
            soundPoolMap.put(key, currentSoundID);
        } else if (currentStreamID == DEFAULT_CURRENT_PLAYING_STREAM_ID) {
            // already loaded: play the sound belonging to this key
            currentSoundID = soundPoolMap.get(key);
            // onLoadComplete ignores its sample and status arguments, so calling it directly plays
            // the already loaded currentSoundID.
            onLoadComplete(mSoundPool, 0, 0);
        }
    }

    private void releaseSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.autoPause();
            // Unloads only the last sample chosen; release then frees the whole pool.
            mSoundPool.unload(currentSoundID);
            currentSoundID = DEFAULT_CURRENT_PLAYING_SOUND_ID;
            // The released pool's stream is gone too, so the next alarm starts playback again.
            currentStreamID = DEFAULT_CURRENT_PLAYING_STREAM_ID;
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Loops the sample forever at full volume on both channels and normal rate, keeping the
        // stream ID so pause, resume and stop reach it. Skipped once the pool is released, or
        // while another stream plays.
        if (mSoundPool != null && currentStreamID == DEFAULT_CURRENT_PLAYING_STREAM_ID) {
            currentStreamID = mSoundPool.play(currentSoundID, 1, 1, 16, -1, 1);
        }
    }

    public void playSound(int key) {
        playMayWait(key);
    }

    /**
     * Pause and resume act on the single tracked stream and leave currentStreamID unchanged, so
     * playSound will not start a new stream after a pause.
     */
    public void pauseSound() {
        if (mSoundPool != null) {
            mSoundPool.pause(currentStreamID);
        }
    }

    public void resumeSound() {
        if (mSoundPool != null) {
            mSoundPool.resume(currentStreamID);
        }
    }

    /**
     * Resetting the stream ID lets the next playSound start playback again; the loaded samples
     * stay in the pool.
     */
    private void stopSound() {
        if (mSoundPool != null) {
            mSoundPool.stop(currentStreamID);
            currentStreamID = DEFAULT_CURRENT_PLAYING_STREAM_ID;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky events are delivered on registration, so a push posted while the fragment was
        // paused arrives on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the dialog. Drops the message when the remind
     * mode is Not (default Force). With floor filtering on, only floors listed in notifyFloors
     * pass, and an empty list drops everything. With device filtering on, the message passes if
     * its category matches any category list stored under one of its system IDs, or if it carries
     * no system IDs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventThread(JPushEventMessage jPushEventMessage) {
        // Kept before filtering so each drop path can remove this sticky event and the dialog
        // buttons can read it.
        this.jPushEventMessage = jPushEventMessage;

        String notifyRemindType = MMKV.defaultMMKV().decodeString("NotifyRemindType", "Force");

        if ("Not".equals(notifyRemindType)) {
            EventBus.getDefault().removeStickyEvent(this.jPushEventMessage);
            return;
        }

        if (MMKV.defaultMMKV().decodeBool("SettingFloorNotify", false)) {
            String notifyFloors = MMKV.defaultMMKV().decodeString("notifyFloors", null);
            if (!TextUtils.isEmpty(notifyFloors)) {
                // Example: with notifyFloors 2;5, a floor ID of 5 matches on the second entry,
                // while a floor ID of 7 drops the message.
                String[] notifyFloorIds = notifyFloors.split(";");
                boolean isContain = false;
                for (String notifyFloorId : notifyFloorIds) {
                    if (this.jPushEventMessage.getFloorId().equals(notifyFloorId)) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    if (MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify", false)) {
                        String sysIds = this.jPushEventMessage.getSysIds();
                        if (!TextUtils.isEmpty(sysIds)) {
                            String[] sysId = sysIds.split(";");
                            boolean isContainDeviceType = false;
                            for (String id : sysId) {
                                // Each system ID is itself an MMKV key whose value lists device
                                // category IDs joined by semicolons; a missing key yields an empty
                                // string and is skipped.
                                String deviceTypeIdList = MMKV.defaultMMKV().decodeString(id, "");
                                if (!TextUtils.isEmpty(deviceTypeIdList)) {
                                    String[] deviceTypeIds = deviceTypeIdList.split(";");
                                    for (String deviceTypeId : deviceTypeIds) {
                                        if (this.jPushEventMessage.getCategoryId().equals(deviceTypeId)) {
                                            isContainDeviceType = true;
                                            break;
                                        }
                                    }
                                    if (isContainDeviceType) {
                                        break;
                                    }
                                }
                            }
                            // Example: sysIds 3;7, key 7 holding 12;15 and category 15. Key 3 has
                            // no match, key 7 matches, the loop stops and the alarm runs.
                            if (isContainDeviceType) {
                                alarmByNotifyType(notifyRemindType);
                            } else {
                                EventBus.getDefault().removeStickyEvent(this.jPushEventMessage);
                            }
                        } else {
                            alarmByNotifyType(notifyRemindType);
                        }
                    } else {
                        alarmByNotifyType(notifyRemindType);
                    }
                } else {
                    EventBus.getDefault().removeStickyEvent(this.jPushEventMessage);
                }
            } else {
                EventBus.getDefault().removeStickyEvent(this.jPushEventMessage);
            }
        } else {
            // Same device-type check as above, without the floor filter.
            if (MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify", false)) {
                String sysIds = this.jPushEventMessage.getSysIds();
                if (!TextUtils.isEmpty(sysIds)) {
                    String[] sysId = sysIds.split(";");
                    boolean isContainDeviceType = false;
                    for (String id : sysId) {
                        String deviceTypeIdList = MMKV.defaultMMKV().decodeString(id, "");
                        if (!TextUtils.isEmpty(deviceTypeIdList)) {
                            String[] deviceTypeIds = deviceTypeIdList.split(";");
                            for (String deviceTypeId : deviceTypeIds) {
                                if (this.jPushEventMessage.getCategoryId().equals(deviceTypeId)) {
                                    isContainDeviceType = true;
                                    break;
                                }
                            }
                            if (isContainDeviceType) {
                                break;
                            }
                        }
                    }
                    if (isContainDeviceType) {
                        alarmByNotifyType(notifyRemindType);
                    } else {
                        EventBus.getDefault().removeStickyEvent(this.jPushEventMessage);
                    }
                } else {
                    alarmByNotifyType(notifyRemindType);
                }
            } else {
                alarmByNotifyType(notifyRemindType);
            }
        }
    }

    /**
     * Only FIRE and FAULT types raise the dialog; any other type returns with the sticky event
     * left posted. Each type can be switched off by its own MMKV flag (default on), which drops
     * the message.
     */
    private void alarmByNotifyType(String notifyRemindType) {
        if ("FIRE".equals(jPushEventMessage.getType())) {
            if (MMKV.defaultMMKV().decodeBool("ALARM", true)) {
                String msgText = jPushEventMessage.getName() + jPushEventMessage.getId() + "在" + DateUtil.changeDate(jPushEventMessage.getSendTime()) + "发生火警报警，地点在：" + jPushEventMessage.getAddress();
                alarmDialog.show();
                alarmDialog.setAlarmMsg(msgText);
                alarmDialog.setAlarmImage(R.drawable.alarm);

                // On duty, Vibrate vibrates and Force plays the looping alarm sound, while any
                // other mode shows only the dialog; off duty, the notify sound plays whatever the
                // mode.
                if (MMKV.defaultMMKV().decodeBool(APPConstant.ONDUTY_STATUS, false)) {
//                    在岗状态
                    if ("Vibrate".equals(notifyRemindType)) {
                        VibratorUtil.vibrate(getActivity(), new long[]{1000, 1000, 2000, 1000}, 0);
                    } else if ("Force".equals(notifyRemindType)) {
                        playSound(FIRE_SOUND_KEY);
                    }
                } else {
//                    离岗状态
                    playSound(FIRE_NOTIFY_SOUND_KEY);
                }
            } else {
                // Disabled type: the message is dropped without a dialog or sound.
                EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            }
        } else if ("FAULT".equals(jPushEventMessage.getType())) {
            // Same flow as the fire branch, with the fault image and the fault sounds.
            if (MMKV.defaultMMKV().decodeBool("FAULT", true)) {
                String msgText = jPushEventMessage.getName() + jPushEventMessage.getId() + "在" + DateUtil.changeDate(jPushEventMessage.getSendTime()) + "发生故障报警，地点在：" + jPushEventMessage.getAddress();
                alarmDialog.show();
                alarmDialog.setAlarmMsg(msgText);
                alarmDialog.setAlarmImage(R.drawable.fault);

                if (MMKV.defaultMMKV().decodeBool(APPConstant.ONDUTY_STATUS, false)) {
//                    在岗状态
                    if ("Vibrate".equals(notifyRemindType)) {
                        VibratorUtil.vibrate(getActivity(), new long[]{1000, 1000, 2000, 1000}, 0);
                    } else if ("Force".equals(notifyRemindType)) {
                        playSound(FAULT_SOUND_KEY);
                    }
                } else {
//                    离岗状态
                    playSound(FAULT_NOTIFY_SOUND_KEY);
                }
            } else {
                EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Release happens on detach rather than on pause, so an alarm keeps sounding while the
        // fragment is in the background.
        releaseSoundPool();
    }

    @Override
    public void onCloseImageClick() {
        // Stops sound and vibration before removing the sticky event, so the same alarm is not
        // shown again on the next resume.
        stopSound();
        VibratorUtil.virateCancle(getActivity());
        alarmDialog.dismiss();
        if (jPushEventMessage != null) {
            EventBus.getDefault().removeStickyEvent(jPushEventMessage);
        }
        // BuildingFragment refreshes its alarm list after the alarm is dismissed.
        if (this instanceof BuildingFragment) {
            ((BuildingFragment) this).loadAlarmMessage();
        }
    }

    @Override
    public void onToAlarmDetailButtonClick() {
        // Same teardown as closing, then opens the message detail; any type other than FIRE is
        // sent as the fault alarm type.
        stopSound();
        VibratorUtil.virateCancle(getActivity());
        alarmDialog.dismiss();
        if (jPushEventMessage != null) {
            EventBus.getDefault().removeStickyEvent(jPushEventMessage);
            Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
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
}
