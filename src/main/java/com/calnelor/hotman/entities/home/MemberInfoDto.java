/*
 * Serializable member profile reply that carries code, msg and a separate statuscode alongside the
 * profile fields; gold is the only numeric field, and every other field is a String.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;

public class MemberInfoDto implements Serializable {

    private static final long serialVersionUID = -6456345544119299193L;
    public String code;
    public String msg;
    public String age;// 年龄
    public String sex;// 性别
    public String nickname;// 昵称
    public String intro;// 签名
    public String birthday;// 出生年月
    public String userheadimg;// 头像
    public int gold;
    public String explain;// 朋友度
    public String likenum;// 喜欢数
    public String starsign;// 星座

    public String statuscode;

}
