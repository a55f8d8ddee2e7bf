/*
 * Lets the user choose which building floors send notifications. The choice is stored in MMKV
 * under "notifyFloors" as the floor ids joined with ";". The floor list is fetched once. On the
 * first load, while the flag "SettingFloorNotify" is unset, every floor is switched on and the
 * flag is saved. On later loads each floor's state comes from the stored ids. The all toggle and
 * each row's checkbox rebuild the whole stored string from buildingFloors. The all toggle stays
 * activated only when every floor is selected.
 */
package com.evlazo.ifcy.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.FloorRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.utils.BeanUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloorNotifySettingActivity extends IFCYActivity {

    private RecyclerView rvFloors;
    /**
     * Starts as the empty list the adapter is built with and is replaced by the response in
     * initData; the click handlers read this field, so they always work on the current list.
     */
    private List<BuildingFloor> buildingFloors;
    private FloorRVAdapter floorRVAdapter;
    private TextView tvAll;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
         tvAll.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Flips the toggle and applies its new state to every floor, so the stored string
                 // becomes every id or empty; floors 3 and 7 give "3;7;".
                 tvAll.setActivated(!tvAll.isActivated());
                 String notifyFloorIds="";
                 for (BuildingFloor buildingFloor : buildingFloors) {
                     buildingFloor.setNotify(tvAll.isActivated());
                     if (buildingFloor.isNotify()){
                         notifyFloorIds=notifyFloorIds+buildingFloor.getId()+";";
                     }
                 }
                 MMKV.defaultMMKV().encode("notifyFloors", notifyFloorIds);
                 // Rows display each floor's notify flag, so all of them are refreshed after the
                 // bulk change.
                 floorRVAdapter.notifyDataSetChanged();
             }
         });

         floorRVAdapter.addChildClickViewIds(R.id.cbSelectFloor);
         floorRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
             @Override
             public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                 if (view.getId()==R.id.cbSelectFloor){
                     CheckBox cb = (CheckBox) view;
                     // The checkbox has already toggled itself when this runs, so its checked
                     // state is copied into the floor at that position.
                     buildingFloors.get(position).setNotify(cb.isChecked());

                     String notifyFloorIds="";
                     int count=0;
                     for (BuildingFloor buildingFloor : buildingFloors) {
                         if (buildingFloor.isNotify()){
                             notifyFloorIds=notifyFloorIds+buildingFloor.getId()+";";
                             count++;
                         }
                     }
                     MMKV.defaultMMKV().encode("notifyFloors", notifyFloorIds);
                     // Activated only when the count of selected floors equals the list size.
                     tvAll.setActivated(count==buildingFloors.size());
                 }
             }
         });
    }

    @Override
    protected void initData() {
        IFCYApiHelper.getIFCYApi().getBuildFloorList().compose(Transformer.switchSchedulers(loadingDialog)).subscribe(new DataObserver<List<BuildingFloor>>() {
            @Override
            protected void onSuccess(List<BuildingFloor> data) {
                if (!BeanUtil.isListEmpty(data)){
                    buildingFloors = data;

                    // The flag is written only in the else branch, so that branch runs on every
                    // non-empty load until it has run once.
                    if (MMKV.defaultMMKV().decodeBool("SettingFloorNotify",false)){
                        // split drops trailing empty strings, so "3;7;" yields 3 and 7, which are
                        // matched against floor ids as strings.
                        List<String> savedFloorIds = Arrays.asList(MMKV.defaultMMKV().decodeString("notifyFloors", "").split(";"));
                        int count=0;
                        for (BuildingFloor buildingFloor : buildingFloors) {
                            buildingFloor.setNotify(savedFloorIds.contains(buildingFloor.getId()));
                            if (buildingFloor.isNotify()){
                                count++;
                            }
                        }

                        tvAll.setActivated(count==buildingFloors.size());

                    }else {
                        for (BuildingFloor buildingFloor : buildingFloors) {
                            buildingFloor.setNotify(true);
                            // Each id is appended to whatever string is already stored, with one
                            // write per floor.
                            MMKV.defaultMMKV().encode("notifyFloors",MMKV.defaultMMKV().decodeString("notifyFloors", "")+buildingFloor.getId()+";");
                        }
                        tvAll.setActivated(true);
                        MMKV.defaultMMKV().encode("SettingFloorNotify",true);

                    }

                    // The list is handed over after the notify flags are set, so the rows open in
                    // the right state.
                    floorRVAdapter.setNewInstance(buildingFloors);
                }
            }

            @Override
            protected void onError(String errorMsg) {

            }
        });
    }

    @Override
    protected void initView() {
        initBack();

        tvAll = findViewById(R.id.tvAll);

        rvFloors = findViewById(R.id.rvFloors);
        rvFloors.setLayoutManager(new LinearLayoutManager(this));
        buildingFloors = new ArrayList<>();
        floorRVAdapter = new FloorRVAdapter(R.layout.item_floor_notify_setting_rv,buildingFloors);
        rvFloors.setAdapter(floorRVAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_floor_notify_setting);
    }
}
