/*
 * Stand-in for the Xiaomi push client, a front to the vendor's system push service, which this
 * build cannot have. The push core only names it and looks its methods up by reflection.
 */
package com.xiaomi.mipush.sdk;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }
}
