// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class GetObjectResult extends CosXmlResult {
    private final String localPath;

    public GetObjectResult(String accessUrl, String localPath) {
        this.accessUrl = accessUrl;
        this.localPath = localPath;
    }

    public String printResult() {
        return accessUrl + " -> " + localPath;
    }
}
