/*
 * Maps rows of the CodePair table to CodePairEntity objects on top of BaseDao, which gets the
 * table name, columns and log tag from the overridden getters. getInstance lazily creates one
 * shared store over DatabaseHelper's database. parseCursor rebuilds an entity from the cursor's
 * current row, returning null when the cursor is empty or any field fails to convert.
 */
package app.auth.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.auth.dataobject.CodePairEntity;
import app.auth.dataobject.Entity;
import app.auth.utils.DatabaseHelper;
import app.common.logging.Logger;

import java.net.URI;
import java.util.Date;

public class CodePairStore extends BaseDao
{
    public static final String[] COLUMNS = CodePairEntity.COLUMNS;
    public static final String TAG = "c.a.a.a.a.e.d";
    public static CodePairStore instance;

    public static synchronized CodePairStore getInstance(Context context)
    {
        if(instance == null) {
            instance = new CodePairStore(DatabaseHelper.getDatabase(context));
        }
        return instance;
    }

    public CodePairStore(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Entity parseCursor(Cursor cursor)
    {
        if((cursor == null) || (cursor.getCount() == 0)) {
            return null;
        }

        try
        {
            String appId = cursor.getString(columnIndex(cursor, CodePairEntity.Column.APP_ID.colName));
            String userCode = cursor.getString(columnIndex(cursor, CodePairEntity.Column.USER_CODE.colName));
            String deviceCode = cursor.getString(columnIndex(cursor, CodePairEntity.Column.DEVICE_CODE.colName));
            String verificationUri = cursor.getString(columnIndex(cursor, CodePairEntity.Column.VERIFICATION_URI.colName));
            int interval = cursor.getInt(columnIndex(cursor, CodePairEntity.Column.INTERVAL.colName));
            Date creationTime = DateUtils.parseDate(cursor.getString(columnIndex(cursor, CodePairEntity.Column.CREATION_TIME.colName)));
            Date expirationTime = DateUtils.parseDate(cursor.getString(columnIndex(cursor, CodePairEntity.Column.EXPIRATION_TIME.colName)));

            // A malformed verification URI throws URISyntaxException, which the catch below logs
            // and turns into a null result.
            URI uri = new URI(verificationUri);
            String scopeString = cursor.getString(columnIndex(cursor, CodePairEntity.Column.SCOPES.colName));
            // String.split drops trailing empty pieces, so "basic,profile," gives two scopes,
            // while an empty string gives one empty scope; a null column throws and yields null.
            String[] scopes = scopeString.split(",");
            CodePairEntity entity = new CodePairEntity(appId, userCode, deviceCode, uri, interval, creationTime, expirationTime, scopes);
            // The row id is not a constructor argument, so it is set after the entity is built.
            entity.id = cursor.getLong(columnIndex(cursor, CodePairEntity.Column.ID.colName));
            return entity;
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
        return "CodePair";
    }
}
