/*
 * Groups device categories under the system they belong to, so a settings list can show a system
 * heading followed by its categories. Both levels are plain beans: the outer class holds the list,
 * and each nested category carries its own select flag, which is changed in place.
 */
package com.evlazo.ifcy.entity;

import java.util.List;

/**
 * A device system with its categories, for the alarm notify settings list.
 */
public class DeviceSystemAndCategory {
    private String systemId;
    private String systemName;
    /**
     * The getter and setter hand over this same list reference, so changes made to its categories
     * through the getter show up in this object.
     */
    private List<DeviceCategory> deviceCategoryList;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public List<DeviceCategory> getDeviceCategoryList() {
        return deviceCategoryList;
    }

    public void setDeviceCategoryList(List<DeviceCategory> deviceCategoryList) {
        this.deviceCategoryList = deviceCategoryList;
    }

    /**
     * A category of the system; select is whether its alarms are announced.
     */
    public static class DeviceCategory {
        private String categoryId;
        private String categoryName;
        /**
         * Defaults to false, so a new category starts unselected.
         */
        private boolean select;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
