/*
 * Runs a building dashboard screen with a four-column shortcut grid, an on/off duty button and a
 * list of IoT alarms grouped by device. Duty state comes from the server and is copied into the
 * MMKV key "IsUserOnDuty". The button's click handler reads that key to decide whether to offer
 * the start or the end dialog. Alarms are fetched on every resume, on pull-to-refresh and on a tap
 * of the quiet area. Each fetch records every raw warning id in warningIds, and the reset action
 * later sends those ids back to the server and then reloads. The list header switches between the
 * grouped list and showIotWarnings, to which nothing is ever added.
 */
package com.evlazo.ifcy.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.FunctionRVAdapter;
import com.evlazo.ifcy.adapter.iot.IOTWarningRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.entity.db.FunctionDBBean;
import com.evlazo.ifcy.entity.iot.IOTWarning;
import com.evlazo.ifcy.entity.iot.resp.IOTWaringResp;
import com.evlazo.ifcy.entity.resp.OnDutyResp;
import com.evlazo.ifcy.ui.activity.iot.AddCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.EditCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTMainActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningDetailActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningHistoryActivity;
import com.evlazo.ifcy.ui.activity.iot.MultiMonitorActivity;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class BuildingFragment1 extends IFCYFragment {

    private static final String TAG = "IFCY";
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nsvBuilding;
    private RecyclerView rvFunction;
    private LinearLayout llQuiet, llReset;
    /**
     * Backs the shortcut grid. The grid click handler indexes into this same list by position, so
     * its order must match the adapter's data.
     */
    private List<FunctionDBBean> functionDBBeans;
    private FunctionRVAdapter functionRVAdapter;

    private Button btnOnduty;

    private RecyclerView rvIOTWarings;
    /**
     * Holds one row per device, newest first, and is rebuilt from scratch on each successful
     * fetch. The adapter shows it while the header is expanded.
     */
    private List<IOTWarning> iotWarnings;
    /**
     * Shown while the header is collapsed. Each fetch replaces it with a new empty list and
     * nothing adds to it, so collapsing leaves the list with no rows under the header.
     */
    private List<IOTWarning> showIotWarnings;
    private IOTWarningRVAdapter iotWarningRVAdapter;
    /**
     * True means the header shows the up arrow and the adapter holds iotWarnings. False means the
     * down arrow and showIotWarnings.
     */
    private boolean isShowAllWaringMsg = true;
    private TextView tvWaringMsgNum;
    private View waringHeaderView;

    /**
     * Holds the id of every warning from the last fetch in response order, including repeats for
     * the same device, so it can be longer than iotWarnings. It is null before the first
     * successful fetch and after a successful reset.
     */
    private Long[] warningIds;


    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_building_1, container, false);
        swipeRefreshLayout = view.findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        nsvBuilding = view.findViewById(R.id.nsvBuilding);
        initAppBar();
        rvFunction = view.findViewById(R.id.rvFunction);
        functionDBBeans = new ArrayList<>();
        rvFunction.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        functionRVAdapter = new FunctionRVAdapter(R.layout.main_gv_item, functionDBBeans);
        rvFunction.setAdapter(functionRVAdapter);
        btnOnduty = view.findViewById(R.id.btnOnDuty);
        llQuiet = view.findViewById(R.id.llQuiet);
        llReset = view.findViewById(R.id.llReset);
        rvIOTWarings = view.findViewById(R.id.rvWarnings);
        rvIOTWarings.setLayoutManager(new LinearLayoutManager(getActivity()));
        iotWarnings = new ArrayList<>();
        showIotWarnings = new ArrayList<>();
        // The adapter starts on the empty collapsed list. The first successful fetch swaps in the
        // grouped list.
        iotWarningRVAdapter = new IOTWarningRVAdapter(R.layout.item_message, showIotWarnings);
        // Passing attachToRoot false gives the header the RecyclerView's layout params without
        // adding it to the view tree, which leaves placement to setHeaderView.
        waringHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fault_device_head_layout, rvIOTWarings, false);
        tvWaringMsgNum = waringHeaderView.findViewById(R.id.tvFaultMsgNum);
        iotWarningRVAdapter.setHeaderView(waringHeaderView);
        rvIOTWarings.setAdapter(iotWarningRVAdapter);
    }

    @Override
    protected void initData() {
        initFunctionSection();
        // Both steps depend on initView having created functionDBBeans, the adapters and
        // btnOnduty.
        loadOndutyStatus();
    }

    @Override
    protected void initSwitchBuildingPopup() {
        rbSwitchBuilding = view.findViewById(R.id.rbSwitchBuilding);
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it on
        // this screen.
        rbSwitchBuilding.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the server whether the user is on duty and writes the answer both to the MMKV flag and
     * to the button label. The click handler reads the flag, not the label, so the two are always
     * updated together. On error only a toast appears and the stored flag keeps whatever value it
     * had before.
     */
    private void loadOndutyStatus() {
        IFCYApiHelper.getIFCYApi()
                .loadOndutyStatus()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<Boolean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(getActivity(), "获取值班状态失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(Boolean isOnDuty) {
                        if (isOnDuty) {
                            MMKV.defaultMMKV().encode("IsUserOnDuty", true);
                            btnOnduty.setText("结束值班");
                        } else {
                            MMKV.defaultMMKV().encode("IsUserOnDuty", false);
                            btnOnduty.setText("开始值班");
                        }
                    }
                });
    }

    /**
     * A pull gesture already shows the spinner, so it is switched on here only for calls that come
     * from onResume, the quiet tap or a finished reset. loadFaultAlarmMessage turns it off again
     * on both success and error.
     */
    protected void loadAlarmMessage() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        loadFaultAlarmMessage();
    }

    private void initFunctionSection() {
        // Pairs two parallel arrays by index, so jc_imageIds must be at least as long as
        // jc_functions or an ArrayIndexOutOfBoundsException is thrown. Each call appends to the
        // list, so a second call would duplicate every tile.
        for (int i = 0; i < APPConstant.jc_functions.length; i++) {
            FunctionDBBean functionDBBean = new FunctionDBBean();
            functionDBBean.setFunctionName(APPConstant.jc_functions[i]);
            functionDBBean.setImageId(APPConstant.jc_imageIds[i]);
            functionDBBeans.add(functionDBBean);
        }
        functionRVAdapter.setNewInstance(functionDBBeans);
    }

    /**
     * The guard makes this a no-op when the spinner is already hidden, so both callbacks can call
     * it freely.
     */
    private void endRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches the current IoT warnings, folds them into one row per device with a warning count,
     * sorts the rows newest first and shows them with a device count in the header.
     */
    private void loadFaultAlarmMessage() {
        IFCYApiHelper.getIFCYApi()
                .getIOTWarnings()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<IOTWaringResp>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // Only the spinner is cleared. The list, the header count and warningIds
                        // keep the values from the previous successful fetch.
                        endRefresh();
                    }

                    @Override
                    protected void onSuccess(List<IOTWaringResp> iotWaringResps) {
                        endRefresh();
                        // A null body leaves the previous rows, count and ids in place, just like
                        // an error.
                        if (iotWaringResps != null) {
                            // Sized to the number of warnings, not devices, so a later reset sends
                            // every warning id, repeats for the same device included.
                            warningIds = new Long[iotWaringResps.size()];
                            // Group warnings by device, counting how many each device has
                            Map<String, IOTWarning> warnings = new HashMap<>();
                            for (int i = 0; i < iotWaringResps.size(); i++) {
                                IOTWaringResp iotWaringResp = iotWaringResps.get(i);
                                warningIds[i] = iotWaringResp.getId();
                                // A later warning for a device already in the map only raises that
                                // row's count, and the row keeps the first warning's id, time and
                                // other fields. For example, responses for devices A, B, A give
                                // row A with count 2 and row B with count 1, while warningIds
                                // holds all three ids.
                                if (warnings.containsKey(iotWaringResp.getDevice_id())) {
                                    IOTWarning iotWarning = warnings.get(iotWaringResp.getDevice_id());
                                    iotWarning.setWarningNum(iotWarning.getWarningNum() + 1);
                                    continue;
                                }
                                IOTWarning iotWarning = new IOTWarning();
                                iotWarning.setId(iotWaringResp.getId());
                                iotWarning.setAddress(iotWaringResp.getAddress());
                                iotWarning.setDevice_name(iotWaringResp.getDevice_name());
                                iotWarning.setDevice_type(iotWaringResp.getDevice_type());
                                iotWarning.setEvent_type(iotWaringResp.getEvent_type());
                                iotWarning.setSend_time(iotWaringResp.getSend_time());
                                iotWarning.setServer(iotWaringResp.getServer());
                                iotWarning.setDevice_id(iotWaringResp.getDevice_id());
                                iotWarning.setWarningNum(1);
                                warnings.put(iotWaringResp.getDevice_id(), iotWarning);
                            }
                            // HashMap iteration order is unspecified, so the rows must be sorted
                            // explicitly before they are shown.
                            iotWarnings = new ArrayList<>(warnings.values());
                            // Orders rows newest first by comparing o2 to o1 on the send times as
                            // Long values, so a row sent at 200 comes before one sent at 100.
                            Collections.sort(iotWarnings, (o1, o2) -> Long.valueOf(o2.getSend_time()).compareTo(Long.valueOf(o1.getSend_time())));
                            showIotWarnings = new ArrayList<>();
                            ImageView ivArrow = waringHeaderView.findViewById(R.id.ivHeader);
                            ivArrow.setImageResource(R.drawable.msg_up_arrow);
                            // Every fetch forces the header back to the expanded state with the up
                            // arrow, whatever the user toggled before, so the new rows are
                            // visible.
                            isShowAllWaringMsg = true;
                            iotWarningRVAdapter.setNewInstance(iotWarnings);
                            // Counts devices, not warnings, so the A, B, A example shows 2. When
                            // there are no rows the badge is made INVISIBLE, which keeps its space
                            // in the header.
                            int size = iotWarnings.size();
                            if (size == 0) {
                                tvWaringMsgNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvWaringMsgNum.setText(String.valueOf(size));
                                tvWaringMsgNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initAction() {
        btnOnduty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is chosen from the stored flag, which the status load and successful
                // start or end calls set. It reads false until one of those succeeds.
                if (MMKV.defaultMMKV().decodeBool("IsUserOnDuty", false)) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否结束值班？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    endOnduty();
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否开始值班？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startOnduty();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        llQuiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the page back to the top before reloading, the same as the
                // pull-to-refresh listener below.
                nsvBuilding.smoothScrollTo(0, 0);
                loadAlarmMessage();
            }
        });
        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset is offered only when IFCYUtil.isOnDuty() is true. Otherwise the user
                // sees a dialog saying duty must be started first, and no request is sent.
                if (IFCYUtil.isOnDuty()) {
                    resetAlarmMessage();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("开始值班后才能执行相关操作！")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nsvBuilding.smoothScrollTo(0, 0);
                loadAlarmMessage();
            }
        });
        functionRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tiles are dispatched by name, so the case labels must match entries of
                // APPConstant.jc_functions exactly. A name with no matching case does nothing when
                // tapped.
                String function = functionDBBeans.get(position).getFunctionName();
                switch (function) {
                    case "我的仓库":
                        Intent iotMainIntent = new Intent(getActivity(), IOTMainActivity.class);
                        startActivity(iotMainIntent);
                        break;
                    case "报警历史":
                        Intent ioTWarningHistoryIntent = new Intent(getActivity(), IOTWarningHistoryActivity.class);
                        startActivity(ioTWarningHistoryIntent);
                        break;
                    case "视频监控":
                        Intent multiMonitorIntent = new Intent(getActivity(), MultiMonitorActivity.class);
                        startActivity(multiMonitorIntent);
                        break;
                    case "摄像头配置":
                        // Reads every stored camera from the local LitePal database. With none
                        // saved the add screen opens, otherwise the edit screen opens.
                        List<CameraDBBean> cameras = LitePal.findAll(CameraDBBean.class);
                        if (BeanUtil.isListEmpty(cameras)) {
                            Intent addMonitorIntent = new Intent(getActivity(), AddCameraActivity.class);
                            startActivity(addMonitorIntent);
                        } else {
                            Intent editCameraIntent = new Intent(getActivity(), EditCameraActivity.class);
                            startActivity(editCameraIntent);
                        }
                        break;
                }
            }
        });
        iotWarningRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Sends the row's id and device id as strings. Because rows are grouped, the id is
                // that of the device's first warning in the fetched list.
                Intent iotWarningDetailIntent = new Intent(getActivity(), IOTWarningDetailActivity.class);
                iotWarningDetailIntent.putExtra("warningId", String.valueOf(iotWarningRVAdapter.getData().get(position).getId()));
                iotWarningDetailIntent.putExtra("deviceId", String.valueOf(iotWarningRVAdapter.getData().get(position).getDevice_id()));
                startActivity(iotWarningDetailIntent);
            }
        });
        waringHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header tap flips between the grouped list with the up arrow and
                // showIotWarnings with the down arrow.
                isShowAllWaringMsg = !isShowAllWaringMsg;
                if (isShowAllWaringMsg) {
                    ImageView ivArrow = waringHeaderView.findViewById(R.id.ivHeader);
                    ivArrow.setImageResource(R.drawable.msg_up_arrow);
                    iotWarningRVAdapter.setNewInstance(iotWarnings);
                } else {
                    ImageView ivArrow = waringHeaderView.findViewById(R.id.ivHeader);
                    ivArrow.setImageResource(R.drawable.msg_down_arrow);
                    iotWarningRVAdapter.setNewInstance(showIotWarnings);
                }
            }
        });
    }

    /**
     * Asks the server to start duty and parses the raw body as OnDutyResp. An empty data field
     * means success: the flag is set, the button is relabelled and a toast shows the current time.
     * A non-empty data field leaves the flag unchanged and shows a message asking the user to
     * clock off first. An empty body changes nothing.
     */
    private void startOnduty() {
        IFCYApiHelper.getIFCYApi()
                .startOnDuty()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {

                    @Override
                    protected void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            OnDutyResp onDutyResp = new Gson().fromJson(data, OnDutyResp.class);
                            if (TextUtils.isEmpty(onDutyResp.getData())) {
                                MMKV.defaultMMKV().encode("IsUserOnDuty", true);
                                btnOnduty.setText("结束值班");
                                Toast.makeText(getActivity(), DateUtil.parseFormDate(new Date()) + "开始值班", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "请先打卡下班", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Mirrors startOnduty. An empty data field clears the flag and relabels the button. A
     * non-empty one leaves the user on duty and shows a message that the building must keep
     * someone on duty.
     */
    private void endOnduty() {
        IFCYApiHelper.getIFCYApi()
                .endOnDuty()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {

                    @Override
                    protected void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            OnDutyResp onDutyResp = new Gson().fromJson(data, OnDutyResp.class);
                            if (TextUtils.isEmpty(onDutyResp.getData())) {
                                MMKV.defaultMMKV().encode("IsUserOnDuty", false);
                                btnOnduty.setText("开始值班");
                                Toast.makeText(getActivity(), DateUtil.parseFormDate(new Date()) + "结束值班", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "当前大厦必须有人值班", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Joins every id from the last fetch with a trailing semicolon under the key "iotids", so ids
     * 5 and 9 give "5;9;". With no ids, meaning no successful fetch yet, an empty response or a
     * reset just done, it shows a no-alarm dialog instead of asking for confirmation.
     */
    private void resetAlarmMessage() {
        Map<String, String> alarmIds = new HashMap<>();
        if (warningIds != null && warningIds.length > 0) {
            String iotids = "";
            for (int i = 0; i < warningIds.length; i++) {
                iotids = iotids + warningIds[i] + ";";
            }
            if (!TextUtils.isEmpty(iotids)) alarmIds.put("iotids", iotids);
        }

        if (alarmIds.size() > 0) {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setMessage("确定执行复位操作吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The map was built before the dialog opened. If a reload finishes
                            // while the dialog is showing, the request still carries the ids from
                            // the moment the reset button was tapped.
                            doResetAlarmMessage(alarmIds);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setMessage("当前无报警！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        }
    }

    /**
     * Sends the reset request. On success it drops the stored ids and the grouped rows and
     * switches the header to collapsed if it was expanded. It then reloads, so the list shows
     * whatever the server still reports. A failure only shows a toast and keeps warningIds, so the
     * user can try the reset again.
     */
    private void doResetAlarmMessage(Map<String, String> params) {
        IFCYApiHelper.getIFCYApi()
                .resetIOTWarningAlarm(params)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(getActivity(), "复位操作成功！", Toast.LENGTH_SHORT).show();
                        // With the ids cleared, tapping reset again shows the no-alarm dialog
                        // until the reload fills warningIds again.
                        warningIds = null;
                        iotWarnings.clear();
                        if (isShowAllWaringMsg) {
                            isShowAllWaringMsg = false;
                            ImageView ivArrow = waringHeaderView.findViewById(R.id.ivHeader);
                            ivArrow.setImageResource(R.drawable.msg_down_arrow);
                            iotWarningRVAdapter.setNewInstance(showIotWarnings);
                        }
                        loadAlarmMessage();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(getActivity(), "复位操作失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads alarms whenever the fragment resumes, including on return from the detail,
        // history and camera screens opened above.
        loadAlarmMessage();
    }
}
