/*
 * Serves MergedResultFragment in two roles. As the Banner's page listener, it copies the selected
 * position into the host's pageIndex and currentModel and refreshes the indicator. As the export
 * dialog's ResultCallback, it reads the chosen ExportModel: type 1 shares the best available paths
 * of the merged documents, type 0 exports the merged documents, and type 2 converts the project
 * with FormatCallback. Other types are ignored.
 */
package app.crop;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.edit.ExportModel;
import com.youth.banner.listener.OnPageChangeListener;

import app.callback.DocumentExportCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * MergedResultPageListener
 *
 * 作用：
 * - 监听合并结果的分页切换，更新当前页与页码指示
 * - 处理导出/分享等根据 type 的分支逻辑
 */
public final class MergedResultPageListener implements OnPageChangeListener, ResultCallback {

    public final MergedResultFragment host;

    public MergedResultPageListener(MergedResultFragment host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
        // 记录当前页索引并更新渲染模型
        host.pageIndex = position;
        // A position beyond models still updates pageIndex but keeps the previous currentModel.
        if (host.models != null && position < host.models.size()) {
            host.currentModel = host.models.get(position);
        }
        host.updatePageIndicator();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResult(Object data) {
        ExportModel model = (ExportModel) data;
        int type = model.type;

        if (host.project == null) {
            return;
        }
        host.project.listSortedDocuments();
        // This list only serves the emptiness check. buildMergedDocuments is called again for the
        // share paths and for the export, so each use gets a freshly built list.
        List<Document> documentList = host.project.buildMergedDocuments();
        if (documentList.size() == 0) {
            return;
        }

        ArrayList<String> pathList = new ArrayList<>();
        for (Document document : host.project.buildMergedDocuments()) {
            pathList.add(document.getBestAvailablePath());
        }

        if (type == 1) {
            DialogHelper.showShareDialog(host.getContext(), pathList, 0);
        } else if (type == 0) {
            DocumentExportCallback exportOptions = new DocumentExportCallback();
            DialogHelper.exportDocuments(host.getContext(), host.project.buildMergedDocuments(), exportOptions);
        } else if (type == 2) {
            ResultCallback callback = new ProjectTitleCallback(host);
            if (host.project != null) {
                // Conversion uses format code 3 with false as its second argument, and the
                // resulting path, or an empty string on error, reaches ProjectTitleCallback.
                host.project.convertDocument(3, false, new FormatCallback(host, callback));
            }
        }
    }
}
