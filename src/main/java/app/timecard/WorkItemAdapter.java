/*
 * Feeds a ListView with work rows interleaved with divider rows. Even positions show the model at
 * position / 2, and odd positions are dividers drawn between two neighbouring models. sortAndLink
 * keeps the models sorted and linked to their neighbours; callers that change models must run it
 * before notifyDataSetChanged, as the event listener does. updateFromWork merges a fresh list of
 * works into the existing models.
 */
package app.timecard;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.AppUtil;
import app.core.Work;
import lc.st.pro.R;

final class WorkItemAdapter extends BaseAdapter {
    /**
     * Shared with callers, who add and remove entries directly; it must be mutable because
     * sortAndLink sorts it in place.
     */
    final List<WorkItemModel> models;
    /**
     * Period start given to each WorkItemModel created outside updateFromWork, such as by the
     * event listener.
     */
    final long periodStart;

    private final WorkItemEditListener editListener;
    /**
     * Created lazily from the first parent's context and reused for every row inflated later.
     */
    private ContextThemeWrapper themeContext;

    public WorkItemAdapter(List<WorkItemModel> models, WorkItemEditListener editListener,
            long periodStart) {
        this.editListener = editListener;
        this.models = models;
        this.periodStart = periodStart;
        sortAndLink();
    }

    @Override
    public final int getCount() {
        // Items are interleaved with dividers
        return models.isEmpty() ? 0 : models.size() + models.size() - 1;
    }

    @Override
    public final Object getItem(int position) {
        return getModelAt(position);
    }

    public final WorkItemModel getModelAt(int position) {
        WorkItemModel result = null;
        // Odd positions are dividers and give null, as do positions outside the list; position 4
        // maps to model 2.
        if (position % 2 != 1) {
            int i = position / 2;
            if (models != null && i >= 0 && i < models.size()) {
                result = models.get(i);
            }
        }
        return result;
    }

    @Override
    public final long getItemId(int position) {
        long result;
        // Divider ids are their own positions; model rows use the work id, or -1 when no model
        // lies there.
        if (position % 2 == 1) {
            result = position;
        } else {
            WorkItemModel model = getModelAt(position);
            result = model == null ? -1 : model.work.id;
        }
        return result;
    }

    // ListView can recycle the views for better performance
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (themeContext == null) {
            themeContext = new ContextThemeWrapper(parent.getContext(), R.style.Swipetimes);
        }
        WorkItem result;
        // A recycled row is reused as it is; only a freshly inflated row gets its divider colour
        // set.
        if (convertView instanceof WorkItem) {
            result = (WorkItem) convertView;
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(themeContext);
            result = (WorkItem) layoutInflater.inflate(R.layout.work_item, parent, false);
            result.setEditListener(editListener);
            result.setDividerColor(AppUtil.getThemeColor(parent.getContext(), R.attr.workItemDividerColor,
                    R.color.white));
        }
        if (position % 2 == 1) {
            int i = position / 2;
            // A divider at position 2k+1 sits between models k and k+1. Both exist because the
            // last position, 2n-2, is always even.
            result.updateSelection(true, models.get(i), models.get(i + 1));
        } else {
            int i = position / 2;
            WorkItemModel model = models.get(i);
            // Reset the cell to disable its divider role
            if (result.highlighted) {
                if (TimecardFragment.logger.isLoggingEnabled()) {
                    TimecardFragment.logger.debug("Reusing a divider as a normal item" +
                            " for " + model.work);
                }
            }
            if (result.controlsHidden) {
                if (TimecardFragment.logger.isLoggingEnabled()) {
                    TimecardFragment.logger.debug("Undo button visible for " + model.work);
                }
            }
            result.updateSelection(false, null, null);
            result.setModel(model);
            result.requestLayout();
            result.invalidate();
            result.setEditListener(editListener);
        }
        return result;
    }

    @Override
    public final int getItemViewType(int position) {
        return position % 2 == 0 ? 0 : 1;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself as disabled to the ListView.
        return false;
    }

    final void sortAndLink() {
        // Uses WorkItemModel's natural order, so the links below follow that order.
        Collections.sort(models);

        // Link each item with the previous and next ones
        WorkItemModel previous = null;
        for (WorkItemModel model : models) {
            model.previousModel = previous;
            if (previous != null) {
                previous.nextModel = model;
            }
            // Cleared here and set again on the next pass, so only the last model keeps a null
            // next link and links from before the sort are replaced.
            model.nextModel = null;
            previous = model;
        }
    }

    /**
     * Linear search that returns the first model whose work has the id, or null.
     */
    WorkItemModel findModelById(long id) {
        WorkItemModel result = null;

        for (WorkItemModel model : models) {
            if (model.work.id == id) {
                result = model;
                break;
            }
        }

        return result;
    }

    public final void updateFromWork(List<Work> works, long periodStart) {
        // An empty works list drops every model.
        if (works.isEmpty()) {
            models.clear();
        } else {
            Set<WorkItemModel> touched = new HashSet<WorkItemModel>();
            for (Work work : works) {
                // Add any new works to list
                if (work.id != -1) {
                    WorkItemModel model = findModel(work);
                    if (model == null) {
                        model = new WorkItemModel(work, periodStart);
                        touched.add(model);
                        models.add(model);
                    } else {
                        touched.add(model);
                        model.work = work;
                    }
                }
            }
            // Remove any models that no longer exist
            models.retainAll(touched);
            sortAndLink();
        }
        notifyDataSetChanged();
    }

    final WorkItemModel findModel(Work otherWork) {
        // A null work gives null without a search.
        return otherWork == null ? null : findModelById(otherWork.id);
    }
}
