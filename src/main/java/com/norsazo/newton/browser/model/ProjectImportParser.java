/*
 * Reads the project-import list, a JSON array of groups, each with an id and a "projects" array of
 * plain canvas id strings. Titles are not read: groups get an empty title and projects keep their
 * default empty title. Each project gets a timestamp one millisecond after the previous one,
 * starting from the time of reading, so the group's date-sorted project list keeps file order.
 */
package com.norsazo.newton.browser.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Imports ProjectGroup Data from json
 */
public final class ProjectImportParser {
    private static final String ID_KEY = "id";
    private static final String PROJECTS_KEY = "projects";

    private ProjectImportParser() {}

    public static List<ProjectGroup> readProjectGroups(JsonReader reader) throws IOException {
        List<ProjectGroup> projectGroups = Lists.newArrayList();
        reader.beginArray();
        while(reader.hasNext()) {
            ProjectGroup projectGroup = readProjectGroup(reader);
            projectGroups.add(projectGroup);
        }
        reader.endArray();
        return projectGroups;
    }

    /**
     * Unknown keys, including any title, are skipped; a missing id or projects array throws a
     * NullPointerException.
     */
    private static ProjectGroup readProjectGroup(JsonReader reader) throws IOException {
        String id = null;
        List<Project> projects = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals(ID_KEY)) {
                id = reader.nextString();
            } else if (key.equals(PROJECTS_KEY)) {
                projects = readProjects(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        checkNotNull(id, "ID must exist to regenerate ProjectGroup");
        checkNotNull(projects, "Projects must exist to regenerate ProjectGroup");

        ProjectGroup projectGroup = new ProjectGroup(id, "");
        for (Project project : projects) {
            projectGroup.addProject(project);
        }
        return projectGroup;
    }

    private static List<Project> readProjects (JsonReader reader) throws IOException {
        List<Project> projects = Lists.newArrayList();
        // One clock reading is shared by every project in this array.
        Calendar now = Calendar.getInstance(Locale.getDefault());

        reader.beginArray();
        while (reader.hasNext()) {
            // Each entry must be a bare string, not an object.
            String canvasId = reader.nextString();
            Project project = new Project(canvasId, now.getTime());
            projects.add(project);
            // E.g. ids a, b and c get times t, t+1 ms and t+2 ms, so getProjects returns them in
            // file order; a repeated id replaces the earlier entry when it is added to the group.
            now.add(Calendar.MILLISECOND, 1);
        }
        reader.endArray();
        return projects;
    }
}
