/*
 * Drives EditActivity with a driver present both on the server and in the local database. One test
 * checks that the form is filled from the local row. It then checks that saving a changed model
 * updates the server and the local row and starts MainAppActivity. The other test covers two
 * refusals: one caught before any request is sent, and one returned by the server.
 */
package com.app.onlinetransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The stored driver fills the screen; a saved change reaches the backend and the store, then the main screen,
     *  and the seat count, which the screen doesn't show, is kept. */
    @Test
    public void savesChange() throws Exception {
        // The server needs this driver for updateDriver to succeed, while the screen loads the
        // local row.
        Backend.register("0744000001", 0);
        Backend.storeLocally("0744000001", 0);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        EditText model = activity.findViewById(R.id.carModelEdit);
        assertEquals("Logan", model.getText().toString());
        assertEquals("Ion", ((EditText) activity.findViewById(R.id.driverNameEdit)).getText().toString());
        assertEquals("0744000001", ((TextView) activity.findViewById(R.id.driverPhoneText)).getText().toString());
        // Stored colour 2 selects spinner position 2, so colour values are used as positions.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.carColorSpinner)).getSelectedItemPosition());

        model.setText("Duster");
        activity.findViewById(R.id.continueButton).performClick();
        // The next activity starts only after the server's reply is handled, so the test waits
        // rather than checking right after the click.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Duster", Backend.driver("0744000001").getString("car_model"));
        // The server's setCar overwrites total_number_of_places with whatever the request carries.
        // So 4 here shows that the save sends the stored seat count.
        assertEquals(4, Backend.driver("0744000001").getInt("total_number_of_places"));
        assertEquals("Duster", Backend.localDrivers().loadAll().get(0).getCar_model());
    }

    /** An empty field, and a change the backend refuses, are refused with a dialog. */
    @Test
    public void refusalsShowDialog() throws Exception {
        // This number is stored locally only, never registered on the server, which is why the
        // second save gets the unknown-driver message.
        Backend.storeLocally("0744000002", 0);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.carRegistrationEdit)).setText("");
        activity.findViewById(R.id.continueButton).performClick();
        // The empty-field check runs before any request, so the dialog is there right after the
        // click, with no waiting.
        assertEquals("All fields are required", Backend.dialogMessage());

        ((EditText) activity.findViewById(R.id.carRegistrationEdit)).setText("B-03-EEE");
        activity.findViewById(R.id.continueButton).performClick();
        // With all fields filled, the update reaches the server. The server answers with this
        // message for a phone it does not have.
        Backend.await(() -> "Unknown driver".equals(Backend.dialogMessage()));
    }
}
