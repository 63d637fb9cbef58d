/*
 * Calls DriverRequests directly against the backend server and reads each change back with
 * getDriverInfo. send hands a handler to one request method, then waits through Backend.await
 * until onSuccess has stored the JSON reply. As a result, the calls run strictly one after
 * another.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.onlinetransfer.API.DriverRequests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverRequestsTest {

    private DriverRequests requests;
    /**
     * A single client serves every request in the test.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        requests = DriverRequests.getInstance();
    }

    private JSONObject send(Consumer<JsonHttpResponseHandler> call) throws Exception {
        // A one-element array lets the anonymous handler write a reply that the lambda then
        // checks, since captured locals must be effectively final. Only the JSONObject onSuccess
        // is overridden, so a failure leaves the slot null and await fails at its timeout.
        JSONObject[] reply = new JSONObject[1];
        call.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        });
        Backend.await(() -> reply[0] != null);
        return reply[0];
    }

    private JSONObject driver(String phone) throws Exception {
        return send(handler -> requests.getDriverInfo(phone, client, handler)).getJSONObject("driver_data");
    }

    /** Free seats, the busy flag and the notification, read back with getDriverInfo. */
    @Test
    public void freeSpacesBusyAndNotify() throws Exception {
        String phone = "0755000001";
        // The last string argument, 4, becomes the seat total. The server also starts freeSpaces
        // at that total, and resetFreeSpaces later restores it.
        send(handler -> requests.registerDriver("Logan", "B-05-AAA", "Ion", phone, "1", "4", client, handler));

        // Sets freeSpaces to 1. resetFreeSpaces then copies total_number_of_places back, which is
        // 4.
        send(handler -> requests.changeFreeSpace(phone, "1", client, handler));
        assertEquals(1, driver(phone).getInt("freeSpaces"));
        send(handler -> requests.resetFreeSpaces(phone, client, handler));
        assertEquals(4, driver(phone).getInt("freeSpaces"));

        send(handler -> requests.busyDriver(phone, client, handler));
        assertTrue(driver(phone).getBoolean("busy"));
        send(handler -> requests.unbusyDriver(phone, client, handler));
        assertEquals(false, driver(phone).getBoolean("busy"));

        // The server only reports success for this call, so the check covers the reply and nothing
        // more.
        assertTrue(send(handler -> requests.sendNotificationToAll(client, handler)).getBoolean("success"));
    }
}
