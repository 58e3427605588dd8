/*
 * Precomputes CIECAM02 viewing-condition factors once, so they can be reused.
 * fromViewingConditions derives every factor from a white point, an adapting luminance, a
 * background L* and a surround value. It then stores them through the constructor.
 * getAchromaticResponse supplies the white's achromatic response Aw. DEFAULT uses the default
 * white point, a background L* of 50, a surround of 2.0, and the illuminant not discounted.
 */
package unnamed;

/**
 * CIECAM02 viewing condition parameters derived from a white point, the adapting luminance,
 * the background lightness and the surround.
 */
public final class CieCam02Appearance {

    /**
     * The adapting luminance comes from the Y of L* 50, scaled as written.
     */
    public static final CieCam02Appearance DEFAULT = fromViewingConditions(
            ColorMath.DEFAULT_WHITE_POINT, (float) (ColorMath.yFromLstar(50.0F) * 63.66197723675813 / 100.0), 50.0F,
            2.0F, false);
    public final float n;
    public final float Aw;
    public final float Nbb;
    public final float Ncb;
    public final float surroundC;
    public final float Nc;
    public final float fl;
    public final float flRoot;
    public final float z;
    public final float[] rgbD;

    /**
     * The argument order differs from the field order. rgbD comes before fl, and the caller passes
     * c as surroundC and f as Nc.
     */
    public CieCam02Appearance(float n, float aw, float nbb, float ncb, float surroundC, float nc,
                              float[] rgbD, float fl, float flRoot, float z) {
        this.n = n;
        Aw = aw;
        Nbb = nbb;
        Ncb = ncb;
        this.surroundC = surroundC;
        Nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    public static CieCam02Appearance fromViewingConditions(
            float[] whitePoint,
            float laLuminance,
            float backgroundLuminance,
            float surround,
            boolean discountIlluminant
    ) {
        // 1. Cone responses of the white point
        float rw = whitePoint[0] * ColorMath.XYZ_TO_CONE[0][0] + whitePoint[1] * ColorMath.XYZ_TO_CONE[0][1] + whitePoint[2] * ColorMath.XYZ_TO_CONE[0][2];
        float gw = whitePoint[0] * ColorMath.XYZ_TO_CONE[1][0] + whitePoint[1] * ColorMath.XYZ_TO_CONE[1][1] + whitePoint[2] * ColorMath.XYZ_TO_CONE[1][2];
        float bw = whitePoint[0] * ColorMath.XYZ_TO_CONE[2][0] + whitePoint[1] * ColorMath.XYZ_TO_CONE[2][1] + whitePoint[2] * ColorMath.XYZ_TO_CONE[2][2];

        // 2. Calculate the background induction factor
        final float n = ColorMath.yFromLstar(backgroundLuminance) / whitePoint[1];

        // 3. Calculate base exponential non-linearity
        final float z = 1.48f + (float) Math.sqrt(n);

        // 4. Calculate the surround factor and the chromatic induction factor
        final float f = surround / 10f + 0.8f;

        final float c;
        // Surround 2 gives f = 1.0, so this branch is taken with t = (1.0 - 0.9) * 10 = 1.0.
        // Surround 0 gives f = 0.8, so the lower branch is taken with t = 0.
        if (f >= 0.9) {
            c = ColorMath.lerp(0.59f, 0.69f, (f - 0.9f) * 10f);
        } else {
            c = ColorMath.lerp(0.525f, 0.59f, (f - 0.8f) * 10f);
        }

        // 5. Calculate degree of adaptation
        float d;
        if (discountIlluminant) {
            d = 1f;
        } else {
            d = f * (1 - (0.2777778f * (float) Math.exp((-laLuminance - 42) / 92)));
        }

        // The degree of adaptation is clamped to [0, 1], whatever the surround and luminance
        // inputs.
        if (d > 1.0) {
            d = 1f;
        } else if (d < 0.0) {
            d = 0f;
        }

        // 6. Calculate the cone specific luminance discounting transformation factors
        final float[] rgbD = new float[3];
        // When d = 1, each factor is 100 over the white's cone response. When d = 0, each factor
        // is exactly 1, so there is no adaptation.
        rgbD[0] = d * (100f / rw) + 1 - d;
        rgbD[1] = d * (100f / gw) + 1 - d;
        rgbD[2] = d * (100f / bw) + 1 - d;

        // 7. Calculate the luminance level adaptation factor (fl) and its fourth root (flRoot)
        final float k = 1f / (5f * laLuminance + 1f);
        final float k4 = k * k * k * k;
        final float k4F = 1f - k4;
        final float fl = k4 * laLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(laLuminance * 5.0);
        final float flRoot = (float) Math.pow(fl, 0.25);

        // 8. Calculate the background brightness
        final float Nbb = 0.725f / (float) Math.pow(n, 0.2);
        // The background and chromatic induction factors are set equal.
        final float Ncb = Nbb;

        // 9. Calculate the achromatic response of the white point
        final float Aw = getAchromaticResponse(rgbD, rw, gw, bw, fl) * Nbb;

        return new CieCam02Appearance(n, Aw, Nbb, Ncb, c, f, rgbD, fl, flRoot, z);
    }

    /**
     * Each adapted cone response is scaled by fl / 100 and raised to 0.42. It is then compressed
     * as 400x / (x + 27.13). The three results are combined with weights 2, 1 and 0.05.
     */
    private static float getAchromaticResponse(float[] rgbC, float rw, float gw, float bw, float fl) {
        float rwF = (float) Math.pow(rgbC[0] * fl * rw / 100.0, 0.42);
        float gwF = (float) Math.pow(rgbC[1] * fl * gw / 100.0, 0.42);
        float bwF = (float) Math.pow(rgbC[2] * fl * bw / 100.0, 0.42);

        float rwFp = (400f * rwF) / (rwF + 27.13f);
        float gwFp = (400f * gwF) / (gwF + 27.13f);
        float bwFp = (400f * bwF) / (bwF + 27.13f);

        return (2f * rwFp + gwFp + 0.05f * bwFp);
    }

    public float getAw() {
        return Aw;
    }

    public float getSurroundC() {
        return surroundC;
    }

    public float getFl() {
        return fl;
    }

    public float getFlRoot() {
        return flRoot;
    }

    public float getN() {
        return n;
    }

    public float getNbb() {
        return Nbb;
    }

    public float getNc() {
        return Nc;
    }

    public float getNcb() {
        return Ncb;
    }

    /**
     * This returns the instance's own array, so any writes by a caller change this appearance.
     */
    public float[] getRgbD() {
        return rgbD;
    }

    public float getZ() {
        return z;
    }

}
