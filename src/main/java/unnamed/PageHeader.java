/*
 * Parses an Ogg page header by peeking instead of reading. populate fills the public fields, which
 * hold until the next populate or reset. Only the first segmentCount entries of segmentTable
 * belong to the current page.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/** The header of an Ogg page: 27 bytes starting with "OggS", then the segment (lacing) table. */
final class PageHeader {

  public int type;
  /** In bytes: 27 plus the segment table. */
  public int headerSize;
  public int segmentCount;
  /**
   * 255 entries, the most that a one-byte segment count allows.
   */
  public final int[] segmentTable = new int[255];

  private final byte[] scratch = new byte[255];

  /**
   * Peeks the page header at the peek position. At the end of the input, or where there is no page
   * header, it gives false if quiet and else throws.
   */
  public boolean populate(ExtractorInput input, boolean quiet)
      throws IOException, InterruptedException {
    reset();
    // The final true lets a clean end of input return false instead of throwing.
    boolean found = input.peekFully(scratch, 0, 27, true);
    if (!found || scratch[0] != 'O' || scratch[1] != 'g' || scratch[2] != 'g' || scratch[3] != 'S'
        || scratch[4] != 0) {
      if (quiet) {
        return false;
      }
      // Bytes that are not a page header raise ParserException, and missing bytes raise
      // EOFException.
      throw found ? new ParserException("No Ogg page") : new java.io.EOFException();
    }
    type = scratch[5] & 0xFF;
    segmentCount = scratch[26] & 0xFF;
    // For example, 3 segments give a header of 30 bytes.
    headerSize = 27 + segmentCount;
    // Reuses scratch for the table, which follows the 27 fixed bytes already peeked.
    input.peekFully(scratch, 0, segmentCount);
    for (int i = 0; i < segmentCount; i++) {
      segmentTable[i] = scratch[i] & 0xFF;
    }
    return true;
  }

  /**
   * segmentTable is left as it is; segmentCount 0 makes all of it unused.
   */
  public void reset() {
    type = 0;
    headerSize = 0;
    segmentCount = 0;
  }
}
