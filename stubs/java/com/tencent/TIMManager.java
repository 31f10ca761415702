// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static TIMManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> mListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> mConversations = new HashMap<String, TIMConversation>();
    private String mLoginUser = "";

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    /** Signs identifier in; the signature is not checked. */
    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        mLoginUser = identifier == null ? "" : identifier;
        // Success is always posted to the main looper here and no error is ever reported, while
        // the real SDK's sign-in can fail.
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mConversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return mConversations.remove(type + "/" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    void post(Runnable r) {
        mHandler.post(r);
    }

    /** Hands msgs to the listeners on the main looper, until one consumes them. */
    void dispatch(final List<TIMMessage> msgs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : mListeners) {
                    if (listener.onNewMessages(new ArrayList<TIMMessage>(msgs))) {
                        break;
                    }
                }
            }
        });
    }

    /** Delivers a group event to the group's conversation. */
    void sendGroupSystem(String groupId, TIMGroupSystemElemType subtype) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(subtype));
        msg.mConversation = getConversation(TIMConversationType.Group, groupId);
        msg.mIsSelf = false;
        msg.mStatus = TIMMessageStatus.SendSucc;
        List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        dispatch(msgs);
    }
}
