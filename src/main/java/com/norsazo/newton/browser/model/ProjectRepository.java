/*
 * Keeps an in-memory list of project groups, each holding projects that point at canvases by id,
 * and persists it as one JSON file in the app's private directory. The list loads lazily on first
 * read: from the file when it exists, otherwise by wrapping every existing canvas in a single
 * default group, and as an empty list if that also fails. Project creation, deletion and copying
 * also go through the canvas repository so canvases and projects change together. Canvas updates
 * from the bus refresh the matching project's title and timestamp, and nothing reaches disk until
 * save() writes the whole list.
 */
package com.norsazo.newton.browser.model;

import android.content.Context;
import android.util.Log;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.infrastructure.RepositoryUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ProjectRepository {

    private static final String TAG = ProjectRepository.class.getSimpleName();
    private static final String PROJECT_GROUPS_FILENAME = "project-groups.json";
    private static final String IMPORT_PROJECT_GROUP_ID = "ImportProjectGroup";

    private final Context context;
    private final CanvasRepository canvasRepository;
    private JsonFileAccess jsonFileAccess;
    /**
     * Null until the first getProjectGroups call; that method hands out copies, so all group
     * additions and removals mutate this field directly.
     */
    private List<ProjectGroup> projectGroups;

    public ProjectRepository(Context context, Bus bus, CanvasRepository canvasRepository, JsonFileAccess jsonFileAccess) {
        this.context = context;
        this.canvasRepository = canvasRepository;
        this.jsonFileAccess = jsonFileAccess;
        // Registering lets onCanvasUpdated receive CanvasUpdatedEvent posts.
        bus.register(this);
    }

    private File getRootDir() {
        File rootDir = context.getDir("", Context.MODE_PRIVATE);
        // mkdirs does nothing when the directory already exists.
        rootDir.mkdirs();
        return rootDir;
    }

    private File getProjectGroupsFile() {
        return new File(getRootDir(), PROJECT_GROUPS_FILENAME);
    }

    /**
     * Starts from a fresh list, then createProjectGroup appends the default group to it; each
     * canvas becomes a project carrying its title and last-modified time. The result is not saved
     * here.
     */
    private void collapseExistingProjectsIntoDefaultGroup() throws IOException {
        projectGroups = Lists.newArrayList();
        ProjectGroup defaultProjectGroup = createProjectGroup(context.getString(R.string.default_project_group_name));
        for (Canvas canvas : canvasRepository.getAllCanvases()) {
            Project project = new Project(canvas.id);
            project.setDisplayTitle(canvas.getDisplayTitle());
            project.setLastModified(canvas.getLastModified());
            defaultProjectGroup.addProject(project);
        }
    }

    public List<ProjectGroup> getProjectGroups() {
        // Loading happens once; later calls reuse the cached list even if the file changes on
        // disk.
        if (projectGroups == null) {
            projectGroups = Lists.newArrayList();
            try {
                if (!getProjectGroupsFile().exists()) {
                    Log.w(TAG, "Project groups json file doesn't exist.  Attempting to collate canvases into a single project group.");
                    collapseExistingProjectsIntoDefaultGroup();
                } else {
                    try {
                        JsonReader reader = jsonFileAccess.openJsonReader(getProjectGroupsFile());
                        try {
                            projectGroups = ProjectGroupParser.readProjectGroups(reader);
                        } finally {
                            // Passing true makes an IOException from close be logged and
                            // swallowed, so a close failure does not trigger the fallback below.
                            Closeables.close(reader, true);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to read the project group json file.  Attempting to collate canvases into a single project group.", e);
                        // An unreadable or malformed file is left untouched until a later save
                        // overwrites it.
                        collapseExistingProjectsIntoDefaultGroup();
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed to collate canvases into a single group.  Falling back to empty project groups map.", e);
                // Reset because the collapse may have added the default group before throwing.
                projectGroups = Lists.newArrayList();
            }
        }
        // Callers get an immutable snapshot of the list, but the ProjectGroup objects inside it
        // are shared and mutable.
        return ImmutableList.copyOf(projectGroups);
    }

    public ProjectGroup getProjectGroup(String projectGroupId) {
        for (ProjectGroup projectGroup : getProjectGroups()) {
            if (projectGroup.id.equals(projectGroupId)) {
                return projectGroup;
            }
        }
        // Returns the NONE sentinel rather than null; getOrCreateProjectGroupAtTop tests for it by
        // identity.
        return ProjectGroup.NONE;
    }

    private ProjectGroup createProjectGroup(String newGroupId, String title, int position) {
        ProjectGroup newGroup = new ProjectGroup(newGroupId, title);
        // Position 0 puts the group first; projectGroups.size() appends it.
        projectGroups.add(position, newGroup);
        return newGroup;
    }

    public ProjectGroup createProjectGroup(String title) {
        return createProjectGroup(RepositoryUtils.getNewId(), title, projectGroups.size());
    }

    public ProjectGroup getImportProjectGroup() {
        Log.d(TAG, "Getting import project group");
        // The fixed id makes repeated imports reuse one group, created at the top only the first
        // time.
        return getOrCreateProjectGroupAtTop(IMPORT_PROJECT_GROUP_ID, context.getString(R.string.project_group_title_imported));
    }

    ProjectGroup getOrCreateProjectGroupAtTop(String groupId, String title) {
        ProjectGroup projectGroup = getProjectGroup(groupId);
        if (projectGroup == ProjectGroup.NONE) {
            Log.d(TAG, "Project group doesn't exist - creating one");
            projectGroup = createProjectGroup(groupId, title, 0);
        }
        return projectGroup;
    }

    public void deleteProjectGroup(ProjectGroup projectGroup) {
        // Deletes the canvases first, then drops the group from the in-memory list only.
        for (Project project : projectGroup.getProjects()) {
            canvasRepository.deleteCanvas(project.canvasId);
        }
        projectGroups.remove(projectGroup);
    }

    public Project createProject(ProjectGroup projectGroup, Canvas canvas) {
        Project project = new Project(canvas.id);
        project.setDisplayTitle(canvas.getDisplayTitle());
        project.setLastModified(canvas.getLastModified());
        projectGroup.addProject(project);
        return project;
    }

    public Project createProject(ProjectGroup projectGroup) throws IOException {
        return createProject(projectGroup, canvasRepository.createNewCanvas());
    }

    public Project getProject(String canvasId) {
        for (ProjectGroup projectGroup : getProjectGroups()) {
            Project project = projectGroup.getProject(canvasId);
            // The first group in list order that holds the canvas wins.
            if (project != null) return project;
        }
        return Project.NONE;
    }

    public void deleteProject(Project project) {
        // Detaches the project from its group before deleting the canvas it points to.
        project.removeFromProjectGroup();
        canvasRepository.deleteCanvas(project.canvasId);
    }

    public Project copyProjectToGroup(String canvasId, String projectGroupId) throws IOException {
        Canvas canvas = canvasRepository.getCanvas(canvasId);
        Canvas newCanvas = canvasRepository.duplicateCanvas(canvas);
        // The duplicate keeps the source canvas's title and timestamp via createProject.
        return createProject(getProjectGroup(projectGroupId), newCanvas);
    }

    public void save() throws IOException {
        // Writes the entire list, replacing the file's previous contents.
        JsonWriter jsonWriter = jsonFileAccess.openJsonWriter(getProjectGroupsFile());
        try {
            ProjectGroupParser.writeProjectGroups(jsonWriter, projectGroups);
        } finally {
            jsonWriter.close();
        }
    }

    @Subscribe
    public void onCanvasUpdated(CanvasRepository.CanvasUpdatedEvent event) {
        // The lookup goes through getProjectGroups, so an event arriving before any read triggers
        // the initial load.
        Project project = getProject(event.canvas.id);
        project.setDisplayTitle(event.canvas.getDisplayTitle());
        project.setLastModified(event.canvas.getLastModified());
    }

    public Date getLastModifiedDate() {
        // Reflects only the last save; File.lastModified returns 0 for a missing file, which gives
        // the epoch date.
        return new Date(getProjectGroupsFile().lastModified());
    }
}
