/*
 * A LinearLayout that edits a time range: header fields for the from and until hours, minutes and
 * AM/PM, an active button, a date label with previous and next buttons, and a RadialPickerLayout
 * dial. initialize must run after inflation, because it looks up the child views and uses the
 * HapticHelper created in onFinishInflate, and it binds them all to a TimePickerModel. Dial picks
 * arrive in onValueSelected, which writes them into the model, refreshes the headers and may move
 * on to the minute page. showPage switches the dial between hours (1), minutes (2) and the active
 * page (7). After each change, updateViewStates and updateDateButtons rebuild colours, the error
 * icon, button visibility and day navigation from the model.
 */
package kom.android.datetimepicker.time;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.resources.AttrIds;
import com.android.resources.ColorIds;
import com.android.resources.DimenIds;
import com.android.resources.DrawableIds;
import com.android.resources.ViewIds;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kom.android.datetimepicker.HapticHelper;
import kom.android.datetimepicker.ThemeUtils;

public class TimeRangePickerView extends LinearLayout implements
		OnValueSelectedListener {
	/**
	 * Shared with the dial, which receives the same instance in initialize.
	 */
	TimePickerModel model;

	/**
	 * Loaded on the first showPage call; initialize calls showPage before any styleField call, so
	 * padding never uses -1.
	 */
	private int defaultSpacePx = -1;

	private String amLabel;
	private String pmLabel;

	private int unselectedColor;
	private int selectedColor;

	private TextView fromHoursView;
	private TextView fromMinutesView;
	private TextView untilHoursView;
	private TextView untilMinutesView;

	private TextView activeButtonView;

	private TextView fromAmPmView;
	private TextView untilAmPmView;

	private View errorIconView;

	private TextView dateView;

	private View previousDateButton;
	private View nextDateButton;

	private CirclePainter circlePainter;
	/**
	 * Stays false until initialize has set up the AM/PM state; onValueSelected only auto-advances
	 * to minutes once it is true.
	 */
	private boolean isModelReady;

	RadialPickerLayout pickerLayout;
	HapticHelper hapticHelper;

	static void showPreviousDate(TimeRangePickerView view) {
		view.shiftDate(true);
	}

	static void selectPage(TimeRangePickerView view, int page) {
		view.showPage(page, true, false, true);
	}

	static void showNextDate(TimeRangePickerView view) {
		view.shiftDate(false);
	}

	// Returns the opposite of the picker's current AM (3) / PM (4) value
	static int getToggledAmOrPm(TimeRangePickerView view) {
		int amOrPm = view.pickerLayout.getAmOrPm();
		// Any value other than 3 or 4 comes back unchanged.
		return amOrPm != 3 ? amOrPm == 4 ? 3 : amOrPm : 4;
	}

	public TimeRangePickerView(Context context) {
		super(context);
	}

	public TimeRangePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeRangePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimePickerModel getModel() {
		return this.model;
	}

	public final void initialize(TimePickerModel timePickerModel) {
		this.model = timePickerModel;

		Resources resources = getResources();

		this.selectedColor = resources.getColor(ColorIds.white);
		this.unselectedColor = resources.getColor(ColorIds.white);

		this.fromHoursView = (TextView) findViewById(ViewIds.from_hours);
		this.untilHoursView = (TextView) findViewById(ViewIds.until_hours);
		this.activeButtonView = (TextView) findViewById(ViewIds.active_button);
		this.dateView = (TextView) findViewById(ViewIds.picker_date);
		this.previousDateButton = findViewById(ViewIds.picker_previous_date);
		this.previousDateButton.setOnClickListener(new PreviousDateClickListener(this));
		this.nextDateButton = findViewById(ViewIds.picker_next_date);
		this.nextDateButton.setOnClickListener(new NextDateClickListener(this));
		this.fromMinutesView = (TextView) findViewById(ViewIds.from_minutes);
		this.untilMinutesView = (TextView) findViewById(ViewIds.until_minutes);
		this.fromAmPmView = (TextView) findViewById(ViewIds.ampm_from_label);
		this.untilAmPmView = (TextView) findViewById(ViewIds.ampm_until_label);
		this.errorIconView = findViewById(ViewIds.error_icon);
		this.errorIconView.setVisibility(View.INVISIBLE);
		// Index 0 and 1 are the default locale's AM and PM labels.
		String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
		this.amLabel = amPmStrings[0];
		this.pmLabel = amPmStrings[1];

		this.pickerLayout = ((RadialPickerLayout) findViewById(ViewIds.time_picker));
		this.pickerLayout.setOnValueSelectedListener(this);
		// circlePainter may still be null here; setCirclePainter forwards a later value because
		// pickerLayout is set by then.
		this.pickerLayout.setCirclePainter(circlePainter);
		this.pickerLayout.initialize(getContext(), this.hapticHelper, this.model);

		// Pages: 1 = hours, 2 = minutes, 7 = active button
		int page = 2;
        // The start side opens on hours or minutes. The end side opens on page 7 when crossing the
        // day, e.g. fromMode false with isCrossDay true gives 7.
        if (this.model.fromMode) {
            if (this.model.isHourPicker()) {
            	page = 1;
            }
        } else {
        	if (model.isCrossDay) {
                page = 7;
        	} else if (model.isHourPicker()) {
        		page = 1;
        	}
        }
        // No animation and no day sync, so the days the model was set up with stay as they are.
        showPage(page, false, true, false);
		
		pickerLayout.invalidate();

		this.fromHoursView.setOnClickListener(new FromHoursClickListener(this));
		this.fromMinutesView.setOnClickListener(new FromMinutesClickListener(this));
		this.untilHoursView.setOnClickListener(new UntilHoursClickListener(this));
		this.untilMinutesView.setOnClickListener(new UntilMinutesClickListener(this));
		this.activeButtonView.setOnClickListener(new ActiveButtonClickListener(this));

		// AM/PM labels and their listeners exist only in 12-hour mode.
		if (model.is24HourMode) {
			this.fromAmPmView.setVisibility(View.GONE);
			this.untilAmPmView.setVisibility(View.GONE);
		} else {
			this.fromAmPmView.setVisibility(View.VISIBLE);
			this.untilAmPmView.setVisibility(View.VISIBLE);
			this.fromAmPmView.setOnClickListener(new FromAmPmClickListener(this));
			this.untilAmPmView.setOnClickListener(new UntilAmPmClickListener(this));
		}

		// Each setAmPm call also pushes its value into the dial, so these two leave the dial with
		// the end side's value until the next line replaces it.
		setAmPm(this.model.isStartAm() ? 3 : 4, true);
		setAmPm(this.model.isEndAm() ? 3 : 4, false);
		// The dial keeps the AM/PM of the side being edited.
		this.pickerLayout.setAmOrPm((this.model.fromMode ? this.model.isStartAm() : this.model.isEndAm()) ? 3 : 4);

		this.isModelReady = true;

		// Unset (-1) values show as 00, or as 12 for hours in 12-hour mode.
		updateHours(this.model.startHour, true);
		updateMinutes(this.model.startMinute, true);
		updateHours(this.model.endHour, false);
		updateMinutes(this.model.endMinute, false);

		updateDateButtons();
	}

	@Override
	protected void onAttachedToWindow() {
		// Skipped in the layout editor. The observer keeps hapticFeedbackEnabled current and is
		// unregistered in onDetachedFromWindow.
		if (!isInEditMode()) {
			HapticHelper helper = this.hapticHelper;
			helper.vibrator = (Vibrator) helper.context.getSystemService(Context.VIBRATOR_SERVICE);
			helper.hapticFeedbackEnabled = HapticHelper.isHapticFeedbackEnabled(helper.context);
			Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
			helper.context.getContentResolver().registerContentObserver(uri, false, helper.contentObserver);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		HapticHelper helper = this.hapticHelper;
		helper.vibrator = null;
		helper.context.getContentResolver().unregisterContentObserver(helper.contentObserver);
		super.onDetachedFromWindow();
	}

	/**
	 * 3 selects the AM label; any other value selects PM. Both update the dial as well.
	 */
	final void setAmPm(int amOrPm, boolean from) {
		if (amOrPm == 3) {
			if (from) {
				this.fromAmPmView.setText(this.amLabel);
			} else {
				this.untilAmPmView.setText(this.amLabel);
			}
		} else {
			if (from) {
				this.fromAmPmView.setText(this.pmLabel);
			} else {
				this.untilAmPmView.setText(this.pmLabel);
			}
		}

		this.pickerLayout.setAmOrPm(amOrPm);
	}

	@Override
	protected void onFinishInflate() {
		// Created here so it exists before initialize and onAttachedToWindow use it.
		this.hapticHelper = new HapticHelper(getContext());
		super.onFinishInflate();
	}

	@Override
	public final void onValueSelected(int item, int value, boolean autoAdvance) {
		if (item == 1) {
			if (this.model.fromMode) {
				this.model.startHour = value;
				// The shown day differs from the day of the previous start selection. Picking an
				// hour then drops the start minute, the whole end selection and cross-day, and
				// ties both sides to the shown day.
				if (this.model.startSelectedTime != this.model.startDay) {
					this.model.startMinute = -1;
					this.model.endMinute = -1;
					this.model.endHour = -1;
					this.model.isCrossDay = false;
					this.model.startSelectedTime = this.model.startDay;
					this.model.endDay = this.model.startDay;
				}
			} else {
				this.model.endHour = value;
				// The same rebinding for the end side, which only drops the end minute.
				if (this.model.endSelectedTime != this.model.endDay) {
					this.model.endMinute = -1;
					this.model.endSelectedTime = this.model.endDay;
				}
			}

			// After the model takes the hour, so the header is styled from the new value.
			updateHours(value, this.model.fromMode);
			this.model.notifyModelChanged();
			this.pickerLayout.setItemValue(1, value);
			// The selector is drawn only when an hour is set and the selection belongs to the day
			// shown.
			this.pickerLayout.setSelectionDrawingEnabled(this.model.getSelectedHour() != -1 && this.model.isSelectionValid());

			// Moves on to the minute page with a delayed pulse.
			if ((this.isModelReady) && (autoAdvance)) {
				this.model.setPickerType(2);
				showPage(2, true, true, false);
			}
		} else if (item == 2) {
			if (this.model.fromMode) {
				this.model.startMinute = value;
			} else {
				this.model.endMinute = value;
			}

			this.model.notifyModelChanged();
			updateMinutes(value, this.model.fromMode);
			this.pickerLayout.setItemValue(2, value);
			this.pickerLayout.setSelectionDrawingEnabled(this.model.getSelectedMinute() != -1 && this.model.isSelectionValid());
		} else if (item == 5) {
			setAmPm(value, this.model.fromMode);
		}
	}

	/**
	 * In 12-hour mode 0 and 12 show as 12 and 15 as 03; an unset -1 becomes 0, which also shows as
	 * 12.
	 */
	private void updateHours(int hour, boolean from) {
		if (hour == -1) {
			hour = 0;
		}

		if (!this.model.is24HourMode) {
			hour %= 12;
			if (hour == 0) {
				hour = 12;
			}
		}

		String text = String.format("%02d", Integer.valueOf(hour));
		if (from) {
			this.fromHoursView.setText(text);
		} else {
			this.untilHoursView.setText(text);
		}

		updateViewStates();
	}

	private void updateMinutes(int minute, boolean from) {
		// 60 and an unset -1 both show as 00.
		if ((minute == 60) || (minute == -1)) {
			minute = 0;
		}
		String text = String.format(Locale.getDefault(), "%02d", Integer.valueOf(minute));

		if (from) {
			this.fromMinutesView.setText(text);
		} else {
			this.untilMinutesView.setText(text);
		}

		// Highlights the minute field of the side being edited while the minute page is up.
		if ((this.model.pickerType == 2) && (this.model.fromMode) && (from)) {
			this.fromMinutesView.setTextColor(this.selectedColor);
		} else if ((this.model.pickerType == 2) && (!this.model.fromMode) && (!from)) {
			this.untilMinutesView.setTextColor(this.selectedColor);
		}

		updateViewStates();
	}

	/**
	 * animate cross-fades the hour and minute layers, delayPulse starts the header pulse after 300
	 * ms, and syncDay moves the shown day back to the day of an existing selection.
	 */
	final void showPage(int page, boolean animate, boolean delayPulse, boolean syncDay) {
		RadialPickerLayout layout = this.pickerLayout;
		// The previous page is read before it is overwritten, so the animation check below can
		// compare the two.
		int currentItemShowing = layout.getCurrentItemShowing();

		layout.currentItemShowing = page;
		layout.pickerCircleView.setCurrentItemShowing(page);
		layout.hourSelectorView.setDrawingEnabled(layout.model.getSelectedHour() != -1 && layout.model.isSelectionValid());
		layout.minuteSelectorView.setDrawingEnabled(layout.model.getSelectedMinute() != -1 && layout.model.isSelectionValid());

		// Animates only when the model allows it, the caller asks for it, the page changes and the
		// page is not 7. Otherwise alpha is set directly: page 1 shows hours only, 2 minutes only,
		// and 7 neither.
		if (layout.model.animate && animate && page != currentItemShowing && page != 7) {
			List<ObjectAnimator> animators = new ArrayList<>(4);
			if (page == 2) {
				ObjectAnimator hourTextsOut = layout.hourTextsView.getDisappearAnimator();
				ObjectAnimator hourSelectorOut = layout.hourSelectorView.getDisappearAnimator();
				ObjectAnimator minuteTextsIn = layout.minuteTextsView.getReappearAnimator();
				ObjectAnimator minuteSelectorIn = layout.minuteSelectorView.getReappearAnimator();
				if (hourTextsOut != null) {
					animators.add(hourTextsOut);
				}
				if (hourSelectorOut != null) {
					animators.add(hourSelectorOut);
				}
				if (minuteTextsIn != null) {
					animators.add(minuteTextsIn);
				}
				if (minuteSelectorIn != null) {
					animators.add(minuteSelectorIn);
				}
			} else if (page == 1) {
				ObjectAnimator hourTextsIn = layout.hourTextsView.getReappearAnimator();
				ObjectAnimator hourSelectorIn = layout.hourSelectorView.getReappearAnimator();
				ObjectAnimator minuteTextsOut = layout.minuteTextsView.getDisappearAnimator();
				ObjectAnimator minuteSelectorOut = layout.minuteSelectorView.getDisappearAnimator();
				if (hourTextsIn != null) {
					animators.add(hourTextsIn);
				}
				if (hourSelectorIn != null) {
					animators.add(hourSelectorIn);
				}
				if (minuteTextsOut != null) {
					animators.add(minuteTextsOut);
				}
				if (minuteSelectorOut != null) {
					animators.add(minuteSelectorOut);
				}
			} else {
				animators = null;
			}

			// A running transition is ended first so that two sets never drive the same views'
			// alpha at once.
			if (layout.transitionAnimatorSet != null && layout.transitionAnimatorSet.isRunning()) {
				layout.transitionAnimatorSet.end();
				layout.transitionAnimatorSet = null;
			}
			// Null animators are left out, and an empty list starts nothing.
			if (animators != null && animators.size() > 0) {
				layout.transitionAnimatorSet = new AnimatorSet();
				layout.transitionAnimatorSet.playTogether(animators.toArray(new ObjectAnimator[animators.size()]));
				layout.transitionAnimatorSet.addListener(new TransitionAnimatorListener(layout));
				layout.transitionAnimatorSet.start();
			}
		} else {
			int hourAlpha;
			if (page == 1) {
				hourAlpha = 1;
			} else {
				hourAlpha = 0;
			}
			int minuteAlpha;
			if (page == 2) {
				minuteAlpha = 1;
			} else {
				minuteAlpha = 0;
			}
			layout.hourTextsView.setAlpha(hourAlpha);
			layout.hourSelectorView.setAlpha(hourAlpha);
			layout.minuteTextsView.setAlpha(minuteAlpha);
			layout.minuteSelectorView.setAlpha(minuteAlpha);
		}

		TextView pulseView = null;
		// On the start side every page other than 1, including 7, pulses the minutes field.
		if (this.model.fromMode) {
			if (page == 1) {
				pulseView = this.fromHoursView;
			} else {
				pulseView = this.fromMinutesView;
			}
			// If the start fields are set but the shown day is not the selection's day, jump back
			// to the selection's day.
			if ((this.model.isStartValid(false)) && (this.model.startSelectedTime != this.model.startDay) && (syncDay)) {
				this.model.setStartDay(this.model.startSelectedTime);
			}
		} else {
			if (page == 1) {
				pulseView = this.untilHoursView;
			} else if (page == 2) {
				pulseView = this.untilMinutesView;
			} else if (page == 7) {
				pulseView = this.activeButtonView;
			}
			if ((this.model.isEndValid(false)) && (this.model.endSelectedTime != this.model.endDay) && (syncDay)) {
				this.model.setEndDay(this.model.endSelectedTime);
			}
		}

		// Page 7 on the end side fades the dial out over 500 ms; any other page reloads its values
		// and fades it back in.
		if (!this.model.fromMode && page == 7) {
			if (this.pickerLayout.getAlpha() != 0.0F) {
				if (this.model.animate) {
					ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.pickerLayout, "alpha", new float[] { this.pickerLayout.getAlpha(), 0.0F });
					fadeAnimator.setDuration(500L);
					fadeAnimator.start();
				} else {
					this.pickerLayout.setAlpha(0.0F);
				}
			}
		} else {
			this.pickerLayout.setItemValue(1, this.model.getSelectedHour());
			this.pickerLayout.setItemValue(2, this.model.getSelectedMinute());
			if (this.pickerLayout.getAlpha() != 1.0F) {
				if (this.model.animate) {
					ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.pickerLayout, "alpha", new float[] { this.pickerLayout.getAlpha(), 1.0F });
					fadeAnimator.setDuration(500L);
					fadeAnimator.start();
				} else {
					this.pickerLayout.setAlpha(1.0F);
				}
			}
		}

		// Stays null on page 7, so no header gets the highlight background.
		TextView highlightedView = null;
		if (this.model.fromMode) {
			if (page == 1) {
				highlightedView = this.fromHoursView;
			} else if (page == 2) {
				highlightedView = this.fromMinutesView;
			}
		} else if (page == 1) {
			highlightedView = this.untilHoursView;
		} else if (page == 2) {
			highlightedView = this.untilMinutesView;
		}

		// The until fields are struck through and the active button left plain on page 7, or
		// across days on the start side; otherwise the reverse. For example, isCrossDay false on
		// page 1 strikes only the active button.
		if (this.model.isCrossDay) {
			if (this.model.fromMode) {
				this.untilHoursView.setPaintFlags(this.untilHoursView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				this.untilMinutesView.setPaintFlags(this.untilMinutesView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				this.activeButtonView.setPaintFlags(this.activeButtonView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			} else if (page == 7) {
				this.untilHoursView.setPaintFlags(this.untilHoursView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				this.untilMinutesView.setPaintFlags(this.untilMinutesView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				this.activeButtonView.setPaintFlags(this.activeButtonView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				this.untilHoursView.setPaintFlags(this.untilHoursView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				this.untilMinutesView.setPaintFlags(this.untilMinutesView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				this.activeButtonView.setPaintFlags(this.activeButtonView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} else if (page == 7) {
			this.untilHoursView.setPaintFlags(this.untilHoursView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			this.untilMinutesView.setPaintFlags(this.untilMinutesView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			this.activeButtonView.setPaintFlags(this.activeButtonView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			this.untilHoursView.setPaintFlags(this.untilHoursView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			this.untilMinutesView.setPaintFlags(this.untilMinutesView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			this.activeButtonView.setPaintFlags(this.activeButtonView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		if (this.defaultSpacePx == -1) {
			this.defaultSpacePx = getResources().getDimensionPixelSize(DimenIds.default_space);
		}

		if (highlightedView != null) {
			highlightedView.setBackgroundResource(DrawableIds.rect_btn_transparent);
			highlightedView.setPadding(this.defaultSpacePx, 0, this.defaultSpacePx, 0);
		}

		// Scale goes 1 → 0.85 at 27.5% → 1.1 at 69% → 1, over 544 ms.
		if ((pulseView != null) && (this.model.animate)) {
			Keyframe keyframe1 = Keyframe.ofFloat(0.0F, 1.0F);
			Keyframe keyframe2 = Keyframe.ofFloat(0.275F, 0.85F);
			Keyframe keyframe3 = Keyframe.ofFloat(0.69F, 1.1F);
			Keyframe keyframe4 = Keyframe.ofFloat(1.0F, 1.0F);

			ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulseView,
					PropertyValuesHolder.ofKeyframe("scaleX", keyframe1, keyframe2, keyframe3, keyframe4),
					PropertyValuesHolder.ofKeyframe("scaleY", keyframe1, keyframe2, keyframe3, keyframe4));

			pulseAnimator.setDuration(544L);
			if (delayPulse) {
				pulseAnimator.setStartDelay(300L);
			}
			pulseAnimator.start();
		}

		this.model.notifyModelChanged();
		updateViewStates();
		updateDateButtons();
	}

	/**
	 * The start side treats every type other than 1 as minutes. The end side selects the active
	 * button for any type other than 1 or 2.
	 */
	private void updateViewStates() {
		TextView selectedView;

		int type = this.model.pickerType;
		if (this.model.fromMode) {
			if (type == 1) {
				this.fromHoursView.setTextColor(this.selectedColor);
				this.fromMinutesView.setTextColor(this.unselectedColor);
				selectedView = this.fromHoursView;
			} else {
				this.fromHoursView.setTextColor(this.unselectedColor);
				this.fromMinutesView.setTextColor(this.selectedColor);
				selectedView = this.fromMinutesView;
			}
		} else if (type == 1) {
			this.untilHoursView.setTextColor(this.selectedColor);
			this.untilMinutesView.setTextColor(this.unselectedColor);
			selectedView = this.untilHoursView;
		} else if (type == 2) {
			this.untilHoursView.setTextColor(this.unselectedColor);
			this.untilMinutesView.setTextColor(this.selectedColor);
			selectedView = this.untilMinutesView;
		} else {
			this.untilHoursView.setTextColor(this.unselectedColor);
			this.untilMinutesView.setTextColor(this.unselectedColor);
			selectedView = this.activeButtonView;
		}

		// The error icon shows while the model is incomplete and fades only when its visibility
		// actually changes.
		if (this.model.isComplete()) {
			if (this.errorIconView.getVisibility() != View.INVISIBLE) {
				if (this.model.animate) {
					this.errorIconView.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
				}
				this.errorIconView.setVisibility(View.INVISIBLE);
			}
		} else if (this.errorIconView.getVisibility() != View.VISIBLE) {
			if (this.model.animate) {
				this.errorIconView.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			}
			this.errorIconView.setVisibility(View.VISIBLE);
		}

		// Shown only when the subclass allows picking an end and both start fields are set.
		if ((this.model.isEndSelectable()) && (this.model.isStartValid(false))) {
			this.activeButtonView.setVisibility(View.VISIBLE);
		} else {
			this.activeButtonView.setVisibility(View.INVISIBLE);
		}

		styleField(this.fromHoursView, selectedView, this.model.startHour);
		styleField(this.fromMinutesView, selectedView, this.model.startMinute);
		styleField(this.untilHoursView, selectedView, this.model.endHour);
		styleField(this.untilMinutesView, selectedView, this.model.endMinute);
		// 0 is passed so the active button is never styled as unset.
		styleField(this.activeButtonView, selectedView, 0);
	}

	/**
	 * An unset (-1) value gets text colour 0, which is fully transparent, so its placeholder 00 is
	 * hidden.
	 */
	private void styleField(TextView field, TextView selectedView, int value) {
		if (field == selectedView) {
			field.setBackgroundResource(DrawableIds.rect_btn_transparent);
			if (value != -1) {
				field.setTextColor(this.selectedColor);
			} else {
				field.setTextColor(0);
			}
		} else {
			field.setBackgroundResource(ThemeUtils.getResourceId(getContext(), AttrIds.timeLineNotSelectedFieldBackground));
			if (value != -1) {
				field.setTextColor(this.unselectedColor);
			} else {
				field.setTextColor(0);
			}
		}

		field.setPadding(this.defaultSpacePx, 0, this.defaultSpacePx, 0);
	}

	/**
	 * Calls straight into pickerLayout, so it needs initialize to have run.
	 */
	public void setTouchPropagationListener(TouchPropagationListener touchPropagationListener) {
		pickerLayout.setTouchPropagationListener(touchPropagationListener);
	}

	public TouchPropagationListener getTouchPropagationListener() {
		return pickerLayout.getTouchPropagationListener();
	}

	public void setCirclePainter(CirclePainter painter) {
		this.circlePainter = painter;
		if (this.pickerLayout != null) {
			this.pickerLayout.setCirclePainter(painter);
		}
	}

	/**
	 * Only swaps the reference; it does not rebind the headers or the dial the way initialize
	 * does.
	 */
	public void setModel(TimePickerModel timePickerModel) {
		this.model = timePickerModel;
	}

	/**
	 * On the start side, previous is enabled while the day before is at or after minTime. On the
	 * end side it is enabled while endDay is later than the start selection's day. Next is enabled
	 * while the day after is at or before maxTime, and disabled buttons are hidden. Example:
	 * startDay equal to minTime puts the day before under it, so previous is disabled.
	 */
	private void updateDateButtons() {
		long day;
		if (this.model.fromMode) {
			day = this.model.startDay;
		} else {
			day = this.model.endDay;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(day);
		calendar.add(Calendar.DATE, -1);

		long minTime = this.model.minTime;
		long maxTime = this.model.maxTime;
		long previousDay = calendar.getTimeInMillis();
		// +2 from the day before gives the day after.
		calendar.add(Calendar.DATE, 2);
		long nextDay = calendar.getTimeInMillis();

		this.previousDateButton.setEnabled((this.model.fromMode && previousDay >= minTime) || (!this.model.fromMode && this.model.endDay > this.model.startSelectedTime));

		this.nextDateButton.setEnabled(nextDay <= maxTime);

		this.previousDateButton.setVisibility(this.previousDateButton.isEnabled() ? View.VISIBLE : View.INVISIBLE);
		this.nextDateButton.setVisibility(this.nextDateButton.isEnabled() ? View.VISIBLE : View.INVISIBLE);
		this.dateView.setText(this.model.formatTime(getContext(), day));

		RadialPickerLayout layout = this.pickerLayout;

		// Refreshes only the dial layer for the current type.
		if (layout.model.isHourPicker()) {
			layout.hourSelectorView.setDrawingEnabled((layout.model.getSelectedHour() != -1) && (layout.model.isSelectionValid()));
			layout.hourSelectorView.invalidate();
			layout.hourTextsView.invalidate();
		} else {
			layout.minuteSelectorView.setDrawingEnabled((layout.model.getSelectedMinute() != -1) && (layout.model.isSelectionValid()));
			layout.minuteSelectorView.invalidate();
			layout.minuteTextsView.invalidate();
		}
	}

	/**
	 * Moves the shown day without touching the selection, so isSelectionValid turns false and the
	 * selector stays hidden until a new hour rebinds the selection in onValueSelected. syncDay is
	 * false so the move is not undone.
	 */
	private void shiftDate(boolean backwards) {
		long day;
		if (this.model.fromMode) {
			day = this.model.startDay;
		} else {
			day = this.model.endDay;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(day);

		calendar.add(Calendar.DATE, backwards ? -1 : 1);

		if (this.model.fromMode) {
			this.model.setStartDay(calendar.getTimeInMillis());
		} else {
			this.model.setEndDay(calendar.getTimeInMillis());
		}

		// Moving the end day clears cross-day.
		if (!this.model.fromMode) {
			this.model.isCrossDay = false;
		}

		// Already on the hour page means no page switch; the refreshes below run either way.
		if (this.model.pickerType != 1) {
			this.model.setPickerType(1);
			showPage(1, true, false, false);
		}

		this.model.notifyModelChanged();
		updateViewStates();
		updateDateButtons();
	}
}
