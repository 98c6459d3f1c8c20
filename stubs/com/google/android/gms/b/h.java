package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Play Services' listener queue (shrunk name h): each queued listener is called
 * once and dropped.
 */
final class h<TResult> {
    private final Queue<e<TResult>> queue = new ArrayDeque<>();

    void a(e<TResult> listener) {
        synchronized (this.queue) {
            this.queue.add(listener);
        }
    }

    /**
     * Calls every queued listener with the task, each once, taking it off the queue first.
     */
    void a(b<TResult> task) {
        while (true) {
            e<TResult> next;
            synchronized (this.queue) {
                next = this.queue.poll();
            }
            if (next == null) {
                return;
            }
            next.a(task);
        }
    }
}
