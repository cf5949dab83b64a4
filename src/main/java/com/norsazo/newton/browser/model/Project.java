/*
 * Holds one project's canvas id, display title, last-modified date and a back-reference to the
 * ProjectGroup that contains it. Setters are package-private, so only the model classes and
 * parsers in this package change a project after it is built.
 */
package com.norsazo.newton.browser.model;

import java.util.Date;

public class Project {

    /**
     * Sentinel compared by identity elsewhere to mean "no project".
     */
    public final static Project NONE = new Project("ProjectNone");
    public final String canvasId;

    private String title = "";
    private Date lastModified;
    private ProjectGroup projectGroup;

    Project(String canvasId, Date lastModified) {
        this.canvasId = canvasId;
        this.lastModified = lastModified;
    }

    /**
     * The last-modified date defaults to the moment of construction.
     */
    Project(String canvasId) {
        this(canvasId, new Date());
    }


    public ProjectGroup getProjectGroup() {
        return projectGroup;
    }

    void setProjectGroup(ProjectGroup projectGroup) {
        this.projectGroup = projectGroup;
    }

    public String getDisplayTitle() {
        return title;
    }

    void setDisplayTitle(String title) {
        this.title = title;
    }

    public Date getLastModified() {
        return lastModified;
    }

    void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Requires a current group, or the call fails with a NullPointerException; it removes the
     * project from the group's map by canvas id and then clears the back-reference.
     */
    public void removeFromProjectGroup() {
        projectGroup.removeProject(this);
        setProjectGroup(null);
    }
}
