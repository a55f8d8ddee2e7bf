/*
 * Registers an NFC card against a building floor. Floor names come from the
 * APPConstant.buildingFloors cache or, when it is empty, from the server. Either path fills
 * buildingFloors, floorList and floorNames, which the floor picker and addNFC later read. While
 * the screen is resumed, NFC foreground dispatch delivers scanned tags to onNewIntent, which shows
 * the tag id and swaps the scan panel for the linking form. addNFC checks the id, chosen floor and
 * description, maps the floor name back to its id, and posts the request, closing the screen with
 * RESULT_OK on success.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.NFCReq;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.NfcUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AddNFCActivity extends IFCYActivity implements View.OnClickListener {

    private NfcAdapter nfcAdapter;//nfc适配器
    private LinearLayout llAddNFC,llFloorConnectNFC,llSelectFloor;
    private TextView tvNFCDesc,tvNFCId,tvFloor;
    private EditText etNFCDesc;
    private Button btnAddNFC;
    /**
     * Floor names without the leading placeholder, so a picker index maps straight to a floor;
     * null until a floor load fills it.
     */
    private String[] floorNames;//楼层名称

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // Needs initView to have run first, since both views are looked up there.
        llSelectFloor.setOnClickListener(this);
        btnAddNFC.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Floor loading starts before the NFC check, so the floor data is requested even on phones
        // without NFC.
        loadFloorData();

        // A null adapter means no NFC support, and it also keeps onResume and onPause away from
        // foreground dispatch.
        nfcAdapter = NfcUtils.NfcCheck(this);//获得默认的NFC适配器
        if (nfcAdapter != null) {
            new NfcUtils(this);
        } else {
            tvNFCDesc.setText("您的手机不支持NFC功能！");
            Toast.makeText(this, "您的手机不支持NFC功能！", Toast.LENGTH_SHORT).show();
        }
    }

    //加载楼层数据
    @Override
    protected void loadFloorData() {
        //如果本地存在楼层数据，直接加载，否则从服务器加载数据
        if (!BeanUtil.isListEmpty(APPConstant.buildingFloors)) {
            // Cached entries are copied into new BuildingFloor objects, so changes here do not
            // touch the shared cache. With two cached floors A and B this gives floorList = [按楼层,
            // A, B] and floorNames = [A, B].
            buildingFloors = new ArrayList<>();
            floorList = new String[APPConstant.buildingFloors.size()+1];
            floorList[0] = "按楼层";
            floorNames = new String[APPConstant.buildingFloors.size()];
            for (int i = 0; i < APPConstant.buildingFloors.size(); i++) {
                floorNames[i] = APPConstant.buildingFloors.get(i).getName();
                BuildingFloor buildingFloor = new BuildingFloor();
                buildingFloor.setId(APPConstant.buildingFloors.get(i).getId());
                buildingFloor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(buildingFloor);
                floorList[i+1] = APPConstant.buildingFloors.get(i).getName();
            }
        } else {
            // The request is asynchronous, so until onSuccess runs, floorNames and buildingFloors
            // keep whatever values they had before.
            IFCYApiHelper.getIFCYApi().getBuildFloorList().compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<BuildingFloor>>() {
                        // A load error is shown, and the floor arrays stay as they were before.
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(AddNFCActivity.this, "加载楼层信息错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(List<BuildingFloor> buildingFloorList) {
                            //加载楼层
                            if (!BeanUtil.isListEmpty(buildingFloorList)) {
                                // The server list itself becomes buildingFloors, and an empty
                                // reply leaves all three arrays unchanged.
                                buildingFloors = buildingFloorList;
                                floorList = new String[buildingFloors.size()+1];
                                floorList[0] = "按楼层";
                                floorNames = new String[buildingFloors.size()];
                                for (int i = 0; i < buildingFloors.size(); i++) {
                                    BuildingFloor buildingFloor = new BuildingFloor();
                                    buildingFloor.setId(buildingFloors.get(i).getId());
                                    buildingFloor.setName(buildingFloors.get(i).getName());
                                    // A copy of each fetched floor is appended to the shared
                                    // cache, so a later load with a non-empty cache takes the
                                    // local branch instead of calling the server.
                                    APPConstant.buildingFloors.add(buildingFloor);
                                    floorList[i+1] = buildingFloors.get(i).getName();
                                    floorNames[i] = buildingFloors.get(i).getName();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initBack();
        llAddNFC = findViewById(R.id.llAddNFC);
        tvNFCDesc = findViewById(R.id.tvNFCDesc);
        llFloorConnectNFC = findViewById(R.id.llFloorConnectNFC);
        tvNFCId = findViewById(R.id.tvNFCId);
        llSelectFloor = findViewById(R.id.llSelectFloor);
        tvFloor = findViewById(R.id.tvFloor);
        etNFCDesc = findViewById(R.id.etNFCDesc);
        btnAddNFC = findViewById(R.id.btnAddNFC);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_n_f_c);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectFloor://选择楼层
                selectFloor();
                break;
            case R.id.btnAddNFC://添加NFC卡
                addNFC();
                break;
        }
    }

    //选择楼层
    private void selectFloor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The items come from floorNames, so which is already the floor's index; floorList would
        // be off by one because of its placeholder.
        builder.setItems(floorNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //当单击某个选项时回调
                tvFloor.setText(floorNames[which]);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //添加NFC卡
    private void addNFC() {
        // Checks run in the order id, floor, description; the first empty value shows its message
        // and stops the add.
        String code = tvNFCId.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showEmptyAlarmDialog("NFC卡未扫描成功，请退出重新扫描！");
            return;
        }
        String floor = tvFloor.getText().toString().trim();
        if (TextUtils.isEmpty(floor)) {
            showEmptyAlarmDialog("请选择NFC卡关联的楼层!");
            return;
        }
        // The floor is found by its shown name, and the first matching name wins. Example: tvFloor
        // shows B and buildingFloors holds A with id 3 and B with id 7, so floorId becomes 7.
        String floorId = "";
        for (int i = 0; i < buildingFloors.size(); i++) {
            if (floor.equals(buildingFloors.get(i).getName())) {
                floorId = buildingFloors.get(i).getId();
                break;
            }
        }
        String description = etNFCDesc.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            showEmptyAlarmDialog("请输入NFC描述信息！");
            return;
        }
        NFCReq nfcReq = new NFCReq();
        nfcReq.setNfc_code(code);
        // The request carries the floor id as an int, so the string id from the floor list is
        // parsed here.
        nfcReq.setFloor_id(Integer.parseInt(floorId));
        nfcReq.setDescription(description);
        IFCYApiHelper.getIFCYApi().addNFC(nfcReq).compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the screen stays open with its fields kept, so the user can
                        // send again.
                        Toast.makeText(AddNFCActivity.this, "添加NFC卡失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String s) {
                        Toast.makeText(AddNFCActivity.this, "添加NFC卡成功！", Toast.LENGTH_SHORT).show();
                        // The screen closes only after the server confirms the add, and tells
                        // BuildingNFCActivity to reload.
                        setResult(RESULT_OK);
                        finishCurrentActivity();
                    }
                });
    }

    //提示框
    private void showEmptyAlarmDialog(String tipsStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tipsStr)
                .setPositiveButton("确定", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android allows foreground dispatch only while the activity is resumed; it makes this
        // screen receive scanned tags as new intents ahead of other apps, using the adapter,
        // pending intent, filters and tech list held in NfcUtils.
        if (nfcAdapter != null)
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each enable in onResume is undone here, since Android requires dispatch to be disabled
        // before the pause completes.
        if (nfcAdapter != null)
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
    }

    //在获取到NFCid号后刷新视图
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // An empty id keeps the scan panel showing, so the form appears only after a tag
            // yields a readable id; an encoding error is just printed.
            String str = NfcUtils.readNFCId(intent);
            if (!TextUtils.isEmpty(str)) {
                tvNFCId.setText(str);
                // Swaps the scan prompt panel for the floor-linking panel once an id is shown.
                llAddNFC.setVisibility(View.GONE);
                llFloorConnectNFC.setVisibility(View.VISIBLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
