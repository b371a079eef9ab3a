package download;

/**
 * 文件下载监听接口
 */
public interface DownloadListener2 {

    /**
     * Called before the download is handed to the system queue.
     */
    void onPrepare();

    /**
     * 下载进度，百分比
     *
     * @param progress 取值 0 到 100
     */
    void onProgress(float progress);

    /**
     * 下载完成
     *
     * @param path 文件本地路径
     */
    void onSuccess(String path);

    /**
     * 下载失败
     *
     * @param e 失败异常
     */
    void onError(Throwable e);

}
