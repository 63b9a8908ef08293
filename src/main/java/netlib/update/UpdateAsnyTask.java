/*
 * Declares an empty class in the update package with no members.
 */
package netlib.update;

public class UpdateAsnyTask {
}
