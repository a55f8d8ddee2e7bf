/*
 * Maps chart x-axis values to four device state labels: 正常, 故障, 屏蔽 and 损坏.
 */
package com.evlazo.ifcy.entity.statistic;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class MyDeviceXAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        String label = "";
        // Truncation toward zero makes 3.9 give "损坏" and -0.5 give "正常"; other indexes get an
        // empty label.
        int index = (int) value;
        switch (index) {
            case 0:
                label = "正常";
                break;
            case 1:
                label = "故障";
                break;
            case 2:
                label = "屏蔽";
                break;
            case 3:
                label = "损坏";
                break;
        }
        return label;
    }
}
