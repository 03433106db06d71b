/*
 * Declares an empty marker interface that requires no methods.
 */
package app.interactive;

public interface Flagged {
}
