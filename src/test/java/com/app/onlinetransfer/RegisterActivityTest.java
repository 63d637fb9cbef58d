/*
 * Fills RegisterActivity's form and checks a successful registration, stored both on the server
 * and locally, plus two refusals. fill puts the phone in GlobalData before building the activity,
 * so the screen is built with that number, then types model, registration and name.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private RegisterActivity fill(String phone, String name) {
        GlobalData.driver_phone_number = phone;
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.carModelEdit)).setText("Logan");
        ((EditText) activity.findViewById(R.id.carRegistrationEdit)).setText("B-02-XYZ");
        ((EditText) activity.findViewById(R.id.driverNameEdit)).setText(name);
        return activity;
    }

    /** Registering with the chosen colour stores the driver and opens the main screen. */
    @Test
    public void registerStoresDriverAndOpensMainScreen() throws Exception {
        RegisterActivity activity = fill("0722000001", "Ana");
        Spinner colors = activity.findViewById(R.id.carColorSpinner);
        // The colour spinner offers eight entries, at positions 0 to 7.
        assertEquals(8, colors.getAdapter().getCount());
        // Position 4 is sent as car_color 4, as the server check below confirms.
        colors.setSelection(4);
        activity.findViewById(R.id.continueButton).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana", Backend.driver("0722000001").getString("driver_name"));
        assertEquals(4, Backend.driver("0722000001").getInt("car_color"));
        assertEquals("Ana", Backend.localDrivers().loadAll().get(0).getDriver_name());
    }

    /** An empty field, and a number registered already, are refused with a dialog. */
    @Test
    public void refusalsShowDialog() throws Exception {
        // The name is left empty, so the refusal comes before any request is sent.
        RegisterActivity empty = fill("0722000002", "");
        empty.findViewById(R.id.continueButton).performClick();
        assertEquals("All fields are required", Backend.dialogMessage());

        // Registering on the server first makes both checkIdAvailability and registerDriver answer
        // with the already-registered message.
        Backend.register("0722000003", 0);
        RegisterActivity taken = fill("0722000003", "Dan");
        taken.findViewById(R.id.continueButton).performClick();
        // This message comes from the server's reply, so it has to be awaited.
        Backend.await(() -> "This phone number is registered already".equals(Backend.dialogMessage()));
    }
}
