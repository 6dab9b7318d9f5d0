/*
 * Holds 66 public static int identifiers in an abstract class that has no other members: 61 are
 * named after their own decimal value and five are named by the book view they belong to. Nothing
 * here computes or reads them. They are plain values reached through the class name, and since
 * none is final, an assignment anywhere changes the value every later reader sees.
 */
package com.torbedor.readnovel.book.store.impl;

/**
 * Resource identifiers; each field is named after its value.
 */
public abstract class ResourceIdsD {
    /**
     * The first 26 fields run without gaps from 2131559083 to 2131559108, one higher per line.
     */
    public static int res2131559083 = 2131559083;
    public static int res2131559084 = 2131559084;
    public static int res2131559085 = 2131559085;
    public static int res2131559086 = 2131559086;
    public static int res2131559087 = 2131559087;
    public static int res2131559088 = 2131559088;
    public static int res2131559089 = 2131559089;
    public static int res2131559090 = 2131559090;
    public static int res2131559091 = 2131559091;
    public static int res2131559092 = 2131559092;
    public static int res2131559093 = 2131559093;
    public static int res2131559094 = 2131559094;
    public static int res2131559095 = 2131559095;
    public static int res2131559096 = 2131559096;
    public static int res2131559097 = 2131559097;
    public static int res2131559098 = 2131559098;
    public static int res2131559099 = 2131559099;
    public static int res2131559100 = 2131559100;
    public static int res2131559101 = 2131559101;
    public static int res2131559102 = 2131559102;
    public static int res2131559103 = 2131559103;
    public static int res2131559104 = 2131559104;
    public static int res2131559105 = 2131559105;
    public static int res2131559106 = 2131559106;
    public static int res2131559107 = 2131559107;
    public static int res2131559108 = 2131559108;
    /**
     * From here declaration order stops following value order: lower values such as 2131558449 and
     * 2131559063 alternate with the continuation 2131559109 to 2131559116, and 2131559153 appears
     * before the run 2131559066 to 2131559082 resumes, so code that needs sorted values must sort
     * them itself.
     */
    public static int res2131558449 = 2131558449;
    public static int res2131559109 = 2131559109;
    public static int res2131558676 = 2131558676;
    public static int res2131559110 = 2131559110;
    public static int res2131558677 = 2131558677;
    public static int res2131559111 = 2131559111;
    public static int res2131558802 = 2131558802;
    public static int res2131559112 = 2131559112;
    public static int res2131559005 = 2131559005;
    public static int res2131559113 = 2131559113;
    public static int res2131559006 = 2131559006;
    public static int res2131559114 = 2131559114;
    public static int res2131559063 = 2131559063;
    public static int res2131559115 = 2131559115;
    public static int res2131559064 = 2131559064;
    public static int res2131559116 = 2131559116;
    public static int res2131559065 = 2131559065;
    public static int res2131559153 = 2131559153;
    public static int res2131559066 = 2131559066;
    public static int res2131559067 = 2131559067;
    public static int res2131559068 = 2131559068;
    public static int res2131559069 = 2131559069;
    public static int res2131559070 = 2131559070;
    public static int res2131559071 = 2131559071;
    public static int res2131559072 = 2131559072;
    public static int res2131559073 = 2131559073;
    public static int res2131559074 = 2131559074;
    public static int res2131559075 = 2131559075;
    public static int res2131559076 = 2131559076;
    public static int res2131559077 = 2131559077;
    public static int res2131559078 = 2131559078;
    public static int res2131559079 = 2131559079;
    public static int res2131559080 = 2131559080;
    public static int res2131559081 = 2131559081;
    public static int res2131559082 = 2131559082;
    /**
     * These five do not follow the naming rule in the class comment: their names describe a store
     * widget or feed book view and their values are hexadecimal literals, so the name gives no
     * hint of the number.
     */
    public static int storeWidgetRankBookView = 0x7f0d6800;
    public static int storeWidgetSectionBookView = 0x7f0d6807;
    public static int storeWidgetRecommendBookView = 0x7f0d6c26;
    public static int viewFeedBook = 0x7f0d6c28;
    public static int storeWidgetSimpleRankBookView = 0x7f0d6809;
}
