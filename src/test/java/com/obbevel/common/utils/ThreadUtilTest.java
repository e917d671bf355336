package com.obbevel.common.utils;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pool's new threads run at background priority, and the thread that makes them keeps its own. */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {
    @Test
    public void onlyTheWorkerRunsAtBackgroundPriority() throws Exception {
        int[] worker = new int[1];
        Thread thread = ThreadUtil.threadFactory.newThread(() -> worker[0] = Process.getThreadPriority(Process.myTid()));
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, worker[0]);
    }
}
