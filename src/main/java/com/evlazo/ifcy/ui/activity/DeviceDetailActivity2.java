/*
 * Displays a device's detail fields and its alarm log in pages of ten for the device code carried
 * in the launching Intent as "deviceCode", using the activity_device_detail2 layout. The code is
 * read in setContentView; initView binds views and gives the RecyclerView an adapter over an empty
 * list; initAction registers this activity for the clicks; initData starts the detail request and
 * the first log request. Pager clicks move currentPage and page and reload the logs, and each
 * successful response rebuilds the pager. The location row forwards the device's main engine code
 * and floor id to DeviceLocationActivity.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.MsgDetailRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.AlarmMessageLogPageResp;
import com.evlazo.ifcy.entity.resp.DeviceDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 设备详细信息界面
 */
public class DeviceDetailActivity2 extends IFCYActivity implements View.OnClickListener {

    private TextView tvDeviceName, tvDeviceId, tvDeviceCode, tvDeviceLocate, tvDeviceCategory;
    private RelativeLayout rlCheckLocation;
    private RecyclerView rvDeviceAlarms;
    private MsgDetailRVAdapter msgDetailRVAdapter;
    private List<AlarmMessageLogPageResp.AlarmMessageLogListResp> alarmMessageLogs;
    private LinearLayout llPageView;
    private Button btnPrePage, btnNextPage, btnGoPage;
    private EditText etPageNum;
    private TextView tvTotalPage, tvCurrentPage;
    /**
     * page is the request parameter and currentPage the number shown; the previous, next and go
     * paths each assign both before reloading.
     */
    private int totalCount, pageSize, totalPage, currentPage, prePage, nextPage, page;
    private String deviceCode;

    private DeviceDetailInfo deviceDetailInfo;

    /**
     * These values make the first log request ask for page 1 with 10 entries.
     */
    public DeviceDetailActivity2() {
        currentPage = 1;
        page = 1;
        pageSize = 10;
    }

    // 返回
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        rlCheckLocation.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadDeviceDetail();
        loadDeviceLogByDeviceCode();
    }

    // 获取设备的报警日志
    private void loadDeviceLogByDeviceCode() {
        // An empty or missing code skips the request, so the adapter keeps the empty list from
        // initView.
        if(!TextUtils.isEmpty(deviceCode)) {
            // 获取设备的报警日志
            IFCYApiHelper.getIFCYApi()
                    .getDeviceAlarmLogsByDeviceCode(deviceCode, page, pageSize)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<AlarmMessageLogPageResp>() {
                        // Errors do nothing; whatever the last success displayed remains on
                        // screen.
                        @Override
                        protected void onError(String errorMsg) {

                        }

                        @Override
                        protected void onSuccess(AlarmMessageLogPageResp data) {
                            if(data != null) {
                                // getTotal is taken as the count over every page and decides
                                // whether the pager appears at all.
                                totalCount = data.getTotal();
                                alarmMessageLogs = data.getContent();
                                msgDetailRVAdapter.setNewInstance(alarmMessageLogs);
                                initPageView();
                            }
                        }
                    });
        }
    }

    /**
     * Derives totalPage, prePage, nextPage and the button states from totalCount and currentPage;
     * it is called only from a successful log response.
     */
    private void initPageView() {
        // 显示分页的按钮和页码
        if(totalCount <= pageSize) {
            // With totalCount at most pageSize, e.g. 10, everything fits on one page, so the pager
            // is hidden and totalPage is not recomputed.
            llPageView.setVisibility(View.GONE);
        } else {
            llPageView.setVisibility(View.VISIBLE);
            // 设置总页数
            if(totalCount % pageSize == 0) {
                totalPage = totalCount / pageSize;
            } else {
                // Rounds up: 41 logs at 10 per page gives 4 full pages plus 1 for the remaining
                // log, so 5.
                totalPage = totalCount / pageSize + 1;
            }
            tvTotalPage.setText("/" + totalPage + "页");
            // 初始化当前页码
            tvCurrentPage.setText(String.valueOf(currentPage));
            // 清空输入框里面的页码
            etPageNum.setText("");
            // 重新设置上一页和下一页的页码
            nextPage = currentPage + 1;
            prePage = currentPage - 1;
            // 重新设置上一页和下一页按钮的显示
            // 恢复
            btnPrePage.setEnabled(true);
            // The buttons keep their state between calls, so they are re-enabled before the bounds
            // checks decide which to turn off again.
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            // 判断上一页和下一页按钮是否可以使用
            if(prePage < 1) {
                // Page 1 gives prePage 0, which is raised to 1 with Previous disabled.
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            if(nextPage > totalPage) {
                // On page 5 of 5 nextPage would be 6; it is lowered to 5 with Next disabled.
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }

    /**
     * Asks once for the device details and passes null rather than loadingDialog to the
     * transformer.
     */
    private void loadDeviceDetail() {
        if(!TextUtils.isEmpty(deviceCode)) {
            // 根据设备的简码获取设备的详细信息
            IFCYApiHelper.getIFCYApi()
                    .deviceDetailByDeviceCode(deviceCode)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<DeviceDetailInfo>() {
                        @Override
                        protected void onError(String errorMsg) {

                        }

                        @Override
                        protected void onSuccess(DeviceDetailInfo data) {
                            if(data != null) {
                                // Stored so the location row can read its ids; it stays null while
                                // the request is pending or if it failed.
                                deviceDetailInfo = data;
                                tvDeviceName.setText(deviceDetailInfo.getName());
                                tvDeviceId.setText(deviceDetailInfo.getMainEngineCode());
                                tvDeviceLocate.setText(deviceDetailInfo.getPosition());
                                tvDeviceCode.setText(deviceDetailInfo.getCode());
                                tvDeviceCategory.setText(deviceDetailInfo.getCategoryName());
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initBack();

        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceId = findViewById(R.id.tvDeviceID);
        tvDeviceCode = findViewById(R.id.tvDeviceCode);
        tvDeviceLocate = findViewById(R.id.tvDeviceLocate);
        tvDeviceCategory = findViewById(R.id.tvDeviceCategory);
        rlCheckLocation = findViewById(R.id.rlCheckLocation);
        rvDeviceAlarms = findViewById(R.id.rvDeviceAlarms);

        // 给rv设置适配器
        alarmMessageLogs = new ArrayList<>();
        msgDetailRVAdapter = new MsgDetailRVAdapter(R.layout.item_msg_detail_rv, alarmMessageLogs);
        msgDetailRVAdapter.setEmptyView(smallEmptyView);
        rvDeviceAlarms.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceAlarms.setAdapter(msgDetailRVAdapter);

        // 分页控件
        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_detail2);
        // Read before initData so both loaders can check it for emptiness.
        deviceCode = getIntent().getStringExtra("deviceCode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 检查设备的定位信息
            case R.id.rlCheckLocation:
                // 设备详情还没加载到（或加载失败）时没有位置可看
                if(deviceDetailInfo == null) break;
                // 跳转设备的定位信息页面
                Intent intent = new Intent(this, DeviceLocationActivity.class);
                intent.putExtra("deviceId", deviceDetailInfo.getMainEngineCode());
                intent.putExtra("floorId", deviceDetailInfo.getBuildingFloorId());
                startActivity(intent);
                break;
            // 上一页
            case R.id.btnPrePage:
                // While the pager is visible, prePage is at least 1, so page 0 is never requested.
                currentPage = prePage;
                page = currentPage;
                loadDeviceLogByDeviceCode();
                break;
            // 下一页
            case R.id.btnNextPage:
                // nextPage is bounded by totalPage in initPageView.
                currentPage = nextPage;
                page = currentPage;
                loadDeviceLogByDeviceCode();
                break;
            // 跳转指定页
            case R.id.btnGoPage:
                String pageStr = etPageNum.getText().toString().trim();
                if(TextUtils.isEmpty(pageStr)) { // 输入的页码为空
                    new AlertDialog.Builder(this).setMessage("请输入页码！").setPositiveButton("确定", null).create().show();
                } else {
                    // 不是数字或超出 int 的页码按不合理的页码处理
                    int pageNum = pageStr.matches("\\d{1,9}") ? Integer.parseInt(pageStr) : -1;
                    // The nine-digit limit keeps every matching string within int range, since
                    // 999999999 is below Integer.MAX_VALUE; 0, or 6 when totalPage is 5, falls
                    // outside 1..totalPage and shows the warning.
                    if(pageNum < 1 || pageNum > totalPage) {
                        new AlertDialog.Builder(this).setMessage("请输入合理的页码！").setPositiveButton("确定", null).create().show();
                    } else {
                        currentPage = pageNum;
                        page = currentPage;
                        loadDeviceLogByDeviceCode();
                    }
                }
                break;
        }
    }
}
