package com.tencent.avsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 直播间聊天列表。Each row is one TextView: "nickname: text" for a chat message, the text alone for
 * a notice, and nothing for elements that carry no text (group events).
 */
public class ChatMsgListAdapter extends BaseAdapter {
    private static final String FIRST_ENTER_NOTICE = "欢迎来到直播间";

    private final Context mContext;
    private final List<ChatEntity> mList;

    /** selfUserInfo is not needed: each entity says whether it is the user's own. */
    public ChatMsgListAdapter(Context context, List<ChatEntity> list, UserInfo selfUserInfo) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // The row is a frame, so a hidden TextView leaves a row of no height.
            FrameLayout row = new FrameLayout(mContext);
            textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            row.addView(textView);
            row.setTag(textView);
            convertView = row;
        } else {
            textView = (TextView) convertView.getTag();
        }

        ChatEntity entity = mList.get(position);
        String text = entity.customType == 1 ? FIRST_ENTER_NOTICE : entity.getText();
        if (text == null) {
            textView.setVisibility(View.GONE);
            return convertView;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(entity.name == null ? text : entity.name + ": " + text);
        // Own messages are yellow, others' white, notices grey.
        textView.setTextColor(entity.customType == 1 || entity.getSenderName() == null ? Color.LTGRAY
                : entity.getIsSelf() ? Color.YELLOW : Color.WHITE);
        return convertView;
    }
}
