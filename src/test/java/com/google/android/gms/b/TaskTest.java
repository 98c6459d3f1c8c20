/*
 * Drives an i<String> to completion with a listener whose executor only queues commands, so the
 * test decides when listeners run and can count the calls. The first test covers listeners added
 * before and after success. The second covers failure, a second completion and a null exception.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task completes once and calls each listener once on its executor.
 */
public class TaskTest {
    /**
     * Commands wait here until runQueued runs them in order and then empties the list, so no
     * command runs twice.
     */
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            queued.add(command);
        }
    };
    private final List<b<String>> calls = new ArrayList<>();
    private final a<String> listener = new a<String>() {
        @Override
        public void a(b<String> task) {
            calls.add(task);
        }
    };

    private void runQueued() {
        for (Runnable command : queued) {
            command.run();
        }
        queued.clear();
    }

    @Test
    public void completionCallsListenersAddedBeforeAndAfterOnceOnTheirExecutor() {
        i<String> task = new i<>();
        task.a(executor, listener);
        // Adding a listener before completion queues nothing yet.
        assertTrue(queued.isEmpty());

        task.a("done");
        task.a(executor, listener);
        // Completion hands both listeners to the executor but runs neither until the queue is
        // drained.
        assertTrue(calls.isEmpty());
        runQueued();

        assertEquals(2, calls.size());
        assertSame(task, calls.get(0));
        assertTrue(task.a());
        assertNull(task.b());
        // A listener added after completion is queued at once, without a new completion.
        task.a(executor, listener);
        runQueued();
        assertEquals(3, calls.size());
    }

    @Test
    public void completionIsOneShot() {
        i<String> task = new i<>();
        Exception failure = new Exception("failed");
        task.a(executor, listener);
        task.a(failure);
        assertFalse(task.a());
        assertSame(failure, task.b());

        try {
            task.a("late");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
        try {
            task.a(new Exception("again"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
        // b(Exception) reports false instead of throwing and keeps the first failure.
        assertFalse(task.b(new Exception("again")));
        assertSame(failure, task.b());
        runQueued();
        assertEquals(1, calls.size());

        try {
            // The cast picks the Exception overload over a(String) for the null argument.
            new i<String>().a((Exception) null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Exception must not be null", e.getMessage());
        }
    }
}
