package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/** The selection of a subset of tracks from a {@link TrackGroup}. */
public interface TrackSelection {

  /** A factory for creating selections. */
  interface Factory {
    /**
     * The tracks are indices into the group. Varargs means a call with no tracks passes an empty
     * array, not null.
     */
    TrackSelection createTrackSelection(
        TrackGroup group, int... tracks);
  }

  /** Returns the track group to which the selected tracks belong. */
  TrackGroup getTrackGroup();

  /** Returns the number of tracks in the selection. */
  int length();

  /**
   * Returns the format of the track at a given index in the selection.
   *
   * @param index The index in the selection.
   * @return The format of the selected track.
   */
  Format getFormat(int index);

  /**
   * Returns the index in the track group of the track at a given index in the selection.
   *
   * @param index The index in the selection.
   * @return The index in the track group.
   */
  int getTrackIndex(int index);
}
