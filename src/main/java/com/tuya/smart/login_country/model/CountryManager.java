/*
 * Fetches the country list for an area region from the cloud and converts the response items into
 * CountryBean objects for the caller. On success it also writes the raw response, as JSON text, to
 * a cache file on a pooled background thread. The callback may be null: the request still runs,
 * and a successful response is still cached.
 */
package com.tuya.smart.login_country.model;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.login.country.api.bean.CountryDataRespBean;
import com.tuya.smart.login_country.api.IGetCountryListCallback;
import com.tuya.smart.login_country.business.CountryListBusiness;
import com.tuya.smart.login_country.utils.CountryUtils;
import com.tuyasmart.stencil.component.webview.thread.FixedThreadPool;
import com.tuyasmart.stencil.utils.FileUtils;
import com.tuyasmart.stencil.utils.PathUtils;

import java.io.IOException;
import java.util.ArrayList;

public class CountryManager {


    /**
     * Results arrive asynchronously through the listener, so this method returns before either
     * callback method runs.
     */
    public void getCountryListByCloud(final String areaRegion,final IGetCountryListCallback callback) {
        CountryListBusiness countryListBusiness = new CountryListBusiness();
        countryListBusiness.queryCountryList(areaRegion,new Business.ResultListener<ArrayList<CountryDataRespBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, final ArrayList<CountryDataRespBean> countryDataRespBeen, String s) {
                // Only the error code and message from the BusinessResponse are forwarded; the
                // list passed to onFailure is ignored.
                if (null!=callback){
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, final ArrayList<CountryDataRespBean> countryDataRespBeen, String s) {
                if (null != callback) {
                    // Conversion runs only when there is a callback, so the caller gets
                    // CountryBean objects while the cache file keeps the unconverted response
                    // beans.
                    ArrayList<CountryBean> countryBeen = CountryUtils.transforToCountryBean(countryDataRespBeen);

                    callback.onSuccess(countryBeen);
                }


                // Cache the country list to a local file in the background
                FixedThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        L.i("CountryManager","run");
                        // fastjson turns the bean list into a JSON structure whose toString is the
                        // text written to the file.
                        Object j = JSON.toJSON(countryDataRespBeen);
                        try {
                            // An IOException is only printed; the caller has already been called
                            // back and never learns that the cache write failed.
                            FileUtils.writeToFile(MicroContext.getApplication(), PathUtils.getCachePath(MicroContext.getApplication(), true, false), j.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }
}
