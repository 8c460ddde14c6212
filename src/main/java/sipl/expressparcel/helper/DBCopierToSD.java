package sipl.expressparcel.helper;

/**
 * EntryForm only constructs this; it has no members of its own.
 */
public class DBCopierToSD {
}
