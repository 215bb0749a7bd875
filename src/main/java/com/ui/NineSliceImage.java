/*
 * Draws an image as a stretchable nine-slice. applyLayoutData takes the borders, source size and
 * texture coordinates from the package item, and applyTemplate takes the flip flags. clearDirty
 * keeps the shared 180-float vertex array current: it rewrites the colour slots when colorDirty is
 * set, and on a new transform revision it rebuilds local x and y with layoutRows and
 * layoutColumns, then maps them through the affine matrix in place. onDraw submits the array with
 * the current shader and blend mode.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Draws nine quads of four vertices each, with 5 floats per vertex: x at offset 0, y at 1 and
 * packed color at 2. That makes 9 × 4 × 5 = 180 floats.
 */
public class NineSliceImage extends Widget {
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean forceUpdate = false;
    /**
     * Borders are in image pixels. layoutRows and layoutColumns shrink them only when the view is
     * smaller than a border pair.
     */
    private float rightBorder;
    private float bottomBorder;
    private ImageRegion region;
    private ShaderProgram shader;
    private String shaderName;
    private float leftBorder;
    private float topBorder;
    private int srcBlend = GL20.GL_SRC_ALPHA;
    private int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private float[] vertices = new float[180];

    @Override
    void applyLayoutData(PackageItem item) {
        NineSliceGrid grid = item.grid;
        this.leftBorder = grid.x;
        this.topBorder = grid.y;
        // The border left after the grid's x and width. Width 100, grid x 10 and grid width 60
        // give rightBorder 30.
        this.rightBorder = (item.width - grid.width) - grid.x;
        // Example: height 80 with grid y 20 and grid height 40 gives bottomBorder 20.
        this.bottomBorder = (item.height - grid.height) - grid.y;
        this.region = item.mesh;
        this.sourceWidth = item.width;
        this.sourceHeight = item.height;
        // layoutRows and layoutColumns read the size from the transform.
        transform.width = item.width;
        transform.height = item.height;
        // Passes the grid's inner rectangle as left, top, right and bottom in image pixels.
        this.region.fillVertices(this.vertices, grid.x, grid.y, grid.x + grid.width, grid.y + grid.height);
    }

    @Override
    void applyTemplate(ActorSetup componentData) {
        super.applyTemplate(componentData);
        if (componentData.data != null) {
            ImageData imageData = (ImageData) componentData.data;
            switch (imageData.flipType) {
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
    void layoutRows() {
        float[] v = this.vertices;
        float borderSum = this.topBorder + this.bottomBorder;
        float factor;
        // Borders keep full size if the view is larger than their sum; otherwise they shrink
        // proportionally. With topBorder 10, bottomBorder 30 and viewHeight 20, factor is 0.5 and
        // the row edges are 0, 5, 5, 20, so the middle row collapses.
        if (transform.height > borderSum) {
            factor = 1.0f;
        } else {
            factor = transform.height / borderSum;
        }
        float edge1 = this.topBorder * factor;
        float farStart = transform.height - this.bottomBorder * factor;
        float edge0 = transform.height;
        float edge3 = 0.0f;
        float edge2;
        // Flipping reverses the edge order, so the first row starts at viewHeight and the last
        // ends at 0.
        if (this.flipVertical) {
            edge2 = factor * this.topBorder;
            edge1 = farStart;
        } else {
            edge2 = farStart;
            edge3 = edge0;
            edge0 = 0.0f;
        }
        // y slots are at quad*20 + vertex*5 + 1. Quads 0-2 form the first row, 3-5 the middle and
        // 6-8 the last, and adjacent rows share an edge value.
        v[46] = edge0;
        v[41] = edge0;
        v[26] = edge0;
        v[21] = edge0;
        v[6] = edge0;
        v[1] = edge0;
        v[106] = edge1;
        v[101] = edge1;
        v[86] = edge1;
        v[81] = edge1;
        v[66] = edge1;
        v[61] = edge1;
        v[51] = edge1;
        v[56] = edge1;
        v[31] = edge1;
        v[36] = edge1;
        v[11] = edge1;
        v[16] = edge1;
        v[166] = edge2;
        v[161] = edge2;
        v[146] = edge2;
        v[141] = edge2;
        v[126] = edge2;
        v[121] = edge2;
        v[111] = edge2;
        v[116] = edge2;
        v[91] = edge2;
        v[96] = edge2;
        v[71] = edge2;
        v[76] = edge2;
        v[171] = edge3;
        v[176] = edge3;
        v[151] = edge3;
        v[156] = edge3;
        v[131] = edge3;
        v[136] = edge3;
    }

    // Lays out the x coordinates of the nine-slice columns, shrinking the borders when the view is too narrow
    void layoutColumns() {
        float[] v = this.vertices;
        float borderSum = this.leftBorder + this.rightBorder;
        float factor;
        // Example: leftBorder 10, rightBorder 30 and width 100 give the edges 0, 10, 70, 100.
        // Flipped, they become 100, 70, 10, 0, which mirrors the columns.
        if (transform.width > borderSum) {
            factor = 1.0f;
        } else {
            factor = transform.width / borderSum;
        }
        float edge1 = this.leftBorder * factor;
        float farStart = transform.width - this.rightBorder * factor;
        float edge0 = transform.width;
        float edge3 = 0.0f;
        float edge2;
        if (this.flipHorizontal) {
            edge2 = factor * this.leftBorder;
            edge1 = farStart;
        } else {
            edge2 = farStart;
            edge3 = edge0;
            edge0 = 0.0f;
        }
        // x slots are at quad*20 + vertex*5. Quads 0, 3 and 6 form the first column.
        v[135] = edge0;
        v[120] = edge0;
        v[75] = edge0;
        v[60] = edge0;
        v[15] = edge0;
        v[0] = edge0;
        v[155] = edge1;
        v[140] = edge1;
        v[95] = edge1;
        v[80] = edge1;
        v[35] = edge1;
        v[20] = edge1;
        v[130] = edge1;
        v[125] = edge1;
        v[70] = edge1;
        v[65] = edge1;
        v[10] = edge1;
        v[5] = edge1;
        v[175] = edge2;
        v[160] = edge2;
        v[115] = edge2;
        v[100] = edge2;
        v[55] = edge2;
        v[40] = edge2;
        v[150] = edge2;
        v[145] = edge2;
        v[90] = edge2;
        v[85] = edge2;
        v[30] = edge2;
        v[25] = edge2;
        v[170] = edge3;
        v[165] = edge3;
        v[110] = edge3;
        v[105] = edge3;
        v[50] = edge3;
        v[45] = edge3;
    }

    @Override
    public void clearDirty() {
        if (this.colorDirty) {
            this.colorDirty = false;
            float[] v = this.vertices;
            // The bits of the packed int are used directly as the vertex colour float.
            float color = Float.intBitsToFloat(this.packedColor);
            // Starting at 2 with step 5 reaches the color slot of all 36 vertices.
            for (int i = 2; i < 180; i += 5) {
                v[i] = color;
            }
        }
        // layoutRows and layoutColumns rewrite local x and y before the in-place transform below. Reversing
        // that order would transform positions that were already transformed.
        if (this.lastUpdateId != transform.revision || this.forceUpdate) {
            this.forceUpdate = false;
            this.lastUpdateId = transform.revision;
            layoutRows();
            layoutColumns();
            float[] v = this.vertices;
            AffineTransform affineTransform = transform.matrix;
            float m00 = affineTransform.m00;
            float m10 = affineTransform.m10;
            float m01 = affineTransform.m01;
            float m11 = affineTransform.m11;
            float tx = affineTransform.tx;
            float ty = affineTransform.ty;
            // Transform the four corners of each of the nine quads into world space
            for (int quad = 0; quad < 9; quad++) {
                int ix0 = (quad * 20) + 0;
                float x0 = v[ix0];
                int iy0 = (quad * 20) + 1;
                float y0 = v[iy0];
                // x' = m00·x + m01·y + tx and y' = m10·x + m11·y + ty. Both coordinates are read
                // before either is overwritten.
                v[ix0] = (m01 * y0) + (m00 * x0) + tx;
                v[iy0] = (x0 * m10) + (y0 * m11) + ty;
                int ix1 = (quad * 20) + 5;
                float x1 = v[ix1];
                int iy1 = (quad * 20) + 6;
                float y1 = v[iy1];
                v[ix1] = (m01 * y1) + (m00 * x1) + tx;
                v[iy1] = (x1 * m10) + (y1 * m11) + ty;
                int ix2 = (quad * 20) + 10;
                float x2 = v[ix2];
                int iy2 = (quad * 20) + 11;
                float y2 = v[iy2];
                v[ix2] = (m01 * y2) + (m00 * x2) + tx;
                v[iy2] = (x2 * m10) + (y2 * m11) + ty;
                int ix3 = (quad * 20) + 15;
                float x3 = v[ix3];
                int iy3 = (quad * 20) + 16;
                float y3 = v[iy3];
                v[ix3] = (m01 * y3) + (m00 * x3) + tx;
                v[iy3] = (x3 * m10) + (y3 * m11) + ty;
                DebugLog.logQuad(v, quad * 20, UiRoot.instance.shaders.quadLog);
            }
        }
    }

    @Override
    public void onDraw(DrawContext drawContext) {
        // region is set by applyLayoutData; before that, nothing is drawn.
        if (this.region != null) {
            drawContext.useBatch(drawContext.batch);
            drawContext.batch.draw(this.region.texture, this.shader, this.srcBlend, this.dstBlend, this.vertices, 180);
        }
    }

    @Override
    public ShaderProgram loadShader(String name) {
        // This is a reference comparison, so an equal but distinct string triggers a reload.
        if (this.shaderName == name) {
            return this.shader;
        }
        this.shaderName = name;
        // A null name means no shader.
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
        // Stored and used by the next onDraw.
        this.srcBlend = blendMode.source;
        this.dstBlend = blendMode.dest;
    }
}
