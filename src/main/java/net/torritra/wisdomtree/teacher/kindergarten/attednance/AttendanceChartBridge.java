/*
 * Feeds attendance figures to a chart page in a WebView through a JavaScript bridge. When the page
 * calls init, the handler thread rounds the raw minimum and maximum into axis bounds and derives a
 * step. It then passes the series JSON, label JSON, step and bounds to the page's setContactInfo
 * function. getW and getH report screen size in dp so the page can size the chart.
 * shengceset_publicProperties returns analytics properties to the page through
 * window.getShenCeInfo.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript bridge that hands chart data to the WebView.
 */
class AttendanceChartBridge {

    /**
     * The handler is the thread on which every WebView call made by this bridge is posted.
     */
    private Context context = null;
    private Handler handler = null;
    private WebView webView;

    /**
     * Labels and values are sent to the page unchanged, as two separate JSON arrays.
     */
    private String[] labels;

    private float values[];

    private JSONArray seriesArray = new JSONArray();

    /**
     * Axis bounds written by computeMinValue and computeMaxValue, then possibly widened by
     * computeStep.
     */
    private int minValue;
    private int maxValue;
    /**
     * Raw extremes from the constructor; they are only read when the bounds are rounded.
     */
    private float rawMax;
    private float rawMin;

    public AttendanceChartBridge(Context context, Handler handler,
                                 WebView webView, String[] labels, float[] values, float rawMax, float rawMin) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.labels = labels;
        this.values = values;
        this.rawMax = rawMax;
        this.rawMin = rawMin;
    }

    @JavascriptInterface
    public void init() {
        // Bridge calls arrive on a thread other than the handler's, so the computation and loadUrl
        // are posted to the handler.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The bounds must be computed before computeStep runs. String concatenation is
                // evaluated left to right, so computeStep runs before minValue and maxValue are
                // read, and the widened bounds are the ones sent.
                computeMinValue();
                computeMaxValue();
                webView.loadUrl("javascript:setContactInfo("
                        + buildSeriesJson() + "," + buildLabelsJson() + "," + computeStep() + "," + minValue + "," + maxValue + ")");

            }
        });
    }

    @JavascriptInterface
    public int getW() {
        return toDp(context.getResources().getDisplayMetrics().widthPixels);
    }

    @JavascriptInterface
    public int getH() {
        // Half the screen height in dp.
        return toDp(context.getResources().getDisplayMetrics().heightPixels) / 2;
    }

    /**
     * pixel to dp
     */
    public int toDp(float pixels) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest dp; for example, 1080 px at density 3.0 gives 360.
        return (int) (pixels / density + 0.5f);
    }

    /**
     * seriesArray is a field that is reset on each call, so it holds exactly one series item.
     */
    public String buildSeriesJson() {
        // Yields a one-item array such as [{"name":"name","value":[...],"color":"#28d19d"}]. If a
        // JSONException occurs it returns null, and init then inserts the text "null" into the
        // script.
        String result = null;
        try {
            seriesArray = new JSONArray();
            Log.i("", seriesArray.toString());
            JSONObject item = new JSONObject();
            item.put("name", "name");
            JSONArray valueArray = new JSONArray();
            for (int i = 0; i < values.length; i++) {
                valueArray.put(values[i]);
            }
            item.put("value", valueArray);
            item.put("color", "#28d19d");
            seriesArray.put(item);
            result = seriesArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String buildLabelsJson() {
        JSONArray labelsArray = new JSONArray();
        for (int i = 0; i < labels.length; i++) {
            labelsArray.put(labels[i]);
        }

        String result = labelsArray.toString();
        return result;
    }

    /**
     * Rounds the maximum up to the next multiple of 5.
     */
    public void computeMaxValue() {
        // The cast applies before the division, so the fraction is dropped first. For example,
        // 87.3 becomes 87, then 80; the remainder 7.3 is over 5, so the result is 90. For 83 the
        // result is 85, and for exactly 80 it stays 80.
        maxValue = (int) rawMax / 10 * 10;
        if (rawMax - maxValue > 0 && rawMax - maxValue <= 5) {
            maxValue = maxValue + 5;
        } else if (rawMax - maxValue > 5) {
            maxValue = maxValue + 10;
        }
    }

    /**
     * Rounds the minimum down to a multiple of 5.
     */
    public void computeMinValue() {
        // For example, 47 becomes 40 plus 5, giving 45, while 43 stays at 40.
        minValue = (int) rawMin / 10 * 10;
        if (rawMin - minValue > 5) {
            minValue = minValue + 5;
        }
    }

    /**
     * Axis step; widens the range when minimum and maximum are equal.
     */
    public int computeStep() {
        // For example, if both bounds are 80, they become 75 and 85 and the step is (85-75)/5 = 2.
        // If both are 100, the minimum drops to 90. If both are 95, neither branch runs and the
        // step is 0.
        if (maxValue == minValue) {
            if (maxValue < 95) {
                maxValue = maxValue + 5;
                if (minValue >= 5) {
                    minValue = minValue - 5;
                }
            } else if (maxValue == 100) {
                minValue = minValue - 10;
            }
        }

        return (maxValue - minValue) / 5;
    }

    @JavascriptInterface
    public void shengceset_publicProperties() {
        JSONObject scProperties = null;
        try {
            scProperties = SCHelperUtil.getInstance().set_click_publicProperties();
            if (scProperties != null) {
                // child_sex is filled from the user info only for client type 1; every other
                // client type gets an empty string.
                if (App.getClientType() == 1) {
                    scProperties.put("child_sex", App.getUserInfo().sex);
                } else {
                    scProperties.put("child_sex", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The properties are embedded in single quotes as their JSON text. If they are null, the
        // literal null is sent.
        final String url = "javascript:window.getShenCeInfo('" + scProperties + "')";
        handler.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
