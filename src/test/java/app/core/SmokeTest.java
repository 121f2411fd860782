package app.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lc.st.pro.AppTestCase;

public class SmokeTest extends AppTestCase {
    @Test public void one() { WorkRepository r = WorkRepository.getInstance(RuntimeEnvironment.getApplication()); assertNotNull(r.loadProjects()); }
    @Test public void two() { WorkRepository r = WorkRepository.getInstance(RuntimeEnvironment.getApplication()); assertNotNull(r.loadProjects()); }
}
