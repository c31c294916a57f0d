/*
 * An immutable value holder. The two shorter constructors chain to the five-argument one, which
 * sets every field once. They fill extraErrorCode with 0 and leave the missing texts null, and
 * toString prints all five fields.
 */
package com.bytedance.ttgame.base;

/**
 * An SDK result: code 0 is success. A module's own code and message can ride along as the extra
 * error, with any additional information.
 */
public class GSDKError {
    private final int code;
    private final String message;
    private final int extraErrorCode;
    private final String extraErrorMessage;
    private final String additionalInfo;

    public GSDKError(int code, String message) {
        // With no module error, extraErrorCode is 0, and both getExtraErrorMessage and
        // getAdditionalInfo return null.
        this(code, message, 0, null, null);
    }

    public GSDKError(int code, String message, int extraErrorCode, String extraErrorMessage) {
        // additionalInfo stays null here, so toString shows additionalInfo='null'.
        this(code, message, extraErrorCode, extraErrorMessage, null);
    }

    public GSDKError(int code, String message, int extraErrorCode, String extraErrorMessage, String additionalInfo) {
        this.code = code;
        this.message = message;
        this.extraErrorCode = extraErrorCode;
        this.extraErrorMessage = extraErrorMessage;
        this.additionalInfo = additionalInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }

    public String getExtraErrorMessage() {
        return extraErrorMessage;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String toString() {
        // Null strings print as the word null inside the quotes, for example message='null'.
        return "GSDKError{code=" + code + ", message='" + message + "', extraErrorCode=" + extraErrorCode
                + ", extraErrorMessage='" + extraErrorMessage + "', additionalInfo='" + additionalInfo + "'}";
    }
}
