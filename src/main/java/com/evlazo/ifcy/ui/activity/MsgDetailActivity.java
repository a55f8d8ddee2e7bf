/*
 * Shows one device's alarm, whose details arrive as Intent extras, and loads that device's alarm
 * history from the server in pages of ten. It also lets an on-duty user confirm a fire, mark a
 * false alarm, confirm a fault, block the device or file a declaration. The fire and fault buttons
 * share one dialog: showDealWithAlarmDialog sets its title and the fireAlarmType field, and the
 * dialog's confirm button sends a fire or fault request with the typed or default comment. Each
 * successful load runs initPageView, which recomputes totalPage, prePage and nextPage, and the
 * page buttons read those values. setContentView must run before initView, which shows the extras
 * it reads, and initAction needs the views and the dialog that initView creates.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.MsgDetailRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.FaultAlarmDetermineReq;
import com.evlazo.ifcy.entity.req.FireAlarmDetermineReq;
import com.evlazo.ifcy.entity.resp.AlarmMessageLogPageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.liys.dialoglib.LDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each alarm-handling action checks IFCYUtil.isOnDuty first, while paging, the location view and
 * the result toast need no duty check.
 */
public class MsgDetailActivity extends IFCYActivity implements View.OnClickListener {

    private TextView tvDeviceName,tvDeviceId,tvDeviceCode,tvDeviceType,tvDeviceLocate,tvDeviceTime,tvCurrentPage,tvTotalPage,tvTitle;
    private Button btnTrueFire,btnDealFault,btnDeclare,btnBlock,btnMistake,btnXieCha,btnPrePage, btnNextPage, btnGoPage;
    private RelativeLayout rlCheckLocation;
    private LinearLayout llBtns,llPageView;
    private RecyclerView rvDeviceAlarms;

    private LDialog dialog;
    private EditText etComment,etPageNum;

    private int alarmType;
    /**
     * All come unchanged from the launching Intent. deviceId is the key for the history query,
     * deviceMainEngineCode for the handle requests and the location page, and deviceCode for
     * blocking and declaring.
     */
    private String deviceId,position,deviceName,deviceMainEngineCode,alarmTime,floorId,deviceCode;

    private MsgDetailRVAdapter msgDetailRVAdapter;
    private List<AlarmMessageLogPageResp.AlarmMessageLogListResp> alarmMessageLogs;

    /**
     * page is the page number sent to the server; currentPage is the number shown in the page bar.
     * Every paging action sets both to the same value before it loads.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * totalCount and totalPage come from the last successful response. prePage and nextPage are
     * the targets of the previous and next buttons, clamped to 1..totalPage.
     */
    private int totalCount,currentPage = 1,prePage,nextPage,totalPage;

    /**
     * Set only by showDealWithAlarmDialog. It picks both the default comment and the request value
     * for a fire alarm.
     */
    private String fireAlarmType;  //火警类型



    /**
     * Reads the extras before any view is bound. A missing alarmType becomes -1, which matches
     * neither FIRE nor FAULT.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_msg_detail);
        Intent intent = getIntent();
        alarmType = intent.getIntExtra("alarmType",-1);
        deviceId = intent.getStringExtra("deviceId");
        position = intent.getStringExtra("position");
        deviceName = intent.getStringExtra("deviceName");
        deviceMainEngineCode = intent.getStringExtra("deviceMainEngineCode");
        alarmTime = intent.getStringExtra("alarmTime");
        floorId = intent.getStringExtra("floorId");
        deviceCode = intent.getStringExtra("deviceCode");
    }

    @Override
    protected void initView() {
        initAppBar();
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceId = findViewById(R.id.tvDeviceID);
        tvDeviceCode = findViewById(R.id.tvDeviceCode);
        tvDeviceType = findViewById(R.id.tvDeviceType);

        tvDeviceLocate = findViewById(R.id.tvDeviceLocate);
        tvDeviceTime = findViewById(R.id.tvDeviceTime);

        tvDeviceName.setText(deviceName);
        tvDeviceLocate.setText(position);
        tvDeviceCode.setText(deviceCode);
        tvDeviceId.setText(deviceMainEngineCode);
        // The raw alarm time from the extras is reformatted by DateUtil.changeDate before display.
        tvDeviceTime.setText(DateUtil.changeDate(alarmTime));


        // FIRE means fire and FAULT means fault. Every other value, including the -1 default when the
        // extra is missing, is labelled as a test.
        tvDeviceType.setText(alarmType == APPConstant.FIRE ? "火警" : (alarmType == APPConstant.FAULT ? "故障" : "测试"));

        rlCheckLocation = findViewById(R.id.rlCheckLocation);

        llBtns = findViewById(R.id.llBtns);

        // TESTING gets no handling buttons at all.
        if(alarmType == APPConstant.TESTING){
            llBtns.setVisibility(View.GONE);
        }else{
            llBtns.setVisibility(View.VISIBLE);
        }

        btnTrueFire = findViewById(R.id.btnTrueFire);
        btnDealFault = findViewById(R.id.btnDealFault);
        btnDeclare = findViewById(R.id.btnDeclare);
        btnXieCha = findViewById(R.id.btnXieCha);
        btnBlock = findViewById(R.id.btnBlock);
        btnMistake = findViewById(R.id.btnMistake);

        // For any type other than FIRE or FAULT, these three buttons keep the visibility set in
        // the layout. The declare, block and assist buttons are never toggled here.
        if(alarmType == APPConstant.FIRE){
            btnTrueFire.setVisibility(View.VISIBLE);
            btnMistake.setVisibility(View.VISIBLE);
            btnDealFault.setVisibility(View.GONE);
        }else if(alarmType == APPConstant.FAULT){
            btnDealFault.setVisibility(View.VISIBLE);
            btnTrueFire.setVisibility(View.GONE);
            btnMistake.setVisibility(View.GONE);
        }

        rvDeviceAlarms = findViewById(R.id.rvDeviceAlarms);
        // The adapter starts on an empty list, so smallEmptyView shows until the first load
        // returns rows.
        alarmMessageLogs = new ArrayList<>();
        msgDetailRVAdapter = new MsgDetailRVAdapter(R.layout.item_msg_detail_rv,alarmMessageLogs);
        msgDetailRVAdapter.setEmptyView(smallEmptyView);
        rvDeviceAlarms.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceAlarms.setAdapter(msgDetailRVAdapter);

        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);


        // The dialog is built once and reused for every fire and fault action. tvTitle and
        // etComment belong to the dialog's layout, not the activity's.
        dialog = LDialog.newInstance(this,R.layout.layout_dealwith_alarm_dialog);
        tvTitle = dialog.getView(R.id.tvTitle);
        etComment = dialog.getView(R.id.etComment);

    }

    @Override
    protected void initData() {
        // With no deviceId there is nothing to query, so the list stays on its empty view and the
        // page bar is never computed.
        if(!TextUtils.isEmpty(deviceId)){
            loadDeviceAlarmLogs();
        }
    }


    private void loadDeviceAlarmLogs(){
        // Requests page `page` of size pageSize. The loading dialog is passed here, while the
        // handle and block requests pass null.
        IFCYApiHelper.getIFCYApi().getDeviceAlarmLogs(deviceId,page,pageSize)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<AlarmMessageLogPageResp>() {
                    @Override
                    protected void onSuccess(AlarmMessageLogPageResp resp) {
                        // A null response changes nothing. A failed call also leaves the list and
                        // the page bar as they were.
                        if(resp != null){
                            totalCount =  resp.getTotal();
                            // The field is replaced by the server's list rather than appended to,
                            // so the adapter shows only the requested page.
                            alarmMessageLogs = resp.getContent();
                            msgDetailRVAdapter.setNewInstance(alarmMessageLogs);
                            initPageView();
                        }
                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }


    /**
     * Called after each successful load, so the bar always reflects the latest totalCount and
     * currentPage.
     */
    private void initPageView() {
        // Ten rows or fewer fit on one page, so the bar is hidden; for example, 10 hides it and 11
        // shows it with two pages.
        if (totalCount <= pageSize){
            llPageView.setVisibility(View.GONE);
        } else {
            llPageView.setVisibility(View.VISIBLE);
            // This is a ceiling division: 25 rows give 25 / 10 + 1 = 3 pages, and 30 rows give
            // exactly 3.
            if (totalCount % pageSize == 0){
                totalPage = totalCount / pageSize;
            } else {
                totalPage = totalCount / pageSize + 1;
            }

            tvTotalPage.setText("/" + totalPage + "页");
            tvCurrentPage.setText(String.valueOf(currentPage));
            etPageNum.setText("");
            // On page 3 of 3, nextPage is 4 and prePage is 2. The check below clamps nextPage back
            // to 3 and disables the next button.
            nextPage = currentPage + 1;
            prePage = currentPage - 1;
            // Both buttons are re-enabled first, because a previous call may have disabled one
            // that is now valid again.
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            if (prePage < 1){
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            if (nextPage > totalPage){
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    /**
     * Binds the same listener to every activity button, and binds a separate listener to the
     * dialog's cancel and confirm buttons.
     */
    @Override
    protected void initAction() {
        rlCheckLocation.setOnClickListener(this);
        btnTrueFire.setOnClickListener(this);
        btnDealFault.setOnClickListener(this);
        btnDeclare.setOnClickListener(this);
        btnBlock.setOnClickListener(this);
        btnMistake.setOnClickListener(this);
        btnXieCha.setOnClickListener(this);

        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);

        dialog.setOnClickListener(new LDialog.DialogOnClickListener() {
            @Override
            public void onClick(View v, LDialog dialog) {
                switch (v.getId()){
                    case R.id.btnCancel:
                        dialog.dismiss();
                        break;
                    case R.id.btnConfirm:
                        // Trimmed, so a comment made only of spaces counts as empty and gets the
                        // default below.
                        String comment = etComment.getText().toString().trim();
                        if(TextUtils.isEmpty(comment)){
                            // A false alarm and a fault get a fixed comment when left blank. A
                            // true fire keeps an empty comment, so the toast below asks for one.
                            if(alarmType == APPConstant.FIRE && fireAlarmType.equals("误报")){
                                comment = "误报火警";
                            }else if(alarmType == APPConstant.FAULT){
                                comment = "故障确认";
                            }
                        }

                        if(TextUtils.isEmpty(comment)){
                            // The dialog stays open after this return, so the user can type a
                            // comment and confirm again.
                            etComment.setFocusable(true);
                            Toast.makeText(MsgDetailActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // TESTING hides the whole button row, so only FIRE and FAULT reach a request
                        // here.
                        if(alarmType == APPConstant.FIRE){
                            dealWithFireAlarm(comment);
                        }else if(alarmType == APPConstant.FAULT){
                            dealWithFaultAlarm(comment);
                        }

                        break;
                }
            }
        },R.id.btnCancel,R.id.btnConfirm);

    }


    /**
     * The confirm handler calls this only for FIRE, after fireAlarmType has been set by the
     * true-fire or false-alarm button.
     */
    private void dealWithFireAlarm(String comment){
        FireAlarmDetermineReq req = null;
        // The button label maps to the API value: the true-fire label sends TRULY_ALARM and the
        // false-alarm label sends FALSE_ALARM.
        if("真火警".equals(fireAlarmType)){
            req = new FireAlarmDetermineReq(comment,"TRULY_ALARM");
        }else if("误报".equals(fireAlarmType)){
            req = new FireAlarmDetermineReq(comment,"FALSE_ALARM");
        }
        // For any other fireAlarmType no request is built, nothing is sent and the dialog stays
        // open.
        if(req != null){
            IFCYApiHelper.getIFCYApi().dealWithFireAlarm(deviceMainEngineCode,req)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new StringObserver() {

                        @Override
                        protected void onError(String error) {
                            // The dialog closes on failure as well, but only success shows the
                            // handled toast.
                            dialog.dismiss();
                        }

                        @Override
                        protected void onSuccess(String response) {
                            dialog.dismiss();
                            Toast.makeText(MsgDetailActivity.this, "报警已处理", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void dealWithFaultAlarm(String comment){
        // Fault handling has a single outcome, so the status is always PROCESSED, whatever the
        // comment says.
        FaultAlarmDetermineReq req = new FaultAlarmDetermineReq(comment,"PROCESSED");
        IFCYApiHelper.getIFCYApi().dealWithFaultAlarm(deviceMainEngineCode,req)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {

                    @Override
                    protected void onError(String error) {
                        dialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        dialog.dismiss();
                        Toast.makeText(MsgDetailActivity.this, "报警已处理", Toast.LENGTH_SHORT).show();
                    }
                });
    }




    /**
     * The four alarm-handling buttons share one gate: when the user is not on duty they show
     * showPleaseOnDutyDialog instead of acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBlock:
                if(IFCYUtil.isOnDuty()){
                    doBlockDevice();
                }else{
                    showPleaseOnDutyDialog();
                }
                break;
            case R.id.btnDealFault:
                if(IFCYUtil.isOnDuty()){
                    showDealWithAlarmDialog("确认故障");
                }else{
                    showPleaseOnDutyDialog();
                }
                break;
            case R.id.btnDeclare:
                if(IFCYUtil.isOnDuty()){
                    declareDevice();
                }else{
                    showPleaseOnDutyDialog();
                }
                break;
            case R.id.btnGoPage:
                // Goes straight to the typed page, checked against totalPage from the last load.
                String pageStr = etPageNum.getText().toString().trim();
                if(TextUtils.isEmpty(pageStr)){
                    new AlertDialog.Builder(this)
                            .setMessage("请输入页码！")
                            .setPositiveButton("确定",null)
                            .create()
                            .show();
                    return;
                }

                // Text that is no number, or too long for an int, counts as no reasonable page.
                int pageNum = pageStr.matches("\\d{1,9}") ? Integer.parseInt(pageStr) : -1;
                if(pageNum < 1 || pageNum > totalPage){
                    new AlertDialog.Builder(this)
                            .setMessage("请输入合理的页码！")
                            .setPositiveButton("确定",null)
                            .create()
                            .show();
                    return;
                }

                // The page is updated before the request returns, and the label is refreshed by
                // initPageView once the response arrives.
                currentPage = pageNum;
                page = currentPage;
                loadDeviceAlarmLogs();

                break;
            case R.id.btnMistake:
                if(IFCYUtil.isOnDuty()){
                    showDealWithAlarmDialog("误报");
                }else{
                    showPleaseOnDutyDialog();
                }
                break;
            // nextPage was already clamped by initPageView, so on the last page it equals
            // currentPage (and the button is disabled).
            case R.id.btnNextPage:
                currentPage = nextPage;
                page = currentPage;
                loadDeviceAlarmLogs();
                break;
            case R.id.btnPrePage:
                // prePage never drops below 1, for the same reason.
                currentPage = prePage;
                page = currentPage;
                loadDeviceAlarmLogs();
                break;
            case R.id.btnTrueFire:
                if(IFCYUtil.isOnDuty()){
                    showDealWithAlarmDialog("真火警");
                }else{
                    showPleaseOnDutyDialog();
                }
                break;
            case R.id.btnXieCha:
                Toast.makeText(MsgDetailActivity.this, "此功能开发中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlCheckLocation:
                toDeviceLocationPage();
                break;
        }
    }

    /**
     * Blocking asks for confirmation first; only the positive button calls blockDevice, and cancel
     * does nothing.
     */
    private void doBlockDevice() {
        new android.app.AlertDialog.Builder(this)
                .setMessage("确定屏蔽该设备？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blockDevice();
                    }
                }).create().show();
    }


    private void toDeviceLocationPage(){
        Intent intent = new Intent(this,DeviceLocationActivity.class);
        // The location page gets the main-engine code under the key "deviceId", together with the
        // floorId extra.
        intent.putExtra("deviceId",deviceMainEngineCode);
        intent.putExtra("floorId",floorId);
        startActivity(intent);
    }

    /**
     * Passes the device's details to ChooseWeiXinUserActivity, and the result is handled in
     * onActivityResult.
     */
    private void chooseWeiXinUsers(){
        Intent intent = new Intent(this,ChooseWeiXinUserActivity.class);
        intent.putExtra("floorId",floorId);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("deviceName",deviceName);
        intent.putExtra("position",position);
        intent.putExtra("alarmType",alarmTime);
        // CHOOSE_WX_USER_REQUEST_CODE is the one checked in onActivityResult.
        startActivityForResult(intent,APPConstant.CHOOSE_WX_USER_REQUEST_CODE);
    }

    /**
     * Opens the declaration screen for this device's code with the declaration type fixed to
     * FAULT.
     */
    private void declareDevice(){
        Intent intent = new Intent(this,SingleDeviceDeclareActivity.class);
        intent.putExtra("deviceCode",deviceCode);
        intent.putExtra("declareType","FAULT");
        startActivity(intent);
    }

    /**
     * Needs deviceCode; an empty code shows a message and sends nothing.
     */
    private void blockDevice(){
        if(TextUtils.isEmpty(deviceCode)){
            new android.app.AlertDialog.Builder(this)
                    .setMessage("设备编码为空！")
                    .setPositiveButton("确定",null)
                    .create()
                    .show();
        }else{
            Map<String,String> blockMap = new HashMap<>();
            // The server field takes a list of codes separated by semicolons, so the single code
            // is sent with a trailing ";".
            blockMap.put("deviceCodes", deviceCode + ";");
            IFCYApiHelper.getIFCYApi().shieldDevices(blockMap)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new StringObserver() {
                        @Override
                        protected void onSuccess(String response) {
                            Toast.makeText(MsgDetailActivity.this, "已屏蔽该设备", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onError(String error) {

                        }
                    });
        }
    }



    /**
     * action holds the button's label. The fault branch leaves fireAlarmType unchanged because
     * the fault path never reads it.
     */
    private void showDealWithAlarmDialog(String action){
        // Each branch shows the shared dialog and sets its title, so the confirm handler can tell
        // which action is pending. An unknown label shows nothing.
        if("误报".equals(action)){
            dialog.show();
            fireAlarmType = "误报";
            tvTitle.setText("误报火警");
        }else if("真火警".equals(action)){
            dialog.show();
            fireAlarmType = "真火警";
            tvTitle.setText("真火警");
        }else if("确认故障".equals(action)){
            dialog.show();

            tvTitle.setText("确认故障");
        }
    }





    /**
     * Only an OK result from the WeChat user chooser shows the notified toast. Any other request
     * code or result is ignored here after the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == APPConstant.CHOOSE_WX_USER_REQUEST_CODE && resultCode == RESULT_OK){
            Toast.makeText(MsgDetailActivity.this, "已通知用户协查", Toast.LENGTH_SHORT).show();
        }
    }
}
