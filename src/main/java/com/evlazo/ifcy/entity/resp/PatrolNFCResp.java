/*
 * Describes one patrol and its NFC points. The patrol's status, id and title are held as strings,
 * and content holds a list of PatrolNFCListResp rows, each with an NFC id, a floor name and two
 * booleans. The list is stored and returned as the same object, without copying.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

public class PatrolNFCResp {
    /**
     * The status is kept as free text, and no set of values is checked here.
     */
    private String patrolStatus;
    /**
     * This is a String, unlike the Long ids used in the request classes.
     */
    private String patrolId;
    private String patrolTitle;
    private List<PatrolNFCListResp> content;

    public String getPatrolStatus() {
        return patrolStatus;
    }

    public void setPatrolStatus(String patrolStatus) {
        this.patrolStatus = patrolStatus;
    }

    public String getPatrolId() {
        return patrolId;
    }

    public void setPatrolId(String patrolId) {
        this.patrolId = patrolId;
    }

    public String getPatrolTitle() {
        return patrolTitle;
    }

    public void setPatrolTitle(String patrolTitle) {
        this.patrolTitle = patrolTitle;
    }

    public List<PatrolNFCListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolNFCListResp> content) {
        this.content = content;
    }

    public static class PatrolNFCListResp {
        private String nfcId;
        private String floorName;
        /**
         * Both flags default to false. Their accessors drop the is prefix: complete goes through
         * isComplete() and setComplete(), and open goes through isOpen() and setOpen().
         */
        private boolean isComplete;
        private boolean isOpen;

        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getNfcId() {
            return nfcId;
        }

        public void setNfcId(String nfcId) {
            this.nfcId = nfcId;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }


    }
}
