/*
 * Runs the media readers copied from ExoPlayer over real files and over byte streams built in the
 * tests, and checks formats, sample times, sizes and seek maps. `Sink` acts as both the extractor
 * output and its single track, and it records everything written. `extract` drives the sniff, init
 * and read-to-end cycle on one input. The Opus, Ogg, DTS and EBML tests call their readers
 * directly instead. The last two tests cover `DecoderInputBuffer` growth and flags, and
 * `MediaPeriodInfo` equivalence.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.cHDpf;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The media copies on real bytes: MP3s and an Opus file made by lame and opusenc, DTS, Ogg and EBML built here. */
public class MediaParsingTest {

   /** Collects what a reader outputs. */
   static final class Sink implements ExtractorOutput, TrackOutput {
      /**
       * Holds the last format set. `timesUs` and `sizes` get one entry per sample, and `data` is
       * every sample byte appended in order.
       */
      Format format;
      SeekMap seekMap;
      int trackId = -1;
      final List<Long> timesUs = new ArrayList<>();
      final List<Integer> sizes = new ArrayList<>();
      final ByteArrayOutputStream data = new ByteArrayOutputStream();

      /**
       * Every track created returns this same sink, so all track data lands in one stream and
       * `trackId` keeps only the last id requested.
       */
      public TrackOutput createTrack(int id, int type) {
         trackId = id;
         return this;
      }

      public void finishTracks() {
      }

      public void setSeekMap(SeekMap seekMap) {
         this.seekMap = seekMap;
      }

      public void setFormat(Format format) {
         this.format = format;
      }

      /**
       * Reads exactly `length` bytes into the sample data. It returns -1 when `readFully` reports
       * the input has ended.
       */
      public int read(ExtractorInput input, int length, boolean allowEnd) throws IOException, InterruptedException {
         byte[] bytes = new byte[length];
         if(!input.readFully(bytes, 0, length, allowEnd)) {
            return -1;
         }
         data.write(bytes, 0, length);
         return length;
      }

      public void appendData(ParsableByteArray packet, int length) {
         byte[] bytes = new byte[length];
         packet.readBytes(bytes, 0, length);
         data.write(bytes, 0, length);
      }

      /**
       * Only the time and size are kept. `extract` later checks that the sizes add up to the bytes
       * written.
       */
      public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] key) {
         timesUs.add(timeUs);
         sizes.add(size);
      }
   }

   private static byte[] resource(String name) throws Exception {
      // Files are looked up on the test class path under `/media/`.
      return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(MediaParsingTest.class.getResource("/media/" + name).toURI()));
   }

   private static ExtractorInput input(byte[] bytes) {
      // The input knows its full length, which lets readers compute durations from byte counts.
      return new DefaultExtractorInput(new ByteArrayInputStream(bytes), bytes.length);
   }

   /** Sniffs and reads to the end on the same input, as the extractor's contract asks. */
   private static Sink extract(Extractor extractor, byte[] bytes) throws Exception {
      ExtractorInput input = input(bytes);
      assertTrue(extractor.sniff(input));
      Sink sink = new Sink();
      extractor.init(sink);
      // Each call gets a fresh `PositionHolder` that is never read, so the loop reads straight
      // through to -1.
      while(extractor.read(input, new PositionHolder()) != -1) {
      }
      // Every byte written must belong to some sample; stray or missing bytes make the sums
      // differ.
      assertEquals(sink.data.size(), sink.sizes.stream().mapToInt(Integer::intValue).sum());
      return sink;
   }

   @Test
   public void cbrMp3WithInfoHeaderGivesFramesDurationAndGaplessInfo() throws Exception {
      // lame -b 64, 0.3 s mono at 22.05 kHz (MPEG-2): an Info frame, then 14 frames of 576 samples.
      Sink sink = extract(Mp3Extractor.FACTORY.createExtractors()[0], resource("cbr_info.mp3"));
      // The last of 14 samples starts after 13 frames: 13·576 samples at 22050 Hz is 339591 µs
      // after truncation, and 14 frames give a 365714 µs duration.
      assertEquals(14, sink.timesUs.size());
      assertEquals(13 * 576 * 1000000L / 22050, (long)sink.timesUs.get(13));
      assertEquals(14 * 576 * 1000000L / 22050, sink.seekMap.getDurationUs());
      assertEquals("audio/mpeg", sink.format.sampleMimeType);
      assertEquals(22050, sink.format.sampleRate);
      assertEquals(1, sink.format.channelCount);
      assertEquals(576, sink.format.encoderDelay);
      assertEquals(873, sink.format.encoderPadding);
      // The Info frame is not audio: the data is the file less that one frame.
      assertEquals(3133 - frameSize(resource("cbr_info.mp3"), 0), sink.data.size());
   }

   @Test
   public void vbrMp3WithId3TagAndXingHeader() throws Exception {
      // lame -V 6 --tt tone, 0.3 s stereo at 44.1 kHz (MPEG-1): 102 bytes of ID3v2, Xing, 13 frames.
      Sink sink = extract(new Mp3Extractor(), resource("vbr_id3.mp3"));
      assertEquals(13, sink.timesUs.size());
      assertEquals(2, sink.format.channelCount);
      assertEquals(44100, sink.format.sampleRate);
      assertEquals(1170, sink.format.encoderPadding);
      assertEquals(13 * 1152 * 1000000L / 44100, sink.seekMap.getDurationUs());
      assertTrue(sink.seekMap.isSeekable());
      long middle = sink.seekMap.getPosition(sink.seekMap.getDurationUs() / 2);
      // Half the duration must map at least 500 bytes inside the range between the end of the
      // 102-byte tag and 3435. A seek map that returned either end would fail.
      assertTrue(middle > 102 + 500 && middle < 3435 - 500);
      boolean titleFound = false;
      for(int i = 0; i < sink.format.metadata.length(); i++) {
         Id3Frame frame = (Id3Frame)sink.format.metadata.get(i);
         // Each metadata entry is cast to `Id3Frame`, so any other entry type would fail the test
         // with a `ClassCastException`.
         titleFound |= frame.id.equals("TIT2") && frame.value.equals("tone");
      }
      assertTrue(titleFound);
   }

   @Test
   public void mp3WithoutTagSeeksAtConstantBitrateAndResynchronizes() throws Exception {
      byte[] file = resource("cbr_notag.mp3"); // lame -b 32 -t: 14 frames, no Info frame.
      // Three junk bytes after six frames: reading loses the frame sync there and finds it again.
      int cut = 0;
      for(int i = 0; i < 6; i++) {
         cut += frameSize(file, cut);
      }
      // Both arrays start zeroed, so the three inserted bytes are zeros sitting between frame six
      // and frame seven.
      byte[] broken = new byte[file.length + 3];
      System.arraycopy(file, 0, broken, 0, cut);
      System.arraycopy(file, cut, broken, cut + 3, file.length - cut);
      // The assertion below shows the first sample stamped at 1000000 µs, so the second argument
      // offsets every sample time.
      Sink sink = extract(new Mp3Extractor(0, 1000000L), broken);
      assertEquals(14, sink.timesUs.size());
      assertEquals(1000000L, (long)sink.timesUs.get(0));
      // The junk bytes belong to no sample, so the output matches the untouched file length.
      assertEquals(file.length, sink.data.size());
      // With no Info frame, duration comes from the constant bitrate over the whole input
      // including junk: bytes·8 bits at 32000 bit/s, in µs.
      assertEquals((file.length + 3) * 8000000L / 32000, sink.seekMap.getDurationUs());
      // Other data: sniffing gives up after 16 KiB without four frames in a row.
      assertFalse(new Mp3Extractor().sniff(input(new byte[20000])));
   }

   @Test
   public void vbriHeaderGivesDurationAndSeekTable() throws Exception {
      // The first frame of the 14 becomes a VBRI frame: 13 audio frames, 4 table entries of 2 * 157
      // bytes each.
      byte[] file = resource("cbr_notag.mp3");
      // The wrapped buffer writes into `file` itself, starting at offset 36 and limited to 30
      // bytes. The 14 + 4 + 8 + 4 bytes fill it exactly, and one more would overflow.
      ByteBuffer.wrap(file, 36, 30).put(new byte[] {'V', 'B', 'R', 'I', 0, 1, 0, 0, 0, 50, 0, 0, 5, (byte)0xB3})
            .putInt(13).putShort((short)4).putShort((short)2).putShort((short)1).putShort((short)3)
            .put(new byte[] {(byte)157, (byte)157, (byte)157, (byte)157});
      Sink sink = extract(new Mp3Extractor(), file);
      assertEquals(13, sink.timesUs.size());
      // 13·576 samples at 22050 Hz gives 339591 µs.
      long durationUs = 13 * 576 * 1000000L / 22050;
      assertEquals(durationUs, sink.seekMap.getDurationUs());
      // Time 0 maps to the first byte after the VBRI frame, which holds no audio.
      assertEquals(frameSize(file, 0), sink.seekMap.getPosition(0));
      assertEquals(314, sink.seekMap.getPosition(durationUs / 4 + 1));
      assertEquals(942, sink.seekMap.getPosition(durationUs));
   }

   @Test
   public void id3CommentGivesGaplessInfoWhenId3MetadataIsOff() throws Exception {
      // Latin-1 text: language, description, 0, the iTunSMPB value (delay 0x210, padding 0x3C4).
      byte[] comment = "\0engiTunSMPB\0 00000000 00000210 000003C4 0000000000003AB0".getBytes("ISO-8859-1");
      byte[] title = "\0a title".getBytes("ISO-8859-1");
      byte[] file = resource("cbr_notag.mp3");
      // Two frames, each a 10-byte header plus its body: 10 + 8 + 10 + 57 = 85. That is below 128,
      // so the tag size fits in the last byte of the header.
      int tagSize = 10 + title.length + 10 + comment.length;
      // The buffer holds the 10-byte tag header, the tag body, then the whole MP3.
      ByteBuffer tagged = ByteBuffer.allocate(10 + tagSize + file.length);
      tagged.put(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte)tagSize});
      // An ID3v2.3 frame header is the frame id, a 4-byte size and 2 flag bytes.
      tagged.put("TIT2".getBytes("ISO-8859-1")).putInt(title.length).putShort((short)0).put(title);
      tagged.put("COMM".getBytes("ISO-8859-1")).putInt(comment.length).putShort((short)0).put(comment).put(file);
      // Per the assertions, the flag 2 keeps ID3 frames out of the format's metadata, while the
      // comment still supplies delay and padding.
      Sink sink = extract(new Mp3Extractor(2), tagged.array());
      assertEquals(14, sink.timesUs.size());
      assertEquals(0x210, sink.format.encoderDelay);
      assertEquals(0x3C4, sink.format.encoderPadding);
      assertEquals(null, sink.format.metadata);
   }

   private static int frameSize(byte[] file, int at) {
      // The frame header is the 4 bytes at `at`, read big-endian, from which `getFrameSize`
      // computes the size.
      return StreamHeader.getFrameSize(ByteBuffer.wrap(file, at, 4).getInt());
   }

   @Test
   public void opusFileGivesHeaderFormatAndPacketDurations() throws Exception {
      // opusenc --bitrate 8, 0.3 s stereo: OpusHead, OpusTags, 16 packets of 20 ms.
      OpusReader reader = new OpusReader();
      Sink sink = new Sink();
      // The reader is driven without an extractor: init once, then read packets until it reports
      // none left.
      reader.init(sink);
      ExtractorInput input = input(resource("tone.opus"));
      while(reader.readPacket(input)) {
      }
      assertEquals("audio/opus", sink.format.sampleMimeType);
      assertEquals(2, sink.format.channelCount);
      // The second entry holds the pre-skip: 312 / 48000 s is 6500 µs, or 6500000 ns, stored in
      // native byte order.
      assertEquals(3, sink.format.initializationData.size());
      // Pre-skip of 312 samples at 48 kHz, in nanoseconds.
      assertEquals(6500000L, ByteBuffer.wrap(sink.format.initializationData.get(1)).order(ByteOrder.nativeOrder()).getLong());
      assertEquals(16, sink.timesUs.size());
      // Packet 15 starts 15 · 20 ms = 300000 µs in, so packet times mark packet starts.
      assertEquals(300000L, (long)sink.timesUs.get(15));
   }

   /**
    * Writes capture pattern, version 0 and header type, then 20 zero bytes, the segment count, the
    * lacing values, and each segment filled with `fill`.
    */
   private static byte[] oggPage(int type, int[] lacing, int fill) {
      ByteArrayOutputStream page = new ByteArrayOutputStream();
      page.write(new byte[] {'O', 'g', 'g', 'S', 0, (byte)type}, 0, 6);
      page.write(new byte[20], 0, 20); // Granule, serial, sequence, checksum.
      page.write(lacing.length);
      for(int value : lacing) {
         page.write(value);
      }
      for(int value : lacing) {
         for(int i = 0; i < value; i++) {
            page.write(fill);
         }
      }
      return page.toByteArray();
   }

   @Test
   public void oggPacketsSpanPagesAndAContinuationWithoutItsStartIsSkipped() throws Exception {
      // A single 255-byte segment means the packet continues on the next page. Type 1 on the
      // second page marks it as that continuation.
      byte[] first = oggPage(0, new int[] {255}, 1);
      byte[] second = oggPage(1, new int[] {45, 3}, 2);
      byte[] both = new byte[first.length + second.length];
      System.arraycopy(first, 0, both, 0, first.length);
      System.arraycopy(second, 0, both, first.length, second.length);
      OggPageReader reader = new OggPageReader();
      ExtractorInput input = input(both);
      assertTrue(reader.readPacket(input));
      // 255 bytes of 1 plus 45 bytes of 2 make one 300-byte packet, whose last byte comes from the
      // second page.
      assertEquals(300, reader.getPacketBuffer().limit());
      assertEquals(2, reader.getPacketBuffer().data[299]);
      assertTrue(reader.readPacket(input));
      assertEquals(3, reader.getPacketBuffer().limit());
      // The second page's 3-byte segment was the last packet, so the next read finds the input
      // ended.
      assertFalse(reader.readPacket(input));

      // After reset, a page that begins with a continuation has no earlier start to join, so those
      // 45 bytes are skipped and only the 3-byte packet comes out.
      reader.reset();
      assertTrue(reader.readPacket(input(second)));
      assertEquals(3, reader.getPacketBuffer().limit());
   }

   /**
    * Writes the low `count` bits of `value`, most significant first, from bit `offset`. Bits are
    * only ORed in, so the array must start zeroed.
    */
   private static void setBits(byte[] data, int offset, int count, int value) {
      for(int i = 0; i < count; i++) {
         int bit = offset + i;
         if((value >> (count - 1 - i) & 1) != 0) {
            data[bit >> 3] |= 0x80 >> (bit & 7);
         }
      }
   }

   @Test
   public void dtsStreamIsSplitIntoFrames() {
      // Two 128-byte DTS core frames (ETSI TS 102 114): 16 blocks of 32 samples, 5 channels plus
      // LFE, 48 kHz, 768 kbit/s; three junk bytes in front.
      byte[] frame = new byte[128];
      // Header fields go in at their bit positions in an otherwise zero frame.
      setBits(frame, 0, 32, 0x7FFE8001);
      setBits(frame, 32, 6, 0x3F); // Normal frame, no deficit samples.
      setBits(frame, 39, 7, 15);
      setBits(frame, 46, 14, 127);
      setBits(frame, 60, 6, 9);
      setBits(frame, 66, 4, 13);
      setBits(frame, 70, 5, 15);
      setBits(frame, 85, 2, 1);
      // Three zero junk bytes come first, then the same frame at offsets 3 and 131.
      byte[] stream = new byte[3 + 2 * 128];
      System.arraycopy(frame, 0, stream, 3, 128);
      System.arraycopy(frame, 0, stream, 131, 128);
      DtsReader reader = new DtsReader("dts-track");
      Sink sink = new Sink();
      // The generator supplies track id 3 and the language that show up in the format below.
      reader.init(sink, new ReadRequest.TrackIdGenerator(3, "eng"));
      // The first sample is stamped 1000 µs.
      reader.onTimeUpdate(1000, true);
      // Feeding 50-byte chunks splits the sync word and the frames across calls, so the reader has
      // to keep its state between them.
      for(int at = 0; at < stream.length; at += 50) {
         reader.consume(new ParsableByteArray(java.util.Arrays.copyOfRange(stream, at, Math.min(stream.length, at + 50))));
      }
      assertEquals(3, sink.trackId);
      assertEquals("dts-track", sink.format.id);
      assertEquals("eng", sink.format.language);
      assertEquals(6, sink.format.channelCount);
      assertEquals(48000, sink.format.sampleRate);
      assertEquals(768000, sink.format.bitrate);
      assertEquals(2, sink.sizes.size());
      // The second frame starts one frame of 16·32 = 512 samples later: 1000 + 10666 µs at 48 kHz.
      assertEquals(1000 + 512 * 1000000L / 48000, (long)sink.timesUs.get(1));
      // The output is both frames byte for byte, without the junk.
      assertArrayEquals(java.util.Arrays.copyOfRange(stream, 3, stream.length), sink.data.toByteArray());
   }

   @Test
   public void ebmlHeaderIsToldFromOtherData() throws Exception {
      byte[] webm = {0x1A, 0x45, (byte)0xDF, (byte)0xA3, (byte)0x8B, 0x42, (byte)0x86, (byte)0x81, 0x01,
            0x42, (byte)0x82, (byte)0x84, 'w', 'e', 'b', 'm', 0x18, 0x53, (byte)0x80, 0x67, 0x01};
      assertTrue(new EbmlReader().sniff(input(webm)));
      byte[] afterJunk = new byte[webm.length + 1];
      afterJunk[0] = 0x55;
      System.arraycopy(webm, 0, afterJunk, 1, webm.length);
      // A single leading junk byte does not stop sniffing from finding the header.
      assertTrue(new EbmlReader().sniff(input(afterJunk)));
      webm[11] = (byte)0x85; // A child that runs past the end of the header.
      assertFalse(new EbmlReader().sniff(input(webm)));
      // An MP3 file is not taken for EBML.
      assertFalse(new EbmlReader().sniff(input(resource("cbr_notag.mp3"))));
   }

   @Test
   public void ebmlVarintsAreReadWithTheirLengthMarks() throws Exception {
      ExtractorInput input = input(new byte[] {0x41, 0x23, (byte)0x81, 0x00, 0x10, (byte)0xAA});
      VarintReader reader = new VarintReader();
      // With the third argument true, the length mark is stripped: 0x41 has one leading zero bit,
      // so the varint is two bytes and reads 0x0123.
      assertEquals(0x123, reader.readVarint(input, false, true, 8));
      // With the third argument false, the one-byte 0x81 keeps its mark bit.
      assertEquals(0x81, reader.readVarint(input, false, false, 8));
      try {
         // The byte 0x00 has no length mark at all, so the read throws.
         reader.readVarint(input, false, true, 8);
         fail();
      } catch(IllegalStateException expected) {
      }
      // 0x10 marks a 4-byte varint, longer than the maximum of 2, so the result is -2 and the
      // length is still recorded as 4.
      assertEquals(-2, reader.readVarint(input, false, true, 2));
      assertEquals(4, reader.getVarintLength());
      // As the reads before show, each failing read consumed its first byte, so this read sees
      // 0xAA and returns 0x2A once the mark is stripped.
      assertEquals(0x2A, reader.readVarint(input, true, true, 8));
      // The input is used up, and with the second argument true the read returns -1 instead of
      // failing.
      assertEquals(-1, reader.readVarint(input, true, true, 8));
   }

   @Test
   public void decoderInputBufferGrowsKeepingItsData() {
      DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
      buffer.ensureSpaceFor(2);
      buffer.data.put((byte)7).put((byte)8);
      // The buffer grows to position 2 plus the 10 requested bytes, which is 12, and it keeps the
      // bytes already written and its position.
      buffer.ensureSpaceFor(10);
      assertEquals(12, buffer.data.capacity());
      assertEquals(2, buffer.data.position());
      assertEquals(8, buffer.data.get(1));
      // Bit 30 of the flags is the one `isEncrypted` reads. `clear` resets the flags and the data
      // position.
      buffer.flags = 1 << 30;
      assertTrue(buffer.isEncrypted());
      buffer.clear();
      assertFalse(buffer.isEncrypted());
      assertEquals(0, buffer.data.position());
      DecoderInputBuffer noData = DecoderInputBuffer.createNoDataBuffer();
      assertTrue(noData.isEmptyBuffer());
      try {
         // A no-data buffer never allocates, so asking it for space throws.
         noData.ensureSpaceFor(1);
         fail();
      } catch(IllegalStateException expected) {
      }
   }

   @Test
   public void mediaPeriodInfoComparesEveryPeriod() {
      // The renderer array only needs to be the same one in every comparison, and its entries stay
      // null.
      cHDpf[] renderers = new cHDpf[2];
      MediaPeriodInfo info = new MediaPeriodInfo(null, new Timeline("a", "b"), null, renderers);
      assertTrue(info.isEquivalentTo(new MediaPeriodInfo(null, new Timeline("a", "b"), null, renderers)));
      // Periods are compared one by one, so a single different period breaks equivalence.
      assertFalse(info.isEquivalentTo(new MediaPeriodInfo(null, new Timeline("a", "c"), null, renderers)));
      // another number of periods
      assertFalse(info.isEquivalentTo(new MediaPeriodInfo(null, new Timeline("a"), null, renderers)));
      // A shorter timeline fails in both directions, so neither side can be a prefix match.
      assertFalse(new MediaPeriodInfo(null, new Timeline("a"), null, renderers).isEquivalentTo(info));
      assertFalse(info.isEquivalentTo(null));
   }
}
