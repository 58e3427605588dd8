package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Stand-in for Firebase Performance Monitoring (no Firebase here): traces time themselves into the log. */
public class FirebasePerformance {

    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
