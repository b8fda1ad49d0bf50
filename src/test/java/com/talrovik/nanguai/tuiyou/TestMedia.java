/*
 * Stands in for the device's MediaStore in Robolectric tests. install grants storage and camera
 * permissions, opens a new in-memory SQLite table of files and registers this provider under
 * MediaStore's authority. picture and clip write files to the cache's DCIM folder and add a row
 * for each, which the picture selector then reads through query, openFile and getType. pick and
 * tick work the selector's own screens against that gallery, going through the crop screen when
 * one starts, and hand the result back to the screen that opened the selector. install must run
 * before any file is added, since every helper writes to the shared static db.
 */
package com.talrovik.nanguai.tuiyou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.tools.DoubleUtils;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The device's gallery in a test: MediaStore's provider ("media") holding files of the app's cache
 * as pictures and clips, answering the picture selector's queries and opening the files it reads.
 */
public class TestMedia extends ContentProvider {

    /**
     * Shared by the static helpers and the provider instance Robolectric creates, so rows added by
     * picture or clip show in the selector's queries; replaced on each install.
     */
    private static SQLiteDatabase db;

    /** An empty gallery in place of the device's, which the app may read (the selectors ask for these). */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The last test's database is closed before a new empty one replaces it.
        if (db != null) db.close();
        // A null path makes an in-memory database.
        db = SQLiteDatabase.create(null);
        // Columns carry MediaStore's names, so the selector's projections and selections work on
        // this table unchanged.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER, width INTEGER,"
                + " height INTEGER, duration INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, _display_name TEXT, date_added INTEGER)");
        // Registers this provider under MediaStore's authority, so content resolver calls on media
        // URIs come here.
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /**
     * Opens the picture selector the screen started, ticks the grid's cells (0 the newest), confirms
     * (crops, where the selector asks for it) and hands the selector's answer back to the screen.
     */
    public static void pick(Activity screen, int... cells) throws Exception {
        // The screen must have just started the selector; its start is taken off the queue here.
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The class is read from the intent, so whichever selector activity was started is the one
        // built.
        Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // With a camera cell at position 0 every cell shifts by one: cell 0, the newest, sits at
        // position 1.
        tick(grid, ((PictureImageGridAdapter) grid.getAdapter()).isShowCamera() ? 1 : 0, cells); // the camera cell leads
        // Confirming while a query still runs would have the compression cancelled when that query
        // ends.
        TestServer.waitFor(TestMedia::settled);
        ShareTest.tapsAnew(DoubleUtils.class); // the crop screen opens on no double tap
        // Confirms the ticked cells.
        picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        // Null when the selector asks for no crop.
        Intent crop = shadowOf(picker).getNextStartedActivity();
        if (crop != null) { // the crop screen, cropping once its picture is in
            Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            UCropView view = cropper.findViewById(com.luck.picture.lib.R.id.ucrop);
            // frames run on: the picture, once in, is laid out to the crop frame
            TestServer.waitFor(() -> view.getCropImageView().getDrawable() != null && ShareTest.frames());
            // The crop menu item cuts the frame and finishes the crop screen with its result.
            shadowOf(cropper).clickMenuItem(com.luck.picture.lib.R.id.menu_crop);
            TestServer.waitFor(cropper::isFinishing);
            // The crop result goes back to the selector, which then compresses and finishes.
            shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        TestServer.waitFor(picker::isFinishing); // after compressing
        // The selector's result code and intent reach the screen as a result for the intent that
        // started it.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Whether the selector's background work is over: when a query of the library ends it cancels all
     * work still running on its pool, so a confirmation (which compresses there) waits for the queries.
     */
    static boolean settled() throws Exception {
        // Reads the selector's private static pool map by reflection; an empty map means no task
        // is registered.
        Field tasks = PictureThreadUtils.class.getDeclaredField("TASK_POOL_MAP");
        tasks.setAccessible(true);
        return ((Map<?, ?>) tasks.get(null)).isEmpty();
    }

    /** Ticks each cell (0 the newest, after the first cells) of the selector's grid once it shows it. */
    public static void tick(RecyclerView grid, int first, int... cells) throws Exception {
        for (int cell : cells) {
            // Waits for each cell until the adapter holds its position: e.g. with first 1, cell 2
            // needs at least four items.
            TestServer.waitFor(() -> settled() && grid.getAdapter().getItemCount() > first + cell);
            // Laying the grid out makes findViewHolderForAdapterPosition return a holder; a cell
            // placed beyond 2000 px is not bound.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 2000);
            View item = grid.findViewHolderForAdapterPosition(first + cell).itemView, check = item.findViewById(com.luck.picture.lib.R.id.btnCheck);
            (check.hasOnClickListeners() ? check : item).performClick(); // with preview off the cell itself ticks
        }
    }

    /**
     * A picture of one colour (PNG) in the gallery's Camera album, as large as a photo: the crop
     * screen (with Robolectric's default graphics its image matrix stays unscaled) cuts its frame out
     * of the decoded picture as it is.
     */
    public static File picture(String name, int color) throws IOException {
        // 1000 by 1000 matches the width and height that add records for every item.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the colour stays exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A still picture gets duration 0.
        return add(file, "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0);
    }

    /** A picture fetched from the URL (e.g. a QR code the stand-in draws). */
    public static File picture(String name, String url) throws IOException {
        File file = file(name);
        // REPLACE_EXISTING lets a test reuse a file name.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return add(file, "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0);
    }

    /** A clip of the given length (its bytes are not played here). */
    public static File clip(String name, long durationMs) throws IOException {
        File file = file(name);
        // 2048 zero bytes give the file a non-zero size; only the duration in the row matters to
        // the selector.
        Files.write(file.toPath(), new byte[2048]);
        return add(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, durationMs);
    }

    private static File file(String name) {
        // All items go to one folder under the app's cache; mkdirs does nothing when it already
        // exists.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Records the file in the gallery with fixed values: every item is 1000 by 1000, in bucket 1
     * named Camera, so all items form one album.
     */
    private static File add(File file, String mimeType, int mediaType, long durationMs) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        row.put("width", 1000);
        row.put("height", 1000);
        row.put("duration", durationMs);
        row.put("_size", file.length());
        row.put("bucket_id", 1);
        row.put("bucket_display_name", "Camera");
        row.put("_display_name", file.getName());
        // date_added is in seconds, so items added within the same second tie when sorted by date.
        row.put("date_added", System.currentTimeMillis() / 1000);
        // The row id that insert returns is not used here; items are found again through queries.
        db.insert("files", null, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here; the database comes from install.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Thumbnail queries get an empty cursor with the requested columns, or just _id when none
        // were asked for.
        if (uri.getPath().contains("/thumbnails")) return new MatrixCursor(projection == null ? new String[]{"_id"} : projection); // none kept
        // Every other URI reads the one files table whatever media kind its path names; where
        // narrows an item URI to its id.
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // An offset and limit become SQLite's "offset,limit" clause, e.g. offset 60 and limit 60
        // give "60,60"; without a limit there is no clause and any offset is ignored.
        String limit = args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        return db.query("files", projection, where(uri, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    /** An item's URI (…/media/ID) finds that item alone. */
    private static String where(Uri uri, String selection) {
        // A numeric last segment marks an item URI: id 42 gives _id=42, and with the selection
        // media_type=1 it gives _id=42 AND (media_type=1).
        if (!uri.getLastPathSegment().matches("\\d+")) return selection;
        String id = "_id=" + ContentUris.parseId(uri);
        // The brackets keep an OR in the caller's selection from widening the match beyond that
        // id.
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Looks up the item's _data path; a URI with no row throws FileNotFoundException.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // The file is opened read-only whatever mode was asked for.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // Null when the URI matches no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An item URI deletes only that item, through where.
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An item URI updates only that item, through where.
        return db.update("files", values, where(uri, selection), selectionArgs);
    }
}
