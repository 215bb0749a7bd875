/*
 * Draws one texture region as a single quad of four vertices, five floats each, with x at offset
 * 0, y at 1 and packed colour at 2. applyLayoutData or loadTexture sets the region, the source
 * size and the transform size, and lets the region fill the vertex array. clearDirty then rewrites
 * colour and corner positions when a flag is set or the transform revision has moved, and onDraw
 * hands the array to the batch. Fill amount, flips, stage-matrix mode, shader and blend mode all
 * act on that same array or draw call.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ImageObject extends Widget {
    private ImageRegion mesh;
    /**
     * Four vertices of five floats; the floats at offsets 3 and 4 of each vertex come from the
     * region and are not touched by clearDirty.
     */
    private float[] vertices = new float[5 * 4];
    private int srcBlend = GL20.GL_SRC_ALPHA;
    private int destBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private ShaderProgram shader;
    private String shaderName;
    private String texturePath;
    FillMethod fillMethod;
    UiRoot.LocalizedText localizedText;
    private int fillOrigin = 0;
    private float fillAmount = 1;
    /**
     * Set by setFillAmount so the next clearDirty recomputes positions even if the transform
     * revision is unchanged.
     */
    private boolean verticesDirty = false;
    private boolean flipX = false, flipY = false; // 自动反转
    private boolean useStageMatrix = false;

    public ImageObject() {
    }

    public ImageObject(String url) {
        loadTexture(url);
    }

    @Override
    void applyLayoutData(PackageItem data) {
        texturePath = data.path;
        mesh = data.mesh;
        // sourceWidth and sourceHeight hold the source size, which clearDirty scales against to reach
        // the current size.
        sourceWidth = data.width;
        sourceHeight = data.height;
        transform.width = data.width;
        transform.height = data.height;
        mesh.fillVertices(vertices, 0);
        // -1 makes the next clearDirty rebuild positions, unless the transform revision is itself
        // -1.
        this.lastUpdateId = -1;
    }

    @Override
    void applyTemplate(final ActorSetup setup) {
        super.applyTemplate(setup);
        if (setup.data != null) {
            ImageData imageData = (ImageData) setup.data;
            if (imageData.hasColor) {
                this.setColor(imageData.color);
            }
            fillMethod = imageData.fillMethod;
            fillOrigin = imageData.fillOrigin;
            if (setup.data != null) {
                switch (imageData.flipType) {
                    case Horizontal:
                        flipX = true;
                        break;
                    case Vertical:
                        flipY = true;
                        break;
                    case Both:
                        flipX = true;
                        flipY = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void loadTexture(String url) {
        // A url naming a package item goes through applyLayoutData; any other url is treated as a
        // texture asset path. In both branches nothing happens when the path already matches, so
        // repeated calls with the same url are cheap.
        PackageItem config = stage.packages.findItem(url);
        if (config != null) {
            if (texturePath == null || !texturePath.equals(config.path)) {
                this.applyLayoutData(config);
                this.lastUpdateId = -1;
            }
        } else if (texturePath == null || !texturePath.equals(url)) {
            texturePath = url;
            Texture texture = stage.assets.get(url, Texture.class);
            // The region covers the whole texture, so the source size equals the texture size.
            mesh = new ImageRegion(texture, 0, 0, texture.getWidth(), texture.getHeight(), false);
            sourceWidth = mesh.width;
            sourceHeight = mesh.height;
            transform.width = sourceWidth;
            transform.height = sourceHeight;
            mesh.fillVertices(vertices, 0);
            this.lastUpdateId = -1;
        }
    }

    @Override
    public void clearDirty() {
        if (colorDirty) {
            colorDirty = false;
            // Clearing bit 24 keeps the reinterpreted bits out of the NaN range, the same step
            // libGDX uses when packing colours into floats.
            float color = Float.intBitsToFloat(packedColor & 0xfeffffff);
            vertices[2] = color;
            vertices[7] = color;
            vertices[12] = color;
            vertices[17] = color;
        }
        if (lastUpdateId != transform.revision || verticesDirty) {
            lastUpdateId = transform.revision;
            verticesDirty = false;
            float[] vertices = this.vertices;
            // A sourceWidth of 100 and a width of 150 give a scaleX of 1.5; a zero source size
            // would give infinity or NaN.
            float scaleX = transform.width / sourceWidth;
            float scaleY = transform.height / sourceHeight;
            AffineTransform matrix = transform.matrix;
            if (useStageMatrix) {
                // Such an image uses the stage matrix and ignores its own transform, which is
                // how the popup's dim layer fills the stage.
                matrix = stage.transform.matrix;
            }
            // The matrix columns are pre-scaled by the size ratio, so each corner is the matrix
            // applied to a point in source units; with an identity matrix, scale 1 and source
            // width 100, vertices[5] is 100 plus tx.
            float t00 = matrix.m00 * scaleX, t10 = matrix.m10 * scaleX;
            float t01 = matrix.m01 * scaleY, t11 = matrix.m11 * scaleY;
            float t02 = matrix.tx, t12 = matrix.ty;
            float left = 0, right = sourceWidth + left;
            float top = 0, bottom = sourceHeight + top;
            // With fillOrigin 0 the far edge moves in, otherwise the near edge does; sourceWidth
            // 200 and fillAmount 0.25 give right 50 or left 150.
            if (fillMethod == FillMethod.Horizontal) { // 水平进度
                if (fillOrigin == 0) {
                    right = left + sourceWidth * this.fillAmount;
                } else {
                    left = sourceWidth - sourceWidth * this.fillAmount;
                }
                top = 0;
            } else if (fillMethod == FillMethod.Vertical) { // 垂直进度
                if (fillOrigin == 0) {
                    bottom = top + sourceHeight * this.fillAmount;
                } else {
                    top = sourceHeight - sourceHeight * this.fillAmount;
                }
            }
            // Corners are written in the order top-left (0), top-right (5), bottom-right (10) and
            // bottom-left (15), each as x then y.
            float rightX = t00 * right;
            float rightY = t10 * right;
            float bottomX = t01 * bottom;
            float bottomY = t11 * bottom;
            float leftX = t00 * left;
            float leftY = t10 * left;
            float topX = t01 * top;
            float topY = t11 * top;
            vertices[0] = leftX + topX + t02;
            vertices[1] = leftY + topY + t12;
            vertices[5] = rightX + topX + t02;
            vertices[6] = rightY + topY + t12;
            vertices[10] = rightX + bottomX + t02;
            vertices[11] = rightY + bottomY + t12;
            vertices[15] = leftX + bottomX + t02;
            vertices[16] = leftY + bottomY + t12;

            // The flips swap the stage coordinates of the corners.
            // Swaps x between the left and right corners only; colour and the remaining floats
            // stay in place.
            if (flipX) {
                float temp;
                temp = vertices[0];
                vertices[0] = vertices[5];
                vertices[5] = temp;
                temp = vertices[15];
                vertices[15] = vertices[10];
                vertices[10] = temp;
            }
            // Swaps y between the top corners and the bottom corners on each side.
            if (flipY) {
                float temp;
                temp = vertices[1];
                vertices[1] = vertices[16];
                vertices[16] = temp;
                temp = vertices[6];
                vertices[6] = vertices[11];
                vertices[11] = temp;
            }
        }
    }

    @Override
    public void onDraw(final DrawContext context) {
        // Nothing is drawn until a region has been loaded.
        if (mesh == null) {
            return;
        }
        context.useBatch(context.batch);
        // The shader and blend factors set by loadShader, onDisabledChanged and setBlendMode apply
        // to this draw call.
        context.batch.draw(mesh.texture, shader, srcBlend, destBlend, vertices, 5 * 4);
    }

    @Override
    public ShaderProgram loadShader(final String name) {
        // Comparison is by reference, so only the same String object, or null twice, skips the
        // lookup; a null name clears the shader.
        if (this.shaderName == name) {
            return shader;
        }
        this.shaderName = name;
        shader = name == null ? null : stage.shaders.get(name);
        return shader;
    }

    public float getFillAmount() {
        return fillAmount;
    }

    public void setFillAmount(final float amount) {
        // Only the Horizontal and Vertical fill methods take an amount; for any other method the
        // call changes nothing. mesh must already be set.
        if (fillMethod == FillMethod.Horizontal) {
            this.fillAmount = amount;
            this.mesh.fillHorizontal(vertices, fillOrigin, 0, amount);
            verticesDirty = true;
        } else if (fillMethod == FillMethod.Vertical) {
            this.fillAmount = amount;
            this.mesh.fillVertical(vertices, fillOrigin, 0, amount);
            verticesDirty = true;
        }
    }

    @Override
    protected void onDisabledChanged() {
        if (disabled) {
            // While disabled the gray shader replaces the custom one, and re-enabling looks
            // shaderName up again.
            shader = stage.shaders.grayShader;
        } else {
            shader = shaderName == null ? null : stage.shaders.get(shaderName);
        }
    }

    @Override
    public void applyIcon(String url) {
        if (url != null) {
            // Keeps the current width and derives the height from the new source aspect: width 100
            // with a 50 by 80 source gives height 160.
            float width = this.getWidth();
            loadTexture(url);
            setSize(width, width / sourceWidth * sourceHeight);
        }
    }

    @Override
    public String getIconUrl() {
        return texturePath;
    }

    @Override
    public void setBlendMode(final BlendMode mode) {
        this.srcBlend = mode.source;
        this.destBlend = mode.dest;
    }

    public void setUseStageMatrix(final boolean useStageMatrix) {
        this.useStageMatrix = useStageMatrix;
    }

    @Override
    public boolean applyLocalizedText(UiRoot.LocalizedText text, final boolean store) {
        // A null text reapplies the stored one. With store, the text is kept, gets the current
        // texture path as its English fallback if it lacks one, and language updates are enabled.
        if (text == null) {
            text = this.localizedText;
        } else if (store) {
            this.localizedText = text;
            if (!text.values.containsKey("en") && texturePath != null) {
                text.values.put("en", texturePath);
            }
            this.enableLanguageUpdate();
        }
        if (text != null) {
            String languageId = stage.getLanguage();
            // The stage language is tried first, then en; the method returns false when neither
            // has a url.
            String url = text.values.get(languageId);
            if (url == null) {
                url = text.values.get("en");
            }
            if (url != null) {
                float width = this.getWidth();
                applyIcon(url);
                setSize(width, width / sourceWidth * sourceHeight);
                return true;
            }
        }
        return false;
    }
}
