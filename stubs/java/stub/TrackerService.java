package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tracker web service that the app talks to (a server that commands trackers,
 * which is not rebuilt here). It keeps an account, its trackers, their settings and voices in
 * memory, seeded from tracker-data.json, and answers each method that the app calls the way the
 * app parses it: the form-encoded POST to {@code /<service>/<Method>} gets the reply text inside an
 * XML {@code <string>} element. Sent commands get ids; an online tracker answers them at once (one
 * marked "silent" never does), and an answered command updates the tracker's settings or, for a
 * recording, adds a voice. Changes last for the run.
 * Run alone: {@code mvn -q test-compile exec:java} (port 8180, or -Dexec.args=PORT).
 */
public class TrackerService {
    /** Commands whose answer is stored under another settings key than their own name. */
    private static final Map<String, String> SETTING_KEYS = new HashMap<>();

    static {
        for (String command : new String[]{"CENTER", "S7101", "YSJCENTER", "X11ZXHM", "808ZKHM"}) {
            SETTING_KEYS.put(command, "centerPhone");
        }
        for (String command : new String[]{"UPLOAD", "S7122", "D1"}) {
            SETTING_KEYS.put(command, "uploadTime");
        }
        SETTING_KEYS.put("WHITELIST1", "bmd");
        SETTING_KEYS.put("MOVEALM", "movealm");
        SETTING_KEYS.put("REMOVE", "remove");
        SETTING_KEYS.put("SENALM", "senalm");
    }

    private final HttpServer server;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<Integer, JSONObject> devices = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> voices = new HashMap<>();
    private final Map<Integer, JSONObject> commands = new HashMap<>();
    private int nextCommandId = 5000;
    private int nextVoiceId = 1;
    private final String address;

    private TrackerService(int port) throws Exception {
        JSONObject data;
        try (InputStream in = TrackerService.class.getResourceAsStream("/tracker-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://localhost:" + server.getAddress().getPort();
        JSONArray userArray = data.getJSONArray("users");
        for (int i = 0; i < userArray.length(); i++) {
            users.add(userArray.getJSONObject(i));
        }
        JSONArray deviceArray = data.getJSONArray("devices");
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 08:00:00").getTime();
        for (int i = 0; i < deviceArray.length(); i++) {
            JSONObject device = deviceArray.getJSONObject(i);
            devices.put(device.getInt("id"), device);
            voices.put(device.getInt("id"), new ArrayList<JSONObject>());
            // "voices": N seeds N recordings of 15 s, ten minutes apart; every fifth came from the app.
            for (int n = 0; n < device.optInt("voices"); n++) {
                addVoice(device, "15", new Date(time + n * 600000L), n % 5 == 4 ? "1" : "0");
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on the loopback port (0: any free one). */
    public static TrackerService start(int port) throws Exception {
        return new TrackerService(port);
    }

    /** Where the app's service-address setting points: the main service. */
    public String serviceAddress() {
        return address + "/OpenAPIV3.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        TrackerService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8180);
        System.out.println("Tracker service stand-in at " + service.serviceAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = answer(method, params);
            }
        } catch (Exception e) {
            reply = e.toString();
            status = 500;
        }
        if (reply == null) {
            reply = "no such method: " + method;
            status = 404;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String state(int state) {
        return "{\"state\":" + state + "}";
    }

    private JSONObject device(Map<String, String> params, String key) {
        try {
            return devices.get(Integer.parseInt(params.get(key)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String answer(String method, Map<String, String> p) throws Exception {
        JSONObject device = device(p, "DeviceID");
        switch (method) {
            case "Login":
                return login(p.get("Name"), p.get("Pass"), "1".equals(p.get("LoginType")));
            case "GetDeviceList": {
                JSONArray arr = new JSONArray();
                for (JSONObject d : devices.values()) {
                    if (String.valueOf(d.getInt("user")).equals(p.get("ID"))) {
                        JSONObject item = new JSONObject();
                        for (String key : new String[]{"id", "name", "status", "model", "sn", "icon2", "sendCommand", "isXm"}) {
                            item.put(key, d.get(key));
                        }
                        arr.put(item);
                    }
                }
                return arr.length() == 0 ? state(2002) : new JSONObject().put("state", 0).put("arr", arr).toString();
            }
            case "GetDeviceStatus":
                return device == null ? state(2002)
                        : new JSONObject().put("state", 0).put("status", device.getString("status")).toString();
            case "GetDeviceDetail": {
                if (device == null) {
                    return state(2002);
                }
                JSONObject detail = new JSONObject().put("state", 0);
                for (String key : new String[]{"name", "sn", "hireExpireTime", "iccid", "carNum", "type", "phone",
                        "userName", "cellPhone", "desc", "icon2"}) {
                    if (device.has(key)) {
                        detail.put(key, device.get(key));
                    }
                }
                return detail.toString();
            }
            case "UpdateDevice4":
                return update(device, p);
            case "GetDeviceSetInfo": {
                if (device == null) {
                    return state(2002);
                }
                JSONObject settings = new JSONObject(device.getJSONObject("settings").toString());
                return settings.put("state", 0).toString();
            }
            case "SendCommandByAPP":
                return send(device, p.get("CommandType"), p.get("Paramter"));
            case "GetResponse": {
                JSONObject command = commands.get(Integer.parseInt(p.get("CommandID")));
                return command == null ? state(2002) : new JSONObject().put("state", 0)
                        .put("isResponse", command.getBoolean("answered") ? 1 : 0).toString();
            }
            case "GetVoiceList": {
                List<JSONObject> list = device == null ? new ArrayList<JSONObject>() : voices.get(device.getInt("id"));
                int count = Integer.parseInt(p.get("PageCount"));
                int from = (Integer.parseInt(p.get("PageNo")) - 1) * count;
                JSONArray arr = new JSONArray();
                for (int i = list.size() - 1 - from; i >= 0 && arr.length() < count; i--) {
                    arr.put(list.get(i));
                }
                return arr.length() == 0 ? state(2002) : new JSONObject().put("state", 0).put("arr", arr).toString();
            }
            case "GetVoiceNew": {
                JSONArray arr = new JSONArray();
                int after = Integer.parseInt(p.get("VoiceId"));
                for (JSONObject voice : device == null ? new ArrayList<JSONObject>() : voices.get(device.getInt("id"))) {
                    if (voice.getInt("VoiceId") > after) {
                        arr.put(voice);
                    }
                }
                return arr.length() == 0 ? state(2002) : new JSONObject().put("state", 0).put("arr", arr).toString();
            }
            case "DelDeviceVoice":
                for (List<JSONObject> list : voices.values()) {
                    for (JSONObject voice : list) {
                        if (String.valueOf(voice.getInt("VoiceId")).equals(p.get("VoiceID"))) {
                            list.remove(voice);
                            return "1";
                        }
                    }
                }
                return "0";
            case "DelDeviceAllVoice":
                if (device == null) {
                    return "0";
                }
                voices.get(device.getInt("id")).clear();
                return "1";
            case "Amr2MP3": {
                String url = p.get("url");
                return url != null && url.endsWith(".amr") ? url.substring(0, url.length() - 4) + ".mp3" : "";
            }
            default:
                return null;
        }
    }

    private String login(String name, String password, boolean deviceLogin) throws Exception {
        JSONObject device = null;
        JSONObject user = null;
        if (deviceLogin) {
            for (JSONObject d : devices.values()) {
                if (d.getString("sn").equals(name) && d.getString("password").equals(password)) {
                    device = d;
                }
            }
            for (JSONObject u : users) {
                if (device != null && u.getInt("id") == device.getInt("user")) {
                    user = u;
                }
            }
        } else {
            for (JSONObject u : users) {
                if (u.getString("name").equals(name) && u.getString("password").equals(password)) {
                    user = u;
                }
            }
        }
        if (user == null) {
            return state(1002);
        }
        JSONObject reply = new JSONObject().put("state", 0).put("userId", user.getInt("id"));
        for (String key : new String[]{"timeZone", "mapType", "monitor", "extraCommands", "timedRecording"}) {
            reply.put(key, user.get(key));
        }
        if (device != null) {
            reply.put("deviceId", device.getInt("id")).put("deviceName", device.getString("name"))
                    .put("model", device.getInt("model")).put("sn", device.getString("sn"));
        }
        return reply.toString();
    }

    private String update(JSONObject device, Map<String, String> p) throws Exception {
        if (device == null) {
            return state(2002);
        }
        String carNum = p.get("CarNum");
        for (JSONObject other : devices.values()) {
            if (other != device && !carNum.isEmpty() && carNum.equals(other.optString("carNum"))) {
                return state(2003);
            }
        }
        device.put("name", p.get("DeviceName")).put("carNum", carNum).put("phone", p.get("PhoneNumbe"))
                .put("userName", p.get("CarUserName")).put("cellPhone", p.get("CellPhone"))
                .put("desc", p.get("Desc")).put("icon2", Integer.parseInt(p.get("Icon2")));
        return state(2005);
    }

    /**
     * "-1" for an unknown tracker; an SMS command goes out by SMS ("-10"), or not without a SIM
     * number ("-12"); "-2" for an offline tracker; otherwise the new command's id.
     */
    private String send(JSONObject device, String type, String param) throws Exception {
        if (device == null) {
            return "-1";
        }
        if (type.contains("SMS")) {
            return device.getString("phone").isEmpty() ? "-12" : "-10";
        }
        int status = Integer.parseInt(device.getString("status").split("-")[0]);
        if (status != 1 && status != 2) {
            return "-2";
        }
        int id = nextCommandId++;
        boolean answered = !device.optBoolean("silent");
        commands.put(id, new JSONObject().put("answered", answered));
        if (answered) {
            apply(device, type, param);
        }
        return String.valueOf(id);
    }

    /** What an answered command changes on the tracker. */
    private void apply(JSONObject device, String type, String param) throws Exception {
        JSONObject settings = device.getJSONObject("settings");
        if (type.equals("SOS")) {
            String[] numbers = (param + ",,").split(",", -1);
            settings.put("sos1", numbers[0]).put("sos2", numbers[1]).put("sos3", numbers[2]);
        } else if (type.equals("REC") || type.equals("SREC") || type.equals("HANDREC")
                || (type.equals("SLXKVOICE") && !param.equals("0"))) {
            addVoice(device, param.isEmpty() ? "30" : param, new Date(), "0");
        }
        if (!type.equals("SOS") && !type.endsWith("REC")) {
            settings.put(SETTING_KEYS.containsKey(type) ? SETTING_KEYS.get(type) : type, param);
        }
    }

    private void addVoice(JSONObject device, String length, Date time, String source) throws Exception {
        int id = nextVoiceId++;
        voices.get(device.getInt("id")).add(new JSONObject().put("VoiceId", id)
                .put("Path", address + "/Voice/" + id + ".amr")
                .put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time))
                .put("Length", length).put("Source", source).put("Address", device.optString("address")));
    }
}
