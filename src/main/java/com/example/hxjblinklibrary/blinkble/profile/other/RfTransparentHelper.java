/*
 * Sends RF pass-through commands over a BleLockApi client. The public method builds the frame with
 * RfTransparentData, and belRfTrans wraps it together with the caller's auth action in a
 * BleTransferRfAction for bleTransferRf. A failed response code is turned into a message through
 * StatusCode.parse, and a thrown error through its message, and either one goes to returnErr.
 */
package com.example.hxjblinklibrary.blinkble.profile.other;

import android.content.Context;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleTransferRfAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;

import app.ble.client.BleLockApi;

public class RfTransparentHelper<T extends BleLockApi> {

    private static final int NFC_CARD_SEARCH_RSSI = 0xD3;
    /**
     * Each helper keeps the client it was constructed with.
     */
    private BleLockApi mHxjBleClient;
    private final Context mContext;
    public RfTransparentHelper(Context context, T hxjBleClient) {
        this.mContext = context;
        mHxjBleClient = hxjBleClient;
    }
    private void returnErr(String message){

    }

    /** 发送433透传指令 */
    private void belRfTrans(BlinkyAuthAction action,String simData,FunCallback<HXData> funCallback){
        BleTransferRfAction transferRfAction=new BleTransferRfAction();
        transferRfAction.setBaseAuthAction(action);
        transferRfAction.setSimData(simData);
        mHxjBleClient.bleTransferRf(transferRfAction,funCallback);
    }

    /**
     * 433模组获取RSSI信号强度
     */
    public void get433Rssi(BlinkyAuthAction mAction,long rssi_rpt_time, int rssi_threshold, int key_group_id){
        // The argument order differs from the callee's: this method's key_group_id becomes the
        // four-byte field at offset 8, and the action's key group id fills the two-byte field at
        // offset 5. rssi_rpt_time is narrowed from long to int before it is written as one byte.
        String simData= RfTransparentData.dataRfSearchRssi((int) rssi_rpt_time,rssi_threshold,key_group_id,mAction.getKeyGroupId());
        belRfTrans(mAction, simData, new FunCallback<HXData>() {
            @Override
            public void onResponse(Response<HXData> response) {
                if(!response.isSuccessful()){
                    returnErr(StatusCode.parse(response.code(),mContext));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                returnErr(throwable.getMessage());
            }
        });
    }

}
