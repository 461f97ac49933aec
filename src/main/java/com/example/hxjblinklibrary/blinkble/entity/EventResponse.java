/*
 * Wraps one event reported by a lock: battery level, event type, an event flag, a timestamp and a
 * generic body holding the event-specific payload. The constructor is private, so instances come
 * only from the static result factories, and the shorter factory stores -1 as the flag. The fields
 * are public and can be read directly or through the capitalised accessors. The nested constants
 * class lists the event type codes and gives them a source-only IntDef for lint checks.
 */
package com.example.hxjblinklibrary.blinkble.entity;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class EventResponse<T> {

    public int battery;

    public int eventType;

    /**
     * paraseCommon fills this from the byte at offset 9 of the event frame; the four-argument
     * factory leaves it at -1.
     */
    public int eventFlag;

    /**
     * Stored as a long, although paraseCommon supplies it from an int read at offset 11, so the
     * widening never changes the value.
     */
    public long eventTimeStamp;

    /**
     * Event payload, which may be null with either factory; paraseCommon sets it to the hex text
     * that follows the frame header.
     */
    private T body;

    private EventResponse(int eventFlag, int eventType, int battery, long eventTimeStamp, T body) {
        this.eventFlag = eventFlag;
        this.battery = battery;
        this.eventType = eventType;
        this.eventTimeStamp = eventTimeStamp;
        this.body = body;
    }

    public static <T> EventResponse<T> result(int eventFlag, int eventType, int battery, long eventTimeStamp, @Nullable T body) {
        return new EventResponse<>(eventFlag, eventType, battery, eventTimeStamp, body);
    }

    /**
     * Used when the event carries no flag; eventFlag then becomes -1.
     */
    public static <T> EventResponse<T> result(int eventType, int battery, long eventTimeStamp, @Nullable T body) {
        return new EventResponse<>(-1, eventType, battery, eventTimeStamp, body);
    }

    public int Battery() {
        return battery;
    }

    /**
     * Returns the payload as the type the caller chose; for paraseCommon results this is the
     * remaining hex string.
     */
    public T Body() {
        return body;
    }

    public long EventTimeStamp() {
        return eventTimeStamp;
    }

    public int EventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "EventResponse{" +
                "battery=" + battery +
                ", eventType=" + eventType +
                ", eventTimeStamp=" + eventTimeStamp +
                ", body=" + body +
                '}';
    }

    /**
     * Event type codes. Values up to 0x13 are written in hex and the rest in decimal, so 0x13 is
     * 19 and the next codes run from 20 to 34. No constant is defined for 0x10 or 29, and 0xFF is
     * 255.
     */
    public static final class KeyEventConstants {

        /*=============锁事件类型字节定义===============*/
        public static final int LOCK_EVT_ALARM_BROKEN = 0x01; // 0x01 报警
        public static final int LOCK_EVT_ALARM_ILLEGAL_OP = 0x02; // 0x02 报警
        public static final int LOCK_EVT_ALARM_LOW_BATTERY = 0x03; // 0x03 报警
        public static final int LOCK_EVT_OPEN_LOCK = 0x04; // 0x04 锁开门
        public static final int LOCK_EVT_ALARM_OPEN_LOCK_FORCED = 0x07; //0x07 强行开门报警
        public static final int LOCK_EVT_ADD_PROTECT = 0x05; //0x05 设置防拆
        public static final int LOCK_EVT_DEL_PROTECT = 0x06; //0x06 取消防拆
        public static final int LOCK_EVT_ADD_LOCK_KEY = 0x08;  // 0x08 添加钥匙
        public static final int LOCK_EVT_DEL_LOCK_KEY = 0x09; // 0x09 删除钥匙
        public static final int LOCK_EVT_ANTI_LOCK = 0x0a; //anti_lock
        public static final int LOCK_EVT_ANTI_LOCK_RELIEVE = 0x0b; // 0x0B 解除反锁
        public static final int LOCK_EVT_ALARM_CYLINDER = 0x0c; // 0x0c 报警
        public static final int LOCK_EVT_DOORBELL = 0x0d;  // 0x0D 门铃
        public static final int LOCK_EVT_ALARM_DUMMY_LOCK = 0x0e; // 0x0E 无锁舌
        public static final int LOCK_EVT_ALARM_UNCLOSED = 0x0f; // 0x0F 没上锁
        public static final int LOCK_EVT_TURN_OFF_NORMALLY_OPEN = 0x11; // 0x11 手动解除常开模式
        public static final int LOCK_EVT_STATUS_UPDATE = 0x13; // 0x13 状态更新提醒
        public static final int LOCK_EVT_ALARM_FAULT = 0x12; // 0x12 锁故障报警
        public static final int LOCK_EVT_SYS_LOCKED_RELIEVE = 21;
        public static final int LOCK_EVT_REQ_SYNC_TIME = 22; //要求同步时间
        public static final int LOCK_EVT_FACTORY_RESET = 23;
        public static final int LOCK_EVT_CHANGE_PASSWORD = 24;
        public static final int LOCK_EVT_KEY_PULL_OUT = 25;
        public static final int LOCK_EVT_COVER = 26;
        public static final int LOCK_EVT_SET_SYS_PARAM = 27;
        public static final int LOCK_EVT_CHANGE_SYS_LANGUAGE = 20;
        public static final int LOCK_EVT_ENABLE_LOCK_KEY = 28;
        public static final int LOCK_EVT_LOCKED = 30;
        public static final int LOCK_EVT_TONGUE = 31;
        public static final int LOCK_EVT_ALARM_RELEASE_ALL = 0xFF;
        public static final int LOCK_EVT_PHY_KEY = 32;
        public static final int LOCK_EVT_NB_SYNC_KEY = 33;
        public static final int LOCK_EVT_MODIFY_LOCK_KEY = 34; //修改单个钥匙详情

        /**
         * With SOURCE retention the annotation exists only for lint and the compiler, not at
         * runtime. Nothing in this class applies it, so the eventType field accepts any int.
         */
        @IntDef({LOCK_EVT_ALARM_BROKEN, LOCK_EVT_ALARM_ILLEGAL_OP, LOCK_EVT_ALARM_LOW_BATTERY,
                LOCK_EVT_OPEN_LOCK, LOCK_EVT_ALARM_OPEN_LOCK_FORCED, LOCK_EVT_ADD_PROTECT,
                LOCK_EVT_DEL_PROTECT, LOCK_EVT_ADD_LOCK_KEY, LOCK_EVT_DEL_LOCK_KEY,
                LOCK_EVT_ANTI_LOCK, LOCK_EVT_ANTI_LOCK_RELIEVE, LOCK_EVT_ALARM_CYLINDER,
                LOCK_EVT_DOORBELL, LOCK_EVT_ALARM_DUMMY_LOCK, LOCK_EVT_ALARM_UNCLOSED,
                LOCK_EVT_TURN_OFF_NORMALLY_OPEN, LOCK_EVT_STATUS_UPDATE, LOCK_EVT_ALARM_FAULT, LOCK_EVT_SYS_LOCKED_RELIEVE, LOCK_EVT_REQ_SYNC_TIME, LOCK_EVT_FACTORY_RESET, LOCK_EVT_CHANGE_PASSWORD, LOCK_EVT_KEY_PULL_OUT, LOCK_EVT_COVER, LOCK_EVT_SET_SYS_PARAM, LOCK_EVT_ALARM_RELEASE_ALL, LOCK_EVT_PHY_KEY, LOCK_EVT_NB_SYNC_KEY, LOCK_EVT_CHANGE_SYS_LANGUAGE, LOCK_EVT_ENABLE_LOCK_KEY, LOCK_EVT_LOCKED, LOCK_EVT_TONGUE, LOCK_EVT_MODIFY_LOCK_KEY})
        @Retention(RetentionPolicy.SOURCE)
        public @interface EventType {
        }
    }
}
