/*
 * Collects a camera's name, IP, port, account and password and validates them. It then logs in to
 * the device through the Hikvision SDK helper singleton and, if that works, fetches the camera's
 * channel list from the server by IP. The channel rows and then the camera row are stored with
 * LitePal. Each step starts only if the previous one succeeded: validation, SDK login, channel
 * fetch, replacing that IP's channel rows, and saving the camera. The first failure stops the
 * chain with a dialog or toast.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.app.AlertDialog;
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
 * 添加摄像头
 */
public class AddCameraActivity extends IFCYActivity {

    private EditText etName,etIP,etPort,etUsername,etPassword;
    private Button btnAdd;

    /**
     * Codes passed to showEmptyAlarmDialog so that pressing OK moves focus to the field that was
     * empty.
     */
    private final static int EMPTY_NAME = 1;
    private final static int EMPTY_IP = 2;
    private final static int EMPTY_PORT = 3;
    private final static int EMPTY_USERNAME = 4;
    private final static int EMPTY_PASSWORD = 5;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addCamera();
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, so only one dialog
     * appears per press. The port is format-checked only after all five fields are filled.
     */
    private void addCamera(){
        String name = etName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            showEmptyAlarmDialog(EMPTY_NAME,"请输入用户名！");
            return;
        }
        String ip = etIP.getText().toString().trim();
        if(TextUtils.isEmpty(ip)){
            showEmptyAlarmDialog(EMPTY_IP,"请输入IP地址！");
            return;
        }
        String port = etPort.getText().toString().trim();
        if(TextUtils.isEmpty(port)){
            showEmptyAlarmDialog(EMPTY_PORT,"请输入端口号！");
            return;
        }
        String username = etUsername.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            showEmptyAlarmDialog(EMPTY_USERNAME,"请输入账号！");
            return;
        }
        String password = etPassword.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            showEmptyAlarmDialog(EMPTY_PASSWORD,"请输入密码！");
            return;
        }
        // A bad port shows a dialog and stops the add, like an empty field.
        if(!checkPort(port)){
            return;
        }
        // The bean is built here but only saved to the database after login and the channel fetch
        // have both succeeded.
        CameraDBBean dbBean = new CameraDBBean();
        dbBean.setName(name);
        dbBean.setIp(ip);
        dbBean.setPort(port);
        dbBean.setUsername(username);
        dbBean.setPassword(password);
        cameraLoginAndSave(dbBean);
    }

    private void cameraLoginAndSave(CameraDBBean dbBean){
        // DeviceItem and DevNetInfo are inner classes, so they are created through the SDK
        // singleton's device manager instance.
        DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.new DeviceItem();//new 一个sdkguider中的DeviceItem 存入摄像机数据
        deviceItem.m_szDevName = dbBean.getName();//设置相机名字
        deviceItem.m_struNetInfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DevNetInfo(dbBean.getIp(),dbBean.getPort(),dbBean.getUsername(),dbBean.getPassword());//设置设备IP、设备端口、用户名、密码
        // Falls back to the IP as the device name when the name is empty.
        if(deviceItem.m_szDevName.isEmpty())//如果相机名为空，设置设备IP为相机名
        {
            deviceItem.m_szDevName = deviceItem.m_struNetInfo.m_szIp;
        }
        // If the login fails, nothing is stored and the toast shows the SDK's last error value.
        if(SDKGuider.g_sdkGuider.m_comDMGuider.login_v40_jna(deviceItem.m_szDevName,deviceItem.m_struNetInfo))//登录并且获取相机通道状态，true为成功；false为失败
        {
            getChannels(dbBean);
        }
        else
        {
            Toast.makeText(this, "添加设备失败：" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The request carries only the IP, so the server matches channels by IP address.
     */
    private void getChannels(CameraDBBean dbBean) {
        WebCamEasyReq easyReq = new WebCamEasyReq();
        easyReq.setIp_address(dbBean.getIp());
        IFCYApiHelper.getIFCYApi().loadChannels(easyReq)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<WebCamChannelBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(AddCameraActivity.this,"获取通道信息失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<WebCamChannelBean> data) {
                        if(!BeanUtil.isListEmpty(data)){
                            // Reads the first entry of the SDK's device list, not the deviceItem
                            // built in cameraLoginAndSave.
                            DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                            // Combines a low and a high channel-count byte; for example
                            // byIPChanNum 10 and byHighDChanNum 1 give 10 + 1*256 = 266. The value
                            // is only logged.
                            int startChannel = deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byIPChanNum + deviceItem.m_struDeviceInfoV40_jna.struDeviceV30.byHighDChanNum * 256;
                            Log.e("tag","AddCamera startChannel = " + startChannel);
                            // Existing channel rows for this IP are removed first, so adding the
                            // same IP again replaces its channels instead of duplicating them.
                            LitePal.deleteAll(CameraChannelsDBBean.class,"ip = ?",dbBean.getIp());
                            for (int i = 0; i < data.size(); i++) {
                                CameraChannelsDBBean channelBean = new CameraChannelsDBBean();
                                channelBean.setIp(dbBean.getIp());
                                channelBean.setFloorId(data.get(i).getFloor_id());
                                //IP通道从第33通道开始
                                channelBean.setChannel(33 + data.get(i).getChannel_id());
                                channelBean.save();
                            }

                            // The camera row is saved after its channel rows, and the channel rows
                            // are kept whether or not this save succeeds.
                            boolean saveSuccess = dbBean.save();
                            if(saveSuccess){
                                Toast.makeText(AddCameraActivity.this,"添加摄像头成功！",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(AddCameraActivity.this,"添加摄像头失败！",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // With no channels, neither channel rows nor the camera row are saved.
                            Toast.makeText(AddCameraActivity.this,"没有通道信息！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getChannelStatus(String cameraIp){
    }

    /**
     * Decodes with the platform default charset, which is UTF-8 on Android; null input gives null.
     */
    public String byteArrayToStr(byte[] byteArray){
        if (byteArray == null){
            return null;
        }
        return new String(byteArray);
    }

    /**
     * Encodes with the platform default charset, the inverse of byteArrayToStr; null input gives
     * null.
     */
    public byte[] strToByteArray(String str){
        if (str == null){
            return null;
        }
        return str.getBytes();
    }

    /**
     * The pattern needs a whole positive decimal number with no leading zero and no upper limit.
     * For example "8000" and "99999" pass, while "0", "080" and "80a" fail. On failure, pressing
     * OK puts the cursor at the end of the port text.
     */
    private boolean checkPort(String port){
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        if(!pattern.matcher(port).matches()){
            new AlertDialog.Builder(this)
                    .setMessage("请输入正确的端口号！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            etPort.setSelection(port.length());
                        }
                    })
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    private void showEmptyAlarmDialog(int type,String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An unknown type matches no case, so focus is left unchanged.
                        switch (type){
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
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void initView() {
        initAppBar();
        etName = findViewById(R.id.etName);
        etIP = findViewById(R.id.etIP);
        etPort = findViewById(R.id.etPort);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnAdd = findViewById(R.id.btnAdd);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_camera);
    }

    @Override
    protected void initData() {

    }
}
