/*
 * Lists the server's entries and, for each row, lets the user open a monitoring screen for one of
 * its webcams or toggle its smart socket. On start it logs into the first camera stored through
 * LitePal with the camera SDK, recording the outcome in isLoginSuccess, then loads the list;
 * monitor taps open the monitoring screen only after a successful login. Pull-to-refresh and a
 * successful socket toggle both reload the list through loadingIOTInfoBeans, which hands the
 * adapter the returned rows. Socket changes need a confirmation dialog before the request is sent.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.iot.IOTRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.CameraChannelsDBBean;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.entity.iot.resp.IOTInfoBean;
import com.evlazo.ifcy.entity.req.SmartSocketReq;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class IOTMainActivity extends IFCYActivity {
    private RecyclerView rvIOT;
    private SwipeRefreshLayout srlIOT;
    /**
     * Initial backing list for the adapter; after a successful load setNewInstance gives the
     * adapter the server's list instead.
     */
    private List<IOTInfoBean> iotInfoBeans;
    private IOTRVAdapter iotrvAdapter;
    /**
     * The first camera row found in LitePal; assigned only when at least one exists.
     */
    private CameraDBBean cameraDBBean;
    /**
     * Channel numbers stored for the logged-in camera's IP; stays null when login fails or no
     * channel rows exist for that IP.
     */
    private List<Integer> channels;
    /**
     * Gates the monitor taps; left false when no camera is stored or the SDK login fails.
     */
    private boolean isLoginSuccess;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_o_t_main);
    }

    @Override
    protected void initView() {
        initAppBar();
        this.srlIOT = findViewById(R.id.srlIOT);
        this.srlIOT.setColorSchemeResources(R.color.red);
        this.srlIOT.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        this.rvIOT = findViewById(R.id.rvIOT);
        this.rvIOT.setLayoutManager(new LinearLayoutManager(this));
        this.iotInfoBeans = new ArrayList<>();
        this.iotrvAdapter = new IOTRVAdapter(R.layout.item_iot_main_rv, this.iotInfoBeans);
        // emptyView comes from IFCYActivity and is shown while the adapter has no rows.
        this.iotrvAdapter.setEmptyView(this.emptyView);
        this.rvIOT.setAdapter(this.iotrvAdapter);
    }

    @Override
    protected void initData() {
        // Login runs first and synchronously, so isLoginSuccess is settled before the list request
        // starts; the list loads whatever the login outcome.
        cameraLogin();
        loadingIOTInfoBeans();
    }

    @Override
    protected void initAction() {
        this.srlIOT.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingIOTInfoBeans();
            }
        });
        // Child clicks fire only for ids registered here, and the switch below handles exactly
        // these three.
        this.iotrvAdapter.addChildClickViewIds(R.id.rlMonitor1, R.id.rlMonitor2, R.id.ivController);
        this.iotrvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                IOTInfoBean iotInfoBean;
                Intent intent;
                int startChannel;
                switch (view.getId()) {
                    case R.id.ivController:
                        changeControllerStatus(position);
                        break;
                    case R.id.rlMonitor1:
                    case R.id.rlMonitor2:
                        // Without a login, a tap on either monitor shows an error dialog whose
                        // confirm button closes this screen.
                        if (isLoginSuccess) {
                            iotInfoBean = iotrvAdapter.getData().get(position);
                            intent = new Intent(IOTMainActivity.this, SuperviseActivity.class);
                            // The first entry of the SDK device list decides whether a monitor can
                            // open; with no entry startChannel is -1 and nothing starts.
                            if (!BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList()) && SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0) != null) {
                                DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                                // Channel count from the device info as high byte times 256 plus
                                // low byte, e.g. byIPChanNum 4 and byHighDChanNum 1 give 260.
                                startChannel = deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byIPChanNum + deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byHighDChanNum * 256;
                            } else {
                                startChannel = -1;
                            }
                            // The SDK-derived value only passes this -1 check; the extra actually
                            // sent is the tapped webcam's channel_id plus 33, e.g. channel_id 2
                            // sends 35.
                            if (startChannel != -1) {
                                if (view.getId() == R.id.rlMonitor1) {
                                    startChannel = iotInfoBean.getWebcam_list().get(0).getChannel_id() + 33;
                                    intent.putExtra("channel", startChannel);
                                } else if (view.getId() == R.id.rlMonitor2) {
                                    // Needs webcam_list to hold at least two entries; get(1)
                                    // throws otherwise.
                                    startChannel = iotInfoBean.getWebcam_list().get(1).getChannel_id() + 33;
                                    intent.putExtra("channel", startChannel);
                                }
                                startActivity(intent);
                            }
                            break;
                        } else {
                            new AlertDialog.Builder(IOTMainActivity.this)
                                    .setMessage("摄像头登陆失败，请检查摄像头配置是否正确！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishCurrentActivity();
                                        }
                                    })
                                    .create()
                                    .show();
                            break;
                        }
                }
            }
        });
    }

    /**
     * Uses only the first stored camera. With none, a non-cancelable dialog sends the user to
     * AddCameraActivity and closes this screen, leaving isLoginSuccess false.
     */
    private void cameraLogin() {
        List<CameraDBBean> cameraDBBeans = LitePal.findAll(CameraDBBean.class);
        if (BeanUtil.isListEmpty(cameraDBBeans)) {
            new AlertDialog.Builder(this)
                    .setMessage("请添加摄像头信息！")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddCameraActivity.class);
                            finishCurrentActivity();
                        }
                    })
                    .create()
                    .show();
        } else {
            this.cameraDBBean = cameraDBBeans.get(0);
            DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.new DeviceItem();
            deviceItem.m_szDevName = this.cameraDBBean.getName();
            deviceItem.m_struNetInfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DevNetInfo(this.cameraDBBean.getIp(),
                    this.cameraDBBean.getPort(),
                    this.cameraDBBean.getUsername(),
                    this.cameraDBBean.getPassword());
            // An empty stored name falls back to the IP as the device name passed to the login.
            if (deviceItem.m_szDevName.isEmpty()) {
                deviceItem.m_szDevName = deviceItem.m_struNetInfo.m_szIp;
            }

            // Blocking SDK login on the calling thread; on failure the toast appends the value of
            // GetLastError_jni.
            boolean isLogin = SDKGuider.g_sdkGuider.m_comDMGuider.login_v40_jna(deviceItem.m_szDevName, deviceItem.m_struNetInfo);
            if (isLogin) {
                getChannels(this.cameraDBBean.getIp());
                this.isLoginSuccess = true;
            } else {
                this.isLoginSuccess = false;
                Toast.makeText(getApplicationContext(), "初始化摄像头信息失败！" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Collects the channel numbers stored for this IP; with no rows, channels keeps its previous
     * value, which is null on a first login.
     */
    private void getChannels(String strIP) {
        List<CameraChannelsDBBean> list = LitePal.where("ip = ?", strIP).find(CameraChannelsDBBean.class);
        if (!BeanUtil.isListEmpty(list)) {
            channels = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                channels.add(list.get(i).getChannel().intValue());
            }
        }
    }

    /**
     * Fetches the whole list, passing loadingDialog to the scheduler transformer; both callbacks
     * stop the refresh spinner, and only success replaces the rows, so a failure keeps the old
     * list.
     */
    private void loadingIOTInfoBeans() {
        IFCYApiHelper.getIFCYApi().loadingIOTInfoBeans()
                .compose(Transformer.switchSchedulers(this.loadingDialog))
                .subscribe(new DataObserver<List<IOTInfoBean>>() {
                    @Override
                    protected void onSuccess(List<IOTInfoBean> iotInfoBeans) {
                        if (srlIOT.isRefreshing()) {
                            srlIOT.setRefreshing(false);
                        }
                        iotrvAdapter.setNewInstance(iotInfoBeans);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (srlIOT.isRefreshing()) {
                            srlIOT.setRefreshing(false);
                        }
                    }
                });
    }


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    /**
     * The position is looked up again when the dialog is confirmed, so it indexes whatever data
     * the adapter holds at that moment; rows without a smart socket only get a notice.
     */
    private void changeControllerStatus(int position) {
        if (this.iotrvAdapter.getData().get(position).getSmart_socket() != null) {
            new AlertDialog.Builder(IOTMainActivity.this)
                    .setMessage("确定要改变断路器开关状态吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doChangeControllerStatus(position);
                        }
                    })
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(IOTMainActivity.this)
                    .setMessage("断路器未安装！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        }

    }

    private void doChangeControllerStatus(int position) {
        // The socket is addressed by its device_id; no loading dialog is passed here, and a
        // failure only shows a toast without reloading.
        SmartSocketReq smartSocketReq = new SmartSocketReq();
        smartSocketReq.setId(this.iotrvAdapter.getData().get(position).getSmart_socket().getDevice_id());
        // Requests the opposite of the locally known is_open state (an unreported one counts as
        // off, as the row shows it); the list is reloaded on success.
        smartSocketReq.setOpen(!Boolean.TRUE.equals(this.iotrvAdapter.getData().get(position).getSmart_socket().getIs_open()));
        IFCYApiHelper.getIFCYApi().changeControllerStatus(smartSocketReq)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String s) {
                        Toast.makeText(IOTMainActivity.this, "修改断路器状态成功！", Toast.LENGTH_SHORT).show();
                        loadingIOTInfoBeans();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(IOTMainActivity.this, "修改断路器状态失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
