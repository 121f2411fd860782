/*
 * Builds two lookup tables from resource arrays. Each color in chooser_colors_old is a key, mapped
 * to the same-index entry of the project mapping array and of the tag mapping array; mapColor
 * reads only the project table.
 */
package app.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import lc.st.pro.R;

public final class ColorMapper {

  private Map<Integer, Integer> projectColors;
  public Map<Integer, Integer> tagColors;

  ColorMapper(Context context) {
    int[] availableColors = context.getResources().getIntArray(R.array.chooser_colors_old);
    int[] tagColorArray = context.getResources().getIntArray(R.array.chooser_tag_colors_mapping);
    int[] projectColorArray =
        context.getResources().getIntArray(R.array.chooser_project_colors_mapping);
    this.projectColors = new HashMap<>();
    this.tagColors = new HashMap<>();
    // Both mapping arrays must be at least as long as availableColors, or indexing throws; a
    // repeated key keeps its last pairing.
    for (int i = 0; i < availableColors.length; i++) {
      projectColors.put(availableColors[i], projectColorArray[i]);
      tagColors.put(availableColors[i], tagColorArray[i]);
    }
  }

  public final int mapColor(int color) {
    Integer newColor = projectColors.get(color);
    // Colors missing from the table are returned unchanged.
    return newColor != null ? newColor : color;
  }
}
