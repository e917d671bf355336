/*
 * Builds preset scan configurations and camera flash menu entries from integer and enum codes.
 * createScanModel first calls fitPaperSize to scale a document page to the preview container, then
 * picks a title, and for document types 101 to 109 also picks images, a guide text and capture
 * steps whose frame size is either a fixed 328x210 dp or that fitted page size. fitPaperSize reads
 * the page dimensions from DocumentStore and shrinks them to fit inside the container with a
 * margin. createFlashModel is independent of the other two and maps a camera Flash mode to its
 * label, message and icon.
 */
package com.obbevel.scanner;

import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.scan.FlashModel;
import com.otaliastudios.cameraview.controls.Flash;

import org.opencv.core.Size;

public final class ScanModelFactory {

    /**
     * The fitted size is computed before the switch for every type, although only cases 102, 103
     * and 106 to 109 read it. Codes 1 to 12, 31 and 32 get a title only; any code without a case,
     * such as 8 or 110, reaches default and the method returns null, so callers must check the
     * result.
     */
    public static ScanModel createScanModel(int type, int wContainer, int hContainer) {
        Size modelSize = fitPaperSize(type, wContainer, hContainer);
        ScanModel scanModel = null;
        switch (type) {
            case 1:
                scanModel = new ScanModel(type, "单页扫描");
                break;
            case 2:
                scanModel = new ScanModel(type, "多页扫描");
                break;
            case 3:
                scanModel = new ScanModel(type, "证件扫描");
                break;
            case 4:
                scanModel = new ScanModel(type, "文字识别");
                break;
            case 5:
                scanModel = new ScanModel(type, "拍照翻译");
                break;
            case 6:
                scanModel = new ScanModel(type, "老照片修复");
                break;
            case 7:
                scanModel = new ScanModel(type, "手写擦除");
                break;
            case 10:
                scanModel = new ScanModel(type, "拍照转Word");
                break;
            case 11:
                scanModel = new ScanModel(type, "拍照转Excel");
                break;
            case 12:
                scanModel = new ScanModel(type, "拍照转PDF");
                break;
            case 31:
                scanModel = new ScanModel(type, "拍照计数");
                break;
            case 32:
                scanModel = new ScanModel(type, "拍照测量");
                break;
            case 101:
                scanModel = new ScanModel(type, "身份证", R.mipmap.img_documents_id_card);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_id_card_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                // Each addStep call adds one capture step, so ID cards need two shots; the step
                // frame is a fixed 328x210 dp card shape rather than the fitted page size.
                scanModel.addStep(new ScanModel.GuideStep(R.mipmap.img_documents_id_card_guide_step_1
                        , "将拍摄人像页 0/2", DisplayUtil.dpToPx(null, 328), DisplayUtil.dpToPx(null, 210)));
                scanModel.addStep(new ScanModel.GuideStep(R.mipmap.img_documents_id_card_guide_step_2
                        , "将拍摄国徽页 1/2", DisplayUtil.dpToPx(null, 328), DisplayUtil.dpToPx(null, 210)));
                break;
            case 102:
                scanModel = new ScanModel(type, "户口本", R.mipmap.img_documents_household_register);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_household_register_guide;
                // 户口本不限制拍摄
                scanModel.limitPhotoNum = false;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                // This step takes its frame from the fitted page size and uses the five-argument
                // GuideStep constructor, while case 103 below uses the four-argument form.
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height, true));
                break;
            case 103:
                scanModel = new ScanModel(type, "户口本(拼页)", R.mipmap.img_documents_household_register_2);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_household_register_2_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                // 户口本不限制拍摄
                scanModel.limitPhotoNum = false;
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height));
                break;
            case 104:
                scanModel = new ScanModel(type, "单卡片", R.mipmap.img_documents_one_page);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_single_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                scanModel.addStep(new ScanModel.GuideStep(R.mipmap.img_documents_bank_card_guide_step_1
                        , "", DisplayUtil.dpToPx(null, 328), DisplayUtil.dpToPx(null, 210)));
                break;
            case 105:
                scanModel = new ScanModel(type, "银行卡", R.mipmap.img_documents_bank_card);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_bank_card_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                // Both steps share the fixed card frame; the second step reuses the ID card step
                // image.
                scanModel.addStep(new ScanModel.GuideStep(R.mipmap.img_documents_bank_card_guide_step_1
                        , "将拍摄银行卡正页 0/2", DisplayUtil.dpToPx(null, 328), DisplayUtil.dpToPx(null, 210)));
                scanModel.addStep(new ScanModel.GuideStep(R.mipmap.img_documents_id_card_guide_step_1
                        , "将拍摄身份证正页 1/2", DisplayUtil.dpToPx(null, 328), DisplayUtil.dpToPx(null, 210)));
                break;
            case 106:
                scanModel = new ScanModel(type, "驾照", R.mipmap.img_documents_driver_license);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_driver_license_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height, true));
                break;
            case 107:
                scanModel = new ScanModel(type, "行驶证", R.mipmap.img_documents_driving_permit);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_driving_permit_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height, true));
                break;
            case 108:
                scanModel = new ScanModel(type, "营业执照", R.mipmap.img_documents_business_license);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_business_license_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height));
                break;
            case 109:
                scanModel = new ScanModel(type, "护照", R.mipmap.img_documents_passport);
                scanModel.imgGuideDocumentId = R.mipmap.img_documents_passport_guide;
                scanModel.textGuideDocument = "随时生成复印件，使用分享更方便。适用于开户申请、事务办理等多种场景，证件信息仅用作分类和存储，内容不会被识别和使用";
                scanModel.addStep(new ScanModel.GuideStep(0, "", (int) modelSize.width, (int) modelSize.height, true));
                break;
            default:
                break;
        }
        return scanModel;
    }

    /**
     * Returns the same Size instance that DocumentStore supplied, or a fresh 210x297 one when it
     * gives null, with its width and height overwritten by pixel values.
     */
    public static Size fitPaperSize(int type, int boxWidth, int boxHeight) {
        Size size = DocumentStore.getPageSize(type);
        if (size == null) {
            size = new Size(210, 297);
        }
        // Types 106, 107 and 108 are forced to portrait by swapping a landscape size; the new
        // height is truncated to a whole number by the cast.
        if (type == 106 || type == 107 || type == 108) {
            if (size.width > size.height) {
                double temp = size.width;
                size.width = size.height;
                size.height = (int) temp;
            }
        }
        // Fit the page's aspect ratio into the container, leaving a 50dp margin on each axis
        int width = boxWidth - DisplayUtil.dpToPx(null, 50);
        // Worked example, assuming 50 dp maps to 150 px: boxWidth 1080 gives width 930, and an A4
        // ratio of 210x297 gives height 930*297/210 = 1315.
        int height = (int) (width * size.height / size.width);
        // The height bound is boxHeight minus the 50 dp margin, and reaching it exactly also takes
        // this branch. Continuing the example with boxHeight 1400, the bound is 1250, so height
        // becomes 1250 and width becomes 1250*210/297 = 883 after truncation.
        if (height >= boxHeight - DisplayUtil.dpToPx(null, 50)) {
            height = boxHeight - DisplayUtil.dpToPx(null, 50);
            width = (int) (height * size.width / size.height);
        }
        size.width = width;
        size.height = height;
        return size;
    }

    /**
     * Maps TORCH, OFF, ON and AUTO to a label, a status message and an icon.
     */
    public static FlashModel createFlashModel(Flash mode, boolean selected) {
        FlashModel model;
        if (mode == Flash.TORCH) {
            model = new FlashModel("常亮", "常亮已开启", mode, R.mipmap.icon_flash_all);
        } else if (mode == Flash.OFF) {
            model = new FlashModel("关闭", "闪光已关闭", mode, R.mipmap.icon_flash_close);
        } else if (mode == Flash.ON) {
            model = new FlashModel("打开", "闪光已打开", mode, R.mipmap.icon_light);
        } else if (mode == Flash.AUTO) {
            model = new FlashModel("自动", "自动已开启", mode, R.mipmap.icon_flash_auto);
        } else {
            // Any other mode, including null, is shown as auto and the model stores Flash.AUTO
            // instead of the mode that was passed in.
            model = new FlashModel("自动", "自动已开启", Flash.AUTO, R.mipmap.icon_flash_auto);
        }
        // The selected flag is applied after whichever branch built the model, so every returned
        // model carries it.
        model.isSelected = selected;
        return model;
    }
}
