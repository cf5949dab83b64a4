/*
 * Shows the user's project groups as a vertical list of ProjectGroupView rows and carries out
 * project actions (open, copy, move, delete) against a ProjectRepository. onCreate imports the
 * bundled projects on a background thread behind a progress dialog. Back on the main thread it
 * loads the groups and may then show the country chooser, the usage stats request and the rate
 * prompt. Groups are always read off the main thread and added to the layout on it, and
 * projectGroupIds is kept index-aligned with the layout's children. Bus handlers run only between
 * onResume and onPause, and scroll positions survive recreation through the instance state.
 */
package com.norsazo.newton.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.NotificationEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectImporter;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.information.ApplicationInfoActivity;
import com.norsazo.newton.infrastructure.Configuration;
import com.norsazo.newton.infrastructure.InterfaceHelper;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.norsazo.newton.infrastructure.UsageStatsPermissionRequest;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.MediaTicker;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.news.NewsRepositoryCallbackHandler;
import com.norsazo.newton.rate.RateAppPrompt;
import com.norsazo.newton.rate.SocialEngagement;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Receives openProject and manageProject from the project views, and setSelectedMediaItem from the
 * news ticker.
 */
public class ProjectBrowserActivity extends BaseActivity implements ProjectView.ExistingProjectListener, MediaTicker.Listener {

    private static final String TAG = ProjectBrowserActivity.class.getSimpleName();

    /**
     * Bundle keys for the saved scroll state: one vertical offset for the whole list and one
     * horizontal offset per group row.
     */
    private static final String X_SCROLL_POSITIONS = "X scroll positions";
    private static final String Y_SCROLL_POSITION = "Y scroll position";
    /**
     * Request code that lets onActivityResult recognise results coming back from
     * ManageProjectDialog.
     */
    private static final int REQUEST_MANAGE_PROJECT = 42;

    @Inject Bus bus;
    @Inject ProjectRepository projectRepo;
    @Inject ProjectImporter projectImporter;
    @Inject CanvasImageRepository photoRepository;
    @Inject SocialEngagement socialEngagement;
    @Inject NewsRepository newsRepo;
    @Inject UsageStatsPermissionRequest usageStatsPermissionRequest;
    /**
     * The qualifier selects the main-thread executor, which is used to return to the UI thread
     * after background loads.
     */
    @Threading.MainThread @Inject Executor mainThreadExecutor;
    @Inject SharedPreferences sharedPrefs;

    /**
     * Entry i is the id of the group whose view is child i of projectGroupLayout. Every add or
     * remove must change both at the same index, because lookups, deletes and scrolling rely on
     * that alignment.
     */
    private List<String> projectGroupIds = Lists.newArrayList();
    /**
     * The repository's modified date as of the last load or successful save. onResume compares it
     * with the repository to decide between a full reload and a redraw.
     */
    private Date lastSaveTime;
    private LinearLayout projectGroupLayout;
    private ScrollView projectGroupScrollView;
    /**
     * Keeps refreshProjectGroups from starting while a load is running. It is set in onCreate
     * before the import, so the refresh requested by the first onResume is skipped, and the
     * post-import refresh performs the load instead.
     */
    private boolean isRefreshing;
    /**
     * Starts true and is false only between onResume and onPause; openProject ignores requests
     * while it is true.
     */
    private boolean activityPaused = true;
    /**
     * -1 means no vertical position has been restored, and onWindowFocusChanged only scrolls when
     * the value is 0 or more.
     */
    private int yScrollPosition = -1;
    /**
     * Null until onRestoreInstanceState supplies saved per-group horizontal offsets.
     */
    private ArrayList<Integer> xScrollPositions;
    private MediaTicker mediaTicker;
    private Button mediaButton;
    /**
     * Null until the first connected network event; it is reset to an empty list each time the
     * connection comes up.
     */
    private ArrayList<MediaItem> mediaItems;

    @Override
    protected String getAnalyticsName() {
        return "ProjectsGallery";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_browser);

        // The loading overlay consumes every touch so nothing underneath reacts while loading
        findViewById(R.id.loading_overlay).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        projectGroupLayout = (LinearLayout) findViewById(R.id.project_group_layout);
        projectGroupScrollView = (ScrollView) findViewById(R.id.project_group_scrollview);

        findViewById(R.id.button_add_project_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceHelper.preventDoubleTouch(v);
                addProjectGroup();
            }
        });

        findViewById(R.id.button_colour_replication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceHelper.preventDoubleTouch(v);
                // Shows the colour replication warning through a bus NotificationEvent instead of
                // opening a dialog here.
                bus.post(new NotificationEvent(ProjectBrowserActivity.this, 0, R.string.colour_replication_warning));
            }
        });

        ImageView infoButton = (ImageView) findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterfaceHelper.preventDoubleTouch(view);
                Intent intent = new Intent(ProjectBrowserActivity.this, ApplicationInfoActivity.class);
                startActivity(intent);
            }
        });

        // The news UI is wired up only when the newsFeedURL resource is non-blank after trimming;
        // otherwise mediaButton and mediaTicker are never looked up. networkStatusUpdated applies
        // the same check.
        if (!getResources().getString(R.string.newsFeedURL).trim().isEmpty()) {
            mediaButton = (Button) findViewById(R.id.media_button);
            mediaTicker = (MediaTicker) findViewById(R.id.media_ticker);

            mediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens the media browser at the ticker's first item.
                    MediaItem mediaItem = mediaTicker.getMediaItems().get(0);
                    Intent intent = MediaBrowserActivity.createIntent(ProjectBrowserActivity.this, mediaItem.getId());
                    startActivity(intent);
                }
            });
            // A tap on a ticker item comes back through setSelectedMediaItem.
            mediaTicker.setListener(this);
        }

        // The UI is blocked with a progress dialog while the sample projects bundled with the APK
        // are imported.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // A non-cancelable horizontal bar; its maximum is set later from the importer's task
        // length.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        isRefreshing = true;
        // A fresh single-thread executor runs just this import task, keeping the file work off the
        // main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The monitor receives the total step count once, then one increment per step.
                    // For a task length of 6, the bar fills in six steps.
                    projectImporter.importProjects(ProjectBrowserActivity.this, new ProjectImporter.ProgressMonitor()
                    {
                        @Override
                        public void setTaskLength(int taskLength)
                        {
                            progressDialog.setMax(taskLength);
                        }

                        @Override
                        public void incrementProgress()
                        {
                            progressDialog.incrementProgressBy(1);
                        }
                    });
                }
                catch (IOException ex)
                {
                    // An import failure is only logged; the finally block still loads and shows
                    // whatever the repository holds.
                    Log.e(TAG, "Unable to import bundled projects", ex);
                }
                finally
                {
                    // Runs whether the import succeeds or throws, so the dialog is dismissed and
                    // the follow-up steps run in both cases.
                    progressDialog.dismiss();
                    // Hops to the main thread because refreshProjectGroups checks for the main
                    // looper and touches views.
                    mainThreadExecutor.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The flag must be cleared before the call, or refreshProjectGroups
                            // would treat the import as a load in progress and do nothing.
                            isRefreshing = false;
                            refreshProjectGroups();

                            // Show "Choose Country" dialog while no country has been chosen yet.
                            // Don't show if there is only one country.
                            List<String> countryCodes = Arrays.asList(getResources().getStringArray(R.array.availableCountries));
                            // The chooser appears only when more than one country is configured
                            // and no country preference has been stored yet.
                            if (countryCodes.size() > 1 && sharedPrefs.getString(Configuration.COUNTRY_PREF_KEY, null) == null)
                                startActivity(ChooseCountryDialog.createIntent(ProjectBrowserActivity.this));

                            // Request usage stats permission if needed.
                            usageStatsPermissionRequest.displayRequest(ProjectBrowserActivity.this);

                            // The rate prompt gets its thresholds of 2 days and 4 launches before
                            // init; its debug flag comes from a boolean resource.
                            RateAppPrompt rateAppPrompt = new RateAppPrompt(ProjectBrowserActivity.this, socialEngagement);
                            rateAppPrompt.setMinDaysUntilPrompt(2L);
                            rateAppPrompt.setMinLaunchesUntilPrompt(4L);
                            rateAppPrompt.setDebug(getResources().getBoolean(R.bool.alwaysShowRatingPrompt));
                            rateAppPrompt.init();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called on the main thread; checkState throws IllegalStateException otherwise. The
     * call is a no-op while isRefreshing is set. It clears the ids and views together, reads the
     * groups on a new thread, and adds the views back on the main thread, where the flag is also
     * cleared.
     */
    private void refreshProjectGroups() {
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
        if (!isRefreshing) {
            isRefreshing = true;
            findViewById(R.id.loading_overlay).setVisibility(View.VISIBLE);

            // The date is taken before the load, so a later onResume reloads only if the
            // repository has been modified since then.
            lastSaveTime = projectRepo.getLastModifiedDate();
            // Clearing the ids and the views together keeps them index-aligned for the rebuild in
            // displayProjectGroups.
            projectGroupIds.clear();
            projectGroupLayout.removeAllViews();

            // The project groups are loaded outside the UI thread and then displayed on it. The
            // executor's thread ends once the load is done.
            ExecutorService loadingExecutor = Executors.newSingleThreadExecutor();
            loadingExecutor.execute(new Runnable() {
                @Override public void run() {
                    final List<ProjectGroup> projectGroups = projectRepo.getProjectGroups();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override public void run() {
                            displayProjectGroups(projectGroups);
                            isRefreshing = false;
                        }
                    });
                }
            });
            // shutdown does not cancel the queued load; it lets that load finish and then lets the
            // thread end.
            loadingExecutor.shutdown();
        }
    }

    /**
     * Appends one view per group in list order, adding each id at the same index, then hides the
     * loading overlay.
     */
    private void displayProjectGroups(List<ProjectGroup> projectGroups) {
        for (ProjectGroup projectGroup : projectGroups) {
            projectGroupIds.add(projectGroup.id);
            projectGroupLayout.addView(new ProjectGroupView(this, bus, projectGroup, projectRepo, photoRepository, getAnalytics(), this));
        }

        findViewById(R.id.loading_overlay).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume lastSaveTime is still null, so equals is false and a refresh is
        // requested, which the running import makes a no-op. Later, a changed date means another
        // screen saved, so the list is rebuilt; otherwise the existing rows are only redrawn.
        if (!projectRepo.getLastModifiedDate().equals(lastSaveTime)) {
            Log.d(TAG, "Project Groups saved elsewhere - reloading views");
            refreshProjectGroups();
        } else {
            Log.d(TAG, "Invalidating views");
            for (int i = 0; i < projectGroupLayout.getChildCount(); ++i) {
                View v = projectGroupLayout.getChildAt(i);
                v.invalidate();
            }
        }
        activityPaused = false;
        // Registering here and unregistering in onPause limits the @Subscribe handlers to the
        // resumed period.
        bus.register(this);
    }

    /**
     * Used to set the initial scroll position of the list of ProjectGroupViews.
     * This has to happen when we have focus to ensure that the individual Views have been
     * "laid out" and have a valid scrollX() value.
     * @param hasFocus true when the window gains focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (yScrollPosition >= 0) {
                // The outer ScrollView only moves vertically, so x stays 0.
                projectGroupScrollView.scrollTo(0, yScrollPosition);
            }
            if (xScrollPositions != null) {
                // Groups added since the state was saved have no saved position
                for (int i = 0; i < projectGroupLayout.getChildCount() && i < xScrollPositions.size(); ++i) {
                    View v = projectGroupLayout.getChildAt(i);
                    if (v instanceof ProjectGroupView) {
                        ((ProjectGroupView) v).setScrollPosition(xScrollPositions.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause persists the repository and refreshes lastSaveTime, so the next onResume
        // here sees no change unless another screen saved afterwards.
        saveProjectsAndGroups();

        activityPaused = true;
        bus.unregister(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when the key is absent, which would scroll to the top rather than leave
        // the value at -1.
        yScrollPosition = savedInstanceState.getInt(Y_SCROLL_POSITION);
        xScrollPositions = savedInstanceState.getIntegerArrayList(X_SCROLL_POSITIONS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the outer vertical offset, then each row's horizontal offset in child order, which
        // is the order onWindowFocusChanged applies them back by index.
        outState.putInt(Y_SCROLL_POSITION, projectGroupScrollView.getScrollY());

        ArrayList<Integer> newXScrollPositions = Lists.newArrayList();
        for (int i = 0; i < projectGroupLayout.getChildCount(); ++i) {
            View v = projectGroupLayout.getChildAt(i);
            if (v instanceof ProjectGroupView) {
                newXScrollPositions.add(((ProjectGroupView) v).getScrollPosition());
            }
        }
        outState.putIntegerArrayList(X_SCROLL_POSITIONS, newXScrollPositions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch handles one ManageProjectDialog result code and reads the project id from
        // the returned extras.
        if (requestCode == REQUEST_MANAGE_PROJECT) {
            if (resultCode == ManageProjectDialog.RESULT_OPEN) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "OpenProject", null);
                String projectId = data.getStringExtra(Extras.PROJECT_ID);
                startActivity(CanvasActivity.createIntent(this, projectId));

            } else if (resultCode == ManageProjectDialog.RESULT_COPY) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "CopyProject", null);
                String projectId = data.getStringExtra(Extras.PROJECT_ID);
                String destGroupId = data.getStringExtra(Extras.PROJECT_GROUP_ID);
                copyProjectToGroup(projectId, destGroupId);

            } else if (resultCode == ManageProjectDialog.RESULT_MOVE) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "MoveProject", null);
                String projectId = data.getStringExtra(Extras.PROJECT_ID);
                String destGroupId = data.getStringExtra(Extras.PROJECT_GROUP_ID);
                moveProjectToGroup(projectId, destGroupId);

            } else if (resultCode == ManageProjectDialog.RESULT_DELETE) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "DeleteProject", null);
                String projectId = data.getStringExtra(Extras.PROJECT_ID);
                Project project = projectRepo.getProject(projectId);
                // The view is removed while the project still reports its group, since
                // removeProjectViewFromGroup finds the row through project.getProjectGroup().
                removeProjectViewFromGroup(project);
                projectRepo.deleteProject(project);

            }
        }
    }

    /**
     * The analytics count adds 1 for the group about to be created. The new group's id and view
     * are both appended at the end, which keeps them aligned, and the repository is saved at once.
     */
    private void addProjectGroup() {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "AddNewProjectGroup",
                String.format("#ProjectGroups: %d", projectRepo.getProjectGroups().size() + 1));

        final ProjectGroup projectGroup = projectRepo.createProjectGroup(getString(R.string.new_project_group_name));

        projectGroupIds.add(projectGroup.id);
        projectGroupLayout.addView(
                new ProjectGroupView(this, bus, projectGroup, projectRepo, photoRepository, getAnalytics(), this),
                projectGroupLayout.getChildCount());

        // Scroll to the bottom, where the new group has been added, after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                projectGroupScrollView.smoothScrollTo(0, Integer.MAX_VALUE);
            }
        }, 400);

        saveProjectsAndGroups();
    }

    private void deleteProjectGroup(ProjectGroup projectGroup) {
        // The remaining-group count subtracts 1 for the group being deleted.
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "DeleteProjectGroup",
                String.format("#ProjectsInside: %d   #RemainingProjectGroups: %d", projectGroup.getProjects().size(), projectRepo.getProjectGroups().size() - 1));

        // The group's position in projectGroupIds is also its child index, so the same index is
        // removed from both the list and the layout.
        int i = projectGroupIds.indexOf(projectGroup.id);
        projectGroupIds.remove(i);
        projectGroupLayout.removeViewAt(i);
        projectRepo.deleteProjectGroup(projectGroup);
        saveProjectsAndGroups();
    }

    @Override
    public void openProject(Project project) {
        // Ignores open requests that arrive while the activity is paused, so it cannot start a
        // second canvas after leaving the screen.
        if (!activityPaused) {
            getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "OpenProject", null);
            startActivity(CanvasActivity.createIntent(this, project.canvasId));
        }
    }

    @Override
    public void manageProject(Project project) {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ManageProject", null);
        Intent intent = ManageProjectDialog.createIntent(this, project.canvasId);
        // The dialog's outcome comes back through onActivityResult under REQUEST_MANAGE_PROJECT.
        startActivityForResult(intent, REQUEST_MANAGE_PROJECT);
    }

    private ProjectGroupView findProjectGroupView(ProjectGroup projectGroup) {
        // The id's index in projectGroupIds is the child index of the group's view.
        int i = projectGroupIds.indexOf(projectGroup.id);
        // Returns null for a group that has no view, e.g. while the groups are still loading after
        // the activity was recreated; the load then shows the repository's state.
        return i >= 0 ? (ProjectGroupView) projectGroupLayout.getChildAt(i) : null;
    }

    private void removeProjectViewFromGroup(Project project) {
        ProjectGroupView projectGroupView = findProjectGroupView(project.getProjectGroup());
        if (projectGroupView != null) {
            projectGroupView.removeProjectView(project);
        }
        saveProjectsAndGroups();
    }

    private void addProjectViewToGroup(Project project) {
        ProjectGroupView projectGroupView = findProjectGroupView(project.getProjectGroup());
        if (projectGroupView != null) {
            projectGroupView.addProject(project);
        }
        scrollToGroup(project.getProjectGroup());
        saveProjectsAndGroups();
    }

    /**
     * Sums the heights of the rows above the target and scrolls to that offset. With rows of 300
     * and 200 pixels above a third-row target, it scrolls to 500. If the id is not found, it does
     * not scroll.
     */
    private void scrollToGroup(ProjectGroup projectGroup) {
        int scrollToY = 0;
        for (int i = 0; i < projectGroupIds.size(); ++i) {
            ProjectGroupView v = (ProjectGroupView) projectGroupLayout.getChildAt(i);
            if (projectGroupIds.get(i).equals(projectGroup.id)) {
                projectGroupScrollView.smoothScrollTo(0, scrollToY);
                break;
            } else {
                scrollToY += v.getHeight();
            }
        }
    }

    private void copyProjectToGroup(String projectId, String projectGroupId) {
        try {
            // The repository creates the copy in the destination group; on IOException no view is
            // added and an ErrorEvent is posted instead. The repository is saved in either case.
            Project project = projectRepo.copyProjectToGroup(projectId, projectGroupId);
            addProjectViewToGroup(project);

        } catch (IOException ex) {
            bus.post(new ErrorEvent(this, R.string.error_copying_project));
        }

        saveProjectsAndGroups();
    }

    private void moveProjectToGroup(String projectId, String projectGroupId) {
        Project project = projectRepo.getProject(projectId);
        // The old view is removed before the project leaves its group, because the lookup goes
        // through project.getProjectGroup(). After the project joins the destination group, the
        // same lookup finds the new row.
        removeProjectViewFromGroup(project);
        project.removeFromProjectGroup();
        projectRepo.getProjectGroup(projectGroupId).addProject(project);
        addProjectViewToGroup(project);

        saveProjectsAndGroups();
    }

    /**
     * Bus handler that asks for confirmation; the group is deleted only when the positive button
     * is pressed, and cancelling just logs an analytics event.
     */
    @Subscribe
    public void confirmDeleteProjectGroup(ProjectGroupView.DeleteProjectGroupEvent event) {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ShowDeleteProjectGroupConfirmation", null);
        // The anonymous click listener can only capture a final local, hence this copy of the
        // parameter.
        final ProjectGroupView.DeleteProjectGroupEvent finalEvent = event;
        String alertMessage = getString(R.string.project_group_alert_message_confirm_delete, finalEvent.projectGroup.getTitle());
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                                       .setTitle(R.string.project_group_alert_title_confirm_delete)
                                       .setIcon(android.R.drawable.ic_dialog_alert)
                                       .setMessage(alertMessage)
                                       .setPositiveButton(getString(R.string.alert_button_delete), new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ConfirmDeleteProjectGroup", null);
                                                  deleteProjectGroup(finalEvent.projectGroup);
                                              }
                                          })
                                       .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "CancelDeleteProjectGroup", null);
                                              }
                                          })
                                       .create();
        confirmDialog.show();
    }

    /**
     * lastSaveTime is updated only after a successful save. On IOException the old value stays,
     * the error is logged, and an ErrorEvent is posted on the bus.
     */
    private void saveProjectsAndGroups() {
        try {
            projectRepo.save();
            lastSaveTime = projectRepo.getLastModifiedDate();
        } catch (IOException ex) {
            Log.e(TAG, "Failed to save project groups", ex);
            bus.post(new ErrorEvent(this, R.string.error_saving_project_groups));
        }
    }

    @Subscribe
    public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
        // A connected event resets the list and requests news articles. The ticker is then updated
        // immediately, so it hides until the articles arrive. A disconnected event only re-shows
        // whatever items the list already holds.
        if (!getResources().getString(R.string.newsFeedURL).trim().isEmpty()) {
            if (event.isConnected()) {
                mediaItems = Lists.newArrayList();
                updateArticles();
            }
            updateTicker();
        }
    }

    private void updateTicker() {
        // An empty or never-filled list hides the ticker and button instead of showing an empty
        // strip.
        if (mediaItems == null || mediaItems.isEmpty()) {
            setMediaTickerVisible(false);
            return;
        }
        mediaTicker.setMediaItems(mediaItems);
        setMediaTickerVisible(true);
    }

    private void updateArticles() {
        // On success the articles are appended and the ticker refreshed. On failure the ticker is
        // refreshed with the list as it stands, which hides it after a reset.
        newsRepo.requestNewsArticles(NewsRepository.ArticleType.NEWS, new NewsRepositoryCallbackHandler() {
            @Override public void newsArticleRepositoryFinished(List<NewsArticle> articles) {
                mediaItems.addAll(articles);
                updateTicker();
            }

            @Override public void newsArticleRepositoryFailed(FailureReason reason) {
                updateTicker();
            }
        });
    }

    @Override
    public void setSelectedMediaItem(final String id) {
        Intent intent = MediaBrowserActivity.createIntent(this, id);
        startActivity(intent);
    }

    /**
     * Fades the ticker and the button to alpha 1 or 0 over the platform's short animation time.
     * Visibility is switched only when each animation ends, so a hidden view still fades out
     * before it becomes INVISIBLE.
     */
    private void setMediaTickerVisible(boolean visibility) {
        final int alpha = visibility ? 1 : 0;
        final int viewVisibility = visibility ? View.VISIBLE : View.INVISIBLE;

        mediaTicker.animate().alpha(alpha).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mediaTicker.setVisibility(viewVisibility);
                    }
                });
        mediaButton.animate().alpha(alpha).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mediaButton.setVisibility(viewVisibility);
                    }
                });
    }
}
