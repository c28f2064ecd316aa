/*
 * Shows past tips in match_list_row_success rows. Unlike MatchAdapter, each bind always shows rate
 * and result and has no reward gating. Each row also gets a badge picked from the match's own
 * GroupIndex. The bet icon follows the same three-state rule: pending for null, win for true, and
 * a faded lost icon for false. setAdLoaded stores a flag and rebinds every row.
 */
package com.renvonia.winwinbettingtips.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.winwinbettingtips.R;

import java.util.List;

public class MatchAdapterHistory extends RecyclerView.Adapter<MatchAdapterHistory.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLigName, tvTeamName, tvScore, tvRate, tvMatchResult;
        public ImageView ivBetResult, ivFreeOrPro;

        public MyViewHolder(View view) {
            super(view);
            tvLigName = view.findViewById(R.id.tvLigName);
            tvTeamName = view.findViewById(R.id.tvTeamName);
            tvScore = view.findViewById(R.id.tvScore);
            tvMatchResult = view.findViewById(R.id.tvMatchResult);
            tvRate = view.findViewById(R.id.tvRate);
            ivBetResult = view.findViewById(R.id.ivBetFlag);
            // Bound to the ivFreeOrPro2 id in this layout, unlike MatchAdapterOld.
            ivFreeOrPro = view.findViewById(R.id.ivFreeOrPro2);
        }
    }
    /**
     * Kept by reference, so changes made by the caller need a notify call before they show.
     */
    private final List<Match> matchList;
    private EUserAppIndex mUserAppIndex;
    private boolean mIsAdLoaded;
    private boolean mIsAnyPurchase;
    private final SessionManager mSessionManager;

    public MatchAdapterHistory(List<Match> matchList, Context context, EUserAppIndex userAppIndex, boolean isAnyPurchase) {
        this.matchList = matchList;
        mSessionManager = new SessionManager(context);
        mIsAnyPurchase = isAnyPurchase;
        mIsAdLoaded = false;
        mUserAppIndex = userAppIndex;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.match_list_row_success, parent, false);
            itemView.invalidate();
            return new MyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        {
            Match match = matchList.get(position);
            holder.tvLigName.setText(match.getLigNameEN());
            holder.tvTeamName.setText(match.getTeamName());
            holder.tvScore.setText(match.getScore());
            holder.tvRate.setText(match.getRate());
            holder.tvMatchResult.setText(match.getMatchResult());

            // Set on every bind, so rows never hide these fields.
            holder.tvMatchResult.setVisibility(View.VISIBLE);
            holder.tvRate.setVisibility(View.VISIBLE);
            // Recycled holders may still carry the faded alpha of a lost bet
            holder.ivBetResult.setAlpha(1f);
            // Checked before the unboxing tests below, because a null Boolean would throw when
            // unboxed.
            if (match.getTheBet() == null)
                holder.ivBetResult.setImageResource(R.drawable.halfcheck20);
            else if (match.getTheBet()) {
                holder.ivBetResult.setImageResource(R.drawable.charged);

            } else if (!match.getTheBet()) {
                holder.ivBetResult.setImageResource(R.drawable.declined);
                holder.ivBetResult.setAlpha(0.5f);
            }

            // The badge comes from the match's GroupIndex compared with five EUserAppIndex values
            // in turn. When none match, no image is set on this bind.
            if (match.getGroupIndex() == EUserAppIndex.T_FREE.getValue())
                holder.ivFreeOrPro.setImageResource(R.drawable.free);
            else if (match.getGroupIndex() == EUserAppIndex.T_VIP.getValue())
                holder.ivFreeOrPro.setImageResource(R.drawable.vip);
            else if (match.getGroupIndex() == EUserAppIndex.T_PREMIUM.getValue())
                holder.ivFreeOrPro.setImageResource(R.drawable.premium);
            else if (match.getGroupIndex() == EUserAppIndex.T_HTFT.getValue())
                holder.ivFreeOrPro.setImageResource(R.drawable.htft);
            else if (match.getGroupIndex() == EUserAppIndex.T_CORRECTSCORE.getValue())
                holder.ivFreeOrPro.setImageResource(R.drawable.cscore);
        }

    }


    @Override
    public int getItemCount() {
        return matchList.size();
    }

    public void setAdLoaded(boolean b) {
        mIsAdLoaded = b;
        // Rebinds every row, after which the stored flag takes effect.
        notifyDataSetChanged();
    }

}
