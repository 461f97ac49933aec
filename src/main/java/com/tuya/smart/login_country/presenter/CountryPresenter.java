/*
 * Drives the country picker screen. getData loads the list through CountryManager into
 * countryData, search events from the SDK event bus filter that list into filterList, and
 * onItemClick returns the chosen entry to the calling activity as its result. The constructor
 * registers this presenter on the event bus and onDestroy unregisters it, so onDestroy must be
 * called to stop search events. The view is always given one of these two lists.
 */
package com.tuya.smart.login_country.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login_country.api.IGetCountryListCallback;
import com.tuya.smart.login_country.event.CountrySelectEvent;
import com.tuya.smart.login_country.event.CountrySelectEventModel;
import com.tuya.smart.login_country.model.CountryManager;
import com.tuya.smart.login_country.view.ICountryView;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.List;

public class CountryPresenter extends BasePresenter implements CountrySelectEvent {
    private final Context mContext;
    /**
     * Full list from the last successful load; every search filters this list.
     */
    final List<CountryData> countryData = new ArrayList<>();
    /**
     * One list reused by every search: it is cleared and refilled, so the list the view holds
     * changes on the next search event.
     */
    private List<CountryData> filterList = new ArrayList<>();
    private final ICountryView mView;
    /**
     * Passed to the cloud query as the area region.
     */
    private String countryCode;

    public CountryPresenter(Context context, ICountryView view,String countryCode) {
        mContext = context;
        mView = view;
        TuyaSdk.getEventBus().register(this);
        this.countryCode=countryCode;
    }

    public void getData() {
        CountryManager countryManager = new CountryManager();
        // The list is cleared when a new list arrives, so calling getData again replaces the entries
        // instead of appending to them.
        countryManager.getCountryListByCloud(countryCode,new IGetCountryListCallback() {
            @Override
            public void onSuccess(ArrayList<CountryBean> countryBeen) {
                countryData.clear();
                for (CountryBean bean : countryBeen) {
                    // The name comes from getChinese, the pinyin from getSpell, and the flag url
                    // is left as an empty string.
                    CountryData country = new CountryData(bean.getChinese(), bean.getCode(), "",bean.getSpell());
                    countryData.add(country);
                }
                mView.updateView(countryData);
            }

            // Errors are shown as a toast, and the view keeps whatever list it last showed.
            @Override
            public void onError(String errorCode, String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }


    @Override
    public void onEvent(CountrySelectEventModel event) {
        // Matching ignores case because the query and each field are upper-cased: "chi" becomes
        // "CHI" and matches a name "China". An empty query is contained in every string, so every
        // entry matches and the full list comes back.
        String text = event.getText().toUpperCase();
        boolean isZh = TuyaUtil.isZh(mContext);
        filterList.clear();
        for (CountryData country : countryData) {
            // Pinyin is searched only when TuyaUtil.isZh reports a Chinese locale; the name and
            // code are always searched.
            if (country.getCountryName().toUpperCase().contains(text) || (isZh && country.getPinyin().toUpperCase().contains(text)) || country.getCountryCode().toUpperCase().contains(text)) {
                filterList.add(country);
            }
        }
        mView.updateView(filterList);
    }

    /**
     * mContext is cast to Activity, so the presenter must be built with an Activity. A non-null
     * entry sets RESULT_OK with PHONE_CODE, COUNTRY_NAME and flag_url extras, and null sets
     * RESULT_CANCELED; in both cases the view then finishes.
     */
    public void onItemClick(CountryData countryData) {


        if (countryData != null) {
            Intent intent = new Intent();
            intent.putExtra("PHONE_CODE", countryData.getCountryCode());
            intent.putExtra("COUNTRY_NAME", countryData.getCountryName());
            intent.putExtra("flag_url", countryData.getCountryFlagUrl());
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        } else {
            ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
        }
        mView.finishActivity();
    }
}
