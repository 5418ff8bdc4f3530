/*
 * Only its static reasons array is meant for use; the private constructor blocks instances.
 */
package com.dalsaza.lite;

/** Reporting content: the reasons the server takes, in the order the report menus list them. */
public final class ReportContentActivity {
    public static final String[] reasons = {"spam", "child_porn", "extremism", "violence", "drugs", "adult", "insult"};

    private ReportContentActivity() {
    }
}
