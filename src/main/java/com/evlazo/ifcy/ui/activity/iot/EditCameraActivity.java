/*
 * Lets the user edit the saved camera's connection settings. initData fills the form from the
 * first stored CameraDBBean, and the edit button runs editCamera. editCamera checks each field in
 * turn and then the port format, stopping at the first problem with a dialog. Valid input is
 * logged in to the camera through the SDK guider, and only after a successful login does
 * getChannels ask the server API for the camera's channels. When channels come back, the local
 * channel rows for that IP are replaced, and the camera record is either updated in place (same
 * IP) or removed and saved anew (changed IP), as decided by the cameraDBBean field set in
 * initData.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.CameraChannelsDBBean;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.entity.iot.req.WebCamEasyReq;
import com.evlazo.ifcy.entity.iot.resp.WebCamChannelBean;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;

import java.util.List;
import java.util.regex.Pattern;

import org.litepal.LitePal;

/**
 * 设置
 */
public class EditCameraActivity extends IFCYActivity {
    /**
     * Tags passed to showEmptyAlarmDialog so its OK button can move focus to the field that was
     * empty; the values only need to be distinct and match the switch cases there.
     */
    private static final int EMPTY_NAME = 1;
    private static final int EMPTY_IP = 2;
    private static final int EMPTY_PORT = 3;
    private static final int EMPTY_USERNAME = 4;
    private static final int EMPTY_PASSWORD = 5;
    private EditText etName;
    private EditText etIP;
    private EditText etPort;
    private EditText etUsername;
    private EditText etPassword;
    private Button btnEdit;
    /**
     * The stored camera loaded in initData, i.e. the record being edited; getChannels compares its
     * IP with the submitted one to choose between updating in place and replacing the row. It
     * stays null if the database held no camera.
     */
    private CameraDBBean cameraDBBean;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_camera);
    }

    /**
     * Binds the form fields and button; initAction and initData read these fields, so they must be
     * bound first.
     */
    @Override
    protected void initView() {
        initAppBar();
        etName = findViewById(R.id.etName);
        etIP = findViewById(R.id.etIP);
        etPort = findViewById(R.id.etPort);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        btnEdit = findViewById(R.id.btnEdit);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // Each tap starts the whole validate, log in and save chain anew.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCamera();
            }
        });
    }

    /**
     * Reads and trims every field, so input made only of spaces counts as empty, and checks the
     * fields in form order; the first empty one gets its dialog and the method returns without
     * checking the rest. The port format is checked only after all five fields are non-empty.
     */
    private void editCamera() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showEmptyAlarmDialog(EMPTY_NAME, "请输入用户名！");
            return;
        }
        String ip = etIP.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            showEmptyAlarmDialog(EMPTY_IP, "请输入IP地址！");
            return;
        }
        String port = etPort.getText().toString().trim();
        if (TextUtils.isEmpty(port)) {
            showEmptyAlarmDialog(EMPTY_PORT, "请输入端口号！");
            return;
        }
        String username = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showEmptyAlarmDialog(EMPTY_USERNAME, "请输入账号！");
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showEmptyAlarmDialog(EMPTY_PASSWORD, "请输入密码！");
            return;
        }

        // A bad port shows a dialog and stops the edit, like an empty field.
        if (!checkPort(port)) {
            return;
        }

        // A freshly built bean rather than the field, so the stored record's original IP is still
        // there for comparison in getChannels.
        CameraDBBean cameraDBBean = new CameraDBBean();
        cameraDBBean.setName(name);
        cameraDBBean.setIp(ip);
        cameraDBBean.setPort(port);
        cameraDBBean.setUsername(username);
        cameraDBBean.setPassword(password);

        cameraLoginAndSave(cameraDBBean);
    }

    // 摄像头登录并保存
    private void cameraLoginAndSave(CameraDBBean cameraDBBean) {
        // DeviceItem and DevNetInfo are inner classes, so they are created through the shared
        // m_comDMGuider instance with the qualified new syntax.
        DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.new DeviceItem();
        deviceItem.m_szDevName = cameraDBBean.getName();

        deviceItem.m_struNetInfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DevNetInfo(cameraDBBean.getIp(), cameraDBBean.getPort(), cameraDBBean.getUsername(), cameraDBBean.getPassword());
        // An empty name falls back to the IP as the device label passed to the login call.
        if (deviceItem.m_szDevName.isEmpty()) {
            deviceItem.m_szDevName = deviceItem.m_struNetInfo.m_szIp;
        }

        // Only a successful SDK login leads on to fetching channels and saving; on failure a long
        // toast shows the SDK's last error and nothing is written to the database.
        if (SDKGuider.g_sdkGuider.m_comDMGuider.login_v40_jna(deviceItem.m_szDevName, deviceItem.m_struNetInfo)) {
            getChannels(cameraDBBean);
        } else {
            Toast.makeText(EditCameraActivity.this, "添加设备失败：" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取通道
     *
     * @param cameraDBBean
     */
    private void getChannels(final CameraDBBean cameraDBBean) {
        // Asks the server for the channels registered to this camera; the request carries only the
        // submitted IP.
        WebCamEasyReq webCamEasyReq = new WebCamEasyReq();
        webCamEasyReq.setIp_address(cameraDBBean.getIp());
        IFCYApiHelper.getIFCYApi()
                .loadChannels(webCamEasyReq)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<WebCamChannelBean>>() {
                    // A failed request only shows a toast; the database stays as it was and the
                    // edit is not saved.
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(EditCameraActivity.this, "获取通道信息失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<WebCamChannelBean> list) {
                        // An empty list also leaves the database untouched, so neither channels
                        // nor camera details change.
                        if (BeanUtil.isListEmpty(list)) {
                            Toast.makeText(EditCameraActivity.this, "没有通道信息！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reads the first device in the SDK's device list; startChannel
                            // combines two channel-count bytes as low + high * 256, so 4 and 1
                            // give 260. It is only logged here.
                            DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                            int startChannel = deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byIPChanNum + deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byHighDChanNum * 256;
                            Log.e("tag", "EditCamera startChannel = " + startChannel);

                            // Existing channel rows for the submitted IP are deleted first so that
                            // repeating the edit does not duplicate them; one row is then saved
                            // per returned channel.
                            LitePal.deleteAll(CameraChannelsDBBean.class, "ip = ?", cameraDBBean.getIp());
                            for (int i = 0; i < list.size(); i++) {
                                CameraChannelsDBBean channelsDBBean = new CameraChannelsDBBean();
                                channelsDBBean.setIp(cameraDBBean.getIp());
                                channelsDBBean.setFloorId(list.get(i).getFloor_id());
                                // The stored channel number is 33 plus the server's channel id,
                                // e.g. id 2 is saved as 35.
                                channelsDBBean.setChannel(33 + list.get(i).getChannel_id());
                                channelsDBBean.save();
                            }
                            //更新摄像头信息
                            if (cameraDBBean.getIp().equals(EditCameraActivity.this.cameraDBBean.getIp())) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("name", cameraDBBean.getName());
                                contentValues.put("port", cameraDBBean.getPort());
                                contentValues.put("username", cameraDBBean.getUsername());
                                contentValues.put("password", cameraDBBean.getPassword());
                                // updateAll returns the number of rows changed; 0 means no row
                                // matched the IP and is reported as failure.
                                int effectNum = LitePal.updateAll(CameraDBBean.class, contentValues, "ip = ?", cameraDBBean.getIp());
                                if (effectNum > 0) {
                                    Toast.makeText(EditCameraActivity.this, "修改摄像头信息成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EditCameraActivity.this, "修改摄像头信息失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // With a changed IP the old record is deleted by its old IP and
                                // the new bean is inserted, so the record is replaced rather than
                                // duplicated.
                                LitePal.deleteAll(CameraDBBean.class, "ip = ?", EditCameraActivity.this.cameraDBBean.getIp());
                                if (cameraDBBean.save()) {
                                    Toast.makeText(EditCameraActivity.this, "修改摄像头信息成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EditCameraActivity.this, "修改摄像头信息失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    private void getChannelStatus(String ip) {
    }

    /**
     * Decodes with the platform default charset; null in gives null out.
     */
    public String byteArrayToStr(byte[] cByte) {
        if (cByte == null) {
            return null;
        }

        return new String(cByte);
    }

    /**
     * Encodes with the platform default charset, so it mirrors byteArrayToStr only when both run
     * with the same charset; null in gives null out.
     */
    public byte[] strToByteArray(String str) {
        if (str == null) {
            return null;
        }

        return str.getBytes();
    }

    /**
     * 校验端口号
     *
     * @param port
     */
    private boolean checkPort(final String port) {
        Pattern equalsPattern = Pattern.compile("[1-9][0-9]*");
        boolean isNum = equalsPattern.matcher(port).matches();
        if (!isNum) {
            new AlertDialog.Builder(this)
                    .setMessage("请输入正确的端口号！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            etPort.setSelection(port.length());
                        }
                    })
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    /**
     * 提示框
     *
     * @param type
     * @param msg
     */
    private void showEmptyAlarmDialog(final int type, String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (type) {
                            case EMPTY_NAME:
                                etName.requestFocus();
                                break;
                            case EMPTY_IP:
                                etIP.requestFocus();
                                break;
                            case EMPTY_PORT:
                                etPort.requestFocus();
                                break;
                            case EMPTY_USERNAME:
                                etUsername.requestFocus();
                                break;
                            case EMPTY_PASSWORD:
                                etPassword.requestFocus();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void initData() {
        List<CameraDBBean> cameraDBBeanList = LitePal.findAll(CameraDBBean.class);
        if (BeanUtil.isListEmpty(cameraDBBeanList)) {
            // With no cameras the dialog cannot be dismissed by back or an outside touch, so its
            // OK is the only way out: it opens AddCameraActivity and closes this screen.
            new AlertDialog.Builder(this)
                    .setMessage("为查询到摄像头信息，请先添加摄像头！")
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
            cameraDBBean = cameraDBBeanList.get(0);
            etName.setText(cameraDBBean.getName());
            etIP.setText(cameraDBBean.getIp());
            etPort.setText(cameraDBBean.getPort());
            etUsername.setText(cameraDBBean.getUsername());
            etPassword.setText(cameraDBBean.getPassword());

        }
    }
}
