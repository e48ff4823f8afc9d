/*
 * Card that shows the weather, temperature, date and a greeting for the city held as
 * CardDataCache's token. Without a city no request is made and the card goes straight to its empty
 * state. Otherwise the school id, user id and city are posted. The answer, or null on failure,
 * goes through updateData into the cache and onto the view.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.CardWeatherRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardWeatherResult;

/**
 * 天气卡片：定位到的城市 (CardDataCache 的 token) 的天气、温度、日期与欢迎语
 */
public class WeatherCardHolder extends BaseCardHolder<CardWeatherResult.WeatherData> {
    private final TextView weatherText, temperatureText, dateText, welcomeText;

    public WeatherCardHolder(View itemView) {
        super(itemView);
        weatherText = (TextView) findView(R.id.tv_weather);
        temperatureText = (TextView) findView(R.id.tv_temperature);
        dateText = (TextView) findView(R.id.tv_date);
        welcomeText = (TextView) findView(R.id.tv_welcome);
    }

    @Override
    protected void bindData(CardWeatherResult.WeatherData data) {
        // In the empty state, weather and temperature show dashes and the date and greeting are
        // blank.
        if (data == null) {
            weatherText.setText("-");
            temperatureText.setText("-");
            dateText.setText("");
            welcomeText.setText("");
            return;
        }
        weatherText.setText(data.weather);
        temperatureText.setText(data.temperature);
        // The date and weekday are joined by one space. Through string concatenation, a null field
        // prints as "null".
        dateText.setText(data.currDate + " " + data.week);
        welcomeText.setText(data.welcome);
    }

    @Override
    protected void refreshData() {
        // The token serves as the city name here. An empty or null token skips the network
        // entirely.
        String city = CardDataCache.getInstance().getToken();
        if (TextUtils.isEmpty(city)) {
            // Storing null here also replaces any weather cached for an earlier city.
            updateData(null);
            return;
        }
        CardWeatherRequest request = new CardWeatherRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.userId = App.getUserInfo().user_id;
        request.city = city;
        NetManager.getInstance().request(context, ApiUrls.CARD_WEATHER, request, CardWeatherResult.class,
                new ResponseCallback<CardWeatherResult>() {
                    @Override
                    public void onSuccess(CardWeatherResult result) {
                        updateData(result.data);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // A failure stores null, as the missing-city case does, so no stale
                        // weather is kept.
                        updateData(null);
                    }
                }, false);
    }
}
