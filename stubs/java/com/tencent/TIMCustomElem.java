// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

public class TIMCustomElem extends TIMElem {

    private byte[] mData = new byte[0];
    private String mDesc = "";

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
