// Stand-in for BigImageViewer (cc.shinichi.library), not served here: shows the chosen image (loaded with Glide);
// a tap closes it, a long press goes to the caller's OnBigImageLongClickListener.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;

public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_URLS = "cc.shinichi.library.urls";
    public static final String EXTRA_INDEX = "cc.shinichi.library.index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        final int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        final OnBigImageLongClickListener listener = ImagePreview.getInstance().getBigImageLongClickListener();
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // Only the image at the index is shown, with no swiping. The library's preview pages
        // through the whole list.
        if (urls != null && index < urls.size()) Glide.with(this).load(urls.get(index)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onLongClick(ImagePreviewActivity.this, v, index);
            }
        });
    }
}
