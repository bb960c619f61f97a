package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

public class ShellCommandTask implements Runnable {
    public final String firstArg;
    public final MethodChannel.Result result;
    public final ResultReporter reporter;
    public final String secondArg;

    public ShellCommandTask(String firstArg, String secondArg, ResultReporter reporter, MethodChannel.Result result) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.reporter = reporter;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public void run() {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            String command = StringDecryptor._se_v1("").intern() + this.firstArg + StringDecryptor._se_v1("").intern() + this.secondArg;
            Log.d(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg));
            long startMillis = System.currentTimeMillis();
            int exitCode = Runtime.getRuntime().exec(new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), command}).waitFor();
            long endMillis = System.currentTimeMillis();
            Log.d(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg, exitCode, (endMillis - startMillis) / 1000));
            this.reporter.reportExitCode(this.result, exitCode);
        } catch (IOException | InterruptedException e) {
            Log.e(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg), e);
            this.reporter.reportError(this.result, StringDecryptor._se_v1("").intern(), e.getMessage());
        }
    }
}
