/*
 * Runs transcoding jobs on a shared process-wide pool and reports each job's outcome to a listener
 * through the request's Handler. getInstance lazily creates the single executor. enqueue submits a
 * task that runs a Transcoder and maps its result to finished, failed or cancelled callbacks, and
 * HandlerListener posts each callback so the delegate runs on the Handler's thread rather than the
 * worker. The returned Future completes normally on success, validation rejection and
 * cancellation, and exceptionally only on other failures.
 */
package unnamed;

import android.os.Handler;

import apkmanager.stringen.v1.H33dc6ddd;

import com.otaliastudios.transcoder.internal.ValidatorException;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TranscodeExecutor {
    public static final String threadNamePrefix = "";
    public static volatile TranscodeExecutor instance;
    public static final Logger log = new Logger(TranscodeExecutor.class.getSimpleName());
    public ThreadPoolExecutor executor;

    public TranscodeExecutor() {
        int availableProcessors = Runtime.getRuntime().availableProcessors() + 1;
        // Core and maximum size are both the processor count plus one, and the queue is unbounded,
        // so extra jobs wait in line instead of adding threads or being rejected.
        this.executor = new ThreadPoolExecutor(availableProcessors, availableProcessors, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory());
    }

    public static TranscodeExecutor getInstance() {
        // Double-checked locking; the volatile field makes a fully constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (TranscodeExecutor.class) {
                if (instance == null) {
                    instance = new TranscodeExecutor();
                }
            }
        }
        return instance;
    }

    public static TranscodeRequest.Builder newRequestBuilder(String outputPath) {
        return new TranscodeRequest.Builder(outputPath);
    }

    public Future<Void> enqueue(final TranscodeRequest transcodeRequest) {
        // The listener is wrapped once per request, so every callback from this job reaches the
        // request's listener through its Handler, in the order the callbacks are posted.
        final TranscodeListener listener =
                new HandlerListener(transcodeRequest.handler,
                        transcodeRequest.listener);
        return this.executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    new Transcoder(new Transcoder.ProgressListener() {
                        @Override
                        public void onProgress(double progress) {
                            listener.notifyProgress(progress);
                        }
                    }).transcode(transcodeRequest);
                    // Code 0 marks success; code 1 below marks input rejected by validation.
                    listener.notifyFinished(0);
                } catch (ValidatorException e) {
                    TranscodeExecutor.log.w(H33dc6ddd._se_v1("").intern());
                    listener.notifyFinished(1);
                } catch (Throwable th) {
                    // Walk the cause chain to find out whether the task was interrupted.
                    boolean interrupted = th instanceof InterruptedException;
                    Throwable cause = th;
                    // The self-cause check stops the walk at an exception that names itself as its
                    // cause, whose getCause would never return null.
                    while (!interrupted && cause.getCause() != null && !cause.getCause().equals(cause)) {
                        cause = cause.getCause();
                        if (cause instanceof InterruptedException) {
                            interrupted = true;
                        }
                    }
                    if (!interrupted) {
                        // Both branches log, report the failure and rethrow the same throwable,
                        // which makes the Future fail with an ExecutionException wrapping it.
                        if (th instanceof RuntimeException) {
                            TranscodeExecutor.log.e(H33dc6ddd._se_v1("").intern(), th);
                            listener.notifyFailed(th);
                            throw th;
                        }
                        TranscodeExecutor.log.e(H33dc6ddd._se_v1("").intern(), th);
                        listener.notifyFailed(th);
                        throw th;
                    }
                    // An interrupt anywhere in the chain counts as cancellation: the
                    // InterruptedException found is logged, and the task returns normally without
                    // rethrowing.
                    TranscodeExecutor.log.w(H33dc6ddd._se_v1("").intern(), cause);
                    listener.notifyCancelled();
                }
                return null;
            }
        });
    }

    public static class HandlerListener implements TranscodeListener {
        public TranscodeListener delegate;
        public Handler handler;

        public HandlerListener(Handler handler, TranscodeListener transcodeListener) {
            this.handler = handler;
            this.delegate = transcodeListener;
        }

        @Override
        public void notifyProgress(final double progress) {
            // Each callback is posted rather than called directly, so it runs later on the
            // Handler's thread and the worker does not wait for it.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.delegate.notifyProgress(progress);
                }
            });
        }

        @Override
        public void notifyCancelled() {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.delegate.notifyCancelled();
                }
            });
        }

        @Override
        public void notifyFailed(final Throwable th) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.delegate.notifyFailed(th);
                }
            });
        }

        @Override
        public void notifyFinished(final int code) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.delegate.notifyFinished(code);
                }
            });
        }
    }

    public class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are numbered from 1 in creation order; the atomic counter keeps
         * the numbers unique when the pool creates threads concurrently.
         */
        public AtomicInteger threadCount;

        public NamedThreadFactory() {
            this.threadCount = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable,
                    TranscodeExecutor.threadNamePrefix + H33dc6ddd._se_v1("").intern()
                    + this.threadCount.getAndIncrement());
        }
    }
}
