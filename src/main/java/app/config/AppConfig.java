/*
 * Holds one shared static URL string that other code reads.
 */
package app.config;

public class AppConfig {

    public static String noContentImageUrl = "http://static.content.example/files/images/iptv/nocontent.png";

}
