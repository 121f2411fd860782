/*
 * Content provider that lets calendar sync read work records together with their calendar job
 * state, and write calendar jobs. Queries on work_record merge the work and work_job tables
 * through three subqueries. Inserts, updates and deletes act only on work_job, keyed by the id in
 * a job_record path. All access goes through the DataAccess built in onCreate. Unmatched URIs give
 * a null cursor or type, and unsupported writes throw UnsupportedOperationException.
 */
package lc.st.google;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.DebugLog;
import app.core.DataAccess;
import app.core.DatabaseHelper;

public class GoogleCalendarWorkContentProvider extends ContentProvider {

	private static final DebugLog log = DebugLog.forObject(GoogleCalendarWorkContentProvider.class);

    private static final UriMatcher uriMatcher;
    
    static {
    	// Code 1 is the work record list, 2 is all job records, and 3 is one job record whose last
    	// path segment is its id.
    	uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("lc.st.pro.google.calendar.provider", "work_record", 1);
		uriMatcher.addURI("lc.st.pro.google.calendar.provider", "job_record", 2);
		uriMatcher.addURI("lc.st.pro.google.calendar.provider", "job_record/*", 3);
	}
    
	private DataAccess workDatabase;

	@Override
	public boolean onCreate() {
		workDatabase = new DataAccess(new DatabaseHelper(getContext()));
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		
		// Only code 1 can be queried; any other URI falls through and returns a null cursor.
		switch (uriMatcher.match(uri))
        {
			case 1:
				SQLiteDatabase database = workDatabase.helper.getReadableDatabase();
				// The caller's selection is ANDed onto each subquery's own filter rather than
				// applied to the union, e.g. "started > ?" gives "where wj.id is null  and started
				// > ? ".
				String whereClause = selection != null ? 
						" and " + selection + " " :
				"";

				String sortClause = sortOrder != null ?
						" order by " + sortOrder + " ": 
				"";
				
				StringBuilder mergedProjectionBuilder = new StringBuilder();
				
				List<String> mergedArgs = new ArrayList<>();
				
				// the selection appears once in each of the three subqueries
				if (selectionArgs != null) {
					// Placeholders bind in order, so repeating the args three times lines up with
					// the three copies of the selection, e.g. args [a] become [a, a, a].
					mergedArgs.addAll(Arrays.asList(selectionArgs));
					mergedArgs.addAll(Arrays.asList(selectionArgs));
					mergedArgs.addAll(Arrays.asList(selectionArgs));
				}
				
				// Projection names are joined with commas and refer to the inner select's column
				// names, such as project_id or work_job_id.
				for (String field : projection) {
					if (mergedProjectionBuilder.length() > 0)
						mergedProjectionBuilder.append(",");
					
					mergedProjectionBuilder.append(field);
				}
				
				String mergedProjection = mergedProjectionBuilder.toString();
				
				// The union returns work rows with no job, job rows whose work row is gone, and
				// work rows whose job has calendar_action 1. Column names come from the first
				// subquery's aliases. Sorting applies to the whole union, and at most 100 rows are
				// returned.
				cursor = database.rawQuery("select " +
						mergedProjection +
						" from (" +
						"select w.id, w.project as project_id, w.project_name, w.activity as activity_id, w.activity_name, w.details, w.started, w.stopped, " +
						"wj.id as work_job_id, wj.calendar_action, wj.calendar_account " +
						"from work w left join work_job wj on w.id = wj.id " +
						"where wj.id is null " +
						whereClause +
						"union all " +
						"select w.id, w.project, w.project_name, w.activity, w.activity_name, w.details, w.started, w.stopped, " +
						"wj.id as work_job_id, wj.calendar_action, wj.calendar_account " +
						"from work_job wj left join work w on wj.id = w.id " +
						"where w.id is null " +
						whereClause +
						" union all " +
						"select w.id, w.project, w.project_name, w.activity, w.activity_name, w.details, w.started, w.stopped, " +
						"wj.id as work_job_id, wj.calendar_action, wj.calendar_account " +
						"from work_job wj inner join work w on wj.id = w.id where wj.calendar_action = 1 " +
						whereClause +
						") " + sortClause +
						" limit 100",
						mergedArgs.toArray(new String[mergedArgs.size()]));	
				
				break;
        }
		
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		
		// URIs that match no code return a null type.
		switch (uriMatcher.match(uri))
        {
			case 1:
				type = "vnd.android.cursor.item/vnd.lc.st.calendar_work_record";
				break;
			case 2:
			case 3:
				type = "vnd.android.cursor.item/vnd.lc.st.calendar_job_record";
				break;
        }
		
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		
		switch (uriMatcher.match(uri))
        {
			case 3:
				try {
					// parseId throws NumberFormatException on a non-numeric last segment, which is
					// logged, and the method then returns null.
					Long id = ContentUris.parseId(uri);
					
					// An id of -1 is logged and rejected, and the method returns null.
					if (id == -1) {
						log.warn("Invalid insertion id: -1");
						break;
					}
					
					// The path id overrides any id in the values, so the job row shares its id
					// with the work row it is joined to in query.
					values.put("id", id);
					
					workDatabase.insertRow("work_job", values);
					
					// The request Uri is returned as is, not one built from the new row.
					returnUri = uri;
					
				} catch (NumberFormatException parseException) {
					log.warn("Invalid insertion id: " + uri.getLastPathSegment());
				}
				
				break;
			default:
				throw new UnsupportedOperationException("This content provider supports only insertion of work jobs: " + uri);
        }
		
		return returnUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedRows = 0;
		
		switch (uriMatcher.match(uri))
        {
			case 2:
				// Code 2 deletes by the caller's selection alone, with no id condition.
				deletedRows = workDatabase.deleteRows("work_job", selection, selectionArgs);
				break;
			case 3:
				try {
					Long id = ContentUris.parseId(uri);
					
					if (id == -1) {
						log.warn("Invalid deletion id: -1");
						break;
					}
					
					// The id condition comes first, so the id is the first argument, e.g. id 5
					// with "calendar_action = ?" and args [1] gives "id = ? and calendar_action =
					// ?" with [5, 1].
					selection = selection != null ?
							"id = ? and " + selection :
							"id = ?";
					
					ArrayList<String> mergedArgs = new ArrayList<>();
					
					mergedArgs.add(String.valueOf(id));
					
					if (selectionArgs != null)
						mergedArgs.addAll(Arrays.asList(selectionArgs));
					
					deletedRows = workDatabase.deleteRows("work_job", selection, mergedArgs.toArray(new String[mergedArgs.size()]));
					
				} catch (NumberFormatException parseException) {
					log.warn("Invalid deletion id: " + uri.getLastPathSegment());
				}
				
				break;
			default:
				throw new UnsupportedOperationException("This content provider supports only deletion of work jobs: " + uri);
        }
				
		return deletedRows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updatedRows = 0;
		
		switch (uriMatcher.match(uri))
        {
			// Only single-job URIs can be updated; any other URI throws.
			case 3:
				try {
					Long id = ContentUris.parseId(uri);
					
					if (id == -1) {
						log.warn("Invalid update id: -1");
						break;
					}
					
					// Same id-first merge as delete, so the path id always restricts which rows
					// are updated.
					selection = selection != null ?
							"id = ? and " + selection :
							"id = ?";
					
					ArrayList<String> mergedArgs = new ArrayList<>();
					
					mergedArgs.add(String.valueOf(id));
					
					if (selectionArgs != null)
						mergedArgs.addAll(Arrays.asList(selectionArgs));
					
					updatedRows = workDatabase.updateRows("work_job", values, selection, mergedArgs.toArray(new String[mergedArgs.size()]));
					
				} catch (NumberFormatException parseException) {
					log.warn("Invalid update id: " + uri.getLastPathSegment());
				}
				
				break;
			default:
				throw new UnsupportedOperationException("This content provider supports only update of work jobs: " + uri);
        }
				
		return updatedRows;
	}

}
