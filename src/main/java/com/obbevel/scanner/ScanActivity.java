/*
 * Drives a camera scanning screen. The user picks a scan model on a wheel, or a document sub-model
 * in a horizontal list, and the screen fits guide overlays, masks and controls to that model
 * before pictures are captured into a DocumentStore project. CameraCallback and
 * PictureResultCallback use its public fields to store each capture and animate it into the next
 * button. The close icon's tag decides whether close and back leave the screen or revoke, and
 * openedPageIds limits deletions to pages added here. Model setup waits for the camera view's
 * first layout, and type 32 also attaches an optical-flow point tracker.
 */
package com.obbevel.scanner;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.otaliastudios.cameraview.CameraView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.DrawableUtils;
import com.obbevel.common.utils.GlideImageEngine;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.ThreadUtil;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.MilemeterDebugView;
import com.obbevel.common.view.WheelView;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.scan.FlashManageView;
import com.obbevel.scanner.scan.FlashModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;
import com.tencent.mmkv.MMKV;

import binding.ScanBinding;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.common.CommonUtils;
import com.otaliastudios.cameraview.controls.Flash;
import app.convert.ChunkedList;
import app.convert.ContourBuffer;
import app.convert.ProjectManager;
import app.convert.TraceLog;
import org.opencv.core.CvType;
import org.opencv.core.Point;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import app.decoration.SpaceItemDecoration;
import app.dialogs.DialogHelper;
import app.scan.edit.LocalMediaResultListener;
import app.scan.edit.ScanItemSelectListener;
import app.scan.edit.ScanModelAdapter;
import app.scan.edit.ScanModelSelectListener;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import app.router.PageRouter;
import app.ui.BaseActivity;
import app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfFloat;
import org.opencv.imgproc.Imgproc;
import org.opencv.video.Video;

/**
 * Fields are public because CameraCallback and PictureResultCallback read and write them directly:
 * binding, documentStore, currentScan, location, scaleFactor, animatorSet and animating.
 */
public class ScanActivity extends BaseActivity {

    /**
     * Wheel position used when none of the built models matches the scan type requested in the
     * jump model.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set only once every required view is found in onCreate; many methods check it and return
     * quietly while it is null.
     */
    public ScanBinding binding;
    /**
     * Null until applyFlash(null) runs in onCreate; while it is null the flash menu is opened with
     * no list.
     */
    public Flash flashMode;
    /**
     * Read from the launching intent under the key ScanPageJumpModel, and the screen finishes
     * without it; its optionType and projectId decide how close, next and album import behave.
     */
    public ScanPageJumpModel jumpModel;

    /**
     * Model whose pages are being captured; for type 3 it is replaced by the entry selected in
     * scanAdapter, and it can become null then.
     */
    public ScanModel currentScan;

    /**
     * Opened from jumpModel.projectId in onCreate, or created from the current scan type on the
     * first capture or album import.
     */
    public DocumentStore documentStore;

    /** Ids of the pages a project opened by id had before this scan; revoke and close keep only those. */
    public final ArrayList<String> openedPageIds = new ArrayList<>();


    /**
     * Scratch array that PictureResultCallback fills with the next button's window position, used
     * as the end point of the capture animation.
     */
    public int[] location = new int[2];

    /**
     * One-entry list shown on the second wheel once capturing starts, holding the model in use.
     */
    public ArrayList<ScanModel> selectedModels = new ArrayList<>();



    /**
     * Overlay inflated for a scan type and tagged with that type, so selectScanModel can tell
     * whether the guide on screen still fits.
     */
    public View guideView = null;
    /**
     * Pending timed removal of a non-document guide, kept so removeGuideView can cancel it.
     */
    public Runnable guideRunnable;

    /**
     * Adapter over documentModels; it is built on the camera view's first layout and is null
     * before that.
     */
    public ScanModelAdapter scanAdapter;

    /**
     * 是否正在执行动画
     */
    public boolean animating;

    /**
     * The nine models of types 101 to 109 shown in rcvDocuments, each sized to the camera view.
     */
    public ArrayList<ScanModel> documentModels;


    public int selectedIndex;

    /**
     * Set built by PictureResultCallback for the latest capture's shrink-and-fly animation.
     */
    public AnimatorSet animatorSet;

    /**
     * Scale reached by the first, in-place shrink of the capture animation: 0.9 keeps 90% of the
     * picture's size before it flies to the button.
     */
    public float scaleFactor = 0.9F;

    /**
     * Horizontal swipe distance, 60 dp converted to pixels, that a drag must reach to move the
     * wheel by one item.
     */
    public final int scrollThreshold = DisplayUtil.dpToPx(null, 60.0F);

    /**
     * Receives only single-pointer touch events, passed on from onTouchEvent.
     */
    public GestureDetectorCompat touchHandler;
    /** 实时点处理流程 */
    public ContourBuffer pointTracker;
    /**
     * Non-null exactly while point tracking is attached; selectScanModel tests it so the processor
     * is never added twice or removed when absent.
     */
    public FrameProcessor pointProcessor;


    /**
     * Turns a horizontal swipe into at most one wheel step per gesture: scrolled latches after the
     * first step and is cleared by the next onDown.
     */
    public final class ScanGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean scrolled;

        @Override
        public final boolean onDown(MotionEvent e) {
            // Each new gesture may step the wheel once more.
            scrolled = false;
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Either event may be null; the gesture then counts as consumed unless a step already
            // happened.
            if (e1 == null || e2 == null) {
                return !scrolled;
            }
            float dx = e2.getRawX() - e1.getRawX();
            float dy = e2.getRawY() - e1.getRawY();
            // Only mostly horizontal drags count. With a 60 px threshold, dx = -80 and dy = 30
            // step to the next item, dx = 70 steps back, and dx = -50 does nothing yet.
            if (!scrolled && Math.abs(dx) > Math.abs(dy)) {
                if (dx <= -scrollThreshold) {
                    CommonUtils.info("xxq", "onScroll: 从右往左滑");
                    moveWheelNext();
                    scrolled = true;
                } else if (dx >= scrollThreshold) {
                    CommonUtils.info("xxq", "onScroll: 从左往右滑");
                    moveWheelPrev();
                    scrolled = true;
                }
            }
            // Returns false once a step is taken, so onTouchEvent falls through to the default
            // handling for the rest of that gesture.
            return !scrolled;
        }
    }


    /**
     * Binds the layout by hand, reads the jump model, opens any given project and wires clicks and
     * camera listeners; model setup is deferred until the camera view has a size.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Inflated without a parent; it becomes the content view only after every required child
        // has been found.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_scan, null, false);
        ScanBinding viewBinding = null;
        // missingId is updated before each lookup, so when a lookup fails the break leaves it
        // naming exactly the view that was absent.
        int missingId = R.id.cameraView;
        // A missing view breaks out of this block with viewBinding still null, which the check
        // after the block turns into an exception.
        bind:
        {
            CameraView cameraView = (CameraView) CommonUtils.findChildViewById(view, R.id.cameraView);
            if (cameraView == null) {
                break bind;
            }
            missingId = R.id.cd_next;
            CardView cdNext = (CardView) CommonUtils.findChildViewById(view, R.id.cd_next);
            if (cdNext == null) {
                break bind;
            }
            // The inflated root itself must be a ConstraintLayout; it is passed as two of
            // ScanBinding's arguments.
            ConstraintLayout layout = (ConstraintLayout) view;
            missingId = R.id.debug_view;
            MilemeterDebugView debugView = (MilemeterDebugView) CommonUtils.findChildViewById(view, R.id.debug_view);
            if (debugView == null) {
                break bind;
            }
            missingId = R.id.document_mask_view;
            DocumentMaskView documentMaskView = (DocumentMaskView) CommonUtils.findChildViewById(view, R.id.document_mask_view);
            if (documentMaskView == null) {
                break bind;
            }
            missingId = R.id.fl_mask_view_content;
            // Some views are only checked for presence and are not kept in the binding.
            if (CommonUtils.findChildViewById(view, R.id.fl_mask_view_content) == null) {
                break bind;
            }
            missingId = R.id.group_album;
            Group groupAlbum = (Group) CommonUtils.findChildViewById(view, R.id.group_album);
            if (groupAlbum == null) {
                break bind;
            }
            missingId = R.id.group_document_mask;
            Group groupDocumentMask = (Group) CommonUtils.findChildViewById(view, R.id.group_document_mask);
            if (groupDocumentMask == null) {
                break bind;
            }
            missingId = R.id.group_next;
            Group groupNext = (Group) CommonUtils.findChildViewById(view, R.id.group_next);
            if (groupNext == null) {
                break bind;
            }
            missingId = R.id.group_revoke;
            Group groupRevoke = (Group) CommonUtils.findChildViewById(view, R.id.group_revoke);
            if (groupRevoke == null) {
                break bind;
            }
            missingId = R.id.group_start_make;
            Group groupStartMake = (Group) CommonUtils.findChildViewById(view, R.id.group_start_make);
            if (groupStartMake == null) {
                break bind;
            }
            missingId = R.id.img_begin_camera;
            ImageView imgBeginCamera = (ImageView) CommonUtils.findChildViewById(view, R.id.img_begin_camera);
            if (imgBeginCamera == null) {
                break bind;
            }
            missingId = R.id.img_close;
            LoadImageView imgClose = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_close);
            if (imgClose == null) {
                break bind;
            }
            missingId = R.id.img_document_frame;
            LoadImageView imgDocumentFrame = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_document_frame);
            if (imgDocumentFrame == null) {
                break bind;
            }
            missingId = R.id.img_flash;
            LoadImageView imgFlash = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_flash);
            if (imgFlash == null) {
                break bind;
            }
            missingId = R.id.img_next;
            LoadImageView imgNext = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_next);
            if (imgNext == null) {
                break bind;
            }
            missingId = R.id.img_photo_album;
            LoadImageView imgPhotoAlbum = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_photo_album);
            if (imgPhotoAlbum == null) {
                break bind;
            }
            missingId = R.id.img_photo_result;
            LoadImageView imgPhotoResult = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_photo_result);
            if (imgPhotoResult == null) {
                break bind;
            }
            missingId = R.id.img_revoke;
            LoadImageView imgRevoke = (LoadImageView) CommonUtils.findChildViewById(view, R.id.img_revoke);
            if (imgRevoke == null) {
                break bind;
            }
            missingId = R.id.rcv_documents;
            RecyclerView rcvDocuments = (RecyclerView) CommonUtils.findChildViewById(view, R.id.rcv_documents);
            if (rcvDocuments == null) {
                break bind;
            }
            missingId = R.id.tv_document_mask_tips;
            TextView tvDocumentMaskTips = (TextView) CommonUtils.findChildViewById(view, R.id.tv_document_mask_tips);
            if (tvDocumentMaskTips == null) {
                break bind;
            }
            missingId = R.id.tv_next;
            ShapeTextView tvNext = (ShapeTextView) CommonUtils.findChildViewById(view, R.id.tv_next);
            if (tvNext == null) {
                break bind;
            }
            missingId = R.id.tv_photo_album_import;
            TextView tvPhotoAlbumImport = (TextView) CommonUtils.findChildViewById(view, R.id.tv_photo_album_import);
            if (tvPhotoAlbumImport == null) {
                break bind;
            }
            missingId = R.id.tv_photo_num;
            TextView tvPhotoNum = (TextView) CommonUtils.findChildViewById(view, R.id.tv_photo_num);
            if (tvPhotoNum == null) {
                break bind;
            }
            missingId = R.id.tv_revoke;
            TextView tvRevoke = (TextView) CommonUtils.findChildViewById(view, R.id.tv_revoke);
            if (tvRevoke == null) {
                break bind;
            }
            missingId = R.id.tv_start_make;
            ShapeTextView tvStartMake = (ShapeTextView) CommonUtils.findChildViewById(view, R.id.tv_start_make);
            if (tvStartMake == null) {
                break bind;
            }
            missingId = R.id.tv_start_make_tips;
            TextView tvStartMakeTips = (TextView) CommonUtils.findChildViewById(view, R.id.tv_start_make_tips);
            if (tvStartMakeTips == null) {
                break bind;
            }
            missingId = R.id.view_album;
            View viewAlbum = CommonUtils.findChildViewById(view, R.id.view_album);
            if (viewAlbum == null) {
                break bind;
            }
            missingId = R.id.view_mask_bottom;
            if (CommonUtils.findChildViewById(view, R.id.view_mask_bottom) == null) {
                break bind;
            }
            missingId = R.id.view_mask_left;
            if (CommonUtils.findChildViewById(view, R.id.view_mask_left) == null) {
                break bind;
            }
            missingId = R.id.view_mask_right;
            if (CommonUtils.findChildViewById(view, R.id.view_mask_right) == null) {
                break bind;
            }
            missingId = R.id.view_mask_top;
            if (CommonUtils.findChildViewById(view, R.id.view_mask_top) == null) {
                break bind;
            }
            missingId = R.id.wheel_view;
            WheelView wheelView = (WheelView) CommonUtils.findChildViewById(view, R.id.wheel_view);
            if (wheelView == null) {
                break bind;
            }
            missingId = R.id.wheel_view_2;
            WheelView wheelView2 = (WheelView) CommonUtils.findChildViewById(view, R.id.wheel_view_2);
            if (wheelView2 == null) {
                break bind;
            }
            viewBinding = new ScanBinding(layout, cameraView, cdNext, layout, debugView, documentMaskView,
                    groupAlbum, groupDocumentMask, groupNext, groupRevoke, groupStartMake, imgBeginCamera,
                    imgClose, imgDocumentFrame, imgFlash, imgNext, imgPhotoAlbum, imgPhotoResult, imgRevoke,
                    rcvDocuments, tvDocumentMaskTips, tvNext, tvPhotoAlbumImport, tvPhotoNum, tvRevoke,
                    tvStartMake, tvStartMakeTips, viewAlbum, wheelView, wheelView2);
        }
        // Fails fast with the resource name of the first missing view; for example, a null
        // camera-view lookup reports the camera view's name.
        if (viewBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = viewBinding;
        setContentView(viewBinding.rootView);

        // State 0 shows the close icon and sets the tag that onCloseClick reads, so it has to be
        // set before any click can arrive.
        setCloseIconState(0);
        ViewUtils.expandTouchArea(binding.imgClose);


        jumpModel = getIntent().getParcelableExtra("ScanPageJumpModel");
        // Without the jump model there is no scan type or option type to work with, so the screen
        // closes right away.
        if (jumpModel == null) {
            CommonUtils.warn("xxq", "onCreate: scanPageJumpModel == null ,需要使用 ({com.obbevel.scanner.action.ActionUtil#gotoScanPage}) 进入 ScanActivity");
            finish();
            return;
        }

        // The page ids are recorded before any capture, and dropAddedPages later deletes only
        // pages missing from this list.
        if (!TextUtils.isEmpty(jumpModel.projectId)) {
            documentStore = ProjectManager.instance.openProject(jumpModel.projectId);
            for (Document page : documentStore.listDocuments()) {
                openedPageIds.add(page.docId);
            }
        }

        TrackingClickListener.setClickListeners(this, new View[]{
                binding.imgClose, binding.cdNext, binding.tvNext, binding.imgBeginCamera,
                binding.imgPhotoAlbum, binding.viewAlbum, binding.tvPhotoAlbumImport,
                binding.imgRevoke, binding.tvRevoke, binding.tvStartMake, binding.imgFlash});

        // Starts in capture mode, with the album entry shown and the revoke group hidden.
        setBottomBarVisibility(View.VISIBLE);
        setRevokeGroupVisibility(View.GONE);

        binding.cameraView.setUseDeviceOrientation(false);
        // Model setup needs the camera view's measured size, so it waits for the first layout
        // pass.
        binding.cameraView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed at once so that later layouts do not rebuild the wheel and the list.
                v.removeOnLayoutChangeListener(this);
                if (binding == null) {
                    return;
                }
                // The result image is sized to the preview, so the capture animation starts from a
                // picture that covers the whole preview.
                ViewUtils.setSize(binding.imgPhotoResult, binding.cameraView.getWidth(), binding.cameraView.getHeight());

                int width = binding.cameraView.getWidth();
                int height = binding.cameraView.getHeight();
                ArrayList<ScanModel> result = new ArrayList<>();
                int scanType = jumpModel.scanType;
                ScanModel model;
                // A positive requested type with a non-negative optionType gives a wheel of that
                // single model; otherwise the full wheel is built with type 32 last.
                if (scanType > 0 && jumpModel.optionType >= 0) {
                    model = ScanModelFactory.createScanModel(scanType, width, height);
                } else {
                    result.add(ScanModelFactory.createScanModel(2, width, height));
                    result.add(ScanModelFactory.createScanModel(1, width, height));
                    result.add(ScanModelFactory.createScanModel(3, width, height));
                    result.add(ScanModelFactory.createScanModel(7, width, height));
                    result.add(ScanModelFactory.createScanModel(5, width, height));
                    result.add(ScanModelFactory.createScanModel(4, width, height));
                    result.add(ScanModelFactory.createScanModel(10, width, height));
                    result.add(ScanModelFactory.createScanModel(11, width, height));
                    result.add(ScanModelFactory.createScanModel(12, width, height));
                    model = ScanModelFactory.createScanModel(32, width, height);
                }
                // model is appended in both branches, so the wheel holds 1 or 10 entries.
                result.add(model);
                // Searches for the requested type; with no match, for example scanType 0 against
                // the full list, the wheel starts at position 0.
                int index = DEFAULT_INDEX;
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).scanType == jumpModel.scanType) {
                        index = i;
                        break;
                    }
                }
                binding.wheelView.setItems(result);
                binding.wheelView.setOnWheelItemSelectedListener(new ScanModelSelectListener(ScanActivity.this, result));
                binding.wheelView.selectPosition(index);

                // The document sub-models are added in display order, not in numeric order.
                int documentWidth = binding.cameraView.getWidth();
                int documentHeight = binding.cameraView.getHeight();
                documentModels = new ArrayList<>();
                documentModels.add(ScanModelFactory.createScanModel(101, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(104, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(105, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(102, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(106, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(107, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(103, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(108, documentWidth, documentHeight));
                documentModels.add(ScanModelFactory.createScanModel(109, documentWidth, documentHeight));

                binding.rcvDocuments.setLayoutManager(new LinearLayoutManager(ScanActivity.this, LinearLayoutManager.HORIZONTAL, false));
                scanAdapter = new ScanModelAdapter(documentModels, 0);
                SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScanActivity.this, 0);
                spaceItemDecoration.setSpacing(DisplayUtil.dpToPx(null, 22.0F), 22.0F, 22.0F);
                binding.rcvDocuments.addItemDecoration(spaceItemDecoration);
                binding.rcvDocuments.setAdapter(scanAdapter);
                // The first document model starts selected; for type 3, selectScanModel takes
                // currentScan from this selection.
                scanAdapter.setSelected(0);
                scanAdapter.setOnItemClickListener(new ScanItemSelectListener(ScanActivity.this));
            }
        });


        // Tying the camera view to the activity lifecycle lets it open and close the camera
        // together with the screen.
        binding.cameraView.setLifecycleOwner(this);

        // Restores the saved flash mode, or AUTO when none is stored, and applies it to the
        // camera.
        applyFlash(null);
        CameraView cameraView = binding.cameraView;
        CameraCallback cameraCallback = new CameraCallback(this);
        cameraView.addCameraListener(cameraCallback);

        binding.cameraView.H = new ScanItemSelectListener(this);

        touchHandler = new GestureDetectorCompat(this, new ScanGestureListener());

        binding.tvStartMakeTips.setText(String.format("%s\u5b89\u5168\u53ef\u9760\u3001\u653e\u5fc3\u4f7f\u7528\u3002",
                getResources().getString(R.string.app_name)));
    }

    /**
     * Starts tracking points from frame to frame for scan type 32 (拍照测量) and shows them on the
     * debug overlay; selectScanModel stops it when another model is chosen.
     */
    private void startPointTracking() {
        // Each start gets a fresh buffer, so tracks from an earlier run are not carried over.
        pointTracker = new ContourBuffer();
        binding.debugView.setMilemeter(pointTracker);
        binding.debugView.setVisibility(View.VISIBLE);
        CameraView frameCameraView = binding.cameraView;
        FrameProcessor processor = new FrameProcessor() {
            @Override
            public final void process(Frame frame) {
                // Runs for each preview frame off the main thread; only frames whose data is a
                // byte array are handled and others pass untouched.
                if (frame.dataClass == byte[].class) {
                    frame.ensureContent();
                    byte[] data = (byte[]) frame.data;
                    frame.ensureContent();
                    int frameHeight = frame.size.height;
                    frame.ensureContent();
                    // The buffer is viewed as one channel with height plus half height rows: a
                    // 1280x720 frame gives a Mat of 1080 rows by 1280 columns.
                    int rows = frame.size.height / 2 + frameHeight;
                    frame.ensureContent();
                    int cols = frame.size.width;
                    Mat yuv = new Mat(rows, cols, CvType.CV_8UC1);
                    yuv.put(0, 0, data);
                    frame.ensureContent();
                    int frameWidth = frame.size.width;
                    frame.ensureContent();
                    int roiHeight = frame.size.height;

                    ChunkedList roi = new ChunkedList(yuv, frameWidth, roiHeight);
                    ContourBuffer contourBuffer = pointTracker;

                    Mat in = ((Mat) roi.head).submat(0, roi.size, 0, roi.chunkSize);
                    // The frame's buffer stays alive through in until in itself is released.
                    yuv.release();
                    int before = (int) in.size().width;
                    in.size();
                    Size size = in.size();
                    int sourceWidth = (int) size.width;
                    int sourceHeight = (int) size.height;
                    int targetHeight = sourceHeight;
                    int targetWidth = sourceWidth;
                    // 逐级整除缩小，短边不小于 480 时继续
                    int divisor = 2;
                    // Example: 3840x2160 becomes 1920x1080, then 1280x720, then 960x540 at
                    // divisors 2, 3 and 4; divisor 5 would give 768x432 with a short side under
                    // 480, so the target is 960x540. A 1280x720 frame stays unscaled because
                    // 640x360 is already too small. A divisor that does not divide both sides is
                    // skipped without changing the target.
                    while (true) {
                        if (sourceWidth % divisor == 0 && sourceHeight % divisor == 0) {
                            int downWidth = sourceWidth / divisor;
                            int downHeight = sourceHeight / divisor;
                            if (Math.min(downWidth, downHeight) >= 480) {
                                targetWidth = downWidth;
                                targetHeight = downHeight;
                                divisor++;
                                continue;
                            }
                        } else if (Math.min(sourceWidth / divisor, sourceHeight / divisor) >= 480) {
                            divisor++;
                            continue;
                        }
                        break;
                    }
                    // Comparing widths is enough because the loop scales both sides by the same
                    // divisor of at least 2; INTER_AREA is OpenCV's usual choice for shrinking.
                    if (targetWidth != before) {
                        Mat out = new Mat();
                        Imgproc.resize(in, out, new Size(targetWidth, targetHeight), 0, 0, Imgproc.INTER_AREA);
                        in.release();
                        in = out;
                    }

                    // Tracking needs a previous frame: tracks exist only after a detection pass,
                    // and by then mask holds the frame before this one.
                    if (!contourBuffer.contours.isEmpty()) {
                        // 首先将轮廓的点转换成 OpenCV 中的点集类型
                        Mat previousFrame = contourBuffer.mask;
                        MatOfPoint2f prevPts = new MatOfPoint2f();
                        LinkedList<Point> result = new LinkedList<>();
                        // Only the newest point of each track goes into the flow.
                        for (LinkedList<Point> trace : contourBuffer.contours) {
                            result.add(trace.peekLast());
                        }
                        prevPts.fromArray(result.toArray(new Point[0]));
                        // 计算当前帧中与上一帧中对应的特征点
                        MatOfPoint2f nextPts = new MatOfPoint2f();
                        MatOfByte status = new MatOfByte();
                        MatOfFloat err = new MatOfFloat();
                        // Forward flow from the previous frame to this one, then backward flow
                        // from the found points to the previous frame, each with a 21x21 search
                        // window.
                        Video.calcOpticalFlowPyrLK(previousFrame, in, prevPts, nextPts, status, err, new Size(21.0, 21.0));
                        MatOfPoint2f prevPts2 = new MatOfPoint2f();
                        Video.calcOpticalFlowPyrLK(in, previousFrame, nextPts, prevPts2, status, err, new Size(21.0, 21.0));

                        LinkedList<LinkedList<Point>> pointsList = new LinkedList<>();
                        List<Point> backPoints = prevPts2.toList();
                        List<Point> trackedPoints = nextPts.toList();
                        // The loop is bounded by every list, so a shorter result from OpenCV
                        // cannot be indexed past its end.
                        for (int i = 0; i < contourBuffer.contours.size() && i < backPoints.size()
                                && i < trackedPoints.size() && i < result.size(); i++) {
                            Point lastPoint = result.get(i);
                            Point backPoint = backPoints.get(i);
                            Point trackedPoint = trackedPoints.get(i);
                            LinkedList<Point> temp = new LinkedList<>(contourBuffer.contours.get(i));
                            // 前后向光流误差小于 1 像素时保留该轨迹
                            if (Math.max(Math.abs(lastPoint.x - backPoint.x), Math.abs(lastPoint.y - backPoint.y)) < 1.0) {
                                temp.add(trackedPoint);
                                // Each track keeps at most its 10 newest points, dropping the
                                // oldest from the head.
                                if (temp.size() > 10) {
                                    temp.pop();
                                }
                                pointsList.add(temp);
                            }
                        }

                        // The list is swapped under the buffer's lock, so code that locks the
                        // buffer sees either the old list or the new one, whole.
                        synchronized (contourBuffer) {
                            contourBuffer.contours = pointsList;
                        }
                    }

                    // Detection runs when count is 0, 3, 6 and so on, and only while fewer than
                    // 500 tracks exist; asking for 500 minus the current count keeps the total at
                    // 500 or below.
                    if (contourBuffer.count % 3 == 0 && contourBuffer.contours.size() < 500) { // 每三帧检查一次
                        // 创建与当前帧同尺寸的掩码
                        Size maskSize = in.size();
                        int type = in.type();
                        // The mask starts non-zero everywhere; filled circles of radius 5 at
                        // existing track ends zero it there, so no new corner is found on top of a
                        // tracked point.
                        Mat mask = new Mat(maskSize, type, new Scalar(255.0, 0.0, 0.0));

                        // 在 mask 中标出已有的追踪点
                        for (LinkedList<Point> trace : contourBuffer.contours) {
                            Imgproc.circle(mask, trace.peekLast(), 5, new Scalar(0.0, 0.0, 0.0), -1);
                        }
                        // 在当前帧上查找新的追踪点
                        MatOfPoint newCorners = new MatOfPoint();
                        // Quality level 0.3, minimum distance 7 px and block size 7.
                        Imgproc.goodFeaturesToTrack(in, newCorners, 500 - contourBuffer.contours.size(), 0.3, 7.0, mask, 7);
                        mask.release();

                        LinkedList<LinkedList<Point>> out = new LinkedList<>();
                        int num = (int) newCorners.total();
                        Point[] points = new Point[num];
                        if (num != 0) {
                            // The corners are read as x,y pairs of ints and rebuilt as Points.
                            int[] buf = new int[num * 2];
                            newCorners.get(0, 0, buf);
                            for (int i = 0; i < num; i++) {
                                points[i] = new Point(buf[i * 2], buf[i * 2 + 1]);
                            }
                        }
                        for (Point corner : Arrays.asList(points)) {
                            LinkedList<Point> temp = new LinkedList<>();
                            temp.add(corner);
                            out.add(temp);
                        }

                        // 将新的追踪点添加到追踪列表中
                        synchronized (contourBuffer) {
                            contourBuffer.contours.addAll(out);
                        }
                    }

                    // count advances on every byte-array frame and drives the every-third-frame
                    // detection.
                    contourBuffer.count++;
                    Mat previous = contourBuffer.mask;
                    // This frame becomes the previous frame for the next call's optical flow, so
                    // it is kept and not released.
                    contourBuffer.mask = in;
                    // The frame before is no longer read, so its native buffer is freed now.
                    if (previous != null) {
                        previous.release();
                    }
                    // postInvalidate is used because this runs off the main thread.
                    binding.debugView.postInvalidate();
                }
            }
        };
        pointProcessor = processor;
        frameCameraView.addFrameProcessor(processor);
    }

    /**
     * Shows the given picture as the rounded thumbnail in the next button, reveals the next group
     * and updates the page count.
     */
    public static void showCapturedImage(ScanActivity activity, File file) {
        ScanBinding scanBinding = activity.binding;
        if (scanBinding != null) {
            LoadImageView imgNext = scanBinding.imgNext;
            imgNext.cornerRadius = DisplayUtil.dpToPx(null, 8.0F);
            imgNext.setImage(file);
            activity.binding.groupNext.setVisibility(View.VISIBLE);
            DocumentStore store = activity.documentStore;
            if (store != null) {
                List<Document> documents = store.listDocuments();
                // With no store or no pages, the count text is left as it was.
                if (documents.size() > 0) {
                    int size = documents.size();
                    // For optionType 4, one page is left out of the count: with 3 pages the text
                    // shows 2.
                    int count = activity.jumpModel.optionType == 4 ? size - 1 : size;
                    activity.binding.tvPhotoNum.setText("" + count);
                }
            }
        }
    }

    /**
     * Switches the screen to the given model: resets the old model's steps, starts or stops point
     * tracking, and fits the document list, guide overlay, paper mask and bottom controls to it.
     */
    public final void selectScanModel(ScanModel model) {
        reportEvent(model.scanName, "selectedOption", null);
        ScanModel previous = this.currentScan;
        if (previous != null) {
            // The model being left starts again from its first step.
            previous.resetStep();
        }
        this.currentScan = model;
        // Both branches test pointProcessor, so reselecting type 32, or another type, neither adds
        // a second processor nor removes one that is absent.
        if (model.scanType == 32 && pointProcessor == null) {
            startPointTracking();
        } else if (model.scanType != 32 && pointProcessor != null) {
            binding.cameraView.removeFrameProcessor(pointProcessor);
            pointProcessor = null;
            binding.debugView.setVisibility(View.GONE);
        }
        // The document list is shown for type 3 and for document models, and hidden otherwise.
        if (model.scanType != 3 && !model.isDocuments()) {
            binding.rcvDocuments.setVisibility(View.GONE);
        } else {
            binding.rcvDocuments.setVisibility(View.VISIBLE);
        }
        // Type 2 hides the result image. Type 3 stands for the whole document list, so currentScan
        // becomes the list's selected entry, or null when no valid entry is selected; in that case
        // the method stops below.
        int scanType = this.currentScan.scanType;
        if (scanType != 2) {
            if (scanType == 3) {
                ScanModelAdapter adapter = this.scanAdapter;
                if (adapter != null) {
                    List items = adapter.items;
                    int selected = adapter.selectedPosition;
                    this.currentScan = selected >= 0 && selected < items.size() ? (ScanModel) items.get(adapter.selectedPosition) : null;
                } else {
                    this.currentScan = null;
                }
            }
        } else {
            binding.imgPhotoResult.setVisibility(View.INVISIBLE);
        }
        ScanModel scan = this.currentScan;
        if (scan == null) {
            return;
        }
        // Stays -1 when no guide exists; otherwise it is the scan type the guide on screen was
        // built for.
        int guideTag = -1;
        View guide = this.guideView;
        if (guide != null) {
            guideTag = (Integer) guide.getTag();
        }
        // These types share one guide layout: a guide built for another type is removed first and
        // a fresh one inflated.
        switch (scan.scanType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
                if (guideTag != scan.scanType) {
                    removeGuideView();
                }
                if (this.guideView == null) {
                    this.guideView = LayoutInflater.from(this).inflate(R.layout.view_guide_one, null, false);
                }
                break;
            default:
                break;
        }
        int maskType = scan.scanType;
        // These types show the paper-shaped mask sized by fitPaperSize to the camera view; any
        // other type, type 5 among them, hides the mask group.
        if (maskType == 1 || maskType == 2 || maskType == 4 || maskType == 6 || maskType == 7
                || maskType == 10 || maskType == 11 || maskType == 12) {
            binding.groupDocumentMask.setVisibility(View.VISIBLE);
            binding.imgDocumentFrame.setVisibility(View.GONE);
            binding.tvDocumentMaskTips.setVisibility(View.GONE);
            binding.documentMaskView.setVisibility(View.VISIBLE);
            Size maskSize = ScanModelFactory.fitPaperSize(scan.scanType, binding.cameraView.getWidth(), binding.cameraView.getHeight());
            ViewUtils.setSize(binding.documentMaskView, (int) maskSize.width, (int) maskSize.height);
        } else {
            binding.groupDocumentMask.setVisibility(View.GONE);
        }
        if (scan.isDocuments()) {
            // Document guides carry tags from 101 to 199; a guide outside that range, or a model
            // with no guide image, is removed.
            if (scan.imgGuideDocumentId == 0 || guideTag <= 100 || guideTag >= 200) {
                removeGuideView();
            }
            // Image and text are set even when an existing guide view is reused, so they always
            // match the selected model.
            if (scan.imgGuideDocumentId > 0) {
                if (this.guideView == null) {
                    this.guideView = LayoutInflater.from(this).inflate(R.layout.view_guide_document, null, false);
                }
                ((LoadImageView) this.guideView.findViewById(R.id.img_guide_document)).setImage(scan.imgGuideDocumentId);
                ((TextView) this.guideView.findViewById(R.id.tv_guide_document)).setText(scan.textGuideDocument);
            }
        }
        View currentGuide = this.guideView;
        if (currentGuide != null && binding != null) {
            currentGuide.setTag(Integer.valueOf(scan.scanType));
            // Added only if not yet attached, constrained to the camera view's edges and inserted
            // at rcvDocuments' index, so it is drawn beneath the list and the views after it.
            if (this.guideView.getParent() == null) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                params.leftToLeft = R.id.cameraView;
                params.rightToRight = R.id.cameraView;
                params.topToTop = R.id.cameraView;
                params.bottomToBottom = R.id.cameraView;
                ScanBinding scanBinding = binding;
                int indexOfChild = scanBinding.scanRoot.indexOfChild(scanBinding.rcvDocuments);
                binding.rootView.addView(this.guideView, indexOfChild, params);
            }
            // Non-document guides are removed after 1.5 s; document guides stay until code removes
            // them.
            if (!scan.isDocuments()) {
                guideRunnable = () -> removeGuideView();
                ThreadUtil.getMainHandler().postDelayed(guideRunnable, 1500L);
            }
        }
        if (binding != null) {
            // Document models wait for the start button before capture begins, while other models
            // can capture at once.
            if (this.currentScan.isDocuments()) {
                binding.groupStartMake.setVisibility(View.VISIBLE);
                binding.imgBeginCamera.setVisibility(View.GONE);
                setBottomBarVisibility(View.GONE);
            } else {
                binding.groupStartMake.setVisibility(View.GONE);
                binding.imgBeginCamera.setVisibility(View.VISIBLE);
                setBottomBarVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cd_next:
            case R.id.tv_next:
                gotoNext("");
                break;
            case R.id.img_begin_camera:
                // Trace timing restarts with each capture.
                TraceLog.startTime = System.currentTimeMillis();
                TraceLog.entries = new LinkedList<>();
                // Type 5 takes a snapshot of the preview instead of a full picture.
                if (5 == currentScan.scanType) {
                    binding.cameraView.takePictureSnapshot();
                    break;
                }
                binding.cameraView.takePicture();
                break;
            case R.id.img_close:
                onCloseClick();
                break;
            case R.id.img_flash: {
                Flash current = flashMode;
                ArrayList<FlashModel> list;
                // The list stays null until flashMode is known; otherwise it holds four entries,
                // with the current mode marked as selected.
                if (current == null) {
                    list = null;
                } else {
                    list = new ArrayList<>();
                    list.add(ScanModelFactory.createFlashModel(Flash.TORCH, current == Flash.TORCH));
                    list.add(ScanModelFactory.createFlashModel(Flash.OFF, current == Flash.OFF));
                    list.add(ScanModelFactory.createFlashModel(Flash.ON, current == Flash.ON));
                    list.add(ScanModelFactory.createFlashModel(Flash.AUTO, current == Flash.AUTO));
                }
                LoadImageView anchor = binding.imgClose;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public final void onResult(Object o) {
                        FlashModel model = (FlashModel) o;
                        // applyFlash ignores a choice equal to the current mode.
                        applyFlash(model);
                    }
                };
                Reporter.report(getClass().getSimpleName(), "", 0L, 0L, "", "showFlashManageDialog", null);
                BasePopupView popupView = new FlashManageView(this, list, callback);
                PopupInfo config = new PopupInfo();
                config.isDestroyOnDismiss = true;
                config.hasShadowBg = Boolean.FALSE;
                config.offsetY = 10;
                config.isViewMode = true;
                config.atView = anchor;
                config.popupPosition = PopupPosition.Bottom;
                popupView.popupInfo = config;
                popupView.show();
                break;
            }
            case R.id.img_photo_album:
            case R.id.tv_photo_album_import:
            case R.id.view_album: {
                // Album import also needs a project, so one is created for the current type if
                // none exists.
                if (documentStore == null) {
                    documentStore = ProjectManager.instance.createProject(currentScan.scanType);
                }
                int optionType = jumpModel.optionType;
                // Up to 9 images are allowed only for type 2 outside optionType 4 and 7; for
                // example, type 2 with optionType -1 allows 9, and type 1 allows 1.
                int maxSelectNum = optionType != 4 && optionType != 7 && currentScan.scanType == 2 ? 9 : 1;
                PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageEngine.SingletonHolder.INSTANCE)
                        .setMaxSelectNum(maxSelectNum).isDisplayCamera(false).forResult(new LocalMediaResultListener(this));
                break;
            }
            case R.id.img_revoke:
            case R.id.tv_revoke:
                revoke();
                break;
            case R.id.tv_start_make:
                startMake(-1);
                break;
            default:
                break;
        }
    }

    public final void onCloseClick() {
        // Tag 0 means close. Tag 1 means revoke unless the screen was opened with a positive
        // optionType, in which case it closes. Any other tag does nothing.
        int state = (Integer) binding.imgClose.getTag();
        if (state == 0) {
            DocumentStore store = documentStore;
            // The user is asked only when pages exist and optionType is -1; confirming deletes the
            // whole project by its userId and then finishes.
            if (store != null && store.listDocuments().size() > 0 && this.jumpModel.optionType == -1) {
                DialogHelper.showConfirm(this, "\u662f\u5426\u653e\u5f03\u626b\u63cf\u7684\u56fe\u7247",
                        "\u9000\u51fa\u540e,\u5df2\u7ecf\u62cd\u6444\u7684\u7167\u7247\u5c06\u5220\u9664\u65e0\u6cd5\u6062\u590d\u3002\n\u662f\u5426\u653e\u5f03\u4fdd\u5b58\u5df2\u62cd\u6444\u7684\u7167\u7247\uff1f",
                        new OnConfirmListener() {
                            @Override
                            public final void onConfirm() {
                                DocumentStore confirmStore = ScanActivity.this.documentStore;
                                if (confirmStore != null) {
                                    ProjectManager.instance.deleteProject(confirmStore.userId);
                                }
                                ScanActivity.this.finish();
                            }
                        });
                return;
            }
            // In every other case a new project is deleted without asking; a project opened by id
            // (from the editor, optionType 4 or 7) stays.
            DocumentStore currentStore = documentStore;
            if (currentStore != null && TextUtils.isEmpty(jumpModel.projectId)) {
                ProjectManager.instance.deleteProject(currentStore.userId);
            }
        } else {
            if (state != 1) {
                return;
            }
            ScanPageJumpModel jump = this.jumpModel;
            if (jump == null || jump.optionType <= 0) {
                revoke();
                return;
            }
        }
        // A project opened by id (from the editor, optionType 4 or 7) loses only this scan's pages.
        if (!TextUtils.isEmpty(jumpModel.projectId)) {
            dropAddedPages();
        }
        finish();
    }

    /** Deletes the pages this scan added; a new project has no opened pages, so it loses all. */
    public final void dropAddedPages() {
        for (Document page : documentStore.listDocuments()) {
            if (!openedPageIds.contains(page.docId)) {
                documentStore.deleteDocument(page.docId);
            }
        }
    }

    /**
     * Leaves the scan with its pages: either to the editor or back to the caller with a result.
     */
    public final void gotoNext(String changeDocumentId) {
        // Ignored while a capture animation runs; animating is set when that animation starts.
        if (animating) {
            CommonUtils.warn("xxq", "\u6b63\u5728\u6267\u884c\u52a8\u753b: ");
            return;
        }
        if (documentStore != null) {
            ScanModel scan = this.currentScan;
            if (scan != null) {
                // optionType -1 opens the editor for the project, but only once the model reports
                // every step done. Any other option returns RESULT_OK (-1) with the jump model,
                // carrying the id of the page to change.
                if (this.jumpModel.optionType == -1) {
                    if (!scan.canEnterNextPage()) {
                        ToastUtil.show(this, "\u8bf7\u5b8c\u6210\u5269\u4f59\u6b65\u9aa4");
                        return;
                    }
                    PageRouter.gotoEditPage(this, documentStore.userId, "ScanActivity");
                } else {
                    Intent intent = new Intent();
                    ScanPageJumpModel jump = this.jumpModel;
                    jump.changeDocumentId = changeDocumentId;
                    intent.putExtra("ScanPageJumpModel", jump);
                    setResult(-1, intent);
                }
                finish();
                return;
            }
        }
        // Reached when there is no project yet or no current model.
        ToastUtil.show(this, "\u8bf7\u5148\u62cd\u6444");
    }

    /**
     * The tag written here is the state onCloseClick reads; values other than 0 and 1 leave the
     * icon unchanged but still change the tag.
     */
    public final void setCloseIconState(int state) {
        if (state == 0) {
            binding.imgClose.setImage(R.mipmap.icon_close);
        } else if (state == 1) {
            binding.imgClose.setImage(DrawableUtils.createTintedDrawable(this, R.mipmap.icon_revoke, R.color.white));
        }
        binding.imgClose.setTag(Integer.valueOf(state));
    }

    /**
     * Shows the current model's next guide step as a frame image or a mask of the step's size,
     * with optional tips. Returns false when there is no model, no binding or no step left; type 2
     * has no steps and reports true.
     */
    public final boolean showNextStep() {
        ScanModel scan = this.currentScan;
        if (scan != null && binding != null) {
            if (scan.scanType == 2) {
                return true;
            }
            ScanModel.GuideStep nextStep = scan.getNextStep();
            if (nextStep == null) {
                return false;
            }
            // A positive image resource selects the picture frame; otherwise the drawn mask is
            // used, with or without a centre line.
            if (nextStep.imageRes > 0) {
                binding.imgDocumentFrame.setVisibility(View.VISIBLE);
                binding.documentMaskView.setVisibility(View.GONE);
                ViewUtils.setSize(binding.imgDocumentFrame, nextStep.width, nextStep.height);
                binding.imgDocumentFrame.setImage(nextStep.imageRes);
            } else {
                binding.imgDocumentFrame.setVisibility(View.GONE);
                binding.documentMaskView.setVisibility(View.VISIBLE);
                binding.documentMaskView.setHasCenterLine(nextStep.hasCenterLine);
                ViewUtils.setSize(binding.documentMaskView, nextStep.width, nextStep.height);
            }
            if (!TextUtils.isEmpty(nextStep.tips)) {
                binding.tvDocumentMaskTips.setText(nextStep.tips);
                binding.tvDocumentMaskTips.setVisibility(View.VISIBLE);
            } else {
                binding.tvDocumentMaskTips.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    public final void applyFlash(FlashModel model) {
        if (binding == null) {
            return;
        }
        // Stored mode, or AUTO when the key is unset.
        int savedFlash = MMKV.defaultMMKV().getInt("flash_state", Flash.AUTO.value());
        // null means restore, so the saved mode is applied even when it equals flashMode; a user
        // choice equal to flashMode is ignored.
        if (model == null) {
            flashMode = Flash.fromValue(savedFlash);
            model = ScanModelFactory.createFlashModel(flashMode, true);
        } else if (flashMode == model.flash) {
            return;
        }
        binding.imgFlash.setImage(model.flashIconResId);
        flashMode = model.flash;
        binding.cameraView.setFlash(flashMode);
        // Written only on a change, so restoring at start never rewrites the same value.
        if (flashMode.value() != savedFlash) {
            MMKV.defaultMMKV().encode("flash_state", model.flash.value());
        }
    }

    /**
     * Swaps the model wheel for a second wheel that shows only the current model, as capturing
     * begins.
     */
    public final void showSelectedWheel() {
        ScanBinding scanBinding = binding;
        if (scanBinding == null) {
            return;
        }
        // Already switched, with the first wheel gone and the second visible, so there is nothing
        // to redo.
        if (scanBinding.wheelView.getVisibility() == View.GONE && binding.wheelView2.getVisibility() == View.VISIBLE) {
            return;
        }
        binding.wheelView.setVisibility(View.GONE);
        if (currentScan != null) {
            if (selectedModels == null) {
                selectedModels = new ArrayList<>();
            }
            selectedModels.clear();
            selectedModels.add(currentScan);
            // The second wheel is filled while invisible and shown only in a later post, after its
            // items and position have been applied.
            binding.wheelView2.setVisibility(View.INVISIBLE);
            binding.wheelView2.setItems(selectedModels);
            binding.wheelView2.selectPosition(0);
            binding.wheelView2.post(() -> binding.wheelView2.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public final void onBackPressed() {
        // Back behaves exactly like the close button, including its revoke mode under tag 1.
        onCloseClick();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only single-pointer events reach the swipe detector, so multi-touch gestures never step
        // the wheel.
        if (event.getPointerCount() == 1 && touchHandler.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void setBottomBarVisibility(int visibility) {
        ScanBinding scanBinding = binding;
        if (scanBinding != null) {
            scanBinding.groupAlbum.setVisibility(visibility);
        }
    }

    /**
     * Begins capture for a model: step -1 resets to the first step; otherwise the step index is
     * set to step - 1 before showNextStep reads the next step, so step 3 sets index 2.
     */
    public final void startMake(int step) {
        ScanBinding scanBinding = binding;
        if (scanBinding != null) {
            scanBinding.imgBeginCamera.setVisibility(View.VISIBLE);
            // The close icon turns into revoke, so close and back now undo the capture instead of
            // leaving.
            setCloseIconState(1);
            binding.groupStartMake.setVisibility(View.GONE);
            binding.rcvDocuments.setVisibility(View.GONE);
            showSelectedWheel();
            if (guideView != null) {
                removeGuideView();
            }
            ScanModel scan = this.currentScan;
            if (scan != null) {
                if (step == -1) {
                    scan.resetStep();
                } else {
                    scan.setCurrentStep(step - 1);
                }
            }
            binding.groupDocumentMask.setVisibility(View.VISIBLE);
            showNextStep();
            setBottomBarVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the store's type equal to the current scan type. On a mismatch, the store's documents
     * are cleared before the type changes, so pages taken as type 1 are gone once a type 2 capture
     * starts.
     */
    public final void syncDocument() {
        DocumentStore store = documentStore;
        if (store != null && currentScan != null && store.getType() != currentScan.scanType) {
            documentStore.clearDocuments();
            documentStore.setType(currentScan.scanType);
        }
    }

    /**
     * With pages present it asks first, and confirming returns to model selection and drops the
     * pages added here; with no store or no pages it resets at once.
     */
    public final void revoke() {
        DocumentStore store = documentStore;
        if (store != null) {
            store.listDocuments();
            if (documentStore.listDocuments().size() > 0) {
                DialogHelper.showConfirm(this, "\u662f\u5426\u653e\u5f03\u626b\u63cf\u7684\u56fe\u7247",
                        "\u9000\u51fa\u540e,\u5df2\u7ecf\u62cd\u6444\u7684\u7167\u7247\u5c06\u5220\u9664\u65e0\u6cd5\u6062\u590d\u3002\n\u662f\u5426\u653e\u5f03\u4fdd\u5b58\u5df2\u62cd\u6444\u7684\u7167\u7247\uff1f",
                        new OnConfirmListener() {
                            @Override
                            public final void onConfirm() {
                                ScanActivity activity = ScanActivity.this;
                                if (activity.documentStore != null) {
                                    activity.resetToScan();
                                    // Only the pages this scan added go; an opened project keeps the ones it had.
                                    activity.dropAddedPages();
                                }
                            }
                        });
                return;
            }
        }
        resetToScan();
    }

    /**
     * Returns to model selection: revoke hidden, second wheel hidden and the first shown again.
     * Document models also get the list and start button back and reapply their selection.
     */
    public final void resetToScan() {
        if (currentScan != null && binding != null) {
            setRevokeGroupVisibility(View.GONE);
            binding.wheelView2.setVisibility(View.GONE);
            binding.wheelView.setVisibility(View.VISIBLE);
            if (!currentScan.isDocuments()) {
                setBottomBarVisibility(View.VISIBLE);
                binding.groupNext.setVisibility(View.GONE);
            } else {
                binding.groupStartMake.setVisibility(View.VISIBLE);
                binding.imgBeginCamera.setVisibility(View.GONE);
                setBottomBarVisibility(View.GONE);
                binding.rcvDocuments.setVisibility(View.VISIBLE);
                // Reapplied so the guide and document list fit the current model; the mask group
                // is hidden only afterwards, because selectScanModel may show it.
                selectScanModel(currentScan);
                binding.groupDocumentMask.setVisibility(View.GONE);
                // Back to state 0, so close leaves the screen again.
                setCloseIconState(0);
            }
        }
    }

    /**
     * Steps the visible wheel one item forward; at the last item, for example position 9 of 10,
     * nothing happens.
     */
    public final void moveWheelNext() {
        ScanBinding scanBinding = binding;
        if (scanBinding != null) {
            WheelView wheelView = scanBinding.wheelView;
            if (wheelView.getVisibility() == View.VISIBLE) {
                int index = wheelView.selectedPosition;
                if (index < wheelView.itemCount - 1) {
                    index++;
                    wheelView.animateToPosition(index);
                }
            }
        }
    }

    /**
     * Steps the visible wheel one item back and stops at position 0; a hidden wheel is left alone.
     */
    public final void moveWheelPrev() {
        ScanBinding scanBinding = binding;
        if (scanBinding != null) {
            WheelView wheelView = scanBinding.wheelView;
            if (wheelView.getVisibility() == View.VISIBLE) {
                int index = wheelView.selectedPosition;
                if (index > 0) {
                    index--;
                    wheelView.animateToPosition(index);
                }
            }
        }
    }

    /**
     * Cancels any pending timed removal and detaches the guide; guideView is cleared even if it
     * was never attached, so the next selection inflates a fresh one.
     */
    public final void removeGuideView() {
        if (guideRunnable != null) {
            ThreadUtil.getMainHandler().removeCallbacks(guideRunnable);
            guideRunnable = null;
        }
        View guide = this.guideView;
        if (guide != null && binding != null && guide.getParent() != null) {
            ((ViewGroup) this.guideView.getParent()).removeView(this.guideView);
        }
        this.guideView = null;
    }

    /**
     * Does nothing until binding exists.
     */
    public final void setRevokeGroupVisibility(int visibility) {
        ScanBinding scanBinding = binding;
        if (scanBinding != null) {
            scanBinding.groupRevoke.setVisibility(visibility);
        }
    }
}
