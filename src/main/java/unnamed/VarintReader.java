package unnamed;

import java.io.IOException;

final class VarintReader {

  /**
   * 存放变长整数字节的缓冲区
   */
  private final byte[] buffer;
  /**
   * 0x80, 0x40, 0x20 ...
   */
  private static final long[] LENGTH_MASKS;

  static {
    LENGTH_MASKS = new long[8];
    for (int i = 0; i < LENGTH_MASKS.length; i++) {
      // Gives 0x80, 0x40, ... 0x01: the mask at index i marks a total length of i + 1 bytes.
      LENGTH_MASKS[i] = 0x80L >> i;
    }
  }

  private int varintLength;
  /**
   * 为 0 时需要先读取首字节
   */
  private int bytesNeeded;

  public VarintReader() {
    // Eight bytes holds the longest varint this reader accepts.
    buffer = new byte[8];
  }

  public void reset() {
    bytesNeeded = 0;
    varintLength = 0;
  }

  /**
   * 读取Variable Length Integer
   *
   * 返回值取决于 {@code input} 的首字节：
   *
   * <p>- 如果首字节中没有有效的长度掩码，抛出 {@link IllegalStateException}。
   *
   * <p>- 如果到达输入末尾，返回 -1。
   *
   * <p>- 如果长度超过 {@code allowedBytes}，返回 -2。
   *
   * <p>- 否则返回读取到的值。
   *
   * 变整数的第一个字节表示整个整数的数据长度
   * 示例：
   * 数量1是{@code 0x80}
   * 数量2是{@code 0x40}
   * 数量3是{@code 0x20}
   * ...
   * @param input 要读取的输入源
   * @param allowEndOfInput 为 {@code true} 时，读取首字节时已到输入末尾则返回 -1
   * @param removeLengthMask  是否去掉首字节中的长度掩码
   * @param allowedBytes  最大允许长度
   * @return 变整数的数据
   * */
  public long readVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int allowedBytes) throws IOException, InterruptedException {
    // 使用 0 作为空值
    if (bytesNeeded == 0) {
      // 读取第一个字节
      if (!input.readFully(buffer, 0, 1, allowEndOfInput)) {
        return -1; // -1 代表在输入流末尾
      }
      // 获取变长整数的长度，如果未找到有效的掩码，则报错
      varintLength = lengthFromMask(0xFF & buffer[0]); // 通过0xFF转为无符号值
      if (varintLength == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }
      // If reading the remaining bytes throws, this stays 1, so the next call reuses buffer[0] and
      // varintLength instead of reading the first byte again.
      bytesNeeded = 1; // 首字节已读取
    }
    // 允许的长度小于读取到的数据长度，则认为无效
    if (varintLength > allowedBytes) {
      // The remaining bytes of the too-long varint are left unread in the input.
      bytesNeeded = 0;
      return -2; // -2 代表最大允许长度超出
    }
    // 有效数据，则读取完整的数据
    if (varintLength != 1) {
      // 读取剩余字节
      input.readFully(buffer, 1, varintLength - 1);
    }
    bytesNeeded = 0; //  成功读取完整数据，重置状态
    return assembleValue(buffer, varintLength, removeLengthMask);
  }

  /** 返回上次调用 {@link #readVarint(ExtractorInput, boolean, boolean, int)} 读取到的变长整数的字节长度 */
  public int getVarintLength() {
    // Also set when readVarint returned -2, so callers can see the rejected length.
    return varintLength;
  }

  /**
   * 获取变长整数的长度（掩码方式），不同的掩码代表不同的整数的数据长度
   *
   * 特别注意的是，这里返回的是从1开始，找不到掩码时返回 -1
   *
   * 示例：
   * 数量1是{@code 0x80}
   * 数量2是{@code 0x40}
   * 数量3是{@code 0x20}
   * ...
   */
  public static int lengthFromMask(int mask) {
    int i;
    for (i = 0; i < LENGTH_MASKS.length; i++) {
      // The highest set bit decides the length, e.g. 0x1A matches 0x10 first and gives 4. A first
      // byte of 0x00 gives -1.
      if ((mask & LENGTH_MASKS[i]) != 0) {
        return i + 1;
      }
    }
    return -1;
  }

  /** 根据变长整数数据获得实际的值，removeLengthMask 为 true 时去除首字节中的长度掩码 */
  public static long assembleValue(byte[] data, int length, boolean removeLengthMask) {
    long value = data[0] & 0xFF;
    if (removeLengthMask) {
      // E.g. bytes 0x41 0x23 with length 2 give 0x0123 (291) with the mask removed and 0x4123
      // without it.
      value &= ~LENGTH_MASKS[length - 1];
    }
    // Bytes are combined big-endian, the first byte most significant.
    for (int i = 1; i < length; i++) {
      value <<= 8;
      value |= (data[i] & 0xFF);
    }
    return value;
  }

}
