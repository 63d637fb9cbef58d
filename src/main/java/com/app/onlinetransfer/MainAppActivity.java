/*
 * Main driver screen: shows whether the stored driver is marked available, lets the driver toggle
 * that flag or open EditActivity, and reports location to the server. onCreate opens the local
 * database, wires views and buttons, refreshes the driver row from the server and starts location
 * updates; onResume refreshes again. The first stored driver row is the shared state: the toggle
 * writes its available value, the refresh overwrites it, and both location paths read it to decide
 * whether to send a position. Location updates are registered in onCreate and removed in
 * onDestroy.
 */
package com.app.onlinetransfer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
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

/**
 * Implements LocationListener so the activity itself receives the GPS fixes requested in
 * startLocationUpdates.
 */
public class MainAppActivity extends FragmentActivity implements LocationListener {
    RelativeLayout availableButton, editButton;

    TextView textAvailable;

    DaoMaster daoMaster;

    SQLiteDatabase db;

    DaoMaster.DevOpenHelper helper;

    public static DaoSession daoSession;
    /**
     * Shared asynchronous client; the location and availability requests all go through it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app);

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        helper = new DaoMaster.DevOpenHelper(this, "ATserviceRide", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Views are looked up before updateDriverInfo, whose reply writes to textAvailable.
        setAllTheViews();
        setAllTheClickListeners();
        updateDriverInfo();
        startLocationUpdates();
    }

    private void setAllTheViews() {
        availableButton = findViewById(R.id.availableButton);
        editButton = findViewById(R.id.editButton);
        textAvailable = findViewById(R.id.textAvailable);
    }

    /**
     * Pulls the server record for the stored user_id into the first local row, including busy,
     * then sets the label. An available value of 1 shows "Ocupat" in red; any other value shows
     * "Liber" in green. If success is false, neither the row nor the label changes.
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
                                driver.setBusy(jsonObject.getBoolean("busy"));
                                daoSession.getDriverObjectDao().update(driver);

                                // Reads back from the table after the update, so the label shows
                                // the stored value.
                                if(daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 1) {
                                    textAvailable.setText("Ocupat");
                                    textAvailable.setTextColor(Color.RED);
                                } else {
                                    textAvailable.setText("Liber");
                                    textAvailable.setTextColor(Color.GREEN);
                                }
                            }
                        }catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void setAllTheClickListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditActivity returns here through onResume, which refreshes the row.
                Intent intent = new Intent(MainAppActivity.this, EditActivity.class);
                startActivity(intent);
            }
        });

        availableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newAvailability;
                // Toggle: 0 becomes 1, and any other value becomes 0, e.g. 1 gives 0 and 2 also
                // gives 0.
                if(daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 0) {
                    newAvailability = 1;
                } else {
                    newAvailability = 0;
                }


                // Taken as a string for the request before the local row changes.
                String availability = String.valueOf(newAvailability);

                // The local row and label change before the request is sent, and the empty handler
                // below leaves them as set whatever the server replies.
                daoSession.getDriverObjectDao().loadAll().get(0).setAvailable(newAvailability);
                daoSession.getDriverObjectDao().update(daoSession.getDriverObjectDao().loadAll().get(0));
                if(daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 1) {
                    textAvailable.setText("Ocupat");
                    textAvailable.setTextColor(Color.RED);
                } else {
                    textAvailable.setText("Liber");
                    textAvailable.setTextColor(Color.GREEN);
                }

                DriverRequests.getInstance().changeDriverAvailability(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                        availability, client, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            }
                        });
            }
        });
    }

    /**
     * Sends one initial position, preferring the last GPS fix over the last network fix. It then
     * registers for GPS updates with no minimum time or distance, so every fix reaches
     * onLocationChanged. It returns without registering when neither location permission is
     * granted.
     */
    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //noinspection MissingPermission
        if(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
            // A position is sent only while available is 1.
            if(daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 1) {
                DriverRequests.getInstance().updateDriverLocation(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                        String.valueOf(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude()),
                        String.valueOf(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()),
                        client, new JsonHttpResponseHandler() {
                        });
            }
        } else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
            // Network fix is used only when there is no last GPS fix, with the same availability
            // gate.
            if(daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 1) {
                DriverRequests.getInstance().updateDriverLocation(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                        String.valueOf(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude()),
                        String.valueOf(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLongitude()),
                        client, new JsonHttpResponseHandler() {
                        });
            }
        }
        // 0 ms and 0 m minimums mean every GPS fix is delivered to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Same gate as the initial send: a null fix, or a driver whose available value is not 1,
        // sends nothing. The row is reread on every fix, so a toggle takes effect on the next one.
        if(loc != null && daoSession.getDriverObjectDao().loadAll().get(0).getAvailable() == 1) {
            DriverRequests.getInstance().updateDriverLocation(daoSession.getDriverObjectDao().loadAll().get(0).getUser_id(),
                    String.valueOf(loc.getLatitude()),
                    String.valueOf(loc.getLongitude()),
                    client, new JsonHttpResponseHandler() {
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes each time the screen comes back, e.g. after EditActivity, so the label
        // reflects any change.
        updateDriverInfo();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity as the location listener so no fixes arrive after it is destroyed.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * The provider and status callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Empty override: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
