/*
 * Holds the agreement module's error codes as negative int constants, for comparison with returned
 * results.
 */
package com.bytedance.ttgame.module.agreement.api.common;

/** The agreement module's error codes, one for each error of its crypto core. */
public class AgrementErrorCode {
    /**
     * Sits apart from the consecutive range the other codes use, -279001 through -279017, so it
     * cannot collide with them.
     */
    public static final int UNKNOWN_ERROR = -279999;
    public static final int PARAM_INVALID = -279001;
    public static final int INIT_CFG_SIGN_ERROR = -279002;
    public static final int ERROR_INIT_CFG_TYPE = -279003;
    public static final int NOT_INIT_ERROR = -279004;
    public static final int INCORRECT_METHOD_ERROR = -279005;
    public static final int DECRYPT_SDK_TYPE_ERROR = -279006;
    public static final int DECRYPT_INCORRECT_VER_ERROR = -279007;
    public static final int DECRYPT_UNRECOGNIZED = -279008;
    public static final int DECRYPT_CHECKSUM_FAIL = -279009;
    public static final int DECRYPT_FAIL = -279010;
    public static final int DECRYPT_FAIL_FIX_FAIL = -279011;
    public static final int DECRYPT_LEN_ERROR = -279012;
    public static final int OUTBUF_NOT_ENOUGH = -279013;
    public static final int ENCRYPT_FAIL = -279014;
    public static final int INIT_CFG_DH_FAIL = -279015;
    public static final int CRYPTO_TYPE_INVALID = -279016;
    public static final int ALLOC_TMPBUF_FAIL = -279017;
}
