/*
 * Retrofit service interface for the app's JSON backend. Each method builds a Call for one GET
 * endpoint, and the request is only sent when the Call is run with execute or enqueue. Because
 * every path starts with a slash, each one resolves against the host root of the Retrofit base
 * URL. Each @Query argument is added as a URL query parameter, and Retrofit leaves out parameters
 * whose value is null.
 */
package com.zentabex.musicasamba.rest;

import com.zentabex.musicasamba.Pojo.AdvertisingOwnData;
import com.zentabex.musicasamba.Pojo.DataAlbums;
import com.zentabex.musicasamba.Pojo.DataApps;
import com.zentabex.musicasamba.Pojo.DataArtist;
import com.zentabex.musicasamba.Pojo.DataArtists;
import com.zentabex.musicasamba.Pojo.DataArtistsSongs;
import com.zentabex.musicasamba.Pojo.DataGenres;
import com.zentabex.musicasamba.Pojo.DataPlaylist;
import com.zentabex.musicasamba.Pojo.DataSearch;
import com.zentabex.musicasamba.Pojo.DataSongs;
import com.zentabex.musicasamba.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {
    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();
    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();
    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    /**
     * FragmentTopSongList enqueues this call and caches the JSON of the returned DataSongs.
     */
    @GET("/top.json")
    Call<DataSongs> GetTopSongs();
    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String id);

    @GET("/artists.json")
    Call<DataArtists> GetArtists();
    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistId);
    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String id);
    /**
     * The int top is always sent, because a primitive cannot be null.
     */
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistId, @Query("top") int top);
    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumId);

    @GET("/genres.json")
    Call<DataGenres> GetGenres();
    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreid);

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();
    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistid);

    /**
     * The raw search text is passed as q, and Retrofit URL-encodes it.
     */
    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);
}
