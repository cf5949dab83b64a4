/*
 * Tests the project manage dialog in its round trip with the browser. manageSampleProject clicks
 * the sample tile's settings button, captures the started intent and builds the dialog from it.
 * For copy and move, pickGroup builds the group picker from the dialog's next started intent,
 * clicks a row and hands the picker's result back to the dialog. returnToBrowser then feeds the
 * dialog's result to the browser under the first captured intent. Other tests cover a confirmed
 * delete, a delete that reaches a freshly recreated browser, and the dialog restored on its own
 * from a groups file on disk.
 */
package com.norsazo.newton.browser;

import static com.norsazo.newton.browser.ProjectBrowserActivityTest.shown;
import static com.norsazo.newton.browser.ProjectBrowserActivityTest.startBrowser;
import static com.norsazo.newton.browser.ProjectBrowserActivityTest.tile;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Managing a project from the browser: its dialog, the group picker it opens, and the result the
 * browser acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProjectDialogTest {

    /**
     * Both fields are set by manageSampleProject and read by returnToBrowser, so each test must
     * open the dialog through manageSampleProject first.
     */
    private ProjectBrowserActivity browser;
    private ShadowActivity.IntentForResult manageRequest;

    /** Starts the browser and opens the sample project's manage dialog from its settings button. */
    private ManageProjectDialog manageSampleProject() {
        browser = startBrowser();
        tile(browser, 0, 0).findViewById(R.id.thumbnail_settings).performClick();
        // The captured request is used twice: to build the dialog and, later, to route the
        // dialog's result back to the browser.
        manageRequest = shadowOf(browser).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ManageProjectDialog.class, manageRequest.intent).setup().get();
    }

    /** Picks the group at the given row in the picker that the dialog opened; returns the rows shown. */
    private String pickGroup(ManageProjectDialog dialog, int row) {
        ShadowActivity.IntentForResult pickRequest = shadowOf(dialog).getNextStartedActivityForResult();
        ProjectGroupPickerDialog picker = Robolectric.buildActivity(ProjectGroupPickerDialog.class, pickRequest.intent).setup().get();
        ListAdapter rows = picker.getListView().getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row item is a Map whose title sits under TITLE_KEY; the titles are joined with
            // a trailing ';', for example "My projects;".
            titles.append(((Map<?, ?>) rows.getItem(i)).get(ProjectGroupPickerDialog.TITLE_KEY)).append(';');
        }
        // The click passes a null view, with both position and id set to the row index.
        picker.getListView().performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the dialog, as Android would when the
        // picker finishes.
        shadowOf(dialog).receiveResult(pickRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return titles.toString();
    }

    /** Hands the dialog's result back to the browser, as Android does when the dialog finishes. */
    private void returnToBrowser(ManageProjectDialog dialog) {
        assertTrue(dialog.isFinishing());
        shadowOf(browser).receiveResult(manageRequest.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void copyIntoAnotherGroupAddsACopyWithItsOwnCanvas() {
        ManageProjectDialog dialog = manageSampleProject();
        // The title joins customer and room with an em dash that has two spaces on each side.
        assertEquals("Sample customer  \u2014  Living room", dialog.getTitle().toString());

        dialog.findViewById(R.id.button_copy).performClick();
        // Copy may target any group, the project's own included.
        assertEquals("Sample projects;My projects;", pickGroup(dialog, 1));
        assertEquals(ManageProjectDialog.RESULT_COPY, shadowOf(dialog).getResultCode());
        returnToBrowser(dialog);

        assertEquals(List.of("Sample projects:", "Sample customer  \u2014  Living room", "New project",
                "My projects:", "Sample customer  \u2014  Living room", "New project"), shown(browser));
        Project original = browser.projectRepo.getProjectGroups().get(0).getProjects().get(0);
        Project copy = browser.projectRepo.getProjectGroups().get(1).getProjects().get(0);
        // The copy gets a canvas id of its own, and the next line expects a canvas.json written
        // under it.
        assertNotEquals(original.canvasId, copy.canvasId);
        assertTrue(new File(CanvasRepository.getCanvasDir(browser, copy.canvasId), "canvas.json").isFile());
    }

    @Test
    public void moveOffersOnlyTheOtherGroupsAndMovesTheProject() {
        ManageProjectDialog dialog = manageSampleProject();

        dialog.findViewById(R.id.button_move).performClick();
        // Move leaves out the project's own group, so row 0 is already "My projects".
        assertEquals("My projects;", pickGroup(dialog, 0));
        assertEquals(ManageProjectDialog.RESULT_MOVE, shadowOf(dialog).getResultCode());
        returnToBrowser(dialog);

        assertEquals(List.of("Sample projects:", "New project",
                "My projects:", "Sample customer  \u2014  Living room", "New project"), shown(browser));
        // Looking the project up again by its canvas id shows the repository now links it to the
        // new group.
        assertEquals("My projects", browser.projectRepo.getProject(
                browser.projectRepo.getProjectGroups().get(1).getProjects().get(0).canvasId).getProjectGroup().getTitle());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheProjectAndItsCanvas() {
        ManageProjectDialog dialog = manageSampleProject();
        Project project = browser.projectRepo.getProjectGroups().get(0).getProjects().get(0);
        File canvasJson = new File(CanvasRepository.getCanvasDir(browser, project.canvasId), "canvas.json");

        dialog.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The main looper is idled after the click so that work posted to the main thread runs
        // before the result code is read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ManageProjectDialog.RESULT_DELETE, shadowOf(dialog).getResultCode());
        returnToBrowser(dialog);

        assertEquals(List.of("Sample projects:", "New project", "My projects:", "New project"), shown(browser));
        // Deleting removes the project's canvas file from disk as well as its tile.
        assertFalse(canvasJson.exists());
    }

    @Test
    public void aDeleteThatReachesARecreatedBrowserBeforeItsGroupsShowStillRemovesTheProject() {
        ManageProjectDialog dialog = manageSampleProject();
        dialog.findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The browser was recreated while the dialog was open: its groups are still loading
        browser = Robolectric.buildActivity(ProjectBrowserActivity.class).create().start().postCreate(null).get();
        assertEquals(List.of(), shown(browser));
        // The result is delivered straight to the new browser under the original request code, not
        // through receiveResult.
        shadowOf(browser).callOnActivityResult(manageRequest.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // waitFor polls until the four entries show, proving the delete was applied once the
        // groups finished loading.
        waitFor(() -> shown(browser).size() == 4);
        assertEquals(List.of("Sample projects:", "New project", "My projects:", "New project"), shown(browser));
    }

    @Test
    public void restoredOnItsOwnAfterTheProcessDiedItStillFindsItsProject() throws IOException {
        // Android recreates only the top activity: the saved groups have not been loaded yet.
        Context app = RuntimeEnvironment.getApplication();
        // Writes the groups file into the app's private directory before any activity starts:
        // group "Hall" holds project "a", and group "Empty" holds nothing.
        Files.write(new File(app.getDir("", Context.MODE_PRIVATE), "project-groups.json").toPath(),
                ("[{\"id\":\"g1\",\"title\":\"Hall\",\"projects\":[{\"canvas-id\":\"a\",\"title\":\"First\",\"last-modified\":1000}]},"
                        + "{\"id\":\"g2\",\"title\":\"Empty\",\"projects\":[]}]").getBytes(StandardCharsets.UTF_8));

        // The dialog is built from createIntent with only the canvas id, and no browser is ever
        // started.
        ManageProjectDialog dialog = Robolectric.buildActivity(ManageProjectDialog.class,
                ManageProjectDialog.createIntent(app, "a")).setup().get();

        assertEquals("First", dialog.getTitle().toString());
        // Move is expected to be enabled; the file gives a second group to move into.
        assertTrue(dialog.findViewById(R.id.button_move).isEnabled());
    }
}
