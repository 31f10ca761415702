// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.friends;

import com.renren.mobile.rmsdk.core.RequestBase;

/** Asks for a user's friends, a page at a time. */
public class GetFriendsRequest extends RequestBase<GetFriendsResponse> {

    public static class Builder {

        private int mUserId;

        public Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public GetFriendsRequest create() {
            return new GetFriendsRequest(mUserId);
        }
    }

    private final int mUserId;
    private int mHasGender;
    private int mHasGroup;
    private int mHasNetwork;
    private int mPage = 1;
    private int mPageSize;

    GetFriendsRequest(int userId) {
        mUserId = userId;
    }

    public void setHasGender(int hasGender) {
        mHasGender = hasGender;
    }

    public void setHasGroup(int hasGroup) {
        mHasGroup = hasGroup;
    }

    public void setHasNetwork(int hasNetwork) {
        mHasNetwork = hasNetwork;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
