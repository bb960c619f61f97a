package com.igexin.sdk;

import android.app.Activity;

/** Shows a push record. */
public class PushActivity extends Activity {
}
