/*
 * Lets a driver edit car model, registration number, name and car color, with the form pre-filled
 * from the locally stored driver row. onCreate opens the local database, fills the form, then
 * wires the continue button. On continue the fields are checked and sent to the server through
 * DriverRequests.updateDriver. On a successful reply the server's copy is fetched back into the
 * local row and MainAppActivity is started. Every read goes through loadAll().get(0), so the
 * screen needs at least one stored driver row.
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

public class EditActivity extends FragmentActivity {

    Spinner carColorSpinner;
    EditText carModelEdit,
             carRegistrationEdit,
             driverNameEdit;
    TextView driverPhoneText;

    RelativeLayout continueButton;
    DaoMaster daoMaster;

    SQLiteDatabase db;

    DaoMaster.DevOpenHelper helper;

    /**
     * Static, so each onCreate replaces the session that the rest of this class uses; it is
     * separate from the same-named fields of the other activities.
     */
    public static DaoSession daoSession;
    /**
     * One asynchronous HTTP client shared by every instance of this activity; response handlers
     * run after the calling method has returned.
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
     * Order matters: the spinner position is the car_color number that is stored and sent, so 0 is
     * Black, 2 is Blue and 7 is Red.
     */
    String[] colorArray = {blackString, greyString, blueString, greenString, whiteString, yellowString, purpleString, redString};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Form-encoded content type for the requests DriverRequests sends through this client.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // Same database name as the other activities, so all of them read and write the same
        // driver table.
        helper = new DaoMaster.DevOpenHelper(this, "ATserviceRide", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // The session must exist before setAllTheViews, which reads the driver row through it.
        daoSession = daoMaster.newSession();

        setAllTheViews();
        setAllTheClickListeners();
    }

    private void setAllTheViews() {
        carModelEdit = findViewById(R.id.carModelEdit);
        carRegistrationEdit = findViewById(R.id.carRegistrationEdit);
        driverNameEdit = findViewById(R.id.driverNameEdit);
        driverPhoneText = findViewById(R.id.driverPhoneText);
        carColorSpinner = findViewById(R.id.carColorSpinner);

        continueButton = findViewById(R.id.continueButton);
        // Backs the spinner with colorArray, so spinner positions line up with the stored color
        // numbers.
        ArrayAdapter<String> colorArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, colorArray);
        colorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carColorSpinner.setAdapter(colorArrayAdapter);

        // Each line reloads the whole table and takes the first row; on an empty table get(0)
        // throws, so a driver must already be stored before this screen opens.
        carModelEdit.setText(daoSession.getDriverObjectDao().loadAll().get(0).getCar_model());
        carRegistrationEdit.setText(daoSession.getDriverObjectDao().loadAll().get(0).getCar_registration_number());
        driverNameEdit.setText(daoSession.getDriverObjectDao().loadAll().get(0).getDriver_name());
        // The phone shown is the stored user_id, the value MainActivity looks drivers up by; it is
        // a TextView, so it cannot be edited.
        driverPhoneText.setText(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id());
        // The stored car_color is used directly as a spinner position, e.g. 3 selects Green.
        carColorSpinner.setSelection(daoSession.getDriverObjectDao().loadAll().get(0).getCar_color());
    }
    
    

    /**
     * Checks model, registration and name in that order and stops at the first empty one; only
     * length is tested, so a field holding only spaces passes. Returns true when all three have
     * text, otherwise shows one error dialog and returns false.
     */
    private boolean checkAllFields() {
        int error = 0;
        if(carModelEdit.getText().toString().length() == 0) {
            error = 1;
        } else if(carRegistrationEdit.getText().toString().length() == 0) {
            error = 1;
        } else if(driverNameEdit.getText().toString().length() == 0) {
            error = 1;
        }

        if(error == 0) {
            return true;
        } else {
            new AlertDialog.Builder(EditActivity.this)
                    .setTitle("Error")
                    .setMessage("All fields are required")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return false;
        }
    }

    /**
     * Fetches the server record for the stored user_id and copies its fields over the first local
     * row, then opens MainAppActivity; unlike MainAppActivity's version it does not copy busy. If
     * success is false nothing happens. A missing key throws JSONException, which is only printed,
     * and because update comes after all the setters, nothing is saved in that case.
     */
    private void updateDriverInfo() {
        DriverRequests.getInstance().getDriverInfo(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                client, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                JSONObject jsonObject = response.getJSONObject("driver_data");
                                DriverObject driver = daoSession.getDriverObjectDao().loadAll().get(0);
                                driver.setAvailable(jsonObject.getInt("available"));
                                driver.setCar_color(jsonObject.getInt("car_color"));
                                driver.setCar_model(jsonObject.getString("car_model"));
                                driver.setCar_registration_number(jsonObject.getString("car_registration_number"));
                                driver.setDriver_name(jsonObject.getString("driver_name"));
                                driver.setUser_id(jsonObject.getString("user_id"));
                                driver.setTotal_number_of_places(jsonObject.getInt("total_number_of_places"));
                                driver.setFreeSpaces(jsonObject.getInt("freeSpaces"));
                                driver.setDriverLat(jsonObject.getDouble("driverLat"));
                                driver.setDriverLong(jsonObject.getDouble("driverLong"));
                                // The entity came from loadAll, so update writes back to that same
                                // row.
                                daoSession.getDriverObjectDao().update(driver);

                                // Started only after the local row is refreshed, so the next
                                // screen reads the server's values.
                                Intent intent = new Intent(EditActivity.this, MainAppActivity.class);
                                startActivity(intent);
                            }
                        }catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void setAllTheClickListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when checkAllFields returns true.
                if(checkAllFields()) {
                    DriverRequests.getInstance().updateDriver(
                            daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                            carModelEdit.getText().toString(),
                            carRegistrationEdit.getText().toString(),
                            driverNameEdit.getText().toString(),
                            String.valueOf(carColorSpinner.getSelectedItemPosition()),
                            String.valueOf(daoSession.getDriverObjectDao().loadAll().get(0).getTotal_number_of_places()),
                            client, new JsonHttpResponseHandler(){
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        if (response.getBoolean("success")) {
                                            // A second request brings the local row in line with
                                            // what the server now holds.
                                            updateDriverInfo();
                                        } else {
                                            // On refusal the server's message is shown; if that
                                            // key is absent, getString throws and only a stack
                                            // trace is printed.
                                            new AlertDialog.Builder(EditActivity.this)
                                                    .setTitle("Error")
                                                    .setMessage(response.getString("message"))
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Empty override: the back key does nothing, so the screen is left only through a successful
     * save.
     */
    @Override
    public void onBackPressed() {
        
    }
}
