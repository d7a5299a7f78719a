/*
 * The short example of the CCPush library: it does an app's part against a push server, such as
 * the stand-in in stubs/, and prints what the library reports.
 *
 *   java -cp "target/classes:target/lib/*" examples/PushClientExample.java HOST PORT SERVID APPKEY DEVICEID
 *
 * Typed commands: reconnect, reconnect force, test, quit.
 */

import com.selsarix.ccpush.core.CCPushManager;
import com.selsarix.ccpush.core.config.CCPushSDKConfig;
import com.selsarix.ccpush.core.config.PushAddress;
import com.selsarix.ccpush.core.helper.logger.LoggerInterface;
import com.selsarix.ccpush.core.listener.IDataStorageListener;
import com.selsarix.ccpush.core.listener.IPushCallbackListener;
import com.selsarix.ccpush.core.listener.IPushConnectListener;
import com.selsarix.ccpush.core.listener.IPushHbEventListener;
import com.selsarix.ccpush.data.downlink.CmdErrorData;
import com.selsarix.ccpush.data.downlink.EnvAData;
import com.selsarix.ccpush.data.downlink.EnvConfigData;
import com.selsarix.ccpush.data.downlink.PushMsgData;
import com.selsarix.ccpush.data.downlink.PushMsgV2Data;
import com.selsarix.ccpush.data.downlink.RegIdAData;
import com.selsarix.ccpush.data.local.AppInfo;
import com.selsarix.ccpush.data.local.PushConnectExceptionData;
import com.selsarix.ccpush.data.local.PushConnectStateData;
import com.selsarix.ccpush.data.uplink.DeviceExtData;
import com.selsarix.ccpush.data.uplink.DeviceRootData;
import com.selsarix.ccpush.define.DeviceOSTypeHelper;
import com.selsarix.ccpush.define.DeviceTypeHelper;
import com.selsarix.ccpush.heartbeat.HBStatusEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one device against a push server using the command-line arguments, registers the app once
 * the server hands out a udid, prints what each listener reports, and then reads console commands
 * until quit or end of input.
 */
public class PushClientExample {

    public static void main(String[] args) throws Exception {
        // The argument order is host, port, servid (used as the appId), appKey and deviceId; with
        // fewer than five arguments, this and the following reads throw
        // ArrayIndexOutOfBoundsException.
        final String deviceId = args[4];
        final AppInfo appInfo = new AppInfo();
        appInfo.setAppId(args[2]);
        appInfo.setAppKey(args[3]);
        appInfo.setAppName("PushClientExample");
        // Every listener below captures this one manager and calls back into it, so the server's
        // answers drive the next request.
        final CCPushManager manager = CCPushManager.getInstance();

        // The heartbeat keeps its learned interval here; it must be set before init.
        manager.setIDataStorageListener(new IDataStorageListener() {
            // Values live only in this map, so nothing stored survives the process, and each run
            // starts from the storage defaults.
            private final Map<String, Object> values = new HashMap<String, Object>();

            @Override
            public void storageIntValue(String key, int value) {
                values.put(key, value);
            }

            @Override
            public int getIntValue(String key, int defaultValue) {
                Object value = values.get(key);
                // Ints and strings share one map, so a key must be used with a single type; the
                // cast expects an Integer under this key.
                return value == null ? defaultValue : (Integer) value;
            }

            @Override
            public void storageStringValue(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String getStringValue(String key) {
                // An unknown key yields null here; there is no default value as there is for ints.
                return (String) values.get(key);
            }
        });
        manager.setIPushCallbackListener(new IPushCallbackListener() {
            @Override
            public void onConnectException(String message, boolean isReconnect) {
                System.out.println("connect exception: " + message + ", reconnect=" + isReconnect);
                // Only when the library asks for a reconnect does this retry without force; the
                // manager test sees a server RESET arrive here as ("receiveReset", true).
                if (isReconnect) {
                    manager.reConnect("example", false);
                }
            }

            @Override
            public void onGetEnvInfo(EnvConfigData envConfigData) {
                DeviceExtData ext = new DeviceExtData();
                ext.setDeviceId(deviceId);
                ext.setOs(DeviceOSTypeHelper.CPUSH_OS_LINUX);
                DeviceRootData device = new DeviceRootData();
                device.setDevType(DeviceTypeHelper.CPUSH_TV);
                device.setExt(ext);
                manager.envQ(device);
            }

            @Override
            public void onEnv_AInfo(EnvAData envAData) {
                System.out.println("udid: " + envAData.getUdid());
                // The udid from ENV_A and the appId together make up the app's registration; the
                // manager test expects the regid reported back to be the MD5 digest16 of appId
                // followed by udid.
                manager.regQ(appInfo, envAData.getUdid());
            }

            @Override
            public void onRegId_AInfo(RegIdAData data) {
                System.out.println("regid: " + data.getRegid() + " for " + data.getServid());
            }

            @Override
            public void onError(CmdErrorData cmdErrorData) {
                // This expects the ERR body to carry both an err object and a param object,
                // because it reads from both.
                System.out.println("error on cmd " + cmdErrorData.getCmd() + ": " + cmdErrorData.getErr().getCode()
                        + " " + cmdErrorData.getErr().getMsg() + ", servid=" + cmdErrorData.getParam().getServid());
            }

            @Override
            public void onMessage(PushMsgData data) {
                System.out.println("message " + data.getMsgid() + ": " + data.getContent());
            }

            @Override
            public void onPreMessage(PushMsgV2Data data) {
                // The display parameters come from the nested param object, so a MSG_V2 body is
                // expected to carry one.
                System.out.println("message v2 " + data.getMsgId() + ": " + data.getContent()
                        + ", displayTime=" + data.getParam().getDisplayTime());
            }
        });
        manager.setIPushConnectListener(new IPushConnectListener() {
            @Override
            public void onConnectChanged(PushConnectStateData stateData) {
                System.out.println("connected=" + stateData.isPushConnect() + " " + stateData.getServerAddress());
            }

            @Override
            public void onConnectException(PushConnectExceptionData exceptionData) {
                System.out.println("connection failed: " + exceptionData.getCause());
            }
        });
        manager.setIPushHbEventListeners(new IPushHbEventListener() {
            @Override
            public void onEvent(HBStatusEvent event) {
                System.out.println("heartbeat: " + event.toPrintString());
            }
        });

        CCPushSDKConfig config = new CCPushSDKConfig();
        // A port argument that is not a number makes Integer.parseInt throw NumberFormatException
        // before any connection is tried.
        config.setConfig(new PushAddress(args[0], Integer.parseInt(args[1])));
        // Info lines are dropped and only warnings are printed, tagged with their source.
        manager.init(config, new LoggerInterface() {
            @Override
            public void info(String tag, String log) {
            }

            @Override
            public void warning(String tag, String log) {
                System.out.println(tag + " warning: " + log);
            }
        });
        // Every listener is registered before connect, so no event from the first exchange finds a
        // slot empty.
        manager.connect();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // readLine returns null at end of input, which ends the loop just as quit does.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if ("reconnect".equals(line)) {
                // Without force, a channel that is still live is kept, which the manager test
                // checks by acking over the same socket.
                manager.reConnect("typed", false);
            } else if ("reconnect force".equals(line)) {
                manager.reConnect("typed", true);
            } else if ("test".equals(line)) {
                manager.testConnect();
            } else if ("quit".equals(line)) {
                break;
            } else if (line.length() > 0) {
                System.out.println("commands: reconnect | reconnect force | test | quit");
            }
        }
        manager.destroy();
        // System.exit stops the JVM whatever threads the library may still be running after
        // destroy.
        System.exit(0);
    }
}
