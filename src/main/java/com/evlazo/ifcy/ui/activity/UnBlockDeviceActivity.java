/*
 * Lists the currently blocked devices a page at a time and lets the user tick some of them and
 * unblock them. The first load and pull-to-refresh start again at page 1 and replace the list,
 * while load-more asks for the next page and appends it. isRefresh tells the shared reply handler
 * which of the two to do, and page moves on after each accepted reply. Unblocking needs the user
 * to be on duty, at least one ticked device with a code, and a confirmation. On success the
 * devices are dropped locally and the list reloads from page 1.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.UnBlockDevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.UnBlockDevicePageResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解除屏蔽 Activity
 */
public class UnBlockDeviceActivity extends IFCYActivity {

    private SwipeRefreshLayout srlBlockDevices;
    private RecyclerView rvBlockDevices;
    private UnBlockDevicesRVAdapter unBlockDevicesRVAdapter;

    /**
     * True when the next reply should replace the list and false when it should be appended; set
     * before each loadBlockDevices call.
     */
    private boolean isRefresh;
    /**
     * Counts the list loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;
    /**
     * The 1-based number of the next page to ask for; reset to 1 for each refresh and advanced
     * only by an accepted reply.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * The adapter's starting list, later reused to hold the list kept after an unblock.
     */
    private List<UnBlockDevicePageResp.DeviceListResp> deviceListResps;

    private Button btnUnBlock;

    /**
     * The ticked codes, each followed by ";", for example "A1;B2;"; empty when nothing usable is
     * ticked.
     */
    private String unBlockDeviceCodes;


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        srlBlockDevices.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Starts again from the first page so the reply replaces the list with page 1.
                page = 1;
                loadBlockDevices();
            }
        });

        unBlockDevicesRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlBlockDevices.isRefreshing()) return;
                // Keeps page as the last accepted reply left it, so the next page is appended.
                isRefresh = false;
                loadBlockDevices();
            }
        });
        // The checkbox must be registered as a child click view, or the listener below is never
        // called for it.
        unBlockDevicesRVAdapter.addChildClickViewIds(R.id.cbItem);
        unBlockDevicesRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.cbItem) {
                    CheckBox checkBox = (CheckBox) view;
                    UnBlockDevicePageResp.DeviceListResp item =
                            unBlockDevicesRVAdapter.getItem(position);
                    // Stores the tick on the data item, since unBlockDevices reads the choices
                    // from the adapter's data and not from the views.
                    item.setChoose(checkBox.isChecked());
                }
            }
        });
        btnUnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unblocking is allowed only on duty; otherwise a dialog is shown instead.
                if (IFCYUtil.isOnDuty()) {
                    unBlockDevices();
                } else {
                    showPleaseOnDutyDialog();
                }
            }
        });
    }

    /**
     * 处理要解除屏蔽的设备
     */
    private void unBlockDevices() {
        List<UnBlockDevicePageResp.DeviceListResp> data =
                unBlockDevicesRVAdapter.getData();
        if (!BeanUtil.isListEmpty(data)) {
            unBlockDeviceCodes = "";
            StringBuilder codes = new StringBuilder();
            // Collects ticked items that have a non-empty code; for example, A1 ticked, B2 not
            // ticked and C3 ticked with no code gives "A1;".
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isChoose()) {
                    String code = data.get(i).getCode();
                    if (!TextUtils.isEmpty(code)) {
                        codes.append(code).append(";");
                    }
                }
            }
            unBlockDeviceCodes = codes.toString();
            // Empty here means devices are listed but none of the ticked ones has a code, so the
            // user is asked to choose instead.
            if (!TextUtils.isEmpty(unBlockDeviceCodes)) {
                new AlertDialog
                        .Builder(UnBlockDeviceActivity.this)
                        .setMessage("确定要取消屏蔽选中的设备？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doUnBlockDevices(unBlockDeviceCodes);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            } else {
                new AlertDialog
                        .Builder(UnBlockDeviceActivity.this)
                        .setMessage("请选择要取消屏蔽的设备！")
                        .setPositiveButton("确定", null)
                        .create().show();
            }
        } else {
            // Shown when the adapter holds no devices at all.
            new AlertDialog
                    .Builder(UnBlockDeviceActivity.this)
                    .setMessage("当前无屏蔽设备！")
                    .setPositiveButton("确定", null)
                    .create().show();
        }
    }

    /**
     * 解除屏蔽设备
     *
     * @param unBlockDeviceCodes 解除屏蔽的设备代码
     */
    private void doUnBlockDevices(String unBlockDeviceCodes) {
        // All codes go in one "deviceCodes" parameter as the ";"-joined string.
        Map<String, String> params = new HashMap<>();
        params.put("deviceCodes", unBlockDeviceCodes);
        IFCYApiHelper
                .getIFCYApi()
                .unBlockDevices(params)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    // A failed request shows nothing and leaves the list and the ticks unchanged.
                    @Override
                    protected void onError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(String result) {
                        Toast.makeText(UnBlockDeviceActivity.this, "解除屏蔽成功！", Toast.LENGTH_SHORT).show();
                        // Splitting "A1;B2;" gives ["A1","B2"] because trailing empty strings are
                        // dropped. The unblocked devices are then removed locally at once.
                        List<String> codes = new ArrayList<>(Arrays.asList(unBlockDeviceCodes.split(";")));
                        // Keeps each shown item whose code is not among the unblocked ones, in the
                        // same order.
                        deviceListResps = new ArrayList<>();
                        for (int i = 0; i < unBlockDevicesRVAdapter.getData().size(); i++) {
                            UnBlockDevicePageResp.DeviceListResp deviceListResp = unBlockDevicesRVAdapter.getData().get(i);
                            if (!codes.contains(deviceListResp.getCode())) {
                                deviceListResps.add(deviceListResp);
                            }
                        }
                        unBlockDevicesRVAdapter.setNewInstance(deviceListResps);
                        // The server's pages have moved up by the unblocked devices, so the list
                        // loads again from page 1; the next page would otherwise skip as many.
                        isRefresh = true;
                        page = 1;
                        // Shows the spinner, which also makes load-more return early until this
                        // reload answers.
                        srlBlockDevices.setRefreshing(true);
                        loadBlockDevices();
                    }
                });
    }

    @Override
    protected void initData() {
        // The first load shows the spinner and replaces the list; page starts at its default of 1.
        srlBlockDevices.setRefreshing(true);
        isRefresh = true;
        loadBlockDevices();
    }

    /**
     * 加载屏蔽设备
     */
    private void loadBlockDevices() {
        // Takes a new token for this request; both callbacks compare it with loads and drop any
        // reply overtaken by a newer load.
        final int load = ++loads;
        IFCYApiHelper
                .getIFCYApi()
                .blockDevices(page, pageSize)
                .compose(Transformer.<UnBlockDevicePageResp>switchSchedulers(null))
                .subscribe(new DataObserver<UnBlockDevicePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlBlockDevices.isRefreshing()) {
                            srlBlockDevices.setRefreshing(false);
                        }
                        // Load-more is marked failed after a failed refresh as well as after a
                        // failed page.
                        unBlockDevicesRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(UnBlockDevicePageResp data) {
                        if (load != loads) return;
                        if (srlBlockDevices.isRefreshing()) {
                            srlBlockDevices.setRefreshing(false);
                        }
                        // An empty page ends load-more, but any non-empty page, even one shorter
                        // than pageSize, leaves it open, so the next scroll asks once more and
                        // gets the empty page.
                        if (data.getContent().size() > 0) {
                            unBlockDevicesRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            unBlockDevicesRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (isRefresh) {
                            // Replacing drops everything shown before, including ticks not yet
                            // sent.
                            unBlockDevicesRVAdapter.setNewInstance(data.getContent());
                        } else {
                            unBlockDevicesRVAdapter.addData(data.getContent());
                        }
                        // Advanced after every accepted reply, empty or not; a refresh thus leaves
                        // page at 2, and the next load-more asks for page 2.
                        page++;
                    }
                });
    }

    @Override
    protected void initView() {
        initBack();
        srlBlockDevices = findViewById(R.id.srlBlockDevices);
        srlBlockDevices.setColorSchemeResources(R.color.red);
        srlBlockDevices.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvBlockDevices = findViewById(R.id.rvBlockDevices);
        rvBlockDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceListResps = new ArrayList<>();
        unBlockDevicesRVAdapter =
                new UnBlockDevicesRVAdapter(R.layout.item_fault_declare_rv, deviceListResps);
        // emptyView is inherited from IFCYActivity and stands in for the list while it has no
        // items.
        unBlockDevicesRVAdapter.setEmptyView(emptyView);
        unBlockDevicesRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more does not fire by itself while the first page is too short to fill the screen.
        unBlockDevicesRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvBlockDevices.setAdapter(unBlockDevicesRVAdapter);
        btnUnBlock = findViewById(R.id.btnUnBlock);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_un_block_device);
    }
}
