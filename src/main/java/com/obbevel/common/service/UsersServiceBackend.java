/*
 * Retrofit interface for user accounts: WeChat login, sending a mobile code, mobile login,
 * fetching user info and deleting the account. Every call except the delete returns LoginResponse.
 */
package com.obbevel.common.service;

import androidx.annotation.Keep;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

import retrofit2.Call;

@Keep
public interface UsersServiceBackend {
    @POST("/users/scanner-login-with-wechat/public")
    Call<LoginResponse> loginWithWechat(@Body LoginRequest req);

    /**
     * Mobile number and type go as query parameters on a POST with no body.
     */
    @POST("/users/send-code")
    Call<LoginResponse> sendCode(@Query("mobile") String mobile, @Query("type") String type);

    @POST("/users/login-with-mobile/public")
    Call<LoginResponse> loginWithPhone(@Query("mobile") String mobile, @Query("code") String code);

    @GET("/users/scanner-user-info/public")
    Call<LoginResponse> getUserInfo();

    /**
     * Void means the response body is not parsed; only the status of the call matters.
     */
    @POST("/users/delete")
    Call<Void> deleteUser();

    final class LoginRequest {
        public String code, wxAppId;
        public boolean force;

        public String ver;

        /**
         * The constructor sets only code and wxAppId, so force stays false and ver stays null
         * unless assigned.
         */
        public LoginRequest(String code, String wxAppId) {
            this.code = code;
            this.wxAppId = wxAppId;
        }
    }

    /**
     * One shape for login, send-code and user-info replies, so fields a call does not return stay
     * null or false.
     */
    final class LoginResponse {
        public String action;

        public String error;
        public boolean success;
        public String message;
        public String loginType;
        public String token;

        public boolean isVip;//是否vip
        public boolean isNew;
        public String accountType;//账号的身份类型
        public String author;
        public String vipTime;//vip期限
        public String vipTips;
        public String uid;//用户id
        public String avatar;//用户头像
        public List<Faq> list;

        public String mobile;
        public String wxOpenId;
        public String wechat;
        public String button;
    }

    final class Faq {
        public String question, answer, action, icon, param0, param1;
    }
}
