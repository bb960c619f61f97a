package com.getui.gtc.dim;

/**
 * Whether a {@link DimRequest} may ask the system when no cached value serves.
 */
public enum AllowSysCall {
    ALL_ALLOW
}
