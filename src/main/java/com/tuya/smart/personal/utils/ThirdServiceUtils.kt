/*
 * Routes taps on a personal-center service entry either to a voice-assistant binding flow or to
 * the in-app web page. jumpThirdService branches on the entry's attributeKey. For the Echo key it
 * asks the Amazon login manager whether Alexa binding is supported. For the Google Home key it
 * asks GoogleFlipService for deep-link and bind state. Any other key, or an Echo key with no
 * Amazon manager, falls through to openUrlWithWebActivity. Both asynchronous branches show a page
 * loading view first and hide it in each callback before routing. The two small helpers look up
 * LoginUserService through the service manager and skip navigation, or report false, when it is
 * absent.
 */
package com.tuya.smart.personal.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.loginapi.LoginUserService
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean
import com.tuya.smart.sociallogin_api.GoogleFlipService
import com.tuya.smart.sociallogin_api.ITuyaAlexaSupport
import com.tuya.smart.sociallogin_api.ITuyaGoogleFlipDpLink
import com.tuya.smart.sociallogin_api.bean.GoogleDpLinkBean
import com.tuya.smart.socialloginmanager.SocialLoginManager
import com.tuya.smart.statapi.StatService
import com.tuya.smart.uispecs.component.ProgressUtils

object ThirdServiceUtils {

    /**
     * 跳转修改个人信息页面
     */
    fun gotoCompleteUserInfoViewController(mContext: Context) {
        // The lookup may yield null; the safe call then leaves the user on the current page with
        // no navigation.
        val userServiceThird = MicroContext.getServiceManager().findServiceByInterface(LoginUserService::class.java.name) as LoginUserService?
        userServiceThird?.gotoCompleteUserInfoViewController(mContext)
    }

    /**
     * 是否是临时用户
     */
    fun isTemporaryUser(): Boolean {
        // With no LoginUserService registered, the user is treated as not temporary.
        val userServiceThird = MicroContext.getServiceManager().findServiceByInterface(LoginUserService::class.java.name) as LoginUserService?
                ?: return false
        return userServiceThird.isTemporaryUser
    }

    fun jumpThirdService(bean: SingleServiceBean, context: Context) {
        if ("ECHO_SUPPORT" == bean.attributeKey) {
            val amazonLoginManager = SocialLoginManager.getAmazonLoginInstance()
            if (amazonLoginManager != null) {
                ProgressUtils.showLoadViewInPage(context)
                // context is cast with as?, so a non-Activity context passes null on to the Amazon
                // manager and to the web router.
                amazonLoginManager.supportAlexaFlip(context as? Activity, object : ITuyaAlexaSupport {
                    override fun support(supportBind: Boolean) {
                        ProgressUtils.hideLoadingViewInPage()
                        if (supportBind) {
                            // Records a stat event before starting the Alexa bind with the entry's
                            // url and title.
                            val statService: StatService = MicroContext.getServiceManager().findServiceByInterface(StatService::class.java.name) as StatService
                            statService.event("84dd2aead73558e6501eee6a32b6c5e1")
                            amazonLoginManager.alexaBind(context as? Activity, bean.url, bean.title)
                        } else {
                            openUrlWithWebActivity(context as? Activity, bean.url)
                        }
                    }
                })
                // Returning here keeps the fallback page from opening while the support check is
                // pending; a null Amazon manager skips this block and reaches the fallback below.
                return
            }
        } else if ("GOOGLE_HOME_SUPPORT" == bean.attributeKey) {
            ProgressUtils.showLoadViewInPage(context)
            // This branch has no null check on the service, unlike the Echo branch.
            val service = MicroServiceManager.getInstance().findServiceByInterface<GoogleFlipService>(GoogleFlipService::class.java.name) as GoogleFlipService
            service.isSupportBindGoogleFlip(object : ITuyaGoogleFlipDpLink {
                override fun onFailure() {
                    ProgressUtils.hideLoadingViewInPage()
                    openUrlWithWebActivity(context as? Activity, bean.url)
                }

                override fun onSuccess(googleFlipAuthCodeBean: GoogleDpLinkBean) {
                    ProgressUtils.hideLoadingViewInPage()
                    // Deep-link support chooses between the bind and unbind routes; without it the
                    // entry's URL opens in the web page instead.
                    if (googleFlipAuthCodeBean.isSupportDeepLink) {
                        val urlBuilder: String?
                        val bundle = Bundle()
                        // The bound case also passes the skill name, while the other route carries
                        // only the two links.
                        if (googleFlipAuthCodeBean.isBind) {
                            bundle.putString("dp_link", googleFlipAuthCodeBean.linkUrl)
                            bundle.putString("other_link", bean.url)
                            bundle.putString("skill", googleFlipAuthCodeBean.skillName)
                            urlBuilder = "tuyaSmart://bind_google"
                        } else {
                            bundle.putString("dp_link", googleFlipAuthCodeBean.linkUrl)
                            bundle.putString("other_link", bean.url)
                            urlBuilder = "tuyaSmart://unbind_google"
                        }
                        UrlRouter.execute(context, urlBuilder, bundle)
                    } else {
                        openUrlWithWebActivity(context as? Activity, bean.url)
                    }
                }
            })
            // Returning prevents the fallback below from opening a second page while the Google
            // check is pending.
            return
        }
        // Fallback for unknown keys and for the Echo key when no Amazon manager exists.
        openUrlWithWebActivity(context as? Activity, bean.url)
    }

    /**
     * Puts the URL under the "Uri" key and routes to the "tuyaweb" target; a null url is still put
     * into the bundle.
     */
    fun openUrlWithWebActivity(activity: Activity?, url: String?) {
        val bundle = Bundle()
        bundle.putString("Uri", url)
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "tuyaweb", bundle))
    }
}
