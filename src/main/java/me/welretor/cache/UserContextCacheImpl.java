/*
 * Holds one process-wide list of favorite item ids, guarded by the instance lock.
 */
package me.welretor.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user's context in memory: the ids of the favorite items.
 */
public class UserContextCacheImpl {

	private static final UserContextCacheImpl sInstance = new UserContextCacheImpl();

	private final List<String> mFavoriteItemIds = new ArrayList<String>();

	public static UserContextCacheImpl getInstance() {
		return sInstance;
	}

	/**
	 * Skips an id it already holds, so the list has no duplicates; the contains check is linear in
	 * the list size.
	 */
	public synchronized void storeFavorite(String itemId) {
		if (!mFavoriteItemIds.contains(itemId)) {
			mFavoriteItemIds.add(itemId);
		}
	}

	/** A copy: callers may add to it. */
	public synchronized List<String> getFavoriteItemIds() {
		return new ArrayList<String>(mFavoriteItemIds);
	}
}
