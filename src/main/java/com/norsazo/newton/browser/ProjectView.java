/*
 * Shows one project as a thumbnail card in the project browser, or, for the Project.NONE sentinel,
 * a fixed "new project" card. The private constructor inflates the layout and sizes the card
 * through getContentView, and the public constructors then attach either a NewProjectListener or
 * an ExistingProjectListener. Taps on the selection overlay, long presses and taps on the settings
 * icon are routed to that listener. invalidate reloads the thumbnail, title and date from the
 * shared Project and CanvasImageRepository, so edits made elsewhere show up on the next
 * invalidation.
 */
package com.norsazo.newton.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.DateHelper;
import com.norsazo.newton.infrastructure.InterfaceHelper;

import java.util.Date;

public class ProjectView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Null when the one-argument constructor is used, so code that reads it must first rule out
     * Project.NONE.
     */
    private final CanvasImageRepository photoRepository;

    public interface NewProjectListener {
        public void createNewProject();
    }

    public interface ExistingProjectListener {

        public void openProject(Project project);

        public void manageProject(Project project);
    }

    private final Project project;

    private NewProjectListener newProjectListener;
    private ExistingProjectListener existingProjectListener;

    private ImageView thumbnail;
    private TextView projectTitle;
    private TextView lastModifiedDate;

    /**
     * Inflates no content, so thumbnail, projectTitle and lastModifiedDate stay null; invalidate
     * never touches them because the project is Project.NONE.
     */
    public ProjectView(Context context) {
        super(context);
        project = Project.NONE;
        photoRepository = null;
    }

    /**
     * project and photoRepository must be assigned before getContentView runs, because it branches
     * on the project and reads its thumbnail.
     */
    private ProjectView(Context context, Project project, CanvasImageRepository photoRepository) {
        super(context);
        this.project = project;
        this.photoRepository = photoRepository;

        View content = getContentView();
        addView(content);
    }

    /**
     * The listener is stored after the content is built; the click handlers read the field only
     * when a click happens, so this order is enough.
     */
    public ProjectView(Context context, Project project, CanvasImageRepository photoRepository, NewProjectListener newProjectListener) {
        this(context, project, photoRepository);
        this.newProjectListener = newProjectListener;
    }

    public ProjectView(Context context, Project project, CanvasImageRepository photoRepository, ExistingProjectListener existingProjectListener) {
        this(context, project, photoRepository);
        this.existingProjectListener = existingProjectListener;
    }

    /**
     * Inflates with no parent, then sets this view's own FrameLayout params: a computed width and
     * wrap_content height.
     */
    private View getContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = layoutInflater.inflate(R.layout.view_project, null, false);

        thumbnail = (ImageView) content.findViewById(R.id.thumbnail_image);
        projectTitle = (TextView) content.findViewById(R.id.project_title);
        lastModifiedDate = (TextView) content.findViewById(R.id.last_modified_date);
        View settings = content.findViewById(R.id.thumbnail_settings);
        View selectionOverlay = content.findViewById(R.id.thumbnail_selection_overlay);
        // The width of 0 is a placeholder that both branches below overwrite before the padding is
        // added.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The overlay takes taps for both kinds of card; onClick decides which listener to call.
        selectionOverlay.setOnClickListener(this);

        // Identity comparison against the sentinel, so only the shared NONE instance gets the
        // new-project card.
        if (project == Project.NONE) {
            layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.project_browser_add_project_width);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(R.drawable.ic_new_project);
            thumbnail.setBackgroundColor(getContext().getResources().getColor(R.color.project_view_add_project_bg));
            projectTitle.setText(getContext().getString(R.string.title_new_project));
            lastModifiedDate.setText("");
            settings.setVisibility(View.GONE);
        } else {
            Bitmap thumbnailBitmap = photoRepository.getThumbnail(project.canvasId);
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.project_view_thumbnail_height);
            int width;
            if (thumbnailBitmap == null) {
                thumbnail.setImageResource(android.R.color.white);
                // With no stored thumbnail, the card's width is 1.93 times the height, e.g. a
                // height of 100px gives 193px.
                width = Math.round(height * 1.93f);
            } else {
                thumbnail.setImageBitmap(thumbnailBitmap);
                // The width keeps the bitmap's aspect ratio at the fixed height, e.g. a 400x300
                // bitmap at height 150 gives 400/300*150 = 200px.
                width = Math.round((float) thumbnailBitmap.getWidth() / thumbnailBitmap.getHeight() * height);
            }
            layoutParams.width = width;
            // Long presses are registered only for existing projects, so onLongClick never sees
            // Project.NONE from this overlay.
            selectionOverlay.setOnLongClickListener(this);
            projectTitle.setText(project.getDisplayTitle());
            lastModifiedDate.setText(DateHelper.formatDate(project.getLastModified()));
            // The settings icon opens the same management action as a long press.
            settings.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {existingProjectListener.manageProject(project);}});
        }

        // Adds the padding once for each side, e.g. 200px content with 8px padding gives 216px.
        layoutParams.width += getResources().getDimensionPixelOffset(R.dimen.project_view_padding) * 2;
        setLayoutParams(layoutParams);
        return content;
    }

    public String getProjectId() {
        return project.canvasId;
    }

    public Date getProjectLastModifiedDate() {
        return project.getLastModified();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // The new-project card has no thumbnail or dates to refresh, and photoRepository may be
        // null for it.
        if (project != Project.NONE) {
            // Refresh thumbnail
            Bitmap thumbnailBitmap = photoRepository.getThumbnail(project.canvasId);
            // When no bitmap is stored, the previous image and width are kept.
            if (thumbnailBitmap != null) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                thumbnail.setImageBitmap(thumbnailBitmap);

                // As at construction, the width keeps the bitmap's aspect ratio at the fixed height
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.project_view_thumbnail_height);
                layoutParams.width = Math.round((float) thumbnailBitmap.getWidth() / thumbnailBitmap.getHeight() * height);
                layoutParams.width += getResources().getDimensionPixelOffset(R.dimen.project_view_padding) * 2;
                setLayoutParams(layoutParams);
            }

            // Refresh title
            projectTitle.setText(project.getDisplayTitle());
            lastModifiedDate.setText(DateHelper.formatDate(project.getLastModified()));
        }
    }

    @Override
    public void onClick(View v) {
        InterfaceHelper.preventDoubleTouch(v);
        // Sends the new-project card to newProjectListener and every other card to
        // existingProjectListener.
        if (project == Project.NONE) {
            newProjectListener.createNewProject();
        } else {
            existingProjectListener.openProject(project);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        existingProjectListener.manageProject(project);
        // Consuming the long press stops a regular click from also firing.
        return true; // Return true to indicate that the long click was handled
    }
}
