/*
 * Draws the labels of one page around the dial: 24 hours on two rings, or 0 to 55 in steps of 5 on
 * the outer ring, each coloured by whether the model allows it.
 */
package kom.android.datetimepicker.time;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import lc.st.pro.R;

/**
 * The numbers of one page: the 24 hours, or every fifth minute. A number the model does not allow
 * on the day shown (no free moment in that hour or five minutes) is drawn gray.
 */
final class RadialTextsView extends View {
    private final RadialPickerLayout layout;
    private final int item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int allowedColor;
    private final int notAllowedColor;

    RadialTextsView(Context context, RadialPickerLayout layout, int item) {
        super(context);
        this.layout = layout;
        this.item = item;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimension(R.dimen.default_text_size));
        allowedColor = context.getResources().getColor(R.color.white);
        notAllowedColor = context.getResources().getColor(R.color.gray_middle);
    }

    ObjectAnimator getDisappearAnimator() {
        return RadialPickerLayout.fade(this, 1f, 0f);
    }

    ObjectAnimator getReappearAnimator() {
        return RadialPickerLayout.fade(this, 0f, 1f);
    }

    /**
     * The label's time is built from an hour (the label itself, or the selected hour on the minute
     * page) and a minute (0, or the label). It is checked over 3600000 ms on the hour page and
     * 300000 ms on the minute page; with hour 9 selected, minute label 35 checks 9:35.
     */
    private boolean isAllowed(TimePickerModel model, int value) {
        int hour = item == 1 ? value : model.getSelectedHour();
        if (hour == -1) {
            // With no hour selected on the minute page, every label is allowed.
            return true;
        }
        long time = model.toEndMillis(hour, item == 1 ? 0 : value, model.fromMode);
        return model.isTimeAllowed(time, model.fromMode, item == 1 ? 3600000L : 300000L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // each label on its point.
        float cy = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < (item == 1 ? 24 : 12); i++) {
            int value = item == 1 ? i : i * 5;
            paint.setColor(layout.model == null || isAllowed(layout.model, value) ? allowedColor : notAllowedColor);
            float r = layout.getRingRadius(item, value);
            double angle = Math.toRadians(RadialPickerLayout.getAngle(item, value));
            // Minutes get two digits, as in 05; hours are plain.
            canvas.drawText(item == 1 ? String.valueOf(value) : String.format("%02d", value),
                    cx + (float) (r * Math.sin(angle)), cy - (float) (r * Math.cos(angle)), paint);
        }
    }
}
