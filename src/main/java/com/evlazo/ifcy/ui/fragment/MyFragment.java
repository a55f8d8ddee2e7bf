/*
 * Shows the logged-in user's name, mobile number and role label, all read from the application's
 * login UserInfo, and handles the account actions. The IFCYFragment hooks inflate the view and
 * build the change-password dialog, fill in the user's details, and then attach the click
 * listeners. The dialog checks the new password, sends it with the user's id to
 * IFCYApi.changePassword, and on success returns to LoginActivity carrying the username and new
 * password. The quit row asks for confirmation, then clears APPConstant.buildingFloors and returns
 * to LoginActivity. Both routes remove the host activity from ActivityController and finish it.
 */
package com.evlazo.ifcy.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.ChangePwdReq;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.ui.activity.LoginActivity;
import com.evlazo.ifcy.ui.activity.MyBuildingActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.utils.ActivityController;
import com.evlazo.ifcy.utils.RoleUtil;
import com.liys.dialoglib.LDialog;

/**
 * @ Description: 我的
 **/

public class MyFragment extends IFCYFragment implements View.OnClickListener{
    private ImageView ivHeadImg;
    private ImageView ivGender;
    private ImageView ivEdit;
    private TextView tvUsername;
    private TextView tvMobile;
    private TextView tvIdentity;
    private LinearLayout llChangePwd;
    private LinearLayout llMyBuilding;
    private LinearLayout llNotifyInfo;
    private LinearLayout llQuit;
    /**
     * Built once in initView and reused on every show, so the two password fields are looked up
     * from it a single time.
     */
    private LDialog dialog;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_my, container, false);

        // The dialog's own cancel button is bound by id. The confirm button is handled by the
        // listener set in initAction.
        dialog = LDialog.newInstance(getActivity(), R.layout.layout_change_pwd_dialog);
        dialog.setCancelBtn(R.id.btnPwdCancel);
        etNewPwd = dialog.getView(R.id.etNewPwd);
        etConfirmPwd = dialog.getView(R.id.etConfirmPwd);

        initAppBar();

        ivHeadImg = view.findViewById(R.id.ivHeadImg);
        ivGender = view.findViewById(R.id.ivGender);
        ivEdit = view.findViewById(R.id.ivEdit);
        tvUsername = view.findViewById(R.id.tvUsername);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvIdentity = view.findViewById(R.id.tvIdentity);
        llChangePwd = view.findViewById(R.id.llChangePwd);
        llMyBuilding = view.findViewById(R.id.llMyBuilding);
        llNotifyInfo = view.findViewById(R.id.llNotifyInfo);
        llQuit = view.findViewById(R.id.llQuit);
    }

    @Override
    protected void initData() {
        // The details come from the application's stored login UserInfo rather than a request, so
        // they are what was saved at login.
        UserInfo userInfo = ((IFCYApplication) getActivity().getApplication()).getLoginUserInfo();
        tvUsername.setText(userInfo.getRealName());
        tvMobile.setText(userInfo.getMobile());

        String rolename = RoleUtil.getRoleStr(userInfo.getRoleType());
        // The role label is prefixed and set only when RoleUtil gives a non-empty name; otherwise
        // the layout's text is left in place.
        if(!TextUtils.isEmpty(rolename)) {
            tvIdentity.setText("当前身份：" + rolename);
        }
    }

    @Override
    protected void initAction() {
        ivEdit.setOnClickListener(this);
        llChangePwd.setOnClickListener(this);
        llMyBuilding.setOnClickListener(this);
        llNotifyInfo.setOnClickListener(this);
        llQuit.setOnClickListener(this);

        // The listener is registered for btnPwdConfirm only, and the id is checked again inside
        // before validating.
        dialog.setOnClickListener(new LDialog.DialogOnClickListener() {
            @Override
            public void onClick(View v, LDialog dialog) {
                if(v.getId() == R.id.btnPwdConfirm) {
                    // Both fields are trimmed, so spaces at either end are neither checked nor
                    // sent.
                    String newPwd = etNewPwd.getText().toString().trim();
                    String confirmPwd = etConfirmPwd.getText().toString().trim();

                    // The password must be 6 to 12 ASCII letters or digits. For example, "abc123"
                    // passes, while "abc12" (5 characters) and "abc 123" (inner space) show the
                    // format toast and stop.
                    if(!newPwd.matches("^[0-9a-zA-Z]{6,12}$")) {
                        Toast.makeText(getActivity(), "密码为6到12位的数字、字母的组合", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(TextUtils.isEmpty(newPwd)) {
                        Toast.makeText(getActivity(), "请输入新密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(TextUtils.isEmpty(confirmPwd)) {
                        Toast.makeText(getActivity(), "请确认密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Both fields must match exactly after trimming; only then is the request
                    // sent.
                    if(!TextUtils.equals(newPwd, confirmPwd)) {
                        Toast.makeText(getActivity(), "密码不一致！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    changePassword(newPwd);
                }
            }
        }, R.id.btnPwdConfirm);
    }

    private void changePassword(String newPwd) {
        ChangePwdReq changePwdReq = new ChangePwdReq();
        // The request carries the trimmed new password and the user id from the stored login
        // UserInfo.
        changePwdReq.setPass_word(newPwd);

        UserInfo userInfo = ((IFCYApplication) getActivity().getApplication()).getLoginUserInfo();
        changePwdReq.setSys_user_id(userInfo.getUserId());

        IFCYApiHelper.getIFCYApi().changePassword(changePwdReq)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the dialog is closed, and the user stays on this screen.
                        dialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        dialog.dismiss();
                        // The username and the new password are passed on to the login screen,
                        // which is given them as extras.
                        toLoginActivity(userInfo.getUsername(), newPwd);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Clicks from every row registered in initAction arrive here and are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.llChangePwd:
                dialog.show();
                break;
            case R.id.llMyBuilding:
                Intent intent = new Intent(getActivity(), MyBuildingActivity.class);
                startActivity(intent);
                break;
            case R.id.llNotifyInfo:
                Intent notifyIntent = new Intent(getActivity(), NotifyActivity.class);
                startActivity(notifyIntent);
                break;
            case R.id.llQuit:
                // Logging out only goes ahead after the positive button is pressed; the negative
                // button just closes the prompt.
                new AlertDialog.Builder(getActivity())
                        .setMessage("确定退出当前登录？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toLoginActivity();
                            }
                        }).create().show();
                break;
        }
    }

    private void toLoginActivity() {
        // Empties the shared static APPConstant.buildingFloors collection before the login screen
        // opens.
        APPConstant.buildingFloors.clear();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // The host activity is dropped from ActivityController's tracking and then finished,
        // leaving the login screen in front.
        ActivityController.removeActivity(getActivity());
        getActivity().finish();
    }

    private void toLoginActivity(String username, String password) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The username and the just-set password are sent as extras under the keys "username" and
        // "password".
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
        ActivityController.removeActivity(getActivity());
        getActivity().finish();
    }
}
