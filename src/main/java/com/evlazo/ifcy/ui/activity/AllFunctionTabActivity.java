/*
 * Shows the app's features as four three-column grids (main, device management, statistics,
 * notifications) and routes a tap on a tile to the matching screen. setContentView builds one
 * FunctionBean list per grid from the APPConstant name arrays and wraps each list in an
 * AllFunctionGirdRVAdapter. initAction then attaches a click listener to each adapter, and that
 * listener looks up the tapped bean by position. The first three listeners choose an action from
 * the tile's name, while the notification listener uses the raw position. The bean lists and
 * adapters are fields shared by both methods, so setContentView has to run before initAction.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.AllFunctionGirdRVAdapter;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.FunctionBean;
import com.evlazo.ifcy.entity.SwitchPageEventMessage;
import com.evlazo.ifcy.entity.db.CameraDBBean;
import com.evlazo.ifcy.ui.activity.iot.AddCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.EditCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTMainActivity;
import com.evlazo.ifcy.ui.activity.iot.MultiMonitorActivity;
import com.evlazo.ifcy.utils.BeanUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Hosts the four feature grids and fills in the IFCYActivity hooks for back press, view setup,
 * data loading and event binding.
 */
public class AllFunctionTabActivity extends IFCYActivity {

    /**
     * One RecyclerView per grid, in the order main, device, statistic, notify; the adapter and
     * bean-list fields below follow the same order.
     */
    private RecyclerView rvGirdMainFunc, rvGirdDeviceFunc, rvGirdStatisticFunc, rvGirdNotifyFunc;
    /**
     * Each adapter is built over the bean list of the same grid, so a position reported by an
     * adapter indexes directly into that list.
     */
    private AllFunctionGirdRVAdapter mainFuncGirdRVAdapter, deviceFuncGirdRVAdapter, statisticFuncGirdRVAdapter, notifyFuncGirdRVAdapter;
    /**
     * Filled from the APPConstant name arrays with only the name set on each FunctionBean; the
     * listeners in initAction depend on those names, or for notifications on their order.
     */
    private List<FunctionBean> mainFuncBeans, deviceFuncBeans, statisticFuncBeans, notifyFuncBeans;


    /**
     * The back arrow closes this screen without posting any page switch.
     */
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    /**
     * Binds one click listener per grid. It reads the adapter and bean-list fields, so it throws a
     * NullPointerException if called before setContentView has assigned them.
     */
    @Override
    protected void initAction() {
        //这里绑定事件
        mainFuncGirdRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The switch compares against literal labels, so a label in
                // APPConstant.mainFunctions with no matching case is silently ignored; renaming an
                // entry there means renaming the case here too.
                String funcName = mainFuncBeans.get(position).getName();
                switch (funcName) {
                    case "我的":
                        // These tiles do not open a new screen: they post a SwitchPageEventMessage
                        // carrying a page index (4 here, then 1, 2 and 3 below) on the default
                        // EventBus and close this screen, leaving the result to whatever
                        // subscriber receives that index.
                        EventBus.getDefault().post(new SwitchPageEventMessage(4));
                        finishCurrentActivity();
                        break;
                    case "大厦详情":
                        startActivity(MyBuildingActivity.class);
                        break;
                    case "视频监控":
                        startActivity(MultiMonitorActivity.class);
                        break;
                    case "设备列表":
                        EventBus.getDefault().post(new SwitchPageEventMessage(1));
                        finishCurrentActivity();
                        break;
                    case "报表中心":
                        Intent intent = new Intent(AllFunctionTabActivity.this, ReportCenterActivity.class);
                        startActivity(intent);
                        break;
                    case "历史火警":
                        EventBus.getDefault().post(new SwitchPageEventMessage(2));
                        finishCurrentActivity();
                        break;
                    case "我的仓库":
                        startActivity(IOTMainActivity.class);
                        break;
                    case "通讯录":
                        EventBus.getDefault().post(new SwitchPageEventMessage(3));
                        finishCurrentActivity();
                        break;
                    case "扫一扫":
                        //打开扫描界面
                        scanOneScan();
                        break;
                    case "NFC":
                        startActivity(BuildingNFCActivity.class);
                        break;
                    case "摄像头配置":
                        // Chooses by the stored camera rows: if the LitePal query for CameraDBBean
                        // yields an empty list the user goes to add a camera, otherwise to edit
                        // the existing ones. The query runs on every tap, on the calling thread.
                        if (BeanUtil.isListEmpty(LitePal.findAll(CameraDBBean.class))) {
                            startActivity(AddCameraActivity.class);
                        } else {
                            startActivity(EditCameraActivity.class);
                        }
                        break;
                    case "巡检任务":
                        // Casts the application object to IFCYApplication to read the logged-in
                        // user's role type, which is fetched again for each test below.
                        IFCYApplication ifcyApplication = (IFCYApplication) getApplication();
                        // The role picks the patrol screen: an empty role, or any role other than
                        // MAINTAIN_WORKER, opens PatrolActivity, and only MAINTAIN_WORKER opens
                        // DoneAndUndoPatrolActivity. Example: the role "MAINTAIN_WORKER" is not
                        // empty, passes the equals test below and opens the done/undone list.
                        if (TextUtils.isEmpty(ifcyApplication.getLoginUserInfo().getRoleType())) {
                            Intent intent2 = new Intent(AllFunctionTabActivity.this, PatrolActivity.class);
                            startActivity(intent2);
                        } else {
                            if ("MAINTAIN_WORKER".equals(ifcyApplication.getLoginUserInfo().getRoleType())) {
                                Intent intent2 = new Intent(AllFunctionTabActivity.this, DoneAndUndoPatrolActivity.class);
                                startActivity(intent2);
                            } else {
                                Intent intent2 = new Intent(AllFunctionTabActivity.this, PatrolActivity.class);
                                startActivity(intent2);
                            }
                        }
                        break;
                    case "开始巡检":
                        // Unlike the role-checked patrol tile above, this tile opens
                        // DoneAndUndoPatrolActivity for every user.
                        Intent intent2 = new Intent(AllFunctionTabActivity.this, DoneAndUndoPatrolActivity.class);
                        startActivity(intent2);
                        break;
                    case "位置图示":
                        Intent mIntent = new Intent(AllFunctionTabActivity.this, LocateGraphicActivity.class);
                        startActivity(mIntent);
                        break;
                    case "屏蔽设备":
                        Intent bIntent = new Intent(AllFunctionTabActivity.this, DeviceBlockActivity.class);
                        startActivity(bIntent);
                        break;
                    case "提醒设置":
                        Intent sIntent = new Intent(AllFunctionTabActivity.this, SettingActivity.class);
                        startActivity(sIntent);
                        break;
                    case "巡更":
                        startActivity(InspectPlanAndInspectTaskActivity.class);
                        break;
                    case "故障申报":
                        Intent dIntent = new Intent(AllFunctionTabActivity.this, FaultDeclareActivity.class);
                        startActivity(dIntent);
                        break;
                    case "切换大厦":
                        startActivity(SwitchBuildingActivity.class);
                        break;
                }
            }
        });
        // Uses the same position-to-bean lookup as the main grid, but reads deviceFuncBeans.
        deviceFuncGirdRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every device tile opens the same DevicesSortActivity and differs only in the
                // systemName extra. That extra repeats the tile label in every case except the one
                // noted below, and labels with no case do nothing.
                String funcName = deviceFuncBeans.get(position).getName();
                switch (funcName) {
                    case "防火卷帘系统":
                        Intent fhjlIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        fhjlIntent.putExtra("systemName", "防火卷帘系统");
                        startActivity(fhjlIntent);
                        break;
                    case "防火门系统":
                        Intent fhmIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        fhmIntent.putExtra("systemName", "防火门系统");
                        startActivity(fhmIntent);
                        break;
                    case "消防电源系统":
                        Intent xdIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        xdIntent.putExtra("systemName", "消防电源系统");
                        startActivity(xdIntent);
                        break;
                    case "其他自动灭火系统":
                        Intent zdIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        zdIntent.putExtra("systemName", "其他自动灭火系统");
                        startActivity(zdIntent);
                        break;
                    case "火灾自动报警系统":
                        Intent hzIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        hzIntent.putExtra("systemName", "火灾自动报警系统");
                        startActivity(hzIntent);
                        break;
                    case "电气火灾系统":
                        Intent dqIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        dqIntent.putExtra("systemName", "电气火灾系统");
                        startActivity(dqIntent);
                        break;
                    case "正压呼吸器":
                        Intent zyhIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        zyhIntent.putExtra("systemName", "正压呼吸器");
                        startActivity(zyhIntent);
                        break;
                    case "消火栓系统":
                        Intent xhsIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        xhsIntent.putExtra("systemName", "消火栓系统");
                        startActivity(xhsIntent);
                        break;
                    case "消防器材":
                        Intent xfIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        xfIntent.putExtra("systemName", "消防器材");
                        startActivity(xfIntent);
                        break;
                    case "电话系统":
                        Intent dhIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        dhIntent.putExtra("systemName", "电话系统");
                        startActivity(dhIntent);
                        break;
                    case "微型消防系统":
                        Intent wxIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        wxIntent.putExtra("systemName", "微型消防系统");
                        startActivity(wxIntent);
                        break;
                    case "自动喷水灭火系统":
                        Intent zwIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        zwIntent.putExtra("systemName", "自动喷水灭火系统");
                        startActivity(zwIntent);
                        break;
                    case "疏散指示系统":
                        Intent sIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        sIntent.putExtra("systemName", "疏散指示系统");
                        startActivity(sIntent);
                        break;
                    case "防排烟系统":
                        Intent fpIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        fpIntent.putExtra("systemName", "防排烟系统");
                        startActivity(fpIntent);
                        break;
                    case "消防联动系统":
                        Intent xfIntent1 = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        xfIntent1.putExtra("systemName", "消防联动系统");
                        startActivity(xfIntent1);
                        break;
                    case "其他系统":
                        Intent qtIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        // This extra is a shorter string than the tile label, so a screen
                        // comparing systemName against tile labels receives a different value for
                        // this tile alone.
                        qtIntent.putExtra("systemName", "其他");
                        startActivity(qtIntent);
                        break;
                    case "全部":
                        Intent intent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        intent.putExtra("systemName", "全部");
                        startActivity(intent);
                        break;
                    case "物联网设备":
                        Intent iIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        iIntent.putExtra("systemName", "物联网设备");
                        startActivity(iIntent);
                        break;
                    case "气体自动灭火系统":
                        Intent qtmhIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        qtmhIntent.putExtra("systemName", "气体自动灭火系统");
                        startActivity(qtmhIntent);
                        break;
                    case "泡沫灭火系统":
                        Intent pmIntent = new Intent(AllFunctionTabActivity.this, DevicesSortActivity.class);
                        pmIntent.putExtra("systemName", "泡沫灭火系统");
                        startActivity(pmIntent);
                        break;
                }
            }
        });

        statisticFuncGirdRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Each statistics tile opens its own activity with no extras; a label not listed
                // below does nothing.
                String funcName = statisticFuncBeans.get(position).getName();
                switch (funcName) {
                    case "巡检任务统计":
                        Intent intent = new Intent(AllFunctionTabActivity.this, PatrolStatisticsActivity.class);
                        startActivity(intent);
                        break;
                    case "设备统计":
                        Intent dIntent = new Intent(AllFunctionTabActivity.this, DeviceStatisticsActivity.class);
                        startActivity(dIntent);
                        break;
                    case "申报统计":
                        Intent sdIntent = new Intent(AllFunctionTabActivity.this, DeclareStatisticsActivity.class);
                        startActivity(sdIntent);
                        break;
                    case "故障统计":
                        Intent gIntent = new Intent(AllFunctionTabActivity.this, FaultStatisticsActivity.class);
                        startActivity(gIntent);
                        break;
                    case "报警统计":
                        Intent aIntent = new Intent(AllFunctionTabActivity.this, AlarmStatisticsActivity.class);
                        startActivity(aIntent);
                        break;
                    case "值班统计":
                        Intent zIntent = new Intent(AllFunctionTabActivity.this, OndutyStatisticsActivity.class);
                        startActivity(zIntent);
                        break;
                }
            }
        });

        notifyFuncGirdRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Notification tiles are mapped by grid position, not by name, so the order of
                // APPConstant.notifyFunctions decides which type each tile requests, and
                // reordering that array changes the mapping.
                Intent intent = new Intent(AllFunctionTabActivity.this, NotifyActivity.class);
                String jumpType = null;
                // Positions 1 to 9 map to a type code. Position 0, or any position above 9, leaves
                // jumpType null, and NotifyActivity is still started. Example: the third tile has
                // position 2 and sends PATROL.
                switch (position) {
                    case 1:
                        jumpType = "MAINTAIN";
                        break;
                    case 2:
                        jumpType = "PATROL";
                        break;
                    case 3:
                        jumpType = "DANGER";
                        break;
                    case 4:
                        jumpType = "BINDING";
                        break;
                    case 5:
                        jumpType = "DEVICE";
                        break;
                    case 6:
                        jumpType = "DUTY";
                        break;
                    case 7:
                        jumpType = "SYS";
                        break;
                    case 8:
                        jumpType = "DECLARE";
                        break;
                    case 9:
                        jumpType = "OTHER";
                        break;
                }
                // Putting a null String still adds the key, so for an unmapped position the
                // receiver finds notifyType present with a null value.
                intent.putExtra("notifyType", jumpType);
                startActivity(intent);
            }
        });

    }

    /**
     * Only the app bar is set up here; the grids are already built and filled in setContentView.
     */
    @Override
    protected void initView() {
        initAppBar();
    }

    @Override
    protected void setContentView() {
        // The layout has to be inflated before the findViewById calls below, which would otherwise
        // find no views.
        setContentView(R.layout.activity_all_function_tab);

        //主要功能rv
        rvGirdMainFunc = findViewById(R.id.rvGirdMainFunc);
        //初始
        rvGirdMainFunc.setLayoutManager(new GridLayoutManager(this, 3));
        //展示数据
        mainFuncBeans = new ArrayList<>();
        // Copies each main-function label into a new FunctionBean in array order; a label's index
        // here is the position later passed to the click listener.
        for (String mainFuncName : APPConstant.mainFunctions) {
            FunctionBean functionBean = new FunctionBean();
            functionBean.setName(mainFuncName);
            mainFuncBeans.add(functionBean);
        }
        // The listener reads mainFuncBeans at the adapter's position, which matches only while the
        // adapter shows items in the order they were added here.
        mainFuncGirdRVAdapter = new AllFunctionGirdRVAdapter(R.layout.item_all_function_rv, mainFuncBeans);
        rvGirdMainFunc.setAdapter(mainFuncGirdRVAdapter);

        //设备管理功能rv
        rvGirdDeviceFunc = findViewById(R.id.rvGirdDeviceFunc);
        // Each grid uses a three-column GridLayoutManager, so for instance 20 labels lay out as
        // six full rows plus a last row of 2.
        rvGirdDeviceFunc.setLayoutManager(new GridLayoutManager(this, 3));
        deviceFuncBeans = new ArrayList<>();
        for (String deviceFuncName : APPConstant.deviceFunctions) {
            FunctionBean functionBean = new FunctionBean();
            functionBean.setName(deviceFuncName);
            deviceFuncBeans.add(functionBean);
        }
        deviceFuncGirdRVAdapter = new AllFunctionGirdRVAdapter(R.layout.item_all_function_rv, deviceFuncBeans);
        rvGirdDeviceFunc.setAdapter(deviceFuncGirdRVAdapter);

        //统计功能rv
        rvGirdStatisticFunc = findViewById(R.id.rvGirdStatisticFunc);
        rvGirdStatisticFunc.setLayoutManager(new GridLayoutManager(this, 3));
        statisticFuncBeans = new ArrayList<>();
        // Built the same way as the other grids; an empty statisticFunctions array gives an empty
        // grid with nothing to tap.
        for (String statisticFuncName : APPConstant.statisticFunctions) {
            FunctionBean functionBean = new FunctionBean();
            functionBean.setName(statisticFuncName);
            statisticFuncBeans.add(functionBean);
        }
        statisticFuncGirdRVAdapter = new AllFunctionGirdRVAdapter(R.layout.item_all_function_rv, statisticFuncBeans);
        rvGirdStatisticFunc.setAdapter(statisticFuncGirdRVAdapter);

        //消息通知功能rv
        rvGirdNotifyFunc = findViewById(R.id.rvGirdNotifyFunc);
        rvGirdNotifyFunc.setLayoutManager(new GridLayoutManager(this, 3));
        notifyFuncBeans = new ArrayList<>();
        // Notification labels are stored like the others, but the click listener never reads their
        // text; only their index matters.
        for (String notifyFuncName : APPConstant.notifyFunctions) {
            FunctionBean functionBean = new FunctionBean();
            functionBean.setName(notifyFuncName);
            notifyFuncBeans.add(functionBean);
        }
        notifyFuncGirdRVAdapter = new AllFunctionGirdRVAdapter(R.layout.item_all_function_rv, notifyFuncBeans);
        rvGirdNotifyFunc.setAdapter(notifyFuncGirdRVAdapter);

    }

    /**
     * Nothing to load here: all grid content comes from the constant arrays during setContentView.
     */
    @Override
    protected void initData() {

    }
}
