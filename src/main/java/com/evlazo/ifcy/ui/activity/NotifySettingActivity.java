/*
 * Lets the user choose a notification reminder mode from four radio buttons and saves the choice
 * in the default MMKV store under "NotifyRemindType". initData reads the stored string, defaulting
 * to "Force", and checks the matching button. The change listener writes back one of the same four
 * strings.
 */
package com.evlazo.ifcy.ui.activity;

import android.widget.RadioGroup;

import com.evlazo.ifcy.R;
import com.tencent.mmkv.MMKV;

public class NotifySettingActivity extends IFCYActivity {

    private RadioGroup rgNotify;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notify_setting);
    }

    @Override
    protected void initView() {
        initBack();
        rgNotify = findViewById(R.id.rgNotify);
    }

    @Override
    protected void initData() {
        String notifyRemindType = MMKV.defaultMMKV().decodeString("NotifyRemindType", "Force");
        // A stored string other than these four leaves no button checked.
        switch (notifyRemindType) {
            case "Not":
                rgNotify.check(R.id.rbNot);
                break;
            case "Quiet":
                rgNotify.check(R.id.rbQuiet);
                break;
            case "Vibrate":
                rgNotify.check(R.id.rbVibrate);
                break;
            case "Force":
                rgNotify.check(R.id.rbForce);
                break;
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        rgNotify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Ids outside these four cases leave the stored value as it was.
                switch (checkedId) {
                    case R.id.rbForce:
                        MMKV.defaultMMKV().encode("NotifyRemindType", "Force");
                        break;

                    case R.id.rbNot:
                        MMKV.defaultMMKV().encode("NotifyRemindType", "Not");
                        break;

                    case R.id.rbQuiet:
                        MMKV.defaultMMKV().encode("NotifyRemindType", "Quiet");
                        break;

                    case R.id.rbVibrate:
                        MMKV.defaultMMKV().encode("NotifyRemindType", "Vibrate");
                        break;
                }

            }
        });
    }
}
