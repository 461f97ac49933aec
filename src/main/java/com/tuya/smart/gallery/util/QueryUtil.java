/*
 * Builds pieces of a MediaStore query: placeholder lists for an IN clause and the matching
 * argument array. The argument order has to follow the order of the ? marks in the selection
 * string it is paired with.
 */
package com.tuya.smart.gallery.util;

import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

public class QueryUtil {
    public static final String MIME_TYPE_FILTER = " AND " + MediaStore.Files.FileColumns.MIME_TYPE + " IN (%s)";

    /**
     * Always starts with one ?, then adds ",?" count-1 times. A count of 3 gives ?,?,? and a count
     * of 0 or less still gives a single ?.
     */
    public static String genQueryHolder(int count) {
        StringBuilder queryHolder = new StringBuilder();
        queryHolder.append("?");
        for (int i = 0; i < count - 1; i++) {
            queryHolder.append(",");
            queryHolder.append("?");
        }
        return queryHolder.toString();

    }

    public static String[] getSelectionAlbumArgsForeMediaType(Boolean showImg, Boolean showVideo, String bucketId,
                                                              ArrayList<String> filterMimeTypes, int mediaActionType) {
        ArrayList<String> selection = new ArrayList<>();
        String lastArg;
        // Image-only yields [image type]. Video-only yields [video type, video/mp4, action]. Both
        // or neither add the image type in front of those three. The bucket id follows unless it
        // is -1 or empty, then each filter MIME type; null flags throw on unboxing.
        if (showImg && !showVideo) {
            lastArg = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else {
            if (showImg || !showVideo) {
                selection.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            }
            selection.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            selection.add("video/mp4");
            lastArg = String.valueOf(mediaActionType);
        }
        selection.add(lastArg);
        if (!"-1".equals(bucketId) && !TextUtils.isEmpty(bucketId)) {
            selection.add(bucketId);
        }
        if (filterMimeTypes != null && !filterMimeTypes.isEmpty()) {
            selection.addAll(filterMimeTypes);
        }
        return selection.toArray(new String[selection.size()]);
    }
}
