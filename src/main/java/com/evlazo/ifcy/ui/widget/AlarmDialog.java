package com.evlazo.ifcy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.ifcy.R;

/**
 * 报警弹窗：报警图片、报警内容、关闭按钮和查看详情按钮
 */
public class AlarmDialog extends Dialog {

    private ImageView ivAlarmImage;
    private TextView tvAlarmMsg;
    /**
     * Null until set. With no listener a tap does nothing, and since neither click handler
     * dismisses the dialog, it stays open.
     */
    private AlarmDialogCloseListener alarmDialogCloseListener;

    /**
     * The layout must hold ivAlarmImage, tvAlarmMsg, ivAlarmClose and btnToAlarmDetail (as
     * layout_custom_dialog does). The views exist from here on, so the setters work before and
     * after show().
     */
    public AlarmDialog(Context context, int layoutResId) {
        super(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        ivAlarmImage = findViewById(R.id.ivAlarmImage);
        tvAlarmMsg = findViewById(R.id.tvAlarmMsg);
        // The close image and the button are held only as locals. Their clicks read the listener
        // field at tap time, so a listener set later still applies.
        ImageView ivAlarmClose = findViewById(R.id.ivAlarmClose);
        Button btnToAlarmDetail = findViewById(R.id.btnToAlarmDetail);
        // The listener decides what happens (e.g. stop the sound, open the detail) and dismisses
        // the dialog itself.
        ivAlarmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmDialogCloseListener != null) {
                    alarmDialogCloseListener.onCloseImageClick();
                }
            }
        });
        btnToAlarmDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmDialogCloseListener != null) {
                    alarmDialogCloseListener.onToAlarmDetailButtonClick();
                }
            }
        });
    }

    public void setAlarmImage(int drawableRes) {
        ivAlarmImage.setImageResource(drawableRes);
    }

    public void setAlarmMsg(String msg) {
        tvAlarmMsg.setText(msg);
    }

    public void setAlarmDialogCloseListener(AlarmDialogCloseListener alarmDialogCloseListener) {
        this.alarmDialogCloseListener = alarmDialogCloseListener;
    }

    public interface AlarmDialogCloseListener {
        /**
         * The close image was tapped.
         */
        void onCloseImageClick();

        /**
         * The "查看详情" button was tapped.
         */
        void onToAlarmDetailButtonClick();
    }
}
