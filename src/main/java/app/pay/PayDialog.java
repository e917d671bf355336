/*
 * Fills in and drives a payment dialog from a BuyServiceBackend.Buy, which must be assigned before
 * onBind runs. onBind wires the click handlers, starts a once-a-second countdown and preselects
 * the payment method. It then shows either a horizontal list of price packages or a single price
 * block. Taps switch the payment method, pick a package by writing its id into
 * buy.default_package_id, or post PayEvent on EventBus for close and pay. The countdown observer
 * is handed to a lazily created Store and disposed both on rebind and on dismiss.
 */
package app.pay;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.service.BuyServiceBackend;
import com.obbevel.common.utils.ProviderSource;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;

import java.util.List;

import app.callback.DismissListener;
import app.dialog.Dialog;
import app.event.PayEvent;
import app.ui.EventAdapter;
import data.Store;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public final class PayDialog implements Dialog.DialogListener, View.OnClickListener, DismissListener, ProviderSource {

    public BuyServiceBackend.Buy buy;
    public Dialog dialog;
    /**
     * Ends up as "Alipay" or "WeChat" after a tap, but onBind copies buy.pay_method into it
     * verbatim, so before any tap it can hold another value.
     */
    public String payMethod;
    public ConstraintLayout onePriceLayout;
    public RecyclerView vipPriceList;
    public PriceAdapter priceAdapter;
    public LinearLayout countDownLayout;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public TextView payButton;
    public LoadImageView alipayIcon;
    public LoadImageView wechatIcon;
    public long secondsLeft;
    public long hoursLeft;
    public long minutesLeft;
    /**
     * The current countdown subscription. onBind replaces it only after disposing the previous
     * one, and onDismiss disposes it.
     */
    public LambdaObserver<Object> countdownObserver;

    public PayDialog() {
        // Default used until onBind overwrites it with buy.pay_method.
        payMethod = "Alipay";
    }

    @Override
    public void onBind(Dialog dialog, View view) {
        payButton = view.findViewById(R.id.tv_pay);
        alipayIcon = view.findViewById(R.id.ck_alipay);
        wechatIcon = view.findViewById(R.id.ck_wechat);
        countDownLayout = view.findViewById(R.id.ly_count_down);
        hourView = view.findViewById(R.id.tv_activity_hour);
        minuteView = view.findViewById(R.id.tv_activity_minute);
        secondView = view.findViewById(R.id.tv_activity_second);
        payButton.setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.ly_alipay).setOnClickListener(this);
        view.findViewById(R.id.ly_wechat).setOnClickListener(this);
        LoadImageView selectIcon;
        onePriceLayout = view.findViewById(R.id.ly_one_price);
        vipPriceList = view.findViewById(R.id.rcv_vip_price);

        // Read without a null check, so buy must be set before the dialog is bound.
        int seconds = buy.countdown;

        // Stops any countdown from an earlier bind, so a rebind never leaves two timers feeding
        // the same views.
        Store.dispose(this, countdownObserver);
        // Each tick is mapped to the number of seconds remaining
        Observable<Object> countdownObservable = Observable.intervalRange(1, seconds + 1, 0, 1, TimeUnit.SECONDS).cast(Object.class);
        // intervalRange emits 1 up to seconds+1, the first at once and then one per second, so
        // CountdownMapper yields seconds down to 0. For seconds = 3, ticks 1, 2, 3, 4 become 3, 2,
        // 1, 0, and for 0 a single 0 is emitted. The timer runs on the io scheduler and values
        // arrive on the main thread.
        countdownObservable = new ObservableMap<>(countdownObservable, new CountdownMapper(seconds))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The field is assigned inside the call, so it already refers to this observer by the time
        // subscribe starts the stream. Values go to an EventAdapter for this dialog; errors go to
        // the library's missing-error handler.
        countdownObservable.subscribe(countdownObserver = new LambdaObserver<>(new EventAdapter(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        // Handed to Store together with this dialog, whose getProvider lazily creates the Store
        // instance.
        Store.add(this, countdownObserver);

        // A countdown of zero hides the timer row, although the stream above still emits its
        // single 0.
        if (seconds == 0) {
            countDownLayout.setVisibility(View.GONE);
        } else {
            countDownLayout.setVisibility(View.VISIBLE);
        }
        // Any value other than "Alipay", including "WeChat", marks the WeChat icon as selected,
        // while payMethod keeps the raw backend value until the user taps a method.
        if ((payMethod = buy.pay_method).equals("Alipay")) {
            wechatIcon.setBackgroundResource(R.mipmap.icon_pay_no_selected);
            selectIcon = alipayIcon;
        } else {
            alipayIcon.setBackgroundResource(R.mipmap.icon_pay_no_selected);
            selectIcon = wechatIcon;
        }
        selectIcon.setBackgroundResource(R.mipmap.icon_pay_selected);
        // The title id comes from the banner library's resources; if the layout has no such view,
        // the title is left as it is.
        TextView title = view.findViewById(com.youth.banner.R.id.title);

        if (title != null) {
            Spanned text = Html.fromHtml(buy.dialog_title);
            title.setText(text);

        }

        TextView countDownTips = view.findViewById(R.id.tv_count_down);
        if (countDownTips != null) {
            countDownTips.setText(Html.fromHtml(buy.countdownDesc));
        }
        // Two or more prices use the selectable list. Exactly one fills the single-price block,
        // and zero shows that block with its texts untouched.
        if (buy.VipPrices.size() > 1) {

            onePriceLayout.setVisibility(View.GONE);
            vipPriceList.setVisibility(View.VISIBLE);
            vipPriceList.setLayoutManager(new LinearLayoutManager(dialog.contextRef.get(), RecyclerView.HORIZONTAL, false));
            priceAdapter = new PriceAdapter(buy.VipPrices);
            vipPriceList.setAdapter(priceAdapter);
            // Registering the child id is what makes the listener below receive taps on each
            // package container.
            priceAdapter.addChildClickViewIds(R.id.ly_package);
            priceAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // Single selection: only the tapped position gets select = true and every
                    // other item is cleared. With three items and position 2 the flags become
                    // false, false, true, and that item's id becomes the package the pay button
                    // sends.
                    if (view.getId() == R.id.ly_package) {
                        List data = baseQuickAdapter.getData();
                        int index = 0;
                        for (Object priceItem : data) {

                            if (index == position) {
                                ((BuyServiceBackend.VipPrice) priceItem).select = true;
                                if (buy != null) {
                                    buy.default_package_id = ((BuyServiceBackend.VipPrice) priceItem).id;
                                }
                            } else {
                                ((BuyServiceBackend.VipPrice) priceItem).select = false;
                            }
                            index++;
                        }
                        // Rebinding every row re-runs convert, so both the old and the new
                        // selection are redrawn.
                        baseQuickAdapter.notifyDataSetChanged();
                    }

                }
            });
        } else {
            onePriceLayout.setVisibility(View.VISIBLE);
            vipPriceList.setVisibility(View.GONE);
            // Stays null when the list is empty, and each text below is then skipped.
            BuyServiceBackend.VipPrice vipPrice = null;
            TextView price = view.findViewById(R.id.tv_price);

            if (buy.VipPrices.size() == 1) {
                vipPrice = buy.VipPrices.get(0);
            }
            if (price != null && vipPrice != null) {
                price.setText(Html.fromHtml(vipPrice.price));
            }
            TextView total_price = view.findViewById(R.id.tv_total_price);
            if (total_price != null && vipPrice != null) {
                total_price.setText(Html.fromHtml(vipPrice.old_price));
            }
            TextView discount = view.findViewById(R.id.tv_price_discount);
            if (discount != null && vipPrice != null) {
                discount.setText(Html.fromHtml(vipPrice.discount));
            }
        }

    }

    @Override
    public Store getProvider() {
        // Created on first request, so every caller shares one Store per dialog.
        if (store == null) {
            store = new Store(0);
        }
        return store;
    }

    public Store store;

    @Override
    public void onClick(View v) {
        // Stays null unless one of the two payment-method rows was tapped.
        LoadImageView selectIcon = null;

        switch (v.getId()) {
            case R.id.img_close:
                // Without a dialog a close tap does nothing, not even the event.
                if (dialog != null) {
                    EventBus.getDefault().post(new PayEvent("close", "", 0));
                    dialog.dismiss();
                }
                break;
            case R.id.ly_alipay:
                payMethod = "Alipay";
                wechatIcon.setBackgroundResource(R.mipmap.icon_pay_no_selected);
                selectIcon = alipayIcon;
                break;
            case R.id.ly_wechat:
                payMethod = "WeChat";
                alipayIcon.setBackgroundResource(R.mipmap.icon_pay_no_selected);
                selectIcon = wechatIcon;
                break;
            case R.id.tv_pay:
                // Sends the package id last written to buy: either the one chosen in the list or
                // the backend's default when only one price is shown.
                EventBus.getDefault().post(new PayEvent("pay", payMethod, buy.default_package_id));
                break;
            // Taps on any other view are ignored and skip the icon update below.
            default:
                return;
        }
        // Only these two ids set selectIcon, so it is non-null whenever this line runs.
        if (v.getId() == R.id.ly_alipay || v.getId() == R.id.ly_wechat) {
            selectIcon.setBackgroundResource(R.mipmap.icon_pay_selected);
        }
    }

    @Override
    public void onDismiss() {
        // Ends the ticking once the dialog is gone, so no further values reach its views.
        Store.dispose(this, countdownObserver);
    }

    /**
     * Renders one package card per VipPrice, styled as selected or unselected according to its
     * select flag.
     */
    public final class PriceAdapter extends BaseQuickAdapter<BuyServiceBackend.VipPrice, BaseViewHolder> {
        public PriceAdapter(List<BuyServiceBackend.VipPrice> vipPrices) {
            super(R.layout.item_buy_price_item, vipPrices);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, BuyServiceBackend.VipPrice priceItem) {

            ImageView img_discount_flag = baseViewHolder.getView(R.id.img_discount_flag);
            // The select branch below sets this flag's visibility again, so its final state
            // follows select rather than icon.
            if (img_discount_flag != null && priceItem.icon) {
                img_discount_flag.setVisibility(View.VISIBLE);
            } else {
                img_discount_flag.setVisibility(View.GONE);
            }
            TextView desc = baseViewHolder.getView(R.id.desc);
            TextView money = baseViewHolder.getView(R.id.money);
            TextView tv_unit = baseViewHolder.getView(R.id.tv_unit);
            TextView tv_old_price = baseViewHolder.getView(R.id.tv_old_price);
            if (tv_old_price != null) {
                tv_old_price.setText(Html.fromHtml(priceItem.old_price));
            }
            ShapeTextView tv_discount = baseViewHolder.getView(R.id.tv_price_discount);

            ConstraintLayout ly_package = baseViewHolder.getView(R.id.ly_package);
            // A selected card shows white text, reveals the discount label and uses the selected
            // background. Any other card gets its own text colours, a hidden discount label and
            // the plain background.
            if (priceItem.select) {
                if (img_discount_flag != null) {
                    img_discount_flag.setVisibility(View.VISIBLE);
                }
                if (desc != null) {
                    desc.setText(Html.fromHtml(priceItem.desc));
                    desc.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                if (money != null) {
                    money.setText(Html.fromHtml(priceItem.price));
                    money.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                if (tv_unit != null) {
                    tv_unit.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                if (tv_discount != null) {
                    tv_discount.setText(Html.fromHtml(priceItem.discount));
                    tv_discount.setVisibility(View.VISIBLE);
                }


                // The background is the last step, so returning early when the container is
                // missing skips nothing else.
                if (ly_package == null) return;
                ly_package.setBackgroundResource(R.drawable.shape_price_select_bg);
            } else {
                if (img_discount_flag != null) {
                    img_discount_flag.setVisibility(View.GONE);
                }
                if (desc != null) {
                    desc.setText(Html.fromHtml(priceItem.desc));

                    desc.setTextColor(Color.parseColor("#FF1B3179"));

                }
                if (money != null) {
                    money.setText(Html.fromHtml(priceItem.price));
                    money.setTextColor(Color.parseColor("#FFAB8C67"));
                }
                if (tv_unit != null) {
                    tv_unit.setTextColor(Color.parseColor("#FFAB8C67"));
                }
                if (tv_discount != null) {
                    tv_discount.setVisibility(View.GONE);
                }

                if (ly_package == null) return;
                ly_package.setBackgroundResource(R.drawable.shape_price_unselect_bg);
            }


        }
    }

    /**
     * Zero-pads single digits for the timer fields: 5 gives "05", and 12 stays "12".
     */
    public String padTwoDigits(long value) {
        return (value < 10 ? "0" : "") + value;
    }
}
