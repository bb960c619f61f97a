package com.tencent.bugly.beta.upgrade;

/* The upgrade settings; e_3 is the app's own upgrade listener, which then replaces the dialog. */
public class d {
    public static d a_4 = new d();
    public Object e_3;
}
