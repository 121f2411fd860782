/*
 * Starts an export in the checked format. It scans the option radio buttons in exportOptionIds
 * order, builds the matching exporter with the fragment and hands it to a new ExportTask.
 */
package lc.st.export;

import android.view.View;
import android.widget.RadioButton;

import lc.st.pro.R;

final class StartExportListener implements View.OnClickListener {
    final ExportFragment fragment;

    StartExportListener(ExportFragment export) {
        fragment = export;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0 if no option is checked, which falls through to CSV.
        int checkedOptionId = 0;

        int[] allExportOptionIds = ExportFragment.exportOptionIds;
        for(int optionId : allExportOptionIds) {
            RadioButton optionView = (RadioButton) fragment.rootView.findViewById(optionId);
            if(optionView.isChecked()) {
                checkedOptionId = optionView.getId();
                break;
            }
        }

        final Exporter exporter;
        if (checkedOptionId == R.id.export_xml) {
            exporter = new XmlExporter(fragment, fragment);
        } else if (checkedOptionId == R.id.export_excel) {
            exporter = new XlsExporter(fragment, fragment);
        } else {
            exporter = new CsvExporter(fragment, fragment);
        }

        // Cleared first, so exportFile holds a file only once this run's result has arrived.
        fragment.exportFile = null;
        new ExportTask(fragment).execute(new Exporter[] { exporter });
    }
}
