/*
 * Shows a document's pages as a drag-sortable list, where the user reorders them by dragging
 * horizontally or by selecting a page and tapping left or right, and can add pages through the
 * capture screen. The documents list is handed to EditPageAdapter, and every reorder is done in
 * place on it before renumberDocuments writes each page's index into its Document order and
 * reports changes to the listener. onAttach registers the back callback and result launcher,
 * onCreateView builds the binding, and onViewCreated wires clicks, spacing and dragging onto it.
 * Closing goes through dismiss, which hands control back to the hosting EditProjectActivity.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.databinding.FragmentSortBinding;
import app.decoration.SpaceItemDecoration;
import app.router.PageRouter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import app.scan.edit.ListUpdateListener;
import app.ui.BaseFragment;
import app.util.ToastUtil;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.edit.EditContentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortFragment extends BaseFragment implements TrackingClickListener {

    public static final int DEFAULT_INDEX = 0;
    public FragmentSortBinding binding;

    public DocumentStore documentStore;//文档记录管理逻辑
    public EditPageAdapter adapter;//重排序列表
    /**
     * Holds EditContentModel items and is the list given to the adapter; swaps, clears and refills
     * all act on this same list and are followed by an adapter notification.
     */
    public ArrayList documents=new ArrayList();

    public OnBackPressedCallback backCallback;//返回键回调
    /**
     * Read only in onViewCreated, so it has to be set before the view is created to show or hide
     * the add-photo group.
     */
    public boolean showAddPhoto;
    /**
     * Created in onAttach; the add button passes it to PageRouter so the capture screen's result
     * comes back to the callback there.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Every use casts it to ListUpdateListener, which supplies both the list-change callback and
     * the activity that dismiss closes through; while it is null, dismiss does nothing and no
     * changes are reported.
     */
    public SortListener listener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon, the close area and the title all close the sort screen.
        if (id == R.id.img_back || id == R.id.view_close || id==R.id.tv_title) {//点击关闭
            dismiss();
        } else if (id == R.id.view_add_click) {
            PageRouter.startForResult(getActivity(), resultLauncher, documentStore.userId, documentStore.getType(), 7, -1);
        } else if (id == R.id.view_left) {
            // Without an adapter or with no pages, the tap is ignored.
            if (adapter != null && documents.size()>0 ) {
                int selectedIndex = adapter.selectedIndex;
                // -1 means no page is selected, so there is nothing to move and a toast asks the
                // user to select one first.
                if(selectedIndex==-1){
                    ToastUtil.show(getActivity(),"请先选中一个");
                    return;
                }
                 if (selectedIndex ==0) {//已经在最左侧
                     return;
                } else {
                     // For example, with page 2 selected, pages 2 and 1 swap and the selection
                     // moves to 1; the selected model carries its isSelected flag with it, so the
                     // flags and selectedIndex stay in step.
                     int toPos = selectedIndex - 1;

                    Collections.swap(documents, selectedIndex, toPos);
                    // Rows toPos and toPos+1, here 1 and 2, are the two that changed.
                    adapter.notifyItemRangeChanged(toPos,2);//执行交换动画
                    //选中联动
                    adapter.selectedIndex=toPos;
                    //序号updata
                    renumberDocuments();
                }
            }
        } else if (id == R.id.view_right) {
            if (adapter != null && documents.size()>0 ) {
                int selectedIndex = adapter.selectedIndex;
                if(selectedIndex==-1){
                    ToastUtil.show(getActivity(),"请先选中一个");
                    return;
                }
                if (selectedIndex == documents.size()-1) {//已经在最右侧
                    return;
                } else {
                    // Mirror of the left move: with page 2 selected in a list of five, pages 2 and
                    // 3 swap and the selection moves to 3.
                    int toPos = selectedIndex + 1;
                    Collections.swap(documents, selectedIndex, toPos);
                    // The changed range starts at the old index here, covering rows 2 and 3 in
                    // that example.
                    adapter.notifyItemRangeChanged(selectedIndex,2);//执行交换动画
                    //选中联动
                    adapter.selectedIndex=toPos;
                    //序列号updata
                    renumberDocuments();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment host adds the returned root itself.
        View view = inflater.inflate(R.layout.fragment_sort,container,false);
        // Each lookup below assigns id before its null check, so when one fails, id names the view
        // that is missing.
        int id;
        {
            // Every view in this chain is required: the first lookup that returns null drops out
            // of all the blocks to the exception below, and only a complete set builds the
            // binding.
            ShapeConstraintLayout clBottom = (ShapeConstraintLayout) CommonUtils.findChildViewById(view, id = R.id.cl_bottom);
            if (clBottom != null) {
                Group groupAddPhoto = (Group) CommonUtils.findChildViewById(view, id = R.id.group_add_photo);
                if (groupAddPhoto != null) {
                    LoadImageView imgAddImage = (LoadImageView) CommonUtils.findChildViewById(view, id = R.id.img_add_image);
                    if (imgAddImage != null) {
                        LoadImageView imgBack = (LoadImageView) CommonUtils.findChildViewById(view, id = R.id.img_back);
                        if (imgBack != null) {
                            LoadImageView imgClose = (LoadImageView) CommonUtils.findChildViewById(view, id = R.id.img_close);
                            if (imgClose != null) {
                                LoadImageView imgLeft = (LoadImageView) CommonUtils.findChildViewById(view, id = R.id.img_left);
                                if (imgLeft != null) {
                                    LoadImageView imgRight = (LoadImageView) CommonUtils.findChildViewById(view, id = R.id.img_right);
                                    if (imgRight != null) {
                                        RecyclerView rcvSort = (RecyclerView) CommonUtils.findChildViewById(view, id = R.id.rcv_sort);
                                        if (rcvSort != null) {
                                            TextView tvAddImage = (TextView) CommonUtils.findChildViewById(view, id = R.id.tv_add_image);
                                            if (tvAddImage != null) {
                                                TextView tvBottomTitle = (TextView) CommonUtils.findChildViewById(view, id = R.id.tv__bottom_title);
                                                if (tvBottomTitle != null) {
                                                    TextView tvLeft = (TextView) CommonUtils.findChildViewById(view, id = R.id.tv_left);
                                                    if (tvLeft != null) {
                                                        TextView tvRight = (TextView) CommonUtils.findChildViewById(view, id = R.id.tv_right);
                                                        if (tvRight != null) {
                                                            TextView tvTitle = (TextView) CommonUtils.findChildViewById(view, id = R.id.tv_title);
                                                            if (tvTitle != null) {
                                                                View viewAddClick = CommonUtils.findChildViewById(view, id = R.id.view_add_click);
                                                                if (viewAddClick != null) {
                                                                    View viewClose = CommonUtils.findChildViewById(view, id = R.id.view_close);
                                                                    if (viewClose != null) {
                                                                        View viewLeft = CommonUtils.findChildViewById(view, id = R.id.view_left);
                                                                        if (viewLeft != null) {
                                                                            View viewRight = CommonUtils.findChildViewById(view, id = R.id.view_right);
                                                                            if (viewRight != null) {
                                                                                View viewStatus = CommonUtils.findChildViewById(view, id = R.id.view_status);
                                                                                if (viewStatus != null) {
                                                                                    View viewTitle = CommonUtils.findChildViewById(view, id = R.id.view_title);
                                                                                    if (viewTitle != null) {
                                                                                        binding = new FragmentSortBinding((ConstraintLayout) view, clBottom, groupAddPhoto, imgBack, imgLeft, imgRight, rcvSort, tvTitle, viewAddClick, viewClose, viewLeft,
                                                                                                viewRight, viewStatus);
                                                                                        return binding.getRoot();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name for the error message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 处理状态栏的高度
        ViewUtils.applyStatusBarHeight(binding.viewStatus);

        // Taps on these views are routed to onClick.
        TrackingClickListener.setClickListeners(this, new View[]{binding.imgBack, binding.tvTitle, binding.viewAddClick, binding.viewClose, binding.viewLeft, binding.viewRight, binding.clBottom});

        //recyclerview的适配器初始化
        adapter = new EditPageAdapter(getContext(),documents);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), 0);//带有分割线
        // Each item gets a 5 dp spacing value converted to pixels; the other two spacing arguments
        // are zero.
        decoration.setSpacing(DisplayUtil.dpToPx(null,5.0F), 0, 0);
        binding.rcvSort.addItemDecoration(decoration);

        if (showAddPhoto) {
            binding.groupAddPhoto.setVisibility(View.VISIBLE);
        } else {
            binding.groupAddPhoto.setVisibility(View.GONE);
        }

        // Only the end of a drag matters here; the start and moving callbacks are left empty.
        OnItemDragListener callback = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            // The adapter has already moved the page in documents; the orders follow the list.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Starts from no selection, then takes the index of the model still flagged as
                // selected; if several were flagged the last one wins, and with none the move
                // buttons will ask for a selection.
                adapter.selectedIndex = -1;
                for (int i = 0; i < documents.size(); i++) {
                    if (((EditContentModel) documents.get(i)).isSelected) {
                        adapter.selectedIndex = i;
                    }
                }
                // Dragging changes positions, so orders are rewritten and the listener is told.
                renumberDocuments();
            }
        };
        adapter.getDraggableModule().setDragEnabled(true);//首先要设置这个属性为true，才能长按拖拽
        adapter.getDraggableModule().setOnItemDragListener(callback);//滑动监听
        // START and END limit drag moves to the horizontal directions.
        adapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.START|ItemTouchHelper.END);
        //设置recyclerview的adapter适配器
        binding.rcvSort.setAdapter(adapter);


        // A tap selects the page that left/right then move.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> selectPage(position));
    }

    /**
     * Turns back-press interception on or off; before onAttach has created the callback, the call
     * does nothing.
     */
    public void setBackEnabled(boolean enable) {
        if (backCallback != null) {
            backCallback.setEnabled(enable);
        }
    }

    //把所有documents的序号重新排列
    public void renumberDocuments() {
        // Set when at least one order was rewritten, so the listener hears of real changes only.
        boolean flag=false;
        // A null or empty list has nothing to number.
        if (documents == null || documents.size() == 0) {
            return;
        }
        for (int i = 0; i < documents.size(); i++) {
            EditContentModel model = (EditContentModel) documents.get(i);
            // Only orders that differ from the index are written. For example, swapping the pages
            // at indices 1 and 2 leaves orders 2 and 1 on them; both get rewritten, and the
            // listener is called once for the whole list.
            if (model.document.getOrder() != i) {
                model.document.setOrder(i);
                flag=true;
            }
        }
        if (flag && listener != null) {
            ((ListUpdateListener) listener).onListChanged(documents);
        }
    }


    /**
     * Order matters: the activity first refreshes its options, then the fragment container is
     * hidden and this fragment removed. Without a listener there is no activity to reach, and
     * dismiss does nothing.
     */
    public void dismiss(){
        if (listener!=null){
            ListUpdateListener updateListener = (ListUpdateListener) listener;
            EditProjectActivity activity = updateListener.activity;
            activity.refreshOptions();
            updateListener.activity.binding.flFragmentContent.setVisibility(View.GONE);
            activity.removeFragment(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CommonUtils.log("xxq","onAttach: ");
        //编辑状态的返回键
        backCallback=new OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed() {
                CommonUtils.log("xxq","SortFragment: 拿到返回键");
                dismiss();
            }
        };
        // Tying the callback to this fragment's lifecycle lets AndroidX deliver back presses only
        // while the fragment is started and drop the callback when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        // Registered before the fragment is created, as AndroidX requires.
        // The add button hands this launcher to the capture screen. On RESULT_OK the list is
        // rebuilt from the store's sorted documents.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                CommonUtils.log("xxq","SortFragment onActivityResult: result = "+result.getResultCode());
                if (result.getResultCode() == Activity.RESULT_OK) {
                    //刷新列表
                    if(documentStore!=null){
                        // If the store returns no documents, the current list is kept as it is,
                        // but the adapter and listener are still notified below.
                        List<Document> documents = documentStore.listSortedDocuments();
                        if(documents.size()!=0){
                            // The old models are replaced with new ones, one per stored Document
                            // in sorted order.
                            SortFragment.this.documents.clear();
                            for (Document doc : documents) {
                                SortFragment.this.documents.add(new EditContentModel(doc));
                            }
                        }
                    }
                    // A full refresh, since the whole list may have been rebuilt.
                    if(adapter!=null)
                        adapter.notifyDataSetChanged();
                    // Called on every OK result, whether or not the pages changed.
                    if (listener != null) {
                        ((ListUpdateListener) listener).onListChanged(documents);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views go away with the view hierarchy, so the binding is dropped; code using it
        // afterwards must check for null.
        binding = null;
        // Stops back presses from reaching dismiss once the view is gone.
        if(backCallback!=null)
            backCallback.remove();
    }

    /** Marks one page as selected; the previous selection is cleared. */
    public void selectPage(int position) {
        // Exactly one model, the one at position, ends up flagged; an out-of-range position clears
        // them all.
        for (int i = 0; i < documents.size(); i++) {
            ((EditContentModel) documents.get(i)).isSelected = i == position;
        }
        adapter.selectedIndex = position;
        // Both the old and the new selected rows change look, so every row is redrawn;
        // selectedIndex mirrors the flags for the left and right buttons.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the page list after it is reordered or rebuilt.
     */
    public interface SortListener{
        void onListChanged(List<EditContentModel> items);
    }
}
