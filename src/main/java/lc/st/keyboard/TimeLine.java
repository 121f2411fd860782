/*
 * Lays out one button per tag of a TimeModel in a vertical LinearLayout inside a ScrollView, and
 * paints a time bar beside the buttons showing tracked works, pauses and slot ticks. setModel must
 * run first: it registers a change listener, derives the pixel scale, builds the buttons and
 * scrolls. Most other methods read model fields and the TimeScale from model.getTimeScale, which
 * is cached in timeScale. Selection goes through selectAt, which maps a time to the tag whose
 * range holds it, asks the model to select that tag and scrolls through scrollToTime. Layout
 * passes look up the day labels in the enclosing scroll view once, then reposition them so they
 * stay in view while scrolling.
 */
package lc.st.keyboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lc.st.DateFormatter;
import lc.st.ExtScrollView;
import lc.st.Clock;
import lc.st.core.CoreComponent;
import lc.st.core.Work;
import lc.st.pro.R;
import lc.st.timeline.TrackedPeriod;

/**
 * Simulate a timeline, i.e. draw rectangles going from top going down with the
 * start time at the top.
 *
 */
public class TimeLine extends LinearLayout {

    /**
     * The scale given to the selected button in animateSelection. It defaults to 1, which skips
     * the scale animations.
     */
    final float selectedScale;
    final int barWidth;
    /**
     * dividerHeight, buttonHeight and buttonWidth have no default; the constructor throws when any
     * of them is missing.
     */
    private final int dividerHeight;
    private final int buttonHeight;
    final int buttonWidth;
    private final int buttonLayoutRes;
    private final int lineColor;
    private View.OnClickListener clickListener;
    private final int inactiveColor;
    private final int activeColor;
    private Paint barPaint;
    private final Paint dashedPaint;
    private ColorMatrix colorMatrix;
    private ColorMatrixColorFilter colorFilter;
    private Paint hourLinePaint;
    /**
     * Only stored here, through the accessors below.
     */
    int clickAction;
    TimeLineListener listener;
    TimeModel model;
    private TimeButton openButton;
    private DateFormatter dateFormat;
    private TextView dayLabel;
    private TextView previousDayLabel;
    private TextView nextDayLabel;
    /**
     * True until the first onLayout has looked up the day labels and attached the scroll listener.
     */
    private boolean firstLayout = true;
    /**
     * Derived in setModel and passed to model.getTimeScale on every draw and scroll.
     */
    private float pixelsPerMillis;
    private int backgroundColor;
    TimeScale timeScale;
    /**
     * Vertical offset shared by updateButtons and animateSelection. It is -buttonHeight in mode 2
     * and 0 otherwise, so buttons rest one button height higher in mode 2.
     */
    float openButtonOffsetY;
    private Runnable scrollRunnable;
    private Path dashPath;


    public TimeLine(Context context) {
        this(context, null);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLine(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TimeLine);
        barWidth = attributes.getDimensionPixelSize(R.styleable.TimeLine_tl_barWidth, getResources().getDimensionPixelSize(R.dimen.triple_space));
        // -1 marks an unset value for each of the three required dimensions.
        dividerHeight = attributes.getDimensionPixelSize(R.styleable.TimeLine_tl_dividerHeight, -1);
        if (dividerHeight == -1) {
            throw new IllegalStateException("Divider height needs to be set.");
        }
        buttonHeight = attributes.getDimensionPixelSize(R.styleable.TimeLine_tl_buttonHeight, -1);
        if (buttonHeight == -1) {
            throw new IllegalArgumentException("Button height needs to be set");
        }
        buttonWidth = attributes.getDimensionPixelSize(R.styleable.TimeLine_tl_buttonWidth, -1);
        if (buttonWidth == -1) {
            throw new IllegalArgumentException("Button width needs to be set");
        }
        selectedScale = attributes.getFloat(R.styleable.TimeLine_tl_selectedScale, 1);
        buttonLayoutRes = attributes.getResourceId(R.styleable.TimeLine_tl_buttonLayout, R.layout.time_line_default_button);

        inactiveColor = attributes.getColor(R.styleable.TimeLine_tl_inactiveColor, getResources().getColor(R.color.gray_dark));
        activeColor = attributes.getColor(R.styleable.TimeLine_tl_activeColor, getResources().getColor(R.color.orange));
        lineColor = attributes.getColor(R.styleable.TimeLine_tl_lineColor, getResources().getColor(R.color.gray_very_dark));
        backgroundColor = attributes.getColor(R.styleable.TimeLine_tl_backgroundColor, getResources().getColor(R.color.gray_dark));

        // LinearLayout skips onDraw by default; this call lets the bar drawing run.
        setWillNotDraw(false);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        dashedPaint = new Paint();
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setAntiAlias(true);
        // Dashes of 5 pixels separated by gaps of 10, stroked as wide as the bar.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
        dashedPaint.setStrokeWidth(barWidth);

        colorMatrix = new ColorMatrix();
        // A saturation of 0.05 leaves other works almost grey; the open work is drawn without this
        // filter.
        colorMatrix.setSaturation(0.05f);
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        openButtonOffsetY = 0;

        scrollRunnable = new ScrollRunnable(this);
        dashPath = new Path();
    }

    public void setListener(TimeLineListener listener) {
        this.listener = listener;
    }

    public TimeLineListener getListener() {
        return listener;
    }

    public void setClickAction(int action) {
        clickAction = action;
    }

    public int getClickAction() {
        return clickAction;
    }

    /**
     * model must be non-null because it is dereferenced. Assigning the same model again does
     * nothing.
     */
    public void setModel(TimeModel model) {
        if (this.model != model) {
            this.model = model;
            this.model.listeners.add(new ModelChangeListener(this));
            // With buttonHeight 40, dividerHeight 2 and a slotDuration of 3600000 this gives 42,
            // and a slotDuration of 1800000 gives 84.
            pixelsPerMillis = (buttonHeight + dividerHeight) * 3600000f / model.slotDuration;
            rebuildButtons();
            scrollToCurrent(false);
        }
    }

    /**
     * Bolds from the first digit to the end, so "Mon 12" is bold from index 4. With no digit,
     * start stays 0 and the whole string is bold.
     */
    private static SpannableStringBuilder makeBoldDate(String s) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        int start = 0;
        for (int i = 0, n = s.length(); i < n; i++) {
            if (Character.isDigit(s.charAt(i))) {
                start = i;
                break;
            }
        }
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, s.length(), 0);
        return ssb;
    }

    public final void scrollToCurrent(boolean animated) {
        // Does nothing before layout, without a model or period, or when no tag is selected and
        // there is a current work whose start is not -2.
        if (!(getHeight() == 0
                || model == null
                || model.period == null
                || (model.selectedTag == null && model.period.getCurrentWork() != null && model.period.getCurrentWork().getStart() != -2))) {
            // The scroll direction depends on where the selected button currently sits, so it is
            // computed before any scrolling.
            boolean atEnd = shouldScrollToBottom();

            Work currentWork = model.period.getCurrentWork();
            if (currentWork == null) {
                scrollToTime(model.dayStart, animated, atEnd);
                return;
            }

            if (currentWork.getStart() == -2) {
                // A start of -2 is resolved from the works in the range, leaving out the slots
                // before and after it.
                List<Work> visibleWorks = model.period.getWorksInRange(model.rangeStart + model.slotsBefore * model.slotDuration, model.rangeEnd - model.slotsAfter * model.slotDuration);
                if (visibleWorks == null || visibleWorks.isEmpty()) {
                    scrollToTime(model.dayStart, animated, atEnd);
                } else {
                    Work lastWork = visibleWorks.get(visibleWorks.size() - 1);
                    // If the last listed work reaches rangeEnd, the view scrolls to a free gap
                    // start found by the period, and a result of -1 leaves the scroll as it is.
                    // Otherwise it scrolls to that work's end. Both targets are rounded when
                    // rounding is on and never fall before dayStart.
                    if (lastWork.getEffectiveEnd() >= model.rangeEnd) {
                        long gapStart = model.period.findFreeGapStart(model.rangeStart, model.rangeEnd, currentWork);
                        if (gapStart != -1) {
                            long d = model.isRoundingEnabled() ? Clock.roundTime(gapStart) : gapStart;
                            scrollToTime(Math.max(model.dayStart, d), animated, atEnd);
                        }
                    } else {
                        long m = lastWork.getEffectiveEnd();
                        scrollToTime(Math.max(model.isRoundingEnabled() ? Clock.roundTime(m) : m, model.dayStart), animated, atEnd);
                    }
                }
            } else if (model.mode == 1) {
                scrollToTime(model.isRoundingEnabled() ? Clock.roundTime(currentWork.getStart()) : currentWork.getStart(), animated, atEnd);
            } else {
                scrollToTime(model.isRoundingEnabled() ? Clock.roundTime(currentWork.getEffectiveEnd()) : currentWork.getEffectiveEnd(), animated, atEnd);
            }
        }
    }

    /**
     * True when the selected button's top is in the upper half of the viewport. With button y 900,
     * scrollY 600 and a viewport 800 high, 300 <= 400 gives true. Without a selected button the
     * result is model.mode == 1.
     */
    private boolean shouldScrollToBottom() {
        boolean atEnd;
        TimeButton selectedButton = findButton(model.selectedTag);
        if (selectedButton == null) {
            // scroll selection to the very top
            atEnd = model.mode == 1;
        } else {
            atEnd = selectedButton.getY() - getScrollView().getScrollY() <= getScrollView().getHeight() / 2;
        }
        return atEnd;
    }

    final void rebuildButtons() {
        // All children are replaced, so translations and scales on the old buttons go with them.
        // The open button object is kept and added again.
        removeAllViews();
        final List<String> tags = model.tags;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (clickListener == null) {
            clickListener = new ButtonClickListener(this);
        }

        // add an empty spacer
        View spacer = new View(getContext());
        // Zero-height spacers sit at both ends. updateButtons and findButton skip them because
        // they are not TimeButtons.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addView(spacer);

        // add buttons for each tag started so far, then the open button
        long time = Clock.now();
        for (String tag : tags) {
            // Tags are walked in list order until the first one that starts after now. That tag
            // and all later ones get no button, and the open button takes their place. If every
            // tag has started, no open button is added.
            if (model.getTagStart(tag) > time) {
                if (openButton == null) {
                    // Created once and reused across rebuilds at 1.5 times the layout width. It is
                    // marked with the reserved key "open", which the other methods test for.
                    openButton = (TimeButton) inflater.inflate(buttonLayoutRes, this, false);
                    openButton.getLayoutParams().width *= 1.5;
                    openButton.setText(getResources().getString(R.string.active));
                    openButton.setOnClickListener(clickListener);
                    openButton.setTag(R.id.tag_key, "open");
                }

                addView(openButton);
                Clock.setVisible(openButton, model.mode == 1);
                break;
            } else {
                TimeButton button = (TimeButton) inflater.inflate(buttonLayoutRes, this, false);
                // The tag string stored under R.id.tag_key is how findButton, updateButtons and
                // animateSelection map buttons back to tags.
                button.setTag(R.id.tag_key, tag);
                button.setOnClickListener(clickListener);
                button.setText(model.getTagLabel(tag));
                addView(button);
            }
        }

        // add an empty spacer
        spacer = new View(getContext());
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addView(spacer);

        updateButtons();
    }

    final void updateButtons() {
        // update buttons
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View v = getChildAt(i);
            if (v instanceof TimeButton) {
                TimeButton button = (TimeButton) v;
                String tag = (String) button.getTag(R.id.tag_key);
                if (!tag.equals("open")) {
                    // Tags with no entry in enabledTags are disabled.
                    Boolean visible = model.enabledTags.get(tag);
                    button.setEnabled(visible == null ? false : visible.booleanValue());
                }
                // Every button gets model.mode, so the offset set below ends up the same for all
                // of them.
                button.setMode(model.mode);

                // place buttons according to their mode
                if (button.getMode() == 2) {
                    openButtonOffsetY = -buttonHeight;
                    button.setTranslationY(openButtonOffsetY);
                } else {
                    openButtonOffsetY = 0;
                    button.setTranslationY(openButtonOffsetY);
                }
            }
        }

        // enable/disable the open button
        if (openButton != null) {
            // The open button is shown only in mode 1.
            Clock.setVisible(openButton, model.mode == 1);
        }
        if (openButton != null && openButton.getVisibility() == View.VISIBLE) {
            TrackedPeriod currentPeriod = model.period;
            Work currentWork = currentPeriod.getCurrentWork();
            // Enabled only when the period reports no work after the current one and the current
            // work started less than 86400000 ms (24 hours) ago.
            openButton.setEnabled(currentPeriod.getNextWork(currentWork, currentWork) == null && Clock.now() - currentWork.getStart() < 24 * 60 * 60 * 1000);
        }
    }

    /**
     * Updates the button labels and animates the selected button to its place.
     */
    private void animateSelection() {
        // Skipped until the view has a width, because the target x depends on it.
        if (getWidth() != 0) {
            int childCount = getChildCount();
            List<Animator> animators = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof TimeButton) {
                    TimeButton button = (TimeButton) child;
                    String tag = (String) button.getTag(R.id.tag_key);
                    if (!tag.equals("open")) {
                        button.setText(model.getTagLabel(tag));
                    }
                    // The open button matches when selectedTag is "open".
                    boolean selected = tag.equals(model.selectedTag);
                    button.setKeySelected(selected);
                    if (selected) {
                        if (selectedScale != 1) {
                            // The pivot is the right edge, at the top in mode 1 and at the bottom
                            // otherwise, so scaling keeps that corner fixed beside the bar.
                            button.setPivotY(button.getMode() == 1 ? 0 : button.getHeight());
                            button.setPivotX(button.getWidth());
                            animators.add(ObjectAnimator.ofFloat(button, "scaleX", button.getScaleX(), selectedScale));
                            animators.add(ObjectAnimator.ofFloat(button, "scaleY", button.getScaleY(), selectedScale));
                        }
                        long workTime;
                        if (model.mode == 1) {
                            workTime = model.period.getCurrentWork().getStart();
                        } else {
                            workTime = model.period.getCurrentWork().getEffectiveEnd();
                        }
                        if (workTime != -2 && !tag.equals("open")) {
                            // Moves the button down its slot by how far the work's time lies past
                            // the tag's start, plus the mode offset. A work 900000 ms into a slot
                            // at a scale of 0.00001 pixels per millisecond moves 9 pixels.
                            long offset = workTime - model.getTagStart(tag);
                            float targetY = timeScale.scale * offset + openButtonOffsetY;
                            if (button.getTranslationY() != targetY) {
                                animators.add(ObjectAnimator.ofFloat(button, "translationY",
                                        button.getTranslationY(), targetY));
                            }
                        }
                        float width = "open".equals(tag) ? 1.5f * buttonWidth : buttonWidth;
                        // Slides the button right until it sits against the bar, using the scaled
                        // width. With a view width of 300, barWidth 30, buttonWidth 80 and scale
                        // 1.2 this is 300 - 19.98 - 96 = 184.02, minus the left padding.
                        animators.add(ObjectAnimator.ofFloat(button, "translationX",
                                button.getTranslationX(),
                                getWidth() - barWidth * 0.666f - width * selectedScale - getPaddingLeft()));
                    } else {
                        if (selectedScale != 1 && button.getScaleX() != 1 || button.getScaleY() != 1) {
                            button.setPivotY(button.getMode() == 1 ? 0 : button.getHeight());
                            button.setPivotX(button.getWidth());
                            animators.add(ObjectAnimator.ofFloat(button, "scaleX", button.getScaleX(), 1f));
                            animators.add(ObjectAnimator.ofFloat(button, "scaleY", button.getScaleY(), 1f));
                        }
                        // Unselected buttons return to x 0 and to the shared mode offset.
                        if (button.getTranslationX() != 0) {
                            animators.add(ObjectAnimator.ofFloat(button, "translationX",
                                    button.getTranslationX(), 0f));
                        }
                        if (button.getTranslationY() != openButtonOffsetY) {
                            animators.add(ObjectAnimator.ofFloat(button, "translationY",
                                    button.getTranslationY(), openButtonOffsetY));
                        }
                    }
                }
            }
            // All changes run together over 300 ms, and nothing starts when no property differs.
            if (!animators.isEmpty()) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.setDuration(300);
                set.start();
            }
        }
    }

    final TimeButton getSelectedButton() {
        // Null when nothing is selected or when no child carries the selected tag.
        return model.selectedTag == null ? null : findButton(model.selectedTag);
    }

    /**
     * A linear search over the children. It returns the first TimeButton whose stored tag equals
     * the argument, or null for a null tag.
     */
    private TimeButton findButton(String tag) {
        TimeButton selectedButton = null;
        if (tag != null) {
            int n = getChildCount();
            for (int i = 0; i < n; i++) {
                View v = getChildAt(i);
                if (v instanceof TimeButton) {
                    TimeButton button = (TimeButton) v;
                    if (tag.equals((String) button.getTag(R.id.tag_key))) {
                        selectedButton = button;
                        break;
                    }
                }
            }
        }
        return selectedButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted in the layout editor, or before a model with a period has been set.
        if (!isInEditMode() && model != null && model.period != null) {
            // The scale is refreshed on every draw, and later scrolls and animations read this
            // cached value.
            timeScale = model.getTimeScale(pixelsPerMillis);
            canvas.save();
            canvas.translate(getWidth() - barWidth - getPaddingRight(), 0);
            // Fills only the middle 80% of the bar column with the background colour.
            canvas.clipRect(0.1f * barWidth, 0, 0.9f * barWidth, getHeight());
            canvas.drawColor(backgroundColor);
            canvas.restore();

            canvas.save();
            // The 2 * dividerHeight offset matches the one added in scrollToTime and
            // updateDayLabelPositions, so a given time maps to the same y everywhere.
            canvas.translate(0, 2 * dividerHeight);
            canvas.translate(getWidth() - barWidth - getPaddingRight(), 0);

            List<Work> workList = model.period.getWorks();
            CoreComponent.getInstance(getContext());

            Work openWork = model.period.getCurrentWork();
            for (Work work : workList) {
                if (work.equals(openWork)) {
                    barPaint.setColorFilter(null);
                } else {
                    barPaint.setColorFilter(colorFilter);
                }
                int color = work.equals(openWork) ? activeColor : inactiveColor;
                barPaint.setColor(color);
                // Both ends use the same scale: y1 comes from the effective end, and the top comes
                // from the start.
                float y1 = (work.getEffectiveEnd() - timeScale.start) * timeScale.scale;
                float y2 = work.getStart() - timeScale.start;
                canvas.drawRect(0, timeScale.scale * y2, barWidth, y1, barPaint);

                if (work.isPaused()) {
                    // draw pauses
                    dashedPaint.setColor(color);
                    dashPath.reset();
                    // A paused work gets a dashed line in its own colour, running from its end to
                    // the bottom of the view.
                    dashPath.moveTo(0.5f * barWidth, y1);
                    dashPath.lineTo(0.5f * barWidth, getHeight());
                    canvas.drawPath(dashPath, dashedPaint);
                }
            }
            canvas.restore();

            canvas.save();
            if (hourLinePaint == null) {
                hourLinePaint = new Paint();
                hourLinePaint.setStyle(Paint.Style.STROKE);
                hourLinePaint.setAntiAlias(true);
                hourLinePaint.setStrokeWidth(0);
                hourLinePaint.setColor(lineColor);
            }
            canvas.translate(0, 2 * dividerHeight);
            long time = Clock.now();
            // Draws one tick per slot boundary, starting at rangeStart and stopping at the first
            // boundary later than now, so no ticks appear in the future.
            for (int i = 0; i < model.slotCount + model.slotsBefore + model.slotsAfter; i++) {
                if (model.rangeStart + i * model.slotDuration > time) {
                    break;
                }
                canvas.drawLine(getWidth() - getPaddingRight() - 1.5f * barWidth, 0, getWidth()
                        - getPaddingRight() - 0.6f * barWidth, 0, hourLinePaint);
                // Each step moves down by one slot's height in pixels.
                canvas.translate(0, model.slotDuration * timeScale.scale);
            }
            canvas.restore();

            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (firstLayout) {
            ScrollView scrollView = getScrollView();
            // The labels are looked up in the scroll view rather than in this layout. Any that are
            // missing are skipped.
            dayLabel = (TextView) scrollView.findViewById(R.id.from_until_sliding_keyboard_day);
            previousDayLabel = (TextView) scrollView.findViewById(R.id.from_until_sliding_keyboard_day_before);
            nextDayLabel = (TextView) scrollView.findViewById(R.id.from_until_sliding_keyboard_day_after);

            dateFormat = new DateFormatter(getContext());
            if (dayLabel != null) {
                dayLabel.setText(makeBoldDate(dateFormat.formatDay(model.dayStart)));
            }
            // Labels for the previous and next days are filled only when there are slots before or
            // after the day.
            if (previousDayLabel != null && model.slotsBefore > 0) {
                previousDayLabel.setText(makeBoldDate(dateFormat.formatDay(model.dayStart - model.slotsBefore * model.slotDuration)));
            }
            if (nextDayLabel != null && model.slotsAfter > 0) {
                nextDayLabel.setText(makeBoldDate(dateFormat.formatDay(model.dayStart + model.slotCount * model.slotDuration)));
            }

            // Only an ExtScrollView reports scrolls, and those reports are what keep the labels
            // moving while scrolling.
            if (scrollView instanceof ExtScrollView) {
                ((ExtScrollView) scrollView).setListener(new ScrollViewListener(this, scrollView));
            }

            firstLayout = false;
        }
        if (changed) {
            // After a size or position change, the view jumps to the current work at once.
            // scrollRunnable is then posted for 300 ms later, after any pending post is removed so
            // that only one runs.
            scrollToWork(true, false, false);
            getHandler().removeCallbacks(scrollRunnable);
            getHandler().postDelayed(scrollRunnable, 300);
        }
        // Runs on every layout pass.
        updateDayLabelPositions(getScrollView());
    }

    private void updateDayLabelPositions(ScrollView scrollView) {
        if (timeScale == null) {
            timeScale = model.getTimeScale(pixelsPerMillis);
        }
        // Each label's base y is its day's start on the scale, plus the same 2 * dividerHeight
        // offset used when drawing.
        float dayLabelY = timeScale.scale * (model.dayStart - timeScale.start) + 2 * dividerHeight;
        // The label widths serve as the heights here; each is -1 when its label is missing.
        float dayLabelHeight = dayLabel != null ? dayLabel.getWidth() : -1;

        float nextDayLabelY = timeScale.scale * (model.dayStart + model.slotCount * model.slotDuration - timeScale.start) + 2 * dividerHeight;
        float nextDayHeight = nextDayLabel != null ? nextDayLabel.getWidth() : -1;

        float previousDayLabelY = timeScale.scale * (model.dayStart - model.slotsBefore * model.slotDuration - timeScale.start) + 2 * dividerHeight;
        float previousDayLabelHeight = previousDayLabel != null ? previousDayLabel.getWidth() : -1;

        if (previousDayLabel != null && model.slotsBefore > 0) {
            float minPreviousLabelY = model.slotsBefore > 0 ? dayLabelY - 0.2f * dayLabelHeight : Float.MAX_VALUE;
            // The previous day label follows the same rule as the day label below, capped just
            // above the day label.
            previousDayLabel.setTranslationY(Math.min(minPreviousLabelY, previousDayLabelHeight + (previousDayLabelY + Math.max(0, scrollView.getScrollY() - previousDayLabelY))));
        }
        if (dayLabel != null) {
            float minDayLabelY = model.slotsAfter > 0 ? nextDayLabelY - 0.2f * nextDayHeight : Float.MAX_VALUE;
            // Sits at max(y, scrollY) plus its width, so it sticks to the top once scrolled past.
            // It is capped 0.2 label widths above the next day's label. With y 200, scrollY 500,
            // width 100 and the next label at 1000 with width 100, the result is min(980, 600) =
            // 600.
            dayLabel.setTranslationY(Math.min(minDayLabelY, dayLabelHeight + (dayLabelY + Math.max(0, scrollView.getScrollY() - dayLabelY))));
        }
        if (nextDayLabel != null && model.slotsAfter > 0) {
            float minNextDayY = nextDayLabelY + Math.max(0, scrollView.getScrollY() - nextDayLabelY);
            // The next day label has no cap and follows the scroll once it has been passed.
            nextDayLabel.setTranslationY(minNextDayY + nextDayHeight);
        }
    }

    public final void scrollToWork(boolean scroll, boolean select, boolean animated) {
        if (model != null) {
            Work currentWork = model.period.getCurrentWork();
            // With no current work, or one whose start is -2, the view only scrolls, and only when
            // asked. Otherwise selection goes through the work's start in mode 1, or its end in
            // other modes.
            if (currentWork == null || currentWork.getStart() == -2) {
                if (scroll) {
                    scrollToCurrent(animated);
                }
            } else {
                selectAt(model.mode == 1 ? currentWork.getStart() : currentWork.getEnd(), scroll, select, animated);
            }
        }
    }

    /**
     * Scrolls to the selection at the specified position.
     *
     * @param time      time to which to scroll, -1 for the open key
     * @param scroll    whether to scroll
     * @param select    whether to alter selection
     * @param animated  whether to animate
     */
    public final void selectAt(long time, boolean scroll, final boolean select, final boolean animated) {
        if (model != null) {
            timeScale = model.getTimeScale(pixelsPerMillis);
            if (timeScale != null) {
                String tag;
                if (time != -1) {
                    tag = null;
                    // Picks the first tag in list order whose [start, end) contains the time. A
                    // time equal to a tag's end therefore belongs to a later tag.
                    for (String candidate : model.tags) {
                        long start = model.getTagStart(candidate);
                        long end = model.getTagEnd(candidate);
                        if (time >= start && time < end) {
                            tag = candidate;
                            break;
                        }
                    }
                } else {
                    tag = "open";
                }
                // When no tag holds the time, nothing is selected. If asked to scroll, the view
                // jumps to rangeStart without animation.
                if (time != -1 && tag == null) {
                    // unselect
                    if (scroll) {
                        scrollToTime(model.rangeStart, false, model.mode == 1);
                    }
                } else {
                    if (select) {
                        model.select(tag);
                    }
                    if (scroll) {
                        // The open key scrolls to the current time.
                        scrollToTime(time == -1 ? Clock.now() : time, animated, shouldScrollToBottom());
                    }
                }
            }
        }
    }

    private void scrollToTime(long time, boolean animated, boolean atEnd) {
        final ScrollView sc = getScrollView();
        // Does nothing before the scroll view has been laid out.
        if (sc.getHeight() != 0 && model != null) {
            // At the very top, the direction follows the mode instead of the caller's value.
            if (sc.getScrollY() == 0) {
                atEnd = model.mode == 1;
            }
            timeScale = model.getTimeScale(pixelsPerMillis);
            if (timeScale != null) {
                boolean timeOnScale = timeScale.start <= time && time < timeScale.end;
                // A time off the scale is treated as y 0.
                float top = timeOnScale ? (time - timeScale.start) * timeScale.scale + dividerHeight * 2 : 0;

                float bottom, maxBottom;
                // bottom puts the time near the top of the viewport and maxBottom near its bottom,
                // each leaving room for a button. In mode 1, with top 1000, buttonHeight 50 and a
                // viewport 600 high, bottom is 990 and maxBottom is 510.
                if (model.mode == 1) {
                    bottom = top - 0.2f * buttonHeight;
                    maxBottom = top - sc.getHeight() + 2.2f * buttonHeight;
                } else {
                    bottom = top - 1.2f * buttonHeight;
                    maxBottom = top - sc.getHeight() + 1.2f * buttonHeight;
                }
                maxBottom = Math.max(0, maxBottom);
                bottom = Math.max(0, bottom);
                int y = sc.getScrollY();
                // Scrolls only when the current y lies outside [maxBottom, bottom]. atEnd jumps to
                // bottom, otherwise to maxBottom, so y 300 goes to 990 or to 510 in the example
                // above.
                if (y < maxBottom || y > bottom) {
                    if (atEnd) {
                        y = (int) bottom;
                    } else {
                        y = (int) maxBottom;
                    }
                    if (animated) {
                        sc.smoothScrollTo(0, Math.max(0, y));
                    } else {
                        sc.scrollTo(0, Math.max(0, y));
                    }
                }
            }
        }
    }

    private ScrollView getScrollView() {
        // Expects the parent, or failing that the grandparent, to be a ScrollView; anything else
        // throws a ClassCastException.
        return getParent() instanceof ScrollView ? (ScrollView) getParent() : (ScrollView) getParent().getParent();
    }

}
