/*
 * Wraps each driver-related server endpoint as a method that packs its arguments into form
 * parameters and sends them through the HTTP client and response handler the caller passes in. The
 * calls are asynchronous: each method returns as soon as the request is queued, and the result
 * reaches the caller's handler later. Every URL is the shared base address plus the endpoint name.
 * A lazily created single instance serves all callers, and it keeps no per-request state.
 */
package com.app.onlinetransfer.API;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DriverRequests {

    /**
     * Read once, when the class loads, from the system property onlinetransfer.base_url, with the
     * built-in default used when the property is unset; endpoint names are appended with no
     * separator, so the value must end with a slash.
     */
    private static String BASE_URL = System.getProperty("onlinetransfer.base_url", "http://203.0.113.10:2000/");

    private static DriverRequests instance;

    /**
     * Created on the first call and reused after that; the object has no fields of its own, so
     * every caller gets equivalent behaviour.
     */
    public static DriverRequests getInstance(){
        if (instance == null){
            instance = new DriverRequests();
        }
        return instance;
    }

    /**
     * The caller owns the client and handler, so any headers already added to that client are sent
     * with this request as well.
     */
    public void checkIdAvailability(String user_id , AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);

        client.post(getAbsoluteUrl("checkIdAvailability"), params, handler);
    }

    public void registerDriver(String car_model , String car_registration_number, String driver_name, String user_id, String car_color, String total_number_of_places, AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("car_model", car_model);
        params.put("car_registration_number", car_registration_number);
        params.put("driver_name", driver_name);
        params.put("user_id", user_id);
        params.put("car_color", car_color);
        params.put("total_number_of_places", total_number_of_places);

        client.post(getAbsoluteUrl("registerDriver"), params, handler);
    }

    public void getDriverInfo(String user_id , AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // This endpoint takes the user id under the key id, while registerDriver and updateDriver
        // send it as user_id.
        params.put("id", user_id);

        // This is the only GET request here, so the client sends the parameters in the query
        // string rather than as a form body.
        client.get(getAbsoluteUrl("getDriverInfo"), params, handler);
    }

    public void resetFreeSpaces(String id , AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("id", id);

        client.post(getAbsoluteUrl("resetFreeSpaces"), params, handler);
    }

    public void changeFreeSpace(String id , String free_spaces, AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("free_spaces", free_spaces);

        client.post(getAbsoluteUrl("changeFreeSpace"), params, handler);
    }

    public void changeDriverAvailability(String id , String available, AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("available", available);

        client.post(getAbsoluteUrl("changeDriverAvailability"), params, handler);
    }

    public void updateDriverLocation(String id , String lat, String lon, AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("lat", lat);
        // The longitude is sent as longitude, while the latitude uses the shorter key lat.
        params.put("longitude", lon);

        client.post(getAbsoluteUrl("updateDriverLocation"), params, handler);
    }

    public void updateDriver(String user_id , String car_model, String car_registration_number, String driver_name, String car_color, String total_number_of_places, AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("car_model", car_model);
        params.put("car_registration_number", car_registration_number);
        params.put("driver_name", driver_name);
        params.put("car_color", car_color);
        params.put("total_number_of_places", total_number_of_places);

        client.post(getAbsoluteUrl("updateDriver"), params, handler);
    }

    public void busyDriver(String driver_id , AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("driver_id", driver_id);

        client.post(getAbsoluteUrl("busyDriver"), params, handler);
    }

    public void unbusyDriver(String driver_id , AsyncHttpClient client, JsonHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("driver_id", driver_id);

        client.post(getAbsoluteUrl("unbusyDriver"), params, handler);
    }

    public void sendNotificationToAll(AsyncHttpClient client, JsonHttpResponseHandler handler){
        // No parameters are added, so the POST goes out with an empty form body.
        RequestParams params = new RequestParams();

        client.post(getAbsoluteUrl("sendNotificationToAll"), params, handler);
    }

    /**
     * Plain concatenation: a base ending in a slash plus registerDriver gives that base followed
     * by registerDriver.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
