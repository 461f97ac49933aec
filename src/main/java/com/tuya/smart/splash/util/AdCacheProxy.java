/*
 * Keeps the last splash ad list as a JSON string under one storage key and picks an ad to show
 * from it. saveData serializes the list and stores it through setCacheData. showAd reads the list
 * back through getCacheData, keeps ads whose time window contains the current time and whose uid
 * and content type fit the login state, then returns a random ad among those kept.
 */
package com.tuya.smart.splash.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.splash.bean.SplashAdBean;
import com.tuyasmart.stencil.h.o;

import java.util.ArrayList;
import java.util.Random;

public class AdCacheProxy {

    private static final String TAG = "Splash-AdCacheProxy";

    private static final String SP_KEY_AD_SPLASH_DATA = "ad_splash_cache";

    public static final String AD_DOWNLOAD_PATH =
            MicroContext.getApplication().getCacheDir().getPath() + "/splash";
    public static final String AD_CACHE_PATH = "file://" + AD_DOWNLOAD_PATH;

    /**
     * Returns null when nothing is stored, which showAd treats like an empty list.
     */
    private static ArrayList<SplashAdBean> getCacheData() {
        String str = o.d(SP_KEY_AD_SPLASH_DATA);
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return (ArrayList<SplashAdBean>) JSON.parseArray(str, SplashAdBean.class);
        }
    }

    /**
     * A null list leaves the stored cache unchanged, while an empty list is stored as "[]" and
     * later produces no ad.
     */
    public static void saveData(ArrayList<SplashAdBean> list) {

        if (list == null) {
            return;
        }

        String result = JSON.toJSONString(list);
        L.i(TAG, "saveData: " + result);
        setCacheData(result);
    }

    private static void setCacheData(String result) {
        o.g(SP_KEY_AD_SPLASH_DATA, result);
    }


    /**
     * Returns null when the cache is empty or no ad matches.
     */
    public static SplashAdBean showAd() {
        //get cache data
        ArrayList<SplashAdBean> cacheData = AdCacheProxy.getCacheData();
        ArrayList<SplashAdBean> matchBeans = new ArrayList<>();
        if (cacheData == null || cacheData.size() == 0) {
            return null;
        }

        for (SplashAdBean model : cacheData) {

            long startTime = model.getStartTime();
            long endTime = model.getEndTime();
            long currentTime = System.currentTimeMillis();
            // Both bounds are exclusive, so an ad with a start time of 1000 and an end time of
            // 2000 matches only between 1001 and 1999 ms.
            if (currentTime > startTime && currentTime < endTime) {

                if (TuyaHomeSdk.getUserInstance().isLogin()) {
                    User user = TuyaHomeSdk.getUserInstance().getUser();
                    if (user == null) {
                        // A null user stops the scan; only the ads collected so far stay
                        // candidates.
                        break;
                    }
                    // When the uid matches the logged-in user, the content type is not checked.
                    if (user.getUid().equals(model.getUid())) {
                        //match time and uid
                        matchBeans.add(model);
                        L.i(TAG, "login ，id : " + model.getId() + " time and uid match");
                    } else if (TextUtils.isEmpty(model.getUid())) {
                        L.i(TAG, "login ，id : " + model.getId() + " time match, uid is empty mat hc");
                        //match time
                        if (model.getContentType() == 1) {//not market
                            matchBeans.add(model);
                            L.i(TAG, "login ，id : " + model.getId() + " not markting, match");
                        } else if (model.getContentType() == 2) {//market
                            boolean isMarketOpen = TuyaHomeSdk.getPushInstance().getMarketingStatusFromCache();
                            if (isMarketOpen) {
                                matchBeans.add(model);
                                L.i(TAG, "login ，id : " + model.getId() + " is markting, and switch is on! match");
                            }
                        }
                    } else {
                        L.i(TAG, "login ，id : " + model.getId() + " time match, uid not match");
                    }
                } else {
                    // Logged-out users only get ads with an empty uid and content type 1.
                    if (TextUtils.isEmpty(model.getUid())) {
                        L.i(TAG, "not login，id : " + model.getId() + " time match, uid are empty，match");
                        //match time
                        if (model.getContentType() == 1) {//not market
                            matchBeans.add(model);
                            L.i(TAG, "not login，id : " + model.getId() + " is not markting ,match");
                        }
                    } else {
                        L.i(TAG, "not login，id : " + model.getId() + " time match , uid not match");
                    }
                }
            } else {
                L.i(TAG, "id : " + model.getId() + " time not match");
            }

        }
        int size = matchBeans.size();
        L.i(TAG, "matchBeans size: " + size);
        if (size > 0) {
            Random random = new Random();
            // Each matching ad is equally likely; with 3 matches, nextInt(3) picks index 0, 1 or
            // 2.
            int index = random.nextInt(size);

            L.i(TAG, "matchBeans random: " + index);
            return matchBeans.get(index);
        }
        return null;
    }
}
