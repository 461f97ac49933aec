/*
 * Loads the family list and records a chosen family through FamilyListUseCase, reporting each
 * success with an empty message on mHandler. The list load sends 10102 after storing the list, and
 * a successful choice sends 10101. The receiver then reads the list with getShowItems().
 */
package com.tuya.smart.familylist.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.domainapi.IFamilyDataCallback;
import com.tuya.smart.family.base.api.domainapi.bean.BizResponseData;
import com.tuya.smart.familylist.api.usecase.IFamilyListUseCase;
import com.tuya.smart.familylist.bean.FamilyChooseRequestBean;
import com.tuya.smart.familylist.ui.adapter.item.FamilyItem;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;
import com.tuya.smart.familylist.usecase.FamilyListUseCase;

import java.util.List;

public class HomeFuncModel extends BaseModel implements IHomeFuncModel{
    private IFamilyListUseCase familyListUseCase = new FamilyListUseCase();
    /**
     * Null until the first successful load; getShowItems() returns it unchanged.
     */
    private List<IHomeFuncItem> mDataList;
    public HomeFuncModel(final Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void requestHomeFuncData() {
        familyListUseCase.getFamilyList(new IFamilyDataCallback<BizResponseData<List<IHomeFuncItem>>>() {
            @Override
            public void onSuccess(BizResponseData<List<IHomeFuncItem>> result) {
                // Stored before the message is sent, so code handling 10102 can read the new list
                // through getShowItems().
                mDataList = result.data;
                mHandler.sendEmptyMessage(10102);
            }

            @Override
            public void onError(String errorCode, String msg) {

            }
        });
    }

    /**
     * Builds the request from the item's id and title; the boolean returned is whatever the use
     * case's familyChoose returns.
     */
    @Override
    public boolean familyChoose(FamilyItem familyItem) {
        FamilyChooseRequestBean bean = new FamilyChooseRequestBean();
        bean.setHomeId(familyItem.getId());
        bean.setName(familyItem.getTitle());
        return familyListUseCase.familyChoose(bean, new IFamilyDataCallback<BizResponseData<IHomeFuncItem>>() {
            @Override
            public void onSuccess(BizResponseData<IHomeFuncItem> result) {
                mHandler.sendEmptyMessage(10101);
            }

            @Override
            public void onError(String errorCode, String msg) {

            }
        });
    }

    @Override
    public List<IHomeFuncItem> getShowItems() {
        return mDataList;
    }

    @Override
    public void onDestroy() {
        if (familyListUseCase != null){
            familyListUseCase.onDestroy();
        }
    }

}
