// Stand-in for the statistics SDK's network settings: opaque to the push client.
package com.meizu.cloud.pushsdk.net.http;

public class Settings {
}
