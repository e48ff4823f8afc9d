/*
 * Lets a teacher pick one class from the schools on their account, then opens the teacher main
 * screen, either directly, after saving the new class locally, or after logging in again for
 * another school. The list is filled first from the cached user's school list and then rebuilt
 * when the school-list request returns, and that fresh list is also saved into the stored user.
 * Each school with classes becomes a title row followed by one row per class, and a footer row
 * always closes the list. selectedIndex is shared by list building, row binding and the click
 * handler. Going back after arriving from login clears the stored login data.
 */
package net.torritra.wisdomtree.teacher.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.attendance.AttendanceUtils;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.sync.UserSyncHelper;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.bean.KindergarentInfoBean;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.SwitchSchoolListReq;
import net.torritra.wisdomtree.net.bean.SwitchSchoolListRes;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.teacher.R;

public class ChooseClassActivity extends BaseFragAct {

    /**
     * Read from the intent in onCreate; when true, onBackPressed wipes the cached credentials and
     * current user before leaving.
     */
    private boolean fromLogin = false;
    /**
     * Flat list of school title rows (class_id 0) and class rows that the adapter reads directly,
     * so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<KindergarentClassInfoBean> classItems = new ArrayList<>();
    private RecyclerView classList;
    private ClassListAdapter adapter;
    /**
     * Optional; when non-empty, every path that reaches the main screen also opens it in
     * WebViewDetailAct right after.
     */
    private String webUrl;
    /**
     * Index into classItems and also the adapter position, because the footer comes after every
     * item. -1 means nothing is picked yet. buildClassList resets it, so a reload picks the
     * matching class again or falls back to the first class.
     */
    int selectedIndex = -1;

    /**
     * 登录后 选择班级
     *
     * @param fromLogin 是否登录之前去的选班
     */
    public static void start(Activity context, boolean fromLogin) {
        // The extra key must match the one read in onCreate; webUrl stays null on this path.
        Intent intent = new Intent(context, ChooseClassActivity.class);
        intent.putExtra("fromLogin", fromLogin);
        context.startActivity(intent);
    }

    /**
     * 登录后 选择班级
     *
     * @param fromLogin 是否登录之前去的选班
     */
    public static void startWithUrl(Activity context, boolean fromLogin, String webUrl) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        intent.putExtra("fromLogin", fromLogin);
        // Read back in onCreate under the same "key_web_url" key.
        intent.putExtra("key_web_url", webUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_class;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("选择班级", true);
        showTitleLine(false);
        classList = (RecyclerView) findViewById(R.id.class_list);
        classList.setHasFixedSize(true);
        classList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassListAdapter();
        classList.setAdapter(adapter);
        if (getIntent() != null) {
            fromLogin = getIntent().getBooleanExtra("fromLogin", false);
            webUrl = getIntent().getStringExtra("key_web_url");
        }
        // Row clicks are routed to the same onClick and handled by its default branch.
        findViewById(R.id.confirm).setOnClickListener(this);
        loadSchoolList();
    }

    private void loadSchoolList() {
        // Shows the cached list at once so the screen is not empty while the request below runs.
        if (App.getUserInfo() != null && ListUtils.size(App.getUserInfo().commSchoolList) > 0) {
            buildClassList(App.getUserInfo().commSchoolList);
            adapter.notifyDataSetChanged();
        }

        SwitchSchoolListReq req = new SwitchSchoolListReq();
        req.targetUrl = ApiUrls.SWITCH_SCHOOL_LIST;
        req.dataVer = 55;
        req.mainType = App.getMainType();
        req.userName = App.getUserInfo().username;
        // Failures are silent and onFailure is empty, so whatever the cached list showed stays on
        // screen.
        req.showFailMsg = false;
        NetManager.getInstance().request(this, req.targetUrl, req, SwitchSchoolListRes.class, new ResponseCallback<SwitchSchoolListRes>() {
            @Override
            public void onSuccess(SwitchSchoolListRes res) {
                // An empty or missing result keeps the current list; only a non-empty one replaces
                // it and is persisted with the user.
                if (res.data != null && ListUtils.size(res.data.commSchoolList) > 0) {
                    buildClassList(res.data.commSchoolList);
                    adapter.notifyDataSetChanged();
                    if (App.getUserInfo() != null) {
                        App.getUserInfo().commSchoolList = res.data.commSchoolList;
                        LoginChecker.getInstance().saveUser(mContext, App.getUserInfo());
                    }
                }
            }

            @Override
            public void onFailure(int code, Object msg) {

            }
        });
    }

    /**
     * Rebuilds classItems from scratch. A school with no classes gets no title row at all.
     * Example: school A with classes A1, A2 and school B with class B1 give [A title, A1, A2, B
     * title, B1]. If the user's class_id is B1's, selectedIndex ends at 4.
     */
    private void buildClassList(List<KindergarentInfoBean> schoolList) {
        classItems.clear();
        selectedIndex = -1;
        int schoolCount = ListUtils.size(schoolList);
        for (int i = 0; i < schoolCount; i++) {
            KindergarentInfoBean schoolInfo = schoolList.get(i);
            if (ListUtils.size(schoolInfo.classList) != 0) {
                KindergarentClassInfoBean item = new KindergarentClassInfoBean();
                item.school_name = schoolInfo.schoolName;
                // class_id 0 is what getItemViewType uses to render this row as a school title.
                item.class_id = 0;
                item.token_id = schoolInfo.token_id;
                classItems.add(item);
                addClassesOfSchool(schoolInfo);
            }
        }
    }

    /**
     * 将园内班级加入列表
     */
    public void addClassesOfSchool(KindergarentInfoBean schoolInfo) {
        // Each class row copies the school's id, name, userId and token_id, so one row carries all
        // that loginWithClass needs. Matching is by class_id only, and a later match overwrites an
        // earlier one. A match in a later school therefore replaces an earlier school's fallback:
        // in the example above, no match in A sets the fallback to 1, then a match on B1 sets it
        // to 4.
        int classCount = ListUtils.size(schoolInfo.classList);
        for (int i = 0; i < classCount; i++) {
            KindergarentInfoBean.ClassInfo classInfo = schoolInfo.classList.get(i);
            KindergarentClassInfoBean item = new KindergarentClassInfoBean();
            item.school_name = schoolInfo.schoolName;
            item.school_id = schoolInfo.schoolId;
            item.class_id = classInfo.classId;
            item.class_name = classInfo.className;
            item.userId = schoolInfo.userId;
            item.token_id = schoolInfo.token_id;
            classItems.add(item);
            if (App.getUserInfo() != null && item.class_id == App.getUserInfo().class_id) {
                selectedIndex = ListUtils.size(classItems) - 1;
            }
        }
        // With no match yet, falls back to this school's first class. Once it is set, later
        // schools leave it alone.
        if (selectedIndex == -1 && classCount > 0) {
            // After adding A's two classes, classItems has size 3, so the fallback is 3 - 2 = 1,
            // the first class row after A's title.
            selectedIndex = ListUtils.size(classItems) - classCount;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.confirm:
                // The chosen row is the user's current class and school, so nothing is saved and
                // the main screen simply opens.
                if (selectedIndex != -1 && App.getUserInfo() != null && App.getUserInfo().class_id == adapter.getItem(selectedIndex).class_id && App.getUserInfo().school_id == adapter.getItem(selectedIndex).school_id) {
                    startActivity(new Intent(this, TeacherMainActivity.class));
                    finish();
                    if (!TextUtils.isEmpty(webUrl)) {
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("web_url", webUrl);
                        ActivityUtils.start(mContext, WebViewDetailAct.class, params);
                    }
                } else {
                    // Stays -1 only when no school had any class.
                    if (selectedIndex == -1) {
                        Toast.makeText(mContext, "请选择班级", Toast.LENGTH_SHORT).show();
                    } else {
                        // Runs before both switching paths below, whether the class changes
                        // locally or by a new login.
                        PublishUtils.getInstance().clear(mContext);
                        // 选班，不用登录
                        if (App.getUserInfo().school_id == classItems.get(selectedIndex).school_id) {
                            LoginChecker.getInstance().saveClassInfo(this, classItems.get(selectedIndex));
                            startActivity(new Intent(this, TeacherMainActivity.class));
                            finish();
                            if (!TextUtils.isEmpty(webUrl)) {
                                BundleParamsBean params = new BundleParamsBean();
                                params.addParam("web_url", webUrl);
                                ActivityUtils.start(mContext, WebViewDetailAct.class, params);
                            }
                        } else {
                            // 选班，要重新登录
                            loginWithClass(classItems.get(selectedIndex));
                        }
                    }
                }
                break;
            default:
                // Only class rows register this listener, and their tag is the adapter position
                // set in bindData. Title rows never set a listener, and the footer's binding is
                // skipped because it has no data.
                selectedIndex = (int) v.getTag();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Picks credentials in order: the row's school token_id (loginType 3), else the cached
     * verification code (2), else the cached password (0). Each check only treats the empty string
     * as absent. If all are empty, no loginType is set. The username always comes from the cache.
     */
    private void loginWithClass(KindergarentClassInfoBean classInfo) {
        LoginRequest loginRequest = new LoginRequest();
        String username = CacheUtils.getString(mContext, "uname");
        String token_id = classInfo.token_id;
        String upass = CacheUtils.getString(mContext, "upass");
        String verificationCode = CacheUtils.getString(mContext, "LOGIN_CODE");

        if (!"".equals(token_id)) {
            loginRequest.token_id = token_id;
            loginRequest.loginType = 3;
        } else if (!"".equals(verificationCode)) {
            loginRequest.verificationCode = verificationCode;
            loginRequest.loginType = 2;
        } else if (!"".equals(upass)) {
            loginRequest.password = upass;
            loginRequest.loginType = 0;
        }

        loginRequest.username = username;
        loginRequest.userId = classInfo.userId;
        loginRequest.classId = classInfo.class_id;
        loginRequest.client_type = App.getInstance().getClientType();
        loginRequest.versionCode = ScreenUtils.getVersionCode(mContext);
        loginRequest.targetUrl = ApiUrls.LOGIN;
        // Both callbacks hide the loading view.
        this.showLoading(loadingStyle);

        NetManager.getInstance().request(this, loginRequest.targetUrl, loginRequest, UserInfo.class, new ResponseCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo user) {
                hideLoading();
                // A null user or a non-zero error_code only hides the loading view; the screen
                // stays as it was and no message is shown.
                if (user != null && user.error_code == 0) {
                    // 成功
                    LoginChecker.getInstance().saveUser(mContext, user);
                    AttendanceUtils.onLogin(mContext, user);
                    // Records token login as the login type, stores the new token and blanks the
                    // verification code, so the next loginWithClass on this device takes the token
                    // branch if a token is present.
                    CacheUtils.put(mContext, "login_type", 3);
                    CacheUtils.put(mContext, "token_id", user.token_id);
                    CacheUtils.put(mContext, "LOGIN_CODE", "");
                    // Unlike the other two paths, the main screen starts before analytics, IM and
                    // sync setup, and finish() comes last.
                    Intent intentMain = new Intent(mContext, TeacherMainActivity.class);
                    startActivity(intentMain);
                    if (!TextUtils.isEmpty(webUrl)) {
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("web_url", webUrl);
                        ActivityUtils.start(mContext, WebViewDetailAct.class, params);
                    }

                    SCHelperUtil.getInstance().login(mContext, user.user_id + "");
                    SCHelperUtil.getInstance().profileSet(mContext, user);
                    ImManager.getInstance().connect(mContext);
                    ImManager.getInstance().setUserId(App.getUserInfo().user_id);
                    UserSyncHelper.getInstance().init(mContext);
                    // needSync is read only after init, so it reflects the just-saved user.
                    if (UserSyncHelper.getInstance().needSync) {
                        UserSyncHelper.getInstance().sync(user, mContext, true);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                hideLoading();
            }
        });

    }

    /**
     * Three view types: the footer at position classItems.size(), school titles (class_id 0), and
     * class rows, which use the default type 0 from RecyclerView.Adapter.
     */
    class ClassListAdapter extends RecyclerView.Adapter {
        private int TYPE_FOOT = 1;
        private int TYPE_TITLE = 2;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ClassViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * The footer reuses ClassItemViewHolder with its own layout; its bind does nothing because
         * getItem returns null there.
         */
        public ClassViewHolder createHolder(ViewGroup parent, int viewType) {
            ClassViewHolder holder;
            if (TYPE_FOOT == viewType) {
                View v = View.inflate(mContext, R.layout.choose_class_foot_layout, null);
                holder = new ClassItemViewHolder(v);
            } else if (TYPE_TITLE == viewType) {
                View v = View.inflate(mContext, R.layout.item_kindergarent_info_title, null);
                holder = new TitleViewHolder(v);
            } else {
                View v = View.inflate(mContext, R.layout.choose_class_item_layout, null);
                holder = new ClassItemViewHolder(v);
            }
            return holder;
        }

        public void bindHolder(ClassViewHolder holder, int position) {
            holder.bindData(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return classItems.size() + 1;
        }

        /**
         * Returns null for the footer position, which is what makes the footer bind skip its body.
         */
        public KindergarentClassInfoBean getItem(int position) {
            return position < classItems.size() ? classItems.get(position)
                    : null;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // The footer test must come first, since classItems.get(classItems.size()) would
            // throw.
            if (position == classItems.size()) {
                type = TYPE_FOOT;
            } else if (classItems.get(position).class_id == 0) {
                type = TYPE_TITLE;
            } else {
                type = super.getItemViewType(position);
            }
            return type;
        }
    }

    /**
     * The constructor calls bindViews before subclass field initializers run. Subclass view fields
     * must stay without initializers, or an initializer would overwrite what bindViews assigned.
     */
    public abstract class ClassViewHolder<T> extends RecyclerView.ViewHolder {

        public ClassViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public abstract void bindViews(View view);

        public abstract void bindData(T data, int position);
    }

    class TitleViewHolder extends ClassViewHolder<KindergarentClassInfoBean> {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(KindergarentClassInfoBean data, int position) {
            // Title rows show only the school name; the row's class fields are unset.
            titleText.setText(data.school_name);
        }

        @Override
        public void bindViews(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_group_title);
        }
    }

    class ClassItemViewHolder extends ClassViewHolder<KindergarentClassInfoBean> {
        private TextView nameText;
        private CheckBox checkBox;

        public ClassItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(KindergarentClassInfoBean data, int position) {
            // Null only for the footer row.
            if (data != null) {
                itemView.setOnClickListener(ChooseClassActivity.this);
                // The position stored here is what onClick's default branch casts back to int as
                // the new selectedIndex.
                itemView.setTag(position);
                nameText.setText(data.class_name);
                // The check state is set on every bind because holders are recycled. A view reused
                // from another row would otherwise keep its old state.
                if (position == selectedIndex) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }

        @Override
        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.class_name);
            checkBox = (CheckBox) view.findViewById(R.id.class_check);
        }
    }

    @Override
    public void onBackPressed() {
        // When this screen came straight from login, it clears ApiConfig, the cached username,
        // password, token and user info, and App.currentUser before the normal back handling.
        if(fromLogin){
            ApiConfig.clear();
            CacheUtils.remove(mContext, "uname");
            CacheUtils.remove(mContext, "upass");
            CacheUtils.remove(mContext, "token_id");
            CacheUtils.remove(mContext, "user_info");
            App.currentUser =null;
        }
        super.onBackPressed();
    }
}
