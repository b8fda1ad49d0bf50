// Stand-in for PictureSelector 2.x's cache engine type, which the served 2.7.3 lacks: the type alone.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String sourcePath);
}
