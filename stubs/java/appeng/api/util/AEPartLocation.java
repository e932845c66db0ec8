package appeng.api.util;

/** Stand-in for AE2's part side; INTERNAL is the block itself. */
public enum AEPartLocation { DOWN, UP, NORTH, SOUTH, WEST, EAST, INTERNAL }
