package d.a.a.a.a.b;

/**
 * Stand-in for Fabric's id manager; kits only keep a reference to it.
 */
public class v {
}
