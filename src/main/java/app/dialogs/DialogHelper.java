/*
 * Builds and shows the app's dialogs through XPopup views: each method fills a PopupInfo and the
 * listeners first and calls show() last, so every setting is in place before the view appears. The
 * confirm-style methods report dialogOnShow at once and wrap the caller's listeners in anonymous
 * classes that report before forwarding. The export and language sheets report nothing here and
 * pass their callbacks straight to the view. Each call builds a fresh view and sets
 * isDestroyOnDismiss on it.
 */
package app.dialogs;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import android.content.Context;


import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.dialog.ConfirmView;
import com.obbevel.scanner.dialog.ExportBottomPopupView;
import com.obbevel.scanner.dialog.LanguageBottomPopupView;
import com.obbevel.scanner.edit.ExportModel;
import com.obbevel.scanner.edit.LanguageModel;

import collections.MapBuilder;

import java.util.List;

/**
 * Builds the app's popups and calls show() on each. Confirm-style dialogs report show, confirm and
 * cancel, labelling each event by the title, or by the content when the title is empty; title must
 * be non-null since length() is called on it.
 */
public final class DialogHelper {
    /**
     * Only confirm reaches the caller; cancel is reported but not forwarded, because this method
     * takes no cancel listener.
     */
    public static void showConfirmPopup(final Context context, final CharSequence title, final CharSequence content, final OnConfirmListener callback) {
        // The report is sent before the view is built. Plain concatenation turns a null content
        // into the text "null". For example, title "" with content "Delete?" gives the label
        // "Delete?", while any non-empty title is used as the label itself.
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", MapBuilder.of("title", title + "", "content", content + ""));
        PopupInfo popupInfo = new PopupInfo();
        // With back press and outside taps both disabled, only the two buttons close this dialog.
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        OnConfirmListener confirmWrapper = new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The report comes before the callback, so it is sent even if the callback throws;
                // a null callback leaves just the report.
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnConfirm", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        OnCancelListener cancelWrapper = new OnCancelListener() {
            @Override
            public void onCancel() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnCancel", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
            }
        };
        ConfirmPopupView confirmPopupView = new ConfirmPopupView(context, R.layout.dialog_confirm_v2);
        confirmPopupView.setTitleContent(title, content, null);
        confirmPopupView.cancelText = "取消";
        confirmPopupView.confirmText = "确定";
        confirmPopupView.cancelListener = cancelWrapper;
        confirmPopupView.confirmListener = confirmWrapper;
        confirmPopupView.isHideCancel = false;
        // popupInfo is assigned before show() so the two dismissal locks set above take effect.
        confirmPopupView.popupInfo = popupInfo;
        confirmPopupView.show();
    }

    /**
     * Variant on ConfirmView with caller-chosen button texts and an optional cancel callback;
     * either callback may be null.
     */
    public static void showConfirmDialog(final Context context, final CharSequence title, final CharSequence content, CharSequence cancelBtnText, CharSequence confirmBtnText, final OnConfirmListener callback, final OnCancelListener cancelCallback) {
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", MapBuilder.of("title", title + "", "content", content + ""));
        ConfirmView confirmView = new ConfirmView(context);
        confirmView.setTitleContent(title, content, null);
        confirmView.cancelText = cancelBtnText;
        confirmView.confirmText = confirmBtnText;
        OnConfirmListener confirmCallback = new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnConfirm", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        OnCancelListener cancelWrapper = new OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancel is reported first and then forwarded, but only if a cancelCallback was
                // given.
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnCancel", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        };
        confirmView.cancelListener = cancelWrapper;
        confirmView.confirmListener = confirmCallback;
        confirmView.isHideCancel = false;
        // Unlike showConfirmPopup, isDismissOnBackPressed and isDismissOnTouchOutside keep their
        // defaults here; only isDestroyOnDismiss is set.
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDestroyOnDismiss = true;
        confirmView.popupInfo = popupInfo;
        confirmView.show();
    }

    /**
     * Shortcut with fixed cancel and confirm labels and no cancel callback, so a cancel here is
     * only reported.
     */
    public static void showConfirm(Context context, CharSequence title, CharSequence content, OnConfirmListener callback) {
        showConfirmDialog(context, title, content, "取消", "确定", callback, null);
    }

    /**
     * Export bottom sheet. Back press cannot close it, but outside taps keep the PopupInfo
     * default. Nothing is reported here, and the callback goes to the view unchanged.
     */
    public static void showExportDialog(Context context, DocumentStore documentStore, ResultCallback<ExportModel> callback) {
        ExportBottomPopupView bottomPopupView = new ExportBottomPopupView(context, documentStore, callback);
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        bottomPopupView.popupInfo = popupInfo;
        bottomPopupView.show();
    }

    /**
     * Same flow as showConfirmPopup but inflates dialog_pay_success; cancel is again reported and
     * not forwarded.
     */
    public static void showPaySuccessDialog(final Context context, final CharSequence title, final CharSequence content, final OnConfirmListener callback) {
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", MapBuilder.of("title", title + "", "content", content + ""));
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        OnConfirmListener confirmWrapper = new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnConfirm", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        OnCancelListener cancelWrapper = new OnCancelListener() {
            @Override
            public void onCancel() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? new StringBuilder("").append(content).toString() : new StringBuilder("").append(title).toString(), "dialogOnCancel", MapBuilder.of("title", new StringBuilder("").append(title).toString(), "content", new StringBuilder("").append(content).toString()));
            }
        };
        ConfirmPopupView confirmPopupView = new ConfirmPopupView(context, R.layout.dialog_pay_success);
        confirmPopupView.setTitleContent(title, content, null);
        confirmPopupView.cancelText = "取消";
        confirmPopupView.confirmText = "确定";
        confirmPopupView.cancelListener = cancelWrapper;
        confirmPopupView.confirmListener = confirmWrapper;
        confirmPopupView.isHideCancel = false;
        confirmPopupView.popupInfo = popupInfo;
        confirmPopupView.show();
    }

    /**
     * Rename prompt prefilled with value. The title is fixed and non-empty, so the show label is
     * always the title. The show event uses the tag InputDialog and the name onShow, unlike the
     * dialogOnShow of the other dialogs.
     */
    public static void showRenameDialog(Context context, CharSequence value, OnInputConfirmListener callback) {
        CharSequence title = "重命名";
        Reporter.report("InputDialog", "", 0L, 0L, title.length() == 0 ? "" + value : "" + title, "onShow", MapBuilder.of("title", "重命名", "content", value + ""));
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        // Confirm and cancel go through RenameInputListener and RenameCancelListener, which report
        // under the context's class name rather than InputDialog. The confirm listener forwards
        // the entered text to callback.
        RenameInputListener renameInputListener = new RenameInputListener(context, callback);
        RenameCancelListener renameCancelListener = new RenameCancelListener(context);
        InputConfirmPopupView inputConfirmPopupView = new InputConfirmPopupView(context);
        // The last two arguments are empty; the current name reaches the input field through
        // inputContent instead.
        inputConfirmPopupView.setTitleContent(title, "", "");
        inputConfirmPopupView.inputContent = value;
        inputConfirmPopupView.cancelListener = renameCancelListener;
        inputConfirmPopupView.inputConfirmListener = renameInputListener;
        inputConfirmPopupView.popupInfo = popupInfo;
        inputConfirmPopupView.show();
    }

    /**
     * Language bottom sheet, set up like the export sheet; callback is handed to the view
     * unchanged.
     */
    public static void showLanguageDialog(Context context, List<LanguageModel> languageModels, ResultCallback<Ocr.Lang> callback) {
        LanguageBottomPopupView bottomPopupView = new LanguageBottomPopupView(context, languageModels, callback);
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        bottomPopupView.popupInfo = popupInfo;
        bottomPopupView.show();
    }
}
