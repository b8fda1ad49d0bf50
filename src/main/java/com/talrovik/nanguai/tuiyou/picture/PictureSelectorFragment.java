/*
 * Shows the device's media of one kind in a grid and mirrors the user's ticks into a selection
 * list shared with the host. setConfig must run first, because initView, loadMedia and the
 * selection helpers all read the copy it makes. Loading waits for read permission, then runs the
 * library's media query, queuing behind the sibling page's query so the two never overlap.
 * bindSelection narrows the shared list to this page's kind before handing it to the adapter.
 */
package com.talrovik.nanguai.tuiyou.picture;

import android.Manifest;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.listener.OnPhotoSelectChangedListener;
import com.luck.picture.lib.listener.OnQueryDataResultListener;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One page of PictureSelectorActivity: the device's pictures or videos (by the config's chooseMode)
 * in a grid. Ticking items keeps the activity's selection list up to date; a page's ticks replace
 * what the other page had picked.
 */
public class PictureSelectorFragment extends BaseFragment {
    /**
     * Request code for the storage ask; onPermissionsGranted loads media only when this code comes
     * back.
     */
    private static final int REQUEST_STORAGE = 6;

    /**
     * initView reads this without a null check, so setConfig must come before the view is created.
     */
    private PictureSelectionConfig config;
    // The selection when no PictureSelectorActivity hosts this page.
    private List<LocalMedia> ownSelectList = new ArrayList<>();
    private PictureImageGridAdapter adapter;
    private TextView tvEmpty;
    // Set while the adapter is given the selection, so its change callback does not write it back.
    private boolean binding;
    // Set while this page's query runs; next is the other page's query, waiting for it.
    private boolean querying;
    private Runnable next;

    public static PictureSelectorFragment getInstance() {
        return new PictureSelectorFragment();
    }

    /**
     * The library builds every config on one shared instance, so this page keeps a copy of it as it
     * is now. Taps select (the library's preview is off) and the camera cell is hidden.
     */
    public void setConfig(PictureSelectionConfig config) {
        // Writing the config into a Parcel and reading it back through CREATOR builds a separate
        // object. setDataPosition(0) rewinds so reading starts at the first byte, and recycle
        // returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        this.config = PictureSelectionConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        this.config.enablePreview = false;
        this.config.enPreviewVideo = false;
        this.config.enablePreviewAudio = false;
        this.config.isCamera = false;
        this.config.isSingleDirectReturn = false;
        // Seeds a new list from the passed config's selectionMedias, so ticks here leave the
        // config's own list untouched; with null, the list stays empty.
        if (config.selectionMedias != null) ownSelectList = new ArrayList<>(config.selectionMedias);
    }

    /**
     * The list the host activity returns on completion.
     */
    private List<LocalMedia> selectList() {
        // Both pages under a PictureSelectorActivity get the same list, which is how one page's
        // ticks reach the other.
        return getActivity() instanceof PictureSelectorActivity
                ? ((PictureSelectorActivity) getActivity()).selectList : ownSelectList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_selector;
    }

    @Override
    public void initView() {
        View root = requireView();
        tvEmpty = root.findViewById(R.id.tv_empty);
        tvEmpty.setText(isVideo() ? "没有找到视频" : "没有找到图片");
        RecyclerView recyclerView = root.findViewById(R.id.rv_picture);
        // A span count of zero or less falls back to three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), config.imageSpanCount > 0 ? config.imageSpanCount : 3));
        adapter = new PictureImageGridAdapter(getContext(), config);
        adapter.setShowCamera(false);
        adapter.setOnPhotoSelectChangedListener(new OnPhotoSelectChangedListener<LocalMedia>() {
            @Override
            public void onTakePhoto() {
            }

            @Override
            public void onChange(List<LocalMedia> data) {
                List<LocalMedia> selectList = selectList();
                // The identity check matters: if the adapter hands back the very list it was
                // given, clear() would empty it before addAll copied anything.
                if (binding || data == selectList) return;
                selectList.clear();
                selectList.addAll(data);
            }

            @Override
            public void onPictureClick(LocalMedia media, int position) {
                // A single-choice page (videos) hands a tap here instead of ticking: it picks the item.
                List<LocalMedia> selectList = selectList();
                // Clearing first leaves exactly one item picked; the refresh then redraws the
                // ticks.
                selectList.clear();
                selectList.add(media);
                notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs only after the adapter exists, since bindSelection uses it, so a selection made
        // earlier shows at once.
        bindSelection();
    }

    @Override
    public void lazyLoad() {
        // Without read permission EasyPermissions asks for it, and loading waits for
        // onPermissionsGranted; a refusal leaves the grid unloaded.
        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadMedia();
        } else {
            EasyPermissions.requestPermissions(this, "需要读取相册来选择图片和视频", REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_STORAGE) loadMedia();
    }

    private void loadMedia() {
        // The library's loader ends every query still running on its pool when one ends, so a page
        // waits for the other page's query.
        PictureSelectorFragment other = otherPage();
        // The other page keeps a single next slot. isAdded drops the queued call if this page has
        // left in the meantime.
        if (other != null && other.querying) {
            other.next = () -> {
                if (isAdded()) loadMedia();
            };
            return;
        }
        // Set before the query starts, so the other page sees it and queues itself.
        querying = true;
        new LocalMediaLoader(requireContext(), config).loadAllMedia(new OnQueryDataResultListener<LocalMediaFolder>() {
            @Override
            public void onComplete(List<LocalMediaFolder> folders) {
                // Cleared before the waiting query runs, so that page's loadMedia finds this one
                // idle and starts instead of queuing again. next is nulled first so a new wait can
                // take the slot.
                querying = false;
                if (next != null) {
                    Runnable waiting = next;
                    next = null;
                    waiting.run();
                }
                // The waiting page's query has already been started even when this page then drops
                // its own result.
                if (adapter == null || !isAdded()) return;
                // The first folder is the one holding every item of the chosen kind.
                List<LocalMedia> all = folders == null || folders.isEmpty() ? new ArrayList<>() : folders.get(0).getData();
                adapter.bindData(all);
                // Null or empty folders bind an empty list, so the empty label shows.
                tvEmpty.setVisibility(adapter.isDataEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private PictureSelectorFragment otherPage() {
        // Searches the sibling fragments of the same manager and returns the first other picker
        // page, or null when this page is alone.
        for (Fragment f : getParentFragmentManager().getFragments()) {
            if (f instanceof PictureSelectorFragment && f != this) return (PictureSelectorFragment) f;
        }
        return null;
    }

    /**
     * Shows the activity's current selection again, e.g. when this page comes to the front.
     */
    public void notifyDataSetChanged() {
        if (adapter == null) return;
        bindSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts a just-taken picture or video first in the grid and selects it.
     */
    public void notifyAdapterData(LocalMedia media) {
        if (media == null) return;
        List<LocalMedia> selectList = selectList();
        if (config != null && config.selectionMode == PictureConfig.SINGLE) selectList.clear();
        // Walks backwards so each removal leaves the unchecked indices in place. It drops items of
        // the other kind, for example pictures when a video was just taken.
        for (int i = selectList.size() - 1; i >= 0; i--) {
            if (isVideo() != PictureMimeType.isHasVideo(selectList.get(i).getMimeType())) selectList.remove(i);
        }
        // Added only under the limit: with maxSelectNum 9 and nine already picked, the item shows
        // first in the grid but is not ticked. With no config there is no limit.
        if (config == null || selectList.size() < maxSelect()) selectList.add(media);
        // Before the view exists only the selection changes; initView shows it later.
        if (adapter == null) return;
        List<LocalMedia> data = new ArrayList<>(adapter.getData());
        data.add(0, media);
        adapter.bindData(data);
        bindSelection();
        tvEmpty.setVisibility(View.GONE);
    }

    private void bindSelection() {
        List<LocalMedia> mine = new ArrayList<>();
        for (LocalMedia media : selectList()) {
            // A video page never ticks pictures, even though the shared list may hold them.
            if (isVideo() == PictureMimeType.isHasVideo(media.getMimeType())) mine.add(media);
        }
        binding = true;
        adapter.bindSelectData(mine);
        binding = false;
    }

    private boolean isVideo() {
        return config != null && config.chooseMode == PictureMimeType.ofVideo();
    }

    private int maxSelect() {
        // A video page uses maxVideoSelectNum when it is positive, else maxSelectNum, so 0 and 9
        // give 9; the caller has already checked config.
        return isVideo() && config.maxVideoSelectNum > 0 ? config.maxVideoSelectNum : config.maxSelectNum;
    }
}
