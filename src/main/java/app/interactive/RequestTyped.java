/*
 * Declares the request-type string by which an aggregate listener checks its members.
 */
package app.interactive;

public interface RequestTyped {

    public abstract String getRequestType();
}
