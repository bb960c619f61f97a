/*
 * Runs one shell command built from two string arguments, waits for it to finish, and passes
 * either the exit code or the failure to a Flutter MethodChannel.Result through ResultReporter. As
 * a Runnable, it blocks whichever thread runs it until the process ends.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.InputStream;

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
            // The two arguments are joined with fixed fragments into one command string, which is
            // passed as the last ProcessBuilder argument.
            String command = StringDecryptor._se_v1("").intern() + this.firstArg + StringDecryptor._se_v1("").intern() + this.secondArg;
            Log.d(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg));
            long startMillis = System.currentTimeMillis();
            // Error output is merged into standard output, so the single drain loop below empties
            // both.
            Process process = new ProcessBuilder(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), command).redirectErrorStream(true).start();
            // Close its input and drain its output, so a full pipe can't stall it and no handle is left open
            process.getOutputStream().close();
            try (InputStream output = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (output.read(buffer) != -1) {
                }
            }
            // The process is waited on only after its output reaches end of stream, and a nonzero
            // exit code is still reported through reportExitCode, not reportError.
            int exitCode = process.waitFor();
            long endMillis = System.currentTimeMillis();
            // The duration uses integer division, so 2999 ms is logged as 2 seconds.
            Log.d(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg, exitCode, (endMillis - startMillis) / 1000));
            this.reporter.reportExitCode(this.result, exitCode);
        } catch (IOException | InterruptedException e) {
            Log.e(tag, String.format(StringDecryptor._se_v1("").intern(), this.firstArg, this.secondArg), e);
            // Either failure is reported with a fixed error code and the exception's message.
            this.reporter.reportError(this.result, StringDecryptor._se_v1("").intern(), e.getMessage());
        }
    }
}
