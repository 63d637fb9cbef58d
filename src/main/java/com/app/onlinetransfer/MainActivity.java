/*
 * Entry screen: asks for internet, coarse location and fine location permissions one at a time. It
 * then either jumps straight to MainAppActivity when a driver row is already stored, or shows a
 * phone number form. On continue the number is checked with the server. A free number is kept in
 * GlobalData and RegisterActivity is opened; a taken number has its driver record fetched and
 * stored as the only local row, and MainAppActivity is opened. daoSession is set in onCreate
 * before checkPermissions, which reads it once all permissions are granted.
 */
package com.app.onlinetransfer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.onlinetransfer.API.DriverRequests;
import com.app.onlinetransfer.DatabaseObjects.DaoMaster;
import com.app.onlinetransfer.DatabaseObjects.DaoSession;
import com.app.onlinetransfer.DatabaseObjects.DriverObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    EditText phoneNumberEdit;

    RelativeLayout continueButton;
    DaoMaster daoMaster;

    SQLiteDatabase db;

    DaoMaster.DevOpenHelper helper;

    /**
     * Static, set in onCreate; the response handlers below reach the database through it.
     */
    public static DaoSession daoSession;
    /**
     * Asynchronous client shared by all instances of this activity; the nested handlers reuse it
     * for the follow-up request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    finish();
                }
                return;
            }
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    finish();
                }
                return;
            }
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Asks for at most one permission per call, in the order internet, coarse, fine; the answer
     * comes back through onRequestPermissionsResult, which calls this again. Only when all three
     * are granted does it go on to setAllTheViews. For example, with internet granted and coarse
     * missing, it requests code 101 and returns.
     */
    public void checkPermissions(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) !=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 100);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);
        } else {
            setAllTheViews();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Form-encoded content type for every request sent through this client.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // Same database name as the other activities, so a row stored here is the one they read
        // with get(0).
        helper = new DaoMaster.DevOpenHelper(this, "ATserviceRide", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Views and listeners are wired only once permissions are settled, so the button does
        // nothing before then.
        checkPermissions();
    }

    private void setAllTheViews() {
        // A stored row means a driver is already known, so MainAppActivity is started. The method
        // does not return here, so the form below is still wired and this screen stays underneath.
        if(daoSession.getDriverObjectDao().loadAll().size() != 0) {
            Intent intent = new Intent(MainActivity.this, MainAppActivity.class);
            startActivity(intent);
        }

        phoneNumberEdit = findViewById(R.id.phoneNumberEdit);
        continueButton = findViewById(R.id.continueButton);

        setAllTheClickListeners();
    }

    private void setAllTheClickListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the text is sent to the server exactly as typed.
                if(phoneNumberEdit.getText().toString().length() == 0) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Error")
                            .setMessage("All fields are required")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    // The typed number is the id checked with the server.
                    DriverRequests.getInstance().checkIdAvailability(phoneNumberEdit.getText().toString(),
                            client, new JsonHttpResponseHandler(){
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                    super.onFailure(statusCode, headers, throwable, response);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        // success true is treated as the id being free, leading to
                                        // registration; false is treated as an existing driver,
                                        // whose record is then loaded.
                                        if(response.getBoolean("success")) {
                                            // Read from the field when the reply arrives, not when
                                            // the button was pressed.
                                            GlobalData.driver_phone_number = phoneNumberEdit.getText().toString();
                                            Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // Same typed number used as the user id for the
                                            // lookup.
                                            DriverRequests.getInstance().getDriverInfo(phoneNumberEdit.getText().toString(),
                                                    client, new JsonHttpResponseHandler() {
                                                        @Override
                                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                            try {
                                                                if (response.getBoolean("success")) {
                                                                    JSONObject jsonObject = response.getJSONObject("driver_data");

                                                                    // Clearing first keeps the table at exactly one row,
                                                                    // which every screen reads as get(0).
                                                                    daoSession.getDriverObjectDao().deleteAll();
                                                                    DriverObject driver = new DriverObject();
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
                                                                    daoSession.getDriverObjectDao().insert(driver);

                                                                    // Started only after the row is inserted, since
                                                                    // MainAppActivity reads it in onCreate.
                                                                    Intent intent = new Intent(MainActivity.this, MainAppActivity.class);
                                                                    startActivity(intent);
                                                                }
                                                            }catch (JSONException ex) {
                                                                // A missing key stops the handler here; if that
                                                                // happens after deleteAll, the table is left empty.
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }
}
