// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadService {
    private final CosXmlSimpleService service;
    private final ResumeData data;
    private CosXmlProgressListener progressListener;

    public static class ResumeData {
        public String bucket;
        public String cosPath;
        public String srcPath;
        public long sliceSize;
        public String uploadId;
    }

    public UploadService(CosXmlSimpleService service, ResumeData data) {
        this.service = service;
        this.data = data;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    /** Copies the source file in slices, reporting progress; returns when the copy is done. */
    public CosXmlResult upload() throws CosXmlClientException, CosXmlServiceException {
        File source = new File(data.srcPath);
        if (!source.isFile()) {
            throw new CosXmlClientException("no such file: " + data.srcPath);
        }
        File target = service.objectFile(data.bucket, data.cosPath);
        target.getParentFile().mkdirs();
        long total = source.length();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[(int) Math.max(1, Math.min(data.sliceSize, 1 << 20))];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    progressListener.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            throw new CosXmlServiceException(e.toString());
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = service.objectUrl(data.bucket, data.cosPath);
        return result;
    }
}
