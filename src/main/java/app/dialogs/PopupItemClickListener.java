/*
 * Handles item taps for three bottom sheets, chosen by the type given at construction: 0 shares
 * files, 1 picks a sort order, and any other value picks a flash mode. The popup and data
 * arguments are cast to the view and the list or adapter that the type implies, so a mismatched
 * pair fails with a ClassCastException on the first tap. Each branch reports the tap through
 * Reporter and then either hands the chosen item to the view's callback or starts a share
 * activity.
 */
package app.dialogs;

import java.util.Collections;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.dialog.ShareBottomPopupView;
import com.obbevel.scanner.dialog.SortBottomPopupView;
import com.obbevel.scanner.edit.ExportModel;
import com.obbevel.scanner.scan.FlashManageView;
import com.obbevel.scanner.scan.FlashModel;
import com.tencent.mmkv.MMKV;


import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtil;

public final class PopupItemClickListener implements OnItemClickListener {
    /**
     * Selects the branch taken in onItemClick and stays fixed for the listener's lifetime.
     */
    public final int type;
    public final BasePopupView popupView;
    /**
     * Payload that depends on type: the share item list for 0, the ExportModel list for 1, and the
     * FlashAdapter otherwise.
     */
    public final Object data;

    public PopupItemClickListener(BasePopupView basePopupView, Object obj, int type) {
        this.type = type;
        this.popupView = basePopupView;
        this.data = obj;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int type = this.type;
        // Starts true and is cleared only in the share branch when at most one URI is present; the
        // other branches ignore it.
        boolean multiple = true;
        // 0: share targets, 1: sort options, anything else: flash modes
        if (type != 0) {
            if (type == 1) {
                SortBottomPopupView sortBottomPopupView = (SortBottomPopupView) this.popupView;
                ArrayList<ExportModel> exportModelList = (ArrayList) this.data;
                // The tapped position is stored under project_sort before the bounds check, so
                // even a position outside the list is saved.
                MMKV.defaultMMKV().putInt("project_sort", position).commit();
                // An out-of-range position skips the report and callback, but dismiss() is still
                // called below; only this branch dismisses its view.
                if (exportModelList != null && exportModelList.size() > position && sortBottomPopupView.sortCallback != null) {
                    Reporter.report(sortBottomPopupView.getClass().getSimpleName(), "", 0L, 0L, exportModelList.get(position).name, "onClick", Collections.emptyMap());
                    sortBottomPopupView.sortCallback.onResult(exportModelList.get(position));
                }
                sortBottomPopupView.dismiss();
            } else {
                FlashManageView flashManageView = (FlashManageView) this.popupView;
                FlashManageView.FlashAdapter flashAdapter = (FlashManageView.FlashAdapter) this.data;
                // Selection moves in two steps: the old row is cleared and redrawn, then the new
                // row is marked and redrawn, so the previous row stops showing as selected. A
                // selectedPosition below zero means no row was selected yet.
                if (position >= 0) {
                    List<FlashModel> list = flashAdapter.getData();
                    int selectedPosition = flashAdapter.selectedPosition;
                    if (selectedPosition >= 0) {
                        list.get(selectedPosition).isSelected = false;
                        flashAdapter.notifyItemChanged(flashAdapter.selectedPosition);
                    }
                    list.get(position).isSelected = true;
                    flashAdapter.selectedPosition = position;
                    flashAdapter.notifyItemChanged(position);
                }
                // The size check uses the view's flashModels, not the adapter's list, before
                // reporting and forwarding the chosen FlashModel; this branch leaves the view
                // open.
                if (flashManageView.selectListener != null && flashManageView.flashModels.size() > position) {
                    Reporter.report(flashManageView.getClass().getSimpleName(), "", 0L, 0L, flashManageView.flashModels.get(position).flashTypeName, "onClick", null);
                    flashManageView.selectListener.onResult(flashManageView.flashModels.get(position));
                }
            }
        } else {
            ShareBottomPopupView shareBottomPopupView = (ShareBottomPopupView) this.popupView;
            List<ShareBottomPopupView.ShareItem> items = (List) this.data;
            if (items != null && items.size() > position) {
                ShareBottomPopupView.ShareItem item = items.get(position);
                ArrayList<Uri> uris = shareBottomPopupView.uris;
                // With a null or empty URI list nothing happens: no report and no intent.
                if (!(uris == null || uris.size() == 0)) {
                    // Reset the VM policy so sharing file URIs is not rejected
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                    // The list holds at least one URI here. For example, three URIs keep multiple
                    // true and put the whole list as STREAM, while one URI sends just that Uri
                    // with SEND.
                    if (shareBottomPopupView.uris.size() <= 1) {
                        multiple = false;
                    }
                    // The report is sent before the install checks below, so a tap on a target
                    // whose app is missing is still reported.
                    Reporter.report(shareBottomPopupView.getClass().getSimpleName(), "", 0L, 0L, item.label, "onClick", null);
                    boolean isMore = TextUtils.equals(item.label, "更多");
                    String multipleAction = "android.intent.action.SEND_MULTIPLE";
                    String singleAction = "android.intent.action.SEND";
                    Context context = null;
                    Intent intent = null;
                    // The "more" item opens the system chooser with a fixed prompt instead of
                    // addressing a fixed component.
                    if (isMore) {
                        if (multiple) {
                            // singleAction is reused to hold the chosen action, so it becomes
                            // SEND_MULTIPLE when several URIs are shared.
                            singleAction = multipleAction;
                        }
                        Intent sendIntent = new Intent(singleAction);
                        ArrayList<Uri> sharedUris = shareBottomPopupView.uris;
                        if (multiple) {
                            sendIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", sharedUris);
                        } else {
                            sendIntent.putExtra("android.intent.extra.STREAM", sharedUris.get(0));
                        }
                        sendIntent.addFlags(3);
                        // sourceType 0 narrows the MIME type to images; any other value allows all
                        // types.
                        if (shareBottomPopupView.sourceType == 0) {
                            sendIntent.setType("image/*");
                        } else {
                            sendIntent.setType("*/*");
                        }
                        context = shareBottomPopupView.getContext();
                        intent = Intent.createChooser(sendIntent, "分享到");
                    } else {
                        ComponentName componentName = null;
                        // Two labels map to fixed package and activity names, each checked with
                        // isAppInstalled first. A missing app shows a toast and returns without
                        // starting anything.
                        if (TextUtils.equals(item.label, "微信")) {
                            if (!shareBottomPopupView.isAppInstalled(shareBottomPopupView.getContext(), "com.tencent.mm")) {
                                ToastUtil.showToast(shareBottomPopupView.getContext(), "没有安装微信，请安装后重试");
                                return;
                            }
                            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        } else if (TextUtils.equals(item.label, "QQ")) {
                            if (!shareBottomPopupView.isAppInstalled(shareBottomPopupView.getContext(), "com.tencent.mobileqq")) {
                                ToastUtil.showToast(shareBottomPopupView.getContext(), "没有安装qq，请安装后重试");
                                return;
                            }
                            componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        }
                        Intent targetIntent = new Intent();
                        targetIntent.setComponent(componentName);
                        // Here multipleAction is reused the other way: it drops to SEND for a
                        // single URI.
                        if (!multiple) {
                            multipleAction = "android.intent.action.SEND";
                        }
                        targetIntent.setAction(multipleAction);
                        if (shareBottomPopupView.sourceType == 0) {
                            targetIntent.setType("image/*");
                        } else {
                            targetIntent.setType("*/*");
                        }
                        ArrayList<Uri> sharedUris = shareBottomPopupView.uris;
                        if (multiple) {
                            targetIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", sharedUris);
                        } else {
                            targetIntent.putExtra("android.intent.extra.STREAM", sharedUris.get(0));
                        }
                        context = shareBottomPopupView.getContext();
                        intent = targetIntent;
                    }
                    // Both routes reach this line with context and intent set, because the
                    // missing-app cases have already returned.
                    context.startActivity(intent);
                }
            }
        }
    }
}
