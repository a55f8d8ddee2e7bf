package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * Daily counts of staff on duty, with the number of staff as the upper bound of the chart.
 */
public class OndutyStatisticResp {
    /**
     * This is the upper bound of the chart. Nothing here checks a day's count against it.
     */
    private int userCount;
    private List<Chart> chart;

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public List<Chart> getChart() {
        return chart;
    }

    public void setChart(List<Chart> chart) {
        this.chart = chart;
    }

    /**
     * The count of one day.
     */
    public static class Chart {
        /**
         * The day label is text. The chart follows list order, since nothing here sorts it.
         */
        private String time;
        private int count;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
