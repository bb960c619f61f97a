package com.igexin.push;

import android.os.Bundle;

/** The push core's load entry, through which the loader hands it the sub-process settings. */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
