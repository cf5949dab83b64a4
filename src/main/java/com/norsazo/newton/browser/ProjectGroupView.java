/*
 * Shows one project group as a titled row of project thumbnails in a horizontal scroll view, with
 * edit and delete buttons for the group itself. The full constructor inflates the layout, puts a
 * new-project ProjectView (built from Project.NONE) in the row, then adds each existing project
 * through addProject. addProject keeps the projects sorted oldest to newest, ahead of that
 * trailing new-project view. projectIds mirrors the row's child order by canvas id so
 * removeProjectView can find a view's index. Renames change the group directly, deletions are
 * posted on the bus as DeleteProjectGroupEvent, and new projects arrive through createNewProject.
 */
package com.norsazo.newton.browser;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.InterfaceHelper;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

public class ProjectGroupView extends FrameLayout implements View.OnClickListener, ProjectView.NewProjectListener {

    private final ProjectGroup projectGroup;
    private final ProjectView.ExistingProjectListener existingProjectListener;
    private final ProjectRepository projectRepository;
    private final CanvasImageRepository photoRepository;
    private final Bus bus;
    private final Analytics analytics;
    private TextView groupTitle;
    private ImageView editButton;
    private ImageView deleteButton;
    private LinearLayout projectsLayout;
    private HorizontalScrollView projectsScrollView;
    private List<String> projectIds = Lists.newArrayList();

    /**
     * Builds no content view and leaves all dependencies null; the row, buttons and scroll view
     * exist only after the other constructor.
     */
    public ProjectGroupView(Context context) {
        super(context);
        this.bus = null;
        this.projectGroup = null;
        this.projectRepository = null;
        this.photoRepository = null;
        this.analytics = null;
        this.existingProjectListener = null;
    }

    public ProjectGroupView(Context context, Bus bus, ProjectGroup group,
            ProjectRepository projectRepository, CanvasImageRepository photoRepository,
            Analytics analytics, ProjectView.ExistingProjectListener existingProjectListener) {
        super(context);
        this.bus = bus;
        this.projectGroup = group;
        this.projectRepository = projectRepository;
        this.photoRepository = photoRepository;
        this.analytics = analytics;
        this.existingProjectListener = existingProjectListener;
        // The inflated view is created unattached (attachToRoot false) and then added as this
        // frame's child.
        addView(createContentView());
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_project_group, this, false);

        this.groupTitle = (TextView) view.findViewById(R.id.group_title);
        this.editButton = (ImageView) view.findViewById(R.id.edit_group_button);
        this.deleteButton = (ImageView) view.findViewById(R.id.delete_group_button);
        this.projectsLayout = (LinearLayout) view.findViewById(R.id.project_thumbnails);
        this.projectsScrollView = (HorizontalScrollView) view.findViewById(R.id.project_scrollview);

        // Disable layout transitions when first adding project elements
        this.projectsLayout.setLayoutTransition(null);

        this.setTitle(this.projectGroup.getTitle());
        this.editButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        this.projectIds.clear();
        this.projectsLayout.removeAllViews();
        // The Project.NONE view goes in first and stays last, because addProject never inserts
        // after the final child.
        this.projectsLayout.addView(new ProjectView(getContext(), Project.NONE, photoRepository, this));
        for (Project project : this.projectGroup.getProjects()) {
            this.addProject(project);
        }

        // Enable layout transitions after all projects are added to this view
        this.projectsLayout.setLayoutTransition(new LayoutTransition());

        return view;
    }

    public int getScrollPosition() {
        return this.projectsScrollView.getScrollX();
    }

    public void setScrollPosition(int scrollX) {
        this.projectsScrollView.scrollTo(scrollX, 0);
    }

    @Override public void invalidate() {
        super.invalidate();
        // Passes the invalidation on to every child of the row, the new-project view included.
        for (int i = 0; i < this.projectsLayout.getChildCount(); i++) {
            this.projectsLayout.getChildAt(i).invalidate();
        }
    }

    /**
     * Removes the given project view from this project group.
     *
     * @param project
     *            The project to remove view elements for.
     */
    public void removeProjectView(Project project) {
        // Indexes match the row because the new-project view is always last. An unknown project
        // gives -1, which checkPositionIndex rejects with IndexOutOfBoundsException.
        int i = this.projectIds.indexOf(project.canvasId);
        Preconditions.checkPositionIndex(i, this.projectIds.size(),
            "The project view to remove doesn't exist in this ProjectGroupView");
        this.projectsLayout.removeViewAt(i);
        this.projectIds.remove(i);
    }

    /**
     * Adds the supplied project to this group and places it appropriately in the UI.
     *
     * @param project
     *            The project to add.
     */
    public void addProject(final Project project) {
        ProjectView pv = new ProjectView(getContext(), project, photoRepository, this.existingProjectListener);

        // We track the scroll position as we iterate through existing projects, because this allows us to
        // scroll to see the project once it has been added.
        int scrollPosition = 0;
        int i = 0;
        // Stops before the final child, the new-project view, which is never compared. A project
        // is placed before the first one it predates and after any with an equal date, so the row
        // stays oldest first.
        while (i < this.projectsLayout.getChildCount() - 1) {
            ProjectView pwv = (ProjectView)this.projectsLayout.getChildAt(i);
            if (project.getLastModified().before(pwv.getProjectLastModifiedDate())) {
                break;
            }
            // Sums the widths of the views passed, so scrollPosition ends at the left edge of the
            // insertion slot: two 200-pixel projects both older than the new one give i = 2 and
            // scrollPosition = 400.
            scrollPosition += pwv.getWidth();
            i++;
        }
        // Inserting into projectIds at the same index keeps it aligned with the row's children.
        this.projectIds.add(i, project.canvasId);
        this.projectsLayout.addView(pv, i);

        // The new view is already added, so the last slot before the trailing new-project view is count - 2
        if (i == this.projectsLayout.getChildCount() - 2) {
            // With two older projects the row now has four children, so i = 2 equals 4 - 2 and the
            // scroll is deferred; any earlier slot scrolls at once.
            final int finalScrollPosition = scrollPosition;

            // Scroll to the new project after a delay
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Runs 600 ms later on the thread that created the Handler, using the position
                    // captured before posting.
                    projectsScrollView.smoothScrollTo(finalScrollPosition, 0);
                }
            }, 600);
        }
        else {
            projectsScrollView.smoothScrollTo(scrollPosition, 0);
        }
    }

    /**
     * Sets the title text to be displayed for this project group.
     *
     * @param title
     *            The title text to show for this project group.
     */
    private void setTitle(String title) {
        this.groupTitle.setText(title);
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.edit_group_button) {
            // Prevent double tapping
            InterfaceHelper.preventDoubleTouch(editButton);

            final EditText input = new EditText(getContext());
            input.setSingleLine();
            input.setText(projectGroup.getTitle());
            // The current title is preselected so typing replaces it.
            input.setSelection(0, projectGroup.getTitle().length());

            AlertDialog inputDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.project_group_alert_title_rename)
                .setView(input)
                .setPositiveButton(R.string.alert_button_rename, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int whichButton) {
                        // Blank or whitespace-only input leaves the title unchanged. Otherwise the
                        // text is stored as typed, without trimming, and the label is refreshed
                        // from the group.
                        if (input.getText().toString().trim().length() > 0) {
                            projectGroup.setTitle(input.getText().toString());
                            groupTitle.setText(projectGroup.getTitle());
                        }
                    }
                }
            ).setNegativeButton(R.string.alert_button_cancel,null).create();
            inputDialog.show();
        }
        else if (view.getId() == R.id.delete_group_button) {
            // Prevent double tapping
            InterfaceHelper.preventDoubleTouch(deleteButton);

            // This view changes neither the group nor itself here; removal is left to whatever
            // subscribes to DeleteProjectGroupEvent on the bus.
            bus.post(new DeleteProjectGroupEvent(projectGroup));
        }
    }

    /**
     * Called by the new-project ProjectView, which was given this view as its NewProjectListener.
     */
    @Override public void createNewProject() {
        this.analytics.trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "AddNewProject", null);
        try {
            // The repository creates the project for this group; addProject then slots it into the
            // row by date and scrolls to it.
            Project project = this.projectRepository.createProject(this.projectGroup);
            this.addProject(project);
        }
        catch (IOException ioe) {
            // A failed creation adds no view and reports the error as an ErrorEvent on the bus.
            bus.post(new ErrorEvent(getContext(), R.string.error_creating_project));
        }
    }

    public class DeleteProjectGroupEvent {
        /**
         * The group to delete, passed to bus subscribers.
         */
        public final ProjectGroup projectGroup;

        public DeleteProjectGroupEvent(ProjectGroup group) {
            this.projectGroup = group;
        }
    }
}
