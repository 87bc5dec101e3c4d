package com.google.android.gms.internal.drive;

import drive.metadata.SimpleField;

/**
 * Stand-in for a Drive internal (not served on Maven Central): a holder of metadata fields, with
 * only the fields that drive.metadata.FieldRegistry registers. Each is a SimpleField named after
 * its holder and its own name, so that every name is unique.
 */
public final class h_2 {
    public static final l3.a_2 a = new SimpleField("h.a", 0);
    public static final l3.a_2 b = new SimpleField("h.b", 0);
    public static final l3.a_2 c = new SimpleField("h.c", 0);
    public static final l3.a_2 d = new SimpleField("h.d", 0);
    public static final l3.a_2 e = new SimpleField("h.e", 0);
    public static final l3.a_2 f = new SimpleField("h.f", 0);
    public static final l3.a_2 g = new SimpleField("h.g", 0);
    public static final l3.a_2 h = new SimpleField("h.h", 0);
    public static final l3.a_2 i = new SimpleField("h.i", 0);
    public static final l3.a_2 j = new SimpleField("h.j", 0);
    public static final l3.a_2 k = new SimpleField("h.k", 0);
    public static final l3.a_2 l = new SimpleField("h.l", 0);
    public static final l3.a_2 m = new SimpleField("h.m", 0);
    public static final l3.a_2 n = new SimpleField("h.n", 0);
    public static final l3.a_2 o = new SimpleField("h.o", 0);
    public static final l3.a_2 p = new SimpleField("h.p", 0);
    public static final l3.a_2 q = new SimpleField("h.q", 0);
    public static final l3.a_2 r = new SimpleField("h.r", 0);
    public static final l3.a_2 s = new SimpleField("h.s", 0);
    public static final l3.a_2 t = new SimpleField("h.t", 0);
    public static final l3.a_2 u = new SimpleField("h.u", 0);
    public static final l3.a_2 v = new SimpleField("h.v", 0);
    public static final l3.a_2 w = new SimpleField("h.w", 0);
    public static final l3.a_2 x = new SimpleField("h.x", 0);
    public static final l3.a_2 y = new SimpleField("h.y", 0);
    public static final l3.a_2 z = new SimpleField("h.z", 0);
    public static final l3.a_2 A = new SimpleField("h.A", 0);
    public static final l3.a_2 B = new SimpleField("h.B", 0);
    public static final l3.a_2 C = new SimpleField("h.C", 0);
    public static final l3.a_2 D = new SimpleField("h.D", 0);
    public static final l3.a_2 E = new SimpleField("h.E", 0);
    public static final l3.a_2 F = new SimpleField("h.F", 0);
    public static final l3.a_2 G = new SimpleField("h.G", 0);
    public static final l3.a_2 H = new SimpleField("h.H", 0);
    public static final l3.a_2 I = new SimpleField("h.I", 0);
    public static final l3.a_2 J = new SimpleField("h.J", 0);
    public static final l3.a_2 K = new SimpleField("h.K", 0);
    public static final l3.a_2 L = new SimpleField("h.L", 0);
    public static final l3.a_2 M = new SimpleField("h.M", 0);
    public static final l3.a_2 N = new SimpleField("h.N", 0);
    public static final l3.a_2 O = new SimpleField("h.O", 0);
    public static final l3.a_2 P = new SimpleField("h.P", 0);
    public static final l3.a_2 Q = new SimpleField("h.Q", 0);
}
