/*
 * Blends two packed ARGB colors by decoding RGB from sRGB to linear light, interpolating there and
 * re-encoding, while alpha is interpolated directly.
 */
package unnamed;

public class GammaColorEvaluator {
    // 线性RGB转sRGB的Gamma编码
    private static float linearToSrgb(float c) {
        return (c <= 0.0031308f) ? (c * 12.92f) : (float)(1.055f * Math.pow(c, 1 / 2.4f) - 0.055f);
    }

    // sRGB转线性RGB的Gamma解码
    private static float srgbToLinear(float c) {
        return (c <= 0.04045f) ? (c / 12.92f) : (float)Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    // 线性插值（在线性空间进行）
    public static int lerpColor(float progress, int color1, int color2) {
        // 解析ARGB分量
        float a1 = (color1 >> 24 & 0xff) / 255f;
        float r1 = srgbToLinear((color1 >> 16 & 0xff) / 255f);
        float g1 = srgbToLinear((color1 >> 8 & 0xff) / 255f);
        float b1 = srgbToLinear((color1 & 0xff) / 255f);

        float a2 = (color2 >> 24 & 0xff) / 255f;
        float r2 = srgbToLinear((color2 >> 16 & 0xff) / 255f);
        float g2 = srgbToLinear((color2 >> 8 & 0xff) / 255f);
        float b2 = srgbToLinear((color2 & 0xff) / 255f);

        // 在线性空间插值
        float r = r1 + (r2 - r1) * progress;
        float g = g1 + (g2 - g1) * progress;
        float b = b1 + (b2 - b1) * progress;
        float a = a1 + (a2 - a1) * progress;

        // 转回sRGB并编码为Gamma
        r = linearToSrgb(r);
        g = linearToSrgb(g);
        b = linearToSrgb(b);

        // 转换为8位整型
        int ri = Math.round(r * 255);
        int gi = Math.round(g * 255);
        int bi = Math.round(b * 255);
        int ai = Math.round(a * 255);

        // Example: progress 0.5 from opaque black to opaque white gives linear 0.5 per channel,
        // re-encoded to about 0.735, which rounds to 188, so the result is 0xFFBCBCBC rather than
        // the 128 of a plain sRGB blend.
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }
}
