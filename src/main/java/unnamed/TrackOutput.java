package unnamed;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public interface TrackOutput {

  void setFormat(Format format);

  int read(ExtractorInput input, int i, boolean b) throws IOException, InterruptedException;

  void appendData(com.google.android.exoplayer2.util.qcpyU packet, int length);

  void sampleMetadata(long presentationTimeUs, int flags, int scount, int n, byte[] buffer);

}
