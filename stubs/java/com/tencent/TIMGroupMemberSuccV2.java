// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

import java.util.List;

public class TIMGroupMemberSuccV2 {

    private final List<TIMGroupMemberInfo> mMemberInfoList;

    TIMGroupMemberSuccV2(List<TIMGroupMemberInfo> members) {
        mMemberInfoList = members;
    }

    public List<TIMGroupMemberInfo> getMemberInfoList() {
        return mMemberInfoList;
    }
}
