package com.lorvotor.common.database;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class GreenDaoHelper {

    /**
     * Deletes the rows of the dao's table whose foreign key equals value
     */
    public static void removeEntitiesWithFK(AbstractDao<?, ?> dao, Property foreignKey, Object value) {
        dao.queryBuilder().where(foreignKey.eq(value)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
