/*
 * Reduces RGB pixel data to a 256-color palette with a self-organizing network of 256 color units.
 * quantize runs the steps in a fixed order: learn trains the units on sampled pixels at 16 times
 * color scale, unbiasNetwork scales them back to 0..255 and records each unit's position,
 * buildNetIndex sorts the units by green and builds a lookup table, and getColormap emits the
 * palette. findNearestIndex depends on the sorted network and netIndex, so it gives palette
 * indices only after quantize has run. The units, bias, frequency and radPower arrays are shared
 * state that every step reads or updates.
 */
package unnamed;

/**
 * Neural网络色彩量化实现
 */
class NeuralColorQuantizer {

    /**
     * Read as consecutive r, g, b bytes starting at the sample offset.
     */
    protected byte[] pixels;
    protected int byteLength;
    /**
     * A larger factor means fewer training samples: samples = byteLength / (3 * sampleFactor).
     */
    protected int sampleFactor;

    // 像素采样步长
    static final int PIXEL_STEP = 3;
    /**
     * Each step is a prime times 3, so every step keeps the read offset on a pixel boundary.
     */
    static final int PRIME_STEP_1 = 1497; // (499*3)
    static final int PRIME_STEP_2 = 1473; // (491*3)
    static final int PRIME_STEP_3 = 1461; // (487*3)
    static final int PRIME_STEP_4 = 1509; // (503*3)

    // 网络单元数
    protected int[][] network; // int[256][4]=>[r, g, b, index]
    /**
     * netIndex[g] is the position in the green-sorted network where the nearest-color search
     * starts for green value g.
     */
    protected int[] netIndex = new int[256]; // 辅助搜索
    protected int[] bias = new int[256]; // 竞争偏置
    protected int[] frequency = new int[256]; // 控制bias
    /**
     * radPower[m] is the pull applied to a neighbor m positions away from the winning unit.
     */
    protected int[] radPower = new int[32]; // 邻区权重

    public NeuralColorQuantizer(byte[] bytes, int length, int sample) {
        pixels = bytes;
        byteLength = length;
        sampleFactor = sample;
        network = new int[256][];
        // 颜色网络设置
        for (int i = 0; i < 256; i++) {
            network[i] = new int[4];
            int[] p = network[i];
            // Starts the units as a grey ramp at 16 times scale: (i << 12) / 256 = i * 16, so unit
            // 128 starts at 2048 and unit 255 at 4080.
            p[0] = p[1] = p[2] = (i << 12) / 256;
            frequency[i] = 256;
            bias[i] = 0;
        }
    }

    /**
     * Column 3 holds each unit's position before sorting, so the first loop inverts that
     * permutation. Palette entry k then holds the color of the unit whose recorded index is k, the
     * same index that findNearestIndex returns.
     */
    public byte[] getColormap() {
        byte[] map = new byte[256 * 3];
        int[] index = new int[256];
        for (int i = 0; i < 256; i++)
            index[network[i][3]] = i;
        int k = 0;
        for (int i = 0; i < 256; i++) {
            int j = index[i];
            // After unbiasNetwork the values are 0..255, so the byte casts keep their full range.
            map[k++] = (byte) (network[j][0]);
            map[k++] = (byte) (network[j][1]);
            map[k++] = (byte) (network[j][2]);
        }
        return map;
    }

    /**
     * 按g值排序网络并建立索引
     */
    public void buildNetIndex() {
        // previousColor is the green value of the current run of equal greens, and startPosition
        // is where that run begins.
        int previousColor = 0;
        int startPosition = 0;
        // Selection sort on green over all 256 units, which is quadratic but has a fixed size.
        for (int i = 0; i < 256; i++) {
            int[] p = network[i];
            int smallPos = i;
            int smallVal = p[1]; // g
            // finds smallest in i..255
            for (int j = i + 1; j < 256; j++) {
                int[] q = network[j];
                if (q[1] < smallVal) {
                    smallPos = j;
                    smallVal = q[1];
                }
            }
            int[] q = network[smallPos];
            // 交换最低值(排序)
            if (i != smallPos) {
                int j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            // When green changes, the previous green maps to the midpoint of its run and each
            // skipped green maps to the new run's start. For example, if units 0..2 have g=0 and
            // unit 3 has g=5, then netIndex[0] = (0+3)>>1 = 1 and netIndex[1..4] = 3.
            if (smallVal != previousColor) {
                netIndex[previousColor] = (startPosition + i) >> 1;
                for (int j = previousColor + 1; j < smallVal; j++)
                    netIndex[j] = i;
                previousColor = smallVal;
                startPosition = i;
            }
        }
        // Closes the last run with its midpoint and points every higher green at 255, so each g in
        // 0..255 has an entry.
        netIndex[previousColor] = (startPosition + 255) >> 1;
        for (int j = previousColor + 1; j < 256; j++)
            netIndex[j] = 255;
    }

    /**
     * 主要Neural网络特征学习
     */
    public void learn() {
        int beginRadius; // 起始邻区
        int beginAlpha; // 起始学习率
        int j, alpha, radius, radiusScaled, i, delta, samples;
        int pix, lim;

        // Inputs shorter than 1509 bytes are sampled at every pixel.
        if (byteLength < PRIME_STEP_4)
            sampleFactor = 1;

        // The decay divisor grows with the sample factor: a factor of 1 gives 30 and a factor of
        // 10 gives 33. A larger divisor makes alpha fall more slowly.
        alphaDecay = 30 + ((sampleFactor - 1) / 3);

        lim = byteLength;
        // Example: 300000 bytes at factor 10 give 10000 samples, and delta = 100 gives 100 decay
        // rounds.
        samples = lim / (3 * sampleFactor);
        delta = samples / 100;

        // 邻区范围
        beginRadius = 32;
        radius = beginRadius;
        // The radius is kept times 64 so that integer decay by 1/30 works: 2048 becomes 1980,
        // which is radius 30.
        radiusScaled = beginRadius << 6;

        beginAlpha = 1 << 10;
        alpha = beginAlpha;

        // 邻区权重
        for (j = 0; j < radius; j++)
            radPower[j] = alpha * (((radius * radius - j * j) * (1 << 8)) / (radius * radius));

        // The step is 3 bytes for short inputs. Otherwise it is 3 times the first of 499, 491 and
        // 487 that does not divide byteLength, falling back to 503.
        int step; // 采样步长
        if (byteLength < PRIME_STEP_4)
            step = PIXEL_STEP;
        else if ((byteLength % 499) != 0)
            step = PRIME_STEP_1;
        else if ((byteLength % 491) != 0)
            step = PRIME_STEP_2;
        else if ((byteLength % 487) != 0)
            step = PRIME_STEP_3;
        else
            step = PRIME_STEP_4;

        i = 0;
        pix = 0;
        while (i < samples) {
            // Pixels are shifted left by 4 to match the network's times-16 scale.
            int r = (pixels[pix + 0] & 0xff) << 4;
            int g = (pixels[pix + 1] & 0xff) << 4;
            int b = (pixels[pix + 2] & 0xff) << 4;
            // The biased winner moves toward the sample by alpha/1024, and its neighbors move by
            // their radPower weight.
            j = contest(r, g, b); // 找到偏置后最接近的单元
            alterSingle(alpha, j, r, g, b);
            if (radius != 0)
                alterNeighbors(radius, j, r, g, b); // 调整邻区

            // 下一个像素采样
            pix += step;
            // Wraps the offset back by the whole length, so sampling continues cyclically through
            // the data.
            if (pix >= lim)
                pix -= byteLength; // 跳回开头

            i += 1;

            // 每处理1%的样本降低学习率和邻区
            if (delta == 0)
                delta = 1;
            if (i % delta == 0) {
                // Example: alpha 1024 becomes 1024 - 1024/30 = 990.
                alpha -= alpha / alphaDecay; // 指数衰减
                radiusScaled -= radiusScaled / radiusdecay;
                radius = radiusScaled >> 6;
                // Radius 1 or less becomes 0, so neighbor updates stop and only the winner keeps
                // moving.
                if (radius <= 1)
                    radius = 0;
                for (j = 0; j < radius; j++) {
                    radPower[j] = alpha * (((radius * radius - j * j) * (1 << 8)) / (radius * radius));
                }
            }
        }
    }

    /**
     * Searches outward in both directions from netIndex[g] through the green-sorted units, using
     * Manhattan distance. Each side stops once the green gap alone reaches the best distance,
     * because further units on that side differ in green even more. With 0..255 inputs the largest
     * distance is 765, below the starting 1000, so the first unit examined is always accepted and
     * the result is a palette index.
     */
    public int findNearestIndex(int r, int g, int b) {
        int dist, a, i;
        int best = -1;
        int bestd = 1000;
        i = netIndex[g]; // 按g值索引的起始位置
        int j = i - 1; // 开始从起始位置往两边搜索

        while ((i < 256) || (j >= 0)) {
            if (i < 256) {
                int[] p = network[i];
                dist = p[1] - g;
                if (dist >= bestd)
                    i = 256;
                else {
                    i++;
                    if (dist < 0)
                        dist = -dist;
                    a = p[0] - r;
                    if (a < 0)
                        a = -a;
                    dist += a;
                    // Checks red before adding blue, which skips the blue work once the partial
                    // sum already loses.
                    if (dist < bestd) {
                        a = p[2] - b;
                        if (a < 0)
                            a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
            if (j >= 0) {
                int[] p = network[j];
                dist = g - p[1];
                if (dist >= bestd)
                    j = -1; // stop iter
                else {
                    j--;
                    if (dist < 0)
                        dist = -dist;
                    a = p[0] - r;
                    if (a < 0)
                        a = -a;
                    dist += a;
                    if (dist < bestd) {
                        a = p[2] - b;
                        if (a < 0)
                            a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }
        return (best);
    }

    public byte[] quantize() {
        learn();
        // unbiasNetwork must run before buildNetIndex: the index uses 0..255 greens, and column 3
        // must record positions before sorting moves the units.
        unbiasNetwork();
        buildNetIndex();
        return getColormap();
    }

    public void unbiasNetwork() {
        int m = 4;
        int n = 256;
        for (int i = 0; i < n; i++) {
            // Shifting right by 4 undoes the times-16 training scale, so 4080 becomes 255.
            network[i][0] >>= m;
            network[i][1] >>= m;
            network[i][2] >>= m;
            network[i][3] = i;
        }
    }

    /**
     * 更新邻区
     * @param radius 当前邻区范围
     * @param i index
     * @param r red
     * @param g green
     * @param b blue
     */
    protected void alterNeighbors(int radius, int i, int r, int g, int b) {
        // lo and hi are exclusive bounds clamped to -1 and 256, so j and k stay inside the
        // network.
        int lo = i - radius;
        if (lo < -1)
            lo = -1;
        int hi = i + radius;
        if (hi > 256)
            hi = 256;

        int j = i + 1;
        int k = i - 1;
        int m = 1;
        // m is the distance from the winner, so units at equal distance on either side get the
        // same weight. Because j stays below i + radius, m never reaches radius.
        while ((j < hi) || (k > lo)) {
            int a = radPower[m++];

            if (j < hi) {
                int[] p = network[j++];
                try {
                    // Moves each channel by a / 2^18 of its distance to the sample. Since a is at
                    // most alpha * 256 ≤ 2^18, the fraction stays at or below 1.
                    p[0] -= (a * (p[0] - r)) / alphaRadBias;
                    p[1] -= (a * (p[1] - g)) / alphaRadBias;
                    p[2] -= (a * (p[2] - b)) / alphaRadBias;
                } catch (Exception e) {
                }
            }

            if (k > lo) {
                int[] p = network[k--];
                try {
                    p[0] -= (a * (p[0] - r)) / alphaRadBias;
                    p[1] -= (a * (p[1] - g)) / alphaRadBias;
                    p[2] -= (a * (p[2] - b)) / alphaRadBias;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 更新选中的单元
     * @param alpha 学习率
     * @param i 目标索引
     * @param r red
     * @param g green
     * @param b blue
     */
    protected void alterSingle(int alpha, int i, int r, int g, int b) {
        int[] n = network[i];
        // At the starting alpha of 1024 the unit jumps onto the sample. Later steps move it by a
        // smaller fraction: with alpha 990, n=2000 and r=1000, 2000 - 990*1000/1024 = 1034.
        n[0] -= (alpha * (n[0] - r)) / initalpha;
        n[1] -= (alpha * (n[1] - g)) / initalpha;
        n[2] -= (alpha * (n[2] - b)) / initalpha;
    }

    /**
     * @param r red
     * @param g green
     * @param b blue
     * @return 偏置后最佳的index
     */
    protected int contest(int r, int g, int b) {
        // 找到距离最近及偏置后最近的单元
        int bestd = ~(1 << 31);
        int bestbiasd = bestd;
        int bestpos = -1;
        int bestbiaspos = bestpos;
        int i, dist, biasdist, betafreq;

        for (i = 0; i < 256; i++) {
            int[] p = network[i];
            dist = p[0] - r;
            if (dist < 0)
                dist = -dist;
            int j = p[1] - g;
            if (j < 0)
                j = -j;
            dist += j;
            j = p[2] - b;
            if (j < 0)
                j = -j;
            dist += j;
            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }

            // The bias is reduced to distance scale by >> 12 and subtracted. Units that seldom win
            // build up bias, which lowers their biased distance and helps them win.
            int v = bias[i] >> (initbiasshift - netbiasshift);
            biasdist = dist - v;
            if (biasdist < bestbiasd) {
                bestbiasd = biasdist;
                bestbiaspos = i;
            }

            // 降低频率并增加偏置
            int freqI = frequency[i];
            betafreq = (freqI >> betashift);
            frequency[i] = freqI - betafreq;
            bias[i] += (betafreq << gammashift);
        }
        // The winner by true distance, which can differ from the returned biased winner, gains 64
        // frequency and loses 65536 bias.
        frequency[bestpos] += beta;
        bias[bestpos] -= betagamma;
        return (bestbiaspos);
    }

    /**
     * Set in learn from sampleFactor before training begins.
     */
    protected int alphaDecay; // 学习率衰减因子
    static final int radiusdecay = 30; // 邻区衰减因子

    protected static final int netbiasshift = 4;
    protected static final int initbiasshift = 16;

    protected static final int alphabiasshift = 10;
    static final int initalpha = 1 << alphabiasshift;
    /**
     * 2^18 matches radPower's scale, which is the alpha scale (2^10) times the 2^8 factor in the
     * weight formula.
     */
    protected static final int alphaRadBias = 1 << 18;

    static final int betashift = 10;
    static final int gammashift = 10;
    protected static final int beta = 1 << 6;
    static final int betagamma = 1 << 16;
}
