/*
 * Retrofit interface for three GET endpoints on the app's own server: a remote configuration, an
 * OCR token and a set of temporary storage credentials. The nested classes are the data shapes,
 * mapped to and from JSON by field name. Config holds a flat set of feature flags, ad codes and
 * tab lists.
 */
package com.obbevel.common.service;

import androidx.annotation.Keep;

import retrofit2.http.GET;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Retrofit creates the implementation reflectively, so the interface is marked to survive code
 * shrinking.
 */
@Keep
public interface AppServerBackend {
    /**
     * The paths are relative and resolve against the base URL of the Retrofit instance.
     */
    @GET("/scanner/configs/public")
    Call<Config> getConfig();

    /**
     * The token comes back in GetBaiduToken.token, next to the error and message fields.
     */
    @GET("/scanner/ocr/baidu-token/public")
    Call<GetBaiduToken> getBaiduToken();

    /**
     * Returns a key id, a secret, a security token and an expiration string.
     */
    @GET("/scanner/sts/token/public")
    Call<GetAliOssTokenRes> getAliOssToken();

    /**
     * Wraps a single gyuid value given at construction.
     */
    final class Request {
        public Request(String gyuid) {
            this.gyuid = gyuid;
        }

        public String gyuid;
    }

    final class Response {
        public String message;
    }

    /**
     * error and message let the caller tell a failed response from one carrying a token.
     */
    class GetBaiduToken {
        public int error;
        public String message;
        public String token;
    }

    class GetAliOssTokenRes {
        public int error;
        public String message;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;
    }

    /**
     * When built through its no-argument constructor, any field missing from the JSON keeps its
     * initializer: feedAdIntervalCount 4, feedAdIntervalTime 60, longVideoInterval 0 and
     * closeWithDraw false. All other fields get Java defaults.
     */
    final class Config {
        public static class WxItem {
            public String id, pkg;
        }

        public List<WxItem> wxIds;
        public boolean needShowClickGuide;
        public boolean needShowClickGuideVideoComplete;
        public String goldVer;
        public int afkTime;
        public int preAdDown;
        public String channel;
        public int reqInstallPms;
        public boolean enableShanhu;
        public boolean enableLive;
        public boolean enableTTLive;
        public boolean enableService;
        public String pushid;
        public boolean hooklocation;
        public boolean need_idcard;
        public boolean needRequestReadWrite;
        public String wxOpenId;
        public boolean isHookPermission;
        public boolean enableOneway;
        public boolean loginWithDevice;
        public long kscode;
        public int ksvideo;
        public int ksBidType;
        public String mhDialogFeedAdCode;
        public String jukanReward;
        public String bxmBtn1;
        public String bxmBtn2;
        public String keywords;
        public boolean enableYuwan;
        public boolean enableYuemeng;
        public boolean enableJukan;
        public String ggkFdAd;
        public int ggkFdAdFirst;
        public int ggkFdAdNext;

        public int ttPreAdInterval;

        public boolean inadt;
        public boolean isShowSplashBottom;
        public String bannerAd;
        public int bannerAdStart;
        public int bannerAdDuration;
        public String adscope1;
        public boolean enableAdscope;
        public String videoSplashAd;
        public boolean showRewardDlgAd;

        public String showTuiaWallAd;
        public String dmAppId;

        public boolean vibrate;
        public boolean showSampleTasks;
        public int bannerAdTime;
        public int chnInt;
        public boolean enableVoiceAd;
        public boolean silentDownload;

        public String dmRewardAdCode;
        public String mRewardAd;
        public String mSplashAd;
        public String ttEndAd;
        public String ttPreAd;
        public String ttSplashAd;
        public String ttDialogFeedAdCode;
        public String ttImgFeedAdCode;
        public String aggRewardAdCode;
        public String hubRewardAdCode;
        public String dnRewardAdCode;
        public String hubSplashAd;
        public String dnSplashAd;
        public int feedAdIntervalCount = 4;
        public int feedAdIntervalTime = 60;
        public String qqSplashAd;
        public String qqBannerAdCode;
        public String toponDialogAdCode;
        public String toponFeedAdCode;
        public String toponFeedV2AdCode;
        /**
         * Object values let this map hold nested JSON of any shape.
         */
        public Map<String, Object> toponMap;
        /**
         * Each tab entry uses ItemV2, whose fields have no defaults, so missing keys stay null or
         * false.
         */
        public ArrayList<ItemV2> tabsV2;

        public String longVideoFeedAd;
        public int longVideoInterval = 0;

        public String tuiaWallAd;
        public String uid;
        public Map<String, String> mInfo;

        public boolean closeWithDraw = false;

        /**
         * Every string defaults to "" rather than null, so entries that omit keys still give
         * usable strings.
         */
        public static final class Item implements Cloneable {
            @Override
            public Item clone() throws CloneNotSupportedException {
                // Object.clone makes a shallow copy, so a clone shares its allowedUrl list with
                // the original.
                return (Item) super.clone();
            }

            public String name = "";
            public String url = "";
            public String injOnT = "";
            public String injOnF = "";
            public String injOnP = "";
            public boolean full = false;
            public String fullCond = "";
            public int color = 0;
            public boolean disable = false;
            public boolean isBaidu = false;
            public boolean isVideo = false;
            public boolean screenSensor = false;
            public boolean multiView = false;
            public boolean noWait = false;
            public boolean isBaiduSdk = false;
            public int baiduTyeId = 0;
            public ArrayList<String> allowedUrl;
        }

        public static final class ItemV2 {
            public String pid;
            public String name;
            public String url;
            public String param0;
            public String param1;
            public String type;
            public String sonicLink;
            public boolean isDefault;
            public boolean hide;
            public String icon;
        }

    }
}
