/*
 * Produces a converted file of the requested type for a document store, or returns the existing
 * one when it is newer than the store's last change. Type 3 is built locally as a PDF with one
 * page image per page. Every other type is converted remotely: if a task id is stored for the type
 * name, that task is polled; otherwise each page image is sent by resumable upload, with per-file
 * callbacks chained into ConvertStartedCallback. Results and errors reach the callback through
 * TaskRunner.post, and documentStore.lastUpdate throttles the remote path.
 */
package app.convert;

import android.os.SystemClock;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.UuidHelper;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

import collections.MapBuilder;
import logging.Logger;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import app.config.Hosts;

public final class ConvertTask implements Runnable {

	public final DocumentStore documentStore;
	public final int type;
	public final boolean force;
	public final UploadCallback callback;
	public final String typeName;

	public ConvertTask(final DocumentStore documentStore, final int type, final boolean force,
				final UploadCallback callback, final String typeName) {
		this.documentStore = documentStore;
		this.type = type;
		this.force = force;
		this.callback = callback;
		this.typeName = typeName;
	}

	@Override
	public void run() {
		// The path is looked up once, and the final else branch hands back this same path
		// untouched.
		final String path = this.documentStore.getConvertedFilePath(this.type);
		// the existing converted file is reused unless forced or older than a page
		if (force || android.text.TextUtils.isEmpty(path)
				|| !(new File(path)).exists() || this.documentStore.getLastModified() > (new File(path)).lastModified()) {
			// Merged documents are preferred, and an empty merged list falls back to the sorted
			// page list.
			List<Document> documents = this.documentStore.buildMergedDocuments();
			if (documents.isEmpty()) {
				documents = this.documentStore.listSortedDocuments();
			}
			final LinkedList<Pair<String, String>> uploadingFiles = new LinkedList<>();
			for (final Document document : documents) {
				final String src = document.getBestAvailablePath();
				// Each pair holds the local path and the path relative to rootDir. For example,
				// /root/p/1.jpg with rootDir /root gives /p/1.jpg, which becomes the object key
				// suffix and URL tail.
				uploadingFiles.add(Pair.create(src, src.replace(this.documentStore.rootDir, "")));
			}
			// The local PDF path neither checks nor sets lastUpdate, and it ignores any stored
			// task id.
			if (this.type == 3) {
				// The file is named by the current time in milliseconds, so each build writes a
				// new file under getUserDir().
				final String fileName = "" + System.currentTimeMillis() + ".pdf";
				final String filePath = this.documentStore.getUserDir() + fileName;
				try (final FileOutputStream pdfStream = new FileOutputStream(filePath)) {
					final com.lowagie.text.Document pdfDocument = new com.lowagie.text.Document();
					final PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, pdfStream);
					pdfDocument.setMargins(0, 0, 0, 0);
					pdfDocument.open();
					for (final Pair<String, String> uploadingFile : uploadingFiles) {
						final Image image = Image.getInstance(uploadingFile.first);
						// levels outside 0..9 fall back to the default (-1)
						int compressionLevel = (int) 9.0;
						if (compressionLevel < 0 || compressionLevel > 9) {
							compressionLevel = -1;
						}
						image.setCompressionLevel(compressionLevel);
						image.setAlignment(5);
						// The scale is the usable width over the image width, times 100: a
						// 595-wide page and a 1190-wide image give 50 percent.
						final Rectangle pageSize = pdfDocument.getPageSize();
						// scale the image to the printable page width
						image.scalePercent((pageSize.getRight() - pageSize.getLeft() - pdfDocument.leftMargin() - pdfDocument.rightMargin() - 0)
								/ (image.getRight() - image.getLeft()) * 100);
						pdfDocument.add(image);
						// Each image gets its own page, in the order of uploadingFiles.
						pdfDocument.newPage();
					}
					// The document is closed before its writer, and the try block then closes the
					// stream.
					pdfDocument.close();
					pdfWriter.close();
					// This is read before metas is updated, so the previous PDF can be deleted
					// once the new name is stored.
					final String oldFile = this.documentStore.getConvertedFilePath(3);
					this.documentStore.metas.putString("conv_file_" + this.documentStore.getTypeName(3),
							fileName);
					// Stamped after its meta, so an unchanged store reuses it.
					new File(filePath).setLastModified(System.currentTimeMillis());
					if (!android.text.TextUtils.isEmpty(oldFile)) {
						final File oldFileObject = new File(oldFile);
						if (oldFileObject.exists()) {
							oldFileObject.delete();
						}
					}
					if (this.callback != null) {
						// Kind 1 falls to the default branch, so this is onComplete(filePath).
						TaskRunner.post(new PathCallbackTask(this.callback, filePath, 1));
					}
				} catch (final Exception e) {
					// Any failure, including an unreadable page image, is posted as onError(-1,
					// message). A failure before the meta update leaves the old file name in
					// metas.
					if (this.callback != null) {
						TaskRunner.post(() -> this.callback.onError(-1, e.getMessage()));
					}
				}
			} else {
				// A conversion stamped within the last 600000 ms of elapsedRealtime (10 minutes)
				// blocks this one. The call is logged and the callback told to retry later.
				if (this.documentStore.lastUpdate + 10 * 60 * 1000 > SystemClock.elapsedRealtime()) {
					Logger.tree.log(5, null, "call convertTo while convert is processing", new Object[0]);
					if (this.callback != null) {
						TaskRunner.post(new ErrorCallbackTask(this.callback, 2));
					}
				} else {
					// The stamp is set before any upload or poll, so calls in the next ten minutes
					// are turned away until ConvertResultTask or ResetConvertTask zeroes it.
					this.documentStore.lastUpdate = SystemClock.elapsedRealtime();
					String currentTaskId = this.documentStore.metas.getString("conv_task_id_" + this.typeName);
					// A stored task id means a remote conversion was already started, so it is
					// polled with its stored start time instead of uploading again.
					if (!android.text.TextUtils.isEmpty(currentTaskId)) {
						this.documentStore.pollConvertResult(this.type, currentTaskId,
								this.documentStore.metas.getInt("conv_task_time_" + this.typeName), this.callback);
					} else {
						// The per-file MultiTaskCallbacks feed multiCallback, which wraps the
						// ConvertStartedCallback that holds the store, type name, type and caller
						// callback.
						final ConvertStartedCallback callback = new ConvertStartedCallback(this.documentStore, this.typeName,
								this.type, this.callback);
						final ConvertCallback multiCallback = new ConvertCallback(callback, this.typeName);
						final OssUploader uploader = OssUploader.INSTANCE;
						List<Pair<String, String>> files = new LinkedList<>(uploadingFiles);
						List<String> urls = new LinkedList<>();
						// The object prefix is the signed-in uid, or the device UUID when the uid
						// is empty or "0".
						String uid = MMKV.defaultMMKV().getString("auth_uid", "");
						if (android.text.TextUtils.isEmpty(uid) || uid.equals("0")) {
							uid = UuidHelper.getUuid(Application.instance.getApplicationContext());
						}
						for (Pair<String, String> file : uploadingFiles) {
							// There is one URL per page, in the same order as uploadingFiles,
							// built from the uid and the relative path and passed through
							// Hosts.url.
							urls.add(Hosts.url("https://example-bucket.example/" + uid + "/" + file.second));
						}
						// With no pages, the error goes to multiCallback directly, and the upload
						// loop below then does nothing.
						if (uploadingFiles.isEmpty()) {
							multiCallback.onError(-1, "没有可转换的页面");
						}
						int i = 0;
						for (final Pair<String, String> file : uploadingFiles) {
							i++;
							String src = file.first;
							String dist = file.second;
							MultiTaskCallback setter = new MultiTaskCallback(file, i, files, multiCallback, urls);
							Reporter.report("AliOssManager", "", 0, 0, "start", "uploadFile",
									MapBuilder.of("src", src, "dist", dist));
							uid = MMKV.defaultMMKV().getString("auth_uid", "");
							if (android.text.TextUtils.isEmpty(uid) || uid.equals("0")) {
								uid = UuidHelper.getUuid(Application.instance.getApplicationContext());
							}
							// The client is created lazily once and kept on the shared
							// OssUploader.INSTANCE, with 15-second connection and socket timeouts,
							// at most 5 concurrent requests and 2 retries. The uploader is also
							// passed as the credential provider.
							if (uploader.client == null) {
								final ClientConfiguration configuration = new ClientConfiguration();
								configuration.setConnectionTimeout(15000);
								configuration.setSocketTimeout(15000);
								configuration.setMaxConcurrentRequest(5);
								configuration.setMaxErrorRetry(2);
								// The Host header when Hosts points the endpoint at an IP address.
								configuration.setIpWithHeader("oss-cn-shanghai.aliyuncs.com");
								uploader.client = new OSSClient(Application.instance.getApplicationContext(),
										Hosts.url("https://oss-cn-shanghai.aliyuncs.com"), uploader, configuration);
							}
							final OSSClient client = uploader.client;
							if ((new File(src)).exists()) {
								// an upload already running for the same file only gets another listener
								OssUploader.UploadTask taskSet = null;
								// A match needs only the same key suffix and the same local path,
								// so a running upload under another uid prefix also counts as the
								// same file.
								for (final OssUploader.UploadTask item : uploader.tasks) {
									if (item.request.getObjectKey().endsWith(dist)
											&& item.request.getUploadFilePath().equals(src)) {
										taskSet = item;
										break;
									}
								}
								if (taskSet == null) {
									// The object key is uid/dist. CRC64 checking is on, and the
									// uploader receives progress and completion.
									ResumableUploadRequest upload = new ResumableUploadRequest("example-bucket",
											uid + "/" + dist, src);
									upload.setCRC64(OSSRequest.CRC64Config.YES);
									upload.setProgressCallback(uploader);
									taskSet = new OssUploader.UploadTask();
									if (taskSet.listeners == null) {
										taskSet.listeners = new ConcurrentLinkedQueue<>();
									}
									((Queue) taskSet.listeners).add(setter);
									taskSet.request = upload;
									// The task is registered in uploader.tasks before the upload
									// starts, so a later call for the same file joins it instead
									// of starting another.
									uploader.tasks.add(taskSet);
									client.asyncResumableUpload(upload, uploader);
								} else {
									if (taskSet.listeners == null) {
										taskSet.listeners = new ConcurrentLinkedDeque<>();
									}
									((Queue) taskSet.listeners).add(setter);
								}
							} else {
								// A missing source file is reported and failed through its own
								// setter, while the other files still upload.
								Reporter.report("AliOssManager", "", 0, 0, "failed", "uploadFile",
										MapBuilder.of("src", src, "dist", dist, "error", "指定上传的文件不存在"));
								setter.onError(-1, "指定上传的文件不存在");
							}
						}
					}
				}
			}
		} else {
			if (this.callback != null) {
				// The file is up to date, so kind 0 hands back the existing path with onComplete.
				TaskRunner.post(new PathCallbackTask(this.callback, path, 0));
			}
		}
	}
}
