/*
 * Looks up support fragments by tag, first in the activity's own fragment manager and then among
 * the children of the fragment in the content frame. It can also create a fragment by class name
 * when none is registered. The findFragment and findOrCreateFragment paths use the class name as
 * the tag.
 */
package app.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import lc.st.pro.R;

public final class FragmentFinder {
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findInContentFrame(final android.support.v4.app.FragmentActivity ctx, final String tag) {
        final Fragment root = ctx.getSupportFragmentManager().findFragmentById(R.id.app_content_frame);
        if (root == null) {
            return null;
        }
        // Only one level of nesting is searched: the children of the content-frame fragment, not
        // their children.
        return (T) root.getChildFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends Fragment> T findFragment(final android.support.v4.app.FragmentActivity ctx, final Class<T> clazz) {
        return findFragmentByTag(ctx, clazz.getName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragmentByTag(final android.support.v4.app.FragmentActivity ctx, final String tag) {
        if (ctx == null) {
            return null;
        } else {
            Fragment frag = ctx.getSupportFragmentManager().findFragmentByTag(tag);
            if (frag == null) {
                frag = findInContentFrame(ctx, tag);
            }
            // The cast is unchecked, so a fragment of another type under this tag fails only where
            // the caller uses the result.
            return (T) frag;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findOrCreateFragment(final Context ctx, final android.support.v4.app.FragmentManager manager, final Class<T> clazz) {
        final String tag = clazz.getName();
        Fragment obj = null;
        if (manager != null) {
            obj = manager.findFragmentByTag(tag);
        }
        if (obj == null) {
            // A new instance is not added to any manager. The caller must add it under the same
            // class-name tag for later lookups to find it.
            obj = Fragment.instantiate(ctx, clazz.getName());
        }
        return (T) obj;
    }
}
