/*
 * Lets the user pick the WeiXinUsers to be asked for help with one device alarm, then submits that
 * request. setContentView reads the floor, device, position and alarm type from the launching
 * intent. initData loads every user, preselects those whose floor list contains this floor, and
 * gives that same list object to the adapter, so the choose flags the adapter changes are exactly
 * what the complete button and xieChaRequest read. Once the user confirms, xieChaRequest builds a
 * SurveyReq from the chosen users and, on success, returns RESULT_OK and closes.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.ChooseWXUserRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.SurveyReq;
import com.evlazo.ifcy.entity.resp.WeiXinUser;
import com.evlazo.ifcy.utils.BeanUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseWeiXinUserActivity extends IFCYActivity
{
    /**
     * Holds an empty list until initData replaces it with the server list; each user's choose flag
     * is the selection state.
     */
    private List<WeiXinUser> weiXinUsers;
    private RecyclerView rvWeiXinUsers;
    private ChooseWXUserRVAdapter chooseWXUserRVAdapter;
    private String floorId;
    private String deviceId;
    private String deviceName;
    private String position;
    private int alarmType;
    private Button btnComplete;
    @Override
    protected void ivBackPress()
    {
        finishCurrentActivity();
    }

    @Override
    protected void initAction()
    {
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Builds a name string in which every chosen name is followed by 、; for example,
                // chosen users A and B give "A、B、". An empty result means nobody was chosen.
                String userNames = "";
                for(WeiXinUser weiXinUser : weiXinUsers)
                {
                    if(weiXinUser.isChoose())
                    {
                        userNames += weiXinUser.getUsername() + "、";
                    }
                }
                if(TextUtils.isEmpty(userNames))
                {
                    showCancelDialog();
                }
                else
                {
                    showConfirmDialog(userNames);
                }
            }
        });
    }

    //取消提示框
    private void showCancelDialog()
    {
        new AlertDialog.Builder(this)
                .setMessage("请选择协查用户！")
                .setPositiveButton("确定",null)
                .create()
                .show();
    }

    //确定提示框
    private void showConfirmDialog(String userNames)
    {
        // Cuts off the trailing 、 from the click handler, so "A、B、" becomes "A、B"; userNames is
        // never empty here, because the caller routes the empty case to showCancelDialog.
        StringBuilder message = new StringBuilder("确定选择：").append(userNames.substring(0,userNames.length() - 1)).append("作为协查用户吗?");
        new AlertDialog.Builder(this)
                .setMessage(message.toString())
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        xieChaRequest();
                    }
                })
                .create()
                .show();
    }

    //协查请求
    private void xieChaRequest()
    {
        SurveyReq surveyReq = new SurveyReq();
        surveyReq.setDevice_id(deviceId);
        surveyReq.setPosition(position);
        // floor_id is sent as a number, so the floorId extra must be a decimal string that fits in
        // a long.
        surveyReq.setFloor_id(Long.parseLong(floorId));
        surveyReq.setDevice_name(deviceName);
        // Only alarm types FIRE and FAULT set a warning type; any other value, including the default -1,
        // leaves it unset.
        if(alarmType == APPConstant.FIRE)
        {
            surveyReq.setWarning_type("FIRE");
        }
        else if(alarmType == APPConstant.FAULT)
        {
            surveyReq.setWarning_type("FAULT");
        }
        List<SurveyReq.WeiXinUserReq> weiXinUserReqs = new ArrayList<>();
        // A second pass over the same list as the click handler, so user_lists holds exactly the
        // users whose names appeared in the confirmation message.
        for(int i = 0,size = weiXinUsers.size();i < size;i++)
        {
            WeiXinUser weiXinUser = weiXinUsers.get(i);
            if(weiXinUser.isChoose())
            {
                SurveyReq.WeiXinUserReq weiXinUserReq = new SurveyReq.WeiXinUserReq();
                weiXinUserReq.setUsername(weiXinUser.getUsername());
                weiXinUserReq.setFloorids(weiXinUser.getFloorids());
                weiXinUserReq.setOpenid(weiXinUser.getOpenid());
                weiXinUserReqs.add(weiXinUserReq);
            }
        }
        surveyReq.setUser_lists(weiXinUserReqs);
        IFCYApiHelper.getIFCYApi()
                .xieCha(surveyReq)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String msg)
                    {
                        Toast.makeText(ChooseWeiXinUserActivity.this,"协查操作失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String result)
                    {
                        // The result intent carries no extras; the caller learns only that the
                        // request succeeded.
                        Intent intent = new Intent(ChooseWeiXinUserActivity.this,MsgDetailActivity.class);
                        setResult(RESULT_OK,intent);
                        finishCurrentActivity();
                    }
                });
    }

    @Override
    protected void initData()
    {
        IFCYApiHelper.getIFCYApi()
                .getWeiXinUsers()
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<List<WeiXinUser>>() {
                    @Override
                    protected void onError(String msg) {
                        
                    }

                    @Override
                    protected void onSuccess(List<WeiXinUser> weiXinUsers)
                    {
                        // A null or empty response keeps the initial empty list, so the complete
                        // button finds nobody chosen and shows the selection prompt.
                        if(!BeanUtil.isListEmpty(weiXinUsers))
                        {
                            ChooseWeiXinUserActivity.this.weiXinUsers = weiXinUsers;
                            for(WeiXinUser weiXinUser : ChooseWeiXinUserActivity.this.weiXinUsers)
                            {
                                if(!TextUtils.isEmpty(weiXinUser.getFloorids()))
                                {
                                    // Floorids is a comma-separated id list; for example, "3,7,12"
                                    // with floorId "7" preselects the user. Matching is exact
                                    // string equality, so " 7" with a space would not match.
                                    String[] floorIds = weiXinUser.getFloorids().split(",");
                                    for(String weiXinUserFloorId : floorIds)
                                    {
                                        if(weiXinUserFloorId.equals(floorId))
                                        {
                                            weiXinUser.setChoose(true);
                                            // One match is enough to preselect the user, so the
                                            // remaining ids are skipped.
                                            break;
                                        }
                                    }
                                }
                            }
                            // Passes the same list reference that the field holds, so selections
                            // made in the list update the objects the complete button reads.
                            chooseWXUserRVAdapter.setNewInstance(ChooseWeiXinUserActivity.this.weiXinUsers);
                        }
                    }
                });
    }

    @Override
    protected void initView()
    {
        initBack();
        rvWeiXinUsers = findViewById(R.id.rvWeiXinUsers);
        rvWeiXinUsers.setLayoutManager(new LinearLayoutManager(this));
        weiXinUsers = new ArrayList<>();
        chooseWXUserRVAdapter = new ChooseWXUserRVAdapter(R.layout.item_choose_wx_user_rv,weiXinUsers);
        rvWeiXinUsers.setAdapter(chooseWXUserRVAdapter);
        btnComplete = findViewById(R.id.btnComplete);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_choose_wei_xin_user);
        Intent intent = getIntent();
        // floorId is compared against each user's floor ids in initData and parsed as a long in
        // xieChaRequest.
        floorId = intent.getStringExtra("floorId");
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        position = intent.getStringExtra("position");
        alarmType = intent.getIntExtra("alarmType",-1);
    }
}
