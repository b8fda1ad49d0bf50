/*
 * Hosts a two-page picker, with video on page 0 and images on page 1, and returns the chosen
 * LocalMedia list to whoever launched it through start. Each page is a PictureSelectorFragment
 * with its own PictureSelectionConfig copy. cameraType (0 image, 1 video) records which page or
 * capture is current, and it picks the config, fragment and tab underline that the other methods
 * use. A capture goes from startCamera to startOpenCamera or startOpenCameraVideo, which write
 * cameraPath into a config, then through onActivityResult into dispatchHandleCamera, which builds
 * a LocalMedia in a PictureThreadUtils task and hands it to the matching fragment. Completing goes
 * through handlerResult, optionally compressImage and compressToLuban, and ends in onResult, which
 * sets the result and finishes.
 */
package com.talrovik.nanguai.tuiyou.picture;

import android.Manifest;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.base.BaseFragmentAdapter;
import com.talrovik.nanguai.tuiyou.glide.GlideEngine;
import com.talrovik.nanguai.tuiyou.utils.Logger;
import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.dialog.PhotoItemSelectedDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.tools.BitmapUtils;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.tools.ValueOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * initView registers this activity as the click listener for six buttons, so onClick dispatches on
 * the view id.
 */
public class PictureSelectorActivity extends BaseActivity implements View.OnClickListener {

    List<LocalMedia> videoSelectList = new ArrayList<>();
    List<LocalMedia> imageSelectList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the caller's list in initView. Both configs receive it
     * through selectionMedia, and it is the list that the complete and text buttons send back.
     */
    List<LocalMedia> selectList=new ArrayList<>();
    /**
     * line_type_video and line_type_image are tab underlines; setTabView shows exactly one of
     * them.
     */
    private View line_type_video;
    private View line_type_image;
    /**
     * mVideoFragment is page 0 and mImageFragment is page 1 of mViewPager, in the order they are
     * added in initView.
     */
    private PictureSelectorFragment mVideoFragment;
    private PictureSelectorFragment mImageFragment;

    /**
     * Separate copies, so writing cameraPath or cameraMimeType into one config during a capture
     * leaves the other page's settings untouched.
     */
    private PictureSelectionConfig mVideoConfig;
    private PictureSelectionConfig mImageConfig;
    /**
     * Shared by both configs through setPictureStyle, so the flag set in initView has to be in
     * place before either config is built.
     */
    PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();

    private ViewPager mViewPager;

    /**
     * Page index and cameraType run opposite ways: page 0 (video) gives cameraType 1 and page 1
     * (images) gives 0.
     */
    private int cameraType = 0;//0  图片   1视频

    /**
     * Puts the list under the LocalMedias key that initView reads back, and uses
     * PictureConfig.CHOOSE_REQUEST so the caller can match the result that onResult sets.
     */
    public static void start(Activity activity, ArrayList<LocalMedia> list) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class)
                .putExtra("LocalMedias", list)
                , PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public int layoutId() {
        return R.layout.activity_picture_selector;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        // If the caller passed no extra, this is null and selectList stays the empty list created
        // with the field.
        ArrayList<LocalMedia> localMedias = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("LocalMedias");
        if (localMedias != null) {
            selectList = localMedias;
        }
        line_type_video = findViewById(R.id.line_type_video);
        line_type_image = findViewById(R.id.line_type_image);
        mViewPager = findViewById(R.id.vp);
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // Set before either getConfig call, because those calls hand this same style object to the
        // builder.
        mPictureParameterStyle.isOpenCheckNumStyle = true;

        // Each config is built against its own fragment and then given to that fragment, so the
        // two pages never share one config object.
        mVideoFragment=PictureSelectorFragment.getInstance();
        mVideoConfig = getVideoConfig(mVideoFragment);
        mVideoFragment.setConfig(mVideoConfig);
        fragmentList.add(mVideoFragment);

        mImageFragment=PictureSelectorFragment.getInstance();
        mImageConfig = getImageConfig(mImageFragment);
        mImageFragment.setConfig(mImageConfig);
        fragmentList.add(mImageFragment);

        BaseFragmentAdapter mAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        // With the limit equal to the page count (2), both fragments stay alive when the user
        // swipes, so neither page reloads.
        mViewPager.setOffscreenPageLimit(fragmentList.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1, the image page, gives cameraType 0. That 0 then
                // makes handlerResult and dispatchHandleCamera use mImageConfig.
                cameraType = position == 0 ? 1 : 0;

                Fragment fragment = fragmentList.get(position);
                // Refreshes the newly shown page, since the shared selection may have changed
                // while the other page was in front.
                if (fragment instanceof PictureSelectorFragment)
                    ((PictureSelectorFragment) fragment).notifyDataSetChanged();
                Logger.d(cameraType);
                setTabView(cameraType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_type_video).setOnClickListener(this);
        findViewById(R.id.btn_type_image).setOnClickListener(this);

        // Matches the pager's default page 0, which is video, so the video underline shows at
        // start.
        setTabView(1);
    }


    /**
     * Takes a cameraType value, not a page index. For example, 0 shows the image underline and
     * hides the video one.
     */
    private void setTabView(int position) {
        Logger.d(position);
        line_type_image.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        line_type_video.setVisibility(1 == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                closeActivity();
                break;
            case R.id.btn_complete:
                onComplete();
                break;
            case R.id.btn_camera:
                // startCamera runs only when camera, read-storage and write-storage permissions
                // are all held. Otherwise this tap issues a request, with code 2 for the camera or
                // code 5 for storage, and opens nothing.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        startCamera();
                    } else {
                        PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                5);
                    }
                } else {
                    PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            2);
                }
                break;
            case R.id.btn_text:
                // Returns selectList directly through onResult, skipping the compression path that
                // btn_complete takes through handlerResult.
                onResult(selectList);
                break;

            case R.id.btn_type_image:
                // Changing the page fires onPageSelected, which updates cameraType and the
                // underline.
                mViewPager.setCurrentItem(1);
                break;
            case R.id.btn_type_video:
                mViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }


    // 获取主配置类
    private PictureSelectionConfig getVideoConfig(Fragment fragment) {
        return getConfig(fragment, PictureMimeType.ofVideo());
    }

    private PictureSelectionConfig getImageConfig(Fragment fragment) {
        return getConfig(fragment, PictureMimeType.ofImage());
    }


    private PictureSelectionConfig getAllConfig(Fragment fragment) {
        return getConfig(fragment, PictureMimeType.ofImage() & PictureMimeType.ofVideo());
    }

    /**
     * Every page uses the same limits: up to 9 items, at least 1, a three-column grid and the
     * maximum video length from the integer resource. It has compression enabled at quality 80
     * with synOrAsy on, so compressToLuban takes its task-based branch. Only the selection mode
     * depends on mimeType.
     */
    private PictureSelectionConfig getConfig(Fragment fragment, int mimeType) {
        // The builder chain is evaluated as the argument, so all of these settings are already
        // applied when selectionConfigOf takes its copy.
        PictureSelectionConfig config = selectionConfigOf(com.luck.picture.lib.PictureSelector.create(fragment)
                .openGallery(mimeType)
                .videoMaxSecond(getResources().getInteger(R.integer.max_video_duration))
                .maxVideoSelectNum(9)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(mPictureParameterStyle)
                .setLanguage(0)
                .maxSelectNum(9)
                .minSelectNum(1)
                .isAndroidQTransform(false)
                .imageSpanCount(3)
                .cameraFileName("")
                // 视频单选，图片多选
                .selectionMode((mimeType == PictureMimeType.ofVideo() ? 1 : 2))
                .isSingleDirectReturn(false)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .isGif(false)
                .selectionMedia(selectList)
                .cutOutQuality(90)
                .minimumCompressSize(100));
        return config;
    }

    /**
     * PictureSelector 2.7.3 builds every selection into one shared config; a copy keeps each page's own.
     */
    private static PictureSelectionConfig selectionConfigOf(com.luck.picture.lib.PictureSelectionModel model) {
        // Copies the shared instance by writing it to a Parcel, rewinding to position 0 and
        // reading it back through CREATOR. Without the rewind, createFromParcel would read from
        // the end of the written data.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        PictureSelectionConfig.getInstance().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PictureSelectionConfig config = PictureSelectionConfig.CREATOR.createFromParcel(parcel);
        // The Parcel is returned to the pool once the copy exists. The returned config does not
        // depend on it.
        parcel.recycle();
        return config;
    }


    public void startCamera() {
        // Ignores a tap that comes too soon after the previous one, so two dialogs cannot open.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        PhotoItemSelectedDialog selectedDialog = PhotoItemSelectedDialog.newInstance();
        selectedDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Item 0 switches to the image page and captures a photo. Item 1 switches to the
                // video page and records a video. cameraType is set here so that
                // dispatchHandleCamera later picks the matching config.
                if (position == 0) {
                    mViewPager.setCurrentItem(1);
                    cameraType = 0;
                    startOpenCamera();
                } else if (position == 1) {
                    mViewPager.setCurrentItem(0);
                    cameraType = 1;
                    startOpenCameraVideo();
                }
            }
        });
        selectedDialog.show(getSupportFragmentManager(), "PhotoItemSelectedDialog");
    }


    /**
     * 打开相机(默认)
     */
    protected void startOpenCamera() {
        // Uses the image config because cameraPath and cameraMimeType are written into it, and
        // dispatchHandleCamera reads them back when cameraType is 0.
        PictureSelectionConfig config = mImageConfig;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no feedback is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            Uri imageUri = null;
            // On Android Q and later the output is a content Uri whose string form is stored as
            // cameraPath. Earlier versions create a File and store its absolute path.
            if (SdkVersionUtils.isQ()) {
                imageUri = com.luck.picture.lib.tools.CameraFileUtils.createImageUri(getApplicationContext(), config.cameraFileName, config.suffixType);
                if (imageUri == null) {
                    ToastUtils.s(mContext, "open is camera error，the uri is empty ");
                    // The activity closes on failure only when the config is in camera-only mode.
                    // Otherwise the toast is the only feedback.
                    if (config.camera) {
                        closeActivity();
                    }
                    return;
                }
                config.cameraPath = imageUri.toString();
            } else {
                // ofAll is narrowed to ofImage so createCameraFile makes an image file. Any other
                // chooseMode passes through unchanged.
                int chooseMode = config.chooseMode == PictureMimeType.ofAll() ? PictureMimeType.ofImage() : config.chooseMode;
                String cameraFileName = "";
                if (!TextUtils.isEmpty(config.cameraFileName)) {
                    // Forces a photo name to have an image suffix. For example, "shot.mp4" is not
                    // an image suffix, so it becomes "shot.jpg", while "shot.png" is kept.
                    boolean isOnlyCamera = !PictureMimeType.isSuffixOfImage(config.cameraFileName);
                    config.cameraFileName = isOnlyCamera ? StringUtils.renameSuffix(config.cameraFileName, ".jpg") : config.cameraFileName;
                    cameraFileName = config.camera ? config.cameraFileName
                            : StringUtils.rename(config.cameraFileName);
                }
                File cameraFile = PictureFileUtils.createCameraFile(getApplicationContext(), chooseMode, cameraFileName, config.suffixType, config.outPutCameraPath);
                if (cameraFile == null) {
                    ToastUtils.s(mContext, "open is camera error，the uri is empty ");
                    if (config.camera) {
                        closeActivity();
                    }
                    return;
                }
                config.cameraPath = cameraFile.getAbsolutePath();
                imageUri = PictureFileUtils.parUri(this, cameraFile);
            }
            // Records the capture kind so dispatchHandleCamera can set the MIME type even when the
            // path has no usable extension.
            config.cameraMimeType = PictureMimeType.ofImage();
            if (config.isCameraAroundState) {
                // Asks the camera app for the front-facing camera. Apps that ignore this extra use
                // their own default.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Both capture kinds share request code 909, and onActivityResult uses that code to
            // route the result.
            startActivityForResult(cameraIntent, 909);
        }
    }

    /**
     * 打开相机(视频)
     */
    protected void startOpenCameraVideo() {
        // Mirrors startOpenCamera but works on the video config, using a video Uri or File and the
        // video intent.
        PictureSelectionConfig config = mVideoConfig;
        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            Uri videoUri = null;
            if (SdkVersionUtils.isQ()) {
                videoUri = com.luck.picture.lib.tools.CameraFileUtils.createVideoUri(getApplicationContext(), config.cameraFileName, config.suffixType);
                if (videoUri == null) {
                    ToastUtils.s(mContext, "open is camera error，the uri is empty ");
                    if (config.camera) {
                        closeActivity();
                    }
                    return;
                }
                config.cameraPath = videoUri.toString();
            } else {
                int chooseMode = config.chooseMode == PictureMimeType.ofAll() ? PictureMimeType.ofVideo() : config.chooseMode;
                String cameraFileName = "";
                if (!TextUtils.isEmpty(config.cameraFileName)) {
                    // Here the test is the opposite of the photo case: an image suffix is
                    // replaced. For example, "clip.jpg" becomes "clip.mp4", and "clip.mov" stays
                    // as it is.
                    boolean isOnlyCamera = PictureMimeType.isSuffixOfImage(config.cameraFileName);
                    config.cameraFileName = isOnlyCamera ? StringUtils.renameSuffix(config.cameraFileName, ".mp4") : config.cameraFileName;
                    cameraFileName = config.camera ? config.cameraFileName
                            : StringUtils.rename(config.cameraFileName);
                }
                File cameraFile = PictureFileUtils.createCameraFile(getApplicationContext(), chooseMode, cameraFileName, config.suffixType, config.outPutCameraPath);
                if (cameraFile == null) {
                    ToastUtils.s(mContext, "open is camera error，the uri is empty ");
                    if (config.camera) {
                        closeActivity();
                    }
                    return;
                }
                config.cameraPath = cameraFile.getAbsolutePath();
                videoUri = PictureFileUtils.parUri(this, cameraFile);
            }
            config.cameraMimeType = PictureMimeType.ofVideo();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            if (config.isCameraAroundState) {
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            // Passes the config's recording limit in seconds and its quality value to the camera
            // app.
            cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.recordVideoSecond);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.videoQuality);
            startActivityForResult(cameraIntent, 909);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures return without a result, so nothing is added and any
        // cameraPath already written stays in the config.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 909:
                    dispatchHandleCamera(data);
                    break;
            }
        }
    }

    /**
     * 拍照后的相关操作
     */
    private void dispatchHandleCamera(Intent intent) {
        // cameraType was set in startCamera before launching, so this selects the config that
        // received cameraPath.
        PictureSelectionConfig config = cameraType == 0 ? mImageConfig : mVideoConfig;
        // A config sent back in the result under PictureSelectorConfig takes precedence over the
        // local one.
        PictureSelectionConfig extras = intent != null ? intent.getParcelableExtra("PictureSelectorConfig") : null;
        if (extras != null) {
            config = extras;
        }
        // An empty path means no capture target was recorded, so no media item is built.
        if (TextUtils.isEmpty(config.cameraPath)) {
            return;
        }
        // Copied into an effectively-final local so the anonymous task can read it.
        PictureSelectionConfig finalConfig = config;
        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<LocalMedia>() {
            @Override
            public LocalMedia doInBackground() {
                LocalMedia media = new LocalMedia();
                int[] newSize = new int[2];
                String pictureType;
                long duration = 0;
                boolean isAndroidQ = SdkVersionUtils.isQ();
                // Content Uris are resolved to a file path to get the size. If that path is empty,
                // pictureType stays "" and no dimensions or duration are read, so width, height
                // and duration stay 0.
                if (PictureMimeType.isContent(finalConfig.cameraPath)) {
                    String path = PictureFileUtils.getPath(getContext(), Uri.parse(finalConfig.cameraPath));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        pictureType = finalConfig.cameraMimeType == PictureMimeType.ofVideo() ? PictureMimeType.MIME_TYPE_VIDEO : PictureMimeType.MIME_TYPE_IMAGE;
                        media.setSize(file.length());
                    } else {
                        pictureType = "";
                    }

                    if (PictureMimeType.isHasImage(pictureType)) {
                        newSize = sizeOf(MediaUtils.getImageSize(getContext(), finalConfig.cameraPath));
                    } else if (PictureMimeType.isHasVideo(pictureType)) {
                        newSize = sizeOf(MediaUtils.getVideoSize(getContext(), finalConfig.cameraPath));
                        duration = MediaUtils.getVideoSize(getContext(), finalConfig.cameraPath).getDuration();
                    }
                    // The id comes from the last Uri segment. For example, ".../images/media/42"
                    // gives "42", so the id is 42.
                    int last = finalConfig.cameraPath.lastIndexOf("/") + 1;
                    media.setId(last > 0 ? ValueOf.toLong(finalConfig.cameraPath.substring(last)) : -1);
                    media.setRealPath(path);
                    media.setAndroidQToPath(intent != null ? intent.getStringExtra("mediaPath") : null);
                } else {
                    // For a plain file path the size comes straight from the file, and the id is
                    // the current time in milliseconds.
                    File file = new File(finalConfig.cameraPath);
                    pictureType = finalConfig.cameraMimeType == PictureMimeType.ofVideo() ? PictureMimeType.MIME_TYPE_VIDEO : PictureMimeType.MIME_TYPE_IMAGE;
                    media.setSize(file.length());
                    if (PictureMimeType.isHasImage(pictureType)) {
                        //如果是拍照则旋转照片
                        BitmapUtils.rotateImage(getContext(), true, finalConfig.cameraPath);
                        newSize = sizeOf(MediaUtils.getImageSize(getContext(), finalConfig.cameraPath));
                    } else if (PictureMimeType.isHasVideo(pictureType)) {
                        newSize = sizeOf(MediaUtils.getVideoSize(getContext(), finalConfig.cameraPath));
                        duration = MediaUtils.getVideoSize(getContext(), finalConfig.cameraPath).getDuration();
                    }
                    media.setId(System.currentTimeMillis());
                }

                media.setPath(finalConfig.cameraPath);
                media.setDuration(duration);
                media.setMimeType(pictureType);
                media.setWidth(newSize[0]);
                media.setHeight(newSize[1]);
                // Videos on Android Q and later are placed under the Movies folder name. Every
                // other capture is placed under "Camera".
                if (SdkVersionUtils.isQ() && PictureMimeType.isHasVideo(media.getMimeType())) {
                    media.setParentFolderName(Environment.DIRECTORY_MOVIES);
                } else {
                    media.setParentFolderName("Camera");
                }
                media.setChooseModel(finalConfig.chooseMode);
                media.setBucketId(MediaUtils.getCameraFirstBucketId(getContext()));
                // Reads the rotation from the final path, so it reflects the rotateImage call made
                // on plain-file photos.
                media.setOrientation(BitmapUtils.readPictureDegree(getContext(), media.getPath()));
                return media;
            }

            @Override
            public void onSuccess(LocalMedia media) {
                // On Android Q and later no scan is triggered here. Earlier versions either use
                // the library scanner connection or broadcast a scan request for the file.
                if (!SdkVersionUtils.isQ()) {
                    // 不是AndroidQ的版本手动通知相册更新
                    if (finalConfig.isFallbackVersion3) {
                        new PictureMediaScannerConnection(getContext(), finalConfig.cameraPath);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(finalConfig.cameraPath))));
                    }
                }

                // cameraType is read again when the task finishes, so the item goes to the
                // fragment of the type chosen in the dialog.
                if (cameraType == 0) {
                    mImageFragment.notifyAdapterData(media);
                } else {
                    mVideoFragment.notifyAdapterData(media);
                }
                // 如果不是AndroidQ的版本删除拍照产生的多余数据
                if (!SdkVersionUtils.isQ() && PictureMimeType.isHasImage(media.getMimeType())) {
                    int lastImageId = MediaUtils.getDCIMLastImageId(getContext());
                    // -1 means no DCIM image was found, so nothing is removed.
                    if (lastImageId != -1) {
                        MediaUtils.removeMedia(getContext(), lastImageId);
                    }
                }
            }
        });
    }

    /**
     * Packs the dimensions as {width, height}, the index order that dispatchHandleCamera reads
     * back.
     */
    private static int[] sizeOf(com.luck.picture.lib.entity.MediaExtraInfo info) {
        return new int[]{info.getWidth(), info.getHeight()};
    }

    /**
     * Lets the anonymous tasks reach the mContext field from BaseActivity.
     */
    private Context getContext() {
        return mContext;
    }

    boolean isCanCancle = false;

    /**
     * Every exit path, including onResult and capture failures in camera-only mode, goes through
     * this overridable hook.
     */
    protected void closeActivity() {
        finish();
    }

    private final int readTime=10;

    private void onComplete() {
        handlerResult(selectList);
    }


    protected void handlerResult(List<LocalMedia> result) {
        // The local shadows the field: when cameraType is 1 it holds the video config, so the
        // compress flags come from the current page.
        PictureSelectionConfig mImageConfig = this.cameraType == 0 ? this.mImageConfig : mVideoConfig;
        // Compression runs only when it is enabled and the original-image option is off. In every
        // other case the list is returned uncompressed.
        if (mImageConfig.isCompress && !mImageConfig.isCheckOriginalImage) {
            compressImage(result);
        } else {
            onResult(result);
        }
    }


    /** The served PictureSelector has no cache engine setting; nothing here sets one. */
    private static CacheResourcesEngine cacheResourcesEngine;

    protected void compressImage(final List<LocalMedia> result) {
        // When a cache engine exists, each local item's cache path is stored as its Android Q path
        // before Luban runs. With no engine, the list goes straight to Luban.
        if (cacheResourcesEngine != null) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                @Override
                public List<LocalMedia> doInBackground() {
                    int size = result.size();
                    for (int i = 0; i < size; i++) {
                        LocalMedia media = result.get(i);
                        // Null entries and http paths are skipped, and they stay in the list
                        // unchanged.
                        if (media == null || PictureMimeType.isHasHttp(media.getPath())) {
                            continue;
                        }
                        String cachePath = cacheResourcesEngine.onCachePath(getContext(), media.getPath());
                        media.setAndroidQToPath(cachePath);
                    }
                    return result;
                }

                @Override
                public void onSuccess(List<LocalMedia> result) {
                    compressToLuban(result);
                }
            });
        } else {
            compressToLuban(result);
        }
    }

    /**
     * Reads the config for the current cameraType, just as handlerResult does.
     */
    private void compressToLuban(final List<LocalMedia> result) {
        PictureSelectionConfig mImageConfig = this.cameraType == 0 ? this.mImageConfig : mVideoConfig;
        // With synOrAsy on, Luban runs its blocking get inside a PictureThreadUtils IO task. With
        // it off, Luban's own launch reports through a listener.
        if (mImageConfig.synOrAsy) {
            // 同步 异步压缩
            PictureSelectionConfig config = mImageConfig;
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                @Override
                public List<LocalMedia> doInBackground() throws Exception {
                    return Luban.with(getContext())
                            .loadMediaData(result)
                            .isCamera(config.camera)
                            .setTargetDir(config.compressSavePath)
                            .setCompressQuality(config.compressQuality)
                            .setFocusAlpha(config.focusAlpha)
                            .setNewCompressFileName(config.renameCompressFileName)
                            .ignoreBy(config.minimumCompressSize)
                            .get();
                }

                @Override
                public void onSuccess(List<LocalMedia> files) {
                    // The compressed list is used only if it is non-empty and has the same count
                    // as the input. For example, 3 items in and 2 out returns the original 3.
                    if (files != null && files.size() > 0 && files.size() == result.size()) {
                        onResult(files);
                    } else {
                        onResult(result);
                    }
                }
            });
        } else {
            Luban.with(this)
                    .loadMediaData(result)
                    .ignoreBy(mImageConfig.minimumCompressSize)
                    .isCamera(mImageConfig.camera)
                    .setCompressQuality(mImageConfig.compressQuality)
                    .setTargetDir(mImageConfig.compressSavePath)
                    .setFocusAlpha(mImageConfig.focusAlpha)
                    .setNewCompressFileName(mImageConfig.renameCompressFileName)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            onResult(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the uncompressed input is returned, so the
                            // caller still receives a result.
                            onResult(result);
                        }
                    }).launch();
        }
    }

    /**
     * 压缩完后的结果回调，删减一些逻辑处理
     */
    private void handleCompressCallBack(List<LocalMedia> files, List<File> newResult) {
        // Updates items only when both lists have the same length, pairing files[i] with
        // newResult[i]. A null list closes the activity without setting a result.
        if (files != null && newResult != null) {
            boolean isAndroidQ = SdkVersionUtils.isQ();
            int size = files.size();
            boolean isEnterCompress = newResult.size() == size;
            if (isEnterCompress) {
                for (int i = 0; i < size; i++) {
                    File compressFile = newResult.get(i);
                    LocalMedia media = files.get(i);
                    boolean isHttpPath = PictureMimeType.isHasHttp(compressFile.getAbsolutePath());
                    // A compressed path that looks like http marks that item as not compressed and
                    // gives it an empty compress path. Videos are treated the same way.
                    boolean eqImg = !TextUtils.isEmpty(compressFile.getAbsolutePath()) && isHttpPath;
                    media.setCompressed(!PictureMimeType.isHasVideo(media.getMimeType()) && !eqImg);
                    media.setCompressPath(PictureMimeType.isHasVideo(media.getMimeType()) || eqImg ? "" : compressFile.getAbsolutePath());
                    // On Android Q and later the compress path is also stored as the Android Q
                    // path.
                    if (isAndroidQ) {
                        media.setAndroidQToPath(media.getCompressPath());
                    }
                }
            }
            onResult(files);
        } else {
            closeActivity();
        }
    }

    /**
     * Packs the list into a result Intent through PictureSelector.putIntentResult, sets RESULT_OK
     * and finishes. The caller receives this under the CHOOSE_REQUEST code used in start.
     */
    protected void onResult(List<LocalMedia> localMediaList) {
        setResult(RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(localMediaList));
        closeActivity();
    }
}
