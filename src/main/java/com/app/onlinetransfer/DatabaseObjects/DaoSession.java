/*
 * Holds the single greenDAO data access object for driver rows and registers it under DriverObject
 * so the session can route entity operations to it. The constructor takes the shared configuration
 * for that DAO and sets up an identity scope of the requested type.
 */
package com.app.onlinetransfer.DatabaseObjects;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig driverObjectDaoConfig;

    private final DriverObjectDao driverObjectDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entities cached here are not
        // shared with other sessions built from the same configuration map.
        driverObjectDaoConfig = daoConfigMap.get(DriverObjectDao.class).clone();
        driverObjectDaoConfig.initIdentityScope(type);

        driverObjectDao = new DriverObjectDao(driverObjectDaoConfig, this);

        registerDao(DriverObject.class, driverObjectDao);
    }
    
    public void clear() {
        // Empties only this session's cached driver entities; rows in the database are not
        // touched.
        driverObjectDaoConfig.clearIdentityScope();
    }

    public DriverObjectDao getDriverObjectDao() {
        return driverObjectDao;
    }

}
