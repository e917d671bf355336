/*
 * Keeps one user's documents as subdirectories of rootDir/userId/docs/, with store-wide settings
 * such as name, type, server time and converted file names in a metas.json JsonStore. Document
 * objects are cached by id, so directory listings return the same instances, and ids starting with
 * merged become CompositeDocument. The store's type decides each page's size, whether two pages
 * share one 210 x 297 sheet, and how many pages are allowed. Conversion to word, excel or pdf
 * starts a ConvertTask, and pollConvertResult then queries the backend, rescheduling itself with
 * growing delays until the result is complete or ten minutes have passed. Deleting a document runs
 * on TaskRunner and posts a status event when done.
 */
package com.obbevel.scanner.core;

import android.graphics.RectF;

import android.text.TextUtils;

import app.convert.ConvertResultCallback;
import app.convert.ConvertResultTask;
import app.convert.ConvertTask;
import app.convert.FileNames;
import app.convert.FileUtils;
import app.convert.JsonStore;
import app.convert.NotMergedFilter;
import app.convert.ObjectMapper;
import app.convert.ResetConvertTask;
import app.convert.NextConvertPollTask;
import app.convert.StringResultTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.common.utils.Reporter;

import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;

import org.greenrobot.eventbus.EventBus;
import org.opencv.core.Size;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import collections.MapBuilder;

public final class DocumentStore {
    public final String rootDir;
    public final String userId;
    /**
     * Store-wide metadata in userDir/metas.json, read for name, type, time and the
     * conv_file_<format> entries.
     */
    public JsonStore metas;

    public DocumentStore(String rootDir, String userId) {
        this.rootDir = rootDir;
        this.userId = userId;
        // rootDir is joined to userId without a separator, so it must already end with one.
        metas = new JsonStore(getUserDir() + "metas.json");
    }

    public final String getUserDir() {
        return rootDir + userId + "/";
    }

    /** The conversion poll's callback: the tasks it starts reach the store through outer. */
    public abstract class Worker extends UploadCallback {
        public final DocumentStore outer = DocumentStore.this;
    }

    public boolean unlocked = false;
    /**
     * Cleared to 0 when a conversion poll reports an error.
     */
    public long lastUpdate = 0;
    public int lastConvertedFormat = 0;

    /**
     * Document instances keyed by docId, filled by getOrCreateDocument and cleared entry by entry
     * in deleteDocument on a TaskRunner thread; the raw type means reads cast back to Document.
     */
    public ConcurrentHashMap cache = new ConcurrentHashMap<String, Document>();

    /**
     * Each deletion is queued on TaskRunner, so directories can still exist when this returns.
     */
    public final void clearDocuments() {
        List<Document> documents = listDocuments();
        if (documents.size() == 0) return;
        for (Document doc : documents) {
            deleteDocument(doc.docId);
        }
    }

    public final String getDocsDir() {
        return rootDir + userId + "/docs/";
    }

    public final String getName() {
        return metas.getString("name");
    }

    public final int getType() {
        return metas.getInt("type");
    }

    public final Boolean getUnlocked() {
        return unlocked;
    }

    public final void setName(String name) {
        metas.putString("name", name);
    }

    public final void setType(int type) {
        metas.putInt("type", type);
    }

    public final void setUnlocked(Boolean value) {
        unlocked = !value;
    }

    // paper size in millimetres for a document type
    public static Size getPageSize(int type) {
        // Sizes are width then height, so type 101 gives 85.6 x 54.0. Any unlisted type gives
        // null, which getPageLayout and getOrCreateDocument treat as no fixed size.
        if (type == 101) return new Size(85.6, 54.0);
        if (type == 102) return new Size(148.0, 216.0);
        if (type == 103) return new Size(143.0, 105.0);
        if (type == 104) return new Size(85.6, 54.0);
        if (type == 105) return new Size(85.6, 54.0);
        if (type == 106) return new Size(204.0, 73.0);
        if (type == 107) return new Size(204.0, 73.0);
        if (type == 108) return new Size(297.0, 210.0);
        if (type == 109) return new Size(88.0, 125.0);
        return null;
    }

    public static final class PageLayout {
        public RectF first;
        public RectF second;

        public PageLayout(RectF first, RectF second) {
            this.first = first;
            this.second = second;
        }
    }

    // places two pages of the document type on one 210 x 297 sheet
    public final PageLayout getPageLayout() {
        int type = getType();
        // Only these four types put two pages on one sheet; every other type gets a null layout.
        int[] mergedTypes = {101, 103, 105, 107};
        boolean merged = false;
        for (int i = 0; i < mergedTypes.length; i++) {
            if (mergedTypes[i] == type) {
                merged = true;
                break;
            }
        }
        if (!merged) return null;
        Size scale = getPageSize(type);
        if (scale == null) return null;
        if (scale.width == 0 || scale.height == 0) return null;
        RectF first;
        RectF second;

        // Type 107 pages sit side by side and turned, with their height across the 210 width and
        // their width along 297. For 204 x 73, free = 64, each gap is 21.33 and shift = 46.5, so
        // first = (21.33, 46.5, 94.33, 250.5) and second starts at 42.67 + 73 = 115.67.
        if (type == 107) {
            double free = 210.0F - scale.height * 2.0;
            float delta = (float) free / 3.0F;
            float shift = (float) (297.0F - scale.width) / 2.0F;
            float bottom = (float) scale.width + shift;
            first = new RectF(delta, shift, (float) scale.height + delta, bottom);
            delta = (float) (free * 2.0 / 3.0 + scale.height);
            second = new RectF(delta, shift, (float) scale.height + delta, bottom);
        } else {
            // Other types are centred across the width and stacked with three equal vertical gaps.
            // For 101 (85.6 x 54), delta = 62.2, free = 189 and shift = 63, so first = (62.2, 63,
            // 147.8, 117) and second runs from 126 + 54 = 180 to 234, leaving 63 below.
            float delta = (float) (210.0F - scale.width) / 2.0F;
            double free = 297.0F - scale.height * 2.0;
            float shift = (float) free / 3.0F;
            float right = (float) scale.width + delta;
            first = new RectF(delta, shift, right, (float) scale.height + shift);
            shift = (float) (free / 3.0 * 2.0 + scale.height);
            second = new RectF(delta, shift, right, (float) scale.height + shift);
        }
        return new PageLayout(first, second);
    }

    /**
     * Pairs the sorted documents two at a time and names each composite after the index of its
     * first page. Five documents give merged0 (0,1), merged2 (2,3) and merged4 (4, no second
     * page). Types without a layout give an empty list.
     */
    public final List<Document> buildMergedDocuments() {
        PageLayout layout = getPageLayout();
        if (layout == null) return new LinkedList<>();

        List<Document> ordered = listSortedDocuments();
        LinkedList<Document> merged = new LinkedList<>();
        for (int i = 0; i < ordered.size(); i+=2) {
            // findDocument only sees ids that have a directory on disk. Otherwise
            // getOrCreateDocument returns the cached CompositeDocument or a new one, since the id
            // starts with merged.
            CompositeDocument doc = (CompositeDocument)findDocument("merged" + i);
            if (doc == null) doc = (CompositeDocument)getOrCreateDocument("merged" + i);
            doc.firstPage = i < ordered.size() ? ordered.get(i) : null;
            doc.secondPage = i +1 < ordered.size() ? ordered.get(i+1) : null;
            doc.regions = layout;
            merged.add(doc);

            // Rendering comes after the pages and regions are set, so it uses this call's pairing
            // and layout.
            doc.loadPagesAndRender();
        }

        return merged;
    }

    public final List<Document> listSortedDocuments() {
        List<Document> list = listDocuments();
        // Only documents that NotMergedFilter accepts take part in sorting, in createDocument's
        // order count and in getFirstDocument.
        NotMergedFilter filter = NotMergedFilter.INSTANCE;
        Collection filtered = Collections2.filter(list, filter);
        // The filtered view is copied first, then ordered by ObjectMapper.DOCUMENT_ORDER with natural
        // order applied to its result.
        LinkedList sorted = new LinkedList<>(filtered);
        Ordering natural = Ordering.natural();
        ObjectMapper order = ObjectMapper.DOCUMENT_ORDER;
        return natural.onResultOf(order).sortedCopy(sorted);
    }

    public final Document createDocument() {
        // The count is taken before the new document exists, so with three listed documents the
        // new one gets order "3".
        int count = listSortedDocuments().size();

        Document doc = getOrCreateDocument(FileNames.generate(""));
        doc.meta.putString("order", "" + count);

        int type = getType();
        // The store's type is copied into the document's own meta.
        doc.meta.putInt("type", type);

        return doc;
    }

    /**
     * Ids starting with merged become CompositeDocument with no size setup. Other ids take the
     * store type's page size as targetSize, and fill the canvas only when that type has no
     * two-per-sheet layout.
     */
    public final Document getOrCreateDocument(String docId) {
        Document doc = (Document)cache.get(docId);
        if (doc == null) {
            if (docId.startsWith("merged")) doc = new CompositeDocument(getDocsDir(), userId, docId);
            else {
                doc = new Document(getDocsDir(), userId, docId);

                // Leaving this block through break type1 keeps the Document's own default size and
                // fill settings when the type has no usable page size.
                type1:
                {
                    Size scale = getPageSize(getType());
                    if (scale == null) break type1;
                    if (scale.width == 0 || scale.height == 0) break type1;
                    doc.targetSize = new Size(scale.width, scale.height);
                    doc.fillCanvas = getPageLayout() == null;
                }
            }
            // Caching makes later listings and lookups return this same instance until
            // deleteDocument removes it.
            cache.put(docId, doc);
        }
        return doc;
    }

    public final Document findDocument(String docId) {
        // Lookup goes through the disk listing, so an id without a directory gives null even if it
        // is cached. As a side effect, every listed document is cached.
        List<Document> docs = listDocuments();
        for (Document doc : docs) {
            if (docId.equals(doc.docId)) return doc;
        }
        return null;
    }

    public final Document getFirstDocument() {
        List<Document> list = listSortedDocuments();
        // Returns null when no document passes the filter.
        if (list.size() <= 0) return null;
        return list.get(0);
    }

    public final List<Document> listDocuments() {
        File dir = new File(getDocsDir());
        LinkedList<Document> list = new LinkedList<>();
        // Only subdirectories become documents and plain files are skipped; a missing docs
        // directory gives an empty list.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    list.add(getOrCreateDocument(file.getName()));
                }
            }
        }
        return list;
    }

    // how many pages a document of the current type may hold
    public final int getMaxPageCount() {
        int type = getType();
        // Types 5, 6, 31, 32, 106, 108 and 109 allow one page, types 101, 105 and 107 allow two,
        // and any other type allows 999.
        if (type == 5 || type == 6 || type == 31 || type == 32) return 1;
        if (type == 101) return 2;
        switch (type) {
            case 105:
            case 107:
                return 2;
            case 106:
            case 108:
            case 109:
                return 1;
            default:
                return 999;
        }
    }

    public final long getServerTime() {
        // The time entry is read as seconds. A value containing a dash is parsed as yyyy-MM-dd
        // HH:mm:ss in the default time zone and divided by 1000; any other value, such as
        // "1700000000", is read directly as a number.
        String time = metas.getString("time");
        long timeValue = 0;
        if (time.indexOf("-") >= 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                java.util.Date date = formatter.parse (time);
                timeValue = date.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // A value with no dash that is not a number throws NumberFormatException here.
            timeValue = Long.parseLong(time);
        }
        return timeValue;
    }

    public final long getLastModified() {
        // The result is the latest change of the store's metas and all documents' metas files.
        long lastModified = new File(metas.filePath).lastModified();
        for (Document doc : listDocuments()) {
            // File.lastModified gives 0 for a missing file, so such a document cannot raise the
            // maximum.
            lastModified = Math.max(lastModified, new File(doc.meta.filePath).lastModified());
        }
        return lastModified;
    }

    public final void deleteDocument(String docId) {
        // Runs off the caller's thread. The directory is removed first, then the cache entry, and
        // then a StatusEvent with status 3 is posted for this user and id.
        TaskRunner.execute(() -> {
            FileUtils.deleteRecursively(getDocsDir() + docId);
            cache.remove(docId);
            EventBus.getDefault().post(new Document.StatusEvent(userId, docId, 3));
        });
    }

    public final String getTypeName(int format) {
        if (format == 1) return "word";
        if (format == 2) return "excel";
        if (format == 3) return "pdf";
        return "";
    }

    public final String getConvertedFilePath(int format) {
        // Looks up conv_file_word, conv_file_excel or conv_file_pdf, whose value is a path
        // relative to the user directory. An unknown format, an empty entry or a file that is no
        // longer on disk gives an empty string.
        String filePath = metas.getString("conv_file_" + getTypeName(format));
        if (TextUtils.isEmpty(filePath)) return "";
        filePath = getUserDir() + filePath;
        if (new File(filePath).exists()) return filePath;
        return "";
    }

    public final void convertDocument(int format, boolean showName, UploadCallback<String> callback) {
        String fmt = "";
        // Any format other than 1, 2 or 3 returns here without calling the callback.
        if (format == 1) fmt = "word";
        else if (format == 2) fmt = "excel";
        else if (format == 3) fmt = "pdf";
        else return;

        TaskRunner.execute(new ConvertTask(this, format, showName, callback, fmt));
    }

    // polls the conversion task, slowing down over time and giving up after ten minutes
    public final void pollConvertResult(int format, String taskId, long convertTime, UploadCallback<String> callback) {
        // As a Worker, this callback is passed as this to every task it starts, which gives those
        // tasks the store through outer.
        UploadCallback cb = new Worker() {
            @Override
            public void onComplete(Object t) {
                OcrServiceBackend.GetConvertResultRes res = (OcrServiceBackend.GetConvertResultRes) t;
                // convertTime is in seconds, like currentTimeMillis / 1000. A completed result
                // goes to ConvertResultTask. Past 600 seconds the conversion is reset through
                // ResetConvertTask; otherwise another poll is scheduled.
                if (res.completed)
                    TaskRunner.execute(new ConvertResultTask(this, res, taskId, callback, format));
                else if ((System.currentTimeMillis() / 1000) > convertTime + 600)
                    TaskRunner.execute(new ResetConvertTask(this, format, callback));
                else {
                    // The delay grows with elapsed time: 3 s in the first 10 s, 10 s up to 60 s,
                    // and 30 s after that. At 45 s in, for example, the next poll waits 10000 ms.
                    int duration = 3000;
                    if ((System.currentTimeMillis() / 1000) > convertTime + 60) duration = 3 * 10000;
                    else if ((System.currentTimeMillis() / 1000) > convertTime + 10) duration = 10000;
                    // The next poll task receives the original convertTime, not the current time.
                    TaskRunner.executor.schedule(
                            new NextConvertPollTask(this, format, taskId, convertTime, callback),
                            duration,
                            TimeUnit.MILLISECONDS
                    );
                }
            }

            @Override
            public void onError(long code, String message) {
                // Without a callback, an error only clears lastUpdate; with one, the code and
                // message are posted to the main thread through a StringResultTask.
                lastUpdate = 0;
                if (callback != null) TaskRunner.postToMain(new StringResultTask(callback, code, message, 1));
            }
        };

        Reporter.report("DocumentConvert", "", 0, 0, "start", "getConvertTaskResult", MapBuilder.of("id", taskId));
        // enqueue returns at once, and ConvertResultCallback carries the task id and delivers the
        // response to cb.
        NetworkClient.apiClient
                .create(OcrServiceBackend.class)
                .getConvertResult(taskId)
                .enqueue(new ConvertResultCallback(taskId, cb))
                ;
    }
}
