// Stand-in for the photo-manager plugin's permission result
package com.fluttercandies.photo_manager.core.entity;

public enum PermissionResult {
    Authorized, Denied
}
