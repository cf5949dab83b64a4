/*
 * Reads and writes the stored list of project groups as JSON through Gson's streaming reader and
 * writer. Each group is an object with an id, a title and an array of project objects, and each
 * project has a canvas id, a title and a last-modified time in epoch milliseconds. Reading accepts
 * keys in any order and skips unknown ones, but throws a NullPointerException when a required key
 * is missing. Writing emits every required key, so data written here reads back into the same
 * groups.
 */
package com.norsazo.newton.browser.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class ProjectGroupParser {
    private static final String ID_KEY = "id";
    private static final String TITLE_KEY = "title";
    private static final String PROJECTS_KEY = "projects";

    private ProjectGroupParser() {}

    /**
     * The top level must be a JSON array of group objects; an empty array gives an empty list.
     */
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
     * Values are collected first and checked after the object closes, so keys may come in any
     * order.
     */
    private static ProjectGroup readProjectGroup(JsonReader reader) throws IOException {
        String id = null;
        String title = null;
        Set<Project> projects = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals(ID_KEY)) {
                id = reader.nextString();
            } else if (key.equals(TITLE_KEY)) {
                title = reader.nextString();
            } else if (key.equals(PROJECTS_KEY)) {
                projects = ProjectParser.readProjects(reader);
            } else {
                // Unknown keys are skipped so that extra fields do not break reading.
                reader.skipValue();
            }
        }
        reader.endObject();

        checkNotNull(id, "ID must exist to regenerate ProjectGroup");
        checkNotNull(title, "Title must exist to regenerate ProjectGroup");
        checkNotNull(projects, "Projects must exist to regenerate ProjectGroup");

        // Projects are added only after all checks pass, so a failed read never creates a partly
        // filled group.
        ProjectGroup projectGroup = new ProjectGroup(id, title);
        for (Project project : projects) {
            // Each project is keyed by canvas id and gets its back-reference here; two entries
            // with the same id leave only one, chosen by the set's iteration order.
            projectGroup.addProject(project);
        }

        return projectGroup;
    }

    public static void writeProjectGroups(JsonWriter writer, List<ProjectGroup> projectGroups) throws IOException {
        writer.beginArray();
        for (ProjectGroup projectGroup : projectGroups) {
            writeProjectGroup(writer, projectGroup);
        }
        writer.endArray();
    }

    private static void writeProjectGroup(JsonWriter writer, ProjectGroup projectGroup) throws IOException {
        writer.beginObject();
        writer.name(ID_KEY).value(projectGroup.id);
        writer.name(TITLE_KEY).value(projectGroup.getTitle());
        writer.name(PROJECTS_KEY);
        // Projects are written oldest first because getProjects sorts them.
        ProjectParser.writeProjects(writer, projectGroup.getProjects());
        writer.endObject();
    }

    private static class ProjectParser {
        private static final String CANVAS_ID_KEY = "canvas-id";
        private static final String TITLE_KEY = "title";
        private static final String LAST_MODIFIED_KEY = "last-modified";

        /**
         * Project does not override equality, so this set keeps every parsed entry, even ones with
         * the same canvas id.
         */
        static Set<Project> readProjects (JsonReader reader) throws IOException {
            Set<Project> projects = Sets.newHashSet();
            reader.beginArray();
            while (reader.hasNext()) {
                Project project = readProject(reader);
                projects.add(project);
            }
            reader.endArray();
            return projects;
        }

        private static Project readProject(JsonReader reader) throws IOException {
            String canvasId = null;
            String title = null;
            Date lastModifiedDate = null;
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals(CANVAS_ID_KEY)) {
                    canvasId = reader.nextString();
                } else if (key.equals(TITLE_KEY)) {
                    title = reader.nextString();
                } else if (key.equals(LAST_MODIFIED_KEY)) {
                    // The value is read as epoch milliseconds, matching what writeProject stores.
                    lastModifiedDate = new Date(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            checkNotNull(canvasId, "Canvas ID must exist to regenerate Project");
            checkNotNull(title, "Title must exist to regenerate Project");
            checkNotNull(lastModifiedDate, "Last Modified Date must exist to regenerate Project");

            // The constructor's default date is replaced just below by the parsed one.
            Project project = new Project(canvasId);
            project.setDisplayTitle(title);
            project.setLastModified(lastModifiedDate);
            return project;
        }

        static void writeProjects (JsonWriter writer, List<Project> projects) throws IOException {
            writer.beginArray();
            for (Project project : projects) {
                writeProject(writer, project);
            }
            writer.endArray();
        }

        private static void writeProject(JsonWriter writer, Project project) throws IOException {
            writer.beginObject();
            writer.name(CANVAS_ID_KEY).value(project.canvasId);
            writer.name(TITLE_KEY).value(project.getDisplayTitle());
            // Stored as epoch milliseconds.
            writer.name(LAST_MODIFIED_KEY).value(project.getLastModified().getTime());
            writer.endObject();
        }
    }
}
