/*
 * Settings screen. Three numeric values are kept in the default MMKV store under
 * "SettingOutWorkTime", "SettingAntiOutWorkTime" and "ExpireTime". initData reads them for
 * display, and a pick from a list dialog writes them back straight away. The label for
 * "NotifyRemindType" is read again on every resume. The other rows open their own settings
 * screens. Each list dialog uses a pair of arrays: the label array is what the dialog shows, and
 * the value array at the same index is what gets stored.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evlazo.ifcy.R;
import com.tencent.mmkv.MMKV;

/**
 * 设置页面
 */
public class SettingActivity extends IFCYActivity implements View.OnClickListener {
    private RelativeLayout rlFloorNotify;
    private RelativeLayout rlDeviceNotify;
    private RelativeLayout rlOutWorkNotify;
    private RelativeLayout rlExpireNotify;
    private RelativeLayout rlAcceptTypeNotify;
    private RelativeLayout rlAntiOutWorkNotify;
    private RelativeLayout rlSettingNotify;

    private TextView tvOutWorkNotify;
    private TextView tvAntiOutWorkNotify;
    private TextView tvExpireNotify;
    private TextView tvSettingNotify;

    //掉线通知时间定义
    private String[] outWorkTimes = {"5分钟","15分钟","30分钟","60分钟"};
    private int[] outWorkTimeArr = {5,15,30,60};
    private String[] antiOutWorkTimes = {"15分钟","30分钟","60分钟","无限制"};
    private int[] antiOutWorkTimeArr = {15,30,60,-1};//无限制为-1
    private String[] expireTimes = {"3天","7天","15天","30天"};
    /**
     * Each value array has the same length as its label array, since one index from the dialog is
     * used to read both.
     */
    private int[] expireTimeArr = {3,7,15,30};

    /**
     * Hold the values currently shown. A dialog pick updates the field, the label and the store
     * together.
     */
    private int outWorkTime;
    private int antiOutWorkTime;
    private int expireTime;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        initAppBar();
        rlFloorNotify = findViewById(R.id.rlFloorNotify);
        rlDeviceNotify = findViewById(R.id.rllDeviceNotify);
        rlOutWorkNotify = findViewById(R.id.rlOutWorkNotify);
        rlExpireNotify = findViewById(R.id.rlExpireNotify);
        rlAcceptTypeNotify = findViewById(R.id.rlAcceptTypeNotify);
        rlAntiOutWorkNotify = findViewById(R.id.rlAntiOutWorkNotify);
        rlSettingNotify = findViewById(R.id.rlSettingNotify);


        tvAntiOutWorkNotify = findViewById(R.id.tvAntiOutWorkNotify);
        tvExpireNotify = findViewById(R.id.tvExpireNotify);
        tvOutWorkNotify = findViewById(R.id.tvOutWorkNotify);
        tvSettingNotify = findViewById(R.id.tvSettingNotify);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示通知方式
        String remindType = MMKV.defaultMMKV().decodeString("NotifyRemindType", "Force");
        String text;
        switch (remindType) {
            case "Quiet":
                text = "静音";
                break;
            case "Vibrate":
                text = "震动";
                break;
            case "Not":
                text = "不通知";
                break;
            case "Force":
            // Any unknown stored string gets the same label as "Force".
            default:
                text = "强提醒";
                break;
        }
        tvSettingNotify.setText(text);
    }

    @Override
    protected void initData() {
        // The defaults 5, 15 and 3 are the first entry of each value array, so a setting never
        // chosen shows the first choice.
        outWorkTime = MMKV.defaultMMKV().decodeInt("SettingOutWorkTime", 5);
        antiOutWorkTime = MMKV.defaultMMKV().decodeInt("SettingAntiOutWorkTime", 15);
        expireTime = MMKV.defaultMMKV().decodeInt("ExpireTime", 3);

        // The label is built from the stored number, not looked up in the arrays. A stored 30
        // shows "30分钟", and a value outside the array still shows as its number.
        tvOutWorkNotify.setText(outWorkTime + "分钟");

        String antiOutWorkStr;
        // -1 is the stored marker for the unlimited choice and has to be turned back into its
        // label here.
        if (antiOutWorkTime == -1) {
            antiOutWorkStr = "无限制";
        }else {
            antiOutWorkStr = antiOutWorkTime + "分钟";
        }
        tvAntiOutWorkNotify.setText(antiOutWorkStr);

        // Example: a stored 7 shows "7天".
        tvExpireNotify.setText(expireTime + "天");
    }

    @Override
    protected void initAction() {
        //楼层通知
        rlFloorNotify.setOnClickListener(this);
        //设备告警通知
        rlDeviceNotify.setOnClickListener(this);
        //掉线告警
        rlOutWorkNotify.setOnClickListener(this);
        //到期通知
        rlExpireNotify.setOnClickListener(this);
        //通知接收类型
        rlAcceptTypeNotify.setOnClickListener(this);
        //掉线恢复
        rlAntiOutWorkNotify.setOnClickListener(this);
        //消息通知
        rlSettingNotify.setOnClickListener(this);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    public void onClick(View v) {
        // Each row registered in initAction arrives here and is told apart by its view id.
        switch (v.getId()) {
            case R.id.rlFloorNotify: {
                //楼层通知
                Intent intent = new Intent(SettingActivity.this, FloorNotifySettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rllDeviceNotify: {
                //设备通知
                Intent intent = new Intent(SettingActivity.this, DeviceAlarmNotifySettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rlOutWorkNotify: {
                //设备掉线告警通知
                new AlertDialog.Builder(this)
                        .setItems(outWorkTimes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pick is stored as soon as it is tapped; the dialog asks for
                                // no separate confirmation.
                                outWorkTime = outWorkTimeArr[which];
                                tvOutWorkNotify.setText(outWorkTimes[which]);
                                MMKV.defaultMMKV().encode("SettingOutWorkTime", outWorkTime);
                            }
                        })
                        .create()
                        .show();
                break;
            }
            case R.id.rlExpireNotify: {
                //即将到期通知
                new AlertDialog.Builder(this)
                        .setItems(expireTimes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                expireTime = expireTimeArr[which];
                                tvExpireNotify.setText(expireTimes[which]);
                                // The number of days is stored, not the label, and initData
                                // rebuilds the label from it.
                                MMKV.defaultMMKV().encode("ExpireTime", expireTime);
                            }
                        })
                        .create()
                        .show();
                break;
            }
            case R.id.rlAcceptTypeNotify: {
                //通知接收类型
                Intent intent = new Intent(SettingActivity.this, NotifyAcceptTypeSettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rlAntiOutWorkNotify: {
                //设备恢复在线通知
                new AlertDialog.Builder(this)
                        .setItems(antiOutWorkTimes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last choice stores -1, which initData turns back into "无限制".
                                antiOutWorkTime = antiOutWorkTimeArr[which];
                                tvAntiOutWorkNotify.setText(antiOutWorkTimes[which]);
                                MMKV.defaultMMKV().encode("SettingAntiOutWorkTime", antiOutWorkTime);
                            }
                        })
                        .create()
                        .show();
                break;
            }
            case R.id.rlSettingNotify: {
                //消息通知
                Intent intent = new Intent(SettingActivity.this, NotifySettingActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
