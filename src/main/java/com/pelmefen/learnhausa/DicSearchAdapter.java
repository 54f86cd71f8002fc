/*
 * Shows search results as list rows with the word, a favourite star and a lock badge for paid
 * words the user has not bought. For search types other than 0, each row also shows the meaning as
 * plain text with every word of the query in bold. The query is split on spaces and kept with the
 * search type so that updateAdapter can change both and redraw without a new adapter. Taps on the
 * star go to the OnClickDic listener only when one is set.
 */
package com.pelmefen.learnhausa;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;
import com.example.util.SearchUtils;

import java.util.List;

public class DicSearchAdapter extends BaseAdapter {
    private final List<DicEntity> datas;
    private final LayoutInflater l_Inflater;
    private OnClickDic onClickDic;
    int layout;
    private String[] words;
    private int searchType;
    private Context mContext;
    private final MyApplication myApplication;

    public DicSearchAdapter(List<DicEntity> list, Context context, String s, int searchType) {
        datas = list;
        l_Inflater = LayoutInflater.from(context);
        myApplication = MyApplication.getAppInstance();
        layout = myApplication.getNight() ? R.layout.dict_adaptor_search_n : R.layout.dict_adaptor_search;
        // Splits on single spaces, so "big house" highlights "big" and "house" separately.
        words = s.split(" ");
        this.searchType = searchType;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final DicEntity entity = datas.get(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = l_Inflater.inflate(layout, null);
            holder = new ViewHolder();

            holder.txt_kwordtv = convertView.findViewById(R.id.kwordtv);
            holder.btn_fav = convertView.findViewById(R.id.fav_list_btn);
            holder.imageLock = convertView.findViewById(R.id.imageLock);
            holder.tvContent = convertView.findViewById(R.id.tvContent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_kwordtv.setText(entity.getWord());

        // search type 0 shows only the word, others show the meaning with matches in bold
        if (searchType != 0) {
            holder.tvContent.setVisibility(View.VISIBLE);
            // Bolding is applied to the HTML-stripped meaning, so matches inside tags are not
            // affected.
            SpannableString string = new SpannableString(SearchUtils.html2text(entity.getMean()));
            // Each query word is applied in turn to the result of the previous one, so all matches
            // end up bold together.
            for (String sWord : words)
                string = SearchUtils.replaceOnBoldSp(string, sWord);
            holder.tvContent.setText(string);
        }else {
            holder.tvContent.setVisibility(View.GONE);
        }
        if (entity.getFav() == 1) {
            holder.btn_fav.setImageResource(R.drawable.ic_star_selected);
        } else {
            holder.btn_fav.setImageResource(R.drawable.ic_star_unselected);
        }

        // The lock badge shows only for a paid word when nothing has been purchased.
        if (PaidUtil.isWordIsPaid(entity.getId())) {
            if (myApplication.isPurchased()) {
                holder.imageLock.setVisibility(View.GONE);
            } else {
                holder.imageLock.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageLock.setVisibility(View.GONE);
        }

        holder.btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the star tap does nothing and the icon stays as it was.
                if (onClickDic != null)
                    onClickDic.OnClickFav(entity);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView txt_kwordtv, tvContent;

        ImageButton btn_fav;
        ImageView imageLock;

    }

    /**
     * Replaces the query words and search type, then redraws visible rows with the new
     * highlighting.
     */
    public void updateAdapter(String string, int searchType) {
        words = string.split(" ");
        this.searchType = searchType;
        notifyDataSetChanged();
    }

    public void setOnClickDic(OnClickDic onClickDic) {
        this.onClickDic = onClickDic;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Callbacks for row actions; OnClickFav gets the entry whose star was tapped.
     */
    public interface OnClickDic {

        void OnClickPlay(DicEntity dicEntity);

        void OnClickFav(DicEntity dicEntity);

    }
}
