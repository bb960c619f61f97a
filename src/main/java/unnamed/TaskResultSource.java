package unnamed;

/**
 * The completing side of a task: sets its result or its failure once.
 */
public class TaskResultSource<T> {
    private T result;

    private Exception exception;

    private boolean complete;

    public synchronized void setResult(T result) {
        if (!complete) {
            this.result = result;
            this.complete = true;
        }
    }

    public synchronized void setException(Exception exception) {
        if (!complete) {
            this.exception = exception;
            this.complete = true;
        }
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
