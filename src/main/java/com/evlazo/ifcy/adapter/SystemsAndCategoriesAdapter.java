/*
 * Backs an ExpandableListView of device systems as groups and their device categories as children,
 * each child row carrying a checkbox. Row views are built in getGroupView and getChildView,
 * reusing convertView through holder objects stored as view tags. The checkbox state shown always
 * comes from each category's isSelect flag; a click is not written back here but passed, with
 * group and child positions, to the CheckBoxListener, and the owner can swap the whole list
 * through reFreshData.
 */
package com.evlazo.ifcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.DeviceSystemAndCategory;
import com.evlazo.ifcy.utils.BeanUtil;

import java.util.List;

/**
 * 设备系统与设备类别的可展开列表适配器
 */
public class SystemsAndCategoriesAdapter extends BaseExpandableListAdapter {

    //上下文Context与数据源List<DeviceSystemAndCategory>
    private Context context;
    /**
     * Only getGroupCount guards against null; every other method indexes this list directly.
     */
    private List<DeviceSystemAndCategory> deviceSystemAndCategories;

    public SystemsAndCategoriesAdapter(Context context, List<DeviceSystemAndCategory> deviceSystemAndCategories) {
        this.context = context;
        this.deviceSystemAndCategories = deviceSystemAndCategories;
    }

    //得到parent组的数量
    @Override
    public int getGroupCount() {
        return deviceSystemAndCategories == null ? 0 : deviceSystemAndCategories.size();
    }

    //获取指定parent组中的children数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children whenever BeanUtil reports the category list empty, so a system with no
        // categories expands to nothing.
        return BeanUtil.isListEmpty(deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList()
        ) ? 0 : deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().size();
    }

    //获取指定组位置的组数据
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the system name string rather than the DeviceSystemAndCategory, so callers
        // needing the id use getSystemIdByGroupPosition.
        return deviceSystemAndCategories.get(groupPosition).getSystemName();
    }

    //获取指定组的系统ID
    public String getSystemIdByGroupPosition(int groupPosition) {
        return deviceSystemAndCategories.get(groupPosition).getSystemId();
    }

    //获取指定组中的指定child组数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition);
    }

    //获取指定子元素的类别ID
    public String getCategoryIdByChilePosition(int groupPosition, int childPosition) {
        return deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition).getCategoryId();
    }

    //获取指定子元素的类别名称
    public String getCategoryNameByChilePosition(int groupPosition, int childPosition) {
        return deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition).getCategoryName();
    }

    //获取group的ID
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its own group.
        return groupPosition;
    }

    //获取指定组中的child的Id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //组和子元素是否持有稳定的ID,也就是底层数据的改变会不会影响到它们。
    @Override
    public boolean hasStableIds() {
        return true;
    }

    //获取显示指定组的视图对象
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ParentHolder parentHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_item, null);
            parentHolder = new ParentHolder();
            parentHolder.tvParent = convertView.findViewById(R.id.tv_parent);
            parentHolder.img_right = convertView.findViewById(R.id.img_right);
            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }
        parentHolder.tvParent.setText(deviceSystemAndCategories.get(groupPosition).getSystemName());
        if (isExpanded) {//展开时箭头旋转90度
            parentHolder.img_right.setRotation(90);
        } else {
            parentHolder.img_right.setRotation(0);
        }
        return convertView;
    }

    //获取一个视图对象，显示指定组中的指定子元素数据。
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildrenHolder childrenHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.childrens_item, null);
            childrenHolder = new ChildrenHolder();
            childrenHolder.tvChild = convertView.findViewById(R.id.tv_child);
            childrenHolder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(childrenHolder);
        } else {
            childrenHolder = (ChildrenHolder) convertView.getTag();
        }
        // Checked state is reset from the model on every bind, so a recycled row never shows
        // another category's selection, and a click not recorded into isSelect by the listener's
        // owner is undone on the next bind.
        childrenHolder.checkBox.setChecked(deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition).isSelect());
        childrenHolder.tvChild.setText(deviceSystemAndCategories.get(groupPosition).getDeviceCategoryList().get(childPosition).getCategoryName());
        // A fresh listener is attached per bind so it captures this row's current positions;
        // CheckBox toggles before calling onClick, so isChecked() gives the new state.
        childrenHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkBoxListener must be set through setCheckBoxListener before any click, since
                // it is used here without a null check.
                checkBoxListener.checkStateListener(groupPosition, childPosition, childrenHolder.checkBox.isChecked());
            }
        });
        return convertView;
    }

    //是否选中指定位置上的子元素。
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 父级视图持有者
     */
    class ParentHolder {
        TextView tvParent;
        ImageView img_right;
    }

    /**
     * 子级视图持有者
     */
    class ChildrenHolder {
        TextView tvChild;
        CheckBox checkBox;
    }

    public interface CheckBoxListener {
        //选中状态监听
        void checkStateListener(int groupPosition, int childPosition, boolean isSelect);
    }

    private CheckBoxListener checkBoxListener;

    public void setCheckBoxListener(CheckBoxListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    /**
     * Keeps the given list reference itself and redraws the visible rows; later edits to that list
     * show after the next notify.
     */
    public void reFreshData(List<DeviceSystemAndCategory> deviceSystemAndCategories) {
        this.deviceSystemAndCategories = deviceSystemAndCategories;
        notifyDataSetChanged();
    }
}
