/*
 * Integer status codes passed to send-result and failure callbacks, plus the Endpoint enum that
 * maps the wire names client, game and system to typed values and back.
 */
package com.bytedance.cloudplay.bytemsgsdk.api;

public class SdkCodes {
    /**
     * send message success
     */
    public static final int CODE_SEND_SUCCESS = 0;
    /**
     * connect to cloud msg service failed
     */
    public static final int ERROR_CODE_CONNECT_FAILED = 1;
    /**
     * disconnected
     */
    public static final int ERROR_CODE_DISCONNECT = 2;
    /**
     * send message failed
     */
    public static final int ERROR_CODE_SEND_FAILED = 3;

    /**
     * not a cloud runtime
     */
    public static final int ERROR_CODE_NOT_CLOUD_RUNTIME = 4;

    /**
     * accesskey verify failed
     */
    public static final int ERROR_CODE_CONNECT_VERIFY_FAILED = 5;

    /**
     * stream interrupted
     */
    public static final int ERROR_CODE_STREAM_INTERRUPTED = 6;

    /**
     * message format error
     */
    public static final int ERROR_CODE_MESSAGE_FORMAT = 7;

    public enum Endpoint {
        CLIENT("client"),
        GAME("game"),
        SYSTEM("system");

        /**
         * Wire name of the endpoint, compared by who() when the sender of an incoming message is
         * resolved.
         */
        public final String desc;

        Endpoint(String desc) {
            this.desc = desc;
        }

        /**
         * Reverse lookup by exact, case-sensitive match; any other string, or null, gives null.
         * For example, who("Client") returns null, so callers must handle null before dispatching.
         */
        public static Endpoint who(String desc) {
            if (CLIENT.desc.equals(desc)) {
                return CLIENT;
            } else if (GAME.desc.equals(desc)) {
                return GAME;
            } else if (SYSTEM.desc.equals(desc)) {
                return SYSTEM;
            }
            return null;
        }
    }
}
