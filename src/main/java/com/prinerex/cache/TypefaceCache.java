/*
 * Caches typefaces built from assets at fonts/<whichFont>.ttf in one static map, locking it on
 * every call so the same instance is returned per name.
 */
package com.prinerex.cache;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public final class TypefaceCache {

	private static final SimpleArrayMap<String, Typeface>
			cache = new SimpleArrayMap<>();

	public static Typeface loadTypeface(Context context, String whichFont){
		synchronized (cache) {
			Typeface typeface;
			if(!cache.containsKey(whichFont)){
				// If creation throws, put is skipped and the next call retries.
				typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", whichFont));
				cache.put(whichFont, typeface);
			} else {
				typeface = cache.get(whichFont);
			}
			return typeface;
		}
	}

}
