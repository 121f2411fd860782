/*
 * Dialog fragment that hosts a backward-only pager of selection pages inside a themed
 * MaterialDialog layout. Subclasses supply the pages, the save hooks and whether a hidden time
 * picker layout is added. onCreateView builds the frame, adapter and pager once and caches that
 * view until onDestroyView. Pager position, adapter maxPage, the time-range flag, the done-button
 * flag and the work parcel carry across recreation. Clicks, keys and page changes go to dedicated
 * listener classes. On dismissal, any work the timecard tracks gets its period's start and end
 * written back and is detached.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.core.Work;
import lc.st.pro.R;
import app.timecard.TimecardFragment;
import app.timecard.TrackedPeriod;

public abstract class PeriodPagerFragment extends SafeDialogFragment {

  public MainPagerAdapter pagerAdapter;
  public ViewPager pager;
  boolean activityPageBound;
  boolean timeRangePageBound;
  boolean historyPageBound;
  public String projectName;
  public String activityName;
  public long projectId;
  public long activityId;
  public boolean showDoneButton = true;

  boolean projectPageBound;
  View nextButton;
  DebugLog log = DebugLog.forObject(this);

  private View doneButton;
  private boolean activityPageHidden;
  /**
   * -1 means nothing to restore; onCreateView applies each saved value once and then puts the
   * sentinel back.
   */
  private int savedMaxPage = -1, savedCurrentItem = -1;
  private Dialog dialog;
  private FrameLayout contentFrame;
  private View v;
  public Work work;

  // Work of the period currently tracked by the timecard fragment, if any.
  static Work findActiveWork(FragmentActivity activity) {
    TimecardFragment timecard =
        (TimecardFragment) FragmentFinder.findFragmentByTag(activity, TimecardFragment.class.getName());
    // Null when no timecard fragment is found under its class-name tag, when it has no tracked
    // period, or when that period has no active work.
    Work activeWork;
    if (timecard == null) {
      activeWork = null;
    } else {
      TrackedPeriod trackedPeriod = timecard.getTrackedPeriod();
      activeWork = trackedPeriod == null ? null : trackedPeriod.activeWork;
    }
    return activeWork;
  }

  protected abstract TimeRangeFragment createTimeRangeFragment();

  protected abstract ProjectSelectionFragment createProjectSelectionFragment();

  protected abstract ActivitySelectionFragment createActivitySelectionFragment();

  protected abstract WorkHistoryFragment createWorkHistoryFragment();

  protected abstract boolean hasNavigation();

  protected abstract void onBeforeSave();

  protected abstract void onPageReady();

  protected abstract void refreshContent();

  protected abstract boolean hasTimePicker();

  protected abstract void onAfterSave();

  @Override public void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      showDoneButton = savedInstanceState.getBoolean("showDoneButton", showDoneButton);
      // Read without a fallback: if a key is absent, getInt returns 0 rather than the -1 sentinel.
      savedMaxPage = savedInstanceState.getInt("viewPagerMaxPage");
      savedCurrentItem = savedInstanceState.getInt("viewPagerCurrentItem");
      activityPageHidden = savedInstanceState.getBoolean("activityPageHidden", false);
      work = savedInstanceState.getParcelable("work");
    }
    super.onCreate(savedInstanceState);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("showDoneButton", showDoneButton);
    // Needs pagerAdapter and pager, so the view must already exist. The adapter's showTimeRange
    // value is stored under the activityPageHidden key and read back into activityPageHidden.
    outState.putInt("viewPagerMaxPage", pagerAdapter.maxPage);
    outState.putInt("viewPagerCurrentItem", pager.getCurrentItem());
    outState.putBoolean("activityPageHidden", pagerAdapter.showTimeRange);
    outState.putParcelable("work", work);
    super.onSaveInstanceState(outState);
  }

  @Override public final void onResume() {
    pager.setOnPageChangeListener(new PagerScrollListener(this));
    super.onResume();
  }

  protected Context getActivityContext() {
    return getActivity();
  }

  @Override public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The built view is cached and returned unchanged until onDestroyView() clears it. Pager and buttons are
    // built once per cached view.
    if (v != null) {
      return v;
    }

    final Context context = getActivityContext();
    MaterialDialog.Builder builder = AppUtil.createThemedDialog(context);
    builder.negativeText(R.string.cancel);
    if (showDoneButton) {
      builder.positiveText(R.string.done);
    }

    // Inflating with the dialog's themed context styles the frame and time picker like the dialog
    // built from that same context.
    final LayoutInflater localInflater = inflater.cloneInContext(context);
    contentFrame = createFrame(localInflater);

    pagerAdapter = new MainPagerAdapter(this, getChildFragmentManager());
    if (hasTimePicker()) {

      // Inflated invisible and added before the pager, so it takes up layout space without being
      // shown.
      View timeSetup =
          localInflater.inflate(R.layout.time_picker_layout, contentFrame, false);
      AppUtil.clearIds(timeSetup);
      timeSetup.setVisibility(View.INVISIBLE);
      contentFrame.addView(timeSetup);
    }

    if (savedMaxPage != -1) {
      // Applied before the adapter is attached to the pager; the sentinel is reset so a later
      // rebuild does not apply it again.
      pagerAdapter.maxPage = savedMaxPage;
      savedMaxPage = -1;
    }

    pager = new BackwardOnlyViewPager(context);
    pager.setId(R.id.work_qualification_pager);
    contentFrame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // Keeps two pages on each side of the current one alive.
    pager.setOffscreenPageLimit(2);
    pager.setAdapter(pagerAdapter);

    if (activityPageHidden) {
      // Only a true flag is applied; false leaves the adapter as it was created.
      pagerAdapter.setShowTimeRange(activityPageHidden);
    }

    if (savedCurrentItem != -1) {
      // The second argument is the smooth-scroll flag, taken from Settings2's enabled value.
      pager.setCurrentItem(savedCurrentItem, Settings2.getInstance(context).enabled);
      savedCurrentItem = -1;
    }

    builder.customView(contentFrame, false);
    // Renders the builder into a standalone view used as this fragment's content, then looks up
    // its action buttons and rewires them. The POSITIVE button is stored as nextButton and the
    // NEGATIVE one as doneButton.
    DetachedDialog view = new DetachedDialog(builder);
    v = view.view;
    nextButton = view.findButton(DialogAction.POSITIVE);
    doneButton = view.findButton(DialogAction.NEGATIVE);
    doneButton.setOnClickListener(new ForwardingClickListener(this));
    // Only nextButton is null-checked; the positive action gets text only when showDoneButton is
    // true.
    if (nextButton != null) {
      nextButton.setOnClickListener(new SaveClickListener(this));
    }

    return v;
  }

  protected FrameLayout createFrame(LayoutInflater localInflater) {
    return (FrameLayout) localInflater.inflate(R.layout.wrap_content_frame_layout, null);
  }

  @Override public final void onDestroyView() {
    // Dropping the cache makes the next onCreateView build a new view, pager and adapter.
    v = null;
    super.onDestroyView();
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Kept so cancelDialog() can cancel it. requestWindowFeature has to come before the dialog's
    // content is set, which happens after this method returns.
    dialog = super.onCreateDialog(savedInstanceState);
    dialog.setOnKeyListener(new PagerKeyListener(this));
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // Writes the tracked period's activeStart and activeEnd back onto its active work and then
    // clears the active work, before the usual dismiss handling.
    TimecardFragment timecard =
        (TimecardFragment) FragmentFinder.findFragmentByTag(getActivity(), TimecardFragment.class.getName());

    if (timecard != null) {
      TrackedPeriod trackedPeriod = timecard.getTrackedPeriod();
      if (trackedPeriod != null) {
        if (trackedPeriod.activeWork != null) {
          trackedPeriod.activeWork.setStart(trackedPeriod.activeStart);
          trackedPeriod.activeWork.setStop(trackedPeriod.activeEnd);
        }
        trackedPeriod.setActiveWork(null);
      }
    }

    super.onDismiss(dialog);
  }

  protected void cancelDialog() {
    // Null until onCreateDialog has run; in that case this does nothing.
    if (this.dialog != null) {
      dialog.cancel();
    }
  }
}
