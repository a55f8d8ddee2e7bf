/*
 * Shows live video from up to four camera channels at once, one per SurfaceView tile, and pages
 * through the channel numbers cached from the local database for the first stored camera. The
 * Start button, the page buttons and onResume all go through startPlayVideo. It stops every open
 * stream and then opens one per tile for the current page through the SDK singleton, using the
 * first logged-in device. The arrays previewHandles and currentPlayChannels share the tile index 0
 * to 3 with the four surfaces, and -1 in either marks an empty tile. Surface callbacks re-attach
 * or detach open streams as surfaces come and go, and onPause and onDestroy release them all.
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
 * Must be hosted by a MultiMonitorActivity, because tile clicks cast getActivity() to that type.
 */
public class TwoPreviewFragment extends Fragment {
    private View view;
    /**
     * Tiles in grid order; index i of the arrays below belongs to sv(i + 1).
     */
    private SurfaceView sv1, sv2, sv3, sv4;
    private Button btnStart, btnStop, btnPre, btnNext;
    private int previewHandle = -1;//预览
    /**
     * SDK play handle for each tile, or -1 when that tile has no stream. The surface callbacks,
     * the Start and Stop buttons and the release paths all test against -1.
     */
    private int[] previewHandles = {-1, -1, -1, -1};

    /**
     * Channel number currently shown in each tile, or -1; a click on a tile is ignored while its
     * entry is -1.
     */
    private int[] currentPlayChannels = {-1, -1, -1, -1};
    /**
     * Channel numbers in display order, filled by initData; if nothing is stored, the list stays
     * empty.
     */
    private List<Integer> channels = new ArrayList<>();

    /**
     * 1-based. Page p shows the channels at indices (p - 1) * 4 to (p - 1) * 4 + 3, so page 2
     * starts at index 4.
     */
    private int currentPage = 1; //当前页码

    /**
     * Runs the delayed restart of onResume, which onPause cancels.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_two_preview, container, false);
        // initView must run before initAction, which attaches listeners to the views it finds. The
        // layout must therefore contain sfv1 to sfv4 and the four buttons.
        initView();
        initData();
        initAction();
        return view;
    }

    private void initView() {
        sv1 = view.findViewById(R.id.sfv1);
        // When a surface is recreated while its stream is open, the stream is pointed at the new
        // holder, so video shows again without reopening the stream.
        sv1.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[0]) {//判断播放返回句柄, 若无则直接返回
                    return;
                }
                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, surfaceHolder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (-1 == previewHandles[0]) {
                    return;
                }

                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[0], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Puts the surface above the fragment's window, so ordinary views drawn in that window do
        // not cover the video.
        sv1.setZOrderOnTop(true);//总是顶层显示

        sv2 = view.findViewById(R.id.sfv2);
        // Same pair of callbacks as the first tile, bound to tile index 1.
        sv2.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[1]) {//判断播放返回句柄, 若无则直接返回
                    return;
                }
                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, surfaceHolder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (-1 == previewHandles[1]) {
                    return;
                }

                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[1], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv2.setZOrderOnTop(true);//总是顶层显示

        sv3 = view.findViewById(R.id.sfv3);
        // Same callbacks again, bound to tile index 2.
        sv3.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[2]) {//判断播放返回句柄, 若无则直接返回
                    return;
                }
                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, surfaceHolder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (-1 == previewHandles[2]) {
                    return;
                }

                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[2], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv3.setZOrderOnTop(true);//总是顶层显示

        sv4 = view.findViewById(R.id.sfv4);
        // Same callbacks again, bound to tile index 3.
        sv4.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                if (-1 == previewHandles[3]) {//判断播放返回句柄, 若无则直接返回
                    return;
                }
                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, surfaceHolder)) {
                        Toast.makeText(getActivity(), "NET_DVR_PlayBackSurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (-1 == previewHandles[3]) {
                    return;
                }

                if (surfaceHolder.getSurface().isValid()) {
                    if (-1 == SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(previewHandles[3], 0, null)) {
                        Toast.makeText(getActivity(), "NET_DVR_RealPlaySurfaceChanged" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv4.setZOrderOnTop(true);//总是顶层显示

        btnStart = view.findViewById(R.id.btnStart);
        btnStop = view.findViewById(R.id.btnStop);
        btnPre = view.findViewById(R.id.btnPre);
        btnNext = view.findViewById(R.id.btnNext);
    }

    /**
     * Caches up to 8 channel numbers for the first stored camera, which is at most two pages of
     * four. If there are no cameras or no channel rows, channels stays empty.
     */
    private void initData() {
        List<CameraDBBean> cameras = LitePal.findAll(CameraDBBean.class);
        if (BeanUtil.isListEmpty(cameras)) {
            return;
        }
        // Only channel rows whose ip matches the first camera are read, so any further camera is
        // not shown by this fragment.
        List<CameraChannelsDBBean> channelsList = LitePal.where("ip = ?", cameras.get(0).getIp()).find(CameraChannelsDBBean.class);
        if (BeanUtil.isListEmpty(channelsList)) {
            return;
        }
        channels = new ArrayList<>();
        // Example: 11 rows give 8 channels, and 3 rows give 3.
        int number = channelsList.size() > 8 ? 8 : channelsList.size();
        for (int i = 0; i < number; i++) {
            channels.add(channelsList.get(i).getChannel().intValue());
        }
    }

    private void initAction() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start is refused while any tile still holds a handle, so this button does not
                // open a second stream over a running page.
                boolean isStart = false;
                for (int i = 0; i < previewHandles.length; i++) {
                    if (previewHandles[i] != -1) {
                        isStart = true;
                        break;
                    }
                }
                if (isStart) {
                    Toast.makeText(getActivity(), "实时预览中！", Toast.LENGTH_SHORT).show();
                    return;
                }
                startPlayVideo();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop runs only when at least one tile holds a handle.
                boolean isStart = false;
                for (int i = 0; i < previewHandles.length; i++) {
                    if (previewHandles[i] != -1) {
                        isStart = true;
                        break;
                    }
                }
                if (isStart) {
                    stopPlayVideo();
                } else {
                    Toast.makeText(getActivity(), "实时预览中！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is the lowest. startPlayVideo replaces the current streams with those of
                // the new page.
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
                // This is ceiling division by 4. Eight channels give 2 pages and 5 give 2, and no
                // channels give 0, so Next does nothing.
                int maxPage = channels.size() / 4;
                if (channels.size() % 4 != 0) {
                    maxPage = maxPage + 1;
                }
                // Example: with 6 channels maxPage is 2. Next on page 1 moves to page 2, which
                // plays indices 4 and 5 and leaves tiles 3 and 4 empty; on page 2 it returns.
                if (currentPage >= maxPage) {
                    return;
                }
                currentPage++;
                startPlayVideo();
            }
        });

        sv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tile with no stream ignores clicks.
                if (currentPlayChannels[0] == -1) {
                    return;
                }
                // Posts the 1-based position in channels, not the channel number itself; the first
                // tile of page 2 gives 5. The event is sticky, so a subscriber that registers
                // after the post still receives it.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 4 + 1));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[1] == -1) {
                    return;
                }
                // The second tile posts 2 on page 1 and 6 on page 2.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 4 + 2));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[2] == -1) {
                    return;
                }
                // The third tile posts 3 on page 1 and 7 on page 2.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 4 + 3));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });

        sv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPlayChannels[3] == -1) {
                    return;
                }
                // The fourth tile posts 4 on page 1 and 8 on page 2, the last position the
                // 8-channel cap allows.
                EventBus.getDefault().postSticky(new ChangeChannelEventMessage((currentPage - 1) * 4 + 4));
                ((MultiMonitorActivity) getActivity()).selectFirstPage();
            }
        });
    }

    private void stopPlayVideo() {
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                // A failed stop is reported, but the handle is cleared anyway, so the tile counts
                // as idle afterwards and Start is allowed again.
                if (!SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i])) {
                    Toast.makeText(getActivity(), "通路（" + previewHandles[i] + "）关闭失败：:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
                }
                previewHandles[i] = -1;
            }
        }

        previewHandle = -1;
    }

    private void startPlayVideo() {
        // Existing streams are stopped first, with results ignored, so every tile is idle before
        // the new page opens.
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
                previewHandles[i] = -1;
            }
        }

        // One info object serves every tile; lChannel and hHwnd are overwritten on each pass
        // before the SDK call.
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        for (int i = 0; i < 4; i++) {
            // Tiles past the end of channels are marked empty. With 5 channels, page 2 fills only
            // the first tile, from index 4.
            if ((currentPage - 1) * 4 + i >= channels.size()) {
                currentPlayChannels[i] = -1;
                continue;
            }
            previewInfo.lChannel = channels.get((currentPage - 1) * 4 + i);
            previewInfo.dwStreamType = 1;
            previewInfo.bBlocked = 1;
            switch (i) {
                case 0:
                    // Each surface is looked up again from the view, and its holder becomes the
                    // render target for this tile.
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
                default:
                    break;
            }

            // Without a logged-in device, the method returns at once, so this tile and every later
            // one is left without a stream.
            if (BeanUtil.isListEmpty(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList()) || SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().size() <= 0) {
                currentPlayChannels[i] = -1;
                Toast.makeText(getActivity(), "摄像头登录失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            //选择第一个设备作为登录设备
            DevManageGuider.DeviceItem item = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0);

            // The user ID from that device's login selects the session. A negative result means
            // the start failed, and the tile stays empty.
            previewHandle = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(item.m_lUserID, previewInfo, null);
            if (previewHandle < 0) {
                currentPlayChannels[i] = -1;
                Toast.makeText(getActivity(), "开始实时预览失败2:" + SDKGuider.g_sdkGuider.GetLastError_jni(), Toast.LENGTH_SHORT).show();
            } else {
                previewHandles[i] = previewHandle;
                currentPlayChannels[i] = channels.get((currentPage - 1) * 4 + i);
                // Successful starts are spaced 100 ms apart. This blocks the calling thread, which
                // is the main thread for clicks and for the delayed restart, so a full page adds
                // up to 400 ms. An interrupt only prints the trace, and the loop goes on.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams are released whenever the fragment leaves the foreground, and a restart still
     * waiting is cancelled; onResume starts them again.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        stopPlayVideo();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Same release as stopPlayVideo, except that stop failures are not reported here.
        for (int i = 0; i < previewHandles.length; i++) {
            if (previewHandles[i] != -1) {
                SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(previewHandles[i]);
                previewHandles[i] = -1;
            }
        }
        previewHandle = -1;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage is kept across the pause, so the restart shows the same page as before. With
        // no channels, nothing is scheduled and the tiles stay empty until a button is pressed.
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
