/*
 * Walks a queue of Android permission names one per call, showing a full-screen explanation
 * overlay and requesting that permission through PermissionX's request chain. Each round polls one
 * name, fills the overlay's icon and text, sorts the name into normal or special sets, and hands a
 * PermissionRoundCallback the rest of the queue, the overlay and the caller's callback. The static
 * results map and queue persist across rounds. A call that starts with an empty queue reduces the
 * collected results to one boolean for the callback, then clears both statics and sets them to
 * null.
 */
package com.obbevel.common.utils;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.PermissionMapKt;
import com.permissionx.guolindev.request.*;

import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.scanner.R;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class PermissionRequest
{
    /**
     * Shared by every round and set back to null once the combined result has been reported.
     */
    public static ArrayDeque<String> pendingPermissions;
    public static HashMap<String, Boolean> permissionResults;
    /**
     * 请求权限
     */
    public static void requestPermissions(androidx.appcompat.app.AppCompatActivity activity, ArrayDeque<String> permissions, ResultCallback<Boolean> callback)
    {
        // A null or empty queue marks the final step; if no results were collected, it returns
        // without calling the callback.
        if (permissions == null || permissions.size() == 0)
        {
            //最后处理，回调请求结果
            if (permissionResults != null && permissionResults.size() > 0)
            {
                // A single false entry makes the whole result false: {CAMERA: true,
                // WRITE_EXTERNAL_STORAGE: false} reports false.
                boolean hasPassed = true;
                for (Map.Entry<String, Boolean> entry : permissionResults.entrySet())
                {
                    if (!entry.getValue())
                    {
                        hasPassed = false;
                        break;
                    }
                }
                if (callback != null)
                {
                    callback.onResult(hasPassed);
                }
                permissionResults.clear();
                permissionResults = null;
                pendingPermissions.clear();
                pendingPermissions = null;
            }
            return;
        }
        // Each call handles exactly one permission; the rest of the queue goes along in PermissionRoundCallback
        // for the next round.
        String permission = permissions.poll();

        // An overlay attached by an earlier round is reused; its fixed id is what lets
        // findViewById find it again.
        View tipsView = activity.findViewById(R.id.id_permission_tips);

        if (tipsView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(activity);
            tipsView = inflater.inflate(R.layout.permission_tpis, null);
            tipsView.setId(R.id.id_permission_tips);

            // The -1 values are MATCH_PARENT in both directions, so the overlay covers the whole
            // decor view.
            if (tipsView.getParent() == null)
            {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(tipsView, new ViewGroup.LayoutParams(-1, -1));
            }
        }


        // A permission the switch does not match keeps icon 0 and an empty title and content.
        int icon = 0;
        String title = "";
        String content = "";

        // For a null or empty name the texts are left as they were, but the overlay is still made
        // visible.
        if (!TextUtils.isEmpty(permission))
        {
            switch (permission)
            {
                case "android.permission.CAMERA":
                    icon = R.mipmap.icon_permission_phone;
                    title = "权限使用说明";
                    content = " 需要使用相机拍照文档";

                    break;

                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    icon = R.mipmap.icon_permission_file;
                    title = "权限使用说明";
                    content = "把拍摄处理后的图片保存到您的手机中，需要开启存储空间权限";

                    break;

                case "android.permission.READ_PHONE_STATE":
                    icon = R.mipmap.icon_permission_phone;
                    title = "权限使用说明";
                    content = "为了能够获得设备信息，以便保障你帐号的资金安全，以及记录您的任务完成状态，我们需要向系统申请<font color = 'red' > 读取手机状态 </font > 权限 ";

                    break;

                case "android.permission.WRITE_CALENDAR":
                    icon = R.mipmap.icon_permission_calendar;
                    title = "日历权限使用说明";
                    content = "提醒获得更多金币";

                    break;

                case "android.permission.ACCESS_FINE_LOCATION":
                    icon = R.mipmap.icon_permission_location;
                    title = "位置权限使用说明";
                    content = "丰富信息推荐维度";

                    break;
            }

            LoadImageView iconView = tipsView.findViewById(R.id.img_1);
            TextView titleView = tipsView.findViewById(R.id.tv_1_1);
            TextView contentView = tipsView.findViewById(R.id.tv_1_2);

            iconView.setImage(icon);
            titleView.setText(Html.fromHtml(title));
            // Html.fromHtml renders markup, such as the red font tag in the phone-state text.
            contentView.setText(Html.fromHtml(content));
        }

        tipsView.setVisibility(View.VISIBLE);

        // split the requested permissions into normal and special ones
        List<String> permissionList = Arrays.asList(Arrays.copyOf(new String[]{permission}, 1));
        LinkedHashSet<String> normalPermissions = new LinkedHashSet<>();
        LinkedHashSet<String> specialPermissions = new LinkedHashSet<>();
        int sdkInt = Build.VERSION.SDK_INT;
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        for (String item : permissionList)
        {
            // Membership in PermissionMapKt.getAllSpecialPermissions() decides which set a permission goes to.
            if (PermissionMapKt.getAllSpecialPermissions().contains(item))
            {
                specialPermissions.add(item);
                continue;
            }
            normalPermissions.add(item);
        }
        // Because && binds tighter than ||, background location moves to the normal set on API 29
        // regardless of target, and on API 30 only when the target is below 30; sdk 30 with target
        // 29 moves it, while sdk 30 with target 30 keeps it special.
        if (specialPermissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                && (sdkInt == 29 || sdkInt == 30 && targetSdkVersion < 30))
        {
            specialPermissions.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
            normalPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        // Notifications are requested as a normal runtime permission only when both the device and
        // the target are at API 33 or higher.
        if (specialPermissions.contains("android.permission.POST_NOTIFICATIONS") && sdkInt >= 33 && targetSdkVersion >= 33)
        {
            specialPermissions.remove("android.permission.POST_NOTIFICATIONS");
            normalPermissions.add("android.permission.POST_NOTIFICATIONS");
        }

        PermissionBuilder builder = new PermissionBuilder(activity, null, normalPermissions, specialPermissions);
        // Besides the remaining queue, the round callback gets the permission just asked for, the
        // overlay and the caller's callback.
        builder.requestCallback = new PermissionRoundCallback(permission, tipsView, permissions, activity, callback);
        // Orientation stays unlocked on API 26; elsewhere the current portrait or landscape
        // orientation is fixed to its sensor variant, and any other value leaves it unchanged.
        if (Build.VERSION.SDK_INT != 26)
        {
            // keep the current orientation while the request is running
            int originalOrientation = builder.getActivity().getRequestedOrientation();
            int orientation = builder.getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                builder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                builder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // The order of these addTaskToChain calls fixes the order of the tasks.
        RequestChain chain = new RequestChain();
        // Each task wraps the same builder and so shares its permission sets and request callback.
        chain.addTaskToChain$permissionx_release(new RequestNormalPermissions(builder));
        chain.addTaskToChain$permissionx_release(new RequestBackgroundLocationPermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestSystemAlertWindowPermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestWriteSettingsPermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestManageExternalStoragePermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestInstallPackagesPermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestNotificationPermission(builder));
        chain.addTaskToChain$permissionx_release(new RequestBodySensorsBackgroundPermission(builder));
        // Only the head task is started here.
        chain.runTask$permissionx_release();
    }
}
