/*
 * Fills a bar chart with up to nine entries from a record's result list, one bar per entry, then
 * styles the axes and animates the bars in. buildLabels and setValues write into fixed nine-slot
 * arrays in reverse order, so result 0 lands in the rightmost slot. show must run both before the
 * BarSet is built from those arrays. When the animation ends, a tooltip with result 0's price is
 * pinned above that rightmost bar.
 */
package com.draletor.merchant.ui.main.chart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.db.chart.Tools;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.pojo.Record;
import com.draletor.merchant.util.CommonUtils;

public class BarAppearance {

    private final BarChartView mChart;

    private final Context mContext;

    /**
     * Placeholder labels for the nine slots; any slot with no matching result keeps "-" on the
     * axis.
     */
    private final String[] mLabels = {"-", "-", "-", "-", "-", "-", "-", "-", "-"};

    /**
     * Bar heights for the nine slots, left at 0 where no result supplies a price.
     */
    private final float[] mValues = {0,0,0,0,0,0,0,0,0};

    private final Record mRecord;

    public BarAppearance(BarChartView chart, Context context, Record record) {
        this.mChart = chart;
        this.mContext = context;
        this.mRecord = record;
    }

    /**
     * 显示Chart
     */
    public void show() {

        // With an empty result list no data is added and nothing is drawn.
        if (mRecord.getResult().size() < 1) return;

        //初始化X坐标
        buildLabels();

        //初始化Y坐标
        setValues();

        BarSet barSet = new BarSet(mLabels, mValues);
        barSet.setColor(Color.parseColor("#44a943"));
        mChart.addData(barSet);

        mChart.setBarSpacing(Tools.fromDpToPx(24));
        mChart.setRoundCorners(Tools.fromDpToPx(8));
        mChart.setBarBackgroundColor(Color.parseColor("#f0f0f0"));

        mChart.setXAxis(true)
                .setYAxis(false)
                .setFontSize((int) Tools.fromDpToPx(12))
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setLabelsColor(Color.parseColor("#909090"))
                .setAxisThickness(1)
                .setAxisColor(Color.parseColor("#c0c0c0"));

        Runnable chartOneAction = new Runnable() {
            @Override
            public void run() {
                // Reads the same result that setValues put in slot 8; a null entry or null price
                // shows "0".
                Long totalPrice = mRecord.getResult().get(0) == null ? null : mRecord.getResult().get(0).getTotalPrice();
                if (totalPrice != null) {
                    // Long division truncates, so a price of 12399 shows as 123.
                    long value = (totalPrice/100);
                    showTooltip(String.valueOf(value));
                } else {
                    showTooltip("0");
                }
            }
        };

        // The nine indices, one per slot, give the order in which the bars' overlapping animations
        // start; the end action places the tooltip after the 1500 ms animation.
        Animation anim = new Animation(1500).setOverlap(.30f, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}).setEndAction(chartOneAction);
        mChart.show(anim);

    }

    /**
     * 设置Values
     */
    private void setValues() {
        for (int i = 0; i < mRecord.getResult().size() && i <= 8; i++) {
            Record.Result result = mRecord.getResult().get(i);
            if (result != null && result.getTotalPrice() != null) {
                // Reversed index: with three results, results 0, 1 and 2 fill slots 8, 7 and 6,
                // and slots 0 to 5 stay at zero; results past the ninth are skipped. The price is
                // divided by 100 with truncation before it becomes a float.
                mValues[8-i] = result.getTotalPrice()/100;
                Log.d("SYL", mValues[8-i] + "");
            }
        }
    }

    /**
     * 初始化X坐标
     */
    private void buildLabels() {
        for (int i = 0; i < mRecord.getResult().size() && i <= 8; i++) {
            Record.Result result = mRecord.getResult().get(i);
            if (result != null && result.getRecordTimestamp() != null) {
                // The timestamp is held as a string; a non-numeric value makes parseLong throw
                // NumberFormatException.
                mLabels[8-i] = CommonUtils.timestamp2date(Long.parseLong(result.getRecordTimestamp()));
                Log.d("SYL", mLabels[8-i]);
            }
        }
    }

    /**
     * 显示提示
     */
    private void showTooltip(String price) {

        Tooltip tip = new Tooltip(mContext, R.layout.layout_tooltip);
        // Below that level the tooltip is shown without fade and scale animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
            tip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
        }
        tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tip.setDimensions((int) Tools.fromDpToPx(45), (int) Tools.fromDpToPx(45));
        tip.setMargins(0, 0, 0, (int) Tools.fromDpToPx(10));
        // Entry 8 of set 0 is the rightmost bar, which holds result 0, so the tooltip sits above
        // the bar whose price it shows.
        tip.prepare(mChart.getEntriesArea(0).get(8), 0f);
        TextView textView = (TextView) tip.findViewById(R.id.text_view_tooltip);
        textView.setText(price);
        mChart.showTooltip(tip, true);
    }

}
