// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {
    private final String bucket;
    private final String cosPath;
    private final String localPath;
    private CosXmlProgressListener progressListener;

    public GetObjectRequest(String bucket, String cosPath, String localPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.localPath = localPath;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void progress(long complete, long target) {
        if (progressListener != null) {
            progressListener.onProgress(complete, target);
        }
    }
}
