/*
 * Covers MainActivity's start-up paths. These are the permission request and its refusal, skipping
 * ahead when a driver is already stored locally, and the empty-number check. The last path is the
 * lookup of an entered number, which leads either to RegisterActivity or, for a number the server
 * knows, to MainAppActivity after the driver is saved locally.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.onlinetransfer.DatabaseObjects.DriverObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** INTERNET is asked first, and refusing it closes the app. */
    @Test
    public void refusedPermissionClosesTheApp() {
        // Backend.start in setUp has granted this permission, so it is denied again here to make
        // the activity ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity asks with request code 100, and the result is fed back with the same code.
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);

        // Robolectric records permission requests without answering them, so the denial is
        // delivered by calling the callback directly.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    /** A driver already stored locally opens the main screen at once. */
    @Test
    public void storedDriverOpensMainScreen() {
        // With a stored row, MainAppActivity is started during setup, so the intent can be read
        // without waiting.
        Backend.storeLocally("0711000001", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty number is refused with the dialog. */
    @Test
    public void emptyNumberShowsError() {
        // The phone field starts empty, and the check fires before any request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals("All fields are required", Backend.dialogMessage());
    }

    /** A number the backend doesn't know leads to the register screen, which shows it. */
    @Test
    public void unknownNumberOpensRegisterScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneNumberEdit)).setText("0711000002");
        activity.findViewById(R.id.continueButton).performClick();
        // The number lookup is asynchronous, so the test waits until the activity has started
        // something.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Building RegisterActivity from the intent MainActivity started reproduces the hand-over
        // the app makes.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("0711000002", ((TextView) register.findViewById(R.id.driverPhoneText)).getText().toString());
    }

    /** A known number stores the backend's driver in place of any other and opens the main screen. */
    @Test
    public void knownNumberStoresDriverAndOpensMainScreen() throws Exception {
        // register gives the server driver registration B-01-ABC; after the lookup, the local row
        // must carry it.
        Backend.register("0711000003", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneNumberEdit)).setText("0711000003");
        activity.findViewById(R.id.continueButton).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<DriverObject> stored = Backend.localDrivers().loadAll();
        // A single row shows that the lookup stored exactly one driver.
        assertEquals(1, stored.size());
        assertEquals("0711000003", stored.get(0).getUser_id());
        assertEquals("B-01-ABC", stored.get(0).getCar_registration_number());
    }
}
