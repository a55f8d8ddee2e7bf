/*
 * Shows notification messages as a chat-style list with two row types, left and right. Each type
 * has its own layout, registered in the constructor. The type each MessagesResp reports picks both
 * the layout and the binding branch.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.MessagesResp;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class MessagesRvAdapter extends BaseMultiItemQuickAdapter<MessagesResp, BaseViewHolder> {

    public MessagesRvAdapter(List<MessagesResp> data) {
        super(data);
        // MessagesResp items must report one of these two constants as their type for their rows
        // to use these layouts.
        addItemType(APPConstant.NOTIFY_LEFT_MESSAGE, R.layout.item_left_message_rv);
        addItemType(APPConstant.NOTIFY_RIGHT_MESSAGE, R.layout.item_right_message_rv);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, MessagesResp messagesResp) {
        switch (baseViewHolder.getItemViewType()) {
            case APPConstant.NOTIFY_LEFT_MESSAGE:
                baseViewHolder.setText(R.id.tvNameAndTime, messagesResp.getSendUser() + " " + messagesResp.getSendTime());
                baseViewHolder.setText(R.id.tvContent, messagesResp.getContent());
                break;
            case APPConstant.NOTIFY_RIGHT_MESSAGE:
                // Right-side rows show only the send time, without the sender name.
                baseViewHolder.setText(R.id.tvNameAndTime, messagesResp.getSendTime());
                baseViewHolder.setText(R.id.tvContent, messagesResp.getContent());
                break;
            // A view type other than the two registered ones binds nothing.
            default:
                break;
        }
    }
}
