/*
 * Lists the devices the user currently follows, lets them tick checkboxes, and sends the ticked
 * ids to the server to stop following them. initView builds the adapter over an empty list and
 * initData fills it from the focusDevices call. The checkbox handler records each tick on its data
 * item, and the button reads those flags back. The ids are joined into a semicolon string in the
 * unFocusDeviceIds field, which the confirm dialog's callback then sends. initAction uses the
 * adapter and button created in initView, so initView must run first.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.UnFocusDevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.FocusDeviceListResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解除关注设备
 */
public class UnFocusDeviceActivity extends IFCYActivity {

    private RecyclerView rvFocusDevices;
    /**
     * Only serves as the adapter's initial empty list here; fetched data is handed to the adapter
     * directly in loadFocusDevices.
     */
    private List<FocusDeviceListResp> deviceListResps;
    private UnFocusDevicesRVAdapter unFocusDevicesRVAdapter;
    private Button btnUnFocus;
    /**
     * Built by unFocusDevices and read later by doUnFocusDevices from the dialog callback. For
     * example, ticking ids "a" and "b" gives "a;b;", with a trailing semicolon.
     */
    private String unFocusDeviceIds;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // The child-click listener below only fires for views registered here, so the checkbox id
        // must be added first.
        unFocusDevicesRVAdapter.addChildClickViewIds(R.id.cbItem);
        unFocusDevicesRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if(view.getId() == R.id.cbItem){
                    // CompoundButton toggles its state before click listeners run, so isChecked
                    // already holds the new value.
                    CheckBox cb = (CheckBox) view;
                    FocusDeviceListResp item = unFocusDevicesRVAdapter.getItem(position);
                    // This flag on the data item, not the view, is what unFocusDevices reads when
                    // the button is pressed.
                    item.setUnFocus(cb.isChecked());
                }
            }
        });
        btnUnFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollowing is allowed only while on duty; otherwise the user is prompted
                // instead.
                if(IFCYUtil.isOnDuty()){
                    unFocusDevices();
                }else{
                    showPleaseOnDutyDialog();
                }
            }
        });
    }

    /**
     * Has three outcomes: a confirm dialog when at least one ticked item has an id, a "select
     * devices" prompt when none does, and a "no devices" prompt when the list is empty. The
     * request itself is sent only from the confirm dialog's positive button.
     */
    private void unFocusDevices() {
        List<FocusDeviceListResp> data = unFocusDevicesRVAdapter.getData();
        if(!BeanUtil.isListEmpty(data)){
            // Reset on each press so ids from an earlier press are not appended again.
            unFocusDeviceIds = "";
            for (int i = 0; i < data.size(); i++) {
                if(data.get(i).isUnFocus()){
                    String id = data.get(i).getId();
                    // Ticked items with an empty id are skipped, so if every ticked item lacks an
                    // id the string stays empty and the select prompt is shown.
                    if(!TextUtils.isEmpty(id)){
                        unFocusDeviceIds += (id + ";");
                    }
                }
            }
            if(!TextUtils.isEmpty(unFocusDeviceIds)){
                new AlertDialog.Builder(this)
                        .setMessage("确定要取取消关注选中的设备？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                doUnFocusDevices();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();
            }else{
                new AlertDialog.Builder(this)
                        .setMessage("请选择要取消关注的设备！")
                        .setPositiveButton("确定",null)
                        .create()
                        .show();
            }
        }else{
            new AlertDialog.Builder(this)
                    .setMessage("当前无屏蔽设备！")
                    .setPositiveButton("确定",null)
                    .create()
                    .show();
        }
    }

    private void doUnFocusDevices(){
        Map<String,String> map = new HashMap<>();
        // The whole semicolon-joined string goes in a single form value under the key deviceIds.
        map.put("deviceIds",unFocusDeviceIds);
        IFCYApiHelper.getIFCYApi().unFocusDevices(map)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(UnFocusDeviceActivity.this,"解除关注失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String msg) {
                        Toast.makeText(UnFocusDeviceActivity.this,"解除关注成功！",Toast.LENGTH_SHORT).show();
                        // On success the list is fetched again so it shows the server's state
                        // after the change.
                        loadFocusDevices();
                    }
                });
    }

    /**
     * Replaces the adapter's data with the server list on success; on error only a toast is shown
     * and the current list stays.
     */
    private void loadFocusDevices(){
        IFCYApiHelper.getIFCYApi().focusDevices()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<FocusDeviceListResp>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(UnFocusDeviceActivity.this,"加载设备失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<FocusDeviceListResp> data) {
                        unFocusDevicesRVAdapter.setNewInstance(data);
                    }
                });
    }

    @Override
    protected void initData() {
        loadFocusDevices();
    }

    @Override
    protected void initView() {
        initBack();

        rvFocusDevices = findViewById(R.id.rvFocusDevices);
        rvFocusDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceListResps = new ArrayList<>();
        // The item layout must contain R.id.cbItem for the checkbox handler in initAction to fire.
        unFocusDevicesRVAdapter = new UnFocusDevicesRVAdapter(R.layout.item_fault_declare_rv,deviceListResps);
        // emptyView comes from the base activity and is shown while the adapter has no items.
        unFocusDevicesRVAdapter.setEmptyView(emptyView);
        rvFocusDevices.setAdapter(unFocusDevicesRVAdapter);

        btnUnFocus = findViewById(R.id.btnUnFocus);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_un_focus_device);
    }
}
