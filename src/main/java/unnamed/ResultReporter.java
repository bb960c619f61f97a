package unnamed;

import io.flutter.plugin.common.MethodChannel;

// Answers a channel call with a command's exit code, or with an error
public class ResultReporter {
    public void reportExitCode(MethodChannel.Result result, int exitCode) {
        result.success(exitCode);
    }

    public void reportError(MethodChannel.Result result, String code, String message) {
        result.error(code, message, null);
    }
}
