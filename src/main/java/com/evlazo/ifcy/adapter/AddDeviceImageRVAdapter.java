package com.evlazo.ifcy.adapter;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.DeclareDeviceImageBean;

import java.util.List;

/**
 * Binds the photo grid of a device declaration. The list always ends with an empty bean, the
 * "add picture" cell; the other cells show a picked photo with a delete button (ivDeleteImg).
 */
public class AddDeviceImageRVAdapter extends BaseQuickAdapter<DeclareDeviceImageBean, BaseViewHolder> {

    /**
     * data is the list the adapter shows; it holds the photos and ends with the placeholder bean.
     */
    public AddDeviceImageRVAdapter(int layoutResId, List<DeclareDeviceImageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclareDeviceImageBean item) {
        ImageView ivDeviceImg = helper.getView(R.id.ivDeviceImg);
        if (item.getPath() == null && item.getUri() == null) {
            // The placeholder has neither a path nor a Uri: it shows the add sign and cannot be
            // deleted.
            ivDeviceImg.setImageResource(android.R.drawable.ic_input_add);
            helper.setGone(R.id.ivDeleteImg, true);
        } else {
            // Cropped picks carry only a file path, uncropped picks only a Uri, as stored by the
            // screen's onActivityResult.
            if (item.isCut()) {
                // When the file cannot be decoded, decodeFile returns null and the cell is left
                // blank.
                ivDeviceImg.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
            } else {
                ivDeviceImg.setImageURI(item.getUri());
            }
            // Rows are recycled, so the delete button is shown again here after a placeholder row
            // hid it.
            helper.setGone(R.id.ivDeleteImg, false);
        }
    }
}
