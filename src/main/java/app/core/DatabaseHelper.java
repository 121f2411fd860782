/*
 * Builds and upgrades the app's SQLite schema from an ordered list of migration steps, where the
 * entry at index i brings the database to version i+1. A fresh install runs every step in order,
 * sets the theme preference to 2 and marks the settings as first run. An upgrade runs only the
 * steps after the stored version, and a downgrade changes nothing.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ui.Settings2;
import lc.st.pro.R;

public final class DatabaseHelper extends SQLiteOpenHelper {

    final Context context;
    private String[][] migrations;

    public DatabaseHelper(Context context) {
        // Version 11 matches the eleven entries in migrations; onUpgrade maps version n to
        // migrations[n-1], so this number and the array length must grow together.
        super(context, "TymrProjects", null, 11);
        this.context = context;
        // Each inner array is one version step, and an empty one is a version with no schema
        // change. The tag step clears tag and inserts two default tags whose names and colours are
        // read from resources once, when this helper is built.
        this.migrations = new String[][]{
                new String[]{
                        "create table if not exists project(id integer primary key autoincrement, name text unique)",
                        "create table if not exists activity(id integer primary key autoincrement, project integer references project(id), name text)",
                        "create table if not exists work(id integer primary key autoincrement, project integer references project(id), activity integer references activity(id), project_name text, activity_name text, details text, started datetime, stopped datetime)"
                },
                new String[]{
                        "create table if not exists tag(id integer primary key autoincrement, name text unique, rgb integer)",
                        "delete from tag",
                        "insert into tag(name, rgb) values('" + context.getString(R.string.private_stuff) + "', " + context.getResources().getColor(R.color.red_dark) + ")",
                        "insert into tag(name, rgb) values('" + context.getString(R.string.work) + "', " + context.getResources().getColor(R.color.orange) + ")"
                },
                new String[]{"create table if not exists work_tag(id integer primary key autoincrement, tag_id integer, work_id integer)"},
                new String[]{"create table if not exists work_expense(id integer primary key autoincrement, work_id integer, amount real, currency_code text, comment text)"},
                new String[]{"create table if not exists pause(id integer primary key autoincrement, work_id integer, start_time integer, end_time integer)"},
                new String[]{"alter table project add column rgb integer"},
                new String[0],
                new String[]{
                        "alter table project add column archived boolean",
                        "alter table project add column priority integer default 1",
                        "update project set priority = 1"
                },
                new String[]{
                        "create table if not exists project_tag(id integer primary key autoincrement, project_id integer, tag_id integer)",
                        "create table if not exists activity_tag(id integer primary key autoincrement, activity_id integer, tag_id integer)"
                },
                new String[]{
                        "create table target_time(the_date text primary key, the_time integer);"
                },
                new String[]{
                        "create table work_job(id integer not null, calendar_account text not null, calendar_action integer, primary key(id, calendar_account))"
                },
        };
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // commit writes synchronously, so the theme is stored before the tables are created.
        SharedPreferences.Editor edit = Settings2.getInstance(this.context).getEditor();
        edit.putInt("theme", 2);
        edit.commit();

        // Runs versions 1 through migrations.length in order; the later alter statements need the
        // tables that the earlier steps create.
        for (int i = 0; i < this.migrations.length; i++) {
            this.runMigration(db, i + 1);
        }
        Settings2.getInstance(this.context).setVirgin(true);
    }

    private void runMigration(SQLiteDatabase db, int version) {
        // version is 1-based: 0, or a value above migrations.length, throws
        // ArrayIndexOutOfBoundsException.
        for (String sql : this.migrations[version - 1]) {
            db.execSQL(sql);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: going from 8 to 11 runs versions 9, 10 and 11, that is migrations[8] to
        // migrations[10].
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            runMigration(db, i);
        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws; this empty override keeps the newer schema
     * and lets the database open.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
