package com.evlazo.ifcy.ui.activity.iot;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

/**
 * Live preview of one camera channel, the int extra "channel" (the webcam's channel_id + 33) that
 * IOTMainActivity sends. It plays on the camera that IOTMainActivity logged in, the first entry
 * of the SDK device list, the same way OnePreviewFragment plays its channels.
 */
public class SuperviseActivity extends IFCYActivity {
    private SurfaceView sfvSupervise;
    private int channel;
    /**
     * -1 means no preview handle is held. The surface callbacks and stopPlayVideo test for exactly
     * this value.
     */
    private int previewHandle = -1;
    /**
     * Bound to the main looper, so startPlayVideo runs on the UI thread, which owns the surface
     * and the Toasts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            startPlayVideo();
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_supervise);
        // Read once when the screen is built. A missing extra gives -1.
        channel = getIntent().getIntExtra("channel", -1);
    }

    @Override
    protected void initView() {
        initBack();
        sfvSupervise = findViewById(R.id.sfvSupervise);
        sfvSupervise.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                sfvSupervise.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                // Before the first start the surface is only prepared. startPlayVideo hands it to
                // the SDK itself through hHwnd.
                if (-1 == previewHandle) {
                    return;
                }
                // Rebinds a running preview to the recreated surface.
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandle, 0, holder)) {
                        Toast.makeText(SuperviseActivity.this, "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandle) {
                    return;
                }
                // A null holder detaches the running preview from the surface that is going away.
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandle, 0, null)) {
                        Toast.makeText(SuperviseActivity.this, "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The preview surface is drawn above the window.
        sfvSupervise.setZOrderOnTop(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    private void startPlayVideo() {
        // A preview still running is stopped first, so the screen holds only one handle at a time.
        if (previewHandle != -1) {
            SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandle);
            previewHandle = -1;
        }
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = channel;
        // The same stream type and blocking mode as the other preview screens.
        previewInfo.dwStreamType = 1;
        previewInfo.bBlocked = 1;
        previewInfo.hHwnd = sfvSupervise.getHolder();
        // The camera login happens in IOTMainActivity. An empty device list means no camera is
        // logged in, so nothing plays.
        if (!BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList())) {
            DevManageGuider.DeviceItem deviceItem = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
            // Only the first logged-in device is used, so the channel must belong to that camera.
            previewHandle = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(deviceItem.m_lUserID, previewInfo, null);
            if (previewHandle < 0) {
                Toast.makeText(this, "开始实时预览失败:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                // Any negative result becomes -1, the value that the callbacks and stopPlayVideo
                // check for.
                previewHandle = -1;
            }
        } else {
            Toast.makeText(this, "摄像头登录失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayVideo() {
        if (previewHandle == -1) {
            return;
        }
        // When the stop fails the handle is kept, so the next startPlayVideo tries to stop it
        // again.
        if (!SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandle)) {
            Toast.makeText(this, "结束实时预览失败：" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
            return;
        }
        previewHandle = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like OnePreviewFragment, playback starts one second after the screen comes to the front,
        // when the surface is ready.
        handler.postDelayed(startPlayRunnable, 1000);
    }

    @Override
    protected void onPause() {
        // The pending start is removed before stopping, so a pause within the one-second delay
        // never starts a preview after the screen has left.
        handler.removeCallbacks(startPlayRunnable);
        stopPlayVideo();
        super.onPause();
    }
}
