/*
 * Builds one DAO per table for a single session and hands them out through getters. Each DAO
 * receives its own copy of the master's config, set up with this session's identity scope, so
 * entity caching is not shared between sessions. Each DAO is also registered under its entity
 * class, and the base session uses that mapping to route generic calls, such as inserting an
 * entity, to the right DAO.
 */
package com.zenrenix.android.tempmeasure.jp.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.db.entity.Login;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;

/**
 * Holds one DAO per entity; the identity scope is set for each DAO's config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Set once in the constructor, so a session's DAO instances never change.
     */
    private final BabyDao babyDao;
    private final BabyTemperatureDao babyTemperatureDao;
    private final LoginDao loginDao;
    private final MedicineDao medicineDao;
    private final NotiMsgDao notiMsgDao;
    private final NurseDao nurseDao;
    private final UserDao userDao;

    /**
     * daoConfigMap must hold an entry for every DAO class built below, which DaoMaster's
     * constructor provides through its registrations.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        babyDao = new BabyDao(config(daoConfigMap, BabyDao.class, type), this);
        babyTemperatureDao = new BabyTemperatureDao(config(daoConfigMap, BabyTemperatureDao.class, type), this);
        loginDao = new LoginDao(config(daoConfigMap, LoginDao.class, type), this);
        medicineDao = new MedicineDao(config(daoConfigMap, MedicineDao.class, type), this);
        notiMsgDao = new NotiMsgDao(config(daoConfigMap, NotiMsgDao.class, type), this);
        nurseDao = new NurseDao(config(daoConfigMap, NurseDao.class, type), this);
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);

        // Keys are entity classes rather than DAO classes, so a lookup by an entity object's class
        // finds the DAO that stores it.
        registerDao(Baby.class, babyDao);
        registerDao(BabyTemperature.class, babyTemperatureDao);
        registerDao(Login.class, loginDao);
        registerDao(Medicine.class, medicineDao);
        registerDao(NotiMsg.class, notiMsgDao);
        registerDao(Nurse.class, nurseDao);
        registerDao(User.class, userDao);
    }

    /**
     * Clones the master's config so the identity scope set up next belongs to this session alone;
     * setting it up on the shared config would make all sessions of one master share one scope. A
     * class absent from the map makes get return null and the clone call throw
     * NullPointerException.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public BabyDao getBabyDao() {
        return babyDao;
    }

    public BabyTemperatureDao getBabyTemperatureDao() {
        return babyTemperatureDao;
    }

    public LoginDao getLoginDao() {
        return loginDao;
    }

    public MedicineDao getMedicineDao() {
        return medicineDao;
    }

    public NotiMsgDao getNotiMsgDao() {
        return notiMsgDao;
    }

    public NurseDao getNurseDao() {
        return nurseDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
