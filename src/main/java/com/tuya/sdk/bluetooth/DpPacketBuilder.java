/*
 * Turns a JSON object of data points, keyed by numeric id strings, into parallel lists of ids,
 * type codes and encoded payloads using the device schema. buildBatch records the input, parses it
 * keeping key order, validates it, then looks up the device and sends each entry to a
 * build*Package method by its schema type. Entries missing from the schema or of an unhandled type
 * add nothing to any list, so the three lists stay aligned. When parsing or validation fails, or
 * the device is unknown, the returned BatchRequest keeps all three lists null.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DP 点数据包构建器
 */
public class DpPacketBuilder {

    /**
     * dpIds, dpTypes and packages have equal length; index i in each describes the same data
     * point.
     */
    public static class BatchRequest {
        public List<Integer> dpIds;
        public List<Integer> dpTypes;
        public List<RequestPackage> packages;

    }

    public static class DpIdList {
        public List<Integer> dpIds;

    }
    /**
     * Mode 2 takes the non-zero branch in buildIntPackage, so integers use ByteCodec.intToBytes.
     */
    public static BatchRequest buildDefaultBatch(String devId, String dpJson) {

        return buildBatch(2, devId, dpJson);
    }

    /**
     * 构建多个DP点包
     *
     * @param mode 模式
     * @param devId 设备id
     * @param dpJson dp点信息
     * @return dp id、类型和数据包列表
     */
    public static BatchRequest buildBatch(int mode, String devId, String dpJson) {
        DpTraceRecorder.record(devId, dpJson, true);
        BatchRequest results = new BatchRequest();
        // LinkedHashMap keeps the JSON key order, so packages follow the input order.
        Map<String, Object> dps = JSON.parseObject(dpJson, new TypeReference<LinkedHashMap<String, Object>>() {

        });
        if (dps != null && DpValidator.isValidDps(devId, dps)) {
            DeviceBean scheme = ModuleBusiness.INSTANCE.getDeviceBean(devId);
            if (scheme == null) {
                // Returns a BatchRequest whose lists are all null.
                return results;
            } else {
                Map<String, SchemaBean> nameToKey = scheme.getSchemaMap();
                List<Integer> ids = new ArrayList<>();
                List<Integer> types = new ArrayList<>();
                List<RequestPackage> pkgs = new ArrayList<>();
                for (Map.Entry<String, Object> i : dps.entrySet()) {
                    String key = i.getKey();
                    SchemaBean schema = nameToKey.get(key);
                    if (schema == null) {
                        continue;
                    }
                    RequestPackage pkg;
                    Object rawValue = i.getValue();
                    // Type codes written: raw 0, bool 1, value 2, string 3, enum 4.
                    if (TextUtils.equals(schema.getType(), DataTypeEnum.OBJ.getType())) {
                        switch (schema.getSchemaType()) {
                            case "value":
                                types.add(2);
                                pkg = buildIntPackage(mode, rawValue);
                                pkgs.add(pkg);
                                break;
                            case "bool":
                                types.add(1);
                                pkg = buildBoolPackage(rawValue);
                                pkgs.add(pkg);
                                break;
                            case "string":
                                types.add(3);
                                pkg = buildStringPackage(rawValue);
                                pkgs.add(pkg);
                                break;
                            case "enum":
                                types.add(4);
                                pkg = buildEnumPackage(schema, rawValue);
                                pkgs.add(pkg);
                                break;
                            default:
                                // Inside the switch, continue moves to the next map entry, so
                                // neither an id nor a type is added.
                                continue;
                        }
                    } else if (TextUtils.equals(schema.getType
                            (), DataTypeEnum.RAW.getType())) {
                        types.add(0);
                        pkg = buildRawPackage(rawValue);
                        pkgs.add(pkg);
                    } else {
                        continue;
                    }
                    // The key must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException.
                    ids.add(Integer.valueOf(key));
                }
                results.dpIds = ids;
                results.packages = pkgs;
                results.dpTypes = types;
            }
        }
        return results;
    }

    public static RequestPackage buildRawPackage(Object rawValue) {
        // The value is read as a hex string and converted to its bytes.
        RequestPackage p = new RequestPackage(HexUtil.hexStringToBytes(String.valueOf(rawValue)));
        return p;
    }

    public static RequestPackage buildStringPackage(Object rawValue) {
        byte[] bytes = BytesStringCodec.stringToBytes(String.valueOf(rawValue));
        RequestPackage p = new RequestPackage(bytes);
        return p;
    }

    public static RequestPackage buildBoolPackage(Object rawValue) {
        // The value must be a Boolean or the cast throws ClassCastException; encoded as one byte,
        // 1 or 0.
        boolean val = (boolean) rawValue;
        RequestPackage p = new RequestPackage(1);
        p.getData()[0] = (byte) (val ? 1 : 0);
        return p;

    }

    /**
     * Encodes an enum as one byte holding its position in the schema range: with range
     * ["low","mid","high"], "mid" becomes 1.
     */
    public static RequestPackage buildEnumPackage(SchemaBean scheme, Object rawValue) {
        EnumSchemaExBean l = JSON.parseObject(scheme.getProperty(), EnumSchemaExBean.class);
        List<String> values = new ArrayList<>();
        values.addAll(l.getRange());
        int index = values.indexOf(rawValue);
        RequestPackage req = new RequestPackage(1);
        byte b = (byte) index;
        req.getData()[0] = b;
        return req;
    }

    public static RequestPackage buildIntPackage(int mode, Object rawValue) {
        // The value must be an Integer instance; any other number type makes the cast throw.
        int val = (int) rawValue;
        RequestPackage result;
        // Mode 0 uses intToBytesUnrely; every other mode uses intToBytes.
        byte[] data = (mode == 0)
                ? ByteCodec.intToBytesUnrely((int) val)
                : ByteCodec.intToBytes((int) val);
        result = new RequestPackage(data);
        return result;
    }
}
