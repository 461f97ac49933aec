// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.GetObjectResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * getObjectAsync copies bucket/cosPath under "cos.dir" to the local path on a new thread, then
 * reports progress once at full length and success with the "cos.endpoint" URL. It fails with a
 * client exception on invalid credentials, an unset folder or a copy error; the SDK would instead
 * download over the network.
 */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentials;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentials) {
        this.config = config;
        this.credentials = credentials;
    }

    /** The stored file of bucket/cosPath; refuses without valid credentials or a storage folder. */
    public File objectFile(String bucket, String cosPath) throws CosXmlClientException {
        SessionQCloudCredentials session = (SessionQCloudCredentials) credentials.fetchNewCredentials();
        if (session == null || !session.isValid()) {
            throw new CosXmlClientException("invalid credentials");
        }
        String dir = System.getProperty("cos.dir");
        if (dir == null) {
            throw new CosXmlClientException("no storage folder (cos.dir)");
        }
        return new File(new File(dir, bucket), cosPath);
    }

    public String objectUrl(String bucket, String cosPath) {
        return System.getProperty("cos.endpoint") + "/" + bucket + cosPath;
    }

    public void getObjectAsync(GetObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            try {
                File source = objectFile(request.getBucket(), request.getCosPath());
                File target = new File(request.getLocalPath());
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.progress(source.length(), source.length());
                listener.onSuccess(request, new GetObjectResult(objectUrl(request.getBucket(), request.getCosPath()), target.getPath()));
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            } catch (IOException e) {
                listener.onFail(request, new CosXmlClientException(e.toString()), null);
            }
        }).start();
    }
}
