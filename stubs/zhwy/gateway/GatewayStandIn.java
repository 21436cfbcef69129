// Stand-in for a family's home gateway on the local network (a device, not rebuilt), for
// IntranetControlHelper: a UDP server on 127.0.0.1 that answers the search of its own family and
// keeps the last command each device was sent. Answers: search -> {"type":"search","familyId",
// "gatewayId"}; control/scene -> {"type", "code":"200", "data": the command}, or code "400" when
// the command is not JSON. Start it with start(familyId) and point the app at it with
// -Dzhwy.intranet.gateway=127.0.0.1:PORT.
package zhwy.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStandIn implements AutoCloseable {
    private final String familyId;
    private final DatagramSocket socket;
    private final Map<String, String> lastCommands = new ConcurrentHashMap<>();

    private GatewayStandIn(String familyId) throws IOException {
        this.familyId = familyId;
        this.socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "gateway-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static GatewayStandIn start(String familyId) throws IOException {
        return new GatewayStandIn(familyId);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The last command sent to deviceId (the "deviceId" of a control command), or null. */
    public String lastCommand(String deviceId) {
        return lastCommands.get(deviceId);
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String answer = answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (answer != null) {
                    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (IOException | JSONException e) {
                // a closed socket ends the loop; a datagram that is not JSON gets no answer
            }
        }
    }

    private String answer(String request) throws JSONException {
        JSONObject message = new JSONObject(request);
        String type = message.optString("type");
        if ("search".equals(type)) {
            return familyId.equals(message.optString("familyId"))
                    ? new JSONObject().put("type", type).put("familyId", familyId).put("gatewayId", "gw-" + familyId).toString()
                    : null;
        }
        String data = message.optString("data");
        JSONObject command;
        try {
            command = new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject().put("type", type).put("code", "400").put("data", data).toString();
        }
        String device = command.optString("deviceId", command.optString("sceneId", ""));
        lastCommands.put(device, data);
        return new JSONObject().put("type", type).put("code", "200").put("data", data).toString();
    }

    @Override
    public void close() {
        socket.close();
    }
}
