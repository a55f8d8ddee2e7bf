/*
 * Shows a screen of building contacts grouped into collapsible sections, plus an
 * unread-notification badge and a list of WeiXin users. initView inflates the layout and pairs
 * each section's RecyclerView with an adapter over an initially empty list held in a field.
 * initData then fires three independent network requests whose callbacks fill the badge and those
 * lists, sorting building users into five role lists by role type. The same list objects back both
 * the adapters and the item click handlers, which look up the tapped entry by position and open a
 * detail screen. Tapping a section header flips a per-section boolean that shows or hides its list
 * and swaps the arrow icon.
 */
package com.evlazo.ifcy.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.StaffRvAdapter;
import com.evlazo.ifcy.adapter.StaffWeiXinUserRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.WeiXinUser;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.StaffDetailActivity;
import com.evlazo.ifcy.ui.activity.WXUserDetailActivity;
import com.evlazo.ifcy.utils.BeanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the notify row and every section header, dispatching by view id
 * in onClick.
 */
public class StaffsFragment extends IFCYFragment implements View.OnClickListener {
    private RelativeLayout rlNotify,rlManager,rlPropertyMan;
    private RelativeLayout rlBuildingMan,rlMaintainLiable,rlMaintainer,rlWeiXinUser;
    private ImageView ivShowBuildingMan,ivShowManager,ivShowPropertyMan;
    private ImageView ivShowMaintainLiable,ivShowMaintainer,ivShowWeiXinUser;
    private RecyclerView rvManager,rvMaintainer,rvPropertyMan;
    private RecyclerView rvBuildingMan,rvMaintainLiable,rvWeiXinUser;
    private TextView tvNotifyNum,tvPropertyName,tvMaintainName;
    private StaffRvAdapter managerAdapter,propertyManAdapter,buildingManAdapter;
    private StaffRvAdapter maintainerAdapter,maintainLiableAdapter;
    /**
     * Role lists filled by loadBuildingUser; each is the same list object its adapter displays and
     * its click handler reads by position.
     */
    private List<BuildingRelateUser> managers,propertyMans,buildingMans;
    private List<BuildingRelateUser> maintainers,maintainLiables;
    /**
     * Replaced as a whole by loadWeiXinUser rather than appended to.
     */
    private List<WeiXinUser> weixinUsers;
    private StaffWeiXinUserRVAdapter staffWeiXinUserRVAdapter;

    /**
     * Expanded state per section; all start false and are changed only in onClick, one flag per
     * header.
     */
    private boolean isShowProperty = false;
    private boolean isShowManage = false;
    private boolean isShowMaintainer = false;
    private boolean isShowMaintainLiable = false;
    private boolean isShowBuildingMan = false;
    private boolean isShowWeixinUser = false;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the result goes into the inherited view
        // field, which every findViewById below searches.
        view = inflater.inflate(R.layout.fragment_staffs,container,false);
        initAppBar();

        rlNotify = view.findViewById(R.id.rlNotify);
        tvNotifyNum = view.findViewById(R.id.tvNotifyNum);
        tvPropertyName = view.findViewById(R.id.tvPropertyName);
        tvMaintainName = view.findViewById(R.id.tvMaintainName);

        rlManager = view.findViewById(R.id.rlManager);
        rlPropertyMan = view.findViewById(R.id.rlPropertyMan);
        rlBuildingMan = view.findViewById(R.id.rlBuildingMan);
        rlMaintainLiable = view.findViewById(R.id.rlMaintainLiable);
        rlMaintainer = view.findViewById(R.id.rlMaintainer);

        ivShowManager = view.findViewById(R.id.ivShowManager);
        ivShowPropertyMan = view.findViewById(R.id.ivShowPropertyMan);
        ivShowBuildingMan = view.findViewById(R.id.ivShowBuildingMan);
        ivShowMaintainLiable = view.findViewById(R.id.ivShowMaintainLiable);
        ivShowMaintainer = view.findViewById(R.id.ivShowMaintainer);
        rlWeiXinUser = view.findViewById(R.id.rlWeiXinUser);
        ivShowWeiXinUser = view.findViewById(R.id.ivShowWeiXinUser);
        rvWeiXinUser=view.findViewById(R.id.rvWeiXinUser);
        // Each section follows the same pattern: a vertical linear layout, a fresh empty list, and
        // an adapter built on the shared row layout item_staff_rv over that list.
        rvWeiXinUser.setLayoutManager(new LinearLayoutManager(getActivity()));
        weixinUsers=new ArrayList<>();
        staffWeiXinUserRVAdapter=new StaffWeiXinUserRVAdapter(R.layout.item_staff_rv,weixinUsers);
        rvWeiXinUser.setAdapter(staffWeiXinUserRVAdapter);


        rvManager = view.findViewById(R.id.rvManager);
        rvManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        managers = new ArrayList<>();
        managerAdapter = new StaffRvAdapter(R.layout.item_staff_rv,managers);
        rvManager.setAdapter(managerAdapter);

        rvPropertyMan = view.findViewById(R.id.rvPropertyMan);
        rvPropertyMan.setLayoutManager(new LinearLayoutManager(getActivity()));
        propertyMans = new ArrayList<>();
        propertyManAdapter = new StaffRvAdapter(R.layout.item_staff_rv,propertyMans);
        rvPropertyMan.setAdapter(propertyManAdapter);

        rvBuildingMan = view.findViewById(R.id.rvBuildingMan);
        rvBuildingMan.setLayoutManager(new LinearLayoutManager(getActivity()));
        buildingMans = new ArrayList<>();
        buildingManAdapter = new StaffRvAdapter(R.layout.item_staff_rv,buildingMans);
        rvBuildingMan.setAdapter(buildingManAdapter);

        rvMaintainLiable = view.findViewById(R.id.rvMaintainLiable);
        rvMaintainLiable.setLayoutManager(new LinearLayoutManager(getActivity()));
        maintainLiables = new ArrayList<>();
        maintainLiableAdapter = new StaffRvAdapter(R.layout.item_staff_rv,maintainLiables);
        rvMaintainLiable.setAdapter(maintainLiableAdapter);

        rvMaintainer = view.findViewById(R.id.rvMaintainer);
        rvMaintainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        maintainers = new ArrayList<>();
        maintainerAdapter = new StaffRvAdapter(R.layout.item_staff_rv,maintainers);
        rvMaintainer.setAdapter(maintainerAdapter);
    }

    @Override
    protected void initData() {
        // The three requests run independently; none waits for another, and their callbacks can
        // arrive in any order.
        loadUnReadNotifyCount();
        loadBuildingUser();
        loadWeiXinUser();
    }

    /**
     * Asks the API for a notification count, passing 0, and shows the returned number on the badge
     * label.
     */
    private void loadUnReadNotifyCount(){
        IFCYApiHelper.getIFCYApi()
                .notifyCountByIsReadOrNot(0)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer integer) {
                        // A null count leaves the label unchanged.
                        if (integer != null){
                            tvNotifyNum.setText(String.valueOf(integer));
                        }
                    }

                    // Errors are dropped, so the label keeps whatever text it already had.
                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Fetches the WeiXin user list and, if non-empty, makes it the data of that section.
     */
    private void loadWeiXinUser(){
        IFCYApiHelper.getIFCYApi()
                .getWeiXinUsers()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<WeiXinUser>>() {
                    @Override
                    protected void onSuccess(List<WeiXinUser> wxUsers) {
                        // When the helper reports the response empty, nothing changes and the
                        // section keeps its current rows.
                        if(!BeanUtil.isListEmpty(wxUsers)){
                            // The field is reassigned before it is handed to the adapter, so the
                            // click handler, which indexes weixinUsers by position, reads the same
                            // list the rows are drawn from.
                            weixinUsers=wxUsers;
                            staffWeiXinUserRVAdapter.setNewInstance(weixinUsers);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Fetches every staff member linked to the building in one request and splits them into the
     * five section lists.
     */
    private void loadBuildingUser(){
        IFCYApiHelper.getIFCYApi()
                .getBuildingStaffs()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {
                    @Override
                    protected void onSuccess(List<BuildingRelateUser> relateUsers) {
                        // A null or empty response leaves all five sections as they were.
                        if (relateUsers != null && relateUsers.size() > 0){
                            /*
                                OWNER  主人（租户或者购买人）
                                PROPERTY_MANAGER    物业管理
                                PROPERTY_WORKER   物业工作人员
                                MAINTAIN_MANAGER 设备管理员
                                MAINTAIN_WORKER   设备维护人员
                            */
                            for (int i=0;i<relateUsers.size();i++){
                                // Example: role types OWNER, MAINTAIN_WORKER, PROPERTY_WORKER and
                                // GUEST put one entry each into buildingMans, maintainers and
                                // propertyMans, while GUEST matches no branch and is dropped. A
                                // null role type also matches none, because the constant sits on
                                // the left of equals.
                                BuildingRelateUser relateUser = relateUsers.get(i);
                                String roleType = relateUser.getRoleType();
                                if ("OWNER".equals(roleType)){
                                    // The mapping does not follow the field names one to one:
                                    // OWNER goes to buildingMans, PROPERTY_MANAGER to managers and
                                    // PROPERTY_WORKER to propertyMans.
                                    buildingMans.add(relateUser);
                                }else if ("PROPERTY_MANAGER".equals(roleType)){
                                    managers.add(relateUser);
                                }else if ("PROPERTY_WORKER".equals(roleType)){
                                    propertyMans.add(relateUser);
                                }else if ("MAINTAIN_MANAGER".equals(roleType)){
                                    // MAINTAIN_MANAGER goes to maintainLiables and MAINTAIN_WORKER
                                    // to maintainers.
                                    maintainLiables.add(relateUser);
                                }else if ("MAINTAIN_WORKER".equals(roleType)){
                                    maintainers.add(relateUser);
                                }
                            }


                            // Entries are added to the lists created in initView, and each adapter
                            // is then given that same list object, so positions reported by clicks
                            // index into these fields.
                            buildingManAdapter.setNewInstance(buildingMans);
                            managerAdapter.setNewInstance(managers);
                            propertyManAdapter.setNewInstance(propertyMans);
                            maintainLiableAdapter.setNewInstance(maintainLiables);
                            maintainerAdapter.setNewInstance(maintainers);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    @Override
    protected void initAction() {
        // Uses views and adapters created in initView, so initView must already have run before
        // this.
        rlNotify.setOnClickListener(this);
        rlManager.setOnClickListener(this);
        rlPropertyMan.setOnClickListener(this);
        rlBuildingMan.setOnClickListener(this);
        rlMaintainLiable.setOnClickListener(this);
        rlMaintainer.setOnClickListener(this);
        rlWeiXinUser.setOnClickListener(this);

        // The position is the row index in managers; that user's id is turned into a String and
        // sent under the key userId to the staff detail screen.
        managerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                intent.putExtra("userId",String.valueOf(managers.get(position).getId()));
                startActivity(intent);
            }
        });

        // Same lookup over propertyMans, which holds the PROPERTY_WORKER entries.
        propertyManAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                intent.putExtra("userId",String.valueOf(propertyMans.get(position).getId()));
                startActivity(intent);
            }
        });
        // Same lookup over buildingMans, which holds the OWNER entries.
        buildingManAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                intent.putExtra("userId",String.valueOf(buildingMans.get(position).getId()));
                startActivity(intent);
            }
        });

        // Same lookup over maintainLiables, which holds the MAINTAIN_MANAGER entries.
        maintainLiableAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                intent.putExtra("userId",String.valueOf(maintainLiables.get(position).getId()));
                startActivity(intent);
            }
        });

        // Same lookup over maintainers, which holds the MAINTAIN_WORKER entries.
        maintainerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                intent.putExtra("userId",String.valueOf(maintainers.get(position).getId()));
                startActivity(intent);
            }
        });

        // WeiXin rows open a different detail screen, keyed by the user's openid under openId
        // instead of a numeric id under userId.
        staffWeiXinUserRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WXUserDetailActivity.class);
                intent.putExtra("openId",weixinUsers.get(position).getOpenid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed falls through with no effect.
        switch (v.getId()){
            case R.id.rlNotify:
                // The notify row only opens the notification screen and has no expanded state.
                startActivity(new Intent(getActivity(),NotifyActivity.class));
                break;
            case R.id.rlWeiXinUser:
                // Every section case works the same way: flip the flag, then show the list with an
                // up arrow when it is true, or hide it with a down arrow when false. Since flags
                // start false, the first tap on a header sets it true and shows its list.
                isShowWeixinUser = !isShowWeixinUser;
                if (isShowWeixinUser){
                    ivShowWeiXinUser.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvWeiXinUser.setVisibility(View.VISIBLE);
                }else {
                    ivShowWeiXinUser.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    // GONE, unlike INVISIBLE, frees the list's space so the sections below move
                    // up.
                    rvWeiXinUser.setVisibility(View.GONE);
                }
                break;
            case R.id.rlManager:
                // The manager section holds PROPERTY_MANAGER users.
                isShowManage = !isShowManage;
                if (isShowManage){
                    ivShowManager.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvManager.setVisibility(View.VISIBLE);
                }else {
                    ivShowManager.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    rvManager.setVisibility(View.GONE);
                }
                break;
            case R.id.rlPropertyMan:
                isShowProperty = !isShowProperty;
                if (isShowProperty){
                    ivShowPropertyMan.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvPropertyMan.setVisibility(View.VISIBLE);
                }else {
                    ivShowPropertyMan.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    rvPropertyMan.setVisibility(View.GONE);
                }
                break;
            case R.id.rlBuildingMan:
                // The building section holds OWNER users.
                isShowBuildingMan = !isShowBuildingMan;
                if (isShowBuildingMan){
                    ivShowBuildingMan.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvBuildingMan.setVisibility(View.VISIBLE);
                }else {
                    ivShowBuildingMan.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    rvBuildingMan.setVisibility(View.GONE);
                }
                break;
            case R.id.rlMaintainLiable:
                isShowMaintainLiable = !isShowMaintainLiable;
                if (isShowMaintainLiable){
                    ivShowMaintainLiable.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvMaintainLiable.setVisibility(View.VISIBLE);
                }else {
                    ivShowMaintainLiable.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    rvMaintainLiable.setVisibility(View.GONE);
                }
                break;
            // Each section keeps its own flag and shares no state with the others, so several
            // sections can be open at once.
            case R.id.rlMaintainer:
                isShowMaintainer = !isShowMaintainer;
                if (isShowMaintainer){
                    ivShowMaintainer.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_up_24);
                    rvMaintainer.setVisibility(View.VISIBLE);
                }else {
                    ivShowMaintainer.setImageResource(R.drawable.ic_baseline_grey_keyboard_arrow_down_24);
                    rvMaintainer.setVisibility(View.GONE);
                }
                break;
        }
    }
}
