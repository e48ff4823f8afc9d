/*
 * Robolectric tests for the teacher's class-task screens, run against the inherited server, whose
 * TasksHandlers state (tasks, records, quota, growth, tokens) each test reads or edits to set up a
 * case or check its outcome. Each test logs in with the same teacher account, opens a fragment
 * screen with BundleParamsBean parameters, waits for list adapters to fill, then checks texts,
 * toasts, started intents and result codes. Small helpers find the list inside a screen's pager
 * fragments, click list rows through the list's item listener, and press a button in whichever
 * DialogFragment shows it.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bbtree.plugin.sharelibrary.ShareBiz;
import com.bbtree.plugin.sharelibrary.bean.ShareBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.PublishChoiceTaskFrg;
import net.torritra.wisdomtree.core.circle_common.PublishTaskFrg;
import net.torritra.wisdomtree.core.circle_common.TaskClassListFrg;
import net.torritra.wisdomtree.core.circle_common.TaskClassListTypeFrg;
import net.torritra.wisdomtree.core.circle_common.TaskCompleteFrg;
import net.torritra.wisdomtree.core.circle_common.TaskCompleteShareFrg;
import net.torritra.wisdomtree.core.circle_common.TaskChildrenFrg;
import net.torritra.wisdomtree.core.circle_common.TaskDetailFrg;
import net.torritra.wisdomtree.core.circle_common.TaskListAddFrg;
import net.torritra.wisdomtree.core.circle_common.TaskListFrg;
import net.torritra.wisdomtree.core.circle_common.TaskListTypeFrg;
import net.torritra.wisdomtree.core.circle_common.TaskStatisticsFrg;
import net.torritra.wisdomtree.core.circle_common.TaskStatusFrg;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.TaskSpecificationFrg;
import net.torritra.wisdomtree.core.circle_common.bean.TaskCompleteResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import standin.StandInServer;
import standin.TasksHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTestBase {

    /**
     * Lookups start from the decor view, so views anywhere in the window are found, not only those
     * of the hosted fragment.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Unwraps the BundleParamsBean carried in the intent's extras; the tests use it to see which
     * task a started screen was given, by searching the serialized task_page_param for its
     * task_id.
     */
    private static String param(Intent intent, String key) {
        return BundleParamsBean.getParamsBean(intent.getExtras()).getStrParam(key);
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick runs the list's item click listener with the row view, position and id;
        // positions count header views, so with one header position 0 is the header and 1 the
        // first item.
        list.performItemClick(row(list, position), position, position);
    }

    private static void clickDialogButton(Activity activity, int id) {
        // Idles first so a dialog shown by the previous click is attached and has a view; the
        // first DialogFragment whose view holds the id gets the click, and if none does the test
        // fails with AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                fragment.getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static TasksHandlers.Task lastTask(StandInServer server) {
        // The tests treat the last entry as the newest task; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        List<TasksHandlers.Task> tasks = TasksHandlers.of(server).tasks;
        return tasks.get(tasks.size() - 1);
    }

    @Test
    public void publishChoiceOpensPublishedTasksAndPublishesTemplatesAfterTheQuotaConfirm() {
        login("13800000001", "123456");
        TasksHandlers.of(server).quota = 1; // 小一班 has one task in progress: publishing asks first
        Activity choice = open(PublishChoiceTaskFrg.class, null);
        ListView list = choice.findViewById(R.id.lv_task);
        waitUntil(() -> list.getAdapter().getCount() == 4); // header + 3 templates
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_task_state).getVisibility()); // 亲子共读 runs in 小一班
        clickRow(list, 1);
        // Row 1 is a template already running in the class, so clicking it starts a detail screen
        // instead of publishing; taking the intent here leaves the queue clear for later checks.
        Intent detail = shadowOf(choice).getNextStartedActivity();
        assertTrue(param(detail, "task_page_param").contains("\"task_id\":501"));
        Activity preview = start(detail);
        ListView previewList = preview.findViewById(R.id.lv_time);
        // The head row is built straight from the adapter, outside the ListView, and its text is
        // polled until the detail data has been shown in it.
        View head = previewList.getAdapter().getView(0, null, previewList);
        waitUntil(() -> text(head, R.id.tv_finish_member_class).length() > 0);
        assertEquals("亲子共读21天", text(head, R.id.tv_task_title));
        assertEquals("任务进行中", text(root(preview), R.id.tv_task_publish));
        assertEquals("1人已完成", text(head, R.id.tv_finish_member_class));
        // Row 2 is a template not yet running; with the quota at 1, a confirm dialog comes first,
        // and only its yes button leads to the publish screen prefilled with that template's
        // title.
        clickRow(list, 2);
        clickDialogButton(choice, R.id.btn_yes);
        Activity publish = nextScreen(choice, PublishTaskFrg.class);
        assertEquals("我会自己穿衣服", text(root(publish), R.id.et_task_title));

        // Three end dates are tried in turn, empty, past and future; the first two are refused
        // with their own toasts, and only the future one lets the screen finish with RESULT_OK.
        type(publish, R.id.et_task_end_date, "");
        publish.findViewById(R.id.btn_right_btn).performClick();
        assertEquals("请输入截止日期", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_task_end_date, "2020-01-01");
        clickAndWait(publish, publish.findViewById(R.id.btn_right_btn));
        assertEquals("截止日期不能早于今天", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_task_end_date, "2030-07-01");
        publish.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The published task must carry the chosen template's id 2 and the teacher's class id 101
        // on the server side.
        assertEquals(2, lastTask(server).template_id);
        assertEquals(101, lastTask(server).class_id);
    }

    @Test
    public void specificationShowsTheTemplateSectionsOrNothingForAnUnknownOne() {
        login("13800000001", "123456");
        // Template 1 is known, so its title shows and the list gets two rows, the second titled as
        // the completion-method section.
        Activity spec = open(TaskSpecificationFrg.class, new BundleParamsBean().addParam("task_standard_id", 1).addParam("task_type", 0));
        ListView list = spec.findViewById(R.id.lvTaskSpecification);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("亲子共读21天", text(root(spec), R.id.tvTitle));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("完成方式", text(list.getAdapter().getView(1, null, list), R.id.tv_spec_title));
        spec.findViewById(R.id.iv_back).performClick();
        assertTrue(spec.isFinishing());

        // For an unknown id such as 99 the screen toasts that the task doesn't exist and never
        // sets an adapter, so the list's adapter stays null.
        Activity unknown = open(TaskSpecificationFrg.class, new BundleParamsBean().addParam("task_standard_id", 99));
        ListView empty = unknown.findViewById(R.id.lvTaskSpecification);
        waitUntil(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, empty.getAdapter());
    }

    @Test
    public void completeShareShowsTheRewardAndSharesTheServersContent() {
        login("13800000001", "123456");
        // This result is handed to the share screen: flower_num 2 shows as the flower label, and
        // grow_num 0 is why the growth reward view is expected to be GONE.
        TaskCompleteResult complete = new TaskCompleteResult();
        complete.data = new TaskCompleteResult.TaskData();
        complete.data.record_id = 9001;
        complete.data.task_title = "亲子共读21天";
        complete.data.task_progress = "1/21";
        complete.data.flower_num = 2;
        complete.data.grow_num = 0;
        complete.data.author = new TaskCompleteResult.Author();
        complete.data.author.user_name = "小明";
        Activity share = open(TaskCompleteShareFrg.class, new BundleParamsBean().addParam("task_complete", complete)
                .addParam("task_type", 1).addParam("task_id", 501).addParam("task_circle_id", "101"));
        assertEquals("小红花  +2", text(root(share), R.id.tvFlowerNum));
        assertEquals(View.GONE, share.findViewById(R.id.tvRewardNum).getVisibility());
        assertEquals("小明", text(root(share), R.id.tv_child_name));
        // RESULT_OK is already set while the screen is open, before any share is tried.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        waitUntil(() -> share.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);

        // WeChat is not installed here: the library reports the failed share with the server's content
        List<ShareBean> failed = new ArrayList<>();
        // The callback is set on the ShareBiz instance for this screen and cleared once the test
        // is done with it, so later shares don't report into this list; failed collects the bean
        // of each error.
        ShareBiz.getInstance(share).setShareCallback(new ShareBiz.ShareCallback() {
            public void onShareSuccess(Context context, ShareBean bean) {
            }

            public void onShareError(Context context, ShareBean bean) {
                failed.add(bean);
            }

            public void onShareCancel(Context context, ShareBean bean) {
            }
        });
        // The click sits inside the polled condition, so it is retried until a share attempt
        // reports an error, which covers the time the share content takes to load.
        waitUntil(() -> {
            share.findViewById(R.id.tv_wechat_friend).performClick();
            return !failed.isEmpty();
        });
        ShareBiz.getInstance(share).setShareCallback(null);
        // The platform names the moments channel of the clicked button, and the title and content
        // come from the server's share data, not from the completion result built above.
        assertEquals("WechatMoments", failed.get(0).platform);
        assertEquals("小明完成了「亲子共读21天」", failed.get(0).title);
        assertEquals("今天读了《猜猜我有多爱你》", failed.get(0).content);

        // The ad link is checked by searching the string form of the extras, so the key it travels
        // under doesn't matter.
        share.findViewById(R.id.iv_ad).performClick();
        Intent web = shadowOf(share).getNextStartedActivity();
        assertTrue(web.toString(), String.valueOf(web.getExtras()).contains("http://127.0.0.1/ad/reading"));
    }

    /** The list of the index-th page fragment of this type */
    private static ListView page(Activity activity, Class<?> type, int index) {
        // Idles first so pager fragments created by the screen are attached. index counts only
        // fragments of the given type, in the manager's order, and each page is searched in its
        // own view because every page has its own lv_task.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                pages.add(fragment);
            }
        }
        return pages.get(index).getView().findViewById(R.id.lv_task);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Starts after the header views, so the loading or empty-state header row is left out and
        // only item titles are returned.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(list, i), R.id.tv_task_title));
        }
        return titles;
    }

    @Test
    public void classTasksListRunningAndEndedTasksAndOpenThePublishChoice() {
        login("13800000001", "123456");
        Activity tasks = open(TaskClassListFrg.class, null);
        ListView running = page(tasks, TaskClassListTypeFrg.class, 0);
        ListView ended = page(tasks, TaskClassListTypeFrg.class, 1);
        // Each tab holds a header plus one task, hence a count of 2.
        waitUntil(() -> running.getAdapter().getCount() == 2 && ended.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("亲子共读21天"), titles(running)); // not 大二班's 亲子种植
        assertEquals(Arrays.asList("画一幅全家福"), titles(ended));

        // Row 1 is the running task; its detail intent must name task 501.
        clickRow(running, 1);
        assertTrue(param(shadowOf(tasks).getNextStartedActivity(), "task_page_param").contains("\"task_id\":501"));
        // The title-bar right button leads to the same publish-choice screen as the class tasks
        // flow.
        tasks.findViewById(R.id.btn_right_btn).performClick();
        nextScreen(tasks, PublishChoiceTaskFrg.class);
    }

    @Test
    public void myTasksAndAddingTakeATemplateWithinTheQuota() {
        login("13800000001", "123456");
        Activity mine = open(TaskListFrg.class, null);
        ListView todo = page(mine, TaskListTypeFrg.class, 0);
        ListView expired = page(mine, TaskListTypeFrg.class, 1);
        // A count of 2 is the header plus one task on each tab.
        waitUntil(() -> todo.getAdapter().getCount() == 2 && expired.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("亲子共读21天"), titles(todo));
        assertEquals(Arrays.asList("画一幅全家福"), titles(expired));

        Activity add = open(TaskListAddFrg.class, null);
        ListView templates = add.findViewById(R.id.lv_task);
        // A count of 4 is the header plus three templates, as in the publish-choice list.
        waitUntil(() -> templates.getAdapter().getCount() == 4);
        assertEquals("已领取", text(row(templates, 1), R.id.tv_task_receive)); // 亲子共读 runs in 小一班
        clickRow(templates, 3); // 亲子种植, not taken: its template opens
        Activity template = nextScreen(add, TaskDetailFrg.class);
        waitUntil(() -> "亲子种植".equals(text(root(template), R.id.tv_task_title)));
        // Taking the template in row 2 creates a task on the server and opens its detail, so the
        // intent must carry the id of that newest task.
        clickAndWait(add, row(templates, 2).findViewById(R.id.tv_task_receive));
        assertEquals("领取任务成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lastTask(server).template_id);
        assertTrue(param(shadowOf(add).getNextStartedActivity(), "task_page_param").contains("\"task_id\":" + lastTask(server).id));

        TasksHandlers.of(server).quota = 2; // 小一班 now runs two
        // With the quota at 2, taking row 3 is refused with the limit toast and no task is added,
        // so the last template id is still 2.
        clickAndWait(add, row(templates, 3).findViewById(R.id.tv_task_receive));
        assertEquals("最多同时进行2个任务，完成后再来领取吧", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lastTask(server).template_id);
    }

    @Test
    public void tappingATaskListsHeaderRowOpensNothing() {
        login("13800000001", "123456");
        Activity mine = open(TaskListFrg.class, null);
        ListView todo = page(mine, TaskListTypeFrg.class, 0);
        Activity add = open(TaskListAddFrg.class, null);
        ListView templates = add.findViewById(R.id.lv_task);
        waitUntil(() -> todo.getAdapter().getCount() == 2 && templates.getAdapter().getCount() == 4);
        // Each call removes one queued intent; looping until null empties the queue, so the final
        // check sees only what the header clicks start.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
        clickRow(todo, 0); // the loading / empty-state header
        clickRow(templates, 0);
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    private static Activity detail(TaskDetailCommenParams params) {
        return open(TaskDetailFrg.class, new BundleParamsBean().addParam("task_page_param", params));
    }

    /**
     * Fixes circle CLASS_101, child 3001 and record history; in these tests type 1 with record 0
     * shows a task, type 3 with a record id shows one completion record, and type 2 shows the
     * homework statistics.
     */
    private static TaskDetailCommenParams params(int taskId, int type, int recordId) {
        TaskDetailCommenParams params = new TaskDetailCommenParams();
        params.task_id = taskId;
        params.type = type;
        params.record_id = recordId;
        params.circle_id = "CLASS_101";
        params.child_id = 3001; // 小明
        params.isRecordHistory = true;
        return params;
    }

    @Test
    public void taskDetailShowsProgressAndCompletionsAndItsTeacherDeletesIt() {
        login("13800000001", "123456");
        Activity detail = detail(params(501, 1, 0));
        ListView list = detail.findViewById(R.id.lv_time);
        View head = list.getAdapter().getView(0, null, list);
        // Both summary texts are awaited, because one being filled doesn't show that the other is.
        waitUntil(() -> text(head, R.id.tv_join_general_situation).length() > 0 && text(head, R.id.tv_finish_member_class).length() > 0);
        assertEquals("亲子共读21天", text(head, R.id.tv_task_title));
        assertEquals("2人参与", text(head, R.id.tv_participate));
        assertEquals("2人参与，0人已完成", text(head, R.id.tv_join_general_situation));
        assertEquals("1人已完成", text(head, R.id.tv_finish_member_class));
        assertEquals("任务进行中", text(root(detail), R.id.tv_task_publish));
        // The class-finish area opens the completion status screen for this task.
        head.findViewById(R.id.ll_class_finish).performClick();
        ListView finished = nextScreen(detail, TaskStatusFrg.class).findViewById(R.id.lv_status);
        waitUntil(() -> finished.getAdapter().getCount() == 3); // header + 小明's two records

        // The first item of the more menu deletes; after the yes button the detail finishes with
        // result code 10, and the server keeps no task 501 and no record of it.
        detail.findViewById(R.id.iv_more).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("删除任务", menu.getItems()[0].toString());
        menu.clickOnItem(0);
        clickDialogButton(detail, R.id.btn_yes);
        waitUntil(detail::isFinishing);
        assertEquals(10, shadowOf(detail).getResultCode());
        assertTrue(TasksHandlers.of(server).tasks.stream().noneMatch(task -> task.id == 501));
        assertTrue(TasksHandlers.of(server).records.stream().noneMatch(record -> record.task_id == 501));
    }

    @Test
    public void recordDetailShowsTheCompletionAndTheChildsOtherRecords() {
        login("13800000001", "123456");
        Activity record = detail(params(501, 3, 9002));
        ListView list = record.findViewById(R.id.lv_time);
        View head = list.getAdapter().getView(0, null, list);
        // A count of 2 is the record head plus one other record of the same child.
        waitUntil(() -> list.getAdapter().getCount() == 2 && text(head, R.id.tv_current_count).length() > 0);
        assertEquals("小明 已完成 2/3", text(head, R.id.tv_current_count));
        assertEquals("读了《好饿的毛毛虫》", text(head, R.id.tv_task_state));
        assertEquals("今天读了《猜猜我有多爱你》", text(row(list, 1), R.id.tv_weibo));

        // shares the server's content through the system share sheet
        while (shadowOf(record).getNextStartedActivity() != null) {
            // drop
        }
        // Item 0 shares through a chooser, whose wrapped EXTRA_INTENT holds the text: the title
        // line, then a link to the local server.
        record.findViewById(R.id.iv_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 分享
        // The chooser is started through the application, so the application's shadow is polled
        // rather than the activity's.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("小明完成了「亲子共读21天」\nhttp://127.0.0.1:"));

        // With record 9001 removed on the server, opening it shows the deleted-record text in the
        // head and a tip dialog fragment tagged record_deleted_tip.
        TasksHandlers.of(server).records.removeIf(r -> r.id == 9001);
        Activity deleted = detail(params(501, 3, 9001));
        ListView gone = deleted.findViewById(R.id.lv_time);
        View goneHead = gone.getAdapter().getView(0, null, gone);
        waitUntil(() -> "记录已被删除".equals(text(goneHead, R.id.tv_no_content)));
        // Idles so that the dialog fragment's commit has run before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) deleted).getSupportFragmentManager().findFragmentByTag("record_deleted_tip") != null);
    }

    @Test
    public void homeworkStatisticsSplitTheClassAndOpenAChildsProgress() {
        login("13800000001", "123456");
        Activity detail = detail(params(502, 2, 0));
        ListView list = detail.findViewById(R.id.lv_time);
        View head = list.getAdapter().getView(0, null, list);
        waitUntil(() -> text(head, R.id.tv_sub_case).length() > 0);
        // The class of two children splits into one submitted and one not.
        assertEquals("已提交 1人", text(head, R.id.tv_sub_case));
        assertEquals("未提交 1人", text(head, R.id.tv_not_sub_case));

        head.findViewById(R.id.tv_sub_case).performClick();
        Activity statistics = nextScreen(detail, TaskStatisticsFrg.class);
        ListView submitted = childList(statistics, 0);
        ListView missing = childList(statistics, 1);
        // A count of 2 is the header plus one child on each page.
        waitUntil(() -> submitted.getAdapter().getCount() == 2 && missing.getAdapter().getCount() == 2);
        assertEquals("小红", text(row(submitted, 1), R.id.tv_child_name));
        assertEquals("小明", text(row(missing, 1), R.id.tv_child_name));

        // The submitted child's row opens that child's progress, with their single record after
        // the header.
        clickRow(submitted, 1);
        Activity progress = nextScreen(statistics, TaskStatusFrg.class);
        ListView records = progress.findViewById(R.id.lv_status);
        waitUntil(() -> records.getAdapter().getCount() == 2);
        assertEquals("小红 已完成 1/1", text(records.getAdapter().getView(0, null, records), R.id.tv_current_count));
        assertEquals("我们的全家福", text(row(records, 1), R.id.tv_weibo));
    }

    private static ListView childList(Activity activity, int index) {
        // The statistics pages sit in each top-level fragment's child manager, not the activity's,
        // so both levels are searched; index follows the order of collection.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = new ArrayList<>();
        for (Fragment host : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) { // the pager's own pages
                if (fragment instanceof TaskChildrenFrg) {
                    pages.add(fragment);
                }
            }
        }
        return pages.get(index).getView().findViewById(R.id.lv_children);
    }

    @Test
    public void completingATaskIsAParentsAndGivesTheChildItsGrowth() {
        login("13800000001", "123456");
        Activity complete = open(TaskCompleteFrg.class, new BundleParamsBean().addParam("task_standard_id", 501)
                .addParam("task_circle_id", "CLASS_101").addParam("task_type", 1));
        // With neither text nor picture, the click is refused right away with a toast.
        complete.findViewById(R.id.btn_right_btn).performClick();
        assertEquals("请写下完成情况或选择图片", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.et_task_content, "读了《大卫，不可以》");
        // With content filled in, the teacher's own session is refused with the parents-only
        // toast.
        clickAndWait(complete, complete.findViewById(R.id.btn_right_btn));
        assertEquals("只有家长可以完成任务", ShadowToast.getTextOfLatestToast());

        // 李妈妈, 小明's parent, completes on her phone: her session is used from here on
        CacheUtils.put(complete, "token_id", TasksHandlers.tokenFor(server, 2001));
        int growth = TasksHandlers.growth(server, 3001);
        complete.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(complete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        TasksHandlers.Record record = TasksHandlers.of(server).records.get(TasksHandlers.of(server).records.size() - 1);
        assertEquals("读了《大卫，不可以》", record.content);
        assertEquals(3001, record.child_id);
        // The new record gets grow_num 10, and the child's total rises by exactly that amount; the
        // share screen then shows the +10 reward and progress 3/3.
        assertEquals(10, record.grow_num);
        assertEquals(growth + 10, TasksHandlers.growth(server, 3001));
        Activity share = nextScreen(complete, TaskCompleteShareFrg.class);
        assertEquals("成长值  +10", text(root(share), R.id.tvRewardNum));
        assertEquals("3/3", text(root(share), R.id.tv_task_count));

        // Completing again once progress is full is refused with the already-completed toast.
        complete.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(() -> "任务已完成".equals(ShadowToast.getTextOfLatestToast()));
    }
}
