/*
 * Uploads the files at fileUris to url with the given form fields and MIME type, reporting the
 * outcome through callback instead of a return value.
 */
package com.bytedance.services.apm.api;

import java.util.List;

import org.json.JSONObject;

public interface FileUploader {
    void uploadFiles(String url, String name, String fileParamName, List<String> fileUris, String mimeType, JSONObject formBody, UploadCallback callback);
}
