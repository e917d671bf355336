package com.obbevel.common.service;

import androidx.annotation.Keep;

import bc.a_2;
import bc.f_2;
import bc.o_2;
import bc.t_2;

import java.util.List;

import zb.b_2;

@Keep
public interface UsersServiceBackend {
    @o_2("/users/scanner-login-with-wechat/public")
    b_2<LoginResponse> loginWithWechat(@a_2 LoginRequest req);

    @o_2("/users/send-code")
    b_2<LoginResponse> sendCode(@t_2("mobile") String mobile, @t_2("type") String type);

    @o_2("/users/login-with-mobile/public")
    b_2<LoginResponse> loginWithPhone(@t_2("mobile") String mobile, @t_2("code") String code);

    @f_2("/users/scanner-user-info/public")
    b_2<LoginResponse> getUserInfo();

    /**
     * Void: no response body is read.
     */
    @o_2("/users/delete")
    b_2<Void> deleteUser();

    final class LoginRequest {
        public String code, wxAppId;
        public boolean force;

        public String ver;

        /**
         * Only code and wxAppId are set here; force stays false and ver null unless assigned
         * afterwards.
         */
        public LoginRequest(String code, String wxAppId) {
            this.code = code;
            this.wxAppId = wxAppId;
        }
    }

    final class LoginResponse {
        public String action;

        /**
         * error is a String here, unlike the int error in the other response types.
         */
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
