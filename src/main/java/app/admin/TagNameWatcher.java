/*
 * Text watcher on the tag name field that clears any error shown on TagActivity's nameEdit after
 * each edit; the before-change and during-change callbacks do nothing.
 */
package app.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class TagNameWatcher implements TextWatcher {
    final TagActivity activity;

    TagNameWatcher(TagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.nameEdit.setError(null);
    }
}
