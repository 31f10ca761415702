// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

/** A group event (deleted, admin granted or cancelled, member quit), sent by TIMGroupManager. */
public class TIMGroupSystemElem extends TIMElem {

    private final TIMGroupSystemElemType mSubtype;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype) {
        mSubtype = subtype;
    }

    public TIMGroupSystemElemType getSubtype() {
        return mSubtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
