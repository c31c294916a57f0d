/*
 * Holds bridge settings built through the nested Builder; unset Boolean flags stay null and each
 * getter turns null into false.
 */
package com.bytedance.sdk.bridge;

public class BridgeOptions {

    private Boolean debug;
    private String schema;

    private Boolean ignoreNameSpace;

    private Boolean jsCallSuccessCostEnable;

    private Boolean compatiblePreLoadWebview;

    /**
     * Private, so the Builder is the only way to create options.
     */
    private BridgeOptions(Boolean debug, String schema, Boolean ignoreNameSpace, Boolean jsCallSuccessCostEnable, Boolean compatiblePreLoadWebview) {
        this.debug = debug;
        this.schema = schema;
        this.ignoreNameSpace = ignoreNameSpace;
        this.jsCallSuccessCostEnable = jsCallSuccessCostEnable;
        this.compatiblePreLoadWebview = compatiblePreLoadWebview;
    }

    /**
     * Returns a boxed Boolean; a null flag reads as false, so callers never see null here.
     */
    public Boolean isDebug() {
        return debug == null ? false : debug.booleanValue();
    }

    public String getSchema() {
        return schema;
    }

    public Boolean isIgnoreNameSpace() {
        return ignoreNameSpace == null ? false : ignoreNameSpace.booleanValue();
    }

    public Boolean jsCallSuccessCostEnable() {
        return jsCallSuccessCostEnable == null ? false : jsCallSuccessCostEnable.booleanValue();
    }

    public Boolean isCompatiblePreLoadWebview() {
        return compatiblePreLoadWebview == null ? false : compatiblePreLoadWebview.booleanValue();
    }

    public static class Builder {
        private Boolean debug;
        private String schema;
        /**
         * The only flag that starts out true, so ignoring the namespace is on unless turned off,
         * and passing null to the setter makes it read as false.
         */
        private Boolean ignoreNameSpace = true;

        private Boolean jsCallSuccessCostEnable;

        private Boolean compatiblePreLoadWebview;

        /**
         * 该api已经废弃
         */
        @Deprecated
        public Builder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder isDebug(Boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setIgnoreNameSpace(Boolean ignoreNameSpace) {
            this.ignoreNameSpace = ignoreNameSpace;
            return this;
        }

        /**
         * 用于设置是否开启cost，默认不开启。
         */
        public Builder jsCallSuccessCostEnable(Boolean isEnable) {
            this.jsCallSuccessCostEnable = isEnable;
            return this;
        }

        public Builder isCompatiblePreLoadWebview(Boolean compatiblePreLoadWebview) {
            this.compatiblePreLoadWebview = compatiblePreLoadWebview;
            return this;
        }

        /**
         * Passes the fields on as they are, including nulls; each getter resolves null to false.
         */
        public BridgeOptions build() {
            return new BridgeOptions(debug, schema, ignoreNameSpace, jsCallSuccessCostEnable, compatiblePreLoadWebview);
        }
    }
}
