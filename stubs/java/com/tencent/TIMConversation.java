// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;


public class TIMConversation {

    private final TIMConversationType mType;
    private final String mPeer;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public String getPeer() {
        return mPeer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    /** Marks messages up to msg as read; nothing is counted here. */
    public void setReadMessage(TIMMessage msg) {
    }

    /** Sends msg from the logged-in user; it reaches the registered message listeners on the main looper. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        msg.mSender = manager.getLoginUser();
        msg.mConversation = this;
        msg.mTimestamp = System.currentTimeMillis() / 1000;
        msg.mIsSelf = true;
        msg.mStatus = TIMMessageStatus.SendSucc;
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }
}
