package com.selsarix.ccpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.heartbeat.HBStatusEnum;
import com.selsarix.ccpush.heartbeat.HBStatusEvent;
import com.selsarix.ccpush.heartbeat.HeartBeatInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

public class HeartBeatTest {

    private static HBStatusEvent started() {
        return new HBStatusEvent(30, 300).setStatus(HBStatusEnum.INIT_STATUS).setCurHBNumber(30).setLastHBNumber(30);
    }

    private static int[] run(HBStatusEvent e, boolean... answers) {
        int[] sent = new int[answers.length];
        for (int i = 0; i < answers.length; i++) {
            e = e.getStatus().handleEvent(e, answers[i]);
            sent[i] = e.getCurHBNumber();
        }
        return sent;
    }

    @Test
    public void climbsByStepUpToTheMax() {
        HBStatusEvent e = started();
        assertArrayEquals(new int[] {30, 30, 330, 330, 630, 630, 930, 930, 1200, 1200, 1200},
                run(e, true, true, true, true, true, true, true, true, true, true, true));
        assertTrue(e.isBestHBNumber());
    }

    @Test
    public void aMissFallsBackAndHalvesTheStepAndASecondMissRestarts() {
        HBStatusEvent e = started();
        run(e, true, true, true, true, true);
        assertEquals(630, e.getCurHBNumber());
        assertArrayEquals(new int[] {330, 330, 480}, run(e, false, true, true));
        assertEquals(HBStatusEnum.INCREASE_STATUS, e.getStatus());
        assertEquals(150, e.getCurHBStep());
        assertEquals(330, e.getLastHBNumber());
        assertArrayEquals(new int[] {330, 30}, run(e, false, false));
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
    }

    @Test
    public void bestRestartsAtInitOnAMissAndAMissInInitAsksForAReconnect() {
        HBStatusEvent e = started().setStatus(HBStatusEnum.BEST_STATUS).setCurHBNumber(900).setCurHBStep(0);
        assertArrayEquals(new int[] {900, 30}, run(e, true, false));
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
        assertEquals(300, e.getCurHBStep());
        assertFalse(e.isNeedReConnect());
        run(e, false);
        assertTrue(e.isNeedReConnect());
        assertEquals(HBStatusEnum.INIT_STATUS, e.getStatus());
    }

    @Test(timeout = 10000)
    public void consoleProgramSendsHeartbeatsAndEnds() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("start\nhb\nexit\n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            HeartBeatInstance.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            LoggerHelper.debugPrint(null);
        }
        String text = printed.toString();
        assertEquals(2, text.split("sendHB time === 30", -1).length - 1);
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("hb-"))) {
            Thread.sleep(20);
        }
    }
}
