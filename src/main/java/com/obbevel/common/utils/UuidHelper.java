package com.obbevel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;
import java.util.UUID;

public final class UuidHelper {
    /**
     * Returns an id persisted under "key_uuid2"; after the first write, later calls read back the
     * same stored value.
     */
    public static String getUuid(Context context) {
        // 先尝试从偏好设置中读, 否则使用UUID生成一次再写入偏好
        String uuid = (String) PreferenceHelper.getPreference(context, "key_uuid2");
        if (TextUtils.isEmpty(uuid)) {
            uuid = java.util.UUID.randomUUID().toString();
            // With dashes removed the stored id is 32 hex characters.
            uuid = uuid.replace("-", "");
            PreferenceHelper.putPreference(context, "key_uuid2", uuid);
        }
        return Objects.toString(uuid, "");
    }

    /**
     * Each carrier lists numeric operator-id prefixes; TYPE_UNKNOWN has an empty name and a null
     * list.
     */
    public static enum OperatorType {
        TYPE_UNKNOWN("", null),
        TYPE_MOBILE("mobile", new String[]{"46000", "46002", "46004", "46007"}), // 移动
        TYPE_TELECOM("telecom", new String[]{"46003", "46005", "46011"}), // 电信
        TYPE_CUGSM("unicom", new String[]{"46001", "46006", "46009"}); // 联通

        private String mName;
        private String[] mOperatorIds;

        public final String getName() {
            return this.mName;
        }

        private OperatorType(String name, String[] operatorIds) {
            this.mName = name;
            this.mOperatorIds = operatorIds;
        }

        public final boolean matchesOperator() {
            // 这里比较的标识为空串, 因此总是返回false
            if (TextUtils.isEmpty("")) {
                return false;
            } else if (mOperatorIds == null || mOperatorIds.length == 0) {
                return false;
            } else {
                for (int i = 0; i < mOperatorIds.length; i++) {
                    // A match means the compared identifier starts with one of the listed
                    // prefixes.
                    if ("".startsWith(mOperatorIds[i])) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * getValue gives the lowercase label, e.g. TYPE_4G yields "4g".
     */
    public static enum NetworkType {
        TYPE_UNKNOWN("unknown"),
        TYPE_WIFI("wifi"),
        TYPE_2G("2g"),
        TYPE_3G("3g"),
        TYPE_4G("4g");

        private String value;

        private NetworkType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

}
