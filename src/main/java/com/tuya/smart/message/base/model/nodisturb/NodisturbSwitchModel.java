/*
 * Backs the push-settings screen by caching per-category push switches (alarm, family, notify,
 * marketing) in preferences, refreshing them from the server, and turning the cached state into a
 * menu list. init runs from the constructor and fires independent async requests for the overall
 * push status, the three category statuses and the do-not-disturb schedule. Each callback that
 * changes state signals the presenter through resultSuccess with 101 (overall status) or 100 (menu
 * data changed); switchPushStatus signals 909. getNodisturbSwitchList reads only cached values, so
 * callers rebuild it after those signals. Switch changes are sent to the server first and cached
 * only when it succeeds.
 */
package com.tuya.smart.message.base.model.nodisturb;

import android.content.Context;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.utils.MenuUtils;
import com.tuya.smart.message.base.utils.PushStatusUtils;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.push.PushStatusBean;
import com.tuya.smart.sdk.bean.push.PushType;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    获取免打扰设置信息
 */
public class NodisturbSwitchModel extends BaseModel implements INodisturbSwitchModel {

    /**
     * Subtitle of the do-not-disturb row; it starts as the "none" text and the getDNDList callback
     * replaces it with the none, on or off text.
     */
    private String deviceAlarmNotDisturbVOListStr =
            mContext.getString(R.string.ty_message_alarm_dnd_schedule_none);

    /**
     * Preference keys for cached switch states; every read defaults to true, so a category counts
     * as enabled until the server or the user sets it otherwise.
     */
    private final static String KEY_NODISTURB_SWITCH_ALARM = "nodisturb_switch_alarm";
    private final static String KEY_NODISTURB_SWITCH_FAMILY = "nodisturb_switch_family";
    private final static String KEY_NODISTURB_SWITCH_NOTIFY = "nodisturb_switch_notify";
    private final static String KEY_NODISTURB_SWITCH_OTHER = "nodisturb_switch_other";

    public NodisturbSwitchModel(Context context, SafeHandler handler) {
        super(context, handler);
        init();
    }

    @Override
    public List<MenuBean> getNodisturbSwitchList() {
        List<IMenuBean> listTemp;
        List<List<IMenuBean>> listsOfList = new ArrayList<>();

        boolean alarm = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_ALARM, true);
        boolean family = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_FAMILY, true);
        boolean notify = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_NOTIFY, true);

        // Rows are built only when the locally stored overall push status is 1; otherwise an empty
        // outer list is converted and no switches are shown.
        if (PushStatusUtils.getLocalPushStatus() == 1) {
            listTemp = new ArrayList<>();

            IMenuBean bean0 = new IMenuBean();
            bean0.setTag("TAG_ALARM");
            bean0.setTitle(MicroContext.getApplication().getString(R.string.ty_message_alarm_enable));
            // Switch mode 1 marks an enabled switch and 2 a disabled one; family and notify follow
            // the same pattern.
            if (alarm) {
                bean0.setSwitchMode(1);
            } else {
                bean0.setSwitchMode(2);
            }
            bean0.setTarget("");
            listTemp.add(bean0);

            // The schedule row is added only while alarm push is on, so turning alarm off also
            // removes it; its subtitle is the current schedule text at build time.
            if (alarm) {
                IMenuBean bean010 = new IMenuBean();
                bean010.setTag("TAG_ALARM_DND");
                bean010.setTitle(MicroContext.getApplication().getString(R.string.message_dnd_schedule));
                bean010.setClick("1");
                bean010.setSubTitle(deviceAlarmNotDisturbVOListStr);
                bean010.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_message_no_disturbing));
                bean010.setTitleSize(MicroContext.getApplication().getResources().getDimensionPixelSize(R.dimen.ts_14));
                bean010.setTitleColor(R.color.ty_theme_color_b6_n3);
                bean010.setTarget("");
                listTemp.add(bean010);
            }

            IMenuBean bean3 = new IMenuBean();
            bean3.setTag("TAG_FAMILY");
            bean3.setTitle(MicroContext.getApplication().getString(R.string.ty_message_family_enable));
            if (family) {
                bean3.setSwitchMode(1);
            } else {
                bean3.setSwitchMode(2);
            }
            bean3.setTarget("");
            listTemp.add(bean3);

            IMenuBean bean1 = new IMenuBean();

            bean1.setTag("TAG_NOTIFY");
            bean1.setTitle(MicroContext.getApplication().getString(R.string.ty_message_notice_enable));
            if (notify) {
                bean1.setSwitchMode(1);
            } else {
                bean1.setSwitchMode(2);
            }
            bean1.setTarget("");
            listTemp.add(bean1);

            // The "more" row likewise appears only while notify is on; for example, alarm on with
            // family and notify off gives the rows alarm, schedule, family, notify.
            if (notify) {
                IMenuBean bean07 = new IMenuBean();
                bean07.setTag("TAG_MORE");
                bean07.setTitleSize(MicroContext.getApplication().getResources().getDimensionPixelSize(R.dimen.ts_14));
                bean07.setTitleColor(R.color.ty_theme_color_b6_n3);
                bean07.setTitle(MicroContext.getApplication().getString(R.string.ty_message_more));
                bean07.setClick("1");
                bean07.setTarget("");
                listTemp.add(bean07);
            }

            // All rows go into one group, and MenuUtils converts the nested IMenuBean lists into
            // MenuBean items.
            listsOfList.add(listTemp);
        }
        return MenuUtils.IMenuBeansChangeToMenuBeans(listsOfList);
    }

    @Override
    public boolean getAlarm() {
        return PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_ALARM, true);
    }

    @Override
    public void init() {
        // The requests below run independently and may finish in any order, so one init can send
        // the presenter several 100 signals plus a 101.
        TuyaHomeSdk.getPushInstance().getPushStatus(new ITuyaResultCallback<PushStatusBean>() {
            @Override
            public void onSuccess(PushStatusBean pushStatusBean) {
                // The server value is a string; it is parsed as an int and stored as the local
                // status that getNodisturbSwitchList compares with 1, then 101 is sent. A null
                // bean or an empty string leaves the stored status unchanged and sends no signal.
                if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
                    PushStatusUtils.updateLocalPushStatus(Integer.parseInt(pushStatusBean.getIsPushEnable()));
                    resultSuccess(101, null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
        TuyaHomeSdk.getPushInstance().getPushStatusByType(PushType.PUSH_ALARM, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean enable) {
                boolean currentEnable = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_ALARM, true);
                // The cache is written and 100 signalled only when the server value differs from
                // the cache; for example, a never-stored key (true) and a server value of false
                // set the key to false and turn the alarm switch off.
                if (enable != currentEnable) {
                    setChecked(PushType.PUSH_ALARM, enable);
                    resultSuccess(100, null);
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });

        TuyaHomeSdk.getPushInstance().getPushStatusByType(PushType.PUSH_FAMILY, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean enable) {
                boolean currentEnable = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_FAMILY, true);
                if (enable != currentEnable) {
                    setChecked(PushType.PUSH_FAMILY, enable);
                    resultSuccess(100, null);
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });

        TuyaHomeSdk.getPushInstance().getPushStatusByType(PushType.PUSH_NOTIFY, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean enable) {
                boolean currentEnable = PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_NOTIFY, true);
                if (enable != currentEnable) {
                    setChecked(PushType.PUSH_NOTIFY, enable);
                    resultSuccess(100, null);
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });

        TuyaHomeSdk.getMessageInstance().getDNDList(new ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>>() {
            @Override
            public void onSuccess(ArrayList<DeviceAlarmNotDisturbVO> deviceAlarmNotDisturbVOS) {
                // An empty schedule list sets the "none" text directly; otherwise a second request
                // chooses between the on and off text, and if that request fails the subtitle
                // keeps its previous text.
                if (deviceAlarmNotDisturbVOS.size() == 0) {
                    deviceAlarmNotDisturbVOListStr = mContext.getString(R.string.ty_message_alarm_dnd_schedule_none);
                    resultSuccess(100, null);
                } else {
                    TuyaHomeSdk.getMessageInstance().getDeviceDNDSetting(new ITuyaDataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            deviceAlarmNotDisturbVOListStr = aBoolean ? mContext.getString(R.string.ty_message_alarm_dnd_schedule_on) : mContext.getString(R.string.ty_message_alarm_dnd_schedule_off);
                            resultSuccess(100, null);
                        }

                        @Override
                        public void onError(String s, String s1) {

                        }
                    });
                }

            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    /**
     * Only alarm, family, notify and marketing have a cache key here. Any other type leaves preferences
     * unchanged.
     */
    private void setChecked(PushType pushType, boolean status) {
        String key = "";
        if (pushType == PushType.PUSH_ALARM) {
            key = KEY_NODISTURB_SWITCH_ALARM;
        } else if (pushType == PushType.PUSH_FAMILY) {
            key = KEY_NODISTURB_SWITCH_FAMILY;
        } else if (pushType == PushType.PUSH_NOTIFY) {
            key = KEY_NODISTURB_SWITCH_NOTIFY;
        } else if (pushType == PushType.PUSH_MARKETING) {
            key = KEY_NODISTURB_SWITCH_OTHER;
        } else {
            return;
        }
        PreferencesUtil.set(key, status);
    }

    @Override
    public void onDestroy() {
        // Cancels pending message requests and tears down the push instance used by init and the
        // switch methods.
        TuyaHomeSdk.getMessageInstance().cancelAll();
        TuyaHomeSdk.getPushInstance().onDestroy();
    }

    @Override
    public void switchPushStatus(final boolean open) {
        // The overall status is cached only after the server confirms; updatePushStatus then
        // stores 1 or 0 and signals 909, while a failure signals -100 with the error code and
        // message.
        TuyaHomeSdk.getPushInstance().setPushStatus(open, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                updatePushStatus(open);
            }

            @Override
            public void onError(String s, String s1) {
                resultError(-100, s, s1);
            }
        });
    }

    @Override
    public void switchPushStatusByType(final PushType pushType, final boolean checked) {
        // A request that would not change the cached value returns early with no server call and
        // no signal; other push types are not checked here and always go to the server.
        if (pushType == PushType.PUSH_ALARM && checked == PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_ALARM, true)) {
            return;
        }
        if (pushType == PushType.PUSH_FAMILY && checked == PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_FAMILY, true)) {
            return;
        }
        if (pushType == PushType.PUSH_NOTIFY && checked == PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_NOTIFY, true)) {
            return;
        }
        if (pushType == PushType.PUSH_MARKETING && checked == PreferencesUtil.getBoolean(KEY_NODISTURB_SWITCH_OTHER, true)) {
            return;
        }
        TuyaHomeSdk.getPushInstance().setPushStatusByType(pushType, checked, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The cache is written only on success, then 100 asks for a redraw; for a type
                // with no key setChecked writes nothing, but the signal is still sent.
                setChecked(pushType, checked);
                resultSuccess(100, null);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-100, errorCode, errorMessage);
            }
        });
    }

    private void updatePushStatus(boolean isOpen) {
        // true is stored as 1 and false as 0, matching the value 1 that getNodisturbSwitchList
        // checks before building any rows.
        int temp = isOpen ? 1 : 0;
        PushStatusUtils.updateLocalPushStatus(temp);
        resultSuccess(909, isOpen);
    }

}
