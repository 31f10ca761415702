package com.tencent.avsdk;

import com.calnelor.hotman.common.Constant;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

/**
 * 聊天列表中的一条消息。
 */
public class ChatEntity {
    /** 0 for a message; 1 for the "entered the room" notice that has no message. */
    public int customType = 0;
    /** The sender's nickname, taken from a "nickname" + Constant.SplitStr + "text" message. */
    public String name;

    private TIMElem mElem;
    private boolean mIsSelf;
    private long mTime;
    private TIMConversationType mType;
    private String mSenderName;
    private TIMMessageStatus mStatus;

    public void setElem(TIMElem elem) {
        mElem = elem;
        if (elem instanceof TIMTextElem) {
            String text = ((TIMTextElem) elem).getText();
            int split = text == null ? -1 : text.indexOf(Constant.SplitStr);
            if (split >= 0) {
                name = text.substring(0, split);
            }
        }
    }

    /** The text to show: the message after the nickname, or the whole text. */
    public String getText() {
        if (!(mElem instanceof TIMTextElem)) {
            return null;
        }
        String text = ((TIMTextElem) mElem).getText();
        int split = text == null ? -1 : text.indexOf(Constant.SplitStr);
        return split >= 0 ? text.substring(split + Constant.SplitStr.length()) : text;
    }

    public boolean getIsSelf() {
        return mIsSelf;
    }

    public void setIsSelf(boolean isSelf) {
        mIsSelf = isSelf;
    }

    /** Seconds since the epoch. */
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setType(TIMConversationType type) {
        mType = type;
    }

    /** The sender's identifier. */
    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public void setStatus(TIMMessageStatus status) {
        mStatus = status;
    }
}
