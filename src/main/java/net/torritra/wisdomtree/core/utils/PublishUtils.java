package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PushlishState;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;

/**
 * 待发布内容的队列：上传图片 (UPLOAD_IMAGE)，再发表；发表中与失败的留在队列，登记的页面收到进度与结果
 */
public class PublishUtils {
    private static PublishUtils instance;
    private final List<WeiboPublishLocalBean> publishList = new ArrayList<>();
    private final Map<String, PublishCallback> callbacks = new LinkedHashMap<>();

    public interface PublishCallback {
        enum PublishEvent {
            REFRESH, Add, DELETE, RETRY
        }

        void onEvent(PublishEvent event, WeiboPublishLocalBean bean);

        /** progress 0 - 100 */
        void onProgress(WeiboPublishLocalBean bean, int progress);

        void onSuccess(WeiboPublishLocalBean bean);

        void onFail(WeiboPublishLocalBean bean);
    }

    public static synchronized PublishUtils getInstance() {
        if (instance == null) {
            instance = new PublishUtils();
        }
        return instance;
    }

    /**
     * 切换班级时清空
     */
    public void clear(Context context) {
        publishList.clear();
        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
            callback.onEvent(PublishCallback.PublishEvent.REFRESH, null);
        }
    }

    /** 以 key 登记，同一 key 后登记的替换先前的 */
    public void registerCallback(String key, PublishCallback callback) {
        callbacks.put(key, callback);
    }

    /** 队列里发往 from 的 (发表中与失败的)，新的在前 */
    public ArrayList<WeiboPublishLocalBean> getPublishList(PublishFrom from) {
        ArrayList<WeiboPublishLocalBean> list = new ArrayList<>();
        for (WeiboPublishLocalBean bean : publishList) {
            if (bean.publishFrom == from) {
                list.add(bean);
            }
        }
        return list;
    }

    /** 发往 from 且失败的条数 */
    public int getPublishCount(PublishFrom from) {
        int count = 0;
        for (WeiboPublishLocalBean bean : publishList) {
            if (bean.publishFrom == from && bean.state == PushlishState.FAIL) {
                count++;
            }
        }
        return count;
    }

    public void publish(WeiboPublishLocalBean bean) {
        bean.state = PushlishState.INPROGRESS;
        publishList.add(0, bean);
        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
            callback.onEvent(PublishCallback.PublishEvent.Add, bean);
        }
        send(bean);
    }

    /** 重发失败的一条 */
    public void retry(String localId) {
        WeiboPublishLocalBean bean = find(localId);
        if (bean == null || bean.state != PushlishState.FAIL) {
            return;
        }
        bean.state = PushlishState.INPROGRESS;
        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
            callback.onEvent(PublishCallback.PublishEvent.RETRY, bean);
        }
        send(bean);
    }

    /** 从队列删掉失败的一条 */
    public void delete(String localId) {
        WeiboPublishLocalBean bean = find(localId);
        if (bean == null || bean.state != PushlishState.FAIL) {
            return;
        }
        publishList.remove(bean);
        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
            callback.onEvent(PublishCallback.PublishEvent.DELETE, bean);
        }
    }

    private WeiboPublishLocalBean find(String localId) {
        for (WeiboPublishLocalBean bean : publishList) {
            if (TextUtils.equals(bean.localId, localId)) {
                return bean;
            }
        }
        return null;
    }

    private void send(final WeiboPublishLocalBean bean) {
        final Context context = App.getInstance();
        if (bean.localPicPaths == null || bean.localPicPaths.isEmpty() || !TextUtils.isEmpty(bean.pics)) {
            post(context, bean);
            return;
        }
        UploadPicUtils.upload(context, bean.localPicPaths, null, ApiUrls.UPLOAD_IMAGE, new UploadPicUtils.OnUploadListener() {
            @Override
            public void onUploadProgress(float percent) {
                for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
                    callback.onProgress(bean, (int) (percent * 90));
                }
            }

            @Override
            public void onUploadFinished(int rescode, ArrayList<String> filenames) {
                if (rescode != 1) {
                    fail(bean);
                    return;
                }
                // 每张为 "名称|缩略图|地址"
                StringBuilder urls = new StringBuilder();
                for (String name : filenames) {
                    String[] parts = name.split("\\|");
                    urls.append(urls.length() == 0 ? "" : ",").append(parts[parts.length - 1]);
                }
                bean.pics = urls.toString();
                post(context, bean);
            }
        });
    }

    private void post(Context context, final WeiboPublishLocalBean bean) {
        WeiboPublishRequest request = new WeiboPublishRequest();
        request.user_id = bean.user_id;
        request.class_id = TextUtils.isEmpty(bean.class_id) ? App.getUserInfo().class_id : Integer.parseInt(bean.class_id);
        request.type = bean.type;
        request.content = bean.status;
        request.pics = bean.pics;
        request.is_secret = bean.isSecret ? 1 : 0;
        request.showFailMsg = false;
        NetManager.getInstance().request(context, ApiUrls.WEIBO_PUBLISH, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        bean.state = PushlishState.SUC;
                        publishList.remove(bean);
                        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        fail(bean);
                    }
                });
    }

    private void fail(WeiboPublishLocalBean bean) {
        bean.state = PushlishState.FAIL;
        for (PublishCallback callback : new ArrayList<>(callbacks.values())) {
            callback.onFail(bean);
        }
    }
}
