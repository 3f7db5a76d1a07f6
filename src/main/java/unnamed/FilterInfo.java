/*
 * Plain data record for one selectable filter entry, with its display text, filter type and lock
 * state.
 */
package unnamed;

public class FilterInfo {
    public String filterName, infoName, infoContent, lockKey;
    public FilterType filterType;
    /**
     * Entries start unlocked; FilterLists.fill switches locked entries to LOCK_WATCHADVIDEO and
     * also sets lockKey.
     */
    public LockType lockType = LockType.LOCK_NONE;
}
