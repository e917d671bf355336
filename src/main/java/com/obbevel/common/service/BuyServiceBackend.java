/*
 * Retrofit interface for the payment flow: create an order for a package, fetch the purchase page
 * data, list past orders and poll one order's status. The nested classes are JSON shapes for these
 * calls, plus list items shown on the purchase screen.
 */
package com.obbevel.common.service;

import androidx.annotation.Keep;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

import retrofit2.Call;

@Keep
public interface BuyServiceBackend {
    /**
     * The type and package id travel as URL query parameters; the POST has no body.
     */
    @POST("/payment/create/public")
    Call<Order> createOrder(@Query("type") String type, @Query("packageID") int packageID);

    @GET("/payment/info/public")
    Call<Buy> info();

    /**
     * Same path as AppServerBackend.getConfig, but it adds a type query and reads the reply as
     * Configs.
     */
    @GET("/scanner/configs/public")
    Call<Configs> getConfigs(@Query("type") int flag);

    @GET("/payment/orders/public")
    Call<ArrayList<PayStatus>> orders();

    /**
     * Takes an order id and returns the same Order shape as createOrder.
     */
    @GET("/payment/order-status/public")
    Call<Order> orderStatus(@Query("orderID") String orderID);

    final class Configs {
        public int code;
        public String action;
        public int[] vip;
    }

    final class PayStatus {
        public String out_trade_no;
        public String desc;
        public String prices;
        public String pay_status;
        public String time;

        public PayStatus(String out_trade_no, String desc, String prices, String pay_status, String time) {
            this.out_trade_no = out_trade_no;
            this.desc = desc;
            this.prices = prices;
            this.pay_status = pay_status;
            this.time = time;
        }
    }

    final class Buy {
        public String url;
        public ArrayList<VipPrice> VipPrices;
        public ArrayList<VipItem> VipItems;
        public boolean show_pay;
        public boolean show_dialog;
        public String dialog_title;
        public String uid;
        public String title;
        public String pay_method;

        public int countdown;
        public String countdownDesc;
        public ArrayList<VipComment> VipComments;

        public int default_package_id;

        public ArrayList<VipContrast> VipContrasts;

        public String button;

        /**
         * show_pay starts as true, so it stays true when the object is built through this
         * constructor and the JSON omits the key.
         */
        public Buy() {
            show_pay = true;
        }
    }

    /**
     * Reads an Order nested under the alipay_trade_app_pay_response key.
     */
    final class alipay_response {
        public Order alipay_trade_app_pay_response;
    }

    /**
     * One shape for both payment replies, so fields that one provider does not send stay null or
     * false.
     */
    final class Order {
        public String noncestr;
        public String sign;
        public String out_trade_no;
        public String appid;
        public boolean stauts;
        public String uid;

        public String partnerid;
        public String prepayid;
        public String timestamp;
    }

    /**
     * Implements the adapter library's MultiItemEntity, so the list picks a layout from type. data
     * and data2 are untyped payloads that the view for that type must cast.
     */
    final class VipItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
        public int type;
        public Object data;
        public Object data2;

        public VipItem(int type, Object data, Object data2) {
            this.type = type;
            this.data = data;
            this.data2 = data2;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    final class VipContrast {
        public String name;

        public VipContrast(String name) {
            this.name = name;
        }
    }

    final class VipComment {
        public String avatar;
        public String author;
        public String flag;
        public String desc;

        public VipComment(String avatar, String author, String flag, String desc) {
            this.avatar = avatar;
            this.author = author;
            this.flag = flag;
            this.desc = desc;
        }
    }

    final class VipPrice {
        public int id;
        public boolean icon;
        public boolean select;
        public String price;
        public int amount;
        public int viptime;
        public String desc;
        public String old_price;
        public String discount;
        public String button;

        /**
         * The parameter order differs from the field order: id, amount, viptime, icon, select,
         * desc, price, old_price, discount, button.
         */
        public VipPrice(int id, int amount, int viptime, boolean icon, boolean select, String desc, String price, String old_price, String discount, String button) {
            this.id = id;
            this.icon = icon;
            this.select = select;
            this.price = price;
            this.amount = amount;
            this.viptime = viptime;
            this.desc = desc;
            this.old_price = old_price;
            this.discount = discount;
            this.button = button;
        }
    }
}
