/*
 * Presenter for room management. It forwards room list, save, delete and default-family requests
 * to a RoomManageModel built with this presenter's handler. handleMessage maps each reply code to
 * a view callback carrying either the data or the error text and code. gotoRoomSetting routes to
 * the room setting page with the room, the home id and the device list in a Bundle. The home id
 * given at construction is kept so that an update event from the event bus can reload rooms
 * without the view asking. The bus registration is undone in onDestroy.
 */
package com.tuya.smart.family.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.family.bean.DeviceInRoomBean;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.bean.TRoomBean;
import com.tuya.smart.family.main.view.api.view.IRoomManageView;
import com.tuya.smart.family.model.IRoomManageModel;
import com.tuya.smart.family.model.impl.RoomManageModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.e.b.w;

import java.util.ArrayList;
import java.util.List;

public class RoomManagePresenter extends BasePresenter {

    private Context mContext;

    private IRoomManageView mView;

    private IRoomManageModel mRoomModel;

    /**
     * Compared with event.a() in onEventMainThread; on a match the rooms are reloaded.
     */
    public static final int EVENTBUS_UPDATE_ROOM = 10001;

    /**
     * Home used for event-driven reloads. It is set once at construction, while getRoomList takes
     * its own home id.
     */
    private long mHomeId;

    public RoomManagePresenter(Context context, IRoomManageView view, long homeId) {
        mContext = context;
        mView = view;
        mRoomModel = new RoomManageModel(context, mHandler);
        mHomeId = homeId;
        TuyaSdk.getEventBus().register(this);
    }

    public void getRoomList(long homeId) {
        // The reply arrives as code 1 with the room list, or code 3 with error text and code.
        mRoomModel.getRooms(homeId);
    }

    /**
     * The home id comes from defaultFamilyBean, which must be non-null, not from roomBean.
     * Assigning urlBuilder.params sets the builder's bundle directly.
     */
    public void gotoRoomSetting(TRoomBean roomBean, FamilyBean defaultFamilyBean, ArrayList<DeviceInRoomBean> roomDeviceList) {
        UrlBuilder urlBuilder = new UrlBuilder(mContext, "room_setting");
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomBean", roomBean);
        bundle.putLong("homeId", defaultFamilyBean.getHomeId());
        bundle.putSerializable("allDevices", roomDeviceList);
        urlBuilder.params = bundle;
        UrlRouter.execute(urlBuilder);
    }

    public void saveRoomList(long homeId, List<TRoomBean> deleteList) {
        // deleteList is passed to the model as is. Success replies with code 2 and failure with
        // code 6.
        mRoomModel.saveRooms(homeId, deleteList);
    }

    public void deleteRoom(long homeId, TRoomBean roomBean) {
        // Success replies with code 4, and failure with code 5 carrying the error text and code.
        mRoomModel.deleteRoom(homeId, roomBean);
    }

    public void getDefaultFamilyBean() {
        // The family arrives asynchronously as code 8, not as a return value.
        mRoomModel.getDefaultFamilyBean();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7: {
                Result result = (Result) msg.obj;
                // A raw List is passed through, so the view decides its element type.
                List data = (List) result.obj;
                mView.getDevTypeData(data);
                break;
            }
            case 1: {
                Result result = (Result) msg.obj;
                // Unchecked cast: for code 1, result.obj must hold a list of TRoomBean.
                List<TRoomBean> data = (List<TRoomBean>) result.obj;
                mView.updateData(data);
                break;
            }
            case 3: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mView.getRoomListFail(errorMsg, code);
                break;
            }
            case 2: {
                mView.saveSuc();
                break;
            }
            case 6: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mView.saveFail(errorMsg, code);
                break;
            }
            case 4: {
                mView.deleteRoomSuc();
                break;
            }
            case 5: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mView.deleteRoomFail(errorMsg, code);
                break;
            }
            case 8: {
                Result result = (Result) msg.obj;
                FamilyBean data = (FamilyBean) result.obj;
                mView.getDefaultFamilySuc(data);
                break;
            }
            default:
                break;
        }
        // Unlisted codes are ignored, and every message still reaches the base class.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in the constructor.
        TuyaSdk.getEventBus().unregister(this);
    }

    public void onEventMainThread(w event) {
        // Events with any other value are ignored. The reload uses mHomeId, not a home taken from
        // the event.
        if (event.a() == EVENTBUS_UPDATE_ROOM) {
            mRoomModel.getRooms(mHomeId);
        }
    }
}
