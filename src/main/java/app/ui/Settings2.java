/*
 * Process-wide singleton over the default SharedPreferences, with typed getters and setters plus
 * public delay values and a feature set. getInstance must run first, since it binds the
 * application context that getPrefs, getFirstDayOfWeek2 and getHelper need. Setters share one
 * cached Editor and commit straight away. The feature set is settled on first use from whether a
 * database import is recorded and from an encrypted stored list, and getMaxDays and getMaxHours
 * turn it into limits.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public final class Settings2 {

    private Settings2() {

        // Only getInstance constructs, setting context right after; PagerKeyListener reads the
        // public enabled flag as its smooth-scroll argument.
        shortDelay = 4000L;
        longDelay = 60000L;
        mediumDelay = 15000L;
        enabled = true;
    }

    public final void setDropboxSession(com.dropbox.client2.session.AccessTokenPair session) {

        android.content.SharedPreferences.Editor editor = getEditor();
        // Writing null for both keys makes SharedPreferences remove them.
        if(session != null) {
            editor.putString("dropbox_key", session.key);
            editor.putString("dropbox_secret", session.secret);
        } else {
            editor.putString("dropbox_key", null);
            editor.putString("dropbox_secret", null);
        }
        editor.commit();
    }

    private long getImportTime() {

        // Stays -1 when nothing is stored; now gives the current time, otherwise the value is
        // decrypted and parsed, and any exception there is passed to com.b.a.h.a and leaves -1.
        long l = -1L;
        String s = getPrefs().getString("dbImported", "");
        if(!"".equals(s))
            if("now".equals(s)) {
                l = TimeUtils.currentTime();
            } else {
                try {
                    l = Long.parseLong(AppUtil.decryptWithAndroidIdKey(s));
                }
                catch(Exception exception) {
                    com.b.a.h.a(exception);
                }
            }
        return l;
    }

    public final void removeFeature(int i) {

        // This is the live cached set, so the removal stays in memory even if encrypting fails,
        // and commit in finally still writes whatever the shared editor holds.
        Set set = getFeatures();
        set.remove(Integer.valueOf(i));
        StringBuilder stringbuilder = new StringBuilder();
        Integer integer;
        // Appending runs in the update part after the comma check, so 5 then 9 gives 5,9 with no
        // leading comma; HashSet order decides the sequence.
        for(Iterator iterator = set.iterator(); iterator.hasNext(); stringbuilder.append(integer)) {
            integer = (Integer)iterator.next();
            if(stringbuilder.length() > 0)
                stringbuilder.append(",");
        }

        android.content.SharedPreferences.Editor editor = getEditor();
        try {
            String s = AppUtil.encryptWithAndroidIdKey(stringbuilder.toString());
            editor.putString("features", s);
        }
        catch(Exception exception) {
            com.b.a.h.a(exception);
        }
        finally {
            editor.commit();
        }
    }

    public final synchronized Set<Integer> getFeatures() {
        if(features == null)
            loadFeatures();
        return features;
    }

    public final boolean isDbImported() {
        return getImportTime() != -1L;
    }

    /**
     * Starts from three fixed ids; a recorded import empties the set. Otherwise a stored list,
     * decrypted and split on commas, keeps only defaults it also names, skipping non-integer
     * tokens. With no stored list, or if decrypting throws, all three stay.
     */
    private synchronized void loadFeatures() {
        try
        {
            features = new HashSet();
            features.add(Integer.valueOf(672));
            features.add(Integer.valueOf(83));
            features.add(Integer.valueOf(192));
            if(isDbImported()) {
                features.remove(Integer.valueOf(672));
                features.remove(Integer.valueOf(83));
                features.clear();
            } else if (getPrefs().contains("features")) {
                String s = AppUtil.decryptWithAndroidIdKey(getPrefs().getString("features", ""));
                StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
                HashSet hashset = new HashSet();
                while (stringtokenizer.hasMoreTokens()) {
                    String s1 = stringtokenizer.nextToken();
                    try {
                        hashset.add(Integer.parseInt(s1));
                    }
                    catch (NumberFormatException numberformatexception) {}
                }
                features.retainAll(hashset);
            }
        }
        catch (Exception exception) {

        }
    }

    public final long getWorkload(int i) {

        long l = 0L;
        SharedPreferences sharedpreferences = getPrefs();
        // Cases follow Calendar.DAY_OF_WEEK, 1 Sunday to 7 Saturday; Monday to Friday default to
        // 28800000 (8 × 3600000), weekends and other numbers to 0.
        switch(i) {
            default:
                break;
            case 1:
                l = sharedpreferences.getLong("workload.sunday", 0L);
                break;
            case 2:
                l = sharedpreferences.getLong("workload.monday", 28800000L);
                break;
            case 3:
                l = sharedpreferences.getLong("workload.tuesday", 28800000L);
                break;
            case 4:
                l = sharedpreferences.getLong("workload.wednesday", 28800000L);
                break;
            case 5:
                l = sharedpreferences.getLong("workload.thursday", 28800000L);
                break;
            case 6:
                l = sharedpreferences.getLong("workload.friday", 28800000L);
                break;
            case 7:
                l = sharedpreferences.getLong("workload.saturday", 0L);
                break;
        }
        return l;
    }

    public final int getFirstDayOfWeek2() {

        int i;
        try
        {
            // getInt throws when the key holds another type; that case, like a missing key, falls
            // back to the locale's first day of the week.
            i = getPrefs().getInt("firstDayOfWeek", Calendar.getInstance(context.getResources().getConfiguration().locale).getFirstDayOfWeek());
        }
        catch(Exception exception) {
            i = Calendar.getInstance(context.getResources().getConfiguration().locale).getFirstDayOfWeek();
        }
        return i;
    }

    public final boolean usesDecimalDuration() {
        String s = getPrefs().getString("durationFormat", "hour_and_minute");
        // Any other stored value, even an unknown one, counts as decimal.
        return !s.equals("hour_and_minute");
    }

    public final synchronized SharedPreferences getPrefs() {

        if(prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs;
    }

    public static synchronized Settings2 getInstance(Context context) {

        if(instance == null) {
            // Only the first caller's context is kept, as its application context so no activity
            // is held; later arguments are ignored.
            instance = new Settings2();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public final void setCurrentPeriod(String s) {

        android.content.SharedPreferences.Editor editor = getEditor();
        editor.putString("currentPeriod", s);
        editor.commit();
    }

    public final String getCurrentPeriod() {

        SharedPreferences sharedpreferences = getPrefs();
        return sharedpreferences.getString("currentPeriod", "daily");
    }

    public final int getMaxDays() {
        // Unlimited unless 83 is in the set and no import is recorded, then 7; import is checked
        // on each call, so one recorded after loading lifts the limit.
        return !getFeatures().contains(Integer.valueOf(83)) || isDbImported() ? 0x7fffffff : 7;
    }

    public final int getMaxHours() {
        // Same rule as getMaxDays, with 672 and a limit of 5.
        return !getFeatures().contains(Integer.valueOf(672)) || isDbImported() ? 0x7fffffff : 5;
    }

    public final void setLastChangeLogVersion(int i) {

        android.content.SharedPreferences.Editor editor = getEditor();
        editor.putInt("lastChangeLogVersion", i);
        editor.commit();
    }

    public final android.content.SharedPreferences.Editor getEditor() {

        SharedPreferences sharedpreferences = getPrefs();
        // One editor serves every setter and commit writes all pending edits, so a change staged
        // by one caller is saved by whichever commit comes next.
        if(editor == null)
            editor = sharedpreferences.edit();
        return editor;
    }

    public final int getMonthlyCount() {

        Calendar calendar = Calendar.getInstance();
        // get(1) is YEAR and get(2) the zero-based MONTH, so each month has its own counter,
        // January's key ending in _0; 0 if none is stored.
        String s = (new StringBuilder("icKcjHqjlauaafh\u00f6a_")).append(calendar.get(1)).append("_").append(calendar.get(2)).toString();
        return getPrefs().getInt(s, 0);
    }

    public final int getTheme() {
        return getPrefs().getInt("theme", 3);
    }

    public final String getGoogleCalendarId(String s) {

        SharedPreferences sharedpreferences = getPrefs();
        return sharedpreferences.getString((new StringBuilder("googleCalendarId")).append(s).toString(), null);
    }

    public final void setGoogleCalendarId(String s, String s1) {

        android.content.SharedPreferences.Editor editor = getEditor();
        // Each name gets its own key, googleCalendarId followed by that name; an unsaved one reads
        // back as null.
        editor.putString((new StringBuilder("googleCalendarId")).append(s).toString(), s1);
        editor.commit();
    }

    public final void setVirgin(boolean flag) {

        android.content.SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("virgin", flag);
        editor.commit();
    }

    public final synchronized String getUuid() {

        SharedPreferences sharedpreferences = getPrefs();
        String s = sharedpreferences.getString("uuid", null);
        // First call stores a random UUID without its four dashes, 32 hex characters; synchronized
        // so two first calls cannot create two ids.
        if(s == null) {
            s = UUID.randomUUID().toString().replaceAll("-", "");
            android.content.SharedPreferences.Editor editor = getEditor();
            editor.putString("uuid", s);
            editor.commit();
        }
        return s;
    }

    public final boolean isAutomaticCalendarSync() {
        return getPrefs().getBoolean("automaticCalendarSync", false);
    }

    public final void setAutomaticCalendarSync(boolean flag) {

        android.content.SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("automaticCalendarSync", flag);
        editor.commit();
    }

    public final ColorMapper getHelper() {
        if(helper == null)
            helper = new ColorMapper(context);
        return helper;
    }

    public final void setTutorialShown(boolean flag) {

        android.content.SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("tutorialShown", flag);
        editor.commit();
    }

    private static Settings2 instance;
    public Context context;
    public long shortDelay;
    private Set<Integer> features;
    public long longDelay;
    public long mediumDelay;
    public boolean enabled;
    private android.content.SharedPreferences.Editor editor;
    private ColorMapper helper;
    private SharedPreferences prefs;

}
