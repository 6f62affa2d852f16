/*
 * Runs submitted tasks on a fixed set of worker threads fed by one dispatcher thread. execute only
 * appends to a shared queue under its lock. The dispatcher polls that queue about every
 * millisecond, takes the oldest task and offers it to the workers in index order until one
 * accepts, sleeping a millisecond between full passes. All threads start in the constructor and
 * loop while their running flags are true.
 */
package com.branetor.game.threads;

import java.util.Vector;

public class ThreadPool {

    //////////////////////////////
    // Dispatcher class
    //////////////////////////////

    public class Dispatcher implements Runnable {

        //////////////////////////////
        // Members
        //////////////////////////////

        public boolean running = true;

        //////////////////////////////
        // Thread Methods
        //////////////////////////////

        @Override
        public void run() {
            for (; running; ) {
                try {
                    // The 1 ms sleep before each poll keeps an empty queue from spinning the CPU;
                    // the continue below comes back here.
                    Thread.sleep(1);

                    Runnable action;
                    boolean assigned = false;
                    synchronized (queue) {
                        if (queue.size() == 0) {
                            continue;
                        }

                        // Taking from the front under the queue lock hands tasks out in submission
                        // order, and the lock is released before waiting for a worker.
                        action = queue.remove(0);
                    }

                    // Holds this task, and so everything queued behind it, until some worker is
                    // idle; the first worker whose tryAssign accepts takes it, which favors lower
                    // indexes.
                    while (!assigned) {
                        for (int i = 0; i < workers.length; i++) {
                            if (workers[i].tryAssign(action)) {
                                assigned = true;

                                break;
                            }
                        }

                        if (assigned) {
                            break;
                        } else {
                            Thread.sleep(1);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception, including an interrupt during sleep, is printed and the loop
                    // goes on to the next poll.
                    e.printStackTrace();
                }

            }
        }
    }

    //////////////////////////////
    // Members
    //////////////////////////////

    private final Vector<Runnable> queue = new Vector<Runnable>();
    private final Thread[] threads;
    private final Worker[] workers;
    Thread reviewer = null;

    //////////////////////////////
    // Thread Methods
    //////////////////////////////

    public void execute(Runnable action) {
        // Returns immediately without waiting for a worker; the task waits in the queue until the
        // dispatcher hands it out.
        synchronized (queue) {
            queue.add(action);
        }
    }

    //////////////////////////////
    // Constructor
    //////////////////////////////

    public ThreadPool(int size) {
        // Allocate arrays for threads and worker executives.
        threads = new Thread[size];
        workers = new Worker[size];

        // Instantiate and activate the executives
        for (int i = 0; i < size; i++) {
            // Worker ignores its index argument; the index only appears in the thread name.
            workers[i] = new Worker(i);
            threads[i] = new Thread(workers[i], "TaskExecutor " + i);
            threads[i].start();
        }

        // The dispatcher starts only after every worker thread has been created and started.
        reviewer = new Thread(new Dispatcher(), "TaskExecutorReviewer");
        reviewer.start();
    }

}
