/*
 * Weather card request that adds a city name to the inherited school and user IDs.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

/**
 * 天气请求
 *
 */
public class CardWeatherRequest extends CardItemBaseRequest {
    public String city; // 城市名称
}
