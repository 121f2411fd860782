/*
 * Dialog for default target times by weekday. TargetTimeDialogBase gathers a map from Calendar
 * weekday to target, and saveTargetTimes stores each entry in the app settings under a weekday
 * key, with one commit per day. It then updates the open TargetTimeFragment so its list shows the
 * new values and its selection ends.
 */
package app.admin;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import app.ui.FragmentFinder;
import app.ui.Settings2;

/**
 * Saves the chosen targets as per-weekday defaults, keyed by Calendar day constant (SUNDAY = 1 to
 * SATURDAY = 7).
 */
public final class WeekdayTargetTimeDialog extends TargetTimeDialogBase {
    public WeekdayTargetTimeDialog() {
    }

    public WeekdayTargetTimeDialog(long[] checkedIds) {
        super(checkedIds);
    }

    @Override
    protected final void saveTargetTimes(Map<Long, Long> targetMap) {
        Settings2 settings = Settings2.getInstance(getActivity());
        // Commits follow the key set's iteration order; for example, keys {2, 6} write
        // workload.monday and workload.friday.
        Set<Long> days = targetMap.keySet();

        for (Long day : days) {
            // Unboxing the value throws if the map holds null for a day.
            long target = targetMap.get(day);
            // Each day gets its own editor and commit. A key outside SUNDAY to SATURDAY writes
            // nothing but is still committed.
            SharedPreferences.Editor editor = settings.getEditor();

            switch (day.intValue()) {
                case Calendar.SUNDAY:
                    editor.putLong("workload.sunday", target);
                    break;
                case Calendar.MONDAY:
                    editor.putLong("workload.monday", target);
                    break;
                case Calendar.TUESDAY:
                    editor.putLong("workload.tuesday", target);
                    break;
                case Calendar.WEDNESDAY:
                    editor.putLong("workload.wednesday", target);
                    break;
                case Calendar.THURSDAY:
                    editor.putLong("workload.thursday", target);
                    break;
                case Calendar.FRIDAY:
                    editor.putLong("workload.friday", target);
                    break;
                case Calendar.SATURDAY:
                    editor.putLong("workload.saturday", target);
                    break;
            }

            // SharedPreferences.commit writes synchronously on the calling thread, once for each
            // day in the map.
            editor.commit();
        }

        // Assumes the fragment can be found. The list is refreshed and the mode finished only
        // while an action mode is open.
        TargetTimeFragment fragment = FragmentFinder.findFragment(getActivity(), TargetTimeFragment.class);

        if (fragment.actionMode != null) {
            // The adapter is refreshed before the mode is finished, so rows redraw with the new
            // targets.
            fragment.adapter.notifyDataSetChanged();
            fragment.actionMode.finish();
        }
    }
}
