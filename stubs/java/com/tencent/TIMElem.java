// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
