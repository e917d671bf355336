/*
 * Asks the user for a rating, shows a share sheet, and hands document export to a background
 * executor. `showRateDialog` is limited by two values stored in MMKV: how many times it has been
 * shown, and when it was last shown. It builds the bottom menu from the library's public fields,
 * and its click handler either opens an app-store review page, opens a feedback web page, or only
 * reports the choice. `showShareDialog` builds a fresh popup on every call. `exportDocuments`
 * gives the documents and callback to a `DispatchRunnable` on `ThreadUtil`'s shared executor.
 */
package app.crop;

import app.config.Hosts;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.obbevel.common.utils.DispatchRunnable;
import com.obbevel.common.utils.PackageUtils;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.ThreadUtil;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.dialog.ShareBottomPopupView;
import com.obbevel.scanner.webview.WebviewActivityPlus;
import com.tencent.mmkv.MMKV;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import auth.AuthManager;
import dialog.resources.LayoutIds;

public final class DialogHelper {
    

    /**
     * 分享弹窗
     */
    public static void showShareDialog(Context context, List<String> shareList ,int type) {
        // A new popup and `PopupInfo` are made on each call. Destroy-on-dismiss frees the view
        // once it closes, so reopening always starts from the current list.
        BasePopupView shareBottomDialog = new ShareBottomPopupView(context, shareList ,type);
        PopupInfo popupAttrs = new PopupInfo();
        popupAttrs.isDismissOnBackPressed = Boolean.TRUE;
        popupAttrs.isDestroyOnDismiss = true;
        shareBottomDialog.popupInfo = popupAttrs;
        shareBottomDialog.show();
    }

    

    
    /**
     * 在后台处理文档
     */
    public static void exportDocuments(Context context, List<Document> documents, ResultCallback<Boolean> callback) {
        // An empty list returns at once: no task is queued and the callback is never called.
        if (documents.size() == 0) {
            return;
        }
        ThreadUtil threadUtil = ThreadUtil.InstanceHolder.instance;
        // The context, callback and mode value go to the runnable unchanged; any result reaches
        // the caller only through that task.
        DispatchRunnable exportTask = new DispatchRunnable(documents, context, callback, 2);
        Objects.requireNonNull(threadUtil);
        // The work runs on the static executor, off the calling thread, so this method returns
        // before the export ends.
        ThreadUtil.executor.execute(exportTask);
    }
    
    
    /**
     * 是否显示问卷弹窗
     */
    public static boolean showRateDialog(Context activity) {
        // Number of times the dialog has been shown so far; 0 when the key has never been written.
        int showRateDialog = MMKV.defaultMMKV().getInt("showRateDialog", 0);
        if (showRateDialog >= 3) { //最多显示三次
            return false;
        }
        // The last-shown time plus 86,400,000 ms, which is one day. If it was last shown at T, any
        // call before T + 86,400,000 returns false.
        long showRateDialogTime = MMKV.defaultMMKV().getLong("showRateDialogTime", 0L) + 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        if (showRateDialogTime > currentTime) {
            return false;
        }
        // The counter and timestamp are saved before the menu appears. A dismissed or ignored
        // dialog still uses up one of the three showings and starts a new one-day wait.
        Reporter.report("", "", 0, 0, "showRateDialog", "show", null);
        MMKV.defaultMMKV().putLong("showRateDialogTime", System.currentTimeMillis()).commit();
        MMKV.defaultMMKV().putInt("showRateDialog", showRateDialog + 1).commit();
        ArrayList<CharSequence> list = new ArrayList<>();
        list.add("满意，五星好评 ⭐⭐⭐⭐⭐");
        list.add("不满意，我要吐槽");
        list.add("一般般，再用用看");
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        BottomMenu bottomMenu;
        // Creating and first building the menu happens while holding the `BottomMenu` class lock,
        // so concurrent callers build their menus one at a time.
        synchronized (BottomMenu.class) {
            bottomMenu = new BottomMenu();
            bottomMenu.toString();
            bottomMenu.context = new WeakReference<>(compatActivity);
            // 按当前样式选择底部菜单布局
            int styleIndex = bottomMenu.style - 1;
            if (styleIndex == 0) {
                bottomMenu.build(bottomMenu, LayoutIds.bottom_menu_material);
            } else if (styleIndex == 1) {
                bottomMenu.build(bottomMenu, LayoutIds.bottom_menu_kongzue);
            } else if (styleIndex == 2) {
                bottomMenu.build(bottomMenu, LayoutIds.bottom_menu_ios);
            } else if (styleIndex == 3) {
                bottomMenu.build(bottomMenu, LayoutIds.bottom_menu_miui);
            }
        }
        bottomMenu.menuTextList = list;
        // Each `refreshView` pushes the menu's current fields into its view. It is called again
        // after the items, the listener and the title are set, so each change shows.
        bottomMenu.refreshView();
        bottomMenu.onMenuItemClickListener = new OnMenuItemClickListener() {
            @Override public final void onClick(String text, int position) {
                // Position 0 is the first entry, the five-star choice.
                if (position == 0) {
                    Reporter.report("", "", 0, 0, "showRateDialog", "good", null);
                    AppCompatActivity hostActivity = (AppCompatActivity) activity;
                    // Setting the counter straight to 3 fails the `>= 3` check on every later
                    // call, so the dialog never appears again after a positive answer.
                    MMKV.defaultMMKV().putInt("showRateDialog", 3).commit();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // For the matched brand, the review deep link is opened in the first of the
                    // two store packages whose version code meets the threshold. If neither meets
                    // it, nothing is opened here.
                    if ("OPPO".equalsIgnoreCase(Build.BRAND)) {
                        String url = "oaps://mk/developer/comment?pkg=" + hostActivity.getPackageName();
                        if (PackageUtils.getVersionCode(hostActivity, "com.heytap.market") >=
                                84000L) {
                            PackageUtils.openUri(hostActivity, Uri.parse(url),
                                    "com.heytap.market");
                        } else if (PackageUtils.getVersionCode(hostActivity, "com.oppo.market") >= 84000L) {
                            PackageUtils.openUri(hostActivity, Uri.parse(url), "com.oppo.market");
                        }
                    } else {
                        // Default review URI. On the matched manufacturer it changes to the
                        // comments URI when the parsed UI version is above 7.
                        String marketUrl = "market://details?id=com.obbevel.scanner&th_name=need_comment";
                        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {// 申明在小米手机中跳转到小米的appstore
                            String ver = "0";
                            try {
                                // `android.os.SystemProperties` is hidden from the public SDK, so
                                // its `get(key, default)` is reached through reflection. On any
                                // failure, `ver` stays "0".
                                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                                Method get = systemProperties.getMethod("get", String.class, String.class);
                                ver = (String) get.invoke(systemProperties, "ro.miui.ui.version.name", "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int versionCode = 0;
                            if (!ver.isEmpty()) {
                                try {
                                    // The first character is dropped before parsing, so "V12"
                                    // gives 12. For "0", `substring(1)` is empty,
                                    // `Integer.valueOf` throws, and `versionCode` falls back to 0.
                                    versionCode = Integer.valueOf(ver.substring(1));
                                } catch (NumberFormatException e) {
                                    versionCode = 0;
                                }
                            }
                            if (versionCode > 7) {
                                marketUrl = "market://comments?id=com.obbevel.scanner";
                            }
                        }
                        intent.setData(Uri.parse(marketUrl));
                    }
                    // The first installed store in the order checked is pinned with `setPackage`.
                    // With neither installed, the intent may resolve to any handler.
                    String[] storeComponent = new String[2];
                    if (PackageUtils.isInstalled(hostActivity, "com.bbk.appstore")) {
                        storeComponent[0] = "com.bbk.appstore";
                        storeComponent[1] = "com.bbk.appstore.ui.AppStoreTabActivity";
                    } else if (PackageUtils.isInstalled(hostActivity, "com.oppo.market"))
                    {
                        storeComponent[0] = "com.oppo.market";
                        storeComponent[1] = "a.a.a.aoz";
                    }
                    String marketPkgName = TextUtils.isEmpty(storeComponent[0]) ? null : storeComponent[0];
                    if (marketPkgName != null) {
                        intent.setPackage(marketPkgName);
                    }
                    // The activity is started only when at least one activity resolves the intent,
                    // which avoids `ActivityNotFoundException` when no store can handle it.
                    boolean isValid = !(hostActivity.getPackageManager().queryIntentActivities(intent,
                            PackageManager.GET_ACTIVITIES).size() <= 0);
                    if (isValid) {
                        hostActivity.startActivity(intent);
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(activity, WebviewActivityPlus.class);
                    intent.putExtra("title", "用户反馈");
                    String url = Hosts.url("https://www.feedback.example/html/scanner.html");
                    // Users who are not logged in get the `noauth=1` query appended, so the
                    // feedback page loads without a signed-in session.
                    if (!AuthManager.isLoggedIn()) {
                        url += "?noauth=1";
                    }
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                    Reporter.report("", "", 0, 0, "showRateDialog", "bad", null);
                } else {
                    Reporter.report("", "", 0, 0, "showRateDialog", "pass", null);
                }
            }
        };
        bottomMenu.refreshView();
        bottomMenu.align = BaseDialog.ALIGN.DEFAULT;
        // If the menu is not yet shown, it is rebuilt with the `STYLE_MIUI` layout. This also
        // covers style values that chose no layout above.
        if (!bottomMenu.isAlreadyShown) {
            bottomMenu.style = DialogSettings.STYLE_MIUI;
            bottomMenu.build(bottomMenu, LayoutIds.bottom_menu_miui);
        }
        // The menu is made non-cancelable. If the underlying dialog already exists,
        // `setCancelable(false)` is applied to it directly, because the comparison with
        // `BOOLEAN_TRUE` is false.
        bottomMenu.cancelable = DialogSettings.BOOLEAN_FALSE;
        Reference dialogRef = bottomMenu.dialog;
        if (dialogRef != null) {
            ((com.kongzue.dialog.util.DialogHelper) dialogRef.get()).setCancelable(bottomMenu.cancelable == DialogSettings.BOOLEAN_TRUE);
        }
        bottomMenu.title = "您对扫描功能满意吗？";
        bottomMenu.refreshView();
        // Returns true only on the path where the menu was built and shown.
        bottomMenu.showDialog();
        return true;
    }
}
