/*
 * Lists devices page by page from the server, filtered by floor, system, type and a status tab,
 * and opens a device's detail screen when tapped. Every filter change, tab tap and pull-to-refresh
 * resets page to 1, sets isRefresh and calls loadDevices, so the reply replaces the list;
 * load-more clears isRefresh so the reply is appended instead. page, isRefresh and the filter
 * fields are shared state that loadDevices reads when it builds the request, so they must be set
 * before it is called. The system filter can arrive through the systemName extra, and the type
 * choices offered depend on the system picked.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DevicesSortRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemDBBean;
import com.evlazo.ifcy.entity.resp.DevicePageResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class DevicesSortActivity extends IFCYActivity {

    private SwipeRefreshLayout srlDeviceSort;
    private LinearLayout llSearchByFloor,llSearchBySys,llSearchByType;
    private ImageView ivSearchByFloor,ivSearchBySys,ivSearchByType;
    private TextView tvSearchByFloor,tvSearchBySys,tvSearchByType;
    private RecyclerView rvDevicesSort;
    private List<DevicePageResp.DeviceListResp> devicesList ;
    private TextView tvAllCount,tvFaultCount,tvFocusCount,tvNormalCount;
    private DevicesSortRVAdapter devicesSortRVAdapter;
    /**
     * When true the next successful reply replaces the adapter's data; when false it is appended.
     * Every filter change and refresh sets it true; only load-more sets it false.
     */
    private boolean isRefresh;
    /**
     * Counts the device loads started. Only the latest load's reply is used, so a reply to an
     * earlier filter or page neither lands on the list nor moves the page on.
     */
    private int loads;
    /**
     * page is the next page to request and only grows after a successful reply, so a failed load
     * asks for the same page again; focus is sent as 1 only for the followed-devices tab and as 0
     * otherwise.
     */
    private int page = 1,pageSize = 10,focus = 0;
    /**
     * Filter values sent with each request, where a null id or status means that filter is off;
     * the name fields hold the labels shown on the filter chips.
     */
    private String systemName,floorId,sysId,categoryId,status,floorName,categoryName;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_devices_sort);
        // Read here so initView can preselect the system filter from it.
        systemName = getIntent().getStringExtra("systemName");

    }

    @Override
    protected void initView() {
        initAppBar();
        tvAllCount = findViewById(R.id.tvAll);
        tvFaultCount = findViewById(R.id.tvFaults);
        tvFocusCount = findViewById(R.id.tvFocus);
        tvNormalCount = findViewById(R.id.tvNormal);
        // The All tab starts active, matching the starting state of status null and focus 0.
        tvAllCount.setActivated(true);//默认选中
        llSearchByFloor = findViewById(R.id.llSearchByFloor);
        ivSearchByFloor = findViewById(R.id.ivSearchByFloor);
        tvSearchByFloor = findViewById(R.id.tvSearchByFloor);
        llSearchBySys = findViewById(R.id.llSearchBySys);
        ivSearchBySys = findViewById(R.id.ivSearchBySys);
        tvSearchBySys = findViewById(R.id.tvSearchBySys);
        llSearchByType = findViewById(R.id.llSearchByType);
        ivSearchByType = findViewById(R.id.ivSearchByType);
        tvSearchByType = findViewById(R.id.tvSearchByType);
        srlDeviceSort = findViewById(R.id.srlDeviceSort);
        srlDeviceSort.setColorSchemeResources(R.color.red);
        srlDeviceSort.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvDevicesSort = findViewById(R.id.rvDevicesSort);
        devicesList = new ArrayList<>();
        rvDevicesSort.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts out backed by devicesList.
        devicesSortRVAdapter = new DevicesSortRVAdapter(R.layout.item_devices_sort_rv, devicesList);
        devicesSortRVAdapter.setEmptyView(emptyView);
        devicesSortRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more is on, but it is not triggered while the first page does not fill the screen.
        devicesSortRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvDevicesSort.setAdapter(devicesSortRVAdapter);
        // Preselects the system filter unless the passed name is empty or the all entry. The id is
        // looked up in the local LitePal table by exact systemName; if no row matches, sysId stays
        // null and the chip is left unchanged.
        if (!TextUtils.isEmpty(systemName)) {
            if (!"全部".equals(systemName)) {
                DeviceSystemDBBean deviceSystemDBBean = LitePal.where("systemName = ?", systemName).findFirst(DeviceSystemDBBean.class);
                if(deviceSystemDBBean!=null){
                    sysId = String.valueOf(deviceSystemDBBean.getSystemId());
                }
                if(!TextUtils.isEmpty(sysId)){
                    tvSearchBySys.setText(systemName);
                    tvSearchBySys.setTextColor(Color.WHITE);
                    ivSearchBySys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                    llSearchBySys.setActivated(true);
                }
            }
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initData() {
        // Starting with isRefresh set and the spinner showing makes the first reply replace the
        // list, and it keeps load-more from asking for page 2 before page 1 arrives.
        isRefresh = true;
        srlDeviceSort.setRefreshing(true);
        loadFloorData();//加载楼层信息
        loadSystemData();//加载系统信息
        loadCategoryData();//加载设备类型信息
        loadDevices();//加载当前设备组信息
    }

    /**
     * Requests one page using the current page, pageSize and filter fields, with schedulers
     * switched by Transformer, and applies the reply only if no newer load has started in the
     * meantime.
     */
    private void loadDevices() {
        // Captures this load's number. For example, tapping Fault and then Normal quickly starts
        // loads 2 and 3, so when load 2's reply arrives loads is already 3 and the reply is
        // dropped.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().getDevicesByCondition(page, pageSize, floorId, sysId, categoryId, status, focus)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<DevicePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        // Stops the spinner and marks load-more as failed; page is not advanced,
                        // so the next attempt asks for the same page.
                        if(srlDeviceSort.isRefreshing()){
                            srlDeviceSort.setRefreshing(false);
                        }
                        devicesSortRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(DevicePageResp data) {
                        if (load != loads) return;
                        if(srlDeviceSort.isRefreshing()){
                            srlDeviceSort.setRefreshing(false);
                        }
                        // The All count is the sum of the three counts in the reply; for example,
                        // 3 faults, 10 running and 2 followed show as All(15).
                        tvAllCount.setText("全部("+(data.getFaultCount()+data.getRunningCount()+data.getFocusCount())+")");
                        tvFaultCount.setText("故障("+data.getFaultCount()+")");
                        tvFocusCount.setText("我关注的("+data.getFocusCount()+")");
                        tvNormalCount.setText("正常("+data.getRunningCount()+")");
                        // An empty page ends load-more and a non-empty one keeps it open, so a
                        // short last page is followed by one more request that comes back empty.
                        if (data.getContent().size() > 0) {
                            devicesSortRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            devicesSortRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if(isRefresh){
                            devicesSortRVAdapter.setNewInstance(data.getContent());
                        }else{
                            devicesSortRVAdapter.addData(data.getContent());
                        }
                        // Advancing only here, after the reply is applied, keeps page pointing at
                        // the next page to fetch; for example, after page 1 lands, load-more asks
                        // for page 2.
                        page++;
                    }
                });
    }

    @Override
    protected void initAction() {
        // Pull-to-refresh keeps every filter and only restarts from page 1, replacing the list.
        srlDeviceSort.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                loadDevices();
            }
        });
        devicesSortRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlDeviceSort.isRefreshing()) return;
                // Appends the reply and asks for the current page, which the last success has
                // already advanced.
                isRefresh = false;
                loadDevices();
            }
        });
        tvAllCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so it does not reload. The
                // four status tabs work alike: each activates itself, clears the other three,
                // resets to page 1 and sets status and focus before loading, and All clears both.
                if(!tvAllCount.isActivated()){
                    tvAllCount.setActivated(true);
                    tvFaultCount.setActivated(false);
                    tvNormalCount.setActivated(false);
                    tvFocusCount.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    status = null;
                    focus = 0;
                    // Turning the spinner on makes onLoadMore ignore requests until this reply
                    // arrives.
                    if(!srlDeviceSort.isRefreshing()){
                        srlDeviceSort.setRefreshing(true);
                    }
                    loadDevices();
                }
            }
        });

        tvFaultCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!tvFaultCount.isActivated()){
                    tvFaultCount.setActivated(true);
                    tvAllCount.setActivated(false);
                    tvNormalCount.setActivated(false);
                    tvFocusCount.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    // The Fault tab filters by status FAULT with focus off.
                    status = "FAULT";
                    focus = 0;
                    if(!srlDeviceSort.isRefreshing()){
                        srlDeviceSort.setRefreshing(true);
                    }
                    loadDevices();
                }
            }
        });
        tvFocusCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!tvFocusCount.isActivated()){
                    tvFocusCount.setActivated(true);
                    tvFaultCount.setActivated(false);
                    tvAllCount.setActivated(false);
                    tvNormalCount.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    status = null;
                    // The followed tab sends focus 1 and no status.
                    focus = 1;
                    if(!srlDeviceSort.isRefreshing()){
                        srlDeviceSort.setRefreshing(true);
                    }
                    loadDevices();
                }
            }
        });
        tvNormalCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!tvNormalCount.isActivated()){
                    tvNormalCount.setActivated(true);
                    tvFaultCount.setActivated(false);
                    tvAllCount.setActivated(false);
                    tvFocusCount.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    // The Normal tab filters by status RUNNING with focus off.
                    status = "RUNNING";
                    focus = 0;
                    if(!srlDeviceSort.isRefreshing()){
                        srlDeviceSort.setRefreshing(true);
                    }
                    loadDevices();
                }
            }
        });
        llSearchByFloor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DevicesSortActivity.this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // Entry 0 of floorList means no floor filter, so entry n maps to
                                // buildingFloors index n-1.
                                floorId = which==0?null:buildingFloors.get(which-1).getId();
                                floorName = floorList[which];
                                tvSearchByFloor.setText(floorName);
                                // The chip turns white and activated only while a real floor is
                                // chosen.
                                if(which==0){
                                    tvSearchByFloor.setTextColor(Color.BLACK);
                                    ivSearchByFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchByFloor.setActivated(false);
                                }else{
                                    tvSearchByFloor.setTextColor(Color.WHITE);
                                    ivSearchByFloor.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchByFloor.setActivated(true);
                                }
                                // Choosing a floor also clears the system and type filters and
                                // restores the full type choices, so the request carries only the
                                // floor plus status and focus.
                                sysId = null;
                                systemName = systemList[0];
                                tvSearchBySys.setText(systemName);
                                tvSearchBySys.setTextColor(Color.BLACK);
                                ivSearchBySys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchBySys.setActivated(false);
                                currentCategoryNames = Arrays.copyOf(allCategoryList,allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds,allCategoryIds.length);
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvSearchByType.setText(categoryName);
                                tvSearchByType.setTextColor(Color.BLACK);
                                ivSearchByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchByType.setActivated(false);
                                isRefresh = true;
                                if(!srlDeviceSort.isRefreshing()){
                                    srlDeviceSort.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        })
                        .create()
                        .show();
            }
        });
        llSearchBySys.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DevicesSortActivity.this)
                        .setItems(systemList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // As with floors, entry 0 clears the system filter and entry n
                                // maps to deviceSystems index n-1.
                                sysId = which==0?null:deviceSystems.get(which-1).getId();
                                systemName = systemList[which];
                                tvSearchBySys.setText(systemName);
                                if(which==0){
                                    tvSearchBySys.setTextColor(Color.BLACK);
                                    ivSearchBySys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchBySys.setActivated(false);
                                }else{
                                    tvSearchBySys.setTextColor(Color.WHITE);
                                    ivSearchBySys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchBySys.setActivated(true);
                                }
                                // The type filter is cleared because the type choices depend on
                                // the system, and the chip text goes back to the type placeholder
                                // label.
                                categoryId = null;
                                categoryName = "按类型";
                                tvSearchByType.setText(categoryName);
                                tvSearchByType.setTextColor(Color.BLACK);
                                ivSearchByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchByType.setActivated(false);
                                isRefresh = true;
                                if(!srlDeviceSort.isRefreshing()){
                                    srlDeviceSort.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        })
                        .create()
                        .show();
            }
        });
        llSearchByType.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Builds the type choices before the dialog opens. With no system chosen, the full
                // lists are copied; otherwise the dialog lists the categories stored locally for
                // sysId, with a placeholder at index 0 carrying id -1 so positions line up with
                // the dialog entries. If the query returns null, the previous choices stay.
                if(TextUtils.isEmpty(sysId)){
                    currentCategoryNames = Arrays.copyOf(allCategoryList,allCategoryList.length);
                    currentCategoryIds = Arrays.copyOf(allCategoryIds,allCategoryIds.length);
                }else{
                    List<DeviceSystemCategoryDBBean> deviceSystemCategoryDBBeans = LitePal.where("systemId = ?", sysId).find(DeviceSystemCategoryDBBean.class);
                    if(deviceSystemCategoryDBBeans!=null){
                        currentCategoryNames = new String[deviceSystemCategoryDBBeans.size()+1];
                        currentCategoryNames[0] = "按类型";
                        currentCategoryIds = new int[deviceSystemCategoryDBBeans.size()+1];
                        currentCategoryIds[0] = -1;
                        for (int i = 0; i < deviceSystemCategoryDBBeans.size(); i++) {
                            currentCategoryNames[i + 1] = deviceSystemCategoryDBBeans.get(i).getDeviceName();
                            currentCategoryIds[i + 1] = deviceSystemCategoryDBBeans.get(i).getCategoryId();
                        }

                    }
                }
                new AlertDialog.Builder(DevicesSortActivity.this)
                        .setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // Entry 0 clears the filter; any other entry sends its matching id
                                // as text, so id 12 is sent as "12".
                                categoryId = which==0?null:String.valueOf(currentCategoryIds[which]);
                                categoryName = currentCategoryNames[which];
                                tvSearchByType.setText(categoryName);
                                if(which==0){
                                    tvSearchByType.setTextColor(Color.BLACK);
                                    ivSearchByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchByType.setActivated(false);
                                }else{
                                    tvSearchByType.setTextColor(Color.WHITE);
                                    ivSearchByType.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchByType.setActivated(true);
                                }
                                isRefresh = true;
                                if(!srlDeviceSort.isRefreshing()){
                                    srlDeviceSort.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        })
                        .create()
                        .show();
            }
        });
        devicesSortRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(DevicesSortActivity.this,DeviceDetailActivity2.class);
                // Opens the detail screen for the device at the tapped position, passing its code
                // under the deviceCode extra.
                intent.putExtra("deviceCode",devicesSortRVAdapter.getData().get(position).getCode());
                startActivity(intent);
            }
        });
    }
}
