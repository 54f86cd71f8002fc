package com.pelmefen.learnhausa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.item.CategoryItem;
import com.example.util.MyApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over the category list. datas is the caller's own list and is edited in place by
 * filter(); allItems is a private full copy that filtering reads from.
 */
public class CategoryAdapter
        extends BaseAdapter {

    Context context;
    int layout;
    private ArrayList<CategoryItem> datas = null;
    private ArrayList<CategoryItem> allItems;
    private LayoutInflater l_Inflater;

    public CategoryAdapter(ArrayList<CategoryItem> datas, Context context) {
        this.datas = datas;
        this.context = context;
        l_Inflater = LayoutInflater.from(context);
        // The row layout is chosen once here, so a night-mode change only affects adapters created
        // after it.
        layout = (MyApplication.getAppInstance().getNight()
                ? R.layout.row_category_n : R.layout.row_category);
        // The snapshot is taken before any filtering. Items added to the caller's list later are
        // dropped by the next filter() call.
        allItems = new ArrayList<CategoryItem>();
        this.allItems.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CategoryItem item = datas.get(position);
        if (convertView == null) {
            convertView = l_Inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txt_kwordtv = convertView.findViewById(R.id.kwordtv);
            holder.imageCategory = convertView.findViewById(R.id.imageCategory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_kwordtv.setText(item.getCategoryName());

        // Icons are bundled asset files named by getCategoryImage(). An empty name hides the image
        // view instead of loading, and a recycled row shows it again for a category with an icon.
        if (!item.getCategoryImage().isEmpty()) {
            holder.imageCategory.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load("file:///android_asset/icon/" + item.getCategoryImage())
                    .into(holder.imageCategory);
        } else {
            holder.imageCategory.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // Filters the shown categories by name
    public void filter(String charText) {
        // The default locale lowercases both query and names, so matching ignores case. An empty
        // query restores every category; any other query keeps names that contain it anywhere.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing datas also empties the list the caller passed in, since it is the same object.
        datas.clear();
        if (charText.length() == 0) {
            datas.addAll(allItems);
        } else {
            for (CategoryItem item : allItems) {
                if (item.getCategoryName().toLowerCase(Locale.getDefault()).contains(charText))
                    datas.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views so findViewById runs only when a row is first inflated, not on each
     * recycle.
     */
    static class ViewHolder {
        TextView txt_kwordtv;
        ImageView imageCategory;
    }
}
