/*
 * A FrameLayout row that shows one WorkItemModel: its times and duration, a tinted background
 * chosen by its neighbours, a project and activity title, tags and notes. onFinishInflate finds
 * the child views and attaches one small listener per control, each forwarding to the shared
 * WorkItemEditListener, so it must run before setModel or updateSelection. setModel rebinds
 * everything, and each bind method raises a counter that callers read with getEpoch.
 * updateSelection turns the row into a divider that shows the gap to a selected work. Static
 * caches share loaded and tinted drawables across all rows.
 */
package app.timecard;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.ui.AppUtil;
import app.ui.TimeFormatter;
import app.core.Work;
import app.core.WorkRepository;
import lc.st.pro.R;

public class WorkItem extends FrameLayout {

	private TextView tagView;
	/**
	 * Shared by every row and keyed by resource id; it holds the first drawable loaded for each
	 * id.
	 */
	private static Map<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
	private TextView notesView;
	private View undoView;

	private String noteHint;
	private View deleteView;
	private View normalControls;
	private View timeControls;
	WorkItemEditListener editListener;
	private TextView durationView;
	WorkItemModel model;
	private TextView projectView;
	/**
	 * Keyed as resId_color, so each pair of resource and tint is tinted once while callers ask for
	 * cached copies.
	 */
	static private Map<String, Drawable> tintedDrawableCache = new HashMap<String, Drawable>();
	private ForegroundColorSpan secondaryColorSpan;
	private TextView timeView;
	private AnimatorSet animator;
	private SpannableStringBuilder titleBuilder;
	private int dividerColor;
	private RelativeSizeSpan smallSizeSpan;
	private int epochCount;
	private CharSequence emptyTagText;
	private TimeFormatter formatter;
	/**
	 * Kept so that updateSelection can hand the gap range to the laziness button's listener.
	 */
	private DurationClickListener clickHandler;
	
	boolean highlighted;
	boolean controlsHidden;

	private Button lazinessButton;
	public final void updateSelection(boolean highlighted, WorkItemModel selectedModel, WorkItemModel thisModel) {
		this.highlighted = highlighted;
		if (highlighted) {
			// The gap runs from the selected work's stop to this work's start, and one minute or
			// more shows the laziness button. For example, stop 10:00:30 and start 10:05:10 give
			// 280000 ms, which is shown formatted on the button.
			long gap = thisModel.work.start - selectedModel.work.stop;
			boolean isBig = gap >= 60*1000;
			AppUtil.setBackgroundCompat(this,
					getTintedDrawable(getContext(), R.drawable.bg_work_item_divider, dividerColor, false));
			AppUtil.setViewGone(normalControls, true);
			AppUtil.setViewGone(undoView, true);
			if (isBig) {
				AppUtil.setViewVisible(lazinessButton, true);
				lazinessButton.setTextColor(dividerColor);
				lazinessButton.setText(formatter.formatDuration(gap));
				
			} else {
				AppUtil.setViewGone(lazinessButton, true);
			}
			// round both ends of the gap down to whole minutes
			long start = selectedModel.work.getStopOrNow();
			// This reads getStopOrNow, whereas the gap above reads stop directly. For example,
			// 10:00:30 becomes 10:00:00 and 10:05:10 becomes 10:05:00.
			if (start % (60 * 1000L) != 0) {
				start = (start/(60*1000))*(60*1000);
			}
			long end = thisModel.work.start;
			if (end % (60 * 1000L) != 0) {
				end = (end/(60*1000))*(60*1000);
			}
			// The laziness button's DurationClickListener reports this range and swaps the ends if
			// start exceeds end.
			clickHandler.rangeStart = start;
			clickHandler.rangeEnd = end;
		} else {
			AppUtil.setViewGone(lazinessButton, true);
			AppUtil.setBackgroundCompat(this, null);
			AppUtil.setViewVisible(normalControls, true);
			AppUtil.setViewVisible(undoView, true);
		}
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public int getDividerColor() {
		return this.dividerColor;
	}

	private static Drawable getTintedDrawable(Context context, int resId,
			int color, boolean useCache) {
		// With useCache false, a new tinted copy is always made but is still stored, replacing any
		// cached one. With useCache true, a stored copy is reused.
		String key = resId + "_" + color;
		Drawable tintedCached = null;
		if (useCache) {
			tintedCached = tintedDrawableCache.get(key);
		}
		if (tintedCached == null) {
			Drawable cached = drawableCache.get(resId);
			if (cached == null) {
				cached = context.getResources().getDrawable(resId);
				drawableCache.put(resId, cached);
			}
			// The copy is built from the cached drawable's constant state before tinting, so
			// setColorFilter is never called on the drawable held in drawableCache.
			tintedCached = cached.getConstantState().newDrawable();
			tintedCached.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			tintedDrawableCache.put(key, tintedCached);
		}
		return tintedCached;
	}

	public WorkItem(Context context) {
		this(context, null);
	}

	public WorkItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public WorkItem(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEditListener(WorkItemEditListener editListener) {
		this.editListener = editListener;
	}

	public WorkItemEditListener getEditListener() {
		return editListener;
	}

	@Override	
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor preview, no views are looked up and no listeners are attached.
		if (isInEditMode()) {
			return;
		}
		lazinessButton = (Button) findViewById(R.id.work_item_lazyiness_button);
		formatter = new TimeFormatter(getContext());
		timeView = (TextView) findViewById(R.id.work_item_time);
		timeControls = findViewById(R.id.work_item_time_controls);
		durationView = (TextView) findViewById(R.id.work_item_duration);
		projectView = (TextView) findViewById(R.id.work_item_project_and_activity_name);
		tagView = (TextView) findViewById(R.id.work_item_tag_chooser);
		notesView = (TextView) findViewById(R.id.work_item_notes);
		normalControls = findViewById(R.id.work_item_normal_controls);

		notesView.setOnClickListener(new NotesClickListener(this));
		projectView.setOnClickListener(new ProjectClickListener(this));
		tagView.setOnClickListener(new TagClickListener(this));
		deleteView = findViewById(R.id.work_item_delete);
		deleteView.setOnClickListener(new DeleteClickListener(this));
		undoView = findViewById(R.id.work_item_undo_delete_button);

		undoView.findViewById(R.id.work_item_undo_delete_button)
				.setOnClickListener(new UndoClickListener(this));
		
		timeControls.setOnClickListener(new TimeClickListener(this));
		this.clickHandler = new DurationClickListener(this);
		lazinessButton.setOnClickListener(clickHandler);
	}

	public void setModel(WorkItemModel model) {

		// A null model is stored, but nothing is rebound and the work-id tag keeps its old value.
		this.model = model;
		if (this.model != null) {
			if (this.model != null) {
				bindTimes();
				bindBackground();
				bindTagsAndNotes();
				setControlsHidden(this.model.deleted, false);
			}
			// Tags the view with the work id, or with -1 when the model has no work.
			setTag(R.id.tag_work_id, this.model.getWorkId());
		}
	}

	public WorkItemModel getModel() {
		return model;
	}

	/**
	 * Needs a model set. It records the hidden state even when the model has no work, then makes
	 * the time, delete and normal controls stop taking clicks while hide is true.
	 */
	public final void setControlsHidden(boolean hide, boolean noAnim) {
		controlsHidden = hide;
		if (model.work == null) {
			return;
		}
		timeControls.setClickable(!hide);
		deleteView.setClickable(!hide);

		AppUtil.setClickableRecursive(normalControls, !hide);

		if (!noAnim) {
			if (this.animator != null) {
				this.animator.cancel();
			}
			AppUtil.setViewVisible(undoView, hide);
			AppUtil.setViewVisible(normalControls, !hide);
			undoView.setAlpha(hide ? 1 : 0);
			normalControls.setAlpha(hide ? 0 : 1);
		} else {
			if ((hide && undoView.getVisibility() != VISIBLE)
					|| (!hide && undoView.getVisibility() == VISIBLE)) {
	
				View toHide = hide ? undoView
						: normalControls;
				View toShow = hide ? normalControls
						: undoView;
				this.animator = AppUtil.crossFade(animator, toHide, toShow, noAnim);
			}
		}
	}
	
	public final void bindTimes() {
		Work work = model.work;
		if (work == null) {
			this.setTag(R.id.tag_duration, null);
			return;
		}
		// Each bind raises the epoch, so callers can tell whether the row was rebound since they
		// last read getEpoch.
		this.epochCount++;
		long start = work.start;
		long end = work.stop;
		
		// Shows start and stop on two lines; a stop of -1 shows an infinity sign in its place.
		this.timeView.setText(end != -1 ? new StringBuilder(
				TimeFormatter.formatTime(start, false))
				.append("\n")
				.append(TimeFormatter.formatTime(end, false))
				: new StringBuilder(TimeFormatter.formatTime(start, false))
						.append("\n").append("\u221e"));
		this.durationView.setText(formatter.formatDuration(work.getDuration()));
		// Stored as a tag so getDisplayedDuration can report what is shown; the tag is cleared to
		// null when there is no work.
		this.setTag(R.id.tag_duration, work.getDuration());
	}
	
	long getDisplayedDuration() {
		Object tag = this.getTag(R.id.tag_duration);
		// Returns -1 when no duration is stored, for example after bindTimes found no work.
		return tag instanceof Long ? (Long) tag : -1;
	}
	
	public final void bindTagsAndNotes() {
		Work work = model.work;
		if (work == null) {
			return;
		}
		this.epochCount++;
		// Resource strings are loaded once per row and then reused.
		if (emptyTagText == null) {
			emptyTagText = getResources().getString(R.string.select_tags);
		}
		
		CharSequence tagsText = AppUtil.buildTagsText(getContext(), work);
		AppUtil.setTextIfChanged(tagView, tagsText == null ? emptyTagText : tagsText);
		if (noteHint == null) {
			noteHint = getResources().getString(R.string.set_note);
		}
		String details = work.details;
		// Blank or null details show the set-note hint; otherwise the trimmed text is shown, so "
		// call  " becomes "call".
		AppUtil.setTextIfChanged(notesView, (details == null || details.trim().length() == 0) ? noteHint
				: details.trim());
	}

	public final void bindBackground() {
		Work work = model.work;
		if (work == null) {
			return;
		}
		this.epochCount++;
		int sourceColor = WorkRepository.getInstance(getContext())
				.getWorkColor(work);

		// Picks the shape from the neighbours: no neighbours gives bg_work_item, no previous gives
		// bg_work_item_bottom, no next gives bg_work_item_top, and both give
		// bg_work_item_top_bottom. Each is tinted with the work's colour and cached.
		AppUtil.setBackgroundCompat(
				this,
				model.previousModel == null && model.nextModel == null ? getTintedDrawable(
						getContext(), R.drawable.bg_work_item, sourceColor,
						true)
						: model.previousModel == null ? getTintedDrawable(
								getContext(), R.drawable.bg_work_item_bottom,
								sourceColor, true) : model.nextModel == null ? getTintedDrawable(
								getContext(), R.drawable.bg_work_item_top,
								sourceColor, true) : getTintedDrawable(
								getContext(), R.drawable.bg_work_item_top_bottom,
								sourceColor, true));

		// The builder is reused between binds, and clearSpans and clear empty it before the new
		// title is built.
		if (this.titleBuilder == null) {
			this.titleBuilder = new SpannableStringBuilder();
		} else {
			this.titleBuilder.clearSpans();
			this.titleBuilder.clear();
		}
		this.titleBuilder
				.append(work.projectName != null ? work.projectName : "");

		// The activity follows two spaces, in the theme's secondary text colour at 0.8 size.
		// Project "A" and activity " B " give "A  B", with spans over index 1 to 4.
		if (work.activityName != null && !work.activityName.trim().isEmpty()) {
			int spanStartIndex = this.titleBuilder.length();

			this.titleBuilder.append("  ").append(work.activityName.trim());

			// The span objects are created once and reused on every bind.
			if (this.secondaryColorSpan == null) {
				int secondaryColor = AppUtil.getThemeColor(this.getContext(),
						android.R.attr.textColorSecondary, R.color.gray_middle);
				this.secondaryColorSpan = new ForegroundColorSpan(
						secondaryColor);
			}

			this.titleBuilder.setSpan(this.secondaryColorSpan, spanStartIndex,
					this.titleBuilder.length(), 0);
			if (this.smallSizeSpan == null) {
				this.smallSizeSpan = new RelativeSizeSpan(0.8f);
			}
			this.titleBuilder.setSpan(this.smallSizeSpan, spanStartIndex,
					this.titleBuilder.length(), 0);
		}

		this.projectView.setText(titleBuilder);
	}

	public int getEpoch() {
		return epochCount;
	}

}
