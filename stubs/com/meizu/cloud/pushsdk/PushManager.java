/*
 * Stand-in for the Meizu push manager, a front to the vendor's system push service, which this
 * build cannot have. The push core only names it and looks its methods up by reflection.
 */
package com.meizu.cloud.pushsdk;

public class PushManager {
    private PushManager() {
    }
}
