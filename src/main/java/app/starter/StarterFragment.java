/*
 * Shows one starter view per non-archived project in a scroll view, ordered by ProjectComparator,
 * and injects a work-controls bar into the activity's toolbar container. That bar holds the pause
 * and stop buttons, the start-time label and a sliding layer with today's and the weeks' totals
 * and balances. The repository listener is registered in onResume and removed in onPause, and a
 * refresh runnable is posted on the activity's handler one second later while the fragment is
 * active. Header text is rewritten on each refresh, but today's and the weeks' statistics are
 * recomputed only when tracked time has moved by more than 30 seconds since the last recompute.
 */
package app.starter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.ui.AppUtil;
import app.ui.OnIndexChangedListener;
import app.ui.Settings2;
import app.ui.SlidingLayerExt;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.Project;
import app.core.TimerState;
import app.core.Work;
import app.core.WorkListener;
import app.core.WorkRepository;
import lc.st.pro.R;

public class StarterFragment extends Fragment {

  /**
   * Maps Calendar day constants to short day-name string ids. It is refilled on every view
   * creation and again in onResume().
   */
  private final SparseIntArray dayNames = new SparseIntArray();

  /**
   * Maps a project id to its starter view; it is cleared and refilled by rebuildProjects and read
   * by getStarter when looking up the active project.
   */
  private android.support.v4.util.LongSparseArray<ProjectStarter> starterMap =
      new android.support.v4.util.LongSparseArray<ProjectStarter>();

  ScrollView scrollView;
  private TickRunnable refreshRunnable = new TickRunnable(this);
  private Runnable pendingRunnable;
  private RelativeLayout rootLayout;
  private WorkListener projectChangeListener;
  private View workControls;
  private LinearLayout projectsLayout;
  private Drawable playIcon;
  private Drawable pauseIcon;
  private TextView fromLabel;
  /**
   * Both widths stay -1 until updateHeader records the time view's width, once with a unit-ending
   * text and once with a digit-ending text.
   */
  private int numberWidth = -1;
  private int unitWidth = -1;
  public SlidingLayerExt slidingLayer;
  View thumbsIcon;
  private OnIndexChangedListener scrollListener;
  // Alpha animation
  private AnimatorSet animator;
  private View fromControls;
  private View untilControls;
  private View realToolbar;
  private TextView stopButton;
  private TextView pauseButton;
  boolean startersReady;
  /**
   * When false, showToast shows nothing and onResume does not schedule the refresh runnable.
   */
  boolean active = true;
  private int accentColor = -1;
  /**
   * While updatesPaused is set, updateStarters only raises deferredUpdate instead of updating the
   * views.
   */
  boolean updatesPaused;
  boolean deferredUpdate;
  /**
   * Starters in their current on-screen order; updateStarters replaces it with the sorted list
   * once the layout has been reordered.
   */
  List<ProjectStarter> projectStarters;
  /**
   * Work duration at the last statistics recompute, compared in refreshStats; -1 forces the next
   * call to recompute.
   */
  private long lastUpdate = -1;
  private TextView todayText;
  private TextView todaysBalanceView;
  private TextView thisWeeksBalance;
  private TextView previousWeeksBalance;
  private TextView thisWeekText;
  private TextView previousWeekText;
  private ImageView todaysBadge;
  private ImageView thisWeeksBadge;
  private ImageView previousWeeksBadge;
  private boolean boldTitle;
  Toast toast;
  private int paddingLeft;
  TimeFormatter durationFormatter;
  /**
   * Cleared in onPause(), so the previous week is recomputed on the next update after that.
   */
  boolean weekStatsLoaded;

  void showToast( CharSequence message ) {
    // Nothing is shown while the StarterActivity reports itself paused or this fragment is
    // inactive.
    if( !( (StarterActivity)getActivity() ).paused && active ) {
      // Cancelling the previous toast keeps only the newest message visible instead of queueing
      // them.
      if( toast != null ) {
        toast.cancel();
      }
      View toastView = getActivity().getLayoutInflater().inflate( R.layout.toast, null );
      TextView toastText = (TextView)toastView.findViewById( R.id.toast_text );
      // Already styled text is used as is; any other text is parsed as HTML.
      if( message instanceof SpannableStringBuilder ) {
        toastText.setText( message );
      } else {
        toastText.setText( Html.fromHtml( message.toString() ) );
      }
      toast = new Toast( getActivity() );
      // The offset is 15 dp above the bottom edge, so a density of 2.0 gives 30 px.
      int offset = (int)( getResources().getDisplayMetrics().density * 15.0f );
      toast.setGravity( Gravity.BOTTOM, 0, offset );
      toast.setDuration( Toast.LENGTH_LONG );
      toast.setView( toastView );
      toast.show();
    }
  }

  void scrollToTop() {
    // The guard avoids get(0) on an empty list when every project is archived; after a reorder,
    // index 0 holds the starter that sorts first.
    if( projectStarters.size() != 0 ) {
      scrollView.scrollTo( 0, 0 );
      projectStarters.get( 0 ).getActivitiesScrollView().scrollToSelected();
    }
  }

  @Override
  public final void onStop() {
    // Detached before super; onStart() installs a fresh ScrollListener.
    if( slidingLayer !=null) {
      slidingLayer.setScrollListener( null );
    }
    super.onStop();
  }

  @Override
  public final void onStart() {
    // Resetting lastUpdate makes the next refreshStats recompute the statistics.
    lastUpdate = -1;
    scrollListener = new ScrollListener(this);
    // slidingLayer is assigned in onViewCreated, which runs before onStart.
    slidingLayer.setScrollListener( scrollListener );
    updateHeader();
    super.onStart();
  }

  @Override
  public final void onDestroyView() {
    ViewGroup toolBarContainer = (ViewGroup)getActivity().findViewById( R.id.toolbar_container );
    // workControls belongs to the activity's container rather than this fragment's view, so it
    // must be removed here; otherwise a recreated view would add a second copy.
    toolBarContainer.removeView( workControls );
    super.onDestroyView();
  }

  void updateControls( WorkRepository tracker, boolean animated ) {
    // Animation is used only when the Settings2 flag allows it.
    animated = animated && Settings2.getInstance( getActivity() ).enabled;
    TimerState state = tracker.state;
    // With neither an active project nor running work, the statistics layer is opened and locked,
    // and the real toolbar is faded out or hidden.
    if( !state.hasActiveProject() && !state.hasCurrentWork() ) {
      // No work: show the statistics layer instead of the controls
      boolean opened = slidingLayer.opened;
      if( !opened ) {
        slidingLayer.openLayer( false );
        thumbsIcon.setAlpha(0);
      }
      slidingLayer.setSlidingEnabled( false );
      if( !opened ) {
        animator = AppUtil.crossFade( animator, slidingLayer, realToolbar, animated );
      } else {
        AppUtil.setViewVisible( realToolbar, false );
      }
    } else {
      // Otherwise sliding is allowed again, the layer closes, and the real toolbar is faded in.
      slidingLayer.setSlidingEnabled( true );
      slidingLayer.closeLayer( animated );
      if( slidingLayer.opened ) {
        thumbsIcon.setAlpha(0);
      }
      AppUtil.crossFade( animator, realToolbar, null, animated );
    }
    // The pause button is updated on both paths, so its label follows the current state.
    updatePauseButton();
  }

  final void updatePauseButton() {
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    TimerState currentState = repository.state;
    int orientation = getResources().getConfiguration().orientation;
    boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
    // Paused shows "resume" with the play icon and running work shows "pause" with the pause icon;
    // in any other state the button is left as it was.
    if( currentState.isPaused() ) {
      AppUtil.setTextIfChanged( pauseButton, getResources().getString( R.string.resume ) );
      // Icons are resolved from theme attributes on first use and then cached in fields.
      if( playIcon == null ) {
        playIcon = getResources().getDrawable( AppUtil.getThemeResourceId( getActivity(), R.attr.smallPlayIcon ) );
      }
      // In portrait the icon sits below the text; in landscape it sits to the left.
      Drawable leftDrawable = portrait ? null : playIcon;
      Drawable bottomDrawable = portrait ? playIcon : null;
      pauseButton.setCompoundDrawablesWithIntrinsicBounds( leftDrawable, null, null, bottomDrawable );
    } else if( currentState.hasCurrentWork() ) {
      AppUtil.setTextIfChanged( pauseButton, getString( R.string.pause ) );
      if( pauseIcon == null ) {
        pauseIcon = getResources().getDrawable( AppUtil.getThemeResourceId( getActivity(), R.attr.smallPauseIcon ) );
      }
      Drawable leftDrawable = portrait ? null : pauseIcon;
      Drawable bottomDrawable = portrait ? pauseIcon : null;
      pauseButton.setCompoundDrawablesWithIntrinsicBounds( leftDrawable, null, null, bottomDrawable );
    }
  }

  private ProjectStarter getStarter( long id ) {
    return starterMap.get( id );
  }

  @Override
  public final void onCreate( Bundle savedInstanceState ) {
    // Read once per fragment creation; updateHeader uses it to bold the running starter's time.
    boldTitle = AppUtil.isProjectButtonBold( getActivity() );
    super.onCreate( savedInstanceState );
  }

  private void initDayNames() {
    dayNames.clear();
    dayNames.put( Calendar.MONDAY, R.string.day_monday_short );
    dayNames.put( Calendar.TUESDAY, R.string.day_tuesday_short );
    dayNames.put( Calendar.WEDNESDAY, R.string.day_wednesday_short );
    dayNames.put( Calendar.THURSDAY, R.string.day_thursday_short );
    dayNames.put( Calendar.FRIDAY, R.string.day_friday_short );
    dayNames.put( Calendar.SATURDAY, R.string.day_saturday_short );
    dayNames.put( Calendar.SUNDAY, R.string.day_sunday_short );
  }

  @Override
  public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    // Refilled on every view creation, so the day names follow the current resources.
    initDayNames();
    rootLayout = (RelativeLayout)inflater.inflate( R.layout.project_starter_fragment, null );
    String appName = getResources().getString( R.string.app_name );
    int idx = appName.indexOf( " " );
    if( idx != -1 ) {
      SpannableStringBuilder spannable = new SpannableStringBuilder( appName );
      RelativeSizeSpan relSizeSpan = new RelativeSizeSpan( 0.5f );
      spannable.setSpan( relSizeSpan, idx, spannable.length(), 0 );
      StyleSpan styleSpan = new StyleSpan( Typeface.ITALIC );
      spannable.setSpan( styleSpan, idx, spannable.length(), 0 );
      spannable.setSpan( new SubscriptSpan(), idx, spannable.length(), 0 );
    }
    durationFormatter = new TimeFormatter(getActivity());
    scrollView = (ScrollView)rootLayout.findViewById( R.id.project_starter_fragment_projects_scroll_view );
    // Created here but registered with the repository only in onResume.
    projectChangeListener = new StarterCallbacks(this);
    // rebuildProjects needs rootLayout and scrollView, so it must run after they are assigned.
    rebuildProjects();
    return rootLayout;
  }

  @Override
  public final void onViewCreated( View view, Bundle savedInstanceState ) {
    ViewGroup toolBarContainer = (ViewGroup)getActivity().findViewById( R.id.toolbar_container );
    // Inflating with the action bar's themed context gives the controls the toolbar's theme
    // instead of the fragment's.
    Context activityContext = ( ( android.support.v7.app.AppCompatActivity )getActivity() ).getSupportActionBar().getThemedContext();
    LayoutInflater layoutInflater = getActivity().getLayoutInflater().cloneInContext( activityContext );
    // It is inflated with attachToRoot false and added explicitly below, after its child views
    // have been looked up.
    workControls = layoutInflater.inflate( R.layout.work_controls, toolBarContainer, false );
    workControls.findViewById( R.id.statistics_todays_balance );
    todayText = (TextView)workControls.findViewById( R.id.statistics_today );
    todaysBalanceView = (TextView)workControls.findViewById( R.id.statistics_todays_balance );
    // This is the unsigned baseline padding; setBalanceText later shifts the left padding relative
    // to it.
    paddingLeft = todaysBalanceView.getPaddingLeft();
    thisWeeksBalance = (TextView)workControls.findViewById( R.id.statistics_this_weeks_balance );
    previousWeeksBalance = (TextView)workControls.findViewById( R.id.statistics_previous_weeks_balance );
    thisWeekText = (TextView)workControls.findViewById( R.id.statistics_this_week );
    previousWeekText = (TextView)workControls.findViewById( R.id.statistics_previous_week );
    todaysBadge = (ImageView)workControls.findViewById( R.id.statistics_todays_badge );
    thisWeeksBadge = (ImageView)workControls.findViewById( R.id.statistics_this_weeks_badge );
    previousWeeksBadge = (ImageView)workControls.findViewById( R.id.statistics_previous_weeks_badge );
    toolBarContainer.addView( workControls );
    final WorkRepository tracker = WorkRepository.getInstance( getActivity() );
    fromControls = workControls.findViewById( R.id.work_controls_from_controls );
    fromControls.setOnClickListener( new FromControlsClickListener(this) );
    untilControls = workControls.findViewById( R.id.work_controls_until_controls );
    untilControls.setOnClickListener( new UntilControlsClickListener(this) );
    realToolbar = workControls.findViewById( R.id.work_controls_real_toolbar );
    stopButton = (TextView)workControls.findViewById( R.id.work_controls_stop_button );
    pauseButton = (TextView)workControls.findViewById( R.id.work_controls_pause_button );
    slidingLayer = (SlidingLayerExt)workControls.findViewById( R.id.work_controls_statistics_sliding_layer );
    stopButton.setOnClickListener( new StopClickListener(this,tracker) );
    pauseButton.setOnClickListener( new PauseClickListener(this,tracker) );
    fromLabel = (TextView)workControls.findViewById( R.id.work_controls_from );
    thumbsIcon = workControls.findViewById( R.id.work_controls_thumbs_icon );
    // The initial state is applied without animation, because the view has just been created.
    updateControls( tracker, false );
    super.onViewCreated( view, savedInstanceState );
  }

  @Override
  public final void onResume() {
    // Formatter settings are reloaded before any formatting in this method, so changed preferences
    // take effect on return.
    durationFormatter.refreshSettings();
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    repository.addListener( projectChangeListener );
    // A highlight of -1 means no starter is updated first and nothing is animated for a single
    // project.
    updateStarters( false, -1 );
    initDayNames();
    refreshStats( false );
    if( active ) {
      scheduleRefresh();
    }
    super.onResume();
  }

  @Override
  public final void onPause() {
    if( toast != null ) {
      toast.cancel();
    }
    cancelRefresh();
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    // This removal mirrors the addListener in onResume, so no repository callbacks reach the
    // fragment while it is paused.
    repository.removeListener( projectChangeListener );
    weekStatsLoaded = false;
    super.onPause();
  }

  private void rebuildProjects() {
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    List<Project> projects = repository.loadProjects();
    // A null result triggers exactly one more load attempt.
    if( projects == null ) {
      projects = repository.loadProjects();
    }
    projectStarters = new ArrayList<ProjectStarter>();
    starterMap.clear();
    LayoutInflater inflater = LayoutInflater.from( getActivity() );
    projectsLayout = (LinearLayout)inflater.inflate( R.layout.projects_layout, null );
    for( Project project : projects ) {
      // Archived projects get no starter and no entry in starterMap.
      if( !project.archived ) {
        ProjectStarter starter
          = (ProjectStarter)inflater.inflate( R.layout.project_starter, projectsLayout, false );
        starter.bind( getActivity(), project );
        starter.setOtherStarters( projectStarters );
        projectStarters.add( starter );
        starterMap.put( starter.getProject().id, starter );
      }
    }
    // The layout-change listener is attached to each freshly inflated projects layout, because the
    // previous layout is discarded.
    projectsLayout.addOnLayoutChangeListener( new LayoutChangeListener(this) );
    scrollView.removeAllViews();
    scrollView.addView( projectsLayout );
    // When no starter was created, a placeholder view is inflated into the projects layout.
    if( starterMap.size() == 0 ) {
      inflater.inflate( R.layout.all_projects_archived, projectsLayout );
    }
    List<ProjectStarter> sorted = sortedStarters();
    // Views are added in sorted order, and starters whose project is tracked are expanded first.
    for( ProjectStarter current : sorted ) {
      if( repository.state.isProjectTracked( current.getProject().id ) ) {
        current.expand();
      }
      projectsLayout.addView( current );
    }
    View manageProjects = rootLayout.findViewById( R.id.project_starter_fragment_manage_projects );
    // The manage-projects area is shown when only internal projects exist or no starter was
    // created; otherwise it is hidden.
    if( WorkRepository.getInstance( getActivity() ).hasOnlyInternalProjects() || sorted.isEmpty() ) {
      if( manageProjects != null ) {
        ProjectPickerClickListener listener = new ProjectPickerClickListener(this);
        manageProjects.findViewById( R.id.manage_projects_button ).setOnClickListener( listener );
        AppUtil.setViewVisible( manageProjects, true );
      }
    } else {
      if( manageProjects != null ) {
        AppUtil.setViewGone( manageProjects, true );
      }
    }
    startersReady = true;
  }

  // Handling of timer task

  final void scheduleRefresh() {
    // Removing before posting keeps at most one pending refreshRunnable on the handler.
    getHandler().removeCallbacks( refreshRunnable );
    getHandler().postDelayed( refreshRunnable, 1000 );
  }

  final void cancelRefresh() {
    getHandler().removeCallbacks( refreshRunnable );
  }

  final Handler getHandler() {
    // The handler belongs to the StarterActivity, so this fragment must be hosted by one.
    return ((StarterActivity)getActivity()).handler;
  }

  final void updateTodayStats() {
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    if( todayText != null ) {
      // Pending work is flushed before the summary is read, so the figures include it.
      repository.flushPending();
      long todayTotal;
      // Without a summary, a repository refresh is scheduled and the last cached total is shown;
      // the balance falls back to 0.
      if( repository.summary == null ) {
        repository.scheduleRefresh();
        todayTotal = this.todayTotal;
      } else {
        this.todayTotal = repository.summary.getDayDuration( TimeUtils.currentTime() );
        todayTotal = this.todayTotal;
      }
      AppUtil.setTextIfChanged( todayText, durationFormatter.formatDuration( todayTotal ) );
    }
    if( todaysBalanceView != null ) {
      repository.flushPending();
      long todaysBalance;
      if( repository.summary == null ) {
        repository.scheduleRefresh();
        todaysBalance = 0;
      } else {
        // The balance covers the interval from the start of today to the start of tomorrow.
        long dayStart = TimeUtils.getStartOfToday();
        todaysBalance = repository.summary.getBalance( getActivity(),
                                                       repository.dayTotals,
                                                       dayStart,
                                                       TimeUtils.addDays( dayStart, 1 ) );
      }
      setBalanceText( todaysBalanceView, todaysBalance );
      setThumbIcon( todaysBadge, todaysBalance );
    }
  }

  final void refreshStats( boolean forced ) {
    long totalTime = updateHeader();
    // Don't recompute more often than every 30 seconds
    if( lastUpdate == -1 || Math.abs( lastUpdate - totalTime ) > 30000 ) {
      updateTodayStats();
      updateWeekStats( forced );
      lastUpdate = totalTime;
    }
  }

  private long updateHeader() {
    WorkRepository tracker = WorkRepository.getInstance( getActivity() );
    TimerState state = tracker.state;
    SpannableStringBuilder text;
    // Running work shows its current time on one line; a pause shows the pause time with the work
    // duration below it in the accent color.
    if( state.hasCurrentWork() ) {
      text = AppUtil.formatDuration( getActivity(), state.getCurrentWorkTime(), false, false );
    } else if( state.isPaused() ) {
      long pauseTime = state.getPauseTime();
      text = AppUtil.formatDuration( getActivity(), pauseTime, true, true );
      SpannableStringBuilder timeText
        = AppUtil.formatDuration( getActivity(), state.getWorkDuration(), false, true );
      // The accent color is looked up until the theme yields a value other than -1, then cached.
      if( accentColor == -1 ) {
        accentColor = AppUtil.getThemeColor( getActivity(), R.attr.colorAccent, -1 );
      }
      if( accentColor != -1 ) {
        ForegroundColorSpan span = new ForegroundColorSpan( accentColor );
        timeText.setSpan( span, 0, timeText.length(), 0 );
      }
      text.append( "\n" ).append( timeText );
    } else {
      // With no running or paused work, no view is touched and only the duration is returned.
      return state.getWorkDuration();
    }
    ProjectStarter starter = getStarter( state.getActiveProjectId() );
    long totalTime;
    // Without a starter for the active project, only the duration is returned and no view is
    // changed.
    if( starter == null ) {
      totalTime = state.getWorkDuration();
    } else {
      Work work = tracker.getWork( tracker.state.getActiveWorkId() );
      if( work != null ) {
        AppUtil.setTextIfChanged( fromLabel, TimeFormatter.formatTime( work.start, false ) );
      }
      TextView timeView = (TextView)starter.findViewById( R.id.project_starter_time );
      CharSequence oldText = timeView.getText();
      if( oldText.length() > 0 ) {
        // The last character tells whether the current text ends in a unit or a digit, and each
        // width is recorded only once.
        if( unitWidth <= 0 && !Character.isDigit( oldText.charAt( oldText.length() - 1 ) ) ) {
          unitWidth = timeView.getWidth();
        } else if( numberWidth <= 0 && Character.isDigit( oldText.charAt( oldText.length() - 1 ) ) ) {
          numberWidth = timeView.getWidth();
        }
      }
      // The time view is switched to two lines for the paused layout and back to one line for
      // running work.
      if( state.isPaused() ) {
        if( timeView.getLineCount() == 1 ) {
          timeView.setLines( 2 );
        }
      } else if( state.hasCurrentWork() ) {
        if( timeView.getLineCount() == 2 ) {
          timeView.setLines( 1 );
        }
      }
      if( boldTitle ) {
        StyleSpan spanBold = new StyleSpan( Typeface.BOLD );
        text.setSpan( spanBold, 0, text.length(), 0 );
      }
      AppUtil.setTextIfChanged( timeView, text );
      totalTime = state.getWorkDuration();
    }
    return totalTime;
  }

  void updateWeekStats( boolean forced ) {
    WorkRepository repository = WorkRepository.getInstance( getActivity() );
    TimeFormatter formatter = new TimeFormatter( getActivity() );
    repository.flushPending();
    long workedThisWeek;
    if( repository.summary == null ) {
      repository.scheduleRefresh();
      workedThisWeek = thisWeekTotal;
    } else {
      // This week runs from the configured start of the week up to now.
      thisWeekTotal = repository.summary.getDuration(
        TimeUtils.startOfWeek( getActivity(), TimeUtils.currentTime() ), TimeUtils.currentTime() );
      workedThisWeek = thisWeekTotal;
    }
    // The balance comes from the repository's getTotalTime with true, which is this week's value
    // here.
    long thisWeeksBalance = repository.getTotalTime( true );
    // Negative totals are shown as empty text
    CharSequence timeText = workedThisWeek < 0 ? "" : formatter.formatDuration( workedThisWeek );
    AppUtil.setTextIfChanged( thisWeekText, timeText );
    setBalanceText( this.thisWeeksBalance, thisWeeksBalance );
    setThumbIcon( thisWeeksBadge, thisWeeksBalance );
    // Previous week only when not yet loaded or on a full refresh
    if( forced || !weekStatsLoaded ) {
      long workedPreviousWeek;
      if( repository.summary == null ) {
        repository.scheduleRefresh();
        workedPreviousWeek = previousWeekTotal;
      } else {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( TimeUtils.startOfWeek( getActivity(), TimeUtils.currentTime() ) );
        long weekStart = calendar.getTimeInMillis();
        // Calendar.add steps back seven calendar days, so the previous week is the range from
        // seven days before weekStart up to weekStart.
        calendar.add( Calendar.DATE, -7 );
        long previousWeekStart = calendar.getTimeInMillis();
        previousWeekTotal = repository.summary.getDuration( previousWeekStart, weekStart );
        workedPreviousWeek = previousWeekTotal;
      }
      long previousWeekBalance = repository.getTotalTime( false );
      CharSequence previousTimeText = workedPreviousWeek < 0 ? "" : formatter.formatDuration( workedPreviousWeek );
      AppUtil.setTextIfChanged( previousWeekText, previousTimeText );
      setBalanceText( previousWeeksBalance, previousWeekBalance );
      setThumbIcon( previousWeeksBadge, previousWeekBalance );
      // Set after the previous week is filled, so later non-forced updates skip this block until
      // onPause or reloadStats clears the flag.
      weekStatsLoaded = true;
    }
  }

  private void setBalanceText( TextView balanceView, long totalTime ) {
    if( balanceView != null ) {
      // positiveText is the unsigned duration, used only to measure how much width the sign adds.
      CharSequence positiveText = durationFormatter.formatDuration( Math.abs( totalTime ) );
      boolean isNegative = totalTime < 0;
      if( isNegative ) {
        totalTime = -totalTime;
      }
      CharSequence text = durationFormatter.formatDuration( totalTime );
      // Inserting into the builder keeps its spans; plain text is concatenated instead.
      if( text instanceof SpannableStringBuilder ) {
        SpannableStringBuilder sb = (SpannableStringBuilder)text;
        if( isNegative ) {
          sb.insert( 0, "-" );
        } else {
          sb.insert( 0, "+" );
        }
      } else {
        if( isNegative ) {
          text = "-" + text;
        } else {
          text = "+" + text;
        }
      }
      // measure the text widths with and without sign
      Rect bounds = new Rect();
      TextPaint paint = balanceView.getPaint();
      paint.getTextBounds( text.toString(), 0, text.length(), bounds);
      int textWidth = bounds.width();
      paint.getTextBounds( positiveText.toString(), 0, positiveText.length(), bounds);
      int inputWidth = bounds.width();
      int deltaWidth = textWidth - inputWidth;
      AppUtil.setTextIfChanged( balanceView, text );
      // The left padding is reduced by the sign's width so the digits stay where the unsigned text
      // would put them: a padding of 20 and a sign 8 px wide give 12.
      balanceView.setPadding( paddingLeft - deltaWidth,
                              balanceView.getPaddingTop(),
                              balanceView.getPaddingRight(),
                              balanceView.getPaddingBottom() );
    }
  }

  private static void setThumbIcon( ImageView imageView, long balance ) {
    // A zero balance counts as positive and shows the thumbs-up icon.
    if( balance < 0 ) {
      imageView.setImageResource( R.drawable.ic_thumb_down_white_24dp );
    } else {
      imageView.setImageResource( R.drawable.ic_thumb_up_white_24dp );
    }
  }

  final void updateStarters( boolean showRecentUpdateAnimation, long highlight ) {
    if( updatesPaused ) {
      // The skipped update is only recorded here; this method does not replay it.
      deferredUpdate = true;
    } else {
      deferredUpdate = false;
      WorkRepository repository = WorkRepository.getInstance( getActivity() );
      // update highlighted starter first
      ProjectStarter highlighted = null;
      if( highlight != -1 ) {
        highlighted = getStarter( highlight );
        if( highlighted != null ) {
          // The highlighted starter is updated first so its animation starts before the others are
          // processed.
          updateStarter( repository, highlighted, showRecentUpdateAnimation );
        }
      }
      List<ProjectStarter> sorted = sortedStarters();
      for( ProjectStarter current : sorted ) {
        if( current != highlighted ) {
          updateStarter( repository, current, showRecentUpdateAnimation );
        }
      }
      // Reorder views in layout if necessary
      if( !sorted.equals( projectStarters ) ) {
        boolean different;
        do {
          different = false;
          for( int i = 0; i < sorted.size(); i++ ) {
            View current = projectsLayout.getChildAt( i );
            ProjectStarter next = sorted.get( i );
            if( current != next ) {
              projectsLayout.removeView( current );
              projectsLayout.removeView( next );
              projectsLayout.addView( next, i );
              projectsLayout.addView( current, sorted.indexOf( current ) );
              different = true;
              break;
            }
          }
        } while( different );
        projectStarters = sorted;
      } else {
        // Even when the order is unchanged, a layout pass is requested to pick up expansion
        // changes.
        projectsLayout.requestLayout();
      }
      startersReady = true;
    }
  }

  private void updateStarter( WorkRepository repository,
                              ProjectStarter starter,
                              boolean showRecentUpdateAnimation ) {
    if( repository.state.isProjectTracked( starter.getProject().id ) ) {
      // expand reports whether the starter actually changed; the animation's timing depends on
      // that.
      boolean changed = starter.expand();
      if( showRecentUpdateAnimation ) {
        // One RefreshRunnable is created lazily and reused; any pending post is removed before it
        // is run or posted again.
        if( pendingRunnable == null ) {
          pendingRunnable = new RefreshRunnable(this);
        }
        getHandler().removeCallbacks( pendingRunnable );
        if( !changed ) {
          pendingRunnable.run();
        } else {
          // When the starter changed, the runnable is delayed by 700 ms instead of running at
          // once.
          getHandler().postDelayed( pendingRunnable, 700 );
        }
      }
    } else {
      starter.collapse();
    }
  }

  private List<ProjectStarter> sortedStarters() {
    Collator collator = Collator.getInstance();
    // A copy is sorted so projectStarters keeps the on-screen order until updateStarters has
    // reordered the views.
    List<ProjectStarter> result = new ArrayList<ProjectStarter>( projectStarters );
    Collections.sort( result, new ProjectComparator(this,collator) );
    return result;
  }

  /** The last totals read from the repository's summary, shown while it is being recomputed. */
  private long todayTotal, thisWeekTotal, previousWeekTotal;

  /** Header time and, at most every 30 s, the statistics. */
  static void updateTimer( StarterFragment fragment ) {
    fragment.refreshStats( false );
  }

  static void updateStarterControls( StarterFragment fragment, WorkRepository repository ) {
    // Always animated, subject to the Settings2 flag checked in updateControls.
    fragment.updateControls( repository, true );
  }

  /** Updates the starters, the one of project {@code projectId} first and animated. */
  static void updateForWork( StarterFragment fragment, long projectId ) {
    fragment.updateStarters( true, projectId );
  }

  /** Scrolls the running starter (sorted first) into view. */
  static void scrollToTop( StarterFragment fragment ) {
    fragment.scrollToTop();
  }

  static void updateHeader( StarterFragment fragment ) {
    fragment.updateHeader();
  }

  /** The summary was recomputed: the next refresh recomputes today's and the weeks' figures. */
  static void resetLastUpdate( StarterFragment fragment ) {
    fragment.lastUpdate = -1;
  }

  static void reloadStats( StarterFragment fragment ) {
    // Clearing the flag only lets the previous week be recomputed once refreshStats passes its
    // 30-second check.
    fragment.weekStatsLoaded = false;
    fragment.refreshStats( false );
  }

  static void showToast( StarterFragment fragment, CharSequence message ) {
    fragment.showToast( message );
  }

  /** HTML naming the project or activity whose work was saved; the duration follows it. */
  String formatWorkMessage( Object[] args ) {
    return getString( R.string.work_saved, args );
  }

  void showRunningWork() {
    // Delegates to scrollToTop, which also scrolls the first starter's activities to the selected
    // entry.
    scrollToTop();
  }

}
