/*
 * Shows a two-column grid of device systems built from parallel arrays in APPConstant. Tapping a
 * tile opens DevicesSortActivity for that system. The adapter is created in initData, so
 * initAction, which attaches the click listener to it, must run after initData.
 */
package com.evlazo.ifcy.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DevicesSystemRVAdapter;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.DevicesSystemRVBean;
import com.evlazo.ifcy.ui.activity.DevicesSortActivity;

import java.util.ArrayList;
import java.util.List;

public class DevicesFragment extends IFCYFragment {

    private RecyclerView rvDevicesSystem;
    private DevicesSystemRVAdapter devicesSystemRVAdapter;
    private List<DevicesSystemRVBean> devicesSystemRVBeans;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_devices, container, false);
        initAppBar();
        rvDevicesSystem = view.findViewById(R.id.rvDevicesSystem);
    }

    @Override
    protected void initData() {
        devicesSystemRVBeans = new ArrayList<>();
        // Indexes deviceImages with deviceSystem's bounds, so deviceImages must be at least as
        // long as deviceSystem.
        for (int i = 0; i < APPConstant.deviceSystem.length; i++) {
            devicesSystemRVBeans.add(new DevicesSystemRVBean(APPConstant.deviceImages[i], APPConstant.deviceSystem[i]));
        }
        rvDevicesSystem.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        devicesSystemRVAdapter = new DevicesSystemRVAdapter(R.layout.devices_gv_item_layout, devicesSystemRVBeans);
        rvDevicesSystem.setAdapter(devicesSystemRVAdapter);
    }

    @Override
    protected void initAction() {
        devicesSystemRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent deviceIntent = new Intent(getActivity(), DevicesSortActivity.class);
                // The tapped position indexes the same list that was handed to the adapter, so the
                // title always belongs to the tile that was tapped.
                deviceIntent.putExtra("systemName", devicesSystemRVBeans.get(position).getTitle());
                startActivity(deviceIntent);
            }
        });
    }
}
