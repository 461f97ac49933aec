// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

public interface ITuyaHomeMember {
    void processInvitation(long homeId, boolean accept, IResultCallback callback);

    void removeMember(long memberId, IResultCallback callback);

    void queryMemberList(long homeId, ITuyaResultCallback<List<MemberBean>> callback);

    /** Invites the member's account into its home. */
    void addMember(MemberBean member, ITuyaResultCallback<MemberBean> callback);

    /** Changes the name and the admin right of the member with that id. */
    void updateMember(MemberBean member, IResultCallback callback);

    /** Withdraws the invitation of a member who has not taken it. */
    void cancelMemberInvitationCode(long memberId, IResultCallback callback);
}
