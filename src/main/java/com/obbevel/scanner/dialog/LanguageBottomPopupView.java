/*
 * Bottom sheet for picking an OCR language from a caller-supplied list of LanguageModel entries.
 * onCreate binds the entries to LanguageAdapter. A tap marks only the tapped entry as selected,
 * passes its Ocr.Lang to langCallback if one is set, then dismisses the sheet. The isSelected
 * flags live on the caller's model objects, so the choice stays in them after the sheet closes,
 * and convert draws the check icons from those flags.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.edit.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.scan.edit.ClickDispatcher;

public class LanguageBottomPopupView extends BottomPopupView {
    public static final int DEFAULT_VALUE = 0;
    public List<LanguageModel> languages;
    public ResultCallback<Ocr.Lang> langCallback;
    public LanguageAdapter adapter;

    public LanguageBottomPopupView(Context context, List<LanguageModel> languageModels, ResultCallback<Ocr.Lang> callback) {
        super(context);
        this.languages = languageModels;
        this.langCallback = callback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_language_selector;
    }

    @Override
    public final void onCreate() {
        findViewById(R.id.img_close).setOnClickListener(new ClickDispatcher(this, 2));
        RecyclerView rcv = findViewById(R.id.rcv);
        // A null list becomes an empty one, so the sheet shows no rows instead of failing.
        if(languages == null){
            languages = new ArrayList<>();
        }
        adapter = new LanguageAdapter(languages);
        rcv.setAdapter(adapter);
        Reporter.report(getClass().getSimpleName(), "", 0, 0, "", "onShow", null);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Rewriting every flag keeps at most one entry selected; for example, tapping position
            // 2 of 4 leaves false, false, true, false.
            for (int i = 0; i < languages.size(); i++) {
                languages.get(i).isSelected = i == position;
            }
            if (langCallback != null) {
                langCallback.onResult(languages.get(position).language);
            }
            // Dismissal comes after the callback, so the callback runs while the sheet is still
            // showing.
            dismiss();
        });
    }

    public final class LanguageAdapter extends BaseQuickAdapter {

        /**
         * Starts at -1 and is updated only while a selected row is being bound, so it records
         * where that row was last drawn.
         */
        public int selectedPosition = -1;

        public LanguageAdapter(List<LanguageModel> items) {
            super(R.layout.item_chose_language, items);
        }

        @Override
        public final void convert(BaseViewHolder helper, Object o) {
            LanguageModel item = (LanguageModel) o;
            helper.setText(R.id.tv_item_name, item.language.name);
            LoadImageView imgCheck = helper.getView(R.id.img_check);
            // The check icon is chosen per row from the model flag, not from selectedPosition.
            if (item.isSelected) {
                imgCheck.setImage(R.mipmap.icon_check_blue);
                selectedPosition = helper.getBindingAdapterPosition();
            } else {
                imgCheck.setImage(R.mipmap.icon_un_check_gray);
            }
        }
    }
}
