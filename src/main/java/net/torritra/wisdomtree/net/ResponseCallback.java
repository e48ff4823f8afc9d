package net.torritra.wisdomtree.net;

/**
 * 网络请求回调，均在主线程
 */
public abstract class ResponseCallback<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T result) throws Exception;

    /**
     * @param errorCode 服务端的 error_code，网络错误时为 HTTP 状态或 -1
     * @param error     错误信息
     */
    public abstract void onFailure(int errorCode, Object error);

    public void onFinish() {
    }
}
