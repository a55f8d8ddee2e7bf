/*
 * Lets the user choose, for each device system, which device categories raise alarm notifications.
 * The choices are stored in MMKV under each system id as a list of category ids, each ending in
 * ";", such as "3;7;". initData loads systems first, from the local LitePal table when it has rows
 * or else from the API, which also saves them. Categories load only after that, because they are
 * attached to systems through the id-keyed map the first step builds. Each category's checked
 * state comes from the stored list, except on the first load, when every category starts selected
 * and is written to storage. Child check boxes and the "all" toggle then change both the in-memory
 * rows and the stored lists.
 */
package com.evlazo.ifcy.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.SystemsAndCategoriesAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.DeviceSystemAndCategory;
import com.evlazo.ifcy.entity.db.DeviceCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemDBBean;
import com.evlazo.ifcy.entity.resp.DeviceCategory;
import com.evlazo.ifcy.entity.resp.DeviceSystem;
import com.evlazo.ifcy.utils.BeanUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

/**
 * Relies on IFCYActivity for the lifecycle hooks overridden here and for the inherited fields
 * deviceSystems, systemList, deviceCategorys, allCategoryList, allCategoryIds,
 * currentCategoryNames and currentCategoryIds that the two load methods fill.
 */
public class DeviceAlarmNotifySettingActivity extends IFCYActivity {
    private SystemsAndCategoriesAdapter systemsAndCategoriesAdapter;
    /**
     * Group rows shown by the expandable list. The adapter is given this same list instance, so
     * group positions passed to the check listener index straight into it, and changes made here
     * appear once the adapter is notified.
     */
    private List<DeviceSystemAndCategory> deviceSystemAndCategories;
    private ExpandableListView elvDeviceSystemsAndCategories;
    private TextView tvAll;
    /**
     * Maps each system id, as a string, to its group row. loadSystemData fills it and
     * loadCategoryData reads it to attach categories. Because it is a HashMap, its iteration
     * order, and so the group order on screen, need not follow the order in which systems were
     * loaded.
     */
    private Map<String, DeviceSystemAndCategory> deviceSystemAndCategoryMap = new HashMap<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_alarm_notify_setting);
    }

    @Override
    protected void initView() {
        initBack();
        elvDeviceSystemsAndCategories = findViewById(R.id.elvSystemAndDevices);
        // The list starts empty and is shared with the adapter; refreshSystemsAndCategoriesAdapter
        // fills it once categories are attached.
        deviceSystemAndCategories = new ArrayList<>();
        systemsAndCategoriesAdapter = new SystemsAndCategoriesAdapter(this, deviceSystemAndCategories);
        elvDeviceSystemsAndCategories.setAdapter(systemsAndCategoriesAdapter);
        tvAll = findViewById(R.id.tvAll);
    }

    @Override
    protected void initAction() {
        // Runs for each child check box change and keeps three things in step: the model row, the
        // stored id list for that system, and the "all" toggle.
        systemsAndCategoriesAdapter.setCheckBoxListener(new SystemsAndCategoriesAdapter.CheckBoxListener() {
            @Override
            public void checkStateListener(int groupPosition, int childPosition, boolean checkState) {
                // The model row is updated first so that notifyDataSetChanged and the all-selected
                // scan below both see the new state.
                deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition).setSelect(checkState);

                String systemId = systemsAndCategoriesAdapter.getSystemIdByGroupPosition(groupPosition);
                String categoryId = systemsAndCategoriesAdapter.getCategoryIdByChilePosition(groupPosition,childPosition);
                // Reads the stored list for this system, or "" when nothing has been stored yet.
                String categoryIds = MMKV.defaultMMKV().decodeString(systemId,"");
                if(checkState){
                    // Checking appends the id with its terminator; for example, "3;" plus id 7
                    // gives "3;7;".
                    MMKV.defaultMMKV().encode(systemId,categoryIds + categoryId + ";");
                }else{
                    // Unchecking rebuilds the list from every stored id that differs from this
                    // one, so "3;7;9;" with 7 unchecked becomes "3;9;". String.split drops the
                    // trailing empty piece left by the final ";".
                    String[] storedIds = categoryIds.split(";");
                    categoryIds = "";
                    for(String id : storedIds){
                        if(!id.equals(categoryId)){
                            categoryIds = categoryIds + id + ";";
                        }
                    }
                    MMKV.defaultMMKV().encode(systemId,categoryIds);
                }
                systemsAndCategoriesAdapter.notifyDataSetChanged();

                // Only a check can leave every category selected, so the full scan runs only then.
                // An uncheck always turns the toggle off.
                if(checkState){
                    boolean allSelect = true;
                    for(DeviceSystemAndCategory info : deviceSystemAndCategories){
                        if(!BeanUtil.isListEmpty(info.getDeviceCategoryList())){
                            for(DeviceSystemAndCategory.DeviceCategory category : info.getDeviceCategoryList()){
                                // The assignment inside the condition records each category's
                                // state and stops at the first unselected one. Groups with no
                                // categories are skipped and leave the flag unchanged, so when no
                                // group has categories the toggle ends up activated.
                                if(!(allSelect = category.isSelect())){
                                    break;
                                }
                            }
                        }
                        if(!allSelect){
                            break;
                        }
                    }
                    tvAll.setActivated(allSelect);
                }else{
                    tvAll.setActivated(false);
                }
            }
        });


        // The "all" toggle selects or clears every category in every group and rewrites each
        // system's stored list to match.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state is flipped first, and the new state then decides whether
                // everything is selected or cleared.
                tvAll.setActivated(!tvAll.isActivated());
                if(tvAll.isActivated()){
                    for(int i = 0;i<deviceSystemAndCategories.size();i++){
                        if(!BeanUtil.isListEmpty(deviceSystemAndCategories.get(i).getDeviceCategoryList())){
                            // The list is built from scratch rather than appended to, so it
                            // replaces whatever was stored; for example, categories 3 and 7 give
                            // "3;7;".
                            String categoryIds = "";
                            for(int j =0;j<deviceSystemAndCategories.get(i).getDeviceCategoryList().size();j++){
                                deviceSystemAndCategories.get(i).getDeviceCategoryList().get(j).setSelect(true);
                                categoryIds = categoryIds + deviceSystemAndCategories.get(i).getDeviceCategoryList().get(j).getCategoryId() + ";";
                            }
                            MMKV.defaultMMKV().encode(deviceSystemAndCategories.get(i).getSystemId(),categoryIds);
                        }
                    }
                }else{
                    for(int i = 0;i<deviceSystemAndCategories.size();i++){
                        if(!BeanUtil.isListEmpty(deviceSystemAndCategories.get(i).getDeviceCategoryList())){
                            for(int j =0;j<deviceSystemAndCategories.get(i).getDeviceCategoryList().size();j++){
                                deviceSystemAndCategories.get(i).getDeviceCategoryList().get(j).setSelect(false);
                            }
                            // Clearing writes "" only for systems that have categories. Systems
                            // without categories keep their stored value.
                            MMKV.defaultMMKV().encode(deviceSystemAndCategories.get(i).getSystemId(),"");
                        }
                    }
                }
                // The same list instance is handed back to the adapter so the changed selections
                // are redrawn.
                systemsAndCategoriesAdapter.reFreshData(deviceSystemAndCategories);
            }
        });
    }

    @Override
    protected void initData() {
        // Only the system load starts here; it triggers the category load once systems are known.
        loadSystemData();
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void loadSystemData() {
        //从本地获取数据库里面的数据
        List<DeviceSystemDBBean> deviceSystemDBBeans = LitePal.findAll(DeviceSystemDBBean.class);
        // Local rows take precedence. The API is called only when the table is empty, and its
        // results are saved so that later openings read them locally.
        if (!BeanUtil.isListEmpty(deviceSystemDBBeans)) {
            deviceSystems = new ArrayList<>();
            // Slot 0 holds the "by system" label, so system i goes in slot i + 1; for example, two
            // systems give an array of length 3.
            systemList = new String[deviceSystemDBBeans.size() + 1];
            systemList[0] = "按系统";
            for (int i = 0; i < deviceSystemDBBeans.size(); i++) {
                DeviceSystem deviceSystem = new DeviceSystem();
                DeviceSystemDBBean deviceSystemDBBean = deviceSystemDBBeans.get(i);
                deviceSystem.setName(deviceSystemDBBean.getSystemName());
                // The database stores an integer id. It is converted to a string so it matches the
                // map keys and the system id pieces split out of each category.
                deviceSystem.setId(String.valueOf(deviceSystemDBBean.getSystemId()));
                deviceSystems.add(deviceSystem);
                systemList[i + 1] = deviceSystemDBBean.getSystemName();
                DeviceSystemAndCategory deviceSystemAndCategory = new DeviceSystemAndCategory();
                deviceSystemAndCategory.setSystemId(String.valueOf(deviceSystemDBBean.getSystemId()));
                deviceSystemAndCategory.setSystemName(deviceSystemDBBean.getSystemName());
                deviceSystemAndCategoryMap.put(deviceSystem.getId(), deviceSystemAndCategory);
            }
            // Categories are loaded only after the map holds every system, because attaching a
            // category needs its system's key.
            loadCategoryData();
        } else {
            IFCYApiHelper.getIFCYApi().getDeviceSystemList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<DeviceSystem>>() {
                        @Override
                        protected void onSuccess(List<DeviceSystem> data) {
                            // A null or empty response does nothing, so the categories are not
                            // loaded and no groups are shown.
                            if (!BeanUtil.isListEmpty(data)) {
                                deviceSystems = data;
                                systemList = new String[deviceSystems.size() + 1];
                                systemList[0] = "按系统";
                                for (int i = 0; i < deviceSystems.size(); i++) {
                                    DeviceSystem deviceSystem = deviceSystems.get(i);
                                    systemList[i + 1] = deviceSystem.getName();
                                    DeviceSystemAndCategory deviceSystemAndCategory = new DeviceSystemAndCategory();
                                    deviceSystemAndCategory.setSystemId(deviceSystem.getId());
                                    deviceSystemAndCategory.setSystemName(deviceSystem.getName());
                                    deviceSystemAndCategoryMap.put(deviceSystem.getId(), deviceSystemAndCategory);
                                    DeviceSystemDBBean deviceSystemDBBean = new DeviceSystemDBBean();
                                    deviceSystemDBBean.setSystemName(deviceSystem.getName());
                                    // Integer.parseInt requires the API's system id to be numeric
                                    // before it can be stored.
                                    deviceSystemDBBean.setSystemId(Integer.parseInt(deviceSystem.getId()));
                                    deviceSystemDBBean.save();
                                }
                                loadCategoryData();
                            }
                        }

                        // Errors are ignored, so the screen stays without groups.
                        @Override
                        protected void onError(String msg) {
                        }
                    });
        }
    }

    @Override
    protected void loadCategoryData() {
        List<DeviceCategoryDBBean> deviceCategoryDBBeans = LitePal.findAll(DeviceCategoryDBBean.class);
        // Categories use the same cache-first order as systems: local rows if any exist, otherwise
        // the API.
        if (!BeanUtil.isListEmpty(deviceCategoryDBBeans)) {
            deviceCategorys = new ArrayList<>();
            allCategoryList = new String[deviceCategoryDBBeans.size() + 1];
            allCategoryList[0] = "按类型";
            // allCategoryIds runs in parallel with allCategoryList. Slot 0 pairs the "by type"
            // label with -1 because that entry has no category id.
            allCategoryIds = new int[deviceCategoryDBBeans.size() + 1];
            allCategoryIds[0] = -1;

            for (int i = 0; i < deviceCategoryDBBeans.size(); i++) {
                DeviceCategoryDBBean deviceCategoryDBBean = deviceCategoryDBBeans.get(i);
                DeviceCategory deviceCategory = new DeviceCategory();
                deviceCategory.setId(String.valueOf(deviceCategoryDBBean.getCategoryId()));
                deviceCategory.setName(deviceCategoryDBBean.getDeviceName());
                deviceCategory.setSystemIds(deviceCategoryDBBean.getSystemIds());
                deviceCategorys.add(deviceCategory);

                allCategoryList[i + 1] = deviceCategoryDBBean.getDeviceName();
                allCategoryIds[i + 1] = deviceCategoryDBBean.getCategoryId();

                if (!TextUtils.isEmpty(deviceCategoryDBBean.getSystemIds())) {
                    // A value such as "1;4" attaches this category to systems 1 and 4. Ids that
                    // are not in the map are skipped.
                    String[] systemIds = deviceCategoryDBBean.getSystemIds().split(";");
                    for (String systemId : systemIds) {
                        if (deviceSystemAndCategoryMap.containsKey(systemId)) {
                            DeviceSystemAndCategory.DeviceCategory systemCategory = new DeviceSystemAndCategory.DeviceCategory();
                            systemCategory.setCategoryId(String.valueOf(deviceCategoryDBBean.getCategoryId()));
                            systemCategory.setCategoryName(deviceCategoryDBBean.getDeviceName());
                            // The flag stays false until a completed category load writes true at
                            // the end. Before that, every category defaults to selected and is
                            // appended to its system's stored list; after that, selection is read
                            // back from the stored list.
                            if(MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify",false)){
                                String categoryIds = MMKV.defaultMMKV().decodeString(systemId,"");
                                boolean isSelect = false;
                                // Each piece is compared exactly, so id 1 does not match a stored
                                // "12;".
                                for(String id : categoryIds.split(";")){
                                    if(String.valueOf(deviceCategoryDBBean.getCategoryId()).equals(id)){
                                        isSelect = true;
                                        break;
                                    }
                                }
                                systemCategory.setSelect(isSelect);
                            }else{
                                systemCategory.setSelect(true);
                                // Appends to whatever is already stored for the system, so a
                                // category listed under several systems lands in each of their
                                // lists.
                                MMKV.defaultMMKV().encode(systemId,MMKV.defaultMMKV().decodeString(systemId,"") + deviceCategoryDBBean.getCategoryId() + ";");
                            }
                            DeviceSystemAndCategory deviceSystemAndCategory = deviceSystemAndCategoryMap.get(systemId);
                            List<DeviceSystemAndCategory.DeviceCategory> deviceCategoryList = deviceSystemAndCategory.getDeviceCategoryList();
                            // The child list is created when the group has none yet; later
                            // categories for that group are appended to it.
                            if (BeanUtil.isListEmpty(deviceCategoryList)) {
                                deviceCategoryList = new ArrayList<>();
                                deviceCategoryList.add(systemCategory);
                                deviceSystemAndCategory.setDeviceCategoryList(deviceCategoryList);
                            } else {
                                deviceCategoryList.add(systemCategory);
                            }
                        }
                    }
                }
            }
            // The current name and id arrays start as full copies of the complete lists.
            currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
            currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
            // This must run after every category is attached, because it copies the map's groups
            // into the displayed list.
            refreshSystemsAndCategoriesAdapter();

            // Same all-selected scan as the check listener, so the toggle matches the states that
            // were restored or defaulted.
            boolean allSelect = true;
            for(DeviceSystemAndCategory info : deviceSystemAndCategories){
                if(!BeanUtil.isListEmpty(info.getDeviceCategoryList())){
                    for(DeviceSystemAndCategory.DeviceCategory category : info.getDeviceCategoryList()){
                        if(!(allSelect = category.isSelect())){
                            break;
                        }
                    }
                }
                if(!allSelect){
                    break;
                }
            }
            tvAll.setActivated(allSelect);
            // The flag is set only after the stored lists have been written, so the next load
            // reads selection from storage.
            MMKV.defaultMMKV().encode("SettingDeviceAlarmNotify",true);
        } else {
            IFCYApiHelper.getIFCYApi().getDeviceCategoryList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<DeviceCategory>>() {
                        @Override
                        protected void onSuccess(List<DeviceCategory> data) {
                            // As with systems, a null or empty response leaves the screen
                            // unchanged and the flag unset.
                            if (!BeanUtil.isListEmpty(data)) {
                                deviceCategorys = data;
                                allCategoryList = new String[deviceCategorys.size() + 1];
                                allCategoryList[0] = "按类型";
                                allCategoryIds = new int[deviceCategorys.size() + 1];
                                allCategoryIds[0] = -1;
                                for (int i = 0; i < deviceCategorys.size(); i++) {
                                    DeviceCategory deviceCategory = deviceCategorys.get(i);
                                    allCategoryList[i + 1] = deviceCategory.getName();
                                    // The API's category id must parse as an integer to fill the
                                    // id array and the database row.
                                    allCategoryIds[i + 1] = Integer.parseInt(deviceCategory.getId());
                                    DeviceCategoryDBBean deviceCategoryDBBean = new DeviceCategoryDBBean();
                                    deviceCategoryDBBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                                    deviceCategoryDBBean.setDeviceName(deviceCategory.getName());
                                    deviceCategoryDBBean.setSystemIds(deviceCategory.getSystemIds());
                                    // Each fetched category is saved so that the next load takes
                                    // the local path.
                                    deviceCategoryDBBean.save();
                                    if (!TextUtils.isEmpty(deviceCategory.getSystemIds())) {
                                        String[] systemIds = deviceCategory.getSystemIds().split(";");
                                        for (String systemId : systemIds) {
                                            if (deviceSystemAndCategoryMap.containsKey(systemId)) {
                                                DeviceSystemAndCategory.DeviceCategory systemCategory = new DeviceSystemAndCategory.DeviceCategory();
                                                systemCategory.setCategoryId(deviceCategory.getId());
                                                systemCategory.setCategoryName(deviceCategory.getName());
                                                if(MMKV.defaultMMKV().decodeBool("SettingDeviceAlarmNotify",false)){
                                                    String categoryIds = MMKV.defaultMMKV().decodeString(systemId,"");
                                                    boolean isSelect = false;
                                                    for(String id : categoryIds.split(";")){
                                                        if(deviceCategory.getId().equals(id)){
                                                            isSelect = true;
                                                            break;
                                                        }
                                                    }
                                                    systemCategory.setSelect(isSelect);
                                                }else{
                                                    systemCategory.setSelect(true);
                                                    MMKV.defaultMMKV().encode(systemId,MMKV.defaultMMKV().decodeString(systemId,"") + deviceCategory.getId() + ";");
                                                }
                                                DeviceSystemAndCategory deviceSystemAndCategory = deviceSystemAndCategoryMap.get(systemId);
                                                List<DeviceSystemAndCategory.DeviceCategory> deviceCategoryList = deviceSystemAndCategory.getDeviceCategoryList();
                                                if (BeanUtil.isListEmpty(deviceCategoryList)) {
                                                    deviceCategoryList = new ArrayList<>();
                                                    deviceCategoryList.add(systemCategory);
                                                    deviceSystemAndCategory.setDeviceCategoryList(deviceCategoryList);
                                                } else {
                                                    deviceCategoryList.add(systemCategory);
                                                }
                                            }
                                            // This sits outside the containsKey check, so a link
                                            // row is saved for every system id in the category's
                                            // list, and each piece must parse as an integer.
                                            DeviceSystemCategoryDBBean deviceSystemCategoryDBBean = new DeviceSystemCategoryDBBean();
                                            deviceSystemCategoryDBBean.setSystemId(Integer.parseInt(systemId));
                                            deviceSystemCategoryDBBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                                            deviceSystemCategoryDBBean.setDeviceName(deviceCategory.getName());
                                            deviceSystemCategoryDBBean.save();
                                        }
                                    }
                                }
                                currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                // Runs only after the loop, once every fetched category has been
                                // attached to its systems.
                                refreshSystemsAndCategoriesAdapter();
                                boolean allSelect = true;
                                for(DeviceSystemAndCategory info : deviceSystemAndCategories){
                                    if(!BeanUtil.isListEmpty(info.getDeviceCategoryList())){
                                        for(DeviceSystemAndCategory.DeviceCategory category : info.getDeviceCategoryList()){
                                            if(!(allSelect = category.isSelect())){
                                                break;
                                            }
                                        }
                                    }
                                    if(!allSelect){
                                        break;
                                    }
                                }
                                tvAll.setActivated(allSelect);
                                MMKV.defaultMMKV().encode("SettingDeviceAlarmNotify",true);
                            }
                        }

                        @Override
                        protected void onError(String msg) {
                        }
                    });
        }

    }

    /**
     * Appends every map value to the displayed list without clearing it first, hands the list to
     * the adapter, and expands the first group.
     */
    private void refreshSystemsAndCategoriesAdapter() {
        Set<Map.Entry<String, DeviceSystemAndCategory>> entrySet = deviceSystemAndCategoryMap.entrySet();
        for (Map.Entry<String, DeviceSystemAndCategory> entry : entrySet) {
            deviceSystemAndCategories.add(entry.getValue());
        }
        systemsAndCategoriesAdapter.reFreshData(deviceSystemAndCategories);
        // The first group in HashMap iteration order opens by default.
        elvDeviceSystemsAndCategories.expandGroup(0);
    }
}
