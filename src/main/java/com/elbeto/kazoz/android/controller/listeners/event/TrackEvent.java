/*
 * Mutable holder that gathers several kinds of track data in one object. Every field is optional,
 * so a sender fills only the fields it needs and a receiver has to check which ones are set.
 * Object fields start null, positionTrackClicked starts at 0 and both booleans start false.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;

import java.util.List;

public class TrackEvent {
    private Track track;
    private List<Track> tracksDj;
    private List<Track> offlineTracks;
    private AlbumSongsTrack albumSongsTrack;
    private List<AlbumSongsTrack> albumSongsTracks;
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicitly set 0.
     */
    private int positionTrackClicked;
    private TrackDetails trackDetails;
    private boolean isIslamic;
    private String channelId;
    /**
     * The only public field, read and written directly rather than through accessors. Its false
     * initializer matches the Java default.
     */
    public boolean isStop = false;

    /**
     * Leaves every field at its default; callers fill the fields they need through the setters
     * afterwards.
     */
    public TrackEvent() {

    }

    /**
     * Fills only channelId and isStop. Every track field stays null, positionTrackClicked stays 0
     * and the Islamic flag stays false.
     */
    public TrackEvent(String channelId, boolean isStop) {
        this.channelId = channelId;
        this.isStop = isStop;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public TrackDetails getTrackDetails() {
        return trackDetails;
    }

    public void setTrackDetails(TrackDetails trackDetails) {
        this.trackDetails = trackDetails;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public List<Track> getTracksDj() {
        return tracksDj;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getTracksDj; the same holds for the other list setters.
     */
    public void setTracksDj(List<Track> tracksDj) {
        this.tracksDj = tracksDj;
    }

    public AlbumSongsTrack getAlbumSongsTrack() {
        return albumSongsTrack;
    }

    public void setAlbumSongsTrack(AlbumSongsTrack albumSongsTrack) {
        this.albumSongsTrack = albumSongsTrack;
    }

    public List<AlbumSongsTrack> getAlbumSongsTracks() {
        return albumSongsTracks;
    }

    public void setAlbumSongsTracks(List<AlbumSongsTrack> albumSongsTracks) {
        this.albumSongsTracks = albumSongsTracks;
    }

    public List<Track> getOfflineTracks() {
        return offlineTracks;
    }

    public void setOfflineTracks(List<Track> offlineTracks) {
        this.offlineTracks = offlineTracks;
    }

    public int getPositionTrackClicked() {
        return positionTrackClicked;
    }

    public void setPositionTrackClicked(int positionTrackClicked) {
        this.positionTrackClicked = positionTrackClicked;
    }

    /**
     * Boolean getter without the is prefix; it returns the isIslamic field, which is false unless
     * setIslamic has been called.
     */
    public boolean islamic() {
        return isIslamic;
    }

    public void setIslamic(boolean islamic) {
        isIslamic = islamic;
    }
}
