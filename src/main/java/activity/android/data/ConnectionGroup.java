/*
 * Empty class with no fields or methods; ConnectionGroupList holds instances.
 */
package activity.android.data;

public class ConnectionGroup {
}
