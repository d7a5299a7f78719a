/*
 * Checks only the inbound path: an EmbeddedChannel runs PmtpDecoder and then
 * SelsarixChannelHandler with no socket, and a proxy IChannelProcessListener records each method
 * name with its first argument. receive encodes a frame with Pmtp2byteHelper, writes it inbound,
 * requires exactly one listener call of the expected name, and returns that call's argument. Every
 * downlink type the handler knows must reach its own method with the JSON body parsed into the
 * matching data class; the types tested with no case of their own go to receiveNoSupportCmd, with
 * the type number as the argument.
 */
package com.selsarix.ccpush;

import static org.junit.Assert.assertEquals;

import com.selsarix.ccpush.core.protocol.pmtp.Enum.MsgType;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpHead;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpDecoder;
import com.selsarix.ccpush.core.protocol.pmtp.helper.Pmtp2byteHelper;
import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;
import com.selsarix.ccpush.handler.IChannelProcessListener;
import com.selsarix.ccpush.handler.SelsarixChannelHandler;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ChannelDispatchTest {

    private final List<String> calls = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();
    private final EmbeddedChannel ch = new EmbeddedChannel(new PmtpDecoder(), new SelsarixChannelHandler(
            (IChannelProcessListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IChannelProcessListener.class}, (proxy, method, a) -> {
                        calls.add(method.getName());
                        args.add(a == null ? null : a[0]);
                        return null;
                    }), null));

    private Object receive(int type, String body, String expectedCall) {
        Pmtp pmtp = new Pmtp();
        pmtp.setHead(new PmtpHead(type, 3, 0, body.length()));
        pmtp.setData(body);
        // The lists are cleared for each frame, so the checks below count only the calls this
        // frame caused.
        calls.clear();
        args.clear();
        ch.writeInbound(Unpooled.wrappedBuffer(Pmtp2byteHelper.pmtp2byte(pmtp)));
        // A frame that triggered no call, or more than one, fails here before its argument is
        // looked at.
        assertEquals(1, calls.size());
        assertEquals(expectedCall, calls.get(0));
        return args.get(0);
    }

    @Test
    public void eachDownlinkTypeReachesItsListenerMethod() {
        assertEquals(EnvConfigData.class, receive(6, "{}", "getEnv").getClass());
        assertEquals("u1", ((EnvAData) receive(8, "{\"udid\":\"u1\"}", "envAnswer")).getUdid());
        RegIdAData reg = (RegIdAData) receive(11, "{\"regid\":\"r1\",\"servid\":\"s1\"}", "regIdAnswer");
        assertEquals("r1", reg.getRegid());
        assertEquals("s1", reg.getServid());
        PushMsgData msg = (PushMsgData) receive(5, "{\"msgid\":\"m1\",\"regid\":\"r1\",\"content\":\"hi\"}", "receiveMsg");
        assertEquals("m1", msg.getMsgid());
        assertEquals("r1", msg.getRegid());
        assertEquals("hi", msg.getContent());
        PushMsgV2Data v2 = (PushMsgV2Data) receive(17,
                "{\"msgId\":\"m2\",\"regId\":\"r1\",\"content\":\"yo\",\"param\":{\"displayTime\":5}}", "receiveMsgV2");
        assertEquals("m2", v2.getMsgId());
        assertEquals("yo", v2.getContent());
        assertEquals(5, v2.getParam().getDisplayTime());
        CmdErrorData err = (CmdErrorData) receive(4,
                "{\"cmd\":10,\"err\":{\"code\":201,\"msg\":\"bad\"},\"param\":{\"servid\":\"s1\"}}", "receiveCmdError");
        assertEquals(10, err.getCmd());
        assertEquals(201, err.getErr().getCode());
        assertEquals("bad", err.getErr().getMsg());
        assertEquals("s1", err.getParam().getServid());
        // NOCMD (2) and RESET (3) have empty bodies; only the method name is checked for them.
        receive(2, "", "receiveNoCmd");
        receive(3, "", "receiveReset");
    }

    @Test
    public void answersItDoesNotHandleGoToNoSupportCmd() {
        // For types without their own case, the argument is the raw type number: 13 equals
        // PMTP_CMD_REGCH_A and 30 equals PMTP_CMD_MAX.
        assertEquals(MsgType.PMTP_CMD_REGCH_A.getType(), receive(13, "{}", "receiveNoSupportCmd"));
        assertEquals(MsgType.PMTP_CMD_MAX.getType(), receive(30, "{}", "receiveNoSupportCmd"));
    }
}
