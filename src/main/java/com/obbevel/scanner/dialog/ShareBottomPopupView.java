/*
 * Bottom sheet for sharing image files. The constructor turns every path into a Uri up front. With
 * sourceType 0 the Uri comes from the media store, found by file path or inserted when absent; any
 * other value uses this app's FileProvider authority. onCreate shows three share targets in a
 * five-column grid, and taps go to PopupItemClickListener with the item list. Closing the sheet
 * requests a rate dialog before the base dismissal. isAppInstalled is a standalone lookup over
 * installed packages.
 */
package com.obbevel.scanner.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.ImageUtils;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.crop.DialogHelper;

import app.dialogs.PopupItemClickListener;

import app.scan.edit.ClickDispatcher;

public class ShareBottomPopupView extends BottomPopupView {

    public static final int DEFAULT_VALUE = 0;
    public ArrayList<Uri> uris;
    public int sourceType; //0 使用媒体库 Uri，其他使用 FileProvider

    public ShareBottomPopupView(Context context, List<String> paths, int sType) {
        super(context);
        this.sourceType = sType;

        ArrayList<Uri> imageUris = new ArrayList<>();

        // One entry is added for each path in order, even when no Uri was found, so uris matches
        // paths in size and may hold nulls.
        for (String path : paths) {

            Uri contentUri = null;
            File mFile = new File(path);

            if (sType == 0) {
                // The media-store route needs both the target SDK and the running device at API 24
                // or later; otherwise a plain file Uri is used.
                if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String filePath = mFile.getAbsolutePath();
                    // Finds the image row whose DATA column equals the absolute path, fetching
                    // only its _ID.
                    Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The row id is appended to the external images base path; for example, id
                        // 42 becomes that path with /42 on the end.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = Uri.parse("content://media/external/images/media");
                        contentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else {
                        // When no row matches, an existing file is registered by inserting a row
                        // that holds only its path, and a missing file leaves the Uri null.
                        if (mFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            try {
                                contentUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (IllegalArgumentException e) {
                                // Android 11 and later refuse a row that only names a path, so a
                                // copy of the file goes into the gallery instead.
                                try (InputStream in = new FileInputStream(mFile)) {
                                    // The result of ImageUtils.check on the open stream becomes
                                    // the Uri. Try-with-resources closes the stream afterwards,
                                    // and a read failure leaves the Uri null.
                                    contentUri = ImageUtils.check(in, getContext());
                                } catch (IOException ioe) {
                                    contentUri = null;
                                }
                            }
                        }
                    }
                    // The cursor is closed whether or not a row was found, after the id has been
                    // read from it.
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    contentUri = Uri.fromFile(mFile);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".provider". It must match a
                    // FileProvider declared for this app that covers the file's directory, or
                    // getUriForFile throws.
                    String authority = getContext().getPackageName() + ".provider";
                    contentUri = FileProvider.getUriForFile(getContext(), authority, mFile);

                } else {
                    contentUri = Uri.fromFile(mFile);
                }
            }
            imageUris.add(contentUri);
        }
        uris = imageUris;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_share;
    }

    @Override
    public final void onCreate() {

        Reporter.report(getClass().getSimpleName(), "", 0, 0, "", "onShow", null);

        findViewById(R.id.img_close).setOnClickListener(new ClickDispatcher(this, 2));
        RecyclerView rcv = findViewById(R.id.rcv);
        // With five columns, the three targets share a single row.
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 5));

        ArrayList<ShareItem> items = new ArrayList<ShareItem>();

        items.add(new ShareItem("微信", R.mipmap.icon_share_wx));
        items.add(new ShareItem("QQ", R.mipmap.icon_share_qq));
        items.add(new ShareItem("更多", R.mipmap.icon_share_more));
        ShareAdapter adapter = new ShareAdapter(items);
        rcv.setAdapter(adapter);

        // Mode 0 selects the share handling in the shared PopupItemClickListener; the sort sheet
        // passes mode 1 with its own list.
        adapter.setOnItemClickListener(new PopupItemClickListener(this, items, 0));
    }

    @Override
    public final void onDismiss() {
        // The rate dialog is requested on every dismissal, before the base class finishes closing
        // the sheet.
        DialogHelper.showRateDialog(getContext());
        super.onDismiss();
    }

    /**
     * Label and icon resource for one share target, drawn by ShareAdapter.
     */
    public final class ShareItem {
        public int iconRes;
        public String label;

        public ShareItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    /**
     * Scans getInstalledPackages(0) for an exact package-name match and returns false for a null
     * list or no match. On Android 11 and later, that list holds only packages visible to this
     * app.
     */
    public final boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (packageName.equals(pn)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final class ShareAdapter extends BaseQuickAdapter {

        public ShareAdapter(List<ShareItem> shareItems) {
            super(R.layout.item_share_common, shareItems);
        }

        @Override
        public final void convert(BaseViewHolder helper, Object o) {
            ShareItem item = (ShareItem) o;
            LoadImageView imgItem = helper.getView(R.id.img_item);
            imgItem.setImage(item.iconRes);
            helper.setText(R.id.tv_name, item.label);
        }
    }
}
