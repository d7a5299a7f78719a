/*
 * Drives CCPushManager end to end over loopback: a ServerSocket on a free port plays the server,
 * accepts the client's connection and exchanges raw PMTP frames with it. One dynamic proxy
 * implements the callback, connect-state and storage listeners and records every call in a queue,
 * which await scans in order. Setup waits for a connect-state event that reports connected; each
 * test then writes frames with write and checks the client's replies with read or readJson. Socket
 * reads time out after 5 s and await gives up after 5 s without events, so a missing reply fails
 * the test instead of hanging it.
 */
package com.selsarix.ccpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsarix.ccpush.core.CCPushManager;
import com.selsarix.ccpush.core.config.CCPushSDKConfig;
import com.selsarix.ccpush.core.config.PushAddress;
import com.selsarix.ccpush.core.helper.logger.LoggerInterface;
import com.selsarix.ccpush.core.helper.utils.MD5Helper;
import com.selsarix.ccpush.core.listener.IDataStorageListener;
import com.selsarix.ccpush.core.listener.IPushCallbackListener;
import com.selsarix.ccpush.core.listener.IPushConnectListener;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpHead;
import com.selsarix.ccpush.core.protocol.pmtp.helper.Pmtp2byteHelper;
import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;
import com.selsarix.ccpush.data.local.AppInfo;
import com.selsarix.ccpush.data.local.PushConnectStateData;
import com.selsarix.ccpush.data.uplink.DeviceExtData;
import com.selsarix.ccpush.data.uplink.DeviceRootData;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives CCPushManager against a test server that reads and writes PMTP frames on loopback. */
public class CCPushManagerTest {

    /**
     * Each entry is {method name, first argument, last argument}, so callbacks with one or several
     * parameters can all be checked.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private final CCPushManager manager = CCPushManager.getInstance();
    private ServerSocket server;
    private Socket socket;
    private DataInputStream in;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0);
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                IPushCallbackListener.class, IPushConnectListener.class, IDataStorageListener.class}, (p, m, a) -> {
                    events.add(new Object[] {m.getName(), a == null ? null : a[0], a == null ? null : a[a.length - 1]});
                    // getIntValue returns its own default argument, so storage always reads as
                    // empty; every other method, getStringValue included, returns null.
                    return "getIntValue".equals(m.getName()) ? a[1] : null;
                });
        manager.setIDataStorageListener((IDataStorageListener) listener);
        manager.setIPushCallbackListener((IPushCallbackListener) listener);
        manager.setIPushConnectListener((IPushConnectListener) listener);
        CCPushSDKConfig config = new CCPushSDKConfig();
        config.setConfig(new PushAddress("127.0.0.1", server.getLocalPort()));
        assertTrue(manager.init(config, new LoggerInterface() {
            public void info(String tag, String log) {
            }

            public void warning(String tag, String log) {
            }
        }));
        assertTrue(manager.connect());
        socket = server.accept();
        // With this timeout, a frame the client never sends makes readFully throw
        // SocketTimeoutException after 5 s.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        // Several state events can arrive before the connected one; unconnected events are skipped
        // until one reports isPushConnect.
        while (!((PushConnectStateData) await("onConnectChanged")[1]).isPushConnect()) {
        }
    }

    @After
    public void destroy() throws Exception {
        if (manager.isInit()) {
            manager.destroy();
        }
        server.close();
        socket.close();
    }

    /**
     * Events with other names are discarded on the way, so a later await cannot find an event an
     * earlier await already skipped.
     */
    private Object[] await(String callback) throws InterruptedException {
        Object[] e;
        do {
            e = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + callback, e);
        } while (!callback.equals(e[0]));
        return e;
    }

    private void write(int type, String body) throws Exception {
        Pmtp pmtp = new Pmtp();
        // The head uses version 3 and time 0; body.length() counts chars, which equals the byte
        // count only for the ASCII bodies these tests send.
        pmtp.setHead(new PmtpHead(type, 3, 0, body.length()));
        pmtp.setData(body);
        OutputStream out = socket.getOutputStream();
        out.write(Pmtp2byteHelper.pmtp2byte(pmtp));
        out.flush();
    }

    /** Reads one frame: {type, time, body}. */
    private Object[] read() throws Exception {
        byte[] head = new byte[6];
        in.readFully(head);
        // The 6-byte head is read as follows: type in the top six bits of byte 0, time big-endian
        // in bytes 2 and 3, and body length big-endian in bytes 4 and 5; a heartbeat with time 30
        // carries 0x00 0x1E there.
        byte[] body = new byte[(head[4] & 0xff) << 8 | head[5] & 0xff];
        in.readFully(body);
        return new Object[] {head[0] >> 2, (head[2] & 0xff) << 8 | head[3] & 0xff, new String(body, "UTF-8")};
    }

    private JSONObject readJson(int type) throws Exception {
        Object[] frame = read();
        assertEquals(type, frame[0]);
        return JSON.parseObject((String) frame[2]);
    }

    /**
     * Performs the handshake: GETENV (6) leads to onGetEnvInfo, envQ must send ENV_Q (7) with the
     * device fields, ENV_A (8) leads to onEnv_AInfo, and the udid is returned.
     */
    private String env() throws Exception {
        write(6, "{}");
        await("onGetEnvInfo");
        DeviceExtData ext = new DeviceExtData();
        ext.setDeviceId("dev1");
        DeviceRootData device = new DeviceRootData();
        device.setDevType("cn.selsarix.tv");
        device.setExt(ext);
        manager.envQ(device);
        JSONObject envQ = readJson(7);
        assertEquals("cn.selsarix.tv", envQ.getString("devType"));
        assertEquals("dev1", envQ.getJSONObject("ext").getString("deviceId"));
        write(8, "{\"udid\":\"udid1\"}");
        assertEquals("udid1", ((EnvAData) await("onEnv_AInfo")[1]).getUdid());
        // The first frame after ENV_A must be a heartbeat, of type 1 with a time field of 30.
        Object[] hb = read();
        assertEquals(1, hb[0]);
        assertEquals(30, hb[1]);
        return "udid1";
    }

    @Test
    public void envExchangeStartsTheHeartbeat() throws Exception {
        env();
    }

    @Test
    public void regQReportsTheLocalIdAndSendsOncePerEnvAnswer() throws Exception {
        String udid = env();
        AppInfo app = new AppInfo();
        app.setAppId("app1");
        app.setAppKey("key1");
        manager.regQ(app, udid);
        // The regid is reported at once from the local digest of appId and udid, before any REG_Q
        // answer comes from the server.
        assertEquals(MD5Helper.getMD5Digest16("app1" + udid), ((RegIdAData) await("onRegId_AInfo")[1]).getRegid());
        JSONObject regQ = readJson(10);
        // The token is the MD5 digest16 of appId, udid, appKey and the time sent in the same REG_Q
        // body.
        assertEquals(MD5Helper.getMD5Digest16("app1" + udid + "key1" + regQ.getString("time")), regQ.getString("token"));

        // A second regQ after the same ENV_A must send nothing: the next frame read has to be the
        // ack of type 16, so a repeated REG_Q would fail the type check.
        manager.regQ(app, udid);
        manager.sendAck("m0", "r0");
        assertEquals("m0", readJson(16).getString("msgid"));
        // A fresh ENV_A restarts the heartbeat, and after it regQ sends REG_Q again.
        write(8, "{\"udid\":\"udid1\"}");
        assertEquals(1, read()[0]);
        manager.regQ(app, udid);
        assertEquals("app1", readJson(10).getString("servid"));
    }

    @Test
    public void messagesAreAckedAndErrorsReported() throws Exception {
        // A MSG frame of type 5 must be acked with type 16 carrying its msgid and regid, and then
        // reported to onMessage.
        write(5, "{\"msgid\":\"m1\",\"regid\":\"r1\",\"content\":\"hello\"}");
        JSONObject ack = readJson(16);
        assertEquals("m1", ack.getString("msgid"));
        assertEquals("r1", ack.getString("regid"));
        assertEquals("hello", ((PushMsgData) await("onMessage")[1]).getContent());

        write(17, "{\"msgId\":\"m2\",\"regId\":\"r1\",\"content\":\"v2\",\"param\":{\"displayTime\":42}}");
        // MSG_V2 is acked with the same type 16, and the ack uses the lowercase key msgid even
        // though the body uses msgId.
        assertEquals("m2", readJson(16).getString("msgid"));
        assertEquals(42, ((PushMsgV2Data) await("onPreMessage")[1]).getParam().getDisplayTime());

        write(4, "{\"cmd\":10,\"err\":{\"code\":201,\"msg\":\"bad token\"},\"param\":{\"servid\":\"app1\"}}");
        CmdErrorData err = (CmdErrorData) await("onError")[1];
        assertEquals(201, err.getErr().getCode());
        assertEquals("bad token", err.getErr().getMsg());
        assertEquals("app1", err.getParam().getServid());
    }

    @Test
    public void resetSaysByeAndAsksForAReconnect() throws Exception {
        // RESET (type 3) has an empty body; the client must answer with type 9.
        write(3, "");
        assertEquals(9, read()[0]);
        Object[] e;
        do {
            e = await("onConnectException");
        } while (!(e[2] instanceof Boolean));
        assertEquals("receiveReset", e[1]);
        assertEquals(true, e[2]);
    }

    @Test
    public void reConnectWithoutForceKeepsALiveChannel() throws Exception {
        // No new socket is accepted afterwards, so the ack can only reach this test if the
        // existing channel was kept.
        manager.reConnect("test", false);
        manager.sendAck("m3", "r3");
        assertEquals("m3", readJson(16).getString("msgid"));
    }

    @Test
    public void destroySaysByeAndAllowsInitAgain() throws Exception {
        // destroy must send type 9 over the socket and clear isInit; the local destroy() then only
        // closes sockets, and connect() repeats the whole setup against a new server.
        manager.destroy();
        assertEquals(9, read()[0]);
        assertFalse(manager.isInit());
        destroy();
        connect();
    }
}
