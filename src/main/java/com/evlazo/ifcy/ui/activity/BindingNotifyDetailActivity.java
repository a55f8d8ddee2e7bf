/*
 * Shows one binding request's applicant details and lets the user approve or reject it. The notice
 * id read from the launching intent in setContentView keys both the detail fetch in initData and
 * the decision sent by dealWithBindingNotify, so it must be stored before either runs. When the id
 * is empty, nothing is fetched and both buttons do nothing. initView has to bind every view before
 * initAction attaches listeners and before the detail response writes into the text views.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.NotifyBindingDetailResp;

public class BindingNotifyDetailActivity extends IFCYActivity
{
    //用户信息
    private TextView tvBindingMan;
    private TextView tvBindingManGender;
    private TextView tvBindingManMobile;
    private TextView tvBindingFloors;
    private TextView tvBuildingName;
    private TextView tvBindingAddress;
    //操作按钮
    private Button btnConfirm;
    private Button btnRollback;
    //绑定通知id
    private String noticeId;
    @Override
    protected void ivBackPress()
    {
        finishCurrentActivity();
    }

    @Override
    protected void initAction()
    {
        btnRollback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The reject confirmation appears only when a notice id exists, so a tap without
                // one has no effect.
                if(!TextUtils.isEmpty(noticeId))
                {
                    new AlertDialog.Builder(BindingNotifyDetailActivity.this)
                            .setMessage("确定驳回绑定申请吗？")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Status 0 is sent for rejection, while the approve button
                                    // sends 1 through the same method.
                                    dealWithBindingNotify(0);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!TextUtils.isEmpty(noticeId))
                {
                    new AlertDialog.Builder(BindingNotifyDetailActivity.this)
                            .setMessage("确定通过绑定申请吗？")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dealWithBindingNotify(1);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    //处理绑定申请
    private void dealWithBindingNotify(int status)
    {
        // Callers reach this only after their own noticeId check, so this method does not check it
        // again; null is passed to switchSchedulers, so no loading dialog is handed over for this
        // request, unlike initData.
        IFCYApiHelper.getIFCYApi()
                .dealWithBindingNotify(noticeId,status)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String msg) {
                        
                    }

                    @Override
                    protected void onSuccess(String result)
                    {
                        // After a successful decision the screen only shows a toast; it stays open
                        // and the buttons remain active.
                        Toast.makeText(BindingNotifyDetailActivity.this,"处理成功",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initData()
    {
        if(!TextUtils.isEmpty(noticeId))
        {
            // The loadingDialog passed here is shown around the detail request, and the response
            // is delivered to the observer below.
            IFCYApiHelper.getIFCYApi()
                    .getBindingNotifyDetail(noticeId)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<NotifyBindingDetailResp>() {
                        @Override
                        protected void onError(String msg) {
                            
                        }

                        @Override
                        protected void onSuccess(NotifyBindingDetailResp resp)
                        {
                            // A null response leaves every text view as the layout defined it.
                            if(resp != null)
                            {
                                tvBindingMan.setText(resp.getUserName());
                                tvBindingAddress.setText(resp.getAddress());
                                // The floors are shown as whatever toString of the returned floor
                                // collection produces, with no further formatting.
                                tvBindingFloors.setText(resp.getBuildingFloorLists().toString());
                                // A true gender flag is shown as 男 (male) and false as 女 (female).
                                tvBindingManGender.setText(resp.getGender() ? "男" : "女");
                                tvBuildingName.setText(resp.getBuildingName());
                                tvBindingManMobile.setText(resp.getMobile());
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView()
    {
        initBack();
        //用户信息
        tvBindingMan = findViewById(R.id.tvBindingMan);
        tvBindingManGender = findViewById(R.id.tvBindingManGender);
        tvBindingManMobile = findViewById(R.id.tvBindingManMobile);
        tvBindingFloors = findViewById(R.id.tvBindingFloors);
        tvBuildingName = findViewById(R.id.tvBuildingName);
        tvBindingAddress = findViewById(R.id.tvBindingAddress);
        // The buttons must be bound here because initAction registers their click listeners.
        btnConfirm = findViewById(R.id.btnConfirm);
        btnRollback = findViewById(R.id.btnRollback);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_binding_notify_detail);
        // noticeId is stored together with the layout so that initData and the button handlers can
        // read it later.
        noticeId = getIntent().getStringExtra("noticeId");
    }
}
