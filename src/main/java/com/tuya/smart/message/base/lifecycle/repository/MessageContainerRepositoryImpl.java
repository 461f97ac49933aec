/*
 * Builds the three first-level message-center entries (alarm, family, notification) and keeps each
 * entry's "has new" flag in preferences. getMessageList reads the cached flags at once with no
 * network call, so the list can be shown right away. requestMessageNew asks the server for fresh
 * flags, writes them to the same three keys, then rebuilds the list from those keys and posts it
 * to the caller's LiveData. cancelAll passes teardown to the PersonalBusiness instance that
 * carries the request.
 */
package com.tuya.smart.message.base.lifecycle.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageContainerBean;
import com.tuya.smart.message.base.bean.MessageHasNew;
import com.tuya.smart.message.base.business.PersonalBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：生活 - 消息中心第一层的网络请求
 * <p>
 */

public class MessageContainerRepositoryImpl implements MessageContainerRepository {

    /**
     * Preference keys written by the success callback of requestMessageNew and read by
     * getMessageList; a tab's badge only changes if both sides use the same key.
     */
    private final static String KEY_MESSAGE_ALARM_HAS_NEW = "message_alarm_has_new";
    private final static String KEY_MESSAGE_FAMILY_HAS_NEW = "message_family_has_new";
    private final static String KEY_MESSAGE_NOTIFICATION_HAS_NEW = "message_notification_has_new";

    private PersonalBusiness mPersonalBusiness;

    public MessageContainerRepositoryImpl() {
        mPersonalBusiness = new PersonalBusiness();
    }

    @Override
    public void cancelAll() {
        mPersonalBusiness.onDestroy();
    }

    @Override
    public List<MessageContainerBean> getMessageList(Context context) {
        List<MessageContainerBean> containerBeanList = new ArrayList<>();

        // Each entry gets a localized title, a numeric type (1 alarm, 2 family, 3 notification),
        // the cached flag (false when never stored), a test tag, a fixed id string and an icon;
        // the list order is always alarm, family, notification.
        containerBeanList.add(new MessageContainerBean(
                context.getString(R.string.message_center_alarm),
                1,
                PreferencesUtil.getBoolean(KEY_MESSAGE_ALARM_HAS_NEW, false),
                context.getString(R.string.auto_test_message_tag_alarm),
                "4lPNGV7FJd0TytMWAIlYq",
                R.drawable.personal_message_icon_tab_alarm));

        containerBeanList.add(new MessageContainerBean(
                context.getString(R.string.message_center_family),
                2,
                PreferencesUtil.getBoolean(KEY_MESSAGE_FAMILY_HAS_NEW, false),
                context.getString(R.string.auto_test_message_tag_family),
                "44NhlNmZYtiAkePW4MFus",
                R.drawable.personal_message_icon_tab_family));

        containerBeanList.add(new MessageContainerBean(
                context.getString(R.string.message_center_notify),
                3,
                PreferencesUtil.getBoolean(KEY_MESSAGE_NOTIFICATION_HAS_NEW, false),
                context.getString(R.string.auto_test_message_tag_notify),
                "4iaqCi29r7orQ4GCrnENN",
                R.drawable.personal_message_icon_tab_notification));
        return containerBeanList;
    }

    @Override
    public void requestMessageNew(Context context, MutableLiveData<List<MessageContainerBean>> beans) {
        mPersonalBusiness.requestMessageNew(new Business.ResultListener<MessageHasNew>() {
            // Failures are ignored, so the LiveData keeps its last value and the cached flags stay
            // unchanged.
            @Override
            public void onFailure(BusinessResponse businessResponse, MessageHasNew messageHasNew, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MessageHasNew messageHasNew, String s) {
                // A null body posts nothing. Flags are stored before rebuilding so that
                // getMessageList picks them up; postValue is used because this callback need not
                // run on the main thread.
                if (messageHasNew != null) {
                    PreferencesUtil.set(KEY_MESSAGE_ALARM_HAS_NEW, messageHasNew.isAlarm());
                    PreferencesUtil.set(KEY_MESSAGE_FAMILY_HAS_NEW, messageHasNew.isFamily());
                    PreferencesUtil.set(KEY_MESSAGE_NOTIFICATION_HAS_NEW, messageHasNew.isNotification());
                    List<MessageContainerBean> containerBeans = getMessageList(context);
                    beans.postValue(containerBeans);
                }
            }
        });
    }
}
