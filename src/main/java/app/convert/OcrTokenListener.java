/*
 * Listens for the OCR SDK's access-token request made for one image. A token is forwarded, with
 * the image path and callback, to Ocr.onAccessToken. An error is reported and passed to the
 * callback.
 */
package app.convert;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.core.Ocr;

import java.util.Objects;

import collections.MapBuilder;

public final class OcrTokenListener implements OnResultListener<AccessToken> {

	public final String imagePath;
	public final UploadCallback callback;

	public OcrTokenListener(final String imagePath, final UploadCallback callback) {
		this.imagePath = imagePath;
		this.callback = callback;
	}

	@Override
	public void onResult(final AccessToken result) {
		Ocr.onAccessToken(result, this.imagePath, this.callback);
	}

	@Override
	public void onError(final OCRError error) {
		Reporter.report("BaiduOCR", "Applation", 0, 0, "initAccessToken", "onError",
				MapBuilder.of("code", "" + error.getLogId(), "message", Objects.toString(error.getMessage(), "")));
		if (this.callback != null) {
			// The error's log id serves as the code, and a null message becomes an empty string.
			// The callback is called directly, not posted through TaskRunner.
			this.callback.onError(error.getLogId(), Objects.toString(error.getMessage(), ""));
		}
	}
}
