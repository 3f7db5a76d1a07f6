/*
 * Callbacks for a tapped filter entry, with or without its list position.
 */
package unnamed;

public interface FilterSelectListener {
    void onAdjustFilterSelected(FilterInfo info, int position);
    void onFilterSelected(FilterInfo info);
}
