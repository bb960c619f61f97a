// Stand-in for the statistics SDK's upload strategies.
package com.meizu.cloud.pushsdk.client.util;

public enum Strategy {
    DEFAULT
}
