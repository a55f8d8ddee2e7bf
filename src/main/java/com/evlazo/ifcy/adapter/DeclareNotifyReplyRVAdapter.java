package com.evlazo.ifcy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.DeclareNotifyReplyResp;

import java.util.List;

/**
 * Reply thread of a declare notice, with one layout per item type: 0 the title line of a message,
 * 1 its text, 2 one of its attachments.
 */
public class DeclareNotifyReplyRVAdapter extends BaseMultiItemQuickAdapter<DeclareNotifyReplyResp, BaseViewHolder> {

    public DeclareNotifyReplyRVAdapter(List<DeclareNotifyReplyResp> data) {
        super(data);
        // These type numbers must match what the items return, or the row has no layout.
        addItemType(0, R.layout.item_declare_notify_reply_title);
        addItemType(1, R.layout.item_declare_notify_reply_content);
        addItemType(2, R.layout.item_notify_device_declare_image);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeclareNotifyReplyResp declareNotifyReplyResp) {
        // The view type comes from each item's item type, so one message can take several rows:
        // its title, its text and one row per attachment.
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                baseViewHolder.setText(R.id.tvTitle, declareNotifyReplyResp.getTitleStr());
                break;
            case 1:
                baseViewHolder.setText(R.id.tvContent, declareNotifyReplyResp.getContent());
                break;
            case 2:
                // imageOrFile must not be null, since endsWith is called on it directly.
                String imageOrFile = declareNotifyReplyResp.getImageOrFileUri();
                ImageView ivDeviceImg = baseViewHolder.getView(R.id.ivDeviceImg);
                // Office and pdf files, which the screen opens in a browser, show a document sign;
                // anything else is loaded as an image.
                if (imageOrFile.endsWith(".pdf") || imageOrFile.endsWith(".doc") || imageOrFile.endsWith(".docx") || imageOrFile.endsWith(".ppt")
                        || imageOrFile.endsWith(".pptx") || imageOrFile.endsWith(".xls") || imageOrFile.endsWith(".xlsx")) {
                    // The match is case-sensitive: a name ending ".PDF" or ".Docx" goes to Glide
                    // as an image.
                    ivDeviceImg.setImageResource(android.R.drawable.ic_menu_agenda);
                } else {
                    // Stored names are relative: "x.jpg" loads from APPConstant.ImageMapping +
                    // "x.jpg". The placeholder icon shows while loading, and centerCrop fills the
                    // cell.
                    Glide.with(getContext()).load(APPConstant.ImageMapping + imageOrFile).centerCrop()
                            .placeholder(R.drawable.icon).into(ivDeviceImg);
                }
                break;
            // Other types bind nothing; no layout is registered for them either.
            default:
                break;
        }
    }
}
