/*
 * Shows the top-songs list and fills it either from a JSON copy cached in preferences or from the
 * network. When the activity is created, the toolbar is set up, a RecyclerView gets an empty
 * adapter, and getTopSongList runs. getTopSongList decides between the cache and a Retrofit call,
 * and both paths end in setSongListAdapter. That method rebuilds the adapter on the UI thread and
 * hooks up the play button. A spinner dialog is shown at the start of each load and dismissed when
 * it finishes, fails, or the fragment is destroyed.
 */
package com.zentabex.musicasamba.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zentabex.musicasamba.ActivityMain;
import com.zentabex.musicasamba.Pojo.DataSongs;
import com.zentabex.musicasamba.Pojo.Song;
import com.zentabex.musicasamba.R;
import com.zentabex.musicasamba.adapters.AdapterSongItem;
import com.zentabex.musicasamba.extras.Config;
import com.zentabex.musicasamba.rest.RestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {
    private RecyclerView mTopSongList;
    private AdapterSongItem mAdapter;
    /**
     * Shared by the cache path, the network callbacks, the adapter and the play button; each load
     * replaces the reference instead of adding to it.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    private View mRootView;
    private ImageButton mSongPlay;
    private ActivityMain mActivity;
    /**
     * Created on the first load and reused for later loads.
     */
    public ProgressDialog mProgressDialog;

    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container no view is inflated, and mActivity and mRootView are not set.
        if (container == null){
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_top_song_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "TOP_SONG_LIST";
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(layoutManager);
        mTopSongList.setHasFixedSize(true);
        // An empty adapter is attached so the list has one before any data arrives;
        // setSongListAdapter later swaps in a filled one.
        mTopSongList.setAdapter(new AdapterSongItem());

        getTopSongList();
    }


    public void getTopSongList(){
        // Both branches dismiss the dialog: the cache branch right away, the network branch in
        // whichever callback fires.
        showProgressDialog();
        // Use the cached list unless it is empty or marked as expired
        if (!Config.getPreference().getString("LIST_OTHERS_1").equals("") && !Config.GetExpireList) {
            String gsonString = Config.getPreference().getString("LIST_OTHERS_1");
            Type dataTopSongs = new TypeToken<DataSongs>() {}.getType();
            // The cached string is what the network branch writes with Gson.toJson, so it parses
            // back into the same DataSongs shape.
            mTopSongData = ((DataSongs) new Gson().fromJson(gsonString, dataTopSongs)).getResults();
            setSongListAdapter();
            dismissProgressDialog();
        } else {
            // enqueue runs the request in the background, so this method returns at once with the
            // dialog still showing.
            Call<DataSongs> call = RestClient.getApiService().GetTopSongs();
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()){
                        DataSongs topSongs = response.body();
                        // A successful response with no body leaves the current adapter and the
                        // cache as they are, and the dialog is still dismissed below.
                        if (topSongs != null){
                            mTopSongData = topSongs.getResults();
                            setSongListAdapter();
                            String json = new Gson().toJson(topSongs);
                            // Overwrites the cache on every successful fetch, so the next load
                            // reads preferences unless the expire flag is set.
                            Config.getPreference().putString("LIST_OTHERS_1", json);
                        }
                    }
                    dismissProgressDialog();
                }
                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    Toast.makeText(mActivity,
                            mActivity.getResources().getString(R.string.error_list_top),
                            Toast.LENGTH_SHORT).show();
                    // Only the list is emptied; the adapter is not rebuilt here.
                    mTopSongData.clear();
                    dismissProgressDialog();
                }
            });
        }
    }

    private void setSongListAdapter() {
        // Wrapping keeps the view changes on the main thread for both callers; if it is already on
        // the main thread, runOnUiThread runs it immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);
                // With an empty result the play button gets no listener; otherwise a tap starts
                // the small player from the first song.
                if (mTopSongData.size() >0){
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment goes away so it is not left on screen.
        mTopSongData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Skips the call when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
