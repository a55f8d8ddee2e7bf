/*
 * Maps chart x-axis values to five category labels: 故障, 更换, 维保, 维修 and 遗失.
 */
package com.evlazo.ifcy.entity.statistic;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class MyDeclareXAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        String label = "";
        // The cast truncates toward zero: 2.7 gives 2, "维保"; any index outside 0–4 returns an
        // empty label.
        int index = (int) value;
        switch (index) {
            case 0:
                label = "故障";
                break;
            case 1:
                label = "更换";
                break;
            case 2:
                label = "维保";
                break;
            case 3:
                label = "维修";
                break;
            case 4:
                label = "遗失";
                break;
        }
        return label;
    }
}
