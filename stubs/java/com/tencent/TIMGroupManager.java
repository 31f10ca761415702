// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {

    private static TIMGroupManager sInstance;
    private static int sNextGroupId = 0;

    /** Group id to its members, in joining order. */
    private final Map<String, Map<String, TIMGroupMemberInfo>> mGroups =
            new LinkedHashMap<String, Map<String, TIMGroupMemberInfo>>();

    public static synchronized TIMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMGroupManager();
        }
        return sInstance;
    }

    /** Creates a group owned by the logged-in user, with members as ordinary members. */
    public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> callBack) {
        final String groupId;
        synchronized (this) {
            groupId = "@TGS#" + (++sNextGroupId);
            Map<String, TIMGroupMemberInfo> group = group(groupId);
            String owner = TIMManager.getInstance().getLoginUser();
            group.put(owner, new TIMGroupMemberInfo(owner, TIMGroupMemberRoleType.Owner));
            if (members != null) {
                for (String member : members) {
                    if (!group.containsKey(member)) {
                        group.put(member, new TIMGroupMemberInfo(member, TIMGroupMemberRoleType.Normal));
                    }
                }
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(groupId);
                }
            }
        });
    }

    /**
     * Joins at once, with no approval step and no check that the group exists; unlike the Tencent
     * service, which can refuse or report an error through onError, every call here ends in
     * onSuccess.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            Map<String, TIMGroupMemberInfo> group = group(groupId);
            if (!group.containsKey(user)) {
                group.put(user, new TIMGroupMemberInfo(user, TIMGroupMemberRoleType.Normal));
            }
        }
        succeed(callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        synchronized (this) {
            group(groupId).remove(TIMManager.getInstance().getLoginUser());
        }
        TIMManager.getInstance().sendGroupSystem(groupId, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE);
        succeed(callBack);
    }

    public void deleteGroup(String groupId, TIMCallBack callBack) {
        synchronized (this) {
            mGroups.remove(groupId);
        }
        TIMManager.getInstance().sendGroupSystem(groupId, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE);
        succeed(callBack);
    }

    public void modifyGroupMemberInfoSetRole(String groupId, String user, TIMGroupMemberRoleType role,
            TIMCallBack callBack) {
        // No permission check: any logged-in user can change any member's role here, and a user
        // who is not in the group is added with that role, where the Tencent service rejects both.
        synchronized (this) {
            Map<String, TIMGroupMemberInfo> group = group(groupId);
            TIMGroupMemberInfo info = group.get(user);
            if (info == null) {
                group.put(user, new TIMGroupMemberInfo(user, role));
            } else {
                info.mRole = role;
            }
        }
        TIMManager.getInstance().sendGroupSystem(groupId, role == TIMGroupMemberRoleType.Admin
                ? TIMGroupSystemElemType.TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE
                : TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE);
        succeed(callBack);
    }

    /** Silences user for seconds; nothing here stops a member from sending. */
    public void modifyGroupMemberInfoSetSilence(String groupId, String user, long seconds, TIMCallBack callBack) {
        succeed(callBack);
    }

    /** The members whose role matches filter; all at once, so nextSeq is ignored. */
    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter,
            List<String> custom, long nextSeq, final TIMValueCallBack<TIMGroupMemberSuccV2> callBack) {
        final List<TIMGroupMemberInfo> result = new ArrayList<TIMGroupMemberInfo>();
        synchronized (this) {
            for (TIMGroupMemberInfo info : group(groupId).values()) {
                if (filter == TIMGroupMemberRoleFilter.All || filter.name().equals(info.mRole.name())) {
                    result.add(info);
                }
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(new TIMGroupMemberSuccV2(result));
                }
            }
        });
    }

    /** The group's members; a group created elsewhere is known from its first use. */
    private Map<String, TIMGroupMemberInfo> group(String groupId) {
        Map<String, TIMGroupMemberInfo> group = mGroups.get(groupId);
        if (group == null) {
            group = new LinkedHashMap<String, TIMGroupMemberInfo>();
            mGroups.put(groupId, group);
        }
        return group;
    }

    private void succeed(final TIMCallBack callBack) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
