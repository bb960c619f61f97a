// Stand-in for the statistics SDK's service types.
package com.meizu.cloud.pushsdk.client.base;

public enum ServiceType {
    SDK(1);

    private final int code;

    ServiceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
