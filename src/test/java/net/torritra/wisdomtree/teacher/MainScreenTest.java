package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTestBase {

    private int openedTab(String jumpWhere) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        intent.putExtra("jump_where", jumpWhere);
        Activity main = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
        return ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId();
    }

    @Test
    public void mainScreenOpensTheTabJumpWhereNames() {
        assertEquals(R.id.rb_fx, openedTab("jump_main_fx"));
        assertEquals(R.id.rb_w, openedTab("jump_main_w"));
        assertEquals(R.id.rb_yw, openedTab(null));
    }

    @Test
    public void environmentScreenSavesAndAppliesTheChoice() {
        assertEquals(server.baseUrl() + "user/", ApiConfig.apiUrl);
        assertEquals(server.baseUrl() + "port/", ApiConfig.javaApiUrl);
        assertEquals(server.baseUrl(), CacheUtils.getString(RuntimeEnvironment.getApplication(), "now_environment"));

        Activity environment = Robolectric.buildActivity(ChoiceEnvironmentAct.class).setup().get();
        environment.findViewById(R.id.rb_server).performClick();
        type(environment, R.id.et_server, "127.0.0.1");
        environment.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入 http 开头的服务器地址", ShadowToast.getTextOfLatestToast());
        assertEquals(server.baseUrl(), ChoiceEnvironmentAct.currentEnvironment);

        ApiConfig.apiUrl = "https://user.service.example/";
        environment.findViewById(R.id.rb_beta).performClick();
        environment.findViewById(R.id.btn_save).performClick();
        assertEquals("https://betaa--user.service.example/", ApiConfig.apiUrl);
        assertEquals("betaa--", ApiConfig.currentEnvironment);

        // each choice starts from the release hosts, not from the last choice
        environment.findViewById(R.id.rb_server).performClick();
        type(environment, R.id.et_server, "http://10.20.30.40:9090");
        environment.findViewById(R.id.btn_save).performClick();
        assertEquals("http://10.20.30.40:9090/user/", ApiConfig.apiUrl);
        environment.findViewById(R.id.rb_beta).performClick();
        environment.findViewById(R.id.btn_save).performClick();
        assertEquals("https://betaa--user.service.example/", ApiConfig.apiUrl);
        environment.findViewById(R.id.rb_release).performClick();
        environment.findViewById(R.id.btn_save).performClick();
        assertEquals("https://user.service.example/", ApiConfig.apiUrl);
    }
}
