/*
 * Activity that reads a file path from its launching intent and asks the system installer to
 * install that file through a PackageFileProvider URI. It finishes once the installer returns.
 * Failures go to PackageInstallLauncher.reportStatus with status 4: -10002 when no installer
 * activity exists, otherwise the installer's result.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.download.PackageInstallLauncher;

import java.io.File;

// Hands the downloaded file to the system installer and reports a failed install.
public class PackageInstallerActivity extends Activity {
    private static final int REQUEST_INSTALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra that PackageInstallLauncher puts the file path under
        String path = getIntent().getStringExtra(StringDecryptor.decrypt("").intern());
        // A missing extra becomes the path "null" through String.valueOf, so no
        // NullPointerException is raised here.
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE, PackageFileProvider.uriFor(this, new File(String.valueOf(path))));
        // The installer runs in another app, so it needs this read grant to open the provider URI.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Asks the installer to return a result, which onActivityResult needs in order to see
        // failures.
        install.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        try {
            startActivityForResult(install, REQUEST_INSTALL);
        } catch (ActivityNotFoundException e) {
            // No activity handles ACTION_INSTALL_PACKAGE, so onActivityResult will never be
            // called. The failure is reported and the activity closes at once.
            PackageInstallLauncher.reportStatus(4, -10002);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-OK results are reported; success just finishes. When the installer sends data,
        // EXTRA_INSTALL_RESULT is reported, falling back to resultCode when that extra is absent.
        if (resultCode != RESULT_OK) {
            PackageInstallLauncher.reportStatus(4, data == null ? resultCode : data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, resultCode));
        }
        finish();
    }
}
