// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.friends;

public class GetFriendsResponse {

    public static class FriendItem {

        private final String mUserName;

        public FriendItem(String userName) {
            mUserName = userName;
        }

        public String getUserName() {
            return mUserName;
        }
    }

    private final FriendItem[] mFriends;

    public GetFriendsResponse(FriendItem[] friends) {
        mFriends = friends;
    }

    public FriendItem[] getFriends() {
        return mFriends;
    }
}
