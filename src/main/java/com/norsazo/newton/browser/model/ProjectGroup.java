/*
 * Keeps a titled set of projects keyed by canvas id and hands them out sorted by last-modified
 * date. addProject and Project.removeFromProjectGroup together keep the map and each project's
 * back-reference in step.
 */
package com.norsazo.newton.browser.model;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProjectGroup {
    public static final ProjectGroup NONE = new ProjectGroup("ProjectGroupNone","");

    /**
     * Natural Date order puts the oldest project first; a project with a null date makes sorting
     * throw.
     */
    private static final Ordering<Project> ORDER_BY_LAST_MODIFIED = Ordering.natural().onResultOf(new Function<Project, Date>() {
        @Override
        public Date apply(Project project) {
            return project.getLastModified();
        }
    });

    public final String id;
    /**
     * Keyed by canvas id, so adding a second project with the same id replaces the first.
     */
    private final Map<String, Project> projects = Maps.newHashMap();

    private String title;

    ProjectGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Stored trimmed, e.g. "  Sketches " becomes "Sketches".
        this.title = title.trim();
    }

    public void addProject(Project project) {
        // Sets the project's back-reference but does not detach it from any group it was in
        // before.
        this.projects.put(project.canvasId, project);
        project.setProjectGroup(this);
    }

    void removeProject(Project project) {
        this.projects.remove(project.canvasId);
    }

    public List<Project> getProjects() {
        // A fresh immutable list, so callers cannot change the group through it and later
        // additions do not show up in it.
        return ORDER_BY_LAST_MODIFIED.immutableSortedCopy(projects.values());
    }

    /**
     * Returns null when no project has that canvas id.
     */
    public Project getProject(String id) {
        return this.projects.get(id);
    }
}
