/*
 * Holds final references to the views of the scan screen so scan code can reach each one through a
 * field. The single constructor receives all of them and stores each as given. The class finds,
 * inflates and checks nothing itself, and nothing here links fields to one another; rootView and
 * scanRoot, for example, are two separate ConstraintLayout fields.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.MilemeterDebugView;
import com.obbevel.common.view.WheelView;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.DocumentMaskView;
import com.otaliastudios.cameraview.CameraView;

/** The views of layout activity_scan. */
public final class ScanBinding {
    /**
     * The outermost view passed in. scanRoot is a different field, and this class does not relate
     * the two.
     */
    public final ConstraintLayout rootView;
    /**
     * The camera preview view from the CameraView library.
     */
    public final CameraView cameraView;
    public final CardView cdNext;
    public final ConstraintLayout scanRoot;
    public final MilemeterDebugView debugView;
    public final DocumentMaskView documentMaskView;
    /**
     * These are ConstraintLayout Groups. Setting a group's visibility applies to every view it
     * references, so each one shows or hides a set of controls as a unit.
     */
    public final Group groupAlbum;
    public final Group groupDocumentMask;
    public final Group groupNext;
    public final Group groupRevoke;
    public final Group groupStartMake;
    /**
     * A plain ImageView, while the image fields after it are LoadImageView.
     */
    public final ImageView imgBeginCamera;
    public final LoadImageView imgClose;
    public final LoadImageView imgDocumentFrame;
    public final LoadImageView imgFlash;
    public final LoadImageView imgNext;
    public final LoadImageView imgPhotoAlbum;
    public final LoadImageView imgPhotoResult;
    public final LoadImageView imgRevoke;
    /**
     * A RecyclerView; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView rcvDocuments;
    public final TextView tvDocumentMaskTips;
    /**
     * tvNext and tvStartMake are ShapeTextView; the other text fields are plain TextView.
     */
    public final ShapeTextView tvNext;
    public final TextView tvPhotoAlbumImport;
    public final TextView tvPhotoNum;
    public final TextView tvRevoke;
    public final ShapeTextView tvStartMake;
    public final TextView tvStartMakeTips;
    /**
     * Typed only as View, so callers get no widget-specific methods through this field.
     */
    public final View viewAlbum;
    /**
     * Two separate WheelView fields that this class does not link.
     */
    public final WheelView wheelView;
    public final WheelView wheelView2;

    /**
     * Takes the views in field order and stores each one unchecked, so a null argument stays null
     * in its field.
     */
    public ScanBinding(ConstraintLayout rootView, CameraView cameraView, CardView cdNext, ConstraintLayout scanRoot,
            MilemeterDebugView debugView, DocumentMaskView documentMaskView, Group groupAlbum,
            Group groupDocumentMask, Group groupNext, Group groupRevoke, Group groupStartMake,
            ImageView imgBeginCamera, LoadImageView imgClose, LoadImageView imgDocumentFrame, LoadImageView imgFlash,
            LoadImageView imgNext, LoadImageView imgPhotoAlbum, LoadImageView imgPhotoResult, LoadImageView imgRevoke,
            RecyclerView rcvDocuments, TextView tvDocumentMaskTips, ShapeTextView tvNext, TextView tvPhotoAlbumImport,
            TextView tvPhotoNum, TextView tvRevoke, ShapeTextView tvStartMake, TextView tvStartMakeTips, View viewAlbum,
            WheelView wheelView, WheelView wheelView2) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.cdNext = cdNext;
        this.scanRoot = scanRoot;
        this.debugView = debugView;
        this.documentMaskView = documentMaskView;
        this.groupAlbum = groupAlbum;
        this.groupDocumentMask = groupDocumentMask;
        this.groupNext = groupNext;
        this.groupRevoke = groupRevoke;
        this.groupStartMake = groupStartMake;
        this.imgBeginCamera = imgBeginCamera;
        this.imgClose = imgClose;
        this.imgDocumentFrame = imgDocumentFrame;
        this.imgFlash = imgFlash;
        this.imgNext = imgNext;
        this.imgPhotoAlbum = imgPhotoAlbum;
        this.imgPhotoResult = imgPhotoResult;
        this.imgRevoke = imgRevoke;
        this.rcvDocuments = rcvDocuments;
        this.tvDocumentMaskTips = tvDocumentMaskTips;
        this.tvNext = tvNext;
        this.tvPhotoAlbumImport = tvPhotoAlbumImport;
        this.tvPhotoNum = tvPhotoNum;
        this.tvRevoke = tvRevoke;
        this.tvStartMake = tvStartMake;
        this.tvStartMakeTips = tvStartMakeTips;
        this.viewAlbum = viewAlbum;
        this.wheelView = wheelView;
        this.wheelView2 = wheelView2;
    }
}
