/*
 * Holds only data: INDEX_* int constants between 0 and 71, and ATTRS_* int arrays whose non-empty
 * members list large values in strictly ascending order. No code here reads either group or ties
 * an INDEX name to an ATTRS array, so any such pairing is made by the code that uses them. The
 * INDEX fields are compile-time constants that javac copies into every class that reads them, so a
 * changed value reaches those classes only when they are recompiled. Each ATTRS field instead is a
 * single array, created when this class initializes and shared by every reader. Many values repeat
 * under different names, so code must select by name, never by number.
 */
package app.ids;

/**
 * Declared final, so no subclass can add fields or shadow these. No constructor is written, so
 * Java supplies a public no-argument one, but an instance would carry no state because every
 * member is static; all access goes through the class name.
 */
public final class ResourceIds {
  /**
   * Every INDEX value here lies between 0 and 71 inclusive. Used as an array position, a value is
   * valid only against an array longer than it: for this one, 20, the array needs at least 21
   * elements, and anything shorter throws ArrayIndexOutOfBoundsException on the read.
   */
  public static final int INDEX_A0 = 20;
  /**
   * INDEX_A1 holds 0, as do INDEX_D1, INDEX_V1 and INDEX_Y1. Because these are constant
   * expressions, a switch that uses two of them as case labels fails to compile with a duplicate
   * label, so code that must tell them apart cannot do it by value alone.
   */
  public static final int INDEX_A1 = 0;
  public static final int INDEX_A3 = 6;
  public static final int INDEX_A6 = 0;
  public static final int INDEX_A7 = 8;
  /**
   * The names ending in 8 fall into three separate bands. INDEX_L8 to INDEX_N8 take 0 to 2,
   * INDEX_a8 to INDEX_z8 take 34 to 59, and INDEX_A8 to INDEX_J8, starting here, take 62 to 71.
   * Values 3 to 33, 60 and 61 have no 8-suffixed name in this class.
   */
  public static final int INDEX_A8 = 62;
  public static final int INDEX_B0 = 21;
  public static final int INDEX_B1 = 1;
  public static final int INDEX_B3 = 7;
  public static final int INDEX_B6 = 1;
  public static final int INDEX_B7 = 9;
  public static final int INDEX_B8 = 63;
  /**
   * INDEX_B0 is 21 and INDEX_C0 is 23, and no 0-suffixed name holds 22. A position therefore
   * cannot be found by adding one to a neighbour's value; each name has to be read for itself.
   */
  public static final int INDEX_C0 = 23;
  public static final int INDEX_C3 = 8;
  public static final int INDEX_C6 = 2;
  public static final int INDEX_C7 = 10;
  public static final int INDEX_C8 = 64;
  public static final int INDEX_D1 = 0;
  public static final int INDEX_D3 = 9;
  public static final int INDEX_D6 = 3;
  public static final int INDEX_D7 = 11;
  public static final int INDEX_D8 = 65;
  public static final int INDEX_E1 = 1;
  /**
   * Under the 5 suffix, INDEX_E5, INDEX_G5, INDEX_K5 and INDEX_z5 are all 0, each starting its own
   * count. An equality test against 0 therefore matches four different names.
   */
  public static final int INDEX_E5 = 0;
  public static final int INDEX_E6 = 4;
  public static final int INDEX_E7 = 12;
  public static final int INDEX_E8 = 66;
  public static final int INDEX_F1 = 2;
  public static final int INDEX_F3 = 0;
  public static final int INDEX_F6 = 5;
  public static final int INDEX_F7 = 13;
  public static final int INDEX_F8 = 67;
  /**
   * The names with no digit run from INDEX_G = 0 to INDEX_Z = 19, one step per letter. The
   * lowercase ones form two shorter runs, INDEX_l to INDEX_t at 0 to 8 and INDEX_w to INDEX_y at 0
   * to 2, so INDEX_G, INDEX_l and INDEX_w all equal 0.
   */
  public static final int INDEX_G = 0;
  public static final int INDEX_G3 = 1;
  public static final int INDEX_G5 = 0;
  public static final int INDEX_G6 = 6;
  public static final int INDEX_G7 = 14;
  public static final int INDEX_G8 = 68;
  public static final int INDEX_H = 1;
  public static final int INDEX_H3 = 2;
  public static final int INDEX_H6 = 7;
  public static final int INDEX_H7 = 15;
  public static final int INDEX_H8 = 69;
  public static final int INDEX_I = 2;
  /**
   * The uppercase 0-suffixed run restarts here at 0 and climbs by one to INDEX_Z0 at 17, while
   * INDEX_A0 to INDEX_C0 sit apart at 20, 21 and 23. Under this suffix, 0 also belongs to the
   * lowercase INDEX_g0.
   */
  public static final int INDEX_I0 = 0;
  public static final int INDEX_I3 = 3;
  public static final int INDEX_I6 = 8;
  public static final int INDEX_I7 = 16;
  public static final int INDEX_I8 = 70;
  public static final int INDEX_J = 3;
  public static final int INDEX_J0 = 1;
  public static final int INDEX_J3 = 4;
  public static final int INDEX_J6 = 9;
  public static final int INDEX_J7 = 17;
  public static final int INDEX_J8 = 71;
  public static final int INDEX_K = 4;
  public static final int INDEX_K0 = 2;
  public static final int INDEX_K3 = 5;
  public static final int INDEX_K5 = 0;
  public static final int INDEX_K6 = 10;
  public static final int INDEX_K7 = 18;
  public static final int INDEX_L = 5;
  public static final int INDEX_L0 = 3;
  public static final int INDEX_L3 = 6;
  public static final int INDEX_L5 = 1;
  public static final int INDEX_L6 = 11;
  public static final int INDEX_L7 = 19;
  public static final int INDEX_L8 = 0;
  public static final int INDEX_M = 6;
  public static final int INDEX_M0 = 4;
  public static final int INDEX_M3 = 7;
  /**
   * Under the 4 suffix, INDEX_M4 to INDEX_Z4 climb from 0 to 13. The lowercase names restart at 0
   * several times, at INDEX_e4, INDEX_h4, INDEX_l4, INDEX_p4 and INDEX_u4, so six 4-suffixed names
   * compare equal to 0 under ==.
   */
  public static final int INDEX_M4 = 0;
  public static final int INDEX_M5 = 2;
  public static final int INDEX_M6 = 12;
  public static final int INDEX_M7 = 20;
  public static final int INDEX_M8 = 1;
  public static final int INDEX_N = 7;
  public static final int INDEX_N0 = 5;
  public static final int INDEX_N3 = 8;
  public static final int INDEX_N4 = 1;
  public static final int INDEX_N5 = 3;
  public static final int INDEX_N6 = 13;
  public static final int INDEX_N7 = 21;
  public static final int INDEX_N8 = 2;
  public static final int INDEX_O = 8;
  public static final int INDEX_O0 = 6;
  public static final int INDEX_O3 = 9;
  public static final int INDEX_O4 = 2;
  public static final int INDEX_O5 = 4;
  public static final int INDEX_O6 = 14;
  public static final int INDEX_O7 = 22;
  public static final int INDEX_P = 9;
  public static final int INDEX_P0 = 7;
  /**
   * The 2-suffixed uppercase names form two counts, INDEX_P2 to INDEX_U2 at 0 to 5 and INDEX_W2 to
   * INDEX_Z2 at 0 to 3. As a result, INDEX_Q2 and INDEX_X2 both hold 1.
   */
  public static final int INDEX_P2 = 0;
  public static final int INDEX_P4 = 3;
  public static final int INDEX_P5 = 5;
  public static final int INDEX_P6 = 15;
  public static final int INDEX_P7 = 23;
  public static final int INDEX_Q = 10;
  public static final int INDEX_Q0 = 8;
  public static final int INDEX_Q2 = 1;
  public static final int INDEX_Q4 = 4;
  public static final int INDEX_Q5 = 6;
  public static final int INDEX_Q6 = 16;
  public static final int INDEX_Q7 = 24;
  public static final int INDEX_R = 11;
  public static final int INDEX_R0 = 9;
  public static final int INDEX_R2 = 2;
  public static final int INDEX_R3 = 0;
  public static final int INDEX_R4 = 5;
  public static final int INDEX_R5 = 7;
  public static final int INDEX_R6 = 17;
  public static final int INDEX_R7 = 25;
  public static final int INDEX_S = 12;
  public static final int INDEX_S0 = 10;
  public static final int INDEX_S2 = 3;
  public static final int INDEX_S3 = 1;
  public static final int INDEX_S4 = 6;
  public static final int INDEX_S5 = 8;
  public static final int INDEX_S6 = 18;
  public static final int INDEX_S7 = 26;
  public static final int INDEX_T = 13;
  public static final int INDEX_T0 = 11;
  public static final int INDEX_T2 = 4;
  public static final int INDEX_T3 = 2;
  public static final int INDEX_T4 = 7;
  public static final int INDEX_T5 = 9;
  public static final int INDEX_T6 = 19;
  public static final int INDEX_T7 = 27;
  public static final int INDEX_U = 14;
  public static final int INDEX_U0 = 12;
  public static final int INDEX_U2 = 5;
  public static final int INDEX_U3 = 3;
  public static final int INDEX_U4 = 8;
  public static final int INDEX_U6 = 20;
  public static final int INDEX_U7 = 28;
  public static final int INDEX_V = 15;
  public static final int INDEX_V0 = 13;
  /**
   * In the 1-suffixed uppercase names the count restarts at 0 four times: at INDEX_A1, INDEX_D1,
   * here and at INDEX_Y1. No uppercase 1-suffixed value exceeds 2, while the lowercase run from
   * INDEX_a1 goes from 18 upward.
   */
  public static final int INDEX_V1 = 0;
  public static final int INDEX_V3 = 4;
  public static final int INDEX_V4 = 9;
  public static final int INDEX_V6 = 21;
  public static final int INDEX_V7 = 29;
  public static final int INDEX_W = 16;
  public static final int INDEX_W0 = 14;
  public static final int INDEX_W1 = 1;
  public static final int INDEX_W2 = 0;
  /**
   * INDEX_V3 is 4 and INDEX_W3 is 6, so this run steps over 5. That value belongs to INDEX_K3 and
   * INDEX_b3 instead.
   */
  public static final int INDEX_W3 = 6;
  public static final int INDEX_W4 = 10;
  public static final int INDEX_W5 = 2;
  public static final int INDEX_W6 = 22;
  public static final int INDEX_W7 = 30;
  public static final int INDEX_X = 17;
  public static final int INDEX_X0 = 15;
  public static final int INDEX_X2 = 1;
  public static final int INDEX_X3 = 7;
  public static final int INDEX_X4 = 11;
  public static final int INDEX_X5 = 3;
  public static final int INDEX_X6 = 23;
  public static final int INDEX_X7 = 31;
  public static final int INDEX_Y = 18;
  public static final int INDEX_Y0 = 16;
  public static final int INDEX_Y1 = 0;
  public static final int INDEX_Y2 = 2;
  public static final int INDEX_Y3 = 8;
  public static final int INDEX_Y4 = 12;
  public static final int INDEX_Y5 = 4;
  public static final int INDEX_Y6 = 24;
  public static final int INDEX_Y7 = 32;
  public static final int INDEX_Z = 19;
  public static final int INDEX_Z0 = 17;
  public static final int INDEX_Z1 = 1;
  public static final int INDEX_Z2 = 3;
  public static final int INDEX_Z3 = 9;
  public static final int INDEX_Z4 = 13;
  public static final int INDEX_Z5 = 5;
  public static final int INDEX_Z6 = 25;
  public static final int INDEX_Z7 = 33;
  /**
   * INDEX_a0 and INDEX_A0 are different fields, because Java names are case-sensitive, yet both
   * hold 20, just as INDEX_b0 and INDEX_B0 both hold 21. Using one in place of the other compiles
   * and gives the same number, but the two are separate declarations and change independently when
   * either is edited.
   */
  public static final int INDEX_a0 = 20;
  public static final int INDEX_a1 = 18;
  public static final int INDEX_a2 = 2;
  public static final int INDEX_a3 = 4;
  public static final int INDEX_a4 = 10;
  public static final int INDEX_a5 = 14;
  /**
   * INDEX_a6 is 6, like INDEX_G6 and INDEX_k6. The uppercase 6-suffixed names run from 0 to 25,
   * INDEX_A6 to INDEX_Z6, and the lowercase ones restart at 0 twice, at INDEX_e6 and at INDEX_w6.
   */
  public static final int INDEX_a6 = 6;
  public static final int INDEX_a7 = 26;
  public static final int INDEX_a8 = 34;
  public static final int INDEX_b0 = 21;
  public static final int INDEX_b1 = 19;
  public static final int INDEX_b2 = 3;
  public static final int INDEX_b3 = 5;
  public static final int INDEX_b5 = 15;
  public static final int INDEX_b8 = 35;
  public static final int INDEX_c1 = 20;
  public static final int INDEX_c2 = 4;
  public static final int INDEX_c3 = 6;
  public static final int INDEX_c5 = 16;
  public static final int INDEX_c7 = 0;
  public static final int INDEX_c8 = 36;
  public static final int INDEX_d1 = 21;
  public static final int INDEX_d2 = 5;
  public static final int INDEX_d3 = 7;
  public static final int INDEX_d5 = 17;
  public static final int INDEX_d7 = 1;
  public static final int INDEX_d8 = 37;
  public static final int INDEX_e1 = 22;
  public static final int INDEX_e2 = 6;
  public static final int INDEX_e3 = 8;
  public static final int INDEX_e4 = 0;
  public static final int INDEX_e5 = 18;
  public static final int INDEX_e6 = 0;
  public static final int INDEX_e7 = 2;
  public static final int INDEX_e8 = 38;
  public static final int INDEX_f1 = 23;
  public static final int INDEX_f2 = 7;
  public static final int INDEX_f3 = 9;
  public static final int INDEX_f4 = 1;
  public static final int INDEX_f5 = 19;
  public static final int INDEX_f6 = 1;
  public static final int INDEX_f7 = 3;
  public static final int INDEX_f8 = 39;
  public static final int INDEX_g0 = 0;
  public static final int INDEX_g1 = 24;
  public static final int INDEX_g2 = 8;
  public static final int INDEX_g3 = 10;
  public static final int INDEX_g5 = 20;
  public static final int INDEX_g6 = 2;
  public static final int INDEX_g7 = 4;
  public static final int INDEX_g8 = 40;
  public static final int INDEX_h0 = 1;
  public static final int INDEX_h1 = 25;
  public static final int INDEX_h2 = 9;
  public static final int INDEX_h3 = 11;
  public static final int INDEX_h4 = 0;
  public static final int INDEX_h5 = 21;
  public static final int INDEX_h6 = 3;
  public static final int INDEX_h7 = 5;
  public static final int INDEX_h8 = 41;
  public static final int INDEX_i0 = 2;
  public static final int INDEX_i1 = 26;
  public static final int INDEX_i2 = 10;
  public static final int INDEX_i3 = 12;
  public static final int INDEX_i4 = 1;
  public static final int INDEX_i5 = 22;
  public static final int INDEX_i6 = 4;
  public static final int INDEX_i7 = 6;
  public static final int INDEX_i8 = 42;
  public static final int INDEX_j0 = 3;
  public static final int INDEX_j1 = 27;
  public static final int INDEX_j2 = 11;
  public static final int INDEX_j3 = 13;
  public static final int INDEX_j5 = 23;
  public static final int INDEX_j6 = 5;
  public static final int INDEX_j7 = 7;
  public static final int INDEX_j8 = 43;
  public static final int INDEX_k0 = 4;
  public static final int INDEX_k1 = 28;
  public static final int INDEX_k2 = 12;
  public static final int INDEX_k3 = 14;
  public static final int INDEX_k5 = 24;
  public static final int INDEX_k6 = 6;
  public static final int INDEX_k7 = 8;
  public static final int INDEX_k8 = 44;
  public static final int INDEX_l = 0;
  public static final int INDEX_l0 = 5;
  public static final int INDEX_l1 = 29;
  public static final int INDEX_l2 = 15;
  /**
   * INDEX_l2 and INDEX_l3 both hold 15, just as INDEX_m2 and INDEX_m3 both hold 16. An equality
   * test between names from the 2 and 3 suffixes can therefore be true; compare against the exact
   * name that is meant.
   */
  public static final int INDEX_l3 = 15;
  public static final int INDEX_l4 = 0;
  public static final int INDEX_l5 = 25;
  public static final int INDEX_l6 = 7;
  public static final int INDEX_l7 = 9;
  public static final int INDEX_l8 = 45;
  public static final int INDEX_m = 1;
  public static final int INDEX_m0 = 6;
  public static final int INDEX_m1 = 30;
  public static final int INDEX_m2 = 16;
  public static final int INDEX_m3 = 16;
  public static final int INDEX_m4 = 1;
  public static final int INDEX_m5 = 26;
  public static final int INDEX_m6 = 8;
  public static final int INDEX_m7 = 10;
  public static final int INDEX_m8 = 46;
  public static final int INDEX_n = 2;
  public static final int INDEX_n0 = 7;
  public static final int INDEX_n1 = 31;
  /**
   * The 3-suffixed lowercase run jumps here from 16 at INDEX_m3 to 19, then goes on to 20 and 21.
   * The values 17 and 18 occur under no 3-suffixed name at all.
   */
  public static final int INDEX_n3 = 19;
  public static final int INDEX_n4 = 2;
  public static final int INDEX_n5 = 27;
  public static final int INDEX_n6 = 9;
  /**
   * INDEX_m7 is 10, INDEX_n7 is 12 and INDEX_o7 is 14, so this run moves in steps of two. The
   * values in between, 11 and 13, are held by the uppercase INDEX_D7 and INDEX_F7.
   */
  public static final int INDEX_n7 = 12;
  public static final int INDEX_n8 = 47;
  public static final int INDEX_o = 3;
  public static final int INDEX_o0 = 8;
  public static final int INDEX_o1 = 32;
  public static final int INDEX_o2 = 0;
  public static final int INDEX_o3 = 20;
  /**
   * INDEX_n5 is 27 and INDEX_o5 is 30. No 5-suffixed name holds 28 or 29, and from here the run
   * climbs by one again, up to INDEX_s5 at 34.
   */
  public static final int INDEX_o5 = 30;
  public static final int INDEX_o7 = 14;
  public static final int INDEX_o8 = 48;
  public static final int INDEX_p = 4;
  public static final int INDEX_p0 = 9;
  public static final int INDEX_p1 = 33;
  public static final int INDEX_p3 = 21;
  public static final int INDEX_p4 = 0;
  public static final int INDEX_p5 = 31;
  public static final int INDEX_p8 = 49;
  public static final int INDEX_q = 5;
  public static final int INDEX_q0 = 10;
  public static final int INDEX_q1 = 34;
  public static final int INDEX_q4 = 1;
  public static final int INDEX_q5 = 32;
  /**
   * INDEX_q7 stands alone at 0, between INDEX_o7 at 14 and INDEX_s7, which starts yet another
   * count at 0.
   */
  public static final int INDEX_q7 = 0;
  public static final int INDEX_q8 = 50;
  public static final int INDEX_r = 6;
  public static final int INDEX_r0 = 11;
  public static final int INDEX_r1 = 35;
  public static final int INDEX_r3 = 0;
  public static final int INDEX_r4 = 2;
  public static final int INDEX_r5 = 33;
  public static final int INDEX_r8 = 51;
  public static final int INDEX_s = 7;
  public static final int INDEX_s0 = 12;
  public static final int INDEX_s1 = 36;
  public static final int INDEX_s3 = 1;
  public static final int INDEX_s5 = 34;
  public static final int INDEX_s7 = 0;
  public static final int INDEX_s8 = 52;
  public static final int INDEX_t = 8;
  public static final int INDEX_t0 = 13;
  public static final int INDEX_t1 = 37;
  public static final int INDEX_t2 = 0;
  public static final int INDEX_t3 = 2;
  public static final int INDEX_t7 = 1;
  public static final int INDEX_t8 = 53;
  public static final int INDEX_u0 = 14;
  /**
   * INDEX_t1 is 37 and INDEX_u1 is 39. No 1-suffixed name holds 38, and from here the run
   * continues by one to INDEX_w1 at 41.
   */
  public static final int INDEX_u1 = 39;
  public static final int INDEX_u2 = 1;
  public static final int INDEX_u3 = 3;
  public static final int INDEX_u4 = 0;
  public static final int INDEX_u7 = 2;
  public static final int INDEX_u8 = 54;
  public static final int INDEX_v0 = 15;
  public static final int INDEX_v1 = 40;
  public static final int INDEX_v2 = 2;
  public static final int INDEX_v4 = 1;
  public static final int INDEX_v7 = 3;
  public static final int INDEX_v8 = 55;
  public static final int INDEX_w = 0;
  public static final int INDEX_w0 = 16;
  public static final int INDEX_w1 = 41;
  public static final int INDEX_w3 = 1;
  public static final int INDEX_w4 = 2;
  public static final int INDEX_w6 = 0;
  public static final int INDEX_w7 = 4;
  public static final int INDEX_w8 = 56;
  public static final int INDEX_x = 1;
  public static final int INDEX_x0 = 17;
  public static final int INDEX_x3 = 2;
  public static final int INDEX_x4 = 3;
  public static final int INDEX_x6 = 1;
  public static final int INDEX_x7 = 5;
  public static final int INDEX_x8 = 57;
  public static final int INDEX_y = 2;
  public static final int INDEX_y0 = 18;
  public static final int INDEX_y3 = 3;
  public static final int INDEX_y4 = 4;
  public static final int INDEX_y6 = 2;
  public static final int INDEX_y7 = 6;
  public static final int INDEX_y8 = 58;
  public static final int INDEX_z0 = 19;
  public static final int INDEX_z3 = 4;
  public static final int INDEX_z5 = 0;
  public static final int INDEX_z7 = 7;
  /**
   * INDEX_z8 is the last INDEX constant in the class, and its 59 is the top of the lowercase 8
   * band. The next value used under this suffix is 62, at INDEX_A8.
   */
  public static final int INDEX_z8 = 59;
  /**
   * All ATTRS fields are filled by the class's static initializer, which runs once, on first use
   * of the class, such as the first read of any ATTRS field. Reading an INDEX constant alone does
   * not start it, because that value is already copied into the reader. This array has 29 entries,
   * so valid positions run from 0 to 28. In this and every other non-empty ATTRS array the entries
   * rise strictly, with no repeats.
   */
  public static final int[] ATTRS_a = new int[]{
    2130968662, 2130968669, 2130968670, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
    2130969054, 2130969097, 2130969124, 2130969125, 2130969160, 2130969293, 2130969301, 2130969311,
    2130969312, 2130969316, 2130969337, 2130969361, 2130969505, 2130969699, 2130969774, 2130969782,
    2130969783, 2130970006, 2130970010, 2130970149, 2130970163
  };
  /**
   * A one-entry array, so only position 0 is valid. Its value, 16842931, also opens ATTRS_P1,
   * ATTRS_J2 and ATTRS_L4, where it likewise sits at position 0 because it is the smallest entry
   * in each.
   */
  public static final int[] ATTRS_b = new int[]{
    16842931
  };
  /**
   * The single value here, 16843071, recurs in other arrays at other positions. It is at 0 in
   * ATTRS_F0 but at 4 in ATTRS_P8, whose four smaller entries come first, so a position taken from
   * one array means nothing against another.
   */
  public static final int[] ATTRS_c = new int[]{
    16843071
  };
  /**
   * An empty array: its length is 0, a for-each loop over it runs no times, and any indexed read
   * throws ArrayIndexOutOfBoundsException. The field is non-null, so a length check works without
   * a null test.
   */
  public static final int[] ATTRS_d = new int[]{
  };
  /**
   * Five of these six values also appear in ATTRS_a; 2130968958 is the exception. They sit at
   * different positions, though. For example, 2130969293 is at 3 here but at 13 in ATTRS_a,
   * because ATTRS_a holds thirteen smaller values before it.
   */
  public static final int[] ATTRS_e = new int[]{
    2130968662, 2130968669, 2130968958, 2130969293, 2130970010, 2130970163
  };
  /**
   * Because the entries ascend, java.util.Arrays.binarySearch can look a value up here. Searching
   * for 2130969344 returns 1, while searching for 2130969200, which falls between the two entries,
   * returns -2. That result encodes -(insertion point) - 1 with an insertion point of 1.
   */
  public static final int[] ATTRS_f = new int[]{
    2130969190, 2130969344
  };
  /**
   * Eight entries, at positions 0 to 7. A value larger than 2130969947 can be appended at the end
   * and keeps the order. A value placed anywhere else shifts every later entry by one, for example
   * moving 2130969947 from 7 to 8.
   */
  public static final int[] ATTRS_g = new int[]{
    16842994, 2130968737, 2130968740, 2130969493, 2130969494, 2130969694, 2130969935, 2130969947
  };
  /**
   * Holds the same six values in the same order as ATTRS_q6, but as a separate array object.
   * ATTRS_h == ATTRS_q6 is false while java.util.Arrays.equals(ATTRS_h, ATTRS_q6) is true, and
   * assigning an element of one leaves the other unchanged.
   */
  public static final int[] ATTRS_h = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  /**
   * Its last value, 16843161, is the first entry of ATTRS_j and the only entry of ATTRS_r6. That
   * one value therefore sits at position 1 here and at position 0 in both of those.
   */
  public static final int[] ATTRS_i = new int[]{
    16842960, 16843161
  };
  public static final int[] ATTRS_j = new int[]{
    16843161, 16843849, 16843850, 16843851
  };
  public static final int[] ATTRS_k = new int[]{
    16842964, 16843919, 16844096, 2130969160, 2130969191, 2130969482, 2130969483, 2130969484,
    2130969995
  };
  /**
   * The entries jump from 2130969986 to 2130969990, so this array cannot be rebuilt from a start
   * value and a count; each value has to be listed as written.
   */
  public static final int[] ATTRS_u = new int[]{
    2130969985, 2130969986, 2130969990, 2130969991
  };
  public static final int[] ATTRS_v = new int[]{
    2130969477, 2130969478, 2130969479
  };
  /**
   * A second empty array, distinct from ATTRS_d. Both have length 0, and Arrays.equals reports
   * them equal, but == between the two fields is false.
   */
  public static final int[] ATTRS_z = new int[]{
  };
  /**
   * ATTRS_A and ATTRS_a differ only in case and are separate fields: the uppercase one has 4
   * entries and the lowercase one 29. Swapping one for the other still compiles but changes every
   * value read through it.
   */
  public static final int[] ATTRS_A = new int[]{
    16843033, 2130969973, 2130970146, 2130970147
  };
  public static final int[] ATTRS_B = new int[]{
    16843074, 2130970139, 2130970140, 2130970141
  };
  public static final int[] ATTRS_C = new int[]{
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };
  /**
   * The final four values of ATTRS_b7, namely 2130969270, 2130969279, 2130970055 and 2130970112,
   * all recur here. This array also places 2130969389 and 2130969486 among them, so 2130970112 is
   * at the last position in both arrays but at different indexes.
   */
  public static final int[] ATTRS_D = new int[]{
    16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969141, 2130969142,
    2130969143, 2130969144, 2130969146, 2130969147, 2130969148, 2130969149, 2130969164, 2130969232,
    2130969270, 2130969279, 2130969389, 2130969486, 2130970055, 2130970112
  };
  /**
   * Runs of consecutive values break in places, such as 2130968591 followed by 2130968593, so each
   * value must be checked against the list rather than assumed from its neighbours. A new value
   * goes in at its ascending place, which pushes every larger entry up one position.
   */
  public static final int[] ATTRS_E = new int[]{
    16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
    2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
    2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
    2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
    2130968610, 2130968611, 2130968616, 2130968621, 2130968622, 2130968623, 2130968624, 2130968653,
    2130968709, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968742, 2130968743,
    2130968885, 2130968896, 2130968971, 2130968972, 2130968975, 2130968977, 2130968978, 2130968979,
    2130968980, 2130969007, 2130969009, 2130969031, 2130969065, 2130969121, 2130969122, 2130969123,
    2130969130, 2130969135, 2130969153, 2130969154, 2130969157, 2130969158, 2130969159, 2130969311,
    2130969331, 2130969489, 2130969490, 2130969491, 2130969492, 2130969495, 2130969496, 2130969497,
    2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969729, 2130969730,
    2130969731, 2130969773, 2130969775, 2130969824, 2130969826, 2130969827, 2130969828, 2130969872,
    2130969880, 2130969881, 2130969882, 2130969961, 2130969962, 2130970018, 2130970078, 2130970080,
    2130970081, 2130970082, 2130970084, 2130970085, 2130970086, 2130970087, 2130970098, 2130970100,
    2130970168, 2130970169, 2130970171, 2130970172, 2130970227, 2130970241, 2130970242, 2130970243,
    2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250
  };
  public static final int[] ATTRS_F = new int[]{
    2130968663, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968679, 2130968680,
    2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969313,
    2130969314, 2130969563, 2130969707, 2130969710, 2130970225, 2130970226
  };
  public static final int[] ATTRS_c0 = new int[]{
    16843065, 2130969298, 2130969339, 2130969580, 2130969925, 2130969927, 2130970181, 2130970184,
    2130970189
  };
  public static final int[] ATTRS_d0 = new int[]{
    2130968620, 2130968671, 2130969160, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
    2130969215, 2130969216, 2130969302, 2130969573, 2130969698, 2130969722, 2130969724, 2130969725,
    2130969838
  };
  public static final int[] ATTRS_e0 = new int[]{
    16843072, 2130969039, 2130969355
  };
  public static final int[] ATTRS_f0 = new int[]{
    16843039, 16843040, 16843840, 2130968671, 2130968695, 2130968696, 2130968697, 2130968698,
    2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969286, 2130969512, 2130969513,
    2130969514, 2130969722, 2130969724, 2130969725, 2130969728, 2130969892, 2130969900, 2130969924
  };
  public static final int[] ATTRS_D0 = new int[]{
    2130968628
  };
  public static final int[] ATTRS_E0 = new int[]{
    2130969823, 2130969923
  };
  public static final int[] ATTRS_F0 = new int[]{
    16843071, 16843072, 2130968812, 2130968813, 2130968814, 2130968816, 2130968817, 2130968818,
    2130969055, 2130969056, 2130969058, 2130969059, 2130969061
  };
  public static final int[] ATTRS_G0 = new int[]{
    16843016, 2130968882, 2130968883, 2130968884
  };
  public static final int[] ATTRS_H0 = new int[]{
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968888, 2130968889,
    2130968893, 2130968894, 2130968898, 2130968899, 2130968900, 2130968903, 2130968904, 2130968905,
    2130968906, 2130968907, 2130968908, 2130968909, 2130968914, 2130968915, 2130968916, 2130968918,
    2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969176,
    2130969299, 2130969318, 2130969323, 2130969844, 2130969892, 2130969900, 2130969932, 2130970102,
    2130970117
  };
  /**
   * ATTRS_x1 and ATTRS_X1 are separate fields with separate contents, seven entries here and
   * seventeen there, so only the exact case of the name selects the intended one.
   */
  public static final int[] ATTRS_x1 = new int[]{
    2130968887, 2130968910, 2130968911, 2130968912, 2130969884, 2130969948, 2130969949
  };
  public static final int[] ATTRS_y1 = new int[]{
    2130969340, 2130969342, 2130969343
  };
  public static final int[] ATTRS_z1 = new int[]{
    2130968947, 2130968950
  };
  public static final int[] ATTRS_C1 = new int[]{
    2130968948, 2130969543, 2130969888
  };
  public static final int[] ATTRS_G1 = new int[]{
    2130968962, 2130968963, 2130968964, 2130969063, 2130969193, 2130969194, 2130969195, 2130969196,
    2130969197, 2130969198, 2130969199, 2130969200, 2130969209, 2130969281, 2130969567, 2130969859,
    2130969861, 2130969996, 2130970149, 2130970151, 2130970152, 2130970159, 2130970162, 2130970167
  };
  public static final int[] ATTRS_H1 = new int[]{
    2130969404, 2130969405
  };
  public static final int[] ATTRS_I1 = new int[]{
    16843173, 16843551, 16844359, 2130968629, 2130969385
  };
  public static final int[] ATTRS_J1 = new int[]{
    16843015, 2130968734, 2130968744, 2130968745
  };
  /**
   * ATTRS_K1, ATTRS_L1 and ATTRS_N1 share long stretches of identical values, such as 2130969250
   * through 2130969262 in each, but their positions differ. An index that is valid for one reads a
   * different value in another, or runs past its end.
   */
  public static final int[] ATTRS_K1 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
    16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
    2130968640, 2130968643, 2130968690, 2130968691, 2130968692, 2130968881, 2130969044, 2130969045,
    2130969140, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
    2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969264, 2130969265,
    2130969266, 2130969267, 2130969268, 2130969289, 2130969406, 2130969407, 2130969408, 2130969409,
    2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
    2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
    2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
    2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
    2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
    2130969450, 2130969451, 2130969456, 2130969457, 2130969461, 2130969462, 2130969463, 2130969464,
    2130969465, 2130969466, 2130969467, 2130969470, 2130969481, 2130969630, 2130969631, 2130969739,
    2130969757, 2130969766, 2130969818, 2130969819, 2130969820, 2130970192, 2130970194, 2130970196,
    2130970232
  };
  /**
   * This array holds 2130969397 and 2130969475, neither of which appears in ATTRS_K1 or ATTRS_N1.
   * None of the three arrays is a subset of another.
   */
  public static final int[] ATTRS_L1 = new int[]{
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
    16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
    16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691,
    2130968692, 2130968881, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130969041,
    2130969044, 2130969045, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
    2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969264,
    2130969265, 2130969266, 2130969267, 2130969268, 2130969289, 2130969397, 2130969406, 2130969407,
    2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
    2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423,
    2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
    2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439,
    2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
    2130969448, 2130969449, 2130969450, 2130969451, 2130969456, 2130969457, 2130969461, 2130969462,
    2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969470, 2130969475, 2130969481
  };
  public static final int[] ATTRS_M1 = new int[]{
    2130969047, 2130969762
  };
  /**
   * Matches ATTRS_K1 for positions 0 to 12, then inserts 16843189 and 16843190 at 13 and 14. From
   * there on, shared values sit two places later than in ATTRS_K1: 16843551 is at 13 there and at
   * 15 here.
   */
  public static final int[] ATTRS_N1 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
    16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
    16843770, 16843840, 2130968640, 2130968643, 2130968690, 2130968691, 2130968692, 2130968881,
    2130969040, 2130969044, 2130969045, 2130969119, 2130969140, 2130969250, 2130969251, 2130969252,
    2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
    2130969261, 2130969262, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969289,
    2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413,
    2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421,
    2130969422, 2130969423, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
    2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438,
    2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446,
    2130969448, 2130969449, 2130969450, 2130969451, 2130969456, 2130969457, 2130969461, 2130969462,
    2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969470, 2130969481, 2130969630,
    2130969631, 2130969739, 2130969757, 2130969766, 2130969820, 2130970194, 2130970196
  };
  public static final int[] ATTRS_O1 = new int[]{
    2130969384, 2130969994
  };
  public static final int[] ATTRS_P1 = new int[]{
    16842931, 2130969401, 2130969402, 2130969403, 2130969452, 2130969468, 2130969469
  };
  public static final int[] ATTRS_Q1 = new int[]{
    2130968651, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969098,
    2130969099, 2130969100, 2130969577
  };
  public static final int[] ATTRS_R1 = new int[]{
    2130968649, 2130968650, 2130968688, 2130968970, 2130969145, 2130969285, 2130969960, 2130970124
  };
  /**
   * Its one value, 2130969160, recurs at a different position in several arrays: 12 in ATTRS_a, 3
   * in ATTRS_k, 2 in ATTRS_d0 and 1 in ATTRS_T1.
   */
  public static final int[] ATTRS_S1 = new int[]{
    2130969160
  };
  public static final int[] ATTRS_T1 = new int[]{
    2130968961, 2130969160, 2130969201, 2130969202, 2130969299, 2130969932, 2130969939
  };
  public static final int[] ATTRS_U1 = new int[]{
    2130968693, 2130968694
  };
  public static final int[] ATTRS_X1 = new int[]{
    16842766, 2130968671, 2130968672, 2130968708, 2130969160, 2130969176, 2130969217, 2130969218,
    2130969299, 2130969315, 2130969565, 2130969780, 2130969844, 2130969892, 2130969900, 2130969932,
    2130970214
  };
  /**
   * Its single value equals ATTRS_U1[0]. ATTRS_n2 and ATTRS_N2 differ only in case; the uppercase
   * field holds six unrelated values.
   */
  public static final int[] ATTRS_n2 = new int[]{
    2130968693
  };
  public static final int[] ATTRS_p2 = new int[]{
    2130969372, 2130969487
  };
  public static final int[] ATTRS_q2 = new int[]{
    2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277
  };
  public static final int[] ATTRS_r2 = new int[]{
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969269, 2130969278, 2130969279,
    2130969280, 2130970202
  };
  public static final int[] ATTRS_s2 = new int[]{
    16843017, 16843264, 2130969283
  };
  public static final int[] ATTRS_w2 = new int[]{
    16842755, 16842960, 16842961
  };
  /**
   * Equals ATTRS_w2 with its middle entry, 16842960, left out. That moves 16842961 from position 2
   * there to position 1 here, the same shift that any insertion or removal causes in these arrays.
   */
  public static final int[] ATTRS_x2 = new int[]{
    16842755, 16842961
  };
  public static final int[] ATTRS_y2 = new int[]{
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
    16844049, 16844050, 16844051
  };
  public static final int[] ATTRS_z2 = new int[]{
    16843173, 16844052
  };
  public static final int[] ATTRS_A2 = new int[]{
    2130968631, 2130968705, 2130968727, 2130969064, 2130969088, 2130969332, 2130969333, 2130969334,
    2130969335, 2130969720, 2130969847, 2130969848, 2130969850, 2130970234
  };
  public static final int[] ATTRS_B2 = new int[]{
    2130969512, 2130969513, 2130969514, 2130969722, 2130969724, 2130969725, 2130969728
  };
  public static final int[] ATTRS_C2 = new int[]{
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130969090, 2130969284, 2130969630, 2130969632, 2130970192,
    2130970194, 2130970196
  };
  public static final int[] ATTRS_D2 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130969090, 2130969284, 2130969630, 2130969632, 2130970194, 2130970196, 2130970236,
    2130970237, 2130970238, 2130970239, 2130970240
  };
  public static final int[] ATTRS_E2 = new int[]{
    2130969090, 2130969140, 2130969284, 2130969382, 2130969632, 2130969739, 2130969742, 2130969743,
    2130969744, 2130969745, 2130969952, 2130970194
  };
  /**
   * Shares its first 16 entries, positions 0 to 15, with ATTRS_D2, and both arrays hold 21 values.
   * From position 16 they part: F2[16] is 2130970235 while D2[16] is 2130970236, so each later
   * shared value sits one place further along here than in ATTRS_D2.
   */
  public static final int[] ATTRS_F2 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130969090, 2130969284, 2130969630, 2130969632, 2130970194, 2130970196, 2130970235,
    2130970236, 2130970237, 2130970238, 2130970239
  };
  public static final int[] ATTRS_G2 = new int[]{
    2130969284, 2130969632, 2130969633, 2130969634, 2130969712, 2130969714, 2130969715, 2130970198,
    2130970199, 2130970200, 2130970229, 2130970230, 2130970231
  };
  public static final int[] ATTRS_H2 = new int[]{
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
    2130968690, 2130968691, 2130968692, 2130968881, 2130969044, 2130969045, 2130969289, 2130969406,
    2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
    2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
    2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
    2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438,
    2130969439, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
    2130969448, 2130969449, 2130969450, 2130969451, 2130969456, 2130969457, 2130969461, 2130969462,
    2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969470, 2130969481, 2130969564,
    2130969569, 2130969579, 2130969583
  };
  public static final int[] ATTRS_I2 = new int[]{
    16842927, 16842948, 16843046, 16843047, 16843048, 2130969125, 2130969133, 2130969571, 2130969931
  };
  public static final int[] ATTRS_J2 = new int[]{
    16842931, 16842996, 16842997, 16843137
  };
  public static final int[] ATTRS_K2 = new int[]{
    2130969336, 2130969341
  };
  public static final int[] ATTRS_L2 = new int[]{
    16843436, 16843437
  };
  public static final int[] ATTRS_M2 = new int[]{
    2130968664, 2130968665, 2130968666, 2130968667
  };
  public static final int[] ATTRS_N2 = new int[]{
    2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520
  };
  public static final int[] ATTRS_O2 = new int[]{
    16843296, 16843916, 2130969943, 2130969944, 2130969945, 2130969946
  };
  public static final int[] ATTRS_V2 = new int[]{
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672, 2130969074,
    2130969160, 2130969316, 2130969319, 2130969321, 2130969322, 2130969324, 2130969325, 2130969844,
    2130969892, 2130969900, 2130969997, 2130969998, 2130970166
  };
  public static final int[] ATTRS_q3 = new int[]{
    16842766, 2130968886, 2130969884, 2130969949
  };
  /**
   * The last entry, 2130970253, is 16,513,394 below Integer.MAX_VALUE (2147483647), so it fits a
   * plain int literal without a cast. A literal past 2147483647 would not compile as an int.
   */
  public static final int[] ATTRS_v3 = new int[]{
    16843277, 2130969103, 2130969104, 2130969105, 2130969106, 2130969704, 2130969825, 2130970251,
    2130970252, 2130970253
  };
  public static final int[] ATTRS_E3 = new int[]{
    16843191, 16843192, 16843193, 16843194, 2130969353, 2130969365, 2130969366, 2130969373,
    2130969374, 2130969378
  };
  public static final int[] ATTRS_P3 = new int[]{
    16843237, 2130968815, 2130968888, 2130968890, 2130968891, 2130968892, 2130968893, 2130969844,
    2130969892, 2130969900, 2130969987, 2130969997, 2130969998
  };
  public static final int[] ATTRS_Q3 = new int[]{
    16843015, 2130968734, 2130968736, 2130968738, 2130968739, 2130968744, 2130968880, 2130968895,
    2130969178, 2130969185, 2130970216
  };
  public static final int[] ATTRS_b4 = new int[]{
    2130969988, 2130969989
  };
  public static final int[] ATTRS_c4 = new int[]{
    2130969126, 2130969131, 2130969132, 2130969134, 2130969390
  };
  public static final int[] ATTRS_d4 = new int[]{
    2130968744, 2130970216
  };
  /**
   * Both values, 2130969892 and 2130969900, also appear side by side in several larger arrays,
   * such as ATTRS_P3, ATTRS_U5 and ATTRS_r7, at different positions in each.
   */
  public static final int[] ATTRS_g4 = new int[]{
    2130969892, 2130969900
  };
  public static final int[] ATTRS_j4 = new int[]{
    2130970127, 2130970128, 2130970129, 2130970185, 2130970186, 2130970187
  };
  public static final int[] ATTRS_k4 = new int[]{
    16843958, 16844159, 2130969486
  };
  /**
   * Same length and same last two entries as ATTRS_k4; only position 0 differs, 16842804 here
   * against 16843958 there. The two arrays give the same result only for reads at positions 1 and
   * 2.
   */
  public static final int[] ATTRS_o4 = new int[]{
    16842804, 16844159, 2130969486
  };
  public static final int[] ATTRS_s4 = new int[]{
    2130968949, 2130969383
  };
  public static final int[] ATTRS_t4 = new int[]{
    2130969506, 2130969508, 2130969698, 2130970007, 2130970150
  };
  public static final int[] ATTRS_z4 = new int[]{
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };
  public static final int[] ATTRS_A4 = new int[]{
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
    16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968630,
    2130969048, 2130969324, 2130969325, 2130969709, 2130969926, 2130970174
  };
  public static final int[] ATTRS_B4 = new int[]{
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969779, 2130969999
  };
  public static final int[] ATTRS_C4 = new int[]{
    2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589
  };
  public static final int[] ATTRS_D4 = new int[]{
    2130968640, 2130968643, 2130969140, 2130969629, 2130969631, 2130969739, 2130969818, 2130969819,
    2130969820, 2130970194
  };
  public static final int[] ATTRS_E4 = new int[]{
    2130969713, 2130969716
  };
  public static final int[] ATTRS_F4 = new int[]{
    2130968646, 2130969089, 2130969397, 2130969590, 2130969630, 2130969933
  };
  public static final int[] ATTRS_G4 = new int[]{
    2130969107, 2130969398
  };
  public static final int[] ATTRS_H4 = new int[]{
    2130970051, 2130970052, 2130970053
  };
  public static final int[] ATTRS_I4 = new int[]{
    16843093, 16843097, 16843173, 2130969511, 2130969892
  };
  public static final int[] ATTRS_J4 = new int[]{
    2130968671, 2130969160, 2130969351, 2130969352, 2130969357, 2130969358, 2130969362, 2130969363,
    2130969364, 2130969376, 2130969377, 2130969378, 2130969388, 2130969572
  };
  public static final int[] ATTRS_K4 = new int[]{
    2130969292, 2130969360, 2130969574, 2130969722, 2130969728
  };
  public static final int[] ATTRS_L4 = new int[]{
    16842931, 16842964, 16842973, 16843039, 2130968711, 2130969131, 2130969132, 2130969151,
    2130969160, 2130969292, 2130969352, 2130969354, 2130969356, 2130969357, 2130969358, 2130969359,
    2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
    2130969375, 2130969378, 2130969379, 2130969572, 2130969892, 2130969900, 2130970000, 2130970001,
    2130970002, 2130970003, 2130970175
  };
  public static final int[] ATTRS_t5 = new int[]{
    2130968946, 2130970049
  };
  public static final int[] ATTRS_u5 = new int[]{
    2130968652, 2130969137, 2130969138, 2130969139, 2130969485, 2130969560, 2130969568, 2130969635,
    2130969702, 2130969718, 2130969846, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972,
    2130970176, 2130970177, 2130970178
  };
  public static final int[] ATTRS_v5 = new int[]{
    16843126, 16843465, 2130969719
  };
  public static final int[] ATTRS_w5 = new int[]{
    2130969984
  };
  /**
   * All five of its values also appear in ATTRS_K1, including its last, 2130970232, which ends
   * both arrays, but most sit at other positions. For example, 16842972 is at 0 here and at 2 in
   * ATTRS_K1.
   */
  public static final int[] ATTRS_x5 = new int[]{
    16842972, 16843551, 2130969440, 2130969630, 2130970232
  };
  public static final int[] ATTRS_y5 = new int[]{
    2130969543
  };
  public static final int[] ATTRS_A5 = new int[]{
    2130969581, 2130970224
  };
  public static final int[] ATTRS_B5 = new int[]{
    2130969721, 2130969727
  };
  public static final int[] ATTRS_C5 = new int[]{
    16842948, 16842987, 16842993, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
    2130969399, 2130969842, 2130969959, 2130969974
  };
  public static final int[] ATTRS_D5 = new int[]{
    2130969346
  };
  public static final int[] ATTRS_F5 = new int[]{
    2130968700
  };
  public static final int[] ATTRS_H5 = new int[]{
    16842804, 16843087, 16843088, 2130969111, 2130969114, 2130969160, 2130969282, 2130969300,
    2130969698, 2130969997, 2130969998, 2130970148
  };
  public static final int[] ATTRS_I5 = new int[]{
    16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641, 2130968642,
    2130968654, 2130968951, 2130969038, 2130969113, 2130969287, 2130969292, 2130969300, 2130969326,
    2130969396, 2130969821, 2130969822, 2130969868, 2130969869, 2130969871, 2130970004, 2130970014,
    2130970215, 2130970233
  };
  public static final int[] ATTRS_J5 = new int[]{
    2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969075, 2130969076, 2130969077,
    2130969078, 2130969079
  };
  /**
   * Holds 2130969055 through 2130969061 without a gap. ATTRS_F0 holds only five of those seven,
   * leaving out 2130969057 and 2130969060, so the shared values shift position between the two
   * arrays.
   */
  public static final int[] ATTRS_U5 = new int[]{
    2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969892,
    2130969900, 2130969997, 2130969998
  };
  /**
   * Its first five entries, positions 0 to 4, match the first five of ATTRS_f0. At position 5 they
   * part, with 2130969068 here against 2130968696 there.
   */
  public static final int[] ATTRS_V5 = new int[]{
    16843039, 16843040, 16843840, 2130968671, 2130968695, 2130969068, 2130969892, 2130969900
  };
  public static final int[] ATTRS_b6 = new int[]{
    16842766, 16842788, 16843078, 16843486, 16843487, 2130969290, 2130969291, 2130969386, 2130969387,
    2130969582, 2130970125, 2130970126, 2130970130, 2130970131, 2130970132, 2130970136, 2130970137,
    2130970138, 2130970142, 2130970143, 2130970144, 2130970181, 2130970182, 2130970183, 2130970188
  };
  public static final int[] ATTRS_c6 = new int[]{
    2130969955, 2130969956, 2130969957
  };
  public static final int[] ATTRS_d6 = new int[]{
    16843039, 2130968613, 2130968644, 2130968668, 2130968671, 2130968672, 2130969160, 2130969561,
    2130969892, 2130969900
  };
  public static final int[] ATTRS_o6 = new int[]{
    16842930, 16843126, 16843131, 16843362, 2130969774
  };
  public static final int[] ATTRS_p6 = new int[]{
    16842960, 2130969046
  };
  /**
   * Holds the same values as ATTRS_h, but as its own array. Keeping the two equal means editing
   * both declarations, since nothing here ties one to the other.
   */
  public static final int[] ATTRS_q6 = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  public static final int[] ATTRS_r6 = new int[]{
    16843161
  };
  public static final int[] ATTRS_s6 = new int[]{
    2130969115
  };
  public static final int[] ATTRS_t6 = new int[]{
    16843044, 16843045, 16843074, 2130969934, 2130969967, 2130970016, 2130970017, 2130970019,
    2130970133, 2130970134, 2130970135, 2130970180, 2130970190, 2130970191
  };
  /**
   * Its one value, 2130970216, is the last entry of both ATTRS_Q3 and ATTRS_d4: position 0 here,
   * 10 in ATTRS_Q3 and 1 in ATTRS_d4.
   */
  public static final int[] ATTRS_u6 = new int[]{
    2130970216
  };
  public static final int[] ATTRS_v6 = new int[]{
    16842754, 16842994, 16843087
  };
  public static final int[] ATTRS_z6 = new int[]{
    2130970020, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027,
    2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035,
    2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970043, 2130970044,
    2130970046, 2130970047, 2130970048
  };
  public static final int[] ATTRS_b7 = new int[]{
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
    16843108, 16843692, 16844165, 2130969270, 2130969279, 2130970055, 2130970112
  };
  public static final int[] ATTRS_p7 = new int[]{
    2130970107
  };
  public static final int[] ATTRS_r7 = new int[]{
    16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968716, 2130968717,
    2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
    2130968726, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969166,
    2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969179,
    2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969186, 2130969187, 2130969192,
    2130969294, 2130969295, 2130969296, 2130969297, 2130969307, 2130969308, 2130969309, 2130969310,
    2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969759, 2130969760, 2130969761,
    2130969776, 2130969777, 2130969778, 2130969892, 2130969900, 2130969977, 2130969978, 2130969979,
    2130969980, 2130969981, 2130969982, 2130969983, 2130970011, 2130970012, 2130970013
  };
  /**
   * 16842804 opens this array, as it opens ATTRS_C, ATTRS_D, ATTRS_H0, ATTRS_H5, ATTRS_I5,
   * ATTRS_o4 and ATTRS_P8. In each of those arrays it is the smallest value, so the ascending
   * order puts it at position 0.
   */
  public static final int[] ATTRS_K8 = new int[]{
    16842804, 2130969174, 2130969175
  };
  /**
   * Shares a stretch of values with ATTRS_a at a fixed offset of two: 2130969049 is at 5 here but
   * at 3 there, because this array carries two extra smaller entries (16842927 and 16843072)
   * first, against ATTRS_a's one larger entry after that point.
   */
  public static final int[] ATTRS_O8 = new int[]{
    16842927, 16843072, 2130968735, 2130968959, 2130968960, 2130969049, 2130969050, 2130969051,
    2130969052, 2130969053, 2130969054, 2130969505, 2130969507, 2130969562, 2130969572, 2130969696,
    2130969697, 2130969774, 2130970006, 2130970008, 2130970009, 2130970149, 2130970153, 2130970154,
    2130970155, 2130970156, 2130970157, 2130970158, 2130970160, 2130970161
  };
  public static final int[] ATTRS_P8 = new int[]{
    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671
  };
  public static final int[] ATTRS_Q8 = new int[]{
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
    16843770, 16843840, 2130970192
  };
  /**
   * Its first entry, 16842960, also opens ATTRS_W8, ATTRS_p6 and ATTRS_i, so position 0 reads the
   * same value in all four arrays, while every later position differs.
   */
  public static final int[] ATTRS_R8 = new int[]{
    16842960, 2130968660, 2130969042, 2130969043, 2130969155, 2130969398, 2130969627, 2130969739,
    2130969975, 2130970193, 2130970195
  };
  public static final int[] ATTRS_S8 = new int[]{
    2130969046, 2130969834, 2130969835, 2130969836, 2130969837
  };
  public static final int[] ATTRS_T8 = new int[]{
    16842752, 16842970, 2130969723, 2130969726, 2130970123
  };
  public static final int[] ATTRS_U8 = new int[]{
    16842964, 2130968671, 2130968672
  };
  /**
   * Its one value, 16842948, is the first entry of ATTRS_K1, ATTRS_L1, ATTRS_N1, ATTRS_H2 and
   * ATTRS_C5. It is the second entry of ATTRS_I2, after 16842927.
   */
  public static final int[] ATTRS_V8 = new int[]{
    16842948
  };
  /**
   * As with every ATTRS field, final fixes only which array the name refers to; the elements can
   * still be assigned, and any such write would be seen by every reader in the process. These
   * arrays must therefore be treated as read-only, and a variant should be built on a copy from
   * clone() or java.util.Arrays.copyOf.
   */
  public static final int[] ATTRS_W8 = new int[]{
    16842960, 16842994, 16842995
  };
}
