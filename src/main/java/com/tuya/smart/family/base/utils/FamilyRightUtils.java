/*
 * Turns numeric member role codes into display labels, either as a resolved string or as a string
 * resource id. The two methods treat unknown codes differently.
 */
package com.tuya.smart.family.base.utils;

import androidx.annotation.StringRes;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.family.ui.kit.R;

public final class FamilyRightUtils {

    private FamilyRightUtils() {
    }

    // member roles: 2 owner, 1 admin, 0 ordinary member, -1 custom member
    public static String getMemberTypeName(int memberType) {
        // A code outside 2, 1, 0 and -1 returns an empty string.
        String res = "";
        if (memberType == 2) {
            res = MicroContext.getApplication().getString(R.string.ty_owner);
        }else if (memberType == 1) {
            res = MicroContext.getApplication().getString(R.string.ty_manager);
        }else if (memberType == 0) {
            res = MicroContext.getApplication().getString(R.string.family_ordinary_member);
        }else if (memberType == -1) {
            res = MicroContext.getApplication().getString(R.string.family_custom_member);
        }
        return res;
    }

    @StringRes
    public static int getMemberTypeNameRes(int memberType) {
        // An unknown code falls back to the ordinary-member resource. For example, memberType 5
        // gives family_ordinary_member here, but "" from getMemberTypeName.
        int res = R.string.family_ordinary_member;
        if (memberType == 2) {
            res = R.string.ty_owner;
        }else if (memberType == 1) {
            res = R.string.ty_manager;
        }else if (memberType == 0) {
            res = R.string.family_ordinary_member;
        }else if (memberType == -1) {
            res = R.string.family_custom_member;
        }
        return res;
    }

}
