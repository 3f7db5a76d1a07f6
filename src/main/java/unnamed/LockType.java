package unnamed;

/**
 * Whether a filter entry is free or locked behind watching a video.
 */
public enum LockType { LOCK_NONE, LOCK_WATCHADVIDEO }
