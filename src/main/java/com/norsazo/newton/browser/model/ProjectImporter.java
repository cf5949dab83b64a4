package com.norsazo.newton.browser.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Imports project data and dependencies from the assets directory.
 */
public class ProjectImporter {

    private static final String TAG = "ProjectImporter";
    private static final String IMPORT_PATH = "import";
    private static final String CANVASES_PATH = "canvases";
    private static final String IMAGES_PATH = "images";
    private static final String CANVAS_JSON_FILENAME = "canvas.json";

    private final JsonFileAccess jsonFileAccess;
    private final ProjectRepository projectRepository;
    private final CanvasRepository canvasRepository;
    private final DataLocalization dataLocalisation;
    private final SharedPreferences sharedPreferences;

    private List<ProjectGroup> importProjectGroups;

    public interface ProgressMonitor {
        void setTaskLength(int taskLength);
        void incrementProgress();
    }

    @Inject
    ProjectImporter(JsonFileAccess jsonFileAccess, ProjectRepository projectRepository, CanvasRepository canvasRepository, DataLocalization dataLocalisation, SharedPreferences sharedPreferences) {
        this.jsonFileAccess = jsonFileAccess;
        this.projectRepository = projectRepository;
        this.canvasRepository = canvasRepository;
        this.dataLocalisation = dataLocalisation;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Gets the set of new project data that should be imported by the app.
     *
     * @param context The application context
     * @return The list of locally available project groups that may be imported by the app.
     * @throws IOException if the local json file cannot be read.
     */
    private List<ProjectGroup> getImportProjectGroups(Context context) throws IOException {
        // Parsed once per importer instance and cached after that.
        if (importProjectGroups == null) {
            InputStream inStream = context.getAssets().open(
                    IMPORT_PATH + File.separator + "import-groups.json");

            JsonReader jsonReader = jsonFileAccess.openJsonReader(inStream);
            try {
                importProjectGroups = ProjectImportParser.readProjectGroups(jsonReader);
            } finally {
                // The flag true swallows any IOException thrown on close.
                Closeables.close(jsonReader, true);
            }
        }
        return importProjectGroups;

    }

    /**
     * Gets the set of projects that have already been imported.
     *
     * @param importedProjectIdsKey the shared prefs key used to persist the set of imported project
     *                              identifiers.
     * @return the set of imported project IDs.
     */
    private Set<String> getImportedProjectIds(String importedProjectIdsKey) {
        // Copied into a new set, since the set returned by SharedPreferences must not be modified.
        return Sets.newHashSet(sharedPreferences.getStringSet(importedProjectIdsKey, new HashSet<String>()));
    }

    /**
     * Saves the collection of imported project IDs to SharedPreferences.
     *
     * @param importedProjectIdsKey the shared prefs key used to persist the set of imported project
     *                              identifiers.
     * @param importedProjectIds the set of imported project IDs to store
     * @return true if the values were persisted correctly.
     */
    private boolean saveImportedProjectIds(String importedProjectIdsKey, Set<String> importedProjectIds) {
        return sharedPreferences.edit().putStringSet(importedProjectIdsKey, importedProjectIds).commit();
    }

    /**
     * Imports all projects that are stored in local json file configuration including all dependent
     * files.
     *
     * @param context Application Context.
     * @return True if the process was successful.
     * @throws IOException if the local json file cannot be read.
     */
    public boolean importProjects(Context context, ProgressMonitor progressMonitor) throws IOException {
        final String importedProjectIdsKey = context.getResources().getString(R.string.pref_key_imported_projects);
        final Set<String> importedProjectIds = getImportedProjectIds(importedProjectIdsKey);
        final ArrayList<Project> importableProjects = Lists.newArrayList();

        // Build a complete list of importable projects
        for (ProjectGroup projectGroup : getImportProjectGroups(context)) {
            for (Project project : projectGroup.getProjects()) {
                // Skips projects whose ids were recorded by an earlier run.
                if (!importedProjectIds.contains(project.canvasId)) {
                    importableProjects.add(project);
                }
            }
        }

        progressMonitor.setTaskLength(importableProjects.size());
        for (Project project : importableProjects) {
            // Checked again because the same canvas id can appear in more than one group; the
            // first one wins.
            if (!importedProjectIds.contains(project.canvasId)) {
                // Progress advances before the work, so a failed project still counts.
                progressMonitor.incrementProgress();
                try {
                    String localizedProjectGroupTitle = dataLocalisation.localizedValue(project.getProjectGroup().id, R.array.keyvalue_importedProjectsStrings);
                    ProjectGroup projectGroup = projectRepository.getOrCreateProjectGroupAtTop(project.getProjectGroup().id, localizedProjectGroupTitle);
                    // Moves the project into the repository group; its back-reference now points
                    // there.
                    projectGroup.addProject(project);

                    copyProjectFiles(context, project);
                    Canvas canvas = canvasRepository.getAndLocaliseCanvas(project.canvasId, dataLocalisation);
                    project.setDisplayTitle(canvas.getDisplayTitle());
                    // Marked as imported only once its files are in place, so a failed project
                    // leaves its group and is tried again on a later run.
                    importedProjectIds.add(project.canvasId);
                } catch (Exception e) {
                    Log.e(TAG, "Error importing project with id '" + project.canvasId + "'", e);
                    project.removeFromProjectGroup();
                }
            }
        }
        // The commit result is ignored; the method returns true whenever no IOException escapes.
        saveImportedProjectIds(importedProjectIdsKey, importedProjectIds);

        return true;
    }

    /**
     * Copies a project's canvas files such as canvas json and images from the imported files
     * location to the project directory.
     *
     * @param context Application Context.
     * @param project The project to import files for
     * @throws IOException if a file cannot be copied.
     */
    private void copyProjectFiles(Context context, Project project) throws IOException {
        // Asset layout: import/canvases/<canvasId>.canvas/{canvas.json, images/}.
        final String importedProjectPath = IMPORT_PATH + File.separator + CANVASES_PATH + File.separator + project.canvasId + ".canvas";

        final File canvasDir = CanvasRepository.getCanvasDir(context, project.canvasId);
        final String sourceJsonPath = importedProjectPath + File.separator + CANVAS_JSON_FILENAME;
        final File destinationJson = new File(canvasDir, CANVAS_JSON_FILENAME);

        copyAssetToFile(context, sourceJsonPath, destinationJson);

        final File destinationImageDir = new File(canvasDir, IMAGES_PATH);
        // mkdirs also creates canvasDir if it is missing; the JSON copy above assumes canvasDir
        // already exists.
        destinationImageDir.mkdirs();
        final String sourceImageDirPath = importedProjectPath + File.separator + IMAGES_PATH;
        for (String sourceImageFileName : context.getAssets().list(sourceImageDirPath)) {
            String sourceImageFilePath = sourceImageDirPath + File.separator + sourceImageFileName;
            File destinationImageFile = new File(destinationImageDir, sourceImageFileName);
            copyAssetToFile(context, sourceImageFilePath, destinationImageFile);
        }
    }

    /**
     * Copies an asset file to the specified location.
     *
     * @param context Application Context.
     * @param assetPath The path for the asset file to be copied relative to the apps assets directory.
     * @param destination The location to copy the asset to.
     * @throws IOException if anything goes wrong.
     */
    private void copyAssetToFile(Context context, String assetPath, File destination) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        FileOutputStream out = new FileOutputStream(destination);
        byte[] buff = new byte[1024];
        int read;
        try {
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // If in.close throws, out is not closed.
            in.close();
            out.close();
        }
    }
}
