/*
 * Defines TAG as the fully qualified name of Tagged followed by ".tag".
 */
package app.interactive;

public interface StateKeys {
    
    public static final String TAG = (new StringBuilder()).append(app.interactive.Tagged.class.getName()).append(".tag").toString();

}
