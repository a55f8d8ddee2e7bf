/*
 * Builds a patrol task: floor and staff choice lists are filled from a shared floor cache or from
 * the API, dialogs let the user pick floors, staff, a repeat cycle, a start date and a duration,
 * and addPatrol checks every field before posting a PatrolReq. Selections are kept in parallel
 * arrays whose indexes match the loaded lists, so floorStatus[i] picks buildingFloors.get(i) and
 * staffStatus[i] picks buildingRelateUsers.get(i). The cycle and duration dialogs show a Chinese
 * label but store the English code at the same index, and that code is what gets sent. When the
 * post succeeds the activity returns RESULT_OK and finishes.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.PatrolReq;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddInspectActivity extends IFCYActivity implements View.OnClickListener {

    private EditText etPatrolTitle,etPatrolRemark;
    private Button btnAddPatrol;
    /**
     * Label and code arrays are paired by index: cycleENTimes[i] is the value sent for
     * cycleCNTimes[i], and likewise for the duration arrays. floorNames and staffNames stay null
     * until their data has loaded.
     */
    private String[] floorNames,cycleCNTimes = {"无", "天", "周", "月", "年"},cycleENTimes = {"Null","Day","Week","Month","Year"},staffNames,durationCNTimes = {"天", "周", "月", "年"},durationENTimes = {"Day","Week","Month","Year"};
    /**
     * One checked flag per entry of floorNames or staffNames. The multi-choice dialogs edit these
     * arrays in place, so ticks persist between dialog openings, and addPatrol reads them to
     * collect ids.
     */
    private boolean[] floorStatus,staffStatus;
    private LinearLayout llSelectFloor,llSelectStaff,llSelectCycleTime,llSelectStartTime,llSelectDurationTime;
    private TextView tvFloor,tvStaff,tvCycleTime,tvStartTime,tvDurationTime;
    /**
     * English codes picked in the dialogs; they stay null until a choice is made, and addPatrol
     * rejects a null code.
     */
    private String cycleTime,durationTime;
    private List<BuildingRelateUser> buildingRelateUsers;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // Uses the views assigned in initView; before that these fields are null.
        btnAddPatrol.setOnClickListener(this);
        llSelectStaff.setOnClickListener(this);
        llSelectFloor.setOnClickListener(this);
        llSelectCycleTime.setOnClickListener(this);
        llSelectStartTime.setOnClickListener(this);
        llSelectDurationTime.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each load may finish asynchronously, so the selection dialogs only have entries after
        // the data arrives.
        loadFloorData();
        loadBuildingUser();
    }

    @Override
    protected void loadFloorData() {
        //先从缓存处获取当前用户所属大厦的所有楼层
        if(!BeanUtil.isListEmpty(APPConstant.buildingFloors)) {
            // Cached path: copies each cached floor's id and name into buildingFloors in the same
            // order, so index i matches floorNames[i] and floorList[i+1]. floorList is one longer
            // because index 0 holds a fixed label.
            buildingFloors = new ArrayList<>();
            floorList = new String[APPConstant.buildingFloors.size()+1];
            floorList[0] = "按楼层";
            floorNames = new String[APPConstant.buildingFloors.size()];
            floorStatus = new boolean[APPConstant.buildingFloors.size()];
            for(int i = 0; i < APPConstant.buildingFloors.size(); i++) {
                floorNames[i] = APPConstant.buildingFloors.get(i).getName();
                BuildingFloor floor = new BuildingFloor();
                floor.setId(APPConstant.buildingFloors.get(i).getId());
                floor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(floor);
                floorList[i+1] = APPConstant.buildingFloors.get(i).getName();
            }
        } else {
            // No cached floors, so fetch them; the floor arrays stay unset until onSuccess runs,
            // and the floor dialog has nothing to list before then.
            IFCYApiHelper.getIFCYApi().getBuildFloorList().compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<BuildingFloor>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(AddInspectActivity.this, "加载楼层信息错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(List<BuildingFloor> data) {

                            // An empty or missing response leaves the floor arrays as they were.
                            if(!BeanUtil.isListEmpty(data)) {
                                // Keeps the response list itself for id lookup and appends id/name
                                // copies to APPConstant.buildingFloors, so a later load that finds
                                // the cache filled takes the cached path above.
                                buildingFloors = data;
                                floorList = new String[buildingFloors.size() + 1];
                                floorList[0] = "按楼层";
                                floorNames = new String[buildingFloors.size()];
                                floorStatus = new boolean[buildingFloors.size()];
                                for(int i = 0; i < buildingFloors.size(); i++) {
                                    BuildingFloor floor = new BuildingFloor();
                                    floor.setId(buildingFloors.get(i).getId());
                                    floor.setName(buildingFloors.get(i).getName());
                                    APPConstant.buildingFloors.add(floor);
                                    floorList[i + 1] = buildingFloors.get(i).getName();
                                    floorNames[i] = buildingFloors.get(i).getName();
                                }
                            }
                        }
                    });
        }
    }

    private void loadBuildingUser() {
        IFCYApiHelper.getIFCYApi().getBuildingStaffs().compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(AddInspectActivity.this, "获取大厦用户信息失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<BuildingRelateUser> data) {
                        // On an empty response staffNames and staffStatus stay null; the staff
                        // loops here and in addPatrol check staffStatus for null, and addPatrol
                        // then reports that no staff is chosen.
                        if(!BeanUtil.isListEmpty(data)) {
                            buildingRelateUsers = data;
                            staffNames = new String[buildingRelateUsers.size()];
                            staffStatus = new boolean[buildingRelateUsers.size()];
                            for(int i = 0; i < buildingRelateUsers.size(); i++) {
                                staffNames[i] = buildingRelateUsers.get(i).getRealName();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        initBack();
        etPatrolTitle = findViewById(R.id.etPatrolTitle);

        llSelectFloor = findViewById(R.id.llSelectFloor);
        tvFloor = findViewById(R.id.tvFloor);

        llSelectStaff = findViewById(R.id.llSelectStaff);
        tvStaff = findViewById(R.id.tvStaff);

        llSelectCycleTime = findViewById(R.id.llSelectCycleTime);
        tvCycleTime = findViewById(R.id.tvCycleTime);

        llSelectStartTime = findViewById(R.id.llSelectStartTime);
        tvStartTime = findViewById(R.id.tvStartTime);

        llSelectDurationTime = findViewById(R.id.llSelectDurationTime);
        tvDurationTime = findViewById(R.id.tvDurationTime);

        etPatrolRemark = findViewById(R.id.etPatrolRemark);
        btnAddPatrol = findViewById(R.id.btnAddPatrol);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_inspect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectFloor:
                selectFloor();
                break;
            case R.id.llSelectStartTime:
                selectStartTime();
                break;
            case R.id.llSelectCycleTime:
                selectCycleTime();
                break;
            case R.id.llSelectStaff:
                selectStaff();
                break;
            case R.id.llSelectDurationTime:
                selectDurationTime();
                break;
            case R.id.btnAddPatrol:
                addPatrol();
                break;
        }
    }

    private void selectDurationTime() {
        new AlertDialog.Builder(this).setItems(durationCNTimes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label and the code come from the same index, so the text shown and
                // durationTime always describe the same choice.
                tvDurationTime.setText(durationCNTimes[which]);
                durationTime = durationENTimes[which];
            }
        }).create().show();
    }

    private void selectStartTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LinearLayout linearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_date_picker_dialog,null);
        final DatePicker startDatePicker = linearLayout.findViewById(R.id.date_picker);
        startDatePicker.setCalendarViewShown(false);
        // The earliest selectable date is the current moment, so a past start date cannot be
        // picked.
        startDatePicker.setMinDate(new Date().getTime());
        builder.setView(linearLayout);
        builder.setTitle("开始时间");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int startYear = startDatePicker.getYear();
                // DatePicker counts months from 0, so a date in March reads 2 here and is shown as
                // 3.
                int startMonth = startDatePicker.getMonth()+1;
                int startDay = startDatePicker.getDayOfMonth();
                // This text is the only record of the chosen date; addPatrol reads it back and
                // passes it to DateUtil.changeLong to get the request's start time.
                tvStartTime.setText(startYear+"年"+startMonth+"月"+startDay+"日");
            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling clears any earlier date, so addPatrol will ask for a start time
                // again.
                tvStartTime.setText("");
            }
        });
        builder.create().show();
    }

    private void selectCycleTime() {
        new AlertDialog.Builder(this).setItems(cycleCNTimes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvCycleTime.setText(cycleCNTimes[which]);
                // Index 0 stores Null, which addPatrol sends as type 0 with an empty task cycle.
                cycleTime = cycleENTimes[which];
            }
        }).create().show();
    }

    private void selectStaff() {
        new AlertDialog.Builder(this).setTitle("选择人员")
                .setMultiChoiceItems(staffNames, staffStatus, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Records each tick immediately, even if the dialog is later dismissed
                        // without pressing the confirm button.
                        staffStatus[which] = isChecked;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the checked names in list order, each followed by a semicolon,
                        // e.g. two ticked names A and B show as A;B;. With nothing ticked the text
                        // is cleared.
                        String name = "";
                        for(int i = 0; staffStatus != null && i < staffStatus.length; i++) {
                            if(staffStatus[i]) {
                                name += staffNames[i] + ";";
                            }
                        }
                        tvStaff.setText(name);
                    }
                }).create().show();
    }

    private void selectFloor() {
        new AlertDialog.Builder(this).setTitle("选择人员")
                .setMultiChoiceItems(floorNames, floorStatus, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        floorStatus[which] = isChecked;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same joining as the staff dialog, over floorNames and floorStatus.
                        String name = "";
                        for(int i = 0; floorStatus != null && i < floorStatus.length; i++) {
                            if(floorStatus[i]) {
                                name += floorNames[i] + ";";
                            }
                        }
                        tvFloor.setText(name);
                    }
                }).create().show();
    }

    /**
     * Checks fields in a fixed order (title, floors, staff, cycle, start time, duration, remark);
     * the first missing one gets a message dialog and the method returns, and only when all pass
     * is the request built and posted.
     */
    private void addPatrol() {
        String title = etPatrolTitle.getText().toString().trim();
        if(TextUtils.isEmpty(title)) {
            showEmptyAlarmDialog("请输入巡更标题！");
            return;
        }

        // Collects ids of checked floors with a trailing semicolon each, e.g. floors with ids 3
        // and 7 ticked give 3;7;. An empty string means nothing was ticked or the floors never
        // loaded.
        String floorIds = "";
        for(int i = 0; floorStatus != null && i < floorStatus.length; i++) {
            if(floorStatus[i]) {
                floorIds += buildingFloors.get(i).getId() + ";";
            }
        }
        if(TextUtils.isEmpty(floorIds)) {
            showEmptyAlarmDialog("请选择巡更楼层！");
            return;
        }

        // Same id joining for staff, indexed into buildingRelateUsers by the position of each
        // ticked flag.
        String userIds = "";
        for(int i = 0; staffStatus != null && i < staffStatus.length; i++) {
            if(staffStatus[i]) {
                userIds += buildingRelateUsers.get(i).getId() + ";";
            }
        }
        if(TextUtils.isEmpty(userIds)) {
            showEmptyAlarmDialog("请选择巡更人员！");
            return;
        }
        if(TextUtils.isEmpty(cycleTime)) {
            showEmptyAlarmDialog("请选择执行周期！");
            return;
        }
        // Reads the date back from the label set in selectStartTime; cancelling that dialog leaves
        // this empty.
        String startTime = tvStartTime.getText().toString().trim();
        if(TextUtils.isEmpty(startTime)) {
            showEmptyAlarmDialog("请选择开始时间！");
            return;
        }
        if(TextUtils.isEmpty(durationTime)) {
            showEmptyAlarmDialog("请选择巡更时长！");
            return;
        }

        String remark = etPatrolRemark.getText().toString().trim();
        if(TextUtils.isEmpty(remark)) {
            showEmptyAlarmDialog("请输入巡更备注！");
            return;
        }

        PatrolReq req = new PatrolReq();
        req.setFloorids(floorIds);
        req.setUserids(userIds);
        req.setName(title);
        // Null means no repeat, sent as type 0 with an empty cycle; any other code, such as Week,
        // is sent as the task cycle with type 1.
        if("Null".equals(cycleTime)) {
            req.setType(0);
            req.setTask_cycle("");
        } else {
            req.setTask_cycle(cycleTime);
            req.setType(1);
        }
        req.setStart_time(DateUtil.changeLong(startTime));
        req.setTask_execution_cycle(durationTime);
        req.setComment(remark);

        // Posted off the main thread through the shared scheduler transformer; the observers below
        // report back with toasts.
        IFCYApiHelper.getIFCYApi().addPatrol(req).compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the screen stays open with every entry kept, so the user can
                        // submit again.
                        Toast.makeText(AddInspectActivity.this, "创建失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(AddInspectActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
                        // The result is set before finishing so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finishCurrentActivity();
                    }
                });
    }

    /**
     * Message dialog for a missing field; its single button has no listener and only dismisses the
     * dialog.
     */
    private void showEmptyAlarmDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", null)
                .create().show();
    }
}
