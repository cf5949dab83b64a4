/*
 * Starts ProjectBrowserActivity under Robolectric and checks its jobs through the view tree,
 * projectRepo and the files written to disk. startBrowser waits for the first-run import to
 * finish. The static helpers group, tile and shown read the group layout by index and flatten it
 * into strings, and ManageProjectDialogTest reuses them. Each test begins from a fresh start of
 * the browser. Dialog buttons are clicked directly, and the main looper is idled afterwards where
 * the test expects posted work to run.
 */
package com.norsazo.newton.browser;

import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.CanvasRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The project browser's jobs, from the launcher as the app starts: first-run import, new project,
 * open a project, add/rename/delete a group, usage-stats consent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectBrowserActivityTest {

    /** Starts the launcher and waits until the first-run import has finished and the groups show. */
    public static ProjectBrowserActivity startBrowser() {
        // setup runs the activity up to resume, but the groups load afterwards, so the next line
        // polls instead of checking once.
        ProjectBrowserActivity browser = Robolectric.buildActivity(ProjectBrowserActivity.class).setup().get();
        LinearLayout groups = browser.findViewById(R.id.project_group_layout);
        // Polls until at least one group view exists and the loading overlay has gone; either
        // condition on its own is not treated as done.
        waitFor(() -> groups.getChildCount() > 0 && browser.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);
        return browser;
    }

    /**
     * i counts group views in display order, starting at 0.
     */
    static View group(ProjectBrowserActivity browser, int i) {
        return ((LinearLayout) browser.findViewById(R.id.project_group_layout)).getChildAt(i);
    }

    /** The group titles, then per group its tiles' titles (the trailing new-project tile included). */
    public static List<String> shown(ProjectBrowserActivity browser) {
        List<String> texts = new ArrayList<>();
        LinearLayout groups = browser.findViewById(R.id.project_group_layout);
        for (int g = 0; g < groups.getChildCount(); g++) {
            // A colon is appended to group titles to tell them apart from tile titles, for example
            // "My projects:".
            texts.add(((TextView) groups.getChildAt(g).findViewById(R.id.group_title)).getText() + ":");
            LinearLayout tiles = groups.getChildAt(g).findViewById(R.id.project_thumbnails);
            // Every tile is read, including the trailing "New project" tile of each group.
            for (int t = 0; t < tiles.getChildCount(); t++) {
                texts.add(((TextView) tiles.getChildAt(t).findViewById(R.id.project_title)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * tile is counted within the given group, and the new-project tile comes last.
     */
    static View tile(ProjectBrowserActivity browser, int group, int tile) {
        return ((LinearLayout) group(browser, group).findViewById(R.id.project_thumbnails)).getChildAt(tile);
    }

    @Test
    public void startImportsTheBundledGroupAndAsksForTheCountry() {
        ProjectBrowserActivity browser = startBrowser();

        // The bundled group comes first, with its project's localised title; the user's own group follows.
        assertEquals(List.of("Sample projects:", "Sample customer  \u2014  Living room", "New project",
                "My projects:", "New project"), shown(browser));
        Project sample = browser.projectRepo.getProjectGroups().get(0).getProjects().get(0);
        assertTrue(new File(CanvasRepository.getCanvasDir(browser, sample.canvasId), "canvas.json").isFile());
        // Two countries and none chosen yet: the country chooser opens.
        assertEquals(ChooseCountryDialog.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newProjectTileAddsAProjectWithItsCanvas() {
        ProjectBrowserActivity browser = startBrowser();

        // In the empty "My projects" group, tile 0 is the new-project tile; clicking it adds a
        // project ahead of it.
        tile(browser, 1, 0).findViewById(R.id.thumbnail_selection_overlay).performClick();

        // Entries 0 to 2 belong to the sample group, so subList(3, 6) covers the user's group and
        // its two tiles.
        assertEquals(List.of("My projects:", "New project", "New project"), shown(browser).subList(3, 6));
        Project project = browser.projectRepo.getProjectGroups().get(1).getProjects().get(0);
        assertTrue(new File(CanvasRepository.getCanvasDir(browser, project.canvasId), "canvas.json").isFile());
    }

    @Test
    public void tappingAProjectOpensItInTheCanvasEditor() {
        ProjectBrowserActivity browser = startBrowser();
        // Clears the activities started during start-up, such as the country chooser, so the next
        // started intent comes from the tap.
        shadowOf(browser).clearNextStartedActivities();

        tile(browser, 0, 0).findViewById(R.id.thumbnail_selection_overlay).performClick();

        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(CanvasActivity.class.getName(), intent.getComponent().getClassName());
        CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, intent).setup().get();
        TextView title = canvas.getActionBar().getCustomView().findViewById(R.id.canvasTitleTextID);
        assertEquals("Sample customer  \u2014  Living room", title.getText().toString());
    }

    @Test
    public void addRenameAndDeleteAGroup() {
        ProjectBrowserActivity browser = startBrowser();

        browser.findViewById(R.id.button_add_project_group).performClick();
        // The two existing groups take five entries, so the new group starts at index 5.
        assertEquals(List.of("New group:", "New project"), shown(browser).subList(5, 7));

        group(browser, 2).findViewById(R.id.edit_group_button).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(rename).getView();
        // The blanks around the name are expected to be trimmed, giving the title "Kitchen:".
        input.setText("  Kitchen ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen:", shown(browser).get(5));

        group(browser, 2).findViewById(R.id.delete_group_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the group \"Kitchen\" and the projects in it?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five entries means the list is back to its start-up contents.
        assertEquals(5, shown(browser).size());
        assertEquals(2, browser.projectRepo.getProjectGroups().size());
    }

    @Test
    public void aRecreatedBrowserTakesANewGroupAndRedrawsATileAtTheThumbnailHeight() {
        ProjectBrowserActivity first = startBrowser();
        Bundle state = new Bundle();
        // State saved from the first browser is handed to a new instance through setup(state).
        first.onSaveInstanceState(state);
        ActivityController<ProjectBrowserActivity> controller = Robolectric.buildActivity(ProjectBrowserActivity.class).setup(state);
        ProjectBrowserActivity browser = controller.get();
        // Waits for the five start-up entries to show in the restored browser.
        waitFor(() -> shown(browser).size() == 5);

        // A group added after the restore has no saved scroll position
        browser.findViewById(R.id.button_add_project_group).performClick();
        // The focus change comes after the new group was added, so restoring scroll positions
        // meets a group that has none saved.
        controller.windowFocusChanged(true);

        // A thumbnail saved since the tile was built keeps its aspect ratio at the tile's height
        Project sample = browser.projectRepo.getProjectGroups().get(0).getProjects().get(0);
        // A 400 by 200 bitmap has a 2:1 aspect ratio.
        browser.photoRepository.setThumbnail(sample.canvasId, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // Pausing and resuming gives the browser the chance to redraw its tiles with the new
        // thumbnail.
        controller.pause().resume();
        int height = browser.getResources().getDimensionPixelSize(R.dimen.project_view_thumbnail_height);
        int padding = browser.getResources().getDimensionPixelOffset(R.dimen.project_view_padding);
        // At 2:1 the width is twice the tile height, plus the padding on both sides; with a height
        // of 100 px and padding of 8 px that gives 216.
        assertEquals(2 * height + 2 * padding, tile(browser, 0, 0).getLayoutParams().width);
    }

    @Test
    public void usageStatsConsentSetsThePreferenceAnalyticsReads() {
        ProjectBrowserActivity browser = startBrowser();
        // The consent prompt is expected to be the latest alert dialog after start-up.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browser);
        String key = browser.getString(R.string.pref_key_share_usage_stats);
        // The preference reads false before the user answers.
        assertFalse(prefs.getBoolean(key, false));

        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the click runs before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean(key, false));
    }
}
