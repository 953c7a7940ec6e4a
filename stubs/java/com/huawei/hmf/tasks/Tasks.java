package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the maker's task helpers.
 */
public final class Tasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "tasks");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Tasks() {
    }

    /**
     * Runs the callable on a background thread; the task completes with its result or exception.
     */
    public static <T> Task<T> callInBackground(final Callable<T> callable) {
        final Task<T> task = new Task<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(callable.call(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        });
        return task;
    }

    /**
     * Waits for the task; its result, or an ExecutionException around its exception.
     */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        task.await(Long.MAX_VALUE, java.util.concurrent.TimeUnit.MILLISECONDS);
        if (task.getException() != null) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
