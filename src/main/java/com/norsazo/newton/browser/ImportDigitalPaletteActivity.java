/*
 * Imports a digital palette file opened from another app as a new project, then opens it on the
 * canvas. The stream is read from the intent's URI and parsed by the digital palette plugin. The
 * result is stored as a project in the repository's import group and saved. On any caught failure
 * the partial project, and the import group if it is left empty, are removed. An error dialog then
 * sends the user to the project browser.
 */
package com.norsazo.newton.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.DigitalPalettePlugin;
import com.google.common.io.Closeables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity used to handle incoming Intents for importing digital palette files.
 */
public class ImportDigitalPaletteActivity extends BaseActivity {

    private static final String TAG = ImportDigitalPaletteActivity.class.getSimpleName();

    @Inject ProjectRepository projectRepo;
    @Inject DigitalPalettePlugin digitalPalettePlugin;

    @Override
    protected String getAnalyticsName() {
        return "ImportDigitalPalette";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Log.d(TAG, "Importing from URI: "+ intent.getData().toString());

        String action = intent.getAction();
        String type = intent.getType();

        // A null savedInstanceState keeps a recreated activity from importing the same file twice.
        // Intents with another action or type import nothing.
        if (savedInstanceState == null && Intent.ACTION_VIEW.equals(action) && "application/octet-stream".equals(type)) {
            Log.d(TAG, "Opening digital palette file");
            handleDigitalPaletteImport(intent.getData());
        }

    }

    private void handleDigitalPaletteImport(final Uri digitalPaletteUri) {
        // errorMessage stays null only when every step succeeded, and the branch below relies on
        // that.
        String errorMessage = null;
        Project importedProject = null;

        // The outer try catches only the FileNotFoundException from openInputStream. The inner
        // finally closes the stream whether parsing succeeds or throws.
        try {
            InputStream is = getContentResolver().openInputStream(digitalPaletteUri);
            try {
                ProjectGroup projectGroup = projectRepo.getImportProjectGroup();
                // If parsing throws, createProject is never reached and importedProject stays
                // null. If a later step throws after it returns, the project exists and is deleted
                // below.
                importedProject = projectRepo.createProject(projectGroup, digitalPalettePlugin.parseDigitalPalette(is));
                projectRepo.save();
            } catch (XmlPullParserException e) {
                Log.e(TAG, "XML parsing exception", e);
                errorMessage = getString(R.string.alert_message_import_digital_palette_error);
            } catch (IOException e) {
                Log.e(TAG, "IOException whilst importing digital palette", e);
                errorMessage = getString(R.string.alert_message_import_digital_palette_error);
            } catch (DigitalPalettePlugin.DigitalPaletteSystemException e) {
                Log.e(TAG, "System '"+ e.system +"' doesn't match main palette of this application", e);
                // The plugin's system name is passed into the string as a format argument.
                errorMessage = getString(R.string.alert_message_import_digital_palette_system_error, e.system);
            } finally {
                Closeables.closeQuietly(is);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found when opening digital palette file", e);
            errorMessage = getString(R.string.alert_message_import_digital_palette_error);
        }

        if (errorMessage == null) {
            // Open canvas view
            startActivity(CanvasActivity.createIntent(this, importedProject.canvasId));
            finish();
        } else {
            // Delete imported project or project group, as necessary, then show error dialog
            if (importedProject != null) {
                projectRepo.deleteProject(importedProject);
            }
            ProjectGroup importGroup = projectRepo.getImportProjectGroup();
            // The import group is deleted only when it holds no projects, so earlier imports in it
            // are kept.
            if (importGroup.getProjects().size() == 0) {
                projectRepo.deleteProjectGroup(importGroup);
            }

            // Wraps the context in a Holo dialog theme so the alert has that style whatever theme
            // the activity uses.
            Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.alert_title_import_digital_palette_error)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity stays open behind the dialog until OK is tapped. Then it
                        // opens the project browser and finishes.
                        startActivity(new Intent(ImportDigitalPaletteActivity.this, ProjectBrowserActivity.class));
                        finish();
                    }
                }).create();
            alertDialog.show();
        }
    }

}
