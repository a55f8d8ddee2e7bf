/*
 * Shows the detail of the user's building. One request fills every text view with name, address,
 * size, floors and classification. Width and length are cut to one decimal place, and the area
 * falls back to width times length when the server sends none. Floor counts pass through
 * floorCount so an empty or decimal value still sums to a whole number.
 */
package com.evlazo.ifcy.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.BuildingDetailResp;

public class MyBuildingActivity extends IFCYActivity {


    private TextView tvBuildingName;
    private TextView tvBuildingAddress;
    private TextView tvBuildingInfo;
    private TextView tvUnderFloors;
    private TextView tvAboveFloors;
    private TextView tvBuildingFloors;
    private TextView tvBuildingWidth;
    private TextView tvBuildingLength;
    private TextView tvBuildArea;

    private TextView tvMachineCode;
    private TextView tvNatrue;
    private TextView tvFire;
    private TextView tvType;


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // Runs once the activity's data step is reached and shows the loading dialog while
        // fetching. A failure is ignored, leaving every field blank.
        IFCYApiHelper.getIFCYApi().buildingDetailInfo()
                .compose(Transformer.<BuildingDetailResp>switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<BuildingDetailResp>() {
                    @Override
                    protected void onSuccess(BuildingDetailResp buildingDetailResp) {
                        if (buildingDetailResp != null){
                            tvBuildingName.setText(buildingDetailResp.getBuilding_name());
                            // The four address parts are joined with no separator between them.
                            tvBuildingAddress.setText(buildingDetailResp.getProvince()+buildingDetailResp.getCity()+buildingDetailResp.getArea()+buildingDetailResp.getAddress_detail());
                            tvBuildingInfo.setText(buildingDetailResp.getDescription());

                            // keep one decimal place
                            String width = buildingDetailResp.getWidth().contains(".") ? buildingDetailResp.getWidth().substring(0,Math.min(buildingDetailResp.getWidth().indexOf(".") + 2, buildingDetailResp.getWidth().length())) : buildingDetailResp.getWidth();
                            tvBuildingWidth.setText(width+"米");
                            String length = buildingDetailResp.getLength().contains(".") ? buildingDetailResp.getLength().substring(0,Math.min(buildingDetailResp.getLength().indexOf(".") + 2, buildingDetailResp.getLength().length())) : buildingDetailResp.getLength();
                            tvBuildingLength.setText(length+"米");
                            if (TextUtils.isEmpty(buildingDetailResp.getAcreage())){
                                // The area is derived from the already cut strings, so "12.5" by
                                // "40" prints as "500.0平方" with the double's own formatting.
                                double area = Double.parseDouble(width)*Double.parseDouble(length);
                                tvBuildArea.setText(area+"平方");

                            }else {
                                // A server acreage is shown as sent, with only the unit appended.
                                tvBuildArea.setText(buildingDetailResp.getAcreage()+"平方");
                            }
                            // The raw strings are shown here, so a value like "18.0" appears as
                            // sent, while the total below uses the parsed whole numbers.
                            tvAboveFloors.setText(buildingDetailResp.getAbove_floor_num()+"层");
                            tvUnderFloors.setText(buildingDetailResp.getUnder_floor_num()+"层");
                            // The total floor count is underground plus above ground, e.g. 2 + 18
                            // = 20. An empty count adds none, and a decimal count its whole part.
                            int sum = floorCount(buildingDetailResp.getUnder_floor_num()) + floorCount(buildingDetailResp.getAbove_floor_num());
                            tvBuildingFloors.setText(sum+"层");
                            tvType.setText(buildingDetailResp.getType());
                            tvNatrue.setText(buildingDetailResp.getNature());
                            tvFire.setText(buildingDetailResp.getRefractory());
                            tvMachineCode.setText(buildingDetailResp.getMain_engine_code());
                        }
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

    @Override
    protected void initView() {
        initAppBar();
        tvBuildingName = findViewById(R.id.tvCurrentBuildingName);
        tvBuildingAddress = findViewById(R.id.tvBuildingAddress);
        tvBuildingInfo = findViewById(R.id.tvBuildingInfo);
        tvUnderFloors = findViewById(R.id.tvFloorUnder);
        tvAboveFloors = findViewById(R.id.tvFloorAbove);
        tvBuildingFloors = findViewById(R.id.tvBuildingFloors);
        tvBuildingWidth = findViewById(R.id.tvBuildingWidth);
        tvBuildingLength = findViewById(R.id.tvBuildingHeight);
        tvBuildArea = findViewById(R.id.tvBuildingArea);
        tvMachineCode = findViewById(R.id.tvMachineCode);
        tvNatrue = findViewById(R.id.tvNatrue);
        tvFire = findViewById(R.id.tvFire);
        tvType = findViewById(R.id.tvType);

    }

    /** A floor count as the server sends it: empty or null is none, "18.0" is 18. */
    private int floorCount(String num) {
        return TextUtils.isEmpty(num) ? 0 : (int) Double.parseDouble(num);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_building);
    }




}
