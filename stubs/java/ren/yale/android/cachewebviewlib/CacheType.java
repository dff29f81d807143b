// Stand-in for the cache library ren.yale.android.cachewebviewlib, which no registry serves here.
package ren.yale.android.cachewebviewlib;

/** FORCE serves a cached copy whenever there is one; NORMAL asks the server first. */
public enum CacheType {
    NORMAL, FORCE
}
