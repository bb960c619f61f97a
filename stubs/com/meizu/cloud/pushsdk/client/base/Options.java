// Stand-in for the statistics SDK's client options: opaque to the push client.
package com.meizu.cloud.pushsdk.client.base;

public class Options {
}
