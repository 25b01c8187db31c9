/*
 * Binds one row of a list to a horizontal nested list: draw checks which server response type the
 * row is, takes its items and gives them to a GeneralListAdapter inside the row's RecyclerView.
 * The first draw on a holder builds the adapter, fixes the scroll direction from the stored user
 * language and attaches both. Later draws, as when the holder is recycled for another row, refill
 * that same adapter instead. Taps on inner items go to the click callback given to the
 * constructor. A row of any type outside the thirteen checked leaves the inner list showing
 * whatever it had before.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.AlbumResponse;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedMusicResponse;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedResponse;
import com.elbeto.kazoz.android.model.beans.server.CommonRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.IslamicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.MainExclusiveHome;
import com.elbeto.kazoz.android.model.beans.server.MainHomeRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.NewSingleResponse;
import com.elbeto.kazoz.android.model.beans.server.SecondLevelVidResponse;
import com.elbeto.kazoz.android.model.beans.server.SuggestedPlaylistResponse;
import com.elbeto.kazoz.android.model.beans.server.TabCommonResponse;
import com.elbeto.kazoz.android.model.beans.server.VideoCatResponse;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

/**
 * Holds the state that survives recycling: the inner list view, found once, and an adapter that is
 * created lazily and then reused for every later row, whatever its type.
 */
public class ChannelCatNewViewHolder extends BaseViewHolder {

    /**
     * Inner horizontal list from the rv id of the row layout; draw assumes the layout has it.
     */
    private RecyclerView recyclerView;
    /**
     * Stays null until the first draw that matches a handled type; this null check is what
     * separates first setup from a refill.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Kept so it can be passed on to the inner adapter, which lets taps in the nested list reach
     * the same callback as the outer list.
     */
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

    public ChannelCatNewViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        // The cast throws ClassCastException if the view with this id is not a RecyclerView.
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback = onItemClickCallback;

    }

    /**
     * Tests the row against each handled type in order and the first match wins; a null row
     * matches none, so only the base draw runs for it. Every branch does the same work, differing
     * only in which type's items field it reads.
     */
    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        // Each cast happens only after its own instanceof check, so it cannot fail.
        if(listable instanceof TabCommonResponse){
            TabCommonResponse channel = (TabCommonResponse) listable;

            // First bind for this holder: the adapter is built around this row's items and the
            // RecyclerView is configured once.
            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                // Tells RecyclerView that adapter changes do not change its own size, so a refill
                // does not make it ask the outer row for a new layout.
                recyclerView.setHasFixedSize(true);
                // Arabic, matched ignoring case so "AR" also counts, gets reverseLayout true,
                // which puts the first item at the right edge; every other language value starts
                // at the left. The direction is chosen only here, so an existing holder keeps it
                // after a language change.
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                // Recycled holder: the existing adapter is emptied and refilled rather than
                // replaced, which keeps the layout manager and fixed-size setting from the first
                // bind.
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                // Needed so the inner RecyclerView rebinds its visible children with the new items
                // instead of the previous row's.
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof MusicTrendingResponse){
            // Music-trending rows take the same path as the tab rows above; only the cast and the
            // items field differ.
            MusicTrendingResponse channel = (MusicTrendingResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                // The adapter refilled here may have been built by a row of another type, since
                // every branch shares one field; a holder first bound to a TabCommonResponse row
                // and then to this one keeps that first adapter.
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof IslamicTrendingResponse){
            // Same first-bind or refill choice, applied to the items of an
            // IslamicTrendingResponse.
            IslamicTrendingResponse channel = (IslamicTrendingResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                // The language is read again on each first bind, so holders created after the user
                // switches language pick up the new direction.
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof AlbumResponse){
            // Album rows show their items as a horizontal strip too; no album-specific layout is
            // chosen here.
            AlbumResponse channel = (AlbumResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                // Clearing before adding keeps the previous row's items out of the refilled list.
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof NewSingleResponse){
            // Single-release rows use the same adapter setup with their own items.
            NewSingleResponse channel = (NewSingleResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof SuggestedPlaylistResponse){
            // Suggested playlists follow the same steps; the first draw that reaches any branch
            // decides the holder's adapter and direction.
            SuggestedPlaylistResponse channel = (SuggestedPlaylistResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                // For example, with the language stored as "ar", the first item sits at the right
                // edge and later items continue to its left; with "en" the first item sits at the
                // left.
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof CategoryRelatedResponse){
            // Related-category rows bind their items the same way.
            CategoryRelatedResponse channel = (CategoryRelatedResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof CategoryRelatedMusicResponse){
            // Related-music rows bind their items the same way.
            CategoryRelatedMusicResponse channel = (CategoryRelatedMusicResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                // Fixed size is set only on the first bind; it stays in force for every later
                // refill of this holder.
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof VideoCatResponse){
            // Video-category rows bind their items the same way.
            VideoCatResponse channel = (VideoCatResponse) listable;

            // itemView.getContext() is the context the row view was created with, so the adapter
            // and layout manager share it.
            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof MainExclusiveHome){
            // Exclusive home rows bind their items the same way.
            MainExclusiveHome channel = (MainExclusiveHome) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof MainHomeRecommendedResponse){
            // Recommended home rows bind their items the same way.
            MainHomeRecommendedResponse channel = (MainHomeRecommendedResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof SecondLevelVidResponse){
            // Second-level video rows bind their items the same way.
            SecondLevelVidResponse channel = (SecondLevelVidResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }else if(listable instanceof CommonRecommendedResponse){
            // Last type checked; a row reaching past this branch changes nothing in the inner
            // list.
            CommonRecommendedResponse channel = (CommonRecommendedResponse) listable;

            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
                recyclerView.setHasFixedSize(true);
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
                else
                    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                // The callback held by the adapter is the one from the constructor, so refilling
                // does not change where item taps go.
                generalListAdapter.clear();
                generalListAdapter.addAll(channel.items);
                generalListAdapter.notifyDataSetChanged();
            }

        }

    }
}
