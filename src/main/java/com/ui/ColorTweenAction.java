/*
 * Converts colour settings into three channel arrays and writes colours to a widget: setRange
 * stores the start and end colours, setFinal stores a separate final colour, and applyAt either
 * blends start to end or, if a final colour exists, writes it at the end.
 */
package com.ui;

/**
 * Tweens a 0xRRGGBB colour channel by channel or, once setFinal has been called, sets that
 * colour only at progress 1.
 */
class ColorTweenAction extends Command {
    short[] fromRgb = new short[3];
    short[] toRgb = new short[3];
    short[] finalRgb = null;
    short[] currentRgb = new short[3];

    @Override
    void setRange(Object begin, Object end) {
        splitRgb(this.fromRgb, ((ColorSettings) begin).color);
        splitRgb(this.toRgb, ((ColorSettings) end).color);
    }

    @Override
    void setFinal(Object finalValue) {
        // The final array is allocated on first use and reused by later calls.
        if (this.finalRgb == null) {
            this.finalRgb = new short[3];
        }
        splitRgb(this.finalRgb, ((ColorSettings) finalValue).color);
    }

    /**
     * 0x336699 splits into 51, 102 and 153.
     */
    void splitRgb(short[] colorArray, int color) {
        colorArray[0] = (short) ((color & 16711680) >> 16);
        colorArray[1] = (short) ((color & 65280) >> 8);
        colorArray[2] = (short) (color & 255);
    }

    @Override
    void apply(Widget target) {
        if (this.finalRgb == null) {
            target.setColor(DebugLog.packRgb(this.fromRgb));
        }
    }

    void applyRgb(Widget target, short[] tempRgb) {
        int r = tempRgb[0] << 16;
        int g = tempRgb[1] << 8;
        int b = tempRgb[2];
        target.setColor(r | g | b);
    }

    @Override
    void applyAt(Widget target, float progress) {
        if (this.finalRgb == null) {
            // Each channel is cast back to short, which truncates: 0 to 255 at progress 0.5 gives
            // 127.
            this.currentRgb[0] = (short) (this.fromRgb[0] + (this.toRgb[0] - this.fromRgb[0]) * progress);
            this.currentRgb[1] = (short) (this.fromRgb[1] + (this.toRgb[1] - this.fromRgb[1]) * progress);
            this.currentRgb[2] = (short) (this.fromRgb[2] + (this.toRgb[2] - this.fromRgb[2]) * progress);
            this.applyRgb(target, this.currentRgb);
        } else if (progress == 1.0F) {
            this.applyRgb(target, this.finalRgb);
        }
    }
}
