/*
 * Builds the parts of a multipart/form-data request: each entry of the optional map becomes a text
 * field, then each Uri in the list is read through the content resolver and added as a file field.
 * Every file part shares the one field name passed in and takes the Uri's path as its file name.
 * Both methods do the same work; the second also logs each text field before adding it.
 */
package com.evlazo.ifcy.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadUtil {

    /**
     * maps may be null but imageList may not. Text fields come first, in the map's iteration
     * order, then files in list order. A Uri that fails to open or read is printed and skipped, so
     * the list can hold fewer file parts than there are Uris.
     */
    public static List<MultipartBody.Part> getMultipartPart(Context mContext, String fileNames, Map<String,String> maps, List<Uri> imageList) {

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (maps != null) {
            Set<String> keys = maps.keySet();
            for (String key : keys) {
                requestBody.addFormDataPart(key, maps.get(key));
            }
        }

        for (int i = 0; i < imageList.size(); i++) {
            Uri imagePath = imageList.get(i);
            // Each Uri is read fully into memory through the content resolver, so a large file
            // costs its whole size in heap. The stream is closed once read, or on a failed read.
            try (InputStream inputStream = mContext.getContentResolver().openInputStream(imagePath)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len = 0;
                while (-1 != (len = inputStream.read(buffer))) {
                    bos.write(buffer, 0, len);
                }
                // The part is typed multipart/form-data, not with the file's real content type.
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), bos.toByteArray());
                requestBody.addFormDataPart(fileNames, imagePath.getPath(), fileBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestBody.build().parts();
    }

    /**
     * Same result as getMultipartPart, with every text key and value written to the error log
     * under the IFCY tag.
     */
    public static List<MultipartBody.Part> getMultipartPartByURI(Context mContext, String fileNames, Map<String,String> maps, List<Uri> imageList) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (maps != null) {
            Set<String> keys = maps.keySet();
            for (String key : keys) {
                Log.e("IFCY", "key = "+key+",  value = "+maps.get(key));
                requestBody.addFormDataPart(key, maps.get(key));
            }
        }

        for (int i = 0; i < imageList.size(); i++) {
            Uri imagePath = imageList.get(i);
            try (InputStream inputStream = mContext.getContentResolver().openInputStream(imagePath)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len = 0;
                while (-1 != (len = inputStream.read(buffer))) {
                    bos.write(buffer, 0, len);
                }
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), bos.toByteArray());
                requestBody.addFormDataPart(fileNames, imagePath.getPath(), fileBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestBody.build().parts();
    }
}
