package unnamed;

/**
 * Receives a progress message and whether it should end by itself.
 */
public interface ProgressHost {
    void onProgressChanged(String show, boolean autoEnd);
}
