// Stand-in for BigImageViewer (cc.shinichi.library), not served here: long press on the previewed image.
package cc.shinichi.library.view.listener;

import android.app.Activity;
import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(Activity activity, View view, int position);
}
