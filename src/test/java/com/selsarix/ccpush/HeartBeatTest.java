/*
 * Tests the heartbeat on two levels. The first three tests drive the HBStatusEvent state machine
 * directly: run feeds a series of answers, where false is a miss, through the handleEvent of the
 * current status and records the interval after each step. The remaining tests run a real
 * HeartBeatInstance, whose worker logs through LoggerHelper; the test waits for those log lines
 * and calls forTest to end the worker's current wait, so scenarios that last minutes finish in
 * milliseconds. A proxy serves as both storage and heartbeat listener, counts sendHB calls and
 * returns defaults for stored ints.
 */
package com.selsarix.ccpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.core.helper.logger.LoggerInterface;
import com.selsarix.ccpush.core.listener.IDataStorageListener;
import com.selsarix.ccpush.heartbeat.HBStatusEnum;
import com.selsarix.ccpush.heartbeat.HBStatusEvent;
import com.selsarix.ccpush.heartbeat.HeartBeatInstance;
import com.selsarix.ccpush.heartbeat.IHeartBeatListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class HeartBeatTest {

    private static HBStatusEvent started() {
        // The traces below show an event starting in INIT at an interval of 30 with a step of 300.
        return new HBStatusEvent(30, 300).setStatus(HBStatusEnum.INIT_STATUS).setCurHBNumber(30).setLastHBNumber(30);
    }

    private static int[] run(HBStatusEvent e, boolean... answers) {
        int[] sent = new int[answers.length];
        for (int i = 0; i < answers.length; i++) {
            // The caller's own event is asserted on afterwards, which shows that handleEvent
            // updates the same object it is given.
            e = e.getStatus().handleEvent(e, answers[i]);
            sent[i] = e.getCurHBNumber();
        }
        return sent;
    }

    @Test
    public void climbsByStepUpToTheMax() {
        HBStatusEvent e = started();
        // Each interval is kept for two answers before the step of 300 is added: 30, 330, 630,
        // 930; adding 300 to 930 would give 1230, which is held at 1200, where the event reports
        // the best value.
        assertArrayEquals(new int[] {30, 30, 330, 330, 630, 630, 930, 930, 1200, 1200, 1200},
                run(e, true, true, true, true, true, true, true, true, true, true, true));
        assertTrue(e.isBestHBNumber());
    }

    @Test
    public void aMissFallsBackAndHalvesTheStepAndASecondMissRestarts() {
        HBStatusEvent e = started();
        run(e, true, true, true, true, true);
        assertEquals(630, e.getCurHBNumber());
        // A miss at 630 falls back to the last good 330 and halves the step to 150, so two more
        // answers give 330 and then 480.
        assertArrayEquals(new int[] {330, 330, 480}, run(e, false, true, true));
        assertEquals(HBStatusEnum.INCREASE_STATUS, e.getStatus());
        assertEquals(150, e.getCurHBStep());
        assertEquals(330, e.getLastHBNumber());
        // A miss at 480 returns to 330, and a second miss in a row restarts at 30 in INIT.
        assertArrayEquals(new int[] {330, 30}, run(e, false, false));
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
    }

    @Test
    public void bestRestartsAtInitOnAMissAndAMissInInitAsksForAReconnect() {
        HBStatusEvent e = started().setStatus(HBStatusEnum.BEST_STATUS).setCurHBNumber(900).setCurHBStep(0);
        // In BEST a success keeps 900, and a miss restarts at 30 with the step reset to 300 but
        // asks for no reconnect; a further miss while in INIT sets needReConnect.
        assertArrayEquals(new int[] {900, 30}, run(e, true, false));
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
        assertEquals(300, e.getCurHBStep());
        assertFalse(e.isNeedReConnect());
        run(e, false);
        assertTrue(e.isNeedReConnect());
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
    }

    private final BlockingQueue<Object[]> logs = new LinkedBlockingQueue<>();
    private final AtomicInteger sent = new AtomicInteger();
    private volatile boolean restarting;
    private HeartBeatInstance hb;

    /** An instance whose worker logs {line, thread} to logs and whose sendHB calls count in sent. */
    private HeartBeatInstance instance() {
        LoggerHelper.debugPrint(new LoggerInterface() {
            public void info(String tag, String log) {
                logs.add(new Object[] {log, Thread.currentThread()});
            }

            public void warning(String tag, String log) {
            }
        });
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IDataStorageListener.class, IHeartBeatListener.class}, (p, m, a) -> {
                    if (m.getName().equals("sendHB")) {
                        sent.incrementAndGet();
                    }
                    if (!m.getName().equals("getIntValue")) {
                        return null;
                    }
                    if (restarting) {
                        // startHB reads storage under its lock: wake the due timeout and let it run
                        // as far as it can before the restart goes on.
                        restarting = false;
                        hb.forTest();
                        Thread worker = null;
                        long end = System.currentTimeMillis() + 1000;
                        // The loop waits up to 1 s for the thread that logged the run line to
                        // become BLOCKED, which shows that the worker has reached the lock startHB
                        // holds.
                        while (System.currentTimeMillis() < end && (worker == null || worker.getState() != Thread.State.BLOCKED)) {
                            Object[] line = logs.poll(10, TimeUnit.MILLISECONDS);
                            if (line != null && ((String) line[0]).startsWith("runnable run---mMessagesQueue size")) {
                                worker = (Thread) line[1];
                            }
                        }
                    }
                    return a[1];
                });
        // hb is assigned before the instance is used, because the proxy calls hb.forTest during a
        // restart.
        return hb = new HeartBeatInstance((IDataStorageListener) listener, (IHeartBeatListener) listener);
    }

    /** Returns once the worker has logged its next wait, so that forTest then ends that wait. */
    private void awaitWait() throws InterruptedException {
        Object[] line;
        do {
            line = logs.poll(5, TimeUnit.SECONDS);
            assertNotNull("the worker never waited", line);
        } while (!((String) line[0]).startsWith("wait ,"));
    }

    @After
    public void destroy() {
        if (hb != null) {
            hb.destroy();
        }
        LoggerHelper.debugPrint(null);
    }

    @Test(timeout = 10000)
    public void aReArmedTimeoutFiresAfterTheSameWaitsAsTheFirst() throws Exception {
        instance().startHB();
        // Each timeout takes a 30 s wait and a 5 s wait; the second miss sends the third heartbeat.
        for (int i = 0; i < 4; i++) {
            awaitWait();
            hb.forTest();
        }
        awaitWait();
        assertEquals(3, sent.get());
    }

    @Test(timeout = 10000)
    public void aRestartWhileATimeoutFiresCancelsItWithoutDeadlock() throws Exception {
        instance().startHB();
        awaitWait();
        hb.forTest();
        awaitWait();
        restarting = true;
        // The restart reads storage, which fires the hook above; the 10 s limit turns a deadlock
        // between the restart and the woken worker into a failure, and at the next wait the count
        // must still be 2.
        hb.startHB();
        awaitWait();
        assertEquals(2, sent.get());
    }

    @Test(timeout = 10000)
    public void consoleProgramSendsHeartbeatsAndEnds() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The console program gets start, hb and exit as its input, and everything it prints
            // is captured.
            System.setIn(new ByteArrayInputStream("start\nhb\nexit\n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            HeartBeatInstance.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            LoggerHelper.debugPrint(null);
        }
        String text = printed.toString();
        // Exactly two heartbeat lines with an interval of 30 must be printed.
        assertEquals(2, text.split("sendHB time === 30", -1).length - 1);
        // The test ends only once no thread named with the hb- prefix remains, so worker threads
        // that outlive exit hit the 10 s limit.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("hb-"))) {
            Thread.sleep(20);
        }
    }
}
