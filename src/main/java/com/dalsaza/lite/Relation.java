/*
 * Maps the server's relation ids 0 to 8 onto constants, each with a title string resource and two
 * flags.
 */
package com.dalsaza.lite;

/** A relationship status under the server's ids: which have a partner, and which allow one of the same gender. */
public enum Relation {
    NONE(0, R.string.relation_none, false, false),
    SINGLE(1, R.string.relation_single, false, false),
    DATING(2, R.string.relation_dating, true, false),
    ENGAGED(3, R.string.relation_engaged, true, false),
    MARRIED(4, R.string.relation_married, true, false),
    COMPLICATED(5, R.string.relation_complicated, true, true),
    SEARCHING(6, R.string.relation_searching, false, false),
    IN_LOVE(7, R.string.relation_in_love, true, true),
    CIVIL_UNION(8, R.string.relation_civil_union, true, false);

    public final int id;
    /**
     * A string resource id.
     */
    public final int title;
    public final boolean partner;
    public final boolean sameGender;

    Relation(int id, int title, boolean partner, boolean sameGender) {
        this.id = id;
        this.title = title;
        this.partner = partner;
        this.sameGender = sameGender;
    }

    /** The relation of that id; NONE for an unknown one. */
    public static Relation fromId(long id) {
        // A linear scan over nine values. An id of 9, -1 or anything else unlisted returns NONE,
        // the same as a real id 0.
        for (Relation relation : values()) {
            if (relation.id == id) {
                return relation;
            }
        }
        return NONE;
    }
}
