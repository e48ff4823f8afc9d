/*
 * Loads the teacher's class list and the user's class circle list through one shared instance and
 * passes each result to a caller callback. The class list request shows a loading dialog in the
 * given FragmentManager, dismisses it in both callbacks and then hands over the result; the circle
 * list request shows no dialog. In both cases a failure reaches the callback as null, so callers
 * have to handle null.
 */
package net.torritra.wisdomtree.core.net.request;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.callback.CircleListCallback;
import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.ClassListRequest;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 班级圈公用的请求
 */
public class CircleRequestHelper {
    private static CircleRequestHelper instance;

    public static synchronized CircleRequestHelper getInstance() {
        if (instance == null) {
            instance = new CircleRequestHelper();
        }
        return instance;
    }

    /**
     * 老师任教的班级；失败时回调 null
     */
    public void requestClassList(Context context, FragmentManager manager, final OnClassListListener listener) {
        // With no logged-in user there is no dialog and no request, and the listener is never
        // called.
        if (App.getUserInfo() == null) {
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        // Shown before the request goes out; the tag "loading" names it in the FragmentManager.
        loadingDialog.showDialog(manager, "loading");
        ClassListRequest request = new ClassListRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.TEACHER_CLASS_LIST, request, ClassListResult.class,
                new ResponseCallback<ClassListResult>() {
                    @Override
                    public void onSuccess(ClassListResult result) {
                        // The dialog is dismissed before the listener runs, on both paths, so it
                        // does not outlive the request.
                        loadingDialog.dismissDialog();
                        listener.onClassListLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        loadingDialog.dismissDialog();
                        // null signals failure; a successful reply is passed on as it is.
                        listener.onClassListLoaded(null);
                    }
                });
    }

    /**
     * 用户可见的班级圈子；失败时回调 null
     */
    public void requestCircleList(Context context, final CircleListCallback callback) {
        // Sends a plain BaseRequest with no extra fields. The listener is null-checked on neither
        // path, so callback must not be null.
        NetManager.getInstance().request(context, ApiUrls.CLASS_CIRCLE_LIST, new BaseRequest(), ClassCircleListResult.class,
                new ResponseCallback<ClassCircleListResult>() {
                    @Override
                    public void onSuccess(ClassCircleListResult result) {
                        callback.onCircleListLoaded(result);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        callback.onCircleListLoaded(null);
                    }
                }, false);
    }
}
