/*
 * Checks the PMTP wire format from both ends: frames built by PmtpBuilder and turned into bytes by
 * Pmtp2byteHelper must come back out of a PmtpDecoder whether they arrive whole, split or several
 * to a buffer, and the registration request body must carry a token that can be recomputed from
 * its own fields.
 */
package com.selsarix.ccpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.selsarix.ccpush.core.helper.utils.MD5Helper;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.MsgType;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpBuilder;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpDecoder;
import com.selsarix.ccpush.core.protocol.pmtp.helper.Pmtp2byteHelper;
import com.selsarix.ccpush.core.protocol.pmtp.helper.PmtpJsonDataHelper;
import com.selsarix.ccpush.data.local.AppInfo;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Arrays;
import org.junit.Test;

public class PmtpProtocolTest {

    @Test
    public void framesDecodeWholeSplitAndJoined() {
        // One EmbeddedChannel is reused across all three cases, so any bytes the decoder holds
        // back after one case carry into the next.
        EmbeddedChannel ch = new EmbeddedChannel(new PmtpDecoder());
        byte[] hb = Pmtp2byteHelper.pmtp2byte(PmtpBuilder.buildHeartPMTP(330));
        ch.writeInbound(Unpooled.wrappedBuffer(hb));
        Pmtp p = ch.readInbound();
        assertEquals(MsgType.PMTP_CMD_WAITCMD.getType(), p.getHead().getType());
        assertEquals(330, (int) p.getHead().getTime());
        assertEquals("", p.getData());

        byte[] bye = Pmtp2byteHelper.pmtp2byte(PmtpBuilder.buildByePMTP("u1"));
        // Only the first 9 bytes are fed, and nothing may be emitted yet; the decoder has to keep
        // them until the rest of the frame arrives.
        ch.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(bye, 0, 9)));
        assertNull(ch.readInbound());
        ch.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(bye, 9, bye.length)));
        p = ch.readInbound();
        assertEquals(MsgType.PMTP_CMD_BYE.getType(), p.getHead().getType());
        assertEquals("{\"udid\":\"u1\"}", p.getData());

        // A new byte array is zero-filled, so one zero byte sits between the bye frame and the
        // heartbeat frame; the assertions below expect both frames and then nothing more.
        byte[] joined = new byte[bye.length + 1 + hb.length];
        System.arraycopy(bye, 0, joined, 0, bye.length);
        System.arraycopy(hb, 0, joined, bye.length + 1, hb.length);
        ch.writeInbound(Unpooled.wrappedBuffer(joined));
        assertEquals("{\"udid\":\"u1\"}", ((Pmtp) ch.readInbound()).getData());
        assertEquals(330, (int) ((Pmtp) ch.readInbound()).getHead().getTime());
        assertNull(ch.readInbound());
    }

    @Test
    public void regQTokenSignsAppUdidKeyAndTime() {
        // Pins the digest helper to a fixed value before it is used to rebuild the expected token.
        assertEquals("3cd24fb0d6963f7d", MD5Helper.getMD5Digest16("abc"));
        AppInfo app = new AppInfo();
        app.setAppId("app1");
        app.setAppKey("key1");
        JSONObject body = PmtpJsonDataHelper.getRegIdQJsonData("udid1", app);
        assertEquals("app1", body.getString("servid"));
        // The token is the digest of servid, udid, app key and time in that order; the time is
        // read back from the body, so the test does not depend on the clock.
        assertEquals(MD5Helper.getMD5Digest16("app1udid1key1" + body.getString("time")), body.getString("token"));
    }
}
