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

    public ShellCommandTask(String str, String str2, ResultReporter resultReporter, MethodChannel.Result result) {
        this.firstArg = str;
        this.secondArg = str2;
        this.reporter = resultReporter;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public void run() {
        String strIntern = StringDecryptor._se_v1("").intern();
        try {
            String str = StringDecryptor._se_v1("").intern() + this.firstArg + StringDecryptor._se_v1("").intern() + this.secondArg;
            Log.d(strIntern, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg));
            long jCurrentTimeMillis = System.currentTimeMillis();
            int iWaitFor = Runtime.getRuntime().exec(new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), str}).waitFor();
            long jCurrentTimeMillis2 = System.currentTimeMillis();
            Log.d(strIntern, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg, Integer.valueOf(iWaitFor), Long.valueOf((jCurrentTimeMillis2 - jCurrentTimeMillis) / 1000)));
            this.reporter.reportExitCode(this.result, iWaitFor);
        } catch (IOException | InterruptedException e) {
            Log.e(strIntern, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg), e);
            this.reporter.reportError(this.result, StringDecryptor._se_v1("").intern(), e.getMessage());
        }
    }
}
