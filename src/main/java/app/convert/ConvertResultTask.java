/*
 * Handles one server reply about a remote conversion and clears the stored conversion task id for
 * the type. On success it downloads the converted file into the user directory, records its name
 * in metas, deletes the file it replaces and posts the local path. Failures are reported and
 * posted as onError(-1, ...).
 */
package app.convert;

import android.text.TextUtils;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.core.DocumentStore.Worker;

import java.io.File;
import java.util.Objects;

import collections.MapBuilder;

public final class ConvertResultTask implements Runnable {

	public final Worker owner;
	public final OcrServiceBackend.GetConvertResultRes response;
	public final String id;
	public final UploadCallback callback;
	public final int type;

	public ConvertResultTask(final Worker owner, final OcrServiceBackend.GetConvertResultRes response,
					  final String id, final UploadCallback callback, final int type) {
		this.owner = owner;
		this.response = response;
		this.id = id;
		this.callback = callback;
		this.type = type;
	}

	@Override
	public void run() {
		// Zeroing lastUpdate reopens the ten-minute guard that ConvertTask checks before it starts
		// another conversion.
		this.owner.outer.lastUpdate = 0;
		if (!response.success) {
			Reporter.report("Project", "", 0, 0, "convertFail", "checkConvertResult", MapBuilder.of("id", id));
			if (callback != null) {
				TaskRunner.post(() -> callback.onError(-1, response.message));
			}
		}
		// The task id is cleared on both outcomes, so the next conversion of this type starts a
		// new upload instead of polling a finished task id.
		this.owner.outer.metas.putString("conv_task_id_" + this.owner.outer.getTypeName(this.type), "");
		if (!response.success) return;
		// The name comes from the reply's md5 and type; for example, md5 abc and type pdf append
		// abc.pdf to getUserDir().
		final String targetFile = this.owner.outer.getUserDir() + "" + this.response.md5 + "." + this.response.type;
		Reporter.report("Project", "", 0, 0, "downloadStart", "checkConvertResult", MapBuilder.of("id", id));
		try {
			FileUtils.downloadToFile(this.response.url, targetFile);
			// This is read before the meta is overwritten, so it still names the previous file.
			final String oldFile = this.owner.outer.getConvertedFilePath(this.type);
			this.owner.outer.metas.putString("conv_file_" + this.owner.outer.getTypeName(this.type),
					"" + this.response.md5 + "." + this.response.type);
			// Stamped after its meta, so an unchanged store reuses it.
			new File(targetFile).setLastModified(System.currentTimeMillis());
			this.owner.outer.lastConvertedFormat = this.type;
			// An identical md5 and type yield the same path, which is kept rather than deleted.
			if (!TextUtils.isEmpty(oldFile) && !oldFile.equals(targetFile)) {
				final File oldFileObject = new File(oldFile);
				if (oldFileObject.exists()) {
					oldFileObject.delete();
				}
			}
			Reporter.report("Project", "", 0, 0, "downloadOk", "checkConvertResult", MapBuilder.of("url", this.response.url));
			if (this.callback != null) {
				// Kind 1 falls to the default branch, so the callback gets onComplete(targetFile).
				TaskRunner.post(new PathCallbackTask(this.callback, targetFile, 1));
			}
		} catch (final Exception e) {
			Reporter.report("Project", "", 0, 0, "downloadException", "checkConvertResult", MapBuilder.of("url",
					this.response.url, "error", Objects.toString(e.getMessage(), "")));
			this.owner.outer.lastUpdate = 0;
			e.printStackTrace();
			if (this.callback != null) {
				TaskRunner.post(() -> this.callback.onError(-1, e.getMessage()));
			}
		}
	}
}
