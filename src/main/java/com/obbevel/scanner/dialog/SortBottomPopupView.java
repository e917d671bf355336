/*
 * Bottom sheet for choosing the project list order. onCreate reads the saved choice from the MMKV
 * key project_sort, builds six ExportModel rows and marks the saved one. Taps go to
 * PopupItemClickListener in mode 1, together with the same row list. ExportModel is reused here
 * with its icon field serving as a selected flag and its code as the sort type.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.ExportModel;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialogs.PopupItemClickListener;

import app.scan.edit.ClickDispatcher;

public class SortBottomPopupView extends BottomPopupView {

    public static final int DEFAULT_VALUE = 0;
    public ResultCallback<ExportModel> sortCallback;
    public SortAdapter adapter;

    public SortBottomPopupView(Context context, ResultCallback<ExportModel> sortCallback) {
        super(context);
        this.sortCallback = sortCallback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_sort_selector;
    }

    @Override
    public final void onCreate() {
        // The close icon uses ClickDispatcher with code 3.
        findViewById(R.id.img_close).setOnClickListener(new ClickDispatcher(this, 3));
        RecyclerView rcv = findViewById(R.id.rcv);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) rcv.getLayoutParams();
        rcv.setLayoutParams(param);

        ArrayList<ExportModel> sorts = new ArrayList<>();
        // A missing key yields 0, newest created first, and a stored value outside 0 to 5 marks no
        // row.
        int type = MMKV.defaultMMKV().getInt("project_sort", 0);
        // The middle argument is 1 only on the row whose code equals the saved type; for example,
        // a saved 3 flags the fourth row, modification time oldest first. The last argument is the
        // sort code, from 0 to 5.
        sorts.add(new ExportModel("按照创建时间（从新到旧）", type == 0 ? 1 : 0, 0));
        sorts.add(new ExportModel("按照创建时间（从旧到新）", type == 1 ? 1 : 0, 1));
        sorts.add(new ExportModel("按修改时间（从新到旧）", type == 2 ? 1 : 0, 2));
        sorts.add(new ExportModel("按修改时间（从旧到新）", type == 3 ? 1 : 0, 3));
        sorts.add(new ExportModel("按名称（从A到Z）", type == 4 ? 1 : 0, 4));
        sorts.add(new ExportModel("按名称（从Z到A）", type == 5 ? 1 : 0, 5));

        Reporter.report(getClass().getSimpleName(), "", 0, 0, "", "onShow", null);
        adapter = new SortAdapter(sorts);
        rcv.setAdapter(adapter);
        adapter.setOnItemClickListener(new PopupItemClickListener(this, sorts, 1));
    }

    public final class SortAdapter extends BaseQuickAdapter {


        public SortAdapter(List<ExportModel> models) {
            super(R.layout.item_project_sort, models);
        }

        @Override
        public final void convert(BaseViewHolder helper, Object o) {
            ExportModel item = (ExportModel) o;
            helper.setText(R.id.tv_item_name, item.name);
            LoadImageView select = helper.getView(R.id.select);
            // resId is read as a flag here: 1 shows the selected icon, and any other value shows
            // the unselected one.
            select.setBackgroundResource(item.resId == 1 ? R.mipmap.icon_sort_select : R.mipmap.icon_file_unselect);
        }
    }
}
