/*
 * Shows the building's NFC cards in a pull-to-refresh list, and reloads them on start, on pull and
 * after a card is added. loadingNFCs is the single fetch path: on success it replaces the
 * adapter's whole list, and on either outcome it stops the refresh spinner. The app-bar button
 * opens AddNFCActivity for a result, and onActivityResult reloads the list when that screen
 * returns RESULT_OK.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.NfcRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.NFCResp;

import java.util.ArrayList;
import java.util.List;

public class BuildingNFCActivity extends IFCYActivity
{
    private List<NFCResp> nfcResps;
    private RecyclerView rvNFCs;
    private NfcRVAdapter nfcRVAdapter;
    //刷新器
    private SwipeRefreshLayout srlNFCs;
    @Override
    protected void ivBackPress()
    {
        finishCurrentActivity();
    }

    @Override
    protected void initAction()
    {
        srlNFCs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingNFCs();
            }
        });
    }

    @Override
    protected void initData()
    {
        // The spinner is switched on by hand for the first load; the callbacks in loadingNFCs
        // switch it off.
        srlNFCs.setRefreshing(true);
        loadingNFCs();
    }

    //加载NFC设备信息
    private void loadingNFCs()
    {
        IFCYApiHelper.getIFCYApi()
                .loadingNFCs()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<NFCResp>>() {
                    @Override
                    protected void onError(String msg) {
                        // The spinner is stopped on failure as well, so a failed load does not
                        // leave it running.
                        if(srlNFCs.isRefreshing())
                        {
                            srlNFCs.setRefreshing(false);
                        }
                        Toast.makeText(BuildingNFCActivity.this,"加载NFC卡信息失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<NFCResp> nfcResps) {
                        if(srlNFCs.isRefreshing())
                        {
                            srlNFCs.setRefreshing(false);
                        }
                        if(nfcResps != null)
                        {
                            // setNewInstance replaces the list instead of appending to it, so each
                            // reload shows only the latest response; a null list leaves the
                            // previous rows in place.
                            nfcRVAdapter.setNewInstance(nfcResps);
                        }
                    }
                });
    }

    @Override
    protected void initView()
    {
        initAppBar();
        srlNFCs = findViewById(R.id.srlNFCs);
        srlNFCs.setColorSchemeResources(R.color.red);
        srlNFCs.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvNFCs = findViewById(R.id.rvNFCs);
        rvNFCs.setLayoutManager(new LinearLayoutManager(this));
        nfcResps = new ArrayList<>();
        nfcRVAdapter = new NfcRVAdapter(R.layout.item_building_nfc_rv,nfcResps);
        nfcRVAdapter.setEmptyView(emptyView);
        rvNFCs.setAdapter(nfcRVAdapter);
    }

    @Override
    protected void initSwitchBuildingPopup()
    {
        rbSwitchBuilding = findViewById(R.id.rbSwitchBuilding);
        // This button is relabelled 添加NFC (add NFC) and opens the add-card screen.
        rbSwitchBuilding.setText("添加NFC");
        rbSwitchBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildingNFCActivity.this,AddNFCActivity.class);
                // REQUEST_CODE_ADD_NFC links this launch to the check in onActivityResult; both places must use
                // the same value.
                startActivityForResult(intent,APPConstant.REQUEST_CODE_ADD_NFC);
            }
        });
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_building_n_f_c);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == APPConstant.REQUEST_CODE_ADD_NFC && resultCode == RESULT_OK)
        {
            // The spinner is only set if it is not already running, for example when a pull
            // refresh is still in progress.
            if(!srlNFCs.isRefreshing())
            {
                srlNFCs.setRefreshing(true);
            }
            loadingNFCs();
        }
    }
}
