/*
 * Weather card response whose data holds the weather text, icon, temperature, current date,
 * weekday and a welcome line, all kept as the strings that were sent.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 天气结果
 *
 */
public class CardWeatherResult extends BaseResultV2 {
    public WeatherData data;

    public static class WeatherData {
        public String weather;  //天气
        public String icon; //天气状态icon
        public String temperature; // 温度
        public String currDate; //当前日期
        public String week; //周几
        public String welcome; //欢迎语
    }

}
