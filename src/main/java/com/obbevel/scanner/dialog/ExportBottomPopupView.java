/*
 * Bottom sheet that lists export actions for a scanned document. onCreate reuses the
 * language-selector layout, retitles it, builds a list of ExportModel options and shows them
 * through ExportAdapter. Which options appear depends on the DocumentStore type. Item clicks go to
 * ExportDialogCallback, which receives this view and the same option list. exportCallback and
 * documentStore are public fields, so those handlers can reach them through the view.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.edit.ExportModel;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.scan.edit.ExportDialogCallback;
import app.scan.edit.ClickDispatcher;

public class ExportBottomPopupView extends BottomPopupView {

    public static final int DEFAULT_VALUE = 0;
    public ExportAdapter adapter;
    public ResultCallback<ExportModel> exportCallback;
    public DocumentStore documentStore;

    public ExportBottomPopupView(Context context, DocumentStore documentStore, ResultCallback<ExportModel> exportCallback) {
        super(context);
        this.exportCallback = exportCallback;
        this.documentStore = documentStore;
    }

    @Override
    public int getImplLayoutId() {
        // The layout is shared with the language popup, and onCreate adapts its title and list to
        // the export options.
        return R.layout.view_language_selector;
    }

    @Override
    public final void onCreate() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("导出");
        // Pinning the title's top to the parent's top edge fixes its vertical position, whatever
        // the shared layout constrained it to.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleView.setLayoutParams(layoutParams);
        // The close icon uses ClickDispatcher with code 1, while the other sheets pass 2 or 3 to
        // the same class.
        findViewById(R.id.img_close).setOnClickListener(new ClickDispatcher(this, 1));

        RecyclerView rcv = findViewById(R.id.rcv);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) rcv.getLayoutParams();
        // Wrap-content height lets the sheet size itself to the three or five options instead of
        // the shared layout's list height.
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rcv.setLayoutParams(param);
        Reporter.report(getClass().getSimpleName(), "", 0, 0, "", "onShow", null);

        ArrayList<ExportModel> models = new ArrayList<>();
        // Each model carries a label, an icon resource and an option code from 0 to 4, and the
        // codes are appended in order.
        models.add(new ExportModel("保存到手机相册", R.mipmap.icon_save_photo, 0));
        models.add(new ExportModel("导出图片", R.mipmap.icon_export_photo, 1));
        models.add(new ExportModel("导出为PDF", R.mipmap.icon_exportpdf, 2));
        // With no documentStore, only the first three options are offered.
        if (documentStore != null) {
            int type = documentStore.getType();
            // Types 101 to 199 and type 5 skip the Word and Excel entries, so type 150 gets three
            // options while type 3 or type 200 gets five.
            if ((type > 100 && type < 200) || type == 5) {
                //这些类型不提供 Word/Excel 导出
            } else {
                models.add(new ExportModel("导出Word", R.mipmap.icon_exportword, 3));
                models.add(new ExportModel("导出Excel", R.mipmap.icon_exportexcel, 4));
            }
        }
        adapter = new ExportAdapter(models);
        rcv.setAdapter(adapter);

        // The listener receives the same list instance the adapter shows, so a tapped row maps
        // onto these models.
        adapter.setOnItemClickListener(new ExportDialogCallback(this, models));

        // A bare View header, set to full screen width and 30 dp tall after it is added, pads the
        // space above the first option.
        View header = new View(getContext());
        adapter.addHeaderView(header);
        ViewUtils.setSize(header, DisplayUtil.getScreenWidth(getContext()), DisplayUtil.dpToPx(null, 30.0F));

    }

    /**
     * Raw adapter that binds each ExportModel to item_export, putting its name into tv_item_name
     * and its icon resource into img_icon.
     */
    public final class ExportAdapter extends BaseQuickAdapter {

        public ExportAdapter(List<ExportModel> models) {
            super(R.layout.item_export, models);
        }

        @Override
        public final void convert(BaseViewHolder helper, Object o) {
            // Items arrive as Object because the adapter type is raw, so only ExportModel items
            // can be bound here.
            ExportModel item = (ExportModel) o;
            helper.setText(R.id.tv_item_name, item.name);
            LoadImageView imgIcon = helper.getView(R.id.img_icon);
            imgIcon.setImage(item.resId);
        }
    }
}
