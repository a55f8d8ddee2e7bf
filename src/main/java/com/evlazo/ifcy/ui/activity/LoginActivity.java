/*
 * Drives the login screen, which offers an account-or-phone plus password form and a phone plus
 * SMS code form; one toggle switches between them and sets which login type is current. onCreate
 * reads any username and password passed in the Intent, then builds views, loads past logins from
 * LitePal and binds listeners, in that order. A login request runs in two chained steps: the login
 * call stores the authorization header in MMKV and the user info in the application, and may
 * record the credentials; then the user's buildings are fetched. On success the building rows are
 * rewritten, push tags and an alias are registered, and MainActivity replaces this screen.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.LoginUserPopupRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.LoginUserDBBean;
import com.evlazo.ifcy.entity.db.LoginUserOwnBuildingDBBean;
import com.evlazo.ifcy.entity.req.LoginReq;
import com.evlazo.ifcy.entity.resp.BuildingInfo;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.entity.resp.UserOwnBuilding;
import com.evlazo.ifcy.ui.widget.LoadingDialog;
import com.evlazo.ifcy.utils.ActivityController;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.CountDownTimerUtils;
import com.evlazo.ifcy.utils.StringUtils;
import com.liys.dialoglib.LDialog;
import com.mengpeng.encrypts.base64.Base64;
import com.mengpeng.encrypts.md5.Md5EncryptUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etAccount,etPassword,etMobile,etCode;
    private TextView tvGetCode,tvToSingUp,tvLoginByAccountOrMsg;
    private Button btnLogin;
    private LoadingDialog loadingDialog;
    private MMKV kv;
    /**
     * Lives inside loginUserDialog rather than the activity layout, so it is found through the
     * dialog's view in initView.
     */
    private RecyclerView rvLoginUsers;
    private LoginUserPopupRVAdapter loginUserPopupRVAdapter;
    private LDialog loginUserDialog;
    private LinearLayout llLoginByMobile;//手机登录布局
    private LinearLayout llLoginByAccountAndMobile;//账号密码登录布局
    private LinearLayout llLoginByCode;

    private String account,defaultPwd;
    /**
     * True while the SMS code form is shown; only the toggle label flips it, and it picks which
     * form the next toggle shows.
     */
    private boolean isShowLoginByMobileLayout;
    /**
     * Rewritten when the form is toggled and again on each password login, and read back inside
     * userlogin to decide what to save, so it must match the request that was just sent.
     */
    private int currentLoginType = APPConstant.LOGIN_BY_ACCOUNT_PASSWORD;// 1=用户名密码 2=手机号密码 3=手机号验证码
    /**
     * Loaded once in initData, newest first, and never reloaded while this screen is open; item
     * positions from the picker index straight into it.
     */
    private List<LoginUserDBBean> loginUserDBBeanList;
    private ImageView ivSelectUser;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long firstTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        ActivityController.addActivity(this);

        account = getIntent().getStringExtra("username");
        defaultPwd = getIntent().getStringExtra("password");
        // initView must run first because it creates rvLoginUsers, which initData needs before it
        // can build the adapter, and initAction in turn attaches a listener to that adapter.
        initView();
        initData();
        initAction();
    }

    private void initAction(){
        ivSelectUser.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvToSingUp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginByAccountOrMsg.setOnClickListener(this);
        //历史登录用户列表点击事件
        loginUserPopupRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                loginUserDialog.dismiss();
                ivSelectUser.setImageResource(R.drawable.msg_down_arrow);
                etAccount.setText(loginUserDBBeanList.get(position).getUsername());
                etPassword.setText(loginUserDBBeanList.get(position).getPassword());
            }
        });
    }

    private void initData(){

        // The adapter is only built when the dialog yielded a RecyclerView; initAction assumes it
        // exists.
        if(rvLoginUsers != null){
            rvLoginUsers.setLayoutManager(new LinearLayoutManager(this));
            // Sorting by createOrUpdateTime descending puts the most recent login at the top of
            // the picker.
            loginUserDBBeanList = LitePal.order("createOrUpdateTime desc").find(LoginUserDBBean.class);
            loginUserPopupRVAdapter = new LoginUserPopupRVAdapter(R.layout.item_select_login_user_dialog_rv,loginUserDBBeanList);
            rvLoginUsers.setAdapter(loginUserPopupRVAdapter);
        }
    }

    private void initView(){
        kv = MMKV.defaultMMKV();
        loadingDialog = new LoadingDialog(this);
        llLoginByAccountAndMobile = findViewById(R.id.llLoginByAccountAndMobile);
        llLoginByMobile = findViewById(R.id.llLoginByMobile);
        llLoginByCode = findViewById(R.id.llLoginByCode);
        etAccount = findViewById(R.id.etAccount);
        ivSelectUser = findViewById(R.id.ivSelectUser);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        // Extras from the Intent pre-fill the fields; a null or empty value leaves the field as
        // the layout defines it.
        if(!TextUtils.isEmpty(account)){
            etAccount.setText(account);
        }
        if(!TextUtils.isEmpty(defaultPwd)){
            etPassword.setText(defaultPwd);
        }

        loginUserDialog = LDialog.newInstance(this,R.layout.layout_select_login_user_dialog);
        rvLoginUsers = loginUserDialog.getView(R.id.rvLoginUsers);

        btnLogin = findViewById(R.id.btnLogin);
        tvLoginByAccountOrMsg = findViewById(R.id.tvLoginByAccountOrMsg);
        tvToSingUp = findViewById(R.id.tvToSingUp);
    }

    private void showLoginDialog(String str){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(str)
                .setPositiveButton("确定", null).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.ivSelectUser://历史用户
                // The arrow points up while the picker is open, and the item click handler turns
                // it back down.
                if(!BeanUtil.isListEmpty(loginUserDBBeanList)){
                    ivSelectUser.setImageResource(R.drawable.msg_up_arrow);
                   loginUserDialog.show();
                }else{
                    Toast.makeText(LoginActivity.this,"无历史登录用户",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvGetCode://获取验证码
                String mobile = etMobile.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("请输入电话！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    etMobile.requestFocus();
                                }
                            }).create();
                    alertDialog.show();
                }else if(StringUtils.isLoginByMobile(mobile)){
                    getVerifyCode(mobile);
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("请输入正确格式的手机电话！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    etMobile.requestFocus();
                                }
                            }).create();
                    alertDialog.show();
                }

                break;
            case R.id.tvToSingUp://注册
                startActivity(new Intent(LoginActivity.this,SingUpActivity.class));
                break;
            case R.id.btnLogin://登录
                // Both password types take this branch; only the SMS code mode reads the phone and
                // code fields instead.
                if(currentLoginType != APPConstant.LOGIN_BY_MOBILE_CODE){//用户名或手机号密码登录
                    String userName = etAccount.getText().toString().trim();
                    String userPwd = etPassword.getText().toString().trim();
                    if(TextUtils.isEmpty(userName)){
                        showLoginDialog("请输入账号或手机！");
                    }else if(TextUtils.isEmpty(userPwd)){
                        showLoginDialog("请输入密码！");
                    }else{
                        // The type is chosen from the input itself: a value that passes the mobile
                        // check is sent as a phone plus password login, anything else as an
                        // account login. userlogin reads this value to decide which username to
                        // save.
                        currentLoginType = StringUtils.isLoginByMobile(userName) ? APPConstant.LOGIN_BY_MOBILE_PASSWORD : APPConstant.LOGIN_BY_ACCOUNT_PASSWORD;
                        if(currentLoginType == APPConstant.LOGIN_BY_MOBILE_PASSWORD && !StringUtils.isLoginByMobile(userName)){
                            showLoginDialog("请输入正确格式的手机号码！");
                            return;
                        }
                        // The same username and password fields carry either an account name or a
                        // phone number; the server tells them apart.
                        LoginReq loginReq = new LoginReq();
                        loginReq.setUsername(userName);
                        loginReq.setPassword(userPwd);
                        userlogin(loginReq);
                    }
                }else if(currentLoginType == APPConstant.LOGIN_BY_MOBILE_CODE){//手机登录
                    String mobile2 = etMobile.getText().toString().trim();
                    String code = etCode.getText().toString().trim();
                    if(TextUtils.isEmpty(mobile2)){
                        showLoginDialog("请输入手机号码！");
                    }else if(TextUtils.isEmpty(code)){
                        showLoginDialog("请输入验证吗！");
                    }else{
                        if(!StringUtils.isLoginByMobile(mobile2)){
                            showLoginDialog("请输入正确格式的手机号码！");
                            return;
                        }
                        // The code login fills the phone and phoneCode fields and sets type to
                        // "phone" instead of setting username and password.
                        LoginReq loginReq = new LoginReq();
                        loginReq.setPhone(mobile2);
                        loginReq.setPhoneCode(code);
                        loginReq.setType("phone");
                        userlogin(loginReq);
                    }
                }
                break;
            case R.id.tvLoginByAccountOrMsg:
                // Each tap flips the form; the SMS code form always starts as
                // LOGIN_BY_MOBILE_CODE, and the password form starts as account login until the
                // login button refines it.
                isShowLoginByMobileLayout = !isShowLoginByMobileLayout;
                if(isShowLoginByMobileLayout){
                    currentLoginType = APPConstant.LOGIN_BY_MOBILE_CODE;
                    tvLoginByAccountOrMsg.setText("短信验证码登录");
                    llLoginByAccountAndMobile.setVisibility(View.GONE);
                    llLoginByMobile.setVisibility(View.VISIBLE);

                    etPassword.setVisibility(View.GONE);
                    llLoginByCode.setVisibility(View.VISIBLE);
                }else{
                    currentLoginType = APPConstant.LOGIN_BY_ACCOUNT_PASSWORD;
                    tvLoginByAccountOrMsg.setText("账号密码登录");

                    llLoginByMobile.setVisibility(View.GONE);
                    llLoginByAccountAndMobile.setVisibility(View.VISIBLE);

                    llLoginByCode.setVisibility(View.GONE);
                    etPassword.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void userlogin(final LoginReq loginReq){
        IFCYApiHelper.getIFCYApi().login(loginReq)
                .flatMap(new Function<Response<BaseData<UserInfo>>, ObservableSource<BaseData<UserOwnBuilding>>>() {
                    @Override
                    public ObservableSource<BaseData<UserOwnBuilding>> apply(Response<BaseData<UserInfo>> baseDataResponse) throws Exception {
                       // headers() returns a list, and its toString wraps the values in brackets,
                       // so one header "abc" becomes "[abc]" and the substring below strips the
                       // first and last character to leave "abc". Two headers would be kept as "a,
                       // b".
                       String authorization =        baseDataResponse.raw().headers("authorization").toString();
                        authorization = authorization.substring(1,authorization.length()-1);
                       // The token is stored, and the user info set on the application, before the
                       // building request is made, since the later success handler reads that user
                       // info back.
                       kv.encode("authorization",authorization);
                       ((IFCYApplication)getApplication()).setLoginUserInfo(baseDataResponse.body().getData());

                       // Only password logins are added to the history; each success inserts a new
                       // row with the current time rather than updating an older one, and code
                       // logins save nothing.
                       if(currentLoginType == APPConstant.LOGIN_BY_ACCOUNT_PASSWORD){//用户名登录
                           LoginUserDBBean loginUserDBBean = new LoginUserDBBean();
                           loginUserDBBean.setUsername(loginReq.getUsername());
                           loginUserDBBean.setPassword(loginReq.getPassword());
                           loginUserDBBean.setCreateOrUpdateTime(new Date());
                           loginUserDBBean.save();
                       }else if(currentLoginType == APPConstant.LOGIN_BY_MOBILE_PASSWORD){//手机号密码登录
                           LoginUserDBBean loginUserDBBean = new LoginUserDBBean();
                           // For a phone plus password login the saved name is the username
                           // returned by the server, not the phone number typed, so the picker
                           // later fills in the account name.
                           loginUserDBBean.setUsername(baseDataResponse.body().getData().getUsername());
                           loginUserDBBean.setPassword(loginReq.getPassword());//这里存储明文密码
                           loginUserDBBean.setCreateOrUpdateTime(new Date());
                           loginUserDBBean.save();
                       }

                       // Returning the second request makes the observer below receive the
                       // building list instead of the login result; if the login call fails, this
                       // step never runs.
                       return  IFCYApiHelper.getIFCYApi().getLoginUserOwnBuilding();
                    }
                })
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<UserOwnBuilding>() {
                    @Override
                    protected void onError(String err) {
                        Toast.makeText(LoginActivity.this,"登录失败！",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    protected void onSuccess(UserOwnBuilding userOwnBuilding) {
                        // Only a non-empty building list leads onward; with an empty list nothing
                        // is stored, no tags are set and the user stays on this screen.
                        if(!BeanUtil.isListEmpty(userOwnBuilding.getBuildingInfos())){
                           // All old building rows are removed first, so the table holds only the
                           // buildings of this login.
                           LitePal.deleteAll(LoginUserOwnBuildingDBBean.class);
                           for(int i=0;i<userOwnBuilding.getBuildingInfos().size();i++){
                               BuildingInfo buildingInfo = userOwnBuilding.getBuildingInfos().get(i);
                               LoginUserOwnBuildingDBBean loginUserOwnBuildingDBBean = new LoginUserOwnBuildingDBBean();
                               loginUserOwnBuildingDBBean.setMobile(userOwnBuilding.getMobile());
                               loginUserOwnBuildingDBBean.setAuthUserId(buildingInfo.getAuthUserId());
                               loginUserOwnBuildingDBBean.setAuthUserName(buildingInfo.getAuthUserName());
                               loginUserOwnBuildingDBBean.setPassword(buildingInfo.getPassword());
                               loginUserOwnBuildingDBBean.setRoleType(buildingInfo.getRoleType());

                               loginUserOwnBuildingDBBean.setBuildingId(buildingInfo.getBuildingId());
                               loginUserOwnBuildingDBBean.setBuildingName(buildingInfo.getBuildingName());
                               loginUserOwnBuildingDBBean.setBuildingAddress(buildingInfo.getBuildingAddress());
                               loginUserOwnBuildingDBBean.setBuildingCode(buildingInfo.getBuildingCode());
                               // Marks which building row belongs to the user who logged in: by
                               // account name for account logins, by comparing the stored password
                               // with the Base64 of the MD5 of the typed password for phone plus
                               // password logins, and simply the first row for code logins.
                               if(currentLoginType == APPConstant.LOGIN_BY_ACCOUNT_PASSWORD){
                                   loginUserOwnBuildingDBBean.setLoginUser(loginReq.getUsername().equals(buildingInfo.getAuthUserName()));
                               }else if(currentLoginType == APPConstant.LOGIN_BY_MOBILE_PASSWORD){
                                   loginUserOwnBuildingDBBean.setLoginUser(buildingInfo.getPassword().equals(Base64.encode(Md5EncryptUtils.md5Encode(loginReq.getPassword()))));
                               }else if(currentLoginType == APPConstant.LOGIN_BY_MOBILE_CODE){
                                   loginUserOwnBuildingDBBean.setLoginUser(i==0?true:false);
                               }

                               loginUserOwnBuildingDBBean.setBusinessUserId(buildingInfo.getBusinessUserId());
                               loginUserOwnBuildingDBBean.setBusinessUsername(buildingInfo.getBusinessUsername());
                               if(!loginUserOwnBuildingDBBean.isSaved()){
                                   loginUserOwnBuildingDBBean.save();
                               }
                           }

                            // A set of push tags is built from the logged-in user's building code.
                            // For code B1 and role OWNER this gives B1_STARTDUTY_OWNER,
                            // B1_ENDDUTY_OWNER, B1_BINDING_OWNER and B1_DANGER_OWNER, plus
                            // B1_RESET, B1_SHIELD, FIRE_B1 and FAULT_B1, eight in all; any other
                            // role gets just the last four.
                            Set<String> obtainBindings = new HashSet<>();
                            UserInfo userInfo = ((IFCYApplication)getApplication()).getLoginUserInfo();
                            String buildingCode = userInfo.getBuildingCode();
                            if("OWNER".equals(userInfo.getRoleType())){
                                obtainBindings.add(buildingCode + "_STARTDUTY_OWNER");
                                obtainBindings.add(buildingCode + "_ENDDUTY_OWNER");
                                obtainBindings.add(buildingCode + "_BINDING_OWNER");
                                obtainBindings.add(buildingCode + "_DANGER_OWNER");
                            }
                            if("PROPERTY_MANAGER".equals(userInfo.getRoleType())){
                                obtainBindings.add(buildingCode + "_STARTDUTY_PROPERTY_MANAGER");
                                obtainBindings.add(buildingCode + "_ENDDUTY_PROPERTY_MANAGER");
                                obtainBindings.add(buildingCode + "_BINDING_PROPERTY_MANAGER");
                                obtainBindings.add(buildingCode + "_DANGER_PROPERTY_MANAGER");
                            }
                            obtainBindings.add(buildingCode + "_RESET");
                            obtainBindings.add(buildingCode + "_SHIELD");
                            obtainBindings.add("FIRE_" + buildingCode);
                            obtainBindings.add("FAULT_" + buildingCode);
                            // The integer arguments are the JPush sequence numbers, 0 for the tags
                            // call and 1 for the alias call, which let its callbacks tell the two
                            // requests apart.
                            JPushInterface.setTags(LoginActivity.this,0,obtainBindings);
                            //设置别名
                            JPushInterface.setAlias(LoginActivity.this,1,userInfo.getUsername());

                            Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                           startActivity(intent);
                           // Finishing here keeps the login screen out of the back stack behind
                           // MainActivity.
                           finishCurrentActivity();
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for a number that has already passed the mobile check in onClick.
     */
    private void getVerifyCode(String mobile){
        IFCYApiHelper.getIFCYApi().getVerifyCode(mobile)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String err) {
                      Toast.makeText(LoginActivity.this,"获取验证码失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    protected void onSuccess(String s) {
                        Toast.makeText(LoginActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                        etMobile.requestFocus();
                        // Starts a 60000 ms countdown ticking every 1000 ms on the get code label,
                        // that is 60 one-second steps.
                        new CountDownTimerUtils(tvGetCode,60000,1000).start();
                    }
                });

    }

    private void finishCurrentActivity(){
       finish();
    }

    @Override
    public void onBackPressed(){
        long secondTime = System.currentTimeMillis();
        if(secondTime-firstTime > 2000){
            Toast.makeText(LoginActivity.this,"再点一次退出程序",Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        }else{
           super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the addActivity call in onCreate so the controller drops this activity once
        // it is gone.
        ActivityController.removeActivity(this);
    }
}
