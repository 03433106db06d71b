package app.auth.dataobject;

/**
 * A row of one of the authorization tables, known by its row id.
 */
public class Entity {
  /**
   * Row id from the table's first column; 0 until set.
   */
  public long id;

  public void setId(long id) {
    this.id = id;
  }
}
