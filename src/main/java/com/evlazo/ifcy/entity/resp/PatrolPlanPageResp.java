/*
 * Models one page of patrol plans as a list of nested plan rows and a total. Each row holds a
 * name, a building name and two time texts; the two time fields keep underscore names while
 * buildingName does not.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of patrol plans.
 */
public class PatrolPlanPageResp {
    private List<PatrolPlanListResp> content;
    private int total;

    public List<PatrolPlanListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolPlanListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One patrol plan. buildingName is filled in on the client.
     */
    public static class PatrolPlanListResp {
        private String name;
        /**
         * buildingName has only the plain setter, so until a caller sets it the field reads null
         * on every row.
         */
        private String buildingName;
        /**
         * Both time fields stay as text and are not parsed or compared here.
         */
        private String start_deploy_time;
        private String task_execute_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getStart_deploy_time() {
            return start_deploy_time;
        }

        public void setStart_deploy_time(String start_deploy_time) {
            this.start_deploy_time = start_deploy_time;
        }

        public String getTask_execute_time() {
            return task_execute_time;
        }

        public void setTask_execute_time(String task_execute_time) {
            this.task_execute_time = task_execute_time;
        }
    }
}
