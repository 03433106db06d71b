/*
 * Reads and queries the "RequestedScope" table, whose rows link a scope, an app family id and a
 * directed id to the row ids of an access token and a refresh token. One shared instance comes
 * from getInstance. Its finders take column names from COLUMNS by each Column's index and pass
 * them, with values in the same positions, to the inherited findFirst and findAll. readEntry turns
 * a cursor row into a RequestedScopeEntity.
 */
package app.auth.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.auth.utils.DatabaseHelper;
import app.auth.dataobject.Entity;
import app.auth.model.RequestedScopeEntity;
import app.common.logging.Logger;

public final class RequestedScopeDao extends BaseDao {

    public static RequestedScopeDao instance;

    public static final String[] COLUMNS = RequestedScopeEntity.COLUMNS;

    /**
     * Lazily creates the shared instance under the class lock; the context is only used on the
     * first call.
     */
    public static synchronized RequestedScopeDao getInstance(final Context context) {
        if (instance == null) {
            instance = new RequestedScopeDao(DatabaseHelper.getDatabase(context));
        }
        return instance;
    }

    public RequestedScopeDao(final SQLiteDatabase database) {
        super(database);
    }

    /**
     * Matches all three columns at once, with names and values in the same order; the result is
     * null when nothing matches or the row fails to read.
     */
    public RequestedScopeEntity findByScopeAndAppFamilyIdAndDirectedId(final String scope, final String appFamilyId, String directedId) {
        return (RequestedScopeEntity) findFirst(new String[]{COLUMNS[RequestedScopeEntity.Column.SCOPE.index],
                        COLUMNS[RequestedScopeEntity.Column.APP_FAMILY_ID.index],
                        COLUMNS[RequestedScopeEntity.Column.DIRECTED_ID.index]},
                new String[]{scope, appFamilyId, directedId});
    }

    /**
     * Filters on the app family id column alone, so rows for every scope and directed id in that
     * family come back.
     */
    public List<RequestedScopeEntity> findAllByAppFamilyId(final String appFamilyId) {
        return findAll(new String[]{COLUMNS[RequestedScopeEntity.Column.APP_FAMILY_ID.index]},
                new String[]{appFamilyId});
    }

    @Override
    public String getTableName() {
        return "RequestedScope";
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
            final RequestedScopeEntity requestedScopeEntity = new RequestedScopeEntity();
            requestedScopeEntity.setId(cursor.getLong(getColumnIndex(cursor, RequestedScopeEntity.Column.ROW_ID.index)));
            requestedScopeEntity.setScope(cursor.getString(getColumnIndex(cursor, RequestedScopeEntity.Column.SCOPE.index)));
            requestedScopeEntity.setAppFamilyId(cursor.getString(getColumnIndex(cursor, RequestedScopeEntity.Column.APP_FAMILY_ID.index)));
            requestedScopeEntity.setDirectedId(cursor.getString(getColumnIndex(cursor, RequestedScopeEntity.Column.DIRECTED_ID.index)));
            requestedScopeEntity.setAuthorizationAccessTokenId(cursor.getLong(getColumnIndex(cursor, RequestedScopeEntity.Column.AUTHORIZATION_ACCESS_TOKEN_ID.index)));
            requestedScopeEntity.setAuthorizationRefreshTokenId(cursor.getLong(getColumnIndex(cursor, RequestedScopeEntity.Column.AUTHORIZATION_REFRESH_TOKEN_ID.index)));
            return requestedScopeEntity;
        } catch (final Exception e) {
            // Any exception while reading, such as a missing column, is logged with its message
            // and stack trace, and the method then falls through to return null.
            Logger.error(TAG, "" + e.getMessage(), e);
        }
        return null;
    }

    public static final String TAG = "c.a.a.a.a.e.h";
}
