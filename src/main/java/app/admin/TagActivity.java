/*
 * Adds or edits one tag's name and colour. onCreate loads the tag by the "tagId" extra or starts a
 * blank one, and a name and colour saved in the instance state take precedence over both. The
 * colour chooser reports back through onPositionChanged into tagColor. save checks that the name
 * is not blank or used by another tag, then writes the name and colour into the tag and stores it
 * on the repository's executor.
 */
package app.admin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AppUtil;
import app.ui.BaseActivity;
import app.ui.OnPositionChangedListener;
import app.core.SaveTagTask;
import app.core.Tag;
import app.core.WorkRepository;
import lc.st.pro.R;

/**
 * Edit/add tag details.
 */
public class TagActivity extends BaseActivity implements OnPositionChangedListener {

    private Tag tag;
    EditText nameEdit;
    /**
     * Colour currently shown; it is set only by onPositionChanged and written into the tag by
     * save.
     */
    private int tagColor;

    public void selectColor(View v) {
    	TagColorChooser chooser = new TagColorChooser();
        chooser.show(getSupportFragmentManager(), null);
    }

	@Override
	public final void onPositionChanged(int position) {
		// -1 stands for no colour and is replaced by the tc_0 resource colour. Unlike on the
		// project screen, the colour is stored unmapped.
		if (position == -1) {
			position = getResources().getColor(R.color.tc_0);
		}
		AppUtil.setSolidBackgroundColor(findViewById(R.id.btn_color_color), position);
		tagColor = position;
	}

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.trackScreen(this, "Tag");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.tag, null);
        setContentView(view);

        final long tagId = getIntent().getLongExtra("tagId", -1);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEdit = (EditText) findViewById(R.id.tag_tag_name);
        nameEdit.addTextChangedListener(new TagNameWatcher(this));

        tag = WorkRepository.getInstance(this).getTag(tagId);
        // No stored tag: a new one with id -1, an empty name and the orange resource colour.
        if (tag == null) {
        	int orange = getResources().getColor(R.color.orange);
            tag = new Tag(-1, "", orange);
            nameEdit.requestFocus();
            getSupportActionBar().setTitle(R.string.add_tag);
        } else {
            getSupportActionBar().setTitle(R.string.edit_tag);
        }
        String tagName = savedInstanceState == null ? tag.getName() : savedInstanceState.getString("tagName", tag.getName());
        // This local shadows the field; the field itself is set by onPositionChanged below.
        int tagColor = savedInstanceState == null ? tag.colour : savedInstanceState.getInt("tagColor", tag.colour);

        nameEdit.setText(tagName);
        onPositionChanged(tagColor);

        ((TextView)findViewById(R.id.btn_color_color_text)).setText(R.string.tag_color);
        View colorView = findViewById(R.id.tag_tag_color);
        colorView.setOnClickListener(new TagColorClickListener(this));


        findViewById(R.id.save_cancel_bar_cancel).setVisibility(View.GONE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("edited", true);
        outState.putString("tagName", nameEdit.getText().toString());
        outState.putInt("tagColor", tagColor);
        super.onSaveInstanceState(outState);
    }

    public void save(View v) {
        String newName = nameEdit.getText().toString().trim();
        if (newName.trim().isEmpty()) {
            nameEdit.setError(getString(R.string.tag_name_empty));
        } else {
            WorkRepository dm = WorkRepository.getInstance(this);
            Tag existingTag = dm.findTagByName(newName);
            // A match with the same id is this tag, so saving without a rename passes; a different
            // id means the name is already taken.
            if (existingTag != null && existingTag.id != tag.id) {
                nameEdit.setError(getString(R.string.tag_already_exists));
            } else {
                tag.name = newName;
                tag.colour = this.tagColor;
                // The save is handed to the repository's executor, and the screen then finishes
                // with RESULT_OK.
                dm.runOnExecutor(new SaveTagTask(dm, tag));

                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
