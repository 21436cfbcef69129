package com.midelia.zhwy.modules.control.utils;

import android.content.Context;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.midelia.zhwy.R;
import com.midelia.zhwy.event.IntranetControlEvent;
import com.selrorel.lib.core.LoveBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Controls the family's home gateway over the local network, by JSON datagrams over UDP: a search
 * finds the gateway of a family, then device and scene commands go to it directly and the page
 * gets the gateway's answer. The gateway's address is the setting intranet_gateway (host:port,
 * the host may be a broadcast address), overridden by the system property zhwy.intranet.gateway.
 * Each result goes to the CallBackFunction last set; a search also tells the screens whether
 * intranet control is on (IntranetControlEvent 1 or 0).
 */
public class IntranetControlHelper {
    private static final int TIMEOUT = 3000;
    private static IntranetControlHelper instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Context context;
    private CallBackFunction callBackFunction;
    private volatile SocketAddress gateway;

    private IntranetControlHelper(Context context) {
        this.context = context;
    }

    public static synchronized IntranetControlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IntranetControlHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /** Looks for the gateway of familyId; answers "true" when it answers, else "false". */
    public void searIntranetDevice(String familyId) {
        CallBackFunction function = callBackFunction;
        String property = System.getProperty("zhwy.intranet.gateway");
        String gatewaySetting = TextUtils.isEmpty(property) ? context.getString(R.string.intranet_gateway) : property;
        worker.execute(() -> {
            gateway = null;
            try {
                int colon = gatewaySetting.lastIndexOf(':');
                SocketAddress address = new InetSocketAddress(InetAddress.getByName(gatewaySetting.substring(0, colon)),
                        Integer.parseInt(gatewaySetting.substring(colon + 1)));
                DatagramPacket reply = exchange(new JSONObject().put("type", "search").put("familyId", familyId),
                        address);
                if (reply != null && familyId != null
                        && familyId.equals(new JSONObject(text(reply)).optString("familyId"))) {
                    gateway = reply.getSocketAddress();
                }
            } catch (IOException | JSONException | RuntimeException e) {
                gateway = null;
            }
            LoveBus.getLovelySeat().post(new IntranetControlEvent(gateway != null ? 1 : 0));
            function.onCallBack(gateway != null ? "true" : "false");
        });
    }

    /** Sends a device command of the page to the gateway found; answers the gateway's answer. */
    public void sendData(String data) {
        send("control", data);
    }

    /** Sends a scene command of the page to the gateway found; answers the gateway's answer. */
    public void sendDataByIntranet(String data) {
        send("scene", data);
    }

    private void send(String type, String data) {
        CallBackFunction function = callBackFunction;
        worker.execute(() -> {
            String answer = "false";
            SocketAddress address = gateway;
            try {
                if (address != null) {
                    DatagramPacket reply = exchange(new JSONObject().put("type", type).put("data", data), address);
                    if (reply != null) {
                        answer = text(reply);
                    }
                }
            } catch (IOException | JSONException e) {
                answer = "false";
            }
            function.onCallBack(answer);
        });
    }

    /** Sends one datagram and waits for one answer; null when none comes in time. */
    private static DatagramPacket exchange(JSONObject message, SocketAddress to) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT);
            byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, to));
            DatagramPacket reply = new DatagramPacket(new byte[4096], 4096);
            try {
                socket.receive(reply);
            } catch (SocketTimeoutException e) {
                return null;
            }
            return reply;
        }
    }

    private static String text(DatagramPacket packet) {
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
    }
}
