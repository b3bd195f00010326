/*
 * Feeds an expandable list of form sections: each group row is a top-level FormSection and each
 * child row is one of its subsections, found through the childrenByGroup map. Leaf rows show a
 * "done/total" label built from two ObjectBox counts over QuestionAnswer records. Both counts
 * filter on the stored sectionId (matched against the mission id property), visibility, the
 * required flag and the row's own section id. Groups without subsections show their own count and
 * hide the arrow, while groups with subsections show an up or down arrow instead.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import io.objectbox.query.Query;

import java.util.HashMap;
import java.util.List;

import app.model2.FormPayload;
import app.model2.FormSection;

public class QuestionListAdapter extends BaseExpandableListAdapter {

    private BaseActivity activity;
    private List<FormSection> groups;
    /**
     * Keys are the same FormSection instances held in groups; getChild and getChildrenCount look
     * children up by the group object, so each group with subsections needs an entry here.
     */
    private HashMap<FormSection, List<FormSection>> childrenByGroup;
    private FormPayload listener;
    /**
     * Compared against missionIdProperty in every progress query, not against the section id
     * property.
     */
    private int sectionId;

    public QuestionListAdapter(BaseActivity activity, List<FormSection> groups, HashMap<FormSection, List<FormSection>> childrenByGroup, FormPayload listener, int sectionId)
    {
        this.activity = activity;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.listener = listener;
        this.sectionId=sectionId;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition).getSection().getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        String childText = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view passed in is ignored, so
        // both count queries run again for each visible child whenever the list redraws.
        view = inflater.inflate(R.layout.list_item, null);
        TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);
        TextView textViewsubSectionPercentage = (TextView) view.findViewById(R.id.textviewsubSectionPercentage);
        txtListChild.setText(childText);

        // The counted subsection comes from the group's getFormSubSections list at this index,
        // while the label text came from childrenByGroup, so both lists must hold the subsections
        // in the same order.
        FormSection subSection = this.groups.get(groupPosition).getFormSubSections().get(childPosition);

        // Building query
        Query<QuestionAnswer> query = activity.questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty,sectionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty,true)
                .equal(QuestionAnswerEntityInfo.isRequiredProperty,true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty,subSection.getSection().getId())
                .build();
        // Same filters as the total query plus isCompleted false; with 5 required visible answers
        // of which 2 are incomplete, the label reads 5 - 2 = 3, shown as "3/5".
        Query<QuestionAnswer> incompleteQuery = activity.questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty,sectionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty,true)
                .equal(QuestionAnswerEntityInfo.isCompletedProperty,false)
                .equal(QuestionAnswerEntityInfo.isRequiredProperty,true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty,subSection.getSection().getId())
                .build();
        textViewsubSectionPercentage.setText((query.count() - incompleteQuery.count()) + "/" + query.count());
        return view;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has no children when its subsection list is null or its map entry is empty;
        // otherwise the count comes from the map, not from getFormSubSections.
        if (this.groups.get(groupPosition).getFormSubSections() == null ||
                this.childrenByGroup.get(this.groups.get(groupPosition)).size() <= 0)
            return 0;

        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (this.groups.get(groupPosition)).getSection().getName();
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_group, null);
        TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        ImageView img = (ImageView) view.findViewById(R.id.imageView2);
        TextView textViewsectionPercentage = (TextView) view.findViewById(R.id.textviewsectionPercentage);

        lblListHeader.setText(headerTitle);
        // Only groups without subsections get a progress label; groups with subsections keep the
        // label as inflated and show the expand arrow.
        if (this.groups.get(groupPosition).getFormSubSections() == null ||
                this.groups.get(groupPosition).getFormSubSections().size() == 0){
            FormSection section = this.groups.get(groupPosition);
            Query<QuestionAnswer> query = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty,sectionId)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty,true)
                    .equal(QuestionAnswerEntityInfo.sectionIdProperty,section.getSection().getId())
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty,true)
                    .build();
            Query<QuestionAnswer> incompleteQuery = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty,sectionId)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty,true)
                    .equal(QuestionAnswerEntityInfo.isCompletedProperty,false)
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty,true)
                    .equal(QuestionAnswerEntityInfo.sectionIdProperty,section.getSection().getId())
                    .build();
            textViewsectionPercentage.setText((query.count() - incompleteQuery.count()) + "/" + query.count());
            img.setVisibility(view.GONE);
        } else {
            img.setVisibility(view.VISIBLE);
        }

        // The arrow follows the expansion state whenever the subsection list is non-null; an empty
        // but non-null list still gets a drawable, though the image stays GONE from the branch
        // above.
        if(this.groups.get(groupPosition).getFormSubSections() != null && !isExpanded) {
            Drawable arrowDrawable = view.getResources().getDrawable(R.drawable.down);
            img.setImageDrawable(arrowDrawable);

        } else if (this.groups.get(groupPosition).getFormSubSections() != null && isExpanded) {
            Drawable arrowDrawable = view.getResources().getDrawable(R.drawable.up);
            img.setImageDrawable(arrowDrawable);
        } else {
            img.setImageDrawable(null);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
