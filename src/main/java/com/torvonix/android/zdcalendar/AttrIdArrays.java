/*
 * Fixed integer id arrays held in public static fields; each array lists its ids in ascending
 * order, and since final fixes only the reference, a write to any element is seen by all readers.
 */
package com.torvonix.android.zdcalendar;

/**
 * Styleable attribute id arrays.
 */
public final class AttrIdArrays {

    public static final int[] attrIdsA = {2130772016};

    public static final int[] attrIdsB = {2130772014, 2130772015};

    /**
     * Two consecutive runs: seven ids from 16842901 to 16842907, then four from 16843105 to
     * 16843108.
     */
    public static final int[] attrIdsC = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108};

    public static final int[] attrIdsD = {2130771992, 2130771993};

    public static final int[] attrIdsE = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012,
            2130772013};

    public static final int[] attrIdsF = {2130772056, 2130772057};

    public static final int[] attrIdsG = {2130772083, 2130772084, 2130772085};

    public static final int[] attrIdsH = {2130772053, 2130772054, 2130772055};

    /**
     * Twenty-four consecutive ids from 2130771968 through 2130771991, so the id at index n equals
     * 2130771968 + n.
     */
    public static final int[] attrIdsI = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
            2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991};

    public static final int[] attrIdsJ = {2130772077};

    public static final int[] attrIdsK = {2130772020, 2130772021, 2130772022};

    public static final int[] attrIdsL = {2130772017};

    public static final int[] attrIdsM = {2130772031, 2130772032, 2130772033, 2130772034};

    public static final int[] attrIdsN = {2130772023, 2130772024, 2130772025, 2130772026};

    public static final int[] attrIdsO = {2130772074, 2130772075, 2130772076};

    /**
     * Twelve consecutive ids, 2130771994 through 2130772005, starting right after the last id of
     * attrIdsD.
     */
    public static final int[] attrIdsP = {2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
            2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005};

    public static final int[] attrIdsQ = {2130772066, 2130772067};

    public static final int[] attrIdsR = {2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
            2130772064, 2130772065};

    public static final int[] attrIdsS = {2130772027, 2130772028};

    public static final int[] attrIdsT = {2130772006};

    public static final int[] attrIdsU = {2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073};

    /**
     * Begins with the same two ids as attrIdsD, then adds two more; the two arrays are separate
     * objects, so changing an element of one does not change the other.
     */
    public static final int[] attrIdsV = {2130771992, 2130771993, 2130772029, 2130772030};

    public static final int[] attrIdsW = {2130772018, 2130772019};

    /**
     * Eighteen consecutive ids, 2130772035 through 2130772052, so index n holds 2130772035 + n.
     */
    public static final int[] attrIdsX = {2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040,
            2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048,
            2130772049, 2130772050, 2130772051, 2130772052};
}
