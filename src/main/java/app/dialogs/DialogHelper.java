package app.dialogs;

import android.content.Context;

import androidx.activity.e_2;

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

import d6.g_2;

import java.util.List;

/**
 * Builds the app's popups and calls x() on each. Confirm-style dialogs report show, confirm and
 * cancel, labelling each event by the title, or by the content when the title is empty; title must
 * be non-null since length() is called on it.
 */
public final class DialogHelper {
    public static void showConfirmPopup(final Context context, final CharSequence title, final CharSequence content, final u7.c_2 callback) {
        // content may be null here; string concatenation turns it into "null" rather than
        // throwing.
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", g_2.f("title", title + "", "content", content + ""));
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.a = Boolean.FALSE;
        popupInfo.b = Boolean.FALSE;
        popupInfo.h = true;
        u7.c_2 confirmWrapper = new u7.c_2() {
            @Override
            public void onConfirm() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnConfirm", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
                // callback is optional; without it the confirm is only reported.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        // Cancel is only reported: this dialog offers the caller no cancel hook.
        u7.a_2 cancelWrapper = new u7.a_2() {
            @Override
            public void onCancel() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnCancel", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
            }
        };
        ConfirmPopupView confirmPopupView = new ConfirmPopupView(context, R.layout.dialog_confirm_v2);
        confirmPopupView.A(title, content, null);
        confirmPopupView.H = "取消";
        confirmPopupView.I = "确定";
        confirmPopupView.v = cancelWrapper;
        confirmPopupView.w = confirmWrapper;
        confirmPopupView.M = false;
        confirmPopupView.a = popupInfo;
        confirmPopupView.x();
    }

    public static void showConfirmDialog(final Context context, final CharSequence title, final CharSequence content, CharSequence cancelBtnText, CharSequence confirmBtnText, final u7.c_2 callback, final u7.a_2 cancelCallback) {
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", g_2.f("title", title + "", "content", content + ""));
        ConfirmView confirmView = new ConfirmView(context);
        confirmView.A(title, content, null);
        confirmView.H = cancelBtnText;
        confirmView.I = confirmBtnText;
        u7.c_2 confirmCallback = new u7.c_2() {
            @Override
            public void onConfirm() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnConfirm", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        // Reports before forwarding, so the cancel is logged even if cancelCallback throws.
        u7.a_2 cancelWrapper = new u7.a_2() {
            @Override
            public void onCancel() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnCancel", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        };
        confirmView.v = cancelWrapper;
        confirmView.w = confirmCallback;
        confirmView.M = false;
        // Unlike showConfirmPopup, a and b keep their defaults here; only h is set.
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.h = true;
        confirmView.a = popupInfo;
        confirmView.x();
    }

    /**
     * Shorthand with fixed cancel/confirm labels and no cancel hook, so cancelling is only
     * reported.
     */
    public static void showConfirm(Context context, CharSequence title, CharSequence content, u7.c_2 callback) {
        showConfirmDialog(context, title, content, "取消", "确定", callback, null);
    }

    /**
     * Does no reporting of its own; callback is handed straight to the view, which owns delivering
     * the result.
     */
    public static void showExportDialog(Context context, DocumentStore documentStore, ResultCallback<ExportModel> callback) {
        ExportBottomPopupView bottomPopupView = new ExportBottomPopupView(context, documentStore, callback);
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.a = Boolean.FALSE;
        popupInfo.h = true;
        bottomPopupView.a = popupInfo;
        bottomPopupView.x();
    }

    /**
     * Same flow as showConfirmPopup but inflated from dialog_pay_success; cancelling is only
     * reported and never reaches callback.
     */
    public static void showPaySuccessDialog(final Context context, final CharSequence title, final CharSequence content, final u7.c_2 callback) {
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", g_2.f("title", title + "", "content", content + ""));
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.a = Boolean.FALSE;
        popupInfo.b = Boolean.FALSE;
        popupInfo.h = true;
        u7.c_2 confirmWrapper = new u7.c_2() {
            @Override
            public void onConfirm() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnConfirm", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        };
        u7.a_2 cancelWrapper = new u7.a_2() {
            @Override
            public void onCancel() {
                Reporter.report(context.getClass().getSimpleName(), "", 0L, 0L, title.length() == 0 ? e_2.t("").append(content).toString() : e_2.t("").append(title).toString(), "dialogOnCancel", g_2.f("title", e_2.t("").append(title).toString(), "content", e_2.t("").append(content).toString()));
            }
        };
        ConfirmPopupView confirmPopupView = new ConfirmPopupView(context, R.layout.dialog_pay_success);
        confirmPopupView.A(title, content, null);
        confirmPopupView.H = "取消";
        confirmPopupView.I = "确定";
        confirmPopupView.v = cancelWrapper;
        confirmPopupView.w = confirmWrapper;
        confirmPopupView.M = false;
        confirmPopupView.a = popupInfo;
        confirmPopupView.x();
    }

    /**
     * The title is fixed and value is the initial text. RenameInputListener and
     * RenameCancelListener report confirm and cancel; only the confirm is forwarded, to callback.
     */
    public static void showRenameDialog(Context context, CharSequence value, u7.e_2 callback) {
        CharSequence title = "重命名";
        Reporter.report("InputDialog", "", 0L, 0L, "onShow", title.length() == 0 ? "" + value : "" + title, g_2.f("title", "重命名", "content", value + ""));
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.a = Boolean.FALSE;
        popupInfo.b = Boolean.FALSE;
        popupInfo.h = true;
        RenameInputListener renameInputListener = new RenameInputListener(context, callback);
        RenameCancelListener renameCancelListener = new RenameCancelListener(context);
        InputConfirmPopupView inputConfirmPopupView = new InputConfirmPopupView(context);
        inputConfirmPopupView.A(title, "", "");
        inputConfirmPopupView.N = value;
        inputConfirmPopupView.O = renameCancelListener;
        inputConfirmPopupView.P = renameInputListener;
        inputConfirmPopupView.a = popupInfo;
        inputConfirmPopupView.x();
    }

    /**
     * Like showExportDialog: no reporting here, and the chosen language reaches callback through
     * the view.
     */
    public static void showLanguageDialog(Context context, List<LanguageModel> languageModels, ResultCallback<Ocr.Lang> callback) {
        LanguageBottomPopupView bottomPopupView = new LanguageBottomPopupView(context, languageModels, callback);
        r7.e_2 popupInfo = new r7.e_2();
        popupInfo.a = Boolean.FALSE;
        popupInfo.h = true;
        bottomPopupView.a = popupInfo;
        bottomPopupView.x();
    }
}
