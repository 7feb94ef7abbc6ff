/*
 * Wraps the member_info JSON object into a MemberInfo, which stays null when the key is missing; a
 * setter replaces it.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class MemberInfoResponse {
    @SerializedName("member_info")
    private MemberInfo memberInfo;

    public final MemberInfo getMemberInfo() {
        return this.memberInfo;
    }

    public final void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
