/*
 * Draws the home-screen widget that shows the timer's current project, activity and elapsed time,
 * and keeps it refreshed. initAlarm fills the two shared fields, the AlarmManager and the update
 * PendingIntent, and must run before either is used, because each callback may arrive on a fresh
 * instance. onUpdate rebuilds every widget from one TimerState snapshot and books a one-shot alarm
 * 30 seconds ahead that broadcasts the AppUtil update intent; onDisabled cancels that alarm once
 * the last widget is removed.
 */
package lc.st.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.ui.AppUtil;
import app.ui.Settings2;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.Project;
import app.core.TimerState;
import app.core.WorkRepository;
import lc.st.pro.R;
import app.starter.EventReceiver;
import app.starter.ProjectAndActivitySelectionActivity;
import app.starter.StarterActivity;

/**
 * An App Widget to display current activity.
 */
public class SwipetimesAppWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent identity on every
	 * rebuild, so cancel in onDisabled matches the alarm set in onUpdate.
	 */
	private PendingIntent updateIntent;

	private AlarmManager alarmManager;
	
	public SwipetimesAppWidgetProvider() {
		super();
		
	}

	@Override
	public void onEnabled(Context context) {
		initAlarm(context);
		super.onEnabled(context);
	}

	/**
	 * Fetches the AlarmManager only when it is null, but always rebuilds updateIntent; callers use
	 * both fields right after this returns.
	 */
	private void initAlarm(Context context) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		Intent intentToFire = AppUtil.createWidgetUpdateIntent(context);
		updateIntent = PendingIntent.getBroadcast(context, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onDisabled(Context context) {
		// The system may deliver this to a new instance, so the alarm's intent is built again.
		initAlarm(context);
		// AlarmManager matches the alarm by PendingIntent equality, so the rebuilt intent cancels
		// the one booked by an earlier instance.
		alarmManager.cancel(updateIntent);
		super.onDisabled(context);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		initAlarm(context);
		// RTC does not wake a sleeping device, so the refresh waits until it is awake. Each call
		// books the same PendingIntent, which replaces any pending alarm rather than adding one;
		// with currentTime 1,000,000 ms the alarm fires at 1,030,000.
		alarmManager.set(AlarmManager.RTC, TimeUtils.currentTime() + 30000, updateIntent);
		// State is read once, so every widget in this batch shows the same snapshot.
		final TimerState timerState = WorkRepository.getInstance(context).state;
        for (int i = 0; i < N; i++) {
        	// Any exception, such as Class.forName failing, drops only this widget's update and
        	// the loop moves on to the next id.
        	try {
        		int appWidgetId = appWidgetIds[i];
        		
        		Context currentContext = Settings2.getInstance(context).context;
        		// The main activity class is named in a string resource of the settings context
        		// and loaded by reflection, so that string must hold a fully qualified class name.
        		Class<?> currentBuildClass = Class.forName(currentContext.getString(R.string.main_activity));
        		
        		Intent openMainApp = new Intent(context, currentBuildClass);
        		if (timerState.hasActiveProject()) {
        			openMainApp.putExtra(StarterActivity.editCurrentWorkExtra, true);
        		}

        		Intent openSimpleStart = new Intent(context, currentBuildClass);
        		
        		Intent setupActivityStart = new Intent(context, ProjectAndActivitySelectionActivity.class);
        		setupActivityStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        		// Broadcast actions are the class name plus a suffix: for a class named a.Main the
        		// actions are a.Main.stop and a.Main.pause. setPackage limits delivery to this
        		// app.
        		Intent stopWork = new Intent(currentBuildClass.getName() + ".stop");
        		stopWork.putExtra(EventReceiver.EXTRA_SHOW_ACTIVITY, false);
        		stopWork.setPackage(context.getPackageName());
        		Intent pauseWork = new Intent(currentBuildClass.getName() + ".pause");
        		pauseWork.putExtra(EventReceiver.EXTRA_SHOW_ACTIVITY, false);
        		pauseWork.setPackage(context.getPackageName());
        		
        		// Different request codes keep the stop and pause PendingIntents apart from each
        		// other.
        		PendingIntent pendingIntentStop = PendingIntent.getBroadcast(
                        context, R.id.id_broadcast_stop_work, stopWork, PendingIntent.FLAG_IMMUTABLE);
        		
        		PendingIntent pendingIntentPause = PendingIntent.getBroadcast(
                        context, R.id.id_broadcast_pause_work, pauseWork, PendingIntent.FLAG_IMMUTABLE);
        		
        		PendingIntent pendingIntentShowQuickStart = PendingIntent.getActivity(
        				context, 0, openSimpleStart, PendingIntent.FLAG_IMMUTABLE);
        		
        		PendingIntent pendingIntentShowAutocompleteSelect = PendingIntent.getActivity(
        				context, 0, setupActivityStart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        		
        		
        		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.swipetimes_default_widget);
                views.setOnClickPendingIntent(R.id.widget_logo, pendingIntentShowQuickStart);
                views.setOnClickPendingIntent(R.id.widget_running_time_text, pendingIntentShowQuickStart);
                views.setOnClickPendingIntent(R.id.widget_running_task_container, pendingIntentShowAutocompleteSelect);
                views.setOnClickPendingIntent(R.id.widget_stop, pendingIntentStop);
                views.setOnClickPendingIntent(R.id.widget_pause, pendingIntentPause);
                // Play sends the same pause broadcast as the pause button; the state branches
                // below show only one of the two.
                views.setOnClickPendingIntent(R.id.widget_play, pendingIntentPause);
                
                // With an active project there are three layouts: paused shows the project plus
                // the "in pause" text, an activity id other than -1 shows the project plus the
                // activity name, and otherwise the project name alone sits in the single-line
                // detail view.
                if (timerState.hasActiveProject()) {
                	Project p = timerState.getActiveProject();
                	views.setViewVisibility(R.id.widget_no_running_tasks, View.GONE);
                	
                	if (timerState.isPaused()) {
                		views.setViewVisibility(R.id.widget_running_task_details_1, View.VISIBLE);
                		views.setViewVisibility(R.id.widget_running_task_details_2, View.VISIBLE);
                		views.setTextViewText(R.id.widget_running_task_details_1, p.name);
                		views.setTextViewText(R.id.widget_running_task_details_2, context.getResources().getString(R.string.in_pause));
                		views.setViewVisibility(R.id.widget_running_task_details, View.GONE);
                	} else if (timerState.getActiveActivityId() != -1) {
                		views.setViewVisibility(R.id.widget_running_task_details_1, View.VISIBLE);
                		views.setViewVisibility(R.id.widget_running_task_details_2, View.VISIBLE);
                		views.setTextViewText(R.id.widget_running_task_details_1, p.name);
                		// The result of findActivity is dereferenced directly, so the active id
                		// must exist in this project, or the catch below skips the widget.
                		views.setTextViewText(R.id.widget_running_task_details_2, p.findActivity(timerState.getActiveActivityId()).name);
                		views.setViewVisibility(R.id.widget_running_task_details, View.GONE);
                	} else {
                		views.setViewVisibility(R.id.widget_running_task_details_1, View.GONE);
                		views.setViewVisibility(R.id.widget_running_task_details_2, View.GONE);
                		views.setViewVisibility(R.id.widget_running_task_details, View.VISIBLE);
                		views.setTextViewText(R.id.widget_running_task_details, p.name);
                	}
                	views.setViewVisibility(R.id.widget_running_time_text, View.VISIBLE);
                	views.setViewVisibility(R.id.widget_logo, View.GONE);
                	views.setViewVisibility(R.id.widget_stop, View.VISIBLE);
                
	               	TimeFormatter formatter = new TimeFormatter(context);
	                // While paused the clock shows pause time and offers play; while running it
	                // shows work time and offers pause.
	                if (timerState.isPaused()) {
	                	views.setTextViewText(R.id.widget_running_time_text, formatter.formatDuration(timerState.getPauseTime()));
                		views.setViewVisibility(R.id.widget_play, View.VISIBLE);
                		views.setViewVisibility(R.id.widget_pause, View.GONE);
	                } else {
	                	views.setTextViewText(R.id.widget_running_time_text, formatter.formatDuration(timerState.getCurrentWorkTime()));
                		views.setViewVisibility(R.id.widget_pause, View.VISIBLE);
                		views.setViewVisibility(R.id.widget_play, View.GONE);
	                }
                } else {
                	// The later GONE on the same view wins, so with no active project only the
                	// logo and the no-running-tasks message stay visible.
                	views.setViewVisibility(R.id.widget_running_task_details, View.VISIBLE);
            		views.setViewVisibility(R.id.widget_running_task_details_1, View.GONE);
            		views.setViewVisibility(R.id.widget_running_task_details_2, View.GONE);
            		views.setViewVisibility(R.id.widget_no_running_tasks, View.VISIBLE);
                	views.setViewVisibility(R.id.widget_running_task_details, View.GONE);
                	views.setViewVisibility(R.id.widget_stop, View.GONE);
                	views.setViewVisibility(R.id.widget_play, View.GONE);
                	views.setViewVisibility(R.id.widget_pause, View.GONE);
                	views.setViewVisibility(R.id.widget_running_time_text, View.GONE);
                	views.setViewVisibility(R.id.widget_logo, View.VISIBLE);
                }

                // Pushes the fully built view for this one id; widgets before a failing one are
                // already updated.
                appWidgetManager.updateAppWidget(appWidgetId, views);
        	} catch (Exception e) {
        	}
        }
	}

}
