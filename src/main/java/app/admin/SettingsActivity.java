/*
 * Hosts SettingsFragment and reports back whether the theme changed while the screen was open. The
 * starting theme comes from the "theme" extra or, failing that, from the current setting. It is
 * kept across recreation, and finish compares it with the current setting.
 */
package app.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import app.ui.AppUtil;
import app.ui.BaseActivity;
import app.ui.Settings2;
import lc.st.pro.R;

/**
 * Settings activity.
 */
public class SettingsActivity extends BaseActivity {
    public static int resultThemeChanged = 1;
    public static int resultOther = 2;

    int theme = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        // A fresh start records the theme; a recreation restores it, so a theme change made before
        // a rotation is still detected.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            theme = -1;
            if (intent != null) {
                theme = intent.getIntExtra("theme", -1);
            }
            if (theme == -1) {
                theme = Settings2.getInstance(this).getTheme();
            }
        } else {
            theme = savedInstanceState.getInt("theme");
        }

        View view = getLayoutInflater().inflate(R.layout.settings, null);
        setContentView(view);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment goes into settings_content through the framework fragment manager, which
        // PreferenceFragment requires.
        getFragmentManager().beginTransaction().replace(R.id.settings_content, new SettingsFragment()).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("theme", theme);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // A differing theme sets resultThemeChanged; otherwise the result is left as it was.
        if (Settings2.getInstance(this).getTheme() != theme) {
            setResult(resultThemeChanged);
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.trackScreen(this, "Settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
