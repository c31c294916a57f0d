/*
 * Converts an integer status from an encryption and agreement layer into a GSDKError. Each shorter
 * overload fills in empty strings and ends in the three-argument createError. That method switches
 * on the raw code: zero gives a plain success error, each listed negative code picks a matching
 * AgrementErrorCode constant and a Chinese message, and any other value keeps the UNKNOWN_ERROR
 * defaults. For every nonzero input, the raw code, its text and an extra string travel beside the
 * mapped code, so the caller can still see the original value. Some of the messages come from
 * public static fields that are read at call time.
 */
package gsdk.impl.agreement.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.agreement.api.common.AgrementErrorCode;

// 将加解密模块返回的错误码转换为 GSDKError
public class AgreementErrors {
    /**
     * Delegates with an empty extra string.
     */
    static public GSDKError createError(int agreementError, String errorStr) {
        return createError(agreementError, errorStr, "");
    }

    /**
     * Delegates with an empty error text, and through the overload above, an empty extra as well.
     */
    static public GSDKError createError(int agreementError) {
        return createError(agreementError, "");
    }

    /**
     * The defaults stand when no case matches. For example, -270199 falls through the switch and
     * comes back as UNKNOWN_ERROR with the message 未知错误, while still carrying -270199 as the raw
     * code.
     */
    static public GSDKError createError(int agreementError, String errorStr, String extra) {
        int resultCode = AgrementErrorCode.UNKNOWN_ERROR;
        String resultMsg = "未知错误";
        switch (agreementError) {
            case -270101:
                resultCode = AgrementErrorCode.PARAM_INVALID;
                resultMsg = "参数错误";
                break;
            case -270102:
                resultCode = AgrementErrorCode.INIT_CFG_SIGN_ERROR;
                resultMsg = "初始化内核接口失败（动态库未正确加载）";
                break;
            case -270103:
                resultCode = AgrementErrorCode.ERROR_INIT_CFG_TYPE;
                resultMsg = "初始化配置信息与SDK类型不匹配";
                break;
            case -270104:
                resultCode = AgrementErrorCode.NOT_INIT_ERROR;
                resultMsg = "SDK没有完成初始化";
                break;
            case -270105:
                resultCode = AgrementErrorCode.INCORRECT_METHOD_ERROR;
                resultMsg = "加密算法类型不正确";
                break;
            case -270106:
                resultCode = AgrementErrorCode.DECRYPT_SDK_TYPE_ERROR;
                resultMsg = "解密的SDK类型不匹配";
                break;
            case -270107:
                resultCode = AgrementErrorCode.DECRYPT_INCORRECT_VER_ERROR;
                resultMsg = "协议版本不正确";
                break;
            case -270108:
                resultCode = AgrementErrorCode.DECRYPT_UNRECOGNIZED;
                resultMsg = "无法识别数据内容";
                break;
            // From this case on, messages come from the static fields below instead of literals.
            // The cases are not in numeric order, but a switch matches each value regardless of
            // order.
            case -270113:
                resultCode = AgrementErrorCode.OUTBUF_NOT_ENOUGH;
                resultMsg = outBufferTooSmallMsg;
                break;
            case -270117:
                resultCode = AgrementErrorCode.ALLOC_TMPBUF_FAIL;
                resultMsg = allocTmpBufferFailMsg;
                break;
            case -270116:
                resultCode = AgrementErrorCode.CRYPTO_TYPE_INVALID;
                resultMsg = invalidPacketMsg;
                break;
            case -270114:
                resultCode = AgrementErrorCode.ENCRYPT_FAIL;
                resultMsg = encryptFailMsg;
                break;
            case -270115:
                resultCode = AgrementErrorCode.INIT_CFG_DH_FAIL;
                resultMsg = initConfigFailMsg;
                break;
            case -270109:
                resultCode = AgrementErrorCode.DECRYPT_CHECKSUM_FAIL;
                resultMsg = decryptChecksumFailMsg;
                break;
            case -270111:
                resultCode = AgrementErrorCode.DECRYPT_FAIL_FIX_FAIL;
                resultMsg = decryptFixFailMsg;
                break;
            case -270112:
                resultCode = AgrementErrorCode.DECRYPT_LEN_ERROR;
                resultMsg = decryptLengthErrorMsg;
                break;
            case -270110:
                resultCode = AgrementErrorCode.DECRYPT_FAIL;
                resultMsg = decryptFailMsg;
                break;
            // Zero returns early through the two-argument constructor, so errorStr and extra are
            // dropped on success.
            case 0:
                return new GSDKError(0, "成功");
        }
        // Every nonzero code reaches this line, known or not: the mapped code and message come
        // first, then the raw code, its text and extra.
        return new GSDKError(resultCode, resultMsg, agreementError, errorStr, extra);
    }

    /**
     * These fields are not final, and createError reads them on each call, so reassigning one
     * changes the message for every later error of that kind.
     */
    public static String decryptChecksumFailMsg = "解密数据后校验失败";
    public static String decryptFailMsg = "解密数据失败";
    public static String decryptFixFailMsg = "解密数据后修复过程出错";
    public static String decryptLengthErrorMsg = "解密数据后数据长度不正确";
    public static String outBufferTooSmallMsg = "输出缓冲区长度不够";
    public static String encryptFailMsg = "加密数据失败";
    public static String initConfigFailMsg = "初始化配置信息失败(交换密钥)";
    public static String invalidPacketMsg = "数据包不合法";
    public static String allocTmpBufferFailMsg = "无法分配临时缓冲区";
}
