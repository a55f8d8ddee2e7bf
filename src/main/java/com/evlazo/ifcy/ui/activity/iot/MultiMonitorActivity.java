/*
 * Video monitoring page that logs in to a stored camera and hosts four preview layouts in a
 * ViewPager2. Radio buttons switch the layout without animation, and swiping is disabled, so the
 * radio group and selectFirstPage are the only ways to change pages. initData first tries the
 * camera login, which finishes the activity through a dialog when no camera is stored or login
 * fails, then builds the fragments and the pager.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.iot.AdapterMainViewPage2;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.ui.fragment.iot.FourPreviewFragment;
import com.evlazo.ifcy.ui.fragment.iot.OnePreviewFragment;
import com.evlazo.ifcy.ui.fragment.iot.ThreePreviewFragment;
import com.evlazo.ifcy.ui.fragment.iot.TwoPreviewFragment;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

// 视频监控页
public class MultiMonitorActivity extends IFCYActivity {
    private ViewPager2 viewPager2;
    private RadioGroup radioGroup;
    private List<Fragment> fragmentList;
    private AdapterMainViewPage2 adapterMainViewPage2;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_multi_monitor);
    }


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to a fixed page index 0 to 3, matching the order in which
                // the fragments are added in initData.
                switch (checkedId) {
                    case R.id.radioButton1:
                        viewPager2.setCurrentItem(0, false);
                        break;
                    case R.id.radioButton2:
                        viewPager2.setCurrentItem(1, false);
                        break;
                    case R.id.radioButton3:
                        viewPager2.setCurrentItem(2, false);
                        break;
                    case R.id.radioButton4:
                        viewPager2.setCurrentItem(3, false);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The return inside initCamera only leaves that method, so the pager is still built behind
        // any dialog it shows.
        initCamera();
        fragmentList = new ArrayList<>();
        //四个预览界面的fragment
        fragmentList.add(new OnePreviewFragment());
        fragmentList.add(new TwoPreviewFragment());
        fragmentList.add(new ThreePreviewFragment());
        fragmentList.add(new FourPreviewFragment());

        adapterMainViewPage2 = new AdapterMainViewPage2(getSupportFragmentManager(), getLifecycle(),
                fragmentList);
        viewPager2.setAdapter(adapterMainViewPage2);

        // Keeps one page on each side of the current one alive, so its fragment is not recreated
        // when switching.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setCurrentItem(0);
    }

    private void initCamera() {
        List<CameraDBBean> cameras = LitePal.findAll(CameraDBBean.class);
        // With no stored camera, a non-cancelable dialog opens AddCameraActivity and closes this
        // page, and no login is tried.
        if (BeanUtil.isListEmpty(cameras)) {
            new AlertDialog.Builder(this)
                    .setMessage("请添加摄像头信息！")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddCameraActivity.class);

                            finishCurrentActivity();

                        }
                    }).create().show();
            return;
        }


        boolean bLogin;

        // Only the first stored camera is logged in; any others are ignored here.
        CameraDBBean cameraDBBean = cameras.get(0);

        DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.new DeviceItem();
        deviceItem.m_szDevName = cameraDBBean.getName();
        deviceItem.m_struNetInfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DevNetInfo(cameraDBBean.getIp(), cameraDBBean.getPort(),
                cameraDBBean.getUsername(), cameraDBBean.getPassword());

        // An empty stored name falls back to the camera's IP address as the device name.
        if (deviceItem.m_szDevName.isEmpty()) {
            deviceItem.m_szDevName = deviceItem.m_struNetInfo.m_szIp;
        }
        // Login runs synchronously on the calling thread, and its boolean result picks a success
        // toast or a failure dialog that closes the page.
        bLogin = SDKGuider.g_sdkGuider.m_comDMGuider.login_v40_jna(deviceItem.m_szDevName, deviceItem.m_struNetInfo);


        if (bLogin) {
            Toast.makeText(this, "摄像头设备登录成功!", Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("摄像头登陆失败，请检查摄像头配置是否正确！")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishCurrentActivity();

                        }
                    }).create().show();
        }


    }

    @Override
    protected void initView() {
        initAppBar();
        viewPager2 = findViewById(R.id.viewPager2);
        // Blocks swipe gestures, so pages change only through setCurrentItem calls.
        viewPager2.setUserInputEnabled(false);
        radioGroup = findViewById(R.id.radioGroup);
    }

    // 选中第一个标签并切回第一页
    public void selectFirstPage() {
        // check does not fire the listener when button 1 is already selected, so the page is also
        // set directly.
        radioGroup.check(R.id.radioButton1);
        viewPager2.setCurrentItem(0, false);
    }
}
