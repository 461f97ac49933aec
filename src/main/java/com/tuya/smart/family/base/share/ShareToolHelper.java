/*
 * Builds the list of invitation share channels offered to the user and sends an invitation's text
 * through the channel picked. The channels are the SMS composer, the clipboard, a mail composer
 * chosen by device brand, the generic send chooser, and a WX text share done by an
 * AbsChinaShareService found through the service manager. The WX channel is offered, and
 * initTencentShareComponent initializes that service, only when showTencentShare passes. That
 * check needs a wxAppKey string resource, a non-foreign account and a region meta-data value other
 * than "international". launchSharePlatform then maps a chosen ShareType to its channel method.
 */
package com.tuya.smart.family.base.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.family.base.api.bean.InvitationMessageBean;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.bean.ShareItemBean;
import com.tuya.smart.family.base.constant.ShareType;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.share.api.AbsChinaShareService;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;

public class ShareToolHelper {
    /**
     * Compared with the "region" meta-data value in showTencentShare, and a match turns the WX
     * channel off.
     */
    public static final String FLAVOR_INTERNATIONAL = "international";
    private static final String TAG = "ShareToolHelper";
    //小米手机默认email类的包名与类名
    private static final String[] MIUI_PHONE = {"com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};
    //三星手机默认email类的包名与类名
    private static final String[] SAMSUNG_PHONE = {"com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose"};
    //alps(默认Android系统)默认mail类的包名和类名
    private static final String[] NARMAL_PHONE = {"com.android.email", "com.android.email.activity" +
            ".MessageCompose"};

    /**
     * Returns true when the package manager resolves the name. GET_UNINSTALLED_PACKAGES also
     * matches packages that were uninstalled but kept their data. An empty or null name returns
     * false without a lookup.
     */
    private static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            MicroContext.getApplication().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Puts the text on the primary clip with a null label, then shows the "copied" toast.
     */
    private static void doShareByCopy(String shareShortUrl) {
        ClipboardManager clipboard = (ClipboardManager) MicroContext.getApplication().
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, shareShortUrl);
        clipboard.setPrimaryClip(clip);

        ToastUtil.showToast(MicroContext.getApplication(), R.string.ty_copied);
    }

    /**
     * Sends plain text through a chooser with an empty title. For email, the lowercased
     * Build.BRAND picks the composer, and "samsung" is tested before "xiaomi". For example, BRAND
     * "Samsung" becomes "samsung" and selects SAMSUNG_PHONE, while any brand containing neither
     * string uses NARMAL_PHONE.
     */
    private static void doShareBySystemDefault(Context context, String shareContent, boolean isEmail) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setType("text/plain");
        if (isEmail) {
            try {
                String packageName = NARMAL_PHONE[0];
                String className = NARMAL_PHONE[1];
                String brand = Build.BRAND.toLowerCase(Locale.getDefault());
                if (brand.contains("samsung")) {
                    packageName = SAMSUNG_PHONE[0];
                    className = SAMSUNG_PHONE[1];
                } else if (brand.contains("xiaomi")) {
                    packageName = MIUI_PHONE[0];
                    className = MIUI_PHONE[1];
                }
                intent.setClassName(packageName, className);
            } catch (Exception e) {

            }
        }

        context.startActivity(Intent.createChooser(intent, ""));
    }


    /**
     * Repeats the brand choice of doShareBySystemDefault but returns only the package.
     * getShareTypeItems passes it to checkApkExist to decide whether to offer email. The "xiaomi"
     * branch and the default both give the same package string.
     */
    private static String emailPackage() {
        String packageName = NARMAL_PHONE[0];
        String brand = Build.BRAND.toLowerCase(Locale.getDefault());
        if (brand.contains("samsung")) {
            packageName = SAMSUNG_PHONE[0];
        } else if (brand.contains("xiaomi")) {
            packageName = MIUI_PHONE[0];
        }
        return packageName;
    }

    /**
     * Looks up the string resource by name in the application package at runtime. getIdentifier
     * returns 0 when no such resource exists, and in that case this method returns null.
     */
    public static String getQqAppId() {
        Resources resources = MicroContext.getApplication().getResources();
        int id = resources.getIdentifier("qqAppKey", "string", MicroContext.getApplication().getPackageName());
        return id > 0 ? MicroContext.getApplication().getString(id) : null;
    }

    /**
     * Reads "region" from the application's meta-data. A failed package lookup leaves "", and a
     * missing key gives null from Bundle.getString. showTencentShare treats both as not
     * international.
     */
    private static String getRegion() {
        String region = "";
        try {
            region = MicroContext.getApplication().getPackageManager().getApplicationInfo(
                    MicroContext.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("region");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return region;
    }

    /**
     * Builds the list in this order: WX (only if showTencentShare passes and the service reports
     * it installed), then app account (skipped when isFromMine), then SMS, then email (only if the
     * mail package exists), then copy and more. For example, isFromMine true with no WX and no
     * mail app gives [SMS, copy, more]. The capacity 8 is only an initial size.
     */
    public static ArrayList<ShareItemBean> getShareTypeItems(boolean isFromMine) {

        ArrayList<ShareItemBean> shareList = new ArrayList<>(8);
        //中国区同时安装了微信和wx_app_key和非海外地区才开启微信分享
        if (showTencentShare()) {
            L.d(TAG, "Inner country sharing>>>>>>>>>>>>>>>>>>>");
            //如果微信客户端可用，则展示
            AbsChinaShareService shareService = (AbsChinaShareService) MicroContext.getServiceManager()
                    .findServiceByInterface(AbsChinaShareService.class.getName());
            if (null != shareService && shareService.isWxInstalled()) {
                shareList.add(new ShareItemBean(
                        R.string.ty_login_wechat,
                        R.drawable.ic_family_share_wechat,
                        ShareType.TYPE_WX));
            }

        }
        if (!isFromMine) {
            shareList.add(new ShareItemBean(R.string.family_share_app_account,
                    R.mipmap.ic_launcher, ShareType.TYPE_APP));
        }
        shareList.add(new ShareItemBean(R.string.ty_sms,
                R.drawable.ic_family_share_sms, ShareType.TYPE_SMS));
        if (checkApkExist(emailPackage())) {
            shareList.add(new ShareItemBean(R.string.login_email,
                    R.drawable.ic_family_share_email, ShareType.TYPE_EMAIL));
        }
        ShareItemBean copy = new ShareItemBean(R.string.ty_copy,
                R.drawable.ic_family_share_copy, ShareType.TYPE_COPY);
        // Only the copy and more entries are marked to follow the theme.
        copy.setFollowByTheme(true);
        ShareItemBean more = new ShareItemBean(R.string.action_more,
                R.drawable.ic_family_share_more, ShareType.TYPE_MORE);
        more.setFollowByTheme(true);
        shareList.add(copy);
        shareList.add(more);
        return shareList;
    }

    /**
     * Same runtime lookup as getQqAppId, for "wxAppKey". A null result makes showTencentShare
     * false.
     */
    public static String getWxAppId() {
        Resources resources = MicroContext.getApplication().getResources();
        int id = resources.getIdentifier("wxAppKey", "string", MicroContext.getApplication().getPackageName());
        return id > 0 ? MicroContext.getApplication().getString(id) : null;
    }

    /**
     * Uses the same gate as getShareTypeItems, so the service is initialized only when the WX
     * channel can be offered. A missing service is skipped.
     */
    public static void initTencentShareComponent() {
        if (!showTencentShare()) {
            return;
        }
        AbsChinaShareService shareService = (AbsChinaShareService) MicroContext.getServiceManager()
                .findServiceByInterface(AbsChinaShareService.class
                        .getName());
        if (shareService != null) {
            shareService.wxShareInit(MicroContext.getApplication(), getWxAppId(), true);
        }
    }

    /**
     * Null, or an invitation id of 0 or below, counts as not shared.
     */
    public static boolean isShareMember(MemberBean memberBean) {
        return null != memberBean && memberBean.getInvitationId() > 0;
    }

    /**
     * A null type returns early, but bean is dereferenced for any non-null type, so it must not be
     * null then. Types without a case here, such as TYPE_APP, do nothing.
     */
    public static void launchSharePlatform(Activity activity, ShareType type, InvitationMessageBean bean) {
        if (type == null) {
            return;
        }
        String shareContent = bean.getInvitationMsgContent();
        switch (type) {
            case TYPE_QQ:
                shareByQQ(activity, shareContent);
                break;
            case TYPE_WX:
                shareByWeChat(shareContent);
                break;
            case TYPE_SMS:
                shareBySms(activity, shareContent);
                break;
            case TYPE_COPY:
                doShareByCopy(shareContent);
                break;
            case TYPE_EMAIL:
                doShareBySystemDefault(activity, shareContent, true);
                break;
            case TYPE_MORE:
                doShareBySystemDefault(activity, shareContent, false);
                break;
        }
    }

    private static void shareByQQ(Activity activity, String content) {
    }

    /**
     * ACTION_SENDTO with a bare "smsto:" URI opens an SMS composer with no recipient and the body
     * prefilled through "sms_body". If no app handles it, the exception is swallowed.
     */
    private static void shareBySms(Context context, String content) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sms.putExtra("sms_body", content);
        try {
            context.startActivity(sms);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Does nothing when no AbsChinaShareService is registered.
     */
    private static void shareByWeChat(String content) {
        AbsChinaShareService shareService = (AbsChinaShareService) MicroContext.getServiceManager()
                .findServiceByInterface(AbsChinaShareService.class
                        .getName());
        if (shareService != null) {
            shareService.shareTextByWx(content);
        }
    }

    /**
     * Targets a fixed activity class and wraps it in a chooser titled with
     * family_share_invite_title. If building or starting the chooser throws, the explicit intent
     * is started directly and its own failure is not caught. Returns false only when createChooser
     * gives null.
     */
    private static boolean shareText(Activity activity, String shareContent) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setType("text/plain");
        try {
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent intentBack = Intent.createChooser(intent,
                    activity.getResources().getString(R.string.family_share_invite_title));
            if (intentBack == null) return false;
            activity.startActivity(intentBack);
        } catch (Exception e) {
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * All three conditions must hold, and the resource lookup is evaluated first.
     */
    public static boolean showTencentShare() {
        return !TextUtils.isEmpty(getWxAppId()) && !TuyaSdk.isForeginAccount()
                && !FLAVOR_INTERNATIONAL.equals(getRegion());
    }
}
