/*
 * Drives the palette export from the canvas editor and the separate import screen under
 * Robolectric, checking what the exported XML holds and how import reacts to an edited file. The
 * export test places three colours from three palettes and opens the properties toolbar. It then
 * expects a warning dialog naming the heritage colour before anything starts, and after confirming
 * reads the written file back. The import test exports once directly through the activity's plugin
 * field, then rewrites that same file for each case and opens the importer on it. Each case
 * expects an error dialog, no new project and, once the alert is confirmed, a move to the project
 * browser.
 */
package com.norsazo.newton.canvas;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ImportDigitalPaletteActivity;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The palette file's rules: what export leaves out, and the exported files import refuses once changed.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalPalettePluginTest {

    @Test
    public void exportWarnsOfNonMainColoursAndWritesOnlyTheDefaultPalettesChips() throws Exception {
        CanvasActivity activity = openCanvas(newProject());
        Canvas canvas = canvas(activity);
        canvas.add(canvas.newColourItem(101, "classic"));
        canvas.add(canvas.newColourItem(201, "modern"));
        canvas.add(canvas.newColourItem(301, "heritage"));

        // The export button is looked up on the toolbar that the properties menu item brings up,
        // so that item is clicked first.
        shadowOf(activity).clickMenuItem(R.id.action_properties);
        toolbar(activity).findViewById(R.id.action_export_digital_palette).performClick();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(warning).getMessage().toString();
        // The warning must name HE 301 and must not name MO 201 or CL 101, so only the heritage
        // colour is flagged here.
        assertTrue(message, message.contains("HE 301") && !message.contains("MO 201") && !message.contains("CL 101"));
        // Nothing may start while the warning is still open; export waits for the positive button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm queued on the main looper, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent carries the send intent in EXTRA_INTENT, and that send intent's
        // EXTRA_STREAM is a file Uri whose path is read directly from disk.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String xml = new String(Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()),
                                StandardCharsets.UTF_8);
        // Only the classic chip is written as chip text; both the modern and the heritage colours
        // are left out of the file.
        assertTrue(xml, xml.contains(">CL 101</chip>") && !xml.contains("MO 201") && !xml.contains("HE 301"));
    }

    @Test
    public void importRefusesAForeignSystemOrVersionAndLeavesNoProject() throws Exception {
        CanvasActivity activity = openCanvas(newProject());
        Canvas canvas = canvas(activity);
        canvas.add(canvas.newColourItem(101, "classic"));
        // The plugin is read from the activity's private field by reflection, so the export skips
        // the menu and the warning dialog entirely.
        DigitalPalettePlugin plugin = ReflectionHelpers.getField(activity, "digitalPalettePlugin");
        Intent send = plugin.createIntentForDigitalPaletteExport(canvas, "in", "x").getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each row holds text that must appear in the export, its replacement, and a fragment the
        // error message must contain: one row swaps the system attribute to heritage, the other
        // lowers the version from 2.0 to 1.0.
        String[][] cases = {
                { "system=\"classic\"", "system=\"heritage\"", "\"heritage\"" },
                { "version=\"2.0\"", "version=\"1.0\"", "could not be read" },
        };
        for (String[] c : cases) {
            assertTrue(exported, exported.contains(c[0]));
            // The replacement is always applied to the untouched export string, so each case edits
            // only its own attribute and never stacks on the previous one.
            Files.write(file.toPath(), exported.replace(c[0], c[1]).getBytes(StandardCharsets.UTF_8));
            // The importer is opened the way a file viewer would open it: ACTION_VIEW on a file
            // Uri with a generic binary type.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
            ImportDigitalPaletteActivity importer = Robolectric.buildActivity(ImportDigitalPaletteActivity.class, view).setup().get();

            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            String message = shadowOf(alert).getMessage().toString();
            assertTrue(message, message.contains(c[2]));
            assertNull(shadowOf(importer).getNextStartedActivity());
            // Counts projects across every group of the importer's repository, which is read from
            // its private field by reflection.
            ProjectRepository projects = ReflectionHelpers.getField(importer, "projectRepo");
            int projectCount = 0;
            for (ProjectGroup group : projects.getProjectGroups()) {
                projectCount += group.getProjects().size();
            }
            assertEquals(1, projectCount); // only the project exported from
            // Confirming the error alert must lead the importer to start the project browser.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ProjectBrowserActivity.class.getName(),
                         shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
