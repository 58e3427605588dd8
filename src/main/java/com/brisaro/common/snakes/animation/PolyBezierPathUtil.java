/*
 * Turns a list of knots into an android Path that passes through every knot: two knots give a
 * straight line, and more give one cubic Bezier segment per gap. The control points come from a
 * tridiagonal linear system solved with the Thomas algorithm. computeRightSide builds the
 * right-hand side, and mainDiagonal, upperDiagonal and createOnes build the matrix diagonals.
 * computeControlPoints then runs forward elimination and back substitution, and derives each
 * segment's second control from the first controls.
 */
package com.brisaro.common.snakes.animation;

import android.graphics.Path;

import java.util.Collection;
import java.util.List;

public class PolyBezierPathUtil {

    public Path toPath(List<PolyPointF> knots) {
        validateKnots(knots);

        Path result = new Path();

        PolyPointF firstKnot = knots.get(0);
        result.moveTo(firstKnot.getX(), firstKnot.getY());
        // Two knots give nSegments 1, which skips the solver; the solver needs at least two
        // segments.
        int nSegments = knots.size() - 1;
        if (nSegments == 1) {
            // Only two knots, we just draw a line
            PolyPointF controlPoint = knots.get(1);
            result.lineTo(controlPoint.getX(), controlPoint.getY());
        } else {
            // More than two knots, we draw cubic bezier curves for every segment
            PolyPointF[] polyPointFS = computeControlPoints(nSegments, knots);
            for (int i = 0; i < nSegments; ++i) {
                PolyPointF control1 = polyPointFS[i];
                // computeControlPoints packs the first control of every segment in slots 0..n-1
                // and the second controls in slots n..2n-1.
                PolyPointF control2 = polyPointFS[i + nSegments];
                PolyPointF targetKnot = knots.get(i + 1);

                cubicTo(result, control1, control2, targetKnot);
            }
        }
        return result;
    }

    public final void cubicTo(Path result, PolyPointF polyPointF2, PolyPointF polyPointF3, PolyPointF polyPointF4) {
        result.cubicTo(polyPointF2.getX(), polyPointF2.getY(),
            polyPointF3.getX(), polyPointF3.getY(),
            polyPointF4.getX(), polyPointF4.getY());
    }

    /**
     * Expects nSegments of at least 2, as toPath ensures. With knots (0,0), (1,1), (2,0), rhs is
     * (2,2), (10,8). The forward pass gives (1,1), (4/3,1), and back substitution gives the first
     * controls (1/3,0.5), (4/3,1). The second controls are (2/3,1) and (5/3,0.5).
     */
    public final PolyPointF[] computeControlPoints(int nSegments, List<PolyPointF> knots) {

        PolyPointF[] result = new PolyPointF[nSegments * 2];

        // Calculate first control points
        PolyPointF[] rhs = computeRightSide(nSegments, knots);

        Float[] upperDiagonal = upperDiagonal(nSegments - 1);
        Float[] mainDiagonal = mainDiagonal(nSegments);
        Float[] ones = createOnes(nSegments - 1);

        // Solve all control points forward step
        PolyPointF[] firstRes = new PolyPointF[nSegments];
        Float[] tmp = new Float[nSegments - 1];

        {
            float md_0 = mainDiagonal[0];
            tmp[0] = ones[0] / md_0;
            firstRes[0] = rhs[0].scale(1 / md_0);
        }
        for (int i = 1; i < nSegments - 1; ++i) {
            // upperDiagonal[i-1] is the row's coefficient of the previous unknown and ones[i] its
            // coefficient of the next one; tmp keeps the eliminated next-unknown factors for the
            // back substitution.
            tmp[i] = ones[i] / (mainDiagonal[i] - upperDiagonal[i - 1] * tmp[i - 1]);
        }
        for (int i = 1; i < nSegments; ++i) {
            float m = 1 / (mainDiagonal[i] - upperDiagonal[i - 1] * tmp[i - 1]);
            firstRes[i] = rhs[i].subtract(firstRes[i - 1].scale(upperDiagonal[i - 1])).scale(m);
        }

        // Solve all control points backward step
        result[nSegments - 1] = firstRes[nSegments - 1];
        for (int i = nSegments - 2; i >= 0; --i) {
            result[i] = firstRes[i].subtractScaled(tmp[i], result[i + 1]);
        }

        // Calculate second control points
        for (int i = 0; i < nSegments - 1; ++i) {
            PolyPointF secondKnot = knots.get(i + 1);
            // Keeps the curve smooth at each inner knot: the second control of segment i mirrors
            // the first control of segment i+1 around knot i+1.
            result[nSegments + i] = secondKnot.scale(2).subtract(result[i + 1]);
        }

        PolyPointF last = knots.get(nSegments);
        // The last segment's second control is the midpoint of the last knot and that segment's
        // first control.
        result[2 * nSegments - 1] = last.add(result[nSegments - 1]).scale(0.5f);

        return result;
    }

    public final void validateKnots(Collection<PolyPointF> knots) {
        if (knots.size() < 2) {
            // Empty and single-knot lists both fail here, before any Path is built.
            throw new IllegalArgumentException("Collection must contain at least two knots");
        }
    }

    public final PolyPointF[] computeRightSide(int nSegments, List<PolyPointF> knots) {
        PolyPointF[] rhs = new PolyPointF[nSegments];

        PolyPointF firstKnot = knots.get(0);
        PolyPointF secondKnot = knots.get(1);
        rhs[0] = firstKnot.addScaled(2, secondKnot);

        for (int i = 1; i < nSegments - 1; ++i) {
            PolyPointF thisKnot = knots.get(i);
            PolyPointF nextKnot = knots.get(i + 1);
            // Inner rows read 4*K[i] + 2*K[i+1], while the first and last rows use the end
            // conditions K0 + 2*K1 and 8*K[n-1] + K[n].
            rhs[i] = thisKnot.scale(2).add(nextKnot).scale(2);
        }
        PolyPointF lastDocumentFloatPoint = knots.get(nSegments - 1);
        PolyPointF nextToLastDocumentFloatPoint = knots.get(nSegments);
        rhs[nSegments - 1] = lastDocumentFloatPoint.scale(8).add(nextToLastDocumentFloatPoint);

        return rhs;
    }

    public final Float[] upperDiagonal(int n) {
        Float[] result = new Float[n];
        for (int i = 0; i < n - 1; ++i) {
            result[i] = 1F;
        }
        // The final entry is 2, the last row's coefficient of the previous unknown.
        result[n - 1] = 2F;
        return result;
    }

    public final Float[] mainDiagonal(int n) {
        Float[] result = new Float[n];
        result[0] = 2F;
        for (int i = 1; i < n - 1; ++i) {
            result[i] = 4F;
        }
        // First row 2, inner rows 4, last row 7, matching the end conditions in computeRightSide.
        result[n - 1] = 7F;
        return result;
    }

    public final Float[] createOnes(int n) {
        Float[] result = new Float[n];
        for (int i = 0; i < n; ++i) {
            result[i] = 1F;
        }

        return result;
    }
}
