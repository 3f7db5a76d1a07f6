/*
 * FilterInfo subclass that adds no members of its own.
 */
package unnamed;

public class BaseFilterInfo extends FilterInfo {
}
