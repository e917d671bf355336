/*
 * Abstract crop-result callback whose document field ImageResultTask writes the cropped image and
 * points into.
 */
package app.convert;

import com.obbevel.common.service.BaiduServiceBackend;
import com.obbevel.scanner.core.Document;

public abstract class DocCropCallback extends UploadCallback<BaiduServiceBackend.DocCropRes> {
    public Document document;
}
