/*
 * Turns a list of Match objects into match_list_row views for a RecyclerView. Each bind fills the
 * text fields, then either shows rate and result or replaces them with a prompt. Rate and result
 * are shown when the purchase flag is set, when the match is not marked rewarded, or when the
 * SessionManager reports a reward for key 1. The bet icon and its alpha follow the three-state
 * TheBet value. setAdLoaded stores a flag and rebinds every row.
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

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLigName, tvTeamName, tvScore, tvRate, tvMatchResult, tvHour, tvDayName, tvShowTip;
        public ImageView ivFlag, ivBetResult;

        public MyViewHolder(View view) {
            super(view);
            tvLigName = view.findViewById(R.id.tvLigName);
            tvTeamName = view.findViewById(R.id.tvTeamName);
            tvScore = view.findViewById(R.id.tvScore);
            tvHour = view.findViewById(R.id.tvHour);
            tvDayName = view.findViewById(R.id.tvDayName);
            tvMatchResult = view.findViewById(R.id.tvMatchResult);
            tvShowTip = view.findViewById(R.id.tvShowTip);
            tvRate = view.findViewById(R.id.tvRate);
            ivFlag = view.findViewById(R.id.ivFlag);
            ivBetResult = view.findViewById(R.id.ivBetFlag);

        }
    }
    /**
     * Kept by reference, so a caller that changes the list must notify the adapter itself.
     */
    private final List<Match> matchList;
    private EUserAppIndex mUserAppIndex;
    private boolean mIsAdLoaded;
    private boolean mIsAnyPurchase;
    private final SessionManager mSessionManager;

    public MatchAdapter(List<Match> matchList, Context context, EUserAppIndex userAppIndex, boolean isAnyPurchase) {
        this.matchList = matchList;
        // Built once per adapter from the given context and queried again on every bind.
        mSessionManager = new SessionManager(context);
        mIsAnyPurchase = isAnyPurchase;
        mIsAdLoaded = false;
        mUserAppIndex = userAppIndex;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.match_list_row, parent, false);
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
            holder.tvHour.setText(match.getHour());
            holder.tvDayName.setText(match.getDayName());

            // Read on each bind, so a reward granted later shows up once rows are rebound.
            boolean isRewarded = mSessionManager.isRewarded(1);
            // Example: purchase false, match rewarded true, session reward false leads to the else
            // branch, which hides rate and result; if any one of the three tests passes, both are
            // shown.
            if (mIsAnyPurchase || !match.isRewarded() || isRewarded) {
                holder.tvMatchResult.setVisibility(View.VISIBLE);
                holder.tvRate.setVisibility(View.VISIBLE);
                // Hidden in this branch so a recycled row does not keep the prompt from a gated
                // match.
                holder.tvShowTip.setVisibility(View.GONE);
            } else {
                holder.tvMatchResult.setVisibility(View.GONE);
                holder.tvRate.setVisibility(View.GONE);
                holder.tvShowTip.setVisibility(View.VISIBLE);
                // This hard-coded text is the only content the prompt gets.
                holder.tvShowTip.setText("Rate us 5 Star For View Tip");
            }
            // Recycled holders may still carry the faded alpha of a lost bet
            holder.ivBetResult.setAlpha(1f);
            // The null test must come first: unboxing a null Boolean in the later tests would
            // throw NullPointerException.
            if (match.getTheBet() == null)
                holder.ivBetResult.setImageResource(R.drawable.halfcheck20);
            else if (match.getTheBet()) {
                holder.ivBetResult.setImageResource(R.drawable.charged);

            } else if (!match.getTheBet()) {
                holder.ivBetResult.setImageResource(R.drawable.declined);
                // Only lost bets are faded; the reset above restores full alpha for the other two
                // states.
                holder.ivBetResult.setAlpha(0.5f);
            }
            // Uses the id resolved in the Match constructor.
            holder.ivFlag.setImageResource(match.getResId());
        }

    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    public void setAdLoaded(boolean b) {
        // notifyDataSetChanged rebinds all visible rows, not only the changed ones.
        mIsAdLoaded = b;
        notifyDataSetChanged();
    }
}
