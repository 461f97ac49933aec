/*
 * Builds the list of family items from the home manager's home list and switches the current
 * family when one is chosen. getFamilyList must succeed before familyChoose can find anything,
 * because familyChoose walks mDataList, which stays empty until updateHomeBeanList fills it.
 * updateHomeBeanList also looks up mAbsFamilyService on first use. familyChoose then uses that
 * service to switch the current family, so no switch happens before a list has loaded.
 */
package com.tuya.smart.familylist.usecase;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.family.base.api.domainapi.IFamilyDataCallback;
import com.tuya.smart.family.base.api.domainapi.bean.BizResponseData;
import com.tuya.smart.familylist.api.usecase.IFamilyListUseCase;
import com.tuya.smart.familylist.bean.FamilyChooseRequestBean;
import com.tuya.smart.familylist.ui.adapter.item.FamilyItem;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.ArrayList;
import java.util.List;

public class FamilyListUseCase implements IFamilyListUseCase {

    @Override
    public boolean familyChoose(FamilyChooseRequestBean familyChooseRequestBean,
                                IFamilyDataCallback<BizResponseData<IHomeFuncItem>> callback) {
        // The loop marks the item whose id matches the request as chosen and clears the flag on
        // every other item it visits. It stops early if the match is already chosen. With ids [10,
        // 20] and 20 chosen, a request for 10 checks 10, switches to it and unchecks 20, returning
        // true. A request for 20 unchecks 10, then breaks at 20, so it returns false and reports
        // "do not change family".
        boolean familyIsChoosed = false;
        IHomeFuncItem item = null;

        for (IHomeFuncItem homeFuncItem : mDataList) {
            if (familyChooseRequestBean.getHomeId() == ((FamilyItem) homeFuncItem).getId()) {
                if (((FamilyItem) homeFuncItem).isChoosed()) {
                    break;
                }

                familyIsChoosed = true;
                item = homeFuncItem;
                ((FamilyItem) homeFuncItem).setChoosed(true);
                // The service is null until updateHomeBeanList has run and found it; in that case
                // only the local flag changes.
                if (mAbsFamilyService != null) {
                    mAbsFamilyService.shiftCurrentFamily(((FamilyItem) homeFuncItem).getId(), ((FamilyItem) homeFuncItem).getTitle());
                }
            } else if (homeFuncItem instanceof FamilyItem) {
                ((FamilyItem) homeFuncItem).setChoosed(false);
            }
        }

        // Exactly one callback method fires when a callback is given: onSuccess with the newly
        // chosen item, or onError for no match or an already chosen family.
        if (familyIsChoosed && callback != null) {
            callback.onSuccess(BizResponseData.success(item));
        } else if (callback != null) {
            callback.onError("", "do not change family");
        }

        return familyIsChoosed;
    }

    /**
     * The adapter-facing list that getFamilyList hands to its callback. It is refilled in place,
     * so holders of that reference see later refreshes and changes made by familyChoose.
     */
    private List<IHomeFuncItem> mDataList = new ArrayList<>();

    /**
     * Rebuilds mDataList from the query result, marking as chosen the home whose id equals the
     * service's current home id.
     */
    private void updateHomeBeanList(List<HomeBean> homeBeanList) {
        if (mAbsFamilyService == null) {
            mAbsFamilyService = (AbsFamilyService) MicroServiceManager.getInstance()
                    .findServiceByInterface(AbsFamilyService.class.getName());
        }

        List<FamilyItem> familyItems = new ArrayList<>();
        // Stays 0 when the service is missing, so no item is marked chosen unless a home id is
        // itself 0.
        long currentHomeId = 0L;

        if (mAbsFamilyService != null) {
            currentHomeId = mAbsFamilyService.getCurrentHomeId();
        }
        for (HomeBean homeBean : homeBeanList) {
            FamilyItem item = new FamilyItem();
            item.setTitle(homeBean.getName());
            item.setId(homeBean.getHomeId());
            item.setDealStatus(homeBean.getHomeStatus());
            item.setInviteName(homeBean.getInviteName());
            item.setChoosed(currentHomeId == homeBean.getHomeId());
            familyItems.add(item);
        }

        // Clearing and refilling keeps the same list instance rather than replacing the field.
        mDataList.clear();
        mDataList.addAll(familyItems);
    }

    private AbsFamilyService mAbsFamilyService;

    @Override
    public void getFamilyList(IFamilyDataCallback<BizResponseData<List<IHomeFuncItem>>> callback) {
        // Runs asynchronously; the result is delivered through the anonymous callback below.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // The list is only rebuilt when a callback was supplied, so a null callback leaves
                // mDataList unchanged.
                if (callback != null) {
                    updateHomeBeanList(homeBeans);
                    callback.onSuccess(BizResponseData.success(mDataList));
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                if (callback != null) {
                    callback.onError(errorCode, error);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
