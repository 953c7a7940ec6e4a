package com.huawei.hmf.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the maker's task: the result or the exception of work done in the background,
 * which a caller can wait for.
 */
public class Task<TResult> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile TResult result;
    private volatile Exception exception;

    void complete(TResult value, Exception failure) {
        result = value;
        exception = failure;
        done.countDown();
    }

    /**
     * Waits at most the given time; true when the task has completed.
     */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return done.await(timeout, unit);
    }

    public boolean isComplete() {
        return done.getCount() == 0;
    }

    /**
     * The result; throws IllegalStateException before completion and when the task failed.
     */
    public TResult getResult() {
        if (!isComplete()) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
