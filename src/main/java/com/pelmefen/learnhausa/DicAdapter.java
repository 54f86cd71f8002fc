/*
 * Binds a list of dictionary entries to expandable list rows, each showing the word, its
 * HTML-rendered meaning, favourite icons, a lock badge and an action bar of speak, copy, share,
 * note and favourite buttons. The day or night row layout and the speak-button visibility are
 * fixed once in the constructor, while font size and purchase state are read again on every bind.
 * Row views are found once and kept in a ViewHolder set as the row's tag, which the hosting screen
 * also reads to animate the expand panel. Button taps are not handled here: each one is forwarded
 * to the OnClickDic listener with a lock flag, the entry and a label, so setOnClickDic has to be
 * called before any row button is tapped.
 */
package com.pelmefen.learnhausa;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

import java.util.List;

/**
 * Whether a row's expand panel shows depends only on the entity's expand flag, so the list owner
 * toggles that flag and refreshes rather than changing views directly.
 */
public class DicAdapter extends BaseAdapter {
    private final List<DicEntity> datas;
    private Context mContext;
    private final LayoutInflater l_Inflater;
    private OnClickDic onClickDic;
    int layout;
    /**
     * Boolean.parseBoolean gives true only for the text "true" in any letter case, so any other
     * resource value hides the speak button.
     */
    private final boolean isSound;
    private final MyApplication myApplication;

    public DicAdapter(List<DicEntity> list, Context context) {
        datas = list;
        mContext = context;
        l_Inflater = LayoutInflater.from(context);
        myApplication= MyApplication.getAppInstance();
        // Chosen once, so a night-mode change applies only to adapters built afterwards.
        layout=myApplication.getNight()?R.layout.dict_adaptor_n:R.layout.dict_adaptor;
        isSound=Boolean.parseBoolean(mContext.getResources().getString(R.string.is_sound_want_display));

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
        // Listeners below capture this entity, so each rebind of a recycled row replaces them with
        // handlers for the newly shown entry.
        final DicEntity entity = datas.get(position);

        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = l_Inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txt_kwordtv = convertView.findViewById(R.id.kwordtv);
            holder.tvMean=convertView.findViewById(R.id.tvMean);
            holder.btn_fav =  convertView.findViewById(R.id.fav_list_btn);
            holder.imageLock =  convertView.findViewById(R.id.imageLock);
            holder.expandableLayout= convertView.findViewById(R.id.expandable);

            holder.ivSpeak=convertView.findViewById(R.id.ivSpeak);
            holder.ivCopy=convertView.findViewById(R.id.ivCopy);
            holder.ivShare=convertView.findViewById(R.id.ivShare);
            holder.ivNote=convertView.findViewById(R.id.ivNote);
            holder.ivFav=convertView.findViewById(R.id.ivFav);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //set data
        holder.txt_kwordtv.setText(entity.getWord());
        // Meanings are stored as HTML, so they are rendered as styled text rather than shown raw.
        holder.tvMean.setText(Html.fromHtml(entity.getMean()));
        holder.tvMean.setTextSize(myApplication.getFont());
        // Only a fav value of exactly 1 counts as favourite; any other value shows the empty
        // icons.
        if (entity.getFav() == 1) {
            holder.btn_fav.setImageResource(R.drawable.ic_star_selected);
            holder.ivFav.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            holder.btn_fav.setImageResource(R.drawable.ic_star_unselected);
            holder.ivFav.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }


        // The lock badge shows only for a paid word when nothing has been purchased; in every
        // other case it is hidden.
        if(PaidUtil.isWordIsPaid(entity.getId())){
            if (myApplication.isPurchased()) {
                holder.imageLock.setVisibility(View.GONE);
            } else {
                holder.imageLock.setVisibility(View.VISIBLE);
            }
        }else {
            holder.imageLock.setVisibility(View.GONE);
        }
        holder.expandableLayout.setVisibility(entity.isExpand()?View.VISIBLE:View.GONE);
        holder.ivSpeak.setVisibility(isSound?View.VISIBLE:View.GONE);

        // The first argument tells the listener whether the action needs a purchase; Sound and
        // Share always pass false, so they are never gated.
        holder.btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label strings must match the cases the listener switches on, such as
                // "Favourite" or "Copy".
                onClickDic.OnClickBtn(PaidUtil.IS_FAVOURITE,entity,"Favourite");
            }
        });
        holder.ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDic.OnClickBtn(false,entity,"Sound");
            }
        });
        holder.ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDic.OnClickBtn(PaidUtil.IS_COPY,entity,"Copy");
            }
        });
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDic.OnClickBtn(false,entity,"Share");
            }
        });
        holder.ivNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDic.OnClickBtn(PaidUtil.IS_NOTE,entity,"Note");
            }
        });
        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDic.OnClickBtn(PaidUtil.IS_FAVOURITE,entity,"Favourite");
            }
        });
        return convertView;
    }



    /**
     * Holds the row's child views so binding avoids repeated lookups; the detail screen also casts
     * a row's tag to this type to reach expandableLayout.
     */
    static class ViewHolder {
         TextView txt_kwordtv;
         TextView tvMean;
         ImageButton btn_fav;
         ImageView imageLock;
         LinearLayout expandableLayout;
         AppCompatImageView ivSpeak, ivCopy, ivShare, ivNote,ivFav;

    }

    public void setOnClickDic(OnClickDic onClickDic) {
        this.onClickDic = onClickDic;
    }

    /**
     * Receives every row-button tap: isLocked marks an action that needs a purchase, and fromClick
     * names the button.
     */
    public interface OnClickDic {
       void OnClickBtn(boolean isLocked,DicEntity dicEntity,String fromClick);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when the list is reordered.
        return position;
    }
}
