package app.crop;

import java.util.HashMap;

/**
 * Interface fields are static and final, so CACHE is one map shared by the whole process. The
 * reference is fixed, but the contents can change.
 */
public interface CacheHolder {
    /**
     * 缓存
     */
    HashMap<String, Integer> CACHE = new HashMap();

    /** Ends the single-page edit scene and gives the screen back its toolbar and paging. */
    void onDone();
}
