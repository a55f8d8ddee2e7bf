/*
 * Device-name search screen backed by a LitePal table of SearchHistoryDBBean records. Past
 * searches are shown as chips in an AutoFlowLayout, newest first. Typing swaps the history panel
 * for a suggestion list of saved names that contain the typed text. A search can start from a
 * suggestion, from a history chip, or from a typed name plus the search button. Each of these
 * stamps the record with the current time, saves it and opens SearchDetailActivity with the name.
 * A long press on a chip asks for confirmation and then deletes that record. onResume reloads the
 * history, and onPause puts the history panel back in view.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.library.AutoFlowLayout;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.HistorySearchAdapter;
import com.evlazo.ifcy.adapter.HistorySearchRVAdapter;
import com.evlazo.ifcy.entity.db.SearchHistoryDBBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class SearchActivity extends IFCYActivity {
    private ImageView ivBack;
    private EditText etSearch;
    private Button btnSearch;

    /**
     * Holds the history chips. It is visible only while the search box is empty, and
     * rvHistorySearch takes its place while text is typed.
     */
    private LinearLayout rlHistory;
    private AutoFlowLayout aflHistory;
    private RecyclerView rvHistorySearch;

    //历史搜索adapter
    private HistorySearchAdapter historySearchAdapter;
    //AFL点击显示数据集合
    private List<SearchHistoryDBBean> histories;
    //智能提示显示的集合
    private List<SearchHistoryDBBean> hintHistories;

    /**
     * Shows hintHistories. Its item positions index into that same list.
     */
    private HistorySearchRVAdapter historySearchRVAdapter;

    @Override
    protected void ivBackPress() {

    }

    @Override
    protected void initAppBar() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);

    }

    @Override
    protected void initView() {
        // ivBack is wired in initAction to close the screen, so ivBackPress does not need to do
        // anything here.
        ivBack = findViewById(R.id.ivBack);
        etSearch = findViewById(R.id.etSearch);
        btnSearch = findViewById(R.id.btnSearch);
        rlHistory = findViewById(R.id.rlHistory);
        aflHistory = findViewById(R.id.afl_history);
        rvHistorySearch = findViewById(R.id.rvHistory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新显示历史记录
        aflHistory.clearViews();
        // Reloaded on every resume, so a search saved just before leaving shows as the first chip.
        // clearViews drops the old chip views before the adapter rebuilds them from the new list.
        histories = LitePal.order("createOrUpdateTime desc").find(SearchHistoryDBBean.class);
        //设置适配器
        historySearchAdapter = new HistorySearchAdapter(histories,this);
        aflHistory.setAdapter(historySearchAdapter);
    }

    @Override
    protected void initData() {
        //显示历史记录
        histories = LitePal.order("createOrUpdateTime desc").find(SearchHistoryDBBean.class);
        //设置适配器
        historySearchAdapter = new HistorySearchAdapter(histories,this);
        aflHistory.setAdapter(historySearchAdapter);

        // Starts empty and is replaced by a new query result on every non-empty change of the
        // text.
        hintHistories = new ArrayList<>();
        historySearchRVAdapter = new HistorySearchRVAdapter(R.layout.item_history_search_rv, hintHistories);
        rvHistorySearch.setLayoutManager(new LinearLayoutManager(this));
        rvHistorySearch.setAdapter(historySearchRVAdapter);
    }



    @Override
    protected void initAction() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrentActivity();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before every edit, including deleting the last character. It shows the
                // suggestions, and onTextChanged then switches back to history when the text has
                // become empty.
                rlHistory.setVisibility(View.GONE);
                rvHistorySearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断非空
                if (null== s || s.length() == 0) {
                    rlHistory.setVisibility(View.VISIBLE);
                    rvHistorySearch.setVisibility(View.GONE);
                }
                else {
                    //显示智能提示
                    hintHistories = LitePal.where("deviceName like ?","%"+s+"%").find(SearchHistoryDBBean.class);
                    // Both the field and the adapter now hold the same new list, so suggestion
                    // clicks look up the row that is on screen.
                    historySearchRVAdapter.setNewInstance(hintHistories);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        historySearchRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //隐藏智能提示视图，显示搜索历史视图
                rlHistory.setVisibility(View.VISIBLE);
                rvHistorySearch.setVisibility(View.GONE);
                //更新该项数据时间，保存进历史记录数据表
                toSearchDetailPageByDeviceName(hintHistories.get(position));
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = etSearch.getText().toString().trim();
                if(!TextUtils.isEmpty(deviceName)) {
                    // A fresh record is built here, so its save inserts a new row even when a
                    // record with the same name already exists.
                    SearchHistoryDBBean historyDBBean = new SearchHistoryDBBean();
                    historyDBBean.setDeviceName(deviceName);
                    toSearchDetailPageByDeviceName(historyDBBean);
                }
                else {
                    Toast.makeText(SearchActivity.this, "请输入要搜索的设备", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //搜索历史记录
        aflHistory.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // histories is the same list the chip adapter was built from, so position picks
                // the tapped chip's record.
                Toast.makeText(SearchActivity.this, histories.get(position).getDeviceName(), Toast.LENGTH_SHORT).show();
                toSearchDetailPageByDeviceName(histories.get(position));
            }
        });
        aflHistory.setOnLongItemClickListener(new AutoFlowLayout.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(int position, View view) {
                new AlertDialog.Builder(SearchActivity.this)
                        .setMessage("确定删除该搜索记录吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming deletes that record and shows the history without it.
                                dialog.dismiss();
                                // remove returns the record it took out of the list, and delete
                                // then removes that record's row from the table. The chips are
                                // views built from the list, so they are cleared and the adapter
                                // is rebuilt.
                                histories.remove(position).delete();
                                aflHistory.clearViews();
                                historySearchAdapter = new HistorySearchAdapter(histories, SearchActivity.this);
                                aflHistory.setAdapter(historySearchAdapter);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    //跳转到搜索之后
    private void toSearchDetailPageByDeviceName(SearchHistoryDBBean dbBean) {
        // The time is set before saving, so that ordering by "createOrUpdateTime desc" puts this
        // search first when the history is next loaded.
        dbBean.setCreateOrUpdateTime(new Date());
        dbBean.save();

        //跳转到搜索详情页面
        Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
        intent.putExtra("deviceName", dbBean.getDeviceName());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //重置页面
        rvHistorySearch.setVisibility(View.GONE);
        rlHistory.setVisibility(View.VISIBLE);
    }
}
