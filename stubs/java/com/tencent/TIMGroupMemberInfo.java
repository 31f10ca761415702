// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

public class TIMGroupMemberInfo {

    private final String mUser;
    TIMGroupMemberRoleType mRole;

    TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        mUser = user;
        mRole = role;
    }

    public String getUser() {
        return mUser;
    }
}
