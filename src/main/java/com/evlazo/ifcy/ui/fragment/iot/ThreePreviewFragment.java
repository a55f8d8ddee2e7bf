/*
 * Plays live video from up to nine camera channels at once, each in its own SurfaceView, with
 * Start, Stop, Pre and Next buttons. initData reads the channel numbers of the first stored camera
 * from LitePal. startPlayVideo opens one SDK preview per slot for the current page, and
 * stopPlayVideo, onPause and onDestroy close them. The arrays previewHandles and
 * currentPlayChannels are shared by slot index between the playback code, the surface callbacks
 * and the slot click handlers. The surface callbacks reattach or detach a running preview as a
 * surface comes and goes. Tapping a playing slot posts a sticky event with the slot's position and
 * calls selectFirstPage on the host activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Each slot i, from 0 to 8, ties together sv(i+1), previewHandles[i] and currentPlayChannels[i].
 * On page p the slot shows the channels entry at i + (p - 1) * 9.
 */
public class ThreePreviewFragment extends Fragment {
    private View view;
    private Button btnStart;
    private Button btnStop;
    private Button btnPre;
    private Button btnNext;
    private SurfaceView sv1;
    private SurfaceView sv2;
    private SurfaceView sv3;
    private SurfaceView sv4;
    private SurfaceView sv5;
    private SurfaceView sv6;
    private SurfaceView sv7;
    private SurfaceView sv8;
    private SurfaceView sv9;
    /**
     * Channel numbers passed to the SDK as lChannel, in the order the query returned them. The
     * list is empty until initData finds rows, and onResume schedules nothing while it is empty.
     */
    private List<Integer> channels = new ArrayList<>();
    /**
     * The current page of nine slots, counted from 1. Only the Pre and Next buttons change it, and
     * both then restart the previews for the new page.
     */
    private int currentPage = 1;
    /**
     * SDK preview handle per slot, or -1 when the slot has none. The surface callbacks skip slots
     * at -1, and stopPlayVideo and onDestroy set an entry back to -1 after stopping it.
     */
    private int[] previewHandles = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Channel number playing in each slot, or -1. The slot click handlers ignore taps on a slot at
     * -1. startPlayVideo writes these entries, and the stop paths leave them as they are.
     */
    private int[] currentPlayChannels = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Return value of the latest RealPlay_V40_jni call, where a negative value means that start
     * failed. Both stop paths reset it to -1.
     */
    private int previewHandle = -1;
    /**
     * Runs the delayed restart of onResume, which onPause cancels.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * initView must run before initAction, which sets listeners on the buttons and surfaces it
     * finds. initData only fills channels and starts nothing. Playback waits for the delayed start
     * in onResume or for a button press.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the returned view is added to the container by the fragment
        // manager, not here.
        view = inflater.inflate(R.layout.fragment_three_preview, container, false);
        initView();
        initData();
        initAction();
        return view;
    }

    private void initView() {
        // The sv1 callback binds slot 0. When its surface is created while a preview is open, the
        // SDK is told to draw into the new holder. When the surface is destroyed, the SDK is
        // handed null instead. Slots without a handle are left alone, because startPlayVideo gives
        // them a surface through hHwnd when their preview opens.
        sv1 = view.findViewById(R.id.sfv1);
        sv1.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The format is set before the handle check, so each surface gets it whether or
                // not a preview is open.
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[0]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    // The second argument is 0 in every callback here. A return of -1 is treated
                    // as failure, and the toast shows the SDK's last error code.
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // With no handle there is nothing drawing into this surface, so nothing needs
                // detaching.
                if (-1 == previewHandles[0]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    // Passing null detaches drawing from the dying surface, but the preview handle
                    // itself is not stopped. surfaceCreated can therefore attach it again when the
                    // surface returns.
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Draws this surface above the other views of the window. This is done for each of the
        // nine slots.
        sv1.setZOrderOnTop(true);
        sv2 = view.findViewById(R.id.sfv2);
        // Same pattern as sv1, bound to slot index 1. This index must match case 1 in
        // startPlayVideo and the sv2 click handler, or a surface would be attached to another
        // slot's stream.
        sv2.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[1]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[1]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv2.setZOrderOnTop(true);
        sv3 = view.findViewById(R.id.sfv3);
        // Slot index 2. Only the array index changes between these nine callbacks.
        sv3.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[2]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[2]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv3.setZOrderOnTop(true);
        sv4 = view.findViewById(R.id.sfv4);
        sv4.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[3]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[3]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv4.setZOrderOnTop(true);
        sv5 = view.findViewById(R.id.sfv5);
        sv5.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[4]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[4], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[4]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[4], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv5.setZOrderOnTop(true);
        sv6 = view.findViewById(R.id.sfv6);
        sv6.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[5]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[5], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[5]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[5], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv6.setZOrderOnTop(true);
        sv7 = view.findViewById(R.id.sfv7);
        sv7.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[6]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[6], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[6]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[6], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv7.setZOrderOnTop(true);
        sv8 = view.findViewById(R.id.sfv8);
        sv8.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[7]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[7], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[7]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[7], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv8.setZOrderOnTop(true);
        sv9 = view.findViewById(R.id.sfv9);
        // Last slot, index 8, the highest index the nine-entry arrays hold.
        sv9.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[8]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[8], 0, holder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (-1 == previewHandles[8]) {
                    return;
                }
                if (holder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[8], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv9.setZOrderOnTop(true);
        // These buttons are looked up here and get their listeners in initAction.
        btnStart = view.findViewById(R.id.btnStart);
        btnStop = view.findViewById(R.id.btnStop);
        btnPre = view.findViewById(R.id.btnPre);
        btnNext = view.findViewById(R.id.btnNext);
    }

    /**
     * Both queries run inside onCreateView, before the view is returned.
     */
    private void initData() {
        List<CameraDBBean> beans = LitePal.findAll(CameraDBBean.class);
        if (!BeanUtil.isListEmpty(beans)) {
            // Channel rows are matched to the first camera through its ip column. Other stored
            // cameras are not read.
            List<CameraChannelsDBBean> channsBeans = LitePal.where("ip = ?", beans.get(0).getIp())
                    .find(CameraChannelsDBBean.class);
            if (!BeanUtil.isListEmpty(channsBeans)) {
                // A fresh list replaces the field, so a repeated call would not append duplicates.
                channels = new ArrayList<>();
                // The list is capped at the first 8 channels of the first stored camera. When no
                // camera or no channel rows exist, channels stays empty.
                for (int i = 0; i < ((channsBeans.size() > 8) ? 8 : channsBeans.size()); i++) {
                    // The order of the query result becomes the order of the grid slots.
                    channels.add(channsBeans.get(i).getChannel().intValue());
                }
            }
        }
    }

    /**
     * Start and Stop act on the current page. Pre and Next change currentPage first and then call
     * startPlayVideo, which stops the old handles itself.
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
                // Pre does nothing on page 1, which keeps currentPage at 1 or above.
                if (currentPage <= 1) {
                    return;
                }
                currentPage--;
                startPlayVideo();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalPage;
                // Page count is the ceiling of channels.size() / 9. For example, 8 channels give 1
                // page, 9 give 1 page and 10 give 2 pages. Next does nothing on the last page, and
                // with no channels there is none.
                if (channels.size() % 9 != 0) {
                    totalPage = channels.size() / 9 + 1;
                } else {
                    totalPage = channels.size() / 9;
                }
                // Since initData keeps at most 8 channels, totalPage here is 0 or 1, so with the
                // shown loading Next leaves currentPage at 1.
                if (currentPage >= totalPage) {
                    return;
                }
                currentPage++;
                startPlayVideo();
            }
        });
        sv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a slot that started successfully reacts to a tap. The event carries the
                // slot's position counted from 1 across all pages, not its channel number. Slot 1
                // on page 2 gives 1 + (2 - 1) * 9 = 10. postSticky keeps the latest such event, so
                // a subscriber that registers later still receives it.
                if (currentPlayChannels[0] == -1) {
                    return;
                }
                // getActivity() is cast without a check, so the host must be a
                // MultiMonitorActivity for a tap to work.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(1 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[1] == -1) {
                    return;
                }
                // Slot 2's position: on page 1 it is 2, and on page 3 it is 2 + 18 = 20.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(2 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[2] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(3 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[3] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(4 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[4] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(5 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[5] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(6 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[6] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(7 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[7] == -1) {
                    return;
                }
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(8 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
        sv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[8] == -1) {
                    return;
                }
                // Slot 9 on page 1 posts 9, the largest position a single page can give.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage(9 + (currentPage - 1) * 9));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
    }

    /**
     * Each open handle is stopped and then cleared even when the SDK reports a failure, so a later
     * start does not stop it a second time. A failure only shows a toast with the handle and the
     * SDK's last error. currentPlayChannels is left as it is.
     */
    private void stopPlayVideo() {
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                if (!SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i])) {
                    Toast.makeText(getActivity(), "通路（" + previewHandles[i] + ("）关闭失败：:" + SDKGuider.g_sdkGuider.GetLastError_jni()), Toast.LENGTH_SHORT).show();
                }
                previewHandles[i] = -1;
            }
        }
        previewHandle = -1;
    }

    /**
     * Stops whatever is open, then walks the nine slots. For each slot that has a channel on the
     * current page, it opens a preview through the first device in the device list. It runs on the
     * main thread, from click listeners and from the onResume handler. It sleeps 100 ms after each
     * successful start, so a full page of nine blocks for at least 900 ms.
     */
    private void startPlayVideo() {
        // Old handles are stopped without a toast, and their entries are not reset here. A slot
        // that starts again overwrites its entry below.
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
            }
        }
        // One previewInfo object serves every slot. lChannel and hHwnd are overwritten before each
        // SDK call, and stream type and blocking flag are set to 1 each time.
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        for (int i = 0; i < 9; i++) {
            // This is the index into channels for slot i. With currentPage 2, slot 0 reads
            // channels[9]. Slots past the end of the list are marked empty in the else branch.
            if (channels.size() > i + (currentPage - 1) * 9) {
                previewInfo.lChannel = channels.get(i + (currentPage - 1) * 9);
                previewInfo.dwStreamType = 1;
                previewInfo.bBlocked = 1;
                // Maps the slot index to its SurfaceView. The holder given as hHwnd is the surface
                // the SDK draws into. The same holder later fires that slot's surfaceCreated and
                // surfaceDestroyed callbacks.
                switch (i) {
                    case 0:
                        sv1 = view.findViewById(R.id.sfv1);
                        previewInfo.hHwnd = sv1.getHolder();
                        break;
                    case 1:
                        sv2 = view.findViewById(R.id.sfv2);
                        previewInfo.hHwnd = sv2.getHolder();
                        break;
                    case 2:
                        sv3 = view.findViewById(R.id.sfv3);
                        previewInfo.hHwnd = sv3.getHolder();
                        break;
                    case 3:
                        sv4 = view.findViewById(R.id.sfv4);
                        previewInfo.hHwnd = sv4.getHolder();
                        break;
                    case 4:
                        sv5 = view.findViewById(R.id.sfv5);
                        previewInfo.hHwnd = sv5.getHolder();
                        break;
                    case 5:
                        sv6 = view.findViewById(R.id.sfv6);
                        previewInfo.hHwnd = sv6.getHolder();
                        break;
                    case 6:
                        sv7 = view.findViewById(R.id.sfv7);
                        previewInfo.hHwnd = sv7.getHolder();
                        break;
                    case 7:
                        sv8 = view.findViewById(R.id.sfv8);
                        previewInfo.hHwnd = sv8.getHolder();
                        break;
                    case 8:
                        sv9 = view.findViewById(R.id.sfv9);
                        previewInfo.hHwnd = sv9.getHolder();
                        break;
                }
                // With no device in the list the method returns at once and this slot is marked
                // empty. Later slots keep their previous currentPlayChannels values, and previews
                // opened earlier in this loop stay open.
                if (BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList()) ||
                        SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().size() <= 0) {
                    currentPlayChannels[i] = -1;
                    Toast.makeText(getActivity(), "摄像头登录失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every slot uses the first device's m_lUserID, so the grid shows channels of that
                // one device entry.
                DevManageGuider.DeviceItem item = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);
                previewHandle = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(item.m_lUserID, previewInfo, null);
                // A negative handle marks the slot empty and shows the SDK error, and the loop
                // goes on with the next slot.
                if (previewHandle < 0) {
                    currentPlayChannels[i] = -1;
                    Toast.makeText(getActivity(), "开始实时预览失败3:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                } else {
                    // Both arrays are written only on success, which keeps slot, channel and
                    // handle in step for the surface callbacks and the click handlers.
                    currentPlayChannels[i] = channels.get(i + (currentPage - 1) * 9);
                    previewHandles[i] = previewHandle;
                    try {
                        // A pause between starts. If interrupted, the code only prints the stack
                        // trace, and the loop goes on.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // This slot has no channel on this page, so taps on it are ignored.
                currentPlayChannels[i] = -1;
            }
        }
    }

    /**
     * Previews are stopped whenever the fragment leaves the foreground, and a restart still
     * waiting is cancelled. onResume starts them again.
     */
    @Override
    public void onPause() {
        // Removing the callbacks first stops a pending onResume start from opening previews after
        // they are stopped here.
        handler.removeCallbacksAndMessages(null);
        stopPlayVideo();
        super.onPause();
    }

    /**
     * Closes any handle still open without the toasts stopPlayVideo shows. onPause has already run
     * stopPlayVideo by this point, so entries are normally -1 already.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
                previewHandles[i] = -1;
            }
        }
        previewHandle = -1;
        super.onDestroy();
    }

    /**
     * Playback restarts 1000 ms after resume, not at once, through the handler that onPause
     * clears. With no channels nothing is scheduled, and a press of Start then only marks every
     * slot empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BeanUtil.isListEmpty(channels)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayVideo();
                }
            }, 1000);
        }
    }
}
