/*
 * Declares an empty marker interface whose class name forms StateKeys.TAG.
 */
package app.interactive;

public interface Tagged {
}
