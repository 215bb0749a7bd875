/*
 * Layout values for a view, built through Builder: width is fixed in the builder's constructor,
 * and the other values are set by chained setters. build copies the builder's current field values
 * into public final fields, so a ViewSettings does not change its ints after construction. Any
 * value never set stays 0.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewSettings {
  public final int width;
  public final int height;
  public final int paddingLeft;
  public final int paddingTop;
  public final int paddingRight;
  public final int paddingBottom;
  public final int zIndex;
  /**
   * The same map instance the builder holds; the constructor does not copy it.
   */
  final Map<String, Integer> attributes;

  private ViewSettings(Builder builder) {
    this.width = builder.width;
    this.height = builder.height;
    this.paddingLeft = builder.paddingLeft;
    this.paddingTop = builder.paddingTop;
    this.paddingRight = builder.paddingRight;
    this.paddingBottom = builder.paddingBottom;
    this.zIndex = builder.zIndex;
    this.attributes = builder.attributes;
  }

  public static final class Builder {
    private int height;
    /**
     * Final and set only by the constructor, so every builder carries a width from the start.
     */
    private final int width;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int zIndex;

    /**
     * The constructor replaces this empty map with a new HashMap.
     */
    private Map<String, Integer> attributes = Collections.emptyMap();

    /**
     * Constructor for a builder with default settings for everything other than width {@code width}.
     */
    public Builder(int width) {
      this.width = width;
      this.attributes = new HashMap<>();
    }

    public final Builder setHeight(int height)
    {
      this.height = height;
      return this;
    }


    public final Builder setPaddingLeft(int paddingLeft)
    {
      this.paddingLeft = paddingLeft;
      return this;
    }

    public final Builder setPaddingTop(int paddingTop) {
      this.paddingTop = paddingTop;
      return this;
    }

    public final Builder setPaddingRight(int paddingRight) {
      this.paddingRight = paddingRight;
      return this;
    }

    public final Builder setPaddingBottom(int paddingBottom) {
      this.paddingBottom = paddingBottom;
      return this;
    }

    /**
     * Each call makes a new ViewSettings from the builder's current values. Two builds from one
     * builder share its attributes map.
     */
    public final ViewSettings build() {
      return new ViewSettings(this);
    }
  }
}
