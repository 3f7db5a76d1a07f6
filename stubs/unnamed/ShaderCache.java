// Stand-in for the libCGE GPU renderer's shader program cache: no GL here; it only holds and empties a map.
package unnamed;

import java.util.HashMap;

public class ShaderCache {
    public static final ShaderCache instance=new ShaderCache();
    public final HashMap<String, Object> entries=new HashMap<>();

    public static ShaderCache getInstance(){
        return instance;
    }

    public void release(){
        entries.clear();
    }
}
