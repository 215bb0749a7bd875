/*
 * Encodes a wrapper that holds a stream or a file descriptor by handing it to the matching
 * delegate encoder; a non-null stream always wins. The id is the two delegates' ids joined, built
 * once on first request.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.model.ImageVideoWrapper;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageVideoWrapperEncoder implements Encoder<ImageVideoWrapper> {

  private final Encoder<InputStream> streamEncoder;
  private final Encoder<ParcelFileDescriptor> fileDescriptorEncoder;
  private String id;

  public ImageVideoWrapperEncoder(Encoder<InputStream> streamEncoder,
      Encoder<ParcelFileDescriptor> fileDescriptorEncoder) {
    this.streamEncoder = streamEncoder;
    this.fileDescriptorEncoder = fileDescriptorEncoder;
  }

  @Override
  public boolean encode(ImageVideoWrapper data, OutputStream os) {
    if (data.getStream() != null) {
      return streamEncoder.encode(data.getStream(), os);
    } else {
      return fileDescriptorEncoder.encode(data.getFileDescriptor(), os);
    }
  }

  @Override
  public String getId() {
    if (id == null) {
      // Cached in id, so later calls return the stored concatenation; delegate ids "a" and "b"
      // give "ab".
      id = streamEncoder.getId() + fileDescriptorEncoder.getId();
    }
    return id;
  }
}
