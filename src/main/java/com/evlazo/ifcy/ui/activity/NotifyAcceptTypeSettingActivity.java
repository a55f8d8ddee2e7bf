/*
 * Lets the user pick which of eight notification kinds to accept, keeping one boolean per kind in
 * the default MMKV store under the keys ALARM, FAULT, EXPIRE, PATROL, TESTING, SHIELD, RESET and
 * DUTY. initData reads each flag, defaulting to true when nothing is stored yet, and mirrors it
 * onto its checkbox. After that, every checkbox change goes through onCheckedChanged, which
 * updates the matching field, writes it back, and works out the "all" toggle again. The "all" text
 * view flips all eight boxes at once, and each flip that changes a box also runs through that same
 * listener.
 */
package com.evlazo.ifcy.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evlazo.ifcy.R;
import com.tencent.mmkv.MMKV;

public class NotifyAcceptTypeSettingActivity extends IFCYActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView tvAll;

    private CheckBox cbOnDuty;//人员变动
    private CheckBox cbAlarm;
    private CheckBox cbFault;
    private CheckBox cbExpire;//有效期过期
    private CheckBox cbXunJian;
    private CheckBox cbTesting;//检测提醒
    private CheckBox cbBlock;
    private CheckBox cbReset;//复位

    /**
     * In-memory copies of the stored flags. The "all" check reads these, so each one must be
     * updated before that check runs.
     */
    private boolean isOnDuty;
    private boolean isAlarm;
    private boolean isFault;
    private boolean isExpire;
    private boolean isXunJian;
    private boolean isTesting;
    private boolean isBlock;
    private boolean isReset;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notify_accept_type_setting);
    }

    @Override
    protected void initView() {
        initBack();

        tvAll = findViewById(R.id.tvAll);

        cbAlarm = findViewById(R.id.cbAlarm);
        cbBlock = findViewById(R.id.cbBlock);
        cbExpire = findViewById(R.id.cbExpire);
        cbFault = findViewById(R.id.cbFault);
        cbOnDuty = findViewById(R.id.cbOnDuty);
        cbReset = findViewById(R.id.cbReset);
        cbTesting = findViewById(R.id.cbTesting);
        cbXunJian = findViewById(R.id.cbXunJian);
    }

    @Override
    protected void initData() {
        // A key that has never been written reads as true, so on first use every kind is accepted
        // and "all" shows as active.
        isAlarm = MMKV.defaultMMKV().decodeBool("ALARM", true);
        isFault = MMKV.defaultMMKV().decodeBool("FAULT", true);
        isExpire = MMKV.defaultMMKV().decodeBool("EXPIRE", true);
        isXunJian = MMKV.defaultMMKV().decodeBool("PATROL", true);
        isTesting = MMKV.defaultMMKV().decodeBool("TESTING", true);
        isBlock = MMKV.defaultMMKV().decodeBool("SHIELD", true);
        isReset = MMKV.defaultMMKV().decodeBool("RESET", true);
        isOnDuty = MMKV.defaultMMKV().decodeBool("DUTY", true);
        cbAlarm.setChecked(isAlarm);
        cbFault.setChecked(isFault);
        cbExpire.setChecked(isExpire);
        cbXunJian.setChecked(isXunJian);
        cbTesting.setChecked(isTesting);
        cbBlock.setChecked(isBlock);
        cbReset.setChecked(isReset);
        cbOnDuty.setChecked(isOnDuty);

        // "All" is active only when every one of the eight flags is true. If even one is false it
        // shows as inactive.
        if (isAlarm && isFault && isExpire && isTesting && isXunJian && isBlock && isReset && isOnDuty) {
            tvAll.setActivated(true);
        } else {
            tvAll.setActivated(false);
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first, then capture the new state in a local. Each setChecked below that
                // changes a box fires onCheckedChanged, which can briefly turn tvAll off while
                // some boxes still differ. The captured value keeps the later boxes from following
                // that passing state. Once the last box changes, every flag matches checked, so
                // tvAll ends up active exactly when checked is true.
                tvAll.setActivated(!tvAll.isActivated());
                boolean checked = tvAll.isActivated();
                //报警
                cbAlarm.setChecked(checked);
                MMKV.defaultMMKV().encode("ALARM", checked);

                //故障
                cbFault.setChecked(checked);
                MMKV.defaultMMKV().encode("FAULT", checked);

                //有效期过期
                cbExpire.setChecked(checked);
                MMKV.defaultMMKV().encode("EXPIRE", checked);


                //巡检
                cbXunJian.setChecked(checked);
                MMKV.defaultMMKV().encode("PATROL", checked);

                //检测提醒
                cbTesting.setChecked(checked);
                MMKV.defaultMMKV().encode("TESTING", checked);

                //屏蔽
                cbBlock.setChecked(checked);
                MMKV.defaultMMKV().encode("SHIELD", checked);

                //复位
                cbReset.setChecked(checked);
                MMKV.defaultMMKV().encode("RESET", checked);

                //人员变动
                cbOnDuty.setChecked(checked);
                MMKV.defaultMMKV().encode("DUTY", checked);
            }
        });

        // One shared listener serves all eight boxes. It tells them apart by view id in
        // onCheckedChanged.
        cbXunJian.setOnCheckedChangeListener(this);
        cbTesting.setOnCheckedChangeListener(this);
        cbReset.setOnCheckedChangeListener(this);
        cbOnDuty.setOnCheckedChangeListener(this);
        cbFault.setOnCheckedChangeListener(this);
        cbExpire.setOnCheckedChangeListener(this);
        cbBlock.setOnCheckedChangeListener(this);
        cbAlarm.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stores the new state in its field and under its store key. An id not listed
        // here changes nothing, but the "all" check below still runs.
        switch (buttonView.getId()) {
            case R.id.cbAlarm:
                isAlarm = isChecked;
                MMKV.defaultMMKV().encode("ALARM", isAlarm);
                break;

            case R.id.cbFault:
                isFault = isChecked;
                MMKV.defaultMMKV().encode("FAULT", isFault);
                break;

            case R.id.cbExpire:
                isExpire = isChecked;
                MMKV.defaultMMKV().encode("EXPIRE", isExpire);
                break;

            case R.id.cbXunJian:
                isXunJian = isChecked;
                MMKV.defaultMMKV().encode("PATROL", isXunJian);
                break;

            case R.id.cbTesting:
                isTesting = isChecked;
                MMKV.defaultMMKV().encode("TESTING", isTesting);
                break;

            case R.id.cbBlock:
                isBlock = isChecked;
                MMKV.defaultMMKV().encode("SHIELD", isBlock);
                break;

            case R.id.cbReset:
                isReset = isChecked;
                MMKV.defaultMMKV().encode("RESET", isReset);
                break;

            case R.id.cbOnDuty:
                isOnDuty = isChecked;
                MMKV.defaultMMKV().encode("DUTY", isOnDuty);
                break;
        }

        // This check runs after every single box change. For example, unchecking Fault sets
        // isFault to false, and tvAll becomes inactive.
        if (isAlarm && isFault && isExpire && isTesting && isXunJian && isBlock && isReset && isOnDuty) {
            tvAll.setActivated(true);
        } else {
            tvAll.setActivated(false);
        }
    }
}
