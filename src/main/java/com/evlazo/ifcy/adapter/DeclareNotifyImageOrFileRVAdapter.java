package com.evlazo.ifcy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.DeclareNotifyImageOrFileBean;

import java.util.List;

/**
 * Binds the attachments picked for a declare reply. The list always ends with an empty bean, the
 * "add file" cell; the other cells show the picked image, or a document sign for other files,
 * with a delete button (ivDeleteImg).
 */
public class DeclareNotifyImageOrFileRVAdapter extends BaseQuickAdapter<DeclareNotifyImageOrFileBean, BaseViewHolder> {

    public DeclareNotifyImageOrFileRVAdapter(int layoutResId, List<DeclareNotifyImageOrFileBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclareNotifyImageOrFileBean item) {
        ImageView ivDeviceImg = helper.getView(R.id.ivDeviceImg);
        // Only the selector result is checked; any bean that has one counts as a picked file.
        if (item.getFileSelectResult() == null) {
            // The placeholder holds no selector result: it shows the add sign and cannot be
            // deleted.
            ivDeviceImg.setImageResource(android.R.drawable.ic_input_add);
            helper.setGone(R.id.ivDeleteImg, true);
        } else {
            // The MIME type must not be null here. Any "image/..." type, such as "image/jpeg" or
            // "image/png", gets a preview.
            if (item.getFileSelectResult().getMimeType().startsWith("image")) {
                ivDeviceImg.setImageURI(item.getFileSelectResult().getUri());
            } else {
                // pdf, Word, PowerPoint and Excel files have no preview.
                ivDeviceImg.setImageResource(android.R.drawable.ic_menu_agenda);
            }
            // Shown again because the view may come from a recycled placeholder row that hid it.
            helper.setGone(R.id.ivDeleteImg, false);
        }
    }
}
