package com.evlazo.ifcy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.constant.APPConstant;

import java.util.List;

/**
 * Binds the attachments of a declare or hazard notice. Items are stored file names; images are
 * loaded from APPConstant.ImageMapping + name, office and pdf files show a document sign.
 */
public class DeviceDeclareImageRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DeviceDeclareImageRVAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // item must not be null, since endsWith is called on it.
        ImageView ivDeviceImg = helper.getView(R.id.ivDeviceImg);
        // The same extensions that the screens open in a browser instead of the image dialog.
        if (item.endsWith(".pdf") || item.endsWith(".doc") || item.endsWith(".docx") || item.endsWith(".ppt")
                || item.endsWith(".pptx") || item.endsWith(".xls") || item.endsWith(".xlsx")) {
            // Case-sensitive: ".PDF" or ".Docx" do not match and are loaded by Glide as images.
            ivDeviceImg.setImageResource(android.R.drawable.ic_menu_agenda);
        } else {
            // The stored name is appended to APPConstant.ImageMapping. The placeholder shows while
            // loading, and centerCrop may cut the edges of the picture.
            Glide.with(getContext()).load(APPConstant.ImageMapping + item).centerCrop()
                    .placeholder(R.drawable.icon).into(ivDeviceImg);
        }
    }
}
