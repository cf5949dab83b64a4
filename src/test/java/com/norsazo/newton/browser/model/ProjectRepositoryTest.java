/*
 * Feeds the project browser hand-written files and checks what it shows and what it saves. start()
 * opens the browser and waits until groups are laid out and the loading overlay is gone, so each
 * test writes its files first. The first test also reads the groups file back after pause; the
 * second truncates it.
 */
package com.norsazo.newton.browser.model;

import static com.norsazo.newton.browser.ProjectBrowserActivityTest.shown;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.google.gson.stream.JsonReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/**
 * How the saved project groups are read back on a later start (the bundled projects are already
 * imported), and what an unreadable groups file falls back to.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectRepositoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File groupsFile;

    @Before
    public void laterStart() {
        // Marks the bundled sample as already imported, so the start adds no sample projects and
        // the shown lists hold only what each test wrote.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet(app.getString(R.string.pref_key_imported_projects), Set.of("sample-living-room")).commit();
        groupsFile = new File(app.getDir("", Context.MODE_PRIVATE), "project-groups.json");
    }

    private ActivityController<ProjectBrowserActivity> start() {
        ActivityController<ProjectBrowserActivity> controller = Robolectric.buildActivity(ProjectBrowserActivity.class).setup();
        ProjectBrowserActivity browser = controller.get();
        waitFor(() -> ((LinearLayout) browser.findViewById(R.id.project_group_layout)).getChildCount() > 0
                && browser.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);
        return controller;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void savedGroupsShowInOrderWithProjectsOldestFirstAndAreWrittenBackTheSame() throws IOException {
        // Lists the newer project (2000) before the older (1000) and gives the older one an
        // unknown extra key, which the parse must tolerate.
        write(groupsFile, "[{\"id\":\"g1\",\"title\":\"Hall\",\"projects\":["
                + "{\"canvas-id\":\"b\",\"title\":\"Second\",\"last-modified\":2000},"
                + "{\"canvas-id\":\"a\",\"title\":\"First\",\"last-modified\":1000,\"extra\":[1]}]},"
                + "{\"id\":\"g2\",\"title\":\"Empty\",\"projects\":[]}]");

        ActivityController<ProjectBrowserActivity> controller = start();
        // Projects show sorted by last-modified, First (1000) before Second (2000), and every
        // group, the empty one included, ends with a New project entry.
        assertEquals(List.of("Hall:", "First", "Second", "New project", "Empty:", "New project"), shown(controller.get()));

        // Pausing must have written the groups back, since the file is read right after.
        controller.pause();
        List<ProjectGroup> saved = ProjectGroupParser.readProjectGroups(new JsonReader(new FileReader(groupsFile)));
        assertEquals(2, saved.size());
        assertEquals("g1", saved.get(0).id);
        assertEquals("Hall", saved.get(0).getTitle());
        // Canvas a now comes first, so the written file keeps the sorted order rather than the
        // order read in.
        assertEquals("a", saved.get(0).getProjects().get(0).canvasId);
        assertEquals("First", saved.get(0).getProjects().get(0).getDisplayTitle());
        assertEquals(2000L, saved.get(0).getProjects().get(1).getLastModified().getTime());
        assertEquals("Empty", saved.get(1).getTitle());
        assertEquals(0, saved.get(1).getProjects().size());
    }

    @Test
    public void aPartlyWrittenGroupsFileGathersEverySavedCanvasIntoTheDefaultGroup() throws IOException {
        String sample = new String(app.getAssets().open("import/canvases/sample-living-room.canvas/canvas.json").readAllBytes(),
                StandardCharsets.UTF_8);
        // Saves a canvas c1 that no group lists, built from the bundled sample with its title set
        // to Hall and its customer emptied.
        write(new File(CanvasRepository.getCanvasDir(app, "c1"), "canvas.json"),
                sample.replace("sample_title", "Hall").replace("sample_customer", ""));
        // Cuts the groups file off mid-string, as an interrupted save could.
        write(groupsFile, "[{\"id\":\"g1\",\"title\":\"Ha");

        // The unreadable file yields only the default My projects group, holding the canvas found
        // on disk.
        assertEquals(List.of("My projects:", "Hall", "New project"), shown(start().get()));
    }
}
