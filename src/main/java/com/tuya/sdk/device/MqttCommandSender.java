/*
 * Builds JSON command bodies for a device and publishes them over MQTT through the plugin
 * registered for ITuyaMqttPlugin. Each public sender fills a JSONObject with its own keys and
 * passes it, with a fixed protocol number, to publishMqtt. publishMqtt wraps the data, key, pv,
 * topic and SandO values into an MqttControlBuilder stamped with the current server time. It then
 * publishes the message and reports the outcome to the caller's callback and to StatUtils.
 */
package com.tuya.sdk.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.mqtt.MqttControlBuilder;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

public class MqttCommandSender {
    /**
     * Sent with protocol 200. The token is left out when it is null or empty, and a time of -1
     * leaves out "time", so type 3 with an empty token and time -1 sends only {"type":3}.
     */
    public static void sendTypedRequest(int type, String topicId, String token, long time, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("type", Integer.valueOf(type));
        if(!TextUtils.isEmpty(token)) {
            json.put("token", token);
        }

        if(time != -1) {
            json.put("time", Long.valueOf(time));
        }

        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 200, callback);
    }

    /**
     * This method, stopDeviceConfig, startAddDevices and cancelDevicesConfig all use protocol 63
     * and differ only in the "devConfig" value and the extra keys they add.
     */
    public static void startDeviceConfig(String topicId, long serverTimeout, long clientTimeout, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("devConfig", "start");
        json.put("serverTimeout", Long.valueOf(serverTimeout));
        json.put("clientTimeout", Long.valueOf(clientTimeout));
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 63, callback);
    }

    /**
     * Same body as sendGroupAction plus "sid", but sent with protocol 204 instead of 202.
     */
    public static void sendCidsAction(String topicId, String pv, String localKey, int action, String gid, String sid, List<String> cids, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("action", Integer.valueOf(action));
        json.put("cids", cids);
        json.put("sid", sid);
        json.put("gid", gid);
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 204, callback);
    }

    public static void sendGroupAction(String topicId, String pv, String localKey, int action, String gid, List<String> cids, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("action", Integer.valueOf(action));
        json.put("cids", cids);
        json.put("gid", gid);
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 202, callback);
    }

    /**
     * Sent with protocol 51; a timeout of -1 omits the "timeout" key, and an empty token omits
     * "token".
     */
    public static void sendStat(String stat, String topicId, String token, long timeout, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("stat", stat);
        if(!TextUtils.isEmpty(token)) {
            json.put("token", token);
        }

        if(timeout != -1) {
            json.put("timeout", Long.valueOf(timeout));
        }

        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 51, callback);
    }

    /**
     * The caller's JSONObject is published unchanged with protocol 5.
     */
    public static void sendPayload(String topicId, String pv, String localKey, JSONObject data, SandO sandO, IResultCallback callback) {
        MqttCommandSender.publishMqtt(topicId, pv, localKey, data, sandO, 5, callback);
    }

    public static void stopDeviceConfig(String topicId, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("devConfig", "stop");
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 63, callback);
    }

    /**
     * The single publish path used by every sender here; the timestamp from TimeStampManager is
     * narrowed to int before it is set on the builder.
     */
    public static void publishMqtt(String topicId, String pv, String localKey, Object data, SandO sandO, int protocol, IResultCallback callback) {
        MqttControlBuilder builder = new MqttControlBuilder().setData(data).setLocalKey(localKey).setPv(pv).setProtocol(protocol).setTopicId(topicId).setSn(sandO.getS()).setO(sandO.getO()).setS(sandO.getS()).setT(((int)TimeStampManager.instance().getCurrentTimeStamp()));
        ITuyaMqttPlugin plugin = PluginManager.service(ITuyaMqttPlugin.class);
        // When no plugin is registered, nothing is published and neither callback method nor any
        // stat report is invoked.
        if(plugin != null) {
            // Only StatCallback instances get the event name set and an "event_sdk_instruct_mqtt"
            // event reported before publishing; the keys are written into the callback's own
            // params map. The data is cast to JSONObject here, which every sender in this class
            // satisfies.
            if((callback instanceof StatCallback)) {
                StatCallback statCallback = (StatCallback)callback;
                statCallback.eventName = "event_sdk_instruct_mqtt";
                Map params = statCallback.getParams();
                params.put("pv", pv);
                params.put("data", ((JSONObject)data).toJSONString());
                params.put("protocol", String.valueOf(protocol));
                params.put("sandR", "o=" + sandO.getO() + ",s=" + sandO.getS());
                StatUtils.reportEvent("event_sdk_instruct_mqtt", params);
            }

            // Wraps the caller's callback so that the result is always followed by a stat report,
            // even when the callback is null.
            plugin.getMqttServerInstance().publishDevice(builder, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if(callback != null) {
                        // A "#" is appended to the error message, so "timeout" reaches the caller
                        // as "timeout#".
                        callback.onError(code, error + "#");
                    }

                    // The failure report carries the code, message, pv, protocol, topic and the
                    // SandO serialized as JSON.
                    StatUtils.reportStat(2, "98bd46b17e9a04829851a8a9d9decccd", new StatUtils.StatBuilder().withType(2).withCode(code).withMessage(error).withPv(pv).put("protocol", String.valueOf(protocol)).put("topicId", topicId).put("sandR", JSON.toJSONString(sandO)).build());
                }

                @Override
                public void onSuccess() {
                    if(callback != null) {
                        callback.onSuccess();
                    }

                    StatUtils.reportStat(2, "4c60cefc47a93a315dc67c7e484b3029", StatUtils.createStatParams(2));
                }
            });
        }
    }

    /**
     * Scene execution is sent with protocol 403, and the body holds only "sceneId".
     */
    public static void sendSceneCommand(String sceneId, String topicId, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("sceneId", sceneId);
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 403, callback);
    }

    public static void startAddDevices(String topicId, String token, List<String> devIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("devConfig", "addDevice");
        json.put("token", token);
        json.put("devIds", devIds);
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 63, callback);
    }

    public static void cancelDevicesConfig(String topicId, List<String> devIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("devConfig", "cancel");
        json.put("devIds", devIds);
        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 63, callback);
    }

    /**
     * "dpId" is always put, even when the list is null, while "cid" is added only for a non-empty
     * list, so an empty cids list sends just {"dpId":[...]} with protocol 31.
     */
    public static void sendDpCommand(String topicId, List<String> cids, List<Integer> dpIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put("dpId", dpIds);
        if(cids != null && cids.size() > 0) {
            json.put("cid", cids);
        }

        MqttCommandSender.publishMqtt(topicId, pv, localKey, json, sandO, 31, callback);
    }

    /**
     * Like sendPayload, the data is published as given, but with protocol 22.
     */
    public static void sendRawCommand(String topicId, String pv, String localKey, JSONObject data, SandO sandO, IResultCallback callback) {
        MqttCommandSender.publishMqtt(topicId, pv, localKey, data, sandO, 22, callback);
    }
}
