/*
 * Maps rows of the AppInfo table to AppInfoEntity objects on top of BaseDao, which gets the table
 * name, columns and log tag from the overridden getters. One shared store is built lazily over
 * DatabaseHelper's database. parseCursor turns the cursor's current row into an entity, returning
 * null instead of throwing when the cursor is null or empty or a column can't be read.
 */
package app.auth.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.auth.dataobject.AppInfoEntity;
import app.auth.dataobject.Entity;
import app.auth.utils.DatabaseHelper;
import app.common.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoStore extends BaseDao
{
    public static final String[] COLUMNS = AppInfoEntity.COLUMNS;
    public static final String TAG = "c.a.a.a.a.e.b";
    public static AppInfoStore instance;

    /**
     * Synchronized so concurrent first calls create only one store; later calls ignore the passed
     * context and return the cached instance.
     */
    public static synchronized AppInfoStore getInstance(Context context)
    {
        if(instance == null) {
            instance = new AppInfoStore(DatabaseHelper.getDatabase(context));
        }
        return instance;
    }

    public AppInfoStore(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Entity parseCursor(Cursor cursor)
    {
        // A null or zero-row cursor yields null without reading any column; a non-empty cursor
        // must already be positioned on a row.
        if((cursor == null) || (cursor.getCount() == 0)) {
            return null;
        }

        try
        {
            AppInfoEntity appInfo = new AppInfoEntity();

            appInfo.id = cursor.getLong(columnIndex(cursor, AppInfoEntity.Column.ROW_ID.colName));

            appInfo.appFamilyId = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.APP_FAMILY_ID.colName));

            appInfo.appVariantId = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.APP_VARIANT_ID.colName));

            appInfo.packageName = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.PACKAGE_NAME.colName));

            // Scopes and permissions are each stored as one comma-joined string and are turned
            // back into arrays here.
            String[] scopes = DatabaseHelper.split(cursor.getString(columnIndex(cursor, AppInfoEntity.Column.ALLOWED_SCOPES.colName)), ",");

            appInfo.allowedScopes = scopes;

            String[] permissions = DatabaseHelper.split(cursor.getString(columnIndex(cursor, AppInfoEntity.Column.GRANTED_PERMISSIONS.colName)), ",");

            appInfo.grantedPermissions = permissions;

            appInfo.clientId = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.CLIENT_ID.colName));
            appInfo.authzHost = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.AUTHZ_HOST.colName));
            appInfo.exchangeHost = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.EXCHANGE_HOST.colName));

            String payloadString = cursor.getString(columnIndex(cursor, AppInfoEntity.Column.PAYLOAD.colName));
            // A payload that fails to parse as JSON is logged and skipped, so the entity is still
            // returned with its payload field left unassigned.
            try {
                JSONObject payload = new JSONObject(payloadString);
                appInfo.payload = payload;
            } catch (JSONException ex) {
                Logger.error(AppInfoEntity.TAG, "Payload String not correct JSON.  Setting payload to null", ex);
            }

          return appInfo;
        } catch(Exception ex) {
            Logger.error(TAG, new StringBuilder("").append(ex.getMessage()).toString(), ex);
        }
        return null;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    @Override
    public String getTableName() {
        return "AppInfo";
    }
}
