/*
 * Displays an IoT alarm detail screen for a store, laid out as smoke readings, four temperature
 * and humidity slots, wind and gate status, and two monitor entries. initView binds each widget
 * from the activity_i_o_t_alarm_detail layout into fields. initAction then registers click
 * listeners on the two monitor rows, so it depends on initView having bound them first.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.ui.activity.IFCYActivity;

public class IOTAlarmDetailActivity extends IFCYActivity {
    private TextView tvStoreName;
    private TextView tvSmoke1;
    private TextView tvSmoke2;
    /**
     * Each of the four temperature and humidity slots spans a container, a temperature text and
     * icon, and a humidity text and icon that share one number suffix: slot 2 is llTemAndHum2,
     * tvTemperature2, ivTemperature2, tvHumidity2 and ivHumidity2.
     */
    private LinearLayout llTemAndHum1;
    private LinearLayout llTemAndHum2;
    private LinearLayout llTemAndHum3;
    private LinearLayout llTemAndHum4;
    private TextView tvTemperature1;
    private TextView tvTemperature2;
    private TextView tvTemperature3;
    private TextView tvTemperature4;
    private ImageView ivTemperature1;
    private ImageView ivTemperature2;
    private ImageView ivTemperature3;
    private ImageView ivTemperature4;
    private TextView tvHumidity1;
    private TextView tvHumidity2;
    private TextView tvHumidity3;
    private TextView tvHumidity4;
    private ImageView ivHumidity1;
    private ImageView ivHumidity2;
    private ImageView ivHumidity3;
    private ImageView ivHumidity4;
    /**
     * Wind and gate status each pair a text with an icon.
     */
    private TextView tvWindStatus;
    private ImageView ivWindStatus;
    private TextView tvGateStatus;
    private ImageView ivGateStatus;
    /**
     * Each monitor has a label and a separate clickable row, and the click listeners go on the
     * rows rather than the labels.
     */
    private TextView tvMonitor1;
    private RelativeLayout rlMonitor1;
    private TextView tvMonitor2;
    private RelativeLayout rlMonitor2;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_o_t_alarm_detail);
    }

    /**
     * Every id must exist in this layout, otherwise findViewById returns null and any later use of
     * that field throws.
     */
    @Override
    protected void initView() {
        initAppBar();

        tvStoreName = findViewById(R.id.tvStoreName);
        tvSmoke1 = findViewById(R.id.tvSmoke1);
        tvSmoke2 = findViewById(R.id.tvSmoke2);
        llTemAndHum1 = findViewById(R.id.llTemAndHum1);
        llTemAndHum2 = findViewById(R.id.llTemAndHum2);
        llTemAndHum3 = findViewById(R.id.llTemAndHum3);
        llTemAndHum4 = findViewById(R.id.llTemAndHum4);
        tvTemperature1 = findViewById(R.id.tvTemperature1);
        tvTemperature2 = findViewById(R.id.tvTemperature2);
        tvTemperature3 = findViewById(R.id.tvTemperature3);
        tvTemperature4 = findViewById(R.id.tvTemperature4);
        ivTemperature1 = findViewById(R.id.ivTemperature1);
        ivTemperature2 = findViewById(R.id.ivTemperature2);
        ivTemperature3 = findViewById(R.id.ivTemperature3);
        ivTemperature4 = findViewById(R.id.ivTemperature4);
        tvHumidity1 = findViewById(R.id.tvHumidity1);
        tvHumidity2 = findViewById(R.id.tvHumidity2);
        tvHumidity3 = findViewById(R.id.tvHumidity3);
        tvHumidity4 = findViewById(R.id.tvHumidity4);
        ivHumidity1 = findViewById(R.id.ivHumidity1);
        ivHumidity2 = findViewById(R.id.ivHumidity2);
        ivHumidity3 = findViewById(R.id.ivHumidity3);
        ivHumidity4 = findViewById(R.id.ivHumidity4);
        tvWindStatus = findViewById(R.id.tvWindStatus);
        ivWindStatus = findViewById(R.id.ivWindStatus);
        tvGateStatus = findViewById(R.id.tvGateStatus);
        ivGateStatus = findViewById(R.id.ivGateStatus);
        tvMonitor1 = findViewById(R.id.tvMonitor1);
        rlMonitor1 = findViewById(R.id.rlMonitor1);
        tvMonitor2 = findViewById(R.id.tvMonitor2);
        rlMonitor2 = findViewById(R.id.rlMonitor2);
    }

    /**
     * The app bar back action only closes this screen.
     */
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        rlMonitor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rlMonitor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {

    }

}
