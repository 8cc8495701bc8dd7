/*
 * Holds one lookup row in public final fields set once by the constructor; FIRST_GROUP,
 * SECOND_GROUP and THIRD_GROUP are the group numbers the find tests pass.
 */
package app.tables.model;

/**
 * One row of EntryLookup's tables: the group it belongs to, its id and count, the byte value it
 * gives and the named set of bytes it goes with (null when it has none).
 */
public final class TableEntry {

    public static final int FIRST_GROUP = 1;
    public static final int SECOND_GROUP = 2;
    public static final int THIRD_GROUP = 3;

    public final int group;
    public final byte id;
    public final byte count;
    /**
     * Signed: a stored 180 reads as -76 until it is masked with 0xff.
     */
    public final byte value;
    public final ByteGroups groups;

    public TableEntry(int group, byte id, byte count, byte value, ByteGroups groups) {
        this.group = group;
        this.id = id;
        this.count = count;
        this.value = value;
        this.groups = groups;
    }
}
