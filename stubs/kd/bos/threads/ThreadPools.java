// Stand-in for the Kingdee Cosmic platform's ThreadPools: runs the task on a background thread.
package kd.bos.threads;

public class ThreadPools {

    /**
     * No pool or request context here; the platform passes the caller's context on.
     */
    public static void executeOnceIncludeRequestContext(String name, Runnable task) {
        new Thread(task, name).start();
    }
}
