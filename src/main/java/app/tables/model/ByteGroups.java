/*
 * Declares bare constants with no fields, so a TableEntry tells its set apart only by which
 * constant it holds; reordering them changes each ordinal().
 */
package app.tables.model;

/**
 * The named sets that the rows of EntryLookup go with. Their contents are not part of this code,
 * so each set is known by its name alone.
 */
public enum ByteGroups {
    FIRST_ID_11, FIRST_ID_15, FIRST_ID_18, FIRST_ID_33, FIRST_ID_35, FIRST_ID_36,
    ID_13, ID_21, ID_22, ID_23, ID_24, ID_41,
    SECOND_ID_11, SECOND_ID_18, SECOND_ID_25, SECOND_ID_31, SECOND_ID_61,
    THIRD_ID_1, THIRD_ID_11, THIRD_ID_12, THIRD_ID_18, THIRD_ID_41, THIRD_ID_61, THIRD_ID_71
}
