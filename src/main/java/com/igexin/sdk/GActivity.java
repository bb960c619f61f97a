package com.igexin.sdk;

import android.app.Activity;

/** The push SDK's transparent activity. */
public class GActivity extends Activity {
}
