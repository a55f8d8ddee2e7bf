/*
 * Runs one inspection task, chosen by the "taskId" extra of the launching intent. It loads the
 * task from the server, shows its title, times, remark and floor NFC points, and keeps the task in
 * inspectTaskResp, which the NFC handler, the start/end button and the permission check all read.
 * While the status is "InExecution", scanning a tag opens the matching row, and that row's
 * complete button sends the typed remark to the server and marks the row done. The button moves
 * the task from "UnPerformed" to "InExecution" and later ends it. NFC foreground dispatch is
 * switched on in onResume and off in onPause.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.FloorNFCRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.req.NFCSwipeReq;
import com.evlazo.ifcy.entity.resp.InspectTaskResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.NfcUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ExecuteInspectActivity extends IFCYActivity {
    /**
     * Stays -1 when the intent carries no "taskId" extra, and loadPatrolNFCDetail then sends no
     * request.
     */
    private long taskId;
    /**
     * Null until a load succeeds, so scans and button presses before then are ignored; rows only
     * exist after that same load, so row clicks always see it set.
     */
    private InspectTaskResp inspectTaskResp;
    private RecyclerView rvNFCs;
    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvRemark;
    private Button btnStartOrEnd;
    private List<InspectTaskResp.FloorNFCListResp> floorNFCListResps;
    private FloorNFCRVAdapter floorNFCRVAdapter;
    /**
     * Null on devices without NFC; onResume and onPause then skip foreground dispatch.
     */
    private NfcAdapter nfcAdapter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == inspectTaskResp) {
            return;
        }
        if ("InExecution".equals(inspectTaskResp.getStatus())) { // InExecution
            try {
                // An empty code is ignored; an UnsupportedEncodingException from reading the tag
                // is only printed.
                String nfcCode = NfcUtils.readNFCId(intent);
                if (!TextUtils.isEmpty(nfcCode)) {
                    List<InspectTaskResp.FloorNFCListResp> dataList = floorNFCRVAdapter.getData();
                    // Every row whose nfc_code equals the scanned code is opened (the argument is
                    // always true here); other rows keep their state, so a row opened by an
                    // earlier scan stays open. Scanning "A" over rows A and B opens A only.
                    for (InspectTaskResp.FloorNFCListResp entity : dataList) {
                        if (nfcCode.equals(entity.getNfc_code())) {
                            entity.setOpen(nfcCode.equals(entity.getNfc_code()));
                        }
                    }
                    // Redraws the whole list because any number of rows may have changed.
                    floorNFCRVAdapter.notifyDataSetChanged();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if ("UnPerformed".equals(inspectTaskResp.getStatus())) { // UnPerformed
            new AlertDialog.Builder(this).setMessage("请先点击开始巡更按钮！").setPositiveButton("确定", null).create().show();
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // The complete button must be registered as a child click view, or the listener below
        // never fires for it.
        floorNFCRVAdapter.addChildClickViewIds(R.id.btnComplete);
        floorNFCRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (hasPermit()) {
                    // The remark comes from the row's EditText, not the data model, so unsent text
                    // lives only in the view.
                    EditText etRemark = (EditText) adapter.getViewByPosition(position, R.id.etRemark);
                    final String remark = etRemark.getText().toString().trim();
                    // A blank or whitespace-only remark sends nothing.
                    if (TextUtils.isEmpty(remark)) {
                        Toast.makeText(ExecuteInspectActivity.this, "请输入巡更备注信息！", Toast.LENGTH_SHORT).show();
                    } else {
                        scanFloorNFC(remark, position);
                    }
                } else {
                    showNoPermissionDialog();
                }
            }
        });
        btnStartOrEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the current status; any status other than the two below does
                // nothing.
                if (null != inspectTaskResp) {
                    if (hasPermit()) {
                        if ("UnPerformed".equals(inspectTaskResp.getStatus())) {
                            startExecutePatrol();
                        } else if ("InExecution".equals(inspectTaskResp.getStatus())) {
                            endExecutePatrol();
                        }
                    } else {
                        showNoPermissionDialog();
                    }
                }
            }
        });
    }

    /**
     * Compares each id in user_list with the logged-in user's id turned into a String, so user 42
     * matches "42" but not "042". It reads inspectTaskResp without a null check, so callers must
     * only reach it once the task is loaded.
     */
    private boolean hasPermit(){
        boolean hasPermit = false;
        for (String id:
             inspectTaskResp.getUser_list()) {
            if (id.equals(String.valueOf(((IFCYApplication)getApplication()).getLoginUserInfo().getUserId()))) {
                hasPermit = true;
                break;
            }
        }
        return hasPermit;
    }

    private void showNoPermissionDialog() {
        new AlertDialog.Builder(ExecuteInspectActivity.this).setMessage("您不是巡更用户！").setPositiveButton("确定", null).create().show();
    }

    /**
     * Builds the swipe request from the task id, the remark and the floor id and NFC code of the
     * row at position. On success it marks that row done, stores the remark and closes it. On
     * failure it changes no data.
     */
    private void scanFloorNFC(final String remark, final int position) {
        NFCSwipeReq nfcSwipeReq = new NFCSwipeReq();
        nfcSwipeReq.setDescription(remark);
        nfcSwipeReq.setId(taskId);
        InspectTaskResp.FloorNFCListResp entity = floorNFCRVAdapter.getData().get(position);
        nfcSwipeReq.setFloor_id(entity.getFloor_id());
        nfcSwipeReq.setNfc_code(entity.getNfc_code());
        IFCYApiHelper.getIFCYApi()
                .scanFloorNFC(nfcSwipeReq)
                .compose(Transformer.<String>switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(ExecuteInspectActivity.this, "巡更失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String message) {
                        Toast.makeText(ExecuteInspectActivity.this, "巡更成功！", Toast.LENGTH_SHORT).show();
                        InspectTaskResp.FloorNFCListResp floorNFCListResp = floorNFCRVAdapter.getData().get(position);
                        floorNFCListResp.setStatus(true);
                        floorNFCListResp.setDescription(remark);
                        floorNFCListResp.setOpen(false);
                        floorNFCRVAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The server answers with a list of strings. An empty list means the task ended, so the caller
     * gets RESULT_OK and the screen closes. Otherwise the list is shown in a dialog and the screen
     * stays open.
     */
    private void endExecutePatrol() {
        if (null != inspectTaskResp) {
            IFCYApiHelper.getIFCYApi().endInspect(inspectTaskResp.getTaskId()).compose(Transformer.<List<String>>switchSchedulers(null))
                    .subscribe(new DataObserver<List<String>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(ExecuteInspectActivity.this, "结束巡更失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(List<String> list) {
                            if (BeanUtil.isListEmpty(list)) {
                                Toast.makeText(ExecuteInspectActivity.this, "结束巡更成功！", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finishCurrentActivity();
                            } else {
                                new AlertDialog.Builder(ExecuteInspectActivity.this).setMessage(list.toString()).setPositiveButton("确定", null).create().show();
                            }
                        }
                    });
        }
    }

    /**
     * On success only the local status and the button change, with no reload. Setting
     * "InExecution" lets later scans open rows and makes the next button press end the task.
     */
    private void startExecutePatrol() {
        if (null != inspectTaskResp) {
            IFCYApiHelper.getIFCYApi().executePatrol(inspectTaskResp.getTaskId())
                    .compose(Transformer.<String>switchSchedulers(null))
                    .subscribe(new StringObserver() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(ExecuteInspectActivity.this, "开始巡更失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(String message) {
                            Toast.makeText(ExecuteInspectActivity.this, "开始巡更！", Toast.LENGTH_SHORT).show();
                            inspectTaskResp.setStatus("InExecution");
                            btnStartOrEnd.setText("结束巡更");
                            btnStartOrEnd.setBackgroundResource(R.drawable.custom_button_green_background);
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        // The NfcUtils instance built below is discarded; onResume and onPause use NfcUtils's
        // static adapter, pending intent, filters and tech list instead.
        nfcAdapter = NfcUtils.NfcCheck(this);
        if (nfcAdapter != null) {
            new NfcUtils(this);
        } else {
            Toast.makeText(this, "您的手机不支持NFC功能！", Toast.LENGTH_SHORT).show();
        }
        // The task still loads without NFC, so the details are shown either way.
        loadPatrolNFCDetail();
    }

    private void loadPatrolNFCDetail() {
        if (taskId != -1) {
            IFCYApiHelper.getIFCYApi().loadInspectTask(taskId)
                    .compose(Transformer.<InspectTaskResp>switchSchedulers(null))
                    .subscribe(new DataObserver<InspectTaskResp>() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(ExecuteInspectActivity.this, "加载巡更详情失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(InspectTaskResp inspect) {
                            // A null body leaves the screen unchanged.
                            if (null != inspect) {
                                inspectTaskResp = inspect;
                                tvTitle.setText(inspectTaskResp.getName());
                                tvStartTime.setText(inspectTaskResp.getStart_time());
                                tvEndTime.setText(inspectTaskResp.getEnd_time());
                                tvRemark.setText(inspectTaskResp.getComment());
                                // 设置按钮文本以及背景
                                if ("InExecution".equals(inspectTaskResp.getStatus())) { // 执行中
                                    btnStartOrEnd.setText("结束巡更");
                                    btnStartOrEnd.setBackgroundResource(R.drawable.custom_button_green_background);
                                } else if ("UnPerformed".equals(inspectTaskResp.getStatus())) {
                                    btnStartOrEnd.setText("开始巡更");
                                    btnStartOrEnd.setBackgroundResource(R.drawable.custom_button_red_background);
                                }
                                // Swaps in the server's floor list in place of the empty list made
                                // in initView.
                                floorNFCRVAdapter.setNewInstance(inspect.getFloor_list());
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvInspectTitle);
        tvStartTime = findViewById(R.id.tvInspectStartTime);
        tvEndTime = findViewById(R.id.tvInspectEndTime);
        tvRemark = findViewById(R.id.tvInspectRemark);
        rvNFCs = findViewById(R.id.rvNFCs);
        rvNFCs.setLayoutManager(new LinearLayoutManager(this));
        floorNFCListResps = new ArrayList<>();
        floorNFCRVAdapter = new FloorNFCRVAdapter(R.layout.item_patrol_nfc_rv, floorNFCListResps);
        // emptyView comes from the parent activity.
        floorNFCRVAdapter.setEmptyView(emptyView);
        rvNFCs.setAdapter(floorNFCRVAdapter);
        btnStartOrEnd = findViewById(R.id.btnStartOrEnd);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_execute_inspect);
        // Read here because loadPatrolNFCDetail needs taskId, with -1 as the "missing" marker.
        taskId = getIntent().getLongExtra("taskId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 启用前台调度，使该Activity能接收NFC标签
        if (nfcAdapter != null) {
            // Used only while the activity is resumed, and undone in onPause, so NFC dispatch
            // never stays bound to a paused screen.
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter,
                    NfcUtils.mTechList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停该Activity时停止前台调度系统
        if (nfcAdapter != null) {
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
