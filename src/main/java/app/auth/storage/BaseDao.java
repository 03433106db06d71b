package app.auth.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.auth.dataobject.Entity;
import app.common.logging.Logger;

/**
 * Reads, writes and deletes the rows of one authorization table. A store turns a cursor row into
 * its entity under one of two names, readEntry or parseCursor, and overrides that one.
 */
public abstract class BaseDao {
  public final SQLiteDatabase database;

  protected BaseDao(SQLiteDatabase database) {
    if (database == null) {
      throw new IllegalArgumentException("database must be non-null");
    }
    this.database = database;
  }

  public abstract String[] getColumns();

  public abstract String getTableName();

  public abstract String getLogTag();

  /**
   * A store overrides readEntry or parseCursor; one that overrides neither fails on the first row
   * read, not when it is built.
   */
  public Entity readEntry(Cursor cursor) {
    return parseCursor(cursor);
  }

  public Entity parseCursor(Cursor cursor) {
    throw new UnsupportedOperationException(getClass().getName() + " reads no rows");
  }

  /**
   * index is a position in getColumns(), looked up in the cursor by name; throws if the cursor
   * lacks that column.
   */
  public int getColumnIndex(Cursor cursor, int index) {
    return cursor.getColumnIndexOrThrow(getColumns()[index]);
  }

  public int columnIndex(Cursor cursor, String column) {
    return cursor.getColumnIndexOrThrow(column);
  }

  /**
   * The first row whose columns hold the given values (a null value matches NULL), or null.
   */
  public Entity findFirst(String[] columns, String[] values) {
    Cursor cursor = query(columns, values);
    try {
      // Reads only the first match; the cursor is closed even if reading throws.
      return cursor.moveToFirst() ? readEntry(cursor) : null;
    } finally {
      cursor.close();
    }
  }

  public <T extends Entity> List<T> findAll(String[] columns, String[] values) {
    List<T> rows = new ArrayList<T>();
    Cursor cursor = query(columns, values);
    try {
      while (cursor.moveToNext()) {
        // Unchecked cast: a T other than the store's entity type fails at the caller, not here.
        rows.add((T) readEntry(cursor));
      }
    } finally {
      cursor.close();
    }
    return rows;
  }

  /**
   * Returns the new row's id, or -1 when the row could not be written.
   */
  public long insertRow(ContentValues values) {
    long rowId = database.insert(getTableName(), null, values);
    if (rowId == -1) {
      Logger.debug(getLogTag(), "Could not insert row into " + getTableName());
    }
    return rowId;
  }

  public int deleteAllRows() {
    return database.delete(getTableName(), null, null);
  }

  private Cursor query(String[] columns, String[] values) {
    StringBuilder selection = new StringBuilder();
    List<String> arguments = new ArrayList<String>();
    for (int i = 0; i < columns.length; i++) {
      if (i > 0) {
        selection.append(" AND ");
      }
      // NULL needs "IS NULL" because "= ?" never matches NULL. Example: columns {"AppId","Scope"},
      // values {"7",null} give "AppId = ? AND Scope IS NULL" with arguments {"7"}; empty columns
      // select every row.
      if (values[i] == null) {
        selection.append(columns[i]).append(" IS NULL");
      } else {
        selection.append(columns[i]).append(" = ?");
        arguments.add(values[i]);
      }
    }
    return database.query(getTableName(), getColumns(), selection.toString(),
        arguments.toArray(new String[0]), null, null, null);
  }
}
