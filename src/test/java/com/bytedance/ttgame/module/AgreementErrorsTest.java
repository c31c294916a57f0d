/*
 * Checks that AgreementErrors.createError turns native result codes into module GSDKErrors and
 * keeps the native code, message and detail alongside.
 */
package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.agreement.api.common.AgrementErrorCode;

import gsdk.impl.agreement.DEFAULT.AgreementErrors;

import org.junit.Test;

public class AgreementErrorsTest {
    @Test
    public void nativeCodesMapToTheModuleErrorsAndKeepTheirDetail() {
        // The native code -270112 maps to DECRYPT_LEN_ERROR with the class's own message, while
        // the raw code, "short" and "len=3" are kept as the extra code, extra message and
        // additional info.
        GSDKError error = AgreementErrors.createError(-270112, "short", "len=3");
        assertEquals(AgrementErrorCode.DECRYPT_LEN_ERROR, error.getCode());
        assertEquals(AgreementErrors.decryptLengthErrorMsg, error.getMessage());
        assertEquals(-270112, error.getExtraErrorCode());
        assertEquals("short", error.getExtraErrorMessage());
        assertEquals("len=3", error.getAdditionalInfo());

        // A native code of 0 yields code 0 and drops the given message, leaving the extra message
        // null.
        GSDKError success = AgreementErrors.createError(0, "ignored", "ignored");
        assertEquals(0, success.getCode());
        assertNull(success.getExtraErrorMessage());

        // The one-argument form handles codes it does not know: -1 becomes UNKNOWN_ERROR and still
        // keeps -1 as the extra code.
        GSDKError unknown = AgreementErrors.createError(-1);
        assertEquals(AgrementErrorCode.UNKNOWN_ERROR, unknown.getCode());
        assertEquals(-1, unknown.getExtraErrorCode());
    }
}
