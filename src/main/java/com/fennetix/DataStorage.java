/*
 * Holds a fixed catalogue for a piano chord screen and the lookups over it. The Chords enum pairs
 * each chord with a sound file path, two drawable ids and an optional sku, and a null sku marks
 * the chord as free. getKeysForChord turns a chord into groups of piano key view ids, each group
 * tagged with an octave offset. getAllCustomChords, getChordsSkus and findChords select from the
 * same enum, either by declaration position or by sku. getChordsFolder maps a signed int to one of
 * twelve folder paths, and since nothing here changes after class loading the methods may be
 * called in any order.
 */
package com.fennetix;

import java.util.ArrayList;
import java.util.List;

public class DataStorage {

	/**
	 * Resource ids of the piano key views, copied into constants so the chord table in
	 * getKeysForChord stays short. Only these twelve ids appear in the returned ChordKeys. When a
	 * chord needs the same key higher up, the group's octave field marks it, not a separate id.
	 */
	private static final int pianoKeyDoId = R.id.piano_key_do;
	private static final int pianoKeyReId = R.id.piano_key_re;
	private static final int pianoKeyMiId = R.id.piano_key_mi;
	private static final int pianoKeyFaId = R.id.piano_key_fa;
	private static final int pianoKeySolId = R.id.piano_key_sol;
	private static final int pianoKeyLaId = R.id.piano_key_la;
	private static final int pianoKeySiId = R.id.piano_key_si;
	/**
	 * The sharp-key ids start here, after the seven natural ones. getKeysForChord mixes both kinds
	 * within one group, e.g. c_1m takes Do, ReSharp and Sol at octave 0.
	 */
	private static final int pianoKeyDoSharpId = R.id.piano_key_do_diez;
	private static final int pianoKeyReSharpId = R.id.piano_key_re_diez;
	private static final int pianoKeyFaSharpId = R.id.piano_key_fa_diez;
	private static final int pianoKeySolSharpId = R.id.piano_key_sol_diez;
	private static final int pianoKeyLaSharpId = R.id.piano_key_la_diez;

	/**
	 * Declaration order is load-bearing. getAllCustomChords splits the constants by ordinal
	 * right after c_6, so the six entries with "default1to6/" files must stay first and
	 * contiguous. Inserting a constant before c_6 moves it into the wrong group.
	 */
	public enum Chords  {
	    // Free Chords
		c_1("default1to6/1.mp3", R.drawable.c_1_new, R.drawable.c_1_new, null),
	    c_2("default1to6/2.mp3", R.drawable.c_2_new, R.drawable.c_2_new, null),
	    c_3("default1to6/3.mp3", R.drawable.c_3_new, R.drawable.c_3_new, null),
	    c_4("default1to6/4.mp3", R.drawable.c_4_new, R.drawable.c_4_new, null),
	    c_5("default1to6/5.mp3", R.drawable.c_5_new, R.drawable.c_5_new, null),
	    /**
	     * getAllCustomChords reads c_6.ordinal() directly, so renaming or removing this constant
	     * breaks that method at compile time rather than silently shifting the split.
	     */
	    c_6("default1to6/6.mp3", R.drawable.c_6_new, R.drawable.c_6_new, null),
        
        // Custom Chords
        c_1j7("IAP_packXYZ/1maj7.mp3", R.drawable.c_1j7_new, R.drawable.c_1j7_new, "chords_1j7"),
        /**
         * findChords compares these sku strings with String.equals, so an id that differs in any
         * character, including case, makes findChords return null for it.
         */
        c_1j9("IAP_packXYZ/1maj9.mp3", R.drawable.c_1j9_new, R.drawable.c_1j9_new, "chords_1j9"),
        c_1_9("IAP_packXYZ/1add9.mp3", R.drawable.c_1_9_new, R.drawable.c_1_9_new, "chords_1_9"),
        c_1s2("IAP_packXYZ/1sus2.mp3", R.drawable.c_1s2_new, R.drawable.c_1s2_new, "chords_1s2"),
        c_1s4("IAP_packXYZ/1sus4.mp3", R.drawable.c_1s4_new, R.drawable.c_1s4_new, "chords_1s4"),
        c_1m("IAP_packXYZ/1m.mp3", R.drawable.c_1m_new, R.drawable.c_1m_new, "chords_1m"),
        c_1m7("IAP_packXYZ/1m7.mp3", R.drawable.c_1m7_new, R.drawable.c_1m7_new, "chords_1m7"),
        c_17("IAP_packXYZ/17.mp3", R.drawable.c_17_new, R.drawable.c_17_new, "chords_17"),
        c_1_2("IAP_packXYZ/1o2.mp3", R.drawable.c_1_2_new, R.drawable.c_1_2_new, "chords_1_2"),
        c_1_3("IAP_packXYZ/1o3.mp3", R.drawable.c_1_3_new, R.drawable.c_1_3_new, "chords_1_3"),
        c_1_4("IAP_packXYZ/1o4.mp3", R.drawable.c_1_4_new, R.drawable.c_1_4_new, "chords_1_4"),
        c_1_5("IAP_packXYZ/1o5.mp3", R.drawable.c_1_5_new, R.drawable.c_1_5_new, "chords_1_5"),
        c_2m7("IAP_packXYZ/2m7.mp3", R.drawable.c_2m7_new, R.drawable.c_2m7_new, "chords_2m7"),
        c_2m7s4("IAP_packXYZ/2m7sus4.mp3", R.drawable.c_2m7s4_new, R.drawable.c_2m7s4_new, "chords_2m7s4"),
        c_2s2("IAP_packXYZ/2sus2.mp3", R.drawable.c_2s2_new, R.drawable.c_2s2_new, "chords_2s2"),
        c_2s4("IAP_packXYZ/2sus4.mp3", R.drawable.c_2s4_new, R.drawable.c_2s4_new, "chords_2s4"),
        c_2m7b5("IAP_packXYZ/2m7b5.mp3", R.drawable.c_2m7b5_new, R.drawable.c_2m7b5_new, "chords_2m7b5"),
        c_2m11("IAP_packXYZ/2m11.mp3", R.drawable.c_2m11_new, R.drawable.c_2m11_new, "chords_2m11"),
        c_2j("IAP_packXYZ/2maj.mp3", R.drawable.c_2j_new, R.drawable.c_2j_new, "chords_2j"),
        c_27("IAP_packXYZ/27.mp3", R.drawable.c_27_new, R.drawable.c_27_new, "chords_27"),
        c_21("IAP_packXYZ/2o1.mp3", R.drawable.c_2_1_new, R.drawable.c_2_1_new, "chords_2_1"),
        c_2j1("IAP_packXYZ/2majo1.mp3", R.drawable.c_2j_1_new, R.drawable.c_2j_1_new, "chords_2j1"),
        c_24("IAP_packXYZ/2o4.mp3", R.drawable.c_2_4_new, R.drawable.c_2_4_new, "chords_2_4"),
        c_3m7("IAP_packXYZ/3m7.mp3", R.drawable.c_3m7_new, R.drawable.c_3m7_new, "chords_3m7"),
        c_3j("IAP_packXYZ/3maj.mp3", R.drawable.c_3j_new, R.drawable.c_3j_new, "chords_3j"),
        c_3s2("IAP_packXYZ/3sus2.mp3", R.drawable.c_3s2_new, R.drawable.c_3s2_new, "chords_3s2"),
        c_3s4("IAP_packXYZ/3sus4.mp3", R.drawable.c_3s4_new, R.drawable.c_3s4_new, "chords_3s4"),
        c_37("IAP_packXYZ/37.mp3", R.drawable.c_37_new, R.drawable.c_37_new, "chords_37"),
        c_37aug("IAP_packXYZ/37aug.mp3", R.drawable.c_37aug_new, R.drawable.c_37aug_new, "chords_37aug"),
        c_3_7("IAP_packXYZ/3o7.mp3", R.drawable.c_3_7_new, R.drawable.c_3_7_new, "chords_3_7"),
        c_3j_sh5("IAP_packXYZ/3majosh5.mp3", R.drawable.c_3j_sh5_new, R.drawable.c_3j_sh5_new, "chords_3j_sh5"),
        c_4j7("IAP_packXYZ/4maj7.mp3", R.drawable.c_4j7_new, R.drawable.c_4j7_new, "chords_4j7"),
        /**
         * skuName is null here, so isFree() returns true even though this entry comes after c_6.
         * getAllCustomChords still returns it, while getChordsSkus and findChords skip it.
         */
        c_4j9("defaultXYZ/4maj9.mp3", R.drawable.c_4j9_new, R.drawable.c_4j9_new, null),
        c_4_9("IAP_packXYZ/4add9.mp3", R.drawable.c_4_9_new, R.drawable.c_4_9_new, "chords_4_9"),
        c_4s2("IAP_packXYZ/4sus2.mp3", R.drawable.c_4s2_new, R.drawable.c_4s2_new, "chords_4s2"),
        c_4s4("IAP_packXYZ/4sus4.mp3", R.drawable.c_4s4_new, R.drawable.c_4s4_new, "chords_4s4"),
        c_4m("IAP_packXYZ/4m.mp3", R.drawable.c_4m_new, R.drawable.c_4m_new, "chords_4m"),
        c_4m7("IAP_packXYZ/4m7.mp3", R.drawable.c_4m7_new, R.drawable.c_4m7_new, "chords_4m7"),
        c_4_1("IAP_packXYZ/4o1.mp3", R.drawable.c_4_1_new, R.drawable.c_4_1_new, "chords_4_1"),
        c_4_5("IAP_packXYZ/4o5.mp3", R.drawable.c_4_5_new, R.drawable.c_4_5_new, "chords_4_5"),
        c_4_6("IAP_packXYZ/4o6.mp3", R.drawable.c_4_6_new, R.drawable.c_4_6_new, "chords_4_6"),
        c_46("IAP_packXYZ/46.mp3", R.drawable.c_46_new, R.drawable.c_46_new, "chords_46"),
        c_47s2("IAP_packXYZ/47sus2.mp3", R.drawable.c_47s2_new, R.drawable.c_47s2_new, "chords_47s2"),
        c_56("IAP_packXYZ/56.mp3", R.drawable.c_56_new, R.drawable.c_56_new, "chords_56"),
        c_57("IAP_packXYZ/57.mp3", R.drawable.c_57_new, R.drawable.c_57_new, "chords_57"),
        c_59("IAP_packXYZ/59.mp3", R.drawable.c_59_new, R.drawable.c_59_new, "chords_59"),
        c_511("IAP_packXYZ/511.mp3", R.drawable.c_511_new, R.drawable.c_511_new, "chords_511"),
        c_513("IAP_packXYZ/513.mp3", R.drawable.c_513_new, R.drawable.c_513_new, "chords_513"),
        c_5s2("IAP_packXYZ/5sus2.mp3", R.drawable.c_5s2_new, R.drawable.c_5s2_new, "chords_5s2"),
        c_5s4("IAP_packXYZ/5sus4.mp3", R.drawable.c_5s4_new, R.drawable.c_5s4_new, "chords_5s4"),
        c_5m("IAP_packXYZ/5m.mp3", R.drawable.c_5m_new, R.drawable.c_5m_new, "chords_5m"),
        c_5m7("IAP_packXYZ/5m7.mp3", R.drawable.c_5m7_new, R.drawable.c_5m7_new, "chords_5m7"),
        c_5aug("IAP_packXYZ/5aug.mp3", R.drawable.c_5aug_new, R.drawable.c_5aug_new, "chords_5aug"),
        c_5_1("IAP_packXYZ/5o1.mp3", R.drawable.c_5_1_new, R.drawable.c_5_1_new, "chords_5_1"),
        c_5_2("IAP_packXYZ/5o2.mp3", R.drawable.c_5_2_new, R.drawable.c_5_2_new, "chords_5_2"),
        c_5_7("IAP_packXYZ/5o7.mp3", R.drawable.c_5_7_new, R.drawable.c_5_7_new, "chords_5_7"),
        c_6m7("IAP_packXYZ/6m7.mp3", R.drawable.c_6m7_new, R.drawable.c_6m7_new, "chords_6m7"),
        c_6m9("IAP_packXYZ/6m9.mp3", R.drawable.c_6m9_new, R.drawable.c_6m9_new, "chords_6m9"),
        c_67("IAP_packXYZ/67.mp3", R.drawable.c_67_new, R.drawable.c_67_new, "chords_67"),
        c_6j("IAP_packXYZ/6maj.mp3", R.drawable.c_6j_new, R.drawable.c_6j_new, "chords_6j"),
        c_6m11("IAP_packXYZ/6m11.mp3", R.drawable.c_6m11_new, R.drawable.c_6m11_new, "chords_6m11"),
        /**
         * No sku, like c_4j9: free by isFree(), but still listed by getAllCustomChords because
         * its ordinal is past c_6.
         */
        c_6_9("defaultXYZ/6add9.mp3", R.drawable.c_6_9_new, R.drawable.c_6_9_new, null),
        c_6_2("IAP_packXYZ/6o2.mp3", R.drawable.c_6_2_new, R.drawable.c_6_2_new, "chords_6_2"),
        c_6_3("IAP_packXYZ/6o3.mp3", R.drawable.c_6_3_new, R.drawable.c_6_3_new, "chords_6_3"),
        c_6_5("IAP_packXYZ/6o5.mp3", R.drawable.c_6_5_new, R.drawable.c_6_5_new, "chords_6_5"),
        c_6s2("IAP_packXYZ/6sus2.mp3", R.drawable.c_6s2_new, R.drawable.c_6s2_new, "chords_6s2"),
        c_6s4("IAP_packXYZ/6sus4.mp3", R.drawable.c_6s4_new, R.drawable.c_6s4_new, "chords_6s4"),
        c_6mj7("IAP_packXYZ/6mmaj7.mp3", R.drawable.c_6mj7_new, R.drawable.c_6mj7_new, "chords_6mj7"),
        c_7m("IAP_packXYZ/7m.mp3", R.drawable.c_7m_new, R.drawable.c_7m_new, "chords_7m"),
        c_7m7("IAP_packXYZ/7m7.mp3", R.drawable.c_7m7_new, R.drawable.c_7m7_new, "chords_7m7"),
        c_b2("IAP_packXYZ/b2.mp3", R.drawable.c_b2_new, R.drawable.c_b2_new, "chords_b2"),
        c_b3("IAP_packXYZ/b3.mp3", R.drawable.c_b3_new, R.drawable.c_b3_new, "chords_b3"),
        c_b36("IAP_packXYZ/b36.mp3", R.drawable.c_b36_new, R.drawable.c_b36_new, "chords_b36"),
        c_b3_9("IAP_packXYZ/b3add9.mp3", R.drawable.c_b3_9_new, R.drawable.c_b3_9_new, "chords_b3_9"),
        c_b6("IAP_packXYZ/b6.mp3", R.drawable.c_b6_new, R.drawable.c_b6_new, "chords_b6"),
        /**
         * The third sku-less custom entry, alongside c_4j9 and c_6_9, and its file path also sits
         * under defaultXYZ/ rather than IAP_packXYZ/. getChordsSkus adds nothing for it, and
         * findChords never returns it.
         */
        c_b7("defaultXYZ/b7.mp3", R.drawable.c_b7_new, R.drawable.c_b7_new, null),
        c_b79("IAP_packXYZ/b79.mp3", R.drawable.c_b79_new, R.drawable.c_b79_new, "chords_b79"),
        c_b7s2("IAP_packXYZ/b7s2.mp3", R.drawable.c_b7s2_new, R.drawable.c_b7s2_new, "chords_b7s2"),
        c_b7m("IAP_packXYZ/b7m.mp3", R.drawable.c_b7m_new, R.drawable.c_b7m_new, "chords_b7m"),
        c_b7s4("IAP_packXYZ/b7sus4.mp3", R.drawable.c_b7s4_new, R.drawable.c_b7s4_new, "chords_b7s4"),
        c_b6_b7("IAP_packXYZ/b6ob7.mp3", R.drawable.c_b6_b7_new, R.drawable.c_b6_b7_new, "chords_b6_b7"),
        c_b2dim("IAP_packXYZ/b2dim.mp3", R.drawable.c_b2dim_new, R.drawable.c_b2dim_new, "chords_b2dim"),
        c_b3dim("IAP_packXYZ/b3dim.mp3", R.drawable.c_b3dim_new, R.drawable.c_b3dim_new, "chords_b3dim"),
        c_b5dim("IAP_packXYZ/b5dim.mp3", R.drawable.c_b5dim_new, R.drawable.c_b5dim_new, "chords_b5dim"),
        c_b6dim("IAP_packXYZ/b6dim.mp3", R.drawable.c_b6dim_new, R.drawable.c_b6dim_new, "chords_b6dim"),
        c_b6aug("IAP_packXYZ/b6aug.mp3", R.drawable.c_b6aug_new, R.drawable.c_b6aug_new, "chords_b6aug");

		// for custom chords. Always with prefix 'chords_'

		// IMPORTANT: every inApp start with prefix  'chords_'


		final public String filename;
		/**
		 * Every constant passes the same drawable id for bg and bgPressed, so reading one field
		 * instead of the other gives the same value for all the constants declared above.
		 */
		final public int bg;
		final public int bgPressed;
		/**
		 * Null means free (see isFree). Non-null values are the ones getChordsSkus lists and
		 * findChords matches, in declaration order.
		 */
		public final String skuName;

		Chords(String filename, int bg, int bgPressed, String skuName) {
			this.filename = filename;
			this.bg = bg;
			this.bgPressed = bgPressed;
			this.skuName = skuName;
		}

		/**
		 * Decided solely by skuName, so declaration order plays no part here. The two notions of
		 * free, a null sku or an ordinal up to c_6, agree for c_1 through c_6. They differ for
		 * c_4j9, c_6_9 and c_b7.
		 */
		public boolean isFree(){
			return skuName == null;
		}
	}

	/**
	 * One group of keys that belong to a chord, all at the same octave offset. The table below
	 * uses offsets 0, 1 and 2 only. One chord can list the same key id in two groups, e.g. c_4_1
	 * has Do at 0 and again at 1, so consumers must treat the octave and id as a pair.
	 */
	public static class ChordKeys {
		public final int octave;
		/**
		 * The varargs array is stored as given, not copied, so its contents can still be changed
		 * through this public field even though the reference is final. getKeysForChord builds
		 * fresh arrays on every call, so changing one result does not affect later calls.
		 */
		public final int[] keys;
		/**
		 * Package-private, so only code in com.fennetix can build a ChordKeys. Called with no ids,
		 * keys becomes a zero-length array, not null.
		 */
		ChordKeys(final int octave, final int... keys) {
			this.octave = octave;
			this.keys = keys;
		}
	}

	/**
	 * Returns a new array of ChordKeys groups for the chord, with groups listed in ascending
	 * octave order in every case below. Example: c_6 yields {octave 0: La} and {octave 1: Do, Mi},
	 * three keys across two octaves. A null chord makes the enum switch throw NullPointerException
	 * before any case is tested.
	 */
	public static ChordKeys[] getKeysForChord(final Chords chord) {
		switch(chord) {
            // Default chords - for free
            case c_1:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyMiId, pianoKeySolId)};
            case c_2:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaId, pianoKeyLaId)};
            case c_3:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolId, pianoKeySiId)};
            case c_4:
            	// First entry whose keys cross into a second group: Fa and La stay at octave 0
            	// while Do moves to 1. A caller lighting keys must therefore apply each group's
            	// own octave rather than one for the whole chord.
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId)};
            case c_5:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)};
            case c_6:
            	// Last of the free chords, and like c_4 it spans two groups, here with La alone at
            	// 0 and Do, Mi at 1.
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId)};

            // Custom chords
            case c_1j7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyMiId, pianoKeySolId, pianoKeySiId) };
            case c_1j9:
            	// Adding a top note can add a group. c_1j9 is c_1j7's four octave-0 keys plus Re
            	// at octave 1.
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyMiId, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId) };
            case c_1_9:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyMiId, pianoKeySolId), new ChordKeys(1, pianoKeyReId) };
            case c_1s2:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyReId, pianoKeySolId) };
            case c_1s4:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyFaId, pianoKeySolId) };
            case c_1m:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyReSharpId, pianoKeySolId) };
            case c_1m7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyReSharpId, pianoKeySolId, pianoKeyLaSharpId) };
            case c_17:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyMiId, pianoKeySolId, pianoKeyLaSharpId) };
            case c_1_2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId) };
            case c_1_3:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId) };
            case c_1_4:
                // The lowest key sits alone in octave 0 and the other three keys sit in octave 1.
                // c_1_5, c_4_5 and c_6_5 follow the same shape with a different single key.
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId) };
            case c_1_5:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId) };
            case c_2m7:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId)};
            case c_2m7s4:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeySolId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId)};
            case c_2m7b5:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaId, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId)};
            case c_2m11:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId)};
            case c_2s2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyMiId, pianoKeyLaId) };
            case c_2s4:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeySolId, pianoKeyLaId) };
            case c_2j:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaSharpId, pianoKeyLaId) };
            case c_27:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyFaSharpId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId) };
            case c_21:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyReId) };
            case c_2j1:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyFaSharpId, pianoKeyLaId), new ChordKeys(1, pianoKeyReId) };
            case c_24:
                // Fa is listed at octave 0 and again at octave 1, so code that collects keys must
                // keep the octave with each id or it will merge the two.
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId) };
            case c_3m7:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)};
            case c_3j:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolSharpId, pianoKeySiId), } ;
            case c_3s2:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeyFaSharpId, pianoKeySiId), } ;
            case c_3s4:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeyLaId, pianoKeySiId), } ;
            case c_37:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolSharpId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)} ;
            case c_37aug:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyReId)} ;
            case c_3_7:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeySiId), new ChordKeys(1, pianoKeyMiId, pianoKeySolId, pianoKeySiId)} ;
            case c_3j_sh5:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolSharpId, pianoKeySiId), new ChordKeys(1, pianoKeyMiId)} ;
            case c_4j7:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId) };
            case c_4j9:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId) };
            case c_4_9:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeySolId) };
            case c_4s2:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeySolId), new ChordKeys(1, pianoKeyDoId)} ;
            case c_4s4:
            	return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyDoId)} ;
            case c_4m:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId)} ;
            case c_4m7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyReSharpId)} ;
            case c_47s2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyReSharpId)} ;
            case c_46:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyReId)} ;
            case c_4_1:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeyFaId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId)} ;
            case c_4_5:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyFaId, pianoKeyLaId)} ;
            case c_4_6:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyFaId)} ;
            case c_57:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId)} ;
            case c_56:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeyMiId)} ;
            case c_511:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyReId, pianoKeyFaId, pianoKeyLaId)} ;
            case c_513:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyDoId, pianoKeyReId, pianoKeyFaId, pianoKeyLaId)} ;
            case c_59:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId, pianoKeyLaId) } ;
            case c_5s2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeyLaId), new ChordKeys(1, pianoKeyReId)} ;
            case c_5s4:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyReId)} ;
            case c_5m:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyReId)} ;
            case c_5m7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId)} ;
            case c_5aug:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReSharpId)} ;
            case c_5_1:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoId, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)} ;
            case c_5_2:
                // Re appears in both groups, giving four keys from three distinct ids. Collecting
                // the ids into a plain set would lose one of the two Re keys.
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeySolId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)} ;
            case c_5_7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeySolId, pianoKeySiId)} ;
            case c_6m7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId)} ;
            case c_6m9:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId, pianoKeySiId)} ;
            case c_67:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoSharpId, pianoKeyMiId, pianoKeySolId)} ;
            case c_6j:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoSharpId, pianoKeyMiId)} ;
            case c_6m11:
                // One of two entries, with c_b79, whose groups run up to octave 2. Anything
                // consuming this table must handle offsets up to 2, not just 0 and 1.
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolId, pianoKeySiId), new ChordKeys(2, pianoKeyReId)} ;
            case c_6_9:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId, pianoKeySiId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId)} ;
            case c_6_2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId)} ;
            case c_6_3:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyMiId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId)} ;
            case c_6_5:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeyLaId)} ;
            case c_6s2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId, pianoKeySiId), new ChordKeys(1, pianoKeyMiId)} ;
            case c_6s4:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyReId, pianoKeyMiId)} ;
            case c_6mj7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId, pianoKeySolSharpId)} ;
            case c_7m:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeyFaSharpId)} ;
            case c_7m7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySiId), new ChordKeys(1, pianoKeyReId, pianoKeyFaSharpId, pianoKeyLaId)} ;
            case c_b2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoSharpId, pianoKeyFaId, pianoKeySolSharpId) } ;
            case c_b3:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReSharpId, pianoKeySolId, pianoKeyLaSharpId) } ;
            case c_b36:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReSharpId, pianoKeySolId, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyDoId) } ;
            case c_b3_9:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReSharpId, pianoKeyFaId, pianoKeySolId, pianoKeyLaSharpId) };
            case c_b6:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyReSharpId) } ;
            case c_b7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId) };
            case c_b7s2:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyFaId) } ;
            case c_b7s4:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyReSharpId, pianoKeyFaId) } ;
            case c_b7m:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyDoSharpId, pianoKeyFaId) } ;
            case c_b79:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyReId, pianoKeyFaId, pianoKeyLaId), new ChordKeys(2, pianoKeyDoId)} ;
            case c_b6_b7:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyLaSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyReSharpId, pianoKeySolSharpId) } ;
            case c_b2dim:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyDoSharpId, pianoKeyMiId, pianoKeySolId) } ;
            case c_b3dim:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyReSharpId, pianoKeyFaSharpId, pianoKeyLaId) } ;
            case c_b5dim:
                return new ChordKeys[] { new ChordKeys(0, pianoKeyFaSharpId, pianoKeyLaId), new ChordKeys(1, pianoKeyDoId) } ;
            case c_b6dim:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolSharpId, pianoKeySiId), new ChordKeys(1, pianoKeyReId)} ;
            case c_b6aug:
                return new ChordKeys[] { new ChordKeys(0, pianoKeySolSharpId), new ChordKeys(1, pianoKeyDoId, pianoKeyMiId)} ;

		}

		// Reached only when a constant has no case above, and each constant declared now has one.
		// A chord added to the enum without a matching case therefore returns null here instead of
		// failing to compile.
		return null;
	}

	/**
	 * Selects chords by position, not by sku. It returns every constant declared after c_6, in
	 * declaration order, including the sku-less ones. The ArrayList is new on each call, so the
	 * caller may modify it freely.
	 */
	public static List<Chords> getAllCustomChords() {
		List<Chords> customChords = new ArrayList<Chords>();
		// c_6.ordinal() is 5, so the loop starts at index 6 (c_1j7) and runs to the last constant,
		// c_b6aug. values() returns a new copy of the constants array on every call, including
		// each loop test.
		for(int i = Chords.c_6.ordinal() + 1; i < Chords.values().length; i++){
			customChords.add(Chords.values()[i]);
		}
		// Never null. It would be empty only if c_6 were the last constant declared.
		return customChords;
	}

	/**
	 * Collects every non-null sku in declaration order. The free chords and the three sku-less
	 * custom entries add nothing, so this list is shorter than getAllCustomChords.
	 */
	public static List<String> getChordsSkus() {
		List<String> chordsSkus = new ArrayList<String>();
		// Iteration follows declaration order, so the first sku added is chords_1j7 and the last
		// is chords_b6aug.
		for (Chords chord : Chords.values()) {
			if (chord.skuName != null) {
				chordsSkus.add(chord.skuName);
			}
		}
		return chordsSkus;
	}

	/**
	 * Linear scan that returns the first chord, in declaration order, whose non-null sku equals
	 * skuId exactly. skuId must not be null: equals is called on it once the scan reaches c_1j7,
	 * the first chord with a sku, and a null skuId throws NullPointerException there.
	 */
	public static Chords findChords(final String skuId) {
		for (Chords chord : Chords.values()) {
			// isFree is tested first, so chords with a null skuName are skipped before the
			// comparison, and equals is always invoked on skuId rather than on the chord's sku.
			if (!chord.isFree() && skuId.equals(chord.skuName)) {
				return chord;
			}
		}

		// Returned both for an id that matches no sku and for any attempt to look up a sku-less
		// chord, so callers must handle null.
		return null;
	}

	/**
	 * Twelve folder paths, one for each pair of values that differ by 12, with the pair spelled in
	 * the folder name. The entries are interleaved as 0, 1, 11, 2, 10, 3, 9, 4, 8, 5, 7, 6, as the
	 * trailing comments show. Reordering them silently changes which folder getChordsFolder
	 * returns for a value.
	 */
	public static final String[] sChordFolders = {
		"piano_audios/trans_0_+12_-12/",// 0
		"piano_audios/trans_+1_-11/",// 1
		"piano_audios/trans_+11_-1/",// 11
		"piano_audios/trans_+2_-10/",// 2
		"piano_audios/trans_+10_-2/",// 10
		"piano_audios/trans_+3_-9/",// 3
		"piano_audios/trans_+9_-3/",// 9
		"piano_audios/trans_+4_-8/",// 4
		"piano_audios/trans_+8_-4/",// 8
		"piano_audios/trans_+5_-7/",// 5
		"piano_audios/trans_+7_-5/",// 7
		"piano_audios/trans_+6_-6/"// 6
	};

	/**
	 * Maps a value from -12 to 12 to a folder, where x and x - 12 (or x + 12) share a folder.
	 * Example: -3 falls into the case with 9 and returns sChordFolders[6],
	 * "piano_audios/trans_+9_-3/". Both 2 and -10 return index 3, "piano_audios/trans_+2_-10/".
	 */
	public static String getChordsFolder(int value) {
		switch (value) {
			// Three values, -12, 0 and 12, share the first folder, while each other folder is
			// reached by exactly two values.
			case -12:
			case 0:
			case 12:
				return sChordFolders[0];
			case 1:
			case -11:
				return sChordFolders[1];
			case -10:
			case 2:
				return sChordFolders[3];
			case -9:
			case 3:
				return sChordFolders[5];
			case -8:
			case 4:
				return sChordFolders[7];
			case -7:
			case 5:
				return sChordFolders[9];
			// 6 and -6 are the only pair with equal magnitude, matching the single "+6_-6" folder
			// at the last index, 11.
			case -6:
			case 6:
				return sChordFolders[11];
			case -5:
			case 7:
				return sChordFolders[10];
			case -4:
			case 8:
				return sChordFolders[8];
			case -3:
			case 9:
				return sChordFolders[6];
			case -2:
			case 10:
				return sChordFolders[4];
			case -1:
			case 11:
				return sChordFolders[2];
			default:
				break;
		}

		// Reached only for values outside -12 to 12, since no case above lists them.
		return sChordFolders[12];
	}
}
