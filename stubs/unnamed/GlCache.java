// Stand-in for the libCGE GPU renderer's GL object cache: no GL here; it only holds and empties a map.
package unnamed;

import java.util.HashMap;

public class GlCache {
    public static final GlCache instance=new GlCache();
    public final HashMap<String, Object> entries=new HashMap<>();

    public static GlCache getInstance(){
        return instance;
    }

    public void release(){
        entries.clear();
    }
}
