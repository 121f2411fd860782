/*
 * Orders project starters for display by putting the active project first, then sorting by
 * ascending priority and then by project name with a locale collator. The active project id is
 * read from the repository on every comparison.
 */
package app.starter;

import java.text.Collator;
import java.util.Comparator;

import app.core.Project;
import app.core.WorkRepository;

final class ProjectComparator implements Comparator {
  final StarterFragment fragment;
  final Collator collator;

  ProjectComparator(StarterFragment fragment, Collator collator) {
    this.fragment = fragment;
    this.collator = collator;
  }

  // The active project comes first, then by priority and name
  @Override
  public final int compare(Object first, Object second) {
    ProjectStarter firstStarter = (ProjectStarter)first;
    ProjectStarter secondStarter = (ProjectStarter)second;
    Project firstProject = firstStarter.getProject();
    long firstId = firstProject.id;
    Project secondProject = secondStarter.getProject();
    long secondId = secondProject.id;
    long activeProjectId = WorkRepository.getInstance(fragment.getActivity()).state.getActiveProjectId();
    int result;
    // Only the active project's id is checked, so two non-active starters always fall through to
    // priority and name.
    if (activeProjectId == firstId) {
      result = -1;
    } else if (activeProjectId == secondId) {
      result = 1;
    } else {
      // A lower priority value sorts earlier: priorities 2 and 5 give -3, so the first project
      // comes first.
      result = firstProject.priority - secondProject.priority;
      if (result == 0) {
        result = collator.compare(firstProject.name, secondProject.name);
      }
    }
    return result;
  }
}
