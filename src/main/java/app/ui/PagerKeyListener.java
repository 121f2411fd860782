package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PagerKeyListener implements android.content.DialogInterface.OnKeyListener {

    PagerKeyListener(PeriodPagerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        boolean flag = false;
        // Acts only on release of the back key while past the first page, and
        // consumes it. On the first page back is left to the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK && fragment.pager.getCurrentItem() > 0 && event.getAction() == KeyEvent.ACTION_UP)
        {
            fragment.pager.setCurrentItem(fragment.pager.getCurrentItem() - 1, Settings2.getInstance(fragment.getActivity()).enabled);
            flag = true;
        }
        return flag;
    }

    final PeriodPagerFragment fragment;
}
