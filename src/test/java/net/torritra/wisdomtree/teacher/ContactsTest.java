package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.act.AddIDAct;
import net.torritra.wisdomtree.teacher.act.TAddIDChengWeiAct;
import net.torritra.wisdomtree.teacher.act.TAddIDChooseClassAct;
import net.torritra.wisdomtree.teacher.act.TUpdateTeacherInfoAct;
import standin.ContactsHandlers;
import standin.StandInServer.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTestBase {

    private static void submit(Activity screen) {
        clickAndWait(screen, screen.findViewById(R.id.btn_right_btn));
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addParentAccount() {
        login("13800000001", "123456");
        AddIDAct add = Robolectric.buildActivity(AddIDAct.class).setup().get();
        type(add, R.id.et_name, "周妈妈");
        type(add, R.id.et_phone, "13900000010");
        submit(add);
        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());
        User parent = ContactsHandlers.of(server).byMobile("13900000010");
        assertEquals("周妈妈", parent.name);
        assertEquals(101, parent.class_id);
    }

    @Test
    public void addParentRules() {
        login("13800000001", "123456");
        AddIDAct add = Robolectric.buildActivity(AddIDAct.class).setup().get();
        submit(add);
        assertEquals("请输入1-16个字的姓名", lastToast());
        type(add, R.id.et_name, "周妈妈@");
        assertEquals("周妈妈", text(add.getWindow().getDecorView(), R.id.et_name));
        type(add, R.id.et_phone, "1390000001");
        submit(add);
        assertEquals("请输入11位手机号", lastToast());
        // a mobile already in use: the server's message in a dialog
        type(add, R.id.et_phone, "13800000002");
        add.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(() -> add.getSupportFragmentManager().findFragmentByTag("error") != null);
        YesNoDialogV2 dialog = (YesNoDialogV2) add.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals("该手机号已被使用", dialog.getArguments().getString("content"));
        assertNull(ContactsHandlers.of(server).byMobile("13900000010"));
    }

    private static UserInfo teacher() {
        UserInfo teacher = new UserInfo();
        teacher.user_id = 1003;
        teacher.type = 2;
        teacher.name = "张老师";
        teacher.mobile = "13800000003";
        teacher.call = "老师";
        teacher.classes = new ArrayList<>();
        KindergarentClassInfoBean classInfo = new KindergarentClassInfoBean();
        classInfo.class_id = 101;
        classInfo.class_name = "小一班";
        teacher.classes.add(classInfo);
        return teacher;
    }

    private ActivityController<TUpdateTeacherInfoAct> controller;

    private TUpdateTeacherInfoAct openUpdate() {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TUpdateTeacherInfoAct.class);
        intent.putExtra("UserInfo", teacher());
        controller = Robolectric.buildActivity(TUpdateTeacherInfoAct.class, intent).setup();
        TUpdateTeacherInfoAct update = controller.get();
        assertEquals("小一班", text(update.getWindow().getDecorView(), R.id.tv_class));
        return update;
    }

    @Test
    public void updateTeacherWithNewTitle() {
        TUpdateTeacherInfoAct update = openUpdate();
        assertEquals("老师", text(update.getWindow().getDecorView(), R.id.tv_chengwei));
        // the title list once loaded, with the current title checked
        waitUntil(() -> TUpdateTeacherInfoAct.selectedChengwei.type_id == 12);
        update.findViewById(R.id.ll_choose_chengwei).performClick();
        TAddIDChengWeiAct chengwei = next(update, TAddIDChengWeiAct.class);
        ListView list = chengwei.findViewById(R.id.lv_chengwei);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(chengwei.isFinishing());
        controller.pause().resume();
        assertEquals("园长", text(update.getWindow().getDecorView(), R.id.tv_chengwei));

        type(update, R.id.et_name, "张园长");
        submit(update);
        assertEquals("修改成功", lastToast());
        assertEquals("张园长", server.user(1003).name);
        assertEquals("园长", ContactsHandlers.of(server).title(1003));
        assertEquals(Arrays.asList(101), server.user(1003).class_ids);
    }

    @Test
    public void updateTeacherRefusedMobile() {
        TUpdateTeacherInfoAct update = openUpdate();
        type(update, R.id.et_name, "");
        submit(update);
        assertEquals("请输入1-16个字的姓名", lastToast());
        type(update, R.id.et_name, "张老师");
        type(update, R.id.et_phone, "13800000001");
        submit(update);
        assertEquals("该手机号已被使用", lastToast());
        assertEquals("13800000003", server.user(1003).mobile);
    }

    @Test
    public void chooseClasses() {
        login("13800000001", "123456");
        TAddIDChooseClassAct choose = Robolectric.buildActivity(TAddIDChooseClassAct.class).setup().get();
        GridView grid = choose.findViewById(R.id.myGridView);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
        assertEquals("小一班", first.getText().toString());
        first.performClick();
        first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
        assertEquals(choose.getResources().getColor(R.color.color_28d19d), first.getCurrentTextColor());
        choose.findViewById(R.id.btn_check_ok).performClick();
        assertTrue(choose.isFinishing());
    }
}
