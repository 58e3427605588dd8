package com.brisaro.roulette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Helpers of the launcher (and of tests that look at a screen): draw a window to PNG, print a view tree, find a view by id name. */
final class Screens {
    private Screens() {}

    /** Draws the given window roots, one over the other, into a PNG (needs native graphics). */
    static File renderPng(File file, View... roots) throws IOException {
        View base = roots[0];
        // A root that was never laid out falls back to 640×360.
        int w = base.getWidth() > 0 ? base.getWidth() : 640;
        int h = base.getHeight() > 0 ? base.getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // Only roots that were never laid out are measured, bounded by the canvas size, and
            // placed at the origin.
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            // Save and restore keep one root's translation from carrying over to the next.
            int save = canvas.save();
            // a dialog's window sits in the middle of the screen
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints the view tree with ids and texts. */
    static void dump(View v, String indent, StringBuilder out) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Ids that are not resource entries, such as generated ones, make this throw; the hex
            // id is printed instead.
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        out.append(indent).append(v.getClass().getSimpleName()).append(id);
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The first view of this type in the tree under root (root itself first), or null. */
    static View first(View root, Class<? extends View> type) {
        if (type.isInstance(root)) {
            return root;
        }
        // Depth-first in child order, so the match nearest the start of the tree wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view whose id has this entry name in the tree under root, or null. */
    static View find(View root, String idName) {
        // 0 means the app's resources have no id with this name.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        if (id == 0) { // a screen built in code by a stand-in names its views with android's ids
            id = root.getResources().getIdentifier(idName, "id", "android");
        }
        // findViewById also matches root itself.
        return id == 0 ? null : root.findViewById(id);
    }
}
