/*
 * Stand-in for the push server, which can't be had here. It is not part of the library: a small
 * PMTP server on 127.0.0.1 that does the server's part of each exchange from what the client
 * sends, so that CCPushManager and the example can be run end to end.
 *
 *   java -cp "target/classes:target/lib/*" stubs/PushServer.java PORT SERVID=APPKEY [SERVID=APPKEY ...]
 *
 * Typed commands: msg REGID TEXT, msgv2 REGID TEXT, reset.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsarix.ccpush.core.LocalPushIdFactory;
import com.selsarix.ccpush.core.helper.utils.JsonUtils;
import com.selsarix.ccpush.core.helper.utils.MD5Helper;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.MsgType;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.PMTPErrCode;
import com.selsarix.ccpush.core.protocol.pmtp.Enum.ProtocolVer;
import com.selsarix.ccpush.core.protocol.pmtp.Pmtp;
import com.selsarix.ccpush.core.protocol.pmtp.PmtpHead;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpDecoder;
import com.selsarix.ccpush.core.protocol.pmtp.coder.PmtpEncoder;
import com.selsarix.ccpush.core.protocol.pmtp.helper.Pmtp2byteHelper;
import com.selsarix.ccpush.data.uplink.DeviceRootData;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {

    private static final AttributeKey<String> UDID = AttributeKey.valueOf("udid");
    private static final Map<String, String> appKeys = new HashMap<String, String>();
    private static final Map<String, Channel> regIds = new ConcurrentHashMap<String, Channel>();
    private static final Set<Channel> connections = ConcurrentHashMap.newKeySet();
    private static final AtomicLong msgIds = new AtomicLong();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            appKeys.put(pair[0], pair[1]);
        }
        new ServerBootstrap().group(new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new PmtpEncoder(), new PmtpDecoder(), new Handler());
                    }
                })
                .bind("127.0.0.1", port).sync();
        System.out.println("push server on 127.0.0.1:" + port + ", apps " + appKeys.keySet());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split(" ", 3);
            if ("reset".equals(cmd[0])) {
                for (Channel ch : connections) {
                    send(ch, MsgType.PMTP_CMD_RESET, "");
                }
            } else if (("msg".equals(cmd[0]) || "msgv2".equals(cmd[0])) && cmd.length == 3) {
                Channel ch = regIds.get(cmd[1]);
                if (ch == null || !ch.isActive()) {
                    System.out.println("unknown regid " + cmd[1]);
                    continue;
                }
                JSONObject body = new JSONObject();
                String msgId = String.valueOf(msgIds.incrementAndGet());
                if ("msg".equals(cmd[0])) {
                    body.put("msgid", msgId);
                    body.put("regid", cmd[1]);
                    body.put("content", cmd[2]);
                    send(ch, MsgType.PMTP_CMD_MSG, body.toString());
                } else {
                    JSONObject param = new JSONObject();
                    param.put("displayTime", System.currentTimeMillis());
                    body.put("msgId", msgId);
                    body.put("regId", cmd[1]);
                    body.put("content", cmd[2]);
                    body.put("param", param);
                    send(ch, MsgType.PMTP_MSG_V2, body.toString());
                }
            } else if (cmd[0].length() > 0) {
                System.out.println("commands: msg REGID TEXT | msgv2 REGID TEXT | reset");
            }
        }
    }

    private static void send(Channel ch, MsgType type, String body) {
        Pmtp pmtp = new Pmtp();
        pmtp.setHead(new PmtpHead(type.getType(), ProtocolVer.PMTP_V3.getVersion(), 0, body.length()));
        pmtp.setData(body);
        System.out.println("send to " + ch.remoteAddress() + ": " + pmtp);
        ch.writeAndFlush(Pmtp2byteHelper.pmtp2byte(pmtp));
    }

    private static void sendError(Channel ch, int cmd, String err, String servid) {
        JSONObject param = new JSONObject();
        param.put("servid", servid);
        JSONObject body = new JSONObject();
        body.put("cmd", cmd);
        body.put("err", JSON.parseObject(err));
        body.put("param", param);
        send(ch, MsgType.PMTP_CMD_ERR, body.toString());
    }

    private static class Handler extends SimpleChannelInboundHandler<Pmtp> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            connections.add(ctx.channel());
            System.out.println("connected " + ctx.channel().remoteAddress());
            send(ctx.channel(), MsgType.PMTP_CMD_GETENV, "{}");
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            connections.remove(ctx.channel());
            System.out.println("disconnected " + ctx.channel().remoteAddress());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Pmtp pmtp) {
            Channel ch = ctx.channel();
            System.out.println("recv from " + ch.remoteAddress() + ": " + pmtp);
            int type = pmtp.getHead().getType();
            String data = pmtp.getData();
            switch (MsgType.getByValue(type)) {
                case PMTP_CMD_ENV_Q:
                    DeviceRootData device = JsonUtils.fromJson(data, DeviceRootData.class);
                    if (device == null) {
                        sendError(ch, type, PMTPErrCode.ENV_NULL_ERR.toString(), null);
                    } else if (device.getDevType() == null) {
                        sendError(ch, type, PMTPErrCode.ENV_LACK_ERR.toString("devType"), null);
                    } else if (device.getExt() == null || device.getExt().getDeviceId() == null) {
                        sendError(ch, type, PMTPErrCode.ENV_LACK_ERR.toString("ext.deviceId"), null);
                    } else {
                        String udid = MD5Helper.getMD5Digest16(device.getDevType() + device.getExt().getDeviceId());
                        ch.attr(UDID).set(udid);
                        JSONObject body = new JSONObject();
                        body.put("udid", udid);
                        send(ch, MsgType.PMTP_CMD_ENV_A, body.toString());
                    }
                    break;
                case PMTP_CMD_REGID_Q:
                    JSONObject req = JSON.parseObject(data);
                    String servid = req.getString("servid");
                    String udid = req.getString("udid");
                    String appKey = appKeys.get(servid);
                    if (appKey == null) {
                        sendError(ch, type, PMTPErrCode.SERVID_ERR.toString(), servid);
                    } else if (!MD5Helper.getMD5Digest16(servid + udid + appKey + req.getString("time"))
                            .equals(req.getString("token"))) {
                        sendError(ch, type, PMTPErrCode.TOKEN_ERR.toString(), servid);
                    } else if (ch.attr(UDID).get() == null || !ch.attr(UDID).get().equals(udid)) {
                        sendError(ch, type, PMTPErrCode.UDID_ERR.toString(), servid);
                    } else {
                        String regid = new LocalPushIdFactory().createPushId(udid, servid);
                        regIds.put(regid, ch);
                        JSONObject body = new JSONObject();
                        body.put("regid", regid);
                        body.put("servid", servid);
                        send(ch, MsgType.PMTP_CMD_REGID_A, body.toString());
                    }
                    break;
                case PMTP_CMD_WAITCMD:
                    ctx.executor().schedule(new Runnable() {
                        @Override
                        public void run() {
                            send(ch, MsgType.PMTP_CMD_NOCMD, "");
                        }
                    }, pmtp.getHead().getTime(), TimeUnit.SECONDS);
                    break;
                case PMTP_CMD_ACK:
                    JSONObject ack = JSON.parseObject(data);
                    System.out.println("ack msgid=" + ack.getString("msgid") + " regid=" + ack.getString("regid"));
                    break;
                case PMTP_CMD_BYE:
                    System.out.println("bye from " + ch.remoteAddress());
                    ch.close();
                    break;
                default:
                    System.out.println("not handled: type " + type);
                    break;
            }
        }
    }
}
