package app.auth.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.regex.Pattern;

import app.auth.dataobject.AppInfoEntity;
import app.auth.dataobject.CodePairEntity;
import app.auth.model.ProfileEntity;
import app.auth.model.RequestedScopeEntity;

/**
 * Opens the authorization database. Its four tables have the entities' column lists, the first
 * column being the row id.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
  public static final String DATABASE_NAME = "authorization.db";
  public static final int DATABASE_VERSION = 1;

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  public static SQLiteDatabase getDatabase(Context context) {
    // The application context keeps an activity from being held; each call builds a new helper.
    return new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
  }

  /**
   * A null column value stays null.
   */
  public static String[] split(String value, String delimiter) {
    if (value == null) {
      return null;
    }
    // The delimiter is matched literally, so "|" or "." split as written; an empty value gives an
    // empty array.
    return TextUtils.split(value, Pattern.quote(delimiter));
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTable(db, "AppInfo", AppInfoEntity.COLUMNS);
    createTable(db, "CodePair", CodePairEntity.COLUMNS);
    createTable(db, "Profile", ProfileEntity.COLUMNS);
    createTable(db, "RequestedScope", RequestedScopeEntity.COLUMNS);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private static void createTable(SQLiteDatabase db, String table, String[] columns) {
    // Only the first column gets a type; the rest are untyped, so SQLite keeps each value's own
    // type. Example: AppInfo gets "Id INTEGER PRIMARY KEY AUTOINCREMENT, AppFamilyId, PackageName,
    // ...".
    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (")
        .append(columns[0]).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
    for (int i = 1; i < columns.length; i++) {
      sql.append(", ").append(columns[i]);
    }
    db.execSQL(sql.append(")").toString());
  }
}
