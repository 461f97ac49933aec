/*
 * Turns one SceneLog into a LogStatusBean row. It copies ids, message and exec time, and formats
 * the time as an hour-and-minute string plus month and day. It picks a localized weekday name
 * through TimeUtils.formatWeekDay and maps the exec result code to one of three row states. A null
 * log yields a bean with nothing set.
 */
package com.tuya.smart.scene.logs.presenter.convert;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.logs.interactor.bean.SceneLog;
import com.tuya.smart.scene.logs.presenter.bean.LogStatusBean;
import com.tuya.smart.scene.logs.utils.TimeUtils;

public class ConvertUtils {

    public static LogStatusBean sceneLogToLogStatusBean(int type, SceneLog sceneLog) {
        LogStatusBean logStatusBean = new LogStatusBean();

        if (sceneLog == null)
            return logStatusBean;

        logStatusBean.setSceneId(sceneLog.getRuleId());
        // Replaced later by getExecMessage, so the rule name is not what the returned bean holds.
        logStatusBean.setExecuteMessage(sceneLog.getRuleName());
        final long time = sceneLog.getExecTime();
        // Shows hour and minute only, in 12- or 24-hour form according to the system setting.
        logStatusBean.setDate(TimeUtils.formatY(MicroContext.getApplication(), time));

        // Each part is formatted on its own and parsed back to int for the weekday calculation.
        // Month and day keep two digits, such as "03", which Integer.valueOf reads as 3.
        final String year = TimeUtils.format(time, TimeUtils.SIMP_YYYY);
        final String month = TimeUtils.format(time, TimeUtils.SIMP_MM);
        final String day = TimeUtils.format(time, TimeUtils.SIMP_DD);

        logStatusBean.setMonth(month);
        logStatusBean.setDay(day);
        int weekDays = TimeUtils.formatWeekDay(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
        String dayVale = "";
        // formatWeekDay returns 1 for Monday through 7 for Sunday, and each value selects its
        // string resource.
        switch (weekDays) {
            case 1:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.single_week_one);
                break;
            case 2:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.message_dnd_tue);
                break;
            case 3:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.message_dnd_wed);
                break;
            case 4:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.single_week_four);
                break;
            case 5:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.single_week_five);
                break;
            case 6:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.message_dnd_sat);
                break;
            case 7:
                dayVale = MicroContext.getApplication().getResources().getString(R.string.message_dnd_sun);
                break;
        }
        logStatusBean.setWeekend(dayVale);

        logStatusBean.setType(type);
        // Codes 0 and 2 both map to 0, code 1 stays 1, and any other code maps to 2; for example,
        // code 5 is stored as 2.
        int execResult = sceneLog.getExecResult();
        if (execResult == 0) {
            logStatusBean.setExecuteResult(0);
        } else if (execResult == 1) {
            logStatusBean.setExecuteResult(1);
        } else if (execResult == 2) {
            logStatusBean.setExecuteResult(0);
        } else {
            logStatusBean.setExecuteResult(2);
        }
        logStatusBean.setExecResultMsg(sceneLog.getExecResultMsg());
        logStatusBean.setType(type);
        logStatusBean.setExecuteMessage(sceneLog.getExecMessage());
        logStatusBean.setExecTime(sceneLog.getExecTime());
        logStatusBean.setEventId(sceneLog.getEventId());
        return logStatusBean;
    }

}
