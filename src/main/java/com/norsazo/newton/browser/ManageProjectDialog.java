/*
 * Shows one project's thumbnail, title and last-modified date, and turns a button press into an
 * activity result carrying the project's canvas id. Open finishes at once, and Delete finishes
 * after an AlertDialog confirmation whose buttons come back to the DialogInterface onClick. Copy
 * and Move start ProjectGroupPickerDialog for a result and finish from onActivityResult with the
 * chosen group id added. The project field is loaded in onCreate from the id passed by
 * createIntent, and every finish path reads it.
 */
package com.norsazo.newton.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.DateHelper;

import javax.inject.Inject;

/**
 * Displays a dialog for managing a project. The dialog contains these options:
 * <ul>
 * <li><b>Open</b> - Opens this project.</li>
 * <li><b>Copy</b> - Copies this project into a chosen project group.</li>
 * <li><b>Move</b> - Moves this project into a different project group. If there
 * is only one group defined, the move button is disabled.</li>
 * <li><b>Delete</b> - Deletes this project. Confirmation is required.</li>
 * </ul>
 * After management operations are complete, the associated result will be set.
 */
public class ManageProjectDialog extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Result codes the caller receives. Each result Intent holds the canvas id under PROJECT_ID,
     * and Copy and Move also hold the destination group id under Extras.PROJECT_GROUP_ID.
     */
    public static final int RESULT_OPEN = 100;
    public static final int RESULT_SHARE = 101;
    public static final int RESULT_COPY = 102;
    public static final int RESULT_MOVE = 103;
    public static final int RESULT_DELETE = 104;
    
    // Request constants for supporting activities
    private static final int REQUEST_COPY_PROJECT_GROUP = 500;
    private static final int REQUEST_MOVE_PROJECT_GROUP = 404;
    
    /**
     * Key used both for the incoming project id and for the id returned in every result.
     */
    private static final String PROJECT_ID = "Project ID";
    
    @Inject ProjectRepository projectRepo;
    @Inject CanvasImageRepository photoRepo;
    private Project project;

    public static Intent createIntent(Context context, String projectCanvasId) {
        Intent i = new Intent(context, ManageProjectDialog.class);
        i.putExtra(PROJECT_ID, projectCanvasId);
        return i;
    }
    
    @Override protected String getAnalyticsName() {
        return "ManageProject";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_manage_project);
        ImageView thumb = (ImageView) findViewById(R.id.project_thumbnail);
        TextView lastModifiedText = (TextView) findViewById(R.id.last_modified_date);
        // Looks up the project by the id that createIntent stored; the finish helpers later read
        // its canvasId.
        project = projectRepo.getProject(getIntent().getStringExtra(PROJECT_ID));
        this.setTitle(project.getDisplayTitle());
        lastModifiedText.setText(getString(R.string.title_last_modified, DateHelper.formatDate(project.getLastModified())));

        
        Bitmap thumbnail = photoRepo.getCanvasImage(project.canvasId);

        // Without a saved canvas image, the thumbnail falls back to a repeating background texture
        // stretched to fill the view.
        if (thumbnail == null) {
            BitmapDrawable bitmap = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.canvas_bg_texture_1));
            bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            thumb.setImageDrawable(bitmap);
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else {  
            ViewGroup.LayoutParams lp = thumb.getLayoutParams();
            // Keeps the image's aspect ratio at the layout's fixed width: a 300-pixel-wide view
            // and a 600x400 bitmap give 300 / 600 * 400 = 200. The float cast matters because
            // integer division would make 300 / 600 zero.
            lp.height = Math.round((float)lp.width / thumbnail.getWidth() * thumbnail.getHeight());
            thumb.setLayoutParams(lp);  
            thumb.setImageBitmap(thumbnail);
        }
        
        this.findViewById(R.id.button_open).setOnClickListener(this);
        this.findViewById(R.id.button_copy).setOnClickListener(this);
        this.findViewById(R.id.button_delete).setOnClickListener(this);
        
        // If there is only one project group, simply disable the move button
        if (projectRepo.getProjectGroups().size() == 1) {
            // The picker hides the current group when moving, so with a single group its list
            // would be empty; the button gets no listener here.
            this.findViewById(R.id.button_move).setEnabled(false);
        }
        else {
            this.findViewById(R.id.button_move).setOnClickListener(this);
        }

        updateDialogDimensions();
    }
    
    private void updateDialogDimensions() {
        // Force the width of this dialog to the width specified in the resource file
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the width and height change;
        // the height wraps the content.
        params.copyFrom(this.getWindow().getAttributes());
        params.width = this.getResources().getDimensionPixelSize(R.dimen.manage_project_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and this dialog
        // stays open.
        if (requestCode == REQUEST_COPY_PROJECT_GROUP && resultCode == RESULT_OK) {
            finishWithResultCopy(data.getStringExtra(Extras.PROJECT_GROUP_ID));
        }
        else if (requestCode == REQUEST_MOVE_PROJECT_GROUP && resultCode == RESULT_OK) {
            finishWithResultMove(data.getStringExtra(Extras.PROJECT_GROUP_ID));
        }
    }

    private void confirmDelete() {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ShowDeleteProjectConfirmation", null);
        
        String alertMessage = getString(R.string.manage_project_alert_message_confirm_delete, project.getDisplayTitle());
        
        // Both buttons report to this activity's DialogInterface onClick, which tells them apart
        // by the button constant.
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.manage_project_alert_title_confirm_delete)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(alertMessage)
            .setPositiveButton(getString(R.string.alert_button_delete), this)
            .setNegativeButton(getString(R.string.alert_button_cancel), this)
            .create();
        confirmDialog.show();
    }
    
    private void displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose purpose) {
        // Passes the current group id so the picker can leave that group out of its list when
        // moving.
        Intent intent = ProjectGroupPickerDialog.createIntent(this, purpose, project.getProjectGroup().id);
        // Each purpose gets its own request code, which onActivityResult uses to choose between
        // copy and move.
        switch(purpose) {
        case COPY:
            startActivityForResult(intent, REQUEST_COPY_PROJECT_GROUP);
            break;
        case MOVE:
            startActivityForResult(intent, REQUEST_MOVE_PROJECT_GROUP);
            break;
        }
    }
    
    private void finishWithResultOpen() {
        Intent data = new Intent();
        data.putExtra(PROJECT_ID, project.canvasId);
        // Returns the canvas id under the same PROJECT_ID key that createIntent uses for the
        // incoming id.
        setResult(RESULT_OPEN, data);
        finish();
    }
    
    private void finishWithResultCopy(String destinationGroupId) {
        Intent data = new Intent();
        data.putExtra(PROJECT_ID, project.canvasId);
        data.putExtra(Extras.PROJECT_GROUP_ID, destinationGroupId);
        // Copy and move results differ only in their result code; both carry the destination group
        // id.
        setResult(RESULT_COPY, data);
        finish();
    }
    
    private void finishWithResultMove(String destinationGroupId) {
        Intent data = new Intent();
        data.putExtra(PROJECT_ID, project.canvasId);
        data.putExtra(Extras.PROJECT_GROUP_ID, destinationGroupId);
        setResult(RESULT_MOVE, data);
        finish();
    }
    
    private void finishWithResultDelete() {
        Intent data = new Intent();
        data.putExtra(PROJECT_ID, project.canvasId);
        // Reached only through the positive button of the delete confirmation.
        setResult(RESULT_DELETE, data);
        finish();
    }

    @Override public void onClick(View v) {
        // Buttons are told apart by view id. The move button reaches here only when the group
        // count is not one, since otherwise it has no listener.
        if (v.getId() == R.id.button_open) {
            finishWithResultOpen();
        } else if (v.getId() == R.id.button_copy) {
            displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose.COPY);
        } else if (v.getId() == R.id.button_move) {
            displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose.MOVE);
        } else if (v.getId() == R.id.button_delete) {
            confirmDelete();
        }
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons are wired. The activity finishes only when
        // deletion is confirmed; cancelling just records the event.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ConfirmDeleteProject", null);
            finishWithResultDelete();
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE) {
            getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "CancelDeleteProject", null);
        }
    }
}
