package com.tencent.avsdk;

/**
 * 直播间成员信息。Also parsed by fastjson from the room member requests, so the fields are public
 * and a no-arg constructor exists.
 */
public class MemberInfo {
    public String userid;
    public String username;
    public String nickname;
    public String intro;
    public String headimagepath;

    public MemberInfo() {
    }

    public MemberInfo(String userid, String nickname) {
        this.userid = userid;
        this.nickname = nickname;
    }

    public MemberInfo(String userid, String nickname, String headimagepath) {
        this(userid, nickname);
        this.headimagepath = headimagepath;
    }

    public MemberInfo(String userid, String username, String nickname, String headimagepath) {
        this(userid, nickname, headimagepath);
        this.username = username;
    }
}
