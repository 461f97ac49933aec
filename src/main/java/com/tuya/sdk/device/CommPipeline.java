/*
 * Forms a chain of channels tried in priority order to send DPS data. publishDps2 sends through
 * the first pipeline whose isAvailable() is true, handing the request down the nextPipeline links.
 * If the chain ends without an available pipeline, the callback gets error "11005".
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 按优先级使用的通道链
 */
public abstract class CommPipeline {

    public CommContext context;
    public String pipelineName;

    /**
     * Null marks the last pipeline in the chain.
     */
    public CommPipeline nextPipeline;

    public final static String TAG="TuyaCommPipeline";

    public CommPipeline(String pipelineName, CommContext commContext) {
        this.context = commContext;
        this.pipelineName=pipelineName;
    }

    /**
     * 发送数据到设备
     */
    public void publishDps2(final String dps, final IResultCallback callback) {
        if (isAvailable()) {
            L.d(TAG,"publishDps() called with: dps = [" + dps + "], pipeline = [" + getName()+ "]");
            doPublish(dps,callback);
        }else {
            L.w(TAG,"publishDps: ["+getName()+"] not available"
                    +", nextPipeLine = "+(nextPipeline == null?null:nextPipeline.getName()));
            if (nextPipeline != null){
                nextPipeline.publishDps2(dps,callback);
            }else {
                // Reached only when this and every later pipeline are unavailable. A null callback
                // means the failure goes unreported.
                if(callback!=null) callback.onError("11005", "send error");
            }
        }
    }

    /**
     * 子类执行发送
     */
    public abstract void doPublish( String dps, IResultCallback callback);

    /**
     * 检测当前通道是否可用
     */
    public  abstract  boolean isAvailable();

    public abstract String getName();
}
