/*
 * Maps rows of the "Profile" table to ProfileEntity objects, with one shared instance obtained
 * from getInstance. A lookup by app id goes through the inherited findFirst, and readEntry builds
 * the entity field by field, returning null for an empty cursor or any read failure.
 */
package app.auth.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.auth.utils.DatabaseHelper;
import app.auth.dataobject.Entity;
import app.auth.model.ProfileEntity;
import app.common.logging.Logger;

public class ProfileDao extends BaseDao {

    public static ProfileDao instance;

    public static final String[] COLUMNS = ProfileEntity.COLUMNS;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that instance and ignore their context argument.
     */
    public static synchronized ProfileDao getInstance(final Context context) {
        if (instance == null) {
            instance = new ProfileDao(DatabaseHelper.getDatabase(context));
        }
        return instance;
    }

    public ProfileDao(final SQLiteDatabase database) {
        super(database);
    }

    /**
     * Filters on the single column "AppId"; a null result means either no row matched or readEntry
     * could not read the row.
     */
    public ProfileEntity findByAppId(final String appId) {
        return (ProfileEntity) findFirst(new String[]{"AppId"},
                new String[]{appId});
    }

    @Override
    public String getTableName() {
        return "Profile";
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Entity readEntry(final Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        try {
            final ProfileEntity profile = new ProfileEntity();
            profile.setId(cursor.getLong(getColumnIndex(cursor, ProfileEntity.Column.ID.index)));
            profile.setAppId(cursor.getString(getColumnIndex(cursor, ProfileEntity.Column.APP_ID.index)));
            // The expiration time is stored as a string and is parsed to a date before being
            // converted to a timestamp, so a malformed value throws here and is caught below.
            profile.setExpirationTime(DateUtils.toTimestamp(DateUtils.parseDate(cursor.getString(getColumnIndex(cursor, ProfileEntity.Column.EXPIRATION_TIME.index)))));
            profile.setData(cursor.getString(getColumnIndex(cursor, ProfileEntity.Column.DATA.index)));
            return profile;
        } catch (final Exception e) {
            Logger.error(TAG, "" + e.getMessage(), e);
        }
        return null;
    }

    public static final String TAG = "c.a.a.a.a.e.g";
}
