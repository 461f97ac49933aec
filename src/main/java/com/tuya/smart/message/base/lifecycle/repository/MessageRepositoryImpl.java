/*
 * Repository for message lists and their read and delete actions, reporting progress through
 * Result holders that pair a data LiveData (t) with a networkState LiveData. Each request first
 * posts LOADING, then on completion posts either a failed state carrying the error code and
 * message, or the data together with SUCCESS. List requests go through the home SDK's message
 * instance and are converted by change into MessageStatusBean items. Read and delete calls go
 * through PersonalBusiness, and family lookups go through MessageBusiness. cancelAll cancels
 * pending work in both business objects.
 */
package com.tuya.smart.message.base.lifecycle.repository;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.message.base.bean.GroupBean;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.bean.result.NetworkState;
import com.tuya.smart.message.base.bean.result.Result;
import com.tuya.smart.message.base.business.MessageBusiness;
import com.tuya.smart.message.base.business.PersonalBusiness;
import com.tuya.smart.message.base.utils.TimeUtils;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuya.smart.sdk.bean.message.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageRepositoryImpl implements MessageRepository {

    private static final String TAG = "MessageRepositoryImpl";
    private PersonalBusiness business;
    private MessageBusiness mMessageBusiness;

    public MessageRepositoryImpl() {
        business = new PersonalBusiness();
        mMessageBusiness = new MessageBusiness();
    }

    @Override
    public void cancelAll() {
        business.cancelAll();
        mMessageBusiness.cancelAll();
    }

    /**
     * Wraps each message in an unchecked, non-editing status bean with a view type and day and
     * month strings taken from the message time. The type mapping is 1→5, 2→2, 3→3 and anything
     * else →4; for example, requestMessageBySrcId passes 0 and so gets 4. The view type depends
     * only on the argument, so every item from one call shares it, and an empty data list yields
     * an empty result.
     */
    public List<MessageStatusBean> change(int type, MessageListBean messageListBean) {
        List<MessageStatusBean> split = new ArrayList<>();

        for (MessageBean messageBean : messageListBean.getDatas()) {
            MessageStatusBean statusBean = new MessageStatusBean();
            statusBean.setChecked(false);
            statusBean.setEdit(false);
            int realType;
            if (type == 1) {
                realType = 5;
            } else if (type == 2) {
                realType = 2;
            } else if (type == 3) {
                realType = 3;
            } else {
                realType = 4;
            }
            statusBean.setType(realType);
            statusBean.setData(messageBean);
            // Day and month are formatted separately with "dd" and "MM"; a message on the 7th of
            // March gives "07" and "03".
            statusBean.setDay(TimeUtils.format(statusBean.getData().getTime(), "dd"));
            statusBean.setMonth(TimeUtils.format(statusBean.getData().getTime(), "MM"));
            split.add(statusBean);
        }
        return split;
    }

    @Override
    public void requestMessageBySrcId(int msgType, final String msgSrcId, final int offset, final int limit, final Result<List<MessageStatusBean>> mBeanResult) {
        // LOADING is posted before the call so observers can show progress; the SDK query is fixed
        // to MSG_REPORT for the given source id, paged by offset and limit.
        mBeanResult.networkState.postValue(NetworkState.LOADING);

        TuyaHomeSdk.getMessageInstance().getMessageListByMsgSrcId(offset, limit, MessageType.MSG_REPORT, msgSrcId, true, new ITuyaDataCallback<MessageListBean>() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                mBeanResult.networkState.postValue(NetworkState.falied(errorCode, errorMessage));
            }

            @Override
            public void onSuccess(MessageListBean messageBeanList) {
                // The list is queued ahead of SUCCESS, so the data value is set before the state
                // change is delivered.
                mBeanResult.t.postValue(change(0, messageBeanList));
                mBeanResult.networkState.postValue(NetworkState.SUCCESS);
            }
        });
    }

    @Override
    public void requestMessageListByType(int type, int offset, int limit, Result<List<MessageStatusBean>> mBeanResult) {
        mBeanResult.networkState.postValue(NetworkState.LOADING);

        // Maps the tab type: 1 → MSG_REPORT, 2 → MSG_FAMILY, any other value → MSG_NOTIFY. The
        // same type is then handed to change, so items from tab 1 get view type 5.
        MessageType msgType = (type == 1 ? MessageType.MSG_REPORT : (type == 2 ? MessageType.MSG_FAMILY : MessageType.MSG_NOTIFY));
        TuyaHomeSdk.getMessageInstance().getMessageListByMsgType(offset, limit, msgType, new ITuyaDataCallback<MessageListBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                mBeanResult.networkState.postValue(NetworkState.falied(errorCode, errorMessage));
            }

            @Override
            public void onSuccess(MessageListBean messageBeanList) {
                mBeanResult.t.postValue(change(type, messageBeanList));
                mBeanResult.networkState.postValue(NetworkState.SUCCESS);
            }
        });
    }

    @Override
    public void hasReadMessageByIds(final int msgType, final String msgIds, final Result<Boolean> result) {
        result.networkState.postValue(NetworkState.LOADING);
        business.hasReadMessageList(msgType, msgIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean bean, String apiName) {
                result.networkState.postValue(NetworkState.falied(response.getErrorCode(), response.getErrorMsg()));
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean bean, String apiName) {
                // SUCCESS is queued here before the boolean, the reverse of the list requests, so
                // an observer reacting to SUCCESS should not assume t already holds the new value;
                // delete and read-all follow the same order.
                result.networkState.postValue(NetworkState.SUCCESS);
                result.t.postValue(bean);
            }
        });
    }

    @Override
    public void deleteMessageByIds(final int msgType, final String msgIds, final String MsgSrcId, final Result<Boolean> result) {
        result.networkState.postValue(NetworkState.LOADING);
        // The ids arrive as a single string and are passed through together with the source id;
        // the interpretation of that string is left to PersonalBusiness.
        business.deleteMessageList(msgType, msgIds, MsgSrcId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean bean, String apiName) {
                result.networkState.postValue(NetworkState.falied(response.getErrorCode(), response.getErrorMsg()));
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean bean, String apiName) {
                result.networkState.postValue(NetworkState.SUCCESS);
                result.t.postValue(bean);
            }
        });
    }

    @Override
    public void hasReadAllMessages(int msgType, final Result<Boolean> result) {
        result.networkState.postValue(NetworkState.LOADING);
        business.hasReadAllMessage(msgType, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean bean, String apiName) {
                result.networkState.postValue(NetworkState.falied(response.getErrorCode(), response.getErrorMsg()));
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean bean, String apiName) {
                result.networkState.postValue(NetworkState.SUCCESS);
                result.t.postValue(bean);
            }
        });
    }


    /**
     * Family lookups are passed straight through, and the caller's listener receives the result
     * directly, with no Result or LiveData wrapping and no LOADING state.
     */
    @Override
    public void getFamilyByDevice(String devId, Business.ResultListener<GroupBean> listener) {
        mMessageBusiness.getFamilyByDevice(devId, listener);
    }

    @Override
    public void getFamilyByScene(String sceneId, Business.ResultListener<GroupBean> listener) {
        mMessageBusiness.getFamilyByScene(sceneId, listener);
    }
}
