package d.a.a.a.a.c;

/**
 * Stand-in for Fabric's task priorities, lowest first.
 */
public enum j {
  LOW,
  NORMAL,
  HIGH,
  IMMEDIATE
}
