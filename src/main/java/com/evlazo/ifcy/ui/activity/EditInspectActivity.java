/*
 * Lets the user edit an existing patrol plan. It loads the building's floors, its staff and the
 * saved plan, fills a form from them, lets each field be picked again in a dialog, and sends the
 * edited plan back to the server. The three loads are asynchronous and may finish in any order.
 * The floor and staff lists fill parallel name, tick-state and entity fields, and tickShown is
 * called from each callback, so the multi-choice pickers end up ticked for the names the form
 * shows, whichever load finishes last. editPatrol turns the ';'-separated names on screen back
 * into ids by index and checks each field in turn before the request is sent.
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
import com.evlazo.ifcy.entity.resp.InspectPlanResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 描述：修改巡检计划Activity
 */
public class EditInspectActivity extends IFCYActivity implements View.OnClickListener {

    /**
     * View references found by id in initView; initAction and every loader below use them, so
     * initView has to run before either.
     */
    private EditText etPatrolTitle;
    private LinearLayout llSelectFloor;
    private TextView tvFloor;
    private LinearLayout llSelectStaff;
    private TextView tvStaff;
    private LinearLayout llSelectCycleTime;
    private TextView tvCycleTime;
    private LinearLayout llSelectStartTime;
    private TextView tvStartTime;
    private LinearLayout llSelectDurationTime;
    private TextView tvDurationTime;
    private EditText etPatrolRemark;
    private Button btnEditInspect;

    /**
     * Display labels and the codes sent to and read from the server share indexes, so
     * cycleCNTimes[i] is shown for cycleENTimes[i]. Index 0, "Null", stands for no repeat and is
     * sent as an empty task_cycle with type 0.
     */
    private String[] cycleCNTimes = {"无", "天", "周", "月", "年"};
    private String[] cycleENTimes = {"Null", "Day", "Week", "Month", "Year"};
    /**
     * The duration uses the same pairing, durationCNTimes[i] for durationENTimes[i], but has no
     * no-repeat entry.
     */
    private String[] durationCNTimes = {"天", "周", "月", "年"};
    private String[] durationENTimes = {"Day", "Week", "Month", "Year"};
    /**
     * Holds a code taken from cycleENTimes, never the shown label. It stays null until the plan
     * loads or the user picks, and editPatrol reads null as not chosen.
     */
    private String cycleTime;   //执行周期


    /**
     * Likewise holds a durationENTimes code; a server value is kept only if it matches one of
     * them.
     */
    private String durationTime;//持续时间
    /**
     * Loaded staff. Index i lines up with staffNames[i] and staffStatus[i], which is how
     * editPatrol maps a chosen name back to a user id.
     */
    private List<BuildingRelateUser> buildingRelateUsers;
    private boolean[] staffStatus;
    private String[] staffNames;
    /**
     * Floor names at the same indexes as the inherited buildingFloors list, with floorStatus
     * holding the picker's ticks for them. Both stay null until a floor list is available.
     */
    private String[] floorNames;
    private boolean[] floorStatus;
    /**
     * Id of the plan being edited, read from the intent. It is -1 when none was passed, and then
     * loadingInspectPlan fetches nothing.
     */
    private long planId;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        llSelectStaff.setOnClickListener(this);
        llSelectFloor.setOnClickListener(this);
        llSelectCycleTime.setOnClickListener(this);
        llSelectStartTime.setOnClickListener(this);
        llSelectDurationTime.setOnClickListener(this);
        btnEditInspect.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three loads are independent. The floor names can be built at once from the cached
        // list, while the staff and plan calls answer later through their observers.
        loadFloorData();
        loadBuildingUser();
        loadingInspectPlan();
    }

    @Override
    protected void loadFloorData() {
        // A non-empty APPConstant.buildingFloors serves as a cache, and the names are built from
        // it with no request. Otherwise the list is fetched and each floor is copied into that
        // cache.
        if (!BeanUtil.isListEmpty(APPConstant.buildingFloors)) {
            buildingFloors = new ArrayList<>();
            // floorList keeps slot 0 for a leading label, so floor i sits at floorList[i + 1].
            // floorNames has no such slot and matches buildingFloors index for index.
            floorList = new String[APPConstant.buildingFloors.size() + 1];
            floorList[0] = "按楼层";
            floorNames = new String[APPConstant.buildingFloors.size()];
            floorStatus = new boolean[APPConstant.buildingFloors.size()];
            for (int i = 0; i < APPConstant.buildingFloors.size(); i++) {
                floorNames[i] = APPConstant.buildingFloors.get(i).getName();
                // Only the id and name are copied into the new BuildingFloor.
                BuildingFloor floor = new BuildingFloor();
                floor.setId(APPConstant.buildingFloors.get(i).getId());
                floor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(floor);
                floorList[i + 1] = APPConstant.buildingFloors.get(i).getName();
            }
        } else {
            IFCYApiHelper.getIFCYApi().getBuildFloorList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<BuildingFloor>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(EditInspectActivity.this, "加载楼层信息错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(List<BuildingFloor> data) {
                            if (!BeanUtil.isListEmpty(data)) {
                                // buildingFloors becomes the fetched list itself, so its indexes
                                // match the floorNames filled in the loop below.
                                buildingFloors = data;
                                floorList = new String[buildingFloors.size() + 1];
                                floorList[0] = "按楼层";
                                floorNames = new String[buildingFloors.size()];
                                floorStatus = new boolean[buildingFloors.size()];
                                for (int i = 0; i < buildingFloors.size(); i++) {
                                    BuildingFloor floor = new BuildingFloor();
                                    floor.setId(buildingFloors.get(i).getId());
                                    floor.setName(buildingFloors.get(i).getName());
                                    APPConstant.buildingFloors.add(floor);
                                    floorList[i + 1] = buildingFloors.get(i).getName();
                                    floorNames[i] = buildingFloors.get(i).getName();
                                }
                                // The plan may already have filled tvFloor, so its floors are
                                // ticked now that the names exist.
                                tickShown(floorNames, floorStatus, tvFloor);
                            }
                        }
                    });
        }

    }

    private void loadBuildingUser() {
        IFCYApiHelper.getIFCYApi()
                .getBuildingStaffs()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(EditInspectActivity.this, "获取大厦用户信息失败！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void onSuccess(List<BuildingRelateUser> data) {
                        // An empty answer or an error leaves staffNames null, and editPatrol then
                        // stops with the staff-load message.
                        if (!BeanUtil.isListEmpty(data)) {
                            buildingRelateUsers = data;
                            staffNames = new String[buildingRelateUsers.size()];
                            staffStatus = new boolean[buildingRelateUsers.size()];
                            for (int i = 0; i < buildingRelateUsers.size(); i++) {
                                staffNames[i] = buildingRelateUsers.get(i).getRealName();
                            }
                            tickShown(staffNames, staffStatus, tvStaff);
                        }
                    }
                });
    }

    private void loadingInspectPlan() {
        if (planId != -1) {
            IFCYApiHelper.getIFCYApi()
                    .loadInspectPlan(planId)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<InspectPlanResp>() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(EditInspectActivity.this, "获取巡更计划失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(InspectPlanResp data) {
                            if (data != null) {
                                etPatrolTitle.setText(data.getName());
                                //周期
                                // A plan saved with "无" comes back with an empty task_cycle.
                                for (int i = 0; i < cycleENTimes.length; i++) {
                                    // For example, a task_cycle of "Week" matches index 2, so
                                    // cycleCNTimes[2] is shown and cycleTime becomes "Week". A
                                    // value that matches no entry leaves both unchanged.
                                    if (cycleENTimes[i].equals(TextUtils.isEmpty(data.getTask_cycle()) ? "Null" : data.getTask_cycle())) {
                                        tvCycleTime.setText(cycleCNTimes[i]);
                                        cycleTime = cycleENTimes[i];
                                        break;
                                    }
                                }

                                //时长
                                for (int i = 0; i < durationENTimes.length; i++) {
                                    // There is no empty-value mapping here, unlike the cycle. An
                                    // empty or unknown value leaves durationTime null, so saving
                                    // will ask for a duration.
                                    if (durationENTimes[i].equals(data.getTask_execution_cycle())) {
                                        tvDurationTime.setText(durationCNTimes[i]);
                                        durationTime = data.getTask_execution_cycle();
                                        break;
                                    }
                                }

                                //用户信息
                                String staffNames = "";
                                for (String s : data.getUser_list()) {
                                    staffNames = staffNames + s + ";";
                                }
                                tvStaff.setText(staffNames);

                                //楼层信息
                                String floorNames = "";
                                for (InspectPlanResp.FloorNFCListResp floor : data.getFloor_list()) {
                                    floorNames = floorNames + floor.getFloor_name() + ";";
                                }
                                tvFloor.setText(floorNames);
                                // The pickers start from what the form shows, for lists that loaded first.
                                tickShown(EditInspectActivity.this.staffNames, staffStatus, tvStaff);
                                tickShown(EditInspectActivity.this.floorNames, floorStatus, tvFloor);

                                //开始时间
                                String startTime = data.getStart_time().split(" ")[0];
                                String[] startTimes = startTime.split("-");
                                tvStartTime.setText(startTimes[0] + "年" + startTimes[1] + "月" + startTimes[2] + "日");

                                //备注信息
                                etPatrolRemark.setText(data.getComment());
                            }
                        }
                    });
        }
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
        btnEditInspect =findViewById(R.id.btnEditInspect);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_inspect_activity);
        // planId is read here, so loadingInspectPlan sees it only if this runs before initData.
        planId = getIntent().getLongExtra("planId", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEditInspect:   //修改巡更计划
                editPatrol();
                break;
            case R.id.llSelectCycleTime:    //执行周期
                selectCycleTime();
                break;
            case R.id.llSelectDurationTime: //巡更时长
                selectDurationTime();
                break;
            case R.id.llSelectFloor:    //选择楼层
                selectFloor();
                break;
            case R.id.llSelectStaff:    //选择人员
                selectStaff();
                break;
            case R.id.llSelectStartTime:    //开始时间
                selectStartTime();
                break;
        }
    }

    /**
     * Checks the fields in form order: title, floors, staff, cycle, start date, duration, remark.
     * The first empty one shows a dialog and returns, so nothing is sent.
     */
    private void editPatrol() {
        String patrolTitle = etPatrolTitle.getText().toString().trim();  //巡更标题
        if (TextUtils.isEmpty(patrolTitle)) {
            showEmptyAlarmDialog("请输入巡更标题！");
            return;
        }

        String floorName = tvFloor.getText().toString().trim();  //巡更楼层
        if (TextUtils.isEmpty(floorName)) {
            showEmptyAlarmDialog("请选择巡更楼层！");
            return;
        }
        // Floor ids are found by matching each ";"-separated name on screen against floorNames, so
        // the ids come out in the order shown, and a name with no match adds no id. Without a
        // loaded floor list no name can be matched, so the save stops.
        if (floorNames == null) {
            showEmptyAlarmDialog("加载楼层信息错误");
            return;
        }
        StringBuilder floorId = new StringBuilder();
        // For example, the text "F1;F2;" splits into F1 and F2, because split drops the trailing
        // empty piece. With floorNames {F2, F1} and floor ids 7 and 3 at those indexes, floorId
        // becomes "3;7;". The break means a duplicated name maps to its first index.
        String[] floors = floorName.split(";");
        for (int i = 0; i < floors.length; i++) {
            for (int i1 = 0; i1 < floorNames.length; i1++) {
                if (floors[i].equals(floorNames[i1])) {
                    floorId.append(buildingFloors.get(i1).getId() + ";");
                    break;
                }
            }
        }


        String staffName = tvStaff.getText().toString().trim();  //巡更人员
        if (TextUtils.isEmpty(staffName)) {
            showEmptyAlarmDialog("请选择巡更人员！");
            return;
        }
        // This works like the floor lookup: staffNames and buildingRelateUsers share indexes, a
        // name with no match adds nothing, and the save stops if the user list never loaded.
        if (staffNames == null) {
            showEmptyAlarmDialog("获取大厦用户信息失败！");
            return;
        }
        StringBuilder staffId = new StringBuilder();
        String[] staffs = staffName.split(";");
        for (int i = 0; i < staffs.length; i++) {
            for (int i1 = 0; i1 < staffNames.length; i1++) {
                if (staffs[i].equals(staffNames[i1])) {
                    staffId.append(buildingRelateUsers.get(i1).getId() + ";");
                    break;
                }
            }

        }

        // The code in cycleTime is checked rather than the label, because the code is what gets
        // sent.
        if (TextUtils.isEmpty(cycleTime)) {
            showEmptyAlarmDialog("请选择执行周期！");
            return;
        }

        // Cancelling the date dialog blanks this text, and the save stops here.
        String startTime = tvStartTime.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            showEmptyAlarmDialog("请选择开始时间！");
            return;
        }

        if (TextUtils.isEmpty(durationTime)) {
            showEmptyAlarmDialog("请选择巡更时长！");
            return;
        }

        String remark = etPatrolRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            showEmptyAlarmDialog("请输入巡更备注！");
            return;
        }

        PatrolReq req = new PatrolReq();
        req.setFloorids(floorId.toString());
        req.setUserids(staffId.toString());
        req.setName(patrolTitle);
        // The "Null" choice is sent as type 0 with an empty task_cycle, which loadingInspectPlan
        // maps back to "Null". Any other code is sent as type 1.
        if ("Null".equals(cycleTime)) {
            req.setType(0);
            req.setTask_cycle("");
        } else {
            req.setTask_cycle(cycleTime);
            req.setType(1);
        }
        // The shown date label itself is passed to DateUtil.changeLong to produce the start time
        // value.
        req.setStart_time(DateUtil.changeLong(startTime));
        req.setTask_execution_cycle(durationTime);
        req.setComment(remark);
       // RESULT_OK is set and the screen closed only on success. On error the form stays open with
       // its values, ready for another try.
       IFCYApiHelper.getIFCYApi()
               .editPatrol(planId, req)
               .compose(Transformer.<String>switchSchedulers(null))
               .subscribe(new StringObserver() {
                   @Override
                   protected void onError(String errorMsg) {
                       Toast.makeText(EditInspectActivity.this, "编辑巡更计划失败！", Toast.LENGTH_SHORT).show();
                   }

                   @Override
                   protected void onSuccess(String data) {
                       Toast.makeText(EditInspectActivity.this, "编辑巡更计划成功！", Toast.LENGTH_SHORT).show();
                       setResult(RESULT_OK);
                       finishCurrentActivity();

                   }
               });
    }

    /**
     * A message dialog whose single button only dismisses it.
     */
    private void showEmptyAlarmDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create()
                .show();
    }

    /** Ticks each name that the ";"-separated text of the form shows; does nothing before the list loads. */
    private void tickShown(String[] names, boolean[] status, TextView shown) {
        // A name is ticked only by an exact match, so "A;B;" against names {A, C} gives status
        // {true, false}. Every slot is rewritten, which clears the ticks for names no longer
        // shown.
        List<String> shownNames = Arrays.asList(shown.getText().toString().split(";"));
        for (int i = 0; names != null && i < names.length; i++) {
            status[i] = shownNames.contains(names[i]);
        }
    }

    private void selectDurationTime() {
        new AlertDialog.Builder(this)
                .setItems(durationCNTimes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvDurationTime.setText(durationCNTimes[which]);
                        // The code, not the label, is kept for the request, just as
                        // selectCycleTime does for the cycle.
                        durationTime = durationENTimes[which];
                    }
                })
                .create()
                .show();

    }

    private void selectStartTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
        final DatePicker startDatePicker = layout.findViewById(R.id.date_picker);
        startDatePicker.setCalendarViewShown(false);
        // Past days cannot be picked, because the minimum date is the current moment.
        startDatePicker.setMinDate(new Date().getTime());
        builder.setView(layout);
        builder.setTitle("开始时间");

        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = startDatePicker.getYear();
                // DatePicker counts months from 0, so the first month is shown as 1.
                int month = startDatePicker.getMonth() + 1;
                int day = startDatePicker.getDayOfMonth();
                tvStartTime.setText(year + "年" + month + "月" + day + "日");
            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel clears the date rather than keeping the old one, and editPatrol then asks
                // for a start time.
                tvStartTime.setText("");
            }
        });
        builder.create().show();

    }

    private void selectCycleTime() {
        new AlertDialog.Builder(this)
                .setItems(cycleCNTimes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvCycleTime.setText(cycleCNTimes[which]);
                        cycleTime = cycleENTimes[which];
                    }
                })
                .create()
                .show();

    }

    private void selectStaff() {
        new AlertDialog.Builder(this)
                .setTitle("选择人员")
                .setMultiChoiceItems(staffNames, staffStatus, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        staffStatus[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This local shadows the field, so the field is reached through
                        // EditInspectActivity.this. Every chosen name ends with ";", the form
                        // editPatrol splits on. With no staff list loaded the form keeps its names.
                        if (staffStatus == null) {
                            return;
                        }
                        String staffNames = "";
                        // With staffStatus {true, false, true} and names {A, B, C}, the text
                        // becomes "A;C;".
                        for (int i = 0; i < staffStatus.length; i++) {
                            if (staffStatus[i]) {
                                staffNames = staffNames + EditInspectActivity.this.staffNames[i] + ";";
                            }
                        }
                        tvStaff.setText(staffNames);
                    }
                })
                .create()
                .show();

    }

    private void selectFloor() {
        new AlertDialog.Builder(this)
                .setTitle("选择人员")
                .setMultiChoiceItems(floorNames, floorStatus, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        floorStatus[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This local shadows the field in the same way, and the text also uses the
                        // ";"-terminated form. With no floor list loaded the form keeps its floors.
                        if (floorStatus == null) {
                            return;
                        }
                        String floorNames = "";
                        for (int i = 0; i < floorStatus.length; i++) {
                            if (floorStatus[i]) {
                                floorNames = floorNames + EditInspectActivity.this.floorNames[i] + ";";
                            }
                        }
                        tvFloor.setText(floorNames);
                    }
                })
                .create()
                .show();

    }

}
