package com.ui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Draws nine quads of four vertices each, with 5 floats per vertex: x at offset 0, y at 1 and
 * packed color at 2. That makes 9 × 4 × 5 = 180 floats.
 */
public class ShaderSpriteBatch extends Widget {
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean forceUpdate = false;
    private float padLeft;
    private float padTop;
    private Mesh region;
    private ShaderProgram shader;
    private String shaderName;
    private float sizeX;
    private float sizeY;
    /**
     * 770 and 771 are the OpenGL constants GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA.
     */
    private int srcBlend = 770;
    private int dstBlend = 771;
    private float[] vertices = new float[180];

    @Override
    void applyLayoutData(ConfigData configData) {
        GridLayoutConfig gridLayoutConfig = configData.grid;
        this.sizeX = gridLayoutConfig.paddingLeft;
        this.sizeY = gridLayoutConfig.paddingTop;
        // The border left after sizeX and spacingX. Width 100, paddingLeft 10 and spacingX 60 give
        // padLeft 30.
        this.padLeft = (configData.width - gridLayoutConfig.spacingX) - gridLayoutConfig.paddingLeft;
        this.padTop = (configData.height - gridLayoutConfig.spacingY) - gridLayoutConfig.paddingTop;
        this.region = configData.mesh;
        this.sourceWidth = configData.width;
        this.sourceHeight = configData.height;
        // The compute methods read the size from the transform.
        transform.width = configData.width;
        transform.height = configData.height;
        this.region.fillVertices(this.vertices, gridLayoutConfig.paddingLeft, gridLayoutConfig.paddingTop, gridLayoutConfig.paddingLeft + gridLayoutConfig.spacingX, gridLayoutConfig.paddingTop + gridLayoutConfig.spacingY);
    }

    @Override
    void applyTemplate(ActorSetup componentData) {
        super.applyTemplate(componentData);
        if (componentData.data != null) {
            FlipData flipData = (FlipData) componentData.data;
            switch (flipData.flipType) {
                case Horizontal:
                    this.flipHorizontal = true;
                    return;
                case Vertical:
                    this.flipVertical = true;
                    return;
                case Both:
                    this.flipHorizontal = true;
                    this.flipVertical = true;
                    return;
                default:
                    return;
            }
        }
    }

    // Lays out the y coordinates of the nine-slice rows, shrinking the borders when the view is too short
    void computeHorizontalScale() {
        float[] fArr = this.vertices;
        float f = this.sizeY + this.padTop;
        float f2;
        // Borders keep full size if the view is larger than their sum; otherwise they shrink
        // proportionally. With sizeY 10, padTop 30 and viewHeight 20, f2 is 0.5 and the row edges
        // are 0, 5, 5, 20, so the middle row collapses.
        if (transform.height > f) {
            f2 = 1.0f;
        } else {
            f2 = transform.height / f;
        }
        float f3 = this.sizeY * f2;
        float f4 = transform.height - this.padTop * f2;
        float f5 = transform.height;
        float f6 = 0.0f;
        float f7;
        // Flipping reverses the edge order, so the first row starts at viewHeight and the last
        // ends at 0.
        if (this.flipVertical) {
            f7 = f2 * this.sizeY;
            f3 = f4;
        } else {
            f7 = f4;
            f6 = f5;
            f5 = 0.0f;
        }
        // y slots are at quad*20 + vertex*5 + 1. Quads 0-2 form the first row, 3-5 the middle and
        // 6-8 the last, and adjacent rows share an edge value.
        fArr[46] = f5;
        fArr[41] = f5;
        fArr[26] = f5;
        fArr[21] = f5;
        fArr[6] = f5;
        fArr[1] = f5;
        fArr[106] = f3;
        fArr[101] = f3;
        fArr[86] = f3;
        fArr[81] = f3;
        fArr[66] = f3;
        fArr[61] = f3;
        fArr[51] = f3;
        fArr[56] = f3;
        fArr[31] = f3;
        fArr[36] = f3;
        fArr[11] = f3;
        fArr[16] = f3;
        fArr[166] = f7;
        fArr[161] = f7;
        fArr[146] = f7;
        fArr[141] = f7;
        fArr[126] = f7;
        fArr[121] = f7;
        fArr[111] = f7;
        fArr[116] = f7;
        fArr[91] = f7;
        fArr[96] = f7;
        fArr[71] = f7;
        fArr[76] = f7;
        fArr[171] = f6;
        fArr[176] = f6;
        fArr[151] = f6;
        fArr[156] = f6;
        fArr[131] = f6;
        fArr[136] = f6;
    }

    // Lays out the x coordinates of the nine-slice columns, shrinking the borders when the view is too narrow
    void computeVerticalScale() {
        float[] fArr = this.vertices;
        float f = this.sizeX + this.padLeft;
        float f2;
        if (transform.width > f) {
            f2 = 1.0f;
        } else {
            f2 = transform.width / f;
        }
        float f3 = this.sizeX * f2;
        float f4 = transform.width - this.padLeft * f2;
        float f5 = transform.width;
        float f6 = 0.0f;
        float f7;
        if (this.flipHorizontal) {
            f7 = f2 * this.sizeX;
            f3 = f4;
        } else {
            f7 = f4;
            f6 = f5;
            f5 = 0.0f;
        }
        // x slots are at quad*20 + vertex*5. Quads 0, 3 and 6 form the first column.
        fArr[135] = f5;
        fArr[120] = f5;
        fArr[75] = f5;
        fArr[60] = f5;
        fArr[15] = f5;
        fArr[0] = f5;
        fArr[155] = f3;
        fArr[140] = f3;
        fArr[95] = f3;
        fArr[80] = f3;
        fArr[35] = f3;
        fArr[20] = f3;
        fArr[130] = f3;
        fArr[125] = f3;
        fArr[70] = f3;
        fArr[65] = f3;
        fArr[10] = f3;
        fArr[5] = f3;
        fArr[175] = f7;
        fArr[160] = f7;
        fArr[115] = f7;
        fArr[100] = f7;
        fArr[55] = f7;
        fArr[40] = f7;
        fArr[150] = f7;
        fArr[145] = f7;
        fArr[90] = f7;
        fArr[85] = f7;
        fArr[30] = f7;
        fArr[25] = f7;
        fArr[170] = f6;
        fArr[165] = f6;
        fArr[110] = f6;
        fArr[105] = f6;
        fArr[50] = f6;
        fArr[45] = f6;
    }

    @Override
    public void clearDirty() {
        if (this.colorDirty) {
            this.colorDirty = false;
            float[] fArr = this.vertices;
            float intBitsToFloat = Float.intBitsToFloat(this.packedColor);
            // Starting at 2 with step 5 reaches the color slot of all 36 vertices.
            for (int i = 2; i < 180; i += 5) {
                fArr[i] = intBitsToFloat;
            }
        }
        // The compute calls rewrite local x and y before the in-place transform below. Reversing
        // that order would transform positions that were already transformed.
        if (this.lastUpdateId != transform.revision || this.forceUpdate) {
            this.forceUpdate = false;
            this.lastUpdateId = transform.revision;
            computeHorizontalScale();
            computeVerticalScale();
            float[] fArr2 = this.vertices;
            AffineTransform affineTransform = transform.matrix;
            float f = affineTransform.m00;
            float f2 = affineTransform.m10;
            float f3 = affineTransform.m01;
            float f4 = affineTransform.m11;
            float f5 = affineTransform.tx;
            float f6 = affineTransform.ty;
            // Transform the four corners of each of the nine quads into world space
            for (int i2 = 0; i2 < 9; i2++) {
                int i3 = (i2 * 20) + 0;
                float f7 = fArr2[i3];
                int i4 = (i2 * 20) + 1;
                float f8 = fArr2[i4];
                fArr2[i3] = (f3 * f8) + (f * f7) + f5;
                fArr2[i4] = (f7 * f2) + (f8 * f4) + f6;
                int i5 = (i2 * 20) + 5;
                float f9 = fArr2[i5];
                int i6 = (i2 * 20) + 6;
                float f10 = fArr2[i6];
                fArr2[i5] = (f3 * f10) + (f * f9) + f5;
                fArr2[i6] = (f9 * f2) + (f10 * f4) + f6;
                int i7 = (i2 * 20) + 10;
                float f11 = fArr2[i7];
                int i8 = (i2 * 20) + 11;
                float f12 = fArr2[i8];
                fArr2[i7] = (f3 * f12) + (f * f11) + f5;
                fArr2[i8] = (f11 * f2) + (f12 * f4) + f6;
                int i9 = (i2 * 20) + 15;
                float f13 = fArr2[i9];
                int i10 = (i2 * 20) + 16;
                float f14 = fArr2[i10];
                fArr2[i9] = (f3 * f14) + (f * f13) + f5;
                fArr2[i10] = (f13 * f2) + (f14 * f4) + f6;
                DebugLog.logQuad(fArr2, i2 * 20, UiRoot.instance.shaders.quadLog);
            }
        }
    }

    @Override
    public void onDraw(DrawContext drawContext) {
        if (this.region != null) {
            drawContext.useBatch(drawContext.batch);
            drawContext.batch.draw(this.region.texture, this.shader, this.srcBlend, this.dstBlend, this.vertices, 180);
        }
    }

    @Override
    public ShaderProgram loadShader(String str) {
        // This is a reference comparison, so an equal but distinct string triggers a reload.
        if (this.shaderName == str) {
            return this.shader;
        }
        this.shaderName = str;
        this.shader = this.shaderName == null ? null : UiRoot.instance.shaders.get(this.shaderName);
        return this.shader;
    }

    @Override
    protected void onDisabledChanged() {
        // Disabled uses grayShader. Re-enabling looks the named shader up again.
        if (this.disabled) {
            this.shader = UiRoot.instance.shaders.grayShader;
        } else {
            this.shader = this.shaderName == null ? null : UiRoot.instance.shaders.get(this.shaderName);
        }
    }

    @Override
    public void setBlendMode(BlendMode blendMode) {
        this.srcBlend = blendMode.source;
        this.dstBlend = blendMode.dest;
    }
}
