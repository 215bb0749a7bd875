/*
 * Rebuilds whole Ogg packets from pages read off an ExtractorInput. readPacket loads each page
 * header into a reused PageHeader, skips the header, and appends segment bytes to packetBuffer
 * until a lacing value below 255 ends the packet. That can span pages. currentPacketSize keeps the
 * next segment index across calls, and -1 means a new page must be read. calculatePacketSize also
 * sets segmentIndex, which readPacket reads right after each call. Callers read the result through
 * getPacketBuffer, and reset clears the state after a seek.
 */
package unnamed;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.Arrays;

/**
 * 读取OGG页内容
 */
final class OggPageReader {
  /**
   * OGG 头
   */
  private final PageHeader pageHeader;
  /**
   * 数据包缓冲
   */
  private final ParsableByteArray packetBuffer;
  /**
   * 标志当前数据包是否已读完
   */
  private boolean seenEndOfPacket;
  /**
   * 当前段索引，-1 表示需要读取新页
   */
  private int currentPacketSize;
  /**
   * 上次计算数据包大小时读取的段数
   */
  private int segmentIndex;

  public OggPageReader() {
    pageHeader = new PageHeader();
    // 255 segments of at most 255 bytes each is the largest payload one page can carry.
    packetBuffer = new ParsableByteArray(new byte[255 * 255], 0);
    currentPacketSize = -1;
  }

  public void reset() {
    pageHeader.reset();
    packetBuffer.reset();
    currentPacketSize = -1;
    seenEndOfPacket = false;
  }

  /**
   * 读取 ogg 包数据，先读取 ogg头，再读取 ogg 数据包
   */
  public boolean readPacket(ExtractorInput input) throws IOException, InterruptedException {
    Assertions.OUSbv(input != null);
    // 消费完缓冲的数据则进行重置
    if (seenEndOfPacket) {
      seenEndOfPacket = false;
      packetBuffer.reset();
    }
    // 循环读取，在 seenEndOfPacket == true 时，即读取完整个数据包时跳出
    while (!seenEndOfPacket) {
      if (currentPacketSize < 0) {
        // 到了末尾，正常结束读取即可
        if (!pageHeader.populate(input, true)) {
          return false;
        }
        int segmentOffset = pageHeader.headerSize;
        int segmentSize = 0;
        // A continued page with an empty buffer means the packet's start was never read, so its
        // leading segments are skipped rather than kept as a fragment.
        if ((pageHeader.type & 0x01) == 0x01 && packetBuffer.limit() == 0) {
          // We continue the partial packet from the previous page
          segmentOffset += calculatePacketSize(0);
          // Reading then starts at the segment after the skipped ones.
          segmentSize += segmentIndex;
        }
        // 跳过页头
        input.skipFully(segmentOffset);
        currentPacketSize = segmentSize;
      }
      // For example, with a segment table of 255, 255, 10 read from index 0, this returns 520 and
      // leaves segmentIndex at 3.
      int size = calculatePacketSize(currentPacketSize);
      int segmentOffset = currentPacketSize + segmentIndex;

      if (size > 0) {
        // 如果缓冲空间不够，则进行扩容
        if (packetBuffer.capacity() < packetBuffer.limit() + size) {
          // The buffer grows only when a packet spans pages and outgrows the current array;
          // ensurePacketCapacity can shrink it back later.
          packetBuffer.data = Arrays.copyOf(packetBuffer.data, packetBuffer.limit() + size);
        }
        // 将最新读取的数据追加到缓冲区中
        input.readFully(packetBuffer.data, packetBuffer.limit(), size);
        packetBuffer.setLimit(packetBuffer.limit() + size);
        // 最后一段不为 255 表示数据包结束
        seenEndOfPacket = pageHeader.segmentTable[segmentOffset - 1] != 0xFF;
      }
      // 本页的段已读完时，下次读取新页
      currentPacketSize = segmentOffset == pageHeader.segmentCount ? -1 : segmentOffset;
    }
    return true;
  }

  public PageHeader getPageHeader() {
    return pageHeader;
  }

  public ParsableByteArray getPacketBuffer() {
    return packetBuffer;
  }

  /** 将 packet 缓冲容量恢复为 255 * 255 字节，但不小于当前 limit。 */
  public void ensurePacketCapacity() {
    // Returns early when the array is already the default size, so no copy is made.
    if (packetBuffer.data.length == 255 * 255) {
      return;
    }
    packetBuffer.data = Arrays.copyOf(packetBuffer.data, Math.max(255 * 255, packetBuffer.limit()));
  }

  /**
   * 从指定段开始累加段长度，直到遇到小于 255 的段，返回数据包大小
   * */
  private int calculatePacketSize(int maxSegmentIndex) {
    segmentIndex = 0;
    int length = 0;
    while (segmentIndex + maxSegmentIndex < pageHeader.segmentCount) {
      int segmentLength = pageHeader.segmentTable[segmentIndex++ + maxSegmentIndex];
      length += segmentLength;
      // 段长度不是最大值，则停止计算
      if (segmentLength != 0xFF) {
        break;
      }
    }
    return length;
  }


}
