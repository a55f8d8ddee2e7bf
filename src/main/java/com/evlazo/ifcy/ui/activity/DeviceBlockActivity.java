/*
 * Lists devices one page at a time and lets the user check some of them and send their codes to
 * the server to be blocked. Three dialogs set floor, system and category filters, and each choice
 * restarts the list at page one. loadDevices is the one path to the server for the list: it shares
 * page, isRefresh and the filter ids with the pull-to-refresh, load-more and resume handlers. A
 * reply either replaces the list or is appended to it. The toolbar button and a successful block
 * both open UnBlockDeviceActivity.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.BlockDevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class DeviceBlockActivity extends IFCYActivity {

    private SwipeRefreshLayout srlBlockDevice;
    private RecyclerView rvDevices;
    /**
     * Backs the adapter at first, but setNewInstance later replaces the adapter's list, so the
     * adapter's getData is what the other methods read.
     */
    private List<DevicePageResp.DeviceListResp> devicesList;

    /**
     * Next page to ask for, starting at 1. Each accepted reply moves it on by one: after page 1 it
     * is 2, so the next load-more asks for page 2 and appends it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Chooses how the next reply is used: true replaces the list (refresh, filter change, resume),
     * false appends it (load-more).
     */
    private boolean isRefresh;
    /**
     * Counts the device loads started. Only the latest load's reply is used, so a reply to an
     * earlier filter or page neither lands on the list nor moves the page on.
     */
    private int loads;
    private BlockDevicesRVAdapter blockDevicesRVAdapter;
    private TextView tvFocusAll;
    private Button btnBlock;

    /**
     * Semicolon-joined codes built by blockDevice and read when the confirm dialog's OK is
     * pressed.
     */
    private String blockDeviceCodes;
    private LinearLayout llSearchByFloor;
    private LinearLayout llSearchBySys;
    private LinearLayout llSearchByType;
    private TextView tvFloor;
    private TextView tvSys;
    private TextView tvType;
    /**
     * Filter ids sent with every list request; null means no filter on that field.
     */
    private String sysId;
    private String floorId;
    private String categoryId;
    private ImageView ivFloor;
    private ImageView ivSys;
    private ImageView ivType;
    private String floorName;
    private String systemName;
    private String categoryName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_devcie_block);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // A pull resets to page one and replaces the list, and leaves the filters as they are.
        srlBlockDevice.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                loadDevices();
            }
        });
        llSearchByFloor.setOnClickListener(v -> {
            // Item 0 of the floor list is the "all" choice, so item n maps to entry n-1 of
            // buildingFloors; with which 3 the id comes from buildingFloors.get(2).
            new AlertDialog.Builder(DeviceBlockActivity.this).setItems(floorList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    page = 1;
                    floorId = which == 0 ? null : (buildingFloors.get(which - 1).getId());
                    floorName = floorList[which];
                    tvFloor.setText(floorName);
                    // Black text and activated(false) mark a filter as off; white text and
                    // activated(true) mark it as set.
                    if (which == 0) {
                        tvFloor.setTextColor(Color.BLACK);
                        ivFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llSearchByFloor.setActivated(false);
                    } else {
                        tvFloor.setTextColor(Color.WHITE);
                        ivFloor.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                        llSearchByFloor.setActivated(true);
                    }

                    // Picking a floor also clears the system and category filters, so the next
                    // query carries only the floor.
                    sysId = null;
                    systemName = systemList[0];
                    tvSys.setText(systemName);
                    tvSys.setTextColor(Color.BLACK);
                    ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                    llSearchBySys.setActivated(false);
                    // Copies restore the full category choices without sharing the arrays that
                    // hold every category.
                    currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                    currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);

                    categoryId = null;
                    categoryName = currentCategoryNames[0];
                    tvType.setText(categoryName);
                    tvType.setTextColor(Color.BLACK);
                    ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                    llSearchByType.setActivated(false);

                    // Showing the spinner here also makes onLoadMore return early until this
                    // reload answers.
                    isRefresh = true;
                    if (!srlBlockDevice.isRefreshing()) {
                        srlBlockDevice.setRefreshing(true);
                    }
                    loadDevices();
                }
            }).create().show();

        });

        llSearchBySys.setOnClickListener(v -> {
            new AlertDialog.Builder(DeviceBlockActivity.this).setItems(systemList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    page = 1;
                    // Same offset as the floor dialog: item 0 clears the filter, item n reads
                    // deviceSystems.get(n-1).
                    sysId = (which == 0 ? null : deviceSystems.get(which - 1).getId());
                    systemName = systemList[which];
                    tvSys.setText(systemName);
                    if (which == 0) {
                        tvSys.setTextColor(Color.BLACK);
                        ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llSearchBySys.setActivated(false);
                        currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                        currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                    } else {
                        tvSys.setTextColor(Color.WHITE);
                        ivSys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                        llSearchBySys.setActivated(true);

                        // Narrows the category choices to those stored in LitePal for the chosen
                        // system. If the query gives null, the previous category arrays stay in
                        // use.
                        List<DeviceSystemCategoryDBBean> systemCategories = LitePal.where("systemId = ?", deviceSystems.get(which - 1).getId()).find(DeviceSystemCategoryDBBean.class);
                        if (systemCategories != null) {
                            // Slot 0 is kept for the unfiltered "by type" entry with id -1, so the
                            // arrays hold one more item than the query returned; three categories
                            // give arrays of length 4.
                            currentCategoryNames = new String[systemCategories.size() + 1];
                            currentCategoryNames[0] = "按类型";
                            currentCategoryIds = new int[systemCategories.size() + 1];
                            currentCategoryIds[0] = -1;
                            for (int i = 0; i < systemCategories.size(); i++) {
                                currentCategoryNames[i + 1] = systemCategories.get(i).getDeviceName();
                                currentCategoryIds[i + 1] = systemCategories.get(i).getCategoryId();
                            }
                        }
                    }

                    // A category picked under another system may not belong to this one, so the
                    // category filter is cleared on every system change.
                    categoryId = null;
                    categoryName = currentCategoryNames[0];
                    tvType.setText(categoryName);
                    tvType.setTextColor(Color.BLACK);
                    ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                    llSearchByType.setActivated(false);

                    isRefresh = true;
                    if (!srlBlockDevice.isRefreshing()) {
                        srlBlockDevice.setRefreshing(true);
                    }
                    loadDevices();
                }
            }).create().show();
        });

        llSearchByType.setOnClickListener((v) -> {
            // Reads currentCategoryNames as it is when the dialog opens, so the choices follow the
            // last system picked.
            new AlertDialog.Builder(DeviceBlockActivity.this).setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    page = 1;
                    // Names and ids share positions: with ids {-1, 12, 15} and which 2, categoryId
                    // becomes "15".
                    categoryId = which == 0 ? null : String.valueOf(currentCategoryIds[which]);
                    categoryName = currentCategoryNames[which];
                    tvType.setText(categoryName);
                    if (which == 0) {
                        tvType.setTextColor(Color.BLACK);
                        ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llSearchByType.setActivated(false);
                    } else {
                        tvType.setTextColor(Color.WHITE);
                        ivType.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                        llSearchByType.setActivated(true);
                    }
                    isRefresh = true;
                    if (!srlBlockDevice.isRefreshing()) {
                        srlBlockDevice.setRefreshing(true);
                    }
                    loadDevices();
                }
            }).create().show();
        });

        // Toggles select-all and writes the new state into every loaded row, pages reached by
        // load-more included.
        tvFocusAll.setOnClickListener(v -> {
            tvFocusAll.setActivated(!tvFocusAll.isActivated());
            for (DevicePageResp.DeviceListResp data : blockDevicesRVAdapter.getData()) {
                data.setBlock(tvFocusAll.isActivated());
            }

            blockDevicesRVAdapter.notifyDataSetChanged();
        });

        btnBlock.setOnClickListener(v -> {
            if (IFCYUtil.isOnDuty()) {
                blockDevice();
            } else {
                showPleaseOnDutyDialog();
            }
        });

        // Only the row's check box reports clicks here; the listener below tells it apart by view
        // id.
        blockDevicesRVAdapter.addChildClickViewIds(R.id.cbItem);
        blockDevicesRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cbItem) {
                    CheckBox cbItem = (CheckBox) view;
                    DevicePageResp.DeviceListResp item = blockDevicesRVAdapter.getItem(position);
                    // The box has already changed state when the click arrives, so isChecked is
                    // the new state to store on the row.
                    item.setBlock(cbItem.isChecked());
                    if (cbItem.isChecked()) {
                        // Select-all lights up only when this check leaves no row unchecked; any
                        // uncheck turns it off at once.
                        boolean isAllChecked = true;
                        for (DevicePageResp.DeviceListResp data : blockDevicesRVAdapter.getData()) {
                            if (!data.isBlock()) {
                                isAllChecked = false;
                                break;
                            }
                        }
                        tvFocusAll.setActivated(isAllChecked);
                    } else {
                        tvFocusAll.setActivated(false);
                    }
                }
            }
        });

        blockDevicesRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlBlockDevice.isRefreshing()) return;
                isRefresh = false;
                loadDevices();
            }
        });
    }

    /**
     * Checked rows whose code is empty are left out, so a selection that is all empty codes gets
     * the "select a device" message.
     */
    public void blockDevice() {
        List<DevicePageResp.DeviceListResp> list = blockDevicesRVAdapter.getData();
        if (!BeanUtil.isListEmpty(list)) {
            // Reset on each press, so codes from an earlier press are not carried into this one.
            blockDeviceCodes = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isBlock()) {
                    String code = list.get(i).getCode();
                    if (!TextUtils.isEmpty(code)) {
                        // Each code ends with a semicolon: codes A1 and B2 give "A1;B2;".
                        blockDeviceCodes += (code + ";");
                    }
                }
            }
            if (!TextUtils.isEmpty(blockDeviceCodes)) {
                // Rows the server already marks SHIELD are pre-checked in loadDevices, so their
                // codes are sent again unless the user unchecks them.
                new AlertDialog.Builder(this).setMessage("确定要屏蔽选中的设备？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doBlockDevice(blockDeviceCodes);
                    }
                }).setNegativeButton("取消", null).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage("请选择要屏蔽的设备！").setPositiveButton("确定", null).create().show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage("当前无设备！").setPositiveButton("确定", null).create().show();
        }
    }

    /**
     * Sends the joined codes under the key "deviceCodes" on the schedulers set by
     * Transformer.switchSchedulers.
     */
    private void doBlockDevice(String blockDeviceCodes) {
        Map<String, String> maps = new HashMap<>();
        maps.put("deviceCodes", blockDeviceCodes);
        IFCYApiHelper.getIFCYApi().shieldDevices(maps).compose(Transformer.switchSchedulers(null)).subscribe(new CommonObserver<String>() {
            @Override
            protected void onSuccess(String o) {
                Toast.makeText(DeviceBlockActivity.this, "屏蔽设备成功", Toast.LENGTH_SHORT).show();

                // After a successful block the blocked-device screen is opened; when the user
                // comes back, onResume reloads this list.
                startActivity(UnBlockDeviceActivity.class);
            }

            @Override
            protected void onError(String errorMsg) {

            }
        });
    }

    @Override
    protected void initData() {
        // The floor, system and category data for the filter dialogs are loaded once here, while
        // the device list itself is loaded in onResume.
        loadFloorData();
        loadSystemData();
        loadCategoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from the first page on every resume, so returning from the
        // blocked-device screen shows current statuses.
        isRefresh = true;
        page = 1;
        // The spinner is shown by hand because setRefreshing does not start a pull, and it keeps
        // onLoadMore from firing until this load answers.
        srlBlockDevice.setRefreshing(true);
        loadDevices();
    }

    private void loadDevices() {
        // The load number is taken before the request goes out, so each callback can check it
        // against the latest.
        final int load = ++loads;
        // Page, page size and the three filter ids are read when the request is built; a filter
        // changed later starts a new load instead of changing this one.
        IFCYApiHelper.getIFCYApi().getDevicesByCondition(page, pageSize, floorId, sysId, categoryId, null, 0)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<DevicePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        // The spinner is stopped only for the latest load; an older reply leaves
                        // it as it is.
                        if (srlBlockDevice.isRefreshing()) {
                            srlBlockDevice.setRefreshing(false);
                        }
                        // Marks load-more as failed so the adapter's footer can offer a retry.
                        blockDevicesRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(DevicePageResp data) {
                        if (load != loads) return;
                        if (srlBlockDevice.isRefreshing()) {
                            srlBlockDevice.setRefreshing(false);
                        }

                        // A non-empty page may bring unchecked rows, so select-all is turned off;
                        // an empty page tells the load-more module there is nothing more to fetch.
                        if (data.getContent().size() > 0) {
                            tvFocusAll.setActivated(false);

                            blockDevicesRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            blockDevicesRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }

                        for (int i = 0; i < data.getContent().size(); i++) {
                            DevicePageResp.DeviceListResp device = data.getContent().get(i);
                            // Devices the server reports as SHIELD are shown checked.
                            if ("SHIELD".equals(device.getStatus())) {
                                device.setBlock(true);
                            }
                        }

                        // A refresh with an empty page sets an empty list, so the adapter shows
                        // its empty view.
                        if (isRefresh) {
                            blockDevicesRVAdapter.setNewInstance(data.getContent());
                        } else {
                            blockDevicesRVAdapter.addData(data.getContent());
                        }

                        // Runs after the page is added, so the next load-more asks for the page
                        // after the one just received.
                        page++;
                    }
                });
    }

    /**
     * The inherited building switch is reused as a button that opens the blocked-device list.
     */
    @Override
    protected void initSwitchBuildingPopup() {
        rbSwitchBuilding = findViewById(R.id.rbSwitchBuilding);
        rbSwitchBuilding.setText("屏蔽列表");
        rbSwitchBuilding.setOnClickListener(view -> {
            startActivity(UnBlockDeviceActivity.class);
        });
    }

    @Override
    protected void initView() {

        // Views are looked up here, before initAction attaches listeners to them.
        initAppBar();

        llSearchByFloor = findViewById(R.id.llSearchByFloor);
        llSearchBySys = findViewById(R.id.llSearchBySys);
        llSearchByType = findViewById(R.id.llSearchByType);
        tvFloor = findViewById(R.id.tvFloor);
        tvSys = findViewById(R.id.tvSys);
        tvType = findViewById(R.id.tvType);
        ivFloor = findViewById(R.id.ivFloor);
        ivSys = findViewById(R.id.ivSys);
        ivType = findViewById(R.id.ivType);

        tvFocusAll = findViewById(R.id.tvFocusAll);
        btnBlock = findViewById(R.id.btnBlock);
        srlBlockDevice = findViewById(R.id.srlBlockDevice);
        srlBlockDevice.setColorSchemeResources(R.color.red);
        srlBlockDevice.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvDevices = findViewById(R.id.rvDevices);
        devicesList = new ArrayList<>();
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // Rows are laid out with R.layout.item_fault_declare_rv, which holds the cbItem check box
        // used by the click listener.
        blockDevicesRVAdapter = new BlockDevicesRVAdapter(R.layout.item_fault_declare_rv, devicesList);
        blockDevicesRVAdapter.setEmptyView(emptyView);
        blockDevicesRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // With this off, load-more is not triggered when the first page does not fill the screen.
        blockDevicesRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvDevices.setAdapter(blockDevicesRVAdapter);
    }

}
