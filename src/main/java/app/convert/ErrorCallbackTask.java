/*
 * Maps a kind code to a callback result. Kinds 0, 3 and 8 give onComplete(null). Kinds 1 and 2,
 * kind 4, and kinds 5 to 7 each give onError(-1) with their own fixed message. Kind 9 and any
 * other kind give a separate fixed message.
 */
package app.convert;

public final class ErrorCallbackTask implements Runnable {

	public final UploadCallback callback;
	public final int kind;

	public ErrorCallbackTask(final UploadCallback callback, final int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
			case 3:
			case 8:
				callback.onComplete(null);
				break;
			case 1:
			case 2:
				callback.onError(-1, "操作太频繁，请稍后再试");
				break;
			case 4:
				callback.onError(-1, "识别识别1");
				break;
			case 5:
			case 6:
			case 7:
				callback.onError(-1, "图片解码失败");
				break;
			case 9:
			default:
				callback.onError(-1, "转化任务执行超时，请稍候再试");
				break;
		}
	}
}
