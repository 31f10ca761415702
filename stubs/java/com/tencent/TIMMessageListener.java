// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    /** Returns true when the messages are consumed, so later listeners do not get them. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
