/*
 * Stores a function entry in a LitePal table: an image resource id, a name and a sort order.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class FunctionDBBean extends LitePalSupport {
    private int imageId;
    /**
     * The unique column constraint makes the database reject a second row with the same
     * functionName.
     */
    @Column(unique = true)
    private String functionName;
    private int order;
    /**
     * Public no-argument constructor; imageId and order start at 0 and functionName at null.
     */
    public FunctionDBBean() {};

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
