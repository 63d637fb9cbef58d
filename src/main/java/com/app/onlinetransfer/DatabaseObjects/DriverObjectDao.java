/*
 * Maps DriverObject entities to rows of driver_table for greenDAO. The static helpers create and
 * drop the table, the two bindValues methods write an entity's twelve fields into insert or update
 * statements, and the two readEntity methods rebuild entities from cursor rows. One column order
 * is shared by the Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one)
 * and the cursor offsets, so a column change must be made in all four. The key is the primitive
 * long _id, which is written back into the entity after an insert, and entities that are loaded or
 * attached are linked to the owning DaoSession.
 */
package com.app.onlinetransfer.DatabaseObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "driver_table".
*/
public class DriverObjectDao extends AbstractDao<DriverObject, Long> {

    public static final String TABLENAME = "driver_table";

    /**
     * Properties of entity DriverObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions readEntity uses, and the last argument is the
         * SQL column name, which for Id is _id rather than Id.
         */
        public final static Property Id = new Property(0, long.class, "Id", true, "_id");
        public final static Property Car_model = new Property(1, String.class, "car_model", false, "car_model");
        public final static Property Car_registration_number = new Property(2, String.class, "car_registration_number", false, "car_registration_number");
        public final static Property Driver_name = new Property(3, String.class, "driver_name", false, "driver_name");
        public final static Property User_id = new Property(4, String.class, "user_id", false, "user_id");
        public final static Property Car_color = new Property(5, int.class, "car_color", false, "car_color");
        public final static Property Total_number_of_places = new Property(6, int.class, "total_number_of_places", false, "total_number_of_places");
        public final static Property FreeSpaces = new Property(7, int.class, "freeSpaces", false, "freeSpaces");
        public final static Property DriverLat = new Property(8, double.class, "driverLat", false, "driverLat");
        public final static Property DriverLong = new Property(9, double.class, "driverLong", false, "driverLong");
        public final static Property Available = new Property(10, int.class, "available", false, "available");
        /**
         * Declared as boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property Busy = new Property(11, boolean.class, "busy", false, "busy");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * to each entity.
     */
    private DaoSession daoSession;


    public DriverObjectDao(DaoConfig config) {
        super(config);
    }
    
    public DriverObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns allow NULL, and every numeric column is NOT NULL to match the entity's
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"driver_table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: Id
                "\"car_model\" TEXT," + // 1: car_model
                "\"car_registration_number\" TEXT," + // 2: car_registration_number
                "\"driver_name\" TEXT," + // 3: driver_name
                "\"user_id\" TEXT," + // 4: user_id
                "\"car_color\" INTEGER NOT NULL ," + // 5: car_color
                "\"total_number_of_places\" INTEGER NOT NULL ," + // 6: total_number_of_places
                "\"freeSpaces\" INTEGER NOT NULL ," + // 7: freeSpaces
                "\"driverLat\" REAL NOT NULL ," + // 8: driverLat
                "\"driverLong\" REAL NOT NULL ," + // 9: driverLong
                "\"available\" INTEGER NOT NULL ," + // 10: available
                "\"busy\" INTEGER NOT NULL );"); // 11: busy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"driver_table\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DriverObject entity) {
        // Clearing first matters because null strings below are left unbound; without it a reused
        // statement would keep the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
        // Bind index is ordinal plus one, so Id (ordinal 0) goes to index 1 and busy (ordinal 11)
        // to index 12.
        stmt.bindLong(1, entity.getId());
 
        String car_model = entity.getCar_model();
        if (car_model != null) {
            stmt.bindString(2, car_model);
        }
 
        String car_registration_number = entity.getCar_registration_number();
        if (car_registration_number != null) {
            stmt.bindString(3, car_registration_number);
        }
 
        String driver_name = entity.getDriver_name();
        if (driver_name != null) {
            stmt.bindString(4, driver_name);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
        stmt.bindLong(6, entity.getCar_color());
        stmt.bindLong(7, entity.getTotal_number_of_places());
        stmt.bindLong(8, entity.getFreeSpaces());
        stmt.bindDouble(9, entity.getDriverLat());
        stmt.bindDouble(10, entity.getDriverLong());
        stmt.bindLong(11, entity.getAvailable());
        // SQLite has no boolean type, so busy is stored as 1 or 0; readEntity turns it back into a
        // boolean with a nonzero test.
        stmt.bindLong(12, entity.getBusy() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DriverObject entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String car_model = entity.getCar_model();
        if (car_model != null) {
            stmt.bindString(2, car_model);
        }
 
        String car_registration_number = entity.getCar_registration_number();
        if (car_registration_number != null) {
            stmt.bindString(3, car_registration_number);
        }
 
        String driver_name = entity.getDriver_name();
        if (driver_name != null) {
            stmt.bindString(4, driver_name);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
        stmt.bindLong(6, entity.getCar_color());
        stmt.bindLong(7, entity.getTotal_number_of_places());
        stmt.bindLong(8, entity.getFreeSpaces());
        stmt.bindDouble(9, entity.getDriverLat());
        stmt.bindDouble(10, entity.getDriverLong());
        stmt.bindLong(11, entity.getAvailable());
        stmt.bindLong(12, entity.getBusy() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(DriverObject entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted entity a reference to the session so it can reach the DAO
        // again.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset plus 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public DriverObject readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start at any column of a wider cursor row. NULL text columns
        // become null strings, while numeric columns are read directly because the schema makes
        // them NOT NULL.
        DriverObject entity = new DriverObject( //
            cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // car_model
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // car_registration_number
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // driver_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_id
            cursor.getInt(offset + 5), // car_color
            cursor.getInt(offset + 6), // total_number_of_places
            cursor.getInt(offset + 7), // freeSpaces
            cursor.getDouble(offset + 8), // driverLat
            cursor.getDouble(offset + 9), // driverLong
            cursor.getInt(offset + 10), // available
            cursor.getShort(offset + 11) != 0 // busy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DriverObject entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCar_model(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCar_registration_number(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDriver_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCar_color(cursor.getInt(offset + 5));
        entity.setTotal_number_of_places(cursor.getInt(offset + 6));
        entity.setFreeSpaces(cursor.getInt(offset + 7));
        entity.setDriverLat(cursor.getDouble(offset + 8));
        entity.setDriverLong(cursor.getDouble(offset + 9));
        entity.setAvailable(cursor.getInt(offset + 10));
        entity.setBusy(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DriverObject entity, long rowId) {
        // Stores the SQLite row id as the entity's Id so that later updates and deletes address
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DriverObject entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(DriverObject entity) {
        // Throws for every entity, so any greenDAO path that asks whether a driver has a key ends
        // in this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }


}
