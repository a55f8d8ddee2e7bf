/*
 * A LinearLayoutManager whose one constructor passes its context straight to the default vertical
 * layout.
 */
package com.evlazo.ifcy.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
