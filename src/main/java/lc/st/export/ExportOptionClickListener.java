/*
 * Click handler for the three format rows. It maps the tapped row's id to its radio button and
 * lets ExportFragment.checkOption check that one and uncheck the others, so the rows act as a
 * single choice; clicks from any other view are ignored.
 */
package lc.st.export;

import android.view.View;

import lc.st.pro.R;

final class ExportOptionClickListener implements View.OnClickListener {
    final ExportFragment fragment;

    ExportOptionClickListener(ExportFragment exportFragment) {
        fragment = exportFragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.export_csv_line) {
            fragment.checkOption(R.id.export_csv, ExportFragment.exportOptionIds);
        } else if (view.getId() == R.id.export_excel_line) {
            fragment.checkOption(R.id.export_excel, ExportFragment.exportOptionIds);
        } else if (view.getId() == R.id.export_xml_line) {
            fragment.checkOption(R.id.export_xml, ExportFragment.exportOptionIds);
        }
    }
}
