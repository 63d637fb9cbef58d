/*
 * Shared helpers for the Robolectric tests. start brings up the driver backend server once per JVM
 * and records its address in a system property. post and its wrappers talk to that server
 * directly, to set up and check state. localDrivers and storeLocally reach the app's greenDAO
 * database, and await pumps the main looper until an asynchronous reply has landed. start must run
 * before any post, since post reads the address from the property.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.app.onlinetransfer.DatabaseObjects.DaoMaster;
import com.app.onlinetransfer.DatabaseObjects.DriverObject;
import com.app.onlinetransfer.DatabaseObjects.DriverObjectDao;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the backend stand-in of stubs/server, started once for the test JVM, the local store and replies. */
final class Backend {

    static final String PROPERTY = "onlinetransfer.base_url";

    /** Grants the three permissions and starts the stand-in on a free loopback port, unless onlinetransfer.base_url names one. */
    static synchronized void start() throws Exception {
        // Permissions are granted on every call, before the early return, because each Robolectric
        // test gets a fresh application while the server process outlives it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the property is set, by an earlier test or on the command line, no second server is
        // started.
        if (System.getProperty(PROPERTY) != null) {
            return;
        }
        int port;
        // Binding to port 0 lets the system pick a free loopback port. The socket is closed at
        // once so the child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Runs the server's single source file with the same JDK's java launcher. Output and
        // errors go to target/backend.log, and the relative paths assume the project root is the
        // working directory.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/DriverBackend.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // This hook kills the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Tries up to 300 connections, 100 ms apart, which is about 30 s. The property is set only
        // once the port accepts a connection.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                System.setProperty(PROPERTY, "http://127.0.0.1:" + port + "/");
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start; see target/backend.log");
    }

    /** A POST straight to the stand-in, for a test's setup and checks. */
    static JSONObject post(String call, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(PROPERTY) + call).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the form as its body. No
        // Content-Type is set; the server reads the raw body of any non-GET request.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Reads the whole reply as UTF-8 and parses it as one JSON object. A 4xx or 5xx status
        // makes getInputStream throw an IOException.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    static JSONObject driver(String phone) throws Exception {
        // For a phone the server does not know, the reply has no driver_data key, so getJSONObject
        // throws a JSONException.
        return post("getDriverInfo", "id=" + phone).getJSONObject("driver_data");
    }

    static void register(String phone, int available) throws Exception {
        // Registers a driver with four seats and colour 2. Availability needs a second call,
        // because the server's registerDriver always starts a driver at available 0.
        post("registerDriver", "car_model=Logan&car_registration_number=B-01-ABC&driver_name=Ion&car_color=2"
                + "&total_number_of_places=4&user_id=" + phone);
        post("changeDriverAvailability", "available=" + available + "&id=" + phone);
    }

    /** The app's local store, in a session of its own. */
    static DriverObjectDao localDrivers() {
        // Each call builds a new helper and session, so entities loaded here are not the objects
        // cached by an activity's session; loadAll sees what the activities wrote to the file.
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "ATserviceRide", null)
                .getWritableDatabase()).newSession().getDriverObjectDao();
    }

    static void storeLocally(String phone, int available) {
        DriverObject driver = new DriverObject();
        driver.setUser_id(phone);
        driver.setCar_model("Logan");
        driver.setCar_registration_number("B-01-ABC");
        driver.setDriver_name("Ion");
        driver.setCar_color(2);
        driver.setTotal_number_of_places(4);
        driver.setAvailable(available);
        // Stores the same car data that register sends, so the local and server copies differ at
        // most in availability.
        localDrivers().insert(driver);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message TextView of the newest dialog. Returns null when no dialog
        // has been shown yet.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper, where android-async-http answers, until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds costs nothing. The
        // final assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // idle runs the tasks queued on the main looper, which is where response handlers are
            // delivered. The sleep gives the network thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
