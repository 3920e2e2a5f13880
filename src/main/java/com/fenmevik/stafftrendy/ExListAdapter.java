/*
 * Adapts a two-level list of categories to an ExpandableListView: each top-level item is a group,
 * and its getItems list supplies the children. A parallel Boolean array, indexed by group
 * position, records which groups are open. The group row uses it to pick its tint and an up or
 * down arrow. The expand and collapse hooks keep the array in step, and it is rebuilt all false
 * whenever the model list is replaced.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.C;
import com.fenmevik.stafftrendy.model.CategoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class ExListAdapter extends BaseExpandableListAdapter {
    ArrayList<CategoryItem> models;
    Activity activity;
    /**
     * Same length as models; true only for an expanded group that has children.
     */
    Boolean[] groups;

    public ExListAdapter(Activity activity, ArrayList<CategoryItem> models) {
        this.models = models;
        this.activity = activity;
        this.groups = new Boolean[models.size()];
        Arrays.fill(groups, false);

    }

    /**
     * Replaces the list and resets every open flag. It takes a raw type, so the elements must be
     * CategoryItem for the casts in the getters.
     */
    public void refresh(ArrayList models) {
        this.models = models;
        this.groups = new Boolean[models.size()];
        Arrays.fill(groups, false);
    }

    @Override
    public int getGroupCount() {
        return this.models.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.models.get(groupPosition).getItems().size();
    }

    @Override
    public CategoryItem getGroup(int groupPosition) {
        return this.models.get(groupPosition);
    }

    @Override
    public CategoryItem getChild(int groupPosition, int childPosition) {
        return this.models.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.models.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return this.models.get(groupPosition).getItems().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    // меню групп
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when one is given, so every branch below sets both states of each
        // view it touches.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.exlist_item_group, null);
        CategoryItem model = this.getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.group_text)).setText(model.getName());
        // устанавливаем цвет и изместить картику - заголовка вниз
        if (groups[groupPosition]) {
            view.setBackgroundResource(R.color.colorPanelSelect);
            // Группа открыта
            ((ImageView) view.findViewById(R.id.group_arrow)).setImageResource(R.mipmap.ic_arrow_up);
        } else {
            view.setBackgroundResource(R.color.colorPanelDefault);
            ((ImageView) view.findViewById(R.id.group_arrow)).setImageResource(R.mipmap.ic_arrow_down);
        }
        //  есть ли дочернее меню
        if (model.getItems().size() == 0) {
            view.findViewById(R.id.group_arrow).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.group_arrow).setVisibility(View.VISIBLE);
        }
        // есть ли картинка
        if (model.getImage().length() > 0) {
            view.findViewById(R.id.group_image).setVisibility(View.VISIBLE);
            Picasso.with(activity).load(C.IMAGE + model.getImage()).into(((ImageView) view.findViewById(R.id.group_image)));
        } else {
            view.findViewById(R.id.group_image).setVisibility(View.GONE);
        }
        return view;
    }

    /// меню дочерних элементов
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.list_item, null);
        CategoryItem model = this.getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.item_text)).setText(model.getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // A group without children is never marked open, so it keeps the default color when
        // tapped.
        if (models.get(groupPosition).getItems().size() > 0) groups[groupPosition] = true;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Cleared unconditionally, whether or not the group has children.
        groups[groupPosition] = false;
        super.onGroupCollapsed(groupPosition);
    }


}
