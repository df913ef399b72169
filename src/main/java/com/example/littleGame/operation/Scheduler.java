/*
 * Runs one-shot tasks on the main looper after a delay whose countdown halts while the owner is
 * paused. schedulerOnce lists a Task and starts its clock, and onPause and onResume stop and
 * restart every listed task while keeping its remaining time. A task leaves the list when it
 * fires, and destroy unposts all tasks and empties the list so none can resume. The list is
 * unsynchronized and Task.run edits it on the main thread, so calls belong on that thread too.
 */
package com.example.littleGame.operation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/** Runs tasks once on the main thread after a delay whose clock can be paused and resumed. */
public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new ArrayList<>();

    public Task schedulerOnce(Runnable runnable, long delay) {
        Task task = new Task(runnable, delay);
        tasks.add(task);
        task.resume();
        return task;
    }

    public void onPause() {
        for (Task task : tasks) {
            task.pause();
        }
    }

    public void onResume() {
        for (Task task : new ArrayList<>(tasks)) {
            task.resume();
        }
    }

    public void destroy() {
        onPause();
        tasks.clear();
    }

    public class Task implements Runnable {
        private final Runnable runnable;
        private long left;
        /** When the clock last started, or -1 while it is stopped. */
        private long startedAt = -1;

        Task(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.left = delay;
        }

        /** Stops the clock, keeping the time left. */
        public void pause() {
            if (startedAt >= 0) {
                handler.removeCallbacks(this);
                // For example, 3000 ms left and a pause 1200 ms after starting leaves 1800 ms,
                // which resume posts; a negative rest is posted as 0.
                left -= SystemClock.uptimeMillis() - startedAt;
                startedAt = -1;
            }
        }

        /** Goes on with the time left, unless the task is running already or is over. */
        public void resume() {
            if (startedAt < 0 && tasks.contains(this)) {
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, Math.max(0, left));
            }
        }

        @Override
        public void run() {
            tasks.remove(this);
            startedAt = -1;
            runnable.run();
        }
    }
}
