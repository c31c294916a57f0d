/*
 * Describes one bridge method parameter: its kind code, Java class, name, default value and
 * whether it is required.
 */
package com.bytedance.sdk.bridge;

public class ParamInfo {
    private int paramType;
    private Class<?> paramClass;
    private String paramName;
    private Object defaultValue;
    private boolean required;

    /**
     * Leaves the class, name and default null and required false, for parameters known by their
     * kind alone.
     */
    public ParamInfo(int paramType) {
        this.paramType = paramType;
    }

    /**
     * The default is kept as a plain Object, so it must match paramClass for callers to use it.
     */
    public ParamInfo(int paramType, Class<?> paramClass, String paramName, Object defaultValue, boolean required) {
        this.paramType = paramType;
        this.paramClass = paramClass;
        this.paramName = paramName;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public int getParamType() {
        return paramType;
    }

    public Class<?> getParamClass() {
        return paramClass;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }
}
