// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), not served here: scanner view; no camera (a device
// service), but decoding a picture works for real through zxing core and is reported to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    /**
     * The camera-error and brightness callbacks are never called in this stub, since there is no
     * camera. The library calls them from its camera handling.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Without a camera there is nothing to spot; the scan frame stays as it is. */
    public void startSpotAndShowRect() {
    }

    /** Releases the view: there is no camera to close, and a decode still running reports to nobody. */
    public void onDestroy() {
        delegate = null;
    }

    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, opts);
                int sample = 1;
                while (Math.max(opts.outWidth, opts.outHeight) / sample > 1600) sample *= 2;
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                report(decode(BitmapFactory.decodeFile(picturePath, opts)));
            }
        }).start();
    }

    public void decodeQRCode(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(decode(bitmap));
            }
        }).start();
    }

    /** Returns the text of the code in the picture, or null when none is found. */
    protected abstract String decode(Bitmap bitmap);

    private void report(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onScanQRCodeSuccess(result);
            }
        });
    }
}
