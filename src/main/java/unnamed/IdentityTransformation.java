/*
 * A Glide Transformation that hands back the input resource unchanged, with one shared instance
 * served for every type argument.
 */
package unnamed;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public class IdentityTransformation<T> implements Transformation<T> {
  private static final Transformation<?> INSTANCE =
      new IdentityTransformation<>();

  /**
   * One instance can serve every T because transform returns its argument untouched.
   */
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> get() {
    return (IdentityTransformation<T>) INSTANCE;
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public String getId() {
    return "";
  }
}
