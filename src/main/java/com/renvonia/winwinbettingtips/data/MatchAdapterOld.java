/*
 * Binds Match rows into match_list_row_old views with a flag, texts and a bet icon. The badge
 * image comes from one adapter-wide EUserAppIndex, not from each match, so every row shows the
 * same badge. It is drawn at 0.15 alpha. This adapter has no SessionManager and no gating of rate
 * or result.
 */
package com.renvonia.winwinbettingtips.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.winwinbettingtips.R;

import java.util.List;

public class MatchAdapterOld extends RecyclerView.Adapter<MatchAdapterOld.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLigName, tvTeamName, tvScore, tvRate, tvMatchResult, tvHour, tvDayName;
        public ImageView ivFlag, ivBetResult, ivFreeOrPro;

        public MyViewHolder(View view) {
            super(view);
            tvLigName = view.findViewById(R.id.tvLigName);
            tvTeamName = view.findViewById(R.id.tvTeamName);
            tvScore = view.findViewById(R.id.tvScore);
            tvHour = view.findViewById(R.id.tvHour);
            tvDayName = view.findViewById(R.id.tvDayName);
            tvMatchResult = view.findViewById(R.id.tvMatchResult);
            tvRate = view.findViewById(R.id.tvRate);
            ivFlag = view.findViewById(R.id.ivFlag);
            ivBetResult = view.findViewById(R.id.ivBetFlag);
            ivFreeOrPro = view.findViewById(R.id.ivFreeOrPro);
        }
    }
    private List<Match> matchList;
    private String mUserAppIds;
    /**
     * Decides the badge for all rows at once.
     */
    private EUserAppIndex mUserAppIndex;

    public MatchAdapterOld(List<Match> matchList, String userAppIds, EUserAppIndex userAppIndex) {
        this.matchList = matchList;
        mUserAppIds = userAppIds;
        mUserAppIndex = userAppIndex;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_list_row_old, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Match match = matchList.get(position);
        holder.tvLigName.setText(match.getLigNameEN());
        holder.tvTeamName.setText(match.getTeamName());
        holder.tvScore.setText(match.getScore());
        holder.tvRate.setText(match.getRate());
        holder.tvMatchResult.setText(match.getMatchResult());
        holder.tvHour.setText(match.getHour());
        holder.tvDayName.setText(match.getDayName());
        // Recycled holders may still carry the faded alpha of a lost bet
        holder.ivBetResult.setAlpha(1f);
        // Null is tested first so that unboxing TheBet below cannot throw.
        if (match.getTheBet() == null)
            holder.ivBetResult.setImageResource(R.drawable.halfcheck20);
        else if (match.getTheBet()) {
            holder.ivBetResult.setImageResource(R.drawable.charged);
            holder.ivBetResult.setAlpha(1f);
        } else if (!match.getTheBet()) {
            holder.ivBetResult.setImageResource(R.drawable.declined);
            holder.ivBetResult.setAlpha(0.5f);
        }
        holder.ivFlag.setImageResource(match.getResId());
        // Only T_FREE and T_VIP set an image; for any other value no badge image is set on this
        // bind.
        if (mUserAppIndex == EUserAppIndex.T_FREE)
            holder.ivFreeOrPro.setImageResource(R.drawable.bg_free_32);
        else if (mUserAppIndex == EUserAppIndex.T_VIP)
            holder.ivFreeOrPro.setImageResource(R.drawable.bg_vip_32);
        // Applied on every bind whatever the index is, so the badge always stays faint.
        holder.ivFreeOrPro.setAlpha(0.15f);
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }
}
