package com.bytedance.services.apm.api;

/**
 * Receives the result of FileUploader.uploadFiles.
 */
public interface UploadCallback {
}
