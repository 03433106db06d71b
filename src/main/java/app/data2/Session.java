package app.data2;

/**
 * One label part of an advanced-search field.
 */
public class Session {
}
