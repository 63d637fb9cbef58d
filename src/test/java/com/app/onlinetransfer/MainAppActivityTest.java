/*
 * Checks MainAppActivity against the server. The availability label follows the server's value
 * rather than the local row, and the availability button flips both the label and the server
 * value. The edit button opens EditActivity. While the driver is available, location fixes from
 * Robolectric's LocationManager shadow are posted to the server until the activity is destroyed.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The backend's state is shown, the availability button flips it there too, edit opens the edit screen. */
    @Test
    public void showsAndFlipsAvailability() throws Exception {
        // The server says 1 and the local row says 0, so the label shows which of the two the
        // screen reads.
        Backend.register("0733000001", 1);
        Backend.storeLocally("0733000001", 0);
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textAvailable);
        // The label is filled from an asynchronous reply; for available 1 it reads Ocupat in red.
        Backend.await(() -> "Ocupat".equals(text.getText().toString()));
        assertEquals(Color.RED, text.getCurrentTextColor());

        activity.findViewById(R.id.availableButton).performClick();
        // The label changes at the click, before the server answers, so only the server's value
        // has to be awaited.
        assertEquals("Liber", text.getText().toString());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        Backend.await(() -> Backend.driver("0733000001").getInt("available") == 0);

        activity.findViewById(R.id.editButton).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** While available is 1, the last known location and each change reach the backend; updates stop at destroy. */
    @Test
    public void locationReachesBackend() throws Exception {
        Backend.register("0733000002", 1);
        // Both copies say available 1, the state in which locations are sent.
        Backend.storeLocally("0733000002", 1);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A last known network fix is set before the activity starts. So latitude 44.5 on the
        // server can only come from reading it at start-up.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 44.5));
        ActivityController<MainAppActivity> controller = Robolectric.buildActivity(MainAppActivity.class).setup();
        // Exact double comparison holds because 44.5 passes through text and parsing unchanged.
        Backend.await(() -> Backend.driver("0733000002").getDouble("driverLat") == 44.5);

        // simulateLocation delivers a GPS fix to the registered listeners. 45.25 reaching the
        // server shows that a GPS listener is registered.
        shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 45.25));
        Backend.await(() -> Backend.driver("0733000002").getDouble("driverLat") == 45.25);

        controller.destroy();
        // An empty GPS request list after destroy shows that the listener was removed.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /**
     * Longitude is fixed at 26.1; the tests compare only latitude.
     */
    private static Location location(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(26.1);
        return location;
    }
}
