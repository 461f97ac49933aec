// Stand-in for the smart-home cloud SDK (not served by any registry): called members only. A member
// that was added waits for the invitation to be taken (status 1); one already in the home has
// status 2.
package com.tuya.smart.home.sdk.bean;

public class MemberBean {
    public static final int INVITED = 1;
    public static final int ACCEPTED = 2;

    private long memberId;
    private long homeId;
    private String nickName;
    private String account;
    private String countryCode;
    private int role;
    private boolean admin;
    private boolean owner;
    private int memberStatus = INVITED;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }
}
