/*
 * Shows live camera video in a grid of up to sixteen SurfaceViews, one stream per slot, through
 * the SDKGuider preview calls. initData reads the channel numbers of the first stored camera from
 * LitePal, and startPlayVideo opens one stream per slot for the current page. Each stream's handle
 * goes into previewHandles and its channel into currentPlayChannels, two parallel sixteen-entry
 * arrays indexed by slot. The surface callbacks, the stop and destroy paths and the slot click
 * listeners all read these arrays. onResume schedules a start one second later on a main-thread
 * Handler, and onPause cancels that start and stops every stream.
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
import com.evlazo.ifcy.ui.activity.iot.MultiMonitorActivity;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.hikvision.DevManageGuider;
import com.evlazo.ifcy.utils.hikvision.SDKGuider;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Slot k of the grid is view sfvk, field svk and index k-1 in both state arrays, so sv1 pairs with
 * previewHandles[0] and currentPlayChannels[0].
 */
public class FourPreviewFragment extends Fragment {


    /**
     * Root view inflated in onCreateView; startPlayVideo looks the surfaces up again through it,
     * so it must be set before any start runs.
     */
    private View view;

    /**
     * The sixteen grid surfaces, assigned in initView and reassigned from the same ids in
     * startPlayVideo.
     */
    private SurfaceView
            sv1,
            sv2,
            sv3,
            sv4,

            sv5,
            sv6,
            sv7,
            sv8,

            sv9,
            sv10,
            sv11,
            sv12,

            sv13,
            sv14,
            sv15,
            sv16
    ;

    /**
     * 视频播放句柄
     */
    private int previewHandle = -1;

    /**
     * Stream handle per slot as returned by RealPlay_V40_jni, with -1 meaning no stream; the
     * surface callbacks skip a slot holding -1, and stopPlayVideo and onDestroy reset entries to
     * -1 after stopping them.
     */
    private int previewHandles[] = new int[]{
            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1
    };

    /**
     * Channel number shown in each slot, with -1 meaning empty; a slot's click listener does
     * nothing while its entry is -1, and startPlayVideo sets -1 for slots with no channel or a
     * failed start.
     */
    private int currentPlayChannels[] = new int[]{
            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1,

            -1,
            -1,
            -1,
            -1
    };


    /**
     * Start and stop act on every slot of the current page, and previous and next move currentPage
     * by one and restart playback.
     */
    private Button btnStart, btnStop, btnPre, btnNext;

    //通道
    private List<Integer> channels = new ArrayList<>();
    //当前页码
    private int currentPage = 1;
    // runs the delayed restart of onResume, which onPause cancels
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds the fragment's view and wires it up before returning it, so the surfaces, channel
     * list and listeners are all ready before onResume can schedule playback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_four_preview, container, false);

        // initView must come before initAction, because initAction attaches listeners to the
        // surfaces and buttons that initView finds; initData only fills channels and can run in
        // between.
        initView();
        initData();
        initAction();

        return view;
    }

    /**
     * Finds the sixteen surfaces and four buttons and gives each surface a holder callback that
     * follows the stream of its own slot index.
     */
    private void initView() {
        // Slot 1, index 0; each later block repeats this pattern with its own surface id and array
        // index.
        sv1 = view.findViewById(R.id.sfv1);
        SurfaceHolder holder1 = sv1.getHolder();
        // The callback lets a running stream follow its surface: when the surface is created
        // again, the handle is handed the new holder, and when it is destroyed, the handle is
        // handed null.
        holder1.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Sets the surface's pixel format to translucent each time the surface is created,
                // before the check for a stream, so empty slots get it as well.
                holder.setFormat(PixelFormat.TRANSLUCENT);
                // With no stream in this slot there is nothing to rebind, so an empty slot only
                // gets its format set.
                if (-1 == previewHandles[0]) {
                    return;
                }
                // Only a surface that reports itself valid is passed to the SDK.
                if (holder.getSurface().isValid()) {
                    // A -1 return is treated as failure and reported in a short toast with the
                    // SDK's last error code; the slot's handle is left as it was.
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // A slot without a stream has nothing to detach when its surface goes away.
                if (-1 == previewHandles[0]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    // Passing null instead of a holder gives the stream no surface while this one
                    // is gone; a -1 result is reported the same way as on create.
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        // Puts this surface's window above the fragment's own window, which a SurfaceView
        // otherwise draws below; every slot sets this.
        sv1.setZOrderOnTop(true);

        // Slot 2 pairs with index 1 in both callbacks.
        sv2 = view.findViewById(R.id.sfv2);
        SurfaceHolder holder2 = sv2.getHolder();
        holder2.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[1]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[1]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv2.setZOrderOnTop(true);

        // Slot 3 pairs with index 2.
        sv3 = view.findViewById(R.id.sfv3);
        SurfaceHolder holder3 = sv3.getHolder();
        holder3.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[2]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[2]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv3.setZOrderOnTop(true);

        // Slot 4 pairs with index 3; slots 1 to 4 make up the first group of four in the layout
        // ids.
        sv4 = view.findViewById(R.id.sfv4);
        SurfaceHolder holder4 = sv4.getHolder();
        holder4.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[3]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[3]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv4.setZOrderOnTop(true);

        // Slot 5 pairs with index 4.
        sv5 = view.findViewById(R.id.sfv5);
        SurfaceHolder holder5 = sv5.getHolder();
        holder5.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[4]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[4], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[4]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[4], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv5.setZOrderOnTop(true);

        // Slot 6 pairs with index 5.
        sv6 = view.findViewById(R.id.sfv6);
        SurfaceHolder holder6 = sv6.getHolder();
        holder6.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[5]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[5], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[5]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[5], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv6.setZOrderOnTop(true);

        // Slot 7 pairs with index 6.
        sv7 = view.findViewById(R.id.sfv7);
        SurfaceHolder holder7 = sv7.getHolder();
        holder7.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[6]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[6], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[6]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[6], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv7.setZOrderOnTop(true);

        // Slot 8 pairs with index 7, the last slot that initData's cap of eight channels can fill
        // on page 1.
        sv8 = view.findViewById(R.id.sfv8);
        SurfaceHolder holder8 = sv8.getHolder();
        holder8.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[7]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[7], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[7]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[7], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv8.setZOrderOnTop(true);

        // Slot 9 pairs with index 8; slots 9 to 16 stay empty on page 1 when channels holds eight
        // or fewer entries.
        sv9 = view.findViewById(R.id.sfv9);
        SurfaceHolder holder9 = sv9.getHolder();
        holder9.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[8]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[8], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[8]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[8], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv9.setZOrderOnTop(true);

        // Slot 10 pairs with index 9.
        sv10 = view.findViewById(R.id.sfv10);
        SurfaceHolder holder10 = sv10.getHolder();
        holder10.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[9]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[9], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[9]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[9], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv10.setZOrderOnTop(true);

        // Slot 11 pairs with index 10.
        sv11 = view.findViewById(R.id.sfv11);
        SurfaceHolder holder11 = sv11.getHolder();
        holder11.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[10]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[10], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[10]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[10], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv11.setZOrderOnTop(true);

        // Slot 12 pairs with index 11.
        sv12 = view.findViewById(R.id.sfv12);
        SurfaceHolder holder12 = sv12.getHolder();
        holder12.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[11]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[11], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[11]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[11], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv12.setZOrderOnTop(true);

        // Slot 13 pairs with index 12.
        sv13 = view.findViewById(R.id.sfv13);
        SurfaceHolder holder13 = sv13.getHolder();
        holder13.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[12]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[12], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[12]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[12], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv13.setZOrderOnTop(true);

        // Slot 14 pairs with index 13.
        sv14 = view.findViewById(R.id.sfv14);
        SurfaceHolder holder14 = sv14.getHolder();
        holder14.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[13]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[13], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[13]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[13], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv14.setZOrderOnTop(true);

        // Slot 15 pairs with index 14.
        sv15 = view.findViewById(R.id.sfv15);
        SurfaceHolder holder15 = sv15.getHolder();
        holder15.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[14]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[14], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[14]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[14], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv15.setZOrderOnTop(true);

        // Slot 16 pairs with index 15, the last entry of both arrays.
        sv16 = view.findViewById(R.id.sfv16);
        SurfaceHolder holder16 = sv16.getHolder();
        holder16.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[15]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[15], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (-1 == previewHandles[15]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[15], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        sv16.setZOrderOnTop(true);


        //按钮
        btnStart = view.findViewById(R.id.btnStart);
        // The button ids come from the same layout as the surfaces.
        btnStop = view.findViewById(R.id.btnStop);
        btnPre = view.findViewById(R.id.btnPre);
        btnNext = view.findViewById(R.id.btnNext);
    }

    /**
     * Loads the channel numbers that startPlayVideo plays and the paging code counts, taken from
     * the stored channel rows of the first camera row only.
     */
    private void initData() {
        // Reads every stored camera row, but only the first one's IP is used below.
        List<CameraDBBean> cameraDBBeans = LitePal.findAll(CameraDBBean.class);
        // With no camera or no channel rows, channels stays empty. onResume then skips playback.
        if (BeanUtil.isListEmpty(cameraDBBeans)) {
            return;
        }
        // Channel rows are matched to the camera by IP, so rows saved under another IP are not
        // picked up; the rows come back in LitePal's default order, which decides which eight are
        // kept.
        List<CameraChannelsDBBean> all = LitePal.where("ip = ?", cameraDBBeans.get(0).getIp()).find(CameraChannelsDBBean.class);
        if (BeanUtil.isListEmpty(all)) {
            return;
        }

        // A fresh list replaces the old one, so a second call does not append duplicates to it.
        channels = new ArrayList<>();

        // at most 8 channels are kept
        for (int i = 0; i < ((all.size() <= 8) ? all.size() : 8); i++) {
            channels.add(all.get(i).getChannel().intValue());
        }
    }

    /**
     * Wires the four buttons and the sixteen slot taps, so it needs initView to have run first.
     */
    private void initAction() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayVideo();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayVideo();
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPage is one-based, so page 1 is the lowest and a press there does
                // nothing.
                if (currentPage <= 1) {
                    return;
                }
                // The page is changed before the restart, because startPlayVideo computes its
                // channel offsets from currentPage.
                currentPage--;
                startPlayVideo();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page count is a ceiling division by 9. For example, 8 channels give 0 full pages
                // plus 1 partial page, so totalPage = 1 and page 1 is the last page; no channels give 0.
                int totalPage = channels.size() / 9;
                // A remainder adds one partial page: 10 channels give 10 / 9 = 1 plus 1 for the
                // remainder, so totalPage = 2.
                if (channels.size() % 9 != 0) {
                    totalPage += 1;
                }
                // At or beyond the last page the press is ignored; with no channels totalPage is
                // 0, so next never advances.
                if (currentPage >= totalPage) {
                    return;
                }
                currentPage++;
                startPlayVideo();
            }
        });


        // Tapping a slot that shows a channel posts a sticky event and then asks the host activity
        // to select its first page.
        sv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[0] == -1) {
                    return;
                }
                // The event carries (currentPage - 1) * 16 + slot number, so slot 1 on page 1
                // sends 1 and slot 3 on page 2 would send 19. Because the post is sticky, a
                // subscriber that registers later still receives the last value. The host activity
                // is cast to MultiMonitorActivity, so any other host throws ClassCastException
                // here.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 1));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        // Slot 2 checks index 1 and sends offset + 2.
        sv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[1] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 2));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[2] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 3));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[3] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 4));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });


        // Slot 5 checks index 4 and sends offset + 5.
        sv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[4] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 5));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[5] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 6));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[6] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 7));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[7] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 8));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        // Slot 9 checks index 8 and sends offset + 9.
        sv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[8] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });


        // Slot 10 checks index 9 and sends offset + 10.
        sv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[9] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 10));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[10] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 11));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[11] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 12));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[12] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 13));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[13] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 14));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[14] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 15));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        // Slot 16 checks index 15 and sends offset + 16, the highest value one page can produce.
        sv16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayChannels[15] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 16 + 16));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

    }

    /**
     * Stops every running stream and marks all slots free; onPause and the stop button call it.
     */
    private void stopPlayVideo() {
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                // RealPlay_Stop_jni returns a boolean here; a false result is shown in a toast
                // with the handle and the SDK's last error.
                if (!SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i])) {
                    Toast.makeText(getActivity(), "通路（" + previewHandles[i] + "）关闭失败：:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                }
                // The slot is cleared even when the stop failed, so the surface callbacks stop
                // touching that handle afterwards.
                previewHandles[i] = -1;
            }
        }
        // previewHandle only mirrors the latest start result and is reset along with the array.
        previewHandle = -1;
    }

    /**
     * Opens a stream for each slot of the current page; it runs on the main thread, from a button
     * press or from the Handler that onResume posts to.
     */
    private void startPlayVideo() {
        // Existing handles are stopped first, ignoring the result, so the new page does not leave
        // the old streams running.
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
            }
        }
        // A single preview-info object is reused for all slots; each pass overwrites the channel,
        // stream type, blocking flag and holder before the call.
        NET_DVR_PREVIEWINFO info = new NET_DVR_PREVIEWINFO();
        // Slot i shows channel index (currentPage - 1) * 16 + i: with 5 channels on page 1, slots
        // 0 to 4 get channels 0 to 4 and slots 5 to 15 fall to the else branch.
        for (int i = 0; i < 16; i++) {
            //准备数据
            if ((currentPage - 1) * 16 + i < channels.size()) {
                // The channel value comes straight from channels, which initData filled from the
                // stored channel rows.
                info.lChannel = channels.get((currentPage - 1) * 16 + i);
                info.dwStreamType = 1; // substream
                info.bBlocked = 1;//0-非阻塞取流，1-阻塞取流
                // Maps the slot index to its surface and hands that surface's holder to the SDK as
                // the render target.
                switch (i) {
                    case 0:
                        // Each case looks the surface up again from view by id and reassigns the
                        // field.
                        sv1 = view.findViewById(R.id.sfv1);
                        info.hHwnd = sv1.getHolder();
                        break;
                    case 1:
                        sv2 = view.findViewById(R.id.sfv2);
                        info.hHwnd = sv2.getHolder();
                        break;
                    case 2:
                        sv3 = view.findViewById(R.id.sfv3);
                        info.hHwnd = sv3.getHolder();
                        break;
                    case 3:
                        sv4 = view.findViewById(R.id.sfv4);
                        info.hHwnd = sv4.getHolder();
                        break;

                    case 4:
                        sv5 = view.findViewById(R.id.sfv5);
                        info.hHwnd = sv5.getHolder();
                        break;
                    case 5:
                        sv6 = view.findViewById(R.id.sfv6);
                        info.hHwnd = sv6.getHolder();
                        break;
                    case 6:
                        sv7 = view.findViewById(R.id.sfv7);
                        info.hHwnd = sv7.getHolder();
                        break;
                    case 7:
                        sv8 = view.findViewById(R.id.sfv8);
                        info.hHwnd = sv8.getHolder();
                        break;

                    case 8:
                        sv9 = view.findViewById(R.id.sfv9);
                        info.hHwnd = sv9.getHolder();
                        break;
                    case 9:
                        sv10 = view.findViewById(R.id.sfv10);
                        info.hHwnd = sv10.getHolder();
                        break;
                    case 10:
                        sv11 = view.findViewById(R.id.sfv11);
                        info.hHwnd = sv11.getHolder();
                        break;
                    case 11:
                        sv12 = view.findViewById(R.id.sfv12);
                        info.hHwnd = sv12.getHolder();
                        break;

                    case 12:
                        sv13 = view.findViewById(R.id.sfv13);
                        info.hHwnd = sv13.getHolder();
                        break;
                    case 13:
                        sv14 = view.findViewById(R.id.sfv14);
                        info.hHwnd = sv14.getHolder();
                        break;
                    case 14:
                        sv15 = view.findViewById(R.id.sfv15);
                        info.hHwnd = sv15.getHolder();
                        break;
                    case 15:
                        sv16 = view.findViewById(R.id.sfv16);
                        info.hHwnd = sv16.getHolder();
                        break;
                    default:
                        break;
                }

                //发送命令
                if (BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList())
                        || SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().size() <= 0) {
                    // Without a device in the SDK's device list no stream can start, so the slot
                    // is marked empty and a login-failure toast is shown.
                    currentPlayChannels[i] = -1;
                    Toast.makeText(getActivity(), "摄像头登录失败！", Toast.LENGTH_SHORT).show();
                    // Returning ends the loop at this slot: later slots are neither started nor
                    // marked, and their currentPlayChannels entries keep their previous values.
                    return;
                }
                // Every slot uses the first device in the list, so all channels are requested
                // through that device's user ID.
                DevManageGuider.DeviceItem item = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                // The third argument, null, is passed to the SDK as is; a result below 0 means the
                // start failed.
                int realPlay_v40_jni = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(item.m_lUserID, info, null);
                // previewHandle is overwritten on every attempt, failed ones included, so it ends
                // up holding the last slot's result.
                previewHandle = realPlay_v40_jni;

                // A failed start leaves the slot marked empty and moves on, so one bad channel
                // does not block the rest of the page.
                if (realPlay_v40_jni < 0) {
                    currentPlayChannels[i] = -1;
                    Toast.makeText(getActivity(), "NET_DVR_" + "RealPlay_V40" + " fail, Err:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    continue;
                }
                // Both arrays are written only after a successful start, which keeps a slot's
                // handle and its channel in step.
                previewHandles[i] = realPlay_v40_jni;
                // The same channel index computed above is read again here, so the recorded number
                // matches the one requested.
                currentPlayChannels[i] = channels.get((currentPage - 1) * 16 + i);
                // After each successful start the thread waits 100 ms before the next slot; with 5
                // channels that adds 500 ms on the main thread.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Slots past the end of channels are marked empty, so tapping them does nothing.
                currentPlayChannels[i] = -1;
            }
        }
    }

    @Override
    public void onPause() {
        // A restart still waiting from onResume is cancelled, and streams are stopped before the
        // superclass pause handling runs.
        handler.removeCallbacksAndMessages(null);
        stopPlayVideo();
        super.onPause();
    }

    /**
     * Stops any stream still recorded before the fragment is torn down, without checking the stop
     * result or showing a toast.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
                // Clearing each entry keeps the surface callbacks from using a stopped handle if
                // they fire during teardown.
                previewHandles[i] = -1;
            }
        }
        previewHandle = -1;
        // The superclass call comes last, after all native streams are released.
        super.onDestroy();
    }

    /**
     * Resumes playback of the page that was current before the pause, since currentPage is not
     * reset here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // channels is filled only in initData, so a view created with no stored camera or channel
        // rows never schedules playback.
        if (BeanUtil.isListEmpty(channels)) {
            return;
        }

        // Posts to the main looper, so startPlayVideo runs on the UI thread one second (1000 ms)
        // after resume, unless onPause cancels it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayVideo();
            }
        }, 1000);
    }
}
