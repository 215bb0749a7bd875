package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * 用于选择轨道的组件。
 */
public abstract class TrackSelector {

  /**
   * 轨道选择器的监听者。
   */
  public interface Listener {

  }

  private Listener listener;

  public final void setListener(Listener listener) {
    this.listener = listener;
  }



  /**
   * 根据给定的能力描述和待选择的轨道，给出选择结果。
   * @param rendererCapabilities 每个渲染器的能力描述
   * @param trackGroups 所有的待选择轨道
   * @return 选择结果
   * @throws ExoPlaybackException If an error occurs selecting tracks.
   */
  public abstract MediaPeriodInfo selectTracks(com.google.android.exoplayer2.SZbua[] rendererCapabilities,
      com.google.android.exoplayer2.source.szHPz trackGroups) throws ExoPlaybackException;

  public abstract void handleInfo(Object info);
}
