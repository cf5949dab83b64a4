/*
 * Checks that deleting a bundled sample survives a restart: the first browser start imports the
 * samples, one is deleted through the repository, and a second start must not import it again.
 */
package com.norsazo.newton.browser.model;

import static com.norsazo.newton.browser.ProjectBrowserActivityTest.shown;
import static com.norsazo.newton.browser.ProjectBrowserActivityTest.startBrowser;
import static org.junit.Assert.assertEquals;

import com.norsazo.newton.browser.ProjectBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The bundled projects are imported once: a later start does not bring back one the user deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectImporterTest {

    @Test
    public void aLaterStartDoesNotImportADeletedBundledProjectAgain() {
        ProjectBrowserActivity first = startBrowser();
        ProjectRepository repo = ReflectionHelpers.getField(first, "projectRepo");
        // Deletes the first project of the first group, which on a first start is the sample
        // projects group.
        repo.deleteProject(repo.getProjectGroups().get(0).getProjects().get(0));

        ProjectBrowserActivity second = startBrowser();

        // The sample group now shows only its New project entry.
        assertEquals(List.of("Sample projects:", "New project", "My projects:", "New project"), shown(second));
    }
}
