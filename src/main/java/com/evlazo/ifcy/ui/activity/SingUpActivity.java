/*
 * Collects a name, mobile number, SMS verification code and role from the screen, checks them in a
 * fixed order, and sends a sign-up request through IFCYApiHelper. The role is picked from a
 * two-entry list shown in a dialog. Picking an entry writes its display name into tvRole and its
 * type code into roleType, and the request carries roleType. Requesting a code checks the number
 * first; when the request succeeds, a countdown starts on tvGetCode. A failed check shows an alert
 * whose OK button moves focus to the matching field or reopens the role dialog.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.RoleTypeDialogRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.UserRoleBean;
import com.evlazo.ifcy.entity.req.AccountSingUpReq;
import com.evlazo.ifcy.ui.widget.LoadingDialog;
import com.evlazo.ifcy.utils.ActivityController;
import com.evlazo.ifcy.utils.CountDownTimerUtils;
import com.evlazo.ifcy.utils.StringUtils;
import com.liys.dialoglib.LDialog;

import java.util.ArrayList;
import java.util.List;

public class SingUpActivity extends AppCompatActivity {
    private ImageView ivBackToLogin;
    private EditText etName;
    private EditText etCellphone;
    private EditText etVerifyCode;
    private TextView tvGetCode;
    private TextView tvRole;
    private EditText etBuilding;
    private EditText etBuildingID;
    private EditText etAddress;
    private Button btnSingUp;
    private TextView tvToLogin;
    /**
     * Codes passed to showSingUpDialog to choose the follow-up action. MOBILE_NOT_MATCH and
     * ET_MOBILE both lead to the phone field, and TV_ROLE reopens the role dialog instead of
     * focusing a field.
     */
    private static final int ET_ACCOUNT=1;
    private static final int ET_MOBILE=2;
    private static final int ET_VERIFY_CODE=3;
    private static final int TV_ROLE=4;
    private static final int MOBILE_NOT_MATCH=5;
    private LDialog roleTypeDialog;
    private RecyclerView rvToleType;
    private RoleTypeDialogRVAdapter roleTypeAdapter;
    private List<UserRoleBean> userRoleBeans;
    private LoadingDialog loadingDialog;
    /**
     * Type code of the chosen role, null until a list item is tapped; the item listener sets it
     * together with the tvRole label.
     */
    private String roleType;
    /**
     * Created again on every successful code request and null until the first one; onDestroy
     * cancels the latest instance.
     */
    private CountDownTimerUtils countDownTimerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar and action bar are hidden before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_sing_up);
        // Registration with ActivityController is undone by removeActivity in onDestroy.
        ActivityController.addActivity(this);
        // initView must run before initData and initAction, because initAction reads
        // roleTypeDialog and roleTypeAdapter, which initView creates through initRoleTypeDialog.
        initView();
        initData();
        initAction();
    }

    private void initAction() {
        // An empty number gets the "enter phone" alert and a badly formed one gets the format
        // alert; only a number passing both checks triggers the code request.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etCellphone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)){
                    showSingUpDialog("请输入电话！",ET_MOBILE);
                }else {
                    if (StringUtils.isLoginByMobile(mobile)){
                        getVerifyCode(mobile);
                    }else {
                        showSingUpDialog("请输入符合格式的手机号码！",MOBILE_NOT_MATCH);
                    }
                }
            }
        });
        tvRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roleTypeDialog.show();
            }
        });
        // position indexes userRoleBeans directly, which works because the adapter was built over
        // this same list in initRoleTypeDialog. The dialog is dismissed before the label and type
        // are updated.
        roleTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                roleTypeDialog.dismiss();
                tvRole.setText(userRoleBeans.get(position).getRoleName());
                roleType=userRoleBeans.get(position).getRoleType();
            }
        });
        // Both this and tvToLogin only call finish, returning to the previous activity in the
        // task.
        ivBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in order: name, phone present, phone format, code, role. The first failure
        // shows its alert and returns, so each tap gives at most one message. The role check tests
        // the visible tvRole label, while the request sends the roleType field.
        btnSingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName=etName.getText().toString().trim();
                String phone=etCellphone.getText().toString().trim();
                String verifyCode=etVerifyCode.getText().toString().trim();
                String roleTypeStr=tvRole.getText().toString().trim();
                if (TextUtils.isEmpty(userName)){
                    showSingUpDialog("请输入姓名！",ET_ACCOUNT);
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    showSingUpDialog("请输入电话！",ET_MOBILE);
                    return;
                }
                if (!StringUtils.isLoginByMobile(phone)){
                    showSingUpDialog("请输入符合格式的手机号码！",MOBILE_NOT_MATCH);
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)){
                    showSingUpDialog("请输入验证码！",ET_VERIFY_CODE);
                    return;
                }
                if (TextUtils.isEmpty(roleTypeStr)){
                    showSingUpDialog("请选择用户角色！",TV_ROLE);
                    return;
                }
                // Reached only when every check has passed.
                AccountSingUpReq accountSingUpReq=new AccountSingUpReq();
                accountSingUpReq.setUser_name(userName);
                accountSingUpReq.setPhone(phone);
                accountSingUpReq.setCode(verifyCode);
                accountSingUpReq.setRole_type(roleType);
                userSingUp(accountSingUpReq);
            }
        });
    }

    private void userSingUp(AccountSingUpReq accountSingUpReq) {
        // loadingDialog is handed to the scheduler transformer here, whereas getVerifyCode passes
        // null. On success the activity closes after a toast. On error a fixed message is shown,
        // errMsg is not displayed, and the form stays open for another try.
        IFCYApiHelper.getIFCYApi().userSingUp(accountSingUpReq)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errMsg) {
                        Toast.makeText(SingUpActivity.this, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(SingUpActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void getVerifyCode(String mobile) {
        // No loading dialog is passed for the code request, unlike userSingUp.
        IFCYApiHelper.getIFCYApi().getVerifyCode(mobile)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errMsg) {
                        Toast.makeText(SingUpActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(SingUpActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        etVerifyCode.requestFocus();
                        // 5 * 60 * 1000 = 300000 ms total with 1000 ms ticks, i.e. 300 ticks of
                        // one second each, driving tvGetCode.
                        countDownTimerUtils = new CountDownTimerUtils(tvGetCode, 5 * 60 * 1000, 1000);
                        countDownTimerUtils.start();
                    }
                });
    }

    /**
     * witchEt chooses what happens when OK is tapped. A value matching no case just closes the
     * alert.
     */
    private void showSingUpDialog(String textTip,int witchEt) {
        new AlertDialog.Builder(SingUpActivity.this)
                .setMessage(textTip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (witchEt){
                            case ET_ACCOUNT:
                                etName.requestFocus();
                                break;
                            case MOBILE_NOT_MATCH:
                            case ET_MOBILE:
                                etCellphone.requestFocus();
                                break;
                            case ET_VERIFY_CODE:
                                etVerifyCode.requestFocus();
                                break;
                            case TV_ROLE:
                                // tvRole is a TextView that opens a picker, so this case shows the
                                // role dialog again instead of requesting focus.
                                roleTypeDialog.show();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * Creates the loading dialog that userSingUp passes to the scheduler transformer, so it has to
     * exist before the sign-up button can be used.
     */
    private void initData() {
        loadingDialog=new LoadingDialog(this);
    }

    private void initView() {
        ivBackToLogin = findViewById(R.id.ivBackToLogin);
        etName = findViewById(R.id.etName);
        etCellphone = findViewById(R.id.etCellphone);
        etVerifyCode = findViewById(R.id.etVerifyCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvRole = findViewById(R.id.tvRole);
        etBuilding = findViewById(R.id.etBuilding);
        etBuildingID = findViewById(R.id.etBuildingID);
        etAddress = findViewById(R.id.etAddress);
        btnSingUp = findViewById(R.id.btnSingUp);
        tvToLogin = findViewById(R.id.tvToLogin);
        initRoleTypeDialog();
    }

    /**
     * Builds the role picker from layout_declare_dialog and fills it with two fixed entries whose
     * type codes are PROPERTY_WORKER and MAINTAIN_WORKER. Their order in userRoleBeans is both the
     * display order and the index the item listener reads.
     */
    private void initRoleTypeDialog(){
        roleTypeDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
        rvToleType = roleTypeDialog.getView(R.id.rvDeclare);
        rvToleType.setLayoutManager(new LinearLayoutManager(this));
        userRoleBeans=new ArrayList<>();
        UserRoleBean userRoleBean=new UserRoleBean();
        userRoleBean.setRoleName("物业工作人员");
        userRoleBean.setRoleType("PROPERTY_WORKER");
        userRoleBeans.add(userRoleBean);
        UserRoleBean userRoleBeanDeclare=new UserRoleBean();
        userRoleBeanDeclare.setRoleName("维保工作人员");
        userRoleBeanDeclare.setRoleType("MAINTAIN_WORKER");
        userRoleBeans.add(userRoleBeanDeclare);
        roleTypeAdapter=new RoleTypeDialogRVAdapter(R.layout.item_declare_dialog_rv,userRoleBeans);
        rvToleType.setAdapter(roleTypeAdapter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no code was ever sent successfully, so no timer
        // exists to cancel.
        super.onDestroy();
        ActivityController.removeActivity(this);
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
