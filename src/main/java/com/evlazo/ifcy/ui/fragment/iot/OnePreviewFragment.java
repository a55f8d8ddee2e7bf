/*
 * Shows live video from one stored camera in a single SurfaceView, one channel at a time. initData
 * reads the channel numbers of the first stored camera from LitePal. The page buttons, a sticky
 * ChangeChannelEventMessage and a delayed restart in onResume all lead to startPlayVideo, which
 * opens a real-time preview on the first device in SDKGuider's device list. previewHandle is
 * shared by every path, with -1 meaning no preview. onPause and onDestroy ask the SDK to stop the
 * preview, and onDestroyView unregisters from EventBus.
 */
package com.evlazo.ifcy.ui.fragment.iot;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.CameraChannelsDBBean;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.entity.iot.resp.ChangeChannelEventMessage;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class OnePreviewFragment extends Fragment {

    private View view;
    /**
     * Handle returned by RealPlay_V40_jni. The surface callbacks, the buttons and onDestroy
     * compare it with -1 to decide whether to call the SDK.
     */
    private int previewHandle = -1;
    private SurfaceView sv1;
    private Button btnStart, btnStop, btnPre, btnNext;

    // empty when no camera or no channel rows are stored
    private List<Integer> channels = new ArrayList<>();

    /**
     * 1-based index into channels, so page 1 plays channels.get(0). The page buttons and the event
     * handler keep it within 1..channels.size().
     */
    private int currentPage = 1;

    // runs the delayed restart of onResume, which onPause cancels
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_preview, container, false);
        initView();
        initData();
        // registered once channels are loaded, because a sticky channel change arrives at once
        EventBus.getDefault().register(this);
        initAction();
        return view;
    }

    private void initView() {

        sv1 = view.findViewById(R.id.sfv1);
        // When the surface is created or destroyed, the running handle is passed to
        // RealPlaySurfaceChanged_jni with the new holder, or with null on destroy.
        sv1.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

            }

            public void surfaceCreated(SurfaceHolder holder) {
                sv1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                // With no preview open there is nothing to rebind, because startPlayVideo reads
                // the holder itself when it starts.
                if (-1 == previewHandle) {
                    return;
                }

                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandle, 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandle) {
                    return;
                }

                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandle, 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Puts the video surface above the window, so the rest of the fragment does not cover it.
        sv1.setZOrderOnTop(true);

        btnStart = view.findViewById(R.id.btnStart);
        btnStop = view.findViewById(R.id.btnStop);
        btnPre = view.findViewById(R.id.btnPre);
        btnNext = view.findViewById(R.id.btnNext);
    }

    private void initData() {
        List<CameraDBBean> cameras = LitePal.findAll(CameraDBBean.class);
        if (!BeanUtil.isListEmpty(cameras)) {
            // Only the first camera returned by findAll is used, and its channel rows are matched
            // by that camera's IP.
            List<CameraChannelsDBBean> cameraChannelsDBBeans = LitePal.where("ip = ?", cameras.get(0).getIp())
                    .find(CameraChannelsDBBean.class);
            if (!BeanUtil.isListEmpty(cameraChannelsDBBeans)) {
                channels = new ArrayList<>();
                // at most the first 8 channels are used
                for (int i = 0; i < (cameraChannelsDBBeans.size() > 8 ? 8 : cameraChannelsDBBeans.size()); i++) {
                    channels.add(cameraChannelsDBBeans.get(i).getChannel().intValue());
                }
            }
        }
    }

    private void initAction() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewHandle != -1) {
                    Toast.makeText(getActivity(), "实时预览中！", Toast.LENGTH_SHORT).show();
                } else
                    startPlayVideo();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewHandle == -1) {
                    Toast.makeText(getActivity(), "实时预览已结束！", Toast.LENGTH_SHORT).show();
                } else
                    stopPlayVideo();
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is the lowest page, so Previous does nothing there.
                if (currentPage <= 1)
                    return;
                currentPage -= 1;
                startPlayVideo();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 channels and currentPage 3, the check 3 >= 3 stops at the last page. An
                // empty list also stops here, since 1 >= 0.
                if (channels == null || currentPage >= channels.size())
                    return;
                currentPage += 1;
                startPlayVideo();
            }
        });
    }

    private void startPlayVideo() {
        // An open preview is stopped first, so a page change replaces the stream instead of
        // opening a second one on the same surface.
        if (previewHandle != -1) {
            SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandle);
        }

        if (!BeanUtil.isListEmpty(channels)) {
            final NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();

            // currentPage is 1-based, so page 2 selects channels.get(1).
            previewInfo.lChannel = channels.get(currentPage - 1).intValue();
            // The SDK receives fixed values for stream type and blocking on every start, whichever
            // channel is chosen.
            previewInfo.dwStreamType = 1;
            previewInfo.bBlocked = 1;
            sv1 = view.findViewById(R.id.sfv1);
            // The holder of the surface is passed as the render target, and the surface callbacks
            // later rebind it by the same handle.
            previewInfo.hHwnd = sv1.getHolder();

            // Only the first device in the SDK's list is used, and its m_lUserID is passed as the
            // login identity. An empty list is reported to the user as a camera login failure.
            if (!BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList()) && SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().size() > 0) {
                DevManageGuider.DeviceItem oneDevice = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                previewHandle = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(oneDevice.m_lUserID, previewInfo, null);
                // A negative handle means the SDK refused the start, and the SDK's last error code
                // is shown.
                if (previewHandle < 0) {
                    Toast.makeText(getActivity(), "开始实时预览失败:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "摄像头登录失败！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void stopPlayVideo() {
        // Stop real-time preview
        // A failed stop returns early and keeps the old handle, so previewHandle is reset to -1
        // only after the SDK confirms the stop.
        if (!SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandle)) {
            Toast.makeText(getActivity(), "结束实时预览失败：" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
            return;
        }

        previewHandle = -1;
    }

    @Override
    public void onDestroy() {
        // The stop result is not checked because the fragment is going away, and the handle is
        // cleared either way.
        if (previewHandle != -1) {
            SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandle);
            previewHandle = -1;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // This pairs with the register call in onCreateView, so a recreated view can register
        // again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A restart still waiting from onResume is cancelled; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        // Playback ends whenever the fragment leaves the foreground, and onResume schedules it
        // again.
        stopPlayVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no channels stored there is nothing to play, so no restart is posted.
        if (!BeanUtil.isListEmpty(channels)) {
            // Playback restarts one second after resume; onPause cancels it if the fragment
            // pauses first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayVideo();
                }
            }, 1000);
        }

    }

    // Called when a ChangeChannelEventMessage is posted (on the main thread)
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventThread(ChangeChannelEventMessage event) {
        // A page outside 1..channels.size() is ignored. Because the event is sticky, it can arrive
        // during register() in onCreateView, after initData() has filled channels.
        if (event.getPlayPage() < 1 || event.getPlayPage() > channels.size())
            return;
        // The page is set before the call, so startPlayVideo plays channels.get(page - 1). For
        // example, page 3 with 5 channels plays the third stored channel.
        currentPage = event.getPlayPage();
        startPlayVideo();
    }
}
