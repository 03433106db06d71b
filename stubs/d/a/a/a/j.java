package d.a.a.a;

/**
 * Stand-in for Fabric's initialization callback; kits only keep a reference to it.
 */
public interface j<Result> {
}
