/*
 * Central store for tracked work, projects, tags and the running timer, built over an SQLite
 * database, a SharedPreferences file named "tymr" and in-memory caches. Reads and writes go
 * through one single-threaded scheduler: callers either queue a task or block on its result, and
 * code already running on that thread runs tasks inline so a task can call back into the store
 * without deadlocking. Each write runs in a transaction, increments dataVersion, may notify
 * calendar sync, and reaches listeners, the notification and widgets through background notify
 * tasks. The timer state in TimerState is checked against the cached projects at startup and after
 * changes. A single shared instance comes from getInstance.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AndroidRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ui.AppException;
import app.ui.AppUtil;
import app.ui.DebugLog;
import app.ui.Settings2;
import app.ui.TimeUtils;
import lc.st.google.CalendarSyncAdapter;
import lc.st.google.ProviderUris;
import lc.st.pro.R;

public final class WorkRepository {

	/**
	 * Shared by the static helpers and the instance methods below.
	 */
	static final DebugLog log = DebugLog.forObject(WorkRepository.class);

	private static WorkRepository instance;

	public boolean loaded;
	/**
	 * One worker thread runs every queued and scheduled task, so tasks submitted with no delay run
	 * one at a time in submission order; flushPending relies on this.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ExecutorThreadFactory(this));

	public TimerState state;

	public WorkLedger summary;
	public DailyRateCache dayTotals;
	/**
	 * For these three ids, -1 is the default and is also the "none" value used throughout this
	 * class.
	 */
	public long currentWorkId = -1;
	public long pausedWorkId = -1;
	public long selectedTagId = -1;
    public Context context;

    /**
	 * The helper initialized with this singleton.
	 */
	DatabaseHelper dbHelper;
	
	/**
	 * The cached list of projects.
	 */
	List<Project> projects;
	/**
	 * Filled alongside projects so getProject can look a project up by id; clearProjects empties
	 * both together.
	 */
	android.support.v4.util.LongSparseArray<Project> projectsById = new android.support.v4.util.LongSparseArray<Project>();

	List<Tag> tags;
	android.support.v4.util.LongSparseArray<Tag> tagsById = new android.support.v4.util.LongSparseArray<Tag>();

    /**
     * Full column list for loading a work; the order is the one the cursor readers receive.
     */
    static final String[] workColumns = new String[] { "id", "project", "project_name",
            "activity", "activity_name", "started", "stopped", "details", };

    /**
     * Omits the start and stop columns, and ifnull turns a missing details value into an empty
     * string.
     */
    private static final String[] workSummaryColumns = new String[] { "id", "project", "project_name",
            "activity", "activity_name", "ifnull(details, '')" };

    /**
     * Incremented after every write transaction, in a finally block, so it moves even when the
     * transaction rolls back.
     */
    long dataVersion = 0;
	/**
	 * Map of <workId, schedule version-id> that is used to clear scheduled
	 * deletion tasks that have been deleted afterwards.
	 */
	android.support.v4.util.LongSparseArray<Long> scheduledDeletions = new android.support.v4.util.LongSparseArray<Long>();
	/**
	 * Run again only from the constructor, and only when a handler already exists.
	 */
	private Runnable refreshTask = new PeriodicRefreshTask(this);
	Handler handler;

    static StringBuilder buildQuotedInClause(Collection<?> ids) {
        return buildInClause(ids, true);
    }

    /**
     * Inserts the activity row and its tag rows, then adds the new Activity to the cached project
     * if that project is found; the insert's row id becomes the Activity id.
     */
    static Activity insertActivity(WorkRepository repository, SQLiteDatabase db, long projectId, String name, List<Tag> tags) {
        ContentValues values = new ContentValues();
        values.put("project", projectId);
        values.put("name", name);
        long activityId = db.insert("activity", null, values);
        Activity activity = new Activity(activityId, name, null);
        saveActivityTags(db, activityId, tags);
        Project project = repository.getProject(projectId);
        if (project != null) {
            project.addActivity(activity);
        }
        return activity;
    }

    /**
     * Clears all project_tag rows for the project and inserts the given tags; null or empty tags
     * leave it with none.
     */
    static void saveProjectTags(SQLiteDatabase db, long projectId, List<Tag> tags) {
        replaceTags(db, projectId, "project_tag", "project_id", tags);
    }

    /**
     * Tag links are removed before the activity rows; null or empty input does nothing, which also
     * keeps an empty "in ()" clause out of the SQL.
     */
    static void deleteActivities(SQLiteDatabase db, Collection<?> activityIds) {
        if (activityIds != null && !activityIds.isEmpty()) {
            String inClause = buildInClause(activityIds, false).toString();
            db.delete("activity_tag", "activity_id " + inClause, null);
            db.delete("activity", "id " + inClause, null);
        }
    }

    /**
     * Activities whose name is null or blank are skipped entirely, tags included; other names are
     * stored trimmed, and their tag rows are replaced.
     */
    static void updateActivities(SQLiteDatabase db, List<Activity> activities) {
        if (activities != null && !activities.isEmpty()) {
            for (Activity activity : activities) {
                String name = activity.name;
                if (name != null && !name.trim().isEmpty()) {
                    String trimmed = name.trim();
                    ContentValues values = new ContentValues();
                    values.put("name", trimmed);
                    db.update("activity", values, "id = ?", new String[] {String.valueOf(activity.id)});
                    saveActivityTags(db, activity.id, activity.tags);
                }
            }
        }
    }

    /**
     * Deletes the row, drops any in-memory copy and the deletion schedule entry without telling
     * listeners, then notifies calendar sync once the transaction has ended.
     */
    static void deleteWorkNow(WorkRepository repository, long workId) {
        SQLiteDatabase db = repository.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("work", "id = ?", new String[] {String.valueOf(workId)});
            Work.clearCurrentIf(workId);
            repository.unscheduleDeletion(workId, false);
            db.setTransactionSuccessful();
        } finally {
            repository.dataVersion++;
            db.endTransaction();
        }
        repository.notifyProviderChanged();
    }

    /**
     * Sets the stop time only while the row is still open ("stopped is null"), so a work that is
     * already stopped keeps its stop time; the work_job flag update shares the same transaction.
     */
    static void stopWorkNow(WorkRepository repository, long workId, long stopTime) {
        SQLiteDatabase db = repository.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues vals = new ContentValues();
            vals.put("stopped", formatDateTime(stopTime));
            String[] whereArg = {String.valueOf(workId)};
            db.update("work", vals, "id = ? and stopped is null", whereArg);
            ContentValues update = new ContentValues();
            update.put("calendar_action", 1);
            db.update("work_job", update, "id = ?", whereArg);
            db.setTransactionSuccessful();
        } finally {
            repository.dataVersion++;
            db.endTransaction();
        }
        repository.notifyProviderChanged();
    }

    /**
     * Static entry points to private members for callers outside this class.
     */
    static void writeZipEntries(WorkRepository repository, ZipOutputStream output, File inputDir, File f) throws IOException {
        repository.addToZip(output, inputDir, f);
    }

    static void saveWorkForced(WorkRepository repository, Work w, WorkChangeModifier modifier) {
        repository.saveWork(w, modifier, true);
    }

    /**
     * Applies a recorded timer state change for the saved work, or notifies listeners if there is none.
     */
    static void fireWorkChanges(WorkRepository repository, WorkChange change, Work work) {
        if (change == null) {
            log.debug("Firing work changed.");
            repository.runInBackgroundNow(new NotifyWorkChanged(repository, work.id));
            repository.refreshWidgets();
        } else {
            if (change.newProjectId != -1L) {
                // Branches are checked in order: a new project wins over a started one, then a
                // paused one, then a plain project id. The new work id is used when one was
                // recorded, otherwise the saved work's id.
                repository.state.setCurrent(change.newWorkId != -1L ? change.newWorkId : work.id, change.newProjectId, change.newActivityId, work.start);
            } else if (change.startedProjectId != -1L) {
                // setPaused does not persist, so the state is saved here.
                repository.state.setPaused(change.startedWorkId, change.startedProjectId, change.startedActivityId,
                            change.startedTime, work.start);
                saveState(repository);
            } else if (change.pausedProjectId != -1L) {
                repository.state.resumeWork(change.pausedWorkId, work.start);
            } else if (change.projectId != -1L) {
                repository.state.clearAndPersist();
            }
            // Listeners hear of the change once the state holds it.
            change.fire();
            repository.refreshWidgets();
        }
    }

    /**
     * Parses a "yyyy-MM-dd" string under the class lock.
     */
    static Date parseDateValue(String date) throws ParseException {
        return parseDate(date);
    }

    /**
     * Resets the pending marker so the next scheduleRefresh can queue a new summary task; always
     * returns null.
     */
    static Runnable clearPendingUpdate(WorkRepository repository) {
        repository.pendingUpdate = null;
        return null;
    }

    static void saveState(WorkRepository repository) {
        // Same preferences file that initialize loads the timer state from.
        SharedPreferences prefs = repository.context.getSharedPreferences("tymr", Context.MODE_PRIVATE);
        repository.state.save(prefs);
    }

    public static boolean isPlaceholder(Project activeProject) {
        // True only for the two reserved ids Long.MIN_VALUE and Long.MIN_VALUE + 3.
        return activeProject.id == Long.MIN_VALUE || activeProject.id == (Long.MIN_VALUE + 3);
    }

    private ContentResolver resolver;

    final void notifyProviderChanged() {
        // The resolver is set only at the end of construction, so calls made while initialize runs
        // do not notify; the automatic sync setting can also turn notifications off.
        if (resolver != null && Settings2.getInstance(context).isAutomaticCalendarSync()) {
            log.debug("Notifying content provider change.");
            CalendarSyncAdapter.notifyCalendarChanged(context);
        }
    }

    /**
     * Order matters: the timer state is loaded before projects and tags, and validateCurrentWork
     * runs last because it checks the state against the loaded projects. Sample works are created
     * and waited for only while the "virgin" preference is unset or true.
     */
    final void initialize() {
        state = new TimerState(this);
        dbHelper = new DatabaseHelper(context);

        clearProjects();
        clearTags();
        summary = null;
        SharedPreferences prefs = context.getSharedPreferences("tymr", Context.MODE_PRIVATE);
        state.load(prefs);
        loadProjects();
        loadTags();
        if (Settings2.getInstance(dbHelper.context).getPrefs().getBoolean("virgin", true)) {
            Settings2.getInstance(context).setTutorialShown(false);
            callOnExecutor(new CreateSampleWorksTask(this));
        }
        validateCurrentWork();

    }


    private WorkRepository(Context context) {
		// The singleton keeps the application context when one exists, and otherwise the given
		// context.
		if (context.getApplicationContext() != null) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
		initialize();
		// The instance is published only after initialize has finished.
		instance = this;

        resolver = this.context.getContentResolver();
        // Registered on the provider URI including its descendants.
        resolver.registerContentObserver(ProviderUris.contentUri, true, new SyncObserver(this));
        notifyProviderChanged();

        refreshWidgets();

        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask.run();
        }
	}

	/**
	 * Clear the current flag of a work if it's invalid.
	 */
	public final void validateCurrentWork() {
		boolean invalid = false;
		// With no active project only the running-time check below applies. With one, the work is
		// invalid if its project is gone, if its activity is gone, or if it has no activity while
		// the project defines at least one.
		if (state.getActiveProjectId() != -1) {
			Project p = getProject(state.getActiveProjectId());
			if (p == null) {
				// Project was deleted
				invalid = true;
			} else {
				long activityId = state.getActiveActivityId();
				if (activityId != -1) {
					if (p.findActivity(activityId) == null) {
						// Activity was deleted
						invalid = true;
					}
				} else if (!p.activities.isEmpty()) {
					// Work without activity is invalid if the project has at least one
					invalid = true;
				}
			}
		}
		// 24 * 3600 * 1000 is 86,400,000 ms, one day; a work running longer than that is stopped.
		if (!invalid && state.getCurrentWorkTime() > 24 * 3600 * 1000) {
			// Work was standing for too long.
			invalid = true;
		}
		if (invalid) {
			autoStop();
		}
    }

    /**
     * A null work is ignored. A running work whose project has been deleted is stopped at the
     * current time, the in-memory current work is dropped, and the write itself is queued on the
     * executor.
     */
    public final void saveWork(Work w, WorkChangeModifier modifier, boolean forceSave) {
        if (w == null)
            return;

        // A running work whose project no longer exists is stopped
        if (w.isRunning() && getProject(w.projectId) == null) {
            w.setStop(TimeUtils.currentTime());
        }

        Work.clearCurrent();

        runOnExecutor(new WorkChangeTask(this, w, modifier, forceSave));

	}



	/**
	 * Updates the notification and widgets directly, then queues an invalidation through the
	 * background path.
	 */
	final void refreshWidgets() {
        AppUtil.updateNotification(context);

        AppUtil.sendWidgetUpdate(context);

        runInBackground(new InvalidateTask(this));
    }


    /**
     * The first call builds the instance, which stores itself in the static field. A Handler
     * cannot be created on a thread without a Looper, so the exception is swallowed and creation
     * is tried again on a later call.
     */
    public static WorkRepository getInstance(Context context) {
        if (instance == null)
            new WorkRepository(context);
        if (instance.handler == null) {
            try {
                instance.handler = new Handler();
            } catch (Exception e) {
                // ignored
            }
        }
        return instance;
    }


    Runnable pendingUpdate;
    /**
     * Queued tasks run first, so a summary task still waiting is seen; pendingUpdate then keeps
     * more than one summary refresh from being queued at a time.
     */
    public final void scheduleRefresh() {
        flushPending();
        if (pendingUpdate == null) {
            pendingUpdate = new SummaryRefreshTask(this);
            runOnExecutor(pendingUpdate);
        }
    }

	/**
	 * Returns the balance of the current week, or of the previous week if <code>fullweek</code> is false.
	 */
	public final long getTotalTime(boolean fullweek) {
        // While no summary has been loaded yet, a refresh is queued and 0 is returned. The range
        // ends at whichever comes first, the start of tomorrow or seven days after the range
        // start. For example, on a Wednesday with a Monday week start, the current week covers
        // Monday 00:00 to Thursday 00:00, and the previous week ends at this Monday 00:00.
        flushPending();
		if (summary == null) {
            scheduleRefresh();
            return 0;
        }
		long now = TimeUtils.currentTime();
		long weekStart = TimeUtils.startOfWeek(context, now);
		long rangeStart = fullweek ? weekStart : TimeUtils.addDays(weekStart, -7);
		long rangeEnd = Math.min(TimeUtils.addDays(TimeUtils.getStartOfToday(), 1), TimeUtils.addDays(rangeStart, 7));
		return summary.getBalance(context, dayTotals, rangeStart, rangeEnd);
	}

    /**
     * The project list is loaded on demand when it is null; an unknown id returns null.
     */
    public final Project getProject(long id) {
		if (projects == null) {
			loadProjects();
		}
		return projectsById.get(id);
	}



    /**
     * Queued tasks run first, and the stop task is queued only while the timer has an active
     * project.
     */
    public final void autoStop() {
        flushPending();
		if (state.hasActiveProject()) {
            runOnExecutor(new WorkRunnable(this));
		}
	}

    /**
     * An unknown project does nothing. An activity id that is not found in the project is treated
     * like -1, so the work has no activity. The work gets id -1 and stop -1, so it is saved as a
     * new running work that starts now.
     */
    public final void startWork(long projectId, long activityId) {
        flushPending();
        Project p = getProject(projectId);
		if (p == null)
            return;
        Activity activity;
		if (activityId == -1) {
			activity = null;
        } else {
			activity = p.findActivity(activityId);
		}
		Work w = new Work(-1L, projectId, p.name, activity != null ? activity.id : -1, activity != null ? activity.name : null, TimeUtils.currentTime(), -1L, null);
		saveWork(w, null, false);
	}

	public final void deleteWork(long workId) {
        flushPending();
        runOnExecutor(new WorkDeleteTask(this, workId));
	}

    public final void runOnExecutor(Runnable r) {
        // A task submitted from the executor's own thread would wait behind the task that
        // submitted it, so on that thread it runs inline instead.
        if ("projects-executor".equals(Thread.currentThread().getName())) {
            r.run();
        } else {
            scheduler.submit(r);
        }
    }

    public final <T> T callOnExecutor(Callable<T> callable) {
        // On the executor thread the callable runs inline and any exception is wrapped. From other
        // threads the caller blocks on the future, and a failure inside the task is rethrown as
        // AppException.
        if ("projects-executor".equals(Thread.currentThread().getName())) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new AndroidRuntimeException(e);
            }
        } else {
            Future<T> future = scheduler.submit(callable);
            try {
                return future.get();
            } catch (InterruptedException e) {
                com.b.a.h.a(e);
                return null;
            } catch (ExecutionException e) {
                throw new AppException(e);
            }
        }
    }

    /**
     * A work already held in memory is returned without a query; otherwise it is loaded on the
     * executor.
     */
    public final Work getWork(long id) {
		// If we have the work loaded into memory, return it
		Work w = Work.findCurrent(id);
		if (w != null) {
			return w;
		} else {
			return callOnExecutor(new WorkLoader(this, id));
		}
	}


	/**
	 * Writes or deletes one work together with its tag and expense rows in a single transaction,
	 * then notifies calendar sync and reloads the work. A stopped work shorter than one minute is
	 * deleted when deleteShortWorks is set. A stop more than a day after the start is clamped, so
	 * 08:00 to 10:00 the next day (26 h) is stored as 08:00 to 08:00. A workId above 0 updates the
	 * row; any other value inserts a new row.
	 */
	final Work writeWork(long workId, long projectId, String projectName, long activityId, String activityName, String details, long started,
                         long stopped, Collection<Tag> tags, Collection<Expense> expenses, boolean deleteShortWorks) {
        // Drops any in-memory copy, so the getWork call at the end reads the stored row.
        Work.clearCurrentIf(workId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean newWork = false;
        try {
            db.beginTransaction();
            long duration = stopped == -1 ? TimeUtils.currentTime() : stopped - started;
            String[] whereArg = {String.valueOf(workId)};

            if (deleteShortWorks && stopped >= 0 && isShortDuration(duration)) {
                db.delete("work", "id = ?",  whereArg);
                db.delete("pause", "work_id = ?",  whereArg);
                // No tag or expense rows are written for the deleted work.
                tags = null;
                expenses = null;
            } else {
                ContentValues vals = new ContentValues();
                vals.put("project", projectId);
                vals.put("project_name", projectName);
                vals.put("activity", activityId);
                vals.put("activity_name", activityName);
                vals.put("details", details != null ? details.trim() : details);

                // A negative start leaves the started column unchanged; a stop of -1 is stored as
                // null, which marks the work as running.
                if (started >= 0)
                    vals.put("started", formatDateTime(started));
                if (stopped > 0 && duration > DateUtils.DAY_IN_MILLIS) {
                    stopped = started + DateUtils.DAY_IN_MILLIS;
                }
                vals.put("stopped", formatDateTime(stopped));
                if (workId > 0) {
                    db.update("work", vals, "id = ?",  whereArg);
                    ContentValues update = new ContentValues();
                    update.put("calendar_action", 1);
                    db.update("work_job", update, "id = ?", whereArg);
                } else {
                    workId = db.insert("work", null, vals);
                    newWork = true;
                }
            }
            // When no tags are given, a new work takes its project's and activity's tags. An
            // existing work gets an empty set, so its tag rows are cleared and none are inserted.
            Collection<Tag> toAttach = tags;
            if (toAttach == null || toAttach.isEmpty()) {
                toAttach = new HashSet<Tag>();
                Project project = getProject(projectId);
                if (project != null && newWork) {
                    List<Tag> ptags = getProject(projectId).tags;
                    if (ptags != null)
                        toAttach.addAll(ptags);

                    Activity activity = project.findActivity(activityId);
                    if (activity != null) {
                        List<Tag> acttags = activity.tags;
                        if (acttags != null)
                            toAttach.addAll(acttags);
                    }

                }
            }

            db.delete("work_tag", "work_id = ?", whereArg);
            if (toAttach != null) {
                // One tag is inserted with ContentValues; any other count reuses one compiled
                // statement for every row.
                if (toAttach.size() == 1) {
                    Tag tag = toAttach.iterator().next();
                    ContentValues values = new ContentValues();
                    values.put("tag_id", tag.id);
                    values.put("work_id", workId);
                    db.insert("work_tag", null, values);
                } else {
                    SQLiteStatement statement = db.compileStatement("insert into work_tag(tag_id, work_id) values(?, ?)");
                    for (Tag tag : toAttach) {
                        statement.bindLong(1, tag.id);
                        statement.bindLong(2, workId);
                        statement.executeInsert();
                    }
                }
            }

            // Expenses are replaced as a whole; null leaves the work with no expense rows.
            db.delete("work_expense", "work_id = ?", whereArg);
            if (expenses != null) {
                if (expenses.size() == 1) {
                    Expense expense = expenses.iterator().next();
                    ContentValues values = new ContentValues();
                    values.put("work_id", workId);
	                values.put("amount", expense.amount.doubleValue());
	                values.put("currency_code", expense.currency.getCurrencyCode());
	                values.put("comment", expense.comment);
	                db.insert("work_expense", null, values);
                } else {
                    SQLiteStatement statement = db.compileStatement("insert into work_expense(work_id, amount, currency_code, comment) values(?, ?, ?, ?)");
                    for (Expense expense : expenses) {
                        statement.bindLong(1, workId);
                        statement.bindDouble(2, expense.amount.doubleValue());
                        statement.bindString(3, expense.currency.getCurrencyCode());
                        statement.bindString(4, expense.comment);
                        statement.execute();
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            dataVersion ++;
            db.endTransaction();
        }

        notifyProviderChanged();
        return getWork(workId);
	}



	/**
	 * Values are appended exactly as they are, comma-separated, with single quotes only when
	 * areStrings is set: [3, 7] gives "in (3,7)" and ["a", "b"] gives "in ('a','b')". An empty
	 * collection gives "in ()".
	 */
	private static StringBuilder buildInClause(Collection<?> ids, boolean areStrings) {
        StringBuilder idsInWhere = new StringBuilder("in (");
        boolean first = true;
        for (Object o : ids) {

            if (!first)
                idsInWhere.append(",");
            first = false;
            if (areStrings) {
                idsInWhere.append("'");
            }
            idsInWhere.append(o);
            if (areStrings) {
                idsInWhere.append("'");
            }

        }
        idsInWhere.append(")");
        return idsInWhere;
    }

    /**
	 * Returns <code>true</code> if there is a pending deletion execution for the specified work ID.
	 */
	public final synchronized boolean isDeletionScheduled(long workId) {
		// True only while the latest schedule for this id has not been removed by
		// unscheduleDeletion.
		return scheduledDeletions.get(workId) != null;
	}

	private synchronized void runInBackground(Runnable task) {
		// Each task is wrapped in a DelayTask and started right away.
		new DelayTask(this, task).execute();
		if (DebugLog.isLoggingEnabled()) {
			log.debug("Currently there are " + listeners.size() + " listeners.");
		}
	}

	final synchronized void runInBackgroundNow(Runnable task) {
		runInBackground(task);
	}

	/**
	 * A HashSet, so adding the same listener twice keeps a single entry.
	 */
	Set<WorkListener> listeners = new HashSet<WorkListener>();

	public final void addListener(WorkListener l) {
		listeners.add(l);
	}

    public final void removeListener(WorkListener el) {
        listeners.remove(el);
    }

    protected final void fireWorkDeleted(long workId) {
        log.debug("Firing work deleted.");
        // Each fire method logs and hands its notify task to the background path, so none of them
        // calls listeners on the caller's thread.
        runInBackgroundNow(new NotifyWorkDeleted(this, workId));
    }

    protected final void fireRunningWorkCreated(long workId, long projectId, long activityId) {
        log.debug("Firing running work created.");
        runInBackgroundNow(new NotifyRunningWorkCreated(this, workId, projectId, activityId));
    }

    protected final void fireTargetTimesChanged() {
        log.debug("Firing target times changed.");
        runInBackgroundNow(new NotifyTargetTimesChanged(this));

    }

    protected final void firePauseChanged(boolean paused, long resumedWorkId, long pausedWorkId, long projectId, long activityId, boolean longEnough) {
        log.debug("Firing pause changed.");
        runInBackgroundNow(new NotifyFlagChanged(this, paused, pausedWorkId, projectId, activityId, resumedWorkId, longEnough));

    }

    protected final void fireWorkStopped(long workId, long projectId, long activityId, long duration) {
        log.debug("Firing work stopped.");
        runInBackgroundNow(new NotifyWorkStopped(this, workId, projectId, activityId, duration));
    }

    public final void clearProjects() {
    	// Both the list and the id index are reset, so the next getProject or loadProjects reloads
    	// them.
    	projects = null;
    	projectsById.clear();
    }
    
    public final void clearTags() {
    	tags = null;
    	tagsById.clear();
	}

    /**
     * SimpleDateFormat instances are not thread-safe, so every use below holds the class lock.
     */
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static String formatDateTime(long dateTime) {
        // -1 is the "not set" value and becomes null, which stores SQL NULL in the stopped column.
        if (dateTime == -1) return null;
        synchronized (WorkRepository.class) {
            return dateTimeFormat.format(new Date(dateTime));
        }
    }

    public static synchronized void resetDateFormats() {
    	// New formats take the default time zone and locale in effect at the moment they are
    	// built.
    	dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public static boolean isShortDuration(long duration) {
        // Strictly below 60,000 ms: 59,999 ms is short and 60,000 ms is not.
        return duration < DateUtils.MINUTE_IN_MILLIS;
    }

    public final Project findProjectByName(String name) {
        // Returns the first project in list order whose name matches the trimmed name, ignoring
        // case; a null name throws.
        name = name.trim();
        for (Project p : loadProjects()) {
            if (p.name.equalsIgnoreCase(name))
                return p;
        }
        return null;
    }

	public final Tag findTagByName(String name) {
		name = name.trim();
		for (Tag t : loadTags()) {
			if (t.getName().equalsIgnoreCase(name))
				return t;
		}
		return null;
	}

    public final Project updateProject(long id, String name, int colour, boolean archived, int priority, final List<Tag> tags, final List<Activity> activities,
                                       Collection<Long> deletedActivityIds) {
        // Blocks until the update task has run on the executor and returns its result.
        return callOnExecutor(new ProjectUpdateTask(this, name, colour, archived, priority, id, tags, activities, deletedActivityIds));
    }

	static void saveActivityTags(SQLiteDatabase db, long activityId, List<Tag> tags) {
        replaceTags(db, activityId, "activity_tag", "activity_id", tags);
    }

	static void replaceTags(SQLiteDatabase db, long entityId, String table, String entityColumn, List<Tag> tags) {
	       // Every existing row for the entity is removed first, so the given tags become the full
	       // set; null or empty tags just clear it.
	       db.delete(table, entityColumn + " = ?", new String[] {String.valueOf(entityId)});
	       if (tags != null && !tags.isEmpty()) {
	           SQLiteStatement statement = null;
	           try {
	                statement = db.compileStatement("insert into " + table + "(" + entityColumn + ", tag_id) values(?, ?)");

	               for (Tag tag : tags) {
	                   statement.bindLong(1, entityId);
	                   statement.bindLong(2, tag.id);
	                   statement.executeInsert();
	               }
	           } finally {
	               statement.close();
	           }
	       }
	   }

	public final Tag getTag(long tagId) {
		// The tag list is loaded on demand when it is null; an unknown id returns null.
		if (tags == null) {
			loadTags();
		}
		return tagsById.get(tagId);
	}


	public final List<Tag> loadTags() {
		return callOnExecutor(new TagListLoader(this));

	}

    public final List<Project> loadProjects() {
		return callOnExecutor(new ProjectListLoader(this));
	}

	public final WorkLedger getWorkForDay(long time) {
		// The window is built from local midnight of the given day: it starts 24 hours earlier and
		// ends after adding 24 hours, one calendar day and another 24 hours. For 00:00 on the
		// 10th, that runs from 00:00 on the 9th to 00:00 on the 12th.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, -24);

        final long startTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, 24);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.HOUR_OF_DAY, 24);
        final long endTime = cal.getTimeInMillis();

        WorkLedger w = getWorkList(startTime, endTime, null);
        if (DebugLog.isLoggingEnabled()) {
            log.debug("Loaded work list with " + w.works.size() + " items for dates " + new Date(startTime) + " - " + new Date(endTime));
            log.debug("Currently there are " + listeners.size() + " listeners.");
        }
        return w;
	}

	static synchronized String formatDate(long time) {
        // Shares the class lock with the other date helpers.
        return dateFormat.format(time);
    }

    public final DailyRateCache getPeriodSummary(long fromTime, long toTime) {
        return callOnExecutor(new TargetTimeQuery(this, fromTime, toTime));
    }

    private static synchronized Date parseDate(String date) throws ParseException {
        return dateFormat.parse(date);
    }

	public final WorkLedger getWorkList(long startTime, long endTime, Collection<Tag> tags) {
        return callOnExecutor(new WorkListQuery(this, startTime, endTime, tags));
    }


	/**
	 * Blank or unparseable input returns -1, the same value formatDateTime turns into null.
	 */
	public static synchronized long parseTimestamp(String timeStamp) {
        if (timeStamp == null || timeStamp.trim().length() == 0)
            return -1L;
        try {
            return dateTimeFormat.parse(timeStamp).getTime();
        } catch (Exception e) {
            // ignore
        }
        return -1L;
    }

    public final int getWorkColor(Work work) {
        // A null work and a work whose project is missing both get the green_dark resource colour.
        if (work == null) {
            return context.getResources().getColor(R.color.green_dark);
        }
        Project p = getProject(work.projectId);
        if (p == null)
            return context.getResources().getColor(R.color.green_dark);

        return p.colour;
    }

    public final boolean hasOnlyInternalProjects() {
        // True when exactly two projects exist and the first has an id below -1.
        return loadProjects().size() == 2 && loadProjects().get(0).id < -1;
    }

    public final List<Work> getRecentWork() {
        List<Work> result = new ArrayList<Work>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads the 100 newest finished works by id, taken from negative project ids when only
		// internal projects exist and from the others otherwise.
		Cursor cursor = db.query(true, "work", workSummaryColumns, hasOnlyInternalProjects() ? "project < 0 and stopped is not null" : "project >= 0 and stopped is not null", null, null, null, "id desc", "100");
        try {

		Set<String> keys = new HashSet<String>();
		while (cursor.moveToNext()) {
			Work w = Work.fromCursorUnstopped(this, cursor);
			// avoid showing duplicates like MyClient - Design, MyClient - Design, MyClient - Design
			String key = w.projectId + "_" + w.activityId + "_" + (w.details != null ? w.details.toLowerCase().trim() : "");
			if (!keys.contains(key)) {
				result.add(w);
				if (result.size() == 20)
					return result;
				keys.add(key);
			}
		}

		return result;
        } finally {
            cursor.close();
        }
    }

    final Work getLastWork() {
        Work result = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the work with the latest start time, or null when the table is empty.
        Cursor cursor = db.query(true, "work", workColumns, null, null, null, null, "started desc", "1");
        try {

            while (cursor.moveToNext()) {

                return Work.fromCursor(this, cursor);
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Toggles the timer. A paused work whose pause is shorter than a minute is resumed by clearing
     * its stop time. After a longer pause, a copy of it is saved as a new running work that starts
     * now. A running work is stopped now and saved with StartedWorkModifier. Before each branch,
     * queued tasks are flushed and the state is read again.
     */
    public final void toggleWork() {
        flushPending();
        if (state.hasActiveProject()) {
            if (state.isPaused()) {
                flushPending();
                if (state.isPaused()) {
                    if (isShortDuration(state.getPauseTime())) {
                        Work w = getWork(state.getPausedWorkId());
                        w.setStop(-1);
                        saveWork(w, null, false);
                    } else {
                        Work w = getWork(state.getPausedWorkId());
                        try {
                            Work clone = w.copy();
                            clone.setStart(TimeUtils.currentTime());
                            clone.setStop(-1L);
                            clone.id = -1L;
                            saveWork(clone, null, false);
                        } catch (CloneNotSupportedException e) {
                            // ignore
                        }
                    }
                }
            } else {
                flushPending();
                if (state.hasCurrentWork()) {
                    if (!state.isPaused()) {
                        Work w = getWork(state.getCurrentWorkId());
                        w.setStop(TimeUtils.currentTime());
                        saveWork(w, new StartedWorkModifier(this), false);
                    }
                }
            }
        }
    }

    public final File backupTo(File backupFile) {
		// Export runs on the executor so it does not overlap queued writes; the caller blocks
		// until it finishes.
		return callOnExecutor(new ExportDatabaseTask(this, backupFile));
    }

	public final File createBackup() {
	    try {
			// A failure to create the temporary file returns null.
			File temp = File.createTempFile("swipetimes-backup", ".zip");
			return backupTo(temp);
		} catch (IOException e) {
			return null;
		}
    }

    private void addToZip(ZipOutputStream output, File inputDir, File f) throws IOException {
        if (f.isFile()) {
            // The entry name is the path relative to inputDir, so /data/x/db/a.db under /data/x
            // becomes "/db/a.db"; when f is inputDir itself the relative name is empty, so the
            // file's own name is used.
            String name = f.getAbsolutePath().substring(inputDir.getAbsolutePath().length());
			if (name.length() <= 0)
				name = f.getName();
            ZipEntry entry = new ZipEntry(name);

            output.putNextEntry(entry);
            byte[] buf = new byte[1024];
            int len;
            InputStream in = new FileInputStream(f);
            try {
                while ((len = in.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
            } finally {
                in.close();
                // The entry is closed even when reading fails, so the zip stream can move on to
                // the next entry.
                output.closeEntry();
            }
        } else {
            // Directories recurse into their children; an unreadable directory lists as null and
            // is skipped.
            File[] files = f.listFiles();
            if (files != null)
                for (File child : files) {
                    addToZip(output, inputDir, child);
                }

        }
    }

    public final boolean restoreBackup(File backupFile) {
        try {
            InputStream in = new FileInputStream(backupFile);
            try {
                // The input stream stays open until the import task has finished on the executor,
                // and is then closed.
                callOnExecutor(new DatabaseImportTask(this, in));

                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            com.b.a.h.a(e);
            return false;
        }
    }

    public final void flushPending() {
        // Queues an empty task and waits for it, so every task submitted earlier has run by the
        // time this returns; tasks scheduled with a delay are not waited for.
        callOnExecutor(new NullResultTask(this));
    }
		
	/**
	 * Schedule deletion of a work with the specified ID after the given delay.
	 */
	public final synchronized void scheduleDeletion(long id, long delay) {
		// The nanoTime value marks this particular request. Scheduling the same id again
		// overwrites it, and unscheduling removes it.
		final long taskId = System.nanoTime();
		scheduledDeletions.put(id, taskId);

		scheduler.schedule(new ClearIfUnchangedTask(this, id, taskId), delay, TimeUnit.MILLISECONDS);
		log.debug("Firing deletion scheduled");
		runInBackgroundNow(new NotifyDeletionScheduled(this, id));
	}
	
	/**
	 * Unschedules deletion of an item.
	 */
	private synchronized void unscheduleDeletion(long id, boolean fire) {
		// deleteWorkNow passes false, so listeners hear only of deletions that are cancelled
		// explicitly.
		this.scheduledDeletions.remove(id);
		if (fire) {
			log.debug("Firing deletion unscheduled");
			runInBackgroundNow(new NotifyDeletionUnscheduled(this, id));
		}
	}

	/**
	 * Cancel deletion of a work with the specified work ID.
	 */
	public final synchronized void cancelDeletion(long workId) {
		// Removes the schedule entry and tells listeners the deletion is off.
		unscheduleDeletion(workId, true);
	}
}
