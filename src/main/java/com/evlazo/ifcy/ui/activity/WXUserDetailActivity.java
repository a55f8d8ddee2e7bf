/*
 * Shows the details of one WeChat user, identified by the "openId" extra of the starting intent.
 * setContentView reads that extra, so it must run before initData, which fetches the details and
 * fills the text views and avatar. Tapping the phone icon opens the dialer with whatever number is
 * currently shown.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.bumptech.glide.Glide;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.WeiXinUserDetailResp;

/**
 * 微信用户详情
 */
public class WXUserDetailActivity extends IFCYActivity{

    private ImageView ivWXUserHeadImg,ivMobile;
    private TextView tvGender, tvUsername, tvBuildingName, tvFloors,tvNickName,tvMobile;
    /**
     * If this is null or empty, initData sends no request and the views keep their layout
     * defaults.
     */
    private String openId;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is taken from the displayed text, so it exists only after the details
                // have loaded; an empty value does nothing.
                String number = tvMobile.getText().toString().trim();
                if(!TextUtils.isEmpty(number)){
                    // ACTION_DIAL only opens the dialer with the number filled in (for example
                    // "tel:123") and does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if(!TextUtils.isEmpty(openId)){
            // Unlike the other screens, this call passes the base activity's loadingDialog to the
            // scheduler transformer.
            IFCYApiHelper.getIFCYApi().weiXinUserDetail(openId)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<WeiXinUserDetailResp>() {
                        // Errors are ignored, leaving the fields empty.
                        @Override
                        protected void onError(String errorMsg) {

                        }

                        @Override
                        protected void onSuccess(WeiXinUserDetailResp data) {
                            if(data != null){
                                tvUsername.setText(data.getUserName());
                                tvFloors.setText(data.getBuildingFloorName());
                                tvNickName.setText(data.getNickname());
                                tvMobile.setText(data.getMobile());
                                tvBuildingName.setText(data.getBuildIngName());
                                // isGender true is shown as male, false as female.
                                tvGender.setText(data.isGender() ? "男" : "女");
                                // Without an avatar URL a local male or female drawable is shown.
                                // With one, Glide loads the URL and shows the same drawable as a
                                // placeholder until the image arrives.
                                if(TextUtils.isEmpty(data.getHeadImgUrl())){
                                    ivWXUserHeadImg.setImageResource(data.isGender() ? R.drawable.staff_male : R.drawable.staff_female);
                                }else{
                                    Glide.with(WXUserDetailActivity.this)
                                            .load(data.getHeadImgUrl())
                                            .centerCrop()
                                            .placeholder(data.isGender() ? R.drawable.staff_male : R.drawable.staff_female)
                                            .into(ivWXUserHeadImg);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initAppBar();
        ivWXUserHeadImg = findViewById(R.id.ivUserHeadImg);
        tvUsername = findViewById(R.id.tvUsername);
        tvNickName = findViewById(R.id.tvNickname);
        tvBuildingName = findViewById(R.id.tvBindingBuildingName);
        tvMobile = findViewById(R.id.tvUserMobile);
        tvFloors = findViewById(R.id.tvFloors);
        ivMobile = findViewById(R.id.ivMobile);
        tvGender = findViewById(R.id.tvGender);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_w_x_user_detail);
        // The extra is read here, alongside the content view, so openId is set before initData
        // uses it.
        openId = getIntent().getStringExtra("openId");
    }
}
