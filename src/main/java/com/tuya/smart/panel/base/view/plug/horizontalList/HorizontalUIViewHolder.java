/*
 * Shows a paged, horizontally scrolling set of third-party control entries and routes a tap on one
 * to its integration flow. The constructor finds the RecyclerView and CircleIndicator and calls
 * initAdapter, which wires a paging layout manager, the item click listener and the page-change
 * listener; update later replaces list and hands it to the adapter. A tap goes through
 * onThirdControlClick, which sends guests to guest info, hands the ECHO_SUPPORT and
 * GOOGLE_HOME_SUPPORT keys to their social-login services, or falls back to dumpThirdService,
 * which opens the integration URL through UrlRouter with the device id appended.
 */
package com.tuya.smart.panel.base.view.plug.horizontalList;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.bean.ThirdControlBean;
import com.tuya.smart.panel.base.utils.LoginUtil;
import com.tuya.smart.panel.base.view.horizontalPage.CircleIndicator;
import com.tuya.smart.panel.base.view.horizontalPage.HorizontalPageLayoutManager;
import com.tuya.smart.panel.base.view.horizontalPage.PagingScrollHelper;
import com.tuya.smart.sociallogin_api.GoogleFlipService;
import com.tuya.smart.sociallogin_api.ITuyaAlexaSupport;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuya.smart.sociallogin_api.ITuyaGoogleFlipDpLink;
import com.tuya.smart.sociallogin_api.bean.GoogleDpLinkBean;
import com.tuya.smart.socialloginmanager.SocialLoginManager;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispecs.component.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalUIViewHolder extends AbsTextViewHolder<HorizontalListBean> {

    protected List<ThirdControlBean> list = new ArrayList<>();
    protected RecyclerView mThirdControlRecyclerView;
    protected CircleIndicator mThirdControlIndicator;
    /**
     * Last page index seen from the scroll helper; it starts at 0 to match the indicator created
     * at page 0, and lets repeated callbacks for the same page skip the redraw.
     */
    private int indicatorIndex = 0;
    protected AvailableControlAdapter availableControlAdapter;
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();
    private Context mContext;
    private String mDevId;

    public HorizontalUIViewHolder(View itemView, Context context, String devId) {
        super(itemView);
        mThirdControlRecyclerView = (RecyclerView)itemView.findViewById(R.id.rv_recycler_available_control);
        mThirdControlIndicator = (CircleIndicator)itemView.findViewById(R.id.indicator_available_control);
        mContext = context;
        mDevId = devId;
        initAdapter();
    }

    /**
     * Keeps any query already on the URL and adds the device id to it, so a URL ending in ?a=1
     * becomes ?a=1&deviceid=<devId> before it is routed.
     */
    private void dumpThirdService(String integrationUrl,String devId){
        Uri uri = Uri.parse(integrationUrl);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("deviceid", devId);
        UrlRouter.execute(mContext,builder.toString());
    }


    private void initAdapter() {
        availableControlAdapter = new AvailableControlAdapter(mContext);
        HorizontalPageLayoutManager hlm = new HorizontalPageLayoutManager(1, 4);
        mThirdControlRecyclerView.setLayoutManager(hlm);
        mThirdControlRecyclerView.setAdapter(availableControlAdapter);

        availableControlAdapter.setOnItemClickListener(new AvailableControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ThirdControlBean data) {
                onThirdControlClick(data.getAttributeKey(), data.getUrl());
            }
        });
        scrollHelper.setUpRecycleView(mThirdControlRecyclerView);
        scrollHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                if (indicatorIndex != index) {
                    indicatorIndex = index;
                    mThirdControlIndicator.updateIndicators(index);
                }
            }
        });
        // Deferred with post so the check runs on a later pass of the UI thread instead of in the
        // constructor, where list is still the empty initial list; dots are created only for more
        // than four entries, starting at page 0.
        mThirdControlRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (list.size() > 4) {
                    mThirdControlIndicator.createIndicators(scrollHelper.getPageCount(), 0);
                }
            }
        });
    }

    /**
     * Guests are redirected and nothing else happens, and an empty URL does nothing. For
     * ECHO_SUPPORT a full-page loading view stays up until supportAlexaFlip answers: true logs a
     * stat event and calls alexaBind, false falls back to the plain URL route. GOOGLE_HOME_SUPPORT
     * asks the GoogleFlipService, and any other key goes straight to the fallback.
     */
    public void onThirdControlClick(String attributeKey,final String integrationUrl) {
        if (LoginUtil.isGuest()) {
            LoginUtil.gotoGuestInfo(mContext);
            return;
        }

        if (TextUtils.isEmpty(integrationUrl)) {
            return;
        } else if (!TextUtils.isEmpty(attributeKey) && attributeKey.equals("ECHO_SUPPORT")) {
            ITuyaAmazonLogin instanceLoginPanel = SocialLoginManager.getAmazonLoginInstance();
            if (instanceLoginPanel != null) {
                ProgressUtils.showLoadingViewFullPage(mContext);
                // mContext is cast to Activity here and in alexaBind, so this path expects the
                // holder to have been built with an Activity context.
                instanceLoginPanel.supportAlexaFlip((Activity) mContext, new ITuyaAlexaSupport() {
                    @Override
                    public void support(boolean result) {
                        ProgressUtils.hideLoadingViewFullPage();
                        if (result) {
                            StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
                            if (statService != null) {
                                statService.event("9fe7e732bfbcbf55280542915b6229da");
                            }
                            instanceLoginPanel.alexaBind((Activity) mContext, integrationUrl, mDevId,"");
                        } else {
                            dumpThirdService(integrationUrl, mDevId);
                        }
                    }
                });
                // This return sits only inside the non-null branch, so when there is no Amazon
                // login instance control drops through to dumpThirdService below.
                return;
            }
        } else if (!TextUtils.isEmpty(attributeKey) && attributeKey.equals("GOOGLE_HOME_SUPPORT")){
            ProgressUtils.showLoadingViewFullPage(mContext);
            GoogleFlipService service = (GoogleFlipService) MicroServiceManager.getInstance().findServiceByInterface(GoogleFlipService.class.getName());
            service.isSupportBindGoogleFlip(new ITuyaGoogleFlipDpLink() {
                @Override
                public void onFailure() {
                    ProgressUtils.hideLoadingViewFullPage();
                    dumpThirdService(integrationUrl, mDevId);
                }
                @Override
                public void onSuccess(GoogleDpLinkBean bean) {
                    ProgressUtils.hideLoadingViewFullPage();
                    if (bean != null){
                        if(bean.isSupportDeepLink()){
                            Bundle bundle;
                            if (bean.isBind()) {  //去绑定
                                bundle = new Bundle();
                                bundle.putString("dp_link",bean.getLinkUrl());
                                bundle.putString("other_link",integrationUrl);
                                bundle.putString("devId",mDevId);
                                bundle.putString("skill", bean.getSkillName());
                                UrlRouter.execute(mContext, "tuyaSmart://bind_google",bundle);
                            }else{       //去解绑
                                bundle = new Bundle();
                                bundle.putString("dp_link",bean.getLinkUrl());
                                bundle.putString("other_link",integrationUrl);
                                bundle.putString("devId",mDevId);
                                UrlRouter.execute(mContext, "tuyaSmart://unbind_google",bundle);
                            }
                        }else{
                            dumpThirdService(integrationUrl, mDevId);
                        }
                    }
                }
            });
            // Returns so the Google branch does not also reach the fallback; its callbacks choose
            // the route once the service answers.
            return;
        }
        dumpThirdService(integrationUrl, mDevId);
    }

    @Override
    public void update(HorizontalListBean bean) {
        super.update(bean);
        // The adapter and the posted indicator check both read this reference; the indicator is
        // made visible here only for more than four entries, and this method never hides it again.
        list = bean.getList();
        if(list.size() > 4) {
            mThirdControlIndicator.setVisibility(View.VISIBLE);
        }
        availableControlAdapter.setData(list);
    }
}
