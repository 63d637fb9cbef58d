/*
 * Stand-in for the driver backend that API/DriverRequests calls, which cannot be had here.
 * JDK only; keeps the drivers in memory, keyed by phone number, and answers each call as JSON.
 * There is no push service: sendNotificationToAll prints a line for each registered driver.
 * Run: java stubs/server/DriverBackend.java [port]   (127.0.0.1, port 2000 when none is given)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DriverBackend {

    static final Map<String, Map<String, Object>> drivers = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2000;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DriverBackend::handle);
        server.start();
        System.out.println("driver backend stand-in on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String answer;
        synchronized (drivers) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), parameters(query));
        }
        byte[] body = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(nameValue[0], UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
        }
        return parameters;
    }

    /** id, user_id and driver_id all carry the driver's phone number. */
    static String answer(String call, Map<String, String> p) {
        String id = p.getOrDefault("id", p.getOrDefault("user_id", p.get("driver_id")));
        Map<String, Object> driver = drivers.get(id);
        switch (call) {
            case "checkIdAvailability":
                return result(driver == null, "This phone number is registered already");
            case "registerDriver":
                if (driver != null) {
                    return result(false, "This phone number is registered already");
                }
                driver = new LinkedHashMap<>();
                driver.put("user_id", id);
                setCar(driver, p);
                driver.put("freeSpaces", driver.get("total_number_of_places"));
                driver.put("driverLat", 0.0);
                driver.put("driverLong", 0.0);
                driver.put("available", 0);
                driver.put("busy", false);
                drivers.put(id, driver);
                return result(true, null);
            case "sendNotificationToAll":
                for (String phone : drivers.keySet()) {
                    System.out.println("notification to driver " + phone);
                }
                return result(true, null);
        }
        if (driver == null) {
            return result(false, "Unknown driver");
        }
        switch (call) {
            case "getDriverInfo":
                return "{\"success\":true,\"driver_data\":" + json(driver) + "}";
            case "updateDriver":
                setCar(driver, p);
                break;
            case "changeDriverAvailability":
                driver.put("available", Integer.parseInt(p.get("available")));
                break;
            case "updateDriverLocation":
                driver.put("driverLat", Double.parseDouble(p.get("lat")));
                driver.put("driverLong", Double.parseDouble(p.get("longitude")));
                break;
            case "changeFreeSpace":
                driver.put("freeSpaces", Integer.parseInt(p.get("free_spaces")));
                break;
            case "resetFreeSpaces":
                driver.put("freeSpaces", driver.get("total_number_of_places"));
                break;
            case "busyDriver":
                driver.put("busy", true);
                break;
            case "unbusyDriver":
                driver.put("busy", false);
                break;
            default:
                return result(false, "Unknown call " + call);
        }
        return result(true, null);
    }

    static void setCar(Map<String, Object> driver, Map<String, String> p) {
        driver.put("car_model", p.get("car_model"));
        driver.put("car_registration_number", p.get("car_registration_number"));
        driver.put("driver_name", p.get("driver_name"));
        driver.put("car_color", Integer.parseInt(p.get("car_color")));
        driver.put("total_number_of_places", Integer.parseInt(p.get("total_number_of_places")));
    }

    static String result(boolean success, String message) {
        return success ? "{\"success\":true}" : "{\"success\":false,\"message\":" + json(message) + "}";
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder object = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.append(object.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return object.append('}').toString();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        StringBuilder string = new StringBuilder("\"");
        for (char c : ((String) value).toCharArray()) {
            string.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return string.append('"').toString();
    }
}
