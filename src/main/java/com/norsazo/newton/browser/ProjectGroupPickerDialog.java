package com.norsazo.newton.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

/**
 * Displays a dialog for choosing a project group. This dialog loads and displays the defined
 * project groups. Clicking a specific project group row will alter the Activity result and
 * terminate the dialog.
 * <br/><br/>
 * This dialog is shown when managing a project and the user selects the Move or Copy button.
 * When moving, the project's current group is not offered.
 */
public class ProjectGroupPickerDialog extends BaseListActivity {
    
    public static final String TITLE_KEY = "Title";
    public static final String PURPOSE_EXTRA = "Purpose";
    
    @Inject ProjectRepository projectRepo;
    private List<ProjectGroup> projectGroups = null;
    private Purpose purpose;
    private String currentProjectGroupId;

    public static Intent createIntent(Context context, Purpose purpose,
            String currentProjectGroupId) {
        Intent i = new Intent(context, ProjectGroupPickerDialog.class);
        // Purpose travels as its ordinal. onCreate maps it back with Purpose.values(), so
        // reordering the enum changes what a given number means.
        i.putExtra(PURPOSE_EXTRA, purpose.ordinal());
        // The same key is used for the chosen group id in the result.
        i.putExtra(Extras.PROJECT_GROUP_ID, currentProjectGroupId);
        return i;
    }

    @Override protected String getAnalyticsName() {
        return "ProjectGroupPicker"; 
    }
    
    /**
     * @return A list of project groups that is friendly to project moving.
     */
    private List<ProjectGroup> getProjectGroups() {
        // The filtered list is built once and cached. That way adapter rows and onListItemClick
        // positions index the same list.
        if (projectGroups == null) {
            // When moving a project, its current group must not be displayed
            projectGroups = Lists.newArrayList();
            for (ProjectGroup group : this.projectRepo.getProjectGroups()) {
                // Only MOVE hides the current group. COPY may target the group the project is
                // already in.
                if (this.purpose == Purpose.MOVE && group.id.equals(this.currentProjectGroupId)) {
                    continue;
                }
                projectGroups.add(group);
            }
        }
        return projectGroups;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If the extra is missing, ordinal 0 selects COPY.
        this.purpose = Purpose.values()[this.getIntent().getIntExtra(PURPOSE_EXTRA, 0)];
        this.currentProjectGroupId = this.getIntent().getStringExtra(Extras.PROJECT_GROUP_ID);

        if (this.purpose == Purpose.COPY) {
            this.setTitle(this.getString(R.string.title_choose_project_group_copy));
        }
        else {
            this.setTitle(this.getString(R.string.title_choose_project_group_move));
        }
        
        // Setup ListView
        ListView listView = new ListView(this);
        // onListItemClick is dispatched for the list that carries android.R.id.list, so this id is
        // required.
        listView.setId(android.R.id.list);
        this.setContentView(listView);

        // Setup data binding for the list view
        String from[] = { TITLE_KEY };
        int to[] = { android.R.id.text1 };

        // Map the project groups to the list of maps expected by the AdapterView
        ImmutableList.Builder<ImmutableMap<String, String>> entriesBuilder = ImmutableList.builder();
        for (ProjectGroup group : this.getProjectGroups()) {
            entriesBuilder.add(ImmutableMap.of(TITLE_KEY, group.getTitle()));
        }

        SimpleAdapter adapter = new SimpleAdapter(
            this,
            entriesBuilder.build(),
            android.R.layout.simple_list_item_1,
            from,
            to
        );
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent data = new Intent();
        // The position indexes the cached list, which has the same order as the adapter entries.
        data.putExtra(Extras.PROJECT_GROUP_ID, this.getProjectGroups().get(position).id);
        setResult(RESULT_OK, data);
        finish();
    }
    
    public static enum Purpose {
        COPY, MOVE
    }
}
