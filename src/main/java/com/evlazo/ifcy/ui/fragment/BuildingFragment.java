package com.evlazo.ifcy.ui.fragment;

import android.app.Activity;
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
import com.evlazo.ifcy.adapter.AlarmMsgsRVAdapter;
import com.evlazo.ifcy.adapter.FunctionRVAdapter;
import com.evlazo.ifcy.adapter.MyFocusDevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.AlarmMessage;
import com.evlazo.ifcy.entity.db.FunctionDBBean;
import com.evlazo.ifcy.entity.resp.DeviceSummaryInfo;
import com.evlazo.ifcy.entity.resp.FaultAlarmMessage;
import com.evlazo.ifcy.entity.resp.FireAlarmMessage;
import com.evlazo.ifcy.entity.resp.OnDutyResp;
import com.evlazo.ifcy.entity.resp.TestingAlarmMessage;
import com.evlazo.ifcy.ui.activity.AddFocusDeviceActivity;
import com.evlazo.ifcy.ui.activity.AllFunctionTabActivity;
import com.evlazo.ifcy.ui.activity.DeviceBlockActivity;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity;
import com.evlazo.ifcy.ui.activity.DoneAndUndoPatrolActivity;
import com.evlazo.ifcy.ui.activity.FaultDeclareActivity;
import com.evlazo.ifcy.ui.activity.LocateGraphicActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.PatrolActivity;
import com.evlazo.ifcy.ui.activity.ReportCenterActivity;
import com.evlazo.ifcy.ui.activity.SettingActivity;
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

/**
 * Fills in the initView, initData and initAction hooks of IFCYFragment and reloads alarms from
 * onResume. All state lives in fields, because the Rx callbacks of different requests and the
 * click listeners read and replace the same lists.
 */
public class BuildingFragment extends IFCYFragment {

    private static final String TAG = "IFCY";

    /**
     * One spinner is shared by every request in this class, so whichever response arrives first,
     * success or error, stops it through endRefresh.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built from APPConstant.functions and APPConstant.imageIds. The grid click handler looks rows
     * up in this same list by adapter position, so its order must match what the grid shows.
     */
    private List<FunctionDBBean> functionDBBeans;
    private RecyclerView rvFunction;
    private FunctionRVAdapter functionRVAdapter;

    /**
     * Its text follows the duty state: "结束值班" while on duty, "开始值班" otherwise. It is set after the
     * status load and after each successful start or end call.
     */
    private Button btnOnduty;
    private LinearLayout llQuiet;
    private LinearLayout llReset;
    //一共有4个模块，火警消息、检修消息、故障设备、我的关注设备
    private TextView tvFireMsgNum;
    /**
     * llFireMsg and llTestingMsg work as two tabs. The activated state marks the selected tab, and
     * their click handlers keep only the matching RecyclerView visible.
     */
    private LinearLayout llFireMsg;
    private TextView tvTestingMsgNum;
    private LinearLayout llTestingMsg;
    private RecyclerView rvFireMsg;
    private RecyclerView rvTestingMsg;
    private RecyclerView rvFaultDevices;
    private RecyclerView rvMyFocusDevices;

    /**
     * Each fire load replaces it with a new empty list, and nothing in this class adds rows to it.
     * In the collapsed state the fire list therefore shows only its footer.
     */
    private List<AlarmMessage> showFireMsgs;//展示出来的火警消息
    /**
     * Holds one grouped row per device, newest first. The reset reads its main engine codes, and
     * the footer passes this list itself to the adapter when expanded.
     */
    private List<AlarmMessage> fireMsgs;//火警消息串
    /**
     * Ids of every raw fire message in the order they were sorted, one per message, so it can be
     * longer than fireMsgs when a device has several alarms. A successful reset sets it to null,
     * and the locals of the same name in resetAlarmMessage shadow it.
     */
    private String[] fires;//火警数组
    private AlarmMsgsRVAdapter fireMsgsRVAdapter;
    /**
     * A footer row whose tvOpenOrClose text and ivMoreOrLess arrow show the expand state. Tapping
     * it swaps the adapter between fireMsgs and showFireMsgs.
     */
    private View fireMsgFooterView;

    private List<AlarmMessage> showTestingMsgs;//展示出来的检修消息
    private List<AlarmMessage> testingMsgs;//检修消息串
    /**
     * Filled the same way as fires: every raw testing message id, in server order, because testing
     * messages are not sorted before grouping.
     */
    private String[] testings;//检修数组
    private AlarmMsgsRVAdapter testingMsgsRVAdapter;
    private View testingMsgFooterView;

    /**
     * Like showFireMsgs, it is renewed empty on each fault load, so the collapsed fault section
     * shows only its header.
     */
    private List<AlarmMessage> showFaultDevices;//展示出来的故障设备
    private List<AlarmMessage> faultDevices;//故障设备串
    /**
     * Every raw fault message id in server order. A successful reset sets it to null.
     */
    private String[] faults;//故障数组
    private AlarmMsgsRVAdapter faultDevicesRVAdapter;
    private TextView tvFaultMsgNum;
    /**
     * The header carries the fault count badge and the ivHeader arrow. Unlike the alarm tabs,
     * tapping the header toggles the fault section.
     */
    private View faultHeaderView;

    private List<DeviceSummaryInfo> showMyFocusDevices;//展示出来的我的关注设备
    /**
     * Replaced by the response list itself on each non-empty load. The item click reads positions
     * from this field rather than from the adapter.
     */
    private List<DeviceSummaryInfo> myFocusDevices;//我的关注设备串
    private MyFocusDevicesRVAdapter myFocusDevicesRVAdapter;
    private View myFocusHeaderView;
    /**
     * The footer is the add-device button. Its result comes back through onActivityResult.
     */
    private View myFocusFooterView;
    private TextView tvFocusDeviceNum;

    /**
     * While a flag is true, the matching adapter holds the full list, and each reload passes the
     * new full list so the section stays expanded. A reset sets the three alarm flags back to
     * false.
     */
    private boolean isFireMsgRVExpand;//火警信息展开标志
    private boolean isTestingMsgRVExpand;//检修信息展开标志
    private boolean isShowAllFaultMsg;//展开所有故障设备标志
    /**
     * Flipped after the adapter swap in the header click handler, unlike the other flags, which
     * flip before it.
     */
    private boolean isShowAllMyFocusMsg;//展开所有关注设备标志

    /**
     * Scrolled to the top before each manual reload so the refresh spinner and the alarm sections
     * are in view.
     */
    private NestedScrollView nsvBuilding;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        // Assigns the inherited view field. Every findViewById below depends on this inflate
        // running first.
        view = inflater.inflate(R.layout.fragment_building, container, false);

        swipeRefreshLayout = view.findViewById(R.id.srl);
        // Red spinner on a themed background. These are purely visual and independent of any data.
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);

        nsvBuilding = view.findViewById(R.id.nsvBuilding);

        //初始化顶部导航栏
        initAppBar();

        rvFunction = view.findViewById(R.id.rvFunction);

        functionDBBeans = new ArrayList<>();
        // Four columns, so adapter position 7 is the last cell of the second row, which the grid
        // click handler treats specially.
        rvFunction.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // The adapter is built on the same list that initFunctionSection fills later, so it starts
        // empty until initData runs.
        functionRVAdapter = new FunctionRVAdapter(R.layout.main_gv_item, functionDBBeans);
        rvFunction.setAdapter(functionRVAdapter);

        btnOnduty = view.findViewById(R.id.btnOnDuty);
        llQuiet = view.findViewById(R.id.llQuiet);
        llReset = view.findViewById(R.id.llReset);
        llFireMsg = view.findViewById(R.id.llFireMsg);
        tvFireMsgNum = view.findViewById(R.id.tvFireMsgNum);
        llTestingMsg = view.findViewById(R.id.llTestingMsg);
        tvTestingMsgNum = view.findViewById(R.id.tvTestingMsgNum);
        // The fire tab starts selected. Which RecyclerView is visible at start comes from the
        // layout, not from this code.
        llFireMsg.setActivated(true);
        llTestingMsg.setActivated(false);

        rvFireMsg = view.findViewById(R.id.rvFireMsg);
        rvFireMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        fireMsgs = new ArrayList<>();
        showFireMsgs = new ArrayList<>();
        fireMsgsRVAdapter = new AlarmMsgsRVAdapter(R.layout.item_message, showFireMsgs);
        // Inflated against the RecyclerView for layout params but not attached, because the
        // adapter adds it as a footer row itself.
        fireMsgFooterView = LayoutInflater.from(getContext()).inflate(R.layout.show_more_or_single_layout, rvFireMsg, false);
        // A footer stays below the rows whichever list the adapter holds, so the toggle remains
        // reachable when the collapsed list is empty.
        fireMsgsRVAdapter.addFooterView(fireMsgFooterView);
        rvFireMsg.setAdapter(fireMsgsRVAdapter);

        // Built the same way as the fire list, with its own footer, so the two tabs keep separate
        // expand states.
        rvTestingMsg =  view.findViewById(R.id.rvTestingMsg);
        rvTestingMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        testingMsgs = new ArrayList<>();
        showTestingMsgs = new ArrayList<>();
        testingMsgsRVAdapter = new AlarmMsgsRVAdapter(R.layout.item_message, showTestingMsgs);
        testingMsgFooterView = LayoutInflater.from(getContext()).inflate(R.layout.show_more_or_single_layout, rvTestingMsg, false);
        testingMsgsRVAdapter.addFooterView(testingMsgFooterView);
        rvTestingMsg.setAdapter(testingMsgsRVAdapter);

        rvFaultDevices = view.findViewById(R.id.rvFaultDevices);
        rvFaultDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        faultDevices = new ArrayList<>();
        showFaultDevices = new ArrayList<>();
        faultDevicesRVAdapter = new AlarmMsgsRVAdapter(R.layout.item_message, showFaultDevices);
        // Inflated against rvFaultDevices for layout params only. The header row is added through
        // setHeaderView below.
        faultHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fault_device_head_layout, rvFaultDevices, false);
        // Found inside the header view rather than the fragment layout, because the count lives in
        // the header row.
        tvFaultMsgNum = faultHeaderView.findViewById(R.id.tvFaultMsgNum);
        faultDevicesRVAdapter.setHeaderView(faultHeaderView);
        rvFaultDevices.setAdapter(faultDevicesRVAdapter);

        rvMyFocusDevices = view.findViewById(R.id.rvMyFocusDevices);
        rvMyFocusDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        myFocusDevices = new ArrayList<>();
        showMyFocusDevices = new ArrayList<>();
        myFocusDevicesRVAdapter = new MyFocusDevicesRVAdapter(R.layout.item_focus_device, showMyFocusDevices);
        // The header carries tvFocusMsgNum and the ivHeader arrow. The footer is the add-device
        // button, so both stay visible even when no followed devices are shown.
        myFocusHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.my_focus_device_head_layout, rvMyFocusDevices, false);
        myFocusFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_focus_device_rv_footer, rvMyFocusDevices, false);
        tvFocusDeviceNum = myFocusHeaderView.findViewById(R.id.tvFocusMsgNum);
        myFocusDevicesRVAdapter.setHeaderView(myFocusHeaderView);
        myFocusDevicesRVAdapter.setFooterView(myFocusFooterView);
        rvMyFocusDevices.setAdapter(myFocusDevicesRVAdapter);
    }

    @Override
    protected void initData() {
        //初始化功能列表数据
        initFunctionSection();
        //加载值班状态
        loadOndutyStatus();
        // Alarm lists are not loaded here. onResume loads them, so they refresh each time the
        // fragment comes back to the foreground.
        loadMyFocusDevices();
    }

    //加载值班状态
    private void loadOndutyStatus() {
        // Reads whether the user is on duty, caches it in MMKV for the duty button and the rest of
        // the app, and sets the button text. On error only a toast is shown and the cache keeps
        // its previous value.
        IFCYApiHelper.getIFCYApi().loadOndutyStatus()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<Boolean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(getActivity(), "获取值班状态失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(Boolean data) {
                        //保存用户的值班状态
                        if (data) {
                            //用户正在值班
                            MMKV.defaultMMKV().encode("IsUserOnDuty", true);
                            //修改值班按钮文字
                            btnOnduty.setText("结束值班");
                        } else {
                            //用户未值班
                            MMKV.defaultMMKV().encode("IsUserOnDuty", false);
                            btnOnduty.setText("开始值班");
                        }
                    }
                });

    }

    //加载告警消息数量，一共3个部分：火警消息，检修信息，故障设备信息
    protected void loadAlarmMessage() {
        // Only starts the spinner if it is not already running, so a pull gesture that already
        // started it is not restarted. The three requests below run at once, and the first one to
        // finish hides the spinner while the others may still be loading.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        loadFireAlarmMessage();
        loadTestingAlarmMessage();
        loadFaultAlarmMessage();
    }

    private void initFunctionSection() {
        // Indexes APPConstant.imageIds with the same i, so imageIds must be at least as long as
        // functions or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < APPConstant.functions.length; i++) {
            FunctionDBBean functionDBBean = new FunctionDBBean();
            functionDBBean.setFunctionName(APPConstant.functions[i]);
            functionDBBean.setImageId(APPConstant.imageIds[i]);
            functionDBBeans.add(functionDBBean);
        }
        // Hands the adapter the same list instance it was built with, which refreshes the grid
        // after the loop. Calling this method twice would append the functions a second time.
        functionRVAdapter.setNewInstance(functionDBBeans);
    }

    //获取检修信息
    private void loadTestingAlarmMessage() {
        // Groups testing messages by device code. For example, messages for devices D1, D1 and D2
        // give two rows, D1 with alarmNum 2 and D2 with 1, and the badge shows 2, the number of
        // devices, not messages.
        IFCYApiHelper.getIFCYApi().getTestingAlarmMessages()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<TestingAlarmMessage>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        //获取检修信息出错，不做处理
                        endRefresh();
                    }

                    @Override
                    protected void onSuccess(List<TestingAlarmMessage> data) {
                        endRefresh();
                        // A null response leaves the previous rows, ids and badge untouched.
                        if (data != null) {
                            testings = new String[data.size()];
                            // HashMap keeps no insertion order, which is why the grouped list is
                            // sorted after the loop. HashMap also accepts a null key, so messages
                            // without a device code fall into one shared row.
                            Map<String, AlarmMessage> testingMessageMap = new HashMap<>();
                            //处理检修消息信息
                            for (int i = 0; i < data.size(); i++) {
                                TestingAlarmMessage m = data.get(i);
                                testings[i] = m.getId();
                                //检修设备的设备编号
                                String deviceCode = m.getDeviceCode();
                                if (testingMessageMap.containsKey(deviceCode)) {//Map里面包含当前检修消息中的这个设备的检修消息，那么将消息数量+1
                                    AlarmMessage testingMsg = testingMessageMap.get(deviceCode);
                                    testingMsg.setAlarmNum(testingMsg.getAlarmNum() + 1);
                                } else {//Map里面不包含当前这个设备的检修信息，那么将这个设备的检修信息放进去
                                    // The first message met for a device in server order supplies
                                    // its id, time and location. Testing messages are not sorted
                                    // before this loop, so this need not be the newest one for
                                    // that device.
                                    AlarmMessage testingMsg = new AlarmMessage();
                                    testingMsg.setId(m.getId());
                                    testingMsg.setEventId(m.getEventId());
                                    testingMsg.setDeviceName(m.getDeviceName());
                                    testingMsg.setDeviceId(m.getDeviceId());
                                    testingMsg.setDeviceCode(m.getDeviceCode());
                                    testingMsg.setSendTime(m.getSendTime());
                                    testingMsg.setChecked(m.isChecked());
                                    testingMsg.setMainEngineCode(m.getMainEngineCode());
                                    testingMsg.setFloorName(m.getFloorName());
                                    testingMsg.setFloorAreaName(m.getFloorAreaName());
                                    testingMsg.setFloorId(m.getFloorId());
                                    testingMsg.setWarningType(m.getWarningType());
                                    testingMsg.setPosition(m.getPosition());
                                    // Starts at 1 for the message that created the row. Each later
                                    // message with the same device code adds 1.
                                    testingMsg.setAlarmNum(1);
                                    testingMessageMap.put(deviceCode, testingMsg);
                                }
                            }
                            // Copies the map values into a new list whose order is arbitrary until
                            // the sort below.
                            testingMsgs = new ArrayList<>(testingMessageMap.values());
                            //按设备检修时间降序排序
                            Collections.sort(testingMsgs, (o1, o2) -> Long.valueOf(o2.getSendTime()).compareTo(Long.valueOf(o1.getSendTime())));

                            // The expand flag and footer text survive the reload, so the adapter
                            // gets whichever list matches the footer currently shown.
                            showTestingMsgs = new ArrayList<>();
                            testingMsgsRVAdapter.setNewInstance(isTestingMsgRVExpand ? testingMsgs : showTestingMsgs);
                            //展示检修消息数量
                            int testingDeviceNum = testingMsgs.size();
                            // INVISIBLE rather than GONE keeps the badge's space in the tab layout
                            // when there are no testing devices.
                            if (testingDeviceNum == 0) {
                                tvTestingMsgNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvTestingMsgNum.setText(String.valueOf(testingDeviceNum));
                                tvTestingMsgNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    //获取火警信息
    private void loadFireAlarmMessage() {
        // Fire messages are grouped like testing messages, but the raw list is sorted newest first
        // before grouping.
        IFCYApiHelper.getIFCYApi().getFireAlarmMessages()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<FireAlarmMessage>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        endRefresh();
                    }

                    @Override
                    protected void onSuccess(List<FireAlarmMessage> data) {
                        endRefresh();
                        if (data != null) {
                            //按火警时间降序排序
                            Collections.sort(data, (o1, o2) -> Long.valueOf(o2.getSendTime()).compareTo(Long.valueOf(o1.getSendTime())));
                            fires = new String[data.size()];
                            Map<String, AlarmMessage> fireMsgMap = new HashMap<>();
                            //处理火警消息信息
                            for (int i = 0; i < data.size(); i++) {
                                FireAlarmMessage m = data.get(i);
                                //添加火警id
                                fires[i] = m.getId();
                                //要展示火警的设备编号
                                String deviceCode = m.getDeviceCode();
                                if (fireMsgMap.containsKey(deviceCode)) {//Map里面包含当前火警消息中的这个设备的火警消息，那么给这个设备的火警消息数量+1
                                    AlarmMessage fireMsg = fireMsgMap.get(deviceCode);
                                    fireMsg.setAlarmNum(fireMsg.getAlarmNum() + 1);
                                } else {//Map里面不包含当前这个设备的火警信息，那么将这个设备的火警信息放进去
                                    AlarmMessage fireMsg = new AlarmMessage();
                                    fireMsg.setId(m.getId());
                                    fireMsg.setEventId(m.getEventId());
                                    fireMsg.setDeviceName(m.getDeviceName());
                                    fireMsg.setDeviceId(m.getDeviceId());
                                    fireMsg.setDeviceCode(m.getDeviceCode());
                                    fireMsg.setSendTime(m.getSendTime());
                                    fireMsg.setChecked(m.isChecked());
                                    fireMsg.setMainEngineCode(m.getMainEngineCode());
                                    fireMsg.setFloorName(m.getFloorName());
                                    fireMsg.setFloorAreaName(m.getFloorAreaName());
                                    fireMsg.setFloorId(m.getFloorId());
                                    fireMsg.setWarningType(m.getWarningType());
                                    fireMsg.setPosition(m.getPosition());
                                    fireMsg.setAlarmNum(1);
                                    fireMsgMap.put(deviceCode, fireMsg);
                                }
                            }
                            // The map loses the sorted order, so the rows are sorted again, this
                            // time by each device's newest send time.
                            fireMsgs = new ArrayList<>(fireMsgMap.values());
                            //按设备火警时间降序排序
                            Collections.sort(fireMsgs, (o1, o2) -> Long.valueOf(o2.getSendTime()).compareTo(Long.valueOf(o1.getSendTime())));

                            showFireMsgs = new ArrayList<>();
                            // When expanded the adapter receives fireMsgs itself, so later changes
                            // to that list, such as the clear during a reset, show up in the
                            // adapter's data.
                            fireMsgsRVAdapter.setNewInstance(isFireMsgRVExpand ? fireMsgs : showFireMsgs);
                            //展示火警消息的设备
                            int fireDeviceNum = fireMsgs.size();
                            // The badge counts devices, not messages. Three fire messages from one
                            // device show 1.
                            if (fireDeviceNum == 0) {
                                tvFireMsgNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvFireMsgNum.setText(String.valueOf(fireDeviceNum));
                                tvFireMsgNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    //结束刷新动画
    private void endRefresh(){
        // The guard makes this a no-op for every response after the first, so any of the four
        // loads can call it freely.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //获取故障设备信息
    private void loadFaultAlarmMessage() {
        // Fault messages are grouped like testing messages. The raw list is not pre-sorted, so
        // each row's id and time come from the first message in server order for that device.
        IFCYApiHelper.getIFCYApi().getFaultAlarmMessages()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<FaultAlarmMessage>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        //获取故障设备信息出错，不做处理
                        endRefresh();
                    }

                    @Override
                    protected void onSuccess(List<FaultAlarmMessage> data) {
                        endRefresh();
                        // A null response keeps the previous fault rows and badge.
                        if (data != null) {
                            faults = new String[data.size()];
                            Map<String, AlarmMessage> faultMessageMap = new HashMap<>();
                            //处理故障设备信息
                            for (int i = 0; i < data.size(); i++) {
                                FaultAlarmMessage m = data.get(i);
                                faults[i] = m.getId();
                                //故障设备的设备编号
                                String deviceCode = m.getDeviceCode();
                                // Fault rows count every message for the same device code, so a
                                // device reported twice shows one row with alarmNum 2.
                                if (faultMessageMap.containsKey(deviceCode)) {//Map里面包含当前故障消息中的这个设备的故障消息，那么给这个设备的故障消息总数+1
                                    AlarmMessage faultMsg = faultMessageMap.get(deviceCode);
                                    faultMsg.setAlarmNum(faultMsg.getAlarmNum() + 1);
                                } else {//Map里面不包含当前故障设备的故障信息，那么将这个故障设备的故障信息放进去
                                    AlarmMessage faultMsg = new AlarmMessage();
                                    faultMsg.setId(m.getId());
                                    faultMsg.setEventId(m.getEventId());
                                    faultMsg.setDeviceName(m.getDeviceName());
                                    faultMsg.setDeviceCode(m.getDeviceCode());
                                    faultMsg.setDeviceId(m.getDeviceId());
                                    faultMsg.setSendTime(m.getSendTime());
                                    faultMsg.setChecked(m.isChecked());
                                    faultMsg.setMainEngineCode(m.getMainEngineCode());
                                    faultMsg.setFloorName(m.getFloorName());
                                    faultMsg.setFloorAreaName(m.getFloorAreaName());
                                    faultMsg.setFloorId(m.getFloorId());
                                    faultMsg.setWarningType(m.getWarningType());
                                    faultMsg.setPosition(m.getPosition());
                                    faultMsg.setAlarmNum(1);
                                    faultMessageMap.put(deviceCode, faultMsg);
                                }
                            }
                            // Replaces the field, so a list the adapter received earlier while
                            // expanded is no longer the one this field points to until the adapter
                            // gets the new list below.
                            faultDevices = new ArrayList<>(faultMessageMap.values());
                            //按设备故障时间降序排序
                            Collections.sort(faultDevices, (o1, o2) -> Long.valueOf(o2.getSendTime()).compareTo(Long.valueOf(o1.getSendTime())));

                            showFaultDevices = new ArrayList<>();
                            // The adapter gets the list that the header's state shows, so an open
                            // fault section stays open with the new rows after each load.
                            faultDevicesRVAdapter.setNewInstance(isShowAllFaultMsg ? faultDevices : showFaultDevices);
                            //展示故障设备的数量
                            int faultDeviceNum = faultDevices.size();
                            // Hides the badge without collapsing the header row, which stays as
                            // the toggle.
                            if (faultDeviceNum == 0) {
                                tvFaultMsgNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvFaultMsgNum.setText(String.valueOf(faultDeviceNum));
                                tvFaultMsgNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    //加载我的关注设备
    private void loadMyFocusDevices() {
        // Loads the followed devices, then shows their count and fills the adapter according to
        // the expand flag.
        IFCYApiHelper.getIFCYApi().getMyFocusDevices()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<DeviceSummaryInfo>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        endRefresh();
                    }

                    @Override
                    protected void onSuccess(List<DeviceSummaryInfo> data) {
                        endRefresh();
                        // When BeanUtil.isListEmpty reports the response empty, nothing changes,
                        // so the previous list, badge and visibility stay as they were.
                        if (!BeanUtil.isListEmpty(data)) {
                            // Keeps the response list itself rather than a copy. The item click
                            // and the header toggle both read this field.
                            myFocusDevices = data;
                            rvMyFocusDevices.setVisibility(View.VISIBLE);
                            //展示关注设备条数
                            if (myFocusDevices.size() > 0) {
                                tvFocusDeviceNum.setVisibility(View.VISIBLE);
                                tvFocusDeviceNum.setText(String.valueOf(myFocusDevices.size()));
                            } else {
                                tvFocusDeviceNum.setVisibility(View.INVISIBLE);
                            }
                            // Collapsed, the adapter keeps showMyFocusDevices, which nothing in
                            // this class fills, so only the header and the add footer show.
                            myFocusDevicesRVAdapter.setNewInstance(isShowAllMyFocusMsg ? myFocusDevices : showMyFocusDevices);
                        }
                    }
                });
    }

    @Override
    protected void initAction() {
        btnOnduty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the cached value, not from the server. It defaults to false when
                // the key has never been written, for example if the status load failed on first
                // start.
                boolean onduty = MMKV.defaultMMKV().decodeBool("IsUserOnDuty", false);
                if (onduty) {
                    // Both dialogs only call the server on "确定". The cache and button text change
                    // only after a successful response.
                    new AlertDialog.Builder(getActivity()).setMessage("是否结束值班？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //结束值班，并修改值班状态
                            endOnduty();
                        }
                    }).create().show();
                } else {
                    new AlertDialog.Builder(getActivity()).setMessage("是否开始值班？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //开始值班，并修改值班状态
                            startOnduty();
                        }
                    }).create().show();
                }
            }
        });

        llQuiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap sends no request of its own here. It scrolls to the top and reloads the
                // three alarm lists.
                nsvBuilding.smoothScrollTo(0, 0);
                loadAlarmMessage();
            }
        });

        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset requires the duty check to pass. Otherwise an info dialog explains that
                // duty must be started first.
                if (IFCYUtil.isOnDuty()) {
                    resetAlarmMessage();
                } else {
                    new AlertDialog.Builder(getActivity()).setMessage("开始值班后才能执行相关操作！").setPositiveButton("确定", null).create().show();
                }
            }
        });

        // Pull-to-refresh reloads only the three alarm lists. The followed devices and the duty
        // state are not reloaded here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nsvBuilding.smoothScrollTo(0, 0);
                loadAlarmMessage();
            }
        });

        //监听功能点击
        functionRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position 7 always opens the full function page, whatever name sits in that cell.
                // Every other position dispatches on the function's display name.
                if (position == 7) {
                    Intent intent = new Intent(getActivity(), AllFunctionTabActivity.class);
                    startActivity(intent);
                } else {
                    // Matches the exact Chinese display strings, so a name in
                    // APPConstant.functions that matches no case does nothing when tapped.
                    switch (functionDBBeans.get(position).getFunctionName()) {
                        case "故障申报":
                            Intent faultDeclareIntent = new Intent(getActivity(), FaultDeclareActivity.class);
                            startActivity(faultDeclareIntent);
                            break;
                        case "提醒设置":
                            Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(settingIntent);
                            break;
                        case "巡检任务":
                            //获取登录用户角色信息
                            String role = ((IFCYApplication) getActivity().getApplication()).getLoginUserInfo().getRoleType();
                            if ("MAINTAIN_WORKER".equals(role)) {
                                //维保人员角色
                                Intent doneAndUndoPatrolIntent = new Intent(getActivity(), DoneAndUndoPatrolActivity.class);
                                startActivity(doneAndUndoPatrolIntent);
                            } else {
                                //其他角色需要跳转到巡检任务逻辑模块
                                Intent patrolIntent = new Intent(getActivity(), PatrolActivity.class);
                                startActivity(patrolIntent);
                            }
                            break;

                        case "报表中心":
                            Intent reportCenterIntent = new Intent(getActivity(), ReportCenterActivity.class);
                            startActivity(reportCenterIntent);
                            break;
                        case "位置图示":
                            Intent locateIntent = new Intent(getActivity(), LocateGraphicActivity.class);
                            startActivity(locateIntent);
                            break;
                        case "屏蔽设备":
                            Intent deviceBlockIntent = new Intent(getActivity(), DeviceBlockActivity.class);
                            startActivity(deviceBlockIntent);
                            break;
                        case "通讯录":
                            ((MainActivity) getActivity()).getViewPager2().setCurrentItem(3);
                            ((RadioButton) (((MainActivity) getActivity()).getRadioGroup()).findViewById(R.id.rb_four)).setChecked(true);
                            break;
                        default:
                            break;
                    }
                }

            }
        });

        llFireMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a tab only swaps visibility. No reload happens and the expand state of
                // each list is kept.
                llFireMsg.setActivated(true);
                llTestingMsg.setActivated(false);
                rvFireMsg.setVisibility(View.VISIBLE);
                rvTestingMsg.setVisibility(View.GONE);
            }
        });
        llTestingMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTestingMsg.setActivated(true);
                llFireMsg.setActivated(false);
                rvFireMsg.setVisibility(View.GONE);
                rvTestingMsg.setVisibility(View.VISIBLE);
            }
        });
        // The position indexes the adapter's current data, which is the full list only while the
        // section is expanded.
        fireMsgsRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //跳转到消息详情页面
                toMsgDetailActivity(fireMsgsRVAdapter.getData().get(position), APPConstant.FIRE);
            }
        });
        fireMsgFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag first, so the branch below handles the new state. Expanding
                // passes fireMsgs itself, and collapsing passes back the empty showFireMsgs.
                isFireMsgRVExpand = !isFireMsgRVExpand;
                if (isFireMsgRVExpand) {
                    ((TextView) view.findViewById(R.id.tvOpenOrClose)).setText("收起");
                    ((ImageView) view.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_up_arrow);
                    fireMsgsRVAdapter.setNewInstance(fireMsgs);
                } else {
                    ((TextView) view.findViewById(R.id.tvOpenOrClose)).setText("展开");
                    ((ImageView) view.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_down_arrow);
                    fireMsgsRVAdapter.setNewInstance(showFireMsgs);
                }

            }
        });
        //检修消息点击
        testingMsgsRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //跳转到消息详情页面
                toMsgDetailActivity(testingMsgsRVAdapter.getData().get(position), APPConstant.TESTING);
            }
        });
        //检修消息展开事件
        testingMsgFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the fire footer but on the testing list and its own flag, so the two
                // tabs expand independently.
                isTestingMsgRVExpand = !isTestingMsgRVExpand;
                if (isTestingMsgRVExpand) {
                    ((TextView) view.findViewById(R.id.tvOpenOrClose)).setText("收起");
                    ((ImageView) view.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_up_arrow);
                    testingMsgsRVAdapter.setNewInstance(testingMsgs);
                } else {
                    ((TextView) view.findViewById(R.id.tvOpenOrClose)).setText("展开");
                    ((ImageView) view.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_down_arrow);
                    testingMsgsRVAdapter.setNewInstance(showTestingMsgs);
                }
            }
        });
        //故障设备消息点击
        faultDevicesRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //跳转到消息详情页面
                toMsgDetailActivity(faultDevicesRVAdapter.getData().get(position), APPConstant.FAULT);
            }
        });
        //故障设备展开事件
        faultHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the ivHeader arrow changes, because the fault header has no open or close
                // text.
                isShowAllFaultMsg = !isShowAllFaultMsg;
                if (isShowAllFaultMsg) {
                    ((ImageView)faultHeaderView.findViewById(R.id.ivHeader)).setImageResource(R.drawable.msg_up_arrow);
                    faultDevicesRVAdapter.setNewInstance(faultDevices);
                } else {
                    ((ImageView)faultHeaderView.findViewById(R.id.ivHeader)).setImageResource(R.drawable.msg_down_arrow);
                    faultDevicesRVAdapter.setNewInstance(showFaultDevices);
                }
            }
        });

        //添加设备到我的关注按钮点击事件
        myFocusFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result rather than with startActivity, so the followed list can
                // reload when the add screen returns.
                Intent intent = new Intent(getActivity(), AddFocusDeviceActivity.class);
                // MY_FOCUS_DEVICE_REQUEST_CODE must match the check in onActivityResult so the focus
                // list reloads after a device is added.
                startActivityForResult(intent, APPConstant.MY_FOCUS_DEVICE_REQUEST_CODE);
            }
        });

        //跳转到设备详细信息页面
        myFocusDevicesRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                // Reads the field instead of the adapter data. While expanded the adapter holds
                // this same list, so positions line up.
                intent.putExtra("deviceCode", myFocusDevices.get(position).getDeviceCode());
                startActivity(intent);
            }
        });

        //关注设备展开或收起事件
        myFocusHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests the old value and flips it after the swap. For example, a first tap with
                // the flag false shows all devices and leaves the flag true.
                if (isShowAllMyFocusMsg) {
                    //收起
                    ((ImageView)myFocusHeaderView.findViewById(R.id.ivHeader)).setImageResource(R.drawable.msg_down_arrow);
                    myFocusDevicesRVAdapter.setNewInstance(showMyFocusDevices);
                } else {
                    //全部展示
                    ((ImageView)myFocusHeaderView.findViewById(R.id.ivHeader)).setImageResource(R.drawable.msg_up_arrow);
                    myFocusDevicesRVAdapter.setNewInstance(myFocusDevices);
                }
                isShowAllMyFocusMsg = !isShowAllMyFocusMsg;
            }
        });

    }

    //开始值班
    private void startOnduty() {
        // The body is parsed by hand into OnDutyResp. An empty data field means duty started,
        // while a non-empty one means the server refused because an earlier shift was not clocked
        // out.
        IFCYApiHelper.getIFCYApi().startOnDuty()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        // An empty body changes nothing and shows nothing. Errors are ignored as
                        // well, so the button keeps its previous text.
                        if (!TextUtils.isEmpty(data)) {
                            OnDutyResp resp = new Gson().fromJson(data, OnDutyResp.class);
                            if (TextUtils.isEmpty(resp.getData())) {
                                //修改值班状态
                                MMKV.defaultMMKV().encode("IsUserOnDuty", true);
                                btnOnduty.setText("结束值班");
                                // Shows the current time formatted by DateUtil, followed by the
                                // started message.
                                Toast.makeText(getActivity(), DateUtil.parseFormDate(new Date()) + "开始值班", Toast.LENGTH_LONG).show();
                            } else {
                                //用户有未打卡下班的记录
                                Toast.makeText(getActivity(), "请先打卡下班", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    //结束值班
    private void endOnduty() {
        // Mirrors startOnduty. An empty data field ends the shift, and a non-empty one means the
        // server refused because the building must keep someone on duty.
        IFCYApiHelper.getIFCYApi().endOnDuty()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            OnDutyResp resp = new Gson().fromJson(data, OnDutyResp.class);
                            if (TextUtils.isEmpty(resp.getData())) {
                                //结束值班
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

    //复位火警或者故障消息
    private void resetAlarmMessage() {
        // Builds the request body from the grouped rows. A key is sent only when its part is
        // non-empty, so a body with no keys at all is never sent.
        Map<String, String> ids = new HashMap<>();
        // These locals shadow the id-array fields of the same names, so this method reads and
        // writes only its own strings.
        String fires = "";
        String faults = "";
        String testings = "";
        //把火警的通信编号拼接起来
        if (!BeanUtil.isListEmpty(fireMsgs)) {
            for (int i = 0; i < fireMsgs.size(); i++) {
                // Each grouped row adds its main engine code followed by ";". Rows A and B give
                // "A;B;", and two devices sharing one code put that code in twice.
                fires += fireMsgs.get(i).getMainEngineCode() + ";";
            }
        }
        //把故障设备的通信编号拼接起来
        if (!BeanUtil.isListEmpty(faultDevices)) {
            for (int i = 0; i < faultDevices.size(); i++) {
                faults += faultDevices.get(i).getMainEngineCode() + ";";
            }
        }

        // Testing rows are sent as well, under the "testings" key.
        if (!BeanUtil.isListEmpty(testingMsgs)) {
            for (int i = 0; i < testingMsgs.size(); i++) {
                testings += testingMsgs.get(i).getMainEngineCode() + ";";
            }
        }

        if (!TextUtils.isEmpty(fires)) {
            ids.put("fires", fires);
        }
        if (!TextUtils.isEmpty(faults)) {
            ids.put("faults", faults);
        }

        if (!TextUtils.isEmpty(testings)) {
            ids.put("testings", testings);
        }

        // Asks for confirmation only when there is something to reset. Otherwise it reports that
        // there is no alarm.
        if (ids.size() > 0) {
            new AlertDialog.Builder(getActivity()).setMessage("确定执行复位操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog captures this map as built at tap time. Rows that arrive after
                    // the dialog opens are not included.
                    doResetAlarmMessage(ids);
                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            new AlertDialog.Builder(getActivity()).setMessage("当前无报警！").setPositiveButton("确定", null).create().show();
        }
    }

    private void doResetAlarmMessage(Map<String, String> ids) {
        // On success the full lists are emptied and any expanded section is collapsed before
        // reloading. Errors are ignored, so the lists stay as they were.
        IFCYApiHelper.getIFCYApi().resetFireAndFaultAlarm(ids)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(getActivity(), "复位操作成功！", Toast.LENGTH_SHORT).show();
                        //火警消息处理
                        fireMsgs.clear();
                        fires = null;
                        if (isFireMsgRVExpand) {
                            isFireMsgRVExpand = false;
                            ((TextView)fireMsgFooterView.findViewById(R.id.tvOpenOrClose)).setText("展开");
                            ((ImageView)fireMsgFooterView.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_down_arrow);
                            // Collapsed adapters already hold the show lists, so only expanded
                            // sections need the swap and the arrow and text reset.
                            fireMsgsRVAdapter.setNewInstance(showFireMsgs);
                        }
                        //检修消息
                        testingMsgs.clear();
                        testings = null;
                        if (isTestingMsgRVExpand) {
                            isTestingMsgRVExpand = false;
                            ((TextView)testingMsgFooterView.findViewById(R.id.tvOpenOrClose)).setText("展开");
                            ((ImageView)testingMsgFooterView.findViewById(R.id.ivMoreOrLess)).setImageResource(R.drawable.msg_down_arrow);
                            testingMsgsRVAdapter.setNewInstance(showTestingMsgs);
                        }
                        //故障设备消息
                        faults = null;
                        // Clears the fault list in place. If expanded, the adapter holding this
                        // list is switched to the collapsed list right after.
                        faultDevices.clear();
                        if (isShowAllFaultMsg) {
                            isShowAllFaultMsg = false;
                            ((ImageView)faultHeaderView.findViewById(R.id.ivHeader)).setImageResource(R.drawable.msg_down_arrow);
                            faultDevicesRVAdapter.setNewInstance(showFaultDevices);
                        }
                        //重新加载接口
                        loadAlarmMessage();
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    //跳转到消息详情页面
    private void toMsgDetailActivity(AlarmMessage alarmMessage, int alarmType) {
        // Passes the grouped row's fields, so the detail page receives the representative message
        // of that device rather than every message it sent.
        Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
        //1：火警、2：检修、3：故障
        intent.putExtra("alarmType", alarmType);
        //设备id
        intent.putExtra("deviceId", alarmMessage.getDeviceId());
        //设备名称
        intent.putExtra("deviceName", alarmMessage.getDeviceName());
        //设备编号
        intent.putExtra("deviceCode", alarmMessage.getDeviceCode());
        //总线编号
        intent.putExtra("deviceMainEngineCode", alarmMessage.getMainEngineCode());
        //位置
        intent.putExtra("position", alarmMessage.getPosition());
        //告警时间
        intent.putExtra("alarmTime", alarmMessage.getSendTime());
        //楼层
        intent.putExtra("floorId", alarmMessage.getFloorId());
        //启动消息详情页面
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the alarm lists each time the fragment resumes, including the first time. This
        // runs the same three requests as a pull-to-refresh.
        loadAlarmMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the request code matches the one used for AddFocusDeviceActivity and
        // that screen returned RESULT_OK. A cancelled add leaves the list as it was.
        if (requestCode == APPConstant.MY_FOCUS_DEVICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadMyFocusDevices();
        }
    }
}
