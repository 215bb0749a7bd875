// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.extractor.DefaultExtractorInput:
// the project's ExtractorInput over a plain InputStream, keeping peeked bytes in a buffer until
// they are read.
package com.google.android.exoplayer2.extractor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.ExtractorInput;

public final class DefaultExtractorInput implements ExtractorInput {

   private final InputStream stream;
   private final long length;
   private long position;
   private byte[] peekBuffer = new byte[8 * 1024];
   private int peekBufferPosition;
   private int peekBufferLength;

   /** length is the stream's length in bytes, or -1 if it is not known. */
   public DefaultExtractorInput(InputStream stream, long length) {
      this.stream = stream;
      this.length = length;
   }

   @Override
   public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
         throws IOException {
      int done = Math.min(peekBufferLength, length);
      System.arraycopy(peekBuffer, 0, target, offset, done);
      consumePeeked(done);
      while(done < length) {
         // Reads without checking for thread interruption, whereas ExoPlayer's throws when the
         // loading thread is interrupted before a read.
         int read = stream.read(target, offset + done, length - done);
         if(read == -1) {
            if(allowEndOfInput && done == 0) {
               return false;
            }
            throw new EOFException();
         }
         done += read;
         position += read;
      }
      return true;
   }

   @Override
   public void readFully(byte[] target, int offset, int length) throws IOException {
      readFully(target, offset, length, false);
   }

   @Override
   public void skipFully(int length) throws IOException {
      int done = Math.min(peekBufferLength, length);
      consumePeeked(done);
      byte[] scratch = new byte[Math.min(length - done, 4096)];
      for(int left = length - done; left > 0; left -= scratch.length) {
         readFully(scratch, 0, Math.min(left, scratch.length), false);
      }
   }

   @Override
   public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
         throws IOException {
      if(!advancePeekPosition(length, allowEndOfInput)) {
         return false;
      }
      System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
      return true;
   }

   @Override
   public void peekFully(byte[] target, int offset, int length) throws IOException {
      peekFully(target, offset, length, false);
   }

   @Override
   public void advancePeekPosition(int length) throws IOException {
      advancePeekPosition(length, false);
   }

   private boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
      int end = peekBufferPosition + length;
      if(end > peekBuffer.length) {
         peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
      }
      while(peekBufferLength < end) {
         int read = stream.read(peekBuffer, peekBufferLength, end - peekBufferLength);
         if(read == -1) {
            if(allowEndOfInput && peekBufferLength == peekBufferPosition) {
               return false;
            }
            throw new EOFException();
         }
         peekBufferLength += read;
      }
      peekBufferPosition = end;
      return true;
   }

   @Override
   public void resetPeekPosition() {
      peekBufferPosition = 0;
   }

   @Override
   public long getPeekPosition() {
      return position + peekBufferPosition;
   }

   @Override
   public long getPosition() {
      return position;
   }

   @Override
   public long getLength() {
      return length;
   }

   /**
    * Drops count bytes from the front of the peek buffer: they are read now. Any read or skip
    * moves the peek position back to the read position.
    */
   private void consumePeeked(int count) {
      System.arraycopy(peekBuffer, count, peekBuffer, 0, peekBufferLength - count);
      peekBufferLength -= count;
      peekBufferPosition = 0;
      position += count;
   }
}
