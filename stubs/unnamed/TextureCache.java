// Stand-in for the libCGE GPU renderer's texture cache: no GL here; it only holds and empties a map.
package unnamed;

import java.util.HashMap;

public class TextureCache {
    public static final TextureCache instance=new TextureCache();
    public final HashMap<String, Object> entries=new HashMap<>();

    public static TextureCache getInstance(){
        return instance;
    }

    public void release(){
        entries.clear();
    }
}
