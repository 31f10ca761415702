// Stand-in for the Tencent IM SDK (not served by any registry): an in-memory group chat service.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE,
    TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE,
    TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE
}
