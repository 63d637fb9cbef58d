/*
 * Collects a driver's car model, registration number, name and car color, registers the driver
 * with the server, and mirrors the server's record into the local database. onCreate opens the
 * database, builds the session, and then wires up the views and the continue button. The button
 * handler checks the fields and calls registerDriver; on success it chains into getDriverInfo,
 * whose reply replaces the local driver row before MainAppActivity starts. The DaoSession and HTTP
 * client are public static fields, so other classes use the same session and client once this
 * activity has run.
 */
package com.app.onlinetransfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.onlinetransfer.API.DriverRequests;
import com.app.onlinetransfer.DatabaseObjects.DaoMaster;
import com.app.onlinetransfer.DatabaseObjects.DaoSession;
import com.app.onlinetransfer.DatabaseObjects.DriverObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FragmentActivity {


    EditText carModelEdit;
    EditText carRegistrationEdit;
    EditText driverNameEdit;
    RelativeLayout continueButton;
    Spinner carColorSpinner;
    TextView driverPhoneText;

    DaoMaster daoMaster;
    /**
     * Reassigned in every onCreate, so a new instance of this activity replaces the session that
     * all readers of this field see.
     */
    public static DaoSession daoSession;
    SQLiteDatabase db;
    DaoMaster.DevOpenHelper helper;

    /**
     * Created when the class loads and shared by every request this screen sends.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    String blackString = "Black";
    String greyString = "Grey";
    String blueString = "Blue";
    String greenString = "Green";
    String whiteString = "White";
    String yellowString = "Yellow";
    String purpleString = "Purple";
    String redString = "Red";

    /**
     * The order here defines the color codes sent to the server, because the spinner position is
     * sent: Black is 0, Blue 2 and Red 7. Reordering the array changes what stored codes mean.
     */
    String[] colorArray =
            { blackString, greyString, blueString, greenString, whiteString, yellowString, purpleString, redString};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Marks requests from the shared client as form-encoded, which matches how RequestParams
        // are sent in POST bodies.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // Opens or creates the database named ATserviceRide. A writable handle is needed because
        // registration deletes and inserts driver rows.
        helper = new DaoMaster.DevOpenHelper(this, "ATserviceRide", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Set all the views for this activity
        setAllTheViews();
        // Set all the click listeners
        setAllTheClickListeners();
    }

    private void setAllTheViews() {

        carModelEdit = findViewById(R.id.carModelEdit);
        carRegistrationEdit = findViewById(R.id.carRegistrationEdit);
        driverNameEdit = findViewById(R.id.driverNameEdit);
        continueButton = findViewById(R.id.continueButton);
        carColorSpinner = findViewById(R.id.carColorSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RegisterActivity.this, android.R.layout.simple_spinner_item, colorArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carColorSpinner.setAdapter(adapter);
        driverPhoneText = findViewById(R.id.driverPhoneText);

        // The phone number comes from GlobalData and is shown only; it is also sent as the
        // driver's user id.
        driverPhoneText.setText(GlobalData.driver_phone_number);
    }


    private boolean checkAllFields(){
        // Only the length is checked, so a field holding just spaces passes. An error dialog is
        // shown and false returned when any of the three is empty.
        if (carModelEdit.getText().toString().length() == 0 || carRegistrationEdit.getText().toString().length() == 0
                || driverNameEdit.getText().toString().length() == 0){

            new AlertDialog.Builder(RegisterActivity.this)
                    .setTitle("Error")
                    .setMessage("All fields are required")
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling only dismisses the dialog, and the user stays on
                                    // the form.
                                    dialog.cancel();
                                }
                            }).show();

        return false;
        } else {
            return true;
        }
    }

    private void setAllTheClickListeners(){

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAllFields()) {
                    DriverRequests.getInstance().registerDriver(
                            carModelEdit.getText().toString(),
                            carRegistrationEdit.getText().toString(),
                            driverNameEdit.getText().toString(), GlobalData.driver_phone_number, String.valueOf(carColorSpinner.getSelectedItemPosition()),"0", client, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                    try {
                                        // A reply without a boolean success key throws here and
                                        // ends up in the catch below.
                                        boolean result = response.getBoolean("success");
                                        if (result) {
                                            // The record is fetched back from the server rather
                                            // than built from the form, so the local row holds
                                            // server-side values such as freeSpaces and the
                                            // coordinates.
                                            DriverRequests.getInstance().getDriverInfo(GlobalData.driver_phone_number, client, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                                    try {
                                                        boolean result = response.getBoolean("success");
                                                        if (result){
                                                            JSONObject driver_data = response.getJSONObject("driver_data");
                                                            // Deleting every row first keeps at most one driver
                                                            // in the local table before the fresh copy is
                                                            // inserted.
                                                            daoSession.getDriverObjectDao().deleteAll();
                                                            DriverObject driver = new DriverObject();
                                                            driver.setAvailable(driver_data.getInt("available"));
                                                            driver.setCar_color(driver_data.getInt("car_color"));
                                                            driver.setCar_model(driver_data.getString("car_model"));
                                                            driver.setCar_registration_number(driver_data.getString("car_registration_number"));
                                                            driver.setDriver_name(driver_data.getString("driver_name"));
                                                            driver.setUser_id(driver_data.getString("user_id"));
                                                            driver.setTotal_number_of_places(driver_data.getInt("total_number_of_places"));
                                                            driver.setFreeSpaces(driver_data.getInt("freeSpaces"));
                                                            driver.setDriverLat(driver_data.getDouble("driverLat"));
                                                            driver.setDriverLong(driver_data.getDouble("driverLong"));
                                                            // On insert the DAO writes the new row id back into
                                                            // driver through updateKeyAfterInsert.
                                                            daoSession.getDriverObjectDao().insert(driver);
                                                            // The next screen opens only after the local row is
                                                            // written, and only when the server reports success
                                                            // for both calls.
                                                            Intent intent = new Intent(RegisterActivity.this, MainAppActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                        } else {
                                            new AlertDialog.Builder(RegisterActivity.this)
                                                    .setTitle("Error")
                                                    .setMessage(response.getString("message"))
                                                    .setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            }).show();
                                        }

                                    } catch (JSONException e) {
                                        // A JSON error is only logged here; no dialog appears and
                                        // the user stays on this screen.
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            }
        });
    }
}
