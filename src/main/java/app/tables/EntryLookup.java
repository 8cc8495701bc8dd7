/*
 * Maps a group selector, an id and a count to one prebuilt TableEntry held in three fixed static
 * tables, one table per group. Callers go through find, which picks a table by comparing the group
 * against the three TableEntry group constants and passes it to search. search is a linear scan
 * that returns the first entry whose unsigned id and whose count both match. The tables are built
 * once when the class initialises and are shared by every call, and nothing here changes them
 * afterwards. Any miss, whether of group, id or count, comes back as null rather than as an
 * exception, so callers must check the result.
 */
package app.tables;

import app.tables.model.ByteGroups;
import app.tables.model.TableEntry;

/**
 * Keeps no instance state, only static tables and static methods, so calls need no setup and can
 * come in any order.
 */
public final class EntryLookup {

	/**
	 * Rows for TableEntry.FIRST_GROUP, listed in ascending order of their second argument. Some
	 * rows repeat that argument with a different third argument (14, 17, 25 and 27 do), and search
	 * tells such rows apart by count. The byte casts on values above 127 wrap to negative numbers:
	 * (byte) 162 is stored as -94, so reading it back as a signed byte gives -94, not 162. The
	 * last argument is either a ByteGroups constant or null, and several rows share the same
	 * constant.
	 */
	private static TableEntry [] firstGroupEntries = new TableEntry [] {
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 1, (byte)1, (byte) 162, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 2, (byte)1, (byte) 166, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 3, (byte)1, (byte) 165, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 11, (byte)1, (byte) 174, ByteGroups.FIRST_ID_11),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 12, (byte)1, (byte) 173, ByteGroups.FIRST_ID_11),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 13, (byte)1, (byte) 202, ByteGroups.ID_13),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 14, (byte)1, (byte) 199, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 14, (byte)2, (byte) 198, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 15, (byte)1, (byte) 200, ByteGroups.FIRST_ID_15),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 16, (byte)1, (byte) 211, ByteGroups.FIRST_ID_15),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 17, (byte)1, (byte) 210, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 17, (byte)2, (byte) 209, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 18, (byte)1, (byte) 173, ByteGroups.FIRST_ID_18),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 19, (byte)1, (byte) 173, ByteGroups.FIRST_ID_18),
	
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 21, (byte)1, (byte) 168, ByteGroups.ID_21),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 22, (byte)1, (byte) 168, ByteGroups.ID_22),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 23, (byte)1, (byte) 168, ByteGroups.ID_23),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 24, (byte)1, (byte) 167, ByteGroups.ID_24),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 25, (byte)1, (byte) 176, null),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 25, (byte)2, (byte) 175, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 26, (byte)1, (byte) 178, ByteGroups.ID_13),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 27, (byte)1, (byte) 168, ByteGroups.ID_22),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 27, (byte)2, (byte) 168, ByteGroups.ID_21),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 27, (byte)3, (byte) 168, ByteGroups.ID_23),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 28, (byte)1, (byte) 188, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 29, (byte)1, (byte) 190, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 31, (byte)1, (byte) 202, ByteGroups.ID_22),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 32, (byte)1, (byte) 202, ByteGroups.ID_21),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 33, (byte)1, (byte) 202, ByteGroups.FIRST_ID_33),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 34, (byte)1, (byte) 202, ByteGroups.ID_23),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 35, (byte)1, (byte) 202, ByteGroups.FIRST_ID_35),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 36, (byte)1, (byte) 202, ByteGroups.FIRST_ID_36),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 41, (byte)1, (byte) 217, ByteGroups.ID_41),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 42, (byte)1, (byte) 217, ByteGroups.ID_41),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 43, (byte)1, (byte) 217, ByteGroups.ID_41),
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 44, (byte)1, (byte) 217, ByteGroups.ID_41),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 45, (byte)1, (byte) 218, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 46, (byte)1, (byte) 219, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 51, (byte)1, (byte) 215, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 52, (byte)1, (byte) 214, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 53, (byte)1, (byte) 213, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 54, (byte)1, (byte) 212, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 91, (byte)1, (byte) 179, null),
		
		new TableEntry(TableEntry.FIRST_GROUP, (byte) 92, (byte)1, (byte) 163, null)
	};
	
	/**
	 * Rows for TableEntry.SECOND_GROUP, laid out like the first table but with a different set of
	 * rows. Rows with 30, 47, 48, 49, 55, 56, 60 and 61 to 66 in second position appear here but
	 * not in the first table, while 16 and 91 appear only in the first. A lookup that succeeds in
	 * one group can therefore return null in another.
	 */
	private static TableEntry [] secondGroupEntries = new TableEntry [] {
	    new TableEntry(TableEntry.SECOND_GROUP, (byte) 1, (byte)1, (byte) 180, null),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 2, (byte)1, (byte) 178, null),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 3, (byte)1, (byte) 179, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 11, (byte)1, (byte) 183, ByteGroups.SECOND_ID_11),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 12, (byte)1, (byte) 181, ByteGroups.SECOND_ID_11),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 13, (byte)1, (byte) 202, ByteGroups.ID_13),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 14, (byte)1, (byte) 199, null),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 14, (byte)2, (byte) 198, null),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 15, (byte)1, (byte) 200, ByteGroups.SECOND_ID_11),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 17, (byte)1, (byte) 210, null),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 17, (byte)2, (byte) 209, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 18, (byte)1, (byte) 181, ByteGroups.SECOND_ID_18),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 19, (byte)1, (byte) 181, ByteGroups.SECOND_ID_18),
	
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 21, (byte)1, (byte) 163, ByteGroups.ID_21),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 22, (byte)1, (byte) 162, ByteGroups.ID_22),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 23, (byte)1, (byte) 164, ByteGroups.ID_23),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 24, (byte)1, (byte) 161, ByteGroups.ID_24),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 25, (byte)1, (byte) 166, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 25, (byte)2, (byte) 166, ByteGroups.SECOND_ID_25),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 26, (byte)1, (byte) 165, ByteGroups.ID_13),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 26, (byte)2, (byte) 169, ByteGroups.ID_13),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 27, (byte)1, (byte) 167, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 27, (byte)2, (byte) 167, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 27, (byte)3, (byte) 167, ByteGroups.SECOND_ID_25),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 28, (byte)1, (byte) 188, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 29, (byte)1, (byte) 190, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 30, (byte)1, (byte) 203, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 30, (byte)2, (byte) 203, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 30, (byte)3, (byte) 203, ByteGroups.SECOND_ID_25),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 31, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 32, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 33, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 34, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 35, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 36, (byte)1, (byte) 202, ByteGroups.SECOND_ID_31),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 41, (byte)1, (byte) 212, ByteGroups.ID_41),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 42, (byte)1, (byte) 212, ByteGroups.ID_41),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 43, (byte)1, (byte) 212, ByteGroups.ID_41),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 44, (byte)1, (byte) 212, ByteGroups.ID_41),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 45, (byte)1, (byte) 218, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 46, (byte)1, (byte) 217, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 47, (byte)1, (byte) 219, null),

		new TableEntry(TableEntry.SECOND_GROUP, (byte) 48, (byte)1, (byte) 222, ByteGroups.SECOND_ID_25),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 48, (byte)2, (byte) 222, ByteGroups.SECOND_ID_25),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 49, (byte)1, (byte) 212, ByteGroups.ID_41),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 51, (byte)1, (byte) 216, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 52, (byte)1, (byte) 210, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 53, (byte)1, (byte) 209, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 54, (byte)1, (byte) 208, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 55, (byte)1, (byte) 220, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 56, (byte)1, (byte) 221, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 60, (byte)1, (byte) 209, null),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 61, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 62, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 63, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 64, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 65, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 66, (byte)1, (byte) 211, ByteGroups.SECOND_ID_61),
		
		new TableEntry(TableEntry.SECOND_GROUP, (byte) 92, (byte)1, (byte) 176, null),
	};
	
	/**
	 * Rows for TableEntry.THIRD_GROUP. Here 39 repeats with six different third arguments, the
	 * longest such run in any table. Rows with 13, 15, 17 and 26, which the other tables carry,
	 * are absent here. Every fourth argument in this table is below 128, so none of these casts
	 * wraps to a negative value.
	 */
	private static TableEntry [] thirdGroupEntries = new TableEntry [] {
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 1, (byte)1, (byte) 40, ByteGroups.THIRD_ID_1),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 2, (byte)1, (byte) 17, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 3, (byte)1, (byte) 16, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 11, (byte)1, (byte) 33, ByteGroups.THIRD_ID_11),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 12, (byte)1, (byte) 33, ByteGroups.THIRD_ID_12),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 14, (byte)1, (byte) 49, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 14, (byte)2, (byte) 49, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 18, (byte)1, (byte) 33, ByteGroups.THIRD_ID_18),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 19, (byte)1, (byte) 33, ByteGroups.THIRD_ID_18),
	
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 21, (byte)1, (byte) 33, ByteGroups.ID_21),		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 22, (byte)1, (byte) 33, ByteGroups.ID_22),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 23, (byte)1, (byte) 33, ByteGroups.ID_23),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 24, (byte)1, (byte) 35, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 25, (byte)1, (byte) 18, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 25, (byte)2, (byte) 19, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 27, (byte)1, (byte) 33, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 27, (byte)2, (byte) 33, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 27, (byte)3, (byte) 33, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 29, (byte)1, (byte) 30, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)1, (byte) 34, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)2, (byte) 34, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)3, (byte) 34, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)4, (byte) 34, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)5, (byte) 34, null),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 39, (byte)6, (byte) 34, null),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 41, (byte)1, (byte) 81, ByteGroups.THIRD_ID_41),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 42, (byte)1, (byte) 81, ByteGroups.THIRD_ID_41),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 43, (byte)1, (byte) 81, ByteGroups.THIRD_ID_41),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 44, (byte)1, (byte) 81, ByteGroups.THIRD_ID_41),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 61, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 62, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 63, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 64, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 65, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 66, (byte)1, (byte) 50, ByteGroups.THIRD_ID_61),
		
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 71, (byte)1, (byte) 33, ByteGroups.THIRD_ID_71),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 72, (byte)1, (byte) 33, ByteGroups.THIRD_ID_71),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 73, (byte)1, (byte) 33, ByteGroups.THIRD_ID_71),
		new TableEntry(TableEntry.THIRD_GROUP, (byte) 74, (byte)1, (byte) 33, ByteGroups.THIRD_ID_71),
	};
	
	/**
	 * Dispatches on group with ==, so group must equal one of the three TableEntry group constants
	 * exactly; any other value returns null without scanning. count is a byte and is passed on
	 * unchanged, while id is an int compared against the unsigned form of each stored id. Example:
	 * an id of 300 or of -1 can never match, since the masked id only ranges from 0 to 255, so
	 * such a call returns null whatever the group.
	 */
	public static TableEntry find(final int group, final int id, final byte count) {
		// The third group is tested first, then the second, then the first; the first constant
		// that group equals decides which single table is scanned.
		if (group == TableEntry.THIRD_GROUP) {
			return search(thirdGroupEntries, id, count);
		} else if (group == TableEntry.SECOND_GROUP) {
			return search(secondGroupEntries, id, count);
		} else if (group == TableEntry.FIRST_GROUP) {
			return search(firstGroupEntries, id, count);
		}
		// Reached only when group matches none of the three constants. The result is the same null
		// as a miss inside a table, so callers cannot tell an unknown group from an unknown id or
		// count.
		return null;
	}
	
	// The id is compared as an unsigned byte value.
	private static TableEntry search(final TableEntry [] entries, final int id, final byte count) {
		// Scans every entry in array order and stops at the first match. If two entries ever share
		// both id and count, the earlier one wins and the later one is unreachable. The scan does
		// not depend on the ascending id order of the tables.
		for (TableEntry entry: entries) {
			// Masking with 0xff turns the stored byte into a value from 0 to 255 before the int
			// comparison. Without the mask, a stored id of (byte) 200 would read as -56 and never
			// equal 200. Entries whose id differs are skipped without looking at count.
			if ((entry.id & 0xff) == id) {
				// count is a byte on both sides, so it is compared without masking: a caller
				// passing (byte) 2 matches an entry whose count is 2. For a row such as one with
				// three counts under the same id, a count outside those values falls through and
				// the scan moves on.
				if (entry.count == count) {
					return entry;
				}
			} else {
				continue;
			}
		}
		// Reached when no entry has both the id and the count, including when the id exists but
		// only with other counts; an empty array also ends here.
		return null;
	}
	
}
