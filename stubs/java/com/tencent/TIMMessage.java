// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> mElems = new ArrayList<TIMElem>();
    String mSender = "";
    TIMConversation mConversation;
    long mTimestamp = System.currentTimeMillis() / 1000;
    boolean mIsSelf = true;
    TIMMessageStatus mStatus = TIMMessageStatus.Sending;

    /** Returns 0 on success, 1 when there is no element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        mElems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return mElems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElems.size() ? mElems.get(i) : null;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return mTimestamp;
    }

    public String getSender() {
        return mSender;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    public boolean isSelf() {
        return mIsSelf;
    }

    public TIMMessageStatus status() {
        return mStatus;
    }
}
