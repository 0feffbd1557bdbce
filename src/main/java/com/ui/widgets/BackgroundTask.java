/*
 * Runs compute() once on its own thread and delivers the value to onDone() on the Swing event
 * thread. The constructor only creates the thread, and start() launches it. get() blocks until the
 * work ends and returns the stored result, and cancel() interrupts the thread. Worker, cancel()
 * and get() coordinate through a shared ThreadHolder whose reference becomes null once the work
 * ends or is cancelled.
 */
package com.ui.widgets;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask {

    /**
     * Synchronized together with setResult, so a value written by the worker thread is visible to
     * the thread that reads it.
     */
    protected synchronized Object getResult() {
        return result;
    }

    private synchronized void setResult(Object newResult) {
        this.result = newResult;
    }

    private Object result;
    private ThreadHolder holder;

    public BackgroundTask() {
        final Runnable doneCallback = new Runnable() {
            public void run() {
                onDone();
            }
        };

        final Runnable runner = new Runnable() {
            public void run() {
                // The finally clears the holder even when compute() throws; the throw then skips
                // invokeLater, so onDone() is not called.
                try {
                    setResult(compute());
                } finally {
                    holder.clearThread();
                }
                SwingUtilities.invokeLater(doneCallback);
            }
        };

        Thread thread = new Thread(runner);
        holder = new ThreadHolder(thread);
    }

    public abstract Object compute();

    public void onDone() { }

    public void start() {
        Thread thread = holder.getThread();
        if (thread != null) {
            thread.start();
        }
    }

    public void cancel() {
        Thread thread = holder.getThread();
        if (thread != null) {
            thread.interrupt();
        }
        holder.clearThread();
    }

    /**
     * Re-reads the holder after each join and stops once the worker's finally or cancel() has
     * cleared it; the result stays null if compute() never returned.
     */
    public Object get() {
        while (true) {
            Thread thread = holder.getThread();
            if (thread == null) {
                break;
            }
            try {
                thread.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();	// restore the interrupted status
                return null;
            }
        }
        return getResult();
    }


    private static class ThreadHolder {

        private Thread thread;

        ThreadHolder(Thread thread) {
            this.thread = thread;
        }

        synchronized Thread getThread() {
            return thread;
        }

        synchronized void clearThread() {
            thread = null;
        }
    }
}
