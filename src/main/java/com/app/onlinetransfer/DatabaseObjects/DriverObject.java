/*
 * Holds one driver row in memory as a plain bean. Its twelve data fields cover the car, the
 * driver, seat counts, coordinates, availability and the busy flag. They are set by the all-fields
 * constructor or one setter at a time, read back by getters, and a DAO session is attached through
 * the double-underscore setter.
 */
package com.app.onlinetransfer.DatabaseObjects;

/**
 * Entity mapped to table "driver_table".
 */
public class DriverObject {

    /**
     * This is a primitive long, so an object built with the empty constructor has Id 0, not null.
     */
    private long Id;
    private String car_model;
    private String car_registration_number;
    private String driver_name;
    private String user_id;
    /**
     * The colour is an int; in EditActivityTest, stored colour 2 appears as spinner position 2.
     */
    private int car_color;
    private int total_number_of_places;
    /**
     * Nothing here ties freeSpaces to total_number_of_places. On the server, registerDriver and
     * resetFreeSpaces set it equal to the total.
     */
    private int freeSpaces;
    /**
     * Latitude and longitude are plain doubles and stay 0.0 until set.
     */
    private double driverLat;
    private double driverLong;
    /**
     * The availability is an int flag, unlike busy; the tests use only 0 and 1.
     */
    private int available;
    private boolean busy;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    /**
     * Leaves strings null and numbers 0. Backend.storeLocally fills in the fields afterwards with
     * setters.
     */
    public DriverObject() {
    }

    /**
     * Assigns every argument to its field in order, with no checks.
     */
    public DriverObject(long Id, String car_model, String car_registration_number, String driver_name, String user_id, int car_color, int total_number_of_places, int freeSpaces, double driverLat, double driverLong, int available, boolean busy) {
        this.Id = Id;
        this.car_model = car_model;
        this.car_registration_number = car_registration_number;
        this.driver_name = driver_name;
        this.user_id = user_id;
        this.car_color = car_color;
        this.total_number_of_places = total_number_of_places;
        this.freeSpaces = freeSpaces;
        this.driverLat = driverLat;
        this.driverLong = driverLong;
        this.available = available;
        this.busy = busy;
    }

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_registration_number() {
        return car_registration_number;
    }

    public void setCar_registration_number(String car_registration_number) {
        this.car_registration_number = car_registration_number;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getCar_color() {
        return car_color;
    }

    public void setCar_color(int car_color) {
        this.car_color = car_color;
    }

    public int getTotal_number_of_places() {
        return total_number_of_places;
    }

    public void setTotal_number_of_places(int total_number_of_places) {
        this.total_number_of_places = total_number_of_places;
    }

    public int getFreeSpaces() {
        return freeSpaces;
    }

    public void setFreeSpaces(int freeSpaces) {
        this.freeSpaces = freeSpaces;
    }

    public double getDriverLat() {
        return driverLat;
    }

    public void setDriverLat(double driverLat) {
        this.driverLat = driverLat;
    }

    public double getDriverLong() {
        return driverLong;
    }

    public void setDriverLong(double driverLong) {
        this.driverLong = driverLong;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public boolean getBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
