/*
 * Presenter for the screen shown when the user has no family. On construction it asks
 * NoFamilyModel for families with pending invitations and then shows them to the user one dialog
 * at a time. createDefaultFamily creates a family with the default home name instead. Model
 * replies arrive through a SafeHandler that wraps this presenter as a Handler.Callback, not
 * through the base handler. Joining a family, a family shift reported by AbsFamilyService, or an l
 * event each finish the activity, so any one of them closes the page. onDestroy undoes the event
 * bus and family service registrations made in the constructor.
 */
package com.tuya.smart.family.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.event.FamilyJoinEvent;
import com.tuya.smart.family.event.FamilyJoinEventModel;
import com.tuya.smart.family.main.view.api.view.INoFamilyView;
import com.tuya.smart.family.model.INoFamilyModel;
import com.tuya.smart.family.model.impl.NoFamilyModel;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.e.b.l;

import java.util.List;

public class NoFamilyPresenter extends BasePresenter implements OnFamilyChangeObserver, FamilyJoinEvent, Handler.Callback {

    public static final String TAG = NoFamilyPresenter.class.getSimpleName();
    private Activity mContext;
    private INoFamilyModel mNoFamilyModel;
    private INoFamilyView mNoFamilyView;
    /**
     * Families from the last code-1000 reply; null until that reply arrives.
     */
    private List<FamilyBean> waitingFamilyList;
    /**
     * Index of the invitation on display in waitingFamilyList. It starts at 0 and is only ever
     * incremented.
     */
    private int currentInvitation;
    private AbsFamilyService absFamilyService;

    public NoFamilyPresenter(Activity context, INoFamilyView view) {
        L.i(TAG, "NoFamilyPresenter on create");
        mContext = context;
        mNoFamilyView = view;
        TuyaSdk.getEventBus().register(this);
        // The model reports to a SafeHandler that calls back into handleMessage below.
        mNoFamilyModel = new NoFamilyModel(mContext, new SafeHandler(this));
        mNoFamilyModel.getWaitingFamily();
        // The service must be found, because registering on a null result throws
        // NullPointerException; onDestroy, by contrast, tolerates null.
        absFamilyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        absFamilyService.registerFamilyShiftObserver(this);
    }

    public void createDefaultFamily() {
        mNoFamilyModel.createFamily(mContext.getString(R.string.ty_home_default_home_name));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1001 is a successful create, 1002 a failed create with error text and code, and
            // 1000 the pending-invitation list.
            case 1001:
                FamilyBean item = (FamilyBean) ((Result) msg.obj).obj;
                mNoFamilyView.createSuc(item);
                break;
            case 1002:
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mNoFamilyView.createFail(errorMsg, code);
                break;
            case 1000:
                waitingFamilyList = (List<FamilyBean>) ((Result) msg.obj).obj;
                // Shows the invitation at the current index without advancing it.
                showInvitationDialog(false);
                break;
        }
        // This does not call super, and returning false leaves the message unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        if (absFamilyService != null) {
            absFamilyService.unRegisterFamilyShiftObserver(this);
        }
    }

    /**
     * Pass true once the user has handled a dialog, to step to the next invitation. Example: with
     * three invitations, index 0 is shown first. Three continues move the index to 1, then 2, then
     * 3; 3 equals the size, so nothing more is shown.
     */
    public void showInvitationDialog(boolean isContinue) {
        if (isContinue) {
            currentInvitation++;
        }
        L.d(TAG, "showInvitationDialog isContinue=" + isContinue + " currentIndex=" + currentInvitation);
        // A missing or empty list simply ends the flow with a warning, and no dialog appears.
        if (waitingFamilyList == null || waitingFamilyList.isEmpty()) {
            L.w(TAG, "showInvitationDialog waitingFamilyList is empty");
            return;
        }

        if (currentInvitation >= waitingFamilyList.size()) {
            L.w(TAG, "showInvitationDialog currentIndex > invitationSize so done");
            return;
        }
        // Show the current pending invitation
        FamilyBean familyBean = waitingFamilyList.get(currentInvitation);
        if (mNoFamilyView != null) {
            mNoFamilyView.showInvitationDialog(familyBean);
        }
    }

    @Override
    public void onEvent(FamilyJoinEventModel familyJoinEventModel) {
        L.d(TAG, "NoFamilyPresenter  FamilyJoinEventModel finish..");
        // Guarded so that an event arriving without a context does nothing.
        if (mContext != null) {
            mContext.finish();
        }
    }

    @Override
    public void onFamilyShift(long id, String name) {
        L.d(TAG, "NoFamilyPresenter  onFamilyShift finish.." + id + "--" + name);
        // Any shift of the current family closes this page, whatever the id and name.
        mContext.finish();
    }

    /**
     * Finishes the page whenever this event arrives, without reading its content.
     */
    public void onEvent(l event) {
        L.d(TAG, "NoFamilyPresenter  PageCloseEventModel finish..");
        mContext.finish();
    }
}
