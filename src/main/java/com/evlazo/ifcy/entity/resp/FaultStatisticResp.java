/*
 * Carries one month's pair of fault counts for a statistics view; all three fields are plain ints,
 * stored and returned as given.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Processed and unprocessed fault counts of one month.
 */
public class FaultStatisticResp {
    /**
     * month is not range-checked here, and an unset instance reads month 0 with both counts 0.
     */
    private int month;
    private int processedNumber;
    private int unProcessedNumber;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getProcessedNumber() {
        return processedNumber;
    }

    public void setProcessedNumber(int processedNumber) {
        this.processedNumber = processedNumber;
    }

    public int getUnProcessedNumber() {
        return unProcessedNumber;
    }

    public void setUnProcessedNumber(int unProcessedNumber) {
        this.unProcessedNumber = unProcessedNumber;
    }
}
